/*
 * Serves /algorTrain endpoints that list and search training records, export a trained algorithm
 * into a scene, and publish a trained algorithm, all through AlgorTrainMapper. Each handler reads
 * plain request parameters and passes them straight to mapper calls.
 */
package com.velnenia.controller;

import com.velnenia.mapper.AlgorTrainMapper;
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
@RequestMapping("/algorTrain")
public class AlgorTrainController {
	
	@Autowired
	private AlgorTrainMapper atm;
	
	@RequestMapping("/getTrainList")
	public List<Map> getTrainList(HttpServletResponse response){
	    ResponseUtil.setResp(response);
		List<Map> result = atm.getTrainList();
		return result;
	}
	
	@RequestMapping("/getTrainDetailList")
	public List<Map> getTrainDetailList(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String index_id = req.getParameter("index_id");
		List<Map> result = atm.getTrainDetailList(index_id);
		return result;
	}
	
	@RequestMapping("/exportAlgor")
	public Boolean exportAlgor(HttpServletRequest req, HttpServletResponse response) {
		String algor_type = req.getParameter("algor_type");
		String algor_name = req.getParameter("algor_name");
		String algor_params = req.getParameter("algor_params");
		String app_scene = req.getParameter("app_scene");
		String accurate = req.getParameter("accurate");
		// Export happens only when valScene finds no existing row for app_scene, so a scene
		// already present yields false and no insert.
		if(atm.valScene(app_scene) == null || atm.valScene(app_scene).size() <= 0) {
			atm.exportAlgor(algor_type, algor_name, algor_params,app_scene,accurate);
			return true;
		}
		return false;
	}
	@RequestMapping("/publish")
	public Map publish(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String id = req.getParameter("index_id");
		String algor_id = req.getParameter("algor_id");
		// Publishing is five mapper calls in a fixed order; the calls taking both ids receive
		// algor_id and index_id, the others algor_id alone.
		atm.publish(algor_id, id);
		atm.publishInfo(algor_id);
		atm.publishInfoLess(algor_id, id);
		atm.publishTask(algor_id);
		atm.publishTaskLess(algor_id, id);
		Map result = new HashMap();
		result.put("发布成功", "true");
		return result;
	}
	
	@RequestMapping("/trainSearch")
	public List<Map> trainSearch(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String index_name = req.getParameter("keyword");
		String status = req.getParameter("status");
		String train_start_time = req.getParameter("train_start_time");
		String train_end_time = req.getParameter("train_end_time");
		List<Map> result=null;
		if(index_name==null) {
			index_name="";
		}
		// A null keyword, and a status that is null or the placeholder "请选择", both become empty
		// strings before the query.
		if(status==null||status.equals("请选择")) {
			status="";
		}
		// The date-range query runs only when both bounds are present; with just one of them the
		// range is ignored and trainSearchLess is used.
		if(train_start_time!=null&&train_end_time!=null) {
			result = atm.trainSearch(index_name, status, train_start_time, train_end_time);
		}else {
			result = atm.trainSearchLess(index_name, status);
		}
		return result;
	}
}
