package com.x3platform.data;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the x3platform annotation of the same name (no registry serves x3platform).
 * Names the data source a method runs on; com.velnenia.config.DataSourceAspect does the switch.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataSourceName {
    String value();
}
