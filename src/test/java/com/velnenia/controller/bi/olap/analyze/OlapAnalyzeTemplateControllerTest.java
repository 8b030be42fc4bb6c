package com.velnenia.controller.bi.olap.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;
import com.velnenia.service.bi.olap.analyze.EchartsService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OlapAnalyzeTemplateControllerTest extends ApiTest {

    @Autowired
    private EchartsService echartsService;

    @Test
    void demoChartGivesLineOrBarSeries() throws Exception {
        String line = json("/bi/olap/config/analyzeTemplate/getEcharts", "{\"type\":\"line\"}");
        JSONArray series = JSON.parseObject(line).getJSONArray("series");
        assertEquals(2, series.size());
        assertEquals("line", series.getJSONObject(0).getString("type"));
        assertEquals("销售额", series.getJSONObject(0).getString("name"));
        assertEquals(598270.42, series.getJSONObject(0).getJSONArray("data").getDoubleValue(2));

        JSONObject bars = (JSONObject) echartsService.getEcharts(null, "pie");
        assertEquals("bar", bars.getJSONArray("series").getJSONObject(1).getString("type"));
        assertEquals(3, bars.getJSONArray("xAxis").getJSONObject(0).getJSONArray("data").size());
    }
}
