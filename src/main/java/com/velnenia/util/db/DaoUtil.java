/*
 * Runs a query over a given JDBC connection into row maps, and wraps SQL for one page in MySQL or
 * rownum syntax.
 */
package com.velnenia.util.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * 目标库查询
 */
public class DaoUtil {

    /**
     * Rows as ordered maps keyed by column label, read case-insensitively; closes the connection.
     */
    public List<Map<String, Object>> executeQueryForMapList(String sql, Connection conn) throws SQLException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Listing conn as a resource means it is closed afterwards along with the result set and
        // statement, even on error, so the caller must not reuse it.
        try (Connection c = conn; Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            ResultSetMetaData meta = rs.getMetaData();
            int count = meta.getColumnCount();
            while (rs.next()) {
                // Keeps column order, and lookups ignore case, so a later label that differs from
                // an earlier one only in case replaces it.
                Map<String, Object> row = new LinkedCaseInsensitiveMap<Object>(count);
                for (int i = 1; i <= count; i++) {
                    row.put(meta.getColumnLabel(i), rs.getObject(i));
                }
                list.add(row);
            }
        }
        return list;
    }

    /**
     * One page (pageNo from 1) of sql, in the paging syntax of the database type.
     */
    public String getPageSQL(String sql, int pageNo, int pageSize, String type) {
        // For pageNo 3 and pageSize 10, start is 20, so MySQL gets limit 20,10; any other type,
        // null included, gets rownum rows 21 to 30.
        int start = (pageNo - 1) * pageSize;
        if ("mysql".equals(type)) {
            return sql + " limit " + start + "," + pageSize;
        }
        return "select * from (select page_t.*, rownum page_rn from (" + sql + ") page_t where rownum <= "
                + (start + pageSize) + ") where page_rn > " + start;
    }
}
