/*
 * Exercises the management-model endpoints end to end: it builds a two-level tree under root id
 * -1, reads it through several views, renames the top node and then deletes both nodes. The
 * non-leaf node must exist first, because the leaf's pid is the node id read back through child.
 * The leaf's storeId is an index created with saveIndex and found by name search. Every name
 * starts with a random tag, so prefix filters match only this run's rows.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ManagementModelControllerTest extends ApiTest {

    /**
     * Eight characters of a random UUID after "mm"; each name the test creates starts with it.
     */
    private final String tag = "mm" + UUID.randomUUID().toString().substring(0, 8);

    /**
     * Returns the first child of pid whose name starts with the given prefix, or null if none
     * does; passing just the tag matches the node under both names, tag+"n" before the rename and
     * tag+"m" after it.
     */
    private Map child(String pid, String name) throws Exception {
        return JSON.parseArray(get("/managementModel/getByPid", "pid", pid), Map.class).stream()
                .filter(r -> r.get("name").toString().startsWith(name)).findFirst().orElse(null);
    }

    @Test
    void treeIsBuiltUnderTheRootViewedPickedEditedAndDeleted() throws Exception {
        form("/managementModel/saveInfo", "name", tag + "n", "isLeaf", "0");
        form("/managementModel/saveFamily", "pid", "-1", "weight", "30", "isLeaf", "0", "name", tag + "n");
        String node = child("-1", tag + "n").get("id").toString();
        // A title is the name followed by the weight as a percentage in parentheses: name tag+"n"
        // with weight 30 gives tag+"n(30%)".
        assertEquals(tag + "n(30%)", child("-1", tag + "n").get("title"));
        form("/managementIndex/saveIndex", "index_name", tag + "l", "default_score", "1", "expression_name", "1");
        String leaf = JSON.parseArray(get("/managementModel/serchNameModel", "queryName", tag), Map.class).get(0).get("id").toString();
        form("/managementModel/saveFamily", "pid", node, "weight", "60", "isLeaf", "1", "storeId", leaf);

        assertEquals(-1, JSON.parseArray(get("/managementModel/getRightHead", "0", "-1"), Map.class).get(0).get("id"));
        assertEquals(tag + "n(30%)", JSON.parseArray(get("/managementModel/getRightHead", "0", node), Map.class).get(0).get("title"));
        assertEquals(tag + "l(60%)", child(node, tag + "l").get("title"));
        Map info = JSON.parseArray(get("/managementModel/serchIdInfo", "0", leaf), Map.class).get(0);
        assertEquals(tag + "n", info.get("pname"));
        assertEquals(tag + "l", info.get("name"));
        assertTrue(get("/managementModel/modelList").contains(tag + "l(60%)"));
        // Once the index hangs in the tree, the name search reports it with the is_used literal
        // checked here.
        assertEquals("是", JSON.parseArray(get("/managementModel/serchNameModel", "queryName", tag), Map.class).get(0).get("is_used"));
        assertTrue(JSON.parseArray(get("/managementModel/serchIndexesModel"), Map.class).stream()
                .anyMatch(r -> (tag + "l").equals(r.get("index_name")) && r.get("family_id") != null));

        form("/managementModel/updateModelInfo", "pid", node, "name", tag + "m", "weight", "40");
        // The lookup uses the bare tag because the name changed; the title shows both new values,
        // tag+"m(40%)".
        assertEquals(tag + "m(40%)", child("-1", tag).get("title"));

        // Leaf first, then node; each id is passed to all three delete endpoints.
        for (String id : List.of(leaf, node)) {
            for (String url : List.of("deleteInfoModel", "deleteFamilyModel", "deleteRuleModel")) {
                form("/managementModel/" + url, "pid", id);
            }
        }
        assertEquals(null, child("-1", tag));
        // With the node deleted, nothing is left under its id either.
        assertEquals("[]", get("/managementModel/getByPid", "pid", node));
    }
}
