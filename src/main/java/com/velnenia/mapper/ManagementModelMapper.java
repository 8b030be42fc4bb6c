/*
 * Builds and edits the weighted index tree kept in r_indexes_family, where each row links a child
 * indexes_id to a parent indexes_pid with a weight, joined to r_indexes_info for names. The tree
 * queries inner-join only info rows in state 1, so an index that deleteInfoModel sets to state 0
 * leaves the tree even while its family rows remain until deleteFamilyModel removes them. Each
 * title joins name and weight, so name A with weight 30 gives A(30%). getByPid lists one node's
 * children and getRightHead finds a node by its own id. updateFamily rewrites the weight on every
 * family row of that child.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * serchIdInfo first reads the given node's pid from its tree row, then returns the parent's name
 * as pname beside the node's own tree columns. That pid lookup is a scalar subquery, so the node
 * must have at most one family row, and a node whose pid matches no family row of a state 1 index
 * yields an empty list. The page queries in this interface filter state 1 only, unlike the state 1
 * or 2 of ManagementIndexMapper. serchIdPage skips rule rows in state 0. serchIndexesModel returns
 * a shorter column set ordered by id.
 */
@Mapper
public interface ManagementModelMapper {
	/**
	 * 指标模型查询指标结构树
	 * @return
	 */
	@Select("select a.id as family_id,a.indexes_id as id,a.indexes_pid as pid ,a.weight,b.is_leaf,b.index_name as name,concat(b.index_name,'(',a.weight,'%)') as title "
			+ "from r_indexes_family a "
			+ "inner join r_indexes_info b on a.indexes_id=b.id and b.state=1")
	List<Map> modelList();
	
	/**
	 * 指标模型查询右上角根节点
	 * @param rootId
	 * @return
	 */
	@Select("select a.id as family_id,a.indexes_id as id,a.indexes_pid as pid ,a.weight,b.is_leaf,b.index_name as name,concat(b.index_name,'(',a.weight,'%)') as title "
			+ "from r_indexes_family a "
			+ "inner join r_indexes_info b on a.indexes_id=b.id and b.state=1 where a.indexes_id=#{rootId}")
	List<Map> getRightHead(int rootId);
	
	/**
	 * 指标模型查询指标结构树--用于指标管理页面的查询页
	 * @return
	 */
	@Select("select a.id,a.index_name,a.is_leaf,a.default_score,a.label,"
			+ "a.source,a.index_comment,a.state,a.create_date,a.modify_date,ifnull(b.name,a.index_method) as index_method,"
			+ "case when is_leaf=1 then '\u662f' else '\u5426' end as is_leaf_name,f.id as family_id,"
			+ "case when f.id is not null then '\u662f' else '\u5426' end as is_used,"
			+ "(select count(1) from r_indexes_rule where indexes_id=a.id) as rating_number,a.expression,ifnull(a.expression_name,a.expression) as expression_name "
			+ "from r_indexes_info a left join r_indexs_method b on a.index_method=b.id "
			+ "left join (select indexes_id,max(id) as id from r_indexes_family group by indexes_id) f on f.indexes_id=a.id "
			+ "where a.state=1 and a.is_leaf=1")
	List<Map> modelPage();
	
	
	
	
	/**
	 * 指标管理规则定义列表页面
	 * @param indexes_id
	 * @return
	 */
	@Select("select a.id,a.indexes_id,b.index_name,a.rule,a.score,a.rule_comment,a.state,a.create_date from r_indexes_rule a "
			+ "inner join r_indexes_info b on a.indexes_id=b.id where a.indexes_id=#{indexes_id} and a.state<>0")
	List<Map> serchIdPage(int indexes_id);
	
	/**
	 * 根据Id查询父节点
	 * @param indexes_id
	 * @return
	 */
	@Select("select * from (select index_name as pname,indexes_id from r_indexes_family a "
			+ "inner join r_indexes_info b "
			+ "on a.indexes_id = b.id and b.state = 1 "
			+ "where a.indexes_id = (select pid from (select a.id as family_id,a.indexes_id as id,a.indexes_pid as pid,a.weight,"
			+ "b.is_leaf,b.index_name as name,concat(b.index_name,'(',a.weight,'%)') as title from r_indexes_family a "
			+ "inner join r_indexes_info b on a.indexes_id = b.id and b.state = 1 where a.indexes_id = #{indexes_id}) c)) m "
			+ " left join "
			+ "(select a.id as family_id,a.indexes_id as id,a.indexes_pid as pid,a.weight,b.is_leaf,b.index_name as name,"
			+ "concat(b.index_name,'(',a.weight,'%)') as title "
			+ "from r_indexes_family a inner join r_indexes_info b on a.indexes_id = b.id and b.state = 1 where a.indexes_id = #{indexes_id}) n "
			+ "on m.indexes_id=n.pid")
	List<Map> serchIdInfo(int indexes_id);
	
	
	/**
	 * 在指标模型页面根据Id拣选指标
	 * @param indexes_id
	 * @return
	 */
	@Select("select a.id,a.index_name,a.is_leaf,a.default_score,a.label,"
			+ "a.source,a.index_comment,a.state,a.create_date,a.modify_date,ifnull(b.name,a.index_method) as index_method,"
			+ "case when is_leaf=1 then '\u662f' else '\u5426' end as is_leaf_name,f.id as family_id,"
			+ "case when f.id is not null then '\u662f' else '\u5426' end as is_used,"
			+ "(select count(1) from r_indexes_rule where indexes_id=a.id) as rating_number,a.expression,ifnull(a.expression_name,a.expression) as expression_name "
			+ "from r_indexes_info a left join r_indexs_method b on a.index_method=b.id "
			+ "left join (select indexes_id,max(id) as id from r_indexes_family group by indexes_id) f on f.indexes_id=a.id "
			+ "where a.state=1 and a.is_leaf=1 and a.id=#{indexes_id}")
	List<Map> serchIdModel(int indexes_id);
	
