package com.velnenia.util.echarts;

import com.github.abel533.echarts.json.GsonOption;

/**
 * The chart option the BI controllers build and hand back as JSON.
 */
public class EnhancedOption extends GsonOption implements TestConfig {
}
