-- Database dmp (defaultDataSource): schema and seed. scripts/services.sh loads it into an empty database.

-- Front-end users
CREATE TABLE r_user_info (
  user_name VARCHAR(64) NOT NULL,
  password VARCHAR(64)
);

-- System log

-- Index management

-- Algorithms and operators

-- Monitoring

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
