/*
 * Exercises the dimension configuration endpoints: a dimension over dim_region with two levels is
 * saved, read in several shapes, edited, refused deletion while a measure is bound to one of its
 * levels, and deleted once that measure is gone. The category delete and both dimension deletes
 * are checked while the measure exists, and a second dimension without levels is created and
 * removed. A last test checks the database and table pickers.
 */
package com.velnenia.controller.bi.olap.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class DimensionConfigControllerTest extends ApiTest {

    private static final String M = "/bi/olap/config/dimension/";

    /**
     * Posts body, a JSON string or object, to a path under the dimension prefix and parses the
     * reply.
     */
    private JSONObject call(String url, Object body) throws Exception {
        return JSON.parseObject(json(M + url, body));
    }

    /**
     * Builds an insertion-ordered object from alternating keys and values.
     */
    private static JSONObject map(String... kv) {
        JSONObject map = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Wraps a main record and its levels, in the given order, as the main and level fields that
     * saveDim and editDim take.
     */
    private static JSONObject dim(JSONObject main, JSONObject... levels) {
        JSONObject body = map();
        body.put("main", main);
        body.put("level", Arrays.asList(levels));
        return body;
    }

    /**
     * The levels of a dimension, read from the reply's dimLevels.
     */
    private JSONArray levels(String dimId) throws Exception {
        return call("getLevels", map("parentDimId", dimId)).getJSONObject("reply").getJSONArray("dimLevels");
    }

    @Test
    void dimensionIsSavedEditedReadAndDeletedOnceNoMeasureUsesIt() throws Exception {
        String suffix = UUID.randomUUID().toString().substring(0, 8), name = "dim" + suffix, category = "CT" + suffix;
        JSONObject main = map("dimName", name, "dimTable", "dim_region", "categoryId", category, "displayName", "region_name",
                "displayValue", "region_code", "databaseId", "DB_BIDEMO");
        // A main record with only a name is refused with -9999.
        assertEquals(-9999, call("saveDim", dim(map("dimName", name))).getIntValue("code"));
        // Two levels: 大区 shown by parent_name and keyed by parent_code, then 省份 by region_name and
        // region_code.
        call("saveDim", dim(main, map("dimLevelName", "大区", "displayName", "parent_name", "displayValue", "parent_code"),
                map("dimLevelName", "省份", "displayName", "region_name", "displayValue", "region_code")));
        JSONArray found = call("getMain", map("dimName", name)).getJSONArray("reply");
        assertEquals(1, found.size());
        String dimId = found.getJSONObject(0).getString("dimId");
        assertTrue(call("getRecentAddDimTab", "{}").getJSONArray("reply").contains("dim_region"));
        JSONArray levels = levels(dimId);
        assertEquals("大区", levels.getJSONObject(0).getString("dimLevelName"));
        String province = levels.getJSONObject(1).getString("dimId");
        // getLevels without parentDimId is also refused with -9999.
        assertEquals(-9999, call("getLevels", "{}").getIntValue("code"));
        // A level id leads back to its main dimension, and the level's info names that main as
        // parentDimId.
        assertEquals(dimId, call("getMainByLevelId", map("levelDimId", province)).getJSONObject("reply").getString("dimId"));
        JSONObject level = call("getDimensionInfoById", map("dimId", province)).getJSONObject("reply");
        assertEquals("省份", level.getString("dimName"));
        assertEquals(dimId, level.getString("parentDimId"));

        JSONObject detail = map("dimName", name, "parentDimId", dimId, "tableName", "dim_region", "displayValue", "region_code",
                "displayName", "region_name", "databaseId", "DB_BIDEMO");
        // The detail tree lists seven nodes starting at a root; 华东 hangs under the root and 上海
        // under pid 300000.
        JSONArray tree = call("getDimensionDetail", detail).getJSONArray("reply");
        assertEquals(7, tree.size());
        String root = tree.getJSONObject(0).getString("id");
        assertEquals(Arrays.asList("华东", root), Arrays.asList(tree.getJSONObject(1).getString("name"), tree.getJSONObject(1).getString("pid")));
        assertEquals(Arrays.asList("上海", "300000"), Arrays.asList(tree.getJSONObject(2).getString("name"), tree.getJSONObject(2).getString("pid")));

        main.put("dimId", dimId);
        main.put("dimName", name + "e");
        // The level sent with province's dimId keeps that id under the new name 省; the level sent
        // without an id is added as 新 after it.
        call("editDim", dim(main, map("dimId", province, "dimLevelName", "省", "displayName", "region_name", "displayValue", "region_code"),
                map("dimLevelName", "新", "displayName", "parent_name", "displayValue", "parent_code")));
        levels = levels(dimId);
        assertEquals(Arrays.asList("省", "新"), Arrays.asList(levels.getJSONObject(0).getString("dimLevelName"), levels.getJSONObject(1).getString("dimLevelName")));
        assertEquals(province, levels.getJSONObject(0).getString("dimId"));
        assertEquals(name + "e", call("getDimensionInfoById", map("dimId", dimId)).getJSONObject("reply").getString("dimName"));

        // A measure whose dimension binding points at the province level, saved through the index
        // endpoint.
        JSONObject measure = map("msu_name", name, "msu_fld", "sale_amount", "dim_msu_id", "WT" + suffix, "source_id", "S" + suffix);
        measure.put("dimension", Arrays.asList(map("DIM_MSU_ID", "WU" + suffix, "DIM_ID", province, "FLAG", "1")));
        measure.put("caltype", Arrays.asList(1));
        json("/bi/olap/config/index/saveIndex", "{\"measures\":[" + measure.toJSONString() + "]}");
        // With that measure saved the flag reads 1, the category delete answers dimension, and
        // both dimension deletes reply with an error field.
        assertEquals("1", call("judgmentBeforeDel", map("dimId", province)).getJSONObject("reply").getString("flag"));
        assertEquals("dimension", JSON.parseObject(json("/bi/olap/config/analyzetype/delete", map("CATEGORY_ID", category))).getString("result"));
        assertNotNull(call("deleteMain", map("dimId", dimId)).getJSONObject("reply").getString("error"));
        assertNotNull(call("deleteDimByIds", "{\"dimIds\":[\"" + dimId + "\"]}").getJSONObject("reply").getString("error"));

        // Deleting the measure, found by name, turns the flag to 0.
        String msuId = JSON.parseObject(json("/bi/olap/config/index/getIndexList", map("msu_name", name)))
                .getJSONArray("reply").getJSONObject(0).getString("MSU_ID");
        json("/bi/olap/config/index/indexDelete", map("msu_id", msuId));
        assertEquals("0", call("judgmentBeforeDel", map("dimId", province)).getJSONObject("reply").getString("flag"));
        // A second dimension without levels in the same category is deleted by main id; both
        // delete calls now reply with msg, and the first dimension's levels and main are gone.
        call("saveDim", dim(map("dimName", name + "b", "dimTable", "dim_region", "categoryId", category, "displayName", "region_name",
                "displayValue", "region_code", "databaseId", "DB_BIDEMO")));
        String other = call("getMain", map("dimName", name + "b")).getJSONArray("reply").getJSONObject(0).getString("dimId");
        assertNotNull(call("deleteMain", map("dimId", other)).getJSONObject("reply").getString("msg"));
        assertNotNull(call("deleteDimByIds", "{\"dimIds\":[\"" + dimId + "\"]}").getJSONObject("reply").getString("msg"));
        assertEquals(0, levels(dimId).size());
        assertEquals(0, call("getMain", map("dimName", name)).getJSONArray("reply").size());
    }

    @Test
    void pickersListDatabasesAndSyncedTables() throws Exception {
        JSONArray dbs = call("getDatabases", "{}").getJSONArray("reply");
        // contains compares whole entries, so the bidemo entry holds exactly ID and NAME.
        assertTrue(dbs.contains(map("ID", "DB_BIDEMO", "NAME", "bidemo")));
        // 地区 appears in dim_region's TABLE_DESC but not its name, and the match lists it, while
        // fact_sales is left out.
        JSONArray tables = call("getTables", map("nameOrDesition", "地区", "dbid", "DB_BIDEMO")).getJSONArray("reply");
        assertTrue(tables.contains(map("SOURCE_ID", "TB_DIM_REGION", "SOURCE_TABLE", "dim_region", "TABLE_DESC", "地区维表", "DATA_BASE", "bidemo")));
        assertTrue(!tables.toJSONString().contains("fact_sales"));
    }
}
