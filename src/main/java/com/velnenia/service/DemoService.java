/*
 * Passes a name lookup to DemoMapper.likeName under the "dappDataSource" annotation and returns
 * the mapper's row maps unchanged.
 */
package com.velnenia.service;

import com.velnenia.mapper.DemoMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DemoService {

	@Autowired
	private DemoMapper damoMapper;

	@DataSourceName("dappDataSource")
	public List<Map> likeName(String name) {
		List<Map> result = damoMapper.likeName(name);
		return result;
	}

}
