-- Database iobport (iobportDataSource): schema and seed. scripts/services.sh loads it into an empty database.

-- Medicine clearance flow
CREATE TABLE medicine_aiflow_orders (
  medicine_id VARCHAR(32),
  medicine_order VARCHAR(32),
  medicine_name VARCHAR(100)
);
INSERT INTO medicine_aiflow_orders VALUES ('M01', 'ORD001', '阿莫西林胶囊'), ('M01', 'ORD002', '阿莫西林胶囊'), ('M02', 'ORD003', '布洛芬片');

-- Detail lookups, export amounts and news

-- Trade statistics
