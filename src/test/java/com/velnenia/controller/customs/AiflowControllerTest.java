/*
 * Checks the /aiflow endpoints against fixed seed data: the per-country totals of one period,
 * order lookups, the medicine list and the flow steps of an order. Each test posts a body through
 * the inherited json helper and reads the answer as a bare JSON array. The asserted counts,
 * indexes and values therefore pin both the rows and their order.
 */
package com.velnenia.controller.customs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velnenia.ApiTest;

import java.util.Map;

import org.junit.jupiter.api.Test;

class AiflowControllerTest extends ApiTest {

    /**
     * Prefixes the path with /aiflow/ and parses the answer as an array, since every endpoint
     * tested here answers with a top-level array.
     */
    private JSONArray rows(String path, Map<String, Object> body) throws Exception {
        return JSON.parseArray(json("/aiflow/" + path, body));
    }

    @Test
    void getAiflowMainGivesTheCountriesOfOnePeriod() throws Exception {
        // op_time goes in as text here, while the wrapped /customs test sends the period as a
        // number. The first row is expected to hold the larger total, 600.
        JSONArray rows = rows("getAiflowMain", Map.of("op_time", "202002"));
        assertEquals(2, rows.size());
        assertEquals("美国", rows.getJSONObject(0).getString("name"));
        assertEquals(600, rows.getJSONObject(0).getIntValue("value"));
    }

    @Test
    void getAiflowByOrderIdGivesTheOrder() throws Exception {
        assertEquals("布洛芬片", rows("getAiflowByOrderId", Map.of("medicine_order", "ORD003")).getJSONObject(0).getString("medicine_name"));
    }

    @Test
    void getMedicineDimsListsTheMedicines() throws Exception {
        assertEquals("M02", rows("getMedicineDims", Map.of()).getJSONObject(1).getString("medicine_id"));
    }

    @Test
    void getMedicineAiFlowsGivesTheStepsOfAnOrder() throws Exception {
        JSONArray rows = rows("getMedicineAiFlows", Map.of("medicine_order", "ORD002"));
        assertEquals(1, rows.size());
        assertEquals("申报", rows.getJSONObject(0).getString("flow_name"));
    }

    @Test
    void getAiflowDimsGivesTheStepsInOrder() throws Exception {
        // Four steps come back and the fourth is read by index, so the test also fixes the order
        // the endpoint returns them in.
        JSONArray rows = rows("getAiflowDims", Map.of("flow_parent", 0));
        assertEquals(4, rows.size());
        assertEquals("放行", rows.getJSONObject(3).getString("flow_name"));
    }

    @Test
    void getMedicineAiFlowByParentidJoinsThePictures() throws Exception {
        JSONArray rows = rows("getMedicineAiFlowByParentid", Map.of("medicine_order", "ORD001", "flow_parent", 0));
        assertEquals(3, rows.size());
        assertEquals("audit.png", rows.getJSONObject(1).getString("flow_pic"));
    }

    @Test
    void getMedicineAiFlowByflowidGivesTheStepAndWithFrontTheOneBefore() throws Exception {
        Map<String, Object> body = Map.of("medicine_order", "ORD001", "flow_id", 3);
        JSONArray one = rows("getMedicineAiFlowByflowid", body);
        assertEquals(1, one.size());
        assertEquals("查验", one.getJSONObject(0).getString("flow_name"));
        JSONArray two = rows("getMedicineAiFlowByflowidWithFront", body);
        assertEquals(2, two.size());
        // The flow_ids of the two rows must add to 5, which fits the requested step 3 plus step 2
        // (3 + 2 = 5). A sum is used so the check does not depend on which row comes first.
        assertEquals(5, two.getJSONObject(0).getIntValue("flow_id") + two.getJSONObject(1).getIntValue("flow_id"));
    }

    @Test
    void getMedicineAiFlowByOrderidGivesTheStepsByBeginTime() throws Exception {
        JSONArray rows = rows("getMedicineAiFlowByOrderid", Map.of("medicine_order", "ORD001"));
        assertEquals(3, rows.size());
        // end_time is read as formatted text with seconds, so any change in how times are rendered
        // breaks this assertion.
        assertEquals("2020-02-03 09:20:00", rows.getJSONObject(0).getString("end_time"));
        assertEquals("查验", rows.getJSONObject(2).getString("flow_name"));
    }
}
