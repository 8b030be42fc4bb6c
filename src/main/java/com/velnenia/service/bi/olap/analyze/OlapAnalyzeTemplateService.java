/*
 * Builds and runs grouped aggregation queries over BI measures and dimensions against external
 * MySQL or Oracle databases, and stores and reloads analysis templates and report layouts.
 * getDataSourceResultByIndexAndDim reads measure and column metadata through jdbcTemplate and
 * builds an inner GROUP BY query over the first source table. It wraps that query in an ordered
 * outer select, turns '#' markers into the dialect's identifier quotes, and runs the result
 * through DaoUtil on a connection that ConnectDB opens from the metadata row. The template loaders
 * rebuild card groups (IDs 1, 2 and 4 for dimensions, 3 and 5 for measures) that are turned back
 * into MSUS/DIMS input for that builder. Most methods carry the bidbDataSource annotation;
 * asFirstPage and quitFirstPage carry dappDataSource.
 */
package com.velnenia.service.bi.olap.analyze;

import com.alibaba.fastjson.JSON;
import com.velnenia.mapper.bi.olap.analyze.OlapAnalyzeTemplateMapper;
import com.velnenia.util.UuidUtil;
import com.velnenia.util.db.ConnectDB;
import com.velnenia.util.db.DaoUtil;
import com.x3platform.data.DataSourceName;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class OlapAnalyzeTemplateService {
	/**
	 * Used for all template, selection, report and dimension-metadata reads and writes that are
	 * not written out as SQL strings here.
	 */
	@Autowired
	private OlapAnalyzeTemplateMapper olapAnalyzeTemplateMapper;
	/**
	 * Runs the metadata queries this class builds as SQL strings; report data itself is fetched
	 * through DaoUtil connections instead.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Expects MSUS as maps with MSU_ID and optional CALTYPE, PRECISION, ISASC and ISDESC, and DIMS
	 * as maps with DIM_ID, TYPE and optional DIMVALUES, ISASC and ISDESC. Returns the rows of the
	 * final query. If no active metadata row matches the measures, get(0) below throws
	 * IndexOutOfBoundsException.
	 */
	@DataSourceName("bidbDataSource")
	public List getDataSourceResultByIndexAndDim(Map map) {
		List msus = (List) map.get("MSUS");
		List dims = (List) map.get("DIMS");
		String conMsu = "";
		List<Object> msuIds = new ArrayList<>();

		// Emits one bind placeholder per measure and collects the IDs in the same order; three
		// measures give "?,?,?," and three parameters.
		for (int i = 0; i < msus.size(); i++) {
			Map m = (Map) msus.get(i);
			conMsu = conMsu + "?,";
			msuIds.add((String) m.get("MSU_ID"));
		}

		// Drops the trailing comma; with an empty MSUS list the IN list stays empty.
		conMsu = conMsu.length() > 0 ? conMsu.substring(0, conMsu.length() - 1) : conMsu;
		// Joins each measure to its datasource, database connection settings and field column, and
		// keeps only rows where both the measure and the datasource have state 1.
		String msuSourceSql = "select a.source_id,a.msu_id,b.source_table_name,d.code_idfld as msu_fld,c.type,c.server,c.port,c.service,c.username,c.pwd from bi_measure a left join bi_datasource b on a.source_id=b.source_id left join bi_database_config c on b.database_source=c.id left join bi_datasource_column d on a.dim_msu_id=d.dim_msu_id where a.msu_id in (" + conMsu + ") and a.state=1 and b.state=1 ";
		List<Map<String, Object>> resultSource = this.jdbcTemplate.queryForList(msuSourceSql, msuIds.toArray());
		// Keys and values are both the table name, so duplicates collapse to one entry per table;
		// HashMap iteration leaves the table order unspecified.
		Map sourceTableMap = new HashMap();

		for (int i = 0; i < resultSource.size(); ++i) {
			Map source = resultSource.get(i);
			sourceTableMap.put(source.get("SOURCE_TABLE_NAME"), source.get("SOURCE_TABLE_NAME"));
		}

		List sourceTables = new ArrayList();

		for (Object v : sourceTableMap.values()) {
			System.out.println("value= " + v);
			Map ss = new HashMap();
			ss.put("SOURCE_TABLE_NAME", v);
			List msuss = new ArrayList();
			String msu_id = "";

			// Copies the caller's CALTYPE onto each metadata row of this table by matching MSU_ID.
			// msu_id ends as the last matching measure's ID, and that ID drives the dimension
			// lookups below.
			for (int i = 0; i < resultSource.size(); ++i) {
				Map source = resultSource.get(i);
				if (v.equals((String) source.get("SOURCE_TABLE_NAME"))) {
					msu_id = (String) source.get("MSU_ID");

					for (int k = 0; k < msus.size(); ++k) {
						Map msuCalType = (Map) msus.get(k);
						if (msu_id.equals((String) msuCalType.get("MSU_ID"))) {
							source.put("CALTYPE", (String) msuCalType.get("CALTYPE"));
						}
					}

					msuss.add(source);
				}
			}

			List dimColumns = new ArrayList();

			// Resolves each requested dimension's column for msu_id. TYPE "2" also joins the
			// main-dimension table to get the lookup table and its display columns. queryForMap
			// throws unless exactly one row comes back, and TYPE must be non-null.
			for (int j = 0; j < dims.size(); ++j) {
				Map d = (Map) dims.get(j);
				String dim_id = (String) d.get("DIM_ID");
				String type = String.valueOf(d.get("TYPE").toString());
				String sql = "";
				if (type.equals("2")) {
					sql = "select a1.code_idfld,a1.dim_id,a.dim_msu_id,b.dim_table,b.display_value,b.display_name,b.dim_name,a1.type from bi_measure_dim a left join bi_datasource_column a1 on a.dim_msu_id=a1.dim_msu_id left join bi_main_dimension b on a1.dim_id=b.dim_id where a.msu_id=? and a.dim_msu_id=? and a.state=1 and b.state=1 ";
				} else {
					sql = "select a1.code_idfld,a1.dim_id,a.dim_msu_id,a1.type from bi_measure_dim a left join bi_datasource_column a1 on a.dim_msu_id=a1.dim_msu_id where a.msu_id=? and a.dim_msu_id=? and a.state=1 ";
				}

				Map dim = this.jdbcTemplate.queryForMap(sql, msu_id, dim_id);
				dimColumns.add(dim);
			}

			ss.put("DIMS", dimColumns);
			ss.put("MSUS", msuss);
			sourceTables.add(ss);
		}

		List tablesSql = new ArrayList();
		if (sourceTables != null) {
			// Only the first table group is turned into SQL. The mysql flag comes from the first
			// metadata row and decides how quoteLiteral escapes values.
			Map m = (Map) sourceTables.get(0);
			boolean mysql = "mysql".equals(resultSource.get(0).get("TYPE"));
			List msuList = (List) m.get("MSUS");
			List dimList = (List) m.get("DIMS");
			String columnMsu = "";
			String columnMsuNew = "";

			// Builds one aggregate per measure. For CALTYPE "avg", PRECISION 1, MSU_FLD "amt" and
			// MSU_ID "M1", the result is round(avg(#amt#),1) as "M1". Without CALTYPE the function
			// is sum, and without PRECISION the scale is 2.
			for (int j = 0; j < msuList.size(); ++j) {
				Map msu = (Map) msuList.get(j);
				String calType = msu.get("CALTYPE") != null ? (String) msu.get("CALTYPE") : "sum";
				// The calculation type is inserted as a function name, so anything but word
				// characters is rejected with IllegalArgumentException.
				if (!calType.matches("\\w+")) {
					throw new IllegalArgumentException("Invalid calculation type: " + calType);
				}
				String precision = msu.get("PRECISION") != null ? msu.get("PRECISION") + "" : "2";
				// '#' marks a quoted identifier; it is replaced by the dialect's quote character later
				String msu_fld = "#" + (String) msu.get("MSU_FLD") + "#";
				// PERCENT always sums, scales by 100, rounds to the precision and appends a
				// percent sign, e.g. CONCAT(round(sum(#amt#)*100,2),'%').
				if (calType.equals("PERCENT")) {
					columnMsu = columnMsu + "CONCAT(round(sum(" + msu_fld + ")*100," + precision + "),\'%\')  as \"" + (String) msu.get("MSU_ID") + "\",";
				} else {
					columnMsu = columnMsu + "round(" + calType + "(" + msu_fld + ")," + precision + ") as \"" + (String) msu.get("MSU_ID") + "\",";
				}

				// Collects the outer-select references a."M1" that pick the inner aggregates back
				// out of the derived table.
				columnMsuNew = columnMsuNew + "a.\"" + (String) msu.get("MSU_ID") + "\",";
			}

			String columnDim = "";
			String groupBy = "";
			String whereCon = " 1=1 ";

			// Each dimension becomes a select column aliased by DIM_MSU_ID. TYPE "2" uses a
			// correlated lookup of the display name limited by rownum=1, which is rewritten to
			// limit 1 for MySQL later. TYPE "5" and "6" are formatted as dates, and all other
			// types use the raw column.
			for (int j = 0; j < dimList.size(); ++j) {
				Map dim = (Map) dimList.get(j);
				String dim_msu_id = (String) dim.get("DIM_MSU_ID");
				String type = String.valueOf(dim.get("TYPE").toString());
				String code_idfld = "#" + (String) dim.get("CODE_IDFLD") + "#";
				if (type.equals("2")) {
					columnDim = columnDim + "( SELECT b." + dim.get("DISPLAY_NAME") + " FROM " + dim.get("DIM_TABLE") + " b where a." + code_idfld + "=b." + dim.get("DISPLAY_VALUE") + " and rownum=1  ) as \"" + dim.get("DIM_MSU_ID") + "\",";
				} else if (type.equals("4")) {
					columnDim = columnDim + code_idfld + " as \"" + dim.get("DIM_MSU_ID") + "\",";
				} else if (!type.equals("5") && !type.equals("6")) {
					columnDim = columnDim + code_idfld + " as \"" + dim.get("DIM_MSU_ID") + "\",";
				} else {
					columnDim = columnDim + "to_char(" + code_idfld + ",\'yyyy-mm-dd\') as \"" + dim.get("DIM_MSU_ID") + "\",";
				}

				// Every dimension column is grouped on as well, so each result row is one distinct
				// combination of dimension values.
				groupBy = groupBy + code_idfld + ",";
				String whereValue = "";
				List values = new ArrayList();

				// Matches the caller's DIMS entry whose DIM_ID equals this column's DIM_MSU_ID, so
				// the caller's DIM_ID is a dim_msu_id. Its values are quoted and joined: ["a","b"]
				// becomes 'a','b'. Only the first match is used, and values keeps that entry's
				// list for the range types below.
				for (int k = 0; dims.size() > k; ++k) {
					Map dimValue = (Map) dims.get(k);
					if (dim_msu_id.equals((String) dimValue.get("DIM_ID"))) {
						values = (List) dimValue.get("DIMVALUES");
						if (values != null && values.size() > 0) {
							for (int t = 0; t < values.size(); ++t) {
								whereValue = whereValue + quoteLiteral(values.get(t), mysql) + ",";
							}
						}

						whereValue = whereValue.length() > 0 ? whereValue.substring(0, whereValue.length() - 1) : whereValue;
						break;
					}
				}

				// A filter is added only when values were given. TYPE "2" is an IN list. TYPE "3"
				// strips quotes into one LIKE, so ['ab'] becomes like '%ab%'. TYPE "4" strips
				// hyphens and compares with =, so 'AB-CD' becomes 'ABCD'. TYPE "6" compares equal
				// to the parsed date. Other types, such as "1", add no filter.
				if (whereValue.length() > 0) {
					if (type.equals("2")) {
						whereCon = whereCon + " and " + code_idfld + " in (" + whereValue + ") ";
					} else if (type.equals("3")) {
						whereValue = whereValue.replaceAll("\'", "");
						whereCon = whereCon + " and " + code_idfld + " like \'%" + whereValue + "%\' ";
					} else if (type.equals("4")) {
						whereValue = whereValue.replaceAll("-", "");
						whereCon = whereCon + " and " + code_idfld + " = " + whereValue;
					} else if (type.equals("5")) {
						// The date range uses the first two values as inclusive bounds, so fewer
						// than two values throws IndexOutOfBoundsException.
						whereCon = whereCon + " and " + code_idfld + " >= to_date(" + quoteLiteral(values.get(0), mysql) + ",\'yyyy-mm-dd\') and  " + code_idfld + " <= to_date(" + quoteLiteral(values.get(1), mysql) + ",\'yyyy-mm-dd\')";
					} else if (type.equals("6")) {
						whereCon = whereCon + " and " + code_idfld + " = to_date(" + whereValue + ",\'yyyy-mm-dd\') ";
					} else if (type.equals("7")) {
						// Range on the stored text form with hyphens removed from both bounds
						// before quoting, compared inclusively.
						String startTime = (values.get(0) + "").replaceAll("-", "");
						String endTime = (values.get(1) + "").replaceAll("-", "");
						whereCon = whereCon + " and " + code_idfld + " >= " + quoteLiteral(startTime, mysql) + " and  " + code_idfld + " <= " + quoteLiteral(endTime, mysql);
					}
				}
			}

			// Trims the trailing comma from each accumulated list before assembly.
			columnMsu = columnMsu.length() > 0 ? columnMsu.substring(0, columnMsu.length() - 1) : columnMsu;
			columnMsuNew = columnMsuNew.length() > 0 ? columnMsuNew.substring(0, columnMsuNew.length() - 1) : columnMsuNew;
			columnDim = columnDim.length() > 0 ? columnDim.substring(0, columnDim.length() - 1) : columnDim;
			groupBy = groupBy.length() > 0 ? groupBy.substring(0, groupBy.length() - 1) : groupBy;
			// Inner query over table alias a, filtered by the accumulated conditions that start
			// from " 1=1 ", grouped by all dimension columns.
			String newSql = "select " + columnMsu + "," + columnDim + " from " + m.get("SOURCE_TABLE_NAME") + " a where " + whereCon + " group by " + groupBy;
			Map mm = new HashMap();
			mm.put("columnMsuNew", columnMsuNew);
			mm.put("newSql", newSql);
			System.out.println("newSql==>" + newSql);
			tablesSql.add(mm);
		}

		String msuBM = "";
		String dimBM = "";

		for (int i = 0; i < msus.size(); ++i) {
			Map m = (Map) msus.get(i);
			msuBM = msuBM + "\"" + (String) m.get("MSU_ID") + "\",";
		}

		msuBM = msuBM.length() > 0 ? msuBM.substring(0, msuBM.length() - 1) : msuBM;

		// Outer-select dimension references a."DIM_ID"; quotedName keeps each ID from closing or
		// altering the quotes.
		for (int i = 0; i < dims.size(); ++i) {
			Map m = (Map) dims.get(i);
			dimBM = dimBM + "a.\"" + quotedName(m.get("DIM_ID")) + "\",";
		}

		dimBM = dimBM.length() > 0 ? dimBM.substring(0, dimBM.length() - 1) : dimBM;
		String selectMsuTarget = "";
		String SQL = " ";
		String targetSQL = "";
		// Wraps the inner query as derived table a, so the outer select and ORDER BY can refer to
		// the quoted aliases.
		if (tablesSql != null) {
			Map mm = (Map) tablesSql.get(0);
			selectMsuTarget = mm.get("columnMsuNew") + " ";
			SQL = "( " + mm.get("newSql") + " ) a";
		}

		Map connMap = resultSource.get(0);
		String type = (String) connMap.get("TYPE");
		// For MySQL, double quotes in the outer parts become backticks and '#' markers become
		// backticks everywhere. Otherwise '#' markers become double quotes, giving Oracle quoted
		// identifiers.
		if (type.equals("mysql")) {
			dimBM = dimBM.replaceAll("\"", "`");
			selectMsuTarget = selectMsuTarget.replaceAll("\"", "`").replaceAll("#", "`");
			SQL = SQL.replaceAll("#", "`");
		} else {
			SQL = SQL.replaceAll("#", "\"");
		}

		targetSQL = "select " + dimBM + "," + selectMsuTarget + " from " + SQL;
		String order = " order by ";
		int index = 0;

		// Dimensions are ordered before measures, and for each entry asc is added before desc. The
		// flags are compared as strings, so 1 and "1" both count and a missing flag reads as
		// "null". With ISASC "1" on D1 the clause is #D1# asc.
		for (int i = 0; i < dims.size(); ++i) {
			Map dim = (Map) dims.get(i);
			String isAsc = dim.get("ISASC") + "";
			String isDesc = dim.get("ISDESC") + "";
			if (isAsc.equals("1")) {
				index = 1;
				order = order + "#" + quotedName(dim.get("DIM_ID")) + "# asc,";
			}

			if (isDesc.equals("1")) {
				index = 1;
				order = order + "#" + quotedName(dim.get("DIM_ID")) + "# desc,";
			}
		}

		for (int i = 0; i < msus.size(); ++i) {
			Map msuMap = (Map) msus.get(i);
			String isAsc = msuMap.get("ISASC") + "";
			String isDesc = msuMap.get("ISDESC") + "";
			if (isAsc.equals("1")) {
				index = 1;
				order = order + "#" + quotedName(msuMap.get("MSU_ID")) + "# asc,";
			}

			if (isDesc.equals("1")) {
				index = 1;
				order = order + "#" + quotedName(msuMap.get("MSU_ID")) + "# desc,";
			}
		}

		// index marks that at least one clause was added; its trailing comma is then removed, and
		// with no clause the bare query is kept.
		if (index == 1) {
			order = order.substring(0, order.length() - 1);
			targetSQL = "select " + dimBM + "," + selectMsuTarget + " from " + SQL + order;
		} else {
			targetSQL = "select " + dimBM + "," + selectMsuTarget + " from " + SQL;
		}

		System.out.println("targetSQL==>" + targetSQL);
		Connection conn = null;
		DaoUtil daoUtil = new DaoUtil();
		List resultList = null;

		try {
			if (type.equals("mysql")) {
				// Rewrites the Oracle-style text for MySQL: rownum=1 becomes limit 1, to_char and
				// to_date become date_format with the matching pattern, round calls become
				// truncate, and remaining '#' markers become backticks. These are regex replaces
				// over the whole query text.
				targetSQL = targetSQL.replaceAll("and rownum=1 ", " limit 1 ").replaceAll("to_char", "date_format").replaceAll("yyyy-mm-dd", "%Y-%m-%d").replaceAll("round", "truncate").replaceAll("to_date", "date_format").replaceAll("#", "`");
				// The connection settings come from the first metadata row (server, port, service,
				// username, pwd). A TYPE other than mysql or oracle leaves conn null.
				conn = ConnectDB.getMysqlConnection(connMap);
			} else if (type.equals("oracle")) {
				targetSQL = targetSQL.replaceAll("#", "\"");
				conn = ConnectDB.getOracleConnection(connMap);
			}

			resultList = daoUtil.executeQueryForMapList(targetSQL, conn);
		} catch (Exception e) {
			// Any failure opening the connection or running the query is rethrown unchecked.
			throw new RuntimeException(e);
		}

		return resultList;
	}

	/**
	 * Creates the template header under a fresh ID and returns it, so the caller can attach
	 * measures and dimensions with the save methods below.
	 */
	@DataSourceName("bidbDataSource")
	public String saveAnalyze(Map map) {
		Map analyze = new HashMap();
		String template_name = (String) map.get("TEMPLATE_NAME");
		String template_type = (String) map.get("TEMPLATE_TYPE");
		String template_id = UuidUtil.get32UUID();
		String userid = (String) map.get("USERID");
		analyze.put("TEMPLATE_ID", template_id);
		analyze.put("TEMPLATE_NAME", template_name);
		analyze.put("TEMPLATE_TYPE", template_type);
		analyze.put("USERID", userid);
		this.olapAnalyzeTemplateMapper.saveAnalysis(analyze);
		return template_id;
	}

	/**
	 * Adds TEMPLATE_ID, a new TEMPLATE_MSU_ID and USERID into each caller-supplied card map in
	 * place, then inserts one row per card.
	 */
	@DataSourceName("bidbDataSource")
	public void saveSelectedIndex(List cards, String template_id, String userid) {
		for (int i = 0; i < cards.size(); ++i) {
			Map map = (Map) cards.get(i);
			map.put("TEMPLATE_ID", template_id);
			map.put("TEMPLATE_MSU_ID", UuidUtil.get32UUID());
			map.put("USERID", userid);
			this.olapAnalyzeTemplateMapper.saveSelectedIndex(map);
		}

	}

	/**
	 * COLTYPE is required; "col" is stored as TYPE 2 and anything else as 1. Each value row is
	 * linked through the new template_dim_id, and each value must be a String.
	 */
	@DataSourceName("bidbDataSource")
	public void saveSelectedDim(List cards, String template_id, String userid) {
		for (int i = 0; i < cards.size(); ++i) {
			Map dim = (Map) cards.get(i);
			String template_dim_id = UuidUtil.get32UUID();
			String colType = dim.get("COLTYPE").toString();
			int type = 1;
			if ("col".equals(colType)) {
				type = 2;
			}

			dim.put("TEMPLATE_DIM_ID", template_dim_id);
			dim.put("TEMPLATE_ID", template_id);
			dim.put("USERID", userid);
			dim.put("TYPE", type);
			this.olapAnalyzeTemplateMapper.saveSelectedDim(dim);
			List dimvalues = (List) dim.get("DIMVALUES");
			if (dimvalues != null && dimvalues.size() > 0) {
				for (int j = 0; j < dimvalues.size(); ++j) {
					String value = (String) dimvalues.get(j);
					Map dimValue = new HashMap();
					dimValue.put("ID", UuidUtil.get32UUID());
					dimValue.put("TEMPLATE_DIM_ID", template_dim_id);
					dimValue.put("DIM_VALUE", value);
					dimValue.put("TEMPLATE_ID", template_id);
					this.olapAnalyzeTemplateMapper.saveSelectedDimValue(dimValue);
				}
			}
		}

	}

	/**
	 * CHARTS is required. Every DIM_VALUE under each CHARTDIMVALUES entry's VALUES list is stored
	 * as its own row, tied to the new chart ID and tagged with the chart's DIM_X.
	 */
	@DataSourceName("bidbDataSource")
	public void saveAlyCharts(Map map) {
		String aly_id = (String) map.get("ALY_ID");
		String userid = (String) map.get("USERID");
		Map charts = (Map) map.get("CHARTS");
		String aly_charts_id = UuidUtil.get32UUID();
		charts.put("ALY_CHARTS_ID", aly_charts_id);
		charts.put("ALY_ID", aly_id);
		charts.put("USERID", userid);
		this.olapAnalyzeTemplateMapper.saveAlyCharts(charts);
		List chartdimvalues = (List) charts.get("CHARTDIMVALUES");
		if (chartdimvalues != null && chartdimvalues.size() > 0) {
			for (int i = 0; i < chartdimvalues.size(); ++i) {
				Map m = (Map) chartdimvalues.get(i);
				List dimvalues = (List) m.get("VALUES");
				if (dimvalues != null && dimvalues.size() > 0) {
					for (int j = 0; j < dimvalues.size(); ++j) {
						Map dimValue = new HashMap();
						Map val = (Map) dimvalues.get(j);
						dimValue.put("ID", UuidUtil.get32UUID());
						dimValue.put("ALY_ID", aly_id);
						dimValue.put("ALY_CHARTS_ID", aly_charts_id);
						dimValue.put("DIM_X", (String) charts.get("DIM_X"));
						dimValue.put("DIM_VALUE", (String) val.get("DIM_VALUE"));
						this.olapAnalyzeTemplateMapper.saveAlyChartsDimValue(dimValue);
					}
				}
			}
		}

	}

	@DataSourceName("bidbDataSource")
	public List<Map> getMyAnalyze(Map map) {
		return this.olapAnalyzeTemplateMapper.getMyAnalyze(map);
	}

	@DataSourceName("bidbDataSource")
	public void delAnalyzeByAlyId(Map map) {
		this.olapAnalyzeTemplateMapper.delAnalyzeByAlyId(map);
	}

	/**
	 * Rebuilds a template for editing: the header plus LISTS, a list of card groups. Each measure
	 * card gets the full list of calculation types, and each dimension card gets DIMVALUES and
	 * DIMNAMES. Table and easyTable templates get separate row (ID 1) and column (ID 2) groups,
	 * other templates one merged group (ID 4), and measures go in ID 3 or 5.
	 */
	@DataSourceName("bidbDataSource")
	public Map getAnalyzeByAlyId(Map map) {
		ArrayList arr = new ArrayList();
		String aly_id = (String) map.get("ALY_ID");
		Map alay = this.olapAnalyzeTemplateMapper.getAnalyzeByAlyId(aly_id);
		String template_type = (String) alay.get("TEMPLATE_TYPE");
		List indexs = this.olapAnalyzeTemplateMapper.getSelectedIndex(aly_id);

		for (int m = 0; m < indexs.size(); ++m) {
			Map indexMap = (Map) indexs.get(m);
			// getAllCalTypes is queried again for every measure card.
			List caltypes = this.getAllCalTypes();
			indexMap.put("CALTYPES", caltypes);
		}

		List dims = this.olapAnalyzeTemplateMapper.getSelectedDim(aly_id);
		ArrayList colDim = new ArrayList();
		ArrayList rowDim = new ArrayList();

		for (int i = 0; i < dims.size(); ++i) {
			Map d = (Map) dims.get(i);
			String type = d.get("COLTYPE").toString();
			String aly_dim_id = d.get("TEMPLATE_DIM_ID").toString();
			Map mainDim = this.olapAnalyzeTemplateMapper.getDimMainDimension(aly_dim_id);
			String colType = mainDim.get("TYPE") + "";
			String dbType = mainDim.get("DBTYPE") + "";
			List values = null;
			// TYPE "2" dimensions join stored values to their lookup table for display names. The
			// query runs through jdbcTemplate first and then on the dimension's own database. If
			// the second run fails, the error is printed and the jdbcTemplate result is kept.
			if (colType.equals("2")) {
				String sql = "";
				// The padding and newlines only lay out the SQL text.
				sql = sql + " select a.dim_value,b." + mainDim.get("DISPLAY_NAME") + " as dim_name from bi_template_dim_value a                       \n ";
				sql = sql + " left join (select distinct " + mainDim.get("DISPLAY_VALUE") + "," + mainDim.get("DISPLAY_NAME") + " from " + mainDim.get("DIM_TABLE") + ") b on a.dim_value=b." + mainDim.get("DISPLAY_VALUE") + "   \n ";
				sql = sql + " where template_dim_id=\'" + aly_dim_id + "\'                                      \n ";
				System.out.println("sql:" + sql);
				values = this.jdbcTemplate.queryForList(sql);
				Connection conn = null;
				DaoUtil daoUtil = new DaoUtil();

				try {
					if (dbType.equals("mysql")) {
						conn = ConnectDB.getMysqlConnection(mainDim);
					} else if (dbType.equals("oracle")) {
						conn = ConnectDB.getOracleConnection(mainDim);
					}

					values = daoUtil.executeQueryForMapList(sql, conn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Other dimension types use the stored values alone, so no DIM_NAME comes back.
				values = this.olapAnalyzeTemplateMapper.getSelectedDimValue(aly_dim_id);
			}

			List dimValueList = new ArrayList();
			ArrayList dimNameList = new ArrayList();
			// DIM_VALUE must be non-null in every row. DIM_NAME is optional, so DIMNAMES can be
			// shorter than DIMVALUES and is not index-aligned with it.
			if (values != null && values.size() > 0) {
				for (int j = 0; j < values.size(); ++j) {
					Map valuesMap = (Map) values.get(j);
					String dimValue = valuesMap.get("DIM_VALUE").toString();
					dimValueList.add(dimValue);
					if (valuesMap.get("DIM_NAME") != null) {
						String dimName = valuesMap.get("DIM_NAME").toString();
						dimNameList.add(dimName);
					}
				}
			}

			d.put("DIMVALUES", dimValueList);
			d.put("DIMNAMES", dimNameList);
			// COLTYPE values other than "col" or "row" leave the card out of every group.
			if ("col".equals(type)) {
				colDim.add(d);
			} else if ("row".equals(type)) {
				rowDim.add(d);
			}
		}

		// For chart-style templates, column cards are appended after row cards in one group.
		if (!template_type.equals("table") && !template_type.equals("easyTable")) {
			Map rowMap = new HashMap();

			for (int i = 0; i < colDim.size(); ++i) {
				rowDim.add(colDim.get(i));
			}

			rowMap.put("CARDS", rowDim);
			rowMap.put("ID", 4);
			rowMap.put("NAME", "维度");
			arr.add(rowMap);
		} else {
			Map rowMap = new HashMap();
			rowMap.put("CARDS", rowDim);
			rowMap.put("ID", 1);
			rowMap.put("NAME", "行表头");
			arr.add(rowMap);
			Map colMap = new HashMap();
			colMap.put("CARDS", colDim);
			colMap.put("ID", 2);
			colMap.put("NAME", "列表头");
			arr.add(colMap);
		}

		Map indexMap = new HashMap();
		indexMap.put("CARDS", indexs);
		// Measures are group 3 for table and easyTable templates, otherwise 5; both IDs are read
		// as measures by the loaders below.
		int columnMsuId = !template_type.equals("table") && !template_type.equals("easyTable") ? 5 : 3;
		indexMap.put("ID", columnMsuId);
		indexMap.put("NAME", "指标");
		arr.add(indexMap);
		alay.put("LISTS", arr);
		return alay;
	}

	@DataSourceName("bidbDataSource")
	public Map getResultByAlyId(Map map) {
		HashMap reMap = new HashMap();
		List resultList = this.getDataSourceResultByIndexAndDim(map);
		Map obj = null;
		LinkedHashMap nameMap = new LinkedHashMap();
		// Titles come only from the first row's keys, and LinkedHashMap keeps that column order;
		// with no rows TITLE is empty.
		if (resultList != null && resultList.size() > 0) {
			obj = (Map) resultList.get(0);
			Iterator entries = obj.entrySet().iterator();

			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
				Map m = this.getDimensionByDimId(entry.getKey() + "");
				if (m == null) {
					m = this.getIndexByMsuId(entry.getKey() + "");
				}

				nameMap.put(entry.getKey(), m.get("NAME"));
			}
		}

		reMap.put("RESULT", resultList);
		reMap.put("TITLE", nameMap);
		return reMap;
	}

	@DataSourceName("bidbDataSource")
	public Map getResultNewByAlyId(Map map) {
		ArrayList arr = new ArrayList();
		String aly_id = (String) map.get("ALY_ID");
		Map alay = this.olapAnalyzeTemplateMapper.getAnalyzeByAlyId(aly_id);
		String template_type = (String) alay.get("TEMPLATE_TYPE");
		List indexs = this.olapAnalyzeTemplateMapper.getSelectedIndex(aly_id);
		Map indexMap = new HashMap();
		indexMap.put("CARDS", indexs);
		// ID is 3 only when the type string equals "talbe", otherwise 5; both values land in the
		// measure branch of the split below.
		int columnMsuId = template_type.equals("talbe") ? 3 : 5;
		indexMap.put("ID", columnMsuId);
		indexMap.put("NAME", "指标");
		arr.add(indexMap);
		List dims = this.olapAnalyzeTemplateMapper.getSelectedDim(aly_id);
		List colDim = new ArrayList();
		ArrayList rowDim = new ArrayList();

		for (int i = 0; i < dims.size(); ++i) {
			Map d = (Map) dims.get(i);
			String type = d.get("COLTYPE").toString();
			String aly_dim_id = d.get("TEMPLATE_DIM_ID").toString();
			// The mapper's list is used without a null check, and every row needs a DIM_VALUE.
			List values = this.olapAnalyzeTemplateMapper.getSelectedDimValue(aly_dim_id);
			ArrayList dimValueList = new ArrayList();
			if (values.size() > 0) {
				for (int j = 0; j < values.size(); ++j) {
					Map valuesMap = (Map) values.get(j);
					String dimValue = valuesMap.get("DIM_VALUE").toString();
					dimValueList.add(dimValue);
				}
			}

			d.put("DIMVALUES", dimValueList);
			if ("col".equals(type)) {
				colDim.add(d);
			} else if ("row".equals(type)) {
				rowDim.add(d);
			}
		}

		// Only "table" keeps separate column and row groups here; every other type, easyTable
		// included, merges them into group 4.
		if (template_type.equals("table")) {
			Map colMap = new HashMap();
			colMap.put("CARDS", colDim);
			colMap.put("ID", 2);
			colMap.put("NAME", "列表头");
			arr.add(colMap);
			Map rowMap = new HashMap();
			rowMap.put("CARDS", rowDim);
			rowMap.put("ID", 1);
			rowMap.put("NAME", "行表头");
			arr.add(rowMap);
		} else {
			Map rowMap = new HashMap();

			for (int i = 0; i < colDim.size(); ++i) {
				rowDim.add(colDim.get(i));
			}

			rowMap.put("CARDS", rowDim);
			rowMap.put("ID", 4);
			rowMap.put("NAME", "维度");
			arr.add(rowMap);
		}

		alay.put("LISTS", arr);
		Map paramMap = new HashMap();
		ArrayList dimArr = new ArrayList();
		ArrayList indexArr = new ArrayList();

		// Groups 1, 2 and 4 become DIMS and groups 3 and 5 become MSUS. Each card's ID is copied
		// into DIM_ID or MSU_ID because the query builder reads those keys, and the card maps are
		// changed in place.
		for (int i = 0; i < arr.size(); ++i) {
			Map m = (Map) arr.get(i);
			List cards = (List) m.get("CARDS");
			int id = Integer.parseInt(m.get("ID").toString());
			if (id != 1 && id != 2 && id != 4) {
				if (id == 3 || id == 5) {
					for (int j = 0; j < cards.size(); ++j) {
						Map card = (Map) cards.get(j);
						card.put("MSU_ID", card.get("ID"));
						indexArr.add(card);
					}
				}
			} else {
				for (int j = 0; j < cards.size(); ++j) {
					Map card = (Map) cards.get(j);
					card.put("DIM_ID", card.get("ID"));
					dimArr.add(card);
				}
			}
		}

		paramMap.put("MSUS", indexArr);
		paramMap.put("DIMS", dimArr);
		// CHARTTYPE is carried along but not read by getDataSourceResultByIndexAndDim.
		paramMap.put("CHARTTYPE", template_type);
		System.out.println("paramMap======" + JSON.toJSONString(paramMap));
		HashMap reMap = new HashMap();
		List resultList = this.getDataSourceResultByIndexAndDim(paramMap);
		Map obj = null;
		LinkedHashMap nameMap = new LinkedHashMap();
		if (resultList != null && resultList.size() > 0) {
			obj = (Map) resultList.get(0);
			Iterator entries = obj.entrySet().iterator();

			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
				Map m = this.getDimensionByDimId(entry.getKey() + "");
				if (m == null) {
					m = this.getIndexByMsuId(entry.getKey() + "");
				}

				nameMap.put(entry.getKey(), m.get("NAME"));
			}
		}

		reMap.put("RESULT", resultList);
		reMap.put("TITLE", nameMap);
		return reMap;
	}

	@DataSourceName("bidbDataSource")
	public Map getTemplateResultByAlyId(Map map) {
		ArrayList arr = new ArrayList();
		String aly_id = (String) map.get("ALY_ID");
		Map alay = this.olapAnalyzeTemplateMapper.getAnalyzeByAlyId(aly_id);
		String template_type = (String) alay.get("TEMPLATE_TYPE");
		List indexs = this.olapAnalyzeTemplateMapper.getSelectedIndex(aly_id);
		Map indexMap = new HashMap();
		indexMap.put("CARDS", indexs);
		int columnMsuId = template_type.equals("talbe") ? 3 : 5;
		indexMap.put("ID", columnMsuId);
		indexMap.put("NAME", "指标");
		arr.add(indexMap);
		List dims = this.olapAnalyzeTemplateMapper.getSelectedDim(aly_id);
		List colDim = new ArrayList();
		ArrayList rowDim = new ArrayList();

		for (int i = 0; i < dims.size(); ++i) {
			Map d = (Map) dims.get(i);
			String type = d.get("COLTYPE").toString();
			String aly_dim_id = d.get("TEMPLATE_DIM_ID").toString();
			List values = this.olapAnalyzeTemplateMapper.getSelectedDimValue(aly_dim_id);
			ArrayList dimValueList = new ArrayList();
			if (values.size() > 0) {
				for (int j = 0; j < values.size(); ++j) {
					Map valuesMap = (Map) values.get(j);
					String dimValue = valuesMap.get("DIM_VALUE").toString();
					dimValueList.add(dimValue);
				}
			}

			d.put("DIMVALUES", dimValueList);
			if ("col".equals(type)) {
				colDim.add(d);
			} else if ("row".equals(type)) {
				rowDim.add(d);
			}
		}

		if (template_type.equals("table")) {
			Map colMap = new HashMap();
			colMap.put("CARDS", colDim);
			colMap.put("ID", 2);
			colMap.put("NAME", "列表头");
			arr.add(colMap);
			Map rowMap = new HashMap();
			rowMap.put("CARDS", rowDim);
			rowMap.put("ID", 1);
			rowMap.put("NAME", "行表头");
			arr.add(rowMap);
		} else {
			Map rowMap = new HashMap();

			for (int i = 0; i < colDim.size(); ++i) {
				rowDim.add(colDim.get(i));
			}

			rowMap.put("CARDS", rowDim);
			rowMap.put("ID", 4);
			rowMap.put("NAME", "维度");
			arr.add(rowMap);
		}

		alay.put("LISTS", arr);
		Map paramMap = new HashMap();
		ArrayList dimArr = new ArrayList();
		ArrayList indexArr = new ArrayList();

		for (int i = 0; i < arr.size(); ++i) {
			Map m = (Map) arr.get(i);
			List cards = (List) m.get("CARDS");
			int id = Integer.parseInt(m.get("ID").toString());
			if (id != 1 && id != 2 && id != 4) {
				if (id == 3 || id == 5) {
					for (int j = 0; j < cards.size(); ++j) {
						Map card = (Map) cards.get(j);
						card.put("MSU_ID", card.get("ID"));
						indexArr.add(card);
					}
				}
			} else {
				for (int j = 0; j < cards.size(); ++j) {
					Map card = (Map) cards.get(j);
					card.put("DIM_ID", card.get("ID"));
					dimArr.add(card);
				}
			}
		}

		paramMap.put("MSUS", indexArr);
		paramMap.put("DIMS", dimArr);
		paramMap.put("CHARTTYPE", template_type);
		return paramMap;
	}

	@DataSourceName("bidbDataSource")
	public void updateAnalyze(Map map) {
		Map analyze = new HashMap();
		String template_name = (String) map.get("TEMPLATE_NAME");
		String template_type = (String) map.get("TEMPLATE_TYPE");
		String userid = (String) map.get("USERID");
		String aly_id = (String) map.get("TEMPLATE_ID");
		analyze.put("TEMPLATE_ID", aly_id);
		analyze.put("TEMPLATE_NAME", template_name);
		analyze.put("TEMPLATE_TYPE", template_type);
		analyze.put("USERID", userid);
		this.olapAnalyzeTemplateMapper.updateAnalyzeByAlyId(analyze);
		this.olapAnalyzeTemplateMapper.delSelectedIndex(aly_id);
		this.olapAnalyzeTemplateMapper.delSelectedDim(aly_id);
		this.olapAnalyzeTemplateMapper.delSelectedDimValue(aly_id);
	}

	@DataSourceName("bidbDataSource")
	public List<Map<String, Object>> getDimSelectValue(Map map) {
		String id = (String) map.get("ID");
		List cards = (List) map.get("CARDS");
		Map m = this.olapAnalyzeTemplateMapper.getDimTable(id);
		String sql = "SELECT distinct " + (String) m.get("DISPLAY_VALUE") + " as display_value," + (String) m.get("DISPLAY_NAME") + " as display_name FROM  " + (String) m.get("DIM_TABLE") + " where 1=1 ";
		boolean mysql = "mysql".equals(m.get("TYPE"));
		if (cards != null && cards.size() > 0) {
			for (int i = 0; i < cards.size(); ++i) {
				Map card = (Map) cards.get(i);
				List dimValues = (List) card.get("DIMVALUES");
				String values = "";

				for (int j = 0; j < dimValues.size(); ++j) {
					values = values + quoteLiteral(dimValues.get(j), mysql) + ",";
				}

				if (values.length() > 0) {
					values = values.substring(0, values.length() - 1);
				}

				// columnName checks the card's column before it is inserted into the filter.
				sql = sql + " and " + columnName(card.get("DISPLAY_VALUE")) + " in (" + values + ")";
			}
		}

		System.out.println("getDimSelectValue ==> " + sql);
		// The lookup table's TYPE picks the connection; any other value leaves conn null.
		String type = (String) m.get("TYPE");
		Connection conn = null;
		DaoUtil daoUtil = new DaoUtil();
		List resultList = null;

		try {
			if (type.equals("mysql")) {
				conn = ConnectDB.getMysqlConnection(m);
			} else if (type.equals("oracle")) {
				conn = ConnectDB.getOracleConnection(m);
			}

			resultList = daoUtil.executeQueryForMapList(sql, conn);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultList;
	}

	@DataSourceName("bidbDataSource")
	public List<Map<String, Object>> getDimValue(Map map) {
		String id = (String) map.get("ID");
		List lists = (List) map.get("LISTS");
		Map m = this.olapAnalyzeTemplateMapper.getDimTable(id);
		Map dimIdMap = this.olapAnalyzeTemplateMapper.getDimId(id);
		String currentDimId = dimIdMap.get("DIM_ID").toString();
		Map parentNewMap = this.olapAnalyzeTemplateMapper.getParentNewMap(currentDimId);
		String sql = "SELECT distinct " + (String) m.get("DISPLAY_VALUE") + " as display_value," + (String) m.get("DISPLAY_NAME") + " as display_name FROM  " + (String) m.get("DIM_TABLE");
		String parentDimId = parentNewMap.get("PARENT_NEW_DIMID").toString();
		if (!"0".equals(parentDimId)) {
			HashMap queryMap = new HashMap();
			queryMap.put("dim_id", currentDimId);
			queryMap.put("parent_new_dimid", parentDimId);
			String queryString = this.cascade(lists, queryMap);
			if (queryString.length() > 0) {
				sql = sql + queryString;
			}
		}

		String type = (String) m.get("TYPE");
		Connection conn = null;
		DaoUtil daoUtil = new DaoUtil();
		List resultList = null;

		try {
			if (type.equals("mysql")) {
				conn = ConnectDB.getMysqlConnection(m);
			} else if (type.equals("oracle")) {
				conn = ConnectDB.getOracleConnection(m);
			}

			resultList = daoUtil.executeQueryForMapList(sql, conn);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultList;
	}

	@DataSourceName("bidbDataSource")
	public String cascade(List list, Map map) {
		String sql = "";
		Map ParentMap = this.olapAnalyzeTemplateMapper.getLastParentMap(map);
		String parentNewDimId = ParentMap.get("PARENT_NEW_DIMID").toString();
		String dim_id = ParentMap.get("DIM_ID").toString();

		for (int i = 0; i < list.size(); ++i) {
			Map dimMap = (Map) list.get(i);
			String newDimId = "";
			Map newDimIdMap = this.olapAnalyzeTemplateMapper.getDimId(dimMap.get("DIM_ID").toString());
			if (newDimIdMap == null) {
				continue;
			}

			newDimId = newDimIdMap.get("DIM_ID").toString();
			if (dim_id.equals(newDimId)) {
				List dimValues = (List) dimMap.get("DIMVALUES");
				if (dimValues.size() > 0) {
					Map m = this.olapAnalyzeTemplateMapper.getDimTable(dimMap.get("DIM_ID").toString());
					String displayValue = m.get("DISPLAY_VALUE").toString();
					String inArray = "";

					for (int j = 0; j < dimValues.size(); ++j) {
						inArray = inArray + quoteLiteral(dimValues.get(j).toString(), "mysql".equals(m.get("TYPE"))) + ",";
					}

					// The substring is reached only when dimValues is non-empty, so at least one
					// value and comma are present.
					inArray = inArray.substring(0, inArray.length() - 1);
					sql = " where " + displayValue + " in (" + inArray + ")";
				} else if (!"0".equals(parentNewDimId)) {
					HashMap queryMap = new HashMap();
					queryMap.put("dim_id", dim_id);
					queryMap.put("parent_new_dimid", parentNewDimId);
					String newSql = this.cascade(list, queryMap);
					sql = sql + newSql;
				}
			} else {
				HashMap queryMap = new HashMap();
				queryMap.put("dim_id", dim_id);
				queryMap.put("parent_new_dimid", parentNewDimId);
				String newSql = this.cascade(list, queryMap);
				sql = sql + newSql;
			}
			break;
		}

		return sql;
	}

	@DataSourceName("bidbDataSource")
	public Map getDimensionByDimId(String id) {
		return this.olapAnalyzeTemplateMapper.getDimensionByDimId(id);
	}

	@DataSourceName("bidbDataSource")
	public Map getIndexByMsuId(String id) {
		return this.olapAnalyzeTemplateMapper.getIndexByMsuId(id);
	}

	@DataSourceName("bidbDataSource")
	public void saveReport(Map map) {
		this.olapAnalyzeTemplateMapper.saveReport(map);
	}

	@DataSourceName("bidbDataSource")
	public List judgeHasName(Map map) {
		return this.olapAnalyzeTemplateMapper.judgeHasName(map);
	}

	@DataSourceName("bidbDataSource")
	public void saveReportTemplate(String report_id, List gridLayout) {
		for (int i = 0; i < gridLayout.size(); ++i) {
			Map map = (Map) gridLayout.get(i);
			String id = UuidUtil.get32UUID();
			map.put("id", id);
			map.put("report_id", report_id);
			map.put("order_id", i);
			this.olapAnalyzeTemplateMapper.saveReportTemplate(map);
		}

	}

	@DataSourceName("bidbDataSource")
	public List getReports(Map params) {
		List list = this.olapAnalyzeTemplateMapper.getReports(params);

		for (int i = 0; i < list.size(); ++i) {
			Map map = (Map) list.get(i);
			String report_id = map.get("REPORT_ID").toString();
			List templateList = this.olapAnalyzeTemplateMapper.getReportTemplateById(report_id);
			HashMap detailMap = new HashMap();
			detailMap.put("report_id", report_id);
			map.put("TEMPLATES", templateList);
		}

		return list;
	}

	@DataSourceName("bidbDataSource")
	public void deleteReportById(Map map) {
		this.olapAnalyzeTemplateMapper.deleteReportById(map);
	}

	@DataSourceName("bidbDataSource")
	public void deleteReportAll(List list) {
		for (int i = 0; i < list.size(); ++i) {
			HashMap map = new HashMap();
			map.put("report_id", list.get(i));
			this.olapAnalyzeTemplateMapper.deleteReportById(map);
		}

	}

	@DataSourceName("bidbDataSource")
	public Map getReportById(Map map) {
		String report_id = map.get("report_id").toString();
		Map reMap = this.olapAnalyzeTemplateMapper.getReportById(report_id);
		List list = this.olapAnalyzeTemplateMapper.getReportTemplateById(report_id);
		ArrayList gridItems = new ArrayList();
		ArrayList emptyList = new ArrayList();

		for (int i = 0; i < list.size(); ++i) {
			Map gridLayoutMap = (Map) list.get(i);
			String uuid = UuidUtil.get32UUID();
			gridLayoutMap.put("i", uuid);
			gridLayoutMap.put("x", gridLayoutMap.get("X"));
			gridLayoutMap.put("y", gridLayoutMap.get("Y"));
			gridLayoutMap.put("w", gridLayoutMap.get("W"));
			gridLayoutMap.put("h", gridLayoutMap.get("H"));
			HashMap gridItemMap = new HashMap();
			// Entries without TEMPLATE_ID become placeholder items with a fixed label; all of them
			// share one empty list instance.
			if (gridLayoutMap.get("TEMPLATE_ID") == null) {
				gridItemMap.put("text", "表格");
				gridItemMap.put("lists", emptyList);
				gridItemMap.put("code", uuid);
			} else {
				String template_id = gridLayoutMap.get("TEMPLATE_ID").toString();
				HashMap paramsMap = new HashMap();
				paramsMap.put("ALY_ID", template_id);
				// Entries with a template load it in full, including dimension values, so each
				// such entry costs a complete template rebuild.
				Map templateMap = this.getAnalyzeByAlyId(paramsMap);
				gridItemMap.put("code", uuid);
				gridItemMap.put("text", templateMap.get("TEMPLATE_NAME"));
				gridItemMap.put("lists", templateMap.get("LISTS"));
				gridItemMap.put("template_id", template_id);
				gridItemMap.put("template_type", templateMap.get("TEMPLATE_TYPE"));
			}

			gridItems.add(gridItemMap);
		}

		reMap.put("gridLayout", list);
		reMap.put("gridItems", gridItems);
		return reMap;
	}

	@DataSourceName("bidbDataSource")
	public void updateReport(Map map) {
		this.olapAnalyzeTemplateMapper.updateReport(map);
	}

	@DataSourceName("bidbDataSource")
	public void updateReportTemplate(String report_id) {
		this.olapAnalyzeTemplateMapper.updateReportTemplate(report_id);
	}

	@DataSourceName("bidbDataSource")
	public List getAllCalTypes() {
		return this.olapAnalyzeTemplateMapper.getAllCalTypes();
	}

	@DataSourceName("bidbDataSource")
	public Map getDimByIndexs(Map map) {
		HashMap resultMap = new HashMap();
		List msus = (List) map.get("MSUS");
		String resultSql = "";
		String sql = "";
		List<Object> msuIds = new ArrayList<>();

		for (int i = 0; i < msus.size(); ++i) {
			Map msuMap = (Map) msus.get(i);
			sql = sql + "?,";
			msuIds.add(msuMap.get("MSU_ID").toString());
		}

		sql = sql.substring(0, sql.length() - 1);
		String sourceSql = "select distinct source_id from bi_measure where msu_id in (" + sql + ") and state=1";
		List sourceList = this.jdbcTemplate.queryForList(sourceSql, msuIds.toArray());
		if (sourceList.size() == 1) {
			// Each distinct dimension column comes back as a leaf with parent 0. SQL_TEXT comes
			// from the column's time type, or from the default entry for its dimension type when
			// no time type is set.
			resultSql = "select m1.dim_msu_id as dim_id,m2.code_descfld as dim_name,0 as parent_dim_id,1 as is_leaf,m2.type \n  ,case when m2.time_type is null then m4.sql_text else m3.sql_text end as sql_text from (select distinct dim_msu_id from bi_measure_dim where msu_id in (" + sql + ") and state=1) m1 left join bi_datasource_column m2 on m1.dim_msu_id=m2.dim_msu_id  left join bi_dim_time_type m3 on m2.time_type=m3.time_type \n  left join (select dim_type,sql_text from bi_dim_time_type where default_type=\'_default\') m4 on m2.type=m4.dim_type \n where m2.state=1";
			resultMap.put("result", "true");
		} else {
			resultMap.put("result", "false");
			resultMap.put("message", "请勾选同一数据源下面的指标");
		}

		if (resultSql.length() > 0) {
			List list = this.jdbcTemplate.queryForList(resultSql, msuIds.toArray());

			for (int i = 0; i < list.size(); ++i) {
				Map m = (Map) list.get(i);
				// A row's SQL_TEXT is run as its own query, and the OP_TIME column of each result
				// row becomes the dimension's DIMVALUES.
				if (m.get("SQL_TEXT") != null) {
					List opTimes = this.jdbcTemplate.queryForList(m.get("SQL_TEXT") + "");
					ArrayList arrs = new ArrayList();

					for (int j = 0; j < opTimes.size(); ++j) {
						arrs.add(((Map) opTimes.get(j)).get("OP_TIME"));
					}

					m.put("DIMVALUES", arrs);
				}

				// SQL_TEXT is removed from every row so the query text is not returned to the
				// caller.
				m.remove("SQL_TEXT");
			}

			resultMap.put("list", list);
		}

		return resultMap;
	}

	/**
	 * Uses the dapp data source rather than the BI one, like quitFirstPage.
	 */
	@DataSourceName("dappDataSource")
	public void asFirstPage(Map map) {
		this.olapAnalyzeTemplateMapper.asFirstPage(map);
	}

	@DataSourceName("dappDataSource")
	public void quitFirstPage(Map map) {
		this.olapAnalyzeTemplateMapper.quitFirstPage(map);
	}

	@DataSourceName("bidbDataSource")
	public Map getDate() {
		return this.olapAnalyzeTemplateMapper.getDate();
	}

	/**
	 * Doubles single quotes, and for MySQL also doubles backslashes, because MySQL treats
	 * backslash as an escape inside string literals by default. a'b becomes 'a''b'; null becomes
	 * 'null'.
	 */
	private static String quoteLiteral(Object value, boolean mysql) {
		String text = String.valueOf(value).replace("'", "''");
		if (mysql) {
			text = text.replace("\\", "\\\\");
		}
		return "'" + text + "'";
	}

	/**
	 * Rejects names holding a double quote, backtick or '#', since these would end the quoted
	 * alias or be rewritten into quotes later; otherwise the name is returned unchanged.
	 */
	private static String quotedName(Object name) {
		String text = String.valueOf(name);
		if (text.indexOf('"') >= 0 || text.indexOf('`') >= 0 || text.indexOf('#') >= 0) {
			throw new IllegalArgumentException("Invalid column alias: " + text);
		}
		return text;
	}

	/**
	 * Accepts word characters, $ and # in dot-separated parts, so "t.col_1" passes and "col 1" or
	 * "a;b" throw IllegalArgumentException.
	 */
	private static String columnName(Object name) {
		String text = String.valueOf(name);
		if (!text.matches("[\\w$#]+(\\.[\\w$#]+)*")) {
			throw new IllegalArgumentException("Invalid column name: " + text);
		}
		return text;
	}
}
