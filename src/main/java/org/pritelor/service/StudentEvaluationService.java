/*
 * Loads one student evaluation together with its StudentTarget rows, answering with an EMPTY_DATA
 * error when the evaluation is missing or marked deleted.
 */
package org.pritelor.service;

import java.util.HashMap;
import java.util.List;

import org.pritelor.constant.CommonConstant;
import org.pritelor.entity.StudentEvaluation;
import org.pritelor.entity.StudentTarget;
import org.pritelor.format.ExceptionCodeEnum;
import org.pritelor.format.ResponseResult;
import org.pritelor.mapper.StudentEvaluationMapper;
import org.pritelor.mapper.StudentTargetMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentEvaluationService {

    private static final Logger log = LoggerFactory.getLogger(StudentEvaluationService.class);

    @Autowired
    StudentEvaluationMapper studentEvaluationMapper;

    @Autowired
    StudentTargetMapper studentTargetMapper;

    public ResponseResult getStudentEvaluationDetail(Long id) {
        StudentEvaluation studentEvaluation = studentEvaluationMapper.selectById(id);
        // The null check comes first, so getIsDelete is never called on a missing row.
        if(studentEvaluation == null || studentEvaluation.getIsDelete() == CommonConstant.DELETED.getCode()){
            log.info("不存在此学生评价");
            return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA,"不存在此学生评价");
        }else{
            HashMap<String, Object> map = new HashMap<>();
            // selectByMap takes column names as keys and matches each by equality, so this fetches
            // every StudentTarget whose evaluation_id column equals id.
            map.put("evaluation_id", id);
            List<StudentTarget> targets = studentTargetMapper.selectByMap(map);
            studentEvaluation.setStudentTargets(targets);
            return ResponseResult.success(studentEvaluation);
        }
    }
}
