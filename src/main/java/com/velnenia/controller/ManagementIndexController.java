/*
 * Handles /managementIndex endpoints that list, search, create, edit and delete indexes, rules and
 * algorithm entries through ManagementIndexMapper. Paged endpoints start a PageHelper page just
 * before their query and wrap the rows in PageInfo, while the NO variants return the same rows
 * unpaged. Saving or updating an index rewrites its expression, swapping $name$ index references
 * and #name# operator references for ids looked up through the mapper, and stores both the
 * readable and the rewritten forms. The judge endpoint returns false as soon as any of its lookups
 * for the given index find rows.
 */
package com.velnenia.controller;

import com.velnenia.mapper.ManagementIndexMapper;
import com.velnenia.util.ResponseUtil;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/managementIndex")
public class ManagementIndexController {
	
	@Autowired
	public ManagementIndexMapper mim;
	
	
	@RequestMapping("/indexManage")
	public PageInfo manageIndex(HttpServletRequest req, HttpServletResponse response){
	    ResponseUtil.setResp(response);
		Integer pageNo=1;
		Integer pageSize= 10;
		// Both page_no and page_size must be present to override the defaults of page 1 and 10
		// rows; parseInt throws on a non-numeric value.
		if(req.getParameter("page_no")!=null&&req.getParameter("page_size")!=null) {
			pageNo = Integer.parseInt(req.getParameter("page_no"));
			pageSize= Integer.parseInt(req.getParameter("page_size"));
		}
		// PageHelper applies the page to the next query run on this thread, so this call must stay
		// directly before manageIndexList.
		PageHelper.startPage(pageNo,pageSize);
		List<Map> result = mim.manageIndexList();
		return new PageInfo(result);
	}
	
	/**
	 * Returns the same rows as indexManage without PageHelper, so the whole list comes back.
	 */
	@RequestMapping("/indexManageNO")
	public List<Map> indexManageNO(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result = mim.manageIndexList();
		return result;
	}
	
	@RequestMapping("/selectList")
	public List<Map> selectList(HttpServletResponse response){
	    ResponseUtil.setResp(response);
		List<Map> result = mim.selectList();
		return result;
	}
	
	@RequestMapping("/selectSearch")
	public List<Map> selectSearch(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String keyword = req.getParameter("keyword");
		List<Map> result = mim.selectSearch(keyword);
		return result;
	}
	
	@RequestMapping("/typeSearch")
	public PageInfo typeSearch(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		Integer pageNo=1;
		Integer pageSize= 10;
		if(req.getParameter("page_no")!=null&&req.getParameter("page_size")!=null) {
			pageNo = Integer.parseInt(req.getParameter("page_no"));
			pageSize= Integer.parseInt(req.getParameter("page_size"));
		}
		// Reading index_type between startPage and the query does not disturb paging because no
		// query runs in between.
		PageHelper.startPage(pageNo,pageSize);
		String index_type = req.getParameter("index_type");
		List<Map> result = mim.typeSearch(index_type);
		return new PageInfo(result);
	}
	
	@RequestMapping("/queryIndex")
	public PageInfo queryIndex(String query_name, HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		Integer pageNo=1;
		Integer pageSize= 10;
		if(req.getParameter("page_no")!=null&&req.getParameter("page_size")!=null) {
			pageNo = Integer.parseInt(req.getParameter("page_no"));
			pageSize= Integer.parseInt(req.getParameter("page_size"));
		}
		PageHelper.startPage(pageNo,pageSize);
		List<Map> result = mim.queryIndexName(query_name);
		return new PageInfo(result);
	}
	@RequestMapping("/queryIndexNO")
	public List<Map> queryIndexNo(String query_name, HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		List<Map> result = mim.queryIndexName(query_name);
		return result;
	}
	
	@RequestMapping("/queryJude")
	public List<Map> queryJude(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String projectId = req.getParameter("projectId");
		String startDate = req.getParameter("startDate");
		String endDate = req.getParameter("endDate");
		// startDate and endDate go to the mapper as the raw strings received, with no parsing
		// here.
		List<Map> result = mim.queryJude(projectId,startDate,endDate);
		return result;
	}
	
