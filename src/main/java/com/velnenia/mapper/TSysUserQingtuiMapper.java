/*
 * MyBatis mapper for TSysUserQingtui records, keyed by a String id. Its SQL is not in annotations,
 * so each method runs the mapped statement that shares its name. Insert, update and delete calls
 * return the affected-row count, and the example argument carries the filter those statements
 * apply.
 */
package com.velnenia.mapper;

import com.velnenia.model.TSysUserQingtui;
import com.velnenia.model.TSysUserQingtuiExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TSysUserQingtuiMapper {
    long countByExample(TSysUserQingtuiExample example);

    int deleteByExample(TSysUserQingtuiExample example);

    int deleteByPrimaryKey(String id);

    int insert(TSysUserQingtui record);

    int insertSelective(TSysUserQingtui record);

    List<TSysUserQingtui> selectByExample(TSysUserQingtuiExample example);

    TSysUserQingtui selectByPrimaryKey(String id);

    int updateByExampleSelective(@Param("record") TSysUserQingtui record, @Param("example") TSysUserQingtuiExample example);

    int updateByExample(@Param("record") TSysUserQingtui record, @Param("example") TSysUserQingtuiExample example);

    /**
     * Takes the whole record, so the mapped statement reads the id from it.
     */
    int updateByPrimaryKeySelective(TSysUserQingtui record);

    int updateByPrimaryKey(TSysUserQingtui record);
}
