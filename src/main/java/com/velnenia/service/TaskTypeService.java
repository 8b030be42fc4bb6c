/*
 * Adds a task type by name and lists all types, each as one call to the injected TaskTypeMapper
 * without a data source annotation.
 */
package com.velnenia.service;

import com.velnenia.mapper.TaskTypeMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskTypeService {
	@Autowired
	private TaskTypeMapper ttm;

	public TaskTypeService() {
		super();
	}

	public void addTaskType(String typename) {
		ttm.addTaskType(typename);
	}

	public List<Map> getTaskType() {
		return ttm.getTaskType();
	}

}
