/*
 * Serves user accounts under /sysUser, delegating to SysUserService with raw request parameters.
 * It covers listing and searching users, login and registration, profile edits, and state changes
 * that hide, restore or delete users. Most handlers call ResponseUtil.setResp first, but
 * getUserId, getUserInfo, getEditUserInfo and updateUserInfo do not. /menu is the one handler that
 * uses no service and returns fixed JSON text. getUserInfo chains two lookups, taking the user_id
 * from the first result to fetch the role in the second.
 */
package com.velnenia.controller;

import com.velnenia.redis.RedisServer;
import com.velnenia.service.SysUserService;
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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/sysUser")
public class SysUserController {

    @Autowired
    @Qualifier("dappDataSource")
    private DataSource dataSource;

    private RedisServer redisUtil = new RedisServer();

    @Autowired
    private SysUserService sus;
    @RequestMapping("/menu")
    @ResponseBody
    public String getMenu(){
        // The menu is a hand-built JSON array of three entries, and only the third has a child
        // array, holding five sub-entries keyed navigation1 to navigation5. Any edit must keep the
        // quotes, commas and brackets balanced, because nothing parses or checks the text before
        // it is returned.
        String menu = "[{\"key\":\"dashboard\"," +
                "\"name\":\"仪表盘\"," +
                "\"icon\":\"laptop\"" +
                "}," +
                "{" +
                "\"key\":\"users\"," +
                "\"name\":\"用户管理\"," +
                "\"icon\":\"user\"" +
                "}," +
                "{" +
                "\"key\":\"navigation\"," +
                "\"name\":\"专家系统\"," +
                "\"icon\":\"setting\"," +
                "\"child\":" +
                "[{" +
                "\"key\":\"navigation1\"," +
                "\"name\":\"指标管理\"" +
                "}," +
                "{" +
                "\"key\":\"navigation2\"," +
                "\"name\":\"模型管理\"" +
                "}," +
                "{" +
                "\"key\":\"navigation3\"," +
                "\"name\":\"产品规则管理\"" +
                "}," +
                "{" +
                "\"key\":\"navigation4\"," +
                "\"name\":\"评分模型验证\"" +
                "}," +
                "{" +
                "\"key\":\"navigation5\"," +
                "\"name\":\"算子管理\"" +
                "}]" +
                "}]";
        return menu;
    }

    @RequestMapping("/getUser")
    public List<Map> getUser(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        return sus.getUser();
    }

    @RequestMapping("/getURname")
    public List<Map> getURname(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String nick_name = req.getParameter("nick_name");
        String role_name = req.getParameter("role_name");
        return sus.getURname(nick_name,role_name);
    }

    @RequestMapping("/getRoleUser")
    public List<Map> getRoleUser(HttpServletResponse response){
        ResponseUtil.setResp(response);
        return sus.getRoleUser();
    }

    @RequestMapping("/searchUser")
    public List<Map> searchUser(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String nick_name = req.getParameter("nick_name");
        String role_name = req.getParameter("role_name");
        String user_name = req.getParameter("user_name");
        // All three filters are optional and arrive as null when omitted.
        return sus.searchUser(nick_name,role_name,user_name);
    }

