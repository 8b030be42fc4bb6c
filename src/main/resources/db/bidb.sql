-- The BI database of bidbDataSource: H2 in Oracle mode, built from this file when its data file is absent.

CREATE AGGREGATE IF NOT EXISTS WM_CONCAT FOR 'wmsys.WmConcat';

-- Dictionaries
CREATE TABLE dict_static_list (
  type VARCHAR(50) NOT NULL,
  value VARCHAR(50) NOT NULL,
  name VARCHAR(100)
);
INSERT INTO dict_static_list VALUES ('field_type', '1', '度量');
INSERT INTO dict_static_list VALUES ('field_type', '2', '普通维度');
INSERT INTO dict_static_list VALUES ('field_type', '3', '文本维度');
INSERT INTO dict_static_list VALUES ('field_type', '4', '日期维度(yyyymmdd)');
INSERT INTO dict_static_list VALUES ('field_type', '5', '日期区间维度');
INSERT INTO dict_static_list VALUES ('field_type', '6', '时间维度');
INSERT INTO dict_static_list VALUES ('field_type', '7', '字符区间维度');
INSERT INTO dict_static_list VALUES ('field_type', '99', '不使用');
INSERT INTO dict_static_list VALUES ('cal_type', '1', 'sum');
INSERT INTO dict_static_list VALUES ('cal_type', '2', 'avg');
INSERT INTO dict_static_list VALUES ('cal_type', '3', 'max');
INSERT INTO dict_static_list VALUES ('cal_type', '4', 'min');
INSERT INTO dict_static_list VALUES ('period', '1', '日');
INSERT INTO dict_static_list VALUES ('period', '2', '月');
INSERT INTO dict_static_list VALUES ('period', '3', '年');
INSERT INTO dict_static_list VALUES ('source_use', '1', '多维分析');
INSERT INTO dict_static_list VALUES ('source_use', '2', '报表');
-- sql_text runs on bidb and lists the dates of the demo mart as OP_TIME.
CREATE TABLE bi_dim_time_type (
  time_type VARCHAR(32) PRIMARY KEY,
  dim_type VARCHAR(10),
  name VARCHAR(50),
  default_type VARCHAR(20),
  sql_text VARCHAR(1000)
);
INSERT INTO bi_dim_time_type VALUES ('DAY_4', '4', '日', '_default', 'select to_char(dateadd(day, x, date ''2024-01-01''), ''yyyy-mm-dd'') as op_time from system_range(0, 2)');
INSERT INTO bi_dim_time_type VALUES ('DAY_5', '5', '日', '_default', 'select to_char(dateadd(day, x, date ''2024-01-01''), ''yyyy-mm-dd'') as op_time from system_range(0, 2)');
INSERT INTO bi_dim_time_type VALUES ('DAY_6', '6', '日', '_default', 'select to_char(dateadd(day, x, date ''2024-01-01''), ''yyyy-mm-dd'') as op_time from system_range(0, 2)');
INSERT INTO bi_dim_time_type VALUES ('MONTH_7', '7', '月', '_default', 'select ''2024-01'' as op_time from dual');
CREATE TABLE bi_color_config (
  type VARCHAR(10),
  color VARCHAR(20),
  orderid INT
);
INSERT INTO bi_color_config VALUES ('BAR', '#5470c6', 1);
INSERT INTO bi_color_config VALUES ('BAR', '#91cc75', 2);
INSERT INTO bi_color_config VALUES ('PIE', '#fac858', 1);
INSERT INTO bi_color_config VALUES ('PIE', '#ee6666', 2);
INSERT INTO bi_color_config VALUES ('LINE', '#73c0de', 1);
INSERT INTO bi_color_config VALUES ('LINE', '#3ba272', 2);

