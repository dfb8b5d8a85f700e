/*
 * Maps a develop_target row, which is one target copied into a template with its domain, name,
 * standards as JSON text, advice and sort order; beginning a task refills name and advice from
 * study-service.
 */
package org.pritelor.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 模板关联的发展目标，tid 为模板id
 */
@Data
@TableName("develop_target")
public class DevelopTarget {
    @TableId(type = IdType.AUTO)
    private Long id;
    /**
     * Id of the owning template; queries join it against evaluation_task.template_id.
     */
    private Long tid;
    private String domainName;
    private String targetName;
    private String standardJson;
    private String standardType;
    private String advice;
    private Integer sort;
    private Long createBy;
    private Date createTime;
    private Date updateTime;
    private Integer isDelete;
}
