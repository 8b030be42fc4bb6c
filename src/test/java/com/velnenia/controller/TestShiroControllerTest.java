/*
 * Checks two small storage endpoints. In the first test one endpoint reads back a value saved by
 * another; in the second, setShiro keeps its value in Redis under its own request path as the key.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

class TestShiroControllerTest extends ApiTest {

    @Autowired
    private StringRedisTemplate redis;

    @Test
    void getInfoReadsWhatSaveInfoStored() throws Exception {
        String value = "v" + UUID.randomUUID().toString().substring(0, 8);
        get("/shiro/saveInfo", "save", value);
        assertEquals(value, JSON.parseObject(get("/shiro/getInfo")).getString("msg"));
    }

    @Test
    void setShiroStoresWhatItIsGivenOverAnEntryAlreadyThere() throws Exception {
        get("/shiro/setShiro", "save", "first");
        // The second call must replace the first value, and the reply echoes the stored value. The
        // key is deleted afterwards so that reruns start clean.
        assertEquals("{\"msg\":true,\"data\":\"second\"}", get("/shiro/setShiro", "save", "second"));
        assertEquals("second", redis.opsForValue().get("/shiro/setShiro"));
        redis.delete("/shiro/setShiro");
    }
}
