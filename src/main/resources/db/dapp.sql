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

-- System administration

-- BI home page flag
