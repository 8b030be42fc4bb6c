/*
 * Exercises the analyze-category endpoints: adding, renaming, moving and deleting a category under
 * CAT_ROOT, and reading the category trees and selects. Bodies are built from key/value pairs, and
 * most answers are a result string such as true, false or same.
 */
package com.velnenia.controller.bi.olap.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class AnalyzeTypeControllerTest extends ApiTest {

    private static final String A = "/bi/olap/config/analyzetype/";

    /**
     * Posts the pairs as a JSON body and returns the reply's top-level result string.
     */
    private String result(String url, String... kv) throws Exception {
        return JSON.parseObject(json(A + url, body(kv))).getString("result");
    }

    /**
     * Takes keys and values alternately; an odd count throws when the last key has no value.
     */
    private static JSONObject body(String... kv) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            body.put(kv[i], kv[i + 1]);
        }
        return body;
    }

    /**
     * Lists the direct children of a parent id from the tree endpoint's reply.
     */
    private JSONArray children(String pid) throws Exception {
        return JSON.parseObject(json("/bi/olap/config/analyzetypetree/getAnalyzeTypeTreeByPid", body("pid", pid)))
                .getJSONArray("reply");
    }

    /**
     * Returns the first row whose key equals the value, or null when none does.
     */
    private static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    void categoryIsAddedRenamedMovedAndDeleted() throws Exception {
        String name = "c" + UUID.randomUUID().toString().substring(0, 8), child = name + "k";
        // The first add splits the name with a space, e.g. c1a2b 3c4d..., and the second add
        // without the space is refused; find below matches the unspaced name, so the stored name
        // has no space.
        assertEquals("true", result("add", "PARENT_CATEGORY_ID", "CAT_ROOT", "CATEGORY_NAME", name.substring(0, 4) + " " + name.substring(4)));
        assertEquals("false", result("add", "PARENT_CATEGORY_ID", "CAT_ROOT", "CATEGORY_NAME", name));
        String id = find(children("CAT_ROOT"), "CATEGORY_NAME", name).getString("CATEGORY_ID");
        assertEquals("true", result("add", "PARENT_CATEGORY_ID", id, "CATEGORY_NAME", child));
        String childId = children(id).getJSONObject(0).getString("CATEGORY_ID");

        // A category given itself as parent answers same, and renaming to the existing 销售分析 under
        // CAT_ROOT answers false.
        assertEquals("same", result("update", "CATEGORY_ID", id, "PARENT_CATEGORY_ID", id, "CATEGORY_NAME", "x"));
        assertEquals("false", result("update", "CATEGORY_ID", id, "PARENT_CATEGORY_ID", "CAT_ROOT", "CATEGORY_NAME", "销售分析"));
        assertEquals("true", result("update", "CATEGORY_ID", id, "PARENT_CATEGORY_ID", "CAT_ROOT", "CATEGORY_NAME", name + "x"));
        JSONArray byId = JSON.parseArray(json(A + "getAnalyeTypeById", "{\"values\":{\"CATEGORY_ID\":\"" + id + "\"}}"));
        assertEquals(name + "x", byId.getJSONObject(0).getString("CATEGORY_NAME"));

        // Delete is refused while the child is attached; moving the child to the root empties the
        // parent, after which both delete.
        assertEquals("false", result("delete", "CATEGORY_ID", id));
        assertEquals("true", result("update", "CATEGORY_ID", childId, "PARENT_CATEGORY_ID", "CAT_ROOT", "CATEGORY_NAME", child));
        assertEquals(0, children(id).size());
        assertEquals("true", result("delete", "CATEGORY_ID", id));
        assertEquals("true", result("delete", "CATEGORY_ID", childId));
        JSONArray all = JSON.parseArray(json(A + "analyeTypeList", "{}"));
        assertEquals(null, find(all, "CATEGORY_ID", id));
        assertEquals(null, find(all, "CATEGORY_ID", childId));
    }

    @Test
    void treesListTheActiveCategories() throws Exception {
        // An empty pid lists the top-level rows, all with parent 0.
        JSONArray roots = children("");
        assertEquals("全部分类", find(roots, "CATEGORY_ID", "CAT_ROOT").getString("CATEGORY_NAME"));
        for (int i = 0; i < roots.size(); i++) {
            assertEquals("0", roots.getJSONObject(i).getString("PARENT_CATEGORY_ID"));
        }
        JSONArray tree = JSON.parseObject(json("/bi/olap/config/analyzetypetree/getAnalyzeTypeTree", "{}")).getJSONArray("reply");
        assertEquals("CAT_ROOT", find(tree, "CATEGORY_ID", "CAT_SALES").getString("PARENT_CATEGORY_ID"));
        // treeSelect names each node's fields VALUE, PID and LABEL instead of the category column
        // names.
        JSONObject node = find(JSON.parseArray(json(A + "treeSelect", "{}")), "VALUE", "CAT_SALES");
        assertEquals("CAT_ROOT", node.getString("PID"));
        assertEquals("销售分析", node.getString("LABEL"));
        assertTrue(find(JSON.parseArray(json(A + "parentInfo", "{}")), "CATEGORY_ID", "CAT_SALES") != null);
    }
}
