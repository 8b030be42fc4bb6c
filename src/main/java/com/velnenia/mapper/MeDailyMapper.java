/*
 * Declares MeDaily row operations, addressed by a String primary key or by a MeDailyExample
 * criteria object; int results carry affected-row counts.
 */
package com.velnenia.mapper;

import com.velnenia.model.MeDaily;
import com.velnenia.model.MeDailyExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MeDailyMapper {
    long countByExample(MeDailyExample example);

    int deleteByExample(MeDailyExample example);

    int deleteByPrimaryKey(String id);

    int insert(MeDaily record);

    int insertSelective(MeDaily record);

    List<MeDaily> selectByExample(MeDailyExample example);

    MeDaily selectByPrimaryKey(String id);

    /**
     * The two-argument updates name their arguments record and example so that their statements
     * can refer to each one.
     */
    int updateByExampleSelective(@Param("record") MeDaily record, @Param("example") MeDailyExample example);

    int updateByExample(@Param("record") MeDaily record, @Param("example") MeDailyExample example);

    int updateByPrimaryKeySelective(MeDaily record);

    int updateByPrimaryKey(MeDaily record);
}
