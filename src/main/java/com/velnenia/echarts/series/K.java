/*
 * Candlestick series subclass that adds nothing; its constructors delegate unchanged.
 */
package com.velnenia.echarts.series;

import com.github.abel533.echarts.series.Candlestick;

public class K extends Candlestick {

	public K() {
		super();
	}

	public K(String name) {
		super(name);
	}
}
