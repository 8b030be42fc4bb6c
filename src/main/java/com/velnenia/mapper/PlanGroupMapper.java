package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * addPlanGroups and updateCron have no annotation; their statements are in the mapper XML of the
 * same name. In t_plangroup_list, a plangroup_id
 * of '-1' marks a task that belongs to no group, and getNewTask and moveTask rely on this.
 */
@Mapper
public interface PlanGroupMapper {
//    插入
    void addPlanGroups(@Param("task_id") String task_id, @Param("plangroup_id") String plangroup_id);

//返回所有分组
    @Select("SELECT id,groupname,cronExpression,date_format(create_time, '%y-%m-%d %H:%i:%s') AS create_time FROM t_plangroup ORDER BY create_time desc;")
    List<Map> getPlanTaskGroup();

//模糊搜索
    @Select("SELECT id,groupname,cronExpression,date_format(create_time, '%y-%m-%d %H:%i:%s') AS create_time FROM t_plangroup WHERE groupname like concat('%',#{groupname},'%') ORDER BY create_time desc;")
    List<Map> searchPlanGroup(@Param("groupname") String groupname);

//返回不同分组下的所有的任务
    @Select("SELECT t.id,t.task_name,case when task_status=1 then '未执行' when task_status=2 then '等待执行' when task_status=3 then '正在执行' when task_status=4 then '异常退出' end as task_status from t_task t LEFT JOIN t_plangroup_list pl on t.id = pl.taskid LEFT JOIN t_plangroup p on pl.plangroup_id=p.id WHERE p.id = #{plangroup_id}")
    List<Map> getTaskByPlan(@Param("plangroup_id") String plangroup_id);

//返回未分组任务的id和任务名
    @Select("SELECT t.id,t.task_name from t_task t LEFT JOIN t_plangroup_list pl on t.id = pl.taskid WHERE pl.plangroup_id = '-1'")
    List<Map> getNewTask();

//将任务移出分组
    @Select("update t_plangroup_list set plangroup_id='-1' where  taskid=#{task_id}")
    void moveTask(@Param("task_id") String task_id,@Param("plangroup_id") String plangroup_id);

//新增分组
    @Select("insert into t_plangroup(id,groupname,cronExpression,create_time) values(#{id},#{groupname},#{cronExpression},CURRENT_TIMESTAMP)")
    void addPlanTaskGroup(@Param("id") String id,@Param("cronExpression") String cronExpression,@Param("groupname") String groupname);

//移除分组
    @Select("DELETE from t_plangroup where id=#{id}")
    void deletePlanTaskGroup(@Param("id") String id);

//    修改Cron
void updateCron(@Param("id") String id,@Param("cronExpression") String cronExpression,@Param("groupname") String groupname);
}
