/*
 * REST endpoints under /yjsMenuMapInfo that read and change a menu tree and its role-menu links.
 * Each one calls ResponseUtil.setResp and then delegates to YjsMenuMapInfoService. Menus link to
 * their parent through parent_id, with -1 marking a top-level menu. Each row also keeps the names
 * along its path in role_id (top level), service_package (second level) and first_level (third
 * level). addMenu walks the parent chain to fill those columns, and updateMenu works out which
 * column holds the menu's own name so a rename is written there. hideMenu and showMenu also update
 * the parent through the service.
 */
package com.velnenia.controller;

import com.velnenia.service.YjsMenuMapInfoService;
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

/**
 * 数据接口
 */
@RestController
@RequestMapping("/yjsMenuMapInfo")
public class YjsMenuMapInfoController {

	/**
	 * 1.获取树形菜单
	 */
	@RequestMapping("/getMenu")
	public List<Map> getMneu(HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result = sms.getMenu();
		return result;
	}

	/**
	 * 获取菜单状态
	 */
	@RequestMapping("/getMenuSate")
	public List<Map> getMenuSate(HttpServletResponse response){
		ResponseUtil.setResp(response);
		List<Map> result = sms.getMenuSate();
		return result;
	}

	/**
	 * 获取菜单信息
	 */
	@RequestMapping("/getMenuInfo")
	public List<Map> getMenuInfo(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String id = req.getParameter("id");
		List<Map> result = sms.getMenuInfo(id);
		return result;
	}

	//获取依赖信息
	@RequestMapping("/getParentName")
	public List<Map> getParentName(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		// A missing pid becomes -1, the parent_id of top-level menus; a non-numeric pid makes
		// parseInt throw NumberFormatException.
		Integer pid = (req.getParameter("pid") != null)?Integer.parseInt(req.getParameter("pid")):-1;
		List<Map> result = sms.getParentName(pid);
		return result;
	}

