/*
 * Reads and maintains menu records, their parent links, leaf flags and role-to-menu assignments,
 * forwarding every call to the injected YjsMenuMapInfoMapper under the "dappDataSource"
 * DataSourceName annotation. Menu ids arrive as Integer in getMenuById, updateMenu and hideMenu
 * but as String in showMenu, updateMenuById and the role-menu methods. Parent ids likewise differ
 * in type between updateParentMenu and updateShowParentMenu, so callers must match each signature.
 */
package com.velnenia.service;

import com.velnenia.mapper.YjsMenuMapInfoMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class YjsMenuMapInfoService {
	@Autowired
	private YjsMenuMapInfoMapper smm;

	public YjsMenuMapInfoService() {
		super();
	}
	@DataSourceName(value ="dappDataSource")
	public List<Map> getMenu(){
		List<Map> result=smm.getMenu();
		return result;
	}
	@DataSourceName(value ="dappDataSource")
	public List<Map> getMenuSate(){
		List<Map> result=smm.getMenuSate();
		return result;
	}
	@DataSourceName(value ="dappDataSource")
	public List<Map> getMenuInfo(String id){
		List<Map> result=smm.getMenuInfo(id);
		return result;
	}
	@DataSourceName(value ="dappDataSource")
	public List<Map> getMenuById(Integer id) {
		List<Map>result=smm.getMenuById(id);
		return result;
	}
	@DataSourceName(value ="dappDataSource")
	public List<Map> getParentName(Integer pid) {
		List<Map>result=smm.getParentName(pid);
		return result;
	}
	/**
	 * The twelve values reach the mapper in parameter order. isleaf is a char, while has_url,
	 * is_hot_menu, parent_id and state are Integer, so those four may arrive as null.
	 */
	@DataSourceName(value ="dappDataSource")
	public void addMenu(String role_id,String service_package, String first_level, String menu_name,String description, String sub_menu, String menu_abbrev,Integer has_url, char isleaf, Integer is_hot_menu,Integer parent_id, Integer state) {
		smm.addMenu(role_id,service_package, first_level, menu_name, description, sub_menu, menu_abbrev, has_url, isleaf, is_hot_menu, parent_id, state);
		
	}
	/**
	 * Takes no parent_id or state, so an update through this path does not pass those fields to
	 * the mapper.
	 */
	@DataSourceName(value ="dappDataSource")
	public void updateMenu(Integer id,String role_id, String service_package,String first_level, String menu_name, String description,String sub_menu, String menu_abbrev,Integer has_url, char isleaf, Integer is_hot_menu) {
		smm.updateMenu(id, role_id, service_package, first_level, menu_name, description, sub_menu, menu_abbrev, has_url, isleaf, is_hot_menu);
		
	}
	/**
	 * Passes both new_id and menu_id, so the mapper receives the menu's current id and its
	 * replacement together with role_id and description.
	 */
	@DataSourceName(value ="dappDataSource")
	public void updateMenuById(String new_id,String menu_id, String role_id,String description) {
		smm.updateMenuById(new_id,menu_id, role_id, description);
		
	}
	@DataSourceName(value ="dappDataSource")
	public void hideMenu(Integer id) {
		smm.hideMenu(id);
	}
	@DataSourceName(value ="dappDataSource")
	public void updateParentMenu(Integer parent_id) {
		smm.updateParentMenu(parent_id);
	}
	@DataSourceName(value ="dappDataSource")
	public void showMenu(String menu_id) {
		smm.showMenu(menu_id);
	}
	@DataSourceName(value ="dappDataSource")
	public void updateShowParentMenu(String parent_id) {
		smm.updateShowParentMenu(parent_id);
	}
	@DataSourceName(value ="dappDataSource")
	public List<Map> getMenuByUser(String user_name) {
		return smm.getMenuByUser(user_name);
	}
	@DataSourceName(value ="dappDataSource")
	public List<Map> searchMenu(String menu_name) {
		return smm.searchMenu(menu_name);
	}
	@DataSourceName(value ="dappDataSource")
	public List<Map> getMenuByRoleId(String role_id) {
		return smm.getMenuByRoleId(role_id);
	}
	@DataSourceName(value ="dappDataSource")
	public void addRoleMenu(String menu_id, String role_id) {
		smm.addRoleMenu(menu_id,role_id);
	}
	/**
	 * Takes only a role id and no menu id, so unlike addRoleMenu it is not tied to a single menu.
	 */
	@DataSourceName(value ="dappDataSource")
	public void deleteRoleMenu(String role_id) {
		smm.deleteRoleMenu(role_id);
	}
	/**
	 * Returns the mapper's int for the given parent id unchanged. updateParentLeaf below writes a
	 * leaf flag for a parent, taking the flag first and the parent id second.
	 */
	@DataSourceName(value ="dappDataSource")
	public int parentLeaf(String parent_id) {
		return smm.parentLeaf(parent_id);
	}
	@DataSourceName(value ="dappDataSource")
	public void updateParentLeaf(int p_is_leaf, String parent_id) {
		smm.updateParentLeaf(p_is_leaf, parent_id);
		
	}
}
