/*
 * Stores and reads measure definitions (index configs) through IndexConfigMapper, together with
 * their dimension links and calculation types, and every method is tagged with the bidbDataSource
 * data source name. saveIndex walks the submitted measures. For each one it either reuses and
 * reverts an id the mapper already matches, or draws a new "ZB_" id and inserts the measure. It
 * then adds flagged dimension rows and one calc-type row per listed type under that id.
 * modifyIndex instead updates the measure and replaces its dimension and calc-type rows by
 * deleting them and inserting the submitted lists. Most read methods pass straight through, except
 * two that attach dimension lists to each measure map.
 */
package com.velnenia.service.bi.olap.config;

import com.velnenia.mapper.bi.olap.config.IndexConfigMapper;
import com.velnenia.util.UuidUtil;
import com.x3platform.data.DataSourceName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndexConfigService {

	@Autowired
	private IndexConfigMapper indexConfigMapper;
	
	
	@DataSourceName("bidbDataSource")
	public void saveIndex(Map params) {
		
		List measures = (List)params.get("measures");
		for( int i=0 ; i<measures.size() ; i++ ){
			
			// A sequence value is drawn on every pass, so one is used up even when an existing id
			// replaces it below; e.g. sequence 57 gives "ZB_57".
			String msu_id = "ZB_"+indexConfigMapper.getSequenceId();
			
			Map msu = (Map)measures.get(i);
			// The whole measure map is the query parameter; when several rows match, only the
			// first row's MSU_ID is kept.
			List<Map> msuIds = indexConfigMapper.getMsuIdByDimMsuId(msu);
			
			if( !msuIds.isEmpty() ){
				
				msu_id = msuIds.get(0).get("MSU_ID").toString();
			}
			
			if( msuIds.isEmpty() ){
				
				// msu_id is written into the measure map so the insert and the later dimension and
				// calc-type rows share the new id.
				msu.put("msu_id", msu_id);
				
				indexConfigMapper.saveIndex(msu);
			}else{
				
				indexConfigMapper.revertIndexByMsuId(msu_id); // 如果存在删除标记，就恢复
			}
			
			List dimensions = (List)msu.get("dimension");
			for(int j = 0; j<dimensions.size(); j++){
				
				Map dim = (Map) dimensions.get(j);
				
				// FLAG is required on every dimension map, since a missing value makes toString
				// throw a NullPointerException.
				String flag = dim.get("FLAG").toString();
				
				Map map = new HashMap();
				map.put("dim_msu_id", dim.get("DIM_MSU_ID"));
				
				// The mapper decides existence from DIM_MSU_ID alone; the measure id is not part
				// of this lookup.
				List<Map> msuIdByDimMsuId = indexConfigMapper.dimMsuIdIsExit(map);
				
				// A dimension is inserted only when the lookup is empty and FLAG is "1"; every
				// other case is skipped without error.
				if( msuIdByDimMsuId.isEmpty() && "1".equals(flag) ){
					dim.put("id", UuidUtil.get32UUID());
					dim.put("msu_id", msu_id);
					dim.put("create_userid", (String)msu.get("create_userid"));
					indexConfigMapper.saveDimension(dim);
				}
			}
			
			List calList = (List)msu.get("caltype");
			
			// Each caltype entry becomes one row through toString, so 1 and "1" both store type
			// "1"; each row gets a fresh UuidUtil id.
			for( int k = 0 ; k<calList.size() ; k++ ){
				Map<String,Object> calMap = new HashMap<String,Object>();
				String calType =  calList.get(k).toString();
				calMap.put("id", UuidUtil.get32UUID());
				calMap.put("msu_id", msu_id);
				calMap.put("type", calType);
				
				indexConfigMapper.insertIndexCalType(calMap);
			}
		}
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getIndexByMsuId(Map params) {
		List measures = indexConfigMapper.getIndexByMsuId(params);
		
		for( int i=0 ; i<measures.size() ; i++ ){
			Map msu = (Map)measures.get(i);
			// One mapper query runs per measure, and its result is attached under "dimensions" on
			// the same map that is returned.
			List dims = indexConfigMapper.getIndexDimensionByMsuId((String)msu.get("msu_id"));
			msu.put("dimensions", dims);
		}
		
		return measures;
	}

	@DataSourceName("bidbDataSource")
	public void delIndexByMsuId(String msu_id) {
		indexConfigMapper.delIndexByMsuId(msu_id);
		indexConfigMapper.delIndexDimensionByMsuId(msu_id);
		indexConfigMapper.delIndexCalTypeByMsuId(msu_id);
	}

	@DataSourceName("bidbDataSource")
	public void modifyIndex(Map params) {
		
		String msu_id = (String)params.get("msu_id");
		// Deletion comes before reinsertion, so the submitted lists fully replace the stored ones;
		// CAL_TYPE and dimensions must both be non-null lists.
		indexConfigMapper.modifyIndex(params);
		indexConfigMapper.delIndexDimensionByMsuId(msu_id);
		indexConfigMapper.delIndexCalTypeByMsuId(msu_id);
		List typeList = (List)params.get("CAL_TYPE");
		for (int i = 0; i < typeList.size(); i++) {
			Map typeMap = new HashMap();
			String type =  typeList.get(i).toString();
			String id = UuidUtil.get32UUID();

			typeMap.put("id", id);
			typeMap.put("msu_id", msu_id);
			typeMap.put("type", type);
			indexConfigMapper.insertIndexCalType(typeMap);
		}
		List dimensions = (List)params.get("dimensions");
		for(int j= 0;j<dimensions.size();j++){
			Map<String,Object> dim = (Map) dimensions.get(j);
			String id = UuidUtil.get32UUID();
			dim.put("id", id);
			dim.put("msu_id", msu_id);
			indexConfigMapper.saveDimension(dim);
		}
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getIndexConfigList(Map params) {
		
		return indexConfigMapper.getIndexConfigList(params);
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getDimensionByMsuid(String msu_id) {
		
		return indexConfigMapper.getDimensionByMsuid(msu_id);
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getCalTypesByMsuid(String msu_id) {
		
		return indexConfigMapper.getCalTypesByMsuid(msu_id);
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getAllDimensionBySourceid(String source_id) {
		
		return indexConfigMapper.getDataSourceDimBySourceId(source_id);
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getSelectDimensionBySourceid(String source_id, String msu_id) {
		
		return indexConfigMapper.getSelectDimensionBySourceid(source_id,msu_id);
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getDataSourceMsuBySourceId(Map params) {
		
		String source_id = (String)params.get("source_id");
		
		List msus = indexConfigMapper.getDataSourceMsuBySourceId(source_id);
		
		List dims = indexConfigMapper.getDataSourceDimBySourceId(source_id);
		
		int[] caltype = new int[1];
		caltype[0]=1;
		// The same dims list and caltype array are put into every measure map, so all returned
		// measures share one instance of each.
		for( int i=0 ; i<msus.size() ; i++ ){
		
			Map msu = (Map)msus.get(i);
			msu.put("dimension", dims); // 添加维度名称
			msu.put("caltype", caltype); // 设置为默认求和方法
			msu.put("msucount", dims.size()); // 维度数量
		}
		
		return msus;
	}

	@DataSourceName("bidbDataSource")
	public Map getDataBase() {
		
		Map reMap = new HashMap();
		
		List dataBases = indexConfigMapper.getDataBase();

		reMap.put("dataBases", dataBases);
		
		return reMap;
	}
	
	@DataSourceName("bidbDataSource")
	public List<Map> getDataSource(Map params) {
		
		String database_source = (String)params.get("database_source");
		
		return indexConfigMapper.getDataSource(database_source);
	}

	@DataSourceName("bidbDataSource")
	public List<Map> getLeafIndex() {
		
		return indexConfigMapper.getLeafIndex();
	}

	@DataSourceName("bidbDataSource")
	public List<Map> notInIndexLibrary() {
		
		return indexConfigMapper.notInIndexLibrary();
	}
}
