/*
 * Reads every user_name and password pair from user_info as column-keyed maps.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface TetsDappMapper {
    @Select("select user_name,password from user_info")
    List<Map> userInfo();
}
