/*
 * Declares writes and reads for main dimensions and their level dimensions, plus lookups of
 * databases, tables and generated keys. Each method that takes parameters takes a
 * Map<String,Object>. isMain, dimExitMeasure and dimExitSource return Integer, which comes back
 * null when no row is returned.
 */
package com.velnenia.mapper.bi.olap.config;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DimensionConfigMapper {

    void saveMainDimensionInfo(Map<String,Object> params);

    void saveLevelDimensionInfo(Map<String,Object> params);

    void deleteMainDimensionInfo(Map<String,Object> params);

    void deleteLevelDimensionInfoByParentId(Map<String,Object> params);

    void deleteLevelDimensionInfo(Map<String,Object> params);

    void updateMainDimensionInfo(Map<String,Object> params);

    void updateLevelDimensionInfo(Map<String,Object> params);

    /**
     * The String value type is not checked at run time, so a non-string column such as a number
     * fails with ClassCastException only when a caller reads it as a String.
     */
    List<Map<String,String>> getMainDimensionInfo(Map<String,Object> params);

    List<Map<String, String>> getLevelDimensionInfo(Map<String, Object> params);

    void deleteUselessLevel(Map<String, Object> params);

    List<Map<String, String>> getDatabases();

    List<Map<String, String>> getTables(Map<String, Object> params);

    void deleteDimByIds(Map<String, Object> params);

    Map<String, String> getMainDimensionInfoByLevelId(Map<String, Object> params);

    Integer isMain(Map<String, Object> params);

    String generalKey();

    Integer dimExitMeasure(Map<String,Object> params);

    Integer dimExitSource(Map<String,Object> params);

    Map<String,String> getDataseById(Map<String, Object> params);

    Map<String,String> getDimensionInfoById(Map<String, Object> params);

    List<String> getRecentAddDimTab();

}
