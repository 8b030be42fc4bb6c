/*
 * Runs annotated SQL over semantic classification data: the sem_classify tree, its expression rows
 * in sem_classify_exprs, concepts and their expressions, and active ontologies. The tree queries
 * add a synthetic '-1' "所有分类" node through UNION ALL with dual, so a caller always gets that extra
 * row along with the real categories. The expression listings share one column list built from the
 * interface constants below and differ only in the conditions they add after it. Each method runs
 * one statement with no shared state apart from those constants, and getBeanById and getParentById
 * return one Map rather than a list.
 */
package com.velnenia.mapper;

import com.velnenia.model.SemClassify;
import com.velnenia.model.SemConceptExprs;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * @Description 语义数据Mapper
 */

@Mapper
public interface SemClassifyMapper {
    /**
     * Interface fields are implicitly public static final, so this and the constants below are
     * compile-time constants that can be used inside annotation values.
     */
    final String TN_SEM_CLASSIFY = "sem_classify";
    /**
     * Formats t.create_time with a four-digit year and a 24-hour clock; the leading and trailing
     * spaces stop the concatenated SQL tokens from running together.
     */
    final String kmDatePattern = " DATE_FORMAT(t.create_time, '%Y-%m-%d %H:%i:%s') ";
    /**
     * Selects a literal 1 aliased as data_struct_type, so every expression row reports structure
     * type 1 whatever it holds.
     */
    final String kTypeString = " 1 data_struct_type ";
    /**
     * Maps expression columns onto the generic names the listings return: cls_id becomes tree_id,
     * the classify name becomes data_name, cls_name_expr becomes data_struct and cls_expr becomes
     * tags. db is always null, and data_statistic and k_type are always 1.
     */
    final String kmSelectCols = "select id,t.cls_id tree_id ,c.cls_name data_name ," + kTypeString + ",cls_name_expr data_struct,null db," +
            "cls_expr tags," + kmDatePattern + " create_date,1 data_statistic,1 k_type";
    /**
     * Joins expressions to their categories through the WHERE clause, so an expression whose
     * cls_id has no sem_classify row is left out. The clause ends open, so getDadaInfoById,
     * getDadaInfoByPid and getDataByKeyWord add their filters as " and ..." after it.
     */
    final String kmSelectAll = kmSelectCols + " from sem_classify_exprs t ,sem_classify c where t.cls_id=c.cls_id ";
    /**
     * 获取表达式表字段
     *
     * @return 结果集
     */
    @Select("show columns from sem_concept_exprs ")
    public List<Object> showInfo();
    /**
     * 查询所有分类
     * @return 结果集
     */
    @Select("SELECT cls_id id,cls_name title,'是' state,cls_id code ,null icon,0 priority,cls_id src,1 is_leaf,parent_id pid,description description,ontology_id ontologyId from sem_classify union all " +
            " SELECT '-1' id,'所有分类' title,'是' state,'-1' code ,null icon,0 priority,'-1' src,1 is_leaf,'1' pid,'所有分类' description,-1  ontologyId from dual")
    public List<Map> queryDataTree();
    /**
     * 根据本体查询分类
     * @return 结果集
     */
    @Select("SELECT cls_id id,cls_name title,'是' state,cls_id code ,null icon,0 priority,cls_id src,1 is_leaf,parent_id pid,description description,ontology_id ontologyId from sem_classify where ontology_Id=#{ontologyId} union all " +
            " SELECT '-1' id,'所有分类' title,'是' state,'-1' code ,null icon,0 priority,'-1' src,1 is_leaf,'1' pid,'所有分类' description,-1  ontologyId from dual")
    public List<Map> queryByOntology(@Param("ontologyId")String ontologyId);
    /**
     * 完成数据元删除动作
     * @param id  待删除的数据源ID
     */
    @Select("delete from sem_concept_exprs1 where id=#{id}")
    public void delDateIn( String id);
    /**
     * 获取所有的数据信息
     * @return 所有的数据信息
     */
    @Select(kmSelectAll)
    public List<Map> getAllDataInfo();
    /**
     * 根据ID查询数据
     * @param id 数据ID
     * @return 　所有的数据
     */
    @Select(kmSelectAll +" and id=#{id}")
    public List<Map> getDadaInfoById( String id);
    /**
     * 根据左边树的选项选择库中的数据/
     * @param pid 左侧树中某个选中的节点
     * @return 　所有的数据
     */
    @Select(kmSelectAll + "  and  t.cls_id=#{pid}")
    public List<Map> getDadaInfoByPid(@Param("pid") String pid);
    /**
     * 在数据库搜索框搜索/
     * @param keyword 字段
     * @return 　所有的数据
     */
    @Select(kmSelectAll + " and cls_name like concat('%',#{keyword},'%')")
    public List<Map> getDataByKeyWord(@Param("keyword") String keyword);
    /**
     * 根据数据源信息完成数据插入
     */
    @Select("insert into sem_classify_exprs  (cls_id,cls_expr,cls_name_expr,create_time) values(#{parent_id},#{tags},#{data_struct},CURRENT_TIMESTAMP)")
    public void addData(@Param("id") String id,@Param("parent_id") String parent_id,
                        @Param("data_name")String data_name,@Param("data_struct_type")int data_struct_type,
                        @Param("data_struct")String data_struct,@Param("db")String db,@Param("tags")String tags,
                        @Param("tagString")String tagString);
    /**
     * 根据数据源信息完成数据插入
     */
    @Select("insert into sem_concept_exprs1  (concept_id,match_type,concept_expr,create_time) values(#{km.conceptId},#{km.matchType},#{km.conceptExpr},CURRENT_TIMESTAMP)")
    public void addBeanData(@Param("km") SemConceptExprs km);
    /**
     * 根据数据ID删除指定的数据源
     */
    @Select("delete from sem_classify_exprs where id=#{id}")
    public void deleteById(String id);

