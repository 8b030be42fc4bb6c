/*
 * Boots the Spring Boot application, either standalone through main or inside a servlet container
 * through configure, with JDBC data source auto-configuration turned off and MyBatis mappers
 * scanned from the mapper package. After the context starts, main prints startup time, port and
 * bean count, then runs a post-start sequence: it constructs the Redis server, builds the
 * ShiroFilter registration and stores the context in ApplicationContextUtil so code outside Spring
 * injection can reach it.
 */
package com.velnenia;

import com.velnenia.filter.ShiroFilter;
import com.velnenia.redis.RedisServer;
import com.velnenia.util.ApplicationContextUtil;

import java.util.ArrayList;
import java.util.List;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * 功能：App入口
 */
@SpringBootApplication(exclude = {
        DataSourceAutoConfiguration.class
} )
@MapperScan(value = "com.velnenia.mapper")
public class App  extends SpringBootServletInitializer {
    protected static Logger logger = LoggerFactory.getLogger(App.class);

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        // Used when the app is deployed as a WAR; it points container-driven startup at this class
        // so the same annotations apply as under main.
        return application.sources(App.class);
    }

    public static void main( String[] args ) {
        logger.isInfoEnabled();
        long startTime = System.currentTimeMillis();//获取开始时间
        System.out.println("dmp平台启动中...");
        // Elapsed time covers only SpringApplication.run, so the printed figure excludes the
        // post-start work in setApplicationContext that follows.
        ApplicationContext ctx =SpringApplication.run(App.class, args);
        long endTime = System.currentTimeMillis(); //获取结束时间
        String[] beanNames = ctx.getBeanDefinitionNames();
        System.out.println("启动耗时：" + (endTime - startTime) +" ms,port "+ ctx.getEnvironment().getProperty("server.port"));
        System.out.println("dmp平台启动成功，加载spring组件个数："+beanNames.length);
        setApplicationContext(ctx);
    }
    public static void doTest(ApplicationContext ctx)
    {

    }
    public static void setApplicationContext(ApplicationContext ctx)
    {
        //初始化缓存
        initRedis(ctx);
        //用FilterRegistrationBean来控制拦截url
        filterRegistrationBean();
        //设置spring上下文到工具类,以便在具体实现的拦截器中也能随时取得
        ApplicationContextUtil.setCtx(ctx);
    }
    /**
     * 注册ShiroFilter，拦截/shiro/*
     */
    @Bean
    public static FilterRegistrationBean filterRegistrationBean() {
        // Spring calls this @Bean method to put ShiroFilter in front of paths under /shiro/ only;
        // for example /shiro/login passes through it while /algorConfig/getAlgorList does not.
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        ShiroFilter customFilter = new ShiroFilter();
        registrationBean.setFilter(customFilter);
        List<String> urlPatterns = new ArrayList<String>();
        urlPatterns.add("/shiro/*");
        registrationBean.setUrlPatterns(urlPatterns);
        return registrationBean;
    }
    public static void initRedis(ApplicationContext ctx)
    {
        //启动redis
        new RedisServer();
    }
}
