/*
 * Service for cache configuration rows, config entries and the API list; every method is annotated
 * with "dappDataSource". Reads return the mapper's rows directly. Writes call the mapper and then
 * return a map with "msg" set to true, so the flag is true whenever the mapper returns without
 * throwing, and a failing statement reaches the caller as an exception. checkApi is the only
 * method whose flag depends on data.
 */
package com.velnenia.service;

import com.velnenia.mapper.RedisManageMapper;
import com.velnenia.util.Get8uuid;
import com.x3platform.data.DataSourceName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

//@Service 注册spring bean
@Service
public class RedisManageService {

	// @autowired 自动注入
	@Autowired
	private RedisManageMapper redisManageMapper;

	/**
	 * 获取redis配置信息
	 * 
	 * @return
	 */
	@DataSourceName("dappDataSource")
	public List<Map> getRedisData() {
		return redisManageMapper.getRedisData();
	}

	/**
	 * 新增redis缓存信息
	 * 
	 * @param prefix
	 * @param api
	 * @param valid_time
	 * @param invalid_time
	 * @param state
	 * @param method
	 * @param bean
	 * @param isOver
	 * @return
	 */
	@DataSourceName("dappDataSource")
	public Map addRedisData(String prefix, String api, String valid_time, String invalid_time, String state,
			String method, String bean, String isOver) {
		Map result = new HashMap();
		// The row id is generated here with Get8uuid.generateShortUuid, so callers cannot choose
		// it, and the returned map does not include it.
		String id = Get8uuid.generateShortUuid();
		redisManageMapper.addRedisData(id, prefix, api, valid_time, invalid_time, state, method, bean, isOver);
		result.put("msg", true);
		return result;
	}

	/**
	 * 修改缓存状态
	 * 
	 * @param id
	 * @param state
	 * @return
	 */
	@DataSourceName("dappDataSource")
	public Map updateRedisState(String id, String state) {
		Map result = new HashMap();
		// The flag is set whatever the mapper did, so it does not show whether any row matched id.
		redisManageMapper.updateRedisState(id, state);
		result.put("msg", true);
		return result;
	}

	/**
	 * 修改备注
	 * 
	 * @param id
	 * @param descriptions
	 * @return
	 */
	@DataSourceName("dappDataSource")
	public Map updateRedisDescription(String id, String descriptions) {
		Map result = new HashMap();
		redisManageMapper.updateRedisDescription(id, descriptions);
		result.put("msg", true);
		return result;
	}

	/**
	 * 修改有效时间
	 * 
	 * @param id
	 * @param valid_time
	 * @param invalid_time
	 * @return
	 */
	@DataSourceName("dappDataSource")
	public Map updateRedisData(String id, String valid_time, String invalid_time) {
		Map result = new HashMap();
		redisManageMapper.updateRedisData(id, valid_time, invalid_time);
		result.put("msg", true);
		return result;
	}

	/**
	 * 修改isOver标识
	 * 
	 * @param id
	 * @param isOver
	 * @return
	 */
	@DataSourceName("dappDataSource")
	public Map updateRedisOver(String id, String isOver) {
		Map result = new HashMap();
		redisManageMapper.updateRedisOver(id, isOver);
		result.put("msg", true);
		return result;
	}

	/**
	 * 删除缓存信息
	 * 
	 * @param id
	 * @return
	 */
	@DataSourceName("dappDataSource")
	public Map deleteRedisData(String id) {
		Map result = new HashMap();
		// As with the updates, msg true does not confirm that a row with this id existed.
		redisManageMapper.deleteRedisData(id);
		result.put("msg", true);
		return result;
	}

	/**
	 * 根据api查询
	 * 
	 * @param api
	 * @return
	 */
	@DataSourceName("dappDataSource")
	public List<Map> searchRedisData(String api) {
		// api is passed through unchanged; how it is matched is decided by the mapper.
		return redisManageMapper.searchRedisData(api);
	}

	@DataSourceName("dappDataSource")
	public List<Map> getPrefix(String prefix) {
		return redisManageMapper.getPrefix(prefix);
	}

	@DataSourceName("dappDataSource")
	public List<Map> getRedisConfigData() {
		return redisManageMapper.getRedisConfigData();
	}

	@DataSourceName("dappDataSource")
	public List<Map> getRedisConfig() {
		return redisManageMapper.getRedisConfig();
	}

	@DataSourceName("dappDataSource")
	public Map addRedisConfig(String api, String description) {
		Map result = new HashMap();
		// Unlike addRedisData, no id is generated or passed here.
		redisManageMapper.addRedisConfig(api, description);
		result.put("msg", true);
		return result;
	}

	@DataSourceName("dappDataSource")
	public Map updateRedisConfig(String api, String description, String id) {
		Map result = new HashMap();
		// Arguments go to the mapper in the order api, description, id.
		redisManageMapper.updateRedisConfig(api, description, id);
		result.put("msg", true);
		return result;
	}

	@DataSourceName("dappDataSource")
	public Map deleteRedisConfig(String id) {
		Map result = new HashMap();
		redisManageMapper.deleteRedisConfig(id);
		result.put("msg", true);
		return result;
	}

	@DataSourceName("dappDataSource")
	public Map stopRedisConfig(String state, String id) {
		Map result = new HashMap();
		// state comes first and id second here, the reverse of updateRedisState.
		redisManageMapper.stopRedisConfig(state, id);
		result.put("msg", true);
		return result;
	}

	@DataSourceName("dappDataSource")
	public List<Map> getApiList() {
		return redisManageMapper.getApiList();
	}

	@DataSourceName("dappDataSource")
	public Map addApi(String api) {
		Map result = new HashMap();
		redisManageMapper.addApi(api);
		result.put("msg", true);
		return result;
	}

	@DataSourceName("dappDataSource")
	public Map checkApi(String api) {

		Map result = new HashMap();
		List<Map> apiList = redisManageMapper.checkApi(api);
		// msg is true when the mapper returns at least one row for api and false for an empty
		// list. A null list would throw on size().
		if (apiList.size() > 0) {
			result.put("msg", true);
		} else {
			result.put("msg", false);
		}
		return result;
	}

	@DataSourceName("dappDataSource")
	public Map deleteApi(String api) {
		Map result = new HashMap();
		redisManageMapper.deleteApi(api);
		result.put("msg", true);
		return result;
	}

}