-- Table sync, categories, source tables
CREATE TABLE bi_database_config (
  id VARCHAR(32) PRIMARY KEY,
  name VARCHAR(100),
  type VARCHAR(10),
  server VARCHAR(100),
  port VARCHAR(10),
  service VARCHAR(100),
  username VARCHAR(100),
  pwd VARCHAR(100),
  state INT DEFAULT 1
);
INSERT INTO bi_database_config VALUES ('DB_BIDEMO', 'bidemo', 'mysql', '127.0.0.1', '3306', 'bidemo', 'dmp', 'dmp', 1);
-- The table and view registry that the outside platform syncs.
CREATE TABLE bi_sync_table (
  id VARCHAR(64) PRIMARY KEY,
  tab_name VARCHAR(100),
  database_id VARCHAR(32),
  tab_desc VARCHAR(200),
  create_date TIMESTAMP
);
INSERT INTO bi_sync_table VALUES ('TB_FACT_SALES', 'fact_sales', 'DB_BIDEMO', '销售事实表', CURRENT_TIMESTAMP);
INSERT INTO bi_sync_table VALUES ('TB_DIM_REGION', 'dim_region', 'DB_BIDEMO', '地区维表', CURRENT_TIMESTAMP);
CREATE TABLE bi_category_config (
  category_id VARCHAR(32) PRIMARY KEY,
  parent_category_id VARCHAR(32),
  category_name VARCHAR(100),
  state INT DEFAULT 1
);
INSERT INTO bi_category_config VALUES ('CAT_ROOT', '0', '全部分类', 1);
INSERT INTO bi_category_config VALUES ('CAT_SALES', 'CAT_ROOT', '销售分析', 1);
CREATE TABLE bi_datasource (
  source_id VARCHAR(32) PRIMARY KEY,
  source_name VARCHAR(100),
  source_table_name VARCHAR(100),
  database_source VARCHAR(32),
  category_id VARCHAR(32),
  period VARCHAR(10),
  source_use VARCHAR(10),
  source_desc VARCHAR(200),
  create_userid VARCHAR(32),
  create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  state INT DEFAULT 1
);
CREATE TABLE bi_datasource_column (
  dim_msu_id VARCHAR(32) PRIMARY KEY,
  source_id VARCHAR(32),
  code_idfld VARCHAR(100),
  code_descfld VARCHAR(200),
  type VARCHAR(10),
  dim_id VARCHAR(32),
  time_type VARCHAR(32),
  orderid INT,
  data_type VARCHAR(50),
  data_length VARCHAR(50),
  state INT DEFAULT 1
);
CREATE SEQUENCE seq_dim_msu_id START WITH 1000;
CREATE TABLE "user" (
  id VARCHAR(32),
  name VARCHAR(100)
);
INSERT INTO "user" VALUES ('1', 'admin');

