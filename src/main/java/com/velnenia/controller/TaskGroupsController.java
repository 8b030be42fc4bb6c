/*
 * Manages task groups under /taskGroups: adding, editing, deleting, listing and keyword searching.
 * Each handler calls ResponseUtil.setResp, then delegates to TaskGroupsService. New groups get
 * their id here from UuidUtil.get32UUID, not from the client.
 */
package com.velnenia.controller;

import com.velnenia.service.TaskGroupsService;
import com.velnenia.util.ResponseUtil;
import com.velnenia.util.UuidUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/taskGroups")
public class TaskGroupsController {
	
	@Autowired
	private TaskGroupsService tgs;
	
	@RequestMapping("/addTaskGroupsInfo")
    public Map addTaskGroups(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        // The id is generated on the server for every add, so repeated requests create separate
        // groups even when the name is the same.
        String id = UuidUtil.get32UUID();
        String  task_groups_name = req.getParameter("groupName");
        tgs.addTaskGroupsInfo(id,task_groups_name);
        Map result = new HashMap();
        result.put("新增成功",true);
        return result;
    }
	
	@RequestMapping("/delTaskGroups")
    public Map delTaskGroups(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String id = req.getParameter("ids");
        // ids is a comma-separated list deleted one entry at a time, so "a,b" deletes a and then
        // b. It must be present, because split is called on it without a null check.
        String [] ids = id.split(",");
        for(int i=0;i<ids.length;i++) 
			tgs.delGroupsById(ids[i]);
        Map result = new HashMap();
        result.put("删除成功",true);
        return result;
    }
	
	@RequestMapping("/getTaskGroupsInfo")
    public List<Map> getTaskGroupsInfo(HttpServletResponse response){
        ResponseUtil.setResp(response);
        return tgs.getTaskGroupsInfo();
    }
	
	@RequestMapping("/updateTaskGroups")
    public Map updateTaskGroups(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String id = req.getParameter("id");
		// The groupName parameter becomes the new name of the group whose id is given.
		String taskgroupname = req.getParameter("groupName");
		tgs.updateGroups(id, taskgroupname);
		Map result = new HashMap();
        result.put("编辑成功",true);
        return result;
	}
	
	@RequestMapping("/getGroupByKeyWord")
    public List<Map> getGroupByKeyWord(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String keyWord = req.getParameter("keyword");
	    return tgs.getGroupByKeyWord(keyWord);
	}
}
