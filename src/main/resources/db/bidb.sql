-- The BI database of bidbDataSource: H2 in Oracle mode, built from this file when its data file is absent.

CREATE AGGREGATE IF NOT EXISTS WM_CONCAT FOR 'wmsys.WmConcat';

-- Dictionaries
CREATE TABLE dict_static_list (
  type VARCHAR(50) NOT NULL,
  value VARCHAR(50) NOT NULL,
  name VARCHAR(100)
);
INSERT INTO dict_static_list VALUES ('field_type', '1', '度量');
INSERT INTO dict_static_list VALUES ('field_type', '2', '普通维度');
INSERT INTO dict_static_list VALUES ('cal_type', '1', '求和');

-- Table sync, categories, source tables

-- Dimensions and measures

-- Ad-hoc analysis

-- Templates and dashboards

-- Reports and seals

-- Report runtime
