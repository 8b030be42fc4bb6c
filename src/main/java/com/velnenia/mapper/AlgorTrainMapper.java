/*
 * MyBatis mapper for listing training tasks and for publishing a trained algorithm. The list
 * queries join each task to its algorithm info and its index, turn the numeric status into a text
 * label and format the times. Publishing is spread over five updates that callers run together.
 * The index points its expression at the chosen algor_id, that algorithm and its task are marked
 * published, and the others for the same index are reset.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface AlgorTrainMapper {
    /**
     * Status values 0 to 4 map to text labels and any other value gives null; %y prints a
     * two-digit year.
     */
    @Select("SELECT a.id,a.index_id,index_name,a.algor_id,case when status = 0 then '未开始训练' when status = 1 then '训练中' when status=2 then '训练成功未发布' when status=3 then '训练成功已发布' when status=4 then '训练失败' end as status,date_format(train_start_time,'%y-%m-%d %H:%i:%s') as train_start_time,date_format(train_end_time,'%y-%m-%d %H:%i:%s') as train_end_time,b.algor_type,b.algor_name,b.algor_params,a.basic_perf,a.ROC FROM r_train_task a,r_algor_info b,r_indexes_info c WHERE b.id = a.algor_id and a.index_id=c.id")
    List<Map> getTrainList();

    @Select("SELECT a.id,a.index_id,index_name,a.algor_id,case when status = 0 then '未开始训练' when status = 1 then '训练中' when status=2 then '训练成功未发布' when status=3 then '训练成功已发布' when status=4 then '训练失败' end as status,date_format(train_start_time,'%y-%m-%d %H:%i:%s') as train_start_time,date_format(train_end_time,'%y-%m-%d %H:%i:%s') as train_end_time,b.algor_type,b.algor_name,b.algor_params,a.basic_perf,a.ROC FROM r_train_task a,r_algor_info b,r_indexes_info c WHERE b.id = a.algor_id and a.index_id=c.id and a.index_id=#{index_id}")
    List<Map> getTrainDetailList(@Param("index_id") String index_id);

    @Select("update r_indexes_info set state='1',expression=#{algor_id},publish_date=CURRENT_TIMESTAMP,modify_date=CURRENT_TIMESTAMP where id=#{id}")
    void publish(@Param("algor_id") String algor_id,@Param("id") String id);

    @Select("update r_algor_info set is_publish='1' where id=#{algor_id}")
    void publishInfo(@Param("algor_id") String algor_id);

    /**
     * Clears the flag on every other algorithm of the index, so after publishInfo only the chosen
     * algorithm keeps is_publish '1'.
     */
    @Select("update r_algor_info set is_publish='0' where id !=#{algor_id} and index_id=#{id}")
    void publishInfoLess(@Param("algor_id") String algor_id,@Param("id") String id);

    @Select("update r_train_task set status='3' where algor_id =#{algor_id}")
    void publishTask(@Param("algor_id") String algor_id);

    /**
     * Only tasks at status '3' drop back to '2', so tasks of the index that are in any other state
     * keep their status.
     */
    @Select("update r_train_task set status='2' where algor_id !=#{algor_id} and index_id=#{id} and status='3'")
    void publishTaskLess(@Param("algor_id") String algor_id,@Param("id") String id);

    /**
     * In the WHERE clause, status is the numeric column and not the label, so the caller passes a
     * digit or an empty string. An empty name or status matches every row. Both dates are parsed
     * as year-month-day, and tasks with a null start or end time drop out.
     */
    @Select("SELECT a.id,a.index_id,index_name,a.algor_id,case when status = 0 then '未开始训练' when status = 1 then '训练中' when status=2 then '训练成功未发布' when status=3 then '训练成功已发布' when status=4 then '训练失败' end as status,date_format(train_start_time,'%y-%m-%d %H:%i:%s') as train_start_time,date_format(train_end_time,'%y-%m-%d %H:%i:%s') as train_end_time,b.algor_type,b.algor_name,b.algor_params,a.basic_perf,a.ROC FROM r_train_task a,r_algor_info b,r_indexes_info c WHERE b.id = a.algor_id and a.index_id=c.id and " +
            " index_name like concat('%',#{index_name},'%') and status like concat('%',#{status},'%') and train_start_time >= str_to_date(#{train_start_time},'%Y-%m-%d ') and train_end_time <= str_to_date(#{train_end_time},'%Y-%m-%d ')")
    List<Map> trainSearch(@Param("index_name") String index_name,@Param("status") String status,@Param("train_start_time") String train_start_time,@Param("train_end_time") String train_end_time);

    /**
     * Same as trainSearch but without the date bounds, for searches that give no dates.
     */
    @Select("SELECT\ta.id,a.index_id,index_name,a.algor_id,case when status = 0 then '未开始训练' when status = 1 then '训练中' when status=2 then '训练成功未发布' when status=3 then '训练成功已发布' when status=4 then '训练失败' end as status,date_format(train_start_time,'%y-%m-%d %H:%i:%s') as train_start_time,date_format(train_end_time,'%y-%m-%d %H:%i:%s') as train_end_time,b.algor_type,b.algor_name,b.algor_params,a.basic_perf,a.ROC FROM r_train_task a,r_algor_info b,r_indexes_info c WHERE b.id = a.algor_id and a.index_id=c.id and " +
            " index_name like concat('%',#{index_name},'%') and status like concat('%',#{status},'%')")
    List<Map> trainSearchLess(@Param("index_name") String index_name,@Param("status") String status);

    /**
     * Writes a template tied to app_scene, which the scene lookups in the config mapper then read.
     */
    @Select("insert into r_algor_template(algor_type,algor_name,algor_params,app_scene,accurate,create_date) values(#{algor_type},#{algor_name},#{algor_params},#{app_scene},#{accurate},CURRENT_TIMESTAMP)")
    void exportAlgor(@Param("algor_type") String algor_type,@Param("algor_name") String algor_name,@Param("algor_params") String algor_params,@Param("app_scene") String app_scene,@Param("accurate") String accurate);

    /**
     * Returns one row per template with this scene, so an empty list means the scene name is not
     * yet used.
     */
    @Select("select app_scene from r_algor_template where app_scene=#{app_scene}")
    List<Map> valScene(@Param("app_scene") String app_scene);
}
