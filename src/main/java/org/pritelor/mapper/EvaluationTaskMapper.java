/*
 * MyBatis mapper for EvaluationTask rows with primary-key CRUD, a filtered task list and a bulk
 * delete by id.
 */
package org.pritelor.mapper;

import com.github.yulichang.base.MPJBaseMapper;

import java.util.List;

import org.pritelor.entity.EvaluationTask;

public interface EvaluationTaskMapper extends MPJBaseMapper<EvaluationTask> {
    int deleteByPrimaryKey(Long id);

    @Override
    int insert(EvaluationTask record);

    int insertSelective(EvaluationTask record);

    EvaluationTask selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(EvaluationTask record);

    int updateByPrimaryKey(EvaluationTask record);

    /**
     * Ten unannotated arguments: MyBatis exposes them to the SQL as param1 to param10, or by name
     * only when parameter names are kept at compile time, so reordering them changes what each
     * placeholder receives.
     */
    List<EvaluationTask> getTaskList(String taskName,
                                     String taskCode,
                                     Integer status,
                                     Integer type,
                                     Long tid,
                                     Integer isDelete,
                                     Long userId,
                                     Long grade,
                                     Long classId,
                                     Long studentId);

    int deleteTaskByIds(List<Long> ids);
}
