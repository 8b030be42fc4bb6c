/*
 * Exposes HTTP endpoints under /redis for managing cached API entries and their configuration
 * records. Each handler reads request parameters as raw strings and hands them unchanged to
 * RedisManageService, and Spring writes the returned list or map as the response body. Most
 * handlers first call ResponseUtil.setResp on the response, but the three updateRedis handlers and
 * getRedisConfigData take no response argument and skip that call. No parameter is parsed, trimmed
 * or checked here, so an absent parameter reaches the service as null. The two clear endpoints and
 * getRedisKey build their replies locally without calling the service.
 */
package com.velnenia.controller;

import com.velnenia.service.RedisManageService;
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
@RequestMapping("/redis")
public class RedisManageController {

	@Autowired
	RedisManageService redisManageService;

	/**
	 * Returns the service's list of cached-entry rows, one map per row.
	 */
	@RequestMapping("/getRedisData")
	public List<Map> getRedisData(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		return redisManageService.getRedisData();
	}

	/**
	 * Reads the eight entry fields by parameter name and passes them to the service by position in
	 * this fixed order. Reordering the arguments would silently swap fields such as valid_time and
	 * invalid_time.
	 */
	@RequestMapping("/addRedisData")
	public Map addRedisData(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String prefix = req.getParameter("prefix");
		String api = req.getParameter("api");
		String valid_time = req.getParameter("valid_time");
		String invalid_time = req.getParameter("invalid_time");
		String state = req.getParameter("state");
		String method = req.getParameter("method");
		String bean = req.getParameter("bean");
		String isOver = req.getParameter("isOver");
		return redisManageService.addRedisData(prefix,api,valid_time,invalid_time,state,method,bean,isOver);
	}

	/**
	 * Spring binds id and state from request parameters of the same name. With no method set on
	 * the mapping, any HTTP method reaches this handler.
	 */
	@RequestMapping("/updateRedisState")
	public Map updateRedisState(String id , String state) {
		return redisManageService.updateRedisState(id,state);
	}


	@RequestMapping("/updateRedisDescription")
	public Map updateRedisDescription(String id, String descriptions){
		return redisManageService.updateRedisDescription(id,descriptions);
	}

	@RequestMapping("/updateRedisOver")
	public Map updateRedisOver(String id , String isOver) {
		return redisManageService.updateRedisOver(id,isOver);
	}

	@RequestMapping("/deleteRedisData")
	public Map deleteRedisData(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String id = req.getParameter("id");
		return redisManageService.deleteRedisData(id);
	}


	@RequestMapping("/searchRedisData")
	public List<Map> searchRedisData(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String api = req.getParameter("api");
		// Echoes the search term to standard output before querying.
		System.out.println("api---->"+api);
		return redisManageService.searchRedisData(api);
	}

	@RequestMapping("/getRedisConfigData")
	public List<Map> getRedisConfigData() {
		return redisManageService.getRedisConfigData();
	}

	@RequestMapping("/addRedisConfig")
	public Map addRedisConfig(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String api = req.getParameter("api");
		String description = req.getParameter("description");
		return redisManageService.addRedisConfig(api,description);
	}

	@RequestMapping("/updateRedisConfig")
	public Map updateRedisConfig(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String api = req.getParameter("api");
		String description = req.getParameter("description");
		String id = req.getParameter("id");
		return redisManageService.updateRedisConfig(api,description,id);
	}

	@RequestMapping("/deleteRedisConfig")
	public Map deleteRedisConfig(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String id = req.getParameter("id");
		return redisManageService.deleteRedisConfig(id);
	}

	/**
	 * Passes state before id, the reverse of the order in which they are read.
	 */
	@RequestMapping("/stopRedisConfig")
	public Map stopRedisConfig(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String state = req.getParameter("state");
		String id = req.getParameter("id");
		return redisManageService.stopRedisConfig(state,id);
	}

	@RequestMapping("/getApiList")
	public List<Map> getApiList(HttpServletResponse response) {
		ResponseUtil.setResp(response);
		return redisManageService.getApiList();
	}

	@RequestMapping("/deleteApi")
	public Map deleteApi(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String api = req.getParameter("api");
		return redisManageService.deleteApi(api);
	}
	
	/**
	 * Replies with msg set to true without calling the service or reading the request.
	 */
	@RequestMapping("/clearRedis")
	public Map clearRedis(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		Map result = new HashMap();
		result.put("msg", true);
		return result;
	}


	@RequestMapping("/clearRedisApi")
	public Map clearRedisApi(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		Map result = new HashMap();
		result.put("msg", true);
		return result;
	}
	
	
	/**
	 * Returns a constant string as the response body and reads nothing from the request.
	 */
	@RequestMapping("/getRedisKey")
	public String getRedisKey(HttpServletRequest req, HttpServletResponse response) {
		return "查看缓存key";
	}
	
}
