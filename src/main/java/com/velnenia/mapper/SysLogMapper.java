/*
 * Reads and purges system log rows from t_sys_log, with log_level aliased as level and
 * child_sys_id as child_code.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * getLog covers rows from midnight on the same day one month back up to now, newest first. For
 * example, on the 15th it starts at 00:00:00 on the 15th of the previous month. Its create_date is
 * formatted with a two-digit year. deleteLog removes every row of a level, whatever its date.
 */
@Mapper
public interface SysLogMapper {
	
	//获取日志表信息
	@Select("SELECT id,business_no,log_level level,host_no,child_sys_id child_code,monitor_name,business_subject,business_name,"
			+"log_position,log_content,date_format(create_date,'%y-%m-%d %H:%i:%s') AS create_date"
			+" from t_sys_log WHERE create_date BETWEEN (date_format((date_sub(curdate(),interval + 1 MONTH)),'%Y-%m-%d %H:%i:%s')) AND NOW() order by create_date desc")
	List<Map> getLog();
	
	//根据条件查询日志信息
	List<Map> searchLog(@Param("searchDateStart") String searchDateStart,@Param("searchDateEnd") String searchDateEnd,
			@Param("level") String level,@Param("child_code") String child_code,@Param("host_no") String host_no,
			@Param("monitor_name") String monitor_name,@Param("business_no") String business_no,
			@Param("business_name") String business_name,@Param("business_subject") String business_subject);
	//*****************************************************************//
	/**
	 * 根据日志级别删除
	 * @param level
	 */
	@Select("DELETE FROM t_sys_log WHERE log_level = #{level}")
	void deleteLog(@Param("level") String level);
}
