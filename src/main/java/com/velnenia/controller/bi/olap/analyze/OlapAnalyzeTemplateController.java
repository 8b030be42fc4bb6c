/*
 * Serves the OLAP analysis HTTP endpoints. Most handlers parse the JSON body with fastjson in safe
 * mode into a Map, pass it to OlapAnalyzeTemplateService and wrap the reply with
 * AppHelper.onSuccess. Templates are saved or updated together with their selected measures and
 * dimensions, which are routed by each condition's ID. Reports combine a name check, a report row
 * and a grid layout that takes its template ids from the matching grid items. The table query goes
 * through a Redis cache with a direct database fallback, and one endpoint streams a result as an
 * .xls workbook.
 */
package com.velnenia.controller.bi.olap.analyze;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.github.abel533.echarts.axis.CategoryAxis;
import com.github.abel533.echarts.axis.LogAxis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.X;
import com.github.abel533.echarts.series.Bar;
import com.github.abel533.echarts.series.Line;
import com.velnenia.helper.AppHelper;
import com.velnenia.redis.RedisModel;
import com.velnenia.redis.RedisServer;
import com.velnenia.service.bi.olap.analyze.OlapAnalyzeTemplateService;
import com.velnenia.util.UuidUtil;
import com.velnenia.util.echarts.EnhancedOption;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * OLAP分析 - 分析模板Controller
 */
@RestController
@RequestMapping(value="/bi/olap/config/analyzeTemplate")
public class OlapAnalyzeTemplateController {

	@Autowired
	private OlapAnalyzeTemplateService olapAnalyzeTemplateService;
	
	/**
	 * Built with new rather than injected, and used only by the cached table query below.
	 */
	private RedisServer redisUtil=new RedisServer();


	/**
	 * 根据指标、维度、度量单位获取表格
	 */
	@RequestMapping(value = "/getDataSourceResultByIndexAndDim" )
	public String getDataSourceResultByIndexAndDim(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		// This stays null, so both cache calls receive no request object.
		HttpServletRequest req=null;
		//-------------------分析模板缓存机制--------------
		long startTime = System.currentTimeMillis();
		// Fixed at "0", so the branch below is chosen by the cache's MSG flag alone.
		String clearRedis="0";
		String getData = "";
		try {
			
			// The raw body text, not the parsed map, is what the cache lookup is given.
			Map redis=redisUtil.getRedisData(data, req);
			if((boolean)redis.get(RedisModel.MSG)&&clearRedis!="1") {
				System.out.println("++++++Redis++++++来自缓存中的数据+++++++++++++++");
				getData=(String) redis.get(RedisModel.DATA);
			}else{
				//从数据库中获取数据
				List results=olapAnalyzeTemplateService.getDataSourceResultByIndexAndDim(map);
				getData=JSON.toJSONString(AppHelper.onSuccess(results));
				// The stored payload is read back from the returned map, so the reply matches what
				// setRedisData handed back.
				redis=redisUtil.setRedisData(data, req,false, getData,2,"h");
				getData=(String) redis.get(RedisModel.DATA);
				System.out.println("------Redis--------来自数据库中的数据-------------");
			}
		} catch (RedisConnectionFailureException e) {
			// When Redis cannot be reached, the same query runs directly and its result is
			// returned without being cached.
			List results=olapAnalyzeTemplateService.getDataSourceResultByIndexAndDim(map);
			getData=JSON.toJSONString(AppHelper.onSuccess(results));
			System.out.println("--------------来自数据库中的数据-------------");
		}	
		long endTime = System.currentTimeMillis();
		System.out.println("共计耗时：" + (endTime - startTime) + "ms");
		//-------------------redis  end------------
		return getData;
	}
	
	@RequestMapping(value = "/saveAnalyzeTemplate")
	public Object saveAnalyze(@RequestBody String data){
		// The template id is put into the map only after saveAnalyze returns, so that call does
		// not see it. The id is then handed to every card save.
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		String userid=(String) map.get("USERID");
		String template_id=olapAnalyzeTemplateService.saveAnalyze(map);
		map.put("TEMPLATE_ID", template_id);
		List conditions=(List) map.get("CONDITIONS");
		if(conditions!=null && conditions.size()>0){
			for(int i=0;i<conditions.size();i++){
				Map condition=(Map) conditions.get(i);
				// ID must be present and numeric. A missing ID throws a NullPointerException, and
				// text such as "a" throws a NumberFormatException.
				int id=Integer.parseInt((condition.get("ID")).toString());
				List cards=(List) condition.get("CARDS");
				// IDs 3 and 5 save measures, and IDs 1, 2 and 4 save dimensions. Any other ID, or
				// a null or empty CARDS list, saves nothing. For example, {ID:"2", CARDS:[…]} goes
				// to saveSelectedDim.
				if(id == 3 || id == 5){
					//保存选中的度量
					if(cards!=null && cards.size()>0){
						olapAnalyzeTemplateService.saveSelectedIndex(cards,template_id,userid);
					}
				}else if(id == 2){
					//保存选中的维度
					if(cards!=null && cards.size()>0)
						olapAnalyzeTemplateService.saveSelectedDim(cards,template_id,userid);
				}else if(id == 1 || id == 4){
					//保存选中的维度
					if(cards!=null && cards.size()>0){
						olapAnalyzeTemplateService.saveSelectedDim(cards,template_id,userid);
					}
				}
			}
		}
		Map reMap=new HashMap();
		reMap.put("TEMPLATE_ID", template_id);
		reMap.put("message", "保存分析模板成功");
		return AppHelper.onSuccess(reMap);
	}
	
