/*
 * Configures measures in bi_measure, with their dimension links in bi_measure_dim and calculation
 * types in bi_measure_caltype, and finds source columns not yet used. Removal is soft: the del
 * methods set state to 0 and revertIndexByMsuId sets a measure back to 1, while the selects keep
 * only state=1 rows. Column type 1 marks measure columns, and field_type values other than 1 and
 * 99 mark dimension columns.
 */
package com.velnenia.mapper.bi.olap.config;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface IndexConfigMapper {

    public void saveIndex(Map params);

    public void saveDimension(Map params);

    public List<Map> getIndexByMsuId(Map params);

    @Select("select id,msu_id,dim_id from bi_measure_dim where msu_id=#{msu_id} and state=1 ")
    public List<Map> getIndexDimensionByMsuId(@Param("msu_id") String msu_id);

    /**
     * Only the measure row changes; its dimension and calculation type links keep their state.
     */
    @Update("update bi_measure set state=0 where msu_id=#{msu_id}")
    public void delIndexByMsuId(@Param("msu_id") String msu_id);

    /**
     * Restores the measure row only, so links already set to 0 stay at 0.
     */
    @Update("update bi_measure set state=1 where msu_id=#{msu_id}")
    public void revertIndexByMsuId(@Param("msu_id") String msu_id);

    @Update("update bi_measure_dim set state=0 where msu_id=#{msu_id}")
    public void delIndexDimensionByMsuId(@Param("msu_id") String msu_id);

    @Update("update bi_measure_caltype set state=0 where msu_id=#{msu_id} and state=1")
    public void delIndexCalTypeByMsuId(@Param("msu_id") String msu_id);

    public List<Map> getIndexConfigList(Map params);

    /**
     * b.state=1 in the where clause drops links whose column is missing, inactive or not a
     * dimension type, despite the left join.
     */
    @Select("select a.msu_id, a.dim_msu_id, b.code_descfld from bi_measure_dim a "
            + "left join (select * from bi_datasource_column where type in (select value from dict_static_list where type='field_type' and value not in('1','99'))) b "
            + "on a.dim_msu_id=b.dim_msu_id where a.state = 1 and a.msu_id = #{msu_id} and b.state=1")
    public List<Map> getDimensionByMsuid(@Param("msu_id") String msu_id);

    @Select("select caltype from bi_measure_caltype where msu_id=#{msu_id} and state=1")
    public List<Map> getCalTypesByMsuid(@Param("msu_id") String msu_id);

    public void modifyIndex(Map params);

    /**
     * Anti join on column and source: keeps measure-type columns that have no active measure built
     * on them, e.g. columns amt and qty with a measure on amt return only qty.
     */
    @Select("SELECT a.dim_msu_id,a.source_id,a.type,a.code_idfld AS msucolumn,a.code_descfld AS msuname,b.msu_fld "
            + "FROM (select * from bi_datasource_column a where a.source_id = #{source_id} and a.type = 1 and a.state = 1) a "
            + "LEFT JOIN (select * from bi_measure where state = 1) b ON a.code_idfld = b.msu_fld and a.source_id = b.source_id "
            + "where b.msu_fld IS NULL")
    public List<Map> getDataSourceMsuBySourceId(@Param("source_id") String source_id);

    @Select("select a.dim_msu_id,a.code_idfld,a.code_descfld,1 AS FLAG from bi_datasource_column a "
            + "where a.source_id = #{source_id} and a.type in (select value from dict_static_list where type='field_type' and value not in('1','99'))"
            + " and a.state = 1")
    public List<Map> getDataSourceDimBySourceId(@Param("source_id") String source_id);

    /**
     * flag is '1' when this measure already links the column as an active dimension, else '0';
     * e.g. a source with columns d1 and d2 and a link to d1 gives 1 for d1 and 0 for d2.
     */
    @Select(
            "select a.dim_msu_id,a.source_id,a.type,a.code_idfld,a.code_descfld,a.dim_id,case when d.dim_msu_id is null then '0' else '1' end as flag "
                    + "from bi_datasource_column a "
                    + "left join (select * from bi_measure_dim where msu_id=#{msu_id} and state=1) d on a.dim_msu_id=d.dim_msu_id "
                    + "where source_id = #{source_id} "
                    + "and a.type in (select value from dict_static_list where type='field_type' and value not in('1','99')) and a.state=1 order by a.orderid")
    public List<Map> getSelectDimensionBySourceid(@Param("source_id") String source_id,
            @Param("msu_id") String msu_id);

    @Select("select * from bi_database_config where state=1")
    public List<Map> getDataBase();

    @Select("select distinct source_id,source_name,source_table_name from bi_datasource where database_source=#{database_source} and state=1 ")
    public List<Map> getDataSource(@Param("database_source") String database_source);

    /**
     * Rows with a null parent are left out too, since != is never true against null.
     */
    @Select("select category_id,parent_category_id,category_name from bi_category_config where state=1 and parent_category_id!='0' ")
    public List<Map> getLeafIndex();

    public void insertIndexCalType(Map params);

    public String getSequenceId();

    public List<Map> notInIndexLibrary();


    public List<Map> getMsuIdByDimMsuId(Map params);

    public List<Map> dimMsuIdIsExit(Map params);
}
