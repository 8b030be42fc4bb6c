/*
 * Tests the menu tree and role permissions. The tree case adds a top-level menu under pid -1 and a
 * child under it, and watches the parent's is_leaf flag change as the child appears, is hidden and
 * is shown again; it then deletes the rows from t_sys_menu directly by name prefix. The role case
 * creates a role, grants menus 2 and 3, swaps 3 for 4 and clears all grants. The endpoints answer
 * a JSON object whose one key is a message literal and whose value is true.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

class SysMenuControllerTest extends ApiTest {

    @Autowired
    @Qualifier("dappDataSource")
    private DataSource dapp;

    /**
     * Reads is_leaf of the menu with this id through getParentName; the tests expect "1" while the
     * menu has a visible child and "0" otherwise.
     */
    private String leaf(String id) throws Exception {
        return JSON.parseArray(get("/sysMenu/getParentName", "pid", id)).getJSONObject(0).getString("is_leaf");
    }

    @Test
    void menuTreeFromATopLevelMenuDown() throws Exception {
        String top = "m" + UUID.randomUUID().toString().substring(0, 8);
        assertEquals("{\"增加菜单成功\":true}", get("/sysMenu/addMenu", "title", top, "pid", "-1", "code", "c", "src", "s",
                "serialNumber", "90", "description", "d"));
        String pid = JSON.parseArray(get("/sysMenu/searchMenu", "menu_name", top)).getJSONObject(0).getString("id");
        assertEquals("0", leaf(pid));
        get("/sysMenu/addMenu", "title", top + "c", "pid", pid, "code", "c", "src", "s", "serialNumber", "91", "description", "d");
        assertEquals("1", leaf(pid));
        // The search returns both menus, since both names contain top, and the child is taken as
        // the second row.
        JSONArray both = JSON.parseArray(get("/sysMenu/searchMenu", "menu_name", top));
        assertEquals(2, both.size());
        String id = both.getJSONObject(1).getString("id");
        assertEquals(pid, JSON.parseArray(get("/sysMenu/getMenuInfo", "id", id)).getJSONObject(0).getString("pid"));
        assertTrue(get("/sysMenu/getMenuParentName").contains(top));
        get("/sysMenu/update", "id", id, "title", top + "d", "pid", pid, "src", "s2", "code", "c", "serialNumber", "92", "description", "d");
        assertEquals("s2", JSON.parseArray(get("/sysMenu/searchMenu", "menu_name", top + "d")).getJSONObject(0).getString("src"));

        assertEquals("{\"删除成功\":true}", get("/sysMenu/hideMenu", "id", id, "pid", pid));
        assertFalse(get("/sysMenu/getMenu").contains(top + "d"));
        assertEquals("否", row(get("/sysMenu/getMenuSate"), "id", id).getString("state"));
        assertEquals("0", leaf(pid));
        assertEquals("{\"显示成功\":true}", get("/sysMenu/showMenu", "id", id, "pid", pid));
        assertTrue(get("/sysMenu/getMenu").contains(top + "d"));
        assertEquals("1", leaf(pid));
        // The rows are deleted with SQL by name prefix, since the test makes no delete call for
        // them.
        new JdbcTemplate(dapp).update("delete from t_sys_menu where menu_name like ?", top + "%");
    }

    @Test
    void rolePermissions() throws Exception {
        String code = "r" + UUID.randomUUID().toString().substring(0, 8);
        get("/sysRole/addRole", "role_name", code, "description", "d", "code", code);
        String role = JSON.parseArray(get("/sysRole/searchRole", "code", code, "role_name", "")).getJSONObject(0).getString("role_id");
        assertEquals("{\"增加成功\":true}", get("/sysMenu/addRoleMenu", "roleId", role, "menuKeysStr", "2,3"));
        // ids reduces the rows to a JSON array of their ids, so the granted menus compare as
        // ["2","3"].
        assertEquals("[\"2\",\"3\"]", ids(get("/sysMenu/getMenuById", "id", role)));
        for (String url : new String[] {"/sysMenu/getMenuByRoleId", "/sysMenu/getMenuByRoleId2"}) {
            // Both role-menu endpoints mark granted menu 3 with power_state 1 and ungranted menu 4
            // with 0.
            assertEquals("1", row(get(url, "roleId", role), "id", "3").getString("power_state"));
            assertEquals("0", row(get(url, "roleId", role), "id", "4").getString("power_state"));
        }
        // Replaces menu_id 3 with new_id 4 for this role, so the grants become 2 and 4.
        assertEquals("{\"修改成功\":true}", get("/sysMenu/updateMenu", "new_id", "4", "menu_id", "3", "role_id", role, "description", "d"));
        assertEquals("[\"2\",\"4\"]", ids(get("/sysMenu/getMenuById", "id", role)));
        assertEquals("{\"删除成功\":true}", get("/sysMenu/deleteRoleMenu", "roleId", role));
        assertEquals("[]", get("/sysMenu/getMenuById", "id", role));
        get("/sysRole/deleteRole", "role_id", role);
    }

    /**
     * Maps each row to its id and serializes the ids as a JSON array in row order; string ids stay
     * quoted.
     */
    static String ids(String rows) {
        return JSON.toJSONString(JSON.parseArray(rows).stream().map(r -> ((JSONObject) r).get("id")).toArray());
    }

    /**
     * Returns the first row whose value under key, read as a string, equals value, or null.
     */
    static JSONObject row(String rows, String key, String value) {
        return (JSONObject) JSON.parseArray(rows).stream().filter(r -> value.equals(((JSONObject) r).getString(key))).findFirst().orElse(null);
    }
}
