/*
 * Writes task membership rows in t_plangroup_list, where plangroup_id '-1' marks a task with no
 * group: new rows start at '-1', and clearing a group moves all of its tasks back to '-1'.
 */
package com.velnenia.mapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface PlangroupListMapper {
    @Select("insert into t_plangroup_list(id,taskid,plangroup_id) values(#{id},#{taskid},'-1')")
    void addplangroupList(@Param("id") String id,@Param("taskid") String taskid);

    @Select("update t_plangroup_list set plangroup_id='-1' where plangroup_id=#{plangroup_id}")
    void updateplangroupList(@Param("plangroup_id") String plangroup_id);
}
