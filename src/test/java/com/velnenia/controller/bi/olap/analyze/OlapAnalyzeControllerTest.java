/*
 * Tests the OLAP analysis endpoints by posting JSON bodies under one base path and reading the
 * reply field of each answer. The measure and dimension checks rely on a fixed demo model. The
 * query tests compare results with sums computed straight from the bidemo database. The
 * saved-analysis tests create, read, update, list and delete analyses under a random user id. The
 * helpers query, read and ids build the bodies and pull fields out of the replies.
 */
package com.velnenia.controller.bi.olap.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

class OlapAnalyzeControllerTest extends ApiTest {

    private static final String A = "/bi/olap/config/analyze/";

    /**
     * Posts the body as JSON to the analyze path and parses the whole answer, so callers can reach
     * reply, code or pagination from it.
     */
    private JSONObject call(String url, String body) throws Exception {
        return JSON.parseObject(json(A + url, body));
    }

    /** A query body over the demo measures; the nonce keeps the program's Redis cache out of the way. */
    private static String query(String extra) {
        // extra is spliced in before the closing brace, so it must begin with a comma. An empty
        // string leaves two summed measures grouped by WD_2 with no value filter.
        return "{\"n\":\"" + UUID.randomUUID() + "\",\"MSUS\":[{\"MSU_ID\":\"ZB_1\",\"CALTYPE\":\"sum\"},{\"MSU_ID\":\"ZB_2\",\"CALTYPE\":\"sum\"}],"
                + "\"DIMS\":[{\"DIM_ID\":\"WD_2\",\"DIMVALUES\":[]}]" + extra + "}";
    }

    @Test
    void measureTreeAndAllMeasuresWithCalTypes() throws Exception {
        assertTrue(ids(call("getIndex", "{}").getJSONArray("reply"), "ID").contains("CAT_ROOT"));
        JSONArray sales = call("getIndex", "{\"pid\":\"CAT_SALES\"}").getJSONArray("reply");
        assertTrue(ids(sales, "ID").containsAll(Arrays.asList("ZB_1", "ZB_2")));
        // Every child returned for a pid must carry that pid.
        assertTrue(ids(sales, "PID").stream().allMatch("CAT_SALES"::equals));
        for (Object o : call("getAllIndex", "{}").getJSONArray("reply")) {
            JSONObject node = (JSONObject) o;
            // CALTYPES must appear on exactly the nodes whose TYPE is 1 and on no others.
            assertEquals("1".equals(node.getString("TYPE")), node.containsKey("CALTYPES"));
            if ("ZB_1".equals(node.getString("ID"))) {
                assertEquals("sum", node.getJSONArray("CALTYPES").getJSONObject(0).getString("CALTYPE"));
            }
        }
    }

    @Test
    void dimensionsOfTheChosenMeasuresWithTheirValues() throws Exception {
        String msus = "\"MSUS\":[{\"MSU_ID\":\"ZB_1\"},{\"MSU_ID\":\"ZB_2\"}]";
        JSONArray dims = call("getDimByIndexs", "{" + msus + "}").getJSONArray("reply");
        // The dimensions come back in this order, and the first one's values are three days in
        // ascending order.
        assertEquals(Arrays.asList("WD_1", "WD_2"), ids(dims, "DIM_ID"));
        assertEquals(Arrays.asList("2024-01-01", "2024-01-02", "2024-01-03"), dims.getJSONObject(0).getJSONArray("DIMVALUES"));
        // key_name narrows the list to the dimension with that name, which leaves WD_2 alone.
        JSONArray named = call("getDimByIndexs2", "{" + msus + ",\"key_name\":\"地区\"}").getJSONArray("reply");
        assertEquals(1, named.size());
        assertEquals("WD_2", named.getJSONObject(0).getString("DIM_ID"));
    }

