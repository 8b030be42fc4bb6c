/*
 * Reads a series from JSON by taking the object's "type" string and binding the same object as the
 * matching concrete series class through the Gson context, returning it as the common Series base.
 * The "type" value must equal a SeriesType constant name exactly, case included. Only the heatmap
 * case uses a series class from this project; every other case maps to a library series class.
 */
package com.velnenia.echarts.json;

import com.github.abel533.echarts.code.SeriesType;
import com.github.abel533.echarts.series.Bar;
import com.github.abel533.echarts.series.Boxplot;
import com.github.abel533.echarts.series.Candlestick;
import com.github.abel533.echarts.series.EffectScatter;
import com.github.abel533.echarts.series.Funnel;
import com.github.abel533.echarts.series.Gauge;
import com.github.abel533.echarts.series.Graph;
import com.github.abel533.echarts.series.Line;
import com.github.abel533.echarts.series.Lines;
import com.github.abel533.echarts.series.Map;
import com.github.abel533.echarts.series.Parallel;
import com.github.abel533.echarts.series.Pie;
import com.github.abel533.echarts.series.Sankey;
import com.github.abel533.echarts.series.Scatter;
import com.github.abel533.echarts.series.Series;
import com.velnenia.echarts.series.Heatmap;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SeriesDeserializer implements JsonDeserializer<Series> {
	@Override
	public Series deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		// Gson's getAsJsonObject throws IllegalStateException when the element is an array,
		// primitive or JSON null, so each series must be written as an object.
		JsonObject jsonObject = json.getAsJsonObject();

		// An absent "type" key makes get return null and the following call throw
		// NullPointerException, so every series object must carry its type.
		String typeName = jsonObject.get("type")
				.getAsString();

		// valueOf throws IllegalArgumentException when no constant has this exact name, for
		// example "Line" fails where "line" succeeds.
		SeriesType type = SeriesType.valueOf(typeName);

		Series series = null;

		// A type with no case here falls to default and the method returns null.
		switch (type) {

		case line:
			// Each case binds the whole object, its "type" field included, as the concrete class,
			// so that class's own fields are read.
			series = context.deserialize(jsonObject, Line.class);
			break;
		case bar:
			series = context.deserialize(jsonObject, Bar.class);
			break;
		case scatter:
			series = context.deserialize(jsonObject, Scatter.class);
			break;
		case funnel:
			series = context.deserialize(jsonObject, Funnel.class);
			break;
		case pie:
			series = context.deserialize(jsonObject, Pie.class);
			break;
		case gauge:
			series = context.deserialize(jsonObject, Gauge.class);
			break;
		case map:
			series = context.deserialize(jsonObject, Map.class);
			break;
		case lines:
			series = context.deserialize(jsonObject, Lines.class);
			break;
		case effectScatter:
			series = context.deserialize(jsonObject, EffectScatter.class);
			break;
		case candlestick:
			series = context.deserialize(jsonObject, Candlestick.class);
			break;
		case graph:
			series = context.deserialize(jsonObject, Graph.class);
			break;
		case boxplot:
			series = context.deserialize(jsonObject, Boxplot.class);
			break;
		case parallel:
			series = context.deserialize(jsonObject, Parallel.class);
			break;
		case sankey:
			series = context.deserialize(jsonObject, Sankey.class);
			break;
		case heatmap:
			// Heatmap here is this project's subclass, so blurSize, gradientColors and its other
			// added fields are filled as well.
			series = context.deserialize(jsonObject, Heatmap.class);
			break;
		default:
			break;
		}

		return series;
	}
}
