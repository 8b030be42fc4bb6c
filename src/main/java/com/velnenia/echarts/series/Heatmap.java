/*
 * Heatmap series that adds blur size, gradient colors, minimum alpha, value scale and opacity to
 * the base Series, and sets its type to heatmap in both constructors. Each added field has a
 * fluent pair, a no-argument read and a one-argument write returning this for chaining, plus a
 * bean getter and setter over the same field.
 */
package com.velnenia.echarts.series;

import com.github.abel533.echarts.code.SeriesType;
import com.github.abel533.echarts.series.Series;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Heatmap extends Series<Heatmap> {

	private Integer 	blurSize;
	private List<Object> gradientColors;
	private Double 		minAlpha;
	private Double 		valueScale;
	private Double 		opacity;

	public Heatmap() {
		super();
		// Fixing the type here gives every instance the heatmap type, which is the value
		// SeriesDeserializer switches on to bind JSON back to this class.
		this.type(SeriesType.heatmap);
	}

	public Heatmap(String name) {
		super(name);
		this.type(SeriesType.heatmap);
	}

	public Integer blurSize() {
		return blurSize;
	}

	public Heatmap blurSize(Integer blurSize) {
		this.blurSize = blurSize;
		return this;
	}

	public List<Object> gradientColors() {
		// The list is created on first read so callers can add to it directly; getGradientColors
		// skips this and returns null until something is set.
		if (this.gradientColors == null) {
			this.gradientColors = new LinkedList();
		}
		return gradientColors;
	}

	public Heatmap gradientColors(List<Object> gradientColors) {
		this.gradientColors = gradientColors;
		return this;
	}

	/**
	 * Appends to the current list instead of replacing it: calling with "red" and then with "blue"
	 * gives [red, blue]. A null or empty argument list leaves the field unchanged.
	 */
	public Heatmap gradientColors(Object... gradientColors) {
		if (gradientColors == null || gradientColors.length == 0) {
			return this;
		}
		this.gradientColors().addAll(Arrays.asList(gradientColors));
		return this;
	}

	public Double minAlpha() {
		return minAlpha;
	}

	public Heatmap minAlpha(Double minAlpha) {
		this.minAlpha = minAlpha;
		return this;
	}

	public Double valueScale() {
		return valueScale;
	}

	public Heatmap valueScale(Double valueScale) {
		this.valueScale = valueScale;
		return this;
	}

	public Double opacity() {
		return opacity;
	}

	public Heatmap opacity(Double opacity) {
		this.opacity = opacity;
		return this;
	}

	public Integer getBlurSize() {
		return blurSize;
	}

	public void setBlurSize(Integer blurSize) {
		this.blurSize = blurSize;
	}

	public List<Object> getGradientColors() {
		return gradientColors;
	}

	public void setGradientColors(List<Object> gradientColors) {
		this.gradientColors = gradientColors;
	}

	public Double getMinAlpha() {
		return minAlpha;
	}

	public void setMinAlpha(Double minAlpha) {
		this.minAlpha = minAlpha;
	}

	public Double getValueScale() {
		return valueScale;
	}

	public void setValueScale(Double valueScale) {
		this.valueScale = valueScale;
	}

	public Double getOpacity() {
		return opacity;
	}

	public void setOpacity(Double opacity) {
		this.opacity = opacity;
	}

}
