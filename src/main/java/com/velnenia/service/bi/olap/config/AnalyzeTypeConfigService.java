/*
 * Exposes analysis-type configuration through AnalyzeTypeConfigMapper. Each public method passes
 * its argument straight to one mapper method and returns that result unchanged, with no checks or
 * transformation here. Every method carries @DataSourceName("bidbDataSource"), so all reads,
 * writes and counts name the same data source. The injected mapper is the class's only state.
 */
package com.velnenia.service.bi.olap.config;

import com.velnenia.mapper.bi.olap.config.AnalyzeTypeConfigMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AnalyzeTypeConfigService {

	@Autowired
	private AnalyzeTypeConfigMapper analyzeTypeConfigMapper;

	/**
	 * Lists through the mapper's getAnalyzeTypeAll, handing params over as received.
	 */
	@DataSourceName("bidbDataSource")
	public List<Map> categoryConfigList(Map params) {
		List<Map> result = analyzeTypeConfigMapper.getAnalyzeTypeAll(params);
		return result;
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getAnalyzeTypeById(Map params) {
		List<Map> result = analyzeTypeConfigMapper.getAnalyzeTypeById(params);
		return result;
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getAnalyzeTypeByParentIdName(Map params) {
		List<Map> result = analyzeTypeConfigMapper.getAnalyzeTypeByParentIdName(params);
		return result;
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getAnalyzeTypeByCategoryId(Map params) {
		List<Map> result = analyzeTypeConfigMapper.getAnalyzeTypeByCategoryId(params);
		return result;
	}

	/**
	 * Add, update and delete return void, so callers get no result back from the mapper.
	 */
	@DataSourceName("bidbDataSource")
	public void addAnalyzeTypeConfig(Map params) {
		analyzeTypeConfigMapper.addAnalyzeType(params);
	}

	@DataSourceName("bidbDataSource")
	public void updateAnalyzeTypeConfig(Map params) {
		analyzeTypeConfigMapper.updateAnalyzeType(params);
	}

	@DataSourceName("bidbDataSource")
	public void deteleAnalyzeTypeConfig(Map params) {
		analyzeTypeConfigMapper.deleteAnalyzeType(params);
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getParentInfo() {
		return analyzeTypeConfigMapper.getParentInfo();
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getLevelList() {
		return analyzeTypeConfigMapper.getLevelList();
	}

	/**
	 * The four count methods return the mapper's int as is; only the mapper query differs among
	 * them.
	 */
	@DataSourceName("bidbDataSource")
	public int getDimensionCount(Map params) {
		return analyzeTypeConfigMapper.getDimensionCount(params);
	}

	@DataSourceName("bidbDataSource")
	public int getNameCount(Map params) {
		return analyzeTypeConfigMapper.getNameCount(params);
	}

	@DataSourceName("bidbDataSource")
	public int getMeasureCount(Map params) {
		return analyzeTypeConfigMapper.getMeasureCount(params);
	}

	@DataSourceName("bidbDataSource")
	public int getDatasourceCount(Map params) {
		return analyzeTypeConfigMapper.getDatasourceCount(params);
	}
}
