/*
 * Covers data source setup: databases and tables, data sources and their columns, dimension and
 * measure trees, and lookup lists. Only likeName carries inline SQL. The other methods take either
 * no argument or a raw parameter Map whose keys must match the names their bound statements read.
 * Integer results, as in queryColumnExit, come back null when the statement yields no row.
 */
package com.velnenia.mapper.bi.olap.config;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 数据源配置sql
 *
 */
@Mapper
public interface DataSourceConfigMapper {

    /**
     * Returns every row of the table user, quoted so that the database reads the word as a table
     * name.
     */
    @Select("select * from \"user\"")
    List<Map> likeName(String name);

    List<Map> getTableInfo(Map params);

    List<Map> listDataSourceByType(Map params);

    List<Map> listDataSource(Map params);

    List<Map> getAllTables(Map params);

    List<Map> getAllDatabases();

    List<Map> getDimensionTreeData(Map params);

    Map getTableNameComments(Map params);

    List<Map> getPeriods();

    List<Map> getSourceUses();

    List<Map> getTypes();

    List<Map> getMeasureTreeData();

    void saveDataSource(Map params);

    void saveDataSourceColumn(Map params);

    Integer queryColumnExit(Map params);

    void updateDataSourceColumn(Map params);

    void deleteDataSourceColumn(Map params);

    void updateDataSource(Map params);

    void deleteDataSource(Map params);

    void deleteDataSourceByIds(Map params);

    void deleteColumnBySourceId(Map params);

    void deleteColumnBySourceIds(Map params);

    Map getDataseById(Map params);

    List<Map> getColumnBySourceId(Map params);

    Map getIndexConfigByDimMsuId(Map params);

    Integer sourceExitMeasure(Map params);

    List<String> getRecentAddSourceTab();

    String generalDimMsuId();

    Integer judgeSourceExistMsu(Map params);

    List<Map> getTimeType(Map<String, Object> params);

    void updateDimOrder(Map params);

    void insert(Map params);

    void update(Map params);

    Map selectByPrimaryKey(Map params);

    void delete(Map params);

    void saveTable(Map params);

    Map selectTableById(Map params);

    void updateTable(Map params);

    void deleteTable(Map params);



}
