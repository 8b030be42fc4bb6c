/*
 * Static helpers for building response maps that carry a numeric code, for starting PageHelper
 * paging from request parameters, and for reporting paging results in response headers. startPage
 * must be called just before the query it is meant to page. endPage takes that query's result
 * list.
 */
package com.velnenia.helper;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppHelper {
	
	/**
	 * Code 0 marks success, and the payload goes under "reply".
	 */
	public static Map onSuccess(Object reply) {
		Map map=new HashMap();
		map.put("code", 0);
		map.put("reply", reply);
		return map;
	}

	/**
	 * An error map carries the caller's code under "code" and the text under "msg", with no
	 * "reply" key.
	 */
	public static Map onError(int errorCode, String errorMsg) {
		Map map=new HashMap();
		map.put("code", errorCode);
		map.put("msg", errorMsg);
		return map;
	}
	
	public static void startPage(HttpServletRequest req) {
		Integer pageNo = 1;
		Integer pageSize = 10;
		// Both parameters must be present to replace the defaults of page 1 and size 10; a lone
		// page_no is ignored, and non-numeric text throws NumberFormatException.
		if(req.getParameter("page_no")!= null && req.getParameter("page_size")!= null){
			pageNo = Integer.parseInt(req.getParameter("page_no").toString());
			pageSize = Integer.parseInt(req.getParameter("page_size").toString());
		}

        PageHelper.startPage(pageNo, pageSize);
    }

	public static void endPage(List list, HttpServletResponse resp) {
		PageInfo pageInfo=new PageInfo(list);
		// Only x-total-count is listed as exposed to cross-origin scripts; x-page-num is sent but
		// not listed.
		resp.addHeader("x-page-num", pageInfo.getPageNum()+"");
		resp.addHeader("access-control-expose-headers","x-total-count");
		resp.addHeader("x-total-count", pageInfo.getTotal()+"");
    }

}
