/*
 * Exposes role reads and writes by forwarding each call straight to the injected SysRoleMapper and
 * returning its result unchanged, with no checks or conversion in between. Every method carries a
 * DataSourceName annotation naming "dappDataSource", so all of them target that one source.
 * updateUserRole is the only method that makes more than one mapper call, and its two writes run
 * in a fixed order.
 */
package com.velnenia.service;

import com.velnenia.mapper.SysRoleMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysRoleService {
	@Autowired
	private SysRoleMapper srm;

	public SysRoleService() {
		super();
	}
	
	@DataSourceName(value ="dappDataSource")
	public List<Map> getRoleName(){
		List<Map> result=srm.getRoleName();
		return result;
	}
	
	@DataSourceName(value ="dappDataSource")
	public List<Map> getRole(){
		List<Map> result=srm.getRole();
		return result;
	}
		
	@DataSourceName(value ="dappDataSource")
	public List<Map> getRoleInfo(String  role_id){
		List<Map> result=srm.getRoleInfo(role_id);
		return result;
	}
		
	@DataSourceName(value ="dappDataSource")
	public void addRole(String role_name,String code,String role_type,String description,String state){
		srm.addRole(role_name, code, role_type, description, state);;
	}
	
	
	
	@DataSourceName(value ="dappDataSource")
	public void updateRole(String role_name,String description,String role_id){
		srm.updateRole(role_name, description, role_id);
	}
	
	/**
	 * Runs updateCode before updateUserRole with the same code and user id. If the first call
	 * throws, the second is never reached, and no rollback is declared here.
	 */
	@DataSourceName(value ="dappDataSource")
	public void updateUserRole(String code,String user_id){
		srm.updateCode(code,user_id);
		srm.updateUserRole(code, user_id);
		
	}
	
	@DataSourceName(value ="dappDataSource")
	public void deleteRole(String role_id){
		srm.deleteRole(role_id);
	}

	@DataSourceName(value ="dappDataSource")
	public List<Map> getAllRoleInfo(){
		List<Map> result=srm.getAllRoleInfo();
		return result;
	}
	
	@DataSourceName(value ="dappDataSource")
	public void hideRole(String role_id){
		srm.hideRole(role_id);
	}
	@DataSourceName(value ="dappDataSource")
	public void showRole(String  role_id){
		srm.showRole(role_id);
	}		
			@DataSourceName(value ="dappDataSource")
			public List<Map> searchRole(String code,String role_name) {
				return srm.searchRole(code, role_name);
			}
			
			@DataSourceName(value ="dappDataSource")
			public List<Map> getRoleList() {
				List<Map> result=srm.getRoleList();
				return result;
			}
}
