/*
 * Gives MyBatis annotated SQL for an ontology data list kept in sem_ontology, and reuses the
 * concept tree in sem_concept for the tree operations. Every list query is built from kmSelectAll,
 * which keeps only rows with state '1' and maps name, type and description onto the shared
 * data-list aliases. tree_id is fixed at 1 in every row. deleteById only flips state to '0', while
 * delDateIn removes the row outright. Results are raw Maps keyed by the aliases.
 */
package com.velnenia.mapper;

import com.velnenia.model.SemConcept;
import com.velnenia.model.SemConceptExprs;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Because kmSelectAll ends with "where state='1'", each appended filter starts with "and". A row
 * that deleteById has set to '0' therefore drops out of getAllDataInfo, getDadaInfoById and
 * keyword search, but the row stays in the table. kmDatePattern and the create_date column in
 * kmSelectAll read t.create_date from sem_ontology. addData stores only data_name,
 * data_struct_type and data_struct, and uses none of its other parameters. getRightHead has a
 * single unannotated parameter, so MyBatis binds it to #{id} regardless of its name and returns
 * the title of the given node's parent.
 */
@Mapper
public interface SemOntologyMapper {
	/**
	 * 表名
	 */
	 String TN_SEM_CONCEPT="sem_concept";
	 /**
	  * 日期类型MySQL
	  */
	 String kmDatePattern=" DATE_FORMAT(t.create_date, '%Y-%m-%d %H:%i:%s') ";
	 /**
	  * typeString数据
	  */
	 String kTypeString=" type data_struct_type ";
	 /**
	  * 字段名
	  */
	 String kmSelectCols="select id,1 tree_id ,name data_name , type data_struct_type ,description data_struct,null db,null tags, DATE_FORMAT(t.create_date, '%Y-%m-%d %H:%i:%s')  create_date,1 data_statistic,1 k_type";
	 /**
	  * 全字段和表名
	  */
	 String kmSelectAll="select id,1 tree_id ,name data_name , type data_struct_type ,description data_struct,null db,null tags, DATE_FORMAT(t.create_date, '%Y-%m-%d %H:%i:%s')  create_date,1 data_statistic,1 k_type from sem_ontology t  where state='1' ";

	
    /**
	 *  表字段
	 */
	@Select("show columns from sem_ontology ")
	List<Object> showInfo();
	
	/**
	 * 查询树
	 */
	@Select("SELECT concept_id id,concept_name title,'是' state,concept_id code ,null icon,0 priority,concept_id src,1 is_leaf,parent_id pid,description description from sem_concept union all  SELECT '-1' id,'所有概念' title,'是' state,'-1' code ,null icon,0 priority,'-1' src,1 is_leaf,'1' pid,'所有概念' description from dual")
	List<Map> queryDataTree();
	// **********************************************************************************************************//
	/**
	 * 数据列表
	 * 删除输入数据
	 * @param id
	 */
	@Select("delete from sem_ontology where id=#{id}")
	void delDateIn(String id);
	/**
	 * 获取所有数据
	 */
	@Select(""+kmSelectAll)
	List<Map> getAllDataInfo();
	/**
	 * 根据数据id查询所有数据
	 */
	@Select(""+kmSelectAll+" and id=#{id}")
	List<Map> getDadaInfoById(String id);
	
	/**
	 * 根据父id查询
	 * @param pid
	 * @return
	 */
	@Select(""+kmSelectAll+"  and  t.concept_id=#{pid}")
	List<Map> getDadaInfoByPid(@Param("pid") String pid);
	/**
	 * 关键词搜索
	 */
	@Select(""+kmSelectAll+" and name like concat('%',#{keyword},'%')")
	List<Map> getDataByKeyWord(@Param("keyword")String keyword);
	/**
	 * 添加添加数据
	 * @param id
	 * @param parent_id
	 * @param data_name
	 * @param data_struct_type
	 * @param data_struct
	 * @param db
	 * @param tags
	 * @param tagString
	 */
	@Select("insert into sem_ontology  (name,type,description) values(#{data_name},#{data_struct_type},#{data_struct})")
	void addData(@Param("id") String id, @Param("parent_id") String parent_id,
			@Param("data_name") String data_name,
			@Param("data_struct_type") int data_struct_type,
			@Param("data_struct") String data_struct, @Param("db") String db, @Param("tags") String tags
			, @Param("tagString") String tagString);
	
	/**
	 * 添加添加数据
	 * @param km
	 */
	@Select("insert into sem_concept_exprs  (concept_id,match_type,concept_expr,create_time) values(#{km.conceptId},#{km.matchType},#{km.conceptExpr},CURRENT_TIMESTAMP)")
	void addBeanData(@Param("km")SemConceptExprs km);
	/**
	 * 根据id删除
	 * @param id
	 */
	@Select("update sem_ontology set state='0' where id=#{id}")
	void deleteById(String id);
	
	/**
	 * 编辑数据
	 * @param id
	 * @param data_name
	 * @param data_struct_type
	 * @param data_struct
	 * @param db
	 * @param tags
	 * @param parent_id
	 * @param tagString
	 */
	@Select("UPDATE sem_ontology set name=#{data_name},type=#{data_struct_type},description=#{data_struct} where id=#{id}")
	void updateDate(@Param("id") String id,
			@Param("data_name") String data_name,
			@Param("data_struct_type") int data_struct_type,
			@Param("data_struct") String data_struct, @Param("db") String db, @Param("tags") String tags
			, @Param("parent_id") String parent_id, @Param("tagString") String tagString);
	// **********************************************************************************************************//
	/**
	 * 添加树
	 * @param semConcept
	 */
	@Select("insert into sem_concept  (concept_id,concept_name,concept_idpath,concept_level,description,parent_id,create_time) values(#{semConcept.conceptId},#{semConcept.conceptName},#{semConcept.conceptIdpath},#{semConcept.conceptLevel},#{semConcept.description},#{semConcept.parentId},CURRENT_TIMESTAMP) ")
	void addDataTree(@Param("semConcept")SemConcept semConcept);

	/**
	 * 删除树
	 * @param id
	 */
	@Select("delete from sem_concept    WHERE concept_id = #{id}")
	void delDataTree(@Param("id") String id);
	/**
	 * 获取右标
	 * @param pid
	 * @return
	 */
    @Select("SELECT concept_name title from sem_concept where concept_id=(select parent_id from sem_concept where concept_id=#{id})")
	String getRightHead(String pid);
    /**
     * 更新树
     * @param tree_name
     * @param id
     * @param description
     */
    @Select("UPDATE  sem_concept d set concept_name=#{tree_name},description=#{description}  WHERE concept_id = #{id}")
	void updataDataTree(@Param("tree_name")String tree_name, @Param("id")String id,
			@Param("description")String description);
    // **********************************************************************************************************//
    /**
     * 语义分类
     * @return
     */
	@Select("select t.cls_id,cls_name,cls_id_path from sem_classify t where 1=2")
	List<Map> queryTagsTree();
}
