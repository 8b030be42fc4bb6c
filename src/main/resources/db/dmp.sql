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

-- Algorithms and operators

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