    @RequestMapping("/getUserId")
    public List<Map> getUserId(HttpServletRequest req, HttpServletResponse response){
        String username = req.getParameter("username");
        return sus.getUserId(username);
    }
    //用户信息及其角色
    @RequestMapping("/getUserInfo")
    public List<Map> getUserInfo(HttpServletRequest req, HttpServletResponse response){
        String username = req.getParameter("username");
        List<Map> userInfo =  sus.getUserInfo(username);
        // Runs only when a user row is found. That row's user_id drives a role lookup, and the
        // first role's code and name are appended as an extra map to the same list, so the caller
        // gets [user row, {roleCode, roleName}]. This requires the user to have at least one role
        // row with non-null code and role_name; otherwise get(0) or toString throws.
        if (userInfo.size()>0){
            String userId = userInfo.get(0).get("user_id").toString();
            List<Map> roleInfo = sus.getRoleInfo(userId);
            String rcode = roleInfo.get(0).get("code").toString();
            String roleName = roleInfo.get(0).get("role_name").toString();
            Map role = new HashMap();
            role.put("roleCode",rcode);
            role.put("roleName",roleName);
            // The list returned by the service is appended to in place, so it must be mutable.
            userInfo.add(role);
        }
        return userInfo;
    }
    @RequestMapping("/getEditUserInfo")
    public Map getEditUserInfo(HttpServletRequest req, HttpServletResponse response){
        String user_id = req.getParameter("user_id");
        List<Map> userInfo =  sus.getEditUserInfo(user_id);
        // Only the first matching row is returned, and no match yields an empty map rather than
        // null.
        if (userInfo.size()>0){
            return userInfo.get(0);
        }
        return new HashMap();
    }
    //编辑用户信息
    @RequestMapping("/updateUserInfo")
    public boolean updateUserInfo(HttpServletRequest req, HttpServletResponse response){
        String user_id = req.getParameter("user_id");
        String nick_name = req.getParameter("nick_name");
        String password = req.getParameter("password");
        // Unlike the other writes, failures are caught here and reported as false instead of
        // propagating; the stack trace goes to standard error.
        try{
            sus.updateUserInfo(user_id,nick_name,password);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }



    //用户登录验证
    @RequestMapping("/userLogin")
    public Boolean userLogin(String username, String password, HttpServletResponse response){
        ResponseUtil.setResp(response);
        // Spring binds username and password from request parameters of the same names, and the
        // service's Boolean is returned as the response.
        return sus.userLogin(username,password);
    }
    @RequestMapping("/userRegist")
    public Boolean userRegist(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String user_name = req.getParameter("user_name");
        String nick_name = req.getParameter("nick_name");
        String password = req.getParameter("password");
        // code defaults to "general" only when the parameter is absent, and state is always 1 for
        // a new registration.
        String code = "general";
        if(req.getParameter("code")!=null){
            code = req.getParameter("code");
        }
        int state = 1;
        Boolean result = sus.userRegist(user_name,nick_name,password,code,state);
        return result;

    }

    @RequestMapping("/updateSysUser")
    public Map updateUser(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String user_id =  req.getParameter("user_id");
        String user_name = req.getParameter("user_name");
        String nick_name = req.getParameter("nick_name");
        String password = req.getParameter("password");
        String mobile = req.getParameter("mobile");
        String description = req.getParameter("description");

        // All six fields are passed as received, so absent ones reach the service as null.
        sus.updateUser(user_id,user_name,nick_name,password,mobile,description);
        Map result = new HashMap();
        result.put("修改成功",true);
        return result;

    }

    @RequestMapping("/hideSysUser")
    public Map hideSysUser(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String user_id = req.getParameter("user_id");
        // Hiding sets state 0 and showing sets state 1, and both calls pass the state before the
        // user_id.
        int state=0;
        sus.hideSysUser(state,user_id);
        Map result = new HashMap();
        result.put("删除成功",true);
        return result;
    }

    @RequestMapping("/showSysUser")
    public Map showSysUser(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String user_id = req.getParameter("user_id");
        int state=1;
        sus.showSysUser(state,user_id);
        Map result = new HashMap();
        result.put("解除成功",true);
        return result;
    }

    @RequestMapping("/deleteSysUser")
    public Map deleteSysUser(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String user_id = req.getParameter("user_id");
        // user_id may hold several ids separated by commas, and each is deleted with its own call,
        // so "4,7,9" makes three calls. split drops trailing empties, so "4,7," makes two calls,
        // but a leading comma yields an empty id. A missing user_id makes split throw
        // NullPointerException.
        for (String id : user_id.split(",")) {
            sus.deleteSysUser(id);
        }

        Map result = new HashMap();
        result.put("删除成功",true);
        return result;
    }
}
