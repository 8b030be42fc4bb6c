package com.velnenia.echarts.style;

/**
 * LineStyle under a separate type name; adds no fields.
 */
public class CrossStyle extends LineStyle{
	
}
