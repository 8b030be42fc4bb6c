/*
 * Declares two paging test queries: pageTest gets its SQL from outside this interface, while
 * pageTest2 returns two rows, with a=1 and a=2.
 */
package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface PageTestMapper {

    /**
     * 测试分页方法
     *
     * @return List<Map>
     */
    List<Map> pageTest();

    @Select("select 1 a from dual union select 2 a from dual")
    List<Map> pageTest2();
}
