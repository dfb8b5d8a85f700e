/*
 * Maps an evaluation_template row; targets is not a column but carries the develop targets a
 * template is created or read with, each linked back to it by tid.
 */
package org.pritelor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 评价模板
 */
@Data
@TableName("evaluation_template")
public class EvaluationTemplate {
    @TableId(type = IdType.AUTO)
    private Long id;
    private String name;
    private Long createBy;
    private Date createTime;
    private Date updateTime;
    private Integer isDelete;

    /**
     * 模板关联的发展目标
     */
    @TableField(exist = false)
    private List<DevelopTarget> targets;
}
