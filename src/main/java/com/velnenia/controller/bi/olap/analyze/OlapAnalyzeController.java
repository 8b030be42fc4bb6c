/*
 * Exposes HTTP endpoints for OLAP analysis configuration: each one parses the JSON request body
 * into a Map with fastjson, passes it to OlapAnalyzeService and usually wraps the result with
 * AppHelper. The two data-query endpoints store the serialized JSON response in Redis, keyed by
 * endpoint name plus the raw body. They call setRedisData with the arguments 2 and "h". When Redis
 * is unavailable, they answer from the service instead. Saving checks for a duplicate analysis
 * name before writing the analysis, then its indexes, dimensions and charts, in that order.
 */
package com.velnenia.controller.bi.olap.analyze;

import com.alibaba.fastjson.JSON;
import com.velnenia.helper.AppHelper;
import com.velnenia.redis.RedisModel;
import com.velnenia.redis.RedisServer;
import com.velnenia.service.bi.olap.analyze.OlapAnalyzeService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/bi/olap/config/analyze")
public class OlapAnalyzeController {

	@Autowired
	private OlapAnalyzeService olapAnalyzeService;
	
	/**
	 * Built directly rather than injected, and shared by every request this controller handles.
	 */
	private RedisServer redisUtil=new RedisServer();

	@RequestMapping("/getIndex")
	public Object getIndex(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		List<Map> results = olapAnalyzeService.getIndex(map);
		return AppHelper.onSuccess(results);
	}
	
	@RequestMapping("/getAllIndex")
	public Object getAllIndex(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		List<Map> results = olapAnalyzeService.getAllIndex(map);
		return AppHelper.onSuccess(results);
	}

	/**
	 * This route calls the service's getDimByIndexs, and /getDimByIndexs calls getDimByIndexs2.
	 */
	@RequestMapping("/getDimByIndexs2")
	public Object getDimByIndexs2(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		List<Map<String, Object>> results = olapAnalyzeService.getDimByIndexs(map);
		return AppHelper.onSuccess(results);
	}

	@RequestMapping("/getDimByIndexs")
	public Object getDimByIndexs(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		// The service map is returned as is, without the AppHelper success wrapper.
		Map result = olapAnalyzeService.getDimByIndexs2(map);
		return result;

	}	

	@RequestMapping("/getDataSourceResultByIndexAndDim")
	public String getDataSourceResultByIndexAndDim(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		
		String getData="";
		HttpServletRequest req=null;
		
		long startTime=System.currentTimeMillis();
		
		String clearRedis="0";
		
		// The key holds the raw body text, so bodies that differ only in whitespace or field order
		// get separate cache entries.
		String key="getDataSourceResultByIndexAndDim-"+data;
		
		try{
			Map redis=redisUtil.getRedisData(key, req);
			// A cached value is used only when the MSG flag is true. Otherwise the service is
			// queried and the returned JSON is stored.
			if((Boolean)redis.get(RedisModel.MSG) && clearRedis!="1"){
	    						
	   			System.out.println("++++++Redis++++++来自缓存中的数据+++++++++++++++");
	   			getData=(String)redis.get(RedisModel.DATA);
	   		}else{
	   			Map results = olapAnalyzeService.getDataSourceResultByIndexAndDim(map);
				getData=JSON.toJSONString(AppHelper.onSuccess(results));
				redis=redisUtil.setRedisData(key, req, false, getData, 2, "h");
				// The response is read back from the map that setRedisData returns, not from the
				// locally built string.
				getData=(String)redis.get(RedisModel.DATA);
	   			System.out.println("------Redis--------来自数据库中的数据-------------");
	   		}
		}catch(RedisConnectionFailureException e){
			// Only a connection failure lands here. The result is computed but not cached, and any
			// other exception propagates to the caller.
			Map results = olapAnalyzeService.getDataSourceResultByIndexAndDim(map);
			getData=JSON.toJSONString(AppHelper.onSuccess(results));
   			System.out.println("--------------来自数据库中的数据-------------");
		}
		
		long endTime=System.currentTimeMillis();
		System.out.println("共计耗时："+(endTime-startTime)+"ms");
		return getData;
	}
	
