/*
 * MyBatis mapper for export amounts by country and class, plus related news rows. getDefaultTime
 * takes no parameters and returns one row as a Map.
 */
package com.velnenia.mapper.customs;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExpAmountMapper {
    Map getDefaultTime();

    List<Map> getCaptionAmount(Map inMap);

    List<Map> getClsAmountByCountryId(Map inMap);

    List<Map> getAllCountryClass(Map inMap);

    List<Map> getExpNewsByCountryId(Map inMap);

    List<Map> getExpNewsByClsId(Map inMap);

    List<Map> getExpNews(Map inMap);

    List<Map> getClsAmountByCountryIdAndClsId(Map inMap);

    List<Map> getCountryZblByClsId(Map inMap);

}
