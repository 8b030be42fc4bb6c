/*
 * Declares generic create, read, update and delete operations for menu records in the MyBatis
 * Generator style. Single rows are addressed by String primary key, and sets of rows by a
 * TSysMenuExample criteria object for counts, selects, deletes and updates.
 */
package com.velnenia.mapper;

import com.velnenia.model.TSysMenu;
import com.velnenia.model.TSysMenuExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TSysMenuMapper {
    long countByExample(TSysMenuExample example);

    int deleteByExample(TSysMenuExample example);

    int deleteByPrimaryKey(String id);

    int insert(TSysMenu record);

    int insertSelective(TSysMenu record);

    List<TSysMenu> selectByExample(TSysMenuExample example);

    TSysMenu selectByPrimaryKey(String id);

    /**
     * By the generator convention, the Selective variants write only the non-null fields of
     * record.
     */
    int updateByExampleSelective(@Param("record") TSysMenu record, @Param("example") TSysMenuExample example);

    int updateByExample(@Param("record") TSysMenu record, @Param("example") TSysMenuExample example);

    int updateByPrimaryKeySelective(TSysMenu record);

    int updateByPrimaryKey(TSysMenu record);
}
