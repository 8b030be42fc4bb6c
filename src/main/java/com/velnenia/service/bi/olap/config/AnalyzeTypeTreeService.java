/*
 * Reads the analysis-type tree through AnalyzeTypeTreeMapper under the bidbDataSource data source
 * name, either whole or with the map given to getAnalyzeTypeTreeByPid.
 */
package com.velnenia.service.bi.olap.config;

import com.velnenia.mapper.bi.olap.config.AnalyzeTypeTreeMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AnalyzeTypeTreeService {

	@Autowired
	private AnalyzeTypeTreeMapper analyzeTypeTreeMapper;

	@DataSourceName("bidbDataSource")
	public List<Map> getAnalyzeTypeTree() {
		return analyzeTypeTreeMapper.getAnalyzeTypeTree();
	}

	/**
	 * The map goes to the mapper unchanged; no filtering or ordering is added here.
	 */
	@DataSourceName("bidbDataSource")
	public List<Map> getAnalyzeTypeTreeByPid(Map map) {
		return analyzeTypeTreeMapper.getAnalyzeTypeTreeByPid(map);
	}
}