    @Test
    void querySummedByRegionEqualsTheBidemoRows() throws Exception {
        Map<String, BigDecimal[]> expected = new HashMap<>();
        // Builds a map from region name to its sale sum and cost sum straight from the fact and
        // region tables, the grouping the endpoint's result is checked against.
        new JdbcTemplate(new DriverManagerDataSource("jdbc:mysql://127.0.0.1:3306/bidemo", "dmp", "dmp")).query(
                "select r.region_name, sum(f.sale_amount), sum(f.cost_amount) from fact_sales f"
                        + " join dim_region r on f.region_code = r.region_code group by r.region_name",
                rs -> { expected.put(rs.getString(1), new BigDecimal[] { rs.getBigDecimal(2), rs.getBigDecimal(3) }); });
        JSONObject reply = call("getDataSourceResultByIndexAndDim", query("")).getJSONObject("reply");
        JSONArray rows = reply.getJSONArray("resultList");
        assertEquals(expected.size(), rows.size());
        BigDecimal max = BigDecimal.ZERO;
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            // The WD_2 column of a result row holds the region name rather than its code, which is
            // what makes it usable as the map key.
            BigDecimal[] sums = expected.get(row.getString("WD_2"));
            // compareTo ignores scale, so 100.0 and 100.00 count as equal here, unlike with
            // equals.
            assertEquals(0, sums[0].compareTo(row.getBigDecimal("ZB_1")), row.toString());
            assertEquals(0, sums[1].compareTo(row.getBigDecimal("ZB_2")), row.toString());
            max = max.max(sums[0]);
        }
        // resultMaxList holds the largest ZB_1 across regions, which must match the maximum of the
        // directly computed sale sums.
        assertEquals(0, max.compareTo(reply.getJSONArray("resultMaxList").getJSONObject(0).getBigDecimal("ZB_1")));

