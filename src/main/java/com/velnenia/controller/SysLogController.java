/*
 * Pages and filters system log rows through SysLogMapper. PageHelper limits each query, and the
 * result list is wrapped in a PageInfo that carries the page number, size and totals. Both query
 * handlers default to page 1 of 20 rows and share the same paging steps. deleteLog removes rows by
 * level and returns an empty body.
 */
package com.velnenia.controller;

import com.velnenia.mapper.SysLogMapper;
import com.velnenia.util.ResponseUtil;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sysLog")
public class SysLogController {

	@Autowired
	private SysLogMapper slm;
	
	@RequestMapping("/getLog")
	public PageInfo getLog(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		Integer pageNo = 1;
		Integer pageSize = 20;
		// Both pageNo and pageSize must be present to override the defaults. If only one is sent,
		// both stay at 1 and 20, and a non-numeric value throws NumberFormatException.
		if(req.getParameter("pageNo") != null && req.getParameter("pageSize") != null){
			pageNo = Integer.parseInt(req.getParameter("pageNo"));
			pageSize = Integer.parseInt(req.getParameter("pageSize"));
		}
		// PageHelper applies to the next query run on this thread, so startPage must stay directly
		// before the mapper call.
		PageHelper.startPage(pageNo,pageSize);
		List<Map> result = slm.getLog();
		return new PageInfo(result);
	}
	
	@RequestMapping("/searchLog")
	public PageInfo searchLog(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		Integer pageNo = 1;
		Integer pageSize = 20;
		if(req.getParameter("pageNo") != null && req.getParameter("pageSize") != null){
			pageNo = Integer.parseInt(req.getParameter("pageNo"));
			pageSize = Integer.parseInt(req.getParameter("pageSize"));
		}
		
		String searchDateStart = req.getParameter("searchDateStart");
		String searchDateEnd = req.getParameter("searchDateEnd");
		String level = req.getParameter("level");
		String child_code = req.getParameter("child_code");
		String host_no = req.getParameter("host_no");
		String monitor_name = req.getParameter("monitor_name");
		String business_no = req.getParameter("business_no");
		String business_name = req.getParameter("business_name");
		String business_subject = req.getParameter("business_subject");
		
		PageHelper.startPage(pageNo,pageSize);
		// Filters are passed as raw strings, and any filter that was not sent arrives as null.
		List<Map> result = slm.searchLog(searchDateStart,searchDateEnd,level,child_code,host_no,monitor_name,business_no,business_name,business_subject);
		return new PageInfo(result);
	}
	
	@RequestMapping("/deleteLog")
	public void deleteLog(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String level = req.getParameter("level");
		slm.deleteLog(level);
	}
}
