/*
 * Serves custom report definitions and their data: settings, header rows and filter definitions
 * are read and written through ReportCustomMapper, while report rows come from the report's own
 * source database described by its metadata. For a data request the metadata is fetched first,
 * then getQuerySql assembles a select over the main table aliased by mainShortName, with left
 * joins to dimension tables, a where clause from the remaining request parameters (addWhereSql), a
 * group by (addGroupBySql) and an order by. getQueryTotalSql wraps a similar query to sum the
 * totals columns, and getPaginationSql wraps either query for paging or a first-load row cap. The
 * report-data methods run their statements on a connection from a Druid pool that getConnection
 * creates per call and closeConnection tears down. The request params map is mutated along the
 * way, so lookups that need rptId must run before the SQL builders remove it.
 */
package com.velnenia.service.bi.olap.report;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidPooledConnection;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.mapper.bi.olap.report.ReportCustomMapper;
import com.velnenia.util.db.ConnectDB;
import com.velnenia.util.db.DaoUtil;
import com.x3platform.data.DataSourceName;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Spring service that other components call with loosely typed maps; every public method carries
 * the same data-source annotation, and results go back as maps and lists whose keys are the
 * upper-case column names returned by the mapper, such as CODE_IDFLD, TYPE and ROWINDEX.
 */
@Service
public class ReportCustomService {

    /**
     * Source of all report metadata: the database connection record for a report, its column list
     * (CODE_IDFLD, TYPE, MSU_PRECISION, warning and totals flags), its filter conditions and its
     * header rows; it also persists report settings and titles.
     */
    @Autowired
    private ReportCustomMapper reportCustomMapper;
    
    /**
     * Used only by getDimConditions to run the SQL_TEXT stored on a condition; that query runs on
     * this template's own data source, not on the report's target database reached through
     * getConnection.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Alias given to the report's main table in every generated query; all column references built
     * by the SQL builders are prefixed with it, and the totals query reuses it as the alias of its
     * inner subquery so that the outer sums can keep the same prefix.
     */
    private static String mainShortName = "source";

    /**
     * Hands the map straight to the mapper; no field is checked or defaulted here, so the map must
     * already carry whatever the mapper statement binds.
     */
    @DataSourceName("bidbDataSource")
    public void saveCustomReport(Map params) {
        this.reportCustomMapper.saveCustomReport(params);

    }

    @DataSourceName("bidbDataSource")
    public List<Map> getCustomReportInfo(Map params) {
        return this.reportCustomMapper.getCustomReportInfo(params);
    }

    @DataSourceName("bidbDataSource")
    public void updateCustomReport(Map params) {
        this.reportCustomMapper.updateCustomReport(params);
    }

    /**
     * Reads the flat header rows, nests them with convertData and returns them under "columns";
     * when the report has no header rows convertData returns null, so "columns" maps to null
     * rather than to an empty list.
     */
    @DataSourceName("bidbDataSource")
    public Map getTableTitleInfo(Map params) {
        List<Map> titleList = this.reportCustomMapper.getTableTitleInfo(params);

        List<Map> columnList = convertData(titleList);

        Map data = new HashMap();
        data.put("columns", columnList);

        return data;
    }

    /**
     * Returns the same header rows as getTableTitleInfo but flat, unsorted and without children,
     * exactly as the mapper supplies them.
     */
    @DataSourceName("bidbDataSource")
    public List getExportTableTitle(Map params) {
        return this.reportCustomMapper.getTableTitleInfo(params);
    }

    /**
     * Wraps the single metadata map under the key "basic"; a report with no record gives a null
     * value under that key.
     */
    @DataSourceName("bidbDataSource")
    public Map getBasicReportInfo(Map params) {
        Map basicInfo = this.reportCustomMapper.getBasicReportInfo(params);

        Map data = new HashMap();
        data.put("basic", basicInfo);

        return data;
    }

