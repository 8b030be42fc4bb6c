/*
 * Tests the menu-map endpoints over HTTP and reads the table directly through the dappDataSource
 * connection where the level columns are not exposed. The first test builds a chain of menus named
 * by a random prefix plus a digit, renames some of them and checks which stored level names follow
 * a rename. The second test assigns menus to a random role and swaps one for another. Menu ids are
 * found by title through idOf, so titles must stay unique.
 */
package com.velnenia.controller;

import static com.velnenia.controller.SysMenuControllerTest.ids;
import static com.velnenia.controller.SysMenuControllerTest.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

class YjsMenuMapInfoControllerTest extends ApiTest {

    @Autowired
    @Qualifier("dappDataSource")
    private DataSource dapp;

    /**
     * Looks up a menu's id by its title in the getMenuSate list, using the row helper from
     * SysMenuControllerTest.
     */
    private String idOf(String title) throws Exception {
        return row(get("/yjsMenuMapInfo/getMenuSate"), "title", title).getString("id");
    }

    @Test
    void menuMapTreeKeepsItsLevelNames() throws Exception {
        String t = "y" + UUID.randomUUID().toString().substring(0, 8);
        assertEquals("{\"增加菜单成功\":true}", get("/yjsMenuMapInfo/addMenu", "title", t + "1", "description", "d", "isleaf", "N"));
        get("/yjsMenuMapInfo/addMenu", "title", t + "2", "parent_id", idOf(t + "1"), "has_url", "1");
        String p = idOf(t + "2");
        get("/yjsMenuMapInfo/addMenu", "title", t + "3", "parent_id", p, "isleaf", "Y");
        String id = idOf(t + "3");
        // The has_url value 1 sent at creation is returned as display text.
        assertEquals("是", row(get("/yjsMenuMapInfo/getMenu"), "id", p).getString("has_url"));
        assertEquals(p, JSON.parseArray(get("/yjsMenuMapInfo/getMenuInfo", "id", id)).getJSONObject(0).getString("pid"));
        assertEquals(t + "2", JSON.parseArray(get("/yjsMenuMapInfo/getParentName", "pid", p)).getJSONObject(0).getString("menu_name"));

        get("/yjsMenuMapInfo/addMenu", "title", t + "5", "parent_id", id);
        String four = idOf(t + "5");
        get("/yjsMenuMapInfo/update", "id", four, "title", t + "6");
        get("/yjsMenuMapInfo/update", "id", idOf(t + "1"), "title", t + "7");
        // An update that names an id reports true, and one without an id reports false.
        assertEquals("{\"result\":true}", get("/yjsMenuMapInfo/update", "id", id, "title", t + "4", "isleaf", "是"));
        assertEquals("{\"result\":false}", get("/yjsMenuMapInfo/update", "title", t));
        JdbcTemplate jdbc = new JdbcTemplate(dapp);
        Map<String, Object> levels = jdbc.queryForMap("select role_id, service_package, first_level from iadb.yjs_menu_map_info1 where id = ?", id);
        // Only the renamed row's own level column changes. The third menu, renamed from t3 to t4,
        // has first_level t4. Its child, renamed to t6, keeps first_level t3, and both rows keep
        // role_id t1 even though that top menu became t7.
        assertEquals("{role_id=" + t + "1, service_package=" + t + "2, first_level=" + t + "4}", levels.toString());
        levels = jdbc.queryForMap("select role_id, service_package, first_level from iadb.yjs_menu_map_info1 where id = ?", four);
        assertEquals("{role_id=" + t + "1, service_package=" + t + "2, first_level=" + t + "3}", levels.toString());
        // The renamed top menu does get t7 in its own role_id.
        assertEquals(t + "7", jdbc.queryForObject("select role_id from iadb.yjs_menu_map_info1 where menu_name = ?", String.class, t + "7"));

        assertEquals("{\"删除成功\":true}", get("/yjsMenuMapInfo/hideMenu", "id", id, "pid", p));
        assertFalse(get("/yjsMenuMapInfo/getMenu").contains(t + "4"));
        // Hiding t4, the only child of p, turns p back into a leaf.
        assertEquals("Y", row(get("/yjsMenuMapInfo/getMenuSate"), "id", p).getString("isleaf"));
        // Cleanup removes every row whose name starts with the prefix, since the endpoints above
        // only hid or renamed them.
        jdbc.update("delete from iadb.yjs_menu_map_info1 where menu_name like ?", t + "%");
    }

    @Test
    void sysMenuTwinsAndUpdateMenuOnRoleMenus() throws Exception {
        String role = "y" + UUID.randomUUID().toString().substring(0, 8);
        assertTrue(get("/yjsMenuMapInfo/getMenuByUser", "username", "admin").contains("\"key\":\"users\""));
        assertEquals("2", JSON.parseArray(get("/yjsMenuMapInfo/searchMenu", "menu_name", "用户管理")).getJSONObject(0).getString("id"));
        assertEquals("{\"显示成功\":true}", get("/yjsMenuMapInfo/showMenu", "id", "2", "pid", "1"));
        get("/yjsMenuMapInfo/addRoleMenu", "roleId", role, "menuKeysStr", "2,3");
        assertEquals("1", row(get("/yjsMenuMapInfo/getMenuByRoleId", "roleId", role), "id", "3").getString("power_state"));
        assertEquals("{\"修改成功\":true}", get("/yjsMenuMapInfo/updateMenu", "new_id", "4", "menu_id", "3", "role_id", role, "description", "d"));
        String menus = get("/yjsMenuMapInfo/getMenuByRoleId2", "roleId", role);
        assertEquals("0", row(menus, "id", "3").getString("power_state"));
        // updateMenu swaps menu 3 for menu 4 in the role, so power_state drops to 0 on menu 3 and
        // rises to 1 on menu 4.
        assertEquals("1", row(menus, "id", "4").getString("power_state"));
        assertEquals("{\"删除成功\":true}", get("/yjsMenuMapInfo/deleteRoleMenu", "roleId", role));
        // deleteRoleMenu clears the role's assignments, so menu 2 also reads 0.
        assertEquals("0", row(get("/yjsMenuMapInfo/getMenuByRoleId", "roleId", role), "id", "2").getString("power_state"));
    }
}
