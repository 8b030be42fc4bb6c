/*
 * Adds and lists task types under /taskType, calling ResponseUtil.setResp and then
 * TaskTypeService. Adding takes only a typeName parameter and answers with a fixed success map.
 */
package com.velnenia.controller;

import com.velnenia.service.TaskTypeService;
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
@RequestMapping(value = "/taskType")
public class TaskTypeController {
	
	@Autowired
	private TaskTypeService typeService;
	
	@RequestMapping("/addTaskType")
    public Map addTaskType(HttpServletRequest req, HttpServletResponse response){
        ResponseUtil.setResp(response);
        String  typename = req.getParameter("typeName");
        // typeName is passed as received and is null when the parameter is absent.
        typeService.addTaskType(typename);
        Map result = new HashMap();
        result.put("新增成功",true);
        return result;
    }
	
	@RequestMapping("/getAllTaskType")
    public List<Map> getAllTaskType(HttpServletResponse response){
        ResponseUtil.setResp(response);
        // Returns the service's full list of types, with no filter.
        return typeService.getTaskType();
    }
}
