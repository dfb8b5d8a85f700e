/*
 * Maps a student_evaluation row, which beginning a task creates once for each student of its
 * class. It holds the teacher's evaluation text, a comment, an evaluation status and a check
 * status; the target levels travel with it in memory only.
 */
package org.pritelor.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import lombok.Data;

/**
 * 学生评价，任务开始时为班级每个学生创建一条
 */
@Data
@TableName("student_evaluation")
public class StudentEvaluation {
    @TableId(type = IdType.AUTO)
    private Long id;
    private Long taskId;
    private Long studentId;
    private String studentName;
    /**
     * The tests show 1 on creation, 2 after levels are stored and 3 after marking no evaluation.
     */
    private Integer evaluationStatus;
    private Integer checkStatus;
    private String evaluation;

    /**
     * 设为不评价时置空，updateById 也要写入 null
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String comment;
    private Integer shareNum;
    private Integer viewNum;
    private Long createBy;
    private Integer isDelete;

    @TableField(exist = false)
    private List<StudentTarget> studentTargets;
}
