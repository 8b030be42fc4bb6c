/*
 * Reads and writes index definitions for index management through MyBatis annotated SQL, centred
 * on r_indexes_info with its rule rows in r_indexes_rule, operators in r_indexs_method and tree
 * links in r_indexes_family. Every list query returns leaf indexes (is_leaf=1) in state 1 or 2 as
 * column maps. Every save inserts with create_date set to CURRENT_TIMESTAMP and is_leaf 1: the
 * saveIndex pair uses state 1, and the saveMehtod pair uses state 2 with index_type 1.
 * getRuleIndexId returns the largest id in r_indexes_info. judge1 to judge4 each return one row
 * per link to the given index, so an empty list means none was found.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * In manageIndexList, typeSearch and queryIndexName, rating_number counts the index's
 * r_indexes_rule rows, family_id is the largest r_indexes_family id linking it as a child, and
 * is_used holds one label when such a link exists and the other when not. index_method and
 * expression_name fall back to the raw column when no name is found. For index 7 with two rule
 * rows and family rows 10 and 12, rating_number is 2 and family_id is 12. deleteStateById sets
 * state 0, which drops the index from every list here. judge2 looks for the name between dollar
 * signs, so name A matches $A$+$B$, and the index's own row is excluded.
 */
@Mapper
public interface ManagementIndexMapper {
	/**
	 * 指标管理指标列表查询
	 * 
	 * @return
	 */
	@Select("select case when index_type=0 then '\u89c4\u5219' else '\u7b97\u6cd5' end as index_type,a.id,a.index_name,a.is_leaf,a.default_score,a.label,"
			+ "a.source,a.index_comment,a.state,a.create_date,a.modify_date,ifnull(b.name,a.index_method) as index_method,"
			+ "case when is_leaf=1 then '\u662f' else '\u5426' end as is_leaf_name,f.id as family_id,"
			+ "case when f.id is not null then '\u662f' else '\u5426' end as is_used,"
			+ "(select count(1) from r_indexes_rule where indexes_id=a.id) as rating_number,a.expression,ifnull(a.expression_name,a.expression) as expression_name "
			+ "from r_indexes_info a left join r_indexs_method b on a.index_method=b.id "
			+ "left join (select indexes_id,max(id) as id from r_indexes_family group by indexes_id) f on f.indexes_id=a.id "
			+ "where a.state in (1,2) and a.is_leaf=1 order by a.id")
	List<Map> manageIndexList();

	/**
	 * 指标管理模块中查询所有指标与方法，返回为列表，表达式区分字段
	 * 
	 * @return
	 */
	@Select("select id,name,description,expression,type,type_name from("
			+ "select a.id,a.index_name as name,a.index_comment as description,a.expression,ifnull(a.expression_name,a.expression) as expression_name,1 as type,'\u6307\u6807' as type_name from r_indexes_info a where a.state in (1,2) and a.is_leaf=1 "
			+ "union all "
			+ "select id,name,description,method as expression,method as expression_name,2 as type,'\u7b97\u5b50' as type_name from r_indexs_method where is_method=1 and state=2)t "
			+ "order by t.type,t.id")
	List<Map> selectList();

	/**
	 * 指标管理模块中关键字查询所有指标与方法，返回为列表，表达式区分字段
	 * 
	 * @param keyword
	 * @return
	 */
	@Select("select id,name,description,expression,type,type_name from("
			+ "select a.id,a.index_name as name,a.index_comment as description,a.expression,ifnull(a.expression_name,a.expression) as expression_name,1 as type,'\u6307\u6807' as type_name from r_indexes_info a where a.state in (1,2) and a.is_leaf=1 "
			+ "union all "
			+ "select id,name,description,method as expression,method as expression_name,2 as type,'\u7b97\u5b50' as type_name from r_indexs_method where is_method=1 and state=2)t "
			+ "where t.name like concat('%',#{keyword},'%') "
			+ "order by t.type,t.id")
	List<Map> selectSearch(@Param("keyword") String keyword);

	/**
	 * 指标管理指标列表类型筛选
	 * 
	 * @return
	 */
	@Select("select case when index_type=0 then '\u89c4\u5219' else '\u7b97\u6cd5' end as index_type,a.id,a.index_name,a.is_leaf,a.default_score,a.label,"
			+ "a.source,a.index_comment,a.state,a.create_date,a.modify_date,ifnull(b.name,a.index_method) as index_method,"
			+ "case when is_leaf=1 then '\u662f' else '\u5426' end as is_leaf_name,f.id as family_id,"
			+ "case when f.id is not null then '\u662f' else '\u5426' end as is_used,"
			+ "(select count(1) from r_indexes_rule where indexes_id=a.id) as rating_number,a.expression,ifnull(a.expression_name,a.expression) as expression_name "
			+ "from r_indexes_info a left join r_indexs_method b on a.index_method=b.id "
			+ "left join (select indexes_id,max(id) as id from r_indexes_family group by indexes_id) f on f.indexes_id=a.id "
			+ "where a.state in (1,2) and a.is_leaf=1 and a.index_type=#{index_type} order by a.id")
	List<Map> typeSearch(@Param("index_type") String index_type);

