/*
 * Wraps each @RequestMapping method under com.velnenia.controller so that its response can come
 * from Redis instead of the controller. around collects the request data and turns it into a cache
 * key and URI through RedisServer.redisKey. It then lets RedisDb.setUpBeforRedis decide what
 * happens next. When that call reports no database request, the cached JSON is returned as the
 * method's declared return type and the controller never runs. Otherwise the controller runs, and
 * in state "2" its result is written back to Redis.
 */
package com.velnenia.redis;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 缓存aop
 */
@Aspect
@Order(10)
@Component
public class RedisAspect{
    protected static Logger logger = LoggerFactory.getLogger(RedisAspect.class);
    private static RedisServer redisSaveUtil = new RedisServer();
    private static String KEY = "";
    private static String URI = "";
    private static String VALUE = "";
    private RedisDb redisInfo = new RedisDb();
    /**
     * Held per thread so that concurrent requests each keep their own start time.
     */
    ThreadLocal<Long> startTime = new ThreadLocal<>();

    //    com.velnenia.controller这是请求的路径，这里我是拦截文件夹下的所有方法
    @Pointcut("execution(* com.velnenia.controller..*(..)) && @annotation(org.springframework.web.bind.annotation.RequestMapping)" )
    public void redis() {
    }

    //    方法执行前处理
    @Before("redis()")
    public void before(JoinPoint joinPoint) throws Throwable {
        try {
            System.currentTimeMillis();
        } catch (Exception ex) {
            logger.error("doBefore出现异常:" + ex);
        }
    }

    //    方法执行中处理
    @Around("redis()")
    public Object around(ProceedingJoinPoint pjp) throws Throwable {
        //存储开始时间
        startTime.set(System.currentTimeMillis());
//        获取请求对象信息
        Map requestInfo = RedisHttpRequestUtil.getRequestInfo(pjp);
        // This local map shadows the redisInfo field; it must carry REDISKEY and API for the
        // lookups below, and the request's PREFIX for the delete URIs.
        Map redisInfo = RedisServer.redisKey(requestInfo);
        // requestInfo holds a PREFIX only for the two delete URIs. Copying it here lets RedisDb
        // clear that prefix before the lookup and record it after a store.
        if (requestInfo.get(RedisModel.PREFIX) != null) {
            redisInfo.put(RedisModel.PREFIX, requestInfo.get(RedisModel.PREFIX));
        }
//        获得key值,拿到请求的数据和redis数据相匹配
        String key = (String) redisInfo.get(RedisModel.REDISKEY);
        String uri = (String) redisInfo.get(RedisModel.API);
        Object result = null;//方法返回值
        boolean requestDb = false;
        String redisState = "1";
        // If Redis is unreachable, the returned map holds REQUESTDB true but no REDISSTATE.
        // redisState then becomes null below, and the result is not written back.
        Map redisStartInfo = RedisDb.setUpBeforRedis(uri, key, redisInfo);
        requestDb = (Boolean) redisStartInfo.get(RedisModel.REQUESTDB);
        redisState = (String) redisStartInfo.get(RedisModel.REDISSTATE);
        if (!requestDb) {
            // Every path that sets REQUESTDB false also sets REDISDATA. This line parses the
            // cached data, or the key listing, into the controller's declared return type without
            // calling the controller.
            return JSON.parseObject((String) redisStartInfo.get(RedisModel.REDISDATA), ((MethodSignature) pjp.getSignature()).getReturnType());
        }
        result = pjp.proceed();
        // Only a cache miss on a configured URI (state "2") stores the fresh result. Responses in
        // state "1" are never cached.
        if ("2".equals(redisState)) {
            RedisDb.setUpAfterRedis(redisInfo, result);
        }
        return result;
    }

    //    方法执行后处理
    @AfterReturning(returning = "ret", pointcut = "redis()")
    public void doAfterReturning(Object ret) throws Throwable {
    }

}
