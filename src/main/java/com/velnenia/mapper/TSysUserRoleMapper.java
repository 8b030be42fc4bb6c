/*
 * MyBatis mapper for TSysUserRole rows, with statements defined outside the interface under the
 * method names. A composite TSysUserRoleKey identifies a row for key lookups and deletes, while
 * inserts and key-based updates take the full TSysUserRole.
 */
package com.velnenia.mapper;

import com.velnenia.model.TSysUserRole;
import com.velnenia.model.TSysUserRoleExample;
import com.velnenia.model.TSysUserRoleKey;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TSysUserRoleMapper {
    long countByExample(TSysUserRoleExample example);

    int deleteByExample(TSysUserRoleExample example);

    /**
     * Takes the key object, not a single id, so every key field must be set for the delete to
     * match.
     */
    int deleteByPrimaryKey(TSysUserRoleKey key);

    int insert(TSysUserRole record);

    int insertSelective(TSysUserRole record);

    List<TSysUserRole> selectByExample(TSysUserRoleExample example);

    TSysUserRole selectByPrimaryKey(TSysUserRoleKey key);

    int updateByExampleSelective(@Param("record") TSysUserRole record, @Param("example") TSysUserRoleExample example);

    int updateByExample(@Param("record") TSysUserRole record, @Param("example") TSysUserRoleExample example);

    int updateByPrimaryKeySelective(TSysUserRole record);

    int updateByPrimaryKey(TSysUserRole record);
}
