/*
 * Manages tasks under /taskInfo, delegating to TaskInfoService, and on add also records a
 * plan-group link through PlangroupListMapper. Each new task gets a server-side id. Several
 * handlers accept a comma-separated ids parameter and apply it one id at a time. Removal from a
 * group, adding to a group and batch deletion all share that loop; each skips it when ids is
 * absent and still reports success.
 */
package com.velnenia.controller;

import com.velnenia.mapper.PlangroupListMapper;
import com.velnenia.service.TaskInfoService;
import com.velnenia.util.Get8uuid;
import com.velnenia.util.ResponseUtil;
import com.velnenia.util.UuidUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/taskInfo")
public class TaskInfoController {
	
	@Autowired
	private TaskInfoService taskInfoService;
	@Resource
	private PlangroupListMapper plangroupListMapper;
	
	@RequestMapping("/addTaskInfo")
    public Map addTaskInfo(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        // Each task gets two ids: id keys the task itself, and planId keys the plan-group row that
        // points back to it.
        String id = UuidUtil.get32UUID();
        String planId = Get8uuid.generateShortUuid();
        String  taskgroupid = req.getParameter("taskgroupid");
        String task_name = req.getParameter("taskName");
        Object type = req.getParameter("task_type");
        // task_type is required and must be an integer. The ternary passes null through to
        // parseInt, which throws NumberFormatException for null just as for non-numeric text, so
        // nothing is saved.
        Integer task_type = Integer.parseInt(null == type ? null:type.toString());
        String host_ip = req.getParameter("host_ip");
        String command_shell = req.getParameter("command_shell");
        String comment = req.getParameter("comment");

        taskInfoService.addTaskInfo(id,taskgroupid,task_name,task_type,host_ip,command_shell,comment);
        // Runs after the task is added and links planId to the new task id; if addTaskInfo throws,
        // this link is never written.
        plangroupListMapper.addplangroupList(planId, id);
        Map result = new HashMap();
        result.put("新增成功",true);
        return result;
    }
	@RequestMapping("/getTaskInfoByTaskgroupid")
    public List<Map> getTaskInfoByTaskgroupid(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
        String taskgroupid = req.getParameter("taskgroupid");
        List<Map> result = taskInfoService.getTaskInfoByGroupsId(taskgroupid);
        return result;
    }
	
	@RequestMapping("/getAllTaskInfo")
    public List<Map> getAllTaskInfo(HttpServletResponse response){
		ResponseUtil.setResp(response);
        List<Map> result = taskInfoService.getAllTaskInfo();
        return result;
    }
	
	@RequestMapping("/delTaskInfoById")
    public Map delTaskInfoById(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String id = req.getParameter("id");
		taskInfoService.delTaskInfoById(id);
        Map result = new HashMap();
        result.put("删除成功",true);
        return result;
	}
	
	@RequestMapping("/updateTaskInfo")
    public Map updateTaskInfo(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String  taskgroupid = req.getParameter("taskgroupid");
		String  taskId = req.getParameter("taskId");
		String task_name = req.getParameter("taskName");
		Object type = req.getParameter("task_type");
		// Same parsing rule as addTaskInfo: a missing or non-numeric task_type throws before the
		// update reaches the service.
		Integer task_type = Integer.parseInt(null == type ? null:type.toString());
		String host_ip = req.getParameter("host_ip");
		String command_shell = req.getParameter("command_shell");
		String comment = req.getParameter("comment");
		taskInfoService.updateTaskInfo(taskId, taskgroupid, task_name, task_type, host_ip, command_shell, comment);
		 Map result = new HashMap();
	     result.put("修改成功",true);
	     return result;
		
	}
	
	@RequestMapping("/moveTask")
    public Map moveTask(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String id = req.getParameter("ids");
		// With no ids parameter the loop is skipped, but the success map is still returned.
		if(id!=null) {
			String [] ids = id.split(",");
	        for(int i=0;i<ids.length;i++) 
	        	taskInfoService.moveTask(ids[i]);
		}
		Map result = new HashMap();
        result.put("移除成功",true);
        return result;	
	}
	
	
	@RequestMapping("/queryUngroupedTask")
    public List<Map> queryUngroupedTask(HttpServletResponse response){
		ResponseUtil.setResp(response);
        return taskInfoService.queryUngroupedTask();
    }
	
	@RequestMapping("/searchByConditions")
    public List<Map> searchByConditions(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String task_name = req.getParameter("taskName");
		String typename = req.getParameter("taskType");
		String startTime = req.getParameter("startTime");
		String endTime = req.getParameter("endTime");
        // Both times are passed as raw strings, and any format handling is left to the service.
        return taskInfoService.searchByConditions(task_name,typename,startTime,endTime);
    }
	
	@RequestMapping("/searchInScheduling")
    public List<Map> searchInScheduling(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		Object type = req.getParameter("task_type");
		// Unlike add and update, a missing parameter here becomes null instead of failing, though
		// non-numeric text still throws.
		Integer taskType = null == type ? null : Integer.valueOf(Integer.parseInt(type.toString()));
		Object status = req.getParameter("task_state");
		Integer taskStatus = null == status ? null : Integer.valueOf(Integer.parseInt(status.toString()));
		// Both filters must be present to query; if either is missing, the handler returns null
		// without calling the service.
		if(taskType!=null && taskStatus!=null) {
			return taskInfoService.searchInScheduling(taskType,taskStatus);
		}else{
			return null;
		}
    }
	
	@RequestMapping("/getTaskByKeyWord")
    public List<Map> getTaskByKeyWord(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String keyword = req.getParameter("keyword");
		return taskInfoService.getTaskByword(keyword);
		
	}
	
	@RequestMapping("/addTaskForGroup")
    public Map addTaskForGroup(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String id = req.getParameter("ids");
		String taskGroupId = req.getParameter("taskGroupId");
		// Every listed id gets the same taskGroupId, which is null if that parameter is omitted.
		if(id!=null) {
			String [] ids = id.split(",");
	        for(int i=0;i<ids.length;i++) 
	        	taskInfoService.addTaskForGroup(ids[i],taskGroupId);
		}
		Map result = new HashMap();
        result.put("添加成功",true);
        return result;	
	}
	
	@RequestMapping("/batchDelete")
    public Map batchDelete(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String id = req.getParameter("ids");
		if(id!=null) {
			String [] ids = id.split(",");
	        // Reuses delTaskInfoById for each id, so "x,y" behaves like two /delTaskInfoById
	        // calls.
	        for(int i=0;i<ids.length;i++) 
	        	taskInfoService.delTaskInfoById(ids[i]);
		}
		Map result = new HashMap();
        result.put("删除成功",true);
        return result;	
	}
	
}