	/**
	 * 增加菜单
	 */
	@RequestMapping("/addMenu")
	public Map addMenu(HttpServletRequest req,HttpServletResponse response){

		ResponseUtil.setResp(response);
		System.out.println("addMenu\u3002\u3002\u3002\u3002\u3002\u3002");
		// Every new menu is inserted with state 1.
		Integer state = 1;
		String role_id1 = "";//顶级菜单名称
		String service_package1 = "";//第二级菜单名称
		String first_level1 = "";//第三级菜单名称
		String menu_name = req.getParameter("title");//菜单名称
		String description = req.getParameter("description");//菜单描述信息
		String sub_menu = req.getParameter("sub_menu");//菜单子简称
		String menu_abbrev = req.getParameter("menu_abbrev");//菜单所属模块简称
		// Only the exact values "1" and "Y" set these flags; a missing or other value gives 0 or
		// 'N'.
		Integer has_url = ("1".equals(req.getParameter("has_url")))? 1:0;	//是否含有跳转链接
		char isleaf = ("Y".equals(req.getParameter("isleaf"))? 'Y':'N');//是否为子，Y是N否
		Integer is_hot_menu = ("1".equals(req.getParameter("is_hot_menu")))? 1:0;//是否是热门菜单
		Integer parent_id = 0;

		// Without parent_id the menu is top-level: parent_id is stored as -1, role_id1 takes its
		// own name, and service_package1 and first_level1 stay empty.
		if (req.getParameter("parent_id") == null) {//祖菜单
			parent_id = -1;
			role_id1 = menu_name;
		}else{//孙、父菜单
			System.out.println("-0-00----------------------------------------------");
			String pid = req.getParameter("parent_id");
			parent_id = Integer.parseInt(pid);
			System.out.println("parent_id:" + parent_id);
			Integer temp = Integer.parseInt(pid);
			// Builds the menu's own name, then each ancestor's name, joined by "#_" and ending at
			// the top-level menu: C under B under top-level A gives "C#_B#_A".
			StringBuffer menu_names = new StringBuffer();//利用StringBuffer,#_按层级插入
			String regexStr = "#_";//正则表达式，将字符串按"#_"切割的
			menu_names.append(menu_name+regexStr);
			boolean flag = false;//循环递归结束标志
			// At most 10 lookups are made. Once a row with parent_id -1 is found, flag skips the
			// rest; a deeper chain stops without reaching the top.
			for (int i = 0;i < 10;i ++) {
				if (flag == false) {
					List<Map> result = sms.getParentName(temp);//查询出role_id、service_package、first_level、menu_name菜单级别
					if ("-1".equals(result.get(0).get("parent_id").toString())) {//当查询出的menu_name的parent_id == -1时，说明已经是"祖先"菜单了故退出
						flag = true;
						menu_names.append(result.get(0).get("menu_name").toString());
					} else {
						menu_names.append(result.get(0).get("menu_name").toString()+regexStr);
					}
					// Each lookup climbs one level by taking the fetched row's parent_id as the
					// next id; an id with no row makes get(0) throw.
					temp = Integer.valueOf((result.get(0).get("parent_id").toString()));//parent_id作为菜单层级的循环递归参数
				}
			}
			// The limit of 5 keeps at most five pieces, with the fifth holding the rest of the
			// chain unsplit. "#_" has no regex metacharacters, so it splits literally. Pieces run
			// from the new menu up to the top.
			String[] strs = menu_names.toString().split(regexStr,5);
			int len = strs.length;
			System.out.println(strs.length);
			switch (len){
				case 1:{
					role_id1 = strs[0];
				}break;
				case 2:{
					role_id1 = strs[1];
					service_package1 = strs[0];
				}break;
				// Three pieces, as in "C#_B#_A", give role A, service package B and first level C,
				// so the menu's own name lands in first_level1.
				case 3:{
					role_id1 = strs[2];
					service_package1 = strs[1];
					first_level1 = strs[0];
				}break;
				// At four levels, "D#_C#_B#_A" puts A, B and C in the three columns, and the
				// menu's own name is stored in none of them.
				case 4:{
					role_id1 = strs[3];
					service_package1 = strs[2];
					first_level1 = strs[1];
				}break;
				default:break;
			}
			// Five or more pieces fall through the switch: "E#_D#_C#_B#_A" gives role_id1 "B#_A",
			// service_package1 C and first_level1 D.
			if(len>4){
				role_id1 = strs[3] + regexStr + strs[4];
				service_package1 = strs[2];
				first_level1 = strs[1];
				System.out.println("len>3 \u7684 role_id1 :"+role_id1);
			}
			System.out.println("role_id1 : "+role_id1+" , service_package1 :"+service_package1+" , first_level1 :"+first_level1);
		}
		System.out.println("role_id1 : "+role_id1+" , service_package1 :"+service_package1+" , first_level1 :"+first_level1);
		String testStr = "menu_name : "+menu_name+" , description :"+description+", sub_menu :"+sub_menu+", menu_abbrev :"+menu_abbrev+", has_url :, has_url :"+has_url+" , isleaf: "+isleaf+" , is_hot_menu: "+is_hot_menu+" , parent_id :"+parent_id+" , state: "+state;
		System.out.println(testStr);
		//插入菜单
		sms.addMenu(role_id1,service_package1,first_level1,menu_name,description,sub_menu,menu_abbrev,has_url,isleaf,is_hot_menu,parent_id,state);
		Map result = new HashMap<>();
		// The response is this one fixed entry mapped to true for any insert that returns without
		// throwing.
		result.put("\u589e\u52a0\u83dc\u5355\u6210\u529f",true);
		System.out.println("YjsMenuMapInfoController  ---\u300b addMenu  \u5b8c\u6210");
		return result;
	}

