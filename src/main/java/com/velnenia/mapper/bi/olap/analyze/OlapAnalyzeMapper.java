/*
 * Saves and reloads multi-dimensional analyses. A bi_multi_analysis row owns its measures,
 * dimensions, dimension values, chart and chart dimension values, all keyed by aly_id, and
 * dimension values are read per aly_dim_id. The selects see only rows with state=1, while the del
 * methods on child tables delete rows outright rather than changing their state.
 */
package com.velnenia.mapper.bi.olap.analyze;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface OlapAnalyzeMapper {

    public List<Map> getIndex(Map params);

    public List<Map> getAllIndex(Map params);

    /**
     * The left join keeps each active calculation type of the measure even when it has no cal_type
     * dictionary entry, which then yields a null caltype.
     */
    @Select("select a.caltype as caltype_id,b.name as caltype from bi_measure_caltype a"
            + " left join (select value,name from dict_static_list where type='cal_type') b on a.caltype=b.value where a.msu_id=#{msu_id} and a.state=1 ")
    public List<Map> getCalTypeByIndexId(@Param("msu_id") String msu_id);

    public List<Map> getDimByIndexs(Map params);

    public List<Map> getDataSourceResultByIndexAndDim(Map params);

    public void saveAnalysis(Map params);

    /**
     * Returns the active analysis with this name, or null when there is none; two or more matches
     * make MyBatis throw, since the result is a single Map.
     */
    @Select("select * from bi_multi_analysis where aly_name=#{aly_name} and state=1")
    public Map querySameName(@Param("aly_name") String aly_name);

    public void saveSelectedIndex(Map params);

    public void saveSelectedDim(Map params);

    public void saveSelectedDimValue(Map params);

    public void saveAlyCharts(Map params);

    public void saveAlyChartsDimValue(Map params);

    public List<Map> getMyAnalyze(Map params);

    public void delAnalyzeByAlyId(Map params);

    @Select("select aly_id,aly_name,aly_filters,create_date from bi_multi_analysis where aly_id=#{aly_id} and state=1 ")
    public Map getAnalyzeByAlyId(@Param("aly_id") String aly_id);

    @Select("select a.aly_id,a.msu_id,b.msu_name from bi_multi_measure a left join bi_measure b on a.msu_id=b.msu_id where a.aly_id=#{aly_id} and a.state=1 and b.state=1")
    public List<Map> getSelectedIndex(@Param("aly_id") String aly_id);

    /**
     * b.state=1 in the where clause drops rows with no active matching column, so the left join
     * behaves as an inner join here.
     */
    @Select("select a.aly_dim_id,a.dim_id,b.code_descfld as dim_name,a.type from bi_multi_dim a left join bi_datasource_column b on a.dim_id=b.dim_msu_id where a.aly_id=#{aly_id} and a.state=1 and b.state=1")
    public List<Map> getSelectedDim(@Param("aly_id") String aly_id);

    @Select("select dim_value from bi_multi_dim_value where aly_dim_id=#{aly_dim_id}")
    public List<Map> getSelectedDimValue(@Param("aly_dim_id") String aly_dim_id);

    /**
     * The a.dim_x is null branch keeps a chart that has no x dimension, and that chart's joined
     * column fields are then null.
     */
    @Select("select a.aly_charts_id,a.charts_type,a.dim_x,b.code_descfld as dim_name,a.msu_y from bi_multi_charts a left join bi_datasource_column b on a.dim_x=b.dim_msu_id where a.aly_id=#{aly_id} and a.state=1  and (b.state=1 or a.dim_x is null)  ")
    public Map getAlyCharts(@Param("aly_id") String aly_id);

    /**
     * msu_y is a comma-separated id list that is split into bind parameters, e.g. "m1,m2" gives in
     * (?,?), and the names come back joined in one string.
     */
    @Select("<script>select to_char(wm_concat (msu_name)) as msu_yname from bi_measure where msu_id in"
            + " <foreach collection='msu_y.split(\",\")' item='id' open='(' separator=',' close=')'>#{id}</foreach></script>")
    public Map getAlyChartsMsu_YName(@Param("msu_y") String msu_y);

    @Select("select dim_value from bi_multi_charts_dimvalue where aly_id=#{aly_id} and aly_charts_id=#{aly_charts_id} and dim_x=#{dim_x} ")
    public List<Map> getAlyChartsDimValue(@Param("aly_id") String aly_id, @Param("aly_charts_id") String aly_charts_id,
            @Param("dim_x") String dim_x);

    public void updateAnalyzeByAlyId(Map params);

    @Select("delete from bi_multi_measure where aly_id=#{aly_id}")
    public void delSelectedIndex(@Param("aly_id") String aly_id);

    @Select("delete from bi_multi_dim where aly_id=#{aly_id}")
    public void delSelectedDim(@Param("aly_id") String aly_id);

    @Select("delete from bi_multi_dim_value where aly_id=#{aly_id}")
    public void delSelectedDimValue(@Param("aly_id") String aly_id);

    @Select("delete from bi_multi_charts where aly_id=#{aly_id}")
    public void delAlyCharts(@Param("aly_id") String aly_id);

    @Select("delete from bi_multi_charts_dimvalue where aly_id=#{aly_id}")
    public void delAlyChartsDimValue(@Param("aly_id") String aly_id);

}
