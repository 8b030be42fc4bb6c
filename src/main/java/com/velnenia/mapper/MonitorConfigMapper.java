/*
 * Reads and writes monitoring configuration kept in two tables: hosts in
 * t_sys_monitor_host_config, and both subsystem and service entries in t_sys_monitor_child_config.
 * The two child lists are told apart by the monitor_type literal that each query filters on. The
 * list queries turn state 1 into one label and every other value, null included, into the other,
 * and they format modify_time with a two-digit year and a 24-hour clock. Each add stamps
 * modify_time with CURRENT_TIMESTAMP and stores monitor_type exactly as passed, so a new row shows
 * in its list only when the caller supplies the matching literal.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * getConfigTree joins on the host column of the host table rather than its id, so a child row's
 * host_id must hold that host value for the row to appear. The comma join is an inner join, so a
 * host with no children gives no rows. addChildConfig writes app_state and addServiceConfig writes
 * service_state, each matching the column its list reads back. deleteChildConfig removes a row of
 * either kind by id. updateHostConfig takes no monitor_type, unlike addHostConfig.
 */
@Mapper
public interface MonitorConfigMapper {
	/**
	 * 获取配置项树结构
	 * 
	 * @return
	 */

	@Select("SELECT "
			+ "host_id,monitor_name"
			+ " FROM "
			+ "t_sys_monitor_host_config a,t_sys_monitor_child_config b"
			+ " WHERE a.host = b.host_id")
	List<Map> getConfigTree();

	/**
	 * 查询主机管理配置表
	 * 
	 * @return
	 */
	@Select("select id,"
			+ "sys_name,"
			+ "host,"
			+ "monitor_type,"
			+ "config_option,"
			+ "case when state=1 then '\u542f\u7528' else '\u505c\u7528' end as state,"
			+ "monitor_period,"
			+ "warning_value,"
			+ "date_format(modify_time,'%y-%m-%d %H:%i:%s') as modify_time "
			+ "from t_sys_monitor_host_config")
	List<Map> getHostMonitorConfig();

	/**
	 * 查询子系统配置表
	 * 
	 * @return
	 */
	@Select("select id,host_id,monitor_name,monitor_type,config_option,"
			+ "case when app_state=1 then '\u542f\u7528' else '\u505c\u7528' end as app_state,"
			+ "visit_way,monitor_period,warning_value,"
			+ "date_format(modify_time,'%y-%m-%d %H:%i:%s') as modify_time "
			+ "from t_sys_monitor_child_config "
			+ "where monitor_type='\u5b50\u7cfb\u7edf'")
	List<Map> getChildMonitorConfig();

	/**
	 * 查询服务配置表
	 * 
	 * @return
	 */
	@Select("select id,"
			+ "host_id,"
			+ "monitor_name,"
			+ "monitor_type,"
			+ "config_option,"
			+ "case when service_state=1 then '\u542f\u7528' else '\u505c\u7528' end as service_state,"
			+ "visit_way,"
			+ "monitor_period,"
			+ "warning_value,"
			+ "date_format(modify_time,'%y-%m-%d %H:%i:%s') as modify_time "
			+ "from t_sys_monitor_child_config "
			+ "where monitor_type='\u670d\u52a1'")
	List<Map> getServiceMonitorConfig();

	/**
	 * 根据id删除host配置中的数据
	 * 
	 * @param id
	 */
	@Select("delete from  t_sys_monitor_host_config where id=#{id}")
	void deleteHostConfig(String id);

	/**
	 * 根据id删除service与child配置中的数据
	 * 
	 * @param id
	 */
	@Select("delete from  t_sys_monitor_child_config where id=#{id}")
	void deleteChildConfig(@Param("id") String id);

	/**
	 * 监控管理host配置表添加
	 */
	@Select("insert into t_sys_monitor_host_config("
			+ "host,monitor_type,sys_name,config_option,state,monitor_period,warning_value,modify_time)"
			+ " values("
			+ "#{host},#{monitor_type},#{sys_name},#{config_option},#{state},#{monitor_period},#{warning_value},CURRENT_TIMESTAMP)")
	void addHostConfig(@Param("host") String host,
			@Param("monitor_type") String monitor_type,
			@Param("sys_name") String sys_name,
			@Param("config_option") String config_option,
			@Param("state") String state,
			@Param("monitor_period") String monitor_period,
			@Param("warning_value") String warning_value);

	/**
	 * 监控管理子系统表添加
	 */
	@Select("insert into t_sys_monitor_child_config("
			+ "host_id,monitor_type,monitor_name,config_option,app_state,monitor_period,warning_value,visit_way,modify_time)"
			+ " values("
			+ "#{host_id},#{monitor_type},#{monitor_name},#{config_option},#{app_state},#{monitor_period},#{warning_value},#{visit_way},CURRENT_TIMESTAMP)")
	void addChildConfig(@Param("host_id") String host_id,
			@Param("monitor_type") String monitor_type,
			@Param("monitor_name") String monitor_name,
			@Param("config_option") String config_option,
			@Param("app_state") String app_state,
			@Param("monitor_period") String monitor_period,
			@Param("warning_value") String warning_value,
			@Param("visit_way") String visit_way);

	/**
	 * 监控管理服务表添加
	 */
	@Select("insert into t_sys_monitor_child_config("
			+ "host_id,monitor_type,monitor_name,config_option,service_state,monitor_period,warning_value,visit_way,modify_time)"
			+ " values("
			+ "#{host_id},#{monitor_type},#{monitor_name},#{config_option},#{service_state},#{monitor_period},#{warning_value},#{visit_way},CURRENT_TIMESTAMP)")
	void addServiceConfig(@Param("host_id") String host_id,
			@Param("monitor_type") String monitor_type,
			@Param("monitor_name") String monitor_name,
			@Param("config_option") String config_option,
			@Param("service_state") String service_state,
			@Param("monitor_period") String monitor_period,
			@Param("warning_value") String warning_value,
			@Param("visit_way") String visit_way);

	/**
	 * 修改host配置表中的数据
	 * 
	 * @param id
	 */

	void updateHostConfig(@Param("id") String id, @Param("host") String host,
			@Param("sys_name") String sys_name,
			@Param("config_option") String config_option,
			@Param("state") String state,
			@Param("monitor_period") String monitor_period,
			@Param("warning_value") String warning_value);

	/**
	 * 修改子系统表中的数据
	 * 
	 * @param id
	 */

	void updateChildConfig(@Param("id") String id,
			@Param("host_id") String host_id,
			@Param("monitor_name") String monitor_name,
			@Param("config_option") String config_option,
			@Param("app_state") String app_state,
			@Param("monitor_period") String monitor_period,
			@Param("warning_value") String warning_value,
			@Param("visit_way") String visit_way);

	/**
	 * 修改服务表中的数据
	 * 
	 * @param id
	 */

	void updateServiceConfig(@Param("id") String id,
			@Param("host_id") String host_id,
			@Param("monitor_name") String monitor_name,
			@Param("config_option") String config_option,
			@Param("service_state") String service_state,
			@Param("monitor_period") String monitor_period,
			@Param("warning_value") String warning_value,
			@Param("visit_way") String visit_way);

}
