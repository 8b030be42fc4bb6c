/*
 * Checks the custom report preview, filter and export endpoints on a report that define builds
 * over the seeded fact_sales rows. define calls addReportMain, addReportDim, addReportMsu and
 * addReportHeader, then saveCustomReport twice. Later calls therefore see two dimensions, two
 * measures with their own settings, and a two-row header whose leaf CODE values name the data
 * columns. page and reply wrap the report endpoints, and every case deletes its report at the end;
 * the grouping case also creates and removes its own data source.
 */
package com.velnenia.controller.bi.olap.report;

import static com.velnenia.controller.bi.olap.report.ReportControllerTest.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ReportCustomControllerTest extends ApiTest {

    private static final String R = "/bi/olap/report/";

    private Object reply(String url, String body) throws Exception {
        return JSON.parseObject(json(R + url, body)).get("reply");
    }

    /**
     * more is a raw JSON fragment that must start with a comma; it is appended just before the
     * closing brace.
     */
    private static String cell(String rptId, String title, int row, int col, String more) {
        return "{\"RPT_ID\":\"" + rptId + "\",\"TITLE\":\"" + title + "\",\"ROWINDEX\":" + row + ",\"COLINDEX\":" + col + more + "}";
    }

    /** A report over the seeded fact_sales: region and date, sales (totalled, ordered) and cost (low values coloured). */
    private String define() throws Exception {
        String rptId = ((JSONObject) reply("addReportMain", "{\"RPT_NAME\":\"rc" + UUID.randomUUID().toString().substring(0, 8)
                + "\",\"CATEGORY_ID\":\"CAT_SALES\",\"SOURCE_ID\":\"DS_FACT_SALES\",\"TURN_PAGE\":1}")).getString("rptId");
        // WD_1 and WD_2 become the dimensions and WD_3 and WD_4 the measures. Later checks show
        // that WD_2 is the region dimension, WD_3 maps to sale_amount and WD_4 to cost_amount.
        json(R + "addReportDim", "[\"WD_1\",\"WD_2\",\"" + rptId + "\"]");
        json(R + "addReportMsu", "[\"WD_3\",\"WD_4\",\"" + rptId + "\"]");
        json(R + "addReportHeader", "{\"tableList\":[" + cell(rptId, "地区", 0, 0, ",\"ROWSPAN\":2,\"CODE\":\"region_code\"") + ","
                + cell(rptId, "日期", 0, 1, ",\"ROWSPAN\":2,\"CODE\":\"sale_date\"") + "," + cell(rptId, "金额", 0, 2, ",\"COLSPAN\":2") + ","
                + cell(rptId, "销售额", 1, 2, ",\"CODE\":\"sale_amount\"") + "," + cell(rptId, "成本", 1, 3, ",\"CODE\":\"cost_amount\"") + "]}");
        // Settings are stored per measure by DIM_MSU_ID: sale_amount gets a total row and
        // ordering, and cost_amount is coloured green below 50.
        json(R + "saveCustomReport", "{\"rptId\":\"" + rptId + "\",\"DIM_MSU_ID\":\"WD_3\",\"IS_TOTAL_VALID\":1,\"IS_ORDER\":1}");
        json(R + "saveCustomReport", "{\"rptId\":\"" + rptId + "\",\"DIM_MSU_ID\":\"WD_4\",\"IS_WARNING\":1,\"LOW_VALUE\":50,\"LOW_WARNING_COLOR\":\"green\"}");
        return rptId;
    }

    private JSONObject page(String rptId, int no, String filter) throws Exception {
        // Pages hold five rows. filter is a raw fragment starting with a comma, or empty for none.
        return (JSONObject) reply("getCustomReportData", "{\"rptId\":\"" + rptId + "\",\"page_no\":" + no + ",\"page_size\":5" + filter + "}");
    }

    @Test
    void previewIsPagedTotalledAndColoured() throws Exception {
        String rptId = define(), id = "{\"rptId\":\"" + rptId + "\"}";
        JSONObject first = page(rptId, 1, ""), second = page(rptId, 2, "");
        assertEquals("12", first.getString("count"));
        JSONArray rows = first.getJSONArray("list");
        // IS_ORDER sorts by sale_amount ascending across pages, so page 2 continues at 101.50.
        // Region codes are shown as names.
        assertEquals(Arrays.asList("60.00", "66.60", "70.00", "95.40", "98.00"), values(rows, "sale_amount"));
        assertEquals(Arrays.asList("广西", "广西", "广西", "江苏", "江苏"), values(rows, "region_code"));
        assertEquals(Arrays.asList("2024-01-01 00:00:00", "2024-01-02 00:00:00"), values(rows, "sale_date").subList(0, 2));
        // Costs under LOW_VALUE 50 are wrapped in a span with LOW_WARNING_COLOR, while 60.00 is
        // left as plain text.
        assertEquals(Arrays.asList("<span style=\"color:green\">41.00</span>", "<span style=\"color:green\">43.30</span>", "<span style=\"color:green\">45.50</span>", "60.00"),
                values(rows, "cost_amount").subList(0, 4));
        assertEquals(Arrays.asList("101.50", "118.80", "120.50", "130.00", "142.20"), values(second.getJSONArray("list"), "sale_amount"));
        // The total covers all 12 rows, not one page: the ten listed amounts add up to 1003.00,
        // while the total is 1313.00.
        assertEquals("1313.00", second.getJSONArray("total").getJSONObject(0).getString("sale_amount"));

        // The third top-level column is the 金额 group, which holds its two leaves as children.
        JSONArray tree = ((JSONObject) reply("getTableTitleInfo", id)).getJSONArray("columns");
        assertEquals(Arrays.asList("销售额", "成本"), values(tree.getJSONObject(2).getJSONArray("children"), "TITLE"));
        // Cells are grouped under their row index as a text key, and row "1" holds the two leaves.
        assertEquals(2, ((JSONObject) reply("getHeaderOrderByRowAndCol", id)).getJSONArray("1").size());
        assertEquals(1, ((JSONObject) reply("getBasicReportInfo", id)).getJSONObject("basic").getIntValue("TURN_PAGE"));
        json(R + "deleteReport", "{\"RPT_ID\":\"" + rptId + "\"}");
    }

    @Test
    void filtersListTheirValuesAndNarrowThePreview() throws Exception {
        String rptId = define(), id = "{\"rptId\":\"" + rptId + "\"}";
        JSONArray conditions = (JSONArray) reply("getDimConditions", id);
        assertEquals(Arrays.asList("sale_date", "region_code"), values(conditions, "CODE_IDFLD"));
        // The date condition carries its selectable days in TIMETYPE.
        assertEquals(Arrays.asList("2024-01-01", "2024-01-02", "2024-01-03"), conditions.getJSONObject(0).getJSONArray("TIMETYPE"));
        JSONObject region = conditions.getJSONObject(1);
        assertEquals("dim_region", region.getString("dimTable"));
        // The condition object, including its dimTable, is posted back as the request for its
        // selectable values.
        JSONArray values = (JSONArray) reply("getDimSelectInfo", region.toJSONString());
        assertEquals(Arrays.asList("上海", "江苏", "广东", "广西"), values(values, "NAME"));
        // With parentParams naming parent_code and the parent 400000, only two of the four values
        // remain.
        region.put("parentParams", JSON.parse("{\"parentDisplayValue\":\"parent_code\",\"parentDimValues\":[\"400000\"]}"));
        assertEquals(Arrays.asList("440000", "450000"), values((JSONArray) reply("getDimSelectInfo", region.toJSONString()), "VALUE"));

        // The saved default value appears as DIM_VALUE on the region condition.
        json(R + "saveRptDimValue", "{\"rptId\":\"" + rptId + "\",\"DIM_MSU_ID\":\"WD_2\",\"DIM_VALUE\":\"310000\"}");
        assertEquals("310000", ((JSONArray) reply("getDimConditions", id)).getJSONObject(1).getString("DIM_VALUE"));
        JSONObject shanghai = page(rptId, 1, ",\"region_code\":[\"310000\"]");
        assertEquals("3", shanghai.getString("count"));
        assertEquals(Arrays.asList("上海", "上海", "上海"), values(shanghai.getJSONArray("list"), "region_code"));
        // The filtered total covers only the three 310000 rows.
        assertEquals("369.30", shanghai.getJSONArray("total").getJSONObject(0).getString("sale_amount"));
        // Dates filter with a single string and regions with an array; together they leave one
        // row.
        assertEquals("1", page(rptId, 1, ",\"sale_date\":\"2024-01-02\",\"region_code\":[\"310000\"]").getString("count"));
        json(R + "deleteReport", "{\"RPT_ID\":\"" + rptId + "\"}");
    }

    @Test
    void codeDimensionWithoutDimensionTableIsGrouped() throws Exception {
        String name = "rc" + UUID.randomUUID().toString().substring(0, 8);
        // The data source defines sale_date as TYPE 6 with a DAY_6 time type, and region_code as
        // TYPE 2 with no DIM_ID, so region has no dimension table behind it.
        json("/bi/olap/config/datasource/saveDataSource", "{\"source\":{\"sourceName\":\"" + name + "\",\"sourceTableName\":\"fact_sales\","
                + "\"databaseSource\":\"DB_BIDEMO\",\"categoryId\":\"CAT_SALES\"},\"column\":[{\"COLUMN_NAME\":\"sale_date\",\"TYPE\":\"6\","
                + "\"TIME_TYPE\":\"DAY_6\"},{\"COLUMN_NAME\":\"region_code\",\"TYPE\":\"2\"}]}");
        String sourceId = JSON.parseObject(json("/bi/olap/config/datasource/queryDataSource", "{\"sourceName\":\"" + name + "\"}"))
                .getJSONArray("reply").getJSONObject(0).getString("sourceId");
        String rptId = ((JSONObject) reply("addReportMain", "{\"RPT_NAME\":\"" + name + "\",\"CATEGORY_ID\":\"CAT_SALES\",\"SOURCE_ID\":\""
                + sourceId + "\",\"TURN_PAGE\":0}")).getString("rptId");
        JSONArray dims = (JSONArray) reply("getDimInfo", "{\"RPT_ID\":\"" + rptId + "\"}");
        json(R + "addReportDim", "[\"" + dims.getJSONObject(0).getString("DIM_MSU_ID") + "\",\"" + dims.getJSONObject(1).getString("DIM_MSU_ID") + "\",\"" + rptId + "\"]");
        // Grouping by the two dimensions still yields 12 export rows.
        assertEquals(12, ((JSONObject) reply("getExportReportData", "{\"rptId\":\"" + rptId + "\"}")).getJSONArray("list").size());
        json(R + "deleteReport", "{\"RPT_ID\":\"" + rptId + "\"}");
        json("/bi/olap/config/datasource/deleteDataSourceByIds", "{\"sourceIds\":[\"" + sourceId + "\"]}");
    }

    @Test
    void exportFollowsTheHeader() throws Exception {
        String rptId = define(), id = "{\"rptId\":\"" + rptId + "\"}";
        // Export columns are the header's CODE values in leaf order; 金额 has no CODE and is left
        // out.
        List<Object> columns = (JSONArray) reply("getExportColumn", id);
        assertEquals(Arrays.asList("region_code", "sale_date", "sale_amount", "cost_amount"), columns);
        JSONObject data = (JSONObject) reply("getExportReportData", id);
        assertEquals(12, data.getJSONArray("list").size());
        // Each export row holds exactly the exported columns.
        assertEquals(columns.size(), data.getJSONArray("list").getJSONObject(0).keySet().size());
        assertTrue(data.getJSONArray("list").getJSONObject(0).keySet().containsAll(columns));
        // Unlike the preview, the export gives 41.00 without the warning span.
        assertEquals("41.00", data.getJSONArray("list").getJSONObject(0).getString("cost_amount"));
        assertEquals("1313.00", data.getJSONArray("total").getJSONObject(0).getString("sale_amount"));
        // The title lists for export and for PDF keep every header cell, the 金额 group included.
        assertEquals(Arrays.asList("地区", "日期", "金额", "销售额", "成本"), values((JSONArray) reply("getExportTableTitle", id), "TITLE"));
        assertEquals(Arrays.asList("地区", "日期", "金额", "销售额", "成本"), values((JSONArray) reply("queryHeaderForPDF", id), "TITLE"));

        String seal = "seal" + UUID.randomUUID().toString().substring(0, 8);
        json(R + "seal/saveSeal", "{\"sealName\":\"" + seal + "\",\"uploadImg\":\"x\"}");
        JSONArray seals = (JSONArray) reply("querySealList", "{}");
        assertTrue(values(seals, "SEAL_NAME").contains(seal));
        // The new seal's SEAL_ID is found from its name's position in the list.
        json(R + "seal/delSealById", "{\"sealId\":\"" + seals.getJSONObject(values(seals, "SEAL_NAME").indexOf(seal)).getString("SEAL_ID") + "\"}");
        json(R + "deleteReport", "{\"RPT_ID\":\"" + rptId + "\"}");
    }

    @Test
    void settingsAndTitlesAreKept() throws Exception {
        String rptId = define(), id = "{\"rptId\":\"" + rptId + "\"}";
        // Turns the sale_amount total off and thousand separators on. The first settings row read
        // back is sale_amount.
        json(R + "updateCustomReport", "{\"rptId\":\"" + rptId + "\",\"DIM_MSU_ID\":\"WD_3\",\"IS_TOTAL_VALID\":0,\"IS_THOUSAND_SEPARATE\":1}");
        JSONArray settings = (JSONArray) reply("getCustomReportInfo", id);
        assertEquals(Arrays.asList("sale_amount", "cost_amount"), values(settings, "CODE_IDFLD"));
        assertEquals(Arrays.asList(0, 1), Arrays.asList(settings.getJSONObject(0).get("IS_TOTAL_VALID"), settings.getJSONObject(0).get("IS_THOUSAND_SEPARATE")));
        // Page 3 at five rows per page holds the last two of the 12 rows, and with totals off its
        // total array is empty.
        JSONObject data = page(rptId, 3, "");
        assertEquals(0, data.getJSONArray("total").size());
        // Replacing the header with the single sale_amount cell cuts the export columns down to
        // that one.
        json(R + "deleteTitle", id);
        json(R + "saveToTitle", "{\"rptId\":\"" + rptId + "\",\"TITLE\":\"销售额\",\"ROWINDEX\":0,\"COLINDEX\":0,\"ORDERID\":0,\"CODE\":\"sale_amount\"}");
        assertEquals(Arrays.asList("sale_amount"), reply("getExportColumn", id));
        json(R + "deleteReport", "{\"RPT_ID\":\"" + rptId + "\"}");
    }
}
