/*
 * Serves endpoints that list, search, add, update and delete operator records and enable or
 * disable them by id. Each handler calls ResponseUtil.setResp first and forwards request values to
 * OperatorMapper. Add and update turn the is_method text into a "1" or "2" code, and they switch
 * to a shorter mapper method when description is absent. Batch endpoints split a comma-separated
 * ids parameter and make one mapper call per id. New operator ids come from get32UUID, not from
 * the request.
 */
package com.velnenia.controller;

import com.velnenia.mapper.OperatorMapper;
import com.velnenia.util.ResponseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/operator")
public class OperatorController {

    /**
     * Injected by Spring and shared by every endpoint in this class.
     */
    @Autowired
    private OperatorMapper om;

    @RequestMapping("/operatorList")
    public List<Map> operatorList(HttpServletResponse response) {
        ResponseUtil.setResp(response);
        List<Map> result = om.operatorList();
        return result;
    }

    @RequestMapping("/operatorPage")
    public List<Map> operatorPage(HttpServletResponse response) {
        ResponseUtil.setResp(response);
        List<Map> result = om.operatorPage();
        return result;
    }

    @RequestMapping("/searchByKey")
    public List<Map> searchByKey(String keyword, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        List<Map> result = om.searchByKey(keyword);
        return result;
    }

    @RequestMapping("/searchByPid")
    public List<Map> searchByPid(String pid, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        List<Map> result = om.searchByPid(pid);
        return result;
    }

    @RequestMapping("/serchOperator")
    public List<Map> serchOperator(String queryParentId, String queryName,
                                   String queryMethod, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        List<Map> result = null;
        try {
            // Whether queryName and queryMethod are null picks one of four queries. Both present
            // uses serchOperator, name only uses serchNameOperator, method only uses
            // serchMethodOperator, and neither uses serchPidOperator. queryParentId is passed to
            // all four.
            if (queryName != null) {
                if (queryMethod != null) {
                    result = om.serchOperator(queryParentId, queryName, queryMethod);
                } else {
                    result = om.serchNameOperator(queryParentId, queryName);
                }

            } else if (queryName == null) {
                if (queryMethod != null) {
                    result = om.serchMethodOperator(queryParentId, queryMethod);
                } else {
                    result = om.serchPidOperator(queryParentId);
                }
            }
        } catch (NullPointerException e) {
            result = om.serchPidOperator(queryParentId);
        }
        return result;
    }

    @RequestMapping("/addOperator")
    public Map addOperator(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        String name = req.getParameter("name");
        String ismethod = req.getParameter("is_method");
        String method = req.getParameter("method");
        String description = req.getParameter("description");
        String id = get32UUID();
        String is_method = "";
        // Only the exact text "是" maps to "1"; any other value maps to "2". A missing is_method
        // throws NullPointerException.
        if (ismethod.equals("是")) {
            is_method = "1";
        } else {
            is_method = "2";
        }
        String parent_id = req.getParameter("parent_id");
        // A null description selects addOperatorLess, which takes the same values except
        // description.
        if (description != null) {
            om.addOperator(name, is_method, method, description, id, parent_id);
        } else {
            om.addOperatorLess(name, is_method, method, id, parent_id);
        }

        Map result = new HashMap<>();
        result.put("插入成功", true);
        return result;
    }

    @RequestMapping("/updateOperator")
    public Map updateOperator(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        String is_method = "";
        String name = req.getParameter("name");
        String ismethod = req.getParameter("is_method");
        if (ismethod.equals("是")) {
            is_method = "1";
        } else {
            is_method = "2";
        }
        String method = req.getParameter("method");
        String description = req.getParameter("description");
        String id = req.getParameter("id");
        // Same split as addOperator: without a description, updateOperatorLess runs and no
        // description is passed.
        if (description != null) {
            om.updateOperator(name, is_method, method, description, id);
        } else {
            om.updateOperatorLess(name, is_method, method, id);
        }

        Map result = new HashMap<>();
        result.put("修改成功", true);
        return result;
    }

    @RequestMapping("/deleteId")
    public Map deleteId(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        String id = req.getParameter("ids");
        // For example, ids="a,b,c" deletes three records one call at a time; start and stop use
        // the same loop.
        String[] ids = id.split(",");
        for (int i = 0; i < ids.length; i++) {
            om.deleteId(ids[i]);
        }
        Map result = new HashMap<>();
        result.put("删除成功", true);
        return result;
    }

    @RequestMapping("/start")
    public Map setState(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        String ids = req.getParameter("ids");
        String[] id = ids.split(",");
        for (int i = 0; i < id.length; i++) {
            om.start(id[i]);
        }
        Map result = new HashMap<>();
        result.put("启用成功", true);
        return result;
    }

    @RequestMapping("/stop")
    public Map stop(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        String ids = req.getParameter("ids");
        String[] id = ids.split(",");
        for (int i = 0; i < id.length; i++) {
            om.stop(id[i]);
        }
        Map result = new HashMap<>();
        result.put("停用成功", true);
        return result;
    }

    /**
     * UUID.toString gives 36 characters with four hyphens, and removing them leaves 32 hex digits.
     * For example, 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
     */
    public static String get32UUID() {
        String uuid = UUID.randomUUID().toString().trim().replaceAll("-", "");
        return uuid;

    }
}
