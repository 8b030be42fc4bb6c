/*
 * Compares page 2 of size 2 from /pagetest/index with the dict_static_list rows read directly from
 * the bidb data source, and checks the page-number and total-count headers. The direct query is
 * ordered by type and then value, so the page's first row is expected to equal all.get(2), the
 * third row overall.
 */
package com.velnenia.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.velnenia.ApiTest;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class PageTestControllerTest extends ApiTest {

    @Autowired
    @Qualifier("bidbDataSource")
    private DataSource bidb;

    @Test
    void pageTestAnswersOnePageOfBidbWithItsHeaders() throws Exception {
        List<Map<String, Object>> all = new JdbcTemplate(bidb)
                .queryForList("select type, value from dict_static_list order by type, value");
        MockHttpServletResponse response = send(withParams(MockMvcRequestBuilders.get("/pagetest/index"), "page_no", "2", "page_size", "2"));
        List<Map> page = JSON.parseArray(response.getContentAsString(StandardCharsets.UTF_8), Map.class);
        assertEquals("2", response.getHeader("x-page-num"));
        assertEquals(String.valueOf(all.size()), response.getHeader("x-total-count"));
        // Page 2 of size 2 covers zero-based rows 2 and 3, so with 3 rows in total it holds just
        // one: min(2, 3 - 2) = 1.
        assertEquals(Math.min(2, all.size() - 2), page.size());
        // Row keys come back in upper case, VALUE and TYPE, in both result lists.
        assertEquals(all.get(2).get("VALUE"), page.get(0).get("VALUE"));
        assertEquals(all.get(2).get("TYPE"), page.get(0).get("TYPE"));
    }
}
