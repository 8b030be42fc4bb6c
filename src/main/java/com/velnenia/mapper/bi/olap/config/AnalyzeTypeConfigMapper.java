/*
 * Manages the analysis category tree in bi_category_config, where each row points to its parent
 * through parent_category_id; the inline queries read only rows with state=1.
 */
package com.velnenia.mapper.bi.olap.config;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface AnalyzeTypeConfigMapper {

    @Select("SELECT * FROM bi_category_config where state=1")
    public List<Map> categoryConfigList();

    public List<Map> getAnalyzeTypeAll(Map params);

    public List<Map> getAnalyzeTypeById(Map params);

    public void addAnalyzeType(Map params);

    public List<Map> getAnalyzeTypeByParentIdName(Map params);

    public List<Map> getAnalyzeTypeByCategoryId(Map params);

    public void updateAnalyzeType(Map params);

    public void deleteAnalyzeType(Map params);

    List<Map> getParentInfo();

    /**
     * Reshapes active categories into value, key, pid and label fields, with category_id supplying
     * both value and key.
     */
    @Select("select category_id as value,category_id as key,parent_category_id as pid,category_name as label from bi_category_config where state=1")
    List<Map> getLevelList();

    public int getNameCount(Map params);

    public int getDimensionCount(Map params);

    public int getMeasureCount(Map params);

    public int getDatasourceCount(Map params);

}
