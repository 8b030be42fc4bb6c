package com.velnenia.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.util.HashMap;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class RedisAspectTest extends ApiTest {

    @Test
    void queryFormAndJsonRequestsReachTheirControllers() throws Exception {
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        assertEquals("注册成功", get("/userInfo/regist", "user_name", name, "password", "pw 1"));
        assertEquals("用户名已经存在", get("/userInfo/regist", "user_name", name, "password", "x"));
        assertEquals("true", form("/userInfo/userlogin", "user_name", name, "password", "pw 1"));
        assertEquals("false", form("/userInfo/userlogin", "user_name", name, "password", "pw1"));

        String orders = json("/aiflow/getAiflowList", new HashMap<String, Object>());
        assertEquals("ORD001", JSON.parseArray(orders).getJSONObject(0).getString("medicine_order"));
    }
}
