-- Database iobport (iobportDataSource): schema and seed. scripts/services.sh loads it into an empty database.

-- Medicine clearance flow
CREATE TABLE medicine_aiflow_orders (
  medicine_id VARCHAR(32),
  medicine_order VARCHAR(32),
  medicine_name VARCHAR(100)
);
INSERT INTO medicine_aiflow_orders VALUES ('M01', 'ORD001', '阿莫西林胶囊'), ('M01', 'ORD002', '阿莫西林胶囊'), ('M02', 'ORD003', '布洛芬片');
CREATE TABLE dim_medicine_aiflow (
  medicine_id VARCHAR(32),
  medicine_name VARCHAR(100)
);
INSERT INTO dim_medicine_aiflow VALUES ('M01', '阿莫西林胶囊'), ('M02', '布洛芬片');
CREATE TABLE dim_aiflow (
  id INT,
  flow_name VARCHAR(50),
  flow_parent INT,
  flow_order INT,
  flow_pic VARCHAR(100),
  flow_pic1 VARCHAR(100)
);
INSERT INTO dim_aiflow VALUES (1, '申报', 0, 1, 'declare.png', 'declare_on.png'), (2, '审单', 0, 2, 'audit.png', 'audit_on.png'),
  (3, '查验', 0, 3, 'check.png', 'check_on.png'), (4, '放行', 0, 4, 'release.png', 'release_on.png');
CREATE TABLE medicine_aiflow_main (
  id VARCHAR(32),
  medicine_order VARCHAR(32),
  flow_id INT,
  flow_name VARCHAR(50),
  flow_type VARCHAR(20),
  flow_state VARCHAR(20),
  flow_parent INT,
  create_time DATETIME,
  begin_time DATETIME,
  end_time DATETIME,
  create_user VARCHAR(50),
  flow_desc VARCHAR(200),
  flow_deal VARCHAR(200),
  flow_comment VARCHAR(200)
);
INSERT INTO medicine_aiflow_main VALUES
  ('F0101', 'ORD001', 1, '申报', '自动', '已完成', 0, '2020-02-03 09:00:00', '2020-02-03 09:00:00', '2020-02-03 09:20:00', '张三', '企业提交报关单', '受理', '资料齐全'),
  ('F0102', 'ORD001', 2, '审单', '人工', '已完成', 0, '2020-02-03 09:20:00', '2020-02-03 09:30:00', '2020-02-03 11:00:00', '李四', '审核报关单', '通过', ''),
  ('F0103', 'ORD001', 3, '查验', '人工', '进行中', 0, '2020-02-03 11:00:00', '2020-02-03 13:00:00', NULL, '王五', '现场查验货物', '', ''),
  ('F0201', 'ORD002', 1, '申报', '自动', '已完成', 0, '2020-02-05 10:00:00', '2020-02-05 10:00:00', '2020-02-05 10:10:00', '张三', '企业提交报关单', '受理', '');
CREATE TABLE st_medicine_aiflow (
  country_id INT,
  country_name VARCHAR(50),
  op_time INT,
  money_order INT,
  all_money DECIMAL(14,2)
);
INSERT INTO st_medicine_aiflow VALUES (1, '美国', 202001, 1, 500), (2, '日本', 202001, 2, 200), (1, '美国', 202002, 1, 600), (2, '日本', 202002, 2, 400);

-- Detail lookups, export amounts and news
CREATE TABLE dim_country (
  country_id INT,
  country_name VARCHAR(50)
);
INSERT INTO dim_country VALUES (1, '美国'), (2, '日本');
CREATE TABLE dim_exp_class (
  cls_id INT,
  cls_name VARCHAR(50)
);
INSERT INTO dim_exp_class VALUES (1, '中成药'), (2, '医疗器械');
CREATE TABLE st_exp_amount (
  op_time INT,
  country_id INT,
  cls_id INT,
  amount DECIMAL(14,2)
);
INSERT INTO st_exp_amount VALUES (202001, 1, 1, 300), (202001, 1, 2, 200), (202001, 2, 1, 100), (202001, 2, 2, 100),
  (202002, 1, 1, 450), (202002, 1, 2, 150), (202002, 2, 1, 150), (202002, 2, 2, 250);
