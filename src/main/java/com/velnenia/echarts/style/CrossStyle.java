/*
 * LineStyle subclass with no members of its own; it inherits everything.
 */
package com.velnenia.echarts.style;

import com.github.abel533.echarts.style.LineStyle;

public class CrossStyle extends LineStyle{
	
}
