/*
 * Stores task groups in t_taskgroup. Callers can insert, delete, list and rename groups, and
 * search them by name. Rows come back as maps keyed by column name.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface TaskGroupsMapper {
    /**
     * The caller supplies the id, and the database clock sets addtime when the row is written.
     */
    @Select("insert into t_taskgroup(id,taskgroupname,addtime) VALUES(#{id},#{task_groups_name}, CURRENT_TIMESTAMP)")
    void addTaskGroupsInfo(@Param("id") String id, @Param("task_groups_name") String taskGroupsName);
    @Select("DELETE from t_taskgroup where id=#{id}")
    void delGroupsById(@Param("id") String id);
    @Select("select id,taskgroupname,addtime from t_taskgroup")
    List<Map> getTaskGroupsInfo();
    /**
     * Only the name changes, and id and addtime keep their values.
     */
    @Select("update t_taskgroup set taskgroupname =#{taskgroupname} where id=#{id}")
    void updateTaskGroups(@Param("id")String id,@Param("taskgroupname")String taskgroupname);

    /**
     * The keyword is wrapped as '%keyword%', so it matches anywhere in the name. For example,
     * "dev" finds "nightly-dev-jobs", and an empty keyword matches every non-null name.
     */
    @Select("select id,taskgroupname,addtime from t_taskgroup where taskgroupname  like concat('%',#{keyword},'%')")
    List<Map> getGroupByKeyWord(@Param("keyword")String keyword);
}
