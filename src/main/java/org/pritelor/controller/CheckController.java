/*
 * Exposes one PATCH endpoint under /check. It passes an evaluation task, bound from the JSON body,
 * to EvaluationTaskService for review and returns the service's ResponseResult unchanged.
 */
package org.pritelor.controller;

import lombok.extern.slf4j.Slf4j;
import org.pritelor.entity.EvaluationTask;
import org.pritelor.format.ResponseResult;
import org.pritelor.service.EvaluationTaskService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/*
*   学生评价审核
* */
@Slf4j
@Controller
@RestController
@RequestMapping("/check")
public class CheckController {

    @Autowired
    EvaluationTaskService evaluationTaskService;

    /**
     * The full path is PATCH /check/task. Any exception thrown by checkEvaluationTask propagates
     * out of this handler, since nothing here catches it.
     */
    @PatchMapping("/task")
    @ResponseBody
    public ResponseResult checkEvaluationTask(@RequestBody EvaluationTask evaluationTask) throws Exception{
        log.info("=========审核学生评价==========");
        ResponseResult result = evaluationTaskService.checkEvaluationTask(evaluationTask);
        return result;
    }
}
