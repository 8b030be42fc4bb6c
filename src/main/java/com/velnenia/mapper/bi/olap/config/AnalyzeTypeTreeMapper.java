/*
 * Two reads of the analysis type tree: one without arguments, and one filtered by a parameter map.
 */
package com.velnenia.mapper.bi.olap.config;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AnalyzeTypeTreeMapper {

    public List<Map> getAnalyzeTypeTree();

    public List<Map> getAnalyzeTypeTreeByPid(Map params);

}
