-- Database dapp (dappDataSource): schema and seed. scripts/services.sh loads it into an empty database.

-- Redis cache
CREATE TABLE t_redis_config (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  api VARCHAR(255),
  create_time DATETIME,
  modify_time DATETIME,
  description VARCHAR(255),
  state CHAR(1)
);
CREATE TABLE t_redis_manage (
  id VARCHAR(8) NOT NULL PRIMARY KEY,
  prefix VARCHAR(255),
  api VARCHAR(255),
  valid_time DATETIME,
  invalid_time DATETIME,
  state CHAR(1),
  descriptions VARCHAR(255),
  method VARCHAR(16),
  bean VARCHAR(255),
  is_over CHAR(1)
);
CREATE TABLE t_redis_api (
  id INT AUTO_INCREMENT PRIMARY KEY,
  api VARCHAR(255),
  state CHAR(1)
);

-- System administration
CREATE TABLE t_sys_user (
  user_id VARCHAR(32) NOT NULL PRIMARY KEY,
  user_name VARCHAR(64),
  nick_name VARCHAR(64),
  password VARCHAR(64),
  code VARCHAR(64),
  state CHAR(1),
  mobile VARCHAR(32),
  description VARCHAR(255),
  home_url VARCHAR(255),
  login_date DATETIME,
  create_date DATETIME,
  modify_date DATETIME
);
CREATE TABLE t_sys_role (
  role_id VARCHAR(32) NOT NULL PRIMARY KEY,
  role_name VARCHAR(64),
  code VARCHAR(64),
  role_type VARCHAR(8),
  description VARCHAR(255),
  state CHAR(1),
  icon VARCHAR(64),
  create_date DATETIME,
  modify_date DATETIME
);
CREATE TABLE t_sys_user_role (
  user_id VARCHAR(32),
  role_id VARCHAR(32),
  create_date DATETIME
);
CREATE TABLE t_sys_menu (
  menu_id VARCHAR(32) NOT NULL PRIMARY KEY,
  code VARCHAR(64),
  menu_name VARCHAR(64),
  parent_id VARCHAR(32),
  is_leaf INT,
  src VARCHAR(255),
  priority INT,
  icon VARCHAR(64),
  state CHAR(1),
  description VARCHAR(255),
  serial_number INT,
  create_date DATETIME,
  modify_time DATETIME
);
CREATE TABLE t_sys_role_menu (
  menu_id VARCHAR(32),
  role_id VARCHAR(32),
  description VARCHAR(255),
  modify_time DATETIME
);
INSERT INTO t_sys_role (role_id, role_name, code, role_type, description, state, create_date)
  VALUES ('1', '管理员', 'general', '10', '系统管理员', '1', NOW());
INSERT INTO t_sys_user (user_id, user_name, nick_name, password, code, state, home_url, create_date)
  VALUES ('1', 'admin', '管理员', PASSWORD('admin'), 'general', '1', '/dashboard', NOW());
INSERT INTO t_sys_user_role VALUES ('1', '1', NOW());
INSERT INTO t_sys_menu (menu_id, code, menu_name, parent_id, is_leaf, src, priority, icon, state, serial_number, create_date) VALUES
  ('1', 'system', '系统管理', '-1', 1, 'system', 0, 'setting', '1', 1, NOW()),
  ('2', 'users', '用户管理', '1', 0, 'users', 0, 'user', '1', 2, NOW()),
  ('3', 'roles', '角色管理', '1', 0, 'roles', 0, 'team', '1', 3, NOW()),
  ('4', 'menus', '菜单管理', '1', 0, 'menus', 0, 'bars', '1', 4, NOW());
INSERT INTO t_sys_role_menu (menu_id, role_id, modify_time) VALUES ('1', '1', NOW()), ('2', '1', NOW()), ('3', '1', NOW()), ('4', '1', NOW());

-- BI home page flag
-- The dashboard (bi_report on bidb) a user has set as the home page.
CREATE TABLE bi_first_page (
  userid VARCHAR(32) PRIMARY KEY,
  report_id VARCHAR(32),
  create_date DATETIME DEFAULT CURRENT_TIMESTAMP
);
