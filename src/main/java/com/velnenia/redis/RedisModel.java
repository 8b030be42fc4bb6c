/*
 * Holds the map keys shared by the aspect, RedisDb and RedisHttpRequestUtil, plus the tuning
 * values for the cache. Cached results use USERTIME and USERUNIT, and the URI list uses
 * REDISSYSTIME and REDISSYSUNIT. SAVEAPI turns URI registration on or off. All fields are public
 * static and not final, so reassigning one changes behavior for every later request.
 */
package com.velnenia.redis;

/**
 * redisModel
 */
public class RedisModel {
    public static String REDISDATA = "red_data";//redis中对应的数据
    /**
     * The shown code sets only "1", "2" and "3". RedisAspect writes results back only for "2".
     */
    public static String REDISSTATE = "red_state";//redis状态(0,异常, 1,不开启redis, 2,重新储存到redis(就是没开启过redis), 3,走redis)
    public static String REQUESTDB = "req_db";//是否需要请求数据库
    public static int REDISSYSTIME = 20;//redis系统维护的接口时间
    public static String REDISSYSUNIT = "m";//redis系统维护的接口时间单位
    public static boolean SAVEAPI = false;//是否保存接口api
    public static String DELREDIS = "red_del";//"删除
    public static String UPDATEREDIS = "red_update";//"更新
    public static String VALIDREDIS = "red_valid";//"开始时间
    public static String INVALIDREDIS = "red_invalid";//"结束时间"
    public static int USERTIME = 10;//redis存放时间
    /**
     * These letters are the ones RedisDb.unitDate accepts. Any other value is treated as days when
     * the expiry is computed.
     */
    public static String USERUNIT = "m";//    Y:年,M:月,D:日,h:小时,m:分钟,s:秒
    public static String MSG = "msg";
    public static String DATA = "data";
    public static String ERROR = "error";
    public static String BEAN = "bean";
    public static String API = "api";
    public static String PREFIX = "prefix";
    public static String SEPARATE = "separate";//原来的分隔符
    public static String REDISKEY = "key";
    public static String BEANNAME = "beanName";
    public static String METHODNAME = "methodName";
    public static String METHOD = "method";
    public static String URI = "uri";
    public static String BODY = "body";
    public static String URIS = "uris";
    public static String DBPREFIXS = "dbprefixs";
    public static String REDISDATASTATE = "red_data_state";
    public static String BEGINTIME = "begin_time";
    public static String ENDTIME = "end_time";



}
