-- Database dmp (defaultDataSource): schema and seed. scripts/services.sh loads it into an empty database.

-- Front-end users
CREATE TABLE r_user_info (
  user_name VARCHAR(64) NOT NULL,
  password VARCHAR(64)
);

-- System log
CREATE TABLE t_sys_log (
  id INT AUTO_INCREMENT PRIMARY KEY,
  business_no VARCHAR(64),
  log_level VARCHAR(16),
  host_no VARCHAR(64),
  child_sys_id VARCHAR(64),
  monitor_name VARCHAR(64),
  business_subject VARCHAR(255),
  business_name VARCHAR(255),
  log_position VARCHAR(255),
  log_content VARCHAR(1000),
  create_date DATETIME
);
INSERT INTO t_sys_log (business_no, log_level, host_no, child_sys_id, monitor_name, business_subject, business_name, log_position, log_content, create_date) VALUES
  ('B001', 'INFO', 'host01', 'dmp', '任务监控', '数据同步', '日终同步', 'SyncJob', '同步完成', NOW() - INTERVAL 1 DAY),
  ('B002', 'WARN', 'host01', 'dmp', '任务监控', '数据同步', '日终同步', 'SyncJob', '同步延迟', NOW() - INTERVAL 2 HOUR),
  ('B003', 'ERROR', 'host02', 'bi', '报表监控', '报表生成', '月报', 'ReportJob', '生成失败', NOW() - INTERVAL 3 DAY);

-- Index management
CREATE TABLE r_indexes_info (
  id INT AUTO_INCREMENT PRIMARY KEY,
  index_name VARCHAR(100),
  index_type INT DEFAULT 0,
  is_leaf INT,
  default_score INT,
  label VARCHAR(100),
  source VARCHAR(100),
  index_comment VARCHAR(255),
  state INT,
  create_date DATETIME,
  modify_date DATETIME,
  publish_date DATETIME,
  index_method VARCHAR(32),
  expression VARCHAR(1000),
  expression_name VARCHAR(1000)
);

CREATE TABLE r_indexes_rule (
  id INT AUTO_INCREMENT PRIMARY KEY,
  indexes_id INT,
  rule VARCHAR(255),
  score INT,
  rule_comment VARCHAR(255),
  state INT,
  create_date DATETIME,
  modify_date DATETIME
);

CREATE TABLE r_indexes_family (
  id INT AUTO_INCREMENT PRIMARY KEY,
  indexes_id INT,
  indexes_pid INT,
  weight FLOAT,
  state INT,
  create_date DATETIME,
  modify_date DATETIME
);

CREATE TABLE r_indexs_method (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  name VARCHAR(100),
  description VARCHAR(255),
  method VARCHAR(255),
  is_method INT,
  parent_id VARCHAR(32),
  data_catagory VARCHAR(64),
  operator VARCHAR(64),
  statistic_period VARCHAR(64),
  statistic_date_column VARCHAR(64),
  statistic_column VARCHAR(64),
  state INT,
  create_date DATETIME
);

CREATE TABLE t_product_list (
  id INT NOT NULL PRIMARY KEY,
  name VARCHAR(100)
);

CREATE TABLE r_prod_rule (
  id INT AUTO_INCREMENT PRIMARY KEY,
  prod_id INT,
  level_name VARCHAR(64),
  score_range VARCHAR(64),
  amount VARCHAR(64),
  interest VARCHAR(64),
  months VARCHAR(64)
);

CREATE TABLE t_cust_info (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  NAME VARCHAR(100)
);

CREATE TABLE t_project (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  collateral_type VARCHAR(64),
  product_type VARCHAR(64),
  L1_industy_id VARCHAR(64),
  department VARCHAR(64),
  cust_id VARCHAR(32),
  project_state VARCHAR(32)
);

CREATE TABLE t_contract (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  project_id VARCHAR(32),
  loan_date DATE,
  loan_months INT,
  reimbursement_means VARCHAR(64),
  loan_sum DECIMAL(16,2)
);

CREATE TABLE p_contract_balance (
  contract_id VARCHAR(32),
  statistics_date DATE,
  remain_principle DECIMAL(16,2)
);

