/*
 * Handles user reads, profile and account writes, login checks and registration, each by
 * delegating to the injected SysUserMapper under the "dappDataSource" DataSourceName annotation.
 * Most methods pass their arguments through unchanged. userLogin and userRegist add control flow
 * that turns a missing user or a NullPointerException into false. deleteSysUser and userRegist
 * each pair a user write with a user-role relation write.
 */
package com.velnenia.service;

import com.velnenia.mapper.SysUserMapper;
import com.velnenia.model.SysUser;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysUserService {
	@Autowired
	private SysUserMapper sum;

	public SysUserService() {
		super();
	}

	@DataSourceName(value="dappDataSource")
	public List<Map> getUser() {
		List<Map> result=sum.getUser();
		return result;
	}
	@DataSourceName(value="dappDataSource")
	public List<Map> getURname(String nick_name, String role_name) {
		List<Map> result=sum.getURname(nick_name, role_name);
		return result;
	}
	@DataSourceName(value="dappDataSource")
	public List<Map> getRoleUser() {
		List<Map> result=sum.getRoleUser();
		return result;
	}
	@DataSourceName(value="dappDataSource")
	public List<Map> searchUser(String nick_name, String role_name,
			String user_name) {
		List<Map> result =sum.searchUser(nick_name,role_name,user_name);
		return result;
	}
	@DataSourceName(value="dappDataSource")
	public List<Map> getUserId(String username) {
		return sum.getUserId(username);
	}
	@DataSourceName(value="dappDataSource")
	public List<Map> getUserInfo(String username) {
		return sum.getUserInfo(username);
	}
	@DataSourceName(value="dappDataSource")
	public List<Map> getEditUserInfo(String user_id) {
		return sum.getEditUserInfo(user_id);
	}
	/**
	 * The mapper takes nick_name, password and user_id in that order, which differs from this
	 * method's parameter order, so keep the reordering in step if either signature changes.
	 */
	@DataSourceName(value="dappDataSource")
	public void updateUserInfo(String user_id, String nick_name,
			String password) {
		sum.updateUserInfo(nick_name,password,user_id);
	}
	/**
	 * Returns true only when the mapper finds a user for the name and password pair, and it then
	 * stamps the login time for that user's id. A null result or a NullPointerException anywhere
	 * in the block gives false, while other exceptions propagate.
	 */
	@DataSourceName(value="dappDataSource")
	public boolean userLogin(String username, String password) {
			try{
				SysUser result=sum.userLogin(username, password);
				if(result==null){
					return false;
				}else{
					String userid=result.getUser_id();
					sum.userLoginTime(userid);
					return true;
				} 
			}catch(NullPointerException e){
				return false;
			}
	}

	/**
	 * The mapper's own return value is overwritten. True means the user insert and the role link
	 * by user_name and code both finished without a NullPointerException. If addUserRoleRelation
	 * throws one, the user row from the first call may already be written.
	 */
	@DataSourceName(value="dappDataSource")
	public Boolean userRegist(String user_name, String nick_name,
			String password, String code,int state) {
		Boolean result=false;
		try{
			result=sum.userRegist(user_name,nick_name,password,code,state);
			sum.addUserRoleRelation(user_name,code);
			result=true;
		}catch(NullPointerException e){
			result=false;
		}
		return result;
	}
	@DataSourceName(value="dappDataSource")
	public void updateUser(String user_id, String user_name, String nick_name,
			String password, String mobile, String description) {
		sum.updateUser(user_id, user_name, nick_name, password, mobile, description);
	}
	/**
	 * Removes the user record first, then the user-role rows for the same id.
	 */
	@DataSourceName(value="dappDataSource")
	public void deleteSysUser(String user_id) {
		sum.deleteSysUserById(user_id);
		sum.deleteUserRoleById(user_id);
	}
	@DataSourceName(value="dappDataSource")
	public void hideSysUser(int state, String user_id) {
		sum.hideSysUser(state, user_id);
	}
	
	@DataSourceName(value="dappDataSource")
	public void showSysUser(int state, String user_id) {
		sum.showSysUser(state, user_id);
	}
	@DataSourceName(value="dappDataSource")
	public List<Map> getRoleInfo(String user_id){
		return sum.getRoleInfo(user_id);
	}

}
