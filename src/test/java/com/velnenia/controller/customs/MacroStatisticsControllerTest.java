/*
 * Checks the macro-statistics endpoints, each of which answers with an object holding its rows
 * under a key equal to its own path name. Most take a months list of two periods, or one month
 * with a sort order. getDefaultAll combines the parts into one object under the same keys, so its
 * getRateData array has the same four rows as the single call.
 */
package com.velnenia.controller.customs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;

class MacroStatisticsControllerTest extends ApiTest {

    /**
     * Both periods joined into one comma-separated string, the form the months parameter takes.
     */
    private static final String BOTH = "202001,202002";

    /**
     * Reads the array stored under the path name; for example, getCqTotal's rows sit under the key
     * getCqTotal.
     */
    private JSONArray rows(String path, Map<String, Object> body) throws Exception {
        return JSON.parseObject(json("/customs/macroStatistics/" + path, body)).getJSONArray(path);
    }

    /**
     * Picks the row for one month and category. orElseThrow fails the test with
     * NoSuchElementException when no row matches, and a row without a category throws on equals.
     */
    private static JSONObject find(JSONArray rows, int month, String category) {
        return rows.stream().map(r -> (JSONObject) r)
                .filter(r -> r.getIntValue("time_start") == month && r.getString("category").equals(category))
                .findFirst().orElseThrow();
    }

    @Test
    void getCqTotalGivesChongqingsTotalEachMonth() throws Exception {
        JSONArray rows = rows("getCqTotal", Map.of("months", BOTH));
        assertEquals(2, rows.size());
        assertEquals(850, find(rows, 202002, "总规模").getIntValue("total"));
    }

    @Test
    void getDataByTypeNameTimeWithOrderSortsTheCountries() throws Exception {
        // orderBy carries the sort text; getDefaultAll below passes "export desc" in the same
        // parameter.
        JSONArray rows = rows("getDataByTypeNameTimeWithOrder", Map.of("month", 202002, "orderBy", "export"));
        assertEquals("日本", rows.getJSONObject(0).getString("category"));
        assertEquals(160, rows.getJSONObject(0).getIntValue("total"));
    }

    @Test
    void getCqDataByNormalTypeSetsTwoMonthsSideBySide() throws Exception {
        JSONArray rows = rows("getCqDataByNormalType", Map.of("months", BOTH));
        assertEquals("机电产品", rows.getJSONObject(0).getString("category"));
        assertEquals(260, rows.getJSONObject(0).getIntValue("export2"));
        // Columns ending in 1 and 2 hold the first and second month, and a value missing for a
        // month stays null rather than becoming zero.
        assertNull(rows.getJSONObject(1).get("import1"));
    }

    @Test
    void getRateDataComparesChongqingWithTheNation() throws Exception {
        JSONArray rows = rows("getRateData", Map.of("months", BOTH));
        assertEquals(4, rows.size());
        JSONObject row = find(rows, 202002, "民营企业");
        assertEquals(1500, row.getIntValue("nation_export"));
        // Rates are percentages, 8.0 rather than 0.08, compared with a 1e-6 tolerance.
        assertEquals(8.0, row.getDoubleValue("export_nation_rate"), 1e-6);
        assertEquals(5.0, row.getDoubleValue("import_nation_rate"), 1e-6);
    }

    @Test
    void getDataByTradingTypeSetsBothTradingTypesSideBySide() throws Exception {
        // Called with GET and no parameters, unlike the other endpoints here.
        JSONArray rows = JSON.parseObject(get("/customs/macroStatistics/getDataByTradingType")).getJSONArray("getDataByTradingType");
        assertEquals(2, rows.size());
        assertEquals(220, rows.getJSONObject(1).getIntValue("export1"));
        assertEquals(170, rows.getJSONObject(1).getIntValue("export2"));
    }

    @Test
    void getDefaultAllGivesEveryPart() throws Exception {
        JSONObject all = JSON.parseObject(json("/customs/macroStatistics/getDefaultAll",
                Map.of("months", BOTH, "month", 202002, "orderBy", "export desc")));
        // Six keys, one for each part that the single endpoints also return.
        assertEquals(6, all.size());
        assertEquals(4, all.getJSONArray("getCqDataByCountry").size());
        assertEquals(60, find(all.getJSONArray("getCqDataByCountry"), 202001, "日本").getIntValue("export"));
        assertEquals(4, all.getJSONArray("getRateData").size());
    }
}
