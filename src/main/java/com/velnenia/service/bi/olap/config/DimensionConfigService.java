/*
 * Backs the BI dimension configuration screens, and most of its methods pass their parameter map
 * to DimensionConfigMapper under @DataSourceName("bidbDataSource"). judgmentBeforeDel turns two
 * mapper counts into one flag code. getDimensionDetail builds a dimension's member tree. It reads
 * the target database's connection details and the dimension's levels from the mapper, then opens
 * a short-lived Druid pool to that database. Every column name is checked against the table's
 * catalog through loadColumnNames and requireColumn before one SELECT, or a UNION across levels,
 * returns id, name and parent-id rows beneath a generated root node.
 */
package com.velnenia.service.bi.olap.config;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidPooledConnection;
import com.velnenia.mapper.bi.olap.config.DimensionConfigMapper;
import com.velnenia.util.Get8uuid;
import com.x3platform.data.DataSourceName;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 维度配置
 */
@Service
public class DimensionConfigService {
    /**
     * Every configuration read and write in this service, and the connection details and levels
     * used by getDimensionDetail, come through this mapper.
     */
    @Autowired
    private DimensionConfigMapper dimensionConfigMapper;

    /**
     * 保存主维度基础信息
     *
     * @param params SOURCE_ID 数据源表id
     *               PARENT_DIM_ID 父维度id
     *               CODE_IDFLD 编码字段ID
     *               CODE_DESCFLD 编码字段DESC
     *               CODE_SFLD 排序字段
     *               '0' DIM_TYPE 维度类型:0:M:明细字段 1：时间字段 2:层次
     *               '0' CUBE_TYPE 立方体类型:0-关系型 1-Olap
     *               '' DATASET_DESC 外键说明
     *               '' TABLE_NAME 中间数据源实例表名
     *               CREATE_USER_NAME 创建人员工名称
     *               TENANT_NAME 租户名称
     */
    @DataSourceName("bidbDataSource")
    public void saveMainDimensionInfo(Map<String, Object> params) {
        dimensionConfigMapper.saveMainDimensionInfo(params);
    }

    /**
     * 保存维度层次基础信息
     *
     * @param params SOURCE_ID 数据源表id
     *               PARENT_DIM_ID 父维度id
     *               CODE_IDFLD 编码字段ID
     *               CODE_DESCFLD 编码字段DESC
     *               CODE_SFLD 排序字段
     */
    @DataSourceName("bidbDataSource")
    public void saveLevelDimensionInfo(Map<String, Object> params) {
        dimensionConfigMapper.saveLevelDimensionInfo(params);
    }

    /**
     * 删除维度信息
     *
     * @param params ID
     */
    @DataSourceName("bidbDataSource")
    public void deleteMainDimensionInfo(Map<String, Object> params) {
        dimensionConfigMapper.deleteMainDimensionInfo(params);
    }

    /**
     * 删除层次信息
     *
     * @param params ID
     */
    @DataSourceName("bidbDataSource")
    public void deleteLevelDimensionInfo(Map<String, Object> params) {
        dimensionConfigMapper.deleteLevelDimensionInfo(params);
    }

    /**
     * 更新主维度信息
     *
     * @param params ID
     *               DATASOURCE_ID 中间数据源id
     *               CODE_IDFLD 数据源id字段
     *               CODE_DESCFLD 数据源用作描述字段
     *               CODE_SFLD 数据源用作排序字段
     */
    @DataSourceName("bidbDataSource")
    public void updateMainDimensionInfo(Map<String, Object> params) {
        dimensionConfigMapper.updateMainDimensionInfo(params);
    }

    /**
     * 根据父维度id批量查询主维度信息
     *
     * @param params parentDimId 父维度id
     * @return 主维度信息List
     */
    @DataSourceName("bidbDataSource")
    public List<Map<String, String>> getMainDimensionInfo(Map<String, Object> params) {
        return dimensionConfigMapper.getMainDimensionInfo(params);
    }

    /**
     * 根据父维度id批量查询层次信息
     *
     * @param params parentDimId 父维度id
     * @return 层次信息List
     */
    @DataSourceName("bidbDataSource")
    public List<Map<String, String>> getLevelDimensionInfo(Map<String, Object> params) {
        return dimensionConfigMapper.getLevelDimensionInfo(params);
    }

