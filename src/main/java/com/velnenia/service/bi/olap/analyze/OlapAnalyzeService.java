/*
 * Serves the online analysis screens. It reads the measure tree and the dimensions that selected
 * measures have, builds aggregate SQL from a request of MSUS and DIMS, runs that SQL against the
 * measure's own source database, and stores, loads, updates and deletes saved analyses with their
 * measures, dimensions, values and chart. Metadata comes through the mapper and the JdbcTemplate.
 * parseTargetSql produces a ParseResult with connection settings and three SQL strings, which the
 * two query methods run on JDBC connections from getConnection and close with closeAll.
 * saveAnalyze writes the new ALY_ID into the request map, which saveSelectedIndex, saveSelectedDim
 * and saveAlyCharts read afterwards.
 */
package com.velnenia.service.bi.olap.analyze;

import com.alibaba.fastjson.JSONArray;
import com.velnenia.helper.AppHelper;
import com.velnenia.mapper.bi.olap.analyze.OlapAnalyzeMapper;
import com.velnenia.util.UuidUtil;
import com.velnenia.util.db.ConnectDB;
import com.velnenia.util.db.DaoUtil;
import com.x3platform.data.DataSourceName;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 在线分析服务
 * 
 */
@Service
public class OlapAnalyzeService {

		
	/**
	 * Mapper for the measure metadata and saved-analysis tables. Most of the simple reads and all
	 * writes of analysis rows go through it.
	 */
	@Autowired
	private OlapAnalyzeMapper olapAnalyzeMapper;
	
	/**
	 * Used for the SQL built by hand in this class. The per-source data queries do not use it;
	 * they run on JDBC connections opened from the measure's database settings.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * 获取指标树
	 * @return
	 */
	@DataSourceName(value = "bidbDataSource")
	public List<Map> getIndex(Map map) {
		String pid = (String) map.get("pid");//父节点id
		// The whole request map, including pid, is handed to the mapper as its parameter object.
		return olapAnalyzeMapper.getIndex(map);
	}

	/**
	 * 获取所有指标
	 * @param map
	 * @return
	 */
	@DataSourceName(value = "bidbDataSource")
	public List<Map> getAllIndex(Map map) {		
		// Each row needs a non-null TYPE, because equals is called on it. Rows are enriched in
		// place and returned as the same list.
		List indexs=olapAnalyzeMapper.getAllIndex(map);
		for (int i = 0; i < indexs.size(); i++) {
			Map index=(Map) indexs.get(i);
			String type=(String)index.get("TYPE");
			// Only rows with TYPE "1" get a CALTYPES list, looked up by the row's ID. All other
			// rows are returned unchanged.
			if(type.equals("1")){
				String msu_id=(String)index.get("ID");
				List caltype=olapAnalyzeMapper.getCalTypeByIndexId(msu_id);
				index.put("CALTYPES", caltype);
			}
		}
		return indexs;
	}

	/**
	 * 获取系统配置的颜色
	 * @return
	 */
	@DataSourceName(value = "bidbDataSource")
	public Map getColor() {
		// One query is run per chart kind, so the result holds exactly the keys BAR, PIE and LINE.
		// Each key holds its color rows in orderid order.
		String[] colors=new String[]{"BAR","PIE","LINE"};//三种颜色配置：柱状图、饼状图、曲线
		Map reMap=new HashMap();
		for (int i = 0; i < colors.length; i++) {
			List list=jdbcTemplate.queryForList("select color from bi_color_config where type='"+colors[i]+"' order by orderid");
			reMap.put(colors[i], list);
		}
		return reMap;
	}

	/**
	 * 获取维度(支持根据指标id查询维度)
	 * @param map { MSUS:[] }
	 * @return
	 */
	@DataSourceName(value = "bidbDataSource")
	public List<Map<String, Object>> getDimByIndexs(Map map) {
		List msus = (List) map.get("MSUS");
		String key_name = (String) map.get("key_name");
		List<Object> params = new ArrayList<>();
		
		// Each selected measure gets one alias from this array, so at most five measures can be
		// passed. A sixth would index past the array.
		String[] tabAlias = new String[]{
			"a","b","c","d","e"	
		};
		String sql = " select a.* from ";
		// Chains one subquery per measure with inner joins on dim_msu_id, so only dimensions
		// linked to every selected measure survive. For two measures this gives "(…msu_id=?) a
		// inner join (…msu_id=?) b on a.dim_msu_id=b.dim_msu_id".
		for(int i = 0; i < msus.size() ; i++){
			Map msu = (Map) msus.get(i);
			if (i == 0){
				sql += " (select * from bi_measure_dim where msu_id=? and state=1 ) "+ tabAlias[i];				
			}else{
				sql += " inner join (select * from bi_measure_dim where msu_id=? and state=1 ) "+ tabAlias[i] +" on "+ tabAlias[i-1] +".dim_msu_id="+tabAlias[i]+".dim_msu_id ";
			}
			// Parameters are added in loop order, which matches the order of the placeholders in
			// the join chain. The optional name pattern is appended last.
			params.add((String) msu.get("MSU_ID"));
		}
		
		// Wraps the common dimensions and adds their display name, type, parent and level from the
		// column and main-dimension tables. Only columns with state 1 are kept, and is_leaf is the
		// constant 1.
		String resultSql = " select m1.dim_msu_id as dim_id,m2.code_descfld as dim_name,m3.parent_dim_id,1 as is_leaf,m2.type,m3.levelid from ("+sql+") m1 left join bi_datasource_column m2 on m1.dim_msu_id=m2.dim_msu_id left join bi_main_dimension m3 on m2.dim_id=m3.dim_id where m2.state=1  ";
		// A non-empty key_name adds a contains-match on the dimension name. For example, "area"
		// becomes the parameter "%area%".
		if(key_name != null && !key_name.equals("")){
			 resultSql += " and m2.code_descfld like ? ";
			 params.add("%" + key_name + "%");
		}
		
 
		System.out.println("查询维度:" + resultSql);
		return jdbcTemplate.queryForList(resultSql, params.toArray());
	}

