/*
 * MyBatis mapper for report records and their measure, dimension, header and dictionary rows. The
 * int-returning add and delete methods give the affected row count, so a caller can tell zero
 * matches from success.
 */
package com.velnenia.mapper.bi.olap.report;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface ReportMainMapper {
    void addReportMain(Map map);

    void addReportMsu(Map map);

    void addReportDim(Map map);

    List<Map> getAllDatabases();

    List<Map> getAllTables(Map inMap);

    List<Map> getMsuInfo(Map inMap);

    List<Map> getDimInfo(Map inMap);

    /**
     * Returns only rows with state=1. category_id appears twice, as value and key, and
     * parent_category_id appears as pid, so a caller can build a tree by matching each pid to
     * another row's value.
     */
    @Select("select category_id as value,category_id as key,parent_category_id as pid,category_name as label from bi_category_config where state=1")
    List<Map> getCategoryList();

    List<Map> getReportList(Map inMap);

    void deleteReportMain(Map inMap);

    List getMsuByRptId(Map inMap);

    List getDimByRptId(Map inMap);

    void updateReportMain(Map inMap);

    int deleteMsuInfo(Map inMap);

    int deleteDimInfo(Map inMap);

    int deleteDictInfo(Map inMap);

    int deleteDic(Map inMap);

    int addReportHeader(Map inMap);

    List getHeaderByRptId(Map header_info);

    int deleteHeader(Map inMap);

    int updateReportState(Map inMap);

    List<Map> getReportInfo(Map inMap);


}