-- Dimensions and measures
-- Roots have parent_dim_id '0'; levels point to their root and are ordered by levelid.
CREATE TABLE bi_main_dimension (
  dim_id VARCHAR(32) PRIMARY KEY,
  parent_dim_id VARCHAR(32),
  dim_name VARCHAR(100),
  dim_table VARCHAR(100),
  display_value VARCHAR(100),
  display_name VARCHAR(100),
  database_id VARCHAR(32),
  category_id VARCHAR(32),
  levelid INT,
  create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  state INT DEFAULT 1
);
CREATE TABLE bi_measure (
  msu_id VARCHAR(32) PRIMARY KEY,
  msu_name VARCHAR(100),
  msu_fld VARCHAR(100),
  dim_msu_id VARCHAR(32),
  seo_key VARCHAR(200),
  precision VARCHAR(10),
  business_caliber VARCHAR(500),
  tecph_caliber VARCHAR(500),
  category_id VARCHAR(32),
  source_id VARCHAR(32),
  create_userid VARCHAR(32),
  create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  state INT DEFAULT 1
);
CREATE TABLE bi_measure_dim (
  id VARCHAR(32) PRIMARY KEY,
  msu_id VARCHAR(32),
  dim_msu_id VARCHAR(32),
  dim_id VARCHAR(32),
  create_userid VARCHAR(32),
  state INT DEFAULT 1
);
CREATE TABLE bi_measure_caltype (
  id VARCHAR(32) PRIMARY KEY,
  msu_id VARCHAR(32),
  caltype VARCHAR(10),
  state INT DEFAULT 1
);
CREATE SEQUENCE seq_msu_id START WITH 1000;
-- The demo: bidemo.fact_sales registered as a source, its two amounts as measures, the region dimension with two levels.
INSERT INTO bi_main_dimension (dim_id, parent_dim_id, dim_name, dim_table, display_value, display_name, database_id, category_id, levelid) VALUES ('DIM_REGION', '0', '地区', 'dim_region', 'region_code', 'region_name', 'DB_BIDEMO', 'CAT_SALES', NULL);
INSERT INTO bi_main_dimension (dim_id, parent_dim_id, dim_name, dim_table, display_value, display_name, database_id, category_id, levelid) VALUES ('DIM_REGION_L1', 'DIM_REGION', '大区', 'dim_region', 'parent_code', 'parent_name', 'DB_BIDEMO', NULL, 1);
INSERT INTO bi_main_dimension (dim_id, parent_dim_id, dim_name, dim_table, display_value, display_name, database_id, category_id, levelid) VALUES ('DIM_REGION_L2', 'DIM_REGION', '省份', 'dim_region', 'region_code', 'region_name', 'DB_BIDEMO', NULL, 2);
INSERT INTO bi_datasource (source_id, source_name, source_table_name, database_source, category_id, period, source_use, source_desc) VALUES ('DS_FACT_SALES', '销售事实', 'fact_sales', 'DB_BIDEMO', 'CAT_SALES', '1', '1', '演示销售数据');
INSERT INTO bi_datasource_column VALUES ('WD_1', 'DS_FACT_SALES', 'sale_date', '销售日期', '6', NULL, 'DAY_6', 0, 'date', 'date', 1);
INSERT INTO bi_datasource_column VALUES ('WD_2', 'DS_FACT_SALES', 'region_code', '地区', '2', 'DIM_REGION', NULL, 1, 'varchar', '10', 1);
INSERT INTO bi_datasource_column VALUES ('WD_3', 'DS_FACT_SALES', 'sale_amount', '销售额', '1', NULL, NULL, NULL, 'decimal', '12,2', 1);
INSERT INTO bi_datasource_column VALUES ('WD_4', 'DS_FACT_SALES', 'cost_amount', '成本', '1', NULL, NULL, NULL, 'decimal', '12,2', 1);
INSERT INTO bi_measure (msu_id, msu_name, msu_fld, dim_msu_id, precision, category_id, source_id) VALUES ('ZB_1', '销售额', 'sale_amount', 'WD_3', '2', 'CAT_SALES', 'DS_FACT_SALES');
INSERT INTO bi_measure (msu_id, msu_name, msu_fld, dim_msu_id, precision, category_id, source_id) VALUES ('ZB_2', '成本', 'cost_amount', 'WD_4', '2', 'CAT_SALES', 'DS_FACT_SALES');
INSERT INTO bi_measure_dim (id, msu_id, dim_msu_id, dim_id) VALUES ('MD_1', 'ZB_1', 'WD_1', NULL);
INSERT INTO bi_measure_dim (id, msu_id, dim_msu_id, dim_id) VALUES ('MD_2', 'ZB_1', 'WD_2', 'DIM_REGION');
INSERT INTO bi_measure_dim (id, msu_id, dim_msu_id, dim_id) VALUES ('MD_3', 'ZB_2', 'WD_1', NULL);
INSERT INTO bi_measure_dim (id, msu_id, dim_msu_id, dim_id) VALUES ('MD_4', 'ZB_2', 'WD_2', 'DIM_REGION');
INSERT INTO bi_measure_caltype (id, msu_id, caltype) VALUES ('MC_1', 'ZB_1', '1');
INSERT INTO bi_measure_caltype (id, msu_id, caltype) VALUES ('MC_2', 'ZB_2', '1');

-- Ad-hoc analysis
CREATE TABLE bi_multi_analysis (
  aly_id VARCHAR(32) PRIMARY KEY,
  aly_name VARCHAR(200),
  aly_filters CLOB,
  userid VARCHAR(32),
  create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  state INT DEFAULT 1
);
CREATE TABLE bi_multi_measure (
  aly_msu_id VARCHAR(32) PRIMARY KEY,
  aly_id VARCHAR(32),
  msu_id VARCHAR(32),
  state INT DEFAULT 1
);
CREATE TABLE bi_multi_dim (
  aly_dim_id VARCHAR(32) PRIMARY KEY,
  aly_id VARCHAR(32),
  dim_id VARCHAR(32),
  type VARCHAR(10),
  state INT DEFAULT 1
);
CREATE TABLE bi_multi_dim_value (
  id VARCHAR(32) PRIMARY KEY,
  aly_dim_id VARCHAR(32),
  aly_id VARCHAR(32),
  dim_value VARCHAR(200)
);
CREATE TABLE bi_multi_charts (
  aly_charts_id VARCHAR(32) PRIMARY KEY,
  aly_id VARCHAR(32),
  charts_type VARCHAR(50),
  dim_x VARCHAR(32),
  msu_y VARCHAR(500),
  state INT DEFAULT 1
);
CREATE TABLE bi_multi_charts_dimvalue (
  id VARCHAR(32) PRIMARY KEY,
  aly_id VARCHAR(32),
  aly_charts_id VARCHAR(32),
  dim_x VARCHAR(32),
  dim_value VARCHAR(200)
);

