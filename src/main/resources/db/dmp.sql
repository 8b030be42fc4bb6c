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
