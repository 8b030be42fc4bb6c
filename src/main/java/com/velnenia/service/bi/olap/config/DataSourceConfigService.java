/*
 * Serves the BI data-source configuration screens, and most of its methods pass their parameter
 * map to DataSourceConfigMapper under @DataSourceName("bidbDataSource") and return the mapper's
 * result unchanged. getTableInfo does more work. It reads a registered database's connection
 * details from the mapper and opens a short-lived Druid pool against that database. It then lists
 * one table's columns with an Oracle or MySQL catalog query and lays any column settings already
 * stored for the data source over those columns. Parameter and result maps are untyped, so keys
 * such as TABLE_NAME, SOURCE_ID and createUserId must match what callers send and what the mapper
 * SQL expects.
 */
package com.velnenia.service.bi.olap.config;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidPooledConnection;
import com.velnenia.mapper.bi.olap.config.DataSourceConfigMapper;
import com.x3platform.data.DataSourceName;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * 数据源配置
 */
@Service
public class DataSourceConfigService {
    /**
     * Every public method here reaches the configuration database through this mapper, including
     * getTableInfo for the connection details and stored column settings.
     */
    @Autowired
    private DataSourceConfigMapper dataSourceConfigMapper;
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * 通过表名模糊查找 表名 表名描述
     *
     * @param name 表名
     * @return 查询结果
     */
    @DataSourceName("bidbDataSource")
    public List<Map> likeName(String name) {
        List<Map> result = dataSourceConfigMapper.likeName(name);
        return result;
    }


