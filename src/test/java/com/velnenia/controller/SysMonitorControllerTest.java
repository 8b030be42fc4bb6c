/*
 * Exercises the monitoring endpoints over HTTP through the inherited get and form helpers. One
 * test checks fixed host, app, service and chart readings that must already be in the database.
 * The other runs an alarm setting through add, keyword search, update and delete. It uses a random
 * name so that its keyword search matches only its own row, and it takes that row's id from the
 * search before updating and deleting by it.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class SysMonitorControllerTest extends ApiTest {

    /**
     * Parses the response body as a JSON array of raw maps. fastjson turns decimal numbers into
     * BigDecimal and whole numbers into Integer, which is why the assertions below mix the two
     * types.
     */
    private List<Map> list(String url, String... params) throws Exception {
        return JSON.parseArray(get(url, params), Map.class);
    }

    @Test
    void dashboardsShowTheSeededHostAndItsReadings() throws Exception {
        Map host = list("/sysMonitor/hostList").get(0);
        assertEquals("127.0.0.1", host.get("ip"));
        // BigDecimal equality counts scale, so the stored value must come back as 28.70 and not as
        // 28.7.
        assertEquals(new BigDecimal("28.70"), host.get("cpu"));
        assertEquals(new BigDecimal("6656.00"), host.get("memory"));
        assertEquals(new BigDecimal("41.30"), host.get("drive"));
        assertEquals(1850, host.get("net"));

        assertTrue(list("/sysMonitor/appList").stream().anyMatch(r -> "指标管理".equals(r.get("monitor_name"))));
        assertTrue(list("/sysMonitor/serviceList").stream().anyMatch(r -> "127.0.0.1:6379".equals(r.get("visit_way"))));

        // Chart endpoints take the host's IP under host_id and return three points each, in a
        // fixed order that the index-based checks rely on.
        List<Map> cpu = list("/sysMonitor/cpuEcharts", "host_id", "127.0.0.1");
        assertEquals(3, cpu.size());
        assertEquals("26-01-05 10:00:00", cpu.get(0).get("time"));
        assertEquals(new BigDecimal("21.50"), cpu.get(0).get("cpu_usage"));
        List<Map> mem = list("/sysMonitor/memEcharts", "host_id", "127.0.0.1");
        assertEquals(3, mem.size());
        assertEquals(new BigDecimal("7168.00"), mem.get(1).get("used_memory"));
        assertEquals(new BigDecimal("16384.00"), mem.get(1).get("memory_capacity"));
    }

    @Test
    void alarmSettingsAreAddedFoundUpdatedAndDeleted() throws Exception {
        String name = "warn-" + UUID.randomUUID();
        form("/sysMonitor/addWarnList", "host", "10.9.9.7", "sys_name", name, "config_option", "CPU",
                "state", "1", "monitor_period", "5", "warn_value", "70");
        List<Map> found = list("/sysMonitor/selectWarnList", "keyword", name);
        assertEquals(1, found.size());
        Map added = found.get(0);
        assertEquals("70", added.get("warning_value"));
        // The add request never sends monitor_type, so the server fills it in for a new setting.
        assertEquals("服务器", added.get("monitor_type"));
        // The whole map must equal a warnList row, so both lists must return the same columns and
        // values for this setting.
        assertTrue(list("/sysMonitor/warnList").contains(added));
        assertEquals("127.0.0.1", list("/sysMonitor/hostList").get(0).get("ip"));

        String id = String.valueOf(added.get("id"));
        form("/sysMonitor/updateWarnList", "id", id, "host", "10.9.9.6", "sys_name", name + "b", "config_option", "内存",
                "state", "0", "monitor_period", "10", "warning_value", "95");
        Map updated = list("/sysMonitor/selectWarnList", "keyword", name + "b").get(0);
        assertEquals(id, String.valueOf(updated.get("id")));
        assertEquals("10.9.9.6", updated.get("host"));
        assertEquals("内存", updated.get("config_option"));
        assertEquals("10", updated.get("monitor_period"));
        assertEquals("95", updated.get("warning_value"));
        // State went from 1 to 0; only a change is checked, not the returned type or text.
        assertNotEquals(added.get("state"), updated.get("state"));

        form("/sysMonitor/deleteWarnList", "ids", id);
        assertEquals(0, list("/sysMonitor/selectWarnList", "keyword", name).size());
    }
}
