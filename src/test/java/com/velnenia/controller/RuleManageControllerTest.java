/*
 * Tests two kinds of rules: score-card rules attached to an index, and loan-product rules that map
 * a score range to an amount, interest and months. The score-card case first creates the index
 * through the management-index endpoints, because rules are saved against its id. The product case
 * expects product 1 to be listed first. Rows are found by a random tag used as the index name or
 * as level_name.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class RuleManageControllerTest extends ApiTest {

    private final String tag = "rm" + UUID.randomUUID().toString().substring(0, 8);

    /**
     * Sends a GET and returns the row whose level_name is this run's tag, or null.
     */
    private Map rule(String url, String... params) throws Exception {
        return JSON.parseArray(get(url, params), Map.class).stream()
                .filter(r -> tag.equals(r.get("level_name"))).findFirst().orElse(null);
    }

    @Test
    void scoreCardRulesAreAddedEditedListedAndDeleted() throws Exception {
        form("/managementIndex/saveIndex", "index_name", tag, "default_score", "1", "expression_name", "1");
        String id = JSON.parseArray(get("/managementIndex/queryIndexNO", "query_name", tag)).getJSONObject(0).getString("id");
        // Saving a rule answers with an object whose id is the index id sent.
        assertEquals(id, JSON.parseObject(form("/ruleManage/serveRulerManage", "id", id, "rule", ">10", "score", "5",
                "rule_comment", "c")).getString("id"));
        // A second save with only a score adds another rule; the list then holds two rules, with
        // state 1 for the first and 2 for the second.
        form("/ruleManage/serveRulerManage", "id", id, "score", "2");
        List<Map> rules = JSON.parseArray(get("/managementIndex/getRuleManage", "index_id", id), Map.class);
        assertEquals(2, rules.size());
        assertEquals(1, rules.get(0).get("state"));
        assertEquals(2, rules.get(1).get("state"));
        String first = rules.get(0).get("id").toString();
        // ids picks the rule row to change, while id names its index.
        form("/ruleManage/updateRulerManage", "ids", first, "id", id, "rule", ">20", "score", "6");
        Map edited = JSON.parseArray(get("/managementModel/modePage", "0", id), Map.class).get(0);
        assertEquals(">20", edited.get("rule"));
        assertEquals(6, edited.get("score"));
        assertEquals(tag, edited.get("index_name"));
        // Both rule ids go in one comma-separated id parameter.
        form("/ruleManage/deleteRulerById", "id", first + "," + rules.get(1).get("id"));
        assertEquals("[]", get("/managementModel/modePage", "0", id));
    }

    @Test
    void loanProductRulesAreSavedQueriedByProductEditedAndDeleted() throws Exception {
        assertEquals("个人经营贷", JSON.parseArray(get("/ruleManage/getProductList")).getJSONObject(0).getString("name"));
        form("/ruleManage/saveRule", "prod_id", "1", "level_name", tag, "score_range", "80-100", "amount", "50",
                "interest", "4.5", "months", "12");
        // queryRule gets product id 1 under prod_name, yet the rows carry the product's name.
        Map saved = rule("/ruleManage/queryRule", "prod_name", "1");
        assertEquals("个人经营贷", saved.get("prod_name"));
        assertEquals("80-100", saved.get("score_range"));
        String id = saved.get("id").toString();
        form("/ruleManage/updateRule", "id", id, "prod_id", "1", "level_name", tag, "score_range", "60-80",
                "amount", "30", "interest", "5", "months", "24");
        Map edited = rule("/ruleManage/getRuleList");
        assertEquals("60-80", edited.get("score_range"));
        // months is read back as text, "24", not as a number.
        assertEquals("24", edited.get("months"));
        form("/ruleManage/deleteRule", "id", id);
        assertEquals(null, rule("/ruleManage/getRuleList"));
    }
}