	/**
	 *  根据选择的数值获取相关维度的维值
	 */
	@RequestMapping(value = "/getDimValue" )
	public Object getDimValue(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		return AppHelper.onSuccess(olapAnalyzeTemplateService.getDimValue(map));
	}
	
	/**
	 * 获取选中的维值
	 */
	@RequestMapping(value = "/getDimSelectValue" )
	public Object getDimSelectValue(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		return AppHelper.onSuccess(olapAnalyzeTemplateService.getDimSelectValue(map));
	}
	
	@RequestMapping(value = "/updateAnalyze")
	public Object updateAnalyze(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		String userid=(String) map.get("USERID");
		// Unlike saveAnalyze, the template id comes from the request, and the cards are routed
		// with the same ID rules.
		String template_id=(String) map.get("TEMPLATE_ID");
		olapAnalyzeTemplateService.updateAnalyze(map);	
		List conditions=(List) map.get("CONDITIONS");
		if(conditions!=null && conditions.size()>0){
			for(int i=0;i<conditions.size();i++){
				Map condition=(Map) conditions.get(i);
				int id=Integer.parseInt((condition.get("ID")).toString());
				List cards=(List) condition.get("CARDS");
				if(id == 3 || id == 5){
					//保存选中的度量
					if(cards!=null && cards.size()>0){
						olapAnalyzeTemplateService.saveSelectedIndex(cards,template_id,userid);
					}
				}else if(id == 2){
					//保存选中的维度
					if(cards!=null && cards.size()>0)
						olapAnalyzeTemplateService.saveSelectedDim(cards,template_id,userid);
				}else if(id == 1 || id == 4){
					//保存选中的维度
					if(cards!=null && cards.size()>0){
						olapAnalyzeTemplateService.saveSelectedDim(cards,template_id,userid);
					}
				}
			}
		}
		return AppHelper.onSuccess("更新成功");
	}
	
	@RequestMapping(value = "/getMyAnalyze")
	public Object getMyAnalyze(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		List<Map> results=olapAnalyzeTemplateService.getMyAnalyze(map);
		return AppHelper.onSuccess(results);
	}
	
	@RequestMapping(value = "/delAnalyzeByAlyId")
	public Object delAnalyzeByAlyId(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		olapAnalyzeTemplateService.delAnalyzeByAlyId(map);
		return AppHelper.onSuccess("删除成功！");
	}
	
	/**
	 * 根据分析模板id查询分析
	 */
	@RequestMapping(value = "/getAnalyzeByAlyId")
	public Object getAnalyzeByAlyId(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		Map alay=olapAnalyzeTemplateService.getAnalyzeByAlyId(map);
		return AppHelper.onSuccess(alay);
	}
	
	/**
	 * 根据分析模板id查询分析的分析结果
	 */
	@RequestMapping(value = "/getResultByAlyId" )
	public Object getResultByAlyId(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		return AppHelper.onSuccess(olapAnalyzeTemplateService.getResultByAlyId(map));
	}
	
	/**
	 * 根据分析模板id查询分析的分析结果(修改拖拽维度的布局以及交叉表渲染后)
	 */
	@RequestMapping(value = "/getResultNewByAlyId" )
	public Object getResultNewByAlyId(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		return AppHelper.onSuccess(olapAnalyzeTemplateService.getResultNewByAlyId(map));
	}
	
	/**
	 * 根据分析模板id查询分析的分析结果(无拖拽维度的添加)
	 */
	@RequestMapping(value = "/getTemplateResultByAlyId" )
	public Object getTemplateResultByAlyId(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		return AppHelper.onSuccess(olapAnalyzeTemplateService.getTemplateResultByAlyId(map));
	}
	
