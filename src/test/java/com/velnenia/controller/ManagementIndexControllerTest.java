/*
 * Checks index management end to end: paging and type filters, the formula palette, how formulas
 * written with names are stored with ids, algorithm indexes, deletion checks and the validation
 * data. A formula marks an index as $name$ and an operator as #name# or #name|n#. On save, each
 * index name is replaced by its id and the operator gains an op_ prefix, while expression_name
 * keeps the text as entered. Every index name starts with tag, so a search for tag finds this
 * test's indexes.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ManagementIndexControllerTest extends ApiTest {

    private final String tag = "mi" + UUID.randomUUID().toString().substring(0, 8);

    /**
     * Takes the first match for the name; get(0) throws when nothing matches, so a missing index
     * fails the test here.
     */
    private Map index(String name) throws Exception {
        return JSON.parseArray(get("/managementIndex/queryIndexNO", "query_name", name), Map.class).get(0);
    }

    /** "<tag>a", and "<tag>b" whose formula names "<tag>a" and the seeded operator sum. */
    private void twoIndexes() throws Exception {
        form("/managementIndex/saveIndex", "index_name", tag + "a", "default_score", "5", "expression_name", "1+1");
        // b refers to a, which is why judge later refuses to let a be removed.
        form("/managementIndex/saveIndex", "index_name", tag + "b", "default_score", "7",
                "expression_name", "$" + tag + "a$*#sum|3#", "index_comment", "c");
    }

    @Test
    void browsePagesFiltersByTypeAndSearchesByName() throws Exception {
        twoIndexes();
        form("/managementIndex/createAlgor", "index_name", tag + "c", "default_score", "3");
        // Page 2 of size 2 holds two rows only if at least four indexes exist; this test adds
        // three, so at least one more must already be there.
        JSONObject page = JSON.parseObject(get("/managementIndex/indexManage", "page_no", "2", "page_size", "2"));
        assertEquals(2, page.getIntValue("pageNum"));
        assertEquals(2, page.getJSONArray("list").size());
        assertTrue(get("/managementIndex/indexManageNO").contains(tag + "c"));
        JSONObject found = JSON.parseObject(get("/managementIndex/queryIndex", "query_name", tag));
        assertEquals(3, found.getIntValue("total"));
        assertEquals(3, JSON.parseArray(get("/managementIndex/queryIndexNO", "query_name", tag)).size());
        // With one very large page, type 1 lists c, created by createAlgor, and not a, created by
        // saveIndex.
        String algor = get("/managementIndex/typeSearch", "index_type", "1", "page_no", "1", "page_size", "100000");
        assertTrue(algor.contains(tag + "c") && !algor.contains(tag + "a"));
    }

    @Test
    void paletteOffersIndexesAndStartedOperators() throws Exception {
        twoIndexes();
        List<Map> all = JSON.parseArray(get("/managementIndex/selectList"), Map.class);
        assertTrue(all.stream().anyMatch(m -> "sum".equals(m.get("name")) && "算子".equals(m.get("type_name"))));
        List<Map> found = JSON.parseArray(get("/managementIndex/selectSearch", "keyword", tag), Map.class);
        // Operators such as sum do not contain tag, so only the two indexes come back, typed 指标.
        assertEquals(2, found.size());
        assertEquals("指标", found.get(0).get("type_name"));
    }

    @Test
    void formulaIndexKeepsIdsForNamesGetsDefaultRuleAndIsEdited() throws Exception {
        twoIndexes();
        Map a = index(tag + "a");
        String b = index(tag + "b").get("id").toString();
        // If a has id 12, $<tag>a$*#sum|3# is stored as $12$*#op_sum|3#: the name becomes the id,
        // sum becomes op_sum, and the |3 is kept.
        assertEquals("$" + a.get("id") + "$*#op_sum|3#", index(tag + "b").get("expression"));
        get("/managementIndex/saveDefaultRule");
        // After saveDefaultRule, b's first rule is * with score 1.
        Map rule = JSON.parseArray(get("/managementIndex/getRuleManage", "index_id", b), Map.class).get(0);
        assertEquals("*", rule.get("rule"));
        assertEquals(1, rule.get("score"));
        form("/managementIndex/saveIndex", "index_name", tag + "c", "default_score", "1", "expression_name", "2");
        Object c = index(tag + "c").get("id");
        // Renaming b to e and changing its formula rebuilds expression from the new names, with
        // two index ids this time.
        assertEquals("{\"编辑成功\":\"true\"}", form("/managementIndex/updateIndex", "id", b, "index_name", tag + "e",
                "default_score", "9", "expression_name", "$" + tag + "a$+$" + tag + "c$*#sum#"));
        Map e = index(tag + "e");
        assertEquals(9, e.get("default_score"));
        assertEquals("$" + tag + "a$+$" + tag + "c$*#sum#", e.get("expression_name"));
        assertEquals("$" + a.get("id") + "$+$" + c + "$*#op_sum#", e.get("expression"));
    }

    @Test
    void algorithmIndexStartsUnpublishedAndIsEdited() throws Exception {
        form("/managementIndex/createAlgor", "index_name", tag + "c", "default_score", "3", "index_comment", "x");
        Map c = index(tag + "c");
        assertEquals("算法", c.get("index_type"));
        assertEquals(2, c.get("state"));
        // index_comment is not sent, yet x survives, so an omitted field keeps its old value.
        form("/managementIndex/updateAlgor", "id", c.get("id").toString(), "index_name", tag + "d", "default_score", "4");
        Map d = index(tag + "d");
        assertEquals(4, d.get("default_score"));
        assertEquals("x", d.get("index_comment"));
    }

    @Test
    void judgeKeepsReferencedIndexAndDeletesHideIndexesAndDropRules() throws Exception {
        twoIndexes();
        String a = index(tag + "a").get("id").toString();
        String b = index(tag + "b").get("id").toString();
        // a is still named in b's formula, so judge says false; nothing refers to b, so it says
        // true.
        assertEquals("false", form("/managementIndex/judge", "id", a, "index_type", "规则", "index_name", tag + "a"));
        assertEquals("true", form("/managementIndex/judge", "id", b, "index_type", "规则", "index_name", tag + "b"));
        get("/managementIndex/saveDefaultRule");
        form("/managementIndex/deleteRuleById", "id", b);
        assertEquals("[]", get("/managementIndex/getRuleManage", "index_id", b));
        // Ids go as one comma-separated list; afterwards neither index is listed.
        form("/managementIndex/deleteStateById", "id", a + "," + b);
        assertEquals("[]", get("/managementIndex/queryIndexNO", "query_name", tag));
    }

    @Test
    void validationDataTakesLatestBalancesAndDataDatesOfAProject() throws Exception {
        // Depends on seeded contract rows HT001 and HT002; balance is read as a Number because
        // fastjson may parse it as Integer or BigDecimal.
        List<Map> rows = JSON.parseArray(get("/managementIndex/indexValidate"), Map.class);
        Map one = rows.stream().filter(r -> "HT001".equals(r.get("contract_id"))).findFirst().get();
        Map two = rows.stream().filter(r -> "HT002".equals(r.get("contract_id"))).findFirst().get();
        assertEquals("张三", one.get("cust_name"));
        assertEquals(55000, ((Number) one.get("balance")).intValue());
        assertEquals(0, ((Number) two.get("balance")).intValue());
        assertEquals("关注", two.get("risk_level"));
        // For project P001 the range holds one data date, while P002 has none in its range.
        assertEquals("[{\"statistics_date\":\"2023-06-30\"}]",
                get("/managementIndex/queryJude", "projectId", "P001", "startDate", "2023-06-01", "endDate", "2023-12-31"));
        assertEquals("[]", get("/managementIndex/queryJude", "projectId", "P002", "startDate", "2023-01-01", "endDate", "2023-12-31"));
    }
}
