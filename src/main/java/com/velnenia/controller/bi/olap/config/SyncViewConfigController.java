/*
 * Two endpoints record or remove a view's sync configuration. Each parses a JSON body and reads
 * its "record" field as a nested JSON value. It copies selected fields into a map under new keys
 * (name→tabName, datasourceId→databaseId, description→tabDesc) and hands that map to
 * SyncViewConfigService. syncView acts as an upsert, while cancelSync deletes only after a check
 * query returns rows. Replies are built by hand as a brace-wrapped MessageObject.stringify string,
 * with code "0" for success and "1" for failure.
 */
package com.velnenia.controller.bi.olap.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.service.bi.olap.config.SyncViewConfigService;
import com.velnenia.util.DateUtil;
import com.x3platform.messages.MessageObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 同步视图配置Controller
 *
 */

@RestController
@RequestMapping("/bi/olap/config/view")
public class SyncViewConfigController {

	@Autowired
	private SyncViewConfigService syncViewConfigService;

	/**
	 * 同步表结构方法
	 * 
	 * @param data
	 *            请求数据，record 中包含表信息
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/syncView")
	public Object syncTable(@RequestBody String data) {
		JSONObject req = JSON.parseObject(data);
		// getString returns the text of the "record" value, so the record can arrive as a nested
		// object or as a JSON string; if it is absent, the record is null and the next lines
		// throw.
		JSONObject record = JSON.parseObject(req.getString("record"));
		Date date = DateUtil.getDate();
		Map map = new HashMap();
		map.put("id", record.getString("id"));
		map.put("tabName", record.getString("name"));
		map.put("databaseId", record.getString("datasourceId"));
		map.put("tabDesc", record.getString("description"));
		map.put("createDate", date);
		// The lookup runs outside the try, so an exception here propagates instead of producing
		// the "1" reply.
		List detail = syncViewConfigService.getDataById(map);
		try {
			// Any matching row means an update of the existing entry; a null or empty result means
			// a fresh insert.
			if (detail != null && detail.size() > 0) {
				syncViewConfigService.update(map);
			} else {
				syncViewConfigService.save(map);
			}
		} catch (Exception e) {
			LoggerFactory.getLogger(SyncViewConfigController.class)
					.info("--------------------------------------------:" + e.getMessage());
			// Failures are logged at info level with only the exception message, and the caller
			// gets code "1".
			return "{" + MessageObject.stringify("1", "同步失败!", true) + "}";
		}
		return "{" + MessageObject.stringify("0", "同步成功!", true) + "}";
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/cancelSync")
	public Object cancelSync(@RequestBody String data) {
		JSONObject req = JSON.parseObject(data);
		JSONObject record = JSON.parseObject(req.getString("record"));
		Map map = new HashMap();
		map.put("id", record.getString("id"));
		map.put("databaseId", record.getString("datasourceId"));
		// An empty result stops the request before delete is reached; this query is also outside
		// the try.
		List dataMap = syncViewConfigService.cheackIsSync(map);
		if (dataMap.isEmpty()) {
			return "{" + MessageObject.stringify("1", "此表未同步或已经被使用,不能取消!", true) + "}";
		}
		try {
			syncViewConfigService.delete(map);
		} catch (Exception e) {
			LoggerFactory.getLogger(SyncViewConfigController.class)
					.info("--------------------------------------------:" + e.getMessage());
			return "{" + MessageObject.stringify("1", "取消同步失败!", true) + "}";
		}
		return "{" + MessageObject.stringify("0", "取消同步成功!", true) + "}";
	}
}
