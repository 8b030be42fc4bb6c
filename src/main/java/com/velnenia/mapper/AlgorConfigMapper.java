/*
 * MyBatis mapper over the algorithm template table and the tables that record a chosen algorithm
 * and its training task. Templates whose app_scene is null form the general list, and templates
 * with an app_scene are looked up per scene.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface AlgorConfigMapper {
    @Select("select * from r_algor_template where app_scene is null ORDER BY algor_type")
    List<Map> getAlgorList();

    /**
     * New tasks start at status '0', the first of the states that the training list queries label.
     */
    @Select("insert into r_train_task(index_id,algor_id,status,create_time) values(#{index_id},#{algor_id},'0',CURRENT_TIMESTAMP)")
    void saveConfigTask(@Param("index_id") int index_id,@Param("algor_id") String algor_id);

    @Select("insert into r_algor_info(id,index_id,algor_type,algor_name,algor_params,create_date,is_sample_exists) values(#{algor_id},#{index_id},#{algor_type},#{algor_name},#{algor_params},CURRENT_TIMESTAMP,'1')")
    void saveConfigInfo(@Param("algor_id") String algor_id,@Param("index_id") int index_id,@Param("algor_type") String algor_type,@Param("algor_name") String algor_name,@Param("algor_params") String algor_params);

    /**
     * Returns a single Map, so MyBatis raises an error if more than one template matches the type
     * and name.
     */
    @Select("select algor_params from r_algor_template where app_scene is null and algor_type=#{algor_type} and algor_name=#{algor_name} ORDER BY algor_type")
    Map searchParams(@Param("algor_type") String algor_type,@Param("algor_name") String algor_name);

    /**
     * Sorting ascending by accurate with limit 1 returns the row with the smallest accurate value
     * for the scene, or null if the scene has no rows.
     */
    @Select("select algor_params,accurate from r_algor_template where app_scene=#{app_scene} ORDER BY accurate limit 1")
    Map searchParamsByScene(@Param("app_scene") String app_scene);

    @Select("select distinct app_scene from r_algor_template where app_scene like concat('%',#{keyword},'%')")
    List<Map> sceneSearch(@Param("keyword") String keyword);

    @Select("select algor_type,algor_name from r_algor_template where app_scene=#{app_scene} ORDER BY algor_type")
    List<Map> algorSearch(@Param("app_scene") String app_scene);

    /**
     * Returns null when r_algor_info has no rows.
     */
    @Select("select MAX(id) from r_algor_info")
    String idSearch();
}
