/*
 * Declares generic operations on role-menu link records in the MyBatis Generator style. Rows are
 * keyed by the composite TSysRoleMenuKey rather than a single id, so fetching or deleting one link
 * takes a key object. Groups of links are addressed through TSysRoleMenuExample criteria.
 */
package com.velnenia.mapper;

import com.velnenia.model.TSysRoleMenu;
import com.velnenia.model.TSysRoleMenuExample;
import com.velnenia.model.TSysRoleMenuKey;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TSysRoleMenuMapper {
    long countByExample(TSysRoleMenuExample example);

    int deleteByExample(TSysRoleMenuExample example);

    int deleteByPrimaryKey(TSysRoleMenuKey key);

    int insert(TSysRoleMenu record);

    int insertSelective(TSysRoleMenu record);

    List<TSysRoleMenu> selectByExample(TSysRoleMenuExample example);

    TSysRoleMenu selectByPrimaryKey(TSysRoleMenuKey key);

    /**
     * By the generator convention, Selective updates write only the non-null fields of record to
     * the rows the example matches.
     */
    int updateByExampleSelective(@Param("record") TSysRoleMenu record, @Param("example") TSysRoleMenuExample example);

    int updateByExample(@Param("record") TSysRoleMenu record, @Param("example") TSysRoleMenuExample example);

    int updateByPrimaryKeySelective(TSysRoleMenu record);

    int updateByPrimaryKey(TSysRoleMenu record);
}