	/**
	 * 指标查询画像处拣选指标
	 * @return
	 */
	@Select("SELECT a.id,a.index_name,(SELECT count(1) FROM r_indexes_rule WHERE indexes_id = a.id ) AS rating_number,"
			+ "CASE WHEN is_leaf = 1 THEN '\u662f' ELSE '\u5426' END AS is_leaf_name,a.default_score,a.source,a.index_comment,a.modify_date,f.id AS family_id "
			+ "FROM r_indexes_info a LEFT JOIN r_indexs_method b ON a.index_method = b.id "
			+ "LEFT JOIN (SELECT indexes_id,max(id) AS id FROM r_indexes_family GROUP BY indexes_id) f ON f.indexes_id = a.id "
			+ "WHERE a.state = 1 AND a.is_leaf = 1 ORDER BY a.id")
	List<Map> serchIndexesModel();
	
	
	/**
	 * 在算法页面根据名称拣选指标
	 * @param queryName
	 * @return
	 */
	@Select("select a.id,a.index_name,a.is_leaf,a.default_score,a.label,"
			+ "a.source,a.index_comment,a.state,a.create_date,a.modify_date,ifnull(b.name,a.index_method) as index_method,"
			+ "case when is_leaf=1 then '\u662f' else '\u5426' end as is_leaf_name,f.id as family_id,"
			+ "case when f.id is not null then '\u662f' else '\u5426' end as is_used,"
			+ "(select count(1) from r_indexes_rule where indexes_id=a.id) as rating_number,a.expression,ifnull(a.expression_name,a.expression) as expression_name "
			+ "from r_indexes_info a left join r_indexs_method b on a.index_method=b.id "
			+ "left join (select indexes_id,max(id) as id from r_indexes_family group by indexes_id) f on f.indexes_id=a.id "
			+ "where a.state=1 and a.is_leaf=1 and a.index_name like concat('%',#{queryName},'%')")
	List<Map> serchNameModel(@Param("queryName") String queryName);
	
	
	/**
	 * 指标模型页面保存指标结构关系
	 * @param indexes_id，indexes_pid，weight
	 */
	@Select("insert into r_indexes_family(indexes_id,indexes_pid,weight,state,create_date) values(#{indexes_id},#{indexes_pid},#{weight},'1',CURRENT_TIMESTAMP)")
	void saveFamily(@Param("indexes_id") String indexes_id,@Param("indexes_pid") int indexes_pid,@Param("weight")float weight);
	
	

	
	/**
	 * 指标模型页面保存根节点指标(新增根节点)
	 * @param index_name，is_leaf
	 * @return
	 */
	@Select("insert into r_indexes_info(index_name,state,is_leaf,create_date) values(#{index_name},'1',#{is_leaf},CURRENT_TIMESTAMP)")
	List<Map> saveInfo(@Param("index_name") String index_name,@Param("is_leaf") String is_leaf);
	
	
	
	/**
	 * 指标模型页面保存根节点指标(修改根节点)
	 * @param id，index_name
	 */
	@Select("UPDATE r_indexes_info set index_name=#{index_name},modify_date = CURRENT_TIMESTAMP WHERE id=#{id}")
	void updateIndexesName(@Param("id") int id,@Param("index_name") String index_name);
	
	
	
	
	

	/**
	 * 指标模型页面修改指标权重
	 * @param indexes_id，weight
	 * @return
	 */
	@Select("update r_indexes_family set weight = #{weight},modify_date = CURRENT_TIMESTAMP where indexes_id=#{indexes_id}")
	List<Map> updateFamily(@Param("indexes_id") int indexes_id,@Param("weight")  String weight);
	
	
	
	/**********************指标模型的删除*************************************************************************************/
	
	

	/**
	 * 逻辑删除(修改指标记录的状态)
	 * @param id
	 */
	@Select("update r_indexes_info set state=0 where id=#{id}")
	void deleteInfoModel(String id);

	/**
	 * 物理删除(删除指标结构关系中的关联记录)
	 * @param id
	 */
	@Select("delete from r_indexes_family where indexes_id=#{id}")
	void deleteFamilyModel(String id);
	
	/**
	 * 物理删除(删除指标的规则定义记录)
	 * @param id
	 */
	@Select("delete from r_indexes_rule where indexes_id=#{id}")
	void deleteRuleModel(String id);
	
	
	
	
	
	
	
	

	/**
	 * 根据pid拣选子指标
	 * @param pid
	 * @return
	 */
	@Select("select a.id as family_id,a.indexes_id as id,a.indexes_pid as pid ,a.weight,b.is_leaf,b.index_name as name,"
			+ "concat(b.index_name,'(',a.weight,'%)') as title "
			+ "from r_indexes_family a "
			+ "inner join r_indexes_info b on a.indexes_id=b.id and b.state=1 where a.indexes_pid=#{pid}")
	List<Map> getByPid(String pid);
}