-- Templates and dashboards
CREATE TABLE bi_template_analysis (
  template_id VARCHAR(32) PRIMARY KEY,
  template_name VARCHAR(100),
  template_type VARCHAR(20),
  userid VARCHAR(32),
  create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  state INT DEFAULT 1
);
CREATE TABLE bi_template_measure (
  template_msu_id VARCHAR(32) PRIMARY KEY,
  template_id VARCHAR(32),
  msu_id VARCHAR(32),
  ischecked VARCHAR(10),
  isasc VARCHAR(10),
  isdesc VARCHAR(10),
  caltype VARCHAR(20),
  state INT DEFAULT 1
);
CREATE TABLE bi_template_dim (
  template_dim_id VARCHAR(32) PRIMARY KEY,
  template_id VARCHAR(32),
  dim_id VARCHAR(32),
  type INT,
  ischecked VARCHAR(10),
  isasc VARCHAR(10),
  isdesc VARCHAR(10),
  state INT DEFAULT 1
);
CREATE TABLE bi_template_dim_value (
  id VARCHAR(32) PRIMARY KEY,
  template_dim_id VARCHAR(32),
  template_id VARCHAR(32),
  dim_value VARCHAR(100)
);
CREATE TABLE bi_report (
  report_id VARCHAR(32) PRIMARY KEY,
  report_name VARCHAR(100),
  category_id VARCHAR(32),
  create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  state INT DEFAULT 1
);
CREATE TABLE bi_report_template (
  id VARCHAR(32) PRIMARY KEY,
  report_id VARCHAR(32),
  template_id VARCHAR(32),
  x INT,
  y INT,
  w INT,
  h INT,
  order_id INT,
  state INT DEFAULT 1
);
-- bidemo.dim_region again: getAnalyzeByAlyId joins template values with the dimension table on bidb.
CREATE TABLE dim_region (
  region_code VARCHAR(10) PRIMARY KEY,
  region_name VARCHAR(50),
  parent_code VARCHAR(10),
  parent_name VARCHAR(50)
);
INSERT INTO dim_region VALUES ('310000', '上海', '300000', '华东');
INSERT INTO dim_region VALUES ('320000', '江苏', '300000', '华东');
INSERT INTO dim_region VALUES ('440000', '广东', '400000', '华南');
INSERT INTO dim_region VALUES ('450000', '广西', '400000', '华南');

-- Reports and seals
-- A report reads one source (bi_datasource); its measures and dimensions are columns of that source (dim_msu_id).
CREATE TABLE bi_report_main (
  rpt_id VARCHAR(32) PRIMARY KEY,
  rpt_name VARCHAR(100),
  category_id VARCHAR(32),
  source_id VARCHAR(32),
  turn_page INT,
  process_state INT,
  create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE bi_report_msu (
  id VARCHAR(32) PRIMARY KEY,
  rpt_id VARCHAR(32),
  dim_msu_id VARCHAR(32),
  create_userid VARCHAR(32)
);
CREATE TABLE bi_report_dim (
  id VARCHAR(32) PRIMARY KEY,
  rpt_id VARCHAR(32),
  dim_msu_id VARCHAR(32),
  create_userid VARCHAR(32),
  dim_value VARCHAR(1000)
);
-- Header cells; leaves carry orderid (0..n, left to right) and code (the code_idfld of the column they head).
CREATE TABLE bi_report_header (
  id VARCHAR(32) PRIMARY KEY,
  rpt_id VARCHAR(32),
  title VARCHAR(200),
  rowindex INT,
  colindex INT,
  rowspan INT,
  colspan INT,
  orderid INT,
  code VARCHAR(100)
);
CREATE TABLE bi_seal (
  seal_id VARCHAR(32) PRIMARY KEY,
  seal_name VARCHAR(100),
  upload_img CLOB,
  create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Report runtime
-- Display settings of a report's measures.
CREATE TABLE bi_report_custom (
  rpt_id VARCHAR(32),
  dim_msu_id VARCHAR(32),
  is_thousand_separate INT,
  is_total_valid INT,
  is_order INT,
  is_warning INT,
  heigh_value DECIMAL(20,2),
  heigh_warning_color VARCHAR(20),
  low_value DECIMAL(20,2),
  low_warning_color VARCHAR(20),
  PRIMARY KEY (rpt_id, dim_msu_id)
);
