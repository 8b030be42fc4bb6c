/*
 * Empty library Style subclass that binds its type parameter to Emphasis itself.
 */
package com.velnenia.echarts.style.itemstyle;

import com.github.abel533.echarts.style.itemstyle.Style;

public class Emphasis extends Style<Emphasis> {
}
