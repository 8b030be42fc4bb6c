/*
 * Creates, lists, updates and deletes report definitions and their measure, dimension, header and
 * dictionary rows through ReportMainMapper, and every method is tagged with the bidbDataSource
 * data source name. Each method hands its params map straight to one mapper call, except
 * deleteReportMain, which issues four deletes from the same map. Methods declared int return the
 * mapper's result, while the void ones discard it.
 */
package com.velnenia.service.bi.olap.report;

import com.velnenia.mapper.bi.olap.report.ReportMainMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 报表
 * 
 */
@Service
public class ReportMainService {

	@Autowired
	private ReportMainMapper reportMainMapper;

	/**
	 * 创建报表
	 * 
	 * @param params
	 */
	@DataSourceName("bidbDataSource")
	public void addReportMain(Map params) {
		// No checks or defaults are applied; params goes to the mapper exactly as given.
		reportMainMapper.addReportMain(params);

	}

	/**
	 * 创建报表度量
	 * 
	 * @param params
	 */
	@DataSourceName("bidbDataSource")
	public void addReportMsu(Map params) {

		reportMainMapper.addReportMsu(params);
	}

	/**
	 * 创建报表维度
	 * 
	 * @param params
	 */
	@DataSourceName("bidbDataSource")
	public void addReportDim(Map params) {

		reportMainMapper.addReportDim(params);
	}

	/**
	 * 获取所有数据库
	 * 
	 * @return
	 */
	@DataSourceName("bidbDataSource")
	public List<Map> getAllDatabases() {

		return reportMainMapper.getAllDatabases();
	}

	/**
	 * 根据数据库,获取所有数据表
	 * 
	 * @param params
	 * @return
	 */
	@DataSourceName("bidbDataSource")
	public List<Map> getAllTables(Map params) {

		return reportMainMapper.getAllTables(params);
	}

	/**
	 * 取度量信息
	 * 
	 * @param params
	 * @return
	 */
	@DataSourceName("bidbDataSource")
	public List<Map> getMsuInfo(Map params) {

		return reportMainMapper.getMsuInfo(params);
	}

	/**
	 * 取维度信息
	 * 
	 * @param params
	 * @return
	 */
	@DataSourceName("bidbDataSource")
	public List<Map> getDimInfo(Map params) {

		return reportMainMapper.getDimInfo(params);
	}

	/**
	 * 取报表分类
	 * 
	 * @return
	 */
	@DataSourceName("bidbDataSource")
	public List<Map> getCategrayList() {
		return reportMainMapper.getCategoryList();
	}

	/**
	 * 取报表列表
	 * 
	 * @return
	 */
	@DataSourceName("bidbDataSource")
	public List<Map> getReportList(Map map) {
		return reportMainMapper.getReportList(map);
	}

	@DataSourceName("bidbDataSource")
	public void deleteReportMain(Map params) {

		// The main row, then the measure, dimension and dictionary rows are removed in that order
		// by separate calls, so params must carry every key those four statements read.
		reportMainMapper.deleteReportMain(params);
		reportMainMapper.deleteMsuInfo(params);
		reportMainMapper.deleteDimInfo(params);
		// This calls deleteDic, a different mapper method from the deleteDictInfo that the
		// deleteDictInfo method below uses.
		reportMainMapper.deleteDic(params);
	}

	@DataSourceName("bidbDataSource")
	public List getMsuByRptId(Map params) {

		return reportMainMapper.getMsuByRptId(params);
	}

	@DataSourceName("bidbDataSource")
	public List getDimByRptId(Map params) {

		return reportMainMapper.getDimByRptId(params);
	}

	@DataSourceName("bidbDataSource")
	public void updateReportMain(Map params) {

		reportMainMapper.updateReportMain(params);
	}

	/**
	 * Unlike deleteReportMain, these single-part deletes return the mapper's int result to the
	 * caller.
	 */
	@DataSourceName("bidbDataSource")
	public int deleteMsuInfo(Map params) {
		return reportMainMapper.deleteMsuInfo(params);
	}

	@DataSourceName("bidbDataSource")
	public int deleteDimInfo(Map params) {
		return reportMainMapper.deleteDimInfo(params);
	}

	@DataSourceName("bidbDataSource")
	public int deleteDictInfo(Map params) {
		return reportMainMapper.deleteDictInfo(params);
	}

	/**
	 * Headers have no replace step here; deleteHeader and addReportHeader are separate calls.
	 */
	@DataSourceName("bidbDataSource")
	public int addReportHeader(Map params) {
		return reportMainMapper.addReportHeader(params);
	}

	@DataSourceName("bidbDataSource")
	public List getHeaderByRptId(Map params) {

		return reportMainMapper.getHeaderByRptId(params);
	}

	@DataSourceName("bidbDataSource")
	public int deleteHeader(Map params) {
		return reportMainMapper.deleteHeader(params);
	}
	
	@DataSourceName("bidbDataSource")
	public int updateReportState(Map params) {
		return reportMainMapper.updateReportState(params);
	}
	
	@DataSourceName("bidbDataSource")
	public List<Map> getReportInfo(Map params) {
		return reportMainMapper.getReportInfo(params);
	}

}