	/**
	 * 获取维度值(支持根据指标id查询维度)
	 * @param map { MSUS:[] }
	 * @return
	 */
	@DataSourceName(value = "bidbDataSource")
	public Map getDimByIndexs2(Map map) {
		Map resultMap = new HashMap(); 

		
		List msus = (List) map.get("MSUS");
		String resultSql = "";
		List<Object> params = new ArrayList<>();
		
		String sql = "";
		for(int i = 0; i < msus.size() ; i++){
			Map msuMap = (Map) msus.get(i);
			// Builds one "?" per measure, for example "?,?,?" for three measures. MSUS must be
			// non-empty, or the substring below gets a negative end.
			sql += "?,";
			params.add(msuMap.get("MSU_ID").toString());
		}
		sql = sql.substring(0,sql.length()-1); 
		
		String sourceSql = "select distinct source_id from bi_measure where msu_id in ("+ sql +") and state=1";
		List sourceList = jdbcTemplate.queryForList(sourceSql, params.toArray());
		// Dimension values are only listed when all selected active measures share exactly one
		// source_id. Zero sources or several sources both return the error map with code -1.
		if(sourceList.size() == 1){
			// Takes the distinct dimensions of the selected measures. For each one it picks a
			// value query: the one for the column's own time_type, or, when time_type is null, the
			// default query for the column's type. The same parameter list fits because the
			// placeholder list is reused.
			resultSql = "select m1.dim_msu_id as dim_id,m2.code_descfld as dim_name,0 as parent_dim_id,1 as is_leaf,m2.type \n"+
					 "  ,case when m2.time_type is null then m4.sql_text else m3.sql_text end as sql_text from (select distinct dim_msu_id from bi_measure_dim where msu_id in ("+ sql +") and state=1) m1 left join bi_datasource_column m2 on m1.dim_msu_id=m2.dim_msu_id  left join bi_dim_time_type m3 on m2.time_type=m3.time_type \n"+
					 "  left join (select dim_type,sql_text from bi_dim_time_type where default_type='_default') m4 on m2.type=m4.dim_type \n"+
					 " where m2.state=1 order by orderid ";
		}else{
			resultMap = AppHelper.onError(-1, "请勾选同一数据源下面的指标");
		}
		
		if(resultSql.length() > 0){
			List list = jdbcTemplate.queryForList(resultSql, params.toArray());
			for(int i = 0 ; i< list.size() ; i++){
				Map m = (Map) list.get(i);
				// JdbcTemplate row maps ignore key case, so "SQL_TEXT" finds the lowercase
				// sql_text alias.
				if(m.get("SQL_TEXT") != null){
					// Runs the stored SQL for this dimension and keeps only its OP_TIME column, in
					// row order, as DIMVALUES.
					List opTimes = jdbcTemplate.queryForList(m.get("SQL_TEXT")+"");
					
					List arrs = new ArrayList();
					for(int j = 0; j < opTimes.size(); j ++){ 
						arrs.add( ((Map)opTimes.get(j)).get("OP_TIME") );
					}
					
					m.put("DIMVALUES", arrs);
				}
				// The SQL text is removed from every row, including rows without one, so it is
				// never sent back to the caller.
				m.remove("SQL_TEXT");
			}
			
			resultMap = AppHelper.onSuccess(list);
			
		}
		
		return resultMap;
	}
	
	
	/**
	 * 按指标和维度查询数据源结果
	 * @param map { MSUS:[], DIMS:[] }
	 * @return
	 */
	@DataSourceName(value = "bidbDataSource")
	public Map getDataSourceResultByIndexAndDim(Map map) {
		// Opens three connections with the same settings, one each for the detail, minimum and
		// maximum query. None of the statements are paged.
		ParseResult pr=parseTargetSql(map);
		Map reMap=new HashMap();
		Connection conn=null;
		Connection conn1=null;
		Connection conn2=null;

		String type=(String)pr.connMap.get("TYPE");
		DaoUtil daoUtil=new DaoUtil();
		List resultList=null;
		List resultMinList=null;
		List resultMaxList=null;
		try {
			
			conn=getConnection(pr.connMap);
			conn1=getConnection(pr.connMap);
			conn2=getConnection(pr.connMap);
			System.out.println("targetSQL= "+pr.targetSQL);
			System.out.println("targetMinSQL= "+pr.targetMinSQL);
			System.out.println("targetMaxSQL= "+pr.targetMaxSQL);
			resultList=daoUtil.executeQueryForMapList(pr.targetSQL, conn);
			resultMinList=daoUtil.executeQueryForMapList(pr.targetMinSQL, conn1);
			resultMaxList=daoUtil.executeQueryForMapList(pr.targetMaxSQL, conn2);
			
			reMap.put("resultList", resultList);
			reMap.put("resultMinList", resultMinList);
			reMap.put("resultMaxList", resultMaxList);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}finally{
			closeAll(conn, conn1, conn2);
		}
		return reMap;
	}
	