    /**
     * Runs the preview query for one report: reads metadata, builds the data, count and totals
     * SQL, executes them on one connection and returns "list" (row maps keyed by CODE_IDFLD),
     * "total" (totals rows) and "count" (total matching rows as text, or null without paging).
     */
    @DataSourceName("bidbDataSource")
    public Map getCustomReportData(Map<String, Object> params) {

        /**
         * 根据rptID查询出数据来源的数据库信息
         */
        // 加入分页参数
        String pageNo = null;
        String pageSize = null;
        // Paging applies only when both keys are present; they are removed because every params
        // entry left over, apart from rptId, is later turned into a where condition by addWhereSql
        // and would otherwise filter on a column named page_no.
        if (null != params.get("page_no") && null != params.get("page_size")) {
            pageNo = String.valueOf(params.get("page_no"));
            pageSize = String.valueOf(params.get("page_size"));
            params.remove("page_no");
            params.remove("page_size");

        }

        // Removed for the same reason as the paging keys; firstLoad caps how many rows a preview
        // returns when no page is requested, and getPaginationSql requires it to parse as a whole
        // number.
        String firstLoad = null;
        if (null != params.get("firstLoad")) {
            firstLoad = params.get("firstLoad").toString();
            params.remove("firstLoad");
        }

        // These three mapper calls must come before getQuerySql, because getQuerySql removes rptId
        // from params and later lookups would no longer find the report.
        Map databaseInfo = this.reportCustomMapper.getDatabaseInfoByRptId(params);

        // 查询出筛选条件
        List<Map> dimConditions = this.reportCustomMapper.getDimConditions(params);

        // 解析所需参数
        String databaseType = databaseInfo.get("TYPE").toString().toLowerCase();
        // Identifiers are quoted with double quotes for Oracle and backticks for MySQL; for any
        // other type the escape string stays empty and names go in unquoted. blankPlaceholder
        // stands in for SQL nulls in every returned cell.
        String escapeCharacter = "";
        String blankPlaceholder = "--";
        if ("oracle".equals(databaseType)) {
            escapeCharacter = "\"";
        } else if ("mysql".equals(databaseType)) {
            escapeCharacter = "`";
        }

        // The order of this list fixes the column positions: getQuerySql emits exactly one select
        // expression per entry in the same order, so entry i is read from result column i + 1
        // below.
        List<Map> codefldList = this.reportCustomMapper.getMsuAndDimCodeByRptId(params);

        // 拼接SQL语句
        List<Map> result = new ArrayList<Map>();
        DruidPooledConnection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        StringBuilder sql = getQuerySql(params, databaseInfo, dimConditions, databaseType, escapeCharacter,
                codefldList);

        // The count query wraps the grouped query before pagination is applied, so it counts every
        // grouped row matching the filters, not just one page; without paging it stays empty and
        // "count" is returned as null.
        StringBuilder countSql = new StringBuilder();
        if (null != pageNo && null != pageSize) {
            countSql = getQueryCountSql(sql.toString());
        }

        // Rewrites sql in place; when both paging values are given, firstLoad is ignored for the
        // data query.
        getPaginationSql(pageNo, pageSize, firstLoad, databaseType, sql);

        System.err.println("查询数据--->" + sql.toString());

        // 查询合计字段数据
        List<Map> totalInfo = new ArrayList<>();
        List<Map> totalFldList = new ArrayList<>();
        // Collects the columns whose IS_TOTAL_VALID is "1"; the totals query selects them in this
        // order, so totals result column i + 1 belongs to entry i of totalFldList.
        for (int i = 0; !(codefldList.isEmpty()) && (i < codefldList.size()); i++) {
            if (codefldList.get(i).get("IS_TOTAL_VALID") != null && "1".equals(codefldList.get(i).get("IS_TOTAL_VALID").toString())) {
                totalFldList.add(codefldList.get(i));
            }
        }

        // Produces an empty builder when no column is flagged for totals, in which case the totals
        // query is skipped and "total" is an empty list; only firstLoad, not the page, limits the
        // rows it sums.
        StringBuilder totalSql = getQueryTotalSql(params, databaseInfo.get("TABLE_NAME").toString(), dimConditions, databaseType,
                escapeCharacter, totalFldList, firstLoad, codefldList, databaseInfo, pageNo, pageSize);
        System.err.println("查询合计列数据--->" + totalSql.toString());

        try {
            // Opens a connection from a new pool built from the report's own server settings; the
            // finally block hands statement and connection to closeConnection, which also closes
            // that pool.
            conn = getConnection(databaseInfo);
            ps = conn.prepareStatement(sql.toString());
            rs = ps.executeQuery();
            while (rs.next()) {
                Map map = new HashMap();
                for (int i = 0; !(codefldList.isEmpty()) && (i < codefldList.size()); i++) {

                    // 注入预警颜色样式
                    if ("1".equals(codefldList.get(i).get("TYPE").toString())) {
                        // 如果设置允许预警并且满足预警条件
                        if (codefldList.get(i).get("IS_WARNING") != null && "1".equals(codefldList.get(i).get("IS_WARNING").toString())) {
                            // A null measure becomes the placeholder and continue skips the colour
                            // checks, which would otherwise fail parsing a null value.
                            if (null == rs.getString(i + 1)) {
                                map.put(codefldList.get(i).get("CODE_IDFLD"), blankPlaceholder);
                                continue;
                            }
                            // Strips padding and thousands separators so the text can be parsed: a
                            // cell of "1,234.50" becomes 1234.5 before comparison. A cell that
                            // still does not parse as a number raises NumberFormatException, which
                            // the SQLException handler below does not catch.
                            String value = rs.getString(i + 1).trim();
                            value = value.replaceAll(",", "");
                            // The high threshold is checked first and applies only when both
                            // HEIGH_VALUE and HEIGH_WARNING_COLOR are set; with HEIGH_VALUE 1000
                            // and a cell of 1,234.50 the cell is wrapped in a span with that
                            // colour, keeping its original formatted text. Otherwise the low
                            // threshold and colour are tried, and a value between the two is
                            // stored trimmed.
                            if ((null != (codefldList.get(i).get("HEIGH_VALUE")) && (null != codefldList.get(i).get("HEIGH_WARNING_COLOR")))
                                    && Double.valueOf(value).doubleValue() > Double.valueOf(codefldList.get(i).get("HEIGH_VALUE").toString()).doubleValue()) {
                                map.put(codefldList.get(i).get("CODE_IDFLD"),
                                        "<span style=\"color:" + codefldList.get(i).get("HEIGH_WARNING_COLOR") + "\">" + rs.getString(i + 1) + "</span>");
                            } else if ((null != codefldList.get(i).get("LOW_VALUE") && (null != codefldList.get(i).get("LOW_WARNING_COLOR")))
                                    && Double.valueOf(value).doubleValue() < Double.valueOf(codefldList.get(i).get("LOW_VALUE").toString()).doubleValue()) {
                                map.put(codefldList.get(i).get("CODE_IDFLD"),
                                        "<span style=\"color:" + codefldList.get(i).get("LOW_WARNING_COLOR") + "\">" + rs.getString(i + 1) + "</span>");
                            } else {
                                map.put(codefldList.get(i).get("CODE_IDFLD"), rs.getString(i + 1).toString().trim());
                            }
                        } else {
                            String value = blankPlaceholder;
                            if (null != rs.getString(i + 1)) {
                                value = rs.getString(i + 1).toString().trim();
                            }
                            map.put(codefldList.get(i).get("CODE_IDFLD"), value);
                        }
                    } else {
                        // Non-measure cells: a single-digit TYPE from 4 to 7 is read as a date
                        // with time, anything else as trimmed text, and a null cell keeps the
                        // placeholder.
                        String value = blankPlaceholder;
                        if (null != rs.getString(i + 1)) {
                            // 如果为4567则解析为Date类型
                            if ("4567".contains(codefldList.get(i).get("TYPE").toString())) {
                                // getDate supplies the yyyy-MM-dd part and getTime the HH:mm:ss
                                // part, joined by a space; the parse-and-format round trip keeps
                                // the same HH:mm:ss text. On a ParseException the trace is printed
                                // and the value keeps just the date part.
                                try {
                                    value = rs.getDate(i + 1).toString();
                                    if (null != rs.getTime(i + 1)) {
                                        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                                        String time = sdfTime.format(sdfTime.parse(rs.getTime(i + 1).toString()));
                                        value = (value + " " + time);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                value = rs.getString(i + 1).trim();
                            }
                        }
                        map.put(codefldList.get(i).get("CODE_IDFLD"), value);
                    }
                }
                result.add(map);
            }

            // The outer totals query has no group by, so it returns a single row of sums; its
            // column i + 1 belongs to totalFldList entry i, and a null sum becomes the
            // placeholder.
            if (totalSql.length() != 0) {
                ps = conn.prepareStatement(totalSql.toString());
                ResultSet totalRs = ps.executeQuery();
                while (totalRs.next()) {
                    Map map = new HashMap();
                    for (int i = 0; i < totalFldList.size(); i++) {
                        if (null != totalRs.getString(i + 1)) {
                            map.put(totalFldList.get(i).get("CODE_IDFLD"), totalRs.getString(i + 1).toString().trim());
                        } else {
                            map.put(totalFldList.get(i).get("CODE_IDFLD"), blankPlaceholder);
                        }

                    }
                    totalInfo.add(map);
                }
            }

            // Runs only when paging built a count query; the count comes back as the text of the
            // single count(*) value.
            String count = null;
            if (countSql.length() > 0) {
                System.err.println("查询数据总条数--->" + countSql.toString());
                ps = conn.prepareStatement(countSql.toString());
                ResultSet countRs = ps.executeQuery();
                if (countRs.next()) {
                    count = countRs.getString(1);
                }
            }

            // Success result: rows under "list", totals rows under "total", row count under
            // "count".
            Map data = new HashMap<>();
            data.put("list", result);
            data.put("total", totalInfo);
            data.put("count", count);

            return data;
        } catch (SQLException e) {
            e.printStackTrace();
            Map error = new HashMap<>();
            error.put("msg", "查询报表预览数据失败，可能原因为维度关联错误！");
            return error;
        } finally {
            closeConnection(ps, conn);
        }

    }

    /**
     * Builds and runs the same data and totals queries as getCustomReportData for export, with no
     * paging, no firstLoad cap and no warning colours. Every params entry except rptId becomes a
     * filter, so callers must not leave paging keys in the map. Errors return "code" -9999 with a
     * message instead of data.
     */
    @DataSourceName("bidbDataSource")
    public Map getExportReportData(Map<String, Object> params) {

        /**
         * 根据rptID查询出数据来源的数据库信息
         */

        Map databaseInfo = this.reportCustomMapper.getDatabaseInfoByRptId(params);

        // 查询出筛选条件
        List<Map> dimConditions = this.reportCustomMapper.getDimConditions(params);

        // 解析所需参数
        String databaseType = databaseInfo.get("TYPE").toString().toLowerCase();
        String escapeCharacter = "";
        String blankPlaceholder = "--";
        if ("oracle".equals(databaseType)) {
            escapeCharacter = "\"";
        } else if ("mysql".equals(databaseType)) {
            escapeCharacter = "`";
        }

        List<Map> codefldList = this.reportCustomMapper.getMsuAndDimCodeByRptId(params);

        // 拼接SQL语句
        List<Map> result = new ArrayList<Map>();
        DruidPooledConnection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        StringBuilder sql = getQuerySql(params, databaseInfo, dimConditions, databaseType, escapeCharacter,
                codefldList);
        System.err.println("导出查询列表数据-->" + sql.toString());

        // 查询合计字段数据
        List<Map> totalFldList = new ArrayList<>();
        for (int i = 0; !(codefldList.isEmpty()) && (i < codefldList.size()); i++) {
            if (codefldList.get(i).get("IS_TOTAL_VALID") != null && "1".equals(codefldList.get(i).get("IS_TOTAL_VALID").toString())) {
                totalFldList.add(codefldList.get(i));
            }
        }
        // Passing null for firstLoad and paging means the totals sum every grouped row matching
        // the filters, matching the unlimited export list.
        StringBuilder totalSql = getQueryTotalSql(params, databaseInfo.get("TABLE_NAME").toString(), dimConditions, databaseType,
                escapeCharacter, totalFldList, null, codefldList, databaseInfo, null, null);
        System.err.println("导出查询合计列数据-->" + totalSql.toString());
        List<Map> totalInfo = new ArrayList<>();

        try {
            conn = getConnection(databaseInfo);
            ps = conn.prepareStatement(sql.toString());
            rs = ps.executeQuery();
            while (rs.next()) {
                Map map = new HashMap();
                // Same cell conversion as the preview without warning spans; measure cells keep
                // the text formatting applied in SQL by to_char, format or convert.
                for (int i = 0; !(codefldList.isEmpty()) && (i < codefldList.size()); i++) {
                    String value = blankPlaceholder;
                    if (null != rs.getString(i + 1)) {
                        // 如果为4567则解析为Date类型
                        if ("4567".contains(codefldList.get(i).get("TYPE").toString())) {
                            try {
                                value = rs.getDate(i + 1).toString();
                                if (null != rs.getTime(i + 1)) {
                                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                                    String time = sdfTime.format(sdfTime.parse(rs.getTime(i + 1).toString()));
                                    value = (value + " " + time);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            value = rs.getString(i + 1).trim();
                        }
                    }
                    map.put(codefldList.get(i).get("CODE_IDFLD"), value);
                }
                result.add(map);
            }
            if (totalSql.length() != 0) {
                ps = conn.prepareStatement(totalSql.toString());
                ResultSet totalRs = ps.executeQuery();
                while (totalRs.next()) {
                    Map map = new HashMap();
                    for (int i = 0; i < totalFldList.size(); i++) {
                        String value = blankPlaceholder;
                        if (null != totalRs.getString(i + 1)) {
                            value = totalRs.getString(i + 1).trim();
                        }
                        map.put(totalFldList.get(i).get("CODE_IDFLD"), value);
                    }
                    totalInfo.add(map);
                }
            }

            Map data = new HashMap<>();
            data.put("list", result);
            data.put("total", totalInfo);
            return data;
        } catch (SQLException e) {
            e.printStackTrace();
            Map errorMap = new HashMap();
            errorMap.put("code", -9999);
            errorMap.put("msg", "导出数据出错！");
            return errorMap;
        } finally {
            closeConnection(ps, conn);
        }
    }

    /**
     * Groups the header rows by ROWINDEX into a map from row number to that row's nodes sorted by
     * COLINDEX, in ascending row order, without nesting them.
     */
    @DataSourceName("bidbDataSource")
    public Map getHeaderOrderByRowAndCol(Map params) {

        List<Map> titleList = this.reportCustomMapper.getTableTitleInfo(params);

        int maxRowIndex = 0;
        for (int i = 0; !(titleList.isEmpty()) && (i < titleList.size()); i++) {
            // Rows 0 up to the largest ROWINDEX each get an entry, even when empty; a row with a
            // negative ROWINDEX is never placed, and an empty header list gives a single empty row
            // 0.
            if (maxRowIndex < Integer.valueOf(titleList.get(i).get("ROWINDEX").toString()).intValue()) {
                maxRowIndex = Integer.valueOf(titleList.get(i).get("ROWINDEX").toString()).intValue();
            }
        }

        Map<Integer, Object> rowListMap = new LinkedHashMap<>();

        for (int i = 0; i <= maxRowIndex; i++) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int j = 0; !(titleList.isEmpty()) && (j < titleList.size()); j++) {
                if (i == Integer.valueOf(titleList.get(j).get("ROWINDEX").toString()).intValue()) {
                    list.add(titleList.get(j));
                }
            }
            // A sort failure, such as a COLINDEX that is not a number, is printed and the row
            // keeps whatever order the sort left it in.
            try {
                listSort(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            rowListMap.put(i, list);
        }

        return rowListMap;
    }

    @DataSourceName("bidbDataSource")
    public void saveToTitle(Map params) {
        this.reportCustomMapper.saveToTitle(params);
    }

    @DataSourceName("bidbDataSource")
    public void deleteTitle(Map params) {
        this.reportCustomMapper.deleteTitle(params);
    }

    @DataSourceName("bidbDataSource")
    public List getExportColumn(Map params) {
        return this.reportCustomMapper.getExportColumn(params);
    }

    /**
     * Returns the report's filter conditions, enriching each in place: TYPE "2" conditions get the
     * extra fields returned for their dimension, and conditions with a stored SQL_TEXT get the
     * list of options it yields.
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getDimConditions(Map params) {
        List<Map> list = this.reportCustomMapper.getDimConditions(params);
        for (int i = 0; (null != list) && (i < list.size()); i++) {
            Map source = list.get(i);
            if ("2".equals(source.get("TYPE").toString())) {
                Map pa = new HashMap();
                pa.put("dimId", source.get("DIM_ID"));
                // The returned map's entries overwrite same-named keys in the condition, since
                // putAll replaces existing values.
                Map data = this.reportCustomMapper.compositeDataByDimId(pa);
                source.putAll(data);
            }

            // 获取动态sql
            if (null != source.get("SQL_TEXT")) {
                // The stored statement runs through jdbcTemplate, and only its OP_TIME column is
                // kept; rows lacking it add null entries to TIMETYPE.
                String sqlText = source.get("SQL_TEXT") + "";
                // 执行查询
                List opTimes = jdbcTemplate.queryForList(sqlText);
                List arrs = new ArrayList();
                for (int j = 0; j < opTimes.size(); j++) {
                    arrs.add(((Map) opTimes.get(j)).get("OP_TIME"));
                }
                source.put("TIMETYPE", arrs);
            }
            // SQL_TEXT is dropped from every condition whether or not it ran, so the statement
            // text never reaches the caller.
            source.remove("SQL_TEXT");
        }

        return list;
    }

    /**
     * Lists the distinct value and name pairs of a dimension table, optionally restricted to rows
     * whose parent column holds one of the chosen parent values, for filling a filter drop-down.
     * Any exception yields null.
     */
    @DataSourceName("bidbDataSource")
    public List<Map> getDimSelectInfo(Map params) {

        Map info = this.reportCustomMapper.getDimtableAndDatabaseByDimId(params);
        List list = null;
        String type = (String) info.get("TYPE");
        // Here any type other than the exact text "oracle" is quoted with backticks, and TYPE is
        // compared as stored rather than lower-cased as in the report-data methods.
        String escapeCharacter = "oracle".equals(type) ? "\"" : "`";
        try {
            Connection conn = null;
            StringBuilder sql = new StringBuilder();
            sql.append(" select distinct ");
            // quoteIdentifier doubles the escape character inside the name, so a name a`b under
            // MySQL is written as `a``b`; the result column aliases VALUE and NAME fix the keys of
            // each returned row.
            sql.append(escapeCharacter).append(quoteIdentifier(params.get("displayValue"), escapeCharacter)).append(escapeCharacter);
            sql.append(" as VALUE ");

            sql.append(",");

            sql.append(escapeCharacter).append(quoteIdentifier(params.get("displayName"), escapeCharacter)).append(escapeCharacter);
            sql.append(" as NAME ");

            sql.append(" from ");
            sql.append(escapeCharacter).append(quoteIdentifier(params.get("dimTable"), escapeCharacter)).append(escapeCharacter);

            // 关联表时添加where条件
            if (null != params.get("parentParams")) {
                Map parentParams = (Map) params.get("parentParams");
                sql.append(" where ");
                sql.append(escapeCharacter).append(quoteIdentifier(parentParams.get("parentDisplayValue"), escapeCharacter)).append(escapeCharacter);
                sql.append(" in ");
                sql.append("(");
                List<String> parentDimValues = (List<String>) parentParams.get("parentDimValues");
                // Each value goes through quoteLiteral and is wrapped in single quotes, with
                // commas between all but the last: values x and y'z give ('x','y''z').
                for (int i = 0; i < parentDimValues.size(); i++) {
                    if (i != (parentDimValues.size() - 1)) {
                        sql.append("'");
                        sql.append(quoteLiteral(parentDimValues.get(i), type));
                        sql.append("'");
                        sql.append(",");
                    } else {
                        sql.append("'");
                        sql.append(quoteLiteral(parentDimValues.get(i), type));
                        sql.append("'");
                    }
                }
                sql.append(")");
            }

            sql.append(" order by ");
            sql.append(escapeCharacter).append(quoteIdentifier(params.get("displayValue"), escapeCharacter)).append(escapeCharacter);

            // The connection comes from ConnectDB and is run through DaoUtil, not through the
            // per-call Druid pool used for report data; a type other than mysql or oracle leaves
            // conn null.
            if (type.equals("mysql")) {
                conn = ConnectDB.getMysqlConnection(info);
            } else if (type.equals("oracle")) {
                conn = ConnectDB.getOracleConnection(info);
            }
            DaoUtil daoUtil = new DaoUtil();
            list = daoUtil.executeQueryForMapList(sql.toString(), conn);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @DataSourceName("bidbDataSource")
    public void saveRptDimValue(Map params) {
        this.reportCustomMapper.saveRptDimValue(params);
    }

    @DataSourceName("bidbDataSource")
    public List<Map> queryHeaderForPDF(Map params) {
        return this.reportCustomMapper.queryHeaderForPDF(params);
    }

    @DataSourceName("bidbDataSource")
    public List<Map> querySealList(Map params) {
        return this.reportCustomMapper.querySealList(params);
    }

    /**
     * Builds a new Druid pool for one report database and returns a connection from it; the caller
     * owns both and must pass the connection to closeConnection so the pool is closed too.
     */
    private DruidPooledConnection getConnection(Map databaseInfo) throws SQLException {
        DruidDataSource dataSource = new DruidDataSource();

        // 构造jdbcUrl
        StringBuilder jdbcUrl = new StringBuilder();
        jdbcUrl.append("jdbc:");
        jdbcUrl.append(databaseInfo.get("TYPE"));

        if ("oracle".equals(databaseInfo.get("TYPE"))) { // oracle
            jdbcUrl.append(":thin:@");
            jdbcUrl.append(databaseInfo.get("SERVER"));
            jdbcUrl.append(":");
            jdbcUrl.append(databaseInfo.get("PORT"));
            jdbcUrl.append(":");
            jdbcUrl.append(databaseInfo.get("SERVICE"));
        } else if ("mysql".equals(databaseInfo.get("TYPE"))) { // mysql
            jdbcUrl.append("://");
            jdbcUrl.append(databaseInfo.get("SERVER"));
            jdbcUrl.append(":");
            jdbcUrl.append(databaseInfo.get("PORT"));
            jdbcUrl.append("/");
            jdbcUrl.append(databaseInfo.get("SERVICE"));
            jdbcUrl.append("?CharSet=utf8&useUnicode=true&characterEncoding=utf-8&autoReconnect=true");
        }

        dataSource.setUrl(jdbcUrl.toString());
        dataSource.setUsername((String) databaseInfo.get("USERNAME"));
        dataSource.setPassword((String) databaseInfo.get("PWD"));
        // A target that refuses connections fails the call instead of blocking it for ever.
        dataSource.setFailFast(true);

        // When no connection can be obtained, the freshly built pool is closed before the
        // exception is rethrown, so a failed call leaves no open pool behind.
        try {
            return dataSource.getConnection();
        } catch (SQLException e) {
            e.printStackTrace();
            dataSource.close();
            throw e;
        }
    }

    /**
     * Releases what getConnection and a query left open; close errors are printed, never thrown,
     * so callers can use it in a finally block.
     */
    private void closeConnection(PreparedStatement ps, DruidPooledConnection conn) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (conn != null) {
            try {
                // The owning pool is read from the connection holder before the connection is
                // closed, then closed itself, which ends the one-pool-per-call lifecycle started
                // in getConnection.
                DruidDataSource dataSource = (DruidDataSource) conn.getConnectionHolder().getDataSource();
                conn.close();
                dataSource.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the totals query: an outer select that sums each totals column and formats the sum,
     * over an inner query shaped like getQuerySql but with raw sums, the same joins, filters,
     * grouping and order, capped by firstLoad when given. Returns an empty builder when
     * totalFldList is empty.
     */
    private StringBuilder getQueryTotalSql(Map<String, Object> params, String tableName, List<Map> dimConditions,
                                           String databaseType, String escapeCharacter, List<Map> totalFldList, String firstLoad,
                                           List<Map> codefldList, Map databaseInfo, String pageNo, String pageSize) {
        StringBuilder totalSql = new StringBuilder();
        if (!totalFldList.isEmpty()) {

            // 拼接外查询语句
            totalSql.append(" select ");
            // Each totals column becomes a formatted sum; with MSU_PRECISION 2 and thousands
            // separators on, Oracle gets
            // to_char(sum(source."X"),'999,999,999,999,999,999,999,990.99') and MySQL gets
            // format(sum(source.`X`),2); without separators MySQL gets
            // convert(sum(source.`X`),decimal(30,2)).
            for (int i = 0; i < totalFldList.size(); i++) {
                StringBuilder numberFormat = new StringBuilder();
                if ("oracle".equals(databaseType)) {
                    numberFormat.append("'");
                    // 判断是否开启千分位
                    if (null != totalFldList.get(i).get("IS_THOUSAND_SEPARATE")
                            && ("1".equals(totalFldList.get(i).get("IS_THOUSAND_SEPARATE").toString()))) {
                        // The final 0 in the Oracle mask keeps a leading zero for values below
                        // one, and the fixed run of nines sets how many integer digits the mask
                        // can show.
                        numberFormat.append("999,999,999,999,999,999,999,990");
                    } else {
                        numberFormat.append("999999999999999999999990");
                    }

                    // A precision of "0" adds no decimal point; otherwise one 9 per decimal place,
                    // so precision 3 appends ".999".
                    if (!"0".equals(totalFldList.get(i).get("MSU_PRECISION").toString())) {
                        int msuPrecision = Integer.valueOf(totalFldList.get(i).get("MSU_PRECISION").toString())
                                .intValue();
                        numberFormat.append(".");
                        for (int m = 0; m < msuPrecision; ++m) {
                            numberFormat.append("9");
                        }
                    }
                    numberFormat.append("'");
                    totalSql.append("to_char(");
                } else if ("mysql".equals(databaseType)) {
                    // For MySQL only the precision number is kept here; whether format or convert
                    // wraps the sum depends on IS_THOUSAND_SEPARATE.
                    numberFormat.append(totalFldList.get(i).get("MSU_PRECISION").toString());

                    if ((null != totalFldList.get(i).get("IS_THOUSAND_SEPARATE"))
                            && ("1".equals(String.valueOf(totalFldList.get(i).get("IS_THOUSAND_SEPARATE"))))) {
                        totalSql.append("format(");
                    } else {
                        totalSql.append("convert(");
                    }
                }
                totalSql.append("sum(");
                totalSql.append(mainShortName);
                totalSql.append(".");
                totalSql.append(escapeCharacter);
                totalSql.append(totalFldList.get(i).get("CODE_IDFLD"));
                totalSql.append(escapeCharacter);
                totalSql.append("),");

                if ("oracle".equals(databaseType)) {
                    totalSql.append(numberFormat.toString());
                } else if ("mysql".equals(databaseType)) {
                    String msuPrecision = String.valueOf(totalFldList.get(i).get("MSU_PRECISION"));

                    if ((null != totalFldList.get(i).get("IS_THOUSAND_SEPARATE"))
                            && ("1".equals(String.valueOf(totalFldList.get(i).get("IS_THOUSAND_SEPARATE"))))) {
                        totalSql.append(msuPrecision);
                    } else {
                        totalSql.append("decimal(30,");
                        totalSql.append(msuPrecision);
                        totalSql.append(")");
                    }
                }
                totalSql.append("),");
            }

            // Drops the comma left after the last formatted column before the from clause.
            totalSql.deleteCharAt(totalSql.length() - 1);

            totalSql.append(" from (");

            StringBuilder sql = new StringBuilder();
            sql.append("select ");

            List<Map> dimTables = new ArrayList<Map>();

            for (int i = 0; !(codefldList.isEmpty()) && (i < codefldList.size()); i++) {

                // In the inner query measures are plain sum(...) aliased by their CODE_IDFLD, not
                // formatted, so the outer sums add numbers rather than formatted text; dimension
                // columns follow the same join-or-main-table rule as getQuerySql.
                if (("234567").contains(codefldList.get(i).get("TYPE").toString().trim())) {  // 如果是维度类型

                    if (codefldList.get(i).get("DISPLAY_NAME") != null) {
                        // 如果取值字段有值，则取的是关联表中的值
                        Map item = new HashMap();
                        item.put("dimTable", codefldList.get(i).get("DIM_TABLE").toString());
                        item.put("displayName", codefldList.get(i).get("DISPLAY_NAME").toString());
                        item.put("displayValue", codefldList.get(i).get("DISPLAY_VALUE").toString());
                        item.put("shortName", codefldList.get(i).get("DIM_MSU_ID").toString());
                        item.put("codeIdfld", codefldList.get(i).get("CODE_IDFLD").toString());
                        dimTables.add(item);
                        sql.append(codefldList.get(i).get("DIM_MSU_ID").toString());
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(codefldList.get(i).get("DISPLAY_NAME"));
                        sql.append(escapeCharacter);
                    } else {
                        // 如果没有则直接从主表中取数
                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(codefldList.get(i).get("CODE_IDFLD"));
                        sql.append(escapeCharacter);
                    }
                } else if (("1").contains(codefldList.get(i).get("TYPE").toString())) { // 如果类型为汇总字段
                    sql.append(" sum(");
                    sql.append(mainShortName);
                    sql.append(".");
                    sql.append(escapeCharacter);
                    sql.append(codefldList.get(i).get("CODE_IDFLD"));
                    sql.append(escapeCharacter);
                    sql.append(") ");
                    sql.append(" as ");
                    sql.append(codefldList.get(i).get("CODE_IDFLD"));

                } else {
                    sql.append(mainShortName);
                    sql.append(".");
                    sql.append(escapeCharacter);
                    sql.append(codefldList.get(i).get("CODE_IDFLD"));
                    sql.append(escapeCharacter);
                }
                sql.append(",");
            }

            if (sql.toString().endsWith(",")) {
                sql.deleteCharAt(sql.length() - 1);
            }

            sql.append(" from ");
            sql.append(databaseInfo.get("TABLE_NAME"));
            sql.append(" ");
            sql.append(mainShortName);
            sql.append(" ");

            // 拼接关联表内容
            if (!dimTables.isEmpty()) {
                for (int k = 0; k < dimTables.size(); k++) {
                    sql.append(" left join ");

                    sql.append(" (");

                    sql.append(" select distinct ");
                    sql.append(escapeCharacter);
                    sql.append(dimTables.get(k).get("displayValue"));
                    sql.append(escapeCharacter);
                    sql.append(",");
                    sql.append(escapeCharacter);
                    sql.append(dimTables.get(k).get("displayName"));
                    sql.append(escapeCharacter);
                    sql.append(" from ");
                    sql.append(dimTables.get(k).get("dimTable"));

                    sql.append(" ) ");

                    sql.append(dimTables.get(k).get("shortName"));
                    sql.append(" on ");
                    sql.append(dimTables.get(k).get("shortName"));
                    sql.append(".");
                    sql.append(escapeCharacter);
                    sql.append(dimTables.get(k).get("displayValue"));
                    sql.append(escapeCharacter);
                    sql.append("=");
                    sql.append(mainShortName);
                    sql.append(".");
                    sql.append(escapeCharacter);
                    sql.append(dimTables.get(k).get("codeIdfld"));
                    sql.append(escapeCharacter);
                    sql.append(" ");
                }
            }

            // By this point params holds only filter entries; addWhereSql is skipped entirely when
            // nothing is left.
            params.remove("rptId");
            if (!params.isEmpty()) {
                addWhereSql(params, dimConditions, databaseType, escapeCharacter, sql);
            }

            addGroupBySql(sql, escapeCharacter, codefldList, dimTables);

            // Only measure columns flagged IS_ORDER are ordered on, by their alias and in the
            // database's default ascending order.
            List<String> orderByList = new ArrayList<String>();
            for (int i = 0; !(codefldList.isEmpty()) && (i < codefldList.size()); i++) {
                if (("1").equals(codefldList.get(i).get("TYPE").toString())
                        && (null != codefldList.get(i).get("IS_ORDER"))
                        && ("1").equals(codefldList.get(i).get("IS_ORDER").toString())) {
                    orderByList.add(codefldList.get(i).get("CODE_IDFLD").toString());
                }
            }

            if (!orderByList.isEmpty()) {
                sql.append(" order by ");
                for (int i = 0; i < orderByList.size(); i++) {
                    if (i != (orderByList.size() - 1)) {
                        sql.append(orderByList.get(i));
                        sql.append(",");
                    } else {
                        sql.append(orderByList.get(i));
                    }
                }
            }

            // 首次加载时限制查询条数
            getPaginationSql(null, null, firstLoad, databaseType, sql);

            // The capped inner query becomes a derived table named by mainShortName, which is why
            // the outer sums reference mainShortName columns.
            totalSql.append(sql.toString());
            totalSql.append(") ");
            totalSql.append(mainShortName);

        }
        return totalSql;
    }

    /**
     * Builds the unpaged data query: one select expression per codefldList entry in list order,
     * then the main table, dimension joins, the where clause from params, the group by and the
     * order by. Removes rptId from params as a side effect.
     */
    private StringBuilder getQuerySql(Map<String, Object> params, Map databaseInfo, List<Map> dimConditions,
                                      String databaseType, String escapeCharacter, List<Map> codefldList) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ");

        List<Map> dimTables = new ArrayList<Map>();

        for (int i = 0; !(codefldList.isEmpty()) && (i < codefldList.size()); i++) {

            StringBuilder numberFormat = new StringBuilder();

            // Measure columns open a formatting wrapper before their sum: to_char for Oracle,
            // format or convert for MySQL; the matching format argument and closing parenthesis
            // are appended after the sum further down.
            if (("1").equals(codefldList.get(i).get("TYPE").toString())) {
                if ("oracle".equals(databaseType)) {
                    numberFormat.append("'");
                    // 判断是否开启千分位
                    if (null != codefldList.get(i).get("IS_THOUSAND_SEPARATE")
                            && ("1".equals(codefldList.get(i).get("IS_THOUSAND_SEPARATE").toString()))) {
                        numberFormat.append("999,999,999,999,999,999,999,990");
                    } else {
                        numberFormat.append("999999999999999999999990");
                    }

                    if (!"0".equals(codefldList.get(i).get("MSU_PRECISION").toString())) {
                        int msuPrecision = Integer.valueOf(codefldList.get(i).get("MSU_PRECISION").toString())
                                .intValue();
                        numberFormat.append(".");
                        for (int m = 0; m < msuPrecision; ++m) {
                            numberFormat.append("9");
                        }
                    }
                    numberFormat.append("'");
                    sql.append("to_char(");
                } else if ("mysql".equals(databaseType)) {
                    numberFormat.append(codefldList.get(i).get("MSU_PRECISION").toString());

                    if ((null != codefldList.get(i).get("IS_THOUSAND_SEPARATE"))
                            && ("1".equals(String.valueOf(codefldList.get(i).get("IS_THOUSAND_SEPARATE"))))) {
                        sql.append("format(");
                    } else {
                        sql.append("convert(");
                    }
                }
            }

            if (("234567").contains(codefldList.get(i).get("TYPE").toString().trim())) { // 如果是维度类型

                // A dimension with DISPLAY_NAME shows the joined table's name column instead of
                // the raw code, and is recorded in dimTables so the join and the group by can be
                // generated for it.
                if (codefldList.get(i).get("DISPLAY_NAME") != null) {
                    // 如果取值字段有值，则取的是关联表中的值
                    Map item = new HashMap();
                    item.put("dimTable", codefldList.get(i).get("DIM_TABLE").toString());
                    item.put("displayName", codefldList.get(i).get("DISPLAY_NAME").toString());
                    item.put("displayValue", codefldList.get(i).get("DISPLAY_VALUE").toString());
                    item.put("shortName", codefldList.get(i).get("DIM_MSU_ID").toString());
                    item.put("codeIdfld", codefldList.get(i).get("CODE_IDFLD").toString());
                    dimTables.add(item);
                    sql.append(codefldList.get(i).get("DIM_MSU_ID").toString());
                    sql.append(".");
                    sql.append(escapeCharacter);
                    sql.append(codefldList.get(i).get("DISPLAY_NAME"));
                    sql.append(escapeCharacter);
                } else {
                    // 如果没有则直接从主表中取数
                    sql.append(mainShortName);
                    sql.append(".");
                    sql.append(escapeCharacter);
                    sql.append(codefldList.get(i).get("CODE_IDFLD"));
                    sql.append(escapeCharacter);
                }
            } else if (("1").contains(codefldList.get(i).get("TYPE").toString())) { // 如果类型为汇总字段
                sql.append(" sum(");
                sql.append(mainShortName);
                sql.append(".");
                sql.append(escapeCharacter);
                sql.append(codefldList.get(i).get("CODE_IDFLD"));
                sql.append(escapeCharacter);
                sql.append(") ");
            } else {
                sql.append(mainShortName);
                sql.append(".");
                sql.append(escapeCharacter);
                sql.append(codefldList.get(i).get("CODE_IDFLD"));
                sql.append(escapeCharacter);
            }

            // Completes the measure expression and aliases it by CODE_IDFLD: for MySQL, precision
            // 2 without separators gives convert( sum(source.`X`) ,decimal(30,2)) X.
            if (("1").equals(codefldList.get(i).get("TYPE").toString())) {
                sql.append(",");
                if ("oracle".equals(databaseType)) {
                    sql.append(numberFormat.toString());
                } else if ("mysql".equals(databaseType)) {
                    String msuPrecision = String.valueOf(codefldList.get(i).get("MSU_PRECISION"));

                    if ((null != codefldList.get(i).get("IS_THOUSAND_SEPARATE"))
                            && ("1".equals(String.valueOf(codefldList.get(i).get("IS_THOUSAND_SEPARATE"))))) {
                        sql.append(msuPrecision);
                    } else {
                        sql.append("decimal(30,");
                        sql.append(msuPrecision);
                        sql.append(")");
                    }
                }
                sql.append(") ");
                sql.append(codefldList.get(i).get("CODE_IDFLD"));
            }

            sql.append(",");
        }

        // Every entry ends with a comma, so this removes the last one; with an empty codefldList
        // it removes nothing and the select list is empty.
        if (sql.toString().endsWith(",")) {
            sql.deleteCharAt(sql.length() - 1);
        }

        sql.append(" from ");
        sql.append(databaseInfo.get("TABLE_NAME"));
        sql.append(" ");
        sql.append(mainShortName);
        sql.append(" ");

        // 拼接关联表内容
        if (!dimTables.isEmpty()) {
            for (int k = 0; k < dimTables.size(); k++) {
                sql.append(" left join ");

                sql.append(" (");

                sql.append(" select distinct ");
                sql.append(escapeCharacter);
                sql.append(dimTables.get(k).get("displayValue"));
                sql.append(escapeCharacter);
                sql.append(",");
                sql.append(escapeCharacter);
                sql.append(dimTables.get(k).get("displayName"));
                sql.append(escapeCharacter);
                sql.append(" from ");
                sql.append(dimTables.get(k).get("dimTable"));

                sql.append(" ) ");

                sql.append(dimTables.get(k).get("shortName"));
                sql.append(" on ");
                sql.append(dimTables.get(k).get("shortName"));
                sql.append(".");
                sql.append(escapeCharacter);
                sql.append(dimTables.get(k).get("displayValue"));
                sql.append(escapeCharacter);
                sql.append("=");
                sql.append(mainShortName);
                sql.append(".");
                sql.append(escapeCharacter);
                sql.append(dimTables.get(k).get("codeIdfld"));
                sql.append(escapeCharacter);
                sql.append(" ");
            }
        }

        // Mutates the caller's map; after rptId is gone every remaining entry is treated as a
        // filter.
        params.remove("rptId");
        if (!params.isEmpty()) {
            addWhereSql(params, dimConditions, databaseType, escapeCharacter, sql);
        }

        addGroupBySql(sql, escapeCharacter, codefldList, dimTables);

        List<String> orderByList = new ArrayList<String>();
        for (int i = 0; !(codefldList.isEmpty()) && (i < codefldList.size()); i++) {
            if (("1").equals(codefldList.get(i).get("TYPE").toString())
                    && (null != codefldList.get(i).get("IS_ORDER"))
                    && ("1").equals(codefldList.get(i).get("IS_ORDER").toString())) {
                orderByList.add(codefldList.get(i).get("CODE_IDFLD").toString());
            }
        }

        if (!orderByList.isEmpty()) {
            sql.append(" order by ");
            for (int i = 0; i < orderByList.size(); i++) {
                if (i != (orderByList.size() - 1)) {
                    sql.append(orderByList.get(i));
                    sql.append(",");
                } else {
                    sql.append(orderByList.get(i));
                }
            }
        }
        return sql;
    }

    /**
     * Counts the rows of the grouped query by wrapping it as a derived table; the alias t is
     * needed because MySQL requires every derived table to be named.
     */
    private StringBuilder getQueryCountSql(String sql) {
        StringBuilder resultSql = new StringBuilder();
        resultSql.append("select count(*) from (");
        resultSql.append(sql);
        resultSql.append(") t");
        return resultSql;
    }

    /**
     * Appends a group by only when the select list holds at least one grouped dimension column;
     * with measures alone nothing is appended and the query returns a single aggregate row.
     */
    private void addGroupBySql(StringBuilder sql, String escapeCharacter, List<Map> codefldList, List<Map> dimTables) {

        boolean flag = false;
        // Grouping is needed as soon as one column is a single-digit type 3 to 7, a type "2"
        // without DISPLAY_NAME, or a type "2" recorded in dimTables; measures (TYPE "1") are never
        // grouped since they are summed.
        for (int i = 0; i < codefldList.size(); i++) {
            if (("34567")
                    .contains(codefldList.get(i).get("TYPE").toString()) || (("2").equals(codefldList.get(i).get("TYPE").toString())
                    && null == codefldList.get(i).get("DISPLAY_NAME"))) {
                flag = true;
                break;
            }
            if (("2").equals(codefldList.get(i).get("TYPE").toString())) {
                for (int j = 0; j < dimTables.size(); j++) {
                    if (codefldList.get(i).get("CODE_IDFLD").toString()
                            .equals(dimTables.get(j).get("codeIdfld").toString())) {
                        flag = true;
                        break;
                    }
                }
            }
        }

        if (!flag) {
            return;
        }

        sql.append(" group by ");
        for (int i = 0; i < codefldList.size(); i++) {
            // Types 3 to 7, and type "2" without a display name, group on the main table's code
            // column; a joined type "2" groups on the joined name column it displays.
            if (("34567").contains(codefldList.get(i).get("TYPE").toString()) || (("2").equals(codefldList.get(i).get("TYPE").toString())
                    && null == codefldList.get(i).get("DISPLAY_NAME"))) {
                sql.append(mainShortName);
                sql.append(".");
                sql.append(escapeCharacter);
                sql.append(codefldList.get(i).get("CODE_IDFLD").toString());
                sql.append(escapeCharacter);
                sql.append(",");
            } else if (("2").equals(codefldList.get(i).get("TYPE").toString())) {
                for (int j = 0; j < dimTables.size(); j++) {
                    if (codefldList.get(i).get("CODE_IDFLD").toString()
                            .equals(dimTables.get(j).get("codeIdfld").toString())) {
                        sql.append(codefldList.get(i).get("DIM_MSU_ID"));
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(dimTables.get(j).get("displayName"));
                        sql.append(escapeCharacter);
                        sql.append(",");
                    }
                }
            }
        }
        // When grouping was judged necessary at least one column was appended with a trailing
        // comma, so this removes that comma and never part of the keyword.
        sql.deleteCharAt(sql.length() - 1);
    }

    /**
     * Appends a where clause built from every non-blank params entry, each entry's key being the
     * column name; the matching condition's TYPE, found by CODE_IDFLD, decides the comparison.
     * Each clause ends with " and ", trimmed at the end.
     */
    private void addWhereSql(Map<String, Object> params, List<Map> dimConditions, String databaseType,
                             String escapeCharacter, StringBuilder sql) {
        sql.append(" where ");
        boolean flag = false;
        for (Map.Entry entry : params.entrySet()) {

            // Null values and values whose text is blank are skipped; a list value is never blank
            // because its text includes brackets.
            if ((entry.getValue() != null) && (!"".equals(entry.getValue().toString().trim()))) {

                // A parameter with no matching condition is treated as type 2, a list of allowed
                // values; TYPE values other than 2 to 7 add no clause.
                int type = 2;
                for (int k = 0; k < dimConditions.size(); k++) {
                    if (dimConditions.get(k).get("CODE_IDFLD").toString().equals(entry.getKey().toString())) {
                        type = Integer.valueOf(dimConditions.get(k).get("TYPE").toString()).intValue();
                        break;
                    }
                }

                String column = quoteIdentifier(entry.getKey(), escapeCharacter);

                // Type 2 expects a List: values a and b give source.`col` in ('a','b'); an empty
                // list adds nothing.
                if (type == 2) {
                    List<String> values = (List) entry.getValue();

                    if ((null != values) && !(values.isEmpty())) {
                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append(" in (");
                        for (int i = 0; i < values.size(); i++) {
                            sql.append("'");
                            sql.append(quoteLiteral(values.get(i), databaseType));
                            sql.append("'");
                            if (i != (values.size() - 1)) {
                                sql.append(",");
                            }
                        }
                        sql.append(")");
                        sql.append(" and ");
                        flag = true;
                    }
                } else if (type == 3) { // 文本框
                    // Type 3 is a free-text match: the trimmed value is escaped and placed between
                    // % signs, so "ab" matches any value containing ab.
                    sql.append(mainShortName);
                    sql.append(".");
                    sql.append(escapeCharacter);
                    sql.append(column);
                    sql.append(escapeCharacter);
                    sql.append(" like '%");
                    sql.append(quoteLiteral(entry.getValue().toString().trim(), databaseType));
                    sql.append("%' and ");
                    flag = true;
                } else if (type == 4) {// 年月维度
                    // Type 4 compares the column's year and month to the given text: Oracle
                    // formats it with 'yyyy-MM', MySQL with '%Y-%m'.
                    if ("oracle".equals(databaseType)) {
                        sql.append("to_char(");
                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append(",'yyyy-MM')=");
                        sql.append("'");
                        sql.append(quoteLiteral(entry.getValue(), databaseType));
                        sql.append("'");
                        sql.append(" and ");
                    } else if ("mysql".equals(databaseType)) {
                        sql.append("date_format(");
                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append(",'%Y-%m')=");
                        sql.append("'");
                        sql.append(quoteLiteral(entry.getValue(), databaseType));
                        sql.append("'");
                        sql.append(" and ");
                    }
                    flag = true;
                } else if (type == 5) { // 日期区间类型
                    // Type 5 expects a two-element list of start and end days, both bounds
                    // inclusive; Oracle stretches them to 00:00:00 and 23:59:59, MySQL converts
                    // each with '%Y-%m-%d'.
                    List<String> values = (List) entry.getValue();
                    if ("oracle".equals(databaseType)) {
                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append(">=");
                        sql.append(" to_date('");
                        sql.append(quoteLiteral(values.get(0), databaseType));
                        sql.append(" 00:00:00");
                        sql.append("','yyyy-MM-dd hh24:mi:ss')");

                        sql.append(" and ");

                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append("<=");
                        sql.append(" to_date('");
                        sql.append(quoteLiteral(values.get(1), databaseType));
                        sql.append(" 23:59:59");
                        sql.append("','yyyy-MM-dd hh24:mi:ss')");

                        sql.append(" and ");
                    } else if ("mysql".equals(databaseType)) {
                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append(">=");
                        sql.append(" str_to_date('");
                        sql.append(quoteLiteral(values.get(0), databaseType));
                        sql.append("','%Y-%m-%d')");

                        sql.append(" and ");

                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append("<=");
                        sql.append(" str_to_date('");
                        sql.append(quoteLiteral(values.get(1), databaseType));
                        sql.append("','%Y-%m-%d')");

                        sql.append(" and ");
                    }

                    flag = true;
                } else if (type == 6) {// 日维度
                    // Type 6 compares the column formatted as a full day, 'yyyy-MM-dd' on Oracle
                    // or '%Y-%m-%d' on MySQL, to the given text.
                    if ("oracle".equals(databaseType)) {
                        sql.append("to_char(");
                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append(",'yyyy-MM-dd')=");
                        sql.append("'");
                        sql.append(quoteLiteral(entry.getValue(), databaseType));
                        sql.append("'");
                        sql.append(" and ");
                    } else if ("mysql".equals(databaseType)) {
                        sql.append("date_format(");
                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append(",'%Y-%m-%d')=");
                        sql.append("'");
                        sql.append(quoteLiteral(entry.getValue(), databaseType));
                        sql.append("'");
                        sql.append(" and ");
                    }
                    flag = true;
                } else if (type == 7) {// 年月区间类型

                    // Type 7 expects a two-element list of start and end bounds, both inclusive;
                    // Oracle reads each bound with 'yyyy-MM', MySQL with '%Y-%m-%d'.
                    List<String> values = (List) entry.getValue();
                    if ("oracle".equals(databaseType)) {
                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append(">=");
                        sql.append(" to_date('");
                        sql.append(quoteLiteral(values.get(0), databaseType));
                        sql.append("','yyyy-MM')");

                        sql.append(" and ");

                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append("<=");
                        sql.append(" to_date('");
                        sql.append(quoteLiteral(values.get(1), databaseType));
                        sql.append("','yyyy-MM')");

                        sql.append(" and ");
                    } else if ("mysql".equals(databaseType)) {
                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append(">=");
                        sql.append(" str_to_date('");
                        sql.append(quoteLiteral(values.get(0), databaseType));
                        sql.append("','%Y-%m-%d')");

                        sql.append(" and ");

                        sql.append(mainShortName);
                        sql.append(".");
                        sql.append(escapeCharacter);
                        sql.append(column);
                        sql.append(escapeCharacter);
                        sql.append("<=");
                        sql.append(" str_to_date('");
                        sql.append(quoteLiteral(values.get(1), databaseType));
                        sql.append("','%Y-%m-%d')");

                        sql.append(" and ");
                    }
                    flag = true;

                }
            }
        }
        // With clauses written, everything from the last "and" on is cut, leaving a trailing
        // space; with none, the text is cut back to before " where", so the query ends as it was
        // before this call.
        String temp = null;
        if (flag) {
            temp = sql.substring(0, sql.lastIndexOf("and"));
        } else {
            temp = sql.substring(0, sql.lastIndexOf(" where"));
        }
        sql.delete(0, sql.length());
        sql.append(temp);
    }

    /**
     * Escapes a value for use inside single quotes: each quote is doubled, and for MySQL each
     * backslash is doubled first since MySQL reads backslash as an escape in string literals; it's
     * becomes it''s. A null value becomes the text "null".
     */
    private static String quoteLiteral(Object value, String databaseType) {
        String text = String.valueOf(value);
        if ("mysql".equals(databaseType)) {
            text = text.replace("\\", "\\\\");
        }
        return text.replace("'", "''");
    }

    /**
     * Escapes a name for use between escape characters by doubling any occurrence of the escape
     * character; with no escape character the name is returned unchanged.
     */
    private static String quoteIdentifier(Object name, String escapeCharacter) {
        String text = String.valueOf(name);
        if (escapeCharacter == null || escapeCharacter.isEmpty()) {
            return text;
        }
        return text.replace(escapeCharacter, escapeCharacter + escapeCharacter);
    }

    /**
     * Wraps sql in place either for one page, when both pageNo and pageSize are set, or for the
     * first firstLoad rows; with neither it leaves sql unchanged.
     */
    private void getPaginationSql(String pageNo, String pageSize, String firstLoad, String databaseType,
                                  StringBuilder sql) {
        // Each value is parsed as a long and written back, so " 03" becomes "3" before it is
        // spliced into SQL; text that is not a whole number throws NumberFormatException.
        if (null != pageNo) {
            pageNo = String.valueOf(Long.parseLong(pageNo.trim()));
        }
        if (null != pageSize) {
            pageSize = String.valueOf(Long.parseLong(pageSize.trim()));
        }
        if (null != firstLoad) {
            firstLoad = String.valueOf(Long.parseLong(firstLoad.trim()));
        }
        if ((null != pageNo) && (null != pageSize)) {
            String tempSql = sql.toString();
            sql.delete(0, sql.length());
            // Oracle: the middle query captures rownum up to pageNo*pageSize, and the outer query
            // filters on that captured column, since a direct rownum > n filter returns no rows.
            // Page 3 of 20 keeps rows 41 to 60.
            if ("oracle".equals(databaseType)) {
                sql.append("select * from (select a.*,rownum from (");
                sql.append(tempSql);
                sql.append(") a where rownum <= ");
                sql.append(pageNo);
                sql.append("*");
                sql.append(pageSize);
                sql.append(") b where b.\"ROWNUM\" > (");
                sql.append(pageNo);
                sql.append("-1)*");
                sql.append(pageSize);
            } else if ("mysql".equals(databaseType)) {
                // MySQL: offset (pageNo - 1) * pageSize and count pageSize, so page 3 of 20 gives
                // limit 40,20.
                sql.append("select * from (");
                sql.append(tempSql);
                sql.append(" ) t limit ");
                sql.append((Long.parseLong(pageNo) - 1) * Long.parseLong(pageSize));
                sql.append(",");
                sql.append(pageSize);
            } else {
                System.out.println("暂不支持的数据库分页语法");
            }

        } else if (null != firstLoad) {
            // First-load cap: Oracle keeps rownum 1 to firstLoad, MySQL uses limit firstLoad.
            String tempSql = sql.toString();
            sql.delete(0, sql.length());
            if ("oracle".equals(databaseType)) {
                sql.append("select a.* from (");
                sql.append(tempSql);
                sql.append(") a where rownum between 1 and ");
                sql.append(firstLoad);
            } else if ("mysql".equals(databaseType)) {
                sql.append("select a.* from (");
                sql.append(tempSql);
                sql.append(") a ");
                sql.append("limit ");
                sql.append(firstLoad);
            } else {
                System.out.println("暂不支持的数据库语法");
            }

        }
    }

    /**
     * Sorts one header row in place by COLINDEX ascending; a COLINDEX that is missing or not a
     * number throws out of the sort, which callers catch and print.
     */
    private void listSort(List<Map<String, Object>> resultList) throws Exception {

        Collections.sort(resultList, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {

                Integer s1 = Integer.valueOf(o1.get("COLINDEX").toString());
                Integer s2 = Integer.valueOf(o2.get("COLINDEX").toString());

                if (s1.intValue() > s2.intValue()) {
                    return 1;
                }

                return -1;
            }
        });
    }

    /**
     * Turns flat header rows into a column tree: rows are grouped by ROWINDEX and sorted by
     * COLINDEX, then each node with COLSPAN takes as children the next row's nodes that fill its
     * span. Returns the row 0 nodes with nested "children", or null for no rows.
     */
    private List convertData(List<Map> titleList) {

        if ((titleList == null) || (titleList.isEmpty())) {
            return null;
        }

        int maxRowIndex = 0;

        for (int i = 0; !(titleList.isEmpty()) && (i < titleList.size()); i++) {
            if (maxRowIndex < Integer.valueOf(titleList.get(i).get("ROWINDEX").toString()).intValue()) {
                maxRowIndex = Integer.valueOf(titleList.get(i).get("ROWINDEX").toString()).intValue();
            }
        }

        Map<Integer, Object> rowListMap = new LinkedHashMap();

        for (int i = 0; i <= maxRowIndex; i++) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int j = 0; !(titleList.isEmpty()) && (j < titleList.size()); j++) {
                if (i == Integer.valueOf(titleList.get(j).get("ROWINDEX").toString()).intValue()) {
                    list.add(titleList.get(j));
                }
            }
            try {
                listSort(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            rowListMap.put(i, list);
        }

        // Rows are linked from the second-to-last row up to row 0; since nodes are shared map
        // objects, children attached to a lower row stay visible under their ancestors.
        for (int k = maxRowIndex - 1; k >= 0; --k) {
            List<Map> currentRowList = (List) rowListMap.get(k);
            List<Map> nextRowList = (List) rowListMap.get(k + 1);

            for (int m = 0; m < currentRowList.size(); m++) {
                Map currentNode = currentRowList.get(m);

                if (currentNode.get("COLSPAN") != null) { // 如果该节点中合并列,则在下一行获取子节点值
                    int currentNodeColspan = Integer.valueOf(currentNode.get("COLSPAN").toString()).intValue();

                    // Children start at the first node in the next row not yet claimed by an
                    // earlier parent, so siblings take consecutive runs left to right.
                    int markIndex = 0;
                    for (int n = 0; n < nextRowList.size(); n++) {
                        if (nextRowList.get(n).get("mark") == null) {
                            markIndex = n;
                            break;
                        }

                    }

                    List<Map> childrenList = new ArrayList<Map>();
                    int forTimes = 0;
                    int nextColspan = 0;

                    // Takes nodes until their spans reach the parent's COLSPAN, a node without
                    // COLSPAN counting as 1; a parent with COLSPAN 3 over nodes C (COLSPAN 2) and
                    // D takes both and stops.
                    for (int w = markIndex; (w < nextRowList.size()) && (w < (markIndex + currentNodeColspan))
                            && (nextColspan < currentNodeColspan); w++) {
                        if (nextRowList.get(w).get("COLSPAN") != null) {
                            nextColspan += Integer.valueOf(nextRowList.get(w).get("COLSPAN").toString()).intValue();
                        } else {
                            nextColspan++;
                        }
                        forTimes++;

                    }

                    // The taken nodes become the parent's children and are marked so the next
                    // parent in the row skips them; the "mark" key stays in the returned nodes.
                    for (int x = markIndex; (x < nextRowList.size()) && (x < (markIndex + forTimes)); x++) {
                        childrenList.add(nextRowList.get(x));
                        nextRowList.get(x).put("mark", true);
                    }

                    currentNode.put("children", childrenList);
                }
            }

        }

        // Converting to a fastjson object turns the integer row keys into text keys, which is why
        // row 0 is fetched with "0"; that row holds the nested tree.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(rowListMap);
        return (List) jsonObject.get("0");
    }

}