	@RequestMapping("/getDataByIndexAndDimByPage")
	public String getDataByIndexAndDimByPage(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		
		String getData="";
		HttpServletRequest req=null;
		
		long startTime=System.currentTimeMillis();
		
		String clearRedis="0";
		
		String key="getDataByIndexAndDimByPage-"+data;
		
		// Keeping the cache read and the computation apart means a failed read still falls through
		// to the service below.
		boolean fromcache=false;

		Map redis=null;
		try{
			redis=redisUtil.getRedisData(key, req);
			if(redis!=null && (Boolean)redis.get(RedisModel.MSG) && clearRedis!="1"){
	    						
	   			System.out.println("++++++Redis++++++来自缓存中的数据+++++++++++++++");
	   			getData=(String)redis.get(RedisModel.DATA);
	   			fromcache=true;
	   		}
		}catch(RedisConnectionFailureException e){
			System.err.println("RedisConnectionFailureException: "+e);
		}	
		if(!fromcache){
			try{
				Map results = olapAnalyzeService.getDataSourceResultByIndexAndDimByPage(map);
				// Adds "code" 0 directly to the service map instead of wrapping it with
				// AppHelper.onSuccess.
				results.put("code",0);
				getData=JSON.toJSONString(results);
				// A failed cache write is only logged, and the computed JSON is still returned.
				try{
					redis=redisUtil.setRedisData(key, req, false, getData, 2, "h");
				}catch(RedisConnectionFailureException e){
					System.err.println("RedisConnectionFailureException: "+e);
				}
	   			
			}catch(Exception e){
				e.printStackTrace();
				// Any service error becomes an error response with code 1. This path skips
				// setRedisData, so errors are never cached.
				getData=JSON.toJSONString(AppHelper.onError(1, e.getMessage()));
			}
		}

		
		long endTime=System.currentTimeMillis();
		System.out.println("共计耗时："+(endTime-startTime)+"ms");
		return getData;
	}	

	@RequestMapping("/saveAnalyze")
	public Object saveAnalyze(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		// 先检查是否有重名的分析主题
		String aly_name = (String) map.get("ALY_NAME");
		
		Map querySameNameList =  olapAnalyzeService.querySameName(aly_name);
		// A non-null result means the name already exists. The error -1 is returned and nothing is
		// saved.
		if(querySameNameList!=null){ 
			return AppHelper.onError(-1, "该分析类名称已存在");
		}else{
			// saveAnalyze runs first and its id is sent back. The three saves that follow each
			// receive the same request map.
			String aly_id = olapAnalyzeService.saveAnalyze(map);
			olapAnalyzeService.saveSelectedIndex(map);
			olapAnalyzeService.saveSelectedDim(map);
			olapAnalyzeService.saveAlyCharts(map);
			Map reMap = new HashMap<>();
			reMap.put("ALY_ID", aly_id);
			reMap.put("message", "保存分析应用成功");
			return AppHelper.onSuccess(reMap);
		}
	}

	@RequestMapping("/updateAnalyze")
	public Object updateAnalyze(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		// Unlike save, there is no duplicate-name check, but the same index, dimension and chart
		// saves are reused.
		olapAnalyzeService.updateAnalyze(map);
		olapAnalyzeService.saveSelectedIndex(map);
		olapAnalyzeService.saveSelectedDim(map);
		olapAnalyzeService.saveAlyCharts(map);
		return AppHelper.onSuccess("更新成功");
	}

	@RequestMapping("/getMyAnalyze")
	public Object getMyAnalyze(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		List<Map> results = olapAnalyzeService.getMyAnalyze(map);
		return AppHelper.onSuccess(results);
	}

	@RequestMapping("/delAnalyzeByAlyId")
	public Object delAnalyzeByAlyId(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		olapAnalyzeService.delAnalyzeByAlyId(map);
		return AppHelper.onSuccess("删除成功！");
	}

	@RequestMapping("/getAnalyzeByAlyId")
	public Object getAnalyzeByAlyId(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		Map alay = olapAnalyzeService.getAnalyzeByAlyId(map);
		return AppHelper.onSuccess(alay);
	}
	
	@RequestMapping("/getColor")
	public Object getColor() {
		return AppHelper.onSuccess(olapAnalyzeService.getColor());
	}


}
