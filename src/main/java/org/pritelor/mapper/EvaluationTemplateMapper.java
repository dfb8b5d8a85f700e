/*
 * MyBatis mapper for EvaluationTemplate rows: primary-key CRUD, paged listing, bulk delete and
 * lookup by name.
 */
package org.pritelor.mapper;

import com.github.yulichang.base.MPJBaseMapper;

import java.util.List;

import org.pritelor.entity.EvaluationTemplate;

public interface EvaluationTemplateMapper extends MPJBaseMapper<EvaluationTemplate> {
    int deleteByPrimaryKey(Long id);

    @Override
    int insert(EvaluationTemplate record);

    int insertSelective(EvaluationTemplate record);

    EvaluationTemplate selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(EvaluationTemplate record);

    int updateByPrimaryKey(EvaluationTemplate record);

    /**
     * page and size reach the SQL unchanged; EvaluationTemplateService passes them straight from
     * its own caller.
     */
    List<EvaluationTemplate> getTemplateList(Integer page,
                                             Integer size);

    int deleteTemplateByIds(List<Long> ids);

    List<EvaluationTemplate> selectByName(String name);
}