	/**
	 * 修改菜单
	 */
	@RequestMapping("/update")
	public Map updateMenu(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		Map result1 = new HashMap<>();
		//修改的参数
		Integer id = null;
		// Without id the request stops here with result false, and nothing is read or written.
		if(req.getParameter("id") == null){
			result1.put("result",false);
			return result1;
		}else{
			id = Integer.parseInt(req.getParameter("id"));
		}
		String menu_name = req.getParameter("title");//菜单名称
		String description = req.getParameter("description");//菜单描述信息
		String sub_menu = req.getParameter("sub_menu");//菜单子简称
		String menu_abbrev = req.getParameter("menu_abbrev");//菜单所属模块简称
		// Besides "1" and "Y", each flag also accepts one other literal value; anything else gives
		// 0 or 'N'.
		Integer has_url = ("1".equals(req.getParameter("has_url")) || "\u662f".equals(req.getParameter("has_url")))? 1:0;	//是否含有跳转链接
		char isleaf = ("Y".equals(req.getParameter("isleaf")) || "\u662f".equals(req.getParameter("isleaf"))? 'Y':'N');//是否为子，Y是N否
		Integer is_hot_menu = ("1".equals(req.getParameter("is_hot_menu")) || "\u662f".equals(req.getParameter("is_hot_menu")))? 1:0;//是否是热门菜单

		//role_id、service_package、first_level层级更改
		List<Map> result = sms.getMenuById(id);//查询出role_id、service_package、first_level、menu_name菜单级别
		String role_id = (result.get(0).get("role_id")!=null)?(result.get(0).get("role_id").toString()):null;
		String service_package = (result.get(0).get("service_package")!=null)?(result.get(0).get("service_package").toString()):null;
		String first_level = (result.get(0).get("first_level")!=null)?(result.get(0).get("first_level").toString()):null;
		String old_menu_name = result.get(0).get("menu_name").toString();

		// tier picks the column to rename. A top-level row A with the other two columns empty
		// gives 1, so role_id takes the new title. A row with A, B and an empty first_level gives
		// 2 and renames service_package. A fourth-level row A, B, C named D resets tier to 0, and
		// no column changes.
		int tier = 0;//判断菜单的深度,层级
		if (role_id != null) {
			tier++;
		}
		if (service_package != null && !service_package.isEmpty()) {
			tier++;
		}
		if (first_level == old_menu_name) {
			tier++;
		}
		if (first_level != null) {
			if (first_level.equals(old_menu_name)) {
				tier++;
			} else if (!first_level.isEmpty()) {
				tier = 0;//第四级及以下菜单的名称不在层级中
			}
		}

		switch (tier){//菜单深度下，修改对应role_id、service_package、first_level层级的菜单名称
			case 1:{role_id = menu_name;}break;
			case 2:{service_package = menu_name;}break;
			case 3:{first_level = menu_name;}break;
			default:break;
		}

		String testStr =  " id :"+id+", role_id :"+role_id+", service_package :"+service_package+", first_level :"+first_level+" menu_name : "+menu_name+" , description :"+description+", sub_menu :"+sub_menu+", has_url :"+has_url+" , isleaf: "+isleaf+" , is_hot_menu: "+is_hot_menu+" , parent_id : + parent_id";
		System.out.println(testStr);
		// parent_id and state are not passed, so this endpoint never moves a menu or changes its
		// state.
		sms.updateMenu(id,role_id,service_package,first_level,menu_name,description,sub_menu,menu_abbrev,has_url,isleaf,is_hot_menu);
		result1.put("result",true);
		return result1;
	}

	/**
	 * 修改菜单
	 */
	@RequestMapping("/updateMenu")
	public Map updateMenuById(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String new_id = req.getParameter("new_id");
		String menu_id = req.getParameter("menu_id");
		String role_id = req.getParameter("role_id");//权限名
		String description = req.getParameter("description");
		// All four parameters are passed on as strings, unchecked, and the response is the same
		// fixed entry whatever the update does.
		sms.updateMenuById(new_id,menu_id,role_id,description);
		Map result = new HashMap<>();
		result.put("\u4fee\u6539\u6210\u529f",true);
		return result;
	}

