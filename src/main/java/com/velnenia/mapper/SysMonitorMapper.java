/*
 * Reads host, subsystem and service monitoring data and edits host alert settings in
 * t_sys_monitor_host_config through MyBatis annotated SQL, returning rows as maps. For each
 * host_id, the host overview takes the newest CPU, drive, memory and network rows, meaning the
 * rows whose create_date equals that host's maximum. It joins them with config rows whose host
 * column equals the host_id and whose state is above 0. The config list and keyword search show
 * state 1 as enabled and anything else as disabled, and format modify_time with a two-digit year.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * hostList uses inner joins, so a host missing from any of the four metric tables, or with no
 * enabled config row, is left out. A host with several enabled config rows appears once per row.
 * selectWarnList matches keyword anywhere in sys_name, so an empty keyword returns every row.
 */
@Mapper
public interface SysMonitorMapper {

    //主机监控页面首页  查询所有主机CPU、内存、磁盘等近期最新信息
    @Select("SELECT cpu,drive,memory,net,sys_name,ip FROM (SELECT cpu_usage AS cpu,host_id FROM t_sys_monitor_cpu_info i WHERE create_date = (SELECT max(create_date) FROM t_sys_monitor_cpu_info WHERE host_id = i.host_id)) a,(SELECT used AS drive,host_id FROM t_sys_monitor_drive_info i WHERE create_date = (SELECT max(create_date) FROM t_sys_monitor_drive_info WHERE host_id = i.host_id)) b,(SELECT used_memory AS memory,host_id FROM t_sys_monitor_memory_info i WHERE create_date = (SELECT max(create_date) FROM t_sys_monitor_memory_info WHERE host_id = i.host_id)) c,(SELECT get_rpackets AS net,host_id FROM t_sys_monitor_net_info i WHERE create_date = (SELECT max(create_date) FROM t_sys_monitor_net_info WHERE host_id = i.host_id)) d,(SELECT sys_name,host as ip,state FROM `t_sys_monitor_host_config`) e WHERE a.host_id = b.host_id AND a.host_id = c.host_id AND a.host_id = d.host_id and a.host_id=e.ip and e.state>0")
    List<Map> hostList();

    //应用监控页面首页  查询所有子系统运行状态
    @Select("select monitor_name,app_state from t_sys_monitor_child_config where monitor_type='子系统'")
    List<Map> appList();

    //服务监控页面首页  查询所有服务运行状态
    @Select("select monitor_name,service_state,visit_way from t_sys_monitor_child_config where monitor_type='服务'")
    List<Map> serviceList();

    //echarts绘图
    @Select("select cpu_usage,date_format(time,'%y-%m-%d %H:%i:%s') as time from t_sys_monitor_cpu_info where host_id=#{host_id} order by time")
    List<Map> cpuEcharts(@Param("host_id") String host_id);

    /**
     * Returns every memory sample of one host ordered by time, with total capacity and used memory
     * side by side. As in cpuEcharts, time comes back as text with a two-digit year and a 24-hour
     * clock. An unknown host_id gives an empty list.
     */
    @Select("select memory_capacity,used_memory,date_format(time,'%y-%m-%d %H:%i:%s') as time from t_sys_monitor_memory_info where host_id=#{host_id} order by time")
    List<Map> memEcharts(@Param("host_id") String host_id);

    //主机和服务监控告警配置表查询
    @Select("select id,sys_name,host,monitor_type,config_option,case when state=1 then '启用' else '停用' end as state,monitor_period,warning_value,date_format(modify_time,'%y-%m-%d %H:%i:%s') as modify_time from t_sys_monitor_host_config")
    List<Map> warnList();

    //删除选中配置
    @Select("delete from t_sys_monitor_host_config where id=#{id}")
    void deleteWarnList(String id);

    //新增主机和服务监控告警设置
    @Select("insert into t_sys_monitor_host_config(host,monitor_type,sys_name,config_option,state,monitor_period,warning_value,modify_time) values(#{host},'服务器',#{sys_name},#{config_option},#{state},#{monitor_period},#{warning_value},CURRENT_TIMESTAMP)")
    void addWarnList(@Param("host") String host,@Param("sys_name") String sys_name, @Param("config_option") String config_option,@Param("state") String state,@Param("monitor_period") String monitor_period,@Param("warning_value") String warning_value);

    //编辑选中项
    void updateWarnList(@Param("id") String id, @Param("host") String host, @Param("sys_name") String sys_name,@Param("config_option") String config_option,@Param("state") String state,@Param("monitor_period") String monitor_period,@Param("warning_value") String warning_value);

    //根据名称查询
    @Select("select id,sys_name,host,monitor_type,config_option,case when state=1 then '启用' else '停用' end as state,monitor_period,warning_value,date_format(modify_time,'%y-%m-%d %H:%i:%s') as modify_time from t_sys_monitor_host_config where sys_name like concat('%',#{keyword},'%')")
    List<Map> selectWarnList(String keyword);
}
