/*
 * Connects static code in RedisDb to the Spring bean "redisManageService". RedisDb creates this
 * class with new, so it gets its collaborator by lookup instead of by injection. Each method
 * fetches the ApplicationContext from ApplicationContextUtil on every call, looks the bean up by
 * name, and hands back the service's result as is. The context must therefore be available before
 * the first cached request.
 */
package com.velnenia.redis;

import com.velnenia.service.RedisManageService;
import com.velnenia.util.ApplicationContextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * 用于controller方法的管理
 */
public class RedisDbController {
    private static ApplicationContext ctx;


    //    1.获取当前redis数据配置
    public List<Map> getRedisData() {
        ApplicationContext ctx = ApplicationContextUtil.getCtx();
        RedisManageService redisManageService = (RedisManageService) ctx.getBean("redisManageService");
        List<Map> result = redisManageService.getRedisData();
        return result;
    }

    //    2.获取当前redis接口配置
    public List<Map> getRedisUri() {
        ApplicationContext ctx = ApplicationContextUtil.getCtx();
        RedisManageService redisManageService = (RedisManageService) ctx.getBean("redisManageService");
        List<Map> result = redisManageService.getRedisConfig();
        return result;
    }

    //    3.添加redis数据配置
    public Map addRedisData(String prefix, String api, String valid_time, String invalid_time, String state, String method, String bean, String isOver) {
        ApplicationContext ctx = ApplicationContextUtil.getCtx();
        RedisManageService redisManageService = (RedisManageService) ctx.getBean("redisManageService");
        Map result = redisManageService.addRedisData(prefix, api, valid_time, invalid_time, state, method, bean, isOver);
        return result;
    }

    //    4.修改redis数据配置
    public Map updateRedisData() {
        Map result = new HashMap();
        ApplicationContext ctx = ApplicationContextUtil.getCtx();
        RedisManageService redisManageService = (RedisManageService) ctx.getBean("redisManageService");
        return null;
    }

    //    根据前缀获取redis
    public List<Map> getPrefix(String prefix) {
        ApplicationContext ctx = ApplicationContextUtil.getCtx();
        RedisManageService redisManageService = (RedisManageService) ctx.getBean("redisManageService");
        List<Map> result = redisManageService.getPrefix(prefix);
        return result;
    }

    //    5.添加接口
    public Map addApi(String api) {
        ApplicationContext ctx = ApplicationContextUtil.getCtx();
        RedisManageService redisManageService = (RedisManageService) ctx.getBean("redisManageService");
        Map result = redisManageService.addApi(api);
        return result;
    }

    //    6.检查接口是否已存在
    public Map checkApi(String api) {
        ApplicationContext ctx = ApplicationContextUtil.getCtx();
        RedisManageService redisManageService = (RedisManageService) ctx.getBean("redisManageService");
        Map result = redisManageService.checkApi(api);
        return result;
    }


}
