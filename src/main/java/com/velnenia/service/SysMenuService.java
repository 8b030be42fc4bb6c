/*
 * Menu and role-menu service that forwards each call to SysMenuMapper, with the "dappDataSource"
 * annotation on every method. Most methods return the mapper's rows or run its write unchanged.
 * parentLeaf is the only one that changes a result, turning a null count into -1. Visibility and
 * leaf state are updated through separate calls, such as hideMenu and updateParentMenu, so callers
 * choose their order.
 */
package com.velnenia.service;

import com.velnenia.mapper.SysMenuMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

//@Service 注册spring bean
@Service
public class SysMenuService {
	
	@Autowired
	private SysMenuMapper smm;
	
	@DataSourceName("dappDataSource")
	public List<Map> getMenu(){
		List<Map> result = smm.getMenu();

		return result;
	}

	@DataSourceName("dappDataSource")
	public List<Map> getMenuSate(){
		List<Map> result = smm.getMenuSate();

		return result;
	}
	
	@DataSourceName("dappDataSource")
	public List<Map> getMenuInfo(String id) {
		List<Map> result = smm.getMenuInfo(id);
		return result;
	}
	
	@DataSourceName("dappDataSource")
	public List<Map> getMenuById(String id) {
		List<Map> result = smm.getMenuById(id);
		return result;
	}
	
	@DataSourceName("dappDataSource")
	public List<Map> getMenuParentName(){
		List<Map> result = smm.getMenuParentName();

		return result;
	}
	
	@DataSourceName("dappDataSource")
	public List<Map> getParentName(String pid){
		List<Map> result = smm.getParentName(pid);
		return result;
	}

	@DataSourceName("dappDataSource")
	public void addMenu(String code, String menu_name, String parent_id, int is_leaf, String src, int priority, String description,
			String state, String serialNumber) {
		// is_leaf and priority are ints and the other fields are strings; all are passed through
		// in declaration order.
		smm.addMenu(code, menu_name, parent_id, is_leaf, src, priority, description, state, serialNumber);
	}
	
	@DataSourceName("dappDataSource")
	public void updateMenu(String menu_id, String menu_name, String pid, String src, String description, String serialNumber, String code) {
		smm.updateMenu(menu_id, menu_name, pid, src, description, serialNumber, code);
	}
	
	@DataSourceName("dappDataSource")
	public void updateMenuById(String new_id, String menu_id, String role_id, String description) {
		// Takes a new id and the current menu_id together with role_id and description; all four
		// go to the mapper unchanged.
		smm.updateMenuById(new_id, menu_id, role_id, description);
	}
	
	@DataSourceName("dappDataSource")
	public void hideMenu(String id){
		smm.hideMenu(id);
		
	}
	
	@DataSourceName("dappDataSource")
	public void updateParentMenu(String parent_id){
		smm.updateParentMenu(parent_id);	
	}
	
	@DataSourceName("dappDataSource")
	public void showMenu(String menu_id) {
		smm.showMenu(menu_id);
	}
	
	@DataSourceName("dappDataSource")
	public void updateShowParentMenu(String parent_id) {
		smm.updateShowParentMenu(parent_id);
	}
	
	@DataSourceName("dappDataSource")
	public List<Map> getMenuByUser(String user_name){
		// Looks up menus by user name rather than by role id.
		return smm.getMenuByUser(user_name);
	}
	
	@DataSourceName("dappDataSource")
	public List<Map> searchMenu(String menu_name){
		return smm.searchMenu(menu_name);
	}
	
	/**
	 * 根据角色id查询菜单信息
	 * @param role_id
	 * @return
	 */
	@DataSourceName("dappDataSource")
	public List<Map> getMenuByRoleId(String role_id) {
		return smm.getMenuByRoleId(role_id);
	}
	
	/**
	 * 勾选菜单 关联角色菜单
	 * @param menu_id
	 * @param role_id
	 */
	@DataSourceName("dappDataSource")
	public void addRoleMenu(String menu_id, String role_id) {
		smm.addRoleMenu(menu_id, role_id);
	}
	
	/**
	 * 去除菜单 根据角色id删除关联菜单
	 * @param role_id
	 */
	@DataSourceName("dappDataSource")
	public void deleteRoleMenu(String role_id) {
		// Only the role id is passed, so the mapper has no menu id to narrow the delete by.
		smm.deleteRoleMenu(role_id);
	}
	
	/**
	 * 查询一级菜单下的二级菜单数量
	 * @param parent_id
	 * @return
	 */
	@DataSourceName("dappDataSource")
	public int parentLeaf(String parent_id) {
		Integer p_leaf = smm.parentLeaf(parent_id);
		// A null from the mapper becomes -1, so callers can tell a missing result from a count of
		// zero.
		return p_leaf == null ? -1 : p_leaf;
	}
	
	/**
	 * 更新一级菜单的叶子节点状态
	 * @param p_is_leaf
	 * @param parent_id
	 */
	@DataSourceName("dappDataSource")
	public void updateParentLeaf(int p_is_leaf, String parent_id) {
		smm.updateParentLeaf(p_is_leaf, parent_id);
	}

}
