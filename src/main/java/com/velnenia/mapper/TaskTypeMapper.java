/*
 * Manages task types in t_task_type: insert by name, list all, delete by id.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface TaskTypeMapper {
    @Select("insert into t_task_type (typename) VALUES(#{typename})")
    void addTaskType(@Param("typename") String typename);
    /**
     * concat on the single id column turns it into a string, so listed ids match the String
     * parameter that delTaskType takes.
     */
    @Select("select concat(id) id,typename from t_task_type")
    List<Map> getTaskType();
    @Select("DELETE from t_task_type where id=#{id}")
    void delTaskType(@Param("id") String id);
}
