/*
 * Wraps a servlet response so that text written through getWriter lands in an in-memory buffer
 * instead of the real response, and getString hands that captured text back to the caller.
 */
package com.velnenia.interceptor;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class ResponseWrapper extends HttpServletResponseWrapper
{
    private PrintWriter cachedWriter;

    private CharArrayWriter bufferedWriter;

    public ResponseWrapper(HttpServletResponse response)
    {
        super(response);

        bufferedWriter = new CharArrayWriter();
        cachedWriter = new PrintWriter(bufferedWriter);
    }

    @Override
    public PrintWriter getWriter() throws IOException
    {
        return cachedWriter;
    }

    public String getString()
    {
        return bufferedWriter.toString();
    }
}
