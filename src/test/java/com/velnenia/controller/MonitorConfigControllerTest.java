/*
 * Tests add, list, update and delete of monitor configurations for three monitor types. The host
 * type is keyed by host and sys_name; the two child types share the childJob flow and differ only
 * in the name of their state column. Each case creates a row under a UUID-based name, finds it
 * again through the table, tree or per-type info endpoint, rewrites every field by id and deletes
 * it by id. Responses are parsed as JSON arrays of row maps and searched with find.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class MonitorConfigControllerTest extends ApiTest {

    /**
     * Returns the first row whose value under key, turned to text with String.valueOf, equals
     * value, or null if none does; numeric ids therefore match their string form.
     */
    private Map find(String body, String key, String value) {
        List<Map> rows = JSON.parseArray(body, Map.class);
        return rows.stream().filter(r -> value.equals(String.valueOf(r.get(key)))).findFirst().orElse(null);
    }

    /**
     * Looks a row up among the configs of one monitor_type.
     */
    private Map info(String type, String key, String value) throws Exception {
        return find(get("/monitorConfig/getConfigInfo", "monitor_type", type), key, value);
    }

    /**
     * Takes key/value pairs and asserts that each row value, as text, equals the expected string,
     * with the key as the failure message; an odd count makes keyValues[i + 1] throw.
     */
    private void has(Map row, String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            assertEquals(keyValues[i + 1], String.valueOf(row.get(keyValues[i])), keyValues[i]);
        }
    }

    @Test
    void hostConfigIsAddedListedUpdatedAndDeleted() throws Exception {
        String name = "host-" + UUID.randomUUID();
        assertTrue(form("/monitorConfig/addConfig", "monitor_type", "服务器", "host", "10.9.9.9", "sys_name", name,
                "config_option", "CPU", "state", "1", "monitor_period", "5", "warning_value", "80").contains("true"));
        Map added = find(get("/monitorConfig/getConfigTable"), "sys_name", name);
        assertEquals("10.9.9.9", added.get("host"));
        assertEquals("服务器", added.get("monitor_type"));
        // After the host is added, the tree still holds exactly one entry named Redis.
        assertEquals(1, JSON.parseArray(get("/monitorConfig/getConfigTree"), Map.class).stream().filter(r -> "Redis".equals(r.get("monitor_name"))).count());

        String id = String.valueOf(added.get("id"));
        form("/monitorConfig/updateConfig", "monitor_type", "服务器", "id", id, "host", "10.9.9.8", "sys_name", name + "b",
                "config_option", "内存", "state", "0", "monitor_period", "10", "warning_value", "90");
        Map updated = info("服务器", "sys_name", name + "b");
        has(updated, "id", id, "host", "10.9.9.8", "config_option", "内存", "monitor_period", "10", "warning_value", "90",
                "monitor_type", "服务器");
        // State went from 1 to 0, so the stored values before and after must differ.
        assertNotEquals(added.get("state"), updated.get("state"));

        form("/monitorConfig/deleteConfig", "monitor_type", "服务器", "ids", id);
        assertNull(info("服务器", "id", id));
    }

    /**
     * Shared flow for the child monitor types; stateKey is the column that holds state for that
     * type, such as app_state or service_state in the tests below.
     */
    private void childJob(String type, String stateKey) throws Exception {
        String name = "app-" + UUID.randomUUID();
        form("/monitorConfig/addConfig", "monitor_type", type, "host_id", "127.0.0.1", "monitor_name", name,
                "config_option", "CPU", stateKey, "1", "monitor_period", "5", "warning_value", "80", "visit_way", "http://a");
        Map added = info(type, "monitor_name", name);
        assertEquals("http://a", added.get("visit_way"));
        assertNotNull(find(get("/monitorConfig/getConfigTree"), "monitor_name", name));

        String id = String.valueOf(added.get("id"));
        form("/monitorConfig/updateConfig", "monitor_type", type, "id", id, "host_id", "10.9.9.8", "monitor_name", name + "b",
                "config_option", "端口", stateKey, "0", "monitor_period", "10", "warning_value", "90", "visit_way", "http://b");
        Map updated = info(type, "monitor_name", name + "b");
        has(updated, "id", id, "host_id", "10.9.9.8", "config_option", "端口", "monitor_period", "10", "warning_value", "90",
                "visit_way", "http://b");
        assertNotEquals(added.get(stateKey), updated.get(stateKey));

        // Here ids ends with a comma, e.g. "42,", so delete is checked with a trailing separator,
        // while the host case passes the bare id.
        form("/monitorConfig/deleteConfig", "monitor_type", type, "ids", id + ",");
        assertNull(info(type, "id", id));
    }

    @Test
    void subsystemConfigIsAddedListedUpdatedAndDeleted() throws Exception {
        childJob("子系统", "app_state");
    }

    @Test
    void serviceConfigIsAddedListedUpdatedAndDeleted() throws Exception {
        childJob("服务", "service_state");
    }
}
