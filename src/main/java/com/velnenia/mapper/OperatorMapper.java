package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * @Description 算子接口
 */

@Mapper
public interface OperatorMapper {
    // 算子列表查询
    @Select("SELECT * FROM (SELECT a.id,a.name,a.name AS title,a.parent_id AS pid,a.method AS VALUE FROM r_indexs_method a WHERE a.state != 0 AND is_method = '2'" +
            "UNION ALL SELECT '0' AS id,'算子' AS NAME,'算子\u009c\u0089' AS title,NULL AS pid,'0' AS VALUE) t")
    public List<Map> operatorList();

    //全部算子查询
    @Select("select id,name,method,case when is_method = 1 then '是' else '否' end as is_method,parent_id," +
            "data_catagory,operator,statistic_period,statistic_date_column,statistic_column,case when state = 1 then '新建' when state = 2 then '启用' " +
            "when state = 3 then '停用' when state = 0 then '删除' else '停用' end as state,description, " +
            "date_format(create_date,'%y-%m-%d %H:%i:%s') as create_date from r_indexs_method where state != 0 order by create_date desc")
    public List<Map> operatorPage();

    //父算子查询
    @Select("select id,name,method,is_method,parent_id,data_catagory,operator,statistic_period,statistic_date_column,statistic_column,state,description,create_date from " +
            "r_indexs_method where state!=0 and parent_id=#{queryParentId} order by create_date desc")
    public List<Map> serchPidOperator(@Param("queryParentId") String queryParentId);

    //首页全部查询
    @Select("select id,name,method,case when is_method = 1 then '是' else '否' end as is_method,parent_id," +
            "data_catagory,operator,statistic_period,statistic_date_column,statistic_column,case when state = 1 then '新建' when state = 2 then '启用' " +
            "when state = 3 then '停用' when state = 0 then '删除' else '停用' end as state,description, " +
            "date_format(create_date,'%y-%m-%d %H:%i:%s') as create_date from r_indexs_method where state != 0  and name like concat('%',#{keyword},'%') order by create_date desc")
    public List<Map> searchByKey(@Param("keyword") String keyword);

    //算子指标查询
    @Select("select id,name,method,case when is_method = 1 then '是' else '否' end as is_method,parent_id," +
            "data_catagory,operator,statistic_period,statistic_date_column,statistic_column,case when state = 1 then '新建' when state = 2 then '启用' " +
            "when state = 3 then '停用' when state = 0 then '删除' else '停用' end as state,description, " +
            "date_format(create_date,'%y-%m-%d %H:%i:%s') as create_date from r_indexs_method where state != 0  and parent_id=#{pid} order by create_date desc")
    public List<Map> searchByPid(@Param("pid") String pid);

    // 算子名字查询
    @Select("select id,name,method,is_method,parent_id,data_catagory,operator,statistic_period,statistic_date_column,statistic_column,state,description,create_date from " +
            "r_indexs_method where state!=0 and parent_id=#{queryParentId} and name like concat('%',#{queryName},'%') order by create_date desc")
    public List<Map> serchNameOperator(@Param("queryParentId") String queryParentId, @Param("queryName") String queryName);

    // 算子区分查询
    @Select("select id,name,method,is_method,parent_id,data_catagory,operator,statistic_period,statistic_date_column,statistic_column,state,description,create_date from " +
            "r_indexs_method where state!=0 and parent_id=#{queryParentId} and is_method=#{queryMethod} order by create_date desc")
    public List<Map> serchMethodOperator(@Param("queryParentId") String queryParentId, @Param("queryMethod") String queryMethod);

    // 算子查询
    @Select("select id,name,method,is_method,parent_id,data_catagory,operator,statistic_period,statistic_date_column,statistic_column,state,description,create_date from " +
            "r_indexs_method where state!=0 and parent_id=#{queryParentId} and name like concat('%',#{queryName},'%') and is_method=#{queryMethod} order by create_date desc")
    public List<Map> serchOperator(@Param("queryParentId") String queryParentId, @Param("queryName") String queryName, @Param("queryMethod") String queryMethod);

    // 添加算子指标,信息全
    @Select("insert into r_indexs_method(name,is_method,method,description,create_date,id,parent_id,state) values(#{name},#{is_method},#{method}" +
            ",#{description},CURRENT_TIMESTAMP,#{id},#{parent_id},'1')")
    public void addOperator(@Param("name") String name, @Param("is_method") String is_method, @Param("method") String method, @Param("description") String description,
                            @Param("id") String id, @Param("parent_id") String parent_id);

    //添加算子指标,信息不全
    @Select("insert into r_indexs_method(name,is_method,method,create_date,id,parent_id,state) values(#{name},#{is_method},#{method}" +
            ",CURRENT_TIMESTAMP,#{id},#{parent_id},'1')")
    public void addOperatorLess(@Param("name") String name, @Param("is_method") String is_method, @Param("method") String method,
                                @Param("id") String id, @Param("parent_id") String parent_id);

    //修改算子指标,信息全
    @Select("update r_indexs_method set name=#{name},is_method=#{is_method},method=#{method},description=#{description} where id = #{id}")
    public void updateOperator(@Param("name") String name, @Param("is_method") String is_method, @Param("method") String method, @Param("description") String description,
                               @Param("id") String id);

    //修改算子指标，信息不全
    @Select("update r_indexs_method set name=#{name},is_method=#{is_method},method=#{method} where id = #{id}")
    public void updateOperatorLess(@Param("name") String name, @Param("is_method") String is_method, @Param("method") String method,
                                   @Param("id") String id);

    //启用操作
    @Select("update r_indexs_method set state='2' where id=#{id}")
    public void start(@Param("id") String id);

    //停用操作
    @Select("update r_indexs_method set state='3' where id=#{id}")
    public void stop(@Param("id") String id);

    //删除操作
    @Select("delete from r_indexs_method where id=#{id}")
    public void deleteId(String id);

}