	@ResponseBody
	@RequestMapping("/saveIndex")
	public Map saveIndex(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String index_name = req.getParameter("index_name");
		// Integer.valueOf throws NumberFormatException on a missing or non-numeric default_score
		// before any lookup or insert.
		int default_score =Integer.valueOf(req.getParameter("default_score"));
		String expression_name = req.getParameter("expression_name");
		String index_comment = req.getParameter("index_comment");
		
		String expression = expression_name;
		String id = "";
		// Matches $...$ spans whose inner text has no '$', '.' or '*'; for "$sales$+#max|2#" the
		// split yields b[1] = "sales", which is replaced in expression by the id from getIndexId,
		// leaving the dollar signs in place.
		Pattern p=Pattern.compile("\\$[^\\$.*\\$]+\\$");  
        // Matching runs over the original expression_name, not the rewritten expression, so ids
        // already substituted are never matched again.
        Matcher matcher=p.matcher(expression_name);  
        while (matcher.find()) {  
            String a=matcher.group();
            String[] b=a.split("\\$");
            // Each lookup overwrites id, so only the current match's id is used for its
            // replacement.
            id = mim.getIndexId(b[1]);
            // String.replace swaps every occurrence of the name, including any inside other
            // references or plain text of the expression.
            expression=expression.replace(b[1], id);
        }  
        p=Pattern.compile("\\#[^\\#.*\\#]+\\#");  
        matcher=p.matcher(expression_name);  
        while (matcher.find()) {  
            String a=matcher.group();
            String[] b=a.split("\\#");
            // An operator reference may carry an argument after '|': "#max|2#" looks up only "max"
            // and yields "#<id>|2#", keeping the argument.
            if(b[1].indexOf("|") == -1) {
            	id = mim.getOperatorId(b[1]);
            	expression = expression.replace(b[1], id);
            	continue;
            }
            id = mim.getOperatorId(b[1].split("\\|")[0]);  
            expression = expression.replace(b[1].split("\\|")[0], id);
        }    
        System.out.println(expression);
        // A null index_comment selects the Less variant, which is passed no comment; an empty
        // string still takes the full variant.
        if(index_comment!=null) {
        	mim.saveIndex(index_name, default_score, expression_name, index_comment, expression);
		}else {
			mim.saveIndexLess(index_name, default_score, expression_name, expression);
		}
		Map result = new HashMap();
		result.put("插入成功", "true");
		return result;
	}
	
	@RequestMapping("/saveDefaultRule")
	public Map saveDefaultRule(HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String indexes_id = mim.getRuleIndexId();
		mim.saveDefaultRule(indexes_id);
		Map result = new HashMap();
		result.put("插入成功", "true");
		return result;
	}
	
	@RequestMapping("/deleteRuleById")
	public Map deleteRule(String id, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		// id is a comma-separated list deleted one row per call: "3,5" runs deleteRule("3") then
		// deleteRule("5").
		String[] ids = id.split(",");
		for(int i=0;i<ids.length;i++) {
			mim.deleteRule(ids[i]);
		}
		Map result = new HashMap();
		result.put("删除成功", "true");
		return result;
	}
	
	@RequestMapping("/createAlgor")
	public Map saveMethod(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String index_name = req.getParameter("index_name");
		int default_score =Integer.valueOf(req.getParameter("default_score"));
		String index_comment = req.getParameter("index_comment");
        if(index_comment!=null) {
        	mim.saveMehtod(index_name, default_score, index_comment);
		}else {
			mim.saveMehtodLess(index_name, default_score);
		}
		Map result = new HashMap();
		result.put("插入成功", "true");
		return result;
	}
	@RequestMapping("/updateIndex")
	public Map updateIndex(HttpServletRequest req, HttpServletResponse response) throws Exception {
		ResponseUtil.setResp(response);
		// Both id and default_score must parse as integers or the request fails before any update.
		int id = Integer.valueOf(req.getParameter("id"));
		String index_name = req.getParameter("index_name");
		int default_score = Integer.valueOf(req.getParameter("default_score"));
		String expression_name = req.getParameter("expression_name");
		String index_comment = req.getParameter("index_comment");
		
		String expression = expression_name;
		String exid = "";
		// Same rewrite as in saveIndex: $name$ becomes $<index id>$ and #name|arg# becomes
		// #<operator id>|arg#, both looked up by name.
		Pattern p=Pattern.compile("\\$[^\\$.*\\$]+\\$");  
        Matcher matcher=p.matcher(expression_name);  
        while (matcher.find()) {  
            String a=matcher.group();
            String[] b=a.split("\\$");
            exid = mim.getIndexId(b[1]);
            expression=expression.replace(b[1], exid);
        }  
        p=Pattern.compile("\\#[^\\#.*\\#]+\\#");  
        matcher=p.matcher(expression_name);  
        while (matcher.find()) {  
            String a=matcher.group();
            String[] b=a.split("\\#");
            if(b[1].indexOf("|") == -1) {
            	exid = mim.getOperatorId(b[1]);
            	expression = expression.replace(b[1], exid);
            	continue;
            }
            exid = mim.getOperatorId(b[1].split("\\|")[0]);  
            expression = expression.replace(b[1].split("\\|")[0], exid);
        }    
		// As in saveIndex, a null index_comment picks updateIndexLess.
		if(index_comment!=null) {
			mim.updateIndex(id, index_name, default_score, expression_name, index_comment, expression);
		}else {
			mim.updateIndexLess(id, index_name, default_score, expression_name, expression);
		}
		Map result = new HashMap();
		result.put("编辑成功", "true");
		return result;
	}
	
