/*
 * MyBatis mapper for a tree of folders in r_data_tree and the data descriptions filed under them
 * in r_data_info. Reads return rows as Maps with data_struct_type turned into a label. The tree
 * query renames its columns to pid and title.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface DataInfoMapper {
    @Select("show columns from r_data_info")
    List<Object> showInfo();

    @Select("select id,parent_id pid,tree_name title from r_data_tree")
    List<Map> queryDataTree();

    /**
     * Runs the same delete as deleteById.
     */
    @Select("delete from r_data_info where id=#{id}")
    void delDateIn(String id);

    /**
     * Types 0 and 1 get labels; any other value yields null.
     */
    @Select("select CASE "+
            " data_struct_type when 0 then '表结构' when 1 then 'Json' end as data_struct_type"+
            ",id,tree_id ,data_name ,data_struct,db,tags,create_date,data_statistic from r_data_info")
    List<Map> getAllDataInfo();

    /**
     * The lone unannotated String binds to #{id}, because MyBatis accepts any name for a single
     * parameter.
     */
    @Select("select id,tree_id ,data_name ,CASE " +
            " data_struct_type when 0 then '表结构' when 1 then 'Json' end as data_struct_type"+
            ",data_struct,db,tags,create_date,data_statistic from r_data_info where id=#{id}")
    List<Map> getDadaInfoById(String id);

    /**
     * pid is a tree node id matched against tree_id, so only data filed directly under that node
     * is returned.
     */
    @Select("select id,tree_id ,data_name ,CASE " +
            " data_struct_type when 0 then '表结构' when 1 then 'Json' end as data_struct_type"+
            ",data_struct,db,tags,create_date,data_statistic from r_data_info where tree_id=#{pid}")
    List<Map> getDadaInfoByPid(@Param("pid") String pid);

    @Select("select id,tree_id ,data_name ,CASE " +
            " data_struct_type when 0 then '表结构' when 1 then 'Json' end as data_struct_type"+
            ",data_struct,db,tags,create_date,data_statistic from r_data_info where data_name like concat('%',#{keyword},'%')")
    List<Map> getDataByKeyWord(@Param("keyword") String keyword);

    /**
     * parent_id is stored as tree_id, the folder the data sits in; data_statistic is not among the
     * inserted columns.
     */
    @Select("insert into r_data_info(id,tree_id,data_name,data_struct_type,data_struct,db,tags,create_date) " +
            "VALUES(#{id},#{parent_id},#{data_name},#{data_struct_type},#{data_struct},#{db},#{tags},CURRENT_TIMESTAMP)")
    void addData(@Param("id") String id,@Param("parent_id") String parent_id,@Param("data_name") String data_name,@Param("data_struct_type") int data_struct_type,@Param("data_struct") String data_struct,@Param("db") String db,@Param("tags") String tags);


    @Select("delete from r_data_info where id=#{id}")
    void deleteById(String id);

    @Select("UPDATE r_data_info set data_name=#{data_name},data_struct_type=#{data_struct_type},data_struct=#{data_struct},db=#{db},tags=#{tags} where id=#{id}")
    void updateDate(@Param("id") String id,@Param("data_name") String data_name,@Param("data_struct_type") int data_struct_type,@Param("data_struct") String data_struct,@Param("db") String db,@Param("tags") String tags);

    @Select("insert into r_data_tree(id,parent_id,tree_name,create_date,state)" +
            "VALUES(#{id},#{parent_id},#{tree_name},CURRENT_TIMESTAMP,1)")
    void addDataTree(@Param("id")String id, @Param("parent_id") String parent_id,@Param("tree_name") String tree_name);

    /**
     * Removes only this node; child nodes and data rows that point at it stay in place.
     */
    @Select("DELETE from r_data_tree where id=#{id}")
    void delDataTree(@Param("id") String id);

    /**
     * Returns the name of the node's parent, or null when the node or its parent is missing.
     */
    @Select("SELECT tree_name title from r_data_tree where id=(select parent_id from r_data_tree where id=#{id})")
    String getRightHead(String id);

    @Select("update r_data_tree set tree_name=#{tree_name} where id=#{id}")
    void updataDataTree(@Param("tree_name")String tree_name, @Param("id") String id);
}