CREATE TABLE t_contract_risk_level (
  contract_id VARCHAR(32),
  statistics_date DATE,
  risk_date DATE,
  risk_level VARCHAR(32),
  initial_policy VARCHAR(64),
  overdue_days INT,
  overdue_principle DECIMAL(16,2),
  overdue_interest DECIMAL(16,2)
);

INSERT INTO r_indexes_info (id, index_name, is_leaf, state, create_date) VALUES (-1, '指标模型', 0, 1, CURRENT_TIMESTAMP);
INSERT INTO r_indexes_family (indexes_id, indexes_pid, weight, state, create_date) VALUES (-1, 0, 100, 1, CURRENT_TIMESTAMP);
INSERT INTO r_indexs_method (id, name, description, method, is_method, parent_id, state, create_date) VALUES
  ('op_stat', '统计函数', '统计类算子', NULL, 2, '0', 2, CURRENT_TIMESTAMP),
  ('op_sum', 'sum', '求和', 'sum', 1, 'op_stat', 2, CURRENT_TIMESTAMP);
INSERT INTO t_product_list (id, name) VALUES (1, '个人经营贷');
INSERT INTO t_cust_info (id, NAME) VALUES ('C001', '张三');
INSERT INTO t_project VALUES ('P001', '抵押', '经营贷', 'A01', '零售部', 'C001', '已放款');
INSERT INTO t_contract VALUES ('HT001', 'P001', '2023-01-10', 12, '等额本息', 100000), ('HT002', 'P001', '2023-02-10', 24, '按月付息', 50000);
INSERT INTO p_contract_balance VALUES ('HT001', '2023-05-31', 60000), ('HT001', '2023-06-30', 55000), ('HT002', '2023-05-31', 48000);
INSERT INTO t_contract_risk_level VALUES ('HT001', '2023-06-30', '2023-06-30', '正常', NULL, 0, 0, 0), ('HT002', '2023-06-30', '2023-06-30', '关注', NULL, 15, 2000, 100);

-- Algorithms and operators
CREATE TABLE r_algor_template (
  algor_type VARCHAR(64),
  algor_name VARCHAR(100),
  algor_params TEXT,
  app_scene VARCHAR(100),
  accurate VARCHAR(32),
  create_date DATETIME
);

CREATE TABLE r_algor_info (
  id VARCHAR(8) NOT NULL PRIMARY KEY,
  index_id INT,
  algor_type VARCHAR(64),
  algor_name VARCHAR(100),
  algor_params TEXT,
  create_date DATETIME,
  is_sample_exists CHAR(1),
  is_publish CHAR(1)
);

CREATE TABLE r_train_task (
  id INT AUTO_INCREMENT PRIMARY KEY,
  index_id INT,
  algor_id VARCHAR(8),
  status INT,
  create_time DATETIME,
  train_start_time DATETIME,
  train_end_time DATETIME,
  basic_perf VARCHAR(255),
  ROC VARCHAR(255)
);

INSERT INTO r_algor_template (algor_type, algor_name, algor_params, app_scene, accurate, create_date) VALUES
  ('分类', '逻辑回归', '{"C":1.0,"max_iter":100}', NULL, NULL, CURRENT_TIMESTAMP),
  ('分类', '随机森林', '{"n_estimators":100,"max_depth":5}', NULL, NULL, CURRENT_TIMESTAMP),
  ('分类', '随机森林', '{"n_estimators":200,"max_depth":8}', '小微企业违约预测', '0.86', CURRENT_TIMESTAMP);

