/*
 * Service for plan groups and their tasks. It passes each argument straight to PlanGroupMapper and
 * returns the mapper's result, with no checks of its own. The read methods and addPlanGroups are
 * annotated with "defaultDataSource".
 */
package com.velnenia.service;

import com.velnenia.mapper.PlanGroupMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

//@Service 注册spring bean
@Service
public class PlanGroupService {

	// @autowired 自动注入
	@Autowired
	private PlanGroupMapper planGroupMapper;

	/**
	 * 获取定时任务分组
	 * @return
	 */
	@DataSourceName("defaultDataSource")
	public List<Map> getPlanTaskGroup() {
		List<Map> result = planGroupMapper.getPlanTaskGroup();
		return result;
	}
	
	@DataSourceName("defaultDataSource")
	public List<Map> searchPlanGroup(String groupname) {
		return planGroupMapper.searchPlanGroup(groupname);
	}
	
	@DataSourceName("defaultDataSource")
	public List<Map> getTaskByPlan(String plangroup_id) {
		return planGroupMapper.getTaskByPlan(plangroup_id);
	}
	
	@DataSourceName("defaultDataSource")
	public List<Map> getNewTask() {
		return planGroupMapper.getNewTask();
	}
	
	@DataSourceName("defaultDataSource")
	public void addPlanGroups(String task_id, String plangroup_id) {
		planGroupMapper.addPlanGroups(task_id, plangroup_id);
	}
	
	/**
	 * This method and the three below carry no DataSourceName annotation, unlike the methods
	 * above.
	 */
	public void moveTask(String task_id, String plangroup_id) {
		planGroupMapper.moveTask(task_id, plangroup_id);
	}
	
	public void addPlanTaskGroup(String id, String cronExpression, String groupname){
		// The caller supplies the id; none is generated here, in contrast to
		// RedisManageService.addRedisData.
		planGroupMapper.addPlanTaskGroup(id, cronExpression, groupname);
	}
	
	public void deletePlanTaskGroup (String id) {
		planGroupMapper.deletePlanTaskGroup(id);
	}
	
	public void updateCron (String id, String cronExpression, String groupname) {
		planGroupMapper.updateCron(id, cronExpression, groupname);
	}

}
