/*
 * Tests the cache-management endpoints in four areas: caching rules keyed by api, cached-api
 * configs, the api catalogue table t_redis_api, and the clear endpoints that remove keys from
 * Redis. Each successful change is expected to answer exactly OK. A random tag in every api,
 * prefix and key keeps this run's rows and keys apart from others. The catalogue case inserts its
 * row directly through the dapp data source, and the clear case writes Redis keys through
 * StringRedisTemplate before calling the endpoints.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

class RedisManageControllerTest extends ApiTest {

    /**
     * The exact body the change endpoints return on success.
     */
    private static final String OK = "{\"msg\":true}";

    private final String tag = UUID.randomUUID().toString().substring(0, 8);

    @Autowired
    @Qualifier("dappDataSource")
    private DataSource dapp;

    @Autowired
    private StringRedisTemplate redis;

    /**
     * The first rule whose api matches the tag; only this run's api, "/t/" plus the tag, contains
     * it.
     */
    private JSONObject rule() throws Exception {
        return JSON.parseArray(get("/redis/searchRedisData", "api", tag)).getJSONObject(0);
    }

    /**
     * Scans all configs for an exact api match and returns null when there is none, which the
     * final delete check depends on.
     */
    private JSONObject config(String api) throws Exception {
        return JSON.parseArray(get("/redis/getRedisConfigData")).stream().map(JSONObject.class::cast)
                .filter(r -> api.equals(r.getString("api"))).findFirst().orElse(null);
    }

    @Test
    void rulesAreAddedListedUpdatedSearchedAndDeleted() throws Exception {
        assertEquals(OK, form("/redis/addRedisData", "prefix", "p" + tag, "api", "/t/" + tag,
                "valid_time", "2024-01-02 03:04:05", "invalid_time", "2024-02-03 04:05:06",
                "state", "1", "method", "GET", "bean", "b", "isOver", "1"));
        JSONObject rule = rule();
        String id = rule.getString("id");
        // Rule ids come back 8 characters long.
        assertEquals(8, id.length());
        // valid_time is read back with a two-digit year: 2024-01-02 03:04:05 becomes 24-01-02
        // 03:04:05.
        assertEquals("24-01-02 03:04:05", rule.getString("valid_time"));
        assertEquals("p" + tag, rule.getString("prefix"));
        assertTrue(get("/redis/getRedisData").contains(id));

        assertEquals(OK, get("/redis/updateRedisState", "id", id, "state", "0"));
        assertEquals(OK, get("/redis/updateRedisDescription", "id", id, "descriptions", "d" + tag));
        // The flag is sent as isOver but read back as is_over.
        assertEquals(OK, get("/redis/updateRedisOver", "id", id, "isOver", "0"));
        rule = rule();
        assertEquals("0", rule.getString("state"));
        assertEquals("d" + tag, rule.getString("descriptions"));
        assertEquals("0", rule.getString("is_over"));

        assertEquals(OK, get("/redis/deleteRedisData", "id", id));
        assertEquals("[]", get("/redis/searchRedisData", "api", tag));
    }

    @Test
    void cachedApisAreAddedListedUpdatedStoppedAndDeleted() throws Exception {
        assertEquals(OK, form("/redis/addRedisConfig", "api", "/t/a" + tag, "description", "d1"));
        JSONObject config = config("/t/a" + tag);
        String id = config.getString("id");
        // A new config starts with state 1.
        assertEquals("1", config.getString("state"));

        assertEquals(OK, form("/redis/updateRedisConfig", "api", "/t/b" + tag, "description", "d2", "id", id));
        assertEquals(OK, form("/redis/stopRedisConfig", "state", "0", "id", id));
        // The result of this update on a stopped config is not asserted; the read below still
        // finds it under /t/b with description d2, so the stopped config kept its values.
        form("/redis/updateRedisConfig", "api", "/t/c" + tag, "description", "d3", "id", id);
        config = config("/t/b" + tag);
        assertEquals("0", config.getString("state"));
        assertEquals("d2", config.getString("description"));

        assertEquals(OK, form("/redis/deleteRedisConfig", "id", id));
        assertEquals(null, config("/t/b" + tag));
    }

    @Test
    void catalogueListsAndDeletesApis() throws Exception {
        new JdbcTemplate(dapp).update("insert into t_redis_api(api,state) values (?,'1')", "/t/" + tag);
        // The api is matched with its quotes so that a longer api merely containing it cannot pass
        // the check.
        assertTrue(get("/redis/getApiList").contains("\"/t/" + tag + "\""));
        assertEquals(OK, get("/redis/deleteApi", "api", "/t/" + tag));
        assertFalse(get("/redis/getApiList").contains("\"/t/" + tag + "\""));
    }

    @Test
    void clearRedisRemovesResponseKeysAndClearRedisApiTheUriList() throws Exception {
        // clearRedis is expected to remove this key but not the uris one; clearRedisApi then
        // removes the uris key.
        String response = "com.velnenia.t" + tag;
        String uris = "uris.t" + tag;
        // A one-minute expiry lets both keys vanish even if the test stops before the clear calls.
        redis.opsForValue().set(response, "x", 1, TimeUnit.MINUTES);
        redis.opsForValue().set(uris, "x", 1, TimeUnit.MINUTES);
        assertEquals(OK, get("/redis/clearRedis"));
        assertFalse(redis.hasKey(response));
        assertTrue(redis.hasKey(uris));
        assertEquals(OK, get("/redis/clearRedisApi"));
        assertFalse(redis.hasKey(uris));
    }
}