	/**
	 * 指标管理指标列表名称查询
	 * 
	 * @return
	 */
	@Select("select case when index_type=0 then '\u89c4\u5219' else '\u7b97\u6cd5' end as index_type,a.id,a.index_name,a.is_leaf,a.default_score,a.label,"
			+ "a.source,a.index_comment,a.state,a.create_date,a.modify_date,ifnull(b.name,a.index_method) as index_method,"
			+ "case when is_leaf=1 then '\u662f' else '\u5426' end as is_leaf_name,f.id as family_id,"
			+ "case when f.id is not null then '\u662f' else '\u5426' end as is_used,"
			+ "(select count(1) from r_indexes_rule where indexes_id=a.id) as rating_number,a.expression,ifnull(a.expression_name,a.expression) as expression_name "
			+ "from r_indexes_info a left join r_indexs_method b on a.index_method=b.id "
			+ "left join (select indexes_id,max(id) as id from r_indexes_family group by indexes_id) f on f.indexes_id=a.id "
			+ "where a.state in (1,2) and a.is_leaf=1 and a.index_name like concat('%',#{query_name},'%') order by a.id")
	List<Map> queryIndexName(@Param("query_name") String query_name);

	/**
	 * 指标管理保存规则指标
	 */
	@Select("insert into r_indexes_info (index_name,default_score,expression_name,index_comment,expression,create_date,is_leaf,state) "
			+ "values(#{index_name},#{default_score},#{expression_name},#{index_comment},#{expression},CURRENT_TIMESTAMP,'1','1')")
	void saveIndex(@Param("index_name") String index_name, @Param("default_score") int default_score,
			@Param("expression_name") String expression_name, @Param("index_comment") String index_comment,
			@Param("expression") String expression);

	/**
	 * 指标管理简略保存规则指标
	 * 
	 * @param index_name
	 * @param default_score
	 * @param expression_name
	 * @param expression
	 */
	@Select("insert into r_indexes_info (index_name,default_score,expression,expression_name,create_date,is_leaf,state) "
			+ "values(#{index_name},#{default_score},#{expression},#{expression_name},CURRENT_TIMESTAMP,'1','1')")
	void saveIndexLess(@Param("index_name") String index_name, @Param("default_score") int default_score,
			@Param("expression_name") String expression_name, @Param("expression") String expression);

	/**
	 * 指标管理为现有指标添加默认规则(算法指标和简略规则指标的保存)
	 * 
	 * @param indexes_id
	 */
	@Select("insert into r_indexes_rule(indexes_id,rule,score,rule_comment,create_date,state) "
			+ "values(#{indexes_id},'*','1','\u9ed8\u8ba4\u89c4\u5219',CURRENT_TIMESTAMP,'1')")
	void saveDefaultRule(@Param("indexes_id") String indexes_id);

	/**
	 * 指标管理删除指标对应的规则
	 * 
	 * @param indexes_id
	 */
	@Select("delete from r_indexes_rule where indexes_id=#{indexes_id}")
	void deleteRule(@Param("indexes_id") String indexes_id);

	/**
	 * 指标管理保存算法指标
	 * 
	 * @param index_name
	 * @param default_score
	 * @param index_comment
	 */
	@Select("insert into r_indexes_info (index_name,default_score,index_comment,create_date,is_leaf,state,index_type) "
			+ "values(#{index_name},#{default_score},#{index_comment},CURRENT_TIMESTAMP,'1','2','1')")
	void saveMehtod(@Param("index_name") String index_name, @Param("default_score") int default_score,
			@Param("index_comment") String index_comment);

	/**
	 * 指标管理简略保存算法指标
	 * 
	 * @param index_name
	 * @param default_score
	 */
	@Select("insert into r_indexes_info (index_name,default_score,create_date,is_leaf,state,index_type) "
			+ "values(#{index_name},#{default_score},CURRENT_TIMESTAMP,'1','2','1')")
	void saveMehtodLess(@Param("index_name") String index_name, @Param("default_score") int default_score);

	/**
	 * 指标管理修改规则指标
	 */
	@Select("update r_indexes_info set index_name=#{index_name},default_score=#{default_score},expression_name=#{expression_name},"
			+ "index_comment=#{index_comment},expression=#{expression},modify_date=CURRENT_TIMESTAMP where id =#{id}")
	void updateIndex(@Param("id") int id, @Param("index_name") String index_name,
			@Param("default_score") int default_score, @Param("expression_name") String expression_name,
			@Param("index_comment") String index_comment, @Param("expression") String expression);

	/**
	 * 指标管理修改算法指标
	 */
	@Select("update r_indexes_info set index_name=#{index_name},default_score=#{default_score},index_comment=#{index_comment},modify_date=CURRENT_TIMESTAMP where id =#{id}")
	void updateAlgorIndex(@Param("id") int id, @Param("index_name") String index_name,
			@Param("default_score") int default_score, @Param("index_comment") String index_comment);

