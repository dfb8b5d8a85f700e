/*
 * Routes /wx requests for the student-evaluation side. Task listing by status, creating, editing
 * and changing the status of student evaluations, and submitting for review all go to
 * EvaluationTaskService. Evaluation detail goes to StudentEvaluationService. Every handler returns
 * the service's ResponseResult unchanged.
 */
package org.pritelor.controller;

import lombok.extern.slf4j.Slf4j;
import org.pritelor.entity.StudentEvaluation;
import org.pritelor.format.ResponseResult;
import org.pritelor.service.EvaluationTaskService;
import org.pritelor.service.StudentEvaluationService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

//学生评价
@Slf4j
@Controller
@RestController
@RequestMapping("/wx")
public class WxTaskController {

    @Autowired
    EvaluationTaskService evaluationTaskService;

    @Autowired
    StudentEvaluationService studentEvaluationService;

    /**
     * Both statuses are optional query parameters, so either may reach getTaskListByStatus as
     * null.
     */
    @GetMapping("/task/list")
    @ResponseBody
    public ResponseResult getTaskListByStatus(Integer taskStatus,Integer checkStatus) throws Exception{
        log.info("=========任务列表==========");
        ResponseResult result = evaluationTaskService.getTaskListByStatus(taskStatus,checkStatus);
        return result;
    }
    /**
     * POST and PUT share /wx/evaluation/target. POST creates through setStudentEvaluation and PUT
     * edits through updateStudentEvaluation, each with a JSON StudentEvaluation body.
     */
    @PostMapping("/evaluation/target")
    @ResponseBody
    public ResponseResult setStudentEvaluation(@RequestBody StudentEvaluation studentEvaluation) throws Exception{
        log.info("=========新增学生发展目标评价==========");
        ResponseResult result = evaluationTaskService.setStudentEvaluation(studentEvaluation);
        return result;
    }

    @GetMapping("/evaluation/detail/{id}")
    @ResponseBody
    public ResponseResult getStudentEvaluationDetail(@PathVariable Long id) throws Exception{
        log.info("=========学生评价详情==========");
        ResponseResult result = studentEvaluationService.getStudentEvaluationDetail(id);
        return result;
    }

    @PutMapping("/evaluation/target")
    @ResponseBody
    public ResponseResult updateStudentEvaluation(@RequestBody StudentEvaluation studentEvaluation) throws Exception{
        log.info("=========修改学生评价==========");
        ResponseResult result = evaluationTaskService.updateStudentEvaluation(studentEvaluation);
        return result;
    }


    /**
     * id comes from the path and status from an optional query parameter. For example, POST
     * /wx/evaluation/target/5?status=3 passes 5 and 3, and without the parameter status is null.
     */
    @PostMapping("/evaluation/target/{id}")
    @ResponseBody
    public ResponseResult updateStudentEvaluationStatus(@PathVariable Long id,Integer status) throws Exception{
        log.info("=========不评价学生==========");
        ResponseResult result = evaluationTaskService.updateStudentEvaluationStatus(id,status);
        return result;
    }

    /**
     * Submitting for review is a PUT that carries only the path id and no body.
     */
    @PutMapping("/check/upload/{id}")
    @ResponseBody
    public ResponseResult uploadStudentEvaluationCheck(@PathVariable Long id) throws Exception{
        log.info("=========提交审核==========");
        ResponseResult result = evaluationTaskService.uploadStudentEvaluationCheck(id);
        return result;
    }
}
