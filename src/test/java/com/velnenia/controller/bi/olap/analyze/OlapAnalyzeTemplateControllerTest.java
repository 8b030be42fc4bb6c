/*
 * Drives the analyze-template endpoints end to end through the inherited json and send helpers. It
 * checks the demo chart, the measure and dimension pickers, saved table templates and their query
 * results, dashboards built from templates, the per-user home page and the xls export. Most tests
 * first create a template through saveTemplate, with a random suffix so names and users do not
 * collide with rows left from other runs, and then read it back through other endpoints.
 * JdbcTemplate is used directly for one inserted column pair, removed in a finally block, and to
 * read the home-page table.
 */
package com.velnenia.controller.bi.olap.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.velnenia.ApiTest;
import com.velnenia.service.bi.olap.analyze.EchartsService;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class OlapAnalyzeTemplateControllerTest extends ApiTest {

    /**
     * Base path of the analyze-template endpoints; call, reports and the export prepend it, while
     * the first demo-chart request spells the same path out in full.
     */
    private static final String U = "/bi/olap/config/analyzeTemplate/";

    /**
     * Called directly, not over HTTP, to get the chart for a non-line type.
     */
    @Autowired
    private EchartsService echartsService;

    /**
     * Used only to insert and remove bi_datasource_column rows for the cascading-value check.
     */
    @Autowired
    @Qualifier("bidbDataSource")
    private DataSource bidb;

    /**
     * Read directly to see which report a user's home-page row holds, since the home-page endpoint
     * replies are not checked.
     */
    @Autowired
    @Qualifier("dappDataSource")
    private DataSource dapp;

    @Test
    void demoChartGivesLineOrBarSeries() throws Exception {
        // With type line both series come back as lines; the first is 销售额 and its third point
        // (index 2) is 598270.42, compared as an exact double.
        String line = json("/bi/olap/config/analyzeTemplate/getEcharts", "{\"type\":\"line\"}");
        JSONArray series = JSON.parseObject(line).getJSONArray("series");
        assertEquals(2, series.size());
        assertEquals("line", series.getJSONObject(0).getString("type"));
        assertEquals("销售额", series.getJSONObject(0).getString("name"));
        assertEquals(598270.42, series.getJSONObject(0).getJSONArray("data").getDoubleValue(2));

        // A non-line type, here pie with a null first argument, yields bar series over a single x
        // axis of three categories.
        JSONObject bars = (JSONObject) echartsService.getEcharts(null, "pie");
        assertEquals("bar", bars.getJSONArray("series").getJSONObject(1).getString("type"));
        assertEquals(3, bars.getJSONArray("xAxis").getJSONObject(0).getJSONArray("data").size());
        assertEquals(1, bars.getJSONArray("xAxis").size());
    }

    @Test
    void pickersListDimensionsCalTypesAndCascadingValues() throws Exception {
        // Single quotes in these bodies become double quotes inside call. For two measures the
        // list puts the dimension with three day values first and WD_2 second.
        JSONObject dims = call("getDimByIndexs", "{'MSUS':[{'MSU_ID':'ZB_1'},{'MSU_ID':'ZB_2'}]}");
        assertEquals("true", dims.getString("result"));
        assertEquals(List.of("2024-01-01", "2024-01-02", "2024-01-03"),
                dims.getJSONArray("list").getJSONObject(0).getJSONArray("DIMVALUES"));
        assertEquals("WD_2", dims.getJSONArray("list").getJSONObject(1).getString("DIM_ID"));
        // Four calculation types are offered; the same count shows up later as CALTYPES on a saved
        // measure card.
        assertEquals(4, call("getAllCalTypes", "{}").getJSONArray("reply").size());
        // With an empty LISTS, getDimValue returns all four region codes of WD_2 under
        // display_value, while getDimSelectValue narrows by the card's parent_code 400000 to 广东
        // and 广西.
        assertEquals(List.of("310000", "320000", "440000", "450000"),
                column(call("getDimValue", "{'ID':'WD_2','LISTS':[]}").getJSONArray("reply"), "display_value"));
        assertEquals(List.of("广东", "广西"), column(call("getDimSelectValue",
                "{'ID':'WD_2','CARDS':[{'DISPLAY_VALUE':'parent_code','DIMVALUES':['400000']}]}").getJSONArray("reply"), "display_name"));

        // columns bound to the two levels of the region dimension: provinces cascade from the chosen 大区
        JdbcTemplate db = new JdbcTemplate(bidb);
        // A random id keeps the inserted rows apart from others; id+1 and id+2 tag the two rows so
        // the request below can name the level-one column.
        String id = "T" + suffix();
        db.update("insert into bi_datasource_column (dim_msu_id, source_id, code_idfld, type, dim_id) values (?, 'DS_T', 'parent_code', '2', 'DIM_REGION_L1'), (?, 'DS_T', 'region_code', '2', 'DIM_REGION_L2')", id + "1", id + "2");
        try {
            // LISTS filters the level-one column to 300000 and the level-two values come back as
            // 上海 and 江苏; the WD_1 entry carries no values.
            JSONArray provinces = call("getDimValue", "{'ID':'" + id + "2','LISTS':[{'DIM_ID':'WD_1','DIMVALUES':[]},{'DIM_ID':'" + id + "1','DIMVALUES':['300000']}]}").getJSONArray("reply");
            assertEquals(List.of("上海", "江苏"), column(provinces, "display_name"));
        } finally {
            // Runs even when the assertion fails, so the inserted columns do not stay behind for
            // other tests.
            db.update("delete from bi_datasource_column where dim_msu_id in (?, ?)", id + "1", id + "2");
        }
    }

    @Test
    void savedTemplateRunsToBidemoSums() throws Exception {
        String t = saveTemplate("run" + suffix());
        // TITLE maps each result column key to its caption, and RESULT holds one row per region
        // keyed by those same column keys.
        JSONObject result = call("getResultNewByAlyId", "{'ALY_ID':'" + t + "'}").getJSONObject("reply");
        assertEquals(Map.of("WD_2", "地区", "ZB_1", "销售额", "ZB_2", "成本"), result.getJSONObject("TITLE"));
        // fastjson reads decimals as BigDecimal and BigDecimal.equals compares scale, so the sum
        // must come back as 369.30 with two decimals; 369.3 would fail.
        assertEquals(Map.of("上海", new BigDecimal("369.30"), "广东", new BigDecimal("452.20")), byRegion(result.getJSONArray("RESULT"), "ZB_1"));
        assertEquals(Map.of("上海", new BigDecimal("85.10"), "广东", new BigDecimal("99.00")), byRegion(result.getJSONArray("RESULT"), "ZB_2"));

        // the picked measures and dimensions of the template, sent back as a query
        JSONObject query = call("getTemplateResultByAlyId", "{'ALY_ID':'" + t + "'}").getJSONObject("reply");
        assertEquals("table", query.getString("CHARTTYPE"));
        // CHARTTYPE is dropped so the rest of the query can be posted unchanged as the body of the
        // two query endpoints below.
        query.remove("CHARTTYPE");
        // The raw rows for the query carry the same 广东 sum as the saved-template run.
        JSONArray rows = call("getDataSourceResultByIndexAndDim", query.toJSONString()).getJSONArray("reply");
        assertEquals(new BigDecimal("452.20"), byRegion(rows, "ZB_1").get("广东"));
        JSONObject titled = call("getResultByAlyId", query.toJSONString()).getJSONObject("reply");
        // Running the query through getResultByAlyId gives the same TITLE and RESULT as running
        // the template by id, compared as whole maps.
        assertEquals(result, titled);
    }

    @Test
    void savedTemplateReadsBackWithCardsUpdatesAndDeletes() throws Exception {
        // A fresh user means getMyAnalyze later lists only this template.
        String user = "u" + suffix();
        String t = saveTemplate(user);
        // LISTS holds the saved condition groups with their cards; the region card comes back with
        // its codes and also the names resolved from them.
        JSONArray lists = call("getAnalyzeByAlyId", "{'ALY_ID':'" + t + "'}").getJSONObject("reply").getJSONArray("LISTS");
        JSONObject region = lists.getJSONObject(0).getJSONArray("CARDS").getJSONObject(0);
        assertEquals("WD_2", region.getString("ID"));
        assertEquals(List.of("310000", "440000"), region.getJSONArray("DIMVALUES"));
        assertEquals(List.of("上海", "广东"), region.getJSONArray("DIMNAMES"));
        // The measure group saved under ID 3 sits at index 2, and each measure card carries the
        // picked CALTYPE plus the four offered CALTYPES.
        JSONObject measures = lists.getJSONObject(2);
        assertEquals(3, measures.getIntValue("ID"));
        assertEquals(List.of("ZB_1", "ZB_2"), column(measures.getJSONArray("CARDS"), "ID"));
        assertEquals("max", measures.getJSONArray("CARDS").getJSONObject(1).getString("CALTYPE"));
        assertEquals(4, measures.getJSONArray("CARDS").getJSONObject(0).getJSONArray("CALTYPES").size());

        // The update sends a new name, type bar, ZB_2 alone under group 5, and WD_2 limited to
        // 450000 under group 4.
        call("updateAnalyze", "{'TEMPLATE_ID':'" + t + "','TEMPLATE_NAME':'" + user + "b','TEMPLATE_TYPE':'bar','USERID':'" + user
                + "','CONDITIONS':[{'ID':5,'CARDS':[{'ID':'ZB_2'}]},{'ID':4,'CARDS':[{'ID':'WD_2','COLTYPE':'row','DIMVALUES':['450000']}]}]}");
        JSONObject aly = call("getAnalyzeByAlyId", "{'ALY_ID':'" + t + "'}").getJSONObject("reply");
        assertEquals("bar", aly.getString("TEMPLATE_TYPE"));
        // After the update the region group sits at index 0, resolving 450000 to 广西, and the
        // measure group with only ZB_2 at index 1.
        assertEquals(List.of("广西"), aly.getJSONArray("LISTS").getJSONObject(0).getJSONArray("CARDS").getJSONObject(0).getJSONArray("DIMNAMES"));
        assertEquals(List.of("ZB_2"), column(aly.getJSONArray("LISTS").getJSONObject(1).getJSONArray("CARDS"), "ID"));
        String mine = "{'USERID':'" + user + "'}";
        // The renamed template is the user's only one, so the list is exactly its new name; after
        // the delete the list is empty.
        assertEquals(List.of(user + "b"), column(call("getMyAnalyze", mine).getJSONArray("reply"), "TEMPLATE_NAME"));

        call("delAnalyzeByAlyId", "{'ALY_ID':'" + t + "'}");
        assertEquals(0, call("getMyAnalyze", mine).getJSONArray("reply").size());
    }

    @Test
    void dashboardOfTwoTemplatesSavesPagesAndDeletes() throws Exception {
        // The random category holds only this test's dashboards, so the totals below count just
        // them.
        String cat = "C" + suffix();
        String t1 = saveTemplate("a" + cat);
        String t2 = saveTemplate("b" + cat);
        // two places two 6-wide cells side by side, each naming a template; one is a single
        // 12-wide cell whose item is empty.
        String two = "'gridLayout':[{'x':0,'y':0,'w':6,'h':4,'i':'a'},{'x':6,'y':0,'w':6,'h':4,'i':'b'}],'gridItems':[{'template_id':'" + t1 + "'},{'template_id':'" + t2 + "'}]";
        String one = "'gridLayout':[{'x':0,'y':4,'w':12,'h':4,'i':'c'}],'gridItems':[{}]";
        assertEquals("true", saveDashboard("A", cat, two));
        // Saving the same name in the same category a second time is refused with false.
        assertEquals("false", saveDashboard("A", cat, two));
        assertEquals("true", saveDashboard("B", cat, one));

        // Page 2 with page size 1: the x-total-count header still reports both dashboards while
        // the reply holds one row.
        MockHttpServletResponse page = reports(cat, "2", "1");
        assertEquals("2", page.getHeader("x-total-count"));
        assertEquals(1, JSON.parseObject(page.getContentAsString(StandardCharsets.UTF_8)).getJSONArray("reply").size());
        Map<String, String> ids = new HashMap<>();
        // Lists page 1 of size 10 to map each report name to its id.
        for (Object r : JSON.parseObject(reports(cat, "1", "10").getContentAsString(StandardCharsets.UTF_8)).getJSONArray("reply")) {
            ids.put(((JSONObject) r).getString("REPORT_NAME"), ((JSONObject) r).getString("REPORT_ID"));
        }

        JSONObject a = call("getReportById", "{'report_id':'" + ids.get("A") + "'}").getJSONObject("reply");
        // Grid cells come back in saved order with their x offsets, and each item's text is the
        // name of its template.
        assertEquals(List.of(0, 6), column(a.getJSONArray("gridLayout"), "x"));
        assertEquals(List.of("a" + cat, "b" + cat), column(a.getJSONArray("gridItems"), "text"));
        assertEquals("table", a.getJSONArray("gridItems").getJSONObject(1).getString("template_type"));
        JSONObject b = call("getReportById", "{'report_id':'" + ids.get("B") + "'}").getJSONObject("reply");
        // The empty cell is labelled 表格 instead of a template name.
        assertEquals(List.of("表格"), column(b.getJSONArray("gridItems"), "text"));

        // Renames A to A2 and swaps its grid for the single cell, with the empty item replaced by
        // a reference to t2.
        call("updateAnalysis", "{'REPORT_ID':'" + ids.get("A") + "','ANALYSIS_NAME':'A2','CATEGORY_ID':'" + cat + "'," + one.replace("{}", "{'template_id':'" + t2 + "'}") + "}");
        a = call("getReportById", "{'report_id':'" + ids.get("A") + "'}").getJSONObject("reply");
        assertEquals("A2", a.getString("REPORT_NAME"));
        assertEquals(List.of(t2), column(a.getJSONArray("gridItems"), "template_id"));

        // Deleting one report by id drops the total to 1; the batch delete takes a list of ids and
        // empties the category.
        call("deleteReportById", "{'report_id':'" + ids.get("A") + "'}");
        assertEquals("1", reports(cat, "1", "10").getHeader("x-total-count"));
        call("deleteReportAll", "{'ids':['" + ids.get("B") + "']}");
        assertEquals("0", reports(cat, "1", "10").getHeader("x-total-count"));
    }

    @Test
    void homePageFlagSetsAndQuitsAndDateIsToday() throws Exception {
        String user = "u" + suffix();
        JdbcTemplate db = new JdbcTemplate(dapp);
        String sql = "select report_id from bi_first_page where userid = ?";
        // A second home page for the same user replaces the first, so only R2 remains in
        // bi_first_page.
        call("asFirstPage", "{'USERID':'" + user + "','REPORT_ID':'R1'}");
        call("asFirstPage", "{'USERID':'" + user + "','REPORT_ID':'R2'}");
        assertEquals(List.of("R2"), db.queryForList(sql, String.class, user));
        call("quitFirstPage", "{'USERID':'" + user + "','REPORT_ID':'R2'}");
        assertEquals(List.of(), db.queryForList(sql, String.class, user));

        String date = call("getDate", "{}").getJSONObject("reply").getString("DATE");
        // DATE starts with today's ISO date, yyyy-MM-dd; anything after the tenth character is
        // ignored.
        assertEquals(LocalDate.now().toString(), date.substring(0, 10));
    }

    @Test
    void exportIsWorkbookOfTheResult() throws Exception {
        String t = saveTemplate("x" + suffix());
        // Written with real double quotes because it goes out as a request parameter, not through
        // call.
        String params = "{\"ALY_ID\":\"" + t + "\"}";
        // OrderedField keeps TITLE and row keys in response order, which is the column order the
        // sheet is checked against; a plain JSONObject would iterate values in hash order.
        JSONObject result = JSON.parseObject(json(U + "getResultNewByAlyId", params), Feature.OrderedField).getJSONObject("reply");
        // The export takes the same JSON as a GET parameter named params and answers with an
        // attachment.
        MockHttpServletResponse xls = send(withParams(MockMvcRequestBuilders.get(U + "exportEasyTable"), "params", params));
        assertEquals("attachment;filename=easyTable.xls", xls.getHeader("Content-Disposition"));
        // Read back with HSSF, so the body must be a binary .xls workbook; only its first sheet is
        // checked.
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls.getContentAsByteArray())).getSheetAt(0);
        // Row 0 holds the TITLE captions in order.
        assertEquals(texts(result.getJSONObject("TITLE").values()), texts(sheet.getRow(0)));
        JSONArray rows = result.getJSONArray("RESULT");
        assertEquals(2, rows.size());
        // getLastRowNum is zero-based, so a header plus two data rows gives 2, equal to the row
        // count.
        assertEquals(rows.size(), sheet.getLastRowNum());
        for (int i = 0; i < rows.size(); i++) {
            // Data row i sits at sheet row i + 1, below the header, and each cell must match the
            // JSON value's text, e.g. 369.30 for a sum.
            assertEquals(texts(rows.getJSONObject(i).values()), texts(sheet.getRow(i + 1)));
        }
    }

    /** A table template: 销售额 (sum) and 成本 (max) by region, for 上海 and 广东; its user is its name. */
    private String saveTemplate(String name) throws Exception {
        // Group 3 carries the two checked measures with their calculation types, and group 1 the
        // region dimension as a row limited to 310000 and 440000; the new id is read from
        // reply.TEMPLATE_ID.
        return call("saveAnalyzeTemplate", "{'TEMPLATE_NAME':'" + name + "','TEMPLATE_TYPE':'table','USERID':'" + name + "','CONDITIONS':["
                + "{'ID':3,'CARDS':[{'ID':'ZB_1','ISCHECKED':'1','CALTYPE':'sum'},{'ID':'ZB_2','ISCHECKED':'1','CALTYPE':'max'}]},"
                + "{'ID':1,'CARDS':[{'ID':'WD_2','COLTYPE':'row','ISCHECKED':'1','ISASC':'1','DIMVALUES':['310000','440000']}]}]}")
                .getJSONObject("reply").getString("TEMPLATE_ID");
    }

    /**
     * cells is a fragment of single-quoted JSON fields spliced into the body; returns the reply's
     * result string, true or false.
     */
    private String saveDashboard(String name, String cat, String cells) throws Exception {
        return call("saveAnalysis", "{'ANALYSIS_NAME':'" + name + "','CATEGORY_ID':'" + cat + "'," + cells + "}")
                .getJSONObject("reply").getString("result");
    }

    /**
     * Sent without call because paging rides on request parameters and callers need the raw
     * response for the x-total-count header.
     */
    private MockHttpServletResponse reports(String cat, String pageNo, String pageSize) throws Exception {
        return send(post(U + "getReports").param("page_no", pageNo).param("page_size", pageSize)
                .contentType(MediaType.APPLICATION_JSON).content("{\"CATEGORY_ID\":\"" + cat + "\"}"));
    }

    /** Posts the body, written with ' for ", as JSON. */
    private JSONObject call(String path, String body) throws Exception {
        // Every apostrophe becomes a double quote, so a body cannot carry a literal ' inside a
        // value.
        return JSON.parseObject(json(U + path, body.replace('\'', '"')));
    }

    /**
     * Collects one key from each row in order; a row without the key adds null.
     */
    private static List<Object> column(JSONArray rows, String key) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            values.add(rows.getJSONObject(i).get(key));
        }
        return values;
    }

    /**
     * Maps each row's WD_2 value, the region name, to the measure's value; a repeated region keeps
     * its last row.
     */
    private static Map<Object, Object> byRegion(JSONArray rows, String msu) {
        Map<Object, Object> sums = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            sums.put(rows.getJSONObject(i).get("WD_2"), rows.getJSONObject(i).get(msu));
        }
        return sums;
    }

    /**
     * Turns JSON values and sheet cells into comparable strings; getStringCellValue throws on a
     * numeric cell, so the export must write every compared cell as text.
     */
    private static List<String> texts(Iterable<?> values) {
        List<String> texts = new ArrayList<>();
        for (Object v : values) {
            texts.add(v instanceof Cell ? ((Cell) v).getStringCellValue() : v.toString());
        }
        return texts;
    }

    /**
     * First eight characters of a random UUID, enough to keep names and users apart across tests
     * and runs.
     */
    private static String suffix() {
        return UUID.randomUUID().toString().substring(0, 8);
    }
}
