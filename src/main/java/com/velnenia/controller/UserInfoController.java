/*
 * Handles front-end login and registration through the injected UserInfoMapper, calling
 * ResponseUtil.setResp on each response first. Login reports only whether the mapper found a user
 * for the given name and password. Registration inserts a user only when no row has that name yet.
 */
package com.velnenia.controller;

import com.velnenia.mapper.UserInfoMapper;
import com.velnenia.model.UserInfo;
import com.velnenia.util.ResponseUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/userInfo")
public class UserInfoController {
	
	
	/**
	 * 前台登陆接口
	 * **/
	@RequestMapping("/userlogin")
	public boolean userLogin(HttpServletRequest req,HttpServletResponse response){
		ResponseUtil.setResp(response);
		String user_name=req.getParameter("user_name");
		String password=req.getParameter("password");
		UserInfo result=uim.userLogin(user_name,password);
		boolean loginmsg;
		if(result!=null){
			loginmsg=true;
		}else{
			loginmsg=false;
		}
		// Any non-null UserInfo counts as success; the user record itself is never sent back.
		return loginmsg;
	}
	
	/**
	 * 前台用户注册接口
	 * **/
	@RequestMapping("/regist")
	public String userRegist(String user_name,String password,HttpServletResponse response){
		ResponseUtil.setResp(response);
		int userCount=uim.countByUserName(user_name);
		// Only a count of zero leads to the insert; one or more matching names returns the other
		// message and writes nothing.
		if(userCount==0){
			uim.userRegist(user_name,password);
			String msg="\u6ce8\u518c\u6210\u529f";
			return msg;
		}else{
			String msg="\u7528\u6237\u540d\u5df2\u7ecf\u5b58\u5728";
			return msg;
		}
	}
	
	
	@Autowired
	private UserInfoMapper uim;
	
}
