-- Database iadb, read through dappDataSource as iadb.<table>: schema and seed.

-- YJS menu map
CREATE TABLE yjs_menu_map_info1 (
  id INT AUTO_INCREMENT PRIMARY KEY,
  role_id VARCHAR(255),
  service_package VARCHAR(255),
  first_level VARCHAR(255),
  menu_name VARCHAR(255),
  description VARCHAR(255),
  sub_menu VARCHAR(64),
  menu_abbrev VARCHAR(64),
  has_url INT,
  isleaf CHAR(1),
  is_hot_menu INT,
  parent_id INT,
  state INT
);
