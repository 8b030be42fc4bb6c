/*
 * Manages the menu tree and role-to-menu links under /sysMenu. Request parameters go to
 * SysMenuService, and each handler replies with either its list of row maps or a one-entry success
 * map. Adding, hiding and showing a menu also update the parent node, and a parent id of "-1" is
 * treated as having no parent to update. Role menus are replaced wholesale: addRoleMenu deletes a
 * role's links and then inserts one link per submitted menu id. Request names differ from service
 * names, for example title becomes menu_name and pid becomes parent_id.
 */
package com.velnenia.controller;

import com.velnenia.service.SysMenuService;
import com.velnenia.util.ResponseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sysMenu")
public class SysMenuController {

	@Autowired
	@Qualifier("dappDataSource")
	private DataSource dataSource;
	
	@Autowired
	private SysMenuService sms;

	@RequestMapping("/getMenu")
	public List<Map> getMneu(HttpServletResponse response) {

		ResponseUtil.setResp(response);
		List<Map> result = sms.getMenu();

		return result;
	}

	@RequestMapping("/getMenuSate")
	public List<Map> getMenuSate(HttpServletResponse response) {
		ResponseUtil.setResp(response);
		List<Map> result = sms.getMenuSate();
		return result;
	}

	@RequestMapping("/getMenuInfo")
	public List<Map> getMenuInfo(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String id = req.getParameter("id");
		List<Map> result = sms.getMenuInfo(id);
		return result;
	}

	@RequestMapping("/getMenuById")
	public List<Map> getMenuById(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String id = req.getParameter("id");
		List<Map> result = sms.getMenuById(id);
		return result;
	}

	/**
	 * This handler does not call ResponseUtil.setResp, unlike the other handlers in this class.
	 */
	@RequestMapping("/getMenuParentName")
	public List<Map> getMenuParentName(HttpServletRequest req, HttpServletResponse response) {
		List<Map> result = sms.getMenuParentName();
		return result;
	}

	@RequestMapping("/getParentName")
	public List<Map> getParentName(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String pid = req.getParameter("pid");
		List<Map> result = sms.getParentName(pid);
		return result;
	}

	@RequestMapping("/addMenu")
	public Map addMenu(HttpServletRequest req, HttpServletResponse response) {

		ResponseUtil.setResp(response);
		// New menus always start visible with state "1" and as leaves with is_leaf 0. Priority is
		// set equal to is_leaf, so it is 0.
		String state = "1";
		int p_is_leaf = 1;
		int is_leaf = 0;

		String description = req.getParameter("description");
		String code = req.getParameter("code");
		String menu_name = req.getParameter("title");
		String parent_id = req.getParameter("pid");
		String src = req.getParameter("src");
		String serialNumber = req.getParameter("serialNumber");

		// Chooses the parent's new leaf flag: any non-negative parentLeaf result gives 1.
		// Otherwise pid "-1" gives 0, pid "0" gives 1 and anything else gives -1. Example: if
		// parentLeaf returns -1 for pid "-1", p_is_leaf becomes 0. A null pid with a negative
		// result throws NullPointerException at equals.
		int parent_is_leaf = sms.parentLeaf(parent_id);
		int priority = is_leaf;
		if(parent_is_leaf >= 0){
			p_is_leaf = 1;
		}else if(parent_id.equals("-1")){
			p_is_leaf = 0;
		}else if(parent_id.equals("0")){
			p_is_leaf = 1;
		}else{
			p_is_leaf = -1;
		}

		// The parent flag is written before the child row is inserted, so a failed insert leaves
		// the parent already updated.
		sms.updateParentLeaf(p_is_leaf, parent_id);
		sms.addMenu(code, menu_name, parent_id, is_leaf, src, priority, description, state, serialNumber);

		Map result = new HashMap();
		result.put("增加菜单成功", true);
		return result;

	}

	/**
	 * This handler is mapped to /update even though the method is named updateMenu; /updateMenu
	 * maps to updateMenuById below.
	 */
	@RequestMapping("/update")
	public Map updateMenu(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String menu_name = req.getParameter("title");
		String menu_id = req.getParameter("id");

		String pid = req.getParameter("pid");
		String src = req.getParameter("src");
		String code = req.getParameter("code");
		String serialNumber = req.getParameter("serialNumber");
		String description = req.getParameter("description");

		sms.updateMenu(menu_id, menu_name, pid, src, description, serialNumber, code);

		Map result = new HashMap();
		result.put("修改成功", true);
		return result;
	}