    /**
     * 根据parentDimId删除层次信息
     *
     * @param params PARENT_DIM_ID
     */
    @DataSourceName("bidbDataSource")
    public void deleteLevelDimensionInfoByParentId(Map<String, Object> params) {
        dimensionConfigMapper.deleteLevelDimensionInfoByParentId(params);
    }

    /**
     * 删除无用层次
     *
     * @param params DIM_ID 实例维度id
     *               ORDER_ID 层次级别（同高度最大值）
     */
    @DataSourceName("bidbDataSource")
    public void deleteUselessLevel(Map<String, Object> params) {
        dimensionConfigMapper.deleteUselessLevel(params);
    }


    /**
     * 获取数据库
     *
     * @return ID数据库名称
     */
    @DataSourceName("bidbDataSource")
    public List<Map<String, String>> getDatabases() {
        return dimensionConfigMapper.getDatabases();
    }

    /**
     * 根据nameOrDesition模糊查询数据源表名和表描述
     *
     * @param params nameOrDesition 参数
     *               dbid 数据库id 非必传
     * @return SOURCE_ID 数据源id
     * SOURCE_TABLE 数据表
     * TABLE_DESC 数据源名称描述
     * STATUS 状态DATA_BASE
     * DATA_BASE 数据库名称
     * DATASOURCE_DESC  数据源名称
     */
    @DataSourceName("bidbDataSource")
    public List<Map<String, String>> getTables(Map<String, Object> params) {
        return dimensionConfigMapper.getTables(params);
    }

    /**
     * 根据id批量删除维度信息
     *
     * @param params id 主维度id
     */
    @DataSourceName("bidbDataSource")
    public void deleteDimByIds(Map<String, Object> params) {
        dimensionConfigMapper.deleteDimByIds(params);
    }

    /**
     * 根据层次id查询主维度信息
     *
     * @param params LEVEL_ID 层次id
     */
    @DataSourceName("bidbDataSource")
    public Map<String, String> getMainDimensionInfoByLevelId(Map<String, Object> params) {
        return dimensionConfigMapper.getMainDimensionInfoByLevelId(params);
    }

    /**
     * 查看此id是不是主维度
     *
     * @param params DIM_ID 维度id
     *               DIM_TYPE 维度类型
     * @return 标识
     */
    @DataSourceName("bidbDataSource")
    public Integer isMain(Map<String, Object> params) {
        return dimensionConfigMapper.isMain(params);
    }

    /**
     * 获取uuid
     */
    @DataSourceName("bidbDataSource")
    public String generalKey() {
        // The key comes from the database through the mapper, unlike the root id in
        // getDimensionDetail, which Get8uuid generates in Java.
        return dimensionConfigMapper.generalKey();
    }

    /**
     * 删除之前 的判断
     */
    @DataSourceName("bidbDataSource")
    public Map<String, String> judgmentBeforeDel(Map<String, Object> params) {
        // Packs two counts into one flag: 3 when both are positive, 1 when only the measure count
        // is, 2 when only the source count is, and 0 otherwise; for example msuFlag 2 and
        // sourceFlag 0 gives 1.
        Map<String, String> result = new HashMap<>();
        Integer msuFlag = dimensionConfigMapper.dimExitMeasure(params);
        Integer sourceFlag = dimensionConfigMapper.dimExitSource(params);
        if (msuFlag > 0 && sourceFlag > 0) {
            result.put("flag", "3");
        } else if (msuFlag > 0) {
            result.put("flag", "1");
        } else if (sourceFlag > 0) {
            result.put("flag", "2");
        } else {
            result.put("flag", "0");
        }
        return result;
    }

