/*
 * Walks one role through its life cycle over HTTP: it is created under a random code, linked to a
 * freshly registered user, then edited, hidden, shown and deleted, and finally the user is
 * removed. The steps depend on one another, because the role id and user id read from search
 * results feed every later call.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class SysRoleControllerTest extends ApiTest {

    @Test
    void manageRolesAndAssignOneToAUser() throws Exception {
        String code = "r" + UUID.randomUUID().toString().substring(0, 8), name = "角色" + code;
        // Role endpoints answer with a one-key JSON object whose value is true, and the exact text
        // is compared.
        assertEquals("{\"增加成功\":true}", get("/sysRole/addRole", "role_name", name, "description", "d", "code", code));
        String id = JSON.parseArray(get("/sysRole/searchRole", "code", code, "role_name", "")).getJSONObject(0).getString("role_id");
        assertTrue(get("/sysRole/getRoleName").contains(code));
        assertTrue(get("/sysRole/getRoleList").contains(name));
        assertEquals(id, JSON.parseArray(get("/sysRole/getRoleInfo", "role_id", id)).getJSONObject(0).getString("role_id"));

        get("/sysUser/userRegist", "user_name", code, "nick_name", "N", "password", "pw");
        String user = JSON.parseArray(get("/sysUser/getUserId", "username", code)).getJSONObject(0).getString("user_id");
        // The role is named here by its role name, passed under the code parameter. The next two
        // checks confirm the link from the user side and from the role side.
        assertEquals("{\"修改成功\":true}", get("/sysRole/updateUserRole", "user_id", user, "code", name));
        assertEquals(code, JSON.parseArray(get("/sysUser/getUserInfo", "username", code)).getJSONObject(1).getString("roleCode"));
        assertEquals(user, JSON.parseArray(get("/sysRole/getRoleInfo", "role_id", id)).getJSONObject(0).getString("user_id"));
        assertTrue(get("/sysRole/getAllRoleInfo").contains("\"user_name\":\"" + code + "\""));

        get("/sysRole/updateRole", "role_name", name + "x", "description", "d2", "role_id", id);
        JSONObject role = JSON.parseArray(get("/sysRole/searchRole", "code", code, "role_name", name + "x")).getJSONObject(0);
        assertEquals("d2", role.getString("description"));
        assertEquals("{\"隐藏成功\":true}", get("/sysRole/hideRole", "role_id", id));
        // Hiding takes the role out of getRole, and showing puts it back.
        assertFalse(get("/sysRole/getRole").contains(id));
        assertEquals("{\"显示成功\":true}", get("/sysRole/showRole", "role_id", id));
        assertTrue(get("/sysRole/getRole").contains(id));
        assertEquals("{\"删除成功\":true}", get("/sysRole/deleteRole", "role_id", id));
        // Once the role is deleted, searching by its code yields an empty array, even though the
        // user it was assigned to still exists at this point.
        assertEquals("[]", get("/sysRole/searchRole", "code", code, "role_name", ""));
        get("/sysUser/deleteSysUser", "user_id", user);
    }
}
