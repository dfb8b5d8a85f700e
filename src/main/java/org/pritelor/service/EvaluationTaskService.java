/*
 * Manages evaluation tasks, each for one class under one template, along with the per-student
 * evaluations and per-target scores stored beneath them. Task, evaluation, template-target and
 * score rows are read and written through mappers. The remote BjyService provides the class roster
 * and the current details of each development target. Tasks follow a fixed order: create, start
 * (which builds the evaluations), score each student, submit for review, then pass or refuse. A
 * refused task can be rescored and resubmitted. Rule violations come back as ResponseResult errors
 * rather than exceptions, and the multi-row write methods that catch exceptions mark their
 * transaction rollback-only.
 */
package org.pritelor.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.github.yulichang.wrapper.MPJLambdaWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.pritelor.constant.CommonConstant;
import org.pritelor.dto.BjyDevelopTarget;
import org.pritelor.dto.Student;
import org.pritelor.entity.DevelopTarget;
import org.pritelor.entity.EvaluationTask;
import org.pritelor.entity.EvaluationTemplate;
import org.pritelor.entity.StudentEvaluation;
import org.pritelor.entity.StudentTarget;
import org.pritelor.feign.BjyService;
import org.pritelor.format.ExceptionCodeEnum;
import org.pritelor.format.ResponseResult;
import org.pritelor.mapper.DevelopTargetMapper;
import org.pritelor.mapper.EvaluationTaskMapper;
import org.pritelor.mapper.EvaluationTemplateMapper;
import org.pritelor.mapper.StudentEvaluationMapper;
import org.pritelor.mapper.StudentTargetMapper;
import org.pritelor.utils.CommonUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Task status moves from TASK_CREATED to TASK_BEGIN only through taskBegin. It then switches
 * between TASK_BEGIN and TASK_PAUSE through pauseTask and startTask, and reaches TASK_END through
 * taskEnd from either of those two. No method here moves a task out of TASK_END. Review state
 * moves separately: checkProgress goes from CHECK_CREATED to CHECK_WAITING in
 * uploadStudentEvaluationCheck, then to CHECK_PASS or CHECK_REFUSE in checkEvaluationTask. Scoring
 * is allowed only while checkProgress is CHECK_CREATED or CHECK_REFUSE.
 */
@Service
public class EvaluationTaskService {

    private static final Logger log = LoggerFactory.getLogger(EvaluationTaskService.class);

    @Autowired
    EvaluationTaskMapper evaluationTaskMapper;

    @Autowired
    StudentEvaluationMapper studentEvaluationMapper;

    @Autowired
    DevelopTargetMapper developTargetMapper;

    @Autowired
    StudentTargetMapper studentTargetMapper;

    @Autowired
    EvaluationTemplateMapper evaluationTemplateMapper;

    /**
     * Remote client used only by taskBegin: once for the roster of the task's grade and class, and
     * once per development target of the template to fetch its current definition.
     */
    @Autowired
    BjyService bjyService;

