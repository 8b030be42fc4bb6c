/*
 * Reads and writes t_task rows, each of which belongs to a group through taskgroupid. The value
 * '-1' means ungrouped: moveTask sets it, queryUngroupedTask lists those tasks, and
 * addTaskForGroup assigns a real group. Methods without annotations run mapped statements of the
 * same name that are defined elsewhere.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface TaskInfoMapper {
    /**
     * Takes no parameters, so the statement behind it draws on nothing from the caller.
     */
    void addAllTaskInfo();
    /**
     * task_type is a primitive int, so a caller must always pass a value, and none of these
     * parameters can be null.
     */
    void addTaskInfo(@Param("id")String id, @Param("taskgroupid")String taskgroupid,@Param("task_name")String task_name,@Param("host_ip")String host_ip,@Param("command_shell")String command_shell,
                    @Param("comment")String comment,@Param("task_type")int task_type);
    void updateTaskInfo(@Param("id")String id, @Param("taskgroupid")String taskgroupid,@Param("task_name")String task_name,@Param("host_ip")String host_ip,@Param("command_shell")String command_shell,
                        @Param("comment")String comment,@Param("task_type")int task_type);
    void delTaskInfoById(@Param("id") String id);
    List<Map> getAllTaskInfo();
    List<Map> getTaskInfoByPid(@Param("taskgroupid") String taskgroupid);

    /**
     * Detaches the task from its group without deleting it, and it then shows up in
     * queryUngroupedTask.
     */
    @Select("update t_task set taskgroupid='-1' where id=#{id}")
    void moveTask(@Param("id")String id);

    /**
     * Aliasing id to value and task_name to label yields rows shaped as value/label pairs. Only
     * rows whose taskgroupid is exactly '-1' are returned.
     */
    @Select("SELECT id value,task_name label,taskgroupid from t_task where taskgroupid='-1'")
    List<Map> queryUngroupedTask();
    /**
     * The start and end times arrive as strings, so their format must match what the mapped
     * statement compares against.
     */
    List<Map> searchByConditions(@Param("task_name")String task_name,@Param("typename")String typename,@Param("startTime")String startTime,@Param("endTime")String endTime);
    List<Map> searchInScheduling(@Param("task_type")int task_type,@Param("task_status")int task_status);
    List<Map> getTaskByKeyWord(@Param("keyword")String keyword);

    /**
     * Moves the task into the given group by overwriting taskgroupid, which also works for a task
     * that is already grouped.
     */
    @Select("update t_task set taskgroupid=#{taskgroupid} where id=#{id}")
    Void addTaskForGroup(@Param("id")String id,@Param("taskgroupid")String taskgroupid);
}
