package com.velnenia.controller.bi.olap.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.velnenia.service.bi.olap.config.AnalyzeTypeConfigService;
import com.velnenia.util.UuidUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
* @ClassName: AnalyzeTypeController 
* @Description: 多维分析分类配置控制层   
*
 */
@RestController  
@RequestMapping("/bi/olap/config/analyzetype")  
public class AnalyzeTypeController {
	@Autowired
    private AnalyzeTypeConfigService analyzeTypeConfigService;
	
	/**
	 * 
	* @Title: categoryConfigList 
	* @Description: 多维分析分类树形控件
	* @param @param data
	* @param @return    参数  
	* @return List<Map>    返回参数
	 */
	@RequestMapping("/analyeTypeList")  
	public List<Map> categoryConfigList(@RequestBody String data) {
		// SafeMode turns off fastjson autoType, so "@type" keys in the body do not choose classes.
		// The body must be a JSON object, or the cast throws ClassCastException.
		Map<String, String> map =(Map<String, String>) JSON.parse(data, Feature.SafeMode);
		
		List<Map> result = analyzeTypeConfigService.categoryConfigList(map);
		
		return result;
		
	}
	
	/**
	 * 
	* @Title: getAnalyeTypeById 
	* @Description: 通过ID获取分析分类节点  
	* @param @param data
	* @param @return    参数  
	* @return List<Map>    返回参数
	 */
	@RequestMapping("/getAnalyeTypeById") 
	public List<Map> getAnalyeTypeById(@RequestBody String data) {
		Map map = (Map)JSON.parse(data, Feature.SafeMode);
		// The node criteria sit under a nested "values" object. If that key is absent, null is
		// passed on to the service.
		Map mapValues = (Map)map.get("values");
		List<Map> result = analyzeTypeConfigService.getAnalyzeTypeById(mapValues);
		
		return result;
	}
	
	/**
	 * 
	* @Title: addAnalyzeTypeConfig 
	* @Description: 新增分析分类
	* @param @param data
	* @param @return    参数  
	* @return Map    返回参数
	 */
	@RequestMapping("/add") 
	public Map addAnalyzeTypeConfig(@RequestBody String data) {
		Map map = (Map)JSON.parse(data, Feature.SafeMode);
		Map<String, String> result = new HashMap<String,String>();
		// Every space is stripped, so "a b" and "ab" count as the same name. A missing
		// CATEGORY_NAME throws NullPointerException.
		String categoryName  = map.get("CATEGORY_NAME").toString().replace(" ", "");;
		// The stripped name is written back so the duplicate lookup and the insert use the same
		// value.
		map.put("CATEGORY_NAME",categoryName);
		List<Map> analyzeTypeList = analyzeTypeConfigService.getAnalyzeTypeByParentIdName(map);
		
		if(null!= analyzeTypeList && analyzeTypeList.size()>0) {
			result.put("result", "false");//节点名称重复
		}else {
			//插入新节点数据
			String  categoryId = UuidUtil.get32UUID();
			System.out.println("==添加map==>" + map);
			// The new 32-character id goes under lowercase "category_id", separate from any
			// uppercase CATEGORY_ID in the body.
			map.put("category_id", categoryId);
			analyzeTypeConfigService.addAnalyzeTypeConfig(map);
			//节点新增成功
			result.put("result","true");
		}
		
		return result;
		
	}
	
	
	/**
	 * 
	* @Title: updateAnalyzeTypeConfig 
	* @Description: 修改分析分类  
	* @param @param data
	* @param @return    参数  
	* @return Map    返回参数
	 */
	@RequestMapping("/update")
	public Map updateAnalyzeTypeConfig(@RequestBody String data) {
		Map map = (Map)JSON.parse(data, Feature.SafeMode);
		Map<String, String> result = new HashMap<String,String>();	
		
		// Both ids must be present, or toString throws NullPointerException.
		String categoryId = map.get("CATEGORY_ID").toString();
		String parentId = map.get("PARENT_CATEGORY_ID").toString();
		// Only a node that names itself as its parent is caught here. Nothing is saved and "same"
		// is returned.
		if(categoryId.equals(parentId)) {
			//不允许和自己关联
			result.put("result", "same");
			
			return result;
		}
		
		// 确保修改没有重名
		int nameCount = analyzeTypeConfigService.getNameCount(map);
		if(nameCount>0) {
			result.put("result","false");// 节点名称重复				
		}else {
			//修改节点记录
			analyzeTypeConfigService.updateAnalyzeTypeConfig(map);
			//节点修改成功
			result.put("result","true");
		}
		
		return result;
	}
	
	/**
	 * 
	* @Title: deleteAnalyzeTypeConfig 
	* @Description: 删除分析分类  
	* @param @param data
	* @param @return    参数  
	* @return Map    返回参数
	 */
	@RequestMapping("/delete")
	public Map deleteAnalyzeTypeConfig(@RequestBody String data) {
		Map map = (Map)JSON.parse(data, Feature.SafeMode);
		Map<String, String> result = new HashMap<String,String>();	
		// All four lookups run before any check. The branch order decides which reason is
		// reported: dimension, then datasource, then measure, then category list.
		List<Map> analyzeTypeList = analyzeTypeConfigService.getAnalyzeTypeByCategoryId(map);
		int dimensionCount = analyzeTypeConfigService.getDimensionCount(map);
		int datasourceCount = analyzeTypeConfigService.getDatasourceCount(map) ;
		int measureCount =  analyzeTypeConfigService.getMeasureCount(map);
		if(dimensionCount>0) {
			//有与该分类相关联的维度
			result.put("result", "dimension");
		}else if(datasourceCount>0) {
			//有与该分类相关联的模型
			result.put("result", "datasource");
		}else if(measureCount>0) {
			//有与该分类相关联的指标
			result.put("result", "measure");
		} else if(null!= analyzeTypeList && analyzeTypeList.size()>0){
			//有和该分类相关联的子分类
			result.put("result", "false");
		}else {
			// Reached only when all three counts are zero and the category list is empty.
			analyzeTypeConfigService.deteleAnalyzeTypeConfig(map);
			//节点删除成功
			result.put("result","true");
		}
		
		return result;
	}
	
	/**
	 * 
	* @Title: getParentInfo 
	* @Description: 获取分析分类分级列表
	* @return List<Map>    返回参数
	 */
	@RequestMapping("/parentInfo")
	public List<Map> getParentInfo(){
		List<Map> mapArray = analyzeTypeConfigService.getParentInfo();
		return mapArray;
	}
	
	/**
	 * 
	* @Title: treeSelect 
	* @Description: 添加树形下拉框 
	* @return List<Map>    返回参数
	 */
	@RequestMapping("/treeSelect")
	public List<Map> treeSelect(){
	
		List<Map> rootList = analyzeTypeConfigService.getLevelList();
		
		return rootList;
	}
}
