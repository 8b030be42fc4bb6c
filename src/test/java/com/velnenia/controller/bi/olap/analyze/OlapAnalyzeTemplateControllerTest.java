package com.velnenia.controller.bi.olap.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.service.bi.olap.analyze.EchartsService;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

class OlapAnalyzeTemplateControllerTest {

    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new OlapAnalyzeTemplateController()).build();

    @Test
    void demoChartGivesLineOrBarSeries() throws Exception {
        String line = mvc.perform(post("/bi/olap/config/analyzeTemplate/getEcharts")
                .contentType(MediaType.APPLICATION_JSON).content("{\"type\":\"line\"}"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        JSONArray series = JSON.parseObject(line).getJSONArray("series");
        assertEquals(2, series.size());
        assertEquals("line", series.getJSONObject(0).getString("type"));
        assertEquals("销售额", series.getJSONObject(0).getString("name"));
        assertEquals(598270.42, series.getJSONObject(0).getJSONArray("data").getDoubleValue(2));

        JSONObject bars = (JSONObject) new EchartsService().getEcharts(null, "pie");
        assertEquals("bar", bars.getJSONArray("series").getJSONObject(1).getString("type"));
        assertEquals(3, bars.getJSONArray("xAxis").getJSONObject(0).getJSONArray("data").size());
    }
}
