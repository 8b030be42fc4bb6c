/*
 * MyBatis mapper that @Mapper registers for a generated implementation. Each method takes an
 * untyped Map of named parameters, and the read methods return rows as Maps keyed by column name.
 * A renamed column or key therefore breaks callers at runtime, not at compile time.
 */
package com.velnenia.mapper.bi.olap.report;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ReportCustomMapper {
    void saveCustomReport(Map map);
    
    List<Map> getCustomReportInfo(Map map);

    void updateCustomReport(Map map);

    Map getDatabaseInfoByRptId(Map inMap);

    List<Map> getMsuAndDimCodeByRptId(Map inMap);

    Map getBasicReportInfo(Map inMap);

    Map getDatabaseInfoById(Map inMap);

    List<Map> getTableTitleInfo(Map inMap);

    void saveToTitle(Map inMap);

    void deleteTitle(Map inMap);

    List<String> getExportColumn(Map inMap);

    List<Map> getDimConditions(Map inMap);

    Map compositeDataByDimId(Map dimMap);

    Map getDimtableAndDatabaseByDimId(Map map);

    void saveRptDimValue(Map map);

    List<Map> queryHeaderForPDF(Map itemMap);

    List<Map> querySealList(Map map);

}
