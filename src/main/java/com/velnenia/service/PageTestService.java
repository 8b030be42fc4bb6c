/*
 * Exposes PageTestMapper.pageTest as a Spring service method annotated for "bidbDataSource",
 * returning the mapper's list as is.
 */
package com.velnenia.service;

import com.velnenia.mapper.PageTestMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

//@Service 注册spring bean
@Service
public class PageTestService {

	// @autowired 自动注入
	@Autowired
	private PageTestMapper mapper;

	// DataSourceName 切换spring数据源配置
	@DataSourceName("bidbDataSource")
	public List pageTest() {
		return mapper.pageTest();
	}
}