    /**
     * Updates the expression row matched by id, writing data_struct into cls_name_expr. The method
     * returns void, so a caller cannot tell whether any row matched.
     */
    @Select("UPDATE sem_classify_exprs set cls_expr=#{data_struct_type},cls_name_expr=#{data_struct},cls_expr=#{tags} where id=#{id}")
    public void updateDate(@Param("id") String id,@Param("data_name")String data_name,@Param("data_struct_type")int data_struct_type,
                           @Param("data_struct")String data_struct,@Param("db")String db,@Param("tags")String tags,@Param("parent_id")String parent_id,
                           @Param("tagString")String tagString);

    /**
     * 完成语义模块中分类树添加动作
     * @param semConcept 概念实体
     */
    @Select("insert into sem_classify  (cls_id,cls_name,cls_id_path,cls_level,description,parent_id,create_time,ontology_id) values(#{semConcept.clsId},#{semConcept.clsName},#{semConcept.clsIdPath},#{semConcept.clsLevel},#{semConcept.description},#{semConcept.parentId},CURRENT_TIMESTAMP,#{semConcept.ontologyId}) ")
    public void addDataTree(@Param("semConcept") SemClassify semConcept);
    /**
     * 完成语义模块中分类树删除动作
     * @param id 待删除的分类树节点
     */
    @Select("delete from sem_classify    WHERE cls_id = #{id}")
    public void delDataTree(@Param("id") String id);
    /**
     * 获取选中节点的父节点名称
     * @param id 被选中的分类树节点
     * @return 字符串
     */
    @Select("SELECT cls_name title from sem_classify where cls_id=(select parent_id from sem_classify where cls_id=#{id})")
    public String getRightHead(String id);