CREATE TABLE exp_news (
  news_id INT,
  country_id INT,
  cls_id INT,
  title VARCHAR(200),
  pub_time DATE
);
INSERT INTO exp_news VALUES (1, 1, 1, '美国中成药进口需求回升', '2020-01-15'), (2, 2, 2, '日本医疗器械订单增长', '2020-02-10'),
  (3, 1, 2, '对美医疗器械出口通关提速', '2020-02-20');
CREATE TABLE exp_detail (
  detail_id INT,
  country_id INT,
  cls_id INT,
  op_time INT,
  goods_name VARCHAR(100),
  amount DECIMAL(14,2)
);
INSERT INTO exp_detail VALUES (1, 1, 1, 202002, '连花清瘟胶囊', 300), (2, 1, 1, 202002, '板蓝根颗粒', 150), (3, 1, 2, 202002, '医用口罩', 150),
  (4, 2, 2, 202002, '血压计', 250);

-- Trade statistics
CREATE TABLE st_trading_category (
  time_start INT,
  time_end INT,
  category_type INT,
  from_name VARCHAR(50),
  category VARCHAR(50),
  export DECIMAL(14,2),
  import DECIMAL(14,2),
  growth_export_rate DECIMAL(8,2),
  growth_import_rate DECIMAL(8,2)
);
INSERT INTO st_trading_category VALUES
  (202001, 202001, 5, '重庆', '总规模', 400, 300, 5.0, 3.0), (202002, 202002, 5, '重庆', '总规模', 500, 350, 6.0, 4.0),
  (202001, 202001, 4, '重庆', '美国', 120, 80, 4.0, 2.0), (202001, 202001, 4, '重庆', '日本', 60, 90, 1.0, 2.5),
  (202002, 202002, 4, '重庆', '美国', 150, 100, 5.0, 3.0), (202002, 202002, 4, '重庆', '日本', 90, 70, 2.0, -1.0),
  (202001, 202001, 1, '重庆', '机电产品', 200, 150, 6.0, 2.0), (202001, 202001, 1, '重庆', '高新技术产品', 150, NULL, 8.0, NULL),
  (202002, 202002, 1, '重庆', '机电产品', 260, 170, 7.0, 3.0), (202002, 202002, 1, '重庆', '高新技术产品', 180, NULL, 9.0, NULL),
  (202001, 202001, 2, '重庆', '民营企业', 100, 60, 5.0, 1.0), (202001, 202001, 2, '重庆', '外商投资企业', 200, 180, 4.0, 2.0),
  (202002, 202002, 2, '重庆', '民营企业', 120, 80, 6.0, 2.0), (202002, 202002, 2, '重庆', '外商投资企业', 240, 200, 5.0, 3.0),
  (202001, 202001, 2, '中国', '民营企业', 1000, 1200, 3.0, 1.5), (202001, 202001, 2, '中国', '外商投资企业', 4000, 3600, 2.0, 1.0),
  (202002, 202002, 2, '中国', '民营企业', 1500, 1600, 3.5, 2.0), (202002, 202002, 2, '中国', '外商投资企业', 4800, 4000, 2.5, 1.5),
  (202001, 202001, 3, '重庆', '一般贸易', 180, 120, 5.0, 2.0), (202001, 202001, 3, '重庆', '加工贸易', 160, 140, 3.0, 1.0),
  (202002, 202002, 3, '重庆', '一般贸易', 220, 150, 6.0, 3.0), (202002, 202002, 3, '重庆', '加工贸易', 170, 160, 4.0, 2.0);
