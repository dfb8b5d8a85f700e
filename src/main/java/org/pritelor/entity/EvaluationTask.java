/*
 * Maps an evaluation_task row for one class, holding a run state and a separate check progress,
 * with evaluation start and end times. Two fields are never stored: the class map that a create
 * request carries, from which create makes one row per entry, and the student evaluations that
 * list and detail calls attach.
 */
package org.pritelor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lombok.Data;

/**
 * 评价任务，每个班级一条
 */
@Data
@TableName("evaluation_task")
public class EvaluationTask {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String name;
    private Long templateId;
    private String templateName;
    private Long gradeId;
    private Long classId;
    private String className;
    /**
     * In the tests, 1 is created, 2 running, 3 ended and 4 paused.
     */
    private Integer taskStatus;
    private Integer checkProgress;
    private Date startTime;
    private Date endTime;
    private Date developStartTime;
    private Date developEndTime;
    private Long createBy;
    private Date updateTime;
    private Integer isDelete;

    /**
     * 新建任务时选择的班级：班级id - 班级名称
     */
    @TableField(exist = false)
    private HashMap<Long, String> classId_className;

    @TableField(exist = false)
    private List<StudentEvaluation> studentEvaluations;
}