	/**
	 * Picks the driver by TYPE. Only "mysql" and "oracle" get a connection; any other value
	 * returns null, and a null TYPE throws.
	 */
	public static  Connection getConnection(Map connMap) throws ClassNotFoundException, SQLException{
		String type=(String)connMap.get("TYPE");
		Connection conn=null;
		if(type.equals("mysql")){
			conn=ConnectDB.getMysqlConnection(connMap);
		}else if(type.equals("oracle")){
			conn=ConnectDB.getOracleConnection(connMap);
		}
		return conn;
	}
	
	
	/**
	 * Page size used when the request carries no pageSize.
	 */
	protected int defaultPageSize =500;
	/**
	 * 按指标和维度分页查询数据源结果
	 * @param map { MSUS:[], DIMS:[], pageSize, pagination, CHARTTYPE }
	 * @return
	 */
	@DataSourceName(value = "bidbDataSource")
	public Map getDataSourceResultByIndexAndDimByPage(Map map) {
		Map result=new HashMap();
		Connection conn=null;
		Connection conn1=null;
		Connection conn2=null;
		try {
			Object sPageSize =map.get("pageSize");
			// pageSize only matters when no pagination map is sent. A value that cannot be parsed
			// becomes 0 through paseInteger.
			int pageSize = sPageSize==null?defaultPageSize:paseInteger(sPageSize);
			
			DaoUtil daoUtil=new DaoUtil();
			ParseResult pr=parseTargetSql(map);
			String targetSQL=pr.targetSQL;
			List resultList=null;
			List resultMinList=null;
			List resultMaxList=null;
			Map pagination =(Map)map.get("pagination");
			
			conn=getConnection(pr.connMap);
			conn1=getConnection(pr.connMap);
			conn2=getConnection(pr.connMap);
			// On a first request the rows are counted. Only when the count exceeds pageSize is the
			// query cut to page 1 and pagination returned. For example, total 1201 with pageSize
			// 500 gives totalPage ceil(2.402)=3; 400 rows return everything with no pagination
			// key.
			if(pagination==null){
				// The count runs on the same connection as the main query. querySingleValue closes
				// only its statement, so conn stays usable.
				int total=paseInteger( querySingleValue(getTotalSql(targetSQL), conn));
				if(total>pageSize){
					 pagination=new HashMap();
					 pagination.put("currentPage", 1);
					 pagination.put("pageSize", pageSize);
					 pagination.put("total", total);
					 pagination.put("totalPage", new Double(Math.ceil(total*1.0/pageSize)).intValue());
					 result.put("pagination", pagination);
					 targetSQL= daoUtil.getPageSQL(targetSQL, 1, pageSize, (String)pr.connMap.get("TYPE"));
				}
				resultList=daoUtil.executeQueryForMapList(targetSQL, conn);
			}else{
				// When pagination is sent, its own currentPage and pageSize are used. The map is
				// echoed back unchanged, so total is not recomputed.
				String sql=daoUtil.getPageSQL(targetSQL, paseInteger( pagination.get("currentPage")), paseInteger( pagination.get("pageSize")), (String)pr.connMap.get("TYPE"));
				resultList=daoUtil.executeQueryForMapList(sql, conn);
				result.put("pagination", pagination);
			}
			
			
			// Minimum and maximum rows are fetched only for the "gauge" chart type. For every
			// other chart type those entries stay null.
			if(map.get("CHARTTYPE")!=null&&(map.get("CHARTTYPE")+"").equals("gauge")){
				resultMinList=daoUtil.executeQueryForMapList(pr.targetMinSQL, conn1);
				resultMaxList=daoUtil.executeQueryForMapList(pr.targetMaxSQL, conn2);
			}
			
			result.put("reply", resultList);
			result.put("resultMinList", resultMinList);
			result.put("resultMaxList", resultMaxList);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}finally{
			closeAll(conn, conn1, conn2);
		}
		return result;
	}
	
	/**
	 * Closes each non-null connection. A close failure is printed and the loop goes on, so one
	 * failure does not leave the others open.
	 */
	private static void closeAll(Connection... conns){
		for(Connection c:conns){
			if(c!=null){try {c.close();} catch (SQLException e) {e.printStackTrace();}}
		}
	}
	
	/**
	 * Returns the first column of the first row. It returns null when there are no rows or when an
	 * SQLException is printed. Closing the statement also closes its result set under JDBC rules.
	 */
	public static Object  querySingleValue(String sql,Connection conn){
		PreparedStatement ps=null;
		try {
			ps=conn.prepareStatement(sql);
			ResultSet rs=ps.executeQuery();
			Object o=null;
			if(rs.next()){
				o=rs.getObject(1);
			}
			return o;
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(ps!=null){try {ps.close();} catch (SQLException e) {e.printStackTrace();}}
		}
		return null;
	}
	
