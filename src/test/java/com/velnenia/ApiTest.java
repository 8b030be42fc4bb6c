/*
 * Base for tests that boot the whole application and drive it through MockMvc. Its helpers build a
 * GET, a form POST or a JSON POST, send it, and return the body as text. Parameters come as
 * alternating names and values, so an odd count makes params[i + 1] throw.
 */
package com.velnenia;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Requests as a user sends them, through the started program (filters, RedisAspect, data sources).
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

    @Autowired
    protected MockMvc mvc;

    /** GET with query parameters given as name, value pairs. */
    protected String get(String url, String... params) throws Exception {
        // UTF-8 is used only when the response names no charset; a declared charset takes
        // precedence.
        return send(withParams(MockMvcRequestBuilders.get(url), params)).getContentAsString(StandardCharsets.UTF_8);
    }

    /** A form POST of name, value pairs. */
    protected String form(String url, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // Values are URL-encoded, with a space becoming +, but names are appended raw, so
            // names must already be form-safe; no & precedes the first pair.
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        return send(post(url).contentType(MediaType.APPLICATION_FORM_URLENCODED).content(body.toString()))
                .getContentAsString(StandardCharsets.UTF_8);
    }

    /** A POST with a JSON body: a String as it is, anything else through fastjson. */
    protected String json(String url, Object body) throws Exception {
        // A String is sent untouched, which lets a test post JSON text it wrote by hand.
        String text = body instanceof String ? (String) body : JSON.toJSONString(body);
        return send(post(url).contentType(MediaType.APPLICATION_JSON).content(text))
                .getContentAsString(StandardCharsets.UTF_8);
    }

    protected MockHttpServletResponse send(MockHttpServletRequestBuilder request) throws Exception {
        // @AutoConfigureMockMvc registers the context's servlet filters by default, so
        // RequestBodyFilter wraps these requests too.
        return mvc.perform(request).andReturn().getResponse();
    }

    protected static MockHttpServletRequestBuilder withParams(MockHttpServletRequestBuilder request, String... params) {
        for (int i = 0; i < params.length; i += 2) {
            // param adds rather than replaces, so a repeated name gives that parameter several
            // values.
            request.param(params[i], params[i + 1]);
        }
        return request;
    }
}
