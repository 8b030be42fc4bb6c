/*
 * Checks the export-amount endpoints under /customs, which wrap every answer in an object holding
 * a code and a reply. The reply helper checks the code and hands back the reply, and each test
 * casts it to an array or an object according to what that endpoint returns. Expected values come
 * from the same seed data as the other controller tests, so the 500 for 202001 here matches the
 * /aiflow total for that period.
 */
package com.velnenia.controller.customs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ExpAmountControllerTest extends ApiTest {

    /**
     * Returns Object because the reply is an array for most endpoints but an object for
     * getCaptionAmount. Asserting code 0 here makes every test fail at once on an error answer.
     */
    private Object reply(String path, Map<String, Object> body) throws Exception {
        JSONObject answer = JSON.parseObject(json("/customs/" + path, body));
        assertEquals(0, answer.getIntValue("code"));
        return answer.get("reply");
    }

    @Test
    void getAiflowMainIsWrapped() throws Exception {
        JSONArray rows = (JSONArray) reply("getAiflowMain", Map.of("op_time", 202001));
        assertEquals(500, rows.getJSONObject(0).getIntValue("value"));
    }

    @Test
    void getCaptionAmountGivesTheLatestPeriodWithEachCountrysClasses() throws Exception {
        // defaultTime carries the latest period, 202002. captionAmount lists each country for that
        // period, with its classes nested under clsnames. The first country's 600 total holds the
        // first class's 450.
        JSONObject reply = (JSONObject) reply("getCaptionAmount", Map.of());
        assertEquals(202002, reply.getJSONObject("defaultTime").getIntValue("OP_TIME"));
        JSONObject usa = reply.getJSONArray("captionAmount").getJSONObject(0);
        assertEquals("美国", usa.getString("COUNTRY_NAME"));
        assertEquals(600, usa.getIntValue("AMOUNT"));
        JSONArray classes = usa.getJSONArray("clsnames");
        assertEquals(2, classes.size());
        assertEquals("中成药", classes.getJSONObject(0).getString("CLS_NAME"));
        assertEquals(450, classes.getJSONObject(0).getIntValue("AMOUNT"));
    }

    @Test
    void getAllCountryClassGivesEveryPeriodOfEachClass() throws Exception {
        JSONArray rows = (JSONArray) reply("getAllCountryClass", Map.of("COUNTRY_ID", 2));
        assertEquals(4, rows.size());
        assertEquals(202002, rows.getJSONObject(3).getIntValue("OP_TIME"));
        assertEquals(250, rows.getJSONObject(3).getIntValue("AMOUNT"));
    }

    @Test
    void getClsAmountByCountryIdGivesTheClassesOfTheGivenPeriod() throws Exception {
        JSONArray rows = (JSONArray) reply("getClsAmountByCountryId", Map.of("COUNTRY_ID", 1, "OP_TIME", 202001));
        assertEquals(300, rows.getJSONObject(0).getIntValue("AMOUNT"));
        assertEquals(200, rows.getJSONObject(1).getIntValue("AMOUNT"));
    }

    @Test
    void getExhNewsByCountryIdOrClsIdFollowsType() throws Exception {
        // TYPE is sent as the string "1" or "2" and picks the filter: "1" filters by COUNTRY_ID
        // and "2" by CLS_ID. Each call therefore sends only the id its type uses.
        JSONArray byCountry = (JSONArray) reply("getExhNewsByCountryIdOrClsId", Map.of("TYPE", "1", "COUNTRY_ID", 2));
        assertEquals(1, byCountry.size());
        assertEquals(2, byCountry.getJSONObject(0).getIntValue("NEWS_ID"));
        JSONArray byClass = (JSONArray) reply("getExhNewsByCountryIdOrClsId", Map.of("TYPE", "2", "CLS_ID", 1));
        assertEquals(1, byClass.size());
        assertEquals(1, byClass.getJSONObject(0).getIntValue("NEWS_ID"));
    }

    @Test
    void getExpNewsListsTheNewestFirst() throws Exception {
        JSONArray rows = (JSONArray) reply("getExpNews", Map.of());
        assertEquals(3, rows.size());
        assertEquals("对美医疗器械出口通关提速", rows.getJSONObject(0).getString("TITLE"));
    }

    @Test
    void getClsAmountByCountryIdAndClsIdGivesTheClassShareEachPeriod() throws Exception {
        JSONArray rows = (JSONArray) reply("getClsAmountByCountryIdAndClsId", Map.of("COUNTRY_ID", 1, "CLS_ID", 1));
        assertEquals(2, rows.size());
        // RATE is a percentage, 60.0 rather than 0.6, and the 1e-6 delta absorbs floating-point
        // error in the division.
        assertEquals(60.0, rows.getJSONObject(0).getDoubleValue("RATE"), 1e-6);
        assertEquals(75.0, rows.getJSONObject(1).getDoubleValue("RATE"), 1e-6);
    }

    @Test
    void getCountryZblByClsIdGivesEachCountrysShareOfTheClass() throws Exception {
        JSONArray rows = (JSONArray) reply("getCountryZblByClsId", Map.of("CLS_ID", 2));
        assertEquals("日本", rows.getJSONObject(0).getString("COUNTRY_NAME"));
        // The two shares add to 100 (62.5 + 37.5), so ZBL splits one class across its countries in
        // percent, with the larger share in the first row.
        assertEquals(62.5, rows.getJSONObject(0).getDoubleValue("ZBL"), 1e-6);
        assertEquals(37.5, rows.getJSONObject(1).getDoubleValue("ZBL"), 1e-6);
    }
}
