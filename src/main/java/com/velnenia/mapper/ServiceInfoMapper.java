package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Deleting a tree node with delServiceTree leaves the services whose tree_id points at it
 * untouched. New tree nodes always get state 1 and the current timestamp. updateService rewrites
 * the name, description, type, URL, interface and test code, but never changes tree_id,
 * service_status or create_date.
 */
@Mapper
public interface ServiceInfoMapper {
	
	/*
	 * 获取service表字段
	 */
	@Select("show columns from r_service_info")
	List<Object> showserviceInfo();
	/**
	 * 查询服务列表
	 * @return
	 */
	@Select("select id,tree_id pid,service_name title,service_desc,CASE  service_type when 0 then 'http get' when 1 then 'http post' end "
			   + "as service_type,service_url,service_if,test_code,create_date from r_service_info")
	List<Map> serviceInfo();
	/*
	 * r_service_tree
	 */
	@Select("select id,parent_id pid, tree_name title,state,create_date from r_service_tree")
	List<Map> serviceTree();
	
	//添加服务分类树
	@Select("insert into r_service_tree(id,parent_id,tree_name,create_date,state)VALUES(#{id},#{parent_id},#{tree_name},CURRENT_TIMESTAMP,1)")
	void addServiceTree(@Param("id") String id,@Param("parent_id") String parent_id,@Param("tree_name") String tree_name);
	/*
	 * 删除分类树
	 */
	@Select("DELETE from r_service_tree where id=#{id}")
	void delServiceTree(@Param("id") String id);
	
	//编辑更新服务分类树
	@Select("update r_service_tree set tree_name=#{tree_name} where id=#{id}")
	void updataServiceTree(@Param("tree_name") String tree_name,@Param("id") String id);
	
	
	// **********************************************************************************************************//
	
	/**
	 * 获取服务列表
	 * @return
	 */
	@Select(" select id,tree_id ,service_name ,service_desc,CASE  service_type when 0 then 'http get' when 1 then 'http post' end " 
						+"as service_type,service_url,service_if,test_code,create_date "
						+",CASE  service_status when 0 then '未启动' when 1 then '运行中' end as service_status from r_service_info")
	List<Map> getServiceInfo();
	
	/**
	 * 按树id查询服务列表
	 * @param pid
	 * @return
	 */
	@Select("select id,tree_id ,service_name ,service_desc,CASE  service_type when 0 then 'http get' when 1 then 'http post' end as service_type"
			+",service_url,service_if,test_code,create_date "
			+",CASE  service_status when 0 then '未启动' when 1 then '运行中' end as service_status from r_service_info WHERE tree_id=#{pid}")
	List<Map> getInfoByPid(String pid);
	
	/**
	 * 通过关键词查询
	 * @param keyword
	 * @return
	 */
	@Select("select id,tree_id ,service_name ,service_desc,CASE  service_type when 0 then 'http get' when 1 then 'http post' end as service_type"
			+",service_url,service_if,test_code,create_date "
			+",CASE  service_status when 0 then '未启动' when 1 then '运行中' end as service_status from r_service_info WHERE service_name like concat('%',#{keyword},'%')")
	List<Map> getServiceByKeyWord(@Param("keyword") String keyword);

	/**
	 * 根据id删除
	 * @param id
	 */
	@Select("delete from r_service_info where id=#{id}")
	void deleteById(String id);

	/**
	 * The caller's parent_id becomes the row's tree_id, which getInfoByPid later filters on. Every
	 * new service starts with service_status 0, so it lists as '未启动', and nothing in this mapper
	 * changes that value. create_date is taken from the database clock rather than from the
	 * caller.
	 */
	@Select("insert into r_service_info(id,tree_id,service_name,service_desc,service_type,service_url,service_if,test_code,service_status,create_date) VALUES"
			+ "(#{id},#{parent_id},#{service_name},#{service_desc},'${service_type}',"
			+"#{service_url},#{service_if},#{test_code},0,CURRENT_TIMESTAMP)")
	void addServiceInfo(@Param("id") String id,@Param("parent_id") String parent_id,@Param("service_name") String service_name,
			@Param("service_desc") String service_desc,@Param("service_type") int service_type,
			@Param("service_url") String service_url,@Param("service_if") String service_if,
			@Param("test_code") String test_code);
	
	/***
	 * 编辑服务信息
	 * @param id
	 * @param service_name
	 * @param service_desc
	 * @param service_type
	 * @param service_url
	 * @param service_if
	 * @param test_code
	 */
	@Select("update r_service_info set service_name=#{service_name},service_desc=#{service_desc},"
			+"service_type=${service_type},service_url=#{service_url},"
			+ "service_if=#{service_if},test_code=#{test_code} where id=#{id}")
	void updateService(@Param("id") String id,@Param("service_name") String service_name,
 			@Param("service_desc") String service_desc,@Param("service_type") int service_type,
 			@Param("service_url") String service_url,@Param("service_if") String service_if,
 			@Param("test_code") String test_code);
	
	
	


}
