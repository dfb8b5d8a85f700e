/*
 * Exercises the task endpoints end to end: grade, class and student lookups passed on from
 * study-service, creating one task per class with checks and rollback, listing, editing, begin,
 * pause, resume and end, details, marking deleted, and the per-target and finished-task reports.
 * State is built with the base class's helpers and checked with SQL, and each test reads back the
 * ids it needs.
 */
package org.pritelor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.pritelor.service.EvaluationTaskService;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs 8-17: evaluation tasks and their state moves. */
class TaskJobsTest extends JobTestSupport {

    /**
     * Used to call taskEnd directly, which the test reaches through the service rather than
     * through a URL.
     */
    @Autowired
    EvaluationTaskService evaluationTaskService;

    @Test
    void gradeClassAndStudentListsComeFromStudyService() throws Exception {
        // The mock gives two grades; grade 2 has only 中班1班; class 2's students are 21 and 22, the
        // second named 学生2-2.
        call(get("/task/grade/list")).andExpect(code(200)).andExpect(jsonPath("$.data.length()").value(2));
        call(get("/task/class/list?gid=2")).andExpect(code(200))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].name").value("中班1班"));
        call(get("/task/student/list?gid=1&cid=2")).andExpect(code(200))
                .andExpect(jsonPath("$.data[1].id").value(22)).andExpect(jsonPath("$.data[1].name").value("学生2-2"));
    }

    @Test
    void createMakesOneCreatedTaskPerClass() throws Exception {
        // Two classes in one request should give two rows, both at task status 1 and check
        // progress 1, named by the map values.
        String body = "{\"name\":\"期末\",\"templateId\":1,\"gradeId\":1,\"classId_className\":{\"1\":\"一班\",\"2\":\"二班\"},"
                + "\"startTime\":\"" + FUTURE + "\",\"endTime\":\"" + LATER + "\",\"developStartTime\":\"" + PAST
                + "\",\"developEndTime\":\"" + FUTURE + "\"}";
        call(post("/task"), body).andExpect(code(200));
        assertThat(jdbc.queryForList("SELECT class_name FROM evaluation_task WHERE task_status = 1 AND check_progress = 1"
                + " AND is_delete = 0 ORDER BY class_id", String.class)).containsExactly("一班", "二班");
    }

    @Test
    void createRefusesEmptyFieldAndStartAfterEndAndKeepsNoPartOfAFailedBatch() throws Exception {
        // Without classes and times the request is answered with 4001.
        call(post("/task"), "{\"name\":\"期末\",\"templateId\":1,\"gradeId\":1}").andExpect(code(4001));
        // A start time after the end time is answered with 4009.
        String reversed = "{\"name\":\"期末\",\"templateId\":1,\"gradeId\":1,\"classId_className\":{\"1\":\"一班\"},"
                + "\"startTime\":\"" + LATER + "\",\"endTime\":\"" + FUTURE + "\",\"developStartTime\":\"" + PAST
                + "\",\"developEndTime\":\"" + FUTURE + "\"}";
        call(post("/task"), reversed).andExpect(code(4009));
        // Class 2's 300-character name makes the second insert fail after the first one succeeded.
        String secondFails = "{\"name\":\"期末\",\"templateId\":1,\"gradeId\":1,\"classId_className\":{\"1\":\"一班\","
                + "\"2\":\"" + "二".repeat(300) + "\"},\"startTime\":\"" + FUTURE + "\",\"endTime\":\"" + LATER
                + "\",\"developStartTime\":\"" + PAST + "\",\"developEndTime\":\"" + FUTURE + "\"}";
        // The failure comes out of MockMvc as an exception whose message holds 事务回滚, and the zero
        // count shows class 1's row was undone as well.
        assertThatThrownBy(() -> call(post("/task"), secondFails)).hasMessageContaining("事务回滚");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM evaluation_task", Integer.class)).isZero();
    }

    @Test
    void listFiltersByBodyFieldsWithEvaluationsAndLevels() throws Exception {
        // A running task with one evaluated student, plus a second task, renamed so it no longer
        // matches.
        Long taskId = runningTask();
        Long evaluationId = evaluationIds(taskId).get(0);
        evaluate(evaluationId, targetIds(taskId), 2);
        Long other = createTask(createTemplate("其他", 1), FUTURE, LATER);
        jdbc.update("UPDATE evaluation_task SET name = '其他任务' WHERE id = ?", other);
        // Filters come in the POST body; the filter name 期末 still returns the task named 期末评价, so
        // the name filter is not an exact match.
        call(post("/task/list"), "{\"name\":\"期末\",\"taskStatus\":2}").andExpect(code(200))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].id").value(taskId))
                .andExpect(jsonPath("$.data[0].studentEvaluations.length()").value(2))
                .andExpect(jsonPath("$.data[0].studentEvaluations[0].studentTargets[0].level").value(2));
    }

    @Test
    void editChangesEverythingBeforeStartAndOnlyEndTimeAfter() throws Exception {
        Long taskId = createTask(createTemplate("模板", 1), FUTURE, LATER);
        // The edit changes name, template, grade, class and both times.
        String edit = "{\"id\":" + taskId + ",\"name\":\"新名\",\"templateId\":9,\"gradeId\":2,\"classId\":3,"
                + "\"className\":\"中班1班\",\"startTime\":\"2098-01-01 08:00:00\",\"endTime\":\"2098-02-01 12:00:00\"}";
        // While the task is still in created state every field is taken.
        call(patch("/task"), edit).andExpect(code(200));
        assertThat(column("evaluation_task", "name", taskId)).isEqualTo("新名");
        assertThat(column("evaluation_task", "class_id", taskId)).isEqualTo(3L);

        // For a running task the same body only moves the end time, and the name stays as
        // createTask set it.
        Long running = runningTask();
        call(patch("/task"), edit.replace("\"id\":" + taskId, "\"id\":" + running)).andExpect(code(200));
        assertThat(column("evaluation_task", "name", running)).isEqualTo("期末评价");
        // The timestamp's text starts with the new end day.
        assertThat(column("evaluation_task", "end_time", running).toString()).startsWith("2098-02-01");
    }

    @Test
    void beginMakesOneEvaluationPerStudentAndRefreshesTargets() throws Exception {
        Long taskId = runningTask();
        assertThat(column("evaluation_task", "task_status", taskId)).isEqualTo(2);
        // Begin makes one evaluation per mocked student, each at evaluation status 1 and check
        // status 1.
        assertThat(jdbc.queryForList("SELECT student_name FROM student_evaluation WHERE task_id = ? AND evaluation_status = 1"
                + " AND check_status = 1 ORDER BY student_id", String.class, taskId)).containsExactly("学生1-1", "学生1-2");
        // The develop target now holds the name and advice that study-service gave for its id.
        Long targetId = targetIds(taskId).get(0);
        assertThat(column("develop_target", "target_name", targetId)).isEqualTo("目标" + targetId);
        assertThat(column("develop_target", "advice", targetId)).isEqualTo("建议" + targetId);
        // A second begin is refused with 4009 and adds no evaluations.
        call(patch("/task/begin/" + taskId)).andExpect(code(4009));
        assertThat(evaluationIds(taskId)).hasSize(2);

        Long failing = createTask(createTemplate("模板", 1), FUTURE, LATER);
        // With the detail call now returning null data, begin answers 5000 and leaves no
        // evaluation for that task.
        when(feignService.detailTarget(anyInt(), anyString())).thenReturn(reply(null));
        call(patch("/task/begin/" + failing)).andExpect(code(5000));
        assertThat(evaluationIds(failing)).isEmpty();
    }

    @Test
    void pauseResumeAndEndOnlyFromTheRightState() throws Exception {
        Long created = createTask(createTemplate("模板", 1), FUTURE, LATER);
        // A task still in created state can be neither paused nor ended; taskEnd hands back its
        // ResponseResult directly.
        call(patch("/task/pause/" + created)).andExpect(code(4009));
        assertThat(evaluationTaskService.taskEnd(created).getCode()).isEqualTo(4009);
        Long taskId = runningTask();
        // Resuming a task that is running is refused; pause gives status 4 and start brings it
        // back to 2.
        call(patch("/task/start/" + taskId)).andExpect(code(4009));
        call(patch("/task/pause/" + taskId)).andExpect(code(200));
        assertThat(column("evaluation_task", "task_status", taskId)).isEqualTo(4);
        call(patch("/task/start/" + taskId)).andExpect(code(200));
        assertThat(column("evaluation_task", "task_status", taskId)).isEqualTo(2);
    }

    @Test
    void detailHasEvaluationsAndTargetLevels() throws Exception {
        Long taskId = runningTask();
        // The second student is evaluated at level 3, and the detail shows both of their level
        // rows.
        Long evaluationId = evaluationIds(taskId).get(1);
        evaluate(evaluationId, targetIds(taskId), 3);
        call(get("/task/detail/" + taskId)).andExpect(code(200))
                .andExpect(jsonPath("$.data.studentEvaluations[1].studentTargets.length()").value(2))
                .andExpect(jsonPath("$.data.studentEvaluations[1].studentTargets[0].level").value(3));
    }

    @Test
    void deleteMarksTasksDeletedAndDetailReportsThemMissing() throws Exception {
        Long taskId = createTask(createTemplate("模板", 1), FUTURE, LATER);
        // Delete takes a JSON array of ids in the body.
        call(delete("/task"), List.of(taskId)).andExpect(code(200));
        // The row stays with is_delete 1, and both detail and the check endpoint then answer 4004.
        assertThat(column("evaluation_task", "is_delete", taskId)).isEqualTo(1);
        call(get("/task/detail/" + taskId)).andExpect(code(4004));
        call(patch("/check/task"), "{\"id\":" + taskId + ",\"studentEvaluations\":[]}").andExpect(code(4004));
    }

    @Test
    void targetReportJoinsNamesOfEndedTaskOnly() throws Exception {
        Long taskId = runningTask();
        List<Long> evaluations = evaluationIds(taskId);
        List<Long> targets = targetIds(taskId);
        // The two students get levels 1 and 2 on both targets.
        evaluate(evaluations.get(0), targets, 1);
        evaluate(evaluations.get(1), targets, 2);
        // Filters by task, part of a student name and the second target's name, sent as a JSON
        // body on GET.
        String filter = "{\"taskId\":" + taskId + ",\"studentName\":\"1-2\",\"targetName\":\"目标" + targets.get(1) + "\"}";
        // Refused with 4009 while the task is still running.
        call(get("/task/target/list"), filter).andExpect(code(4009));
        // Setting status 3 straight in the table marks the task ended.
        jdbc.update("UPDATE evaluation_task SET task_status = 3 WHERE id = ?", taskId);
        // One row comes back: the second student's level on the second target, with names joined
        // in from evaluation and target.
        call(get("/task/target/list"), filter).andExpect(code(200))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].studentName").value("学生1-2"))
                .andExpect(jsonPath("$.data[0].domainName").value("领域" + targets.get(1)))
                .andExpect(jsonPath("$.data[0].level").value(2));
        // Query parameters are accepted too; level 2 picks the second student's two rows.
        call(get("/task/target/list?taskId=" + taskId + "&level=2")).andExpect(code(200))
                .andExpect(jsonPath("$.data[*].studentName").value(Matchers.contains("学生1-2", "学生1-2")));
    }

    @Test
    void reportListHasPassedAndRefusedTasksOnly() throws Exception {
        Long passed = runningTask();
        Long refused = runningTask();
        // A third task is left as it is and must not be listed.
        runningTask();
        // Progress 4 and 3 are the passed and refused states, set straight in the table; the empty
        // filter lists just those two tasks, each with both evaluations.
        jdbc.update("UPDATE evaluation_task SET check_progress = 4 WHERE id = ?", passed);
        jdbc.update("UPDATE evaluation_task SET check_progress = 3 WHERE id = ?", refused);
        call(post("/task/report/list"), "{}").andExpect(code(200))
                .andExpect(jsonPath("$.data[*].id").value(Matchers.containsInAnyOrder(
                        passed.intValue(), refused.intValue())))
                .andExpect(jsonPath("$.data[0].studentEvaluations.length()").value(2));
    }
}
