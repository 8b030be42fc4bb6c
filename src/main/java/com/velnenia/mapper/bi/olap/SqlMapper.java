/*
 * Runs a whole SQL statement built by the caller, which MyBatis pastes in as text, and returns its
 * rows untyped.
 */
package com.velnenia.mapper.bi.olap;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface SqlMapper{
    /**
     * 非动态sql查询,用于查询其他自定义sql
     */
    @Select("${sql}")
    List querySQL(@Param("sql") String sql);

}
