-- Database bidemo: the BI target database (a bi_database_config row of type mysql), a small demo mart.

-- Demo mart
DROP TABLE IF EXISTS fact_sales;
CREATE TABLE fact_sales (
  sale_date DATE COMMENT '销售日期',
  region_code VARCHAR(10) COMMENT '地区编码',
  sale_amount DECIMAL(12,2) COMMENT '销售额',
  cost_amount DECIMAL(12,2) COMMENT '成本'
) COMMENT '销售事实表';
INSERT INTO fact_sales VALUES
  ('2024-01-01','310000',120.50,80.00),('2024-01-01','320000',98.00,61.20),('2024-01-01','440000',150.00,90.50),('2024-01-01','450000',60.00,41.00),
  ('2024-01-02','310000',130.00,85.10),('2024-01-02','320000',101.50,66.00),('2024-01-02','440000',142.20,88.00),('2024-01-02','450000',66.60,43.30),
  ('2024-01-03','310000',118.80,79.90),('2024-01-03','320000',95.40,60.00),('2024-01-03','440000',160.00,99.00),('2024-01-03','450000',70.00,45.50);
DROP TABLE IF EXISTS dim_region;
CREATE TABLE dim_region (
  region_code VARCHAR(10) PRIMARY KEY COMMENT '地区编码',
  region_name VARCHAR(50) COMMENT '地区名称',
  parent_code VARCHAR(10) COMMENT '上级编码',
  parent_name VARCHAR(50) COMMENT '上级名称'
) COMMENT '地区维表';
INSERT INTO dim_region VALUES
  ('310000','上海','300000','华东'),('320000','江苏','300000','华东'),
  ('440000','广东','400000','华南'),('450000','广西','400000','华南');

-- Connection test
DROP TABLE IF EXISTS totalTrend;
CREATE TABLE totalTrend (op_time VARCHAR(10), total DECIMAL(12,2));
INSERT INTO totalTrend VALUES ('2024-01-01',428.50),('2024-01-02',440.30);
