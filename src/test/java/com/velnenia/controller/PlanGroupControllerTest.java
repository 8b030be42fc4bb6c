package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

class PlanGroupControllerTest {

    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new PlanGroupController()).build();

    @Test
    void analyzeCronGivesTheNextFiveFireTimes() throws Exception {
        String body = mvc.perform(get("/planGroup/analyzeCron").param("cron", "0 0 12 * * ?"))
                .andReturn().getResponse().getContentAsString();
        List<String> times = JSON.parseArray(body, String.class);
        assertEquals(5, times.size());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long previous = System.currentTimeMillis();
        for (String time : times) {
            assertTrue(time.endsWith(" 12:00:00"));
            long at = format.parse(time).getTime();
            assertTrue(at > previous && at - previous <= 24 * 3600 * 1000L);
            previous = at;
        }
    }
}
