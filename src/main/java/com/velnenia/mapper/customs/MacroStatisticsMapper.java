/*
 * Reads monthly trading figures from st_trading_category for one category type and source name,
 * comparing months, categories, or a source against a national total. Each query keeps only rows
 * with time_start=time_end, that is, single-period rows. #{} values are bound as parameters, while
 * ${} values are pasted into the SQL text, so months, orderBy and limit must arrive already
 * written as SQL fragments.
 */
package com.velnenia.mapper.customs;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface MacroStatisticsMapper {
    /**
     * months is inserted as-is inside in (...), so it must be a comma-separated list of time_start
     * values. total is export plus import for each row.
     */
    @Select(" select t.*,(export+import) total from st_trading_category t where time_start=time_end and category_type=#{category_type} and from_name=#{from_name} and time_start in (${months})")
    List<Map> getDataByTypeNameTime(
            @Param("category_type") int category_type,
            @Param("from_name") String from_name,
            @Param("months") String months
    );

    /**
     * orderBy and limit are pasted in as text. For example, orderBy 'total desc' with limit '10'
     * yields the ten rows with the largest export plus import for that month.
     */
    @Select(" select t.*,(export+import) total from st_trading_category t where time_start=time_end and category_type=#{category_type} and from_name=#{from_name} and time_start = #{month} order by ${orderBy} limit ${limit}")
    List<Map> getDataByTypeNameTimeWithOrder(
            @Param("category_type") int category_type,
            @Param("from_name") String from_name,
            @Param("month") int month,
            @Param("orderBy") String orderBy,
            @Param("limit") String limit
    );

    /**
     * The inner join on category drops any category missing from either month. isnull(import1) is
     * 0 for a present value and 1 for null, so rows with a null first-month import sort last.
     */
    @Select(" SELECT l.category,l.export export1,r.export export2,l.import import1,r.import import2   FROM ( select t.* from st_trading_category t where time_start=time_end and category_type=#{category_type} and from_name=#{from_name} and time_start =#{month1} )  l     inner JOIN ( select t.* from st_trading_category t where time_start=time_end and category_type=#{category_type} and from_name=#{from_name} and time_start =#{month2} )  r ON r.category = l.category    ORDER BY isnull(import1)")
    List<Map> getPart2BarData(
            @Param("category_type") int category_type,
            @Param("from_name") String from_name,
            @Param("month1") int month1,
            @Param("month2") int month2
    );

    /**
     * v2 holds the same category and month for nation_name, so each share is 100.0*v1/v2. For
     * example, an export of 50 against a national 200 gives 25.0, and a zero national figure
     * yields NULL in MySQL.
     */
    @Select(" select v1.growth_export_rate,v1.export,100.0* v1.export/v2.export export_nation_rate ,v1.growth_import_rate,v1.import,100.0* v1.import/v2.import import_nation_rate ,v1.time_start,v1.category ,v2.export nation_export,v2.import nation_import  from ( select t.* from st_trading_category t where time_start=time_end and category_type=#{category_type} and from_name=#{from_name}  and time_start in (${months}) ) v1 inner  join ( select t.* from st_trading_category t where time_start=time_end and category_type=#{category_type} and from_name=#{nation_name}  and time_start in (${months}) ) v2 on v1.time_start=v2.time_start and v1.category=v2.category")
    List<Map> getRateData1(
            @Param("category_type") int category_type,
            @Param("from_name") String from_name,
            @Param("months") String months,
            @Param("nation_name") String nation_name
    );

    @Select(" select t.*,23 export_nation_rate,34 import_nation_rate,123456 nation_export,123456 nation_import from st_trading_category t where time_start=time_end and category_type=#{category_type} and from_name=#{from_name}  and time_start in (${months})")
    List<Map> getRateData(
            @Param("category_type") int category_type,
            @Param("from_name") String from_name,
            @Param("months") String months,
            @Param("nation_name") String nation_name
    );

    /**
     * Pairs two categories month by month. Only time_start values present for both categories
     * survive the inner join.
     */
    @Select(" SELECT  l.time_start,l.export export1,r.export export2,l.import import1,r.import import2   FROM ( select t.* from st_trading_category t where time_start=time_end and category_type=#{category_type} and from_name=#{from_name} and category =#{category1} )  l     inner JOIN ( select t.* from st_trading_category t where time_start=time_end and category_type=#{category_type} and from_name=#{from_name} and category =#{category2} )  r ON r.time_start = l.time_start    ORDER BY time_start")
    List<Map> getDataByTradingType(
            @Param("category_type") int category_type,
            @Param("from_name") String from_name,
            @Param("category1") String category1,
            @Param("category2") String category2

    );

}
