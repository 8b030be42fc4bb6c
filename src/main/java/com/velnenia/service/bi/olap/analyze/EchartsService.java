/*
 * Builds a chart option comparing two series over three categories and returns it as parsed
 * fastjson data. The legend names, category labels and series values are all fixed inside the
 * method. Only type changes the result: "line" gives line series and any other value gives bar
 * series. The option is built in one pass: legend, axes, series, and then the JSON round trip.
 */
package com.velnenia.service.bi.olap.analyze;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.abel533.echarts.axis.CategoryAxis;
import com.github.abel533.echarts.axis.LogAxis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.X;
import com.github.abel533.echarts.series.Bar;
import com.github.abel533.echarts.series.Line;
import com.velnenia.util.echarts.EnhancedOption;
import com.x3platform.data.DataSourceName;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class EchartsService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * type must not be null, because calling equals on it to compare with "line" would throw
	 * NullPointerException.
	 */
	@DataSourceName("bidbDataSource")
	public Object getEcharts(Object[][] arr, String type) {
		EnhancedOption option = new EnhancedOption();
		option.legend().x(X.left).data("销售额", "销售量");
		option.calculable(true);
		option.yAxis(new LogAxis());
		CategoryAxis categoryAxis = new CategoryAxis();
		categoryAxis.name("x").splitLine().show(false);
		categoryAxis.data("销售商A", "销售商B", "销售商C");
		option.xAxis(categoryAxis);
		ValueAxis valueAxis = new ValueAxis();
		option.yAxis(valueAxis);
		
		if(type.equals("line")) {
			Line s1 = new Line("销售额");
			s1.data(501261.61, 490320.32, 598270.42);
			Line s2 = new Line("销售量");
			s2.data(124610.14, 128717.99, 146951.48);
			option.series(s1 ,s2);
		} else {
			Bar s1 = new Bar("销售额");
			s1.data(501261.61, 490320.32, 598270.42);
			Bar s2 = new Bar("销售量");
			s2.data(124610.14, 128717.99, 146951.48);
			option.series(s1 ,s2);
		}
		
		// The option is converted to a fastjson structure, written to text and parsed again, so
		// the caller gets generic fastjson data rather than the EnhancedOption object.
		Object json = JSONObject.toJSON(option);
		String str=json.toString();
		return JSON.parse(str);
	}


}
