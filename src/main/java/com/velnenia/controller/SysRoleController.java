/*
 * Serves role management under /sysRole by reading plain request parameters and handing them to
 * SysRoleService. Every handler first passes the response to ResponseUtil.setResp. Read handlers
 * return the service's list of row maps unchanged. Write handlers call the service and answer with
 * a one-entry map whose fixed message key maps to true. That map is built only after the service
 * call returns, so an exception thrown by the service skips it.
 */
package com.velnenia.controller;

import com.velnenia.service.SysRoleService;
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
@RequestMapping(value = "/sysRole")
public class SysRoleController {


    @Autowired
    @Qualifier("dappDataSource")
    private DataSource dataSource;

    @Autowired
    private SysRoleService srs;


    @RequestMapping("/getRoleName")
    public List<Map> getRoleName(HttpServletResponse response){
        ResponseUtil.setResp(response);
        return srs.getRoleName();
    }

    @RequestMapping("/getRole")
    public List<Map> getRole(HttpServletResponse response){
        ResponseUtil.setResp(response);
        return srs.getRole();
    }

    /**
     * role_id is passed through as a raw string and is null when the parameter is absent; any
     * parsing or matching is left to the service.
     */
    @RequestMapping("/getRoleInfo")
    public List<Map> getRoleInfo(HttpServletRequest req,HttpServletResponse response){
        ResponseUtil.setResp(response);
        String role_id = req.getParameter("role_id");
        return srs.getRoleInfo(role_id);
    }

    /**
     * Shares the Java name getRole with the /getRole handler but is a separate overload bound to
     * /addRole; the mapping, not the method name, decides which one runs.
     */
    @RequestMapping("/addRole")
    public Map getRole(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String role_name = req.getParameter("role_name");
        String description = req.getParameter("description");
        // role_type is fixed at "10" for every role added here. code and state fall back to
        // "general" and "1" only when their parameters are absent, so an empty string sent by the
        // client is kept, not replaced.
        String role_type = "10";
        String code = "general";
        if(req.getParameter("code") !=null){
            code = req.getParameter("code");
        }
        String state = "1";
        if(req.getParameter("state")!=null){
            state = req.getParameter("state");
        }
        // Arguments go in the service's order (name, code, type, description, state), which
        // differs from the order the locals are read in.
        srs.addRole(role_name,code,role_type,description,state);
        Map result = new HashMap<>();
        result.put("增加成功",true);
        return result;
    }

    @RequestMapping("/updateRole")
    public Map updateRole(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String role_name = req.getParameter("role_name");
        String description = req.getParameter("description");
        String role_id = req.getParameter("role_id");
        // Fields are passed as received, so a missing role_name or description reaches the service
        // as null.
        srs.updateRole(role_name,description,role_id);
        Map result = new HashMap<>();
        result.put("修改成功",true);
        return result;
    }

    @RequestMapping("/updateUserRole")
    public Map updateUserRole(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String user_id = req.getParameter("user_id");
        String code = req.getParameter("code");
        // code comes first and user_id second, the reverse of the order in which they are read.
        srs.updateUserRole(code,user_id);
        Map result = new HashMap<>();
        result.put("修改成功",true);
        return result;
    }

    @RequestMapping("/getAllRoleInfo")
    public List<Map> getAllRoleInfo(HttpServletResponse response){
        ResponseUtil.setResp(response);
        return srs.getAllRoleInfo();
    }

    @RequestMapping("/hideRole")
    public Map hideRole(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String role_id = req.getParameter("role_id");
        // hideRole and showRole send only role_id; the state change itself is done by the service.
        srs.hideRole(role_id);
        Map result = new HashMap<>();
        result.put("隐藏成功",true);
        return result;
    }

    @RequestMapping("/showRole")
    public Map showRole(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String role_id = req.getParameter("role_id");
        srs.showRole(role_id);
        Map result = new HashMap<>();
        result.put("显示成功",true);
        return result;
    }

    @RequestMapping("/deleteRole")
    public Map deleteRole(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String role_id = req.getParameter("role_id");
        srs.deleteRole(role_id);
        Map result = new HashMap<>();
        result.put("删除成功",true);
        return result;
    }

    @RequestMapping("/searchRole")
    public List<Map> searchRole(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String code = req.getParameter("code");
        String role_name = req.getParameter("role_name");
        // Either filter may be null when its parameter is omitted; how a null filter is treated is
        // up to the service.
        return  srs.searchRole(code,role_name);
    }

    @RequestMapping("/getRoleList")
    public List<Map> getRoleList(HttpServletResponse response){
        ResponseUtil.setResp(response);
        return srs.getRoleList();
    }

}
