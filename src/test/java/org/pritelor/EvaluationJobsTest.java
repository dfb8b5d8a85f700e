/*
 * Drives the teacher side of a task end to end over MockMvc: storing, changing and clearing a
 * student's target levels, uploading a class's evaluations for checking, deciding those checks,
 * downloading a workbook over real HTTP, and the scheduled job that begins and ends tasks. Each
 * test builds its own running task through the base class, whose mocked study-service gives class
 * 1 two students, so each such task has two evaluations.
 */
package org.pritelor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.pritelor.schedul.TaskSchedul;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

/** Jobs 18-26: teachers' evaluations, their review, the export and the timer. */
class EvaluationJobsTest extends JobTestSupport {

    /**
     * Used only by the export test, which calls the application on its random port rather than
     * through MockMvc.
     */
    @Autowired
    TestRestTemplate restTemplate;

    /**
     * Lets the timer test run the scheduled job at once instead of waiting for its schedule.
     */
    @Autowired
    TaskSchedul taskSchedul;

    @Test
    void teacherTaskListFiltersByBothStates() throws Exception {
        // One running task plus one still in created state; only the running one may match
        // taskStatus=2.
        Long taskId = runningTask();
        createTask(createTemplate("模板", 1), FUTURE, LATER);
        // Filters come as query parameters here, and the one task returned carries both students'
        // evaluations.
        call(get("/wx/task/list?taskStatus=2&checkStatus=1")).andExpect(code(200))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].id").value(taskId))
                .andExpect(jsonPath("$.data[0].studentEvaluations.length()").value(2));
    }

    @Test
    void evaluateStoresLevelsAndText() throws Exception {
        Long taskId = runningTask();
        // evaluationIds orders by id, so get(0) is the first student's evaluation.
        Long evaluationId = evaluationIds(taskId).get(0);
        // Level 3 on both of the template's two targets.
        evaluate(evaluationId, targetIds(taskId), 3);
        // Status 2 marks the evaluation done, and the text is the one levels() always sends.
        assertThat(column("student_evaluation", "evaluation_status", evaluationId)).isEqualTo(2);
        assertThat(column("student_evaluation", "evaluation", evaluationId)).isEqualTo("很好");
        // One student_target row per target, each at the level sent.
        assertThat(jdbc.queryForList("SELECT level FROM student_target WHERE evaluation_id = ? AND task_id = ?",
                Integer.class, evaluationId, taskId)).containsExactly(3, 3);
    }

    @Test
    void evaluateRefusesStoppedTaskForeignTargetAndMissingLevel() throws Exception {
        Long taskId = runningTask();
        Long evaluationId = evaluationIds(taskId).get(0);
        List<Long> targets = targetIds(taskId);
        // A second running task has its own template, so its first target is not one of this
        // task's targets.
        Long foreignTarget = targetIds(runningTask()).get(0);
        // Mixing in that foreign target is answered with 4004.
        call(post("/wx/evaluation/target"), levels(evaluationId, List.of(targets.get(0), foreignTarget), 2))
                .andExpect(code(4004));
        // A target sent without a level is answered with 4001.
        call(post("/wx/evaluation/target"), "{\"id\":" + evaluationId + ",\"studentTargets\":[{\"targetId\":"
                + targets.get(0) + "}]}").andExpect(code(4001));
        // After pausing, even a correct request is refused with 4009.
        call(patch("/task/pause/" + taskId)).andExpect(code(200));
        call(post("/wx/evaluation/target"), levels(evaluationId, targets, 2)).andExpect(code(4009));
        // None of the three refused calls left a level row, and the evaluation is still at status
        // 1.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM student_target", Integer.class)).isZero();
        assertThat(column("student_evaluation", "evaluation_status", evaluationId)).isEqualTo(1);
    }

    @Test
    void changeReplacesLevelsAndEvaluationText() throws Exception {
        Long taskId = runningTask();
        Long evaluationId = evaluationIds(taskId).get(0);
        List<Long> targets = targetIds(taskId);
        // Starts from level 1 on both targets.
        evaluate(evaluationId, targets, 1);
        // PUT sends only the first target, at level 3, with new text; the single row left
        // afterwards shows a change replaces the whole set of levels instead of merging.
        call(put("/wx/evaluation/target"), levels(evaluationId, targets.subList(0, 1), 3).replace("很好", "更好"))
                .andExpect(code(200));
        assertThat(jdbc.queryForList("SELECT level FROM student_target WHERE evaluation_id = ?", Integer.class,
                evaluationId)).containsExactly(3);
        assertThat(column("student_evaluation", "evaluation", evaluationId)).isEqualTo("更好");
    }

    @Test
    void notEvaluatedResetsForNewLevelsAndNoEvaluationClearsLevelsAndComment() throws Exception {
        Long taskId = runningTask();
        Long evaluationId = evaluationIds(taskId).get(0);
        List<Long> targets = targetIds(taskId);
        evaluate(evaluationId, targets, 1);
        // status=1 puts the evaluation back to not evaluated, so it can take levels again.
        call(post("/wx/evaluation/target/" + evaluationId + "?status=1")).andExpect(code(200));
        assertThat(column("student_evaluation", "evaluation_status", evaluationId)).isEqualTo(1);
        // The second evaluate is accepted and leaves exactly two rows at level 2, so the level-1
        // rows were replaced rather than added to.
        evaluate(evaluationId, targets, 2);
        assertThat(jdbc.queryForList("SELECT level FROM student_target WHERE evaluation_id = ?", Integer.class,
                evaluationId)).containsExactly(2, 2);
        // A comment is written straight into the table so the next step can show that it gets
        // cleared.
        jdbc.update("UPDATE student_evaluation SET comment = '评语' WHERE id = ?", evaluationId);
        // status=3 sets no evaluation, empties the comment and removes every level row of this
        // evaluation.
        call(post("/wx/evaluation/target/" + evaluationId + "?status=3")).andExpect(code(200));
        assertThat(column("student_evaluation", "evaluation_status", evaluationId)).isEqualTo(3);
        assertThat(column("student_evaluation", "comment", evaluationId)).isNull();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM student_target", Integer.class)).isZero();
        // status=2 through this endpoint is answered with 4004.
        call(post("/wx/evaluation/target/" + evaluationId + "?status=2")).andExpect(code(4004));
    }

    @Test
    void evaluationDetailHasItsLevels() throws Exception {
        Long taskId = runningTask();
        // get(1) is the second student, whom the mocked study-service names 学生1-2.
        Long evaluationId = evaluationIds(taskId).get(1);
        evaluate(evaluationId, targetIds(taskId), 2);
        call(get("/wx/evaluation/detail/" + evaluationId)).andExpect(code(200))
                .andExpect(jsonPath("$.data.studentName").value("学生1-2"))
                .andExpect(jsonPath("$.data.studentTargets.length()").value(2));
        // An id with no evaluation row yields 4004.
        call(get("/wx/evaluation/detail/" + (evaluationId + 100))).andExpect(code(4004));
    }

    @Test
    void submitForReviewOnlyWhenEveryStudentIsEvaluated() throws Exception {
        Long taskId = runningTask();
        List<Long> evaluations = evaluationIds(taskId);
        // Only the first of the two students is evaluated.
        evaluate(evaluations.get(0), targetIds(taskId), 2);
        // The upload for checking is refused with 4009 while the other student is still at status
        // 1.
        call(put("/wx/check/upload/" + taskId)).andExpect(code(4009));
        // Marking the second student as no evaluation counts as handled, so the upload now goes
        // through.
        call(post("/wx/evaluation/target/" + evaluations.get(1) + "?status=3")).andExpect(code(200));
        call(put("/wx/check/upload/" + taskId)).andExpect(code(200));
        // The upload sets the task's check progress to 2 and each evaluation's check status to 2.
        assertThat(column("evaluation_task", "check_progress", taskId)).isEqualTo(2);
        assertThat(jdbc.queryForList("SELECT check_status FROM student_evaluation WHERE task_id = ?", Integer.class,
                taskId)).containsOnly(2);
    }

    @Test
    void reviewNeedsEveryWaitingEvaluationAndOneRefusalRefusesTheTask() throws Exception {
        Long taskId = runningTask();
        List<Long> evaluations = evaluationIds(taskId);
        // Both students get levels so the task can be uploaded.
        for (Long evaluationId : evaluations) {
            evaluate(evaluationId, targetIds(taskId), 2);
        }
        call(put("/wx/check/upload/" + taskId)).andExpect(code(200));
        // A decision that covers only one of the two waiting evaluations is refused with 4009.
        String one = "{\"id\":" + taskId + ",\"studentEvaluations\":[{\"id\":" + evaluations.get(0) + ",\"checkStatus\":4}]}";
        call(patch("/check/task"), one).andExpect(code(4009));
        // This time both are decided: one at status 3 with a rewritten comment, the other at
        // status 4.
        String both = "{\"id\":" + taskId + ",\"studentEvaluations\":[{\"id\":" + evaluations.get(1)
                + ",\"checkStatus\":3,\"comment\":\"重写\"},{\"id\":" + evaluations.get(0) + ",\"checkStatus\":4}]}";
        call(patch("/check/task"), both).andExpect(code(200));
        // A single status-3 decision puts the task at check progress 3, while each evaluation
        // keeps its own decided status and the new comment is stored.
        assertThat(column("evaluation_task", "check_progress", taskId)).isEqualTo(3);
        assertThat(column("student_evaluation", "check_status", evaluations.get(0))).isEqualTo(4);
        assertThat(column("student_evaluation", "check_status", evaluations.get(1))).isEqualTo(3);
        assertThat(column("student_evaluation", "comment", evaluations.get(1))).isEqualTo("重写");
        // Sending the same decision again after the task has been decided is refused with 4009.
        call(patch("/check/task"), both).andExpect(code(4009));
    }

    @Test
    void reviewPassesTheTaskWhenEveryEvaluationPasses() throws Exception {
        Long taskId = runningTask();
        List<Long> evaluations = evaluationIds(taskId);
        // Students marked as no evaluation are enough for the upload, so no levels are stored
        // here.
        for (Long evaluationId : evaluations) {
            call(post("/wx/evaluation/target/" + evaluationId + "?status=3")).andExpect(code(200));
        }
        call(put("/wx/check/upload/" + taskId)).andExpect(code(200));
        // Both evaluations get status 4; with no status-3 decision the task's check progress
        // becomes 4.
        call(patch("/check/task"), "{\"id\":" + taskId + ",\"studentEvaluations\":[{\"id\":" + evaluations.get(0)
                + ",\"checkStatus\":4},{\"id\":" + evaluations.get(1) + ",\"checkStatus\":4}]}").andExpect(code(200));
        assertThat(column("evaluation_task", "check_progress", taskId)).isEqualTo(4);
    }

    @Test
    void exportDownloadsWorkbookOfTheSheetRows() throws Exception {
        // The ids go as a query string over real HTTP, and the body is read back as bytes to parse
        // as a workbook.
        ResponseEntity<byte[]> response = restTemplate.getForEntity("/excel/export?ids=1,2", byte[].class);
        assertThat(response.getHeaders().getFirst("Content-Disposition")).contains(".xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.getBody()))) {
            Sheet sheet = workbook.getSheetAt(0);
            // getLastRowNum is zero-based, so 2 means three rows: the header and two data rows.
            assertThat(sheet.getLastRowNum()).isEqualTo(2);
            // The header row is the first row.
            assertThat(sheet.getRow(0).getCell(0).getStringCellValue()).isEqualTo("领域名称");
            assertThat(sheet.getRow(2).getCell(1).getNumericCellValue()).isEqualTo(28);
        }
    }

    @Test
    void timerBeginsDueTasksAndEndsOverdueOnes() throws Exception {
        // A start time already past, so the job should begin this task.
        Long due = createTask(createTemplate("模板", 1), PAST, LATER);
        // A start time still ahead, so the task stays in created state 1.
        Long notDue = createTask(createTemplate("模板", 1), FUTURE, LATER);
        Long overdue = runningTask();
        Long paused = runningTask();
        // Both running tasks get a past end time; one is then paused to show that the job leaves
        // paused tasks alone.
        jdbc.update("UPDATE evaluation_task SET end_time = ? WHERE id IN (?, ?)", PAST, overdue, paused);
        call(patch("/task/pause/" + paused)).andExpect(code(200));
        // Runs the job once, on the test's own thread and database.
        taskSchedul.startTask();
        assertThat(column("evaluation_task", "task_status", due)).isEqualTo(2);
        // Beginning through the job also creates the two students' evaluations, as the begin
        // endpoint does.
        assertThat(evaluationIds(due)).hasSize(2);
        assertThat(column("evaluation_task", "task_status", notDue)).isEqualTo(1);
        assertThat(column("evaluation_task", "task_status", overdue)).isEqualTo(3);
        // The paused task keeps status 4 in spite of its past end time.
        assertThat(column("evaluation_task", "task_status", paused)).isEqualTo(4);
    }
}
