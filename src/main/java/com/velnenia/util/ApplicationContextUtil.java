package com.velnenia.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Holds the running context for code created outside Spring (RedisDbController, SpringContext).
 * As a bean it is filled at startup, before App.main sets it again.
 */
@Component
public class ApplicationContextUtil implements ApplicationContextAware {

    private static ApplicationContext ctx;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        setCtx(applicationContext);
    }

    public static void setCtx(ApplicationContext applicationContext) {
        ctx = applicationContext;
    }

    public static ApplicationContext getCtx() {
        return ctx;
    }
}
