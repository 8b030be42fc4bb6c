/*
 * Serves create, read, update and delete endpoints for monitoring configuration. It picks among
 * host, subsystem and service mapper methods by comparing the monitor_type parameter with the
 * literals "服务器", "子系统" and "服务". Each handler calls ResponseUtil.setResp first and hands request
 * fields to MonitorConfigMapper unchanged. It returns either the mapper's rows or a map holding
 * one message key with Boolean true. monitor_type is dereferenced with equals, so every handler
 * that reads it fails with NullPointerException when it is missing.
 */
package com.velnenia.controller;

import com.velnenia.mapper.MonitorConfigMapper;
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
@RequestMapping("/monitorConfig")
public class MonitorConfigController {

    /**
     * Injected by Spring; the only data access used by the endpoints here.
     */
    @Autowired
    private MonitorConfigMapper mcm;

    @RequestMapping("/getConfigTree")
    public List<Map> getConfigTree(HttpServletResponse response) {
        ResponseUtil.setResp(response);
        List<Map> result = mcm.getConfigTree();

        return result;
    }

    @RequestMapping("/getConfigTable")
    public List<Map> getConfigTable(HttpServletResponse response) {
        ResponseUtil.setResp(response);
        // Returns the same host-level rows that getConfigInfo returns when monitor_type is "服务器".
        List<Map> result = mcm.getHostMonitorConfig();
        return result;
    }

    @RequestMapping("/getConfigInfo")
    public List<Map> getConfigInfo(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);

        String monitor_type = req.getParameter("monitor_type");
        List<Map> result = null;
        // Any value other than the first two literals, including an unrecognised one, falls
        // through to the service configuration query.
        if (monitor_type.equals("服务器")) {
            result = mcm.getHostMonitorConfig();
        } else if (monitor_type.equals("子系统")) {
            result = mcm.getChildMonitorConfig();
        } else {
            result = mcm.getServiceMonitorConfig();
        }
        return result;
    }

    @RequestMapping("/deleteConfig")
    public Map deleteConfig(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);

        String monitor_type = req.getParameter("monitor_type");
        String ids = req.getParameter("ids");
        // ids is a comma-separated list; for example, "3,7" gives two mapper calls, one with "3"
        // and one with "7". A missing ids parameter throws NullPointerException before any delete.
        String[] id = ids.split(",");
        // Host rows are deleted with deleteHostConfig; every other monitor_type, including "服务",
        // goes through deleteChildConfig.
        if (monitor_type.equals("服务器")) {
            for (int i = 0; i < id.length; i++) {
                mcm.deleteHostConfig(id[i]);
            }
        } else {
            for (int i = 0; i < id.length; i++) {
                mcm.deleteChildConfig(id[i]);
            }
        }
        Map result = new HashMap<>();
        result.put("删除成功", true);
        return result;
    }

    @RequestMapping("/addConfig")
    public Map addConfig(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        String monitor_type = req.getParameter("monitor_type");
        // monitor_type and these three fields are read for every type; the remaining fields depend
        // on the branch taken.
        String config_option = req.getParameter("config_option");
        String monitor_period = req.getParameter("monitor_period");
        String warning_value = req.getParameter("warning_value");
        // The host branch reads host, sys_name and state and also passes monitor_type on. The
        // other branch reads host_id, monitor_name and visit_way, then inserts only for "子系统" or
        // "服务". Any other type reads those values, inserts nothing and still returns the success
        // map.
        if (monitor_type.equals("服务器")) {
            String host = req.getParameter("host");
            String sys_name = req.getParameter("sys_name");
            String state = req.getParameter("state");
            mcm.addHostConfig(host, monitor_type, sys_name, config_option, state, monitor_period, warning_value);
        } else {
            String host_id = req.getParameter("host_id");
            String monitor_name = req.getParameter("monitor_name");
            String visit_way = req.getParameter("visit_way");
            if (monitor_type.equals("子系统")) {
                String app_state = req.getParameter("app_state");
                mcm.addChildConfig(host_id, monitor_type, monitor_name, config_option, app_state, monitor_period, warning_value, visit_way);
            }
            if (monitor_type.equals("服务")) {
                String service_state = req.getParameter("service_state");
                mcm.addServiceConfig(host_id, monitor_type, monitor_name, config_option, service_state, monitor_period, warning_value, visit_way);
            }
        }
        Map result = new HashMap<>();
        result.put("添加成功", true);
        return result;
    }

    @RequestMapping("/updateConfig")
    public Map updateConfig(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String monitor_type = req.getParameter("monitor_type");
        String config_option = req.getParameter("config_option");
        String monitor_period = req.getParameter("monitor_period");
        String warning_value = req.getParameter("warning_value");
        // id selects the row to change. Unlike addConfig, no update method receives monitor_type;
        // it is only used to choose which method runs.
        String id = req.getParameter("id");
        if (monitor_type.equals("服务器")) {

            String host = req.getParameter("host");
            String sys_name = req.getParameter("sys_name");
            String state = req.getParameter("state");
            mcm.updateHostConfig(id, host, sys_name, config_option, state, monitor_period, warning_value);
        }else {
            String host_id = req.getParameter("host_id");
            String monitor_name = req.getParameter("monitor_name");
            String visit_way = req.getParameter("visit_way");
            if(monitor_type.equals("子系统")){
                String app_state = req.getParameter("app_state");
                mcm.updateChildConfig(id, host_id,monitor_name, config_option, app_state, monitor_period, warning_value,visit_way);
            }
            if(monitor_type.equals("服务")){
                String service_state = req.getParameter("service_state");
                mcm.updateServiceConfig(id,host_id, monitor_name, config_option, service_state, monitor_period, warning_value,visit_way);
            }
        }
        Map result = new HashMap<>();
        result.put("修改成功", true);
        return result;
    }
}
