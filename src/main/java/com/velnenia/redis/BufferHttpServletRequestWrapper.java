package com.velnenia.redis;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.web.util.ContentCachingRequestWrapper;
import org.springframework.web.util.WebUtils;

/**
 * Reads the request body again after Spring has read it, from the copy that
 * com.velnenia.config.RequestBodyFilter keeps of every request.
 */
public class BufferHttpServletRequestWrapper extends HttpServletRequestWrapper {
    private final byte[] body;

    public BufferHttpServletRequestWrapper(HttpServletRequest request) {
        super(request);
        ContentCachingRequestWrapper cached = WebUtils.getNativeRequest(request, ContentCachingRequestWrapper.class);
        if (cached != null) {
            cached.getParameterMap(); // a form POST's parameters are written into the copy once asked for
        }
        body = cached != null ? cached.getContentAsByteArray() : new byte[0];
    }

    @Override
    public BufferedReader getReader() {
        String encoding = getCharacterEncoding();
        Charset charset = encoding != null ? Charset.forName(encoding) : StandardCharsets.UTF_8;
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), charset));
    }
}
