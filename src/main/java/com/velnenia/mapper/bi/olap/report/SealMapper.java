/*
 * MyBatis mapper for seal records. validateSealName returns a boxed Integer, so a query that
 * yields no row gives null rather than zero.
 */
package com.velnenia.mapper.bi.olap.report;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SealMapper {
    List getSealList(Map info);

    void saveSeal(Map info);

    void delSealById(Map info);

    void delSeals(Map allInfo);

    void updateSeal(Map info);

    Map getSealImg(Map inMap);

    Map getSealInfoById(Map inMap);

    Integer  validateSealName(Map map);
}
