package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class TestShiroControllerTest extends ApiTest {

    @Test
    void getInfoReadsWhatSaveInfoStored() throws Exception {
        String value = "v" + UUID.randomUUID().toString().substring(0, 8);
        get("/shiro/saveInfo", "save", value);
        assertEquals(value, JSON.parseObject(get("/shiro/getInfo")).getString("msg"));
    }
}
