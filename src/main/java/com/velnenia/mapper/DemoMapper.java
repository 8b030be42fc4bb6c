/*
 * Reads rows of the user table, either by exact user_name or all at once, and lists the columns of
 * tbl_null.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * mybatis dao层
 */
@Mapper
public interface DemoMapper {
    @Select("select * from user where user_name=#{name}")
    List<Map> likeName(String name);

    @Select("select age,user_name from user where user_name=#{name}")
    List<Map> userAge(String name);

    @Select("select * from user")
    List<Map> userItem();

    @Select("show columns from tbl_null")
    List<Map> nullItem();
}
