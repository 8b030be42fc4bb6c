/*
 * Generates SQL over a sales table. getPivotData runs a plain select of dimension columns through
 * JdbcTemplate and returns the rows. main assembles and prints a pivot query that spreads the
 * measures across the listed values of one or more pivot columns. Each static helper builds one
 * clause fragment by appending an item and a separator per element, then cutting the trailing
 * separator, so each needs at least one element or the cut throws. Table aliases are t1, t2 and so
 * on, numbered by pivot-column position, and the outer select and join conditions refer back to
 * t1.
 */
package com.velnenia.service.bi.olap.analyze;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class PivotService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * All four arguments are reassigned on entry, so the query always reads the fixed table and
	 * dimension list set here. The select list becomes " t1.PROVINCE_NAME, t1.AREA_NAME, …,
	 * t1.LEVEL_NAME", and queryForList returns each row as a map keyed by column name.
	 */
	public List getPivotData(String table, String[] indexs, String[] wds, String[] columns) {
		table = "BI_DW_USUM_SALE_SS";
		wds = new String[] { "PROVINCE_NAME", "AREA_NAME", "STORE_NAME", "COMPANY_NAME", "LEVEL_NAME" };
		columns = new String[] { "COMPANY_NAME", "LEVEL_NAME", };
		indexs = new String[] { "SALE_NUM", "SALE_CHARGE" };
		Map columnsValueMap = new HashMap();
		columnsValueMap.put("COMPANY_NAME", new String[] { "A销售商", "B销售商", "C销售商", "D销售商", "E销售商", "F销售商" });
		columnsValueMap.put("LEVEL_NAME", new String[] { "一等级", "二等级", "三等级", "四等级", "五等级", "六等级" });
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		Map map = new HashMap();
		for (int i = 0; i < wds.length; i++) {
			for (int j = 0; j < columns.length; j++) {
				if (wds[i].equals(columns[j])) {
				}
			}
			sb.append(" t1." + wds[i]);
			sb.append(",");
		}
		// Drops the comma after the last dimension before the from clause is added.
		sb.deleteCharAt(sb.length() - 1);
		sb.append(" from " + table + " t1");

		List list = jdbcTemplate.queryForList(sb.toString());
		return list;
	}

	/**
	 * With one pivot column of six values and two measures, the outer select gets the four
	 * non-pivot dimensions followed by 6 × 2 = 12 pivoted columns.
	 */
	public static void main(String[] args) {
		String table = "BI_DW_USUM_SALE_SS";
		String[] wds = new String[] { "PROVINCE_NAME", "AREA_NAME", "STORE_NAME", "COMPANY_NAME", "LEVEL_NAME" };
		String[] columns = new String[] { "COMPANY_NAME" };
		String[] indexs = new String[] { "SALE_NUM", "SALE_CHARGE" };

		Map<String, String[]> columnsValueMap = new HashMap();
		columnsValueMap.put("COMPANY_NAME", new String[] { "A销售商", "B销售商", "C销售商", "D销售商", "E销售商", "F销售商" });
		columnsValueMap.put("LEVEL_NAME", new String[] { "一等级", "二等级", "三等级", "四等级", "五等级", "六等级" });
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		Map map = new HashMap();
		// getSelectString leaves out every pivot column, since after pivoting those values become
		// column names.
		sb.append(getSelectString(wds, columns, 0));
		sb.append(",");
		sb.append("\r\n");
		for (int i = 0; i < columns.length; i++) {
			// Every pivot column needs an entry in columnsValueMap; a missing entry yields null
			// here and fails at obj.length.
			String[] obj = (String[]) columnsValueMap.get(columns[i]);
			for (int j = 0; j < obj.length; j++) {
				for (int k = 0; k < indexs.length; k++) {
					// Names follow column_valuePosition_measure, for example
					// t1.COMPANY_NAME_1_SALE_NUM. This matches the pivot result name, which joins
					// the value alias from getPivotString and the measure alias with an
					// underscore.
					sb.append(" t" + (i + 1) + "." + columns[i] + "_" + (j + 1) + "_" + indexs[k]);
					sb.append(",");
				}
			}
		}
		// Removes the comma after the last pivoted column.
		sb.deleteCharAt(sb.length() - 1);
		sb.append("\r\n");
		sb.append(" from ");
		sb.append("\r\n");
		for (int i = 0; i < columns.length; i++) {
			sb.append("(select * from ( select ");
			// Each subquery takes the source rows as they are, with the non-pivot dimensions plus its
			// own pivot column; pivot groups on the rest and spreads that column's values.
			sb.append(getInnerSelectString(wds, columns, columns[i], i));
			sb.append(",");
			// Passing an empty exclusion list makes getSelectString select every measure, prefixed
			// with this subquery's alias.
			sb.append(getSelectString(indexs, new String[] {}, i));
			sb.append(" from ");
			sb.append(table);
			sb.append(" t" + (i + 1));
			sb.append(") pivot (");
			sb.append(getPivotString(indexs, "sum", columns[i], (String[]) columnsValueMap.get(columns[i])));
			// Closes both the pivot clause and the wrapping derived table, which gets the same
			// alias t(i+1) as its inner source table.
			sb.append(")) t" + (i + 1));
			sb.append("\r\n");
			// With several pivot columns, the first subquery is followed by "left join". Each
			// later one is followed by an on clause tying it back to t1, and by "left join" again
			// unless it is the last. A single column gets no join.
			if (i == 0 && columns.length > 1) {
				sb.append(" left join ");
			} else if (columns.length > 1) {
				sb.append(" on ");
				sb.append(getOnString(wds, columns, i));
				if (i < columns.length - 1) {
					sb.append(" left join ");
				}
			}
			sb.append("\r\n");
		}
		sb.append("\r\n");
		sb.append(" ");

		System.out.println(sb.toString());

	}

	/**
	 * Joins equality tests on every dimension that is not a pivot column, for example "
	 * t1.PROVINCE_NAME = t2.PROVINCE_NAME and  t1.AREA_NAME = t2.AREA_NAME …" for index 1. The
	 * final delete strips the five characters of the last " and ". If every dimension is a pivot
	 * column, nothing was appended and the delete throws.
	 */
	public static String getOnString(String[] wds, String[] columns, int index) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < wds.length; i++) {
			boolean isMatch = false;
			for (int j = 0; j < columns.length; j++) {
				if (wds[i].equals(columns[j])) {
					isMatch = true;
				}
			}
			if (!isMatch) {
				sb.append(" t1." + wds[i] + " = t" + (index + 1) + "." + wds[i]);
				sb.append(" and ");
			}
		}
		sb.delete(sb.length() - 5, sb.length());
		return sb.toString();
	}

	/**
	 * Returns the wds entries not found in columns, each prefixed with t(index+1) and separated by
	 * commas. At least one must remain, or deleteCharAt(-1) throws.
	 */
	public static String getSelectString(String[] wds, String[] columns, int index) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < wds.length; i++) {
			boolean isMatch = false;
			for (int j = 0; j < columns.length; j++) {
				if (wds[i].equals(columns[j])) {
					isMatch = true;
				}
			}
			if (!isMatch) {
				sb.append(" t" + (index + 1) + "." + wds[i]);
				sb.append(",");
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Excludes only the other pivot columns and keeps the given column, which getSelectString
	 * would drop. The subquery therefore still carries the values that pivot spreads.
	 */
	public static String getInnerSelectString(String[] wds, String[] columns, String column, int index) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < wds.length; i++) {
			boolean isMatch = false;
			for (int j = 0; j < columns.length; j++) {
				if (wds[i].equals(columns[j]) && !wds[i].equals(column)) {
					isMatch = true;
				}
			}
			if (!isMatch) {
				sb.append(" t" + (index + 1) + "." + wds[i]);
				sb.append(",");
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * For indexs {SALE_NUM, SALE_CHARGE}, method "sum" and column COMPANY_NAME, this yields
	 * "sum(SALE_NUM) as SALE_NUM,sum(SALE_CHARGE) as SALE_CHARGE for COMPANY_NAME in ('…' as
	 * COMPANY_NAME_1, …)". Aliases are numbered from 1 by value position. Both arrays must be
	 * non-empty, or a trailing-comma cut throws.
	 */
	public static String getPivotString(String[] indexs, String method, String column, String[] columnValues) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < indexs.length; i++) {
			sb.append(method + "(" + indexs[i] + ") as " + indexs[i]);
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(" for ");
		sb.append(column + " in (");
		for (int i = 0; i < columnValues.length; i++) {
			sb.append("'" + columnValues[i] + "' as " + column + "_" + (i + 1));
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(" )");
		return sb.toString();
	}

}
