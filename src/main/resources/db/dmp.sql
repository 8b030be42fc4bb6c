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

-- Tasks and plans
