/*
 * Declares generic create, read, update and delete operations for role records in the MyBatis
 * Generator style. Single rows are addressed by String primary key, and groups of rows by a
 * TSysRoleExample criteria object that drives counts, selects, deletes and updates.
 */
package com.velnenia.mapper;

import com.velnenia.model.TSysRole;
import com.velnenia.model.TSysRoleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TSysRoleMapper {
    long countByExample(TSysRoleExample example);

    int deleteByExample(TSysRoleExample example);

    int deleteByPrimaryKey(String id);

    int insert(TSysRole record);

    int insertSelective(TSysRole record);

    List<TSysRole> selectByExample(TSysRoleExample example);

    TSysRole selectByPrimaryKey(String id);

    /**
     * By the generator convention, Selective updates write only the fields of record that are not
     * null.
     */
    int updateByExampleSelective(@Param("record") TSysRole record, @Param("example") TSysRoleExample example);

    int updateByExample(@Param("record") TSysRole record, @Param("example") TSysRoleExample example);

    int updateByPrimaryKeySelective(TSysRole record);

    int updateByPrimaryKey(TSysRole record);
}
