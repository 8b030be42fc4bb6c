package com.velnenia.config;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * The data source MyBatis and JdbcTemplate use: it hands each connection out from the pool that
 * the running @DataSourceName method names, defaultDataSource when none does.
 */
public class RoutingDataSource extends AbstractRoutingDataSource {

    private static final ThreadLocal<String> CURRENT = new ThreadLocal<String>();

    public static String getCurrent() {
        return CURRENT.get();
    }

    public static void setCurrent(String name) {
        if (name == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(name);
        }
    }

    @Override
    protected Object determineCurrentLookupKey() {
        return CURRENT.get();
    }
}
