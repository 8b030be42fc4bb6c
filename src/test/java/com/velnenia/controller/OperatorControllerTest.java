/*
 * Tests the operator catalogue: a category under parent 0 with one method beneath it is browsed as
 * a tree, as pages and through searches, then edited, started, stopped and deleted. Each test
 * builds its own pair through categoryWithMethod, with names carrying a random tag. Starting an
 * operator makes it appear in the management-index select search, and stopping it removes it
 * again.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class OperatorControllerTest extends ApiTest {

    private final String tag = "op" + UUID.randomUUID().toString().substring(0, 8);

    /**
     * Sends a GET with name/value params and parses the body as a list of row maps.
     */
    private List<Map> rows(String url, String... params) throws Exception {
        return JSON.parseArray(get(url, params), Map.class);
    }

    /** The category tag+"c" under the root and the method tag+"m" under it; returns the category's id. */
    private String categoryWithMethod() throws Exception {
        form("/operator/addOperator", "name", tag + "c", "is_method", "否", "parent_id", "0");
        // The category id is read back by keyword search, since the method needs it as parent_id.
        String category = rows("/operator/searchByKey", "keyword", tag + "c").get(0).get("id").toString();
        form("/operator/addOperator", "name", tag + "m", "is_method", "是", "method", "avg", "description", "d", "parent_id", category);
        return category;
    }

    @Test
    void operatorsAreBrowsedAsTreeAndPagesAndSearched() throws Exception {
        String category = categoryWithMethod();
        assertEquals(32, category.length());
        assertTrue(rows("/operator/operatorList").stream().anyMatch(r -> category.equals(r.get("id")) && "0".equals(r.get("pid"))));
        assertTrue(get("/operator/operatorPage").contains(tag + "m"));
        // The bare tag matches both the category tag+"c" and the method tag+"m".
        assertEquals(2, rows("/operator/searchByKey", "keyword", tag).size());
        Map method = rows("/operator/searchByPid", "pid", category).get(0);
        assertEquals("是", method.get("is_method"));
        assertEquals("新建", method.get("state"));
        // Within the category, the name filter "m" and queryMethod 1 each keep the single method,
        // while queryMethod 2 filters it out even when combined with the name.
        assertEquals(1, rows("/operator/serchOperator", "queryParentId", category).size());
        assertEquals(1, rows("/operator/serchOperator", "queryParentId", category, "queryName", "m").size());
        assertEquals(1, rows("/operator/serchOperator", "queryParentId", category, "queryMethod", "1").size());
        assertEquals(0, rows("/operator/serchOperator", "queryParentId", category, "queryName", "m", "queryMethod", "2").size());
    }

    @Test
    void operatorsAreEditedStartedStoppedAndDeleted() throws Exception {
        String category = categoryWithMethod();
        String id = rows("/operator/searchByPid", "pid", category).get(0).get("id").toString();
        // description is left out of the update and is asserted below to keep its value "d".
        form("/operator/updateOperator", "id", id, "name", tag + "x", "is_method", "是", "method", "max");
        Map edited = rows("/operator/searchByPid", "pid", category).get(0);
        assertEquals("max", edited.get("method"));
        assertEquals("d", edited.get("description"));
        // One call starts both method and category, given as comma-separated ids.
        form("/operator/start", "ids", id + "," + category);
        assertEquals("启用", rows("/operator/searchByKey", "keyword", tag + "x").get(0).get("state"));
        assertTrue(get("/managementIndex/selectSearch", "keyword", tag).contains(tag + "x"));
        form("/operator/stop", "ids", id);
        assertFalse(get("/managementIndex/selectSearch", "keyword", tag).contains(tag + "x"));
        // Once both ids are deleted, nothing matches the tag and the search returns an empty JSON
        // array.
        form("/operator/deleteId", "ids", id + "," + category);
        assertEquals("[]", get("/operator/searchByKey", "keyword", tag));
    }
}