    /**
     * 通过表名查找 列列表
     *
     * @param params TABLE_NAME 表名
     * @return 列名列表
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getTableInfo(Map params) {
        // Filled only from the target database's catalog, so it stays empty when the table name
        // matches no columns.
        List<Map> result = new ArrayList<>();
        // Supplies TYPE, SERVER, PORT, SERVICE, USERNAME and PWD for the target database; if it
        // comes back null, the get calls below throw NullPointerException.
        Map databaseInfo = dataSourceConfigMapper.getDataseById(params);
        // A new pool is built on every call and closed in the finally block, so no connection to
        // the target outlives the request.
        DruidDataSource dataSource = new DruidDataSource();
        StringBuilder sql = new StringBuilder();
        StringBuilder jdbcUrl = new StringBuilder();
        jdbcUrl.append("jdbc:");
        jdbcUrl.append(databaseInfo.get("TYPE"));
        // Oracle thin form host:port:SERVICE; TYPE oracle, SERVER h, PORT 1521, SERVICE ORCL gives
        // jdbc:oracle:thin:@h:1521:ORCL.
        if ("oracle".equals(databaseInfo.get("TYPE"))) {
            jdbcUrl.append(":thin:@");
            jdbcUrl.append(databaseInfo.get("SERVER"));
            jdbcUrl.append(":");
            jdbcUrl.append(databaseInfo.get("PORT"));
            jdbcUrl.append(":");
            jdbcUrl.append(databaseInfo.get("SERVICE"));
            sql.append("select ");
            // The four selected values come in the order name, type, length, comment, and the read
            // loop depends on that order by position.
            sql.append("b.column_name column_name ,b.data_type data_type,b.data_length,a.comments comments ");
            // The query starts from the comments view and left-joins the column view, limited to
            // the connecting user's schema, so a comment row with no matching column row yields
            // nulls in the first three values.
            sql.append("FROM user_col_comments a left join  all_tab_columns b on a.table_name = b.table_name and a.COLUMN_NAME = b.COLUMN_NAME and b.owner = USER ");
            // UPPER lets callers pass the table name in any case, because Oracle stores unquoted
            // names in upper case.
            sql.append("WHERE a.table_name = UPPER(?) order by b.column_name");
        } else if ("mysql".equals(databaseInfo.get("TYPE"))) {
            jdbcUrl.append("://");
            jdbcUrl.append(databaseInfo.get("SERVER"));
            jdbcUrl.append(":");
            jdbcUrl.append(databaseInfo.get("PORT"));
            jdbcUrl.append("/");
            jdbcUrl.append(databaseInfo.get("SERVICE"));
            jdbcUrl.append("?CharSet=utf8&useUnicode=true&characterEncoding=utf-8&autoReconnect=true&useSSL=false");

            sql.append("select ");
            sql.append("COLUMN_NAME,");
            sql.append("DATA_TYPE,");
            // Takes the text between the last '(' and the next ')' of COLUMN_TYPE: varchar(64)
            // gives 64, decimal(10,2) gives 10,2, and a type without parentheses such as int comes
            // back whole as int.
            sql.append("SUBSTRING_INDEX(SUBSTRING_INDEX(COLUMN_TYPE, '(', - 1),')',1) AS DATA_LENGTH,");
            sql.append("COLUMN_COMMENT AS COMMENTS ");
            sql.append("from information_schema.columns ");
            sql.append("where ");
            // DATABASE() limits the lookup to the schema named in the URL; in both dialects the
            // table name is the only bound parameter.
            sql.append("table_schema = DATABASE() and table_name = ? ");
        }
        dataSource.setUrl(jdbcUrl.toString());
        dataSource.setUsername((String) databaseInfo.get("USERNAME"));
        dataSource.setPassword((String) databaseInfo.get("PWD"));
        // A target that refuses connections fails the call instead of blocking it for ever.
        dataSource.setFailFast(true);
        DruidPooledConnection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        System.err.println(sql.toString());
        try {
            // The first getConnection call also initialises the pool with the URL and credentials
            // set above.
            conn = dataSource.getConnection();
            ps = conn.prepareStatement(sql.toString());
            // Binds TABLE_NAME to the single placeholder that both dialect queries contain.
            ps.setString(1, (String) params.get("TABLE_NAME"));
            rs = ps.executeQuery();
            while (rs.next()) {
                Map map = new HashMap();
                // Values are read by position and stored under fixed upper-case keys, whatever
                // column labels the dialect uses.
                map.put("COLUMN_NAME", rs.getString(1));
                map.put("DATA_TYPE", rs.getString(2));
                map.put("DATA_LENGTH", rs.getString(3));
                map.put("COMMENTS", rs.getString(4));
                result.add(map);
            }

        } catch (SQLException e) {
            // The caller sees the failure instead of an empty or partial column list.
            throw new RuntimeException(e);
        } finally {
            // Closing runs in reverse order of opening, and a failure to close is only printed, so
            // the remaining resources and the pool are still released.
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (null != ps) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (null != conn) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // 临时连接池用完即释放
            dataSource.close();
        }

        // Without SOURCE_ID the raw catalog columns are returned; with it, the settings stored for
        // that data source are merged onto matching columns.
        if (null != params.get("SOURCE_ID")) {
            List<Map> columnList = dataSourceConfigMapper.getColumnBySourceId(params);
            // The nested scan pairs a stored CODE_IDFLD with a catalog COLUMN_NAME only on exact,
            // case-sensitive equality; its cost grows with stored columns times catalog columns.
            for (int i = 0; !columnList.isEmpty() && i < columnList.size(); i++) {
                for (int j = 0; j < result.size(); j++) {
                    if (columnList.get(i).get("CODE_IDFLD").equals(result.get(j).get("COLUMN_NAME"))) {
                        // A stored CODE_DESCFLD replaces the catalog comment only when it is
                        // non-null, but the five keys below are copied even when null, so every
                        // matched column carries them.
                        if (columnList.get(i).get("CODE_DESCFLD") != null) {
                            result.get(j).put("COMMENTS", columnList.get(i).get("CODE_DESCFLD"));
                        }
                        result.get(j).put("TYPE", columnList.get(i).get("TYPE"));
                        result.get(j).put("DIM_MSU_ID", columnList.get(i).get("DIM_MSU_ID"));
                        result.get(j).put("DIM_ID", columnList.get(i).get("DIM_ID"));
                        result.get(j).put("HASMSU", columnList.get(i).get("HASMSU"));
                        result.get(j).put("TIME_TYPE", columnList.get(i).get("TIME_TYPE"));
                    }
                }
            }
        }
        // Each map holds COLUMN_NAME, DATA_TYPE, DATA_LENGTH and COMMENTS, plus TYPE, DIM_MSU_ID,
        // DIM_ID, HASMSU and TIME_TYPE for columns matched to stored settings.
        return result;
    }

    /**
     * 获取初始数据源信息
     *
     * @param params 查询条件
     * @return 数据源信息
     */
    @DataSourceName("bidbDataSource")
    public List<Map> listDataSource(Map params) {
        return dataSourceConfigMapper.listDataSource(params);
    }


    /**
     * 通过数据库名称id查询到拥有的表名和表描述
     *
     * @param params 1 数据库id
     * @return 表名 表名描述
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getAllTables(Map params) {
        return dataSourceConfigMapper.getAllTables(params);
    }

    /**
     * 获取数据库名称连接名
     *
     * @return 数据库 id 数据库名称
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getAllDatabases() {
        return dataSourceConfigMapper.getAllDatabases();
    }

    /**
     * 获取维度树型数据
     *
     * @param params 查询条件 ID_IDFLD
     * @return id level 父节点id
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getDimensionTreeData(Map params) {
        return dataSourceConfigMapper.getDimensionTreeData(params);
    }

    /**
     * 获取指标树型数据
     *
     * @return id level 父节点id
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getMeasureTreeData() {
        return dataSourceConfigMapper.getMeasureTreeData();
    }

    /**
     * 通过表名查询数据
     *
     * @param params TABLE_NAME 表名
     */
    @DataSourceName("bidbDataSource")
    public Map getTableNameComments(Map params) {
        return dataSourceConfigMapper.getTableNameComments(params);
    }


