/*
 * MyBatis mapper for DevelopTarget rows, declaring primary-key CRUD and template-scoped reads and
 * deletes beside the inherited MPJBaseMapper methods.
 */
package org.pritelor.mapper;

import com.github.yulichang.base.MPJBaseMapper;

import java.util.List;

import org.pritelor.entity.DevelopTarget;

public interface DevelopTargetMapper extends MPJBaseMapper<DevelopTarget> {
    int deleteByPrimaryKey(Long id);

    @Override
    int insert(DevelopTarget record);

    int insertSelective(DevelopTarget record);

    DevelopTarget selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(DevelopTarget record);

    int updateByPrimaryKey(DevelopTarget record);

    /**
     * tid is a template id; EvaluationTemplateService passes EvaluationTemplate ids here.
     */
    List<DevelopTarget> getDevelopTargetListByTid(Long tid);

    List<DevelopTarget> getTargets();

    int deleteByTemplateId(Long id);
}
