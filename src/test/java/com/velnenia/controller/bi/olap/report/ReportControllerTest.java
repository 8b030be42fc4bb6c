/*
 * Exercises the report definition endpoints against the seeded CAT_SALES category and
 * DS_FACT_SALES source. Each case creates its own report through newReport and passes the returned
 * rptId to the picker, measure, dimension and header calls, then ends with deleteReport. Request
 * bodies are built as raw JSON text, and values reduces each reply array to one field for
 * comparison.
 */
package com.velnenia.controller.bi.olap.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ReportControllerTest extends ApiTest {

    private static final String R = "/bi/olap/report/";

    private JSONArray list(String url, String body) throws Exception {
        return JSON.parseObject(json(R + url, body)).getJSONArray("reply");
    }

    /**
     * Collects one field from each row in order. A row lacking the key adds null, so positions
     * stay aligned with the rows. ReportCustomControllerTest also uses this helper.
     */
    static List<Object> values(JSONArray rows, String key) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            values.add(rows.getJSONObject(i).get(key));
        }
        return values;
    }

    /**
     * The name is spliced into the JSON text unescaped, so it must not contain quotes. The
     * generated id comes back as reply.rptId.
     */
    private String newReport(String name) throws Exception {
        return JSON.parseObject(json(R + "addReportMain", "{\"RPT_NAME\":\"" + name + "\",\"CATEGORY_ID\":\"CAT_SALES\",\"SOURCE_ID\":\"DS_FACT_SALES\",\"TURN_PAGE\":0}"))
                .getJSONObject("reply").getString("rptId");
    }

    @Test
    void reportIsDefinedBrowsedAndDeleted() throws Exception {
        assertTrue(values(list("getCategaryList", "{}"), "VALUE").contains("CAT_SALES"));
        assertTrue(values(list("getDatabases", "{}"), "ID").contains("DB_BIDEMO"));
        assertTrue(values(list("getTables", "{\"DATABASE_ID\":\"DB_BIDEMO\"}"), "SOURCE_ID").contains("DS_FACT_SALES"));
        String name = "rpt" + UUID.randomUUID().toString().substring(0, 8), rptId = newReport(name);
        JSONArray found = list("getReportList", "{\"CATEGORY_ID\":\"CAT_SALES\",\"RPT_NAME\":\"" + name + "\"}");
        assertEquals(Arrays.asList(rptId), values(found, "RPT_ID"));
        // A new report starts in PROCESS_STATE 1, and updateReportState moves it to 2 below.
        // TURN_PAGE sent as "1" reads back as the number 1.
        assertEquals(1, found.getJSONObject(0).getIntValue("PROCESS_STATE"));
        json(R + "updateReportMain", "{\"RPT_ID\":\"" + rptId + "\",\"RPT_NAME\":\"" + name + "b\",\"CATEGORY_ID\":\"CAT_SALES\",\"SOURCE_ID\":\"DS_FACT_SALES\",\"TURN_PAGE\":\"1\"}");
        json(R + "updateReportState", "{\"RPT_ID\":\"" + rptId + "\",\"PROCESS_STATE\":2}");
        JSONObject info = list("getReportInfo", "{\"RPT_ID\":\"" + rptId + "\"}").getJSONObject(0);
        assertEquals(Arrays.asList(name + "b", "fact_sales", "DB_BIDEMO", 1, 2), Arrays.asList(info.get("RPT_NAME"),
                info.get("SOURCE_TABLE_NAME"), info.get("DATABASE_ID"), info.get("TURN_PAGE"), info.get("PROCESS_STATE")));
        json(R + "deleteReport", "{\"RPT_ID\":\"" + rptId + "\"}");
        assertEquals(0, list("getReportInfo", "{\"RPT_ID\":\"" + rptId + "\"}").size());
    }

    @Test
    void measuresAndDimensionsAreChosen() throws Exception {
        String rptId = newReport("rpt" + UUID.randomUUID().toString().substring(0, 8)), id = "{\"RPT_ID\":\"" + rptId + "\"}";
        assertEquals(Arrays.asList("ZB_1", "ZB_2"), values(list("getMsuInfo", id), "MSU_ID"));
        assertEquals(Arrays.asList("WD_1", "WD_2"), values(list("getDimInfo", id), "DIM_MSU_ID"));
        // The body is an array whose last element is the report id and whose earlier elements are
        // DIM_MSU_IDs.
        json(R + "addReportMsu", "[\"WD_4\",\"" + rptId + "\"]");
        // WD_4 is sent a second time here, yet only two measures result, so a repeated id is not
        // stored twice.
        json(R + "addReportMsu", "[\"WD_3\",\"WD_4\",\"" + rptId + "\"]");
        json(R + "addReportDim", "[\"WD_2\",\"" + rptId + "\"]");
        assertEquals(Arrays.asList("sale_amount", "cost_amount"), values(list("getMsuByRptId", id), "CODE_IDFLD"));
        assertEquals(Arrays.asList("地区"), values(list("getDimByRptId", id), "DIM_NAME"));
        // type 2 clears only the dimensions; the two measures stay until deleteMsuInfo.
        json(R + "deleteDictInfo", "{\"RPT_ID\":\"" + rptId + "\",\"type\":2}");
        assertEquals(0, list("getDimByRptId", id).size());
        assertEquals(2, list("getMsuByRptId", id).size());
        json(R + "deleteMsuInfo", id);
        assertEquals(0, list("getMsuByRptId", id).size());
        json(R + "deleteReport", id);
    }

    @Test
    void twoRowHeaderIsStoredWithLeafOrder() throws Exception {
        String rptId = newReport("rpt" + UUID.randomUUID().toString().substring(0, 8)), id = "{\"RPT_ID\":\"" + rptId + "\"}";
        // 地区 spans both header rows at column 0, and 金额 spans columns 1 and 2 of row 0. Its two
        // leaves follow in row 1, listed with column 2 before column 1.
        String cells = "{\"tableList\":[{\"RPT_ID\":\"" + rptId + "\",\"TITLE\":\"地区\",\"ROWINDEX\":0,\"COLINDEX\":0,\"ROWSPAN\":2},"
                + "{\"RPT_ID\":\"" + rptId + "\",\"TITLE\":\"金额\",\"ROWINDEX\":0,\"COLINDEX\":1,\"COLSPAN\":2},"
                + "{\"RPT_ID\":\"" + rptId + "\",\"TITLE\":\"成本\",\"ROWINDEX\":1,\"COLINDEX\":2},"
                + "{\"RPT_ID\":\"" + rptId + "\",\"TITLE\":\"销售额\",\"ROWINDEX\":1,\"COLINDEX\":1}]}";
        json(R + "addReportHeader", cells);
        // Posting the same cells twice still yields four cells, so each post replaces the stored
        // header.
        json(R + "addReportHeader", cells);
        JSONArray header = list("getHeaderByRptId", id);
        assertEquals(Arrays.asList("地区", "金额", "销售额", "成本"), values(header, "TITLE"));
        // Rows come back ordered by row, then by column. Only leaf cells get an ORDERID, here
        // equal to their column: 地区 0, 销售额 1, 成本 2, while the spanning 金额 gets null.
        assertEquals(Arrays.asList(0, null, 1, 2), values(header, "ORDERID"));
        // ROWSPAN stays null where the cell did not send one, and 金额's COLSPAN does not fill it.
        assertEquals(Arrays.asList(2, null, null, null), values(header, "ROWSPAN"));
        json(R + "addReportHeader", cells.replace("}]}", "},{\"RPT_ID\":\"" + rptId + "\",\"TITLE\":\"备注\",\"ROWINDEX\":0,\"COLINDEX\":3,\"COLSPAN\":2,\"ROWSPAN\":2}]}"));
        // Adding 备注 at row 0, column 3 puts it third in row order with ORDERID 3. This gives 0,
        // null, 3 for row 0 and 1, 2 for row 1.
        assertEquals(Arrays.asList(0, null, 3, 1, 2), values(list("getHeaderByRptId", id), "ORDERID"));
        assertEquals("true", JSON.parseObject(json(R + "deleteHeader", id)).getJSONObject("reply").getString("result"));
        assertEquals(0, list("getHeaderByRptId", id).size());
        json(R + "deleteReport", id);
    }
}
