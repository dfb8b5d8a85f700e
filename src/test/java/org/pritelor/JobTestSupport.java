/*
 * Base class of the job tests. It boots the whole application on a random port with the test
 * profile, empties the five evaluation tables before each test and stubs FeignService with a small
 * school of three classes. Helpers build state through the real endpoints, such as a template, a
 * task for class 1 or a begun task, and read results back with plain SQL, so tests go through the
 * same calls a client would.
 */
package org.pritelor;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.BeforeEach;
import org.pritelor.dto.ApiResult;
import org.pritelor.dto.Classes;
import org.pritelor.dto.StudentListReq;
import org.pritelor.feign.FeignService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The whole program on H2, with only the outside study-service replaced by a mock that answers
 * from the data below. Every test starts from empty tables.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
abstract class JobTestSupport {

    /**
     * Times as text in the format the task endpoints accept: FUTURE comes before LATER, both far
     * ahead, and PAST lies long behind, so start-before-end and due checks always come out the
     * same way.
     */
    static final String FUTURE = "2099-01-01 08:00:00";
    static final String LATER = "2099-02-01 08:00:00";
    static final String PAST = "2000-01-01 08:00:00";

    @Autowired
    MockMvc mockMvc;

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    ObjectMapper objectMapper;

    /**
     * Replaces the study-service client bean, so no outside call is made; resetData sets its stubs
     * again before every test.
     */
    @MockBean
    FeignService feignService;

    @BeforeEach
    void resetData() {
        // DELETE leaves auto-increment counters running across tests, which is why tests read ids
        // back instead of assuming they start at 1.
        for (String table : Arrays.asList("evaluation_template", "develop_target", "evaluation_task",
                "student_evaluation", "student_target")) {
            jdbc.update("DELETE FROM " + table);
        }
        // Two classes in grade 1 and one in grade 2; the map numbers are Integers.
        List<Map<String, Object>> classes = Arrays.asList(
                Map.of("id", 1, "name", "小班1班", "gradeId", 1), Map.of("id", 2, "name", "小班2班", "gradeId", 1),
                Map.of("id", 3, "name", "中班1班", "gradeId", 2));
        // Both grades come back whatever the request holds.
        when(feignService.gradeList(any(), anyString()))
                .thenReturn(reply(Arrays.asList(Map.of("id", 1, "name", "小班"), Map.of("id", 2, "name", "中班"))));
        when(feignService.classList(any(), anyString())).thenAnswer(call -> {
            // A Long never equals an Integer, so each map's gradeId is turned into a long before
            // comparing; grade 2 gives only 中班1班.
            Long gradeId = call.<Classes>getArgument(0).getGradeId();
            return reply(classes.stream().filter(c -> gradeId.equals(((Integer) c.get("gradeId")).longValue()))
                    .collect(Collectors.toList()));
        });
        when(feignService.studentList(any(), anyString())).thenAnswer(call -> {
            // Each class gets two students with ids classId*10+1 and classId*10+2, so class 2 has
            // 21 and 22, named 学生2-1 and 学生2-2.
            long classId = call.<StudentListReq>getArgument(0).getClassId();
            return reply(Arrays.asList(Map.of("id", classId * 10 + 1, "name", "学生" + classId + "-1"),
                    Map.of("id", classId * 10 + 2, "name", "学生" + classId + "-2")));
        });
        // A single target entry is returned for any request.
        when(feignService.targetList(any(), anyString()))
                .thenReturn(reply(Arrays.asList(Map.of("id", 1, "name", "身心状况", "domainName", "健康"))));
        // The detail echoes the requested id into sort and the text fields, so id 7 gives name 目标7
        // and advice 建议7; that lets tests see that begin copied the detail into develop_target.
        when(feignService.detailTarget(anyInt(), anyString())).thenAnswer(call -> {
            int id = call.getArgument(0);
            return reply(Map.of("sort", id, "name", "目标" + id, "domainName", "领域" + id,
                    "standardJson", "[1,2,3]", "advice", "建议" + id));
        });
    }

    /**
     * Wraps data in a study-service reply with code 200.
     */
    static ApiResult reply(Object data) {
        ApiResult result = new ApiResult();
        result.setCode(200);
        result.setMsg("ok");
        result.setData(data);
        return result;
    }

