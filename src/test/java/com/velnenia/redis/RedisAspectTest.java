/*
 * Drives requests through the Redis caching aspect and the cache-rule endpoints. The first test
 * checks that query, form and JSON requests still reach their controllers. The others register an
 * API in the cache config, call it twice and change the data between the calls, so an unchanged
 * second answer shows it came from Redis. Random suffixes keep runs from colliding with earlier
 * data, and finally blocks remove configs, roles and cached keys so later tests start uncached.
 */
package com.velnenia.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.HashMap;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

class RedisAspectTest extends ApiTest {

    @Autowired
    private StringRedisTemplate redis;

    @Test
    void queryFormAndJsonRequestsReachTheirControllers() throws Exception {
        // A fresh name makes the first registration succeed on every run, and the second call with
        // the same name must report it as taken.
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        assertEquals("注册成功", get("/userInfo/regist", "user_name", name, "password", "pw 1"));
        assertEquals("用户名已经存在", get("/userInfo/regist", "user_name", name, "password", "x"));
        // Only the password with its space matches, and "pw1" must fail, so form encoding has to
        // keep the space.
        assertEquals("true", form("/userInfo/userlogin", "user_name", name, "password", "pw 1"));
        assertEquals("false", form("/userInfo/userlogin", "user_name", name, "password", "pw1"));

        String orders = json("/aiflow/getAiflowList", new HashMap<String, Object>());
        assertEquals("ORD001", JSON.parseArray(orders).getJSONObject(0).getString("medicine_order"));
    }

    @Test
    void aConfiguredApiIsAnsweredFromRedisOnItsSecondCall() throws Exception {
        String api = "/redis/getRedisConfigData";
        // The cache key the aspect is expected to write: controller class, a colon, the method
        // name, the request path and the ### separator.
        String key = "com.velnenia.controller.RedisManageController:getRedisConfigData" + api + "###";
        String mark = "c" + UUID.randomUUID().toString().substring(0, 8);
        // The listing API is itself the one being cached, so its answer contains the new config
        // row, found below by the random mark.
        form("/redis/addRedisConfig", "api", api, "description", mark);
        String id = null;
        try {
            get("/redis/clearRedis");
            get("/redis/clearRedisApi");
            // Both caches were cleared just before, so this first call runs the controller and
            // stores its answer.
            String first = get(api);
            id = JSON.parseArray(first).stream().map(JSONObject.class::cast)
                    .filter(r -> mark.equals(r.getString("description"))).findFirst().get().getString("id");
            assertTrue(JSON.parseArray(get("/redis/getRedisKey"), String.class).contains(key));
            // Changing the description alters the stored row, so an equal second answer can only
            // have come from Redis.
            form("/redis/updateRedisConfig", "api", api, "description", mark + "x", "id", id);
            assertEquals(JSON.parseArray(first), JSON.parseArray(get(api)));

            JSONObject rule = JSON.parseArray(get("/redis/searchRedisData", "api", api)).getJSONObject(0);
            assertEquals(key, rule.getString("prefix"));
            // The times are compared as strings, which orders them correctly only while both share
            // one fixed-width format.
            assertTrue(rule.getString("invalid_time").compareTo(rule.getString("valid_time")) > 0);
            get("/redis/deleteRedisData", "id", rule.getString("id"));
        } finally {
            get("/redis/deleteRedisConfig", "id", id);
            get("/redis/clearRedis");
        }
    }

    @Test
    void aRulesPrefixClearsItsCachedKeys() throws Exception {
        String prefix = "zzbean:zzm/zz/" + UUID.randomUUID().toString().substring(0, 8) + "###";
        redis.opsForValue().set(prefix + "k1", "x");
        redis.opsForValue().set(prefix + "k2", "x");
        // Sends id "none" with a prefix; the call must delete every key that starts with that
        // prefix, here the two written just above.
        assertEquals("{\"msg\":true}", form("/redis/updateRedisState", "id", "none", "state", "1", "prefix", prefix));
        assertTrue(redis.keys(prefix + "*").isEmpty());
    }

    @Test
    void formPostsToACachedApiGetTheirOwnAnswers() throws Exception {
        String tag = UUID.randomUUID().toString().substring(0, 8);
        get("/sysRole/addRole", "role_name", "zzRoleA" + tag, "code", "zzA" + tag);
        get("/sysRole/addRole", "role_name", "zzRoleB" + tag, "code", "zzB" + tag);
        form("/redis/addRedisConfig", "api", "/sysRole/searchRole", "description", tag);
        get("/redis/clearRedisApi");
        String config = JSON.parseArray(get("/redis/getRedisConfigData")).stream().map(JSONObject.class::cast)
                .filter(r -> tag.equals(r.getString("description"))).findFirst().get().getString("id");
        try {
            assertTrue(form("/sysRole/searchRole", "code", "zzA" + tag, "role_name", "zzRoleA" + tag).contains("zzRoleA"));
            // Different code and role_name on the second post must give role B's row only. An
            // answer equal to the first would mean the form parameters were left out of the key.
            String second = form("/sysRole/searchRole", "code", "zzB" + tag, "role_name", "zzRoleB" + tag);
            assertTrue(second.contains("zzRoleB" + tag));
            assertFalse(second.contains("zzRoleA"));
        } finally {
            get("/redis/deleteRedisConfig", "id", config);
            get("/redis/clearRedisApi");
            get("/redis/clearRedis");
            // Runs after the config is deleted and both caches are cleared, so these searches
            // reach the controller uncached and find each role's id by its code.
            for (String code : new String[] {"zzA" + tag, "zzB" + tag}) {
                get("/sysRole/deleteRole", "role_id", JSON.parseArray(get("/sysRole/searchRole", "code", code, "role_name", ""))
                        .getJSONObject(0).getString("role_id"));
            }
        }
    }
}
