/*
 * Creates, updates, deletes, groups and searches task records through the injected TaskInfoMapper.
 * Each method is a single pass-through call with no data source annotation.
 */
package com.velnenia.service;

import com.velnenia.mapper.TaskInfoMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskInfoService {
	@Autowired
	private TaskInfoMapper taskInfoMapper;

	public TaskInfoService() {
		super();
	}

	/**
	 * The mapper expects task_type last, after comment, so the int moves from fourth place here to
	 * seventh in the call. updateTaskInfo follows the same order.
	 */
	public void addTaskInfo(String id,String taskgroupid,String task_name,int task_type,String host_ip,String command_shell,String comment) {
			taskInfoMapper.addTaskInfo(id, taskgroupid,task_name, host_ip, command_shell, comment, task_type);
	}
	public void updateTaskInfo(String id,String taskgroupid,String task_name,int task_type,String host_ip,String command_shell,String comment) {
		taskInfoMapper.updateTaskInfo(id, taskgroupid,task_name, host_ip, command_shell, comment, task_type);
}

	public void delTaskInfoById(String id) {
		taskInfoMapper.delTaskInfoById(id);
	}

	public List<Map> getAllTaskInfo() {
		return taskInfoMapper.getAllTaskInfo();
	}
	
	/**
	 * pid is the group id here, passed to the mapper's getTaskInfoByPid.
	 */
	public List<Map> getTaskInfoByGroupsId(String pid){
		return taskInfoMapper.getTaskInfoByPid(pid);
	}
	public void moveTask(String id){
		taskInfoMapper.moveTask(id);
	}

	public List<Map> queryUngroupedTask() {
		return taskInfoMapper.queryUngroupedTask();
	}

	public List<Map> searchByConditions(String task_name, String typename,String startTime,String endTime){
		return taskInfoMapper.searchByConditions(task_name, typename, startTime, endTime);
	}
	/**
	 * Both filters are ints passed as given, so any value, including zero, reaches the mapper
	 * unchecked.
	 */
	public List<Map> searchInScheduling(int taskType,int taskStatus) {
		return taskInfoMapper.searchInScheduling(taskType, taskStatus);
	}
	public List<Map> getTaskByword(String keyword) {
		return taskInfoMapper.getTaskByKeyWord(keyword);
	}
	public void addTaskForGroup(String id, String taskGroupId) {
		taskInfoMapper.addTaskForGroup(id, taskGroupId);
	}
}
