/*
 * Exposes the category tree over HTTP: one endpoint returns the service's full tree, the other
 * parses a JSON body, normalizes its pid and passes the whole map to the service; both wrap the
 * resulting list with AppHelper.onSuccess.
 */
package com.velnenia.controller.bi.olap.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.velnenia.helper.AppHelper;
import com.velnenia.service.bi.olap.config.AnalyzeTypeTreeService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController  
@RequestMapping("/bi/olap/config/analyzetypetree")  
public class AnalyzeTypeTreeController {
	
	@Autowired
	private AnalyzeTypeTreeService analyzeTypeTreeService;
	
	@RequestMapping("/getAnalyzeTypeTree")  
	public Object getAnalyzeTypeTree() {
		List list = analyzeTypeTreeService.getAnalyzeTypeTree();
		return AppHelper.onSuccess(list);
	}
	
	@RequestMapping("/getAnalyzeTypeTreeByPid")
	public Object getAnalyzeTypeTreeByPid(@RequestBody String data){
		Map map = (Map) JSON.parse(data, Feature.SafeMode);
		String pid = (String)map.get("pid");
		// An absent or empty pid falls back to "0", so a body of {} reaches the service as
		// {"pid":"0"}.
		if(null == pid || "".equals(pid)) {
			pid = "0";
		}
		// Writes the defaulted pid back, since the service receives the map, not the local
		// variable.
		map.put("pid", pid);
		
		List list = analyzeTypeTreeService.getAnalyzeTypeTreeByPid(map);
		
		return AppHelper.onSuccess(list);
	}
}