    /**
     * 完成分类树修改动作
     * @param tree_name 语义名称
     * @param id id
     */
    @Select("UPDATE  sem_classify d set cls_name=#{tree_name},description=#{description}  WHERE cls_id = #{id}")
    public void updataDataTree(@Param("tree_name") String tree_name, @Param("id") String id,@Param("description") String description);
    /**
     * 完成分类树修改动作
     * @param tree_name 语义名称
     * @param id id
     */
    @Select("UPDATE  sem_classify d set cls_name=#{tree_name},description=#{description},name_path=#{namePath}  WHERE cls_id = #{id}")
    public void updataDataTreeAndPath(@Param("tree_name") String tree_name, @Param("id") String id,@Param("description") String description,
                                      @Param("namePath")String namePath);




    /**
     * 所有标签查询
     * @return 所有的字段 cls_id,cls_name,cls_id_path
     */
    @Select("select t.concept_id cls_id,concept_name cls_name,concept_idpath cls_id_path from sem_concept t ")
    public List<Map> queryTagsTree();
    /**
     * 根据关键字查询标签
     * @return 所有的字段 cls_id,cls_name,cls_id_path
     */
    @Select("select t.concept_id cls_id,concept_name cls_name,concept_idpath cls_id_path from sem_concept t where concept_name like concat('%',#{keyword},'%')")
    public List<Map> queryTagsTreeByName(@Param("keyword") String keyword);

    /**
     * 根据关键字查询概念
     * @return 所有的字段 id,name,path
     */
    @Select("select t.concept_id id,concept_name name,name_path path from sem_concept t where concept_level>=1 and concept_name like concat('%',#{keyword},'%')")
    public List<Map> queryExprConceptByName(@Param("keyword") String keyword);

    /**
     * 查询本体
     * @return 所有的字段
     */
    @Select("select id,name from sem_ontology where state='1'")
    public List<Map> queryOntology();

    /**
     * Returns every column of the category as a single Map. MyBatis returns null when no row
     * matches and throws when more than one row matches.
     */
    @Select("select * from sem_classify  where cls_id = #{id}")
    public Map getBeanById(@Param("id") String id);

    /**
     * Joins the category to its parent through parent_id; when the node has no parent row the join
     * still yields a row, but all of its p columns are null.
     */
    @Select("select p.* from sem_classify t left outer join sem_classify p on t.parent_id=p.cls_id   where t.cls_id = #{id}")
    public Map getParentById(@Param("id") String id);

    /**
     * Takes ids as one comma-separated string: the bind trims it and splits it on commas with any
     * surrounding whitespace, and foreach then binds each piece as its own IN parameter. For
     * example, " 3 , 7,9 " becomes ["3","7","9"] and gives IN (?,?,?). Because of the left outer
     * join, a category with no expressions still returns one row with a null cls_name_expr, and a
     * category with several expressions returns one row per expression.
     */
    @Select("<script>" +
            "<bind name=\"idList\" value=\"ids.trim().split('\\\\s*,\\\\s*')\"/>" +
            "select c.cls_id,c.name_path,e.cls_name_expr from sem_classify c left outer join sem_classify_exprs e on c.cls_id=e.cls_id  where  c.cls_id in " +
            "<foreach collection=\"idList\" item=\"idItem\" open=\"(\" separator=\",\" close=\")\">#{idItem}</foreach>" +
            "</script>")
    public List<Map> queryClassifyAndExpr(@Param("ids") String ids);

    /**
     * Parses ids and builds the IN list the same way as queryClassifyAndExpr, here for concepts
     * and their concept_expr rows. Concepts without expressions still appear, with a null
     * concept_expr.
     */
    @Select("<script>" +
            "<bind name=\"idList\" value=\"ids.trim().split('\\\\s*,\\\\s*')\"/>" +
            "select c.concept_id,c.name_path,e.concept_expr from sem_concept c left outer join sem_concept_exprs e on c.concept_id=e.concept_id where c.concept_id in " +
            "<foreach collection=\"idList\" item=\"idItem\" open=\"(\" separator=\",\" close=\")\">#{idItem}</foreach>" +
            "</script>")
    public List<Map> queryConceptAndExpr(@Param("ids") String ids);
}
