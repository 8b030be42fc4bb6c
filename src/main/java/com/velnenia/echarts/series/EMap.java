/*
 * Map series subclass that adds nothing; both constructors delegate unchanged.
 */
package com.velnenia.echarts.series;

import com.github.abel533.echarts.series.Map;

public class EMap extends Map {

	public EMap() {
		super();
	}

	public EMap(String name) {
		super(name);
	}
}
