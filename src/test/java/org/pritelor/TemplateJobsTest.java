/*
 * Exercises the template HTTP endpoints through MockMvc, with each test creating templates via
 * createTemplate and then checking JSON responses and rows in evaluation_template and
 * develop_target. Deleted templates are expected to stay as rows flagged by is_delete, and an
 * absent or deleted template is expected to report result code 4004.
 */
package org.pritelor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

/** Jobs 1-7: templates and their development targets. */
class TemplateJobsTest extends JobTestSupport {

    @Test
    void targetListComesFromStudyService() throws Exception {
        // Expects a fixed name at index 0, so the list's contents and order must stay stable.
        call(get("/template/target/list")).andExpect(code(200))
                .andExpect(jsonPath("$.data[0].name").value("身心状况"));
    }

    @Test
    void createStoresTemplateWithItsTargets() throws Exception {
        Long id = createTemplate("健康模板", 2);
        assertThat(column("evaluation_template", "name", id)).isEqualTo("健康模板");
        // The second createTemplate argument is the target count, and only rows with is_delete = 0
        // are counted.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM develop_target WHERE tid = ? AND is_delete = 0",
                Integer.class, id)).isEqualTo(2);
    }

    @Test
    void detailHasTargetsAndUnknownIdIsEmptyData() throws Exception {
        Long id = createTemplate("健康模板", 2);
        call(get("/template/" + id)).andExpect(code(200))
                .andExpect(jsonPath("$.data.name").value("健康模板"))
                .andExpect(jsonPath("$.data.targets.length()").value(2))
                .andExpect(jsonPath("$.data.targets[0].tid").value(id));
        // id + 100 is taken as an id no template has, so the lookup reports 4004.
        call(get("/template/" + (id + 100))).andExpect(code(4004));
    }

    @Test
    void listPagesFromOneAndLeavesOutDeleted() throws Exception {
        Long first = createTemplate("一", 1);
        Long deleted = createTemplate("二", 1);
        Long third = createTemplate("三", 2);
        call(delete("/template"), List.of(deleted)).andExpect(code(200));
        // Three are created and one is deleted, leaving first and third; page 2 with size 1 yields
        // third, which shows that pages are numbered from 1.
        call(get("/template/list?page=2&size=1")).andExpect(code(200))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].id").value(third))
                .andExpect(jsonPath("$.data[0].targets.length()").value(2));
        // contains demands exactly these ids in this order, and intValue matches the Integer
        // values that jsonPath reads.
        call(get("/template/list")).andExpect(jsonPath("$.data[*].id").value(
                Matchers.contains(first.intValue(), third.intValue())));
    }

    @Test
    void updateRenamesAndReplacesTargets() throws Exception {
        Long id = createTemplate("旧名", 3);
        // The single empty target replaces all three, so the detail then counts one target, not
        // four.
        call(patch("/template"), "{\"id\":" + id + ",\"name\":\"新名\",\"targets\":[{}]}").andExpect(code(200));
        call(get("/template/" + id)).andExpect(jsonPath("$.data.name").value("新名"))
                .andExpect(jsonPath("$.data.targets.length()").value(1));
    }

    @Test
    void deleteMarksTemplateDeletedAndDetailReportsItMissing() throws Exception {
        Long id = createTemplate("健康模板", 1);
        call(delete("/template"), List.of(id)).andExpect(code(200));
        // The row remains with its flag set to 1, so the delete is soft.
        assertThat(column("evaluation_template", "is_delete", id)).isEqualTo(1);
        call(get("/template/" + id)).andExpect(code(4004));
    }

    @Test
    void searchFindsNamesContainingTheKeyword() throws Exception {
        Long match = createTemplate("小班健康", 2);
        createTemplate("语言", 1);
        // Only the name containing the keyword comes back; the other template is left out.
        call(get("/template/search").param("name", "健康")).andExpect(code(200))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].id").value(match))
                .andExpect(jsonPath("$.data[0].targets.length()").value(2));
    }
}
