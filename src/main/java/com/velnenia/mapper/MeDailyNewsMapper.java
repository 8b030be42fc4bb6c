/*
 * Declares MeDailyNews row operations, addressed either by a String primary key or by a
 * MeDailyNewsExample criteria object; int results carry affected-row counts.
 */
package com.velnenia.mapper;

import com.velnenia.model.MeDailyNews;
import com.velnenia.model.MeDailyNewsExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MeDailyNewsMapper {
    long countByExample(MeDailyNewsExample example);

    int deleteByExample(MeDailyNewsExample example);

    int deleteByPrimaryKey(String id);

    int insert(MeDailyNews record);

    int insertSelective(MeDailyNews record);

    List<MeDailyNews> selectByExample(MeDailyNewsExample example);

    MeDailyNews selectByPrimaryKey(String id);

    /**
     * The two-argument updates name their arguments record and example so that their statements
     * can address each one separately.
     */
    int updateByExampleSelective(@Param("record") MeDailyNews record, @Param("example") MeDailyNewsExample example);

    int updateByExample(@Param("record") MeDailyNews record, @Param("example") MeDailyNewsExample example);

    int updateByPrimaryKeySelective(MeDailyNews record);

    int updateByPrimaryKey(MeDailyNews record);
}