    /**
     * 获取所有周期信息
     *
     * @return ID type typeName
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getPeriods() {
        return dataSourceConfigMapper.getPeriods();
    }

    /**
     * 获取所有数据源用途信息
     *
     * @return ID name 名称
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getSourceUses() {
        return dataSourceConfigMapper.getSourceUses();
    }

    /*
     * 获取所有数据源类型信息
     *
     * @return ID type 名称
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getTypes() {
        return dataSourceConfigMapper.getTypes();
    }

    /**
     * 保存数据源表信息
     *
     * @param params DATABASE_ID 数据库id
     *               METHOD_TYPE 取数模式 实时/抽取
     *               DATA_BASE 数据库名称
     *               TABLE_NAME 表名
     *               TABLE_COMMENTS 表描述
     *               TABLE_ID 表id
     *               R_YEAR_COLUMN 时间主维度 year
     *               R_QUARTER_COLUMN 时间主维度 quarter
     *               R_MONTH_COLUMN 时间主维度 month
     *               BEGINTIME 开始时间
     *               ENDTIME 结束时间
     *               CREATE_USER_NAME 创建人姓名
     *               SERVER 数据库地址
     */
    @DataSourceName("bidbDataSource")
    public void saveDataSource(Map params) {
        // When the caller left out createUserId, it is added as an empty string, so the insert
        // always receives a value; this changes the caller's map in place.
        if (!params.containsKey("createUserId")) {
            params.put("createUserId", "");
        }
        dataSourceConfigMapper.saveDataSource(params);
    }

    /**
     * 保存数据源表列信息
     */
    @DataSourceName("bidbDataSource")
    public void saveDataSourceColumn(Map params) {
        dataSourceConfigMapper.saveDataSourceColumn(params);
    }

    /**
     * 修改数据源表列信息之前 查询是否已经存在
     */
    @DataSourceName("bidbDataSource")
    public Integer queryColumnExit(Map params) {
        // Returns the mapper's count unchanged, so interpreting zero versus non-zero is left to
        // the caller.
        return dataSourceConfigMapper.queryColumnExit(params);
    }

    /**
     * 修改数据源表列信息
     */
    @DataSourceName("bidbDataSource")
    public void updateDataSourceColumn(Map params) {
        dataSourceConfigMapper.updateDataSourceColumn(params);
    }

    /**
     * 删除数据源表列信息
     */
    @DataSourceName("bidbDataSource")
    public void deleteDataSourceColumn(Map params) {
        dataSourceConfigMapper.deleteDataSourceColumn(params);
    }

    /**
     * 修改数据源表信息
     */
    @DataSourceName("bidbDataSource")
    public void updateDataSource(Map params) {
        dataSourceConfigMapper.updateDataSource(params);
    }

    /**
     * 删除数据源表信息
     */
    @DataSourceName("bidbDataSource")
    public void deleteDataSource(Map params) {
        dataSourceConfigMapper.deleteDataSource(params);
    }

    /**
     * 删除数据源表信息
     */
    @DataSourceName("bidbDataSource")
    public void deleteDataSourceByIds(Map params) {
        // Batch form of deleteDataSource; the mapper SQL decides which parameter key holds the
        // ids.
        dataSourceConfigMapper.deleteDataSourceByIds(params);
    }

    /**
     * 通过数据源id删除列信息
     */
    @DataSourceName("bidbDataSource")
    public void deleteColumnBySourceId(Map params) {
        // Removes only the column rows of a data source; the data source row itself goes through
        // deleteDataSource.
        dataSourceConfigMapper.deleteColumnBySourceId(params);
    }

    /**
     * 通过数据源ids删除列信息
     */
    @DataSourceName("bidbDataSource")
    public void deleteColumnBySourceIds(Map params) {
        dataSourceConfigMapper.deleteColumnBySourceIds(params);
    }

    /**
     * 通过指标配置id查询指标配置信息
     */
    @DataSourceName("bidbDataSource")
    public Map getIndexConfigByDimMsuId(Map params) {
        return dataSourceConfigMapper.getIndexConfigByDimMsuId(params);
    }

    /**
     * 判断数据源中是否存在指标
     */
    @DataSourceName("bidbDataSource")
    public Integer sourceExitMeasure(Map params) {
        return dataSourceConfigMapper.sourceExitMeasure(params);
    }

