/*
 * Tests plan groups, which bind tasks to a cron schedule. One case checks that analyzeCron lists
 * the next five fire times of a daily noon expression. The other creates two tasks, adds both to a
 * new group, moves one back out, changes the cron and deletes the group. getNewTask is expected to
 * list only tasks outside any group: a task drops off it when added to a plan and returns when
 * moved out or when its plan is deleted.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PlanGroupControllerTest extends ApiTest {

    @Test
    void analyzeCronGivesTheNextFiveFireTimes() throws Exception {
        List<String> times = JSON.parseArray(get("/planGroup/analyzeCron", "cron", "0 0 12 * * ?"), String.class);
        assertEquals(5, times.size());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Starting from now means the first fire time must lie in the future and within a day.
        long previous = System.currentTimeMillis();
        for (String time : times) {
            assertTrue(time.endsWith(" 12:00:00"));
            long at = format.parse(time).getTime();
            // Each time must be later than the previous one and at most 24 hours, 86,400,000 ms,
            // after it; a daily 12:00 schedule meets this.
            assertTrue(at > previous && at - previous <= 24 * 3600 * 1000L);
            previous = at;
        }
    }

    /**
     * Creates a task of type 1 and returns the id of the first keyword match, so the name must be
     * unique, which the nanoTime suffix in the caller provides.
     */
    private String taskId(String name) throws Exception {
        get("/taskInfo/addTaskInfo", "taskName", name, "task_type", "1");
        return (String) JSON.parseArray(get("/taskInfo/getTaskByKeyWord", "keyword", name), Map.class).get(0).get("id");
    }

    @Test
    void planGroupTakesTasksLetsThemGoAndChangesItsCron() throws Exception {
        String name = "plan" + System.nanoTime();
        String a = taskId(name + "a"), b = taskId(name + "b");
        assertTrue(get("/planGroup/getNewTask").contains(a));
        get("/planGroup/addPlanGroup", "taskName", name, "cronValue", "0 0 12 * * ?");
        Map plan = JSON.parseArray(get("/planGroup/searchPlanGroup", "groupname", name), Map.class).get(0);
        String id = (String) plan.get("id");
        assertEquals("0 0 12 * * ?", plan.get("cronExpression"));

        get("/planGroup/addTaskForPlan", "ids", a + "," + b, "planGroupId", id);
        // Both tasks now belong to the plan.
        assertEquals(2, JSON.parseArray(get("/planGroup/getTaskByPlan", "plangroup_id", id)).size());
        String fresh = get("/planGroup/getNewTask");
        assertFalse(fresh.contains(a) || fresh.contains(b));
        get("/planGroup/moveTask", "taskIds", a, "planGroupId", id);
        List<Map> left = JSON.parseArray(get("/planGroup/getTaskByPlan", "plangroup_id", id), Map.class);
        assertEquals(1, left.size());
        assertEquals(b, left.get(0).get("id"));
        // The remaining task still reports the status literal given here.
        assertEquals("未执行", left.get(0).get("task_status"));
        assertTrue(get("/planGroup/getNewTask").contains(a));

        get("/planGroup/updateCron", "planGroupId", id, "taskName", name, "cronValue", "0 30 8 * * ?");
        // getPlanTaskGroup lists all groups; the one with this id is picked out, and get() throws
        // if it is absent.
        plan = JSON.parseArray(get("/planGroup/getPlanTaskGroup"), Map.class).stream()
                .filter(p -> id.equals(p.get("id"))).findFirst().get();
        assertEquals("0 30 8 * * ?", plan.get("cronExpression"));
        assertEquals(name, plan.get("groupname"));

        get("/planGroup/deletePlanTaskGroup", "planGroupId", id);
        assertEquals("[]", get("/planGroup/searchPlanGroup", "groupname", name));
        // Deleting the plan frees b again; both tasks are then removed.
        assertTrue(get("/planGroup/getNewTask").contains(b));
        get("/taskInfo/delTaskInfoById", "id", a);
        get("/taskInfo/delTaskInfoById", "id", b);
    }
}
