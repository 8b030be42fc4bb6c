package com.velnenia.config;

import com.x3platform.data.DataSourceName;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Runs a @DataSourceName method on the pool it names, and gives the previous choice back after.
 */
@Aspect
@Order(1)
@Component
public class DataSourceAspect {

    @Around("@annotation(dataSourceName)")
    public Object switchDataSource(ProceedingJoinPoint pjp, DataSourceName dataSourceName) throws Throwable {
        String previous = RoutingDataSource.getCurrent();
        RoutingDataSource.setCurrent(dataSourceName.value());
        try {
            return pjp.proceed();
        } finally {
            RoutingDataSource.setCurrent(previous);
        }
    }
}
