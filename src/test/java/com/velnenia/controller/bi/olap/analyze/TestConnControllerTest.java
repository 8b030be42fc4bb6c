/*
 * Checks the connection probe against a local MySQL bidemo database: the right password returns
 * two rows starting at 2024-01-01, and a wrong one returns a reply with code -1.
 */
package com.velnenia.controller.bi.olap.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velnenia.ApiTest;

import org.junit.jupiter.api.Test;

class TestConnControllerTest extends ApiTest {

    /**
     * The password fills the only %s slot; all other fields stay fixed.
     */
    private static final String BIDEMO = "{\"TYPE\":\"mysql\",\"SERVER\":\"127.0.0.1\",\"PORT\":\"3306\",\"SERVICE\":\"bidemo\",\"USERNAME\":\"dmp\",\"PWD\":\"%s\"}";

    @Test
    void mysqlTargetAnswersItsTotalTrendOrAnErrorOnAWrongPassword() throws Exception {
        JSONArray rows = JSON.parseObject(json("/bi/olap/config/test/getConn", String.format(BIDEMO, "dmp"))).getJSONArray("reply");
        assertEquals(2, rows.size());
        assertEquals("2024-01-01", rows.getJSONObject(0).getString("op_time"));
        assertEquals(-1, JSON.parseObject(json("/bi/olap/config/test/getConn", String.format(BIDEMO, "wrong"))).getIntValue("code"));
    }
}
