/*
 * Holds status codes with display labels for evaluation tasks, student evaluations, review states
 * and logical deletion. Codes repeat across groups, so a code alone means something only within
 * its group.
 */
package org.pritelor.constant;

public enum  CommonConstant {







    /**
     * 评价状态
     */
    TASK_CREATED(1, "未开始"),
    TASK_BEGIN(2, "进行中"),
    TASK_END(3, "已结束"),
    TASK_PAUSE(4, "已暂停"),

    /**
    * 学生评价
    */
    EVALUATION_CREATED(1,"未评价"),
    EVALUATION_OVER(2,"已评价"),
    EVALUATION_EMPTY(3,"不评价"),

    /**
     * 审核
     */
    CHECK_CREATED(1,"未审核"),
    CHECK_WAITING(2,"待审核"),
    CHECK_REFUSE(3,"审核未通过"),
    CHECK_PASS(4,"审核通过"),

    /**
     * 逻辑删除
     */
    NOT_DELETE(0,"未删除"),
    /**
     * Deletion flags are the one group that starts at 0: NOT_DELETE is 0 and DELETED is 1.
     */
    DELETED(1, "已删除");




    private int code;
    private String message;

    CommonConstant(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