	@RequestMapping(value = "/getEcharts")
	public Object getEcharts(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		// A missing type throws a NullPointerException at the comparison below. "line" builds line
		// series, and any other value builds bars.
		String type=(String) map.get("type");  //line 或 bar
		EnhancedOption option=new EnhancedOption();
		
		// Fixed demo data: two series over three category labels, not drawn from the request.
		option.legend().x(X.left).data("销售额","销售量");
		option.calculable(true);
		option.yAxis(new LogAxis());
		CategoryAxis categoryAxis=new CategoryAxis();
		categoryAxis.name("x").splitLine().show(false);
		categoryAxis.data("销售商A", "销售商B","销售商C");
		option.xAxis(categoryAxis);

		ValueAxis valueAxis=new ValueAxis();
		option.yAxis(valueAxis);
		if(type.equals("line")){
			Line line1 =new Line("销售额");
			line1.data(501261.61, 490320.32, 598270.42);
			Line line2 =new Line("销售量");
			line2.data(124610.14, 128717.99, 146951.48);
			option.series(line1,line2);
		}else {
			Bar bar1 =new Bar("销售额");
			bar1.data(501261.61, 490320.32, 598270.42);
			Bar bar2 =new Bar("销售量");
			bar2.data(124610.14, 128717.99, 146951.48);
			option.series(bar1,bar2);
		}
		// The option bean is turned into JSON text and parsed back, so a generic fastjson
		// structure is returned rather than the EnhancedOption itself.
		Object jsonObject=JSONObject.toJSON(option);
		String obj=jsonObject.toString();
		return JSON.parse(obj);
	}

	
	@RequestMapping(value = "/saveAnalysis")
	public Object saveAnalysis(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		Map reMap=new HashMap();
		//判断该报表名称在本表中是否已存在
		String report_name=map.get("ANALYSIS_NAME").toString();
		String category_id=map.get("CATEGORY_ID").toString();
		Map judgeMap=new HashMap();
		judgeMap.put("report_name", report_name);
		judgeMap.put("category_id", category_id);
		List reportNameList=olapAnalyzeTemplateService.judgeHasName(judgeMap);
		// When a matching name is found, nothing is saved and result is "false".
		if(reportNameList!=null&&reportNameList.size()>0) {
			reMap.put("result", "false");//表示已存在同名
		}else {
			//保存报表端信息
			String report_id=UuidUtil.get32UUID();
			map.put("REPORT_ID", report_id);
			olapAnalyzeTemplateService.saveReport(map);
			//根据模板信息单独一类保存模板信息
			List gridLayout=(List) map.get("gridLayout");
			List gridItems=(List) map.get("gridItems");
			// Items and layout entries are paired by index, so gridLayout needs at least as many
			// entries as gridItems. For example, items [{template_id:7},{}] set layout[0] to "7"
			// and layout[1] to "".
			for(int i=0; i< gridItems.size();i++) {
				Map gridMap=(Map) gridItems.get(i);
				Map layMap=(Map) gridLayout.get(i);
				if(gridMap.get("template_id")==null) {
					layMap.put("template_id", "");
				}else {
					layMap.put("template_id", gridMap.get("template_id").toString());
				}
			}
			olapAnalyzeTemplateService.saveReportTemplate(report_id,gridLayout);
			reMap.put("result", "true");//不重名	
		}
		return AppHelper.onSuccess(reMap);
	}
	
	@RequestMapping(value = "/updateAnalysis")
	public Object updateAnalysis(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		String report_id=map.get("REPORT_ID").toString();
		//更新报表级及其模板，根据gridLayout和gridItems重新保存模板
		olapAnalyzeTemplateService.updateReport(map);
		// Runs with the report id before the rebuilt layout is saved again below.
		olapAnalyzeTemplateService.updateReportTemplate(report_id);
		List gridLayout=(List) map.get("gridLayout");
		List gridItems=(List) map.get("gridItems");
		for(int i=0; i< gridItems.size();i++) {
			Map gridMap=(Map) gridItems.get(i);
			Map layMap=(Map) gridLayout.get(i);
			if(gridMap.get("template_id")==null) {
				layMap.put("template_id", "");
			}else {
				layMap.put("template_id", gridMap.get("template_id").toString());
			}
		}
		olapAnalyzeTemplateService.saveReportTemplate(report_id,gridLayout);
		Map reMap=new HashMap();
		reMap.put("message", "编辑分析模板成功");
		return AppHelper.onSuccess(reMap);
	}
	
	/**
	 * 获取报表列表
	*/
	@RequestMapping(value="/getReports")
	public Object getReports(@RequestBody String data,HttpServletRequest req,HttpServletResponse resp){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		//分页查询
		AppHelper.startPage(req);
		List<Map<String, Object>> results = olapAnalyzeTemplateService.getReports(map);
		AppHelper.endPage(results, resp);
		Object object = AppHelper.onSuccess(results); 
		return object;
	}
	
