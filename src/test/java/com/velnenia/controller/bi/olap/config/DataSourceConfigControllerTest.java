/*
 * Exercises the data-source configuration endpoints against the bidemo target: browsing its tables
 * and columns, the form's lookup lists, and a data source's life from registration through column
 * updates to deletion. Registering a source turns flagged columns into measures, and those
 * measures have to be removed through the index endpoints before the source will delete. tableInfo
 * reads the fact_sales columns as bound to one source, which is how the tests see HASMSU, DIM_ID
 * and DIM_MSU_ID change. One test writes a target row straight into bi_database_config and removes
 * it in a finally block.
 */
package com.velnenia.controller.bi.olap.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

class DataSourceConfigControllerTest extends ApiTest {

    private static final String D = "/bi/olap/config/datasource/";

    /**
     * Used only to insert and delete the throwaway target row.
     */
    @Autowired
    @Qualifier("bidbDataSource")
    private DataSource bidb;

    /**
     * Callers pass either a JSON string or a JSONObject as body; the reply is parsed as a JSON
     * object.
     */
    private JSONObject call(String url, Object body) throws Exception {
        return JSON.parseObject(json(D + url, body));
    }

    /**
     * Reads one key from each row as a string, in row order.
     */
    private static List<String> values(JSONArray rows, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            values.add(rows.getJSONObject(i).getString(key));
        }
        return values;
    }

    /**
     * Builds an insertion-ordered column entry with name, comment and type first, then the extra
     * key/value pairs in the order given.
     */
    private static JSONObject column(String name, String comments, String type, String... kv) {
        JSONObject column = new JSONObject(true);
        column.put("COLUMN_NAME", name);
        column.put("COMMENTS", comments);
        column.put("TYPE", type);
        for (int i = 0; i < kv.length; i += 2) {
            column.put(kv[i], kv[i + 1]);
        }
        return column;
    }

    /**
     * With SOURCE_ID, each fact_sales row read here carries its binding to that source, such as
     * HASMSU, DIM_ID and DIM_MSU_ID; rows are keyed by column name.
     */
    private Map<String, JSONObject> tableInfo(String sourceId) throws Exception {
        JSONObject body = new JSONObject();
        body.put("TABLE_NAME", "fact_sales");
        body.put("DATABASE_ID", "DB_BIDEMO");
        body.put("SOURCE_ID", sourceId);
        JSONArray rows = call("getTableInfo", body).getJSONArray("reply");
        Map<String, JSONObject> byName = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            byName.put(rows.getJSONObject(i).getString("COLUMN_NAME"), rows.getJSONObject(i));
        }
        return byName;
    }

    @Test
    void targetTableAndItsColumnsArePicked() throws Exception {
        // DB_BIDEMO is a configured target, and its fact_sales and dim_region tables are listed.
        assertTrue(values(call("getDatabases", "{}").getJSONArray("reply"), "ID").contains("DB_BIDEMO"));
        List<String> tables = values(call("getAllTables", "{\"DATABASE_ID\":\"DB_BIDEMO\"}").getJSONArray("reply"), "TABLE_NAME");
        assertTrue(tables.containsAll(Arrays.asList("fact_sales", "dim_region")));
        assertEquals("销售事实表", call("getTableName", "{\"TABLE_NAME\":\"fact_sales\"}").getJSONObject("reply").getString("COMMENTS"));
        JSONArray columns = call("getTableInfo", "{\"TABLE_NAME\":\"fact_sales\",\"DATABASE_ID\":\"DB_BIDEMO\"}").getJSONArray("reply");
        // Columns come back in table order, and the DATA_LENGTH of sale_amount reads 12,2.
        assertEquals(Arrays.asList("sale_date", "region_code", "sale_amount", "cost_amount"), values(columns, "COLUMN_NAME"));
        assertEquals("销售额", columns.getJSONObject(2).getString("COMMENTS"));
        assertEquals("12,2", columns.getJSONObject(2).getString("DATA_LENGTH"));
        // t_sys_user lives in another database of the same server
        assertEquals(0, call("getTableInfo", "{\"TABLE_NAME\":\"t_sys_user\",\"DATABASE_ID\":\"DB_BIDEMO\"}").getJSONArray("reply").size());
    }

    @Test
    void tableInfoOfAnUnreadableTargetFails() throws Exception {
        JdbcTemplate db = new JdbcTemplate(bidb);
        String id = "DB" + UUID.randomUUID().toString().substring(0, 8);
        // A target of type sqlite, inserted positionally, so the values follow the table's column
        // order.
        db.update("insert into bi_database_config values (?, 'x', 'sqlite', '127.0.0.1', '3306', 'bidemo', 'dmp', 'dmp', 0)", id);
        try {
            // The failure surfaces as an exception out of the request, not as an error reply.
            assertThrows(Exception.class, () -> call("getTableInfo", "{\"TABLE_NAME\":\"fact_sales\",\"DATABASE_ID\":\"" + id + "\"}"));
        } finally {
            // Removed even when the assertion fails.
            db.update("delete from bi_database_config where id = ?", id);
        }
    }

    @Test
    void formLookupsListTheirCodes() throws Exception {
        // The lookup lists answer with fixed code sets, and time type 6 maps to DAY_6.
        assertEquals(Arrays.asList("1", "2", "3"), values(call("getPeriods", "{}").getJSONArray("reply"), "VALUE"));
        assertEquals(Arrays.asList("1", "2"), values(call("getSourceUses", "{}").getJSONArray("reply"), "VALUE"));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "99"), values(call("getTypes", "{}").getJSONArray("reply"), "VALUE"));
        assertEquals(Arrays.asList("DAY_6"), values(call("getTimeType", "{\"TYPE\":\"6\"}").getJSONArray("reply"), "TIME_TYPE"));
        JSONArray dims = call("getDimensionTree", "{}").getJSONArray("reply");
        // The region dimension's second level hangs under DIM_REGION with LEVEL 2.
        JSONObject level = dims.getJSONObject(values(dims, "ID").indexOf("DIM_REGION_L2"));
        assertEquals(Arrays.asList("DIM_REGION", "2"), Arrays.asList(level.getString("PID"), level.getString("LEVEL")));
        // The measure tree mixes measures and categories: ZB_1 sits under CAT_SALES, which sits
        // under CAT_ROOT at level 2.
        JSONArray measures = call("getMeasureTree", "{}").getJSONArray("reply");
        assertEquals("CAT_SALES", measures.getJSONObject(values(measures, "ID").indexOf("ZB_1")).getString("PID"));
        JSONObject sales = measures.getJSONObject(values(measures, "ID").indexOf("CAT_SALES"));
        assertEquals("CAT_ROOT", sales.getString("PID"));
        assertEquals(2, sales.getIntValue("LEVEL"));
    }

    @Test
    void sourceIsRegisteredUpdatedAndDeleted() throws Exception {
        // A random suffix keeps the source name and category unique, so queryDataSource finds
        // exactly one row.
        String suffix = UUID.randomUUID().toString().substring(0, 8), name = "src" + suffix, category = "CT" + suffix;
        JSONObject source = new JSONObject();
        source.put("sourceName", name);
        source.put("sourceTableName", "fact_sales");
        source.put("databaseSource", "DB_BIDEMO");
        source.put("categoryId", category);
        JSONObject body = new JSONObject();
        body.put("source", source);
        // Type 6 with a time type, type 2 bound to DIM_REGION, type 1 flagged as a measure and
        // type 99 left plain; all four codes come from getTypes.
        body.put("column", Arrays.asList(column("sale_date", "销售日期", "6", "TIME_TYPE", "DAY_6"),
                column("region_code", "地区", "2", "DIM_ID", "DIM_REGION"),
                column("sale_amount", "销售额", "1", "FLAG", "1"), column("cost_amount", "成本", "99")));
        // The reply's msg text is the success signal.
        assertEquals("新增数据源成功！", call("saveDataSource", body).getJSONObject("reply").getString("msg"));
        JSONArray list = call("queryDataSource", "{\"sourceName\":\"" + name + "\"}").getJSONArray("reply");
        assertEquals(1, list.size());
        String sourceId = list.getJSONObject(0).getString("sourceId");
        assertTrue(call("getRecentAddSourceTab", "{}").getJSONArray("reply").contains("fact_sales"));

        Map<String, JSONObject> columns = tableInfo(sourceId);
        // Only the flagged sale_amount became a measure, and region_code kept its dimension
        // binding.
        assertEquals(1, columns.get("sale_amount").getIntValue("HASMSU"));
        assertEquals(0, columns.get("cost_amount").getIntValue("HASMSU"));
        assertEquals("DIM_REGION", columns.get("region_code").getString("DIM_ID"));
        // The measure made for sale_amount takes its name from the column comment, belongs to the
        // new source and has calculation type 1.
        JSONObject measure = call("getIndexConfigByDimMsuId", "{\"DIM_MSU_ID\":\"" + columns.get("sale_amount").getString("DIM_MSU_ID") + "\"}")
                .getJSONObject("reply");
        assertEquals("销售额", measure.getString("MSU_NAME"));
        assertEquals(sourceId, measure.getString("SOURCE_ID"));
        assertEquals(2, measure.getIntValue("DIMENSION"));
        assertEquals(Arrays.asList("1"), measure.getJSONArray("CAL_TYPE").toJavaList(String.class));
        // The source uses the category, so delete answers datasource instead of true.
        assertEquals("datasource", JSON.parseObject(json("/bi/olap/config/analyzetype/delete", "{\"CATEGORY_ID\":\"" + category + "\"}")).getString("result"));

        // Each dimension column is resent with its DIM_MSU_ID and an ORDERID, region 0 and date 1.
        JSONObject region = column("region_code", "地区2", "2", "DIM_MSU_ID", columns.get("region_code").getString("DIM_MSU_ID"), "ORDERID", "0");
        JSONObject date = column("sale_date", "销售日期", "6", "DIM_MSU_ID", columns.get("sale_date").getString("DIM_MSU_ID"), "ORDERID", "1");
        call("updateDimOrder", "{\"dimList\":" + JSON.toJSONString(Arrays.asList(region, date)) + "}");
        JSONArray dims = call("getIndexConfigByDimMsuId", "{\"DIM_MSU_ID\":\"" + columns.get("sale_amount").getString("DIM_MSU_ID") + "\"}")
                .getJSONObject("reply").getJSONArray("ALLDIMENSIONS");
        // The measure's dimensions now list region_code before sale_date, following ORDERID.
        assertEquals(Arrays.asList("region_code", "sale_date"), values(dims, "CODE_IDFLD"));

        // Updates by sourceId with a column list that drops sale_date, renames region to 地区2 and
        // flags cost_amount as a measure.
        source.put("sourceId", sourceId);
        body.put("column", Arrays.asList(region, column("sale_amount", "销售额", "1", "FLAG", "1", "HASMSU", "1",
                "DIM_MSU_ID", columns.get("sale_amount").getString("DIM_MSU_ID")),
                column("cost_amount", "成本", "1", "FLAG", "1", "DIM_MSU_ID", columns.get("cost_amount").getString("DIM_MSU_ID"))));
        assertEquals("更新数据源成功！", call("updateDataSource", body).getJSONObject("reply").getString("msg"));
        columns = tableInfo(sourceId);
        // The omitted sale_date loses its TYPE, and cost_amount now has a measure.
        assertEquals(null, columns.get("sale_date").get("TYPE"));
        assertEquals("地区2", columns.get("region_code").getString("COMMENTS"));
        assertEquals(1, columns.get("cost_amount").getIntValue("HASMSU"));

        // Both delete forms refuse with -9999 while the source still has measures.
        assertEquals(-9999, call("deleteDataSource", "{\"sourceId\":\"" + sourceId + "\"}").getIntValue("code"));
        assertEquals(-9999, call("deleteDataSourceByIds", "{\"sourceIds\":[\"" + sourceId + "\"]}").getIntValue("code"));
        // Looks up the MSU_ID behind each measure column and deletes them in one batch; afterwards
        // the source deletes with code 0 and no longer lists.
        List<String> msuIds = new ArrayList<>();
        for (String column : Arrays.asList("sale_amount", "cost_amount")) {
            msuIds.add(call("getIndexConfigByDimMsuId", "{\"DIM_MSU_ID\":\"" + columns.get(column).getString("DIM_MSU_ID") + "\"}")
                    .getJSONObject("reply").getString("MSU_ID"));
        }
        json("/bi/olap/config/index/indexDeleteAll", "{\"msu_ids\":" + JSON.toJSONString(msuIds) + "}");
        assertEquals(0, call("deleteDataSourceByIds", "{\"sourceIds\":[\"" + sourceId + "\"]}").getIntValue("code"));
        assertEquals(0, call("queryDataSource", "{\"sourceName\":\"" + name + "\"}").getJSONArray("reply").size());
    }

    @Test
    void updateMakesNoMeasureOfAnUnflaggedColumn() throws Exception {
        String name = "src" + UUID.randomUUID().toString().substring(0, 8);
        JSONObject source = new JSONObject();
        source.put("sourceName", name);
        source.put("sourceTableName", "fact_sales");
        source.put("databaseSource", "DB_BIDEMO");
        JSONObject body = new JSONObject();
        body.put("source", source);
        // FLAG 0 registers sale_amount without making it a measure.
        body.put("column", Arrays.asList(column("sale_amount", "销售额", "1", "FLAG", "0")));
        call("saveDataSource", body);
        String sourceId = call("queryDataSource", "{\"sourceName\":\"" + name + "\"}").getJSONArray("reply").getJSONObject(0).getString("sourceId");
        source.put("sourceId", sourceId);
        // Resent with HASMSU 0 and its DIM_MSU_ID, the update still makes no measure, and with no
        // measures the single delete succeeds with code 0.
        body.put("column", Arrays.asList(column("sale_amount", "销售额", "1", "FLAG", "0", "HASMSU", "0",
                "DIM_MSU_ID", tableInfo(sourceId).get("sale_amount").getString("DIM_MSU_ID"))));
        call("updateDataSource", body);
        assertEquals(0, tableInfo(sourceId).get("sale_amount").getIntValue("HASMSU"));
        assertEquals(0, call("deleteDataSource", "{\"sourceId\":\"" + sourceId + "\"}").getIntValue("code"));
    }

    @Test
    void probesAnswerAsWritten() throws Exception {
        // These endpoints answer with their input or fixed data: the test list holds an admin
        // NAME, jsontest echoes the body under reply, and add and listDataSourceByType echo fields
        // at the top level.
        assertTrue(values(JSON.parseArray(json(D + "test", "{}")), "NAME").contains("admin"));
        assertEquals(7, call("jsontest", "{\"a\":7}").getJSONObject("reply").getIntValue("a"));
        assertEquals("s", call("add", "{\"source_name\":\"s\"}").getString("source_name"));
        assertEquals(1, call("listDataSourceByType", "{\"t\":1}").getIntValue("t"));
    }
}
