/*
 * MyBatis mapper for StudentEvaluation rows; its primary-key write methods declare Long rather
 * than int as their return type.
 */
package org.pritelor.mapper;

import com.github.yulichang.base.MPJBaseMapper;

import org.pritelor.entity.StudentEvaluation;

public interface StudentEvaluationMapper extends MPJBaseMapper<StudentEvaluation> {
    Long deleteByPrimaryKey(Long id);

    Long insertSelective(StudentEvaluation record);

    StudentEvaluation selectByPrimaryKey(Long id);

    Long updateByPrimaryKeySelective(StudentEvaluation record);

    Long updateByPrimaryKey(StudentEvaluation record);
}
