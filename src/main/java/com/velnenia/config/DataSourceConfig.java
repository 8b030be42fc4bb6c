/*
 * Creates four Druid pools, each filled from its own spring.datasource.* prefix, and joins them in
 * the primary DataSource: a RoutingDataSource keyed by the pool bean names, with defaultDataSource
 * as the fallback. Before building the router, it runs db/bidb.sql into the bidb H2 database when
 * that database's file is missing. A @DataSourceName value reaches a pool only if it equals one of
 * the four keys put into the target map.
 */
package com.velnenia.config;

import com.alibaba.druid.pool.DruidDataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The four named pools (spring.datasource.*) and the routing data source over them.
 */
@Configuration
public class DataSourceConfig {

    @Bean(name = "defaultDataSource", destroyMethod = "close")
    @ConfigurationProperties("spring.datasource.default")
    public DruidDataSource defaultDataSource() {
        return new DruidDataSource();
    }

    @Bean(name = "dappDataSource", destroyMethod = "close")
    @ConfigurationProperties("spring.datasource.dapp")
    public DruidDataSource dappDataSource() {
        return new DruidDataSource();
    }

    @Bean(name = "iobportDataSource", destroyMethod = "close")
    @ConfigurationProperties("spring.datasource.iobport")
    public DruidDataSource iobportDataSource() {
        return new DruidDataSource();
    }

    @Bean(name = "bidbDataSource", destroyMethod = "close")
    @ConfigurationProperties("spring.datasource.bidb")
    public DruidDataSource bidbDataSource() {
        return new DruidDataSource();
    }

    /**
     * The H2 file behind bidbDataSource is built from db/bidb.sql when it is absent.
     */
    @Bean
    @Primary
    public DataSource dataSource(@Qualifier("defaultDataSource") DruidDataSource defaultDataSource,
            @Qualifier("dappDataSource") DruidDataSource dappDataSource,
            @Qualifier("iobportDataSource") DruidDataSource iobportDataSource,
            @Qualifier("bidbDataSource") DruidDataSource bidbDataSource) {
        // Strips the H2 prefix and any ;options, so jdbc:h2:file:./data/bidb;MODE=MySQL gives
        // ./data/bidb, to which H2 adds .mv.db on disk.
        String bidbFile = bidbDataSource.getUrl().replaceFirst("^jdbc:h2:file:", "").split(";")[0];
        if (!new File(bidbFile + ".mv.db").exists()) {
            ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("db/bidb.sql"));
            populator.setSqlScriptEncoding("UTF-8");
            // Connecting here makes H2 create the file, so on later starts the existence check is
            // false and the script is not run again.
            populator.execute(bidbDataSource);
        }
        Map<Object, Object> targets = new HashMap<Object, Object>();
        targets.put("defaultDataSource", defaultDataSource);
        targets.put("dappDataSource", dappDataSource);
        targets.put("iobportDataSource", iobportDataSource);
        targets.put("bidbDataSource", bidbDataSource);
        RoutingDataSource routing = new RoutingDataSource();
        routing.setTargetDataSources(targets);
        // The router uses this pool whenever no key is set on the thread, as outside any
        // @DataSourceName method, and also when the key matches no entry.
        routing.setDefaultTargetDataSource(defaultDataSource);
        return routing;
    }
}
