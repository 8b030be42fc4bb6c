/*
 * Reads and writes analysis templates and the reports assembled from them. A bi_template_analysis
 * row owns measures and dimensions that carry ischecked, isasc and isdesc flags. Dimension lookups
 * reach the main dimension and a database config, so that getDimValue can fetch values from the
 * dimension table itself. Reports in bi_report list template placements, with x, y, w, h and
 * order_id kept in bi_report_template. Removing measures, dimensions and placements sets their
 * state to 0, while dimension values and chart rows are deleted.
 */
package com.velnenia.mapper.bi.olap.analyze;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface OlapAnalyzeTemplateMapper {

    public List<Map> getIndex(Map params);

    public List<Map> getAllIndex(Map params);

    @Select("select a.caltype as caltype_id,b.name as caltype from bi_measure_caltype a"
            + " left join (select value,name from dict_static_list where type='cal_type') b on a.caltype=b.value where a.msu_id=#{msu_id} and a.state=1 ")
    public List<Map> getCalTypeByIndexId(@Param("msu_id") String msu_id);

    public List<Map> getDimByIndexs(Map params);

    public List<Map> getDataSourceResultByIndexAndDim(Map params);

    public void saveAnalysis(Map params);

    public void saveSelectedIndex(Map params);

    public void saveSelectedDim(Map params);

    public void saveSelectedDimValue(Map params);

    public void saveAlyCharts(Map params);

    public void saveAlyChartsDimValue(Map params);

    public List<Map> getMyAnalyze(Map params);

    public void delAnalyzeByAlyId(Map params);

    /**
     * Reads bi_template_analysis by template_id, which is bound from the parameter named aly_id;
     * several other template readers here use the same naming.
     */
    @Select("select template_id,template_type,template_name,create_date from bi_template_analysis where template_id=#{aly_id} and state=1 ")
    public Map getAnalyzeByAlyId(@Param("aly_id") String aly_id);

    /**
     * Each measure comes back in a generic shape with id and name, and with type fixed at 1, the
     * column type that IndexConfigMapper uses for measure columns.
     */
    @Select("select a.msu_id as id,a.ischecked,a.isasc,a.isdesc,a.caltype,b.msu_name as name,1 as type from bi_template_measure a left join bi_measure b on a.msu_id=b.msu_id where a.template_id=#{aly_id} and a.state=1 and b.state=1")
    public List<Map> getSelectedIndex(@Param("aly_id") String aly_id);

    /**
     * type 1 maps to coltype row, and any other value, null included, maps to col; the extra join
     * adds the level data parent_dim_id, levelid and display_value.
     */
    @Select("select a.template_dim_id,a.dim_id as id,a.ischecked,a.isasc,a.isdesc,case when a.type=1 then 'row' else 'col' end as coltype,"
            + "b.code_descfld as name,b.type,c.parent_dim_id,c.levelid,c.display_value "
            + "from bi_template_dim a left join bi_datasource_column b on a.dim_id=b.dim_msu_id left join bi_main_dimension c on b.dim_id=c.dim_id "
            + "where a.template_id=#{aly_id} and a.state=1 and b.state=1")
    public List<Map> getSelectedDim(@Param("aly_id") String aly_id);

    /**
     * Goes from a template dimension through its column and data source to the database config,
     * and returns the dimension table and the connection fields in one row.
     */
    @Select("select b.dim_id,c.dim_table,c.display_value,c.display_name,b.type,e.type as dbtype,e.server,e.port,e.username,e.pwd,e.service "
            + "from bi_template_dim a left join bi_datasource_column b on a.dim_id=b.dim_msu_id left join bi_main_dimension c on b.dim_id=c.dim_id "
            + "left join bi_datasource d on b.source_id=d.source_id "
            + "left join bi_database_config e on d.database_source=e.id where template_dim_id=#{aly_dim_id} ")
    public Map getDimMainDimension(@Param("aly_dim_id") String aly_dim_id);

    @Select("select dim_value from bi_template_dim_value where template_dim_id=#{aly_dim_id}")
    public List<Map> getSelectedDimValue(@Param("aly_dim_id") String aly_dim_id);

    /**
     * Unlike the analysis mapper, the name comes from bi_main_dimension and b.state=1 has no null
     * branch, so a chart with no dim_x is not returned.
     */
    @Select("select a.aly_charts_id,a.charts_type,a.dim_x,b.dim_name,a.msu_y from bi_multi_charts a left join bi_main_dimension b on a.dim_x=b.dim_id where a.aly_id=#{aly_id} and a.state=1  and b.state=1  ")
    public Map getAlyCharts(@Param("aly_id") String aly_id);

    @Select("<script>select to_char(wm_concat (msu_name)) as msu_yname from bi_measure where msu_id in"
            + " <foreach collection='msu_y.split(\",\")' item='id' open='(' separator=',' close=')'>#{id}</foreach></script>")
    public Map getAlyChartsMsu_YName(@Param("msu_y") String msu_y);

    @Select("select dim_value from bi_multi_charts_dimvalue where aly_id=#{aly_id} and aly_charts_id=#{aly_charts_id} and dim_x=#{dim_x} ")
    public List<Map> getAlyChartsDimValue(@Param("aly_id") String aly_id, @Param("aly_charts_id") String aly_charts_id,
            @Param("dim_x") String dim_x);

    public void updateAnalyzeByAlyId(Map params);

    /**
     * Soft delete: measure rows remain in the table with state 0, which getSelectedIndex filters
     * out.
     */
    @Select("update bi_template_measure set state=0 where template_id=#{aly_id}")
    public void delSelectedIndex(@Param("aly_id") String aly_id);

    @Select("update bi_template_dim set state=0 where template_id=#{aly_id}")
    public void delSelectedDim(@Param("aly_id") String aly_id);

    @Select("delete from bi_template_dim_value where template_id=#{aly_id}")
    public void delSelectedDimValue(@Param("aly_id") String aly_id);

    @Select("delete from bi_multi_charts where aly_id=#{aly_id}")
    public void delAlyCharts(@Param("aly_id") String aly_id);

    @Select("delete from bi_multi_charts_dimvalue where aly_id=#{aly_id}")
    public void delAlyChartsDimValue(@Param("aly_id") String aly_id);

    /**
     * Reaches the database config through the main dimension's database_id, not through the data
     * source as getDimMainDimension does; dim_table, display_value and display_name match the
     * arguments of getDimValue.
     */
    @Select("SELECT b.dim_table,b.display_value,b.display_name,c.type,c.server,c.port,c.service,c.username,c.pwd FROM bi_datasource_column a "
            + "left join bi_main_dimension b on a.dim_id=b.dim_id "
            + "left join bi_database_config c on b.database_id=c.id "
            + "where a.state=1 and b.state=1 and a.dim_msu_id=#{ID} ")
    public Map getDimTable(@Param("ID") String id);

    /**
     * Table and column names are pasted in as text, since bind parameters cannot name tables or
     * columns; distinct collapses repeated value and name pairs.
     */
    @Select("SELECT distinct ${display_value} as display_value,${display_name} as display_name FROM  ${dim_table} ")
    public List<Map> getDimValue(@Param("dim_table") String dim_table, @Param("display_value") String display_value,
            @Param("display_name") String display_name);

    @Select("select dim_msu_id,source_id,type,code_idfld,code_descfld as name,dim_id from bi_datasource_column where dim_msu_id=#{dim_id} and state=1 ")
    public Map getDimensionByDimId(@Param("dim_id") String dim_id);

    @Select("select msu_id,msu_name as name,source_id,msu_fld from bi_measure where msu_id=#{msu_id} and state=1 ")
    public Map getIndexByMsuId(@Param("msu_id") String msu_id);

    public void saveReport(Map params);

    public List judgeHasName(Map params);

    public void saveReportTemplate(Map params);

    public List<Map> getReports(Map params);

    public void deleteReportById(Map params);

    @Select("select report_id,report_name,category_id from bi_report where state=1 and report_id=#{report_id}")
    public Map getReportById(@Param("report_id") String report_id);

    /**
     * Returns the active placements of templates on the report, each with position x, y, size w, h
     * and order_id.
     */
    @Select("select template_id,x,y,w,h,order_id from bi_report_template where state=1 and report_id=#{report_id}")
    public List<Map> getReportTemplateById(@Param("report_id") String report_id);

    public void updateReport(Map params);

    /**
     * Sets every active placement of the report to state 0, so getReportTemplateById returns none
     * until new placements are saved.
     */
    @Select("update bi_report_template set state=0 where state=1 and report_id=#{report_id}")
    public void updateReportTemplate(@Param("report_id") String report_id);

    /**
     * Lists the whole cal_type dictionary, the same names that getCalTypeByIndexId attaches to
     * each measure.
     */
    @Select("select value,name from dict_static_list where type='cal_type'")
    public List<Map> getAllCalTypes();

    public Map getParentNewMap(String factDimId);

    public Map getDimId(String factDimId);

    public Map getLastParentMap(Map params);

    public Map getDimMsuIdMap(String parentId);

    public void asFirstPage(Map params);

    public void quitFirstPage(Map params);

    public Map getDate();
}
