/*
 * Servlet filter that prints begin and end markers to standard output around each request and
 * passes every request down the chain unchanged. Requests whose URI is exactly /shiro/filterInfo
 * are forwarded and then return early, so they get only the begin marker.
 */
package com.velnenia.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ShiroFilter implements Filter {
	private final static Logger log = LoggerFactory
			.getLogger(ShiroFilter.class);

	private static ApplicationContext ctx;

	public ShiroFilter() {

	}

	public void destroy() {
	}

	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) servletRequest;
		HttpServletResponse resp = (HttpServletResponse) servletResponse;
		
		System.out.println("-----filter--begin---->");
		// getRequestURI excludes the query string but includes any context path, so this matches
		// only when the application is served at the root.
		if (true == req.getRequestURI().equals("/shiro/filterInfo")) {
			chain.doFilter(servletRequest, servletResponse);
			return;
		}

		// The end marker prints only after the rest of the chain returns; if a later filter or
		// servlet throws, it is not printed.
		chain.doFilter(servletRequest, servletResponse);

		System.out.println("-----filter--end---->");

	}

	public void init(FilterConfig config) throws ServletException {
		// Runs once, when the container initialises the filter.
		System.out.println("过滤器初始化");
	}
}
