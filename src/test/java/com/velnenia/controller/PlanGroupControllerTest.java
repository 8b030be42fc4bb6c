package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class PlanGroupControllerTest extends ApiTest {

    @Test
    void analyzeCronGivesTheNextFiveFireTimes() throws Exception {
        List<String> times = JSON.parseArray(get("/planGroup/analyzeCron", "cron", "0 0 12 * * ?"), String.class);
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
