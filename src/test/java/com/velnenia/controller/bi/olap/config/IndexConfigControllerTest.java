/*
 * Drives the index (measure) configuration endpoints through the inherited json helper, parsing
 * each text reply with fastjson. The lifecycle case builds a throwaway data source and takes the
 * measure candidate offered for it. It then passes the returned sourceId, DIM_MSU_ID and MSU_ID
 * through save, list, modify and delete, and finally removes the source. A random name suffix
 * keeps each run's rows apart, and the picker case only reads seeded rows.
 */
package com.velnenia.controller.bi.olap.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class IndexConfigControllerTest extends ApiTest {

    private static final String I = "/bi/olap/config/index/";

    /**
     * Names without a leading slash are resolved under the index controller path, and absolute
     * paths reach other controllers. The body may be a built map or raw JSON text such as "{}".
     */
    private JSONObject call(String url, Object body) throws Exception {
        return JSON.parseObject(json(url.startsWith("/") ? url : I + url, body));
    }

    /**
     * Arguments alternate key then value, so keys must be Strings and the count must be even, or
     * the cast or kv[i + 1] throws. The ordered JSONObject keeps request keys in insertion order.
     */
    private static JSONObject map(Object... kv) {
        JSONObject map = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * After the rename to name plus "x" the row is still looked up through this filter, so the
     * name filter must also match that longer name.
     */
    private JSONArray list(String name) throws Exception {
        return call("getIndexList", map("msu_name", name)).getJSONArray("reply");
    }

    @Test
    void measureIsSavedModifiedListedAndDeleted() throws Exception {
        String suffix = UUID.randomUUID().toString().substring(0, 8), name = "ms" + suffix;
        // Of the two columns, region_code is TYPE "2" and bound to DIM_REGION, while sale_amount
        // is TYPE "1". The candidate lookup below expects sale_amount as the single measure
        // column.
        call("/bi/olap/config/datasource/saveDataSource", map("source", map("sourceName", name, "sourceTableName", "fact_sales",
                "databaseSource", "DB_BIDEMO", "categoryId", "CAT_SALES"), "column", Arrays.asList(
                map("COLUMN_NAME", "region_code", "COMMENTS", "地区", "TYPE", "2", "DIM_ID", "DIM_REGION"),
                map("COLUMN_NAME", "sale_amount", "COMMENTS", "销售额", "TYPE", "1"))));
        String sourceId = call("/bi/olap/config/datasource/queryDataSource", map("sourceName", name))
                .getJSONArray("reply").getJSONObject(0).getString("sourceId");
        JSONObject candidate = call("getIndexByDatasource", map("source_id", sourceId)).getJSONArray("reply").getJSONObject(0);
        assertEquals("sale_amount", candidate.getString("MSUCOLUMN"));
        assertEquals(1, candidate.getIntValue("msucount"));
        String dimMsuId = candidate.getString("DIM_MSU_ID");
        assertTrue(call("notInIndexLibrary", "{}").getJSONArray("reply").toJSONString().contains(dimMsuId));

        // caltype goes out as the integers 1 and 2 and comes back in CAL_TYPE as the strings "1"
        // and "2".
        JSONObject measure = map("msu_name", name, "msu_fld", "sale_amount", "dim_msu_id", dimMsuId, "precision", "2",
                "category_id", "CAT_SALES", "source_id", sourceId, "dimension", candidate.getJSONArray("dimension"), "caltype", Arrays.asList(1, 2));
        JSONObject save = map("measures", Arrays.asList(measure));
        assertEquals("新增成功", call("saveIndex", save).getString("reply"));
        JSONObject row = list(name).getJSONObject(0);
        String msuId = row.getString("MSU_ID");
        assertEquals(Arrays.asList("1", "2"), row.getJSONArray("CAL_TYPE").toJavaList(String.class));
        // DIMENSION reads back as a count: 1 for the candidate's dimension list, and 0 after
        // modify sends an empty dimensions list.
        assertEquals(1, row.getIntValue("DIMENSION"));
        assertTrue(!call("notInIndexLibrary", "{}").getJSONArray("reply").toJSONString().contains(dimMsuId));

        call("modifyIndex", map("msu_id", msuId, "msu_name", name + "x", "CAL_TYPE", Arrays.asList("3"), "dimensions", Arrays.asList()));
        row = list(name).getJSONObject(0);
        assertEquals(name + "x", row.getString("MSU_NAME"));
        assertEquals(Arrays.asList("3"), row.getJSONArray("CAL_TYPE").toJavaList(String.class));
        assertEquals(0, row.getIntValue("DIMENSION"));

        call("indexDelete", map("msu_id", msuId));
        assertEquals(0, list(name).size());
        // Saving the unchanged body again must yield the same MSU_ID, so the id follows the saved
        // data rather than being drawn anew.
        call("saveIndex", save);
        assertEquals(msuId, list(name).getJSONObject(0).getString("MSU_ID"));
        call("indexDeleteAll", map("msu_ids", Arrays.asList(msuId)));
        assertEquals(0, list(name).size());
        assertEquals(0, call("/bi/olap/config/datasource/deleteDataSource", map("sourceId", sourceId)).getIntValue("code"));
    }

    @Test
    void pickersListDatabasesSourcesAndLeafCategories() throws Exception {
        JSONArray dbs = call("getDataBase", "{}").getJSONObject("reply").getJSONArray("dataBases");
        assertTrue(dbs.toJSONString().contains("\"PORT\":\"3306\""));
        JSONArray sources = call("getDataSource", map("database_source", "DB_BIDEMO")).getJSONArray("reply");
        // contains compares whole objects, so the seeded row must hold exactly these three keys
        // with these values.
        assertTrue(sources.contains(map("SOURCE_ID", "DS_FACT_SALES", "SOURCE_NAME", "销售事实", "SOURCE_TABLE_NAME", "fact_sales")));
        JSONArray leaves = call("getLeafIndex", "{}").getJSONArray("reply");
        assertTrue(leaves.contains(map("CATEGORY_ID", "CAT_SALES", "PARENT_CATEGORY_ID", "CAT_ROOT", "CATEGORY_NAME", "销售分析")));
        for (int i = 0; i < leaves.size(); i++) {
            assertTrue(!"0".equals(leaves.getJSONObject(i).getString("PARENT_CATEGORY_ID")));
        }
    }
}
