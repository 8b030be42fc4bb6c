/*
 * Manages task groups by forwarding ids and names to the injected TaskGroupsMapper and returning
 * its lists. Unlike the user, role and menu services, no method here names a data source.
 */
package com.velnenia.service;

import com.velnenia.mapper.TaskGroupsMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskGroupsService {
	@Autowired
	private TaskGroupsMapper tgm;

	public TaskGroupsService() {
		super();
	}

	public void addTaskGroupsInfo(String id, String task_groups_name) {
		tgm.addTaskGroupsInfo(id, task_groups_name);
	}

	public List<Map> getTaskGroupsInfo() {
		List<Map> result=tgm.getTaskGroupsInfo();
		return result;
	}

	public void delGroupsById(String id) {
		tgm.delGroupsById(id);
	}

	/**
	 * Forwards to the mapper's updateTaskGroups with the id first and the new name second.
	 */
	public void updateGroups(String id,String taskgroupname) {
		tgm.updateTaskGroups(id,taskgroupname);
	}

	public List<Map> getGroupByKeyWord(String keyword) {
		return tgm.getGroupByKeyWord(keyword);
	}

}
