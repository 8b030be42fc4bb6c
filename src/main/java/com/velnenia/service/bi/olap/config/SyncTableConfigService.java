/*
 * Passes sync-table configuration maps unchanged to SyncTableConfigMapper, and each method is
 * tagged with the bidbDataSource data source name.
 */
package com.velnenia.service.bi.olap.config;

import com.velnenia.mapper.bi.olap.config.SyncTableConfigMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SyncTableConfigService {

	@Autowired
	private SyncTableConfigMapper syncTableConfigMapper;

	@DataSourceName("bidbDataSource")
	public String save(Map map) {
		syncTableConfigMapper.save(map);
		// Returns "success" whenever the mapper call completes, whatever its row count; a failure
		// reaches the caller only as an exception.
		return "success";
	}

	@DataSourceName("bidbDataSource")
	public String update(Map map) {
		syncTableConfigMapper.update(map);
		return "success";
	}

	@DataSourceName("bidbDataSource")
	public List getDataById(Map map) {
		return syncTableConfigMapper.selectById(map);
	}
	
	
	@DataSourceName("bidbDataSource")
	public List cheackIsSync(Map map) {
		
		return syncTableConfigMapper.cheackIsSync(map);
	}

	@DataSourceName("bidbDataSource")
	public void delete(Map map) {
		syncTableConfigMapper.delete(map);
		
	}
	
}
