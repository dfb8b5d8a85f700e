/*
 * Error codes with default messages, used by ResponseResult's error builders; the success code 200
 * is kept in ResponseResult, not here.
 */
package org.pritelor.format;

/**
 * 接口错误码
 */
public enum ExceptionCodeEnum {

    EMPTY_PARAM(4001, "参数不能为空"),
    EMPTY_DATA(4004, "数据不存在"),
    LOGIC_ERROR(4009, "操作不符合业务规则"),
    ERROR(5000, "系统错误");

    private int code;
    private String message;

    ExceptionCodeEnum(int code, String message) {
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