    /**
     * 新增评价任务
     *
     * @param task
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseResult insertTask(EvaluationTask task) throws Exception{
        // The request carries a map from class id to class name, and one task row is inserted per
        // entry. An empty map passes validation, inserts nothing and still returns success.
        try {
            // 处理异常，加入事务回滚
            HashMap<Long, String> classId_className = task.getClassId_className();
            // classId and className are not checked on the request itself, because both are taken
            // from each map entry below.
            if (classId_className == null || task.getTemplateId() == null || task.getGradeId() == null
                    || task.getName() == null
                    || task.getStartTime() == null || task.getEndTime() == null || task.getDevelopStartTime() == null || task.getDevelopEndTime() == null) {       // 起始时间不能为空
                log.info("任务参数不能为空");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_PARAM);
            }
            // 时间验证
            if (task.getStartTime().compareTo(task.getEndTime()) == 1 || task.getDevelopStartTime().compareTo(task.getDevelopEndTime()) == 1) {
                log.info("开始时间不能大于结束时间");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "开始时间不能大于结束时间");
            }

            // The same task object is reused for every entry, so each field set here overwrites
            // the previous pass before the next insert. For example, {1→"A", 2→"B"} gives two rows
            // that share name, template and times and differ only in class id and class name.
            classId_className.forEach((classId, className) -> {
                // The id is cleared on every pass, so any key left on the object by the caller or
                // by the previous insert is not written into the next row.
                task.setId(null);
                task.setClassId(classId);
                task.setClassName(className);
                // Whatever status the caller sent, new rows always start as created and not yet
                // submitted for review.
                task.setTaskStatus(CommonConstant.TASK_CREATED.getCode());
                task.setCheckProgress(CommonConstant.CHECK_CREATED.getCode());
                task.setCreateBy(25L);      // TODO 设置创建人信息
                task.setUpdateTime(null);
                task.setIsDelete(CommonConstant.NOT_DELETE.getCode());
                evaluationTaskMapper.insertSelective(task);
            });
        } catch (Exception e) {
            // Any failure inside the loop is wrapped in a checked exception with the cause's text
            // appended, so the caller sees one failure for the whole batch rather than a partial
            // success result, and the rows already inserted are rolled back.
            throw new Exception("新建任务异常，事务回滚" + e);
        }
        return ResponseResult.success();
    }

    /**
     * 查询评价任务列表
     *
     * @param evaluationTask
     * @return
     */
    public ResponseResult getTaskList(EvaluationTask evaluationTask) throws Exception{
        List<EvaluationTask> taskList;
        try {
            // Each condition is added only when its request field is set, and the string filters
            // are skipped when the value is blank. The time filters need a stored period that
            // covers the requested one: stored start ≤ requested start and stored end ≥ requested
            // end. For example, a request for day 5 to day 20 matches a task stored as day 1 to
            // day 30, but not one stored as day 10 to day 30. No deletion condition is applied to
            // tasks here.
            MPJLambdaWrapper<EvaluationTask> lambdaWrapper = new MPJLambdaWrapper<>();
            lambdaWrapper.selectAll(EvaluationTask.class)
                    .leftJoin(EvaluationTemplate.class, EvaluationTemplate::getId, EvaluationTask::getTemplateId)
                    .eq(evaluationTask.getClassId() != null, EvaluationTask::getClassId, evaluationTask.getClassId())
                    .eq(evaluationTask.getTaskStatus() != null, EvaluationTask::getTaskStatus, evaluationTask.getTaskStatus())
                    .eq(evaluationTask.getCheckProgress() != null, EvaluationTask::getCheckProgress, evaluationTask.getCheckProgress())
                    .eq(evaluationTask.getGradeId() != null, EvaluationTask::getGradeId, evaluationTask.getGradeId())
                    .like(StringUtils.isNotBlank(evaluationTask.getName()), EvaluationTask::getName, evaluationTask.getName())
                    .like(StringUtils.isNotBlank(evaluationTask.getTemplateName()),
                            EvaluationTask::getTemplateName, evaluationTask.getTemplateName())
                    .le(evaluationTask.getDevelopStartTime() != null, EvaluationTask::getDevelopStartTime, evaluationTask.getDevelopStartTime())
                    .ge(evaluationTask.getDevelopEndTime() != null, EvaluationTask::getDevelopEndTime, evaluationTask.getDevelopEndTime())
                    .le(evaluationTask.getStartTime() != null, EvaluationTask::getStartTime, evaluationTask.getStartTime())
                    .ge(evaluationTask.getEndTime() != null, EvaluationTask::getEndTime, evaluationTask.getEndTime());
            // Only the task's own columns are selected, so the template join contributes no fields
            // to the returned objects.
            taskList = evaluationTaskMapper.selectJoinList(EvaluationTask.class, lambdaWrapper);

            // 学生评价数据
            taskList.forEach(task -> {
                HashMap<String, Object> map = new HashMap<>();
                map.put("task_id", task.getId());
                map.put("is_delete", CommonConstant.NOT_DELETE.getCode());
                List<StudentEvaluation> studentEvaluations = studentEvaluationMapper.selectByMap(map);
                task.setStudentEvaluations(studentEvaluations);
                studentEvaluations.forEach(studentEvaluation -> {
                    // 学生评价
                    HashMap<String, Object> targetMap = new HashMap<>();
                    targetMap.put("evaluation_id", studentEvaluation.getId());
                    List<StudentTarget> targets = studentTargetMapper.selectByMap(targetMap);
                    studentEvaluation.setStudentTargets(targets);
                });
            });

        } catch (Exception e) {
            // Every failure, including one inside the nested loading, becomes the generic error
            // result, so this path never throws despite its signature.
            log.error("系统错误");
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success(taskList);
    }

    /**
     * 编辑任务
     * @param task
     * @return
     */
    public ResponseResult updateTask(EvaluationTask task) throws Exception{
        try {
            // Class and time fields are not required here, so null values sent for them are copied
            // onto a task that has not started yet.
            if (task.getId() == null || task.getTemplateId() == null || task.getGradeId() == null || task.getName() == null) {
                log.info("任务参数不能为空");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_PARAM);
            }
            EvaluationTask taskDB = evaluationTaskMapper.selectById(task.getId());
            // A missing id returns an error result, while any exception from the lookup or update
            // is rethrown below.
            if (taskDB == null) {
                log.info("编辑的任务id不存在");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "编辑的任务id不存在");
            }
            // Only a task that has not started can change its template, grade, class, name and all
            // four times. Once it has started, paused or ended, only the end time is taken from
            // the request. For example, sending a new name for a running task changes nothing but
            // its end time and update time.
            if (taskDB.getTaskStatus() == CommonConstant.TASK_CREATED.getCode()) {
                taskDB.setTemplateId(task.getTemplateId());
                taskDB.setGradeId(task.getGradeId());
                taskDB.setClassId(task.getClassId());
                taskDB.setClassName(task.getClassName());
                taskDB.setName(task.getName());
                taskDB.setStartTime(task.getStartTime());
                taskDB.setEndTime(task.getEndTime());
                taskDB.setDevelopStartTime(task.getDevelopStartTime());
                taskDB.setDevelopEndTime(task.getDevelopEndTime());
            } else {
                taskDB.setEndTime(task.getEndTime());
            }
            taskDB.setUpdateTime(new Date());
            evaluationTaskMapper.updateByPrimaryKeySelective(taskDB);

        } catch (Exception e) {
            // The single update is not wrapped in a transaction annotation here, so the wrapped
            // exception is simply passed up to the caller.
            throw new Exception("新建模板异常，事务回滚" + e);
        }
        return ResponseResult.success();
    }

    /**
     * 暂停评价任务
     * @param id
     * @return
     */
    public ResponseResult pauseTask(Long id) throws Exception{
        try {
            log.info("暂停任务，id：" + id);
            // A missing task and a task in the wrong status each return their own error result.
            // Other failures turn into the generic error.
            EvaluationTask task = evaluationTaskMapper.selectByPrimaryKey(id);
            if (task == null) {
                log.info("不存在此任务");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA);
            }
            // Only a running task can pause; created, paused and ended tasks are rejected.
            if (task.getTaskStatus() != CommonConstant.TASK_BEGIN.getCode()) {
                log.info("任务状态不是进行中不能暂停");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "任务状态不是进行中不能暂停");
            }
            task.setTaskStatus(CommonConstant.TASK_PAUSE.getCode());
            evaluationTaskMapper.updateByPrimaryKeySelective(task);
        } catch (Exception e) {
            log.error("系统错误");
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success();
    }

    /**
     * 开始评价任务
     * @param id
     * @return
     */
    public ResponseResult startTask(Long id) throws Exception{
        try {
            log.info("开始任务，id：" + id);
            EvaluationTask task = evaluationTaskMapper.selectByPrimaryKey(id);
            if (task == null) {
                log.info("不存在此任务");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA);
            }
            // This only resumes a paused task. A created task has to go through taskBegin, which
            // also builds its student evaluations.
            if (task.getTaskStatus() != CommonConstant.TASK_PAUSE.getCode()) {
                log.info("任务状态不是已暂停不能开始");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "任务状态不是已暂停不能开始");
            }
            task.setTaskStatus(CommonConstant.TASK_BEGIN.getCode());
            evaluationTaskMapper.updateByPrimaryKeySelective(task);
        } catch (Exception e) {
            log.error("系统错误");
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success();
    }

    /**
     * 获取任务详情
     * @param id
     * @return
     */
    public ResponseResult getTaskDetail(Long id) throws Exception{
        try {
            log.info("获取任务详情，id：" + id);
            EvaluationTask task = evaluationTaskMapper.selectById(id);
            if (task == null) {
                log.info("不存在此任务");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA);
            }
            // A soft-deleted row still exists in the table, but it is reported with the same
            // not-found message as a missing one.
            if (task.getIsDelete() == CommonConstant.DELETED.getCode()) {
                log.info("任务已删除");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此任务");
            }
            // Attaches not-deleted evaluations and, under each, all of its target scores, the same
            // nested loading that getTaskList does for many tasks.
            HashMap<String,Object> map = new HashMap<>();
            map.put("task_id",id);
            map.put("is_delete",CommonConstant.NOT_DELETE.getCode());
            List<StudentEvaluation> studentEvaluations = studentEvaluationMapper.selectByMap(map);
            task.setStudentEvaluations(studentEvaluations);
            studentEvaluations.forEach(studentEvaluation -> {
                // 学生评价
                HashMap<String,Object> targetMap = new HashMap<>();
                targetMap.put("evaluation_id",studentEvaluation.getId());
                List<StudentTarget> targets = studentTargetMapper.selectByMap(targetMap);
                studentEvaluation.setStudentTargets(targets);
            });
            return ResponseResult.success(task);
        } catch (Exception e) {
            log.error("系统错误");
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
    }

    /**
     * 任务开始，创建相关学生发展评价
     * @param tid
     * @return
     */
    @Transactional
    public ResponseResult taskBegin(Long tid) throws Exception{
        // Starting a task writes three tables in order: one evaluation per student, refreshed
        // template targets, then the task status. All three share one transaction.
        log.info("任务开始，创建相关学生发展评价. 任务id：" + tid);
        try {
            EvaluationTask task = evaluationTaskMapper.selectByPrimaryKey(tid);
            // If the task does not exist, the status read throws inside the try, which leads to
            // the generic error and a rollback. Requiring TASK_CREATED stops this method from
            // building a second set of evaluations for a task it has already started.
            if (task.getTaskStatus() != CommonConstant.TASK_CREATED.getCode()) {
                log.info("只能开启未开始任务");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "只能开启未开始任务");
            }
            // 获取学生名单，创建评价对象
            Long gid = task.getGradeId();
            Long cid = task.getClassId();
            // An empty roster creates no evaluations, yet the task still moves to running;
            // uploadStudentEvaluationCheck would then find nothing unfinished.
            List<Student> students = bjyService.studentList(gid, cid);
            // Each evaluation starts unscored and not yet submitted for review, with zero share
            // and view counts. The student name is copied in at this point, so later name filters
            // and report joins read it from this table and not from the remote service.
            students.forEach(student -> {
                StudentEvaluation studentEvaluation = new StudentEvaluation();
                studentEvaluation.setTaskId(tid);
                studentEvaluation.setEvaluationStatus(CommonConstant.EVALUATION_CREATED.getCode());
                studentEvaluation.setStudentId(student.getId());
                studentEvaluation.setIsDelete(CommonConstant.NOT_DELETE.getCode());
                studentEvaluation.setShareNum(0);
                studentEvaluation.setViewNum(0);
                // 设置可以审核状态
                studentEvaluation.setCheckStatus(CommonConstant.CHECK_CREATED.getCode());
                studentEvaluation.setStudentName(student.getName());
                studentEvaluation.setCreateBy(task.getCreateBy());   // 保持和创建人一致
                studentEvaluationMapper.insert(studentEvaluation);
            });
            // 获取发展目标，刷新版本（目标）
            HashMap<String,Object> map = new HashMap<>();
            // Targets are chosen by their tid column matching the task's template id.
            // setStudentEvaluation checks the same link through getTid.
            map.put("tid",task.getTemplateId());
            List<DevelopTarget> developTargets = developTargetMapper.selectByMap(map);
            developTargets.forEach(developTarget -> {
                // This makes one remote call per target, using the target id narrowed to int.
                // Sort, name, standards, domain and advice on the stored row are overwritten with
                // the remote values and saved.
                BjyDevelopTarget bjyDevelopTarget = bjyService.detailTarget(developTarget.getId().intValue());
                developTarget.setSort(bjyDevelopTarget.getSort());
                developTarget.setTargetName(bjyDevelopTarget.getName());
                developTarget.setStandardJson(bjyDevelopTarget.getStandardJson());
                developTarget.setDomainName(bjyDevelopTarget.getDomainName());
                developTarget.setAdvice(bjyDevelopTarget.getAdvice());
                developTarget.setUpdateTime(new Date());
                developTargetMapper.updateById(developTarget);
            });
            // The status moves to running only after all evaluations and targets are written. Any
            // exception returns an error result before this point and rolls back what was written.
            task.setTaskStatus(CommonConstant.TASK_BEGIN.getCode());
            evaluationTaskMapper.updateByPrimaryKeySelective(task);

        } catch (Exception e) {
            log.error("系统错误");
            // The exception is caught and not rethrown, so Spring would not roll back by itself.
            // Marking the transaction rollback-only discards the evaluations already inserted and
            // the targets already updated.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success();
    }

    /**
     * 通过任务状态，查询评价任务
     * @return
     */
    public ResponseResult getTaskListByStatus(Integer taskStatus, Integer checkStatus) {
        // Both status values are matched exactly, together with not-deleted. Each task gets its
        // evaluations attached, but unlike getTaskList their target scores are not loaded.
        HashMap<String,Object> map = new HashMap<>();
        map.put("task_status",taskStatus);
        map.put("check_progress",checkStatus);
        map.put("is_delete",CommonConstant.NOT_DELETE.getCode());
        List<EvaluationTask> tasks = evaluationTaskMapper.selectByMap(map);
        tasks.forEach(task -> {
            HashMap<String,Object> evaluationMap = new HashMap<>();
            evaluationMap.put("task_id", task.getId());
            evaluationMap.put("is_delete",CommonConstant.NOT_DELETE.getCode());
            List<StudentEvaluation> studentEvaluations = studentEvaluationMapper.selectByMap(evaluationMap);
            task.setStudentEvaluations(studentEvaluations);
        });
        // The list is wrapped through the constructor rather than success().
        return new ResponseResult<>(tasks);
    }

    /**
     * 查询未开始的任务
     * @return
     */
    public List<EvaluationTask> getNotStartTask() {
        // Returns the bare rows with no evaluations attached, limited to not-deleted tasks still
        // in TASK_CREATED.
        HashMap<String,Object> map = new HashMap<>();
        map.put("task_status",CommonConstant.TASK_CREATED.getCode());
        map.put("is_delete",CommonConstant.NOT_DELETE.getCode());
        List<EvaluationTask> tasks = evaluationTaskMapper.selectByMap(map);
        return tasks;
    }

    /**
     * 获取进行中的任务
     */
    public List<EvaluationTask> getBeginTask() {
        // Same as getNotStartTask but for TASK_BEGIN: not-deleted running tasks, with no
        // evaluations attached.
        HashMap<String,Object> map = new HashMap<>();
        map.put("task_status",CommonConstant.TASK_BEGIN.getCode());
        map.put("is_delete",CommonConstant.NOT_DELETE.getCode());
        List<EvaluationTask> tasks = evaluationTaskMapper.selectByMap(map);
        return tasks;
    }

    /**
     * 设置单条学生评价
     * @param studentEvaluation
     * @return
     */
    @Transactional
    public ResponseResult setStudentEvaluation(StudentEvaluation studentEvaluation) throws Exception{
        try {
            Long studentEvaluationId = studentEvaluation.getId();
            // At least one target score must be sent. An evaluation is never marked finished with
            // an empty score set through this method.
            if (studentEvaluation == null || studentEvaluationId == null || studentEvaluation.getStudentTargets().isEmpty()) {
                log.info("参数不能为空");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_PARAM);
            }
            StudentEvaluation studentEvaluationDB = studentEvaluationMapper.selectById(studentEvaluationId);
            if (studentEvaluationDB == null) {
                log.info("不存在此学生评价");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此学生评价");
            }
            if (studentEvaluationDB.getIsDelete() == CommonConstant.DELETED.getCode()) {
                log.info("学生评价已删除");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此学生评价");
            }
            // Only unscored evaluations are accepted. Finished ones go through
            // updateStudentEvaluation, and ones marked empty must first be reset through
            // updateStudentEvaluationStatus.
            if (studentEvaluationDB.getEvaluationStatus() != CommonConstant.EVALUATION_CREATED.getCode()) {
                log.info("只能给未评价学生新增评价");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "只能给未评价学生新增评价");
            }

            // 插入学生评价目标，修改评价状态
            // 通过评价查任务id，查任务目标
            EvaluationTask task = evaluationTaskMapper.selectById(studentEvaluationDB.getTaskId());
            if (task.getTaskStatus() != CommonConstant.TASK_BEGIN.getCode() ||
                (task.getCheckProgress() != CommonConstant.CHECK_CREATED.getCode() && task.getCheckProgress() != CommonConstant.CHECK_REFUSE.getCode())) {
                log.info("只有待提交和待重新提交任务才可评价");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "只有待提交和待重新提交任务才可评价");
            }
            List<StudentTarget> targets = studentEvaluation.getStudentTargets();
            // Every target is validated before anything is inserted, so one bad entry returns an
            // error with nothing written. For example, for [valid, valid, unknown id] the third
            // check fails and no rows are inserted.
            for (StudentTarget target : targets) {
                if (target.getTargetId() == null || target.getLevel() == null) {
                    log.info("参数不能为空");
                    return ResponseResult.error(ExceptionCodeEnum.EMPTY_PARAM);
                }
                DevelopTarget developTarget = developTargetMapper.selectById(target.getTargetId());
                if (developTarget == null) {
                    log.info("发展目标不存在，id：" + target.getTargetId());
                    return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "发展目标不存在，id：" + target.getTargetId());
                }
                // Objects.equals also covers null ids. A score is accepted only for a target whose
                // template is the one the task uses.
                if (!Objects.equals(task.getTemplateId(), developTarget.getTid())) {
                    log.info("发展目标不属于该任务模板，id：" + target.getTargetId());
                    return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "发展目标不属于该任务模板，id：" + target.getTargetId());
                }
            }
            // The request objects themselves are filled with the task id, evaluation id,
            // timestamps and not-deleted flag, then inserted as new rows. A target id sent twice
            // becomes two rows.
            targets.forEach(target -> {
                target.setTaskId(studentEvaluationDB.getTaskId());
                target.setEvaluationId(studentEvaluationId);
                target.setCreateBy(25L);    // TODO 登录人信息
                target.setCreateTime(new Date());
                target.setUpdateTime(new Date());
                target.setIsDelete(CommonConstant.NOT_DELETE.getCode());
                studentTargetMapper.insert(target);
            });

            // 修改评价状态
            studentEvaluationDB.setEvaluationStatus(CommonConstant.EVALUATION_OVER.getCode());
            studentEvaluationDB.setEvaluation(studentEvaluation.getEvaluation());
            studentEvaluationMapper.updateById(studentEvaluationDB);
        } catch (Exception e) {
            log.error("系统错误");
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success();
    }

    /**
     * 修改单条评价记录
     * @param studentEvaluation
     * @return
     */
    @Transactional
    public ResponseResult updateStudentEvaluation(StudentEvaluation studentEvaluation) throws Exception{  // TODO 是否需要抛异常
        try {
            Long studentEvaluationId = studentEvaluation.getId();
            if (studentEvaluation == null || studentEvaluationId == null || studentEvaluation.getStudentTargets().isEmpty()) {
                log.info("参数不能为空");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_PARAM);
            }
            StudentEvaluation studentEvaluationDB = studentEvaluationMapper.selectById(studentEvaluationId);
            if (studentEvaluationDB == null) {
                log.info("不存在此学生评价");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此学生评价");
            }
            if (studentEvaluationDB.getIsDelete() == CommonConstant.DELETED.getCode()) {
                log.info("学生评价已删除");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此学生评价");
            }
            // 已经评价过
            if (studentEvaluationDB.getEvaluationStatus() != CommonConstant.EVALUATION_OVER.getCode()) {
                log.info("只能给已评价学生修改评价");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "只能给已评价学生修改评价");
            }

            // 插入学生评价目标，修改评价状态
            // 通过评价查任务id，查任务目标
            EvaluationTask task = evaluationTaskMapper.selectById(studentEvaluationDB.getTaskId());
            if (task.getTaskStatus() != CommonConstant.TASK_BEGIN.getCode() ||
                (task.getCheckProgress() != CommonConstant.CHECK_CREATED.getCode() && task.getCheckProgress() != CommonConstant.CHECK_REFUSE.getCode())) {
                log.info("只有待提交和待重新提交任务才可评价");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "只有待提交和待重新提交任务才可评价");
            }
            List<StudentTarget> targets = studentEvaluation.getStudentTargets();
            for (StudentTarget target : targets) {
                if (target.getTargetId() == null || target.getLevel() == null) {
                    log.info("参数不能为空");
                    return ResponseResult.error(ExceptionCodeEnum.EMPTY_PARAM);
                }
                DevelopTarget developTarget = developTargetMapper.selectById(target.getTargetId());
                if (developTarget == null) {
                    log.info("发展目标不存在，id：" + target.getTargetId());
                    return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "发展目标不存在，id：" + target.getTargetId());
                }
                if (!Objects.equals(task.getTemplateId(), developTarget.getTid())) {
                    log.info("发展目标不属于该任务模板，id：" + target.getTargetId());
                    return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "发展目标不属于该任务模板，id：" + target.getTargetId());
                }
            }
            // 移除旧评价，插入新评价
            HashMap<String, Object> map = new HashMap<>();
            map.put("evaluation_id", studentEvaluationId);
            studentTargetMapper.deleteByMap(map);
            targets.forEach(target -> {
                target.setTaskId(studentEvaluationDB.getTaskId());
                target.setEvaluationId(studentEvaluationId);
                target.setCreateBy(25L);    // TODO 登录人信息
                target.setCreateTime(new Date());
                target.setUpdateTime(new Date());
                target.setIsDelete(CommonConstant.NOT_DELETE.getCode());
                studentTargetMapper.insert(target);
            });

            // 修改评价状态
            studentEvaluationDB.setEvaluationStatus(CommonConstant.EVALUATION_OVER.getCode());
            studentEvaluationDB.setEvaluation(studentEvaluation.getEvaluation());
            studentEvaluationMapper.updateById(studentEvaluationDB);
        } catch (Exception e) {
            log.error("系统错误");
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success();
    }

    /**
     * 修改一个学生评价的状态
     * @param id
     * @param status
     * @return
     */
    @Transactional
    public ResponseResult updateStudentEvaluationStatus(Long id, Integer status) throws Exception{
        try {
            // Only the status is checked for null; the id goes straight to selectById.
            if (status == null) {
                log.info("参数不能为空");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_PARAM);
            }
            StudentEvaluation studentEvaluationDB = studentEvaluationMapper.selectById(id);
            if (studentEvaluationDB == null) {
                log.info("不存在此学生评价");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此学生评价");
            }
            if (studentEvaluationDB.getIsDelete() == CommonConstant.DELETED.getCode()) {
                log.info("学生评价已删除");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此学生评价");
            }

            // 通过评价查任务id，查任务状态
            EvaluationTask task = evaluationTaskMapper.selectById(studentEvaluationDB.getTaskId());
            // The same lock as the scoring methods: the task must be running, with its review not
            // submitted or refused.
            if (task.getTaskStatus() != CommonConstant.TASK_BEGIN.getCode() ||
                    (task.getCheckProgress() != CommonConstant.CHECK_CREATED.getCode() && task.getCheckProgress() != CommonConstant.CHECK_REFUSE.getCode())) {
                log.info("只有待提交和待重新提交任务才可评价");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "只有待提交和待重新提交任务才可评价");
            }

            // Only two target states are accepted here. "Not evaluated" deletes its targets and
            // resets the evaluation for scoring. "Empty" deletes its targets and clears the
            // comment, and uploadStudentEvaluationCheck treats it as finished.
            if (status == CommonConstant.EVALUATION_EMPTY.getCode()) {
                // 不评价，删除已有评价目标
                HashMap<String,Object> map = new HashMap<>();
                map.put("evaluation_id",id);
                studentTargetMapper.deleteByMap(map);

                // 修改评价状态为不评价，清空comment
                studentEvaluationDB.setEvaluationStatus(CommonConstant.EVALUATION_EMPTY.getCode());
                studentEvaluationDB.setComment(null);
            } else if (status == CommonConstant.EVALUATION_CREATED.getCode()) {
                // 设为未评价，删除已有评价目标
                HashMap<String,Object> map = new HashMap<>();
                map.put("evaluation_id",id);
                studentTargetMapper.deleteByMap(map);
                // Resetting to unscored removes the scores but keeps the evaluation text and the
                // review comment, unlike the empty branch above.
                studentEvaluationDB.setEvaluationStatus(CommonConstant.EVALUATION_CREATED.getCode());
            } else {
                log.info("只能修改评价状态为未评价或不评价");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "只能修改评价状态为未评价或不评价");
            }
            studentEvaluationMapper.updateById(studentEvaluationDB);

        } catch (Exception e) {
            log.error("系统错误");
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success();
    }


    /**
     * 审核通过或驳回
     * @param evaluationTask
     * @return
     */
    @Transactional
    public ResponseResult checkEvaluationTask(EvaluationTask evaluationTask) throws Exception{
        // Reviews every waiting evaluation of one task in a single call. The per-evaluation
        // verdicts decide the task's overall review result.
        try {
            if (evaluationTask == null) {
                log.info("参数不能为空");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_PARAM);
            }
            EvaluationTask evaluationTaskDB = evaluationTaskMapper.selectById(evaluationTask.getId());
            if (evaluationTaskDB == null) {
                log.info("不存在此评价任务");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此评价任务");
            }
            if (evaluationTaskDB.getIsDelete() == CommonConstant.DELETED.getCode()) {
                log.info("评价任务已删除");
                return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此评价任务");
            }
            // Only a task submitted through uploadStudentEvaluationCheck is in CHECK_WAITING.
            if (evaluationTaskDB.getCheckProgress() != CommonConstant.CHECK_WAITING.getCode()) {
                log.info("只有待审核任务才可审核");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "只有待审核任务才可审核");
            }
            // 必须都审核，从审核状态重新查询
            List<Long> db_ids = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("task_id", evaluationTask.getId());
            // Matches on task id alone, with no deletion condition.
            List<StudentEvaluation> evaluationsDB = studentEvaluationMapper.selectByMap(map);
            List<StudentEvaluation> evaluations = evaluationTask.getStudentEvaluations();
            // Evaluations that passed in an earlier round stay CHECK_PASS after resubmission. They
            // are therefore not in this set, and need not be sent again.
            for (StudentEvaluation evaluation : evaluationsDB) {
                if (evaluation.getCheckStatus() == CommonConstant.CHECK_WAITING.getCode()) {
                    db_ids.add(evaluation.getId());
                }
            }
            // The submitted ids must match the waiting ids as judged by CommonUtils.equalList. A
            // request with no evaluation list throws here and gets the generic error.
            List<Long> ids = evaluationTask.getStudentEvaluations().stream().map(StudentEvaluation::getId).collect(Collectors.toList());
            if (!CommonUtils.equalList(ids, db_ids)) {
                log.info("必须审核所有待审核任务才能提交");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "必须审核所有待审核任务才能提交");
            }

            // The task result starts as pass and turns to refuse as soon as any submitted verdict
            // is not a pass. For example, verdicts pass, pass, refuse leave the two evaluations
            // passed and make the task refused. The next upload then moves only the refused one
            // back to waiting.
            int checkStatus = CommonConstant.CHECK_PASS.getCode();
            for (StudentEvaluation evaluation : evaluations) {
                StudentEvaluation evaluationDB = studentEvaluationMapper.selectById(evaluation.getId());
                // Any submitted value other than CHECK_PASS is stored as CHECK_REFUSE.
                if (evaluation.getCheckStatus() == CommonConstant.CHECK_PASS.getCode()) {
                    evaluationDB.setCheckStatus(evaluation.getCheckStatus());
                } else {
                    evaluationDB.setCheckStatus(CommonConstant.CHECK_REFUSE.getCode());
                    // 评价状态有一个为拒绝打回，则任务全部要重新提交
                    checkStatus = CommonConstant.CHECK_REFUSE.getCode();
                }
                // The review comment is overwritten for every reviewed evaluation, passed ones
                // included.
                evaluationDB.setComment(evaluation.getComment());
                studentEvaluationMapper.updateById(evaluationDB);
            }
            evaluationTaskDB.setCheckProgress(checkStatus);
            evaluationTaskMapper.updateById(evaluationTaskDB);
        } catch (Exception e) {
            log.error("系统错误");
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success();
    }

    /**
     * 批量删除评价任务
     * @param ids
     * @return
     */
    public ResponseResult<Object> deleteTasks(List<Long> ids) {
        try {
            // How deletion is done is decided by the mapper. Any failure turns into the generic
            // error.
            evaluationTaskMapper.deleteTaskByIds(ids);
        } catch (Exception e) {
            log.error("系统错误");
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success();
    }

    /**
     * 任务，提交审核
     * @param id
     * @return
     */
    public ResponseResult<Object> uploadStudentEvaluationCheck(Long id) throws Exception{
        // This method has no try block and no transaction annotation, so an exception from any
        // query or update reaches the caller directly.
        EvaluationTask task = evaluationTaskMapper.selectById(id);
        if (task == null) {
            log.info("不存在此评价任务");
            return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此评价任务");
        }
        if (task.getIsDelete() == CommonConstant.DELETED.getCode()) {
            log.info("评价任务已删除");
            return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此评价任务");
        }
        if (task.getTaskStatus() != CommonConstant.TASK_BEGIN.getCode()) {
            log.info("只有进行中任务能够提交审核");
            return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "只有进行中任务能够提交审核");
        }
        Integer taskCheckStatus = task.getCheckProgress();
        // A task whose review is waiting or passed cannot be submitted again.
        if (taskCheckStatus != CommonConstant.CHECK_CREATED.getCode() && taskCheckStatus != CommonConstant.CHECK_REFUSE.getCode()) {
            log.info("只有未审核或审核未通过任务能够提交审核");
            return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "只有未审核或审核未通过任务能够提交审核");
        }

        // 评价完成才可提交审核
        HashMap<String, Object> map = new HashMap<>();
        map.put("task_id", id);
        // Every evaluation of the task, with no deletion condition, must be finished or marked
        // empty. A task with no evaluations passes this check.
        List<StudentEvaluation> evaluations = studentEvaluationMapper.selectByMap(map);
        for (StudentEvaluation evaluation : evaluations) {
            Integer evaluationStatus = evaluation.getEvaluationStatus();
            if (evaluationStatus != CommonConstant.EVALUATION_EMPTY.getCode() && evaluationStatus != CommonConstant.EVALUATION_OVER.getCode()) {
                log.info("学生评价全部完成才能提交审核");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "学生评价全部完成才能提交审核");
            }
        }

        //启动审核
        task.setCheckProgress(CommonConstant.CHECK_WAITING.getCode());
        evaluationTaskMapper.updateById(task);
        // Only evaluations that are not yet reviewed or were refused move to waiting. Passed ones
        // keep CHECK_PASS, which is why checkEvaluationTask expects only those to be reviewed
        // again.
        evaluations.forEach(evaluation -> {
            if (evaluation.getCheckStatus() == CommonConstant.CHECK_CREATED.getCode() || evaluation.getCheckStatus() == CommonConstant.CHECK_REFUSE.getCode()) {
                evaluation.setCheckStatus(CommonConstant.CHECK_WAITING.getCode());
                studentEvaluationMapper.updateById(evaluation);
            }
        });
        return ResponseResult.success();
    }

    /**
     * 查询报告结果， 根据任务id，学生姓名， 发展目标领域名称，发展目标名称
     */
    public ResponseResult<Object> getTaskTargetList(StudentTarget studentTarget) {
        // The task id is required; all other search fields are optional.
        if (studentTarget.getTaskId() == null) {
            log.info("taskId不能为空");
            return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "taskId不能为空");
        }

        EvaluationTask task = evaluationTaskMapper.selectById(studentTarget.getTaskId());
        if (task == null) {
            log.info("不存在此评价任务");
            return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此评价任务");
        }
        if (task.getIsDelete() == CommonConstant.DELETED.getCode()) {
            log.info("评价任务已删除");
            return ResponseResult.error(ExceptionCodeEnum.EMPTY_DATA, "不存在此评价任务");
        }
        // Report rows are served only for ended tasks.
        if (task.getTaskStatus() != CommonConstant.TASK_END.getCode()) {
            log.info("只能查询已结束任务");
            return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "只能查询已结束任务");
        }
        // Each score row is left-joined to its evaluation for the student name, and to its
        // development target for domain, name and standard fields. A score whose related rows are
        // missing is still returned, with those fields empty. Name filters are partial matches and
        // level is an exact match.
        MPJLambdaWrapper<StudentTarget> lambdaWrapper = new MPJLambdaWrapper<>();
        lambdaWrapper.selectAll(StudentTarget.class)
                .select(StudentEvaluation::getStudentName)
                .select(DevelopTarget::getDomainName)
                .select(DevelopTarget::getTargetName)
                .select(DevelopTarget::getStandardJson)
                .select(DevelopTarget::getStandardType)
                .leftJoin(StudentEvaluation.class, StudentEvaluation::getId, StudentTarget::getEvaluationId)
                .leftJoin(DevelopTarget.class, DevelopTarget::getId, StudentTarget::getTargetId)
                .eq(StudentTarget::getTaskId, studentTarget.getTaskId())
                .like(StringUtils.isNotBlank(studentTarget.getDomainName()), DevelopTarget::getDomainName, studentTarget.getDomainName())
                .like(StringUtils.isNotBlank(studentTarget.getTargetName()), DevelopTarget::getTargetName, studentTarget.getTargetName())
                .like(StringUtils.isNotBlank(studentTarget.getStudentName()), StudentEvaluation::getStudentName, studentTarget.getStudentName())
                .eq(studentTarget.getLevel() != null, StudentTarget::getLevel, studentTarget.getLevel());
        List<StudentTarget> targets = studentTargetMapper.selectJoinList(StudentTarget.class, lambdaWrapper);
        return ResponseResult.success(targets);
    }

    /**
     * 给评价目标，添加额外信息
     * based StudentTarget
     *  studentName
     *  domainName
     *  targetName
     *  standardJson
     *  standardType
     */
    private void addInformation(List<StudentTarget> targets) {  // TODO 能不能少查个几次数据库
        // Fills the same fields that getTaskTargetList gets from its joins. It uses one query for
        // evaluations and one for development targets, not one query per row.
        Set<Long> evaluationIds = targets.stream().map(StudentTarget::getEvaluationId).collect(Collectors.toSet());
        List<StudentEvaluation> evaluations = studentEvaluationMapper.selectList(Wrappers.lambdaQuery(StudentEvaluation.class).in(StudentEvaluation::getId, evaluationIds));
        // Collectors.toMap rejects null values, so each evaluation found must have a student name,
        // and each development target found below must have a domain, name, standard JSON and
        // standard type.
        Map<Long, String> evaluationId_studentName = evaluations.stream().collect(Collectors.toMap(StudentEvaluation::getId, StudentEvaluation::getStudentName));

        Set<Long> targetIds = targets.stream().map(StudentTarget::getTargetId).collect(Collectors.toSet());
        List<DevelopTarget> developTargets = developTargetMapper.selectList(Wrappers.lambdaQuery(DevelopTarget.class).in(DevelopTarget::getId, targetIds));
        Map<Long, String> targetId_domainName = developTargets.stream().collect(Collectors.toMap(DevelopTarget::getId, DevelopTarget::getDomainName));
        Map<Long, String> targetId_targetName = developTargets.stream().collect(Collectors.toMap(DevelopTarget::getId, DevelopTarget::getTargetName));
        Map<Long, String> targetId_standardJson = developTargets.stream().collect(Collectors.toMap(DevelopTarget::getId, DevelopTarget::getStandardJson));
        Map<Long, String> targetId_standardType = developTargets.stream().collect(Collectors.toMap(DevelopTarget::getId, DevelopTarget::getStandardType));

        // A score whose evaluation or target was not found gets null for the matching fields
        // through Map.get.
        targets.forEach(target -> {
            target.setStudentName(evaluationId_studentName.get(target.getEvaluationId()));
            target.setDomainName(targetId_domainName.get(target.getTargetId()));
            target.setTargetName(targetId_targetName.get(target.getTargetId()));
            target.setStandardJson(targetId_standardJson.get(target.getTargetId()));
            target.setStandardType(targetId_standardType.get(target.getTargetId()));
        });
    }

    /**
     * 结束任务
     * @param tid
     * @return
     */
    public ResponseResult taskEnd(Long tid) throws Exception{
        log.info("任务结束，将任务状态改为已结束. 任务id：" + tid);
        try {
            // A missing task throws on the status read, which leads to the generic error.
            EvaluationTask task = evaluationTaskMapper.selectByPrimaryKey(tid);
            // Both running and paused tasks can end. Ended is final, because no method here
            // accepts TASK_END as a starting state.
            if (task.getTaskStatus() != CommonConstant.TASK_BEGIN.getCode() && task.getTaskStatus() != CommonConstant.TASK_PAUSE.getCode()) {
                log.info("只能结束进行中任务或暂停中任务");
                return ResponseResult.error(ExceptionCodeEnum.LOGIC_ERROR, "只能结束进行中任务或暂停中任务");
            }
            task.setTaskStatus(CommonConstant.TASK_END.getCode());
            evaluationTaskMapper.updateByPrimaryKeySelective(task);
        } catch (Exception e) {
            log.error("系统错误");
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success();
    }

    /**
     * 获取可下载的发展报告的班级名，根据搜索内容
     * based 已通过或拒绝的任务
     * @param evaluationTask
     * @return
     */
    public ResponseResult getReportTargetList(EvaluationTask evaluationTask) {
        List<EvaluationTask> taskList;
        try {
            // The candidates are tasks whose review ended as passed or refused, with no condition
            // on task status or deletion. The development-time filters use the same coverage rule
            // as getTaskList.
            LambdaQueryWrapper<EvaluationTask> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.like(StringUtils.isNotBlank(evaluationTask.getName()), EvaluationTask::getName, evaluationTask.getName())
                    .eq(evaluationTask.getClassId() != null, EvaluationTask::getClassId, evaluationTask.getClassId())
                    .eq(evaluationTask.getGradeId() != null, EvaluationTask::getGradeId, evaluationTask.getGradeId())
                    .le(evaluationTask.getDevelopStartTime() != null, EvaluationTask::getDevelopStartTime, evaluationTask.getDevelopStartTime())
                    .ge(evaluationTask.getDevelopEndTime() != null, EvaluationTask::getDevelopEndTime, evaluationTask.getDevelopEndTime())
                    .in(EvaluationTask::getCheckProgress, Arrays.asList(CommonConstant.CHECK_PASS.getCode(), CommonConstant.CHECK_REFUSE.getCode()));
            taskList = evaluationTaskMapper.selectList(queryWrapper);

            // 学生评价数据
            taskList.forEach(task -> {
                HashMap<String, Object> map = new HashMap<>();
                map.put("task_id", task.getId());
                map.put("is_delete", CommonConstant.NOT_DELETE.getCode());
                List<StudentEvaluation> studentEvaluations = studentEvaluationMapper.selectByMap(map);
                task.setStudentEvaluations(studentEvaluations);
                studentEvaluations.forEach(studentEvaluation -> {
                    // 学生评价
                    HashMap<String, Object> targetMap = new HashMap<>();
                    targetMap.put("evaluation_id", studentEvaluation.getId());
                    List<StudentTarget> targets = studentTargetMapper.selectByMap(targetMap);
                    studentEvaluation.setStudentTargets(targets);
                });
            });
        } catch (Exception e) {
            log.error("系统错误");
            return ResponseResult.error(ExceptionCodeEnum.ERROR);
        }
        return ResponseResult.success(taskList);
    }

}