	/**
	 * 隐藏
	 */
	@RequestMapping("/hideMenu")
	public Map hideMenu(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		// Both id and pid are required; a missing or non-numeric value makes parseInt throw before
		// anything is changed.
		Integer id = Integer.parseInt(req.getParameter("id"));
		Integer parent_id = Integer.parseInt(req.getParameter("pid"));
		System.out.println(id+" , "+parent_id+"---------------------------------------------------------------------");
		System.out.println(req.getParameter("id")+" , "+req.getParameter("pid"));
		// A top-level menu only hides itself. Otherwise updateParentMenu runs on the parent first,
		// and the child is hidden after.
		if(parent_id == -1){//隐藏祖
			sms.hideMenu(id);
		}else{//隐藏父、孙
			sms.updateParentMenu(parent_id);//更新父菜单的状态
			sms.hideMenu(id);
		}
		Map result = new HashMap<>();
		result.put("\u5220\u9664\u6210\u529f",true);
		return result;
	}

	/**
	 * 显示
	 */
	@RequestMapping("/showMenu")
	public Map showMenu(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String menu_id = req.getParameter("id");
		String parent_id = req.getParameter("pid");
		// pid is compared as a string, so it must be present. The child is shown before
		// updateShowParentMenu runs, the reverse of hideMenu's order.
		if(parent_id.equals("-1")){
			sms.showMenu(menu_id);
		}else{
			sms.showMenu(menu_id);
			sms.updateShowParentMenu(parent_id);//更新父菜单的显示状态
		}
		Map result = new HashMap<>();
		result.put("\u663e\u793a\u6210\u529f",true);
		return result;
	}

	/**
	 * 根据用户获取菜单信息
	 */
	@RequestMapping("/getMenuByUser")
	public List<Map> getMenuByUser(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String user_name = req.getParameter("username");
		return sms.getMenuByUser(user_name);
	}

	/**
	 * 模糊查询菜单名
	 */
	@RequestMapping("/searchMenu")
	public List<Map> searchMenu(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String menu_name = req.getParameter("menu_name");
		return sms.searchMenu(menu_name);
	}

	/**
	 * 根据权限id查询菜单
	 */
	@RequestMapping("/getMenuByRoleId")
	public List<Map> getMenuByRoleId(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String role_id = req.getParameter("roleId");
		return sms.getMenuByRoleId(role_id);
	}

	/**
	 * 根据权限id查询菜单
	 */
	@RequestMapping("/getMenuByRoleId2")
	public List<Map> getMenuByRoleId2(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String role_id = req.getParameter("roleId");
		// Makes the same service call as getMenuByRoleId, so both endpoints return the same list.
		return sms.getMenuByRoleId(role_id);
	}

	/**
	 * 添加权限菜单关系
	 */
	@RequestMapping("/addRoleMenu")
	public Map addRoleMenu(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String role_id = req.getParameter("roleId");
		// Links are replaced rather than merged: deleteRoleMenu runs for the role first, then
		// addRoleMenu is called once per comma-separated id, so "3,5,9" makes three calls.
		sms.deleteRoleMenu(role_id);//更新权限，先删除，再添加
		String menuIdStr = req.getParameter("menuKeysStr");
		String[] menuKeys = menuIdStr.split(",");
		for (int i = 0; i < menuKeys.length; i++) {
			if (menuKeys[i] != null) {
				String menu_id = menuKeys[i];
				sms.addRoleMenu(menu_id,role_id);
			}
		}
		Map result = new HashMap<>();
		result.put("\u589e\u52a0\u6210\u529f",true);
		return result;
	}

	/**
	 * 根据权限删除关系
	 */
	@RequestMapping("/deleteRoleMenu")
	public Map deleteRoleMenu(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		//获得权限id
		String role_id = req.getParameter("roleId");
		//删除对应权限id菜单
		sms.deleteRoleMenu(role_id);
		Map result = new HashMap<>();
		result.put("\u5220\u9664\u6210\u529f",true);
		return result;
	}

	@Autowired
	@Qualifier("dappDataSource")
	private DataSource dataSource;
	
	/**
	 * The service behind every endpoint here; all menu reads and writes go through it.
	 */
	@Autowired
	private YjsMenuMapInfoService sms;
}
