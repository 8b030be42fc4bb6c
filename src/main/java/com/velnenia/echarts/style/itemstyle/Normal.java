package com.velnenia.echarts.style.itemstyle;

/**
 * Adds nothing to Style; the type argument is this class itself.
 */
public class Normal extends Style<Normal> {
}
