/*
 * Runs one task group through add, rename, keyword search and delete over HTTP, using a
 * nanoTime-based name to pick its own group out of the full list.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TaskGroupsControllerTest extends ApiTest {

    @Test
    void groupIsAddedRenamedFoundAndDeleted() throws Exception {
        String name = "group" + System.nanoTime();
        get("/taskGroups/addTaskGroupsInfo", "groupName", name);
        Map group = JSON.parseArray(get("/taskGroups/getTaskGroupsInfo"), Map.class).stream()
                .filter(g -> name.equals(g.get("taskgroupname"))).findFirst().get();
        String id = (String) group.get("id");
        // Group ids come back as 32-character strings.
        assertEquals(32, id.length());
        get("/taskGroups/updateTaskGroups", "id", id, "groupName", name + "x");
        // The old name still finds the renamed group, because the new name is the old one with an
        // x added.
        List<Map> found = JSON.parseArray(get("/taskGroups/getGroupByKeyWord", "keyword", name), Map.class);
        assertEquals(1, found.size());
        assertEquals(name + "x", found.get(0).get("taskgroupname"));
        get("/taskGroups/delTaskGroups", "ids", id);
        // After deletion the same search returns an empty array.
        assertEquals("[]", get("/taskGroups/getGroupByKeyWord", "keyword", name));
    }
}