	/**
	 * Numbers are truncated, so 3.9 gives 3. Null gives 0. Other values are parsed from their
	 * text, and unparsable text such as "12.5" gives 0 after printing the error.
	 */
	public static int paseInteger(Object s){
		try {
			if(s instanceof Number) return ((Number)s).intValue();
			if(s==null) return 0;
			return Integer.parseInt( s.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static String getTotalSql(String sql){
		// For example, "select x from t1" becomes "select count(1) from (select x from t1) t".
		return "select count(1) from ("+sql+") t";
	}
	
	

	
	/**
	 * 保存分析
	 * @param map
	 */
	@DataSourceName(value = "bidbDataSource")
	public String saveAnalyze(Map map) {
		
		Map analyze = new HashMap();
		
		//ID
		String aly_id=UuidUtil.get32UUID();
		// Writes the new id back into the caller's map. saveSelectedIndex, saveSelectedDim and
		// saveAlyCharts read ALY_ID from that same map, so they must run after this method.
		map.put("ALY_ID", aly_id);
		//ALY_ID
		analyze.put("ALY_ID", aly_id);
		//名称
		String aly_name=(String) map.get("ALY_NAME");
		analyze.put("ALY_NAME", aly_name);
		//筛选器
		String aly_filters=map.get("ALY_FILTERS").toString();
		analyze.put("ALY_FILTERS", aly_filters);
		//创建人
		String userid=(String) map.get("USERID");
		analyze.put("USERID", userid);
		
		//保存分析
		olapAnalyzeMapper.saveAnalysis(analyze);
		
		return aly_id;
	}

	/**
	 * 获取同名的分析数量
	 * @param aly_name
	 * @return
	 */
	@DataSourceName(value = "bidbDataSource")
	public Map querySameName(String aly_name) {
		return olapAnalyzeMapper.querySameName(aly_name);
	}
	
	/**
	 * 保存分析选择的指标
	 * @param map
	 */
	@DataSourceName(value = "bidbDataSource")
	public void saveSelectedIndex(Map map) {
		String aly_id=(String) map.get("ALY_ID");
		String userid=(String) map.get("USERID");
		List msus=(List) map.get("MSUS");
		// A null or empty MSUS saves nothing. Otherwise each measure map is inserted as its own
		// row with its own new ALY_MSU_ID.
		if(msus!=null&&msus.size()>0){
			for (int i = 0; i < msus.size(); i++) {
				Map msu=(Map) msus.get(i);
				msu.put("ALY_ID",aly_id);
				msu.put("ALY_MSU_ID",UuidUtil.get32UUID());
				msu.put("USERID",userid);
				msu.put("MSU_ID",msu.get("MSU_ID"));
				olapAnalyzeMapper.saveSelectedIndex(msu);
			}
		}
	}

	/**
	 * 保存分析选择的维度
	 * @param map
	 */
	@DataSourceName(value = "bidbDataSource")
	public void saveSelectedDim(Map map) {
		String aly_id=(String) map.get("ALY_ID");
		String userid=(String) map.get("USERID");
		List dims=(List) map.get("DIMS");
		if(dims!=null&&dims.size()>0){
			for (int i = 0; i < dims.size(); i++) {
				// Each dimension gets its own id before it is inserted. Its values below are then
				// inserted with that id as their link.
				String aly_dim_id=UuidUtil.get32UUID();
				Map dim=(Map) dims.get(i);
				dim.put("ALY_ID",aly_id);
				dim.put("ALY_DIM_ID",aly_dim_id);
				dim.put("USERID",userid);
				
				olapAnalyzeMapper.saveSelectedDim(dim);
				
				List dimvalues=(List) dim.get("VALUES");
				if(dimvalues!=null&&dimvalues.size()>0){
					for (int j = 0; j < dimvalues.size(); j++) {
						Map dimValue=new HashMap();
						Map val=(Map) dimvalues.get(j);
						dimValue.put("ID",UuidUtil.get32UUID());
						dimValue.put("ALY_DIM_ID",aly_dim_id);
						// Each value row gets a new ID and stores only DIM_VALUE, the dimension
						// link and the analysis id. Other keys of the value map are dropped.
						dimValue.put("DIM_VALUE", (String)val.get("DIM_VALUE"));
						dimValue.put("ALY_ID", aly_id);
						olapAnalyzeMapper.saveSelectedDimValue(dimValue);
					}
				}
			}
		}
	}

	/**
	 * 保存分析选择的图表
	 * @param map
	 */
	@DataSourceName(value = "bidbDataSource")
	public void saveAlyCharts(Map map) {
		String aly_id=(String) map.get("ALY_ID");
		String userid=(String) map.get("USERID");
		// CHARTS must be present, because keys are put into it directly. Exactly one chart row is
		// saved per call.
		Map charts=(Map) map.get("CHARTS");//图表
		String aly_charts_id=UuidUtil.get32UUID();

		charts.put("ALY_CHARTS_ID", aly_charts_id);
		charts.put("ALY_ID",aly_id);
		charts.put("USERID",userid);
		
		olapAnalyzeMapper.saveAlyCharts(charts);
		
		List chartdimvalues=(List) charts.get("CHARTDIMVALUES");//维度值
		
		if(chartdimvalues!=null&&chartdimvalues.size()>0){
			for (int i = 0; i < chartdimvalues.size(); i++) {
				Map chartValue=(Map) chartdimvalues.get(i);
				List dimvalues=(List) chartValue.get("VALUES");
				if(dimvalues!=null&&dimvalues.size()>0){
					for (int j = 0; j < dimvalues.size(); j++) {
						Map dimValue=new HashMap();
						Map val=(Map) dimvalues.get(j);
						dimValue.put("ID",UuidUtil.get32UUID());
						dimValue.put("ALY_ID", aly_id);
						dimValue.put("ALY_CHARTS_ID", aly_charts_id);
						// Every value gets the chart's DIM_X as its dimension, whichever
						// CHARTDIMVALUES entry it came from.
						dimValue.put("DIM_X", (String)charts.get("DIM_X"));
						dimValue.put("DIM_VALUE", (String)val.get("DIM_VALUE"));
						olapAnalyzeMapper.saveAlyChartsDimValue(dimValue);
					}
				}
			}
		}
	}

	/**
	 * 获取当前人的分析
	 * @param map
	 * @return
	 */
	@DataSourceName(value = "bidbDataSource")
	public List<Map> getMyAnalyze(Map map) {
		return olapAnalyzeMapper.getMyAnalyze(map);
	}
	
	
	/**
	 * 根据分析id删除分析
	 * @param map
	 */
	@DataSourceName(value = "bidbDataSource")
	public void delAnalyzeByAlyId(Map map) {
		olapAnalyzeMapper.delAnalyzeByAlyId(map);
	}

	/**
	 * 获取分析(含指标、维度、图表)
	 * @param map
	 * @return
	 */
	@DataSourceName(value = "bidbDataSource")
	public Map getAnalyzeByAlyId(Map map) {
		String aly_id=(String) map.get("ALY_ID");
		Map alay=olapAnalyzeMapper.getAnalyzeByAlyId(aly_id);
		// ALY_FILTERS is cast to a Clob and read line by line. The lines are joined without
		// separators and parsed as a JSON array. On any failure the stack trace is printed and the
		// raw value is left in place.
		if(alay.get("ALY_FILTERS")!=null){
			try {
				Reader is =((Clob)alay.get("ALY_FILTERS")).getCharacterStream();
			    BufferedReader br = new BufferedReader(is);
			    String s = br.readLine();
			    StringBuffer sb = new StringBuffer();
			    while (s != null) {//使用循环将文本内容读取到StringBuffer中   
			          sb.append(s);   
			          s = br.readLine();   
			    }
				alay.put("ALY_FILTERS", JSONArray.parseArray(sb.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
		
		
		
		List indexs=olapAnalyzeMapper.getSelectedIndex(aly_id);
		alay.put("MSUS",indexs);
		
		List dims=olapAnalyzeMapper.getSelectedDim(aly_id);
		// Attaches the saved values to each selected dimension, looked up by that dimension's
		// ALY_DIM_ID.
		for (int i = 0; i < dims.size(); i++) {
			Map d=(Map) dims.get(i); 
			List values=olapAnalyzeMapper.getSelectedDimValue((String)d.get("ALY_DIM_ID"));
			d.put("VALUES",values);
		}
		Map charts=olapAnalyzeMapper.getAlyCharts(aly_id);
		
		//没有图表时使用空图表
		boolean nocharts=(charts==null);
		// With no saved chart, an empty map stands in, so the lookups below yield nulls instead of
		// throwing.
		if(nocharts){
			charts=new HashMap(0);
		}
		String msu_y=(String) charts.get("MSU_Y");
		String msu_con="";
		List<Object> msuParams=new ArrayList<>();
		
		if(msu_y!=null){
			// MSU_Y holds comma-separated measure ids, each bound as one placeholder. For example,
			// "m1,m2" gives "?,?" with params [m1, m2].
			String[] msu_ys=msu_y.split(",");
			for (int i = 0; i < msu_ys.length; i++) {
				msu_con+="?,";
				msuParams.add(msu_ys[i]);
			} 
		}
		
		if(msu_con.length()>0){
			msu_con=msu_con.substring(0, msu_con.length()-1);
			// wm_concat joins the measure names into one string. The key "msu_yname" matches
			// because JdbcTemplate row maps ignore key case.
			String sql="select to_char(wm_concat (msu_name)) as msu_yname from bi_measure where msu_id in ( "+msu_con+" ) ";
			Map mm=jdbcTemplate.queryForMap(sql, msuParams.toArray());
			charts.put("MSU_YNAME",mm.get("msu_yname"));
		}
		
		List chartsDimValue=null;
		// Chart dimension values are read only when a chart exists. Otherwise VALUES is null in
		// the map built below.
		if(!nocharts)
			chartsDimValue=olapAnalyzeMapper.getAlyChartsDimValue(aly_id,(String) charts.get("ALY_CHARTS_ID"),(String) charts.get("DIM_X"));
		
		Map dd=new HashMap();
		dd.put("DIM_ID",(String) charts.get("DIM_X"));
		dd.put("DIM_NAME",(String) charts.get("DIM_NAME"));
		dd.put("VALUES",chartsDimValue);
		
		charts.put("CHARTDIMVALUES",dd);

		alay.put("CHARTS",charts);
		alay.put("DIMS",dims);
		
		return alay;
	}
	
	
	/**
	 * 更新分析
	 * @param map
	 */
	@DataSourceName(value = "bidbDataSource")
	public void updateAnalyze(Map map) {
		String aly_id=(String) map.get("ALY_ID");
		String aly_name=(String) map.get("ALY_NAME");
		
		// Updates the analysis from the whole map, then deletes every saved measure, dimension,
		// dimension value, chart and chart value of this analysis. The selections therefore have
		// to be saved again afterwards with ALY_ID in the map.
		olapAnalyzeMapper.updateAnalyzeByAlyId(map);
		olapAnalyzeMapper.delSelectedIndex(aly_id);//删除分析选择的指标
		olapAnalyzeMapper.delSelectedDim(aly_id);//删除分析选择的维度
		olapAnalyzeMapper.delSelectedDimValue(aly_id);//删除分析选择的维度值
		olapAnalyzeMapper.delAlyCharts(aly_id);//删除分析选择的图表
		olapAnalyzeMapper.delAlyChartsDimValue(aly_id);//删除分析选择的图表维度临时属性
	}
		

	public ParseResult parseTargetSql(Map map){
		
		// MSUS entries carry MSU_ID and an optional CALTYPE. DIMS entries carry DIM_ID and
		// optional DIMVALUES. Both lists must be non-null.
		List msus=(List)map.get("MSUS");
		List dims=(List)map.get("DIMS");
		String conMsu="";
		List<Object> msuParams=new ArrayList<>();
		for (int i = 0; i < msus.size(); i++) {
			Map m=(Map) msus.get(i);
			conMsu+="?,";
			msuParams.add((String)m.get("MSU_ID"));
		}
		conMsu=conMsu.length()>0?conMsu.substring(0, conMsu.length()-1):conMsu;
		
		//查询指标的来源表
		String msuSourceSql="select a.source_id,a.msu_id,b.source_table_name,d.code_idfld as msu_fld,c.type,c.server,c.port,c.service,c.username,c.pwd,a.precision from bi_measure a left join bi_datasource b on a.source_id=b.source_id left join bi_database_config c on b.database_source=c.id"
				+ " left join bi_datasource_column d on a.dim_msu_id=d.dim_msu_id where a.msu_id in ("+conMsu+") and a.state=1 and b.state=1 ";
		// Returns one row per active measure, with its source table, measure column (MSU_FLD),
		// precision and its database's connection settings.
		List<Map<String,Object>> resultSource=jdbcTemplate.queryForList(msuSourceSql, msuParams.toArray());
		
		// Used as a set of distinct source table names. Being a HashMap, it gives no fixed order
		// of tables.
		Map sourceMap=new HashMap();
		for (int i = 0; i < resultSource.size(); i++) {
			Map source=resultSource.get(i);
			sourceMap.put(source.get("SOURCE_TABLE_NAME"), source.get("SOURCE_TABLE_NAME"));
		}
		
		List sourceTables=new ArrayList();
		for(Object v:sourceMap.values()){
			System.out.println("value= "+v);
			Map ss=new HashMap();
			ss.put("SOURCE_TABLE_NAME",v);
			List msuss=new ArrayList();
			String msu_id="";
			for (int i = 0; i < resultSource.size(); i++) {
				Map source=resultSource.get(i);
				if(v.equals((String)source.get("SOURCE_TABLE_NAME"))){
					// After this loop msu_id holds the last matching measure. Every dimension of
					// this table is looked up against that measure.
					msu_id=(String)source.get("MSU_ID");
					
					for (int k = 0; k < msus.size(); k++) {
						Map msuCalType=(Map) msus.get(k);
						// Copies the requested CALTYPE onto the metadata row of the matching
						// measure. A measure sent without one keeps a null CALTYPE here.
						if(msu_id.equals((String)msuCalType.get("MSU_ID"))){
							source.put("CALTYPE",(String)msuCalType.get("CALTYPE"));
						}
					}					
					msuss.add(source);
				}
			}
			List dds=new ArrayList();
			for (int j = 0; j < dims.size(); j++) {
				Map d=(Map) dims.get(j);
				String dim_id=(String)d.get("DIM_ID");
				
				
				String sql00="select a.*,a1.type from bi_measure_dim a left join bi_datasource_column a1 on a.dim_msu_id=a1.dim_msu_id where a.msu_id=? and a.dim_msu_id=? and a.state=1";
				
				// queryForMap throws when no row matches, so each requested dimension must be
				// linked to that measure with state 1.
				Map dim0=jdbcTemplate.queryForMap(sql00, msu_id, dim_id);
				
				// Dimensions of type "2" also load their lookup table, value column and name
				// column from bi_main_dimension. Other types load only the column code and type.
				if(String.valueOf(dim0.get("TYPE").toString()).equals("2")){
					String sql="select a1.code_idfld,a1.dim_id,a.dim_msu_id,b.dim_table,b.display_value,b.display_name,b.dim_name,a1.type from bi_measure_dim a left join bi_datasource_column a1 on a.dim_msu_id=a1.dim_msu_id left join bi_main_dimension b on a1.dim_id=b.dim_id where a.msu_id=? and a.dim_msu_id=? and a.state=1 and b.state=1 ";
					Map dim=jdbcTemplate.queryForMap(sql, msu_id, dim_id);
					
					
					dds.add(dim);
				}else{
					String sql="select a1.code_idfld,a1.dim_id,a.dim_msu_id,a1.type from bi_measure_dim a left join bi_datasource_column a1 on a.dim_msu_id=a1.dim_msu_id where a.msu_id=? and a.dim_msu_id=? and a.state=1 ";
					Map dim=jdbcTemplate.queryForMap(sql, msu_id, dim_id);
					
					
					dds.add(dim);
				}
			}
			
			ss.put("DIMS",dds);
			ss.put("MSUS",msuss);
			sourceTables.add(ss);
		}
		
		// The database type of the first metadata row decides whether toLiteral also escapes
		// backslashes.
		boolean mysql="mysql".equals(resultSource.isEmpty()?null:resultSource.get(0).get("TYPE"));
		List tablesSql=new ArrayList();
		for (int i = 0; i < sourceTables.size(); i++) {
			Map m=(Map) sourceTables.get(i);
			List msuList=(List) m.get("MSUS");
			List dimList=(List) m.get("DIMS");
			String columnMsu="";
			String columnMsuNew="";
			String columnMsuMin="";
			String columnMsuMax="";
			for (int j = 0; j < msuList.size(); j++) {
				Map msu=(Map) msuList.get(j);
				// The aggregate defaults to sum and precision defaults to 2. For example, CALTYPE
				// avg, MSU_FLD amt, PRECISION 1 and MSU_ID m7 give round(avg(#amt#),1) as "m7",
				// a."m7", min(a."m7") as "m7" and max(a."m7") as "m7".
				String calType=msu.get("CALTYPE")!=null?(String)msu.get("CALTYPE"):"sum";
				// CALTYPE is spliced in as a function name, so it must be a plain identifier or an
				// IllegalArgumentException is thrown.
				if(!calType.matches("[A-Za-z_][A-Za-z0-9_]*")){
					throw new IllegalArgumentException("CALTYPE: "+calType);
				}
				String precision=msu.get("PRECISION")!=null?msu.get("PRECISION")+"":"2";
				// # marks the column name for later quoting. It becomes a double quote for Oracle
				// and a backtick for MySQL.
				String msu_fld="#"+((String)msu.get("MSU_FLD"))+"#";
				
				columnMsu+= "round("+calType+"("+msu_fld+"),"+precision+") as \""+((String)msu.get("MSU_ID"))+"\",";
				columnMsuNew+="a.\""+((String)msu.get("MSU_ID"))+"\",";
				
				columnMsuMin+="min(a.\""+((String)msu.get("MSU_ID"))+"\") as \""+((String)msu.get("MSU_ID"))+"\",";
				columnMsuMax+="max(a.\""+((String)msu.get("MSU_ID"))+"\") as \""+((String)msu.get("MSU_ID"))+"\",";
				
			}System.out.println("columnMsu==>"+columnMsu);
			
			String columnDim="";
			String groupBy="";
			String whereCon=" 1=1 ";
			for (int j = 0; j < dimList.size(); j++) {
				Map dim=(Map) dimList.get(j);
				String dim_msu_id=(String)dim.get("DIM_MSU_ID");
				String type=String.valueOf(dim.get("TYPE"));
				String code_idfld="#"+((String)dim.get("CODE_IDFLD"))+"#";
				
				// Type "2" selects the display name from the lookup table through a correlated
				// subquery limited to one row. Types "4", "5" and "6" format the column as
				// yyyy-mm-dd. Every other type selects the column as is. Each column is aliased by
				// its DIM_MSU_ID.
				if(type.equals("2")){
					columnDim+="( SELECT trim(b."+dim.get("DISPLAY_NAME")+") FROM "+dim.get("DIM_TABLE")+" b where a."+code_idfld+"=b."+dim.get("DISPLAY_VALUE")+" and rownum=1  ) as \""+(dim.get("DIM_MSU_ID"))+"\",";
				}else if(type.equals("4")){
					columnDim+="to_char("+code_idfld+",'yyyy-mm-dd') as \""+(dim.get("DIM_MSU_ID"))+"\",";
				}else if(type.equals("5")||type.equals("6")){
					columnDim+="to_char("+code_idfld+",'yyyy-mm-dd') as \""+(dim.get("DIM_MSU_ID"))+"\",";
				}else{
					columnDim+= (code_idfld+" as \""+(dim.get("DIM_MSU_ID"))+"\",");
				}
				
				// Every dimension column is grouped by its raw column, not by its formatted or
				// looked-up form.
				groupBy+=(code_idfld+",");
				
				String whereValue="";//构造where条件
				List values=new ArrayList();//构造where条件
				// Finds the request entry for this dimension and turns its DIMVALUES into
				// comma-joined quoted literals. Only the first matching entry is used.
				for (int k = 0; k < dims.size(); k++) {
					Map dimValue=(Map) dims.get(k);
					if(dim_msu_id.equals((String)dimValue.get("DIM_ID"))){
						values=(List) dimValue.get("DIMVALUES");
						if(values!=null&&values.size()>0){
							for (int t = 0; t < values.size(); t++) {
								whereValue+=toLiteral(values.get(t), mysql)+",";
							}
						}
						whereValue=whereValue.length()>0?whereValue.substring(0, whereValue.length()-1):whereValue;
						break;
					}
				}
				// Only non-empty values add a filter. Type "2" uses IN. Type "3" strips all quotes
				// and does one contains-match, so values x and y become like '%x,y%'. Type "4"
				// drops dashes and compares for equality. Types "5" and "7" use the first two
				// values as an inclusive range. Type "6" compares with to_date. Other types are
				// not filtered.
				if(whereValue.length()>0){
					if(type.equals("2")){
						whereCon+=(" and "+code_idfld+" in ("+whereValue+") ");
					}else if(type.equals("3")){
						whereValue=whereValue.replaceAll("'", "");
						whereCon+=(" and "+code_idfld+" like '%"+whereValue+"%' ");
					}else if(type.equals("4")){
						whereValue=whereValue.replaceAll("-", "");
						whereCon+=(" and "+code_idfld+" = "+whereValue);
					}else if(type.equals("5")){
						
						// Type "5" needs at least two values. Only the first two are used, each
						// quoted again from the raw value.
						whereCon+=(" and "+code_idfld+" >= to_date("+toLiteral(values.get(0), mysql)+",'yyyy-mm-dd') and  "+code_idfld+" <= to_date("+toLiteral(values.get(1), mysql)+",'yyyy-mm-dd')");					
					}else if(type.equals("6")){
						whereCon+=(" and "+code_idfld+" = to_date("+whereValue+",'yyyy-mm-dd') ");	
					}else if(type.equals("7")){
						String startTime=(values.get(0)+"").replaceAll("-", "");
						String endTime=(values.get(1)+"").replaceAll("-", "");
						whereCon+=(" and "+code_idfld+" >= "+toLiteral(startTime, mysql)+" and  "+code_idfld+" <= "+toLiteral(endTime, mysql));					
					}
				}
				
			}
			
			columnMsu=columnMsu.length()>0?columnMsu.substring(0, columnMsu.length()-1):columnMsu;
			columnMsuNew=columnMsuNew.length()>0?columnMsuNew.substring(0, columnMsuNew.length()-1):columnMsuNew;
			
			columnMsuMin=columnMsuMin.length()>0?columnMsuMin.substring(0, columnMsuMin.length()-1):columnMsuMin;
			columnMsuMax=columnMsuMax.length()>0?columnMsuMax.substring(0, columnMsuMax.length()-1):columnMsuMax;
			
			columnDim=columnDim.length()>0?columnDim.substring(0, columnDim.length()-1):columnDim;
			groupBy=groupBy.length()>0?groupBy.substring(0, groupBy.length()-1):groupBy;
			// The data query is filtered by the where conditions. The min/max query has no where
			// clause, so its bounds span the whole source table.
			String newSql="select distinct "+columnMsu+","+columnDim+" from "+m.get("SOURCE_TABLE_NAME")+" a where "+whereCon+" group by "+groupBy;
			String maxMinSql="select "+columnMsu+","+columnDim+" from "+m.get("SOURCE_TABLE_NAME")+" a group by "+groupBy;
			Map mm=new HashMap();
			mm.put("columnMsuNew",columnMsuNew);
			mm.put("columnMsuMin",columnMsuMin);
			mm.put("columnMsuMax",columnMsuMax);
			mm.put("newSql",newSql);
			mm.put("maxMinSql",maxMinSql);
			System.out.println("newSql==>"+newSql);
			tablesSql.add(mm);
		}
		
		
		//统一选出指标和维度别名
		String msuBM="";
		String dimBM="";
		for (int i = 0; i < msus.size(); i++) {
			Map m=(Map) msus.get(i);
			msuBM+="\""+(String)m.get("MSU_ID")+"\",";
		}
		msuBM=msuBM.length()>0?msuBM.substring(0, msuBM.length()-1):msuBM;
		System.out.println("msuBM==>"+msuBM);
		// The outer dimension columns follow the order of the request's DIMS. The data query is
		// also ordered by them.
		for (int i = 0; i < dims.size(); i++) {
			Map m=(Map) dims.get(i);
			dimBM+="a.\""+(String)m.get("DIM_ID")+"\",";
		}
		dimBM=dimBM.length()>0?dimBM.substring(0, dimBM.length()-1):dimBM;
		System.out.println("dimBM==>"+dimBM);
		
		//拼接选择的指标字段
		String selectMsuTarget="";
		String selectMsuTargetMin="";
		String selectMsuTargetMax="";
		String SQL=" ";
		String maxMinSql="";
		String targetSQL="";
		String targetMinSQL="";
		String targetMaxSQL="";
		// Each table's data query becomes a derived table aliased a. Its outer measure columns are
		// collected into one select list.
		for (int i = 0; i < tablesSql.size(); i++) {
			Map mm=(Map) tablesSql.get(i);
			selectMsuTarget+=mm.get("columnMsuNew")+",";
			selectMsuTargetMin+=mm.get("columnMsuMin")+",";
			selectMsuTargetMax+=mm.get("columnMsuMax")+",";
			SQL+="( "+mm.get("newSql")+" ) a ";
			maxMinSql+="( "+mm.get("maxMinSql")+" ) a ";
		}
		selectMsuTarget=selectMsuTarget.length()>0?selectMsuTarget.substring(0, selectMsuTarget.length()-1):selectMsuTarget;
		selectMsuTargetMin=selectMsuTargetMin.length()>0?selectMsuTargetMin.substring(0, selectMsuTargetMin.length()-1):selectMsuTargetMin;
		selectMsuTargetMax=selectMsuTargetMax.length()>0?selectMsuTargetMax.substring(0, selectMsuTargetMax.length()-1):selectMsuTargetMax;
		
		// Connection settings and database type come from the first metadata row. With no active
		// measures this throws.
		Map connMap=resultSource.get(0);
		String type=(String)connMap.get("TYPE");
		// MySQL quotes identifiers with backticks, so double quotes and # markers are swapped.
		// Oracle gets double quotes.
		if(type.equals("mysql")){
			dimBM=dimBM.replaceAll("\"", "`");
			
			selectMsuTarget=selectMsuTarget.replaceAll("\"", "`").replaceAll("#", "`");
			selectMsuTargetMin=selectMsuTargetMin.replaceAll("\"", "`").replaceAll("#", "`");
			selectMsuTargetMax=selectMsuTargetMax.replaceAll("\"", "`").replaceAll("#", "`");
			SQL=SQL.replaceAll("#","`");
			maxMinSql=maxMinSql.replaceAll("#","`");
		}else{
			SQL=SQL.replaceAll("#","\"");
			maxMinSql=maxMinSql.replaceAll("#","\"");
		}
		
		
		//组装用户最终的sql
		targetSQL="select "+dimBM+","+selectMsuTarget+" from "+SQL+" order by  "+dimBM;
		targetMinSQL="select "+selectMsuTargetMin+" from "+maxMinSql;
		targetMaxSQL="select "+selectMsuTargetMax+" from "+maxMinSql;

		// Rewrites Oracle-style functions in all three final queries for MySQL.
		if(type.equals("mysql")){
			targetSQL=convert2mysql(targetSQL);
			targetMinSQL=convert2mysql(targetMinSQL);
			targetMaxSQL=convert2mysql(targetMaxSQL);
		}
		
		System.out.println("targetSQL==>"+targetSQL);
		System.out.println("targetMinSQL==>"+targetMinSQL);
		System.out.println("targetMaxSQL==>"+targetMaxSQL);
		return new ParseResult(connMap,targetSQL,targetMinSQL,targetMaxSQL);
	}
	
	/**
	 * Wraps a value in single quotes and doubles any inner ones, so it's becomes 'it''s'. For
	 * MySQL, backslashes are doubled first.
	 */
	private static String toLiteral(Object value, boolean mysql){
		String s=String.valueOf(value);
		if(mysql){
			s=s.replace("\\", "\\\\");
		}
		return "'"+s.replace("'", "''")+"'";
	}
	
	/**
	 * Plain text replacements, applied in order: "and rownum=1 " becomes " limit 1 ", to_char and
	 * to_date become date_format, yyyy-mm-dd becomes %Y-%m-%d, round becomes truncate and #
	 * becomes a backtick. Because round is replaced, round(x,2) on 1.239 yields 1.23 on MySQL
	 * instead of 1.24.
	 */
	static public String convert2mysql(String sql){
		return sql.replaceAll("and rownum=1 "," limit 1 ").replaceAll("to_char","date_format").replaceAll("yyyy-mm-dd","%Y-%m-%d").replaceAll("round","truncate").replaceAll("to_date","date_format").replaceAll("#","`");
	}

	/**
	 * Carries the first metadata row, which holds the connection settings and TYPE, plus the three
	 * generated queries. The query methods read its fields directly.
	 */
	class ParseResult{
		Map connMap;
		String targetSQL; 
		String targetMinSQL; 
		String targetMaxSQL; 

		public ParseResult(Map connMap, String targetSQL, String targetMinSQL, String targetMaxSQL) {
			super();
			this.connMap = connMap;
			this.targetSQL = targetSQL;
			this.targetMinSQL = targetMinSQL;
			this.targetMaxSQL = targetMaxSQL;
		}
	}

}
