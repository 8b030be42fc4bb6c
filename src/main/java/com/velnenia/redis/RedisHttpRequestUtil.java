/*
 * Turns the current HTTP request into a plain map for the caching aspect: declaring bean type,
 * method name, HTTP method, URI and body. A PREFIX entry is added for the two delete URIs. A POST
 * body is read line by line from the reader, a GET uses the query string, and any other method
 * leaves the body as "". All spaces are then stripped from the body. Only IOException is caught;
 * in that case the map is returned with whatever entries were set before the failure.
 */
package com.velnenia.redis;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 分析aspect的traffic
 */
public class RedisHttpRequestUtil {
    /**
     * Uses RedisAspect.class as the logger name, so messages appear under the aspect's category.
     */
    protected static Logger logger = LoggerFactory.getLogger(RedisAspect.class);

    public static Map getRequestInfo(JoinPoint proceedingJoinPoint) throws ServletException {
        BufferHttpServletRequestWrapper wrapper = null;
        Map result = new HashMap();
        String body = "";
        try {
            // Must run on a request-handling thread. Otherwise getRequestAttributes returns null
            // and the cast call below throws, which is not caught here.
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request = attributes.getRequest();
            String beanName = proceedingJoinPoint.getSignature().getDeclaringTypeName();
            String methodName = proceedingJoinPoint.getSignature().getName();
            String method = null;
            String uri = null;
            String prefix = null;
            BufferedReader br = null;
            // For a non-null request this test always holds, so the wrapper branch runs and the
            // block after it is skipped.
            if (request instanceof HttpServletRequest) {
                wrapper = new BufferHttpServletRequestWrapper(request);
                method = wrapper.getMethod();
                uri = wrapper.getRequestURI();
                if ("POST".equals(method)) {
                    br = wrapper.getReader();
                    String str, wholeStr = "";
                    while ((str = br.readLine()) != null) {
                        // Lines are joined with no separator: a body of "a\nb" becomes "ab".
                        wholeStr += str;
                    }
                    body = wholeStr;
                } else if ("GET".equals(method)) {
                    // A GET without a query string yields null, which the space-stripping guard
                    // below tolerates.
                    body = wrapper.getQueryString();
                }
            }
            if (null == wrapper) {
                method = request.getMethod();
                uri = request.getRequestURI();
                if ("POST".equals(method)) {
                    br = request.getReader();
                    String str, wholeStr = "";
                    while ((str = br.readLine()) != null) {
                        wholeStr += str;
                    }
                    body = wholeStr;
                } else if ("GET".equals(method)) {
                    body = request.getQueryString();
                }
            }
            boolean filter = filterDeleteApi(uri);
            if (filter) {
                // The prefix is read as a request parameter, not from the JSON body.
                prefix = request.getParameter("prefix");
                if (prefix == null) {
                    System.out.println("prefix为空值");
                } else {
                    result.put(RedisModel.PREFIX,prefix);
                }
            }
            // Removes only the space character, including spaces inside values: "a = 1" becomes
            // "a=1".
            if (body != null && body.indexOf(" ") != -1) {
                body = body.replace(" ", "");
            }
            result.put(RedisModel.BEAN, beanName);
            result.put(RedisModel.METHODNAME, methodName);
            result.put(RedisModel.METHOD, method);
            result.put(RedisModel.URI, uri);
            result.put(RedisModel.BODY, body);
        } catch (IOException e) {
            logger.error("com.velnenia.redis.RedisHttpRequestUtil.getRequestBody出现异常:" + e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 需要删除的操作
     *
     * @param uri
     * @return
     */
    public static boolean filterDeleteApi(String uri) {
        boolean result = false;
        switch (uri) {
            case "/redis/updateRedisState":
                result = true;
                break;
            case "/redis/deleteRedisData":
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