-- Monitoring
CREATE TABLE t_sys_monitor_host_config (
  id INT AUTO_INCREMENT PRIMARY KEY,
  host VARCHAR(64),
  sys_name VARCHAR(100),
  monitor_type VARCHAR(20),
  config_option VARCHAR(255),
  state INT,
  monitor_period VARCHAR(32),
  warning_value VARCHAR(64),
  modify_time DATETIME
);
CREATE TABLE t_sys_monitor_child_config (
  id INT AUTO_INCREMENT PRIMARY KEY,
  host_id VARCHAR(64),
  monitor_name VARCHAR(100),
  monitor_type VARCHAR(20),
  config_option VARCHAR(255),
  app_state INT,
  service_state INT,
  visit_way VARCHAR(255),
  monitor_period VARCHAR(32),
  warning_value VARCHAR(64),
  modify_time DATETIME
);
CREATE TABLE t_sys_monitor_cpu_info (host_id VARCHAR(64), cpu_usage DECIMAL(10,2), create_date DATETIME, time DATETIME);
CREATE TABLE t_sys_monitor_memory_info (host_id VARCHAR(64), used_memory DECIMAL(10,2), memory_capacity DECIMAL(10,2), create_date DATETIME, time DATETIME);
CREATE TABLE t_sys_monitor_drive_info (host_id VARCHAR(64), used DECIMAL(10,2), create_date DATETIME);
CREATE TABLE t_sys_monitor_net_info (host_id VARCHAR(64), get_rpackets BIGINT, create_date DATETIME);
INSERT INTO t_sys_monitor_host_config (host, sys_name, monitor_type, config_option, state, monitor_period, warning_value, modify_time)
VALUES ('127.0.0.1', '数据管理平台', '服务器', 'CPU,内存,磁盘,网络', 1, '5', '80', NOW());
INSERT INTO t_sys_monitor_child_config (host_id, monitor_name, monitor_type, config_option, app_state, service_state, visit_way, monitor_period, warning_value, modify_time)
VALUES ('127.0.0.1', '指标管理', '子系统', 'CPU', 1, NULL, 'http://127.0.0.1:8080/managementIndex', '5', '80', NOW()),
  ('127.0.0.1', 'Redis', '服务', '端口', NULL, 1, '127.0.0.1:6379', '5', '1', NOW());
INSERT INTO t_sys_monitor_cpu_info VALUES ('127.0.0.1', 21.50, '2026-01-05 10:00:00', '2026-01-05 10:00:00'),
  ('127.0.0.1', 35.20, '2026-01-05 10:05:00', '2026-01-05 10:05:00'), ('127.0.0.1', 28.70, '2026-01-05 10:10:00', '2026-01-05 10:10:00');
INSERT INTO t_sys_monitor_memory_info VALUES ('127.0.0.1', 6144, 16384, '2026-01-05 10:00:00', '2026-01-05 10:00:00'),
  ('127.0.0.1', 7168, 16384, '2026-01-05 10:05:00', '2026-01-05 10:05:00'), ('127.0.0.1', 6656, 16384, '2026-01-05 10:10:00', '2026-01-05 10:10:00');
INSERT INTO t_sys_monitor_drive_info VALUES ('127.0.0.1', 40.00, '2026-01-05 10:00:00'), ('127.0.0.1', 41.30, '2026-01-05 10:10:00');
INSERT INTO t_sys_monitor_net_info VALUES ('127.0.0.1', 1200, '2026-01-05 10:00:00'), ('127.0.0.1', 1850, '2026-01-05 10:10:00');

-- Tasks and plans
CREATE TABLE t_task_type (
  id INT AUTO_INCREMENT PRIMARY KEY,
  typename VARCHAR(64)
);
INSERT INTO t_task_type (typename) VALUES ('Shell'), ('Python');
CREATE TABLE t_taskgroup (
  id VARCHAR(32) PRIMARY KEY,
  taskgroupname VARCHAR(128),
  addtime DATETIME
);
CREATE TABLE t_task (
  id VARCHAR(32) PRIMARY KEY,
  taskgroupid VARCHAR(32),
  task_name VARCHAR(128),
  task_type INT,
  task_status INT,
  host_ip VARCHAR(64),
  command_shell VARCHAR(1000),
  comment VARCHAR(500),
  create_time DATETIME
);
CREATE TABLE t_plangroup (
  id VARCHAR(8) PRIMARY KEY,
  groupname VARCHAR(128),
  cronExpression VARCHAR(128),
  create_time DATETIME
);
CREATE TABLE t_plangroup_list (
  id VARCHAR(8) PRIMARY KEY,
  taskid VARCHAR(32),
  plangroup_id VARCHAR(8)
);
