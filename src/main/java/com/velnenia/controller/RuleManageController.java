/*
 * Serves /ruleManage endpoints that read and change product scoring rules and per-index rule
 * entries by calling RuleManageMapper directly. Handlers pull parameters from the request, convert
 * id, prod_id and score with Integer.valueOf, and make one mapper call. They then reply with a
 * one-entry map whose key is a fixed message and whose value is true. A missing or non-numeric
 * numeric parameter throws NumberFormatException before the mapper runs, so nothing is written.
 * The delete handlers accept comma-separated ids and make one mapper call per id.
 */
package com.velnenia.controller;

import com.velnenia.mapper.RuleManageMapper;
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
@RequestMapping("/ruleManage")
public class RuleManageController {

	@Autowired
	private RuleManageMapper rmm;

	@RequestMapping("/getRuleList")
	public List<Map> getRuleList(HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result = rmm.getRuleList();
		return result;
	}

	@RequestMapping("/getProductList")
	public List<Map> getProductList(HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result = rmm.getProductList();
		return result;
	}
	
	@RequestMapping("/queryRule")
	public List<Map> queryRule(String prod_name,HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result =  rmm.queryRule(prod_name);
		return result;
	}
	
	@RequestMapping("/saveRule")
	public Map saveRule(HttpServletRequest req , HttpServletResponse response){ 
		ResponseUtil.setResp(response);
		// prod_id must be a decimal integer; Integer.valueOf of null or "abc" throws and aborts
		// the save.
		int prod_id =Integer.valueOf(req.getParameter("prod_id")); 
    	
		
    	String level_name = req.getParameter("level_name");
    	String score_range = req.getParameter("score_range");
    	
    	String amount = req.getParameter("amount");
    	
    	String interest = req.getParameter("interest");
    	String months = req.getParameter("months");
    	
    	// The reply map is built only after the mapper call returns; if the mapper throws, the
    	// exception propagates instead of a reply.
    	rmm.saveRule(prod_id, level_name,score_range,amount,interest,months);
    	
    	Map result = new HashMap();
    	result.put("插入成功", "true");
		return result;
	}

	@RequestMapping("/deleteRule")
	public Map deleteRule(String id , HttpServletResponse response){
		ResponseUtil.setResp(response);
		// Example: id "4,7,9" gives three deleteRule calls. A trailing comma adds no call because
		// split drops trailing empty strings, and a null id throws NullPointerException.
		String[] ids = id.split(",");
		for(int i =0;i<ids.length;i++){
			rmm.deleteRule(ids[i]);
		}
		
		Map result = new HashMap();
    	result.put("删除成功", "true");
		return result;
	}

	@RequestMapping("/updateRule")
	public Map updateRule( HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		// Both the rule's own id and its product id are required integers.
		int id = Integer.valueOf(req.getParameter("id")); 
		int prod_id = Integer.valueOf(req.getParameter("prod_id")); 
    	
		
    	String level_name = req.getParameter("level_name");
    	String score_range = req.getParameter("score_range");
    	
    	String amount = req.getParameter("amount");
    	
    	String interest = req.getParameter("interest");
    	String months = req.getParameter("months");
    	
    	rmm.updateRule(id,prod_id, level_name,score_range,amount,interest,months);
    	
    	Map result = new HashMap();
    	result.put("编辑成功", "true");
		return result;
	}
	
	@RequestMapping("/serveRulerManage")
	public Map serveRulerManage(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		int indexes_id = Integer.valueOf(req.getParameter("id"));
		String rule = req.getParameter("rule");
		int score = Integer.valueOf(req.getParameter("score"));
		String rule_comment = req.getParameter("rule_comment");
		
		// State records whether rule text was sent: a missing rule parameter gives 2, and any
		// present value, even an empty string, gives 1.
		int state = 0;
		if(rule == null){
			state = 2;
		}else{
			state = 1;
		}
		rmm.serveRulerManage(indexes_id,rule,score,rule_comment,state);
		Map result = new HashMap();
		result.put("新增成功", "true");
		// The reply also carries the index id, as an Integer, next to the message key.
		result.put("id", indexes_id);
		
		return result;
	}
	
	@RequestMapping("/updateRulerManage")
	public Map updateRulerManage(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		// Here ids holds the entry's own id and id holds the index id, the same meaning id has in
		// serveRulerManage.
		int id = Integer.valueOf(req.getParameter("ids"));
		int indexes_id = Integer.valueOf(req.getParameter("id"));
		String rule = req.getParameter("rule");
		int score = Integer.valueOf(req.getParameter("score"));
		String rule_comment = req.getParameter("rule_comment");
		
		int state = 0;
		if(rule == null){
			state = 2;
		}else{
			state = 1;
		}
		rmm.updateRulerManage(id,indexes_id,rule,score,rule_comment,state);
		Map result = new HashMap();
		// Unlike saveRule and deleteRule, this value is Boolean true, not the string "true".
		result.put("更新成功", true);
		return result;
		
	}

	@RequestMapping("/deleteRulerById")
	public Map deleteRulerById(String id,HttpServletResponse response){
		ResponseUtil.setResp(response);
		// Deletes the same way as deleteRule, with one mapper call per comma-separated id.
		String[] sid = id.split(",");
		for(int i =0;i < sid.length;i++){
			rmm.deleteRulerById(sid[i]);
		}
		Map result = new HashMap();
		result.put("删除成功", true);
		return result;
	}
}