        // Prepends a WD_1 dimension fixed to one day, which gives one row per region for that day:
        // four rows, each with WD_1 set.
        JSONArray day = call("getDataSourceResultByIndexAndDim", query("").replace("\"DIMS\":[",
                "\"DIMS\":[{\"DIM_ID\":\"WD_1\",\"DIMVALUES\":[\"2024-01-02\"]},")).getJSONObject("reply").getJSONArray("resultList");
        assertEquals(4, day.size());
        assertEquals("2024-01-02", day.getJSONObject(0).getString("WD_1"));
    }

    @Test
    void templateQueryOfTheSameBodyIsNotAnsweredFromThisCache() throws Exception {
        // Adds TYPE 2 to the dimension. The analyze call runs first on this body and answers with
        // an object, and the template endpoint must still answer with an array, which shows it did
        // not reuse the first answer.
        String body = query("").replace("\"DIMVALUES\"", "\"TYPE\":\"2\",\"DIMVALUES\"");
        call("getDataSourceResultByIndexAndDim", body);
        Object reply = JSON.parseObject(json("/bi/olap/config/analyzeTemplate/getDataSourceResultByIndexAndDim", body)).get("reply");
        assertTrue(reply instanceof JSONArray, String.valueOf(reply));
    }

    @Test
    void chosenValuesOfACodeDimensionFilterTheRows() throws Exception {
        // Dimension values are given as codes but rows report region names, so the two codes yield
        // exactly two named rows.
        JSONArray rows = call("getDataSourceResultByIndexAndDim", query("").replace("\"DIMVALUES\":[]",
                "\"DIMVALUES\":[\"310000\",\"440000\"]")).getJSONObject("reply").getJSONArray("resultList");
        assertEquals(new HashSet<>(Arrays.asList("上海", "广东")), new HashSet<>(ids(rows, "WD_2")));
    }

    @Test
    void pagedQueryReturnsTheAskedPageAndTotal() throws Exception {
        JSONArray all = call("getDataByIndexAndDimByPage", query("")).getJSONArray("reply");
        assertEquals(4, all.size());
        // A pageSize of 3 over 4 rows gives totalPage 2, the ceiling of 4/3, and the first page
        // must equal the first three unpaged rows.
        JSONObject first = call("getDataByIndexAndDimByPage", query(",\"pageSize\":3"));
        assertEquals(4, first.getJSONObject("pagination").getIntValue("total"));
        assertEquals(2, first.getJSONObject("pagination").getIntValue("totalPage"));
        assertEquals(all.subList(0, 3), first.getJSONArray("reply"));
        // Page settings can also be nested under pagination; page 2 holds the single remaining
        // row.
        JSONObject second = call("getDataByIndexAndDimByPage", query(",\"pagination\":{\"currentPage\":2,\"pageSize\":3}"));
        assertEquals(all.subList(3, 4), second.getJSONArray("reply"));
        assertEquals(2, second.getJSONObject("pagination").getIntValue("currentPage"));
    }

    @Test
    void pagedQueryLeavesNoConnectionToTheTargetOpen() throws Exception {
        // Counts server sessions on the bidemo schema before and after one paged query. The
        // counting connection is opened for each call and so is present both times, which means
        // equal counts show the query left no connection open.
        JdbcTemplate bidemo = new JdbcTemplate(new DriverManagerDataSource("jdbc:mysql://127.0.0.1:3306/bidemo", "dmp", "dmp"));
        String open = "select count(*) from information_schema.processlist where db = 'bidemo'";
        int before = bidemo.queryForObject(open, Integer.class);
        assertEquals(4, call("getDataByIndexAndDimByPage", query("")).getJSONArray("reply").size());
        assertEquals(before, bidemo.queryForObject(open, Integer.class));
    }

    @Test
    void analysisWithChartIsSavedReadUpdatedListedAndDeleted() throws Exception {
        String suffix = UUID.randomUUID().toString().substring(0, 8), user = "U" + suffix;
        String body = "{\"ALY_NAME\":\"aly" + suffix + "\",\"ALY_FILTERS\":[{\"DIM_ID\":\"WD_1\"}],\"USERID\":\"" + user + "\","
                + "\"MSUS\":[{\"MSU_ID\":\"ZB_1\"},{\"MSU_ID\":\"ZB_2\"}],"
                + "\"DIMS\":[{\"DIM_ID\":\"WD_2\",\"TYPE\":\"2\",\"VALUES\":[{\"DIM_VALUE\":\"310000\"}]}],"
                + "\"CHARTS\":{\"CHARTS_TYPE\":\"bar\",\"DIM_X\":\"WD_2\",\"MSU_Y\":\"ZB_1,ZB_2\","
                + "\"CHARTDIMVALUES\":[{\"VALUES\":[{\"DIM_VALUE\":\"310000\"},{\"DIM_VALUE\":\"440000\"}]}]}}";
        // Saving returns the new ALY_ID, and saving the identical body again is refused with code
        // -1.
        String alyId = call("saveAnalyze", body).getJSONObject("reply").getString("ALY_ID");
        assertEquals(-1, call("saveAnalyze", body).getIntValue("code"));

        JSONObject aly = read(alyId);
        assertEquals("WD_1", aly.getJSONArray("ALY_FILTERS").getJSONObject(0).getString("DIM_ID"));
        assertEquals(Arrays.asList("ZB_1", "ZB_2"), ids(aly.getJSONArray("MSUS"), "MSU_ID"));
        JSONObject dim = aly.getJSONArray("DIMS").getJSONObject(0);
        // The server fills in DIM_NAME for WD_2, since the body never sent it.
        assertEquals("地区", dim.getString("DIM_NAME"));
        assertEquals("310000", dim.getJSONArray("VALUES").getJSONObject(0).getString("DIM_VALUE"));
        JSONObject chart = aly.getJSONObject("CHARTS");
        assertEquals("bar", chart.getString("CHARTS_TYPE"));
        // Measure names are compared as a set, so their order in MSU_YNAME does not matter.
        assertEquals(new HashSet<>(Arrays.asList("销售额", "成本")), new HashSet<>(Arrays.asList(chart.getString("MSU_YNAME").split(","))));
        // CHARTDIMVALUES was sent as an array but reads back as a single object that holds the
        // value list.
        assertEquals(Arrays.asList("310000", "440000"), ids(chart.getJSONObject("CHARTDIMVALUES").getJSONArray("VALUES"), "DIM_VALUE"));

        // The first replace adds the id and renames the analysis to new plus the suffix. The WD_1
        // pattern ending in a bracket matches only the filter entry, so DIMS keeps WD_2. The chart
        // type changes from bar to line.
        call("updateAnalyze", body.replace("{\"ALY_NAME\":\"aly", "{\"ALY_ID\":\"" + alyId + "\",\"ALY_NAME\":\"new")
                .replace("\"WD_1\"}]", "\"WD_2\"}]").replace("\"bar\"", "\"line\""));
        aly = read(alyId);
        assertEquals("new" + suffix, aly.getString("ALY_NAME"));
        assertEquals("WD_2", aly.getJSONArray("ALY_FILTERS").getJSONObject(0).getString("DIM_ID"));
        // The counts of measures, dimensions and chart values stay the same, which shows the
        // update replaces the stored children rather than adding to them.
        assertEquals(2, aly.getJSONArray("MSUS").size());
        assertEquals(1, aly.getJSONArray("DIMS").size());
        assertEquals("line", aly.getJSONObject("CHARTS").getString("CHARTS_TYPE"));
        assertEquals(2, aly.getJSONObject("CHARTS").getJSONObject("CHARTDIMVALUES").getJSONArray("VALUES").size());

        String mine = "{\"USERID\":\"" + user + "\"}";
        // The random user owns only this analysis, so getMyAnalyze must list exactly its id, and
        // nothing once it is deleted.
        assertEquals(Arrays.asList(alyId), ids(call("getMyAnalyze", mine).getJSONArray("reply"), "ALY_ID"));
        call("delAnalyzeByAlyId", "{\"ALY_ID\":\"" + alyId + "\"}");
        assertTrue(call("getMyAnalyze", mine).getJSONArray("reply").isEmpty());
    }

    @Test
    void chartWithoutAnXDimensionIsSavedAndReadBack() throws Exception {
        String name = "gauge" + UUID.randomUUID().toString().substring(0, 8);
        // The gauge chart has no DIM_X or CHARTDIMVALUES, and the analysis has no dimensions or
        // filters, yet it must still save and read back with its measure name.
        String alyId = call("saveAnalyze", "{\"ALY_NAME\":\"" + name + "\",\"ALY_FILTERS\":[],\"USERID\":\"" + name + "\","
                + "\"MSUS\":[{\"MSU_ID\":\"ZB_1\"}],\"DIMS\":[],\"CHARTS\":{\"CHARTS_TYPE\":\"gauge\",\"MSU_Y\":\"ZB_1\"}}")
                .getJSONObject("reply").getString("ALY_ID");
        JSONObject chart = read(alyId).getJSONObject("CHARTS");
        assertEquals("gauge", chart.getString("CHARTS_TYPE"));
        assertEquals("销售额", chart.getString("MSU_YNAME"));
        call("delAnalyzeByAlyId", "{\"ALY_ID\":\"" + alyId + "\"}");
    }

    @Test
    void coloursOfTheThreeChartKinds() throws Exception {
        JSONObject colours = call("getColor", "{}").getJSONObject("reply");
        // The BAR colours must be exactly these two, in this order, while PIE and LINE only need
        // to be non-empty.
        assertEquals(Arrays.asList("#5470c6", "#91cc75"), ids(colours.getJSONArray("BAR"), "COLOR"));
        assertFalse(colours.getJSONArray("PIE").isEmpty());
        assertFalse(colours.getJSONArray("LINE").isEmpty());
    }

    private JSONObject read(String alyId) throws Exception {
        return call("getAnalyzeByAlyId", "{\"ALY_ID\":\"" + alyId + "\"}").getJSONObject("reply");
    }

    /**
     * Collects the given key's text from each element, keeping the order; an element that lacks
     * the key contributes null.
     */
    private static List<String> ids(JSONArray rows, String key) {
        List<String> ids = new ArrayList<>();
        for (Object o : rows) {
            ids.add(((JSONObject) o).getString(key));
        }
        return ids;
    }
}
