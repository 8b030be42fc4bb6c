/*
 * Tests a database connection built from the request body and returns the rows of a fixed table as
 * a list of maps.
 */
package com.velnenia.controller.bi.olap.analyze;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.velnenia.helper.AppHelper;
import com.velnenia.util.db.ConnectDB;
import com.velnenia.util.db.DaoUtil;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/bi/olap/config/test")
public class TestConnController {
	private DaoUtil daoUtil=new DaoUtil();
	@RequestMapping(value="/getConn")
	public Object getConn(@RequestBody String data) {
		List list=null;
		Map map= (Map) JSON.parse(data, Feature.SafeMode);
		String type=(String) map.get("TYPE");
		try {
			Connection conn=null;
			String sql="";
			// Only "mysql" and "oracle" choose a query and a connection. A null TYPE throws inside
			// the try and comes back as error -1.
			if(type.equals("mysql")) {
				sql="select * from totalTrend";
				conn=ConnectDB.getMysqlConnection(map);
			}else if(type.equals("oracle")) {
				sql="select * from bi_database_config";
				conn=ConnectDB.getOracleConnection(map);
			}
			list=daoUtil.executeQueryForMapList(sql, conn);
		}catch (Exception e) {
			e.printStackTrace();
			return AppHelper.onError(-1, "连接测试失败: "+e.getMessage());
		}
		return AppHelper.onSuccess(list);
	}
}