    /**
     * 查询最近添加的数据源表名
     */
    @DataSourceName("bidbDataSource")
    public List<String> getRecentAddSourceTab() {
        return dataSourceConfigMapper.getRecentAddSourceTab();
    }

    /**
     * 生成维度/度量唯一标识
     */
    @DataSourceName("bidbDataSource")
    public String generalDimMsuId() {
        // The identifier comes from the database through the mapper rather than being generated in
        // Java.
        return dataSourceConfigMapper.generalDimMsuId();
    }

    /**
     * 判断此数据源是否存在指标
     */
    @DataSourceName("bidbDataSource")
    public Integer judgeSourceExistMsu(Map params) {
        return dataSourceConfigMapper.judgeSourceExistMsu(params);
    }

    /**
     * 根据父维度id查询数据周期类型
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getTimeType(Map<String, Object> params) {
        // The only method here with a typed parameter map; the query itself is forwarded
        // unchanged.
        return dataSourceConfigMapper.getTimeType(params);
    }

    /**
     * 更新指标的顺序
     */
    @DataSourceName("bidbDataSource")
    public void updateDimOrder(Map params) {
        dataSourceConfigMapper.updateDimOrder(params);
    }

    /**
     * 指标配置
     * ID, CALC_DESC, DATASOURCE_ID, DIM_ID, DIM_MSU_ID, GROUP_ID, IS_DEFAULT, CALC_EXPRESSION, DFLT_DATASET_COL_ID,
     * MUTI_DIM, REF_START_PERIOD_ID, REF_END_PERIOD_ID, MSU_NAME, MSU_CODE, CALC_TYPE, MSU_CAPTION, ENTIRELYADDED, RANKINGMODE, SORTINDICATOR, CUSTOMRANKINGMODE, RANKINGID, SORTID, SORTSC, CLIENT_FORMAT, MEASURE_ORDER, SUM_CALCULATION, TREND_COMPARISON, TREND_TYPE, PROPELE1, PROPELE2, PROPELE3, ALIAS, MEASUREUNIT, MEASREROLE_CODE, MEASREROLE_NAME, DATATYPE_CODE, DATATYPE_NAME, MEASREROLEMETA, DATATYPEMETA, TenantId, TenantName, CreateUserId, CreateUserName, ModifyTime, DATASOURCE_TYPE, HandleService
     */
    @DataSourceName("bidbDataSource")
    public Map selectByPrimaryKey(Map map) {
        return dataSourceConfigMapper.selectByPrimaryKey(map);
    }

    @DataSourceName("bidbDataSource")
    public void save(Map map) {
        // Stores the map through the mapper's insert statement; no defaults are filled in here,
        // unlike saveDataSource.
        dataSourceConfigMapper.insert(map);
    }

    @DataSourceName("bidbDataSource")
    public void update(Map map) {
        dataSourceConfigMapper.update(map);
    }

    /**
     * 度量配置
     * ID, METHOD, DATASOURCE_ID, DIM_ID, NAME, REMARK, CREATOR_ID, CREATOR_NAME, CREATION_TIME, TYPE
     */
    @DataSourceName("bidbDataSource")
    public Map selectTableById(Map map) {
        return dataSourceConfigMapper.selectTableById(map);
    }

    /**
     * 度量配置
     * ID, METHOD, DATASOURCE_ID, DIM_ID, NAME, REMARK, CREATOR_ID, CREATOR_NAME, CREATION_TIME, TYPE
     */
    @DataSourceName("bidbDataSource")
    public void delete(Map map) {
        dataSourceConfigMapper.delete(map);
    }

    /**
     * 度量配置
     * ID, METHOD, DATASOURCE_ID, DIM_ID, NAME, REMARK, CREATOR_ID, CREATOR_NAME, CREATION_TIME, TYPE
     */
    @DataSourceName("bidbDataSource")
    public void saveTable(Map map) {
        // Writes the table-level record; its column rows are saved separately through
        // saveDataSourceColumn.
        dataSourceConfigMapper.saveTable(map);
    }

    /**
     * 度量配置
     * ID, METHOD, DATASOURCE_ID, DIM_ID, NAME, REMARK, CREATOR_ID, CREATOR_NAME, CREATION_TIME, TYPE
     */
    @DataSourceName("bidbDataSource")
    public void updateTable(Map map) {
        dataSourceConfigMapper.updateTable(map);
    }

    /**
     * 度量配置
     * ID, METHOD, DATASOURCE_ID, DIM_ID, NAME, REMARK, CREATOR_ID, CREATOR_NAME, CREATION_TIME, TYPE
     */
    @DataSourceName("bidbDataSource")
    public void deleteTable(Map map) {
        // Deletes only through deleteTable; any column or measure rows are not touched by this
        // method.
        dataSourceConfigMapper.deleteTable(map);
    }
}
