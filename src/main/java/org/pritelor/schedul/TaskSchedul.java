/*
 * Every 30 seconds, per the cron seconds field, opens tasks whose start time has passed and then
 * closes in-progress tasks whose end time has passed, both through EvaluationTaskService. Each
 * task is handled on its own, so one failing start or end is logged and the rest still run.
 */
package org.pritelor.schedul;

import java.util.Date;
import java.util.List;

import org.pritelor.entity.EvaluationTask;
import org.pritelor.service.EvaluationTaskService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class TaskSchedul {

    private static final Logger log = LoggerFactory.getLogger(TaskSchedul.class);

    @Autowired
    EvaluationTaskService evaluationTaskService;

    @Scheduled(cron = "*/30 * * * * ?")
    public void startTask() {
        //未开启的任务
        List<EvaluationTask> notStartTasks  = evaluationTaskService.getNotStartTask();
        notStartTasks.forEach(task -> {
            Date startTime = task.getStartTime();
            // Date.compareTo returns exactly -1 only when the start time is strictly earlier than
            // now, so a task starts at the first run after its start time.
            int result = startTime.compareTo(new Date());
            // compareTo 返回 -1 表示时间早于当前时间
            if(result == -1){
                //开始任务失败，记录日志
                try {
                    evaluationTaskService.taskBegin(task.getId());
                } catch (Exception e) {
                    log.error("自动开启任务错误");
                }
            }
        });
        //进行中的任务
        List<EvaluationTask> beginTasks  = evaluationTaskService.getBeginTask();
        beginTasks.forEach(task -> {
            Date endTime = task.getEndTime();
            int result = endTime.compareTo(new Date());
            if(result == -1){
                //结束任务失败，记录日志
                try {
                    evaluationTaskService.taskEnd(task.getId());
                } catch (Exception e) {
                    log.error("自动结束任务错误");
                }
            }
        });
    }
}