    /**
     * 维度明细
     */
    @DataSourceName("bidbDataSource")
    public List<Map<String, String>> getDimensionDetail(Map<String, Object> params) {
        // Rows are returned flat; the tree shape comes from each row's pid pointing at another
        // row's id.
        List<Map<String, String>> result = new ArrayList<>();
        Map<String, String> root = new HashMap<>();
        // A random short id for the root node; the first tier's rows get it as their pid, so it is
        // written into the SQL as a quoted literal.
        String id = Get8uuid.generateShortUuid();
        root.put("id", id);
        root.put("name", (String) params.get("dimName"));
        // Root rows use pid "0", which marks the top of the tree.
        root.put("pid", "0");
        result.add(root);
        // Connection details for the database that holds the dimension table, looked up by the
        // same params map.
        Map<String, String> databaseInfo = dimensionConfigMapper.getDataseById(params);
        Map<String, Object> levelParams = new HashMap<>();
        levelParams.put("parentDimId", (String) params.get("parentDimId"));
        // An empty level list gives a one-tier tree built from displayValue and displayName in
        // params; otherwise each level adds a tier.
        List<Map<String, String>> levels = dimensionConfigMapper.getLevelDimensionInfo(levelParams);
        DruidDataSource dataSource = new DruidDataSource();
        StringBuilder sql = new StringBuilder();
        StringBuilder jdbcUrl = new StringBuilder();
        jdbcUrl.append("jdbc:");
        jdbcUrl.append(databaseInfo.get("TYPE"));
        if ("oracle".equals(databaseInfo.get("TYPE"))) {
            jdbcUrl.append(":thin:@");
            jdbcUrl.append(databaseInfo.get("SERVER"));
            jdbcUrl.append(":");
            jdbcUrl.append(databaseInfo.get("PORT"));
            jdbcUrl.append(":");
            jdbcUrl.append(databaseInfo.get("SERVICE"));
        } else if ("mysql".equals(databaseInfo.get("TYPE"))) {
            jdbcUrl.append("://");
            jdbcUrl.append(databaseInfo.get("SERVER"));
            jdbcUrl.append(":");
            jdbcUrl.append(databaseInfo.get("PORT"));
            jdbcUrl.append("/");
            jdbcUrl.append(databaseInfo.get("SERVICE"));
            jdbcUrl.append("?CharSet=utf8&useUnicode=true&characterEncoding=utf-8&autoReconnect=true");
        }

        dataSource.setUrl(jdbcUrl.toString());
        dataSource.setUsername(databaseInfo.get("USERNAME"));
        dataSource.setPassword(databaseInfo.get("PWD"));
        // A target that refuses connections fails the call instead of blocking it for ever.
        dataSource.setFailFast(true);
        DruidPooledConnection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // The parent id is converted to text so the pid column has one type in every UNION part:
        // to_char(x) by default, CAST(x AS CHAR) for MySQL.
        String toChar = "to_char(";
        String closeMark = ") ";
        // Only a TYPE of mysql switches to CAST; any other type keeps to_char.
        if (!"oracle".equals(databaseInfo.get("TYPE")) && "mysql".equals(databaseInfo.get("TYPE"))) {
            toChar = "CAST(";
            closeMark = " AS CHAR) ";
        }
        try {
            conn = dataSource.getConnection();
            String tableName = (String) params.get("tableName");
            // Identifiers cannot be bound as parameters, so every name concatenated into the SQL
            // is first checked against the table's real columns. An empty set means the table was
            // not found or the name was empty. The SQLException is caught below and passed on to
            // the caller.
            Set<String> columns = loadColumnNames(conn, tableName);
            if (columns.isEmpty()) {
                throw new SQLException("Unknown table: " + tableName);
            }
            sql.append("select distinct ");
            // With no levels, every row hangs directly under the root.
            if (levels.isEmpty()) {
                sql.append(requireColumn(columns, params.get("displayValue")));
                sql.append(" id");
                sql.append(",");
                sql.append(requireColumn(columns, params.get("displayName")));
                sql.append(" name");
                sql.append(",");
                sql.append(toChar);
                sql.append("'");
                sql.append(id);
                sql.append("'");
                sql.append(closeMark);
                sql.append(" pid ");
                sql.append("from ");
                sql.append(tableName);
                sql.append(" ");
            } else {
                // The first level hangs under the root and each later level uses the previous
                // level's displayValue column as its pid; levels PROV and CITY give select
                // distinct PROV id, PROV_NAME name, to_char('<root id>') pid from T union select
                // distinct CITY id, CITY_NAME name, to_char(PROV) pid from T order by id.
                for (int i = 0; !levels.isEmpty() && i < levels.size(); i++) {
                    if (i == 0) {
                        sql.append(requireColumn(columns, levels.get(i).get("displayValue")));
                        sql.append(" id");
                        sql.append(",");
                        sql.append(requireColumn(columns, levels.get(i).get("displayName")));
                        sql.append(" name");
                        sql.append(",");
                        sql.append(toChar);
                        sql.append("'");
                        sql.append(id);
                        sql.append("'");
                        sql.append(closeMark);
                        sql.append(" pid ");
                        sql.append("from ");
                        sql.append(tableName);
                        sql.append(" ");
                    } else {
                        // UNION also removes rows that are duplicated across levels.
                        sql.append("union select distinct ");
                        sql.append(requireColumn(columns, levels.get(i).get("displayValue")));
                        sql.append(" id");
                        sql.append(",");
                        sql.append(requireColumn(columns, levels.get(i).get("displayName")));
                        sql.append(" name");
                        sql.append(",");
                        sql.append(toChar);
                        sql.append(requireColumn(columns, levels.get(i - 1).get("displayValue")));
                        sql.append(closeMark);
                        sql.append(" pid ");
                        sql.append("from ");
                        sql.append(tableName);
                        sql.append(" ");
                    }
                }
            }
            // The ORDER BY applies to the combined UNION result and sorts on the id alias.
            sql.append(" order by id");
            System.err.println(sql.toString());
            ps = conn.prepareStatement(sql.toString());
            rs = ps.executeQuery();
            while (rs.next()) {
                Map<String, String> map = new HashMap<>();
                // Values are read by position as id, name, pid, matching the three aliases that
                // each SELECT part produces.
                map.put("id", rs.getString(1));
                map.put("name", rs.getString(2));
                map.put("pid", rs.getString(3));
                result.add(map);
            }
        } catch (SQLException e) {
            // The caller sees the failure instead of a tree with the root node alone.
            throw new RuntimeException(e);
        } finally {
            // Closing runs in reverse order of opening, and a failed close is only printed so that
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
        // On success the list holds the root node first, followed by the query rows in id order.
        return result;
    }

    /**
     * Returns the upper-cased column names of tableName in the connection's current catalog, or an
     * empty set for a null or empty name. The pattern is folded to the case the database stores
     * unquoted identifiers in, so a caller's orders finds Oracle's ORDERS.
     */
    private static Set<String> loadColumnNames(Connection conn, String tableName) throws SQLException {
        Set<String> columns = new HashSet<>();
        if (tableName == null || tableName.isEmpty()) {
            return columns;
        }
        DatabaseMetaData meta = conn.getMetaData();
        String pattern = tableName;
        if (meta.storesUpperCaseIdentifiers()) {
            pattern = tableName.toUpperCase(Locale.ROOT);
        } else if (meta.storesLowerCaseIdentifiers()) {
            pattern = tableName.toLowerCase(Locale.ROOT);
        }
        // getColumns treats the table name as a LIKE pattern and, with schema left null, does not
        // narrow by schema, so the TABLE_NAME check keeps only exact case-insensitive name
        // matches.
        try (ResultSet cols = meta.getColumns(conn.getCatalog(), null, pattern, "%")) {
            while (cols.next()) {
                String columnName = cols.getString("COLUMN_NAME");
                if (pattern.equalsIgnoreCase(cols.getString("TABLE_NAME")) && columnName != null) {
                    columns.add(columnName.toUpperCase(Locale.ROOT));
                }
            }
        }
        return columns;
    }

    /**
     * Accepts a name only if its upper-cased form is in the set from loadColumnNames, and returns
     * it unchanged so the SQL keeps the caller's spelling; prov_code passes when PROV_CODE exists.
     * A null or unknown name throws SQLException, which getDimensionDetail rethrows as a
     * RuntimeException.
     */
    private static String requireColumn(Set<String> columns, Object name) throws SQLException {
        if (name == null || !columns.contains(name.toString().toUpperCase(Locale.ROOT))) {
            throw new SQLException("Unknown column: " + name);
        }
        return name.toString();
    }

    @DataSourceName("bidbDataSource")
    public Map<String, String> getDimensionInfoById(Map<String, Object> params) {
        // Returns the mapper's single-row result as a String-to-String map, with no further
        // processing.
        return dimensionConfigMapper.getDimensionInfoById(params);
    }

    /**
     * 查询最近添加的维度表
     */
    @DataSourceName("bidbDataSource")
    public List<String> getRecentAddDimTab() {
        return dimensionConfigMapper.getRecentAddDimTab();
    }
}