	@RequestMapping("/updateAlgor")
	public Map updateAlgorIndex(HttpServletRequest req, HttpServletResponse response) throws Exception {
		ResponseUtil.setResp(response);
		int id = Integer.valueOf(req.getParameter("id"));
		String index_name = req.getParameter("index_name");
		int default_score = Integer.valueOf(req.getParameter("default_score"));
		String index_comment = req.getParameter("index_comment");
		if(index_comment!=null) {
			mim.updateAlgorIndex(id, index_name, default_score, index_comment);
		}else {
			mim.updateAlgorIndexLess(id, index_name, default_score);
		}
		Map result = new HashMap();
		result.put("编辑成功", "true");
		return result;
	}
	
	@RequestMapping("/deleteStateById")
	public Map deleteStateById(String id, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		// Split and deleted one id at a time, as in deleteRuleById.
		String[] ids = id.split(",");
		for(int i=0;i<ids.length;i++) {
			mim.deleteStateById(ids[i]);
		}
		Map result = new HashMap();
		result.put("删除成功", "true");
		return result;
	}
	
	@RequestMapping("/getRuleManage")
	public List<Map> getRuelManage(String index_id, HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result = mim.getRuleManage(index_id);
		return result;
	}
	
	@RequestMapping("/indexValidate")
	public List<Map> indexValidate(HttpServletResponse response) {
		ResponseUtil.setResp(response);
		List<Map> result = null;
		result = mim.indexValidate();
		return result;
	}
	
	@RequestMapping("/judge")
	public Boolean judge(HttpServletRequest req, HttpServletResponse response) throws Exception {
		ResponseUtil.setResp(response);
		String index_id = req.getParameter("id");
		String index_type = req.getParameter("index_type");
		String index_name = req.getParameter("index_name");
		// judge1 is queried for every type, before the type is checked; types other than the two
		// handled fall through to true.
		List<Object> judge1 = mim.judge1(index_id);
		if(index_type.equals("规则")) {
			if (judge1.size() > 0&&judge1 != null) {
				return false;
			}else {
				// For rules, judge2 rows are scanned and any row whose string form contains
				// index_name as a substring gives false.
				List<Object> name = mim.judge2(index_name,index_id);
				if(name.size() > 0&&name != null) {
					for(int i=0;i<name.size();i++) {
						if(name.get(i).toString().indexOf(index_name)!=-1) {
							return false;
						}
					}
				}
			}
		}else if(index_type.equals("算法")) {
			// For algorithms the checks run in the order judge1, judge3, judge4 and stop at the
			// first that returns rows, giving false.
			if (judge1.size() > 0&&judge1 != null) {
				return false;
			}else {
				List<Object> judge3 = mim.judge3(index_id);
				if (judge3.size() > 0&&judge3 != null) {
					return false;
				}else {
					List<Object> judge4 = mim.judge4(index_id);
					if (judge4.size() > 0&&judge4 != null) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public static String get32UUID() {
        // Removes the hyphens of a random UUID, leaving its 32 hexadecimal digits.
        String uuid = UUID.randomUUID().toString().trim().replaceAll("-", "");
        return uuid;
    }
}
