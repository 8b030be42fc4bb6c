/*
 * Serves HTTP endpoints that read and change index model records. Each handler calls
 * ResponseUtil.setResp on the response first, then passes request parameters to
 * ManagementModelMapper and returns either its rows or a one-entry status map. Lookup ids come
 * from a parameter literally named "0" and are parsed to int. Write and delete endpoints read
 * "pid", "name", "weight" and "isLeaf". Only saveFamily also uses ManagementIndexMapper, to get an
 * id when isLeaf is 0.
 */
package com.velnenia.controller;

import com.velnenia.mapper.ManagementIndexMapper;
import com.velnenia.mapper.ManagementModelMapper;
import com.velnenia.util.ResponseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/managementModel")
public class ManagementModelController {


    /**
     * Injected by Spring; every endpoint in this class delegates its query or update to it.
     */
    @Autowired
    private ManagementModelMapper mmm;

    /**
     * Injected by Spring and used only by saveFamily, which calls getRuleIndexId on it.
     */
    @Autowired
    public ManagementIndexMapper mim;


    @RequestMapping(value = "/modelList")
    public List<Map> modelList(HttpServletResponse response) {
        ResponseUtil.setResp(response);
        List<Map> result = mmm.modelList();

        return result;
    }

    @RequestMapping(value = "/getRightHead")
    public List<Map> getRightHead(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        // The id comes from a request parameter named "0". Integer.valueOf throws
        // NumberFormatException if it is absent or not a whole number, so the exception propagates
        // before the mapper is called. serchIdInfo and serchIdPage follow the same pattern.
        int indexes_id = Integer.valueOf(req.getParameter("0"));
        List<Map> result = mmm.getRightHead(indexes_id);

        return result;
    }

    @RequestMapping("/serchIdInfo")
    public List<Map> serchIdInfo(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        int indexes_id = Integer.valueOf(req.getParameter("0"));
        List<Map> result = mmm.serchIdInfo(indexes_id);
        return result;
    }

    @RequestMapping("/modePage")
    public List<Map> serchIdPage(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        int indexes_id = Integer.valueOf(req.getParameter("0"));
        List<Map> result = mmm.serchIdPage(indexes_id);
        return result;
    }

    @RequestMapping("/serchIndexesModel")
    public List<Map> serchIndexesModel(HttpServletResponse response) {
        ResponseUtil.setResp(response);
        List<Map> result = mmm.serchIndexesModel();
        return result;
    }

    @RequestMapping("/serchNameModel")
    public List<Map> serchNameModel(String queryName, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        List<Map> result = mmm.serchNameModel(queryName);
        return result;
    }

    @RequestMapping("/saveInfo")
    public Map saveInfo(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);

        String index_name = req.getParameter("name");
        // isLeaf stays a raw string here, unlike saveFamily, which parses the same parameter to
        // int.
        String is_leaf = req.getParameter("isLeaf");

        mmm.saveInfo(index_name, is_leaf);

        Map result = new HashMap<>();
        // The status map uses the message as key and the string "true" as value, not a Boolean as
        // the other controllers do.
        result.put("新增成功","true");
        return result;
    }

    //功能是将信息维护好合适的模型插入指标模型库
    @RequestMapping("/saveFamily")
    public Map saveFamily(HttpServletRequest req, HttpServletResponse response) throws NumberFormatException, Exception {
        ResponseUtil.setResp(response);
        //获取表格中的内容
        String name = req.getParameter("name");
        // pid, weight and isLeaf are all parsed before getRuleIndexId or saveFamily runs, so a
        // missing or malformed one ends the request with NumberFormatException and nothing is
        // saved.
        int indexes_pid = Integer.valueOf(req.getParameter("pid"));
        float weight = Float.valueOf(req.getParameter("weight"));
        int is_leaf = Integer.valueOf(req.getParameter("isLeaf"));
        //indexes_id集成所得是一个空，需要填，在rule表中自动生成
        String indexes_id = req.getParameter("storeId");// 暂存ID
        // Only isLeaf 0 replaces storeId with the id from getRuleIndexId. For example, isLeaf=1
        // with storeId=12 saves "12", while isLeaf=0 ignores storeId entirely.
        if (is_leaf==0){
            //是细颗粒度
            indexes_id=mim.getRuleIndexId();
        }
        mmm.saveFamily(indexes_id, indexes_pid, weight);

        Map result = new HashMap<>();
        result.put("新增成功", "true");
        return result;
    }

    @RequestMapping("/updateModelInfo")
    public Map updateModelInfo(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);

        int id = Integer.valueOf(req.getParameter("pid"));
        String index_name = req.getParameter("name");
        String weight = req.getParameter("weight");

        // Both updates use the same pid as the key. The name changes first, then the weight, which
        // is passed as the raw string rather than parsed as in saveFamily.
        mmm.updateIndexesName(id, index_name);
        mmm.updateFamily(id, weight);


        Map result = new HashMap<>();
        result.put("更新成功", "true");
        return result;
    }


    @RequestMapping("/deleteInfoModel")
    public Map deleteIdModel(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);

        //获取模型库中的id
        String id = req.getParameter("pid");

        // The pid string goes to the mapper unparsed; deleteFamilyModel and deleteRuleModel do the
        // same with their own mapper methods.
        mmm.deleteInfoModel(id);

        Map result = new HashMap<>();
        result.put("删除成功", "true");
        return result;
    }

    @RequestMapping("/deleteFamilyModel")
    public Map deleteFamilyModel(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);

        //获取模型关系表中的id
        String id = req.getParameter("pid");

        mmm.deleteFamilyModel(id);

        Map result = new HashMap<>();
        result.put("删除成功", "true");
        return result;
    }

    @RequestMapping("/deleteRuleModel")
    public Map deleteRuleModel(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);

        //获取规则表的id
        String id = req.getParameter("pid");

        mmm.deleteRuleModel(id);

        Map result = new HashMap<>();
        result.put("删除成功", "true");
        return result;
    }

    @RequestMapping("/getByPid")
    public List<Map> getByPid(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        String pid = req.getParameter("pid");
        List<Map> result = mmm.getByPid(pid);
        return result;
    }
}
