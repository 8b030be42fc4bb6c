/*
 * Declares generic create, read, update and delete operations for user records in the MyBatis
 * Generator style. Single rows are addressed by String primary key, and groups of rows by a
 * TSysUserExample criteria object that drives counts, selects, deletes and updates.
 */
package com.velnenia.mapper;

import com.velnenia.model.TSysUser;
import com.velnenia.model.TSysUserExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TSysUserMapper {
    long countByExample(TSysUserExample example);

    int deleteByExample(TSysUserExample example);

    int deleteByPrimaryKey(String id);

    int insert(TSysUser record);

    int insertSelective(TSysUser record);

    List<TSysUser> selectByExample(TSysUserExample example);

    TSysUser selectByPrimaryKey(String id);

    /**
     * By the generator convention, Selective updates write only the fields of record that are not
     * null.
     */
    int updateByExampleSelective(@Param("record") TSysUser record, @Param("example") TSysUserExample example);

    int updateByExample(@Param("record") TSysUser record, @Param("example") TSysUserExample example);

    int updateByPrimaryKeySelective(TSysUser record);

    int updateByPrimaryKey(TSysUser record);
}
