/*
 * MyBatis mapper for detail rows and country lists. getCountryList takes no parameters, and the
 * other methods filter by keys of the given Map.
 */
package com.velnenia.mapper.customs;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DetailMapper {

    List<Map> getDetailList(Map inMap);

    Map getDetailInfo(Map inMap);

    List<Map> getCategoryByCountry(Map inMap);

    List<Map> getCountryList();

}
