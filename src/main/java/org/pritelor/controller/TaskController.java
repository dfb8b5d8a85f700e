/*
 * Routes /task requests. Grade, class and student lookups go to BjyService. Creating, listing,
 * editing, pausing, starting, beginning and deleting tasks, along with listing a task's
 * development targets and its report tasks, go to EvaluationTaskService. Most handlers return the
 * service's ResponseResult as is. The student list wraps a plain List, and batch delete builds its
 * own success result. Nothing here catches exceptions.
 */
package org.pritelor.controller;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.pritelor.dto.Student;
import org.pritelor.entity.EvaluationTask;
import org.pritelor.entity.StudentTarget;
import org.pritelor.feign.BjyService;
import org.pritelor.format.ResponseResult;
import org.pritelor.service.EvaluationTaskService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/*
*   评价任务
* */
@Slf4j
@Controller
@RestController
@RequestMapping("/task")
public class TaskController {

    @Autowired
    EvaluationTaskService evaluationTaskService;

    @Autowired
    BjyService bjyService;

    @GetMapping("/grade/list")
    @ResponseBody
    public ResponseResult getGradeList() throws Exception{
        log.info("=========获取年级列表==========");
        ResponseResult result = bjyService.gradeList();
        return result;
    }

    /**
     * gid binds from the optional query parameter of the same name, so a request without it passes
     * null to BjyService.classList.
     */
    @GetMapping("/class/list")
    @ResponseBody
    public ResponseResult getClassList(Long gid) throws Exception{
        log.info("=========获取班级列表==========");
        ResponseResult result = bjyService.classList(gid);
        return result;
    }

    @GetMapping("/student/list")
    @ResponseBody
    public ResponseResult getStudentList(Long gid,Long cid) throws Exception{
        log.info("=========获取学生列表==========");
        // studentList returns a raw List<Student> rather than a ResponseResult, so it is wrapped
        // with ResponseResult.success here. As in getClassList, gid and cid may be null.
        List<Student> result = bjyService.studentList(gid, cid);
        return ResponseResult.success(result);
    }

    /**
     * The empty mappings on this handler and on the PATCH and DELETE handlers below all bind to
     * /task itself, so the HTTP method alone tells create, edit and batch delete apart.
     */
    @PostMapping("")
    @ResponseBody
    public ResponseResult insertTask(@RequestBody EvaluationTask task) throws Exception{
        log.info("=========新建任务==========");
        ResponseResult result = evaluationTaskService.insertTask(task);
        return result;
    }

    /**
     * Listing uses POST so that the filter can arrive as a JSON EvaluationTask body.
     */
    @PostMapping("/list")
    @ResponseBody
    public ResponseResult getTaskList(@RequestBody EvaluationTask evaluationTask) throws Exception{
        log.info("=========获取任务列表==========");
        ResponseResult result = evaluationTaskService.getTaskList(evaluationTask);
        return result;
    }


    @PatchMapping("")
    @ResponseBody
    public ResponseResult updateTask(@RequestBody EvaluationTask task) throws Exception{
        log.info("=========编辑任务==========");
        ResponseResult result = evaluationTaskService.updateTask(task);
        return result;
    }

    /**
     * Pause, start and begin each take the task id from the path. Begin is routed to taskBegin,
     * not startTask.
     */
    @PatchMapping("/pause/{id}")
    @ResponseBody
    public ResponseResult pauseTask(@PathVariable Long id) throws Exception{
        log.info("=========暂停任务==========");
        ResponseResult result = evaluationTaskService.pauseTask(id);
        return result;
    }

    @PatchMapping("/start/{id}")
    @ResponseBody
    public ResponseResult startTask(@PathVariable Long id) throws Exception{
        log.info("=========开启任务==========");
        ResponseResult result = evaluationTaskService.startTask(id);
        return result;
    }


    @GetMapping("/detail/{id}")
    @ResponseBody
    public ResponseResult taskDetail(@PathVariable  Long id) throws Exception{
        log.info("=========任务详情==========");
        ResponseResult result = evaluationTaskService.getTaskDetail(id);
        return result;
    }

    @PatchMapping("/begin/{id}")
    @ResponseBody
    public ResponseResult beginTask(@PathVariable Long id) throws Exception{
        log.info("=========手动开始任务==========");
        ResponseResult result = evaluationTaskService.taskBegin(id);
        return result;
    }

    /**
     * DELETE /task reads the ids as a JSON array body, for example [3, 7]. Since deleteTasks
     * returns nothing, success is reported whenever it returns without throwing.
     */
    @DeleteMapping("")
    @ResponseBody
    public ResponseResult deleteTasks(@RequestBody List<Long> ids) throws Exception{
        log.info("=========批量删除任务==========");
        evaluationTaskService.deleteTasks(ids);
        return ResponseResult.success();
    }

    /**
     * This GET binds its filter from the request body, or from the query string when a client
     * sends no body.
     */
    @GetMapping("/target/list")
    @ResponseBody
    public ResponseResult getTaskTargetList(@RequestBody(required = false) StudentTarget studentTarget, StudentTarget query) throws Exception{
        log.info("=========评价任务发展目标列表==========");
        // If both are present, the body wins. The second argument binds as a model attribute,
        // which Spring creates even when no query parameters match, so the fallback is never null.
        ResponseResult result = evaluationTaskService.getTaskTargetList(studentTarget != null ? studentTarget : query);
        return result;
    }

    @PostMapping("/report/list")
    @ResponseBody
    public ResponseResult getReportTargetList(@RequestBody EvaluationTask evaluationTask) throws Exception{
        log.info("=========获取评价报告任务列表==========");
        ResponseResult result = evaluationTaskService.getReportTargetList(evaluationTask);
        return result;
    }
}
