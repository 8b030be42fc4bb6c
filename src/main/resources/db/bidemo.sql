-- Database bidemo: the BI target database (a bi_database_config row of type mysql), a small demo mart.

-- Demo mart

-- Connection test
