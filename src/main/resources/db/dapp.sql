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

-- BI home page flag
