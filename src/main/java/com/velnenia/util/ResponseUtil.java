package com.velnenia.util;

import javax.servlet.http.HttpServletResponse;

/**
 * The front end is served from another origin: every legacy handler opens the response to it.
 */
public class ResponseUtil {

    public static void setResp(HttpServletResponse response) {
        response.setHeader("Access-Control-Allow-Origin", "*");
        response.setHeader("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
        response.setHeader("Access-Control-Allow-Headers", "*");
    }
}