    /**
     * A String is sent as raw JSON, so tests can hand-write bodies with field names such as
     * classId_className; any other object is written by Jackson.
     */
    ResultActions call(MockHttpServletRequestBuilder request, Object body) throws Exception {
        return mockMvc.perform(request.contentType(MediaType.APPLICATION_JSON)
                .content(body instanceof String ? (String) body : objectMapper.writeValueAsString(body)));
    }

    /**
     * Sends no body and no content type, for calls that pass everything in the path or query.
     */
    ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request);
    }

    /**
     * Checks the code field of the JSON body, not the HTTP status, since codes such as 4009 come
     * back in the body.
     */
    static ResultMatcher code(int code) {
        return jsonPath("$.code").value(code);
    }

    Long createTemplate(String name, int targets) throws Exception {
        // Sends that many empty target objects, so 2 gives [{},{}]; their names and advice come
        // from study-service once a task begins.
        String body = "{\"name\":\"" + name + "\",\"targets\":[" + String.join(",", Collections.nCopies(targets, "{}")) + "]}";
        String json = call(post("/template"), body).andExpect(code(200)).andReturn().getResponse().getContentAsString();
        // The create reply's data is the new template id.
        return objectMapper.readTree(json).get("data").asLong();
    }

    /** Creates a task for class 1 of grade 1 and returns its id. */
    Long createTask(Long templateId, String start, String end) throws Exception {
        // Always class 1, named 小班1班, so once begun the task gets the mocked students 11 and 12;
        // the development period runs from PAST to FUTURE.
        String body = "{\"name\":\"期末评价\",\"templateId\":" + templateId + ",\"templateName\":\"模板\",\"gradeId\":1,"
                + "\"classId_className\":{\"1\":\"小班1班\"},\"startTime\":\"" + start + "\",\"endTime\":\"" + end
                + "\",\"developStartTime\":\"" + PAST + "\",\"developEndTime\":\"" + FUTURE + "\"}";
        call(post("/task"), body).andExpect(code(200));
        // The newest id is taken as the one just made, which holds because this request names a
        // single class and so creates a single row.
        return jdbc.queryForObject("SELECT MAX(id) FROM evaluation_task", Long.class);
    }

    /** A template with two targets and a running task of it; returns the task id. */
    Long runningTask() throws Exception {
        // Each call makes a fresh two-target template, so two running tasks never share targets.
        Long taskId = createTask(createTemplate("模板", 2), FUTURE, LATER);
        // Begins the task at once through the endpoint, even though its start time lies ahead.
        call(patch("/task/begin/" + taskId)).andExpect(code(200));
        return taskId;
    }

    List<Long> evaluationIds(Long taskId) {
        // Ordering by id keeps get(0) and get(1) stable; in the tests get(1) is 学生1-2.
        return jdbc.queryForList("SELECT id FROM student_evaluation WHERE task_id = ? ORDER BY id", Long.class, taskId);
    }

    List<Long> targetIds(Long taskId) {
        // Targets of the task's template, matched through template_id and tid, in id order.
        return jdbc.queryForList("SELECT d.id FROM develop_target d JOIN evaluation_task t ON d.tid = t.template_id"
                + " WHERE t.id = ? ORDER BY d.id", Long.class, taskId);
    }

    String levels(Long evaluationId, List<Long> targetIds, int level) {
        // Builds a body with one evaluation text and comment and the same level on each listed
        // target; tests use String.replace when they need other text.
        return "{\"id\":" + evaluationId + ",\"evaluation\":\"很好\",\"comment\":\"评语\",\"studentTargets\":["
                + targetIds.stream().map(t -> "{\"targetId\":" + t + ",\"level\":" + level + "}")
                .collect(Collectors.joining(",")) + "]}";
    }

    /** Evaluates one student at the same level on each target; the evaluation must be accepted. */
    void evaluate(Long evaluationId, List<Long> targetIds, int level) throws Exception {
        call(post("/wx/evaluation/target"), levels(evaluationId, targetIds, level)).andExpect(code(200));
    }

    Object column(String table, String column, Long id) {
        // Table and column are pasted into the SQL and only the id is bound; the value keeps its
        // JDBC type, which is why tests compare class_id with 3L and read timestamps via toString.
        return jdbc.queryForObject("SELECT " + column + " FROM " + table + " WHERE id = ?", Object.class, id);
    }
}