	/**
	 * 根据报表id删除报表
	*/
	@RequestMapping(value = "/deleteReportById" )
	public Object deleteReportById(@RequestBody String data){
		Map map = (Map) JSON.parse(data, Feature.SafeMode);
		olapAnalyzeTemplateService.deleteReportById(map);
		return AppHelper.onSuccess("删除成功");
	}
	
	/**
	 * 根据报表id批量删除报表
	*/
	@RequestMapping(value = "/deleteReportAll" )
	public Object deleteReportAll(@RequestBody String data){
		Map map = (Map) JSON.parse(data, Feature.SafeMode);
		List list=(List) map.get("ids");
		olapAnalyzeTemplateService.deleteReportAll(list);
		return AppHelper.onSuccess("删除成功");
	}
	
	/**
	 * 根据报表id查询其全部信息
	 */
	@RequestMapping(value = "/getReportById")
	public Object getReportById(@RequestBody String data){
		Map map = (Map) JSON.parse(data, Feature.SafeMode);
		Map result=olapAnalyzeTemplateService.getReportById(map);
		return AppHelper.onSuccess(result);
	}
	
	/**
	 * 汇总所有计算类型
	 */
	@RequestMapping(value = "/getAllCalTypes")
	public Object getAllCalTypes(){
		List list=olapAnalyzeTemplateService.getAllCalTypes();
		return AppHelper.onSuccess(list);
	}
	
	/**
	 * 根据度量查询维度
	 * */
	@RequestMapping(value = "/getDimByIndexs" )
	public Object getDimByIndexs(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		Map result=olapAnalyzeTemplateService.getDimByIndexs(map);
		// Returned as the service gives it, without the onSuccess wrapper the other endpoints use.
		return result;
	}
	
	/**
	 *  设为首页
	 *  */
	@RequestMapping(value = "/asFirstPage" )
	public Object asFirstPage(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		olapAnalyzeTemplateService.asFirstPage(map);
		return AppHelper.onSuccess("设为首页成功");
	}
	
	/**
	 * 取消首页
	 * */
	@RequestMapping(value = "/quitFirstPage" )
	public Object quitFirstPage(@RequestBody String data){
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		olapAnalyzeTemplateService.quitFirstPage(map);
		return AppHelper.onSuccess("取消首页成功");
	}
	
	/**
	 * 获取当前时间
	 */
	@RequestMapping(value = "/getDate")
	public Object getDate(){
		Map map=olapAnalyzeTemplateService.getDate();
		return AppHelper.onSuccess(map);
	}
	
	/**
	 * 易表模型导出为Excel
	 */
	@RequestMapping(value="/exportEasyTable")
	public void exportEasyTable(HttpServletRequest req,HttpServletResponse resp){
		String reqParams=req.getParameter("params");
		// The parameters come from the "params" query parameter, not from a request body.
		Map params=(Map) JSON.parse(reqParams, Feature.SafeMode);
		//根据分析id获取分析数据
		Map obj=null;
		// With ALY_ID present the newer result layout is used, and otherwise getResultByAlyId is
		// used. Both must return TITLE and RESULT.
		if(params.containsKey("ALY_ID")){
			obj=olapAnalyzeTemplateService.getResultNewByAlyId(params);
		}else{
			obj=olapAnalyzeTemplateService.getResultByAlyId(params);
		}
		Map titles=(Map) obj.get("TITLE");
		List dataList=(List) obj.get("RESULT");
		//创建Excel中的工作簿
		HSSFWorkbook wb=new HSSFWorkbook();
		//创建Excel中的工作表
		HSSFSheet sheet=wb.createSheet("sheet0");
		//创建title
		HSSFRow row=sheet.createRow(0);
		int i=0;
		// Header cells follow the title map's iteration order. Data columns line up with them only
		// if each row map iterates in the same order.
		for(Object value:titles.values()){
			HSSFCell cell=row.createCell(i++);
			cell.setCellValue(value.toString());
		}
		//创建数据
		for(int j=0;j<dataList.size();j++){
			// Data starts at row 1 because row 0 holds the titles. A null cell value throws at
			// toString.
			row=sheet.createRow(j+1);
			Map dataMap=(Map) dataList.get(j);
			int k=0;
			for(Object value:dataMap.values()){
				//创建单元格
				HSSFCell cell=row.createCell(k++);
				cell.setCellValue(value.toString());
			}
		}
		String fileName="easyTable.xls";
		try {
	        resp.setContentType("application/octet-stream;charset=UTF-8");  
	        resp.setHeader("Content-Disposition", "attachment;filename="+ fileName);  
	        resp.addHeader("Pragma", "no-cache");  
	        resp.addHeader("Cache-Control", "no-cache"); 
			OutputStream output;
			output = resp.getOutputStream();
			wb.write(output);
			output.close();
		} catch (IOException e) {
			// A write failure is only printed, and the response may already be partly sent.
			e.printStackTrace();
		} 
	}

}
