/*
 * Serves one endpoint that runs PageTestService.pageTest between AppHelper.startPage, which is
 * given the request, and AppHelper.endPage, which is given the result and the response, then
 * returns the list.
 */
package com.velnenia.controller;

import com.velnenia.helper.AppHelper;
import com.velnenia.service.PageTestService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/pagetest")
public class PageTestController {
	@Autowired
    private PageTestService service;
	@RequestMapping("/index")
	public Object pageTest(HttpServletRequest req, HttpServletResponse resp) {
		AppHelper.startPage(req);
		List result=service.pageTest();
		// endPage runs after the query, so it receives the list the service returned.
		AppHelper.endPage(result,resp);
		return result;
	}
}
