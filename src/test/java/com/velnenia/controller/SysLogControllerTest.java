/*
 * Inserts two log rows with a random level directly into t_sys_log, one an hour old and one two
 * months old, then checks listing, searching and deleting by level. getLog is expected to show
 * only the recent row, while searchLog with no date bounds counts both. Each filter added to the
 * search narrows the total as shown.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

class SysLogControllerTest extends ApiTest {

    @Autowired
    @Qualifier("defaultDataSource")
    private DataSource dmp;

    @Test
    void logOfTheLastMonthSearchedAndDeletedByLevel() throws Exception {
        String level = "L" + UUID.randomUUID().toString().substring(0, 8);
        JdbcTemplate jdbc = new JdbcTemplate(dmp);
        // Each insert completes the statement with its own interval and closing parenthesis, so
        // create_date lies one hour or two months in the past.
        String insert = "insert into t_sys_log (business_no, log_level, host_no, business_subject, create_date) values (?, ?, 'h1', ?, NOW() - INTERVAL ";
        jdbc.update(insert + "1 HOUR)", level + "a", level, "同步任务");
        jdbc.update(insert + "2 MONTH)", level + "b", level, "报表");
        String log = get("/sysLog/getLog", "pageNo", "1", "pageSize", "100");
        assertTrue(log.contains(level + "a") && !log.contains(level + "b"));

        assertEquals(2, JSON.parseObject(get("/sysLog/searchLog", "level", level)).getIntValue("total"));
        // Host, subject prefix and a start date far in the past leave only the recent row.
        JSONObject found = JSON.parseObject(get("/sysLog/searchLog", "level", level, "host_no", "h1", "business_subject", "同步",
                "searchDateStart", "2000-01-01", "pageNo", "1", "pageSize", "5"));
        assertEquals(1, found.getIntValue("total"));
        assertEquals(level + "a", found.getJSONArray("list").getJSONObject(0).getString("business_no"));
        // A window starting one month ago excludes the two-month-old row, leaving a total of 1.
        assertEquals(1, JSON.parseObject(get("/sysLog/searchLog", "level", level, "searchDateEnd", "2099-01-01",
                "searchDateStart", java.time.LocalDate.now().minusMonths(1).toString())).getIntValue("total"));

        get("/sysLog/deleteLog", "level", level);
        assertEquals(0, JSON.parseObject(get("/sysLog/searchLog", "level", level)).getIntValue("total"));
    }
}
