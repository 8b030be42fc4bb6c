/*
 * Shared test settings: whether to display charts, and the export directory.
 */
package com.velnenia.util.echarts;

public interface TestConfig {
  /** 测试是否界面可视化，单元测试必须下可以无图形界面观看 */
  Boolean VIEW = false;

  /** 测试导出文件目录 */
  String EXPORT_PATH = "/tmp/echarts/";
}