	@RequestMapping("/updateMenu")
	public Map updateMenuById(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String new_id = req.getParameter("new_id");
		String menu_id = req.getParameter("menu_id");
		String role_id = req.getParameter("role_id");
		String description = req.getParameter("description");
		sms.updateMenuById(new_id, menu_id, role_id, description);

		Map result = new HashMap();
		result.put("修改成功", true);
		return result;
	}

	@RequestMapping("/hideMenu")
	public Map hideMenu(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String menu_id = req.getParameter("id");
		String parent_id = req.getParameter("pid");
		// For a child menu the parent is updated before the menu is hidden, and pid "-1" skips the
		// parent step. A missing pid throws NullPointerException before anything is changed.
		if (parent_id.equals("-1")) {
			sms.hideMenu(menu_id);
		} else {
			sms.updateParentMenu(parent_id);
			sms.hideMenu(menu_id);
		}
		Map result = new HashMap();
		result.put("删除成功", true);
		return result;
	}

	@RequestMapping("/showMenu")
	public Map showMenu(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);

		String menu_id = req.getParameter("id");
		String parent_id = req.getParameter("pid");
		if (parent_id.equals("-1")) {
			sms.showMenu(menu_id);
		} else {
			// The order is reversed from hideMenu: the menu is shown first, then its parent is
			// updated.
			sms.showMenu(menu_id);
			sms.updateShowParentMenu(parent_id);
		}

		Map result = new HashMap();
		result.put("显示成功", true);
		return result;
	}

	@RequestMapping("/getMenuByUser")
	public List<Map> getMenuByUser(HttpServletRequest req, HttpServletResponse response) {

		ResponseUtil.setResp(response);
		String user_name = req.getParameter("username");
		return sms.getMenuByUser(user_name);

	}

	@RequestMapping("/searchMenu")
	public List<Map> searchMenu(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);

		String menu_name = req.getParameter("menu_name");
		return sms.searchMenu(menu_name);
	}

	@RequestMapping("/getMenuByRoleId")
	public List<Map> getMenuByRoleId(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String role_id = req.getParameter("roleId");
		return sms.getMenuByRoleId(role_id);
	}
	
	
	/**
	 * Makes the same service call with the same parameter as getMenuByRoleId.
	 */
	@RequestMapping("/getMenuByRoleId2")
	public List<Map> getMenuByRoleId2(HttpServletRequest req,HttpServletResponse response){
		
		ResponseUtil.setResp(response);
		String role_id = req.getParameter("roleId");
		return sms.getMenuByRoleId(role_id);
	}
	
	@RequestMapping("/addRoleMenu")
	public Map addRoleMenu(HttpServletRequest req, HttpServletResponse response) {
		ResponseUtil.setResp(response);
		String role_id = req.getParameter("roleId");
		// Existing links are removed before the new list is read. A missing menuKeysStr therefore
		// throws after the delete and leaves the role with no menus.
		sms.deleteRoleMenu(role_id);
		
		
		String menuIdStr = req.getParameter("menuKeysStr");
		// Example: "3,5,8" gives three addRoleMenu calls. An empty string gives one call with an
		// empty id, because split returns a single empty element.
		String[] menuKeys = menuIdStr.split(",");
		
		
		
		for(int i = 0; i < menuKeys.length; i ++){
			
			if(menuKeys[i] != null){
				String menu_id = menuKeys[i];
				
				sms.addRoleMenu(menu_id, role_id);
			}
		}

		Map result = new HashMap();
		result.put("增加成功", true);

		return result;
	}

	@RequestMapping("/deleteRoleMenu")
	public Map deleteRoleMenu(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String role_id = req.getParameter("roleId");
		// Removes every menu link of the role without inserting replacements.
		sms.deleteRoleMenu(role_id);
		
		Map result = new HashMap();
		result.put("删除成功", true);
		
		return result;
		
	}

}
