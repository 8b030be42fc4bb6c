/*
 * Follows one task from creation through grouping, moving out of the group, editing, condition
 * searches and batch deletion, all over HTTP. The helper one fails the test unless a search
 * returns exactly one row, so each lookup also proves that the nanoTime-based name is unique.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TaskInfoControllerTest extends ApiTest {

    private Map one(String rows) {
        List<Map> list = JSON.parseArray(rows, Map.class);
        assertEquals(1, list.size());
        return list.get(0);
    }

    @Test
    void taskIsCreatedGroupedMovedOutEditedSearchedAndDeleted() throws Exception {
        String name = "task" + System.nanoTime();
        get("/taskInfo/addTaskInfo", "taskName", name, "task_type", "1", "host_ip", "127.0.0.1",
                "command_shell", "ls", "comment", "c");
        Map task = one(get("/taskInfo/getTaskByKeyWord", "keyword", name));
        String id = (String) task.get("id");
        // A new task starts outside any group, marked by taskgroupid -1, with status 1, and
        // task_type 1 is shown as the Shell type name.
        assertEquals("-1", task.get("taskgroupid"));
        assertEquals(1, task.get("task_status"));
        assertEquals("Shell", task.get("typename"));
        assertTrue(get("/taskInfo/queryUngroupedTask").contains(id));

        // The group id is only a string derived from the task name, and no group is created for
        // it.
        String group = "g" + name;
        get("/taskInfo/addTaskForGroup", "ids", id, "taskGroupId", group);
        assertEquals(id, one(get("/taskInfo/getTaskInfoByTaskgroupid", "taskgroupid", group)).get("id"));
        assertFalse(get("/taskInfo/queryUngroupedTask").contains(id));
        get("/taskInfo/moveTask", "ids", id);
        assertEquals("[]", get("/taskInfo/getTaskInfoByTaskgroupid", "taskgroupid", group));
        assertTrue(get("/taskInfo/getAllTaskInfo").contains(id));

        get("/taskInfo/updateTaskInfo", "taskId", id, "taskName", name + "x", "task_type", "2",
                "host_ip", "h", "command_shell", "pwd", "comment", "d");
        // The search window runs from yesterday to tomorrow, so it includes the task created
        // moments ago.
        LocalDate today = LocalDate.now();
        task = one(get("/taskInfo/searchByConditions", "taskName", name, "taskType", "Python",
                "startTime", today.minusDays(1).toString(), "endTime", today.plusDays(1).toString()));
        assertEquals(name + "x", task.get("task_name"));
        assertEquals("pwd", task.get("command_shell"));
        assertEquals("-1", task.get("taskgroupid"));
        // The task is now type 2, shown as Python, so a Shell search with empty dates finds
        // nothing.
        assertEquals("[]", get("/taskInfo/searchByConditions", "taskName", name, "taskType", "Shell",
                "startTime", "", "endTime", ""));
        assertTrue(get("/taskInfo/searchInScheduling", "task_type", "2", "task_state", "1").contains(id));

        get("/taskInfo/batchDelete", "ids", id);
        assertEquals("[]", get("/taskInfo/getTaskByKeyWord", "keyword", name));
    }
}
