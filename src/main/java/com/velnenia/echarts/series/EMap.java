package com.velnenia.echarts.series;

/**
 * Same as Map under another name; adds nothing of its own.
 */
public class EMap extends Map {

	public EMap() {
		super();
	}

	public EMap(String name) {
		super(name);
	}
}
