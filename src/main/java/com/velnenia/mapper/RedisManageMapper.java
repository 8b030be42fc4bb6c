/*
 * Reads and writes three tables behind the Redis cache screens. t_redis_manage holds cache rules
 * (prefix, api, validity window, state, method, bean, is_over), t_redis_config holds api
 * configuration entries, and t_redis_api holds the api library. Listing queries format their
 * timestamps as two-digit-year strings, '%y-%m-%d %H:%i:%s'. State '1' is the value that getPrefix
 * and getRedisConfig treat as active, and updateRedisData sets both state and is_over back to '1'
 * whenever it changes a rule's time window. Each method runs one statement on its own, with no
 * state shared between calls, and times are passed in as strings for the database to convert.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Ids come from different places per table: the caller supplies ids for t_redis_manage,
 * addRedisConfig takes them from UUID_SHORT() in the database, and addApi gives none, so
 * t_redis_api fills them itself. updateRedisConfig only matches rows whose state is '1', so once
 * stopRedisConfig sets any other state, edits to that entry do nothing until its state is '1'
 * again. checkApi returns an empty list when the api is not yet stored, which lets a caller test
 * for a duplicate before addApi, and deleteApi removes every row holding that api.
 */
@Mapper
public interface RedisManageMapper {

    //redis缓存规则一览
    @Select("select id,prefix,api,date_format(valid_time, '%y-%m-%d %H:%i:%s') AS valid_time,date_format(invalid_time, '%y-%m-%d %H:%i:%s') AS invalid_time,state,descriptions,method,bean,is_over from t_redis_manage")
    List<Map> getRedisData();

    //新增规则
    @Select("insert into t_redis_manage (id,prefix,api,valid_time,invalid_time,state,method,bean,is_over) values (#{id},#{prefix},#{api},#{valid_time},#{invalid_time},#{state},#{method},#{bean},#{isOver});")
    void addRedisData(@Param("id") String id, @Param("prefix") String prefix, @Param("api") String api, @Param("valid_time") String valid_time, @Param("invalid_time") String invalid_time, @Param("state") String state,@Param("method") String method ,@Param("bean") String bean,@Param("isOver") String isOver);

    //修改状态
    @Select("update t_redis_manage set state = #{state} where id = #{id}")
    void updateRedisState(@Param("id") String id,@Param("state") String state);

    //修改规则
    @Select("update t_redis_manage set valid_time=#{valid_time},invalid_time=#{invalid_time},is_over='1',state='1' where id = #{id}")
    void updateRedisData(@Param("id") String id, @Param("valid_time") String valid_time, @Param("invalid_time") String invalid_time);

    //修改描述
    @Select("update t_redis_manage set descriptions = #{descriptions} where id = #{id}")
    void updateRedisDescription(@Param("id") String id,@Param("descriptions") String descriptions);

    //修改是否覆盖
    @Select("update t_redis_manage set is_over = #{isOver} where id = #{id}")
    void updateRedisOver(@Param("id") String id,@Param("isOver") String isOver);

    //删除缓存规则
    @Select("delete from t_redis_manage where id=#{id}")
    void deleteRedisData(@Param("id") String id);

    //缓存查询
    @Select("select id,prefix,api,date_format(valid_time, '%y-%m-%d %H:%i:%s') AS valid_time,date_format(invalid_time, '%y-%m-%d %H:%i:%s') AS invalid_time,state,descriptions,method,bean,is_over from t_redis_manage where api like concat('%',#{api},'%')")
    List<Map> searchRedisData(@Param("api") String api);

    //查询启用中的指定前缀
    @Select("select id from t_redis_manage where prefix = #{prefix} and state='1'")
    List<Map> getPrefix(@Param("prefix") String prefix);



    //配置列表
    @Select("select id,api,date_format(create_time, '%y-%m-%d %H:%i:%s') as create_time,date_format(modify_time, '%y-%m-%d %H:%i:%s') as modify_time,description,state from t_redis_config")
    List<Map> getRedisConfigData();

    //redis配置列表查询
    @Select("select api from t_redis_config where state='1'")
    List<Map> getRedisConfig();


    //新增配置
    @Select("insert into t_redis_config(id,api,create_time,description,state) values (UUID_SHORT(),#{api},current_timestamp,#{description},'1');")
    void addRedisConfig(@Param("api") String api,@Param("description") String description);

    //修改配置
    @Select("update t_redis_config set api=#{api},description=#{description},modify_time=current_timestamp where id=#{id} and state='1'")
    void updateRedisConfig(@Param("api") String api,@Param("description") String description,@Param("id") String id);

    //删除配置规则
    @Select("delete from t_redis_config where id=#{id}")
    void deleteRedisConfig(@Param("id") String id);

    //停用配置
    @Select("update t_redis_config set state=#{state} where id=#{id}")
    void stopRedisConfig(@Param("state") String state,@Param("id") String id);

    //获取api库
    @Select("select id,api,state from t_redis_api")
    List<Map> getApiList();

    //新增api
    @Select("insert into t_redis_api(api,state) values (#{api},'1')")
    void addApi(@Param("api") String api);

    //api唯一性验证
    @Select("select id from t_redis_api where api=#{api}")
    List<Map> checkApi(@Param("api") String api);

    //删除api
    @Select("DELETE from t_redis_api WHERE api=#{api}")
    void deleteApi(@Param("api") String api);
}
