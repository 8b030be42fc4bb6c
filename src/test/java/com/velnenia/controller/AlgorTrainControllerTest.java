/*
 * Checks the listing, searching and publishing of training tasks, and the export of an algorithm
 * as a scene template. indexWithTwoTasks builds the shared setup: one algorithm index named tag,
 * plus configurations tag1 and tag2, each of which yields a task. dmp points straight at the
 * default pool, so tests can change task times and read r_train_task and r_algor_info without
 * going through the routing source.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

class AlgorTrainControllerTest extends ApiTest {

    /**
     * "t" plus six hex digits; since each algor_id here is tag plus one character, the LIKE
     * pattern tag + "_" (underscore matching one character) picks up tag1, tag2 and tag3.
     */
    private final String tag = "t" + UUID.randomUUID().toString().substring(0, 6);

    @Autowired
    @Qualifier("defaultDataSource")
    private DataSource dmp;

    /** An algorithm index named tag with the tasks of algorithms tag+"1" and tag+"2"; returns its id. */
    private String indexWithTwoTasks() throws Exception {
        form("/managementIndex/createAlgor", "index_name", tag, "default_score", "1");
        String index = JSON.parseArray(get("/managementIndex/queryIndexNO", "query_name", tag)).getJSONObject(0).getString("id");
        for (String algor : List.of(tag + "1", tag + "2")) {
            form("/algorConfig/saveAlgorConfig", "algor_type", "分类", "algor_name", "逻辑回归", "algor_id", algor,
                    "index_id", index, "algor_params", "{}");
        }
        return index;
    }

    @Test
    void tasksAreListedAndSearchedByNameStatusAndTrainingTime() throws Exception {
        indexWithTwoTasks();
        assertTrue(get("/algorTrain/getTrainList").contains(tag + "1"));
        // Status 请选择 is expected to filter nothing, giving both tasks, while status 4 matches
        // neither new task.
        assertEquals(2, JSON.parseArray(get("/algorTrain/trainSearch", "keyword", tag, "status", "请选择")).size());
        assertEquals(0, JSON.parseArray(get("/algorTrain/trainSearch", "keyword", tag, "status", "4")).size());
        // Only tag1 gets training times, so the time window and status 0 in the search below leave
        // just that task.
        new JdbcTemplate(dmp).update("update r_train_task set train_start_time='2023-03-01 10:00:00',"
                + "train_end_time='2023-03-02 10:00:00' where algor_id=?", tag + "1");
        List<Map> found = JSON.parseArray(get("/algorTrain/trainSearch", "keyword", tag, "status", "0",
                "train_start_time", "2023-03-01", "train_end_time", "2023-03-03"), Map.class);
        assertEquals(1, found.size());
        // The time comes back formatted with a two-digit year, with the seconds kept.
        assertEquals("23-03-01 10:00:00", found.get(0).get("train_start_time"));
    }

    @Test
    void publishMarksTheChosenAlgorithmAndItsIndex() throws Exception {
        String index = indexWithTwoTasks();
        form("/algorTrain/publish", "index_id", index, "algor_id", tag + "1");
        // Publishing tag2 after tag1 moves the publication: the index's expression names tag2, and
        // only tag2's row has is_publish 1.
        assertEquals("{\"发布成功\":\"true\"}", form("/algorTrain/publish", "index_id", index, "algor_id", tag + "2"));
        Map published = JSON.parseArray(get("/managementIndex/queryIndexNO", "query_name", tag), Map.class).get(0);
        assertEquals(1, published.get("state"));
        assertEquals(tag + "2", published.get("expression"));
        List<Map> tasks = JSON.parseArray(get("/algorTrain/getTrainDetailList", "index_id", index), Map.class);
        assertEquals("训练成功未发布", tasks.get(0).get("status"));
        assertEquals("训练成功已发布", tasks.get(1).get("status"));
        assertEquals(List.of("0", "1"), new JdbcTemplate(dmp).queryForList(
                "select is_publish from r_algor_info where index_id=? order by id", String.class, index));
    }

    @Test
    void publishLeavesUntrainedTasksAndOtherIndexesAlone() throws Exception {
        String index = indexWithTwoTasks();
        form("/algorConfig/saveAlgorConfig", "algor_type", "分类", "algor_name", "逻辑回归", "algor_id", tag + "3",
                "index_id", "0", "algor_params", "{}");
        form("/algorTrain/publish", "index_id", "0", "algor_id", tag + "3");
        form("/algorTrain/publish", "index_id", index, "algor_id", tag + "2");
        // Ordered by algor_id, tag1 stays 0, while tag2 and tag3, each published under its own
        // index, both end at 3; the second publish did not reset tag3.
        assertEquals(List.of(0, 3, 3), new JdbcTemplate(dmp).queryForList(
                "select status from r_train_task where algor_id like ? order by algor_id", Integer.class, tag + "_"));
    }

    @Test
    void algorithmIsSavedOnceAsTheTemplateOfANewScene() throws Exception {
        String[] params = {"algor_type", "分类", "algor_name", "逻辑回归", "algor_params", "{\"C\":2}", "app_scene", tag, "accurate", "0.9"};
        // The first export creates the scene template; exporting the same scene again is refused
        // with false.
        assertEquals("true", form("/algorTrain/exportAlgor", params));
        assertEquals("false", form("/algorTrain/exportAlgor", params));
        assertEquals("{\"algor_params\":\"{\\\"C\\\":2}\",\"accurate\":\"0.9\"}", get("/algorConfig/searchParams", "app_scene", tag));
    }
}
