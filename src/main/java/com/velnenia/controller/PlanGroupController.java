/*
 * Serves endpoints for plan groups, which pair a name with a cron expression and have tasks added
 * or removed by id. Most handlers call ResponseUtil.setResp and delegate to PlanGroupService;
 * deletion also calls PlangroupListMapper directly. analyzeCron touches no storage. It parses a
 * cron string with Quartz and returns the next five fire times as formatted text.
 */
package com.velnenia.controller;

import com.velnenia.mapper.PlangroupListMapper;
import com.velnenia.service.PlanGroupService;
import com.velnenia.util.Get8uuid;
import com.velnenia.util.ResponseUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.quartz.TriggerUtils;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/planGroup")
public class PlanGroupController {

    @Autowired
    private PlanGroupService planGroupService;

    @Resource
    private PlangroupListMapper plangroupListMapper;

    @RequestMapping("/getPlanTaskGroup")
    public List<Map> getPlanTaskGroup(HttpServletResponse response) {
        ResponseUtil.setResp(response);
        return planGroupService.getPlanTaskGroup();
    }

    @RequestMapping("/addPlanGroup")
    public Map addPlanGroup(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        String groupname = req.getParameter("taskName");
        String cronExpression = req.getParameter("cronValue");
        //生成计划组ID
        // The group id is generated here, not taken from the request. The cron text is passed on
        // as received.
        String id = Get8uuid.generateShortUuid();

        planGroupService.addPlanTaskGroup(id, cronExpression, groupname);
        Map result = new HashMap<>();
        result.put("添加成功", true);
        return result;
    }

    //根据输入的计划组名搜索
    @RequestMapping("/searchPlanGroup")
    public List<Map> searchPlanGroup(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        String groupname = req.getParameter("groupname");
        // groupname is passed unchanged and is null when the parameter is absent.
        return planGroupService.searchPlanGroup(groupname);
    }

    //根据表格行中的ID获取其任务
    @RequestMapping("/getTaskByPlan")
    public List<Map> getTaskByPlan(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        //获取前台传过来的数据
        String plangroup_id = req.getParameter("plangroup_id");
        return planGroupService.getTaskByPlan(plangroup_id);
    }

    @RequestMapping("/getNewTask")
    public List<Map> getNewTask(HttpServletResponse response) {
        ResponseUtil.setResp(response);
        return planGroupService.getNewTask();
    }

    @RequestMapping("/addTaskForPlan")
    public Map addPlanGroups(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String id = req.getParameter("ids");
        String plangroup_id = req.getParameter("planGroupId");
        // Without ids nothing is added, but the success map is still returned. With "t1,t2",
        // addPlanGroups runs once per id with the same planGroupId.
        if (id!=null){
            String[] ids = id.split(",");
            for (int i=0;i<ids.length;i++){
                planGroupService.addPlanGroups(ids[i], plangroup_id);
            }
        }

        Map result = new HashMap<>();
        result.put("插入成功", true);
        return result;
    }

    @RequestMapping("/moveTask")
    public Map moveTask(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String taskId = req.getParameter("taskIds");
        String plangroup_id = req.getParameter("planGroupId");
        // Same comma-split loop as addTaskForPlan, calling moveTask once per task id; a missing
        // taskIds skips the loop.
        if(taskId!=null){
            String[] ids = taskId.split(",");
            for(int i=0;i<ids.length;i++){
                planGroupService.moveTask(ids[i], plangroup_id);
            }
        }
        Map result = new HashMap<>();
        result.put("移除成功", true);
        return result;
    }

    @RequestMapping("/deletePlanTaskGroup")
    public Map deletePlanTaskGroup(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        //获取计划组id
        String id = req.getParameter("planGroupId");

        // The group is deleted through the service first, then updateplangroupList runs with the
        // same raw planGroupId string.
        planGroupService.deletePlanTaskGroup(id);
        plangroupListMapper.updateplangroupList(id);

        Map result = new HashMap<>();
        result.put("删除成功",true);
        return result;
    }

    @RequestMapping("/updateCron")
    public Map updateCron(HttpServletRequest req, HttpServletResponse response) {
        ResponseUtil.setResp(response);
        //计划组id
        String id = req.getParameter("planGroupId");
        String groupname = req.getParameter("taskName");
        String cronExpression = req.getParameter("cronValue");

        // The cron text is passed as received and is not parsed here, unlike in analyzeCron.
        planGroupService.updateCron(id, cronExpression, groupname);

        Map result = new HashMap<>();
        result.put("修改成功", true);
        return result;
    }

    @RequestMapping("/analyzeCron")
    public List<String> analyzeCron(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        CronTriggerImpl cronTriggerImpl = new CronTriggerImpl();
        String cron = req.getParameter("cron");
        List<String> result = null;
        // cronLength is both the number of fire times requested and the size of the array, so a
        // successful result always has five entries.
        int cronLength = 5;
        String[] cronArr = new String[cronLength];
        try {
            // An unparsable expression throws ParseException here, and the method then returns
            // null instead of a list.
            cronTriggerImpl.setCronExpression(cron);
            Calendar calendar = Calendar.getInstance();
            Date now = calendar.getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df.format(now);
            // With a null calendar no dates are excluded; Quartz starts from the current time and
            // returns up to five upcoming fire times. For "0 0 12 * * ?" these are noon on each of
            // the next five days, formatted as yyyy-MM-dd 12:00:00.
            List<Date> dates1 = TriggerUtils.computeFireTimes(cronTriggerImpl, null, cronLength);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (dates1.size() > 0) {
                for (int i=0; i<dates1.size();i++) {
                    String cronTime = dateFormat.format(dates1.get(i));
                    // If Quartz returns fewer than five times, for a schedule that ends soon, the
                    // remaining array slots stay null.
                    cronArr[i] = cronTime;
                }
            }
            // Arrays.asList wraps the array without copying, which gives a fixed-size list of the
            // five slots.
            result = Arrays.asList(cronArr);
        } catch (ParseException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }
}
