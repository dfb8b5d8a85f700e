/*
 * Maps a student_target row, the level one student evaluation gives one develop target; taskId,
 * evaluationId and targetId link it to all three. Storing new levels replaces an evaluation's
 * rows, and marking no evaluation deletes them.
 */
package org.pritelor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 学生评价中一个发展目标的等级
 */
@Data
@TableName("student_target")
public class StudentTarget {
    @TableId(type = IdType.AUTO)
    private Long id;
    private Long taskId;
    private Long evaluationId;
    private Long targetId;
    private Integer level;
    private Long createBy;
    private Date createTime;
    private Date updateTime;
    private Integer isDelete;

    /**
     * 以下为报告查询时关联学生评价和发展目标得到的信息
     */
    @TableField(exist = false)
    private String studentName;
    @TableField(exist = false)
    private String domainName;
    @TableField(exist = false)
    private String targetName;
    @TableField(exist = false)
    private String standardJson;
    @TableField(exist = false)
    private String standardType;
}
