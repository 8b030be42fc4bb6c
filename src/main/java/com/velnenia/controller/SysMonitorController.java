/*
 * Serves /sysMonitor endpoints for host, application and service listings, per-host CPU and memory
 * chart data, and warning configuration rows. Each handler delegates straight to SysMonitorMapper.
 * Read handlers return the mapper's row maps unchanged. Write handlers pass raw string parameters
 * and reply with a one-entry map holding true once the mapper call returns. No parameter is
 * converted or checked, so an absent one reaches the mapper as null.
 */
package com.velnenia.controller;

import com.velnenia.mapper.SysMonitorMapper;
import com.velnenia.util.ResponseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sysMonitor")
public class SysMonitorController {

	@Autowired
	private SysMonitorMapper smm;
	
	@RequestMapping("/hostList")
	public List<Map> hostList(HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result = smm.hostList();
		return result;
	}
	
	@RequestMapping("/appList")
	public List<Map> appList(HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result = smm.appList();
		return result;
		
	}
	
	@RequestMapping("/serviceList")
	public List<Map> serviceList(HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result = smm.serviceList();
		return result;
	}
	
	@RequestMapping("/cpuEcharts")
	public List<Map> cpuEcharts(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		// host_id selects the host whose CPU series is returned; it is passed as a string and is
		// null when absent.
		String host_id = req.getParameter("host_id");
		List<Map> result = smm.cpuEcharts(host_id);
		return result;
	}
	
	@RequestMapping("/memEcharts")
	public List<Map> memEcharts(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String host_id = req.getParameter("host_id");
		List<Map> result = smm.memEcharts(host_id);
		return result;
	}
	
	@RequestMapping("/warnList")
	public List<Map> warnList(HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result = smm.warnList();
		return result;
		
	}
	
	@RequestMapping("/addWarnList")
	public Map addWarnList(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String host = req.getParameter("host");
		String sys_name = req.getParameter("sys_name");
		String config_option = req.getParameter("config_option");
		String state = req.getParameter("state");
		String monitor_period = req.getParameter("monitor_period");
		// The warning value is read from the warn_value parameter here, but from warning_value in
		// updateWarnList.
		String warning_value = req.getParameter("warn_value");
		smm.addWarnList(host,sys_name,config_option,state,monitor_period,warning_value);
		
		Map result = new HashMap();
		result.put("添加成功", true);
		return result;
	}
	
	@RequestMapping("/deleteWarnList")
	public Map deleteWarnList(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String ids = req.getParameter("ids");
		// Example: ids "2,6" deletes rows 2 and 6 with two mapper calls. A missing ids parameter
		// throws NullPointerException before any delete.
		String[] id = ids.split(",");
		for(int i = 0; i < id.length; i++){
			smm.deleteWarnList(id[i]);
		}
		Map result = new HashMap();
		result.put("删除成功", true);
		return result;
	}
	
	@RequestMapping("/updateWarnList")
	public Map updateWarnList(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String config_option = req.getParameter("config_option");
		String monitor_period = req.getParameter("monitor_period");
		String warning_value = req.getParameter("warning_value");
		String id = req.getParameter("id");
		String host = req.getParameter("host");
		String sys_name = req.getParameter("sys_name");
		String state = req.getParameter("state");
		// Id comes first in the mapper call, followed by the same six fields addWarnList takes, in
		// the same order.
		smm.updateWarnList(id,host,sys_name,config_option,state,monitor_period,warning_value);
		
		Map result = new HashMap();
		result.put("修改成功", true);
		return result;
	}
	
	@RequestMapping("/selectWarnList")
	public List<Map> selectWarnList(HttpServletRequest req , HttpServletResponse response){
		ResponseUtil.setResp(response);
		String keyword = req.getParameter("keyword");
		// The keyword is passed as is and is null when absent; the mapper query decides how it
		// matches.
		List<Map> result = smm.selectWarnList(keyword);
		return result;
	}
}