	/**
	 * 指标管理简略修改规则指标
	 */
	@Select("update r_indexes_info set index_name=#{index_name},default_score=#{default_score},expression_name=#{expression_name},expression=#{expression},modify_date=CURRENT_TIMESTAMP where id =#{id}")
	void updateIndexLess(@Param("id") int id, @Param("index_name") String index_name,
			@Param("default_score") int default_score, @Param("expression_name") String expression_name,
			@Param("expression") String expression);

	/**
	 * 指标管理简略修改算法指标
	 * 
	 * @param id
	 * @param index_name
	 * @param default_score
	 */
	@Select("update r_indexes_info set index_name=#{index_name},default_score=#{default_score},modify_date=CURRENT_TIMESTAMP where id =#{id}")
	void updateAlgorIndexLess(@Param("id") int id, @Param("index_name") String index_name,
			@Param("default_score") int default_score);

	/**
	 * 指标管理更改指标状态
	 * 
	 * @param id
	 */
	@Select("update r_indexes_info set state=0 where id=#{id}")
	void deleteStateById(String id);

	/**
	 * 指标管理删除指标记录
	 * 
	 * @param id
	 */
	@Select("delete from r_indexes_info where id=#{id}")
	void deleteById(int id);

	/**
	 * 指标管理规则定义列表页面
	 * 
	 * @param index_id
	 * @return
	 */
	@Select("select a.id,a.indexes_id,b.index_name,a.rule,a.score,a.rule_comment,a.state,a.create_date from r_indexes_rule a "
			+ "inner join r_indexes_info b on a.indexes_id=b.id where a.indexes_id=#{index_id}")
	List<Map> getRuleManage(String index_id);

	/**
	 * 指标校验准备数据
	 * 
	 * @return
	 */
	@Select("SELECT * FROM ("
			+ "SELECT a.collateral_type,a.product_type,a.L1_industy_id AS industy,a.department,a.cust_id,ifnull(cust. NAME, a.cust_id) AS cust_name,"
			+ "a.project_state,b.project_id,b.id AS contract_id,b.loan_date,b.loan_months,b.reimbursement_means,"
			+ "b.loan_sum,ifnull(c.remain_principle, 0) AS balance,d.risk_level,d.overdue_days,d.overdue_principle,d.risk_date "
			+ "FROM t_project a "
			+ "INNER JOIN t_contract b ON a.id = b.project_id "
			+ "LEFT JOIN (SELECT contract_id,statistics_date,remain_principle FROM p_contract_balance WHERE statistics_date = "
			+ "(SELECT max(statistics_date) FROM p_contract_balance) ) c ON c.contract_id = b.id "
			+ "LEFT JOIN (SELECT contract_id,risk_date,risk_level,initial_policy,overdue_days,overdue_principle,overdue_interest "
			+ "FROM t_contract_risk_level WHERE statistics_date = (SELECT max(statistics_date)"
			+ "FROM t_contract_risk_level) ) d ON b.id = d.contract_id "
			+ "LEFT JOIN t_cust_info cust ON cust.id = a.cust_id) t")
	List<Map> indexValidate();

	/**
	 * 根据名称查询指标id
	 * 
	 * @param name
	 * @return
	 */
	@Select("select id from r_indexes_info where index_name=#{name}")
	String getIndexId(String name);

	/**
	 * 根据名称查询算子id
	 * 
	 * @param name
	 * @return
	 */
	@Select("select id from r_indexs_method where name=#{name}")
	String getOperatorId(String name);
	
	
	/**
	 * 获取最大的指标Id(最新保存的指标)
	 * @return
	 */
	@Select("select MAX(id) from r_indexes_info")
	String getRuleIndexId();

	/**
	 * 查看时间范围内数据时间
	 * 
	 * @param projectId,startDate,endDate
	 * @return
	 */
	List<Map> queryJude(@Param("projectId") String projectId,@Param("startDate")String startDate,@Param("endDate") String endDate);

	
	/**
	 * 删除时判断该指标是否有子指标
	 * 
	 * @param index_id
	 * @return
	 */
	
	@Select("select indexes_pid from r_indexes_family where indexes_pid=#{index_id}")
	List<Object> judge1(String index_id);

	
	/**
	 * 删除时判断该指标是否被其他指标的表达式引用
	 * 
	 * @param index_name
	 * @param index_id
	 * @return
	 */
	
	@Select("select expression_name from r_indexes_info where expression_name like concat('%$',#{index_name},'$%') and id !=#{index_id}")
	List<Object> judge2(@Param("index_name") String index_name,@Param("index_id") String index_id);

	
	/**
	 * 删除时判断该指标是否被算法引用
	 * 
	 * @param index_id
	 * @return
	 */
	
	@Select("select index_id from r_algor_info where index_id=#{index_id}")
	List<Object> judge3(String index_id);

	/**
	 * 删除时判断该指标是否存在训练任务
	 * 
	 * @param index_id
	 * @return
	 */
	
	@Select("select index_id from r_train_task where index_id=#{index_id}")
	List<Object> judge4(String index_id);


	
}
