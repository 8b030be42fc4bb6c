/*
 * Adds a task type with a nanoTime-based name, finds it among all types, checks that its id is
 * returned as decimal text and then deletes it through the mapper directly.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;
import com.velnenia.mapper.TaskTypeMapper;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class TaskTypeControllerTest extends ApiTest {

    @Autowired
    private TaskTypeMapper taskTypeMapper;

    @Test
    void addedTypeIsListedWithItsIdAsText() throws Exception {
        String name = "type" + System.nanoTime();
        assertEquals("{\"新增成功\":true}", get("/taskType/addTaskType", "typeName", name));
        Map type = JSON.parseArray(get("/taskType/getAllTaskType"), Map.class).stream()
                .filter(t -> name.equals(t.get("typename"))).findFirst().get();
        String id = (String) type.get("id");
        // The round trip through Integer proves that the id text is a plain integer with no
        // leading zeros or spaces; text that is not a number throws instead.
        assertEquals(id, String.valueOf(Integer.parseInt(id)));
        taskTypeMapper.delTaskType(id);
    }
}
