/*
 * Tests the user endpoints over HTTP with users named by a random eight-character suffix, so
 * reruns do not clash with rows left earlier. register creates a user and returns its id. Later
 * calls use that id for profile edits, hiding, showing and deletion, and each test deletes the
 * users it made.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velnenia.ApiTest;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class SysUserControllerTest extends ApiTest {

    /**
     * Asserts the plain-text true body from registration before asking for the id, so a failed
     * registration stops the test here rather than at an empty lookup.
     */
    private String register(String name) throws Exception {
        assertEquals("true", get("/sysUser/userRegist", "user_name", name, "nick_name", "N" + name, "password", "pw"));
        return JSON.parseArray(get("/sysUser/getUserId", "username", name)).getJSONObject(0).getString("user_id");
    }

    @Test
    void signInRegisterAndOwnProfile() throws Exception {
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        String id = register(name);
        assertEquals("true", get("/sysUser/userLogin", "username", name, "password", "pw"));
        // A wrong password yields the text false rather than an error.
        assertEquals("false", get("/sysUser/userLogin", "username", name, "password", "bad"));
        JSONArray info = JSON.parseArray(get("/sysUser/getUserInfo", "username", name));
        assertEquals("N" + name, info.getJSONObject(0).getString("name"));
        // A newly registered user gets the general role code, read from the second element of the
        // info array.
        assertEquals("general", info.getJSONObject(1).getString("roleCode"));
        assertEquals(name, JSON.parseObject(get("/sysUser/getEditUserInfo", "user_id", id)).getString("user_name"));
        assertEquals("true", get("/sysUser/updateUserInfo", "user_id", id, "nick_name", "M" + name, "password", "pw2"));
        assertEquals("true", get("/sysUser/userLogin", "username", name, "password", "pw2"));
        assertEquals("M" + name, JSON.parseObject(get("/sysUser/getEditUserInfo", "user_id", id)).getString("nick_name"));
        assertTrue(get("/sysMenu/getMenuByUser", "username", name).contains("\"key\":\"users\""));
        assertTrue(get("/sysUser/menu").contains("\"dashboard\""));
        get("/sysUser/deleteSysUser", "user_id", id);
    }

    @Test
    void manageUsersAndDeleteSeveralAtOnce() throws Exception {
        String a = "u" + UUID.randomUUID().toString().substring(0, 8), b = a + "b";
        String idA = register(a), idB = register(b);
        assertTrue(get("/sysUser/getUser").contains(b));
        // Two rows come back because b's nickname, N followed by a and then b, also contains N
        // followed by a, so the nickname matches both users.
        assertEquals(2, JSON.parseArray(get("/sysUser/getURname", "nick_name", "N" + a, "role_name", "管理员")).size());
        assertTrue(get("/sysUser/getRoleUser").contains(a));
        get("/sysUser/updateSysUser", "user_id", idA, "user_name", a, "nick_name", "N" + a, "password", "pw3",
                "mobile", "139", "description", "d");
        JSONArray found = JSON.parseArray(get("/sysUser/searchUser", "nick_name", "N" + a, "role_name", "管理", "user_name", a));
        // The user_name a also occurs inside b, so both users are found again.
        assertEquals(2, found.size());
        assertTrue(found.toJSONString().contains("\"mobile\":\"139\""));
        get("/sysUser/hideSysUser", "user_id", idA);
        // A hidden user can no longer log in, and showing the user restores login with the new
        // password.
        assertEquals("false", get("/sysUser/userLogin", "username", a, "password", "pw3"));
        // The quotes around a keep this check from matching b, whose name starts with a.
        assertFalse(get("/sysUser/getUser").contains("\"" + a + "\""));
        get("/sysUser/showSysUser", "user_id", idA);
        assertEquals("true", get("/sysUser/userLogin", "username", a, "password", "pw3"));
        // Several users are deleted in one call by joining their ids with a comma, after which
        // both lookups below return empty arrays.
        assertEquals("{\"删除成功\":true}", get("/sysUser/deleteSysUser", "user_id", idA + "," + idB));
        assertEquals("[]", get("/sysUser/getUserId", "username", a));
        assertEquals("[]", get("/sysUser/getUserId", "username", b));
    }
}
