/*
 * Checks the /detail endpoints: the country list, the classes one country has records in, the
 * records of a country and class, and one record with its country and goods names joined in.
 * Column names come back upper-case, as the keys read here show.
 */
package com.velnenia.controller.customs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DetailControllerTest extends ApiTest {

    @Test
    void getCountryListListsTheCountries() throws Exception {
        JSONArray rows = JSON.parseArray(json("/detail/getCountryList", Map.of()));
        assertEquals(2, rows.size());
        assertEquals("日本", rows.getJSONObject(1).getString("COUNTRY_NAME"));
    }

    @Test
    void getCategoryByCountryGivesTheClassesWithRecords() throws Exception {
        // Only one class is expected for country 2, so classes without records for that country
        // must be left out.
        JSONArray rows = JSON.parseArray(json("/detail/getCategoryByCountry", Map.of("COUNTRY_ID", 2)));
        assertEquals(1, rows.size());
        assertEquals("医疗器械", rows.getJSONObject(0).getString("CLS_NAME"));
    }

    @Test
    void getDetailListGivesTheRecordsOfACountryAndClass() throws Exception {
        JSONArray rows = JSON.parseArray(json("/detail/getDetailList", Map.of("COUNTRY_ID", 1, "CLS_ID", 1)));
        assertEquals(2, rows.size());
        assertEquals("板蓝根颗粒", rows.getJSONObject(1).getString("GOODS_NAME"));
    }

    @Test
    void getDetailInfoGivesOneRecordWithItsNames() throws Exception {
        // This endpoint answers with a single object rather than an array, so it is parsed with
        // parseObject.
        JSONObject row = JSON.parseObject(json("/detail/getDetailInfo", Map.of("DETAIL_ID", 3)));
        assertEquals("医用口罩", row.getString("GOODS_NAME"));
        assertEquals("美国", row.getString("COUNTRY_NAME"));
        assertEquals(150, row.getIntValue("AMOUNT"));
    }
}
