/*
 * MyBatis mapper for StudentTarget rows; StudentEvaluationService reads them through the inherited
 * selectByMap.
 */
package org.pritelor.mapper;

import com.github.yulichang.base.MPJBaseMapper;

import org.pritelor.entity.StudentTarget;

public interface StudentTargetMapper extends MPJBaseMapper<StudentTarget> {
    Long deleteByPrimaryKey(Long id);

    /**
     * Overrides the inherited insert with an int result, while the other write methods here return
     * Long.
     */
    @Override
    int insert(StudentTarget record);

    Long insertSelective(StudentTarget record);

    StudentTarget selectByPrimaryKey(Long id);

    Long updateByPrimaryKeySelective(StudentTarget record);

    Long updateByPrimaryKey(StudentTarget record);
}
