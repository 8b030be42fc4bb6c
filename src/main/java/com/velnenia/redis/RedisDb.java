/*
 * Decides for each request whether the controller's result comes from Redis or from the
 * controller, and keeps Redis and the database records in step. setUpBeforRedis first runs its
 * clearing steps and the optional URI registration. It then sorts the request into one of three
 * states: the key-list URI, or a cache hit on a configured URI, gives state "3" with data; a miss
 * gives state "2"; any other URI gives state "1". setUpAfterRedis stores a state "2" result and
 * records its prefix in the database. The list of configured URIs is itself cached in Redis under
 * URIS and reloaded from the database when that key is absent or unreadable.
 */
package com.velnenia.redis;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.RedisConnectionFailureException;

/**
 * 数据库混合redis缓存工具
 */
public class RedisDb {
    protected static Logger logger = LoggerFactory.getLogger(RedisDb.class);
    private static RedisDbController redisDbController = new RedisDbController();
    private static RedisServer redisServer = new RedisServer();
    private static String REDISKEY = "";//redis主要标识

    /**
     * Synchronized on the class, so concurrent requests run these checks one at a time in this
     * JVM. uri must be non-null, because filterSpecial calls uri.equals and switches on it.
     */
    public static synchronized Map setUpBeforRedis(String uri, String key, Map redisInfo) {
        Map result = new HashMap();
        try {
            // This passes the REDISKEY value, not PREFIX, as the prefix to clear. It runs before
            // the lookup, so keys cleared here are already gone when getRedisData reads.
            handleSpecialApi(uri, (String) redisInfo.get(RedisModel.REDISKEY));//清空特殊方式的redis
            deleteRedisApi(uri, redisInfo);//清除redis数据  调用删除操作的函数
            // SAVEAPI starts false, so URI registration only happens if some code sets it to true.
            if (true == RedisModel.SAVEAPI) {//保存所有的url
                setUriToDb(uri);//特殊的接口过滤
            }
            // /redis/getRedisKey is tested first, so it returns the key listing even if it also
            // appears in the configured URI list.
            if (filterKeyListApi(uri)) {//特殊方式的所有redis
                String tempData = redisServer.getRedisKeys(null);
                System.out.println("tempData" + tempData);
                result.put(RedisModel.REDISDATA, tempData);
                result.put(RedisModel.REDISSTATE, "3");
                result.put(RedisModel.REQUESTDB, false);
            } else if (filterUri(uri)) {//判断uri是否需要走redis数据库
                Map redisDataInfo = getRedisData(redisInfo);//根据key(requestInfo)去redis中查数据
                if ((boolean) redisDataInfo.get(RedisModel.REDISDATASTATE)) {
                    String tempData = (String) redisDataInfo.get(RedisModel.REDISDATA);//有数据就直接返回
                    result.put(RedisModel.REDISDATA, tempData);
                    result.put(RedisModel.REDISSTATE, "3");//返回redis的查询数据
                    result.put(RedisModel.REQUESTDB, false);
                } else {
                    result.put(RedisModel.REDISSTATE, "2");//redis中没有数据，查数据库
                    result.put(RedisModel.REQUESTDB, true);
                }
            } else {
                result.put(RedisModel.REDISSTATE, "1");
                result.put(RedisModel.REQUESTDB, true);
            }
        } catch (RedisConnectionFailureException e) {
            logger.error("redis服务没有启动!");
            result.put(RedisModel.REQUESTDB, true);
        }
        return result;
    }

    public static void setUpAfterRedis(Map redisInfo, Object data) {
        String redisKey = (String) redisInfo.get(RedisModel.REDISKEY);
        // The result is written only when cleanRedis returns true, but the database record below
        // is saved in either case. USERTIME and USERUNIT (10 and "m") are the same pair that
        // saveKeyToDb turns into an expiry 10 minutes ahead.
        if (redisServer.cleanRedis(redisKey)) {
            redisServer.setRedisData(redisKey, null, false, JSON.toJSONString(data), RedisModel.USERTIME, RedisModel.USERUNIT);
        }
        String prefix = (String) redisInfo.get(RedisModel.PREFIX);
        // PREFIX is present only for the delete URIs. For other URIs prefix is null here, and
        // saveKeyToDb then queries getPrefix(null).
        saveKeyToDb(redisKey, prefix, redisInfo);
    }

    /**
     * 储存uri到数据库
     */
    public static void setUriToDb(String uri) {
        // The management URIs are never registered. filterSpecial also repeats its clearing side
        // effect for the two clear URIs.
        boolean isFilter = filterSpecial(uri);
        if (false == isFilter) {
            Map judge = redisDbController.checkApi(uri);
            boolean isRepeat = (boolean) judge.get("msg");
            // addApi runs only when checkApi's "msg" is false, so each URI is added only on that
            // result.
            if (false == isRepeat) {
                redisDbController.addApi(uri);
            }
        }
    }

    /**
     * 判断uri是否需要走redis数据库
     *
     * @param uri
     * @return
     */
    public static boolean filterUri(String uri) {
        boolean result = false;
        List<Map> uris = getUris();
        // The loop does not stop at the first match; any match gives true, and an empty list gives
        // false. Each map needs a non-null "api" entry, or toString throws.
        for (int i = 0; i < uris.size(); i++) {
            Map map = uris.get(i);
            String api = map.get("api").toString();
            if (api.equals(uri)) {
                result = true;
            }
        }
        return result;
    }

//    获取需要走redis的uri列表,先查redis,没有再查数据库
    public static List<Map> getUris() {
        Map tempData = new HashMap();
        List<Map> result = null;
        boolean requestDb = false;
        // Falls back to the database when the URIS key is absent or its read reports MSG false.
        // The database list is then cached for REDISSYSTIME REDISSYSUNIT, which is 20 minutes.
        if (redisServer.checkIsKeep(RedisModel.URIS)) {
            tempData = redisServer.getRedisData(RedisModel.URIS, null);
            if ((boolean) tempData.get(RedisModel.MSG)) {
                String data = (String) tempData.get(RedisModel.DATA);
                result = JSON.parseArray(data, Map.class);
            } else {
                requestDb = true;
            }
        } else {
            requestDb = true;
        }
        if (requestDb) {
            result = redisDbController.getRedisUri();
            String data = JSON.toJSONString(result);
            redisServer.setRedisData(RedisModel.URIS, null, false, data, RedisModel.REDISSYSTIME, RedisModel.REDISSYSUNIT);
        }
        return result;
    }

    /**
     * 特殊的接口清除处理redis数据
     */
    public static boolean handleSpecialApi(String uri, String prefix) {
        // Only the seven management URIs accepted by filterSpecial trigger the prefix clear.
        boolean isSpecial = filterSpecial(uri);
        boolean result = false;
        if (isSpecial) {
            result = redisServer.cleanRedisPrefix(prefix);
        }
        return result;
    }

    /**
     * 特殊的接口
     *
     * @param uri
     * @return
     */
    public static boolean filterSpecial(String uri) {
        boolean result = false;
        // "/redis/clearRedis" clears everything under "com.velnenia". "/redis/clearRedisApi"
        // clears URIS, forcing getUris to reload from the database on its next call. Both still
        // return false, because the switch below does not list them.
        if (uri.equals("/redis/clearRedis")) {
            redisServer.cleanRedisPrefix("com.velnenia");
        } else if (uri.equals("/redis/clearRedisApi")) {
            redisServer.cleanRedisPrefix(RedisModel.URIS);
        }
        switch (uri) {
            case "/redis/addRedisData":
                result = true;
                break;
            case "/redis/updateRedisState":
                result = true;
                break;
            case "/redis/updateRedisOver":
                result = true;
                break;
            case "/redis/deleteRedisData":
                result = true;
                break;
            case "/redis/updateRedisConfig":
                result = true;
                break;
            case "/redis/deleteRedisConfig":
                result = true;
                break;
            case "/redis/stopRedisConfig":
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Only "/redis/getRedisKey" matches.
     */
    public static boolean filterKeyListApi(String uri) {
        boolean result = false;
        switch (uri) {
            case "/redis/getRedisKey":
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 判断url是否需要过滤  (true为需要步骤)
     *
     * @param uri
     * @return
     */
    public static boolean filterApi(String uri) {
        boolean result = true;
        // Matches anywhere in the URI: "/api/bill" contains "/bi" and so returns false.
        if (uri.indexOf("/bi") != -1) {
            result = false;
        } else if (uri.indexOf("/sysMenu") != -1) {
            result = false;
        }
        return result;
    }

    //    删除redis
    public static boolean deleteRedisApi(String uri, Map redisInfo) {
        boolean result = false;
        boolean filter = filterDeleteApi(uri);
        // Nothing is cleared unless the URI is a delete URI and a PREFIX was captured. A missing
        // prefix returns false.
        if (filter) {
            String prefix = (String) redisInfo.get(RedisModel.PREFIX);
            if (prefix != null) {
                result = redisServer.cleanRedisPrefix(prefix);
            }
        }
        return result;
    }

    /**
     * 需要删除的操作
     *
     * @param uri
     * @return
     */
    public static boolean filterDeleteApi(String uri) {
        // Must list the same URIs as RedisHttpRequestUtil.filterDeleteApi, since PREFIX is only
        // captured for URIs that method accepts.
        boolean result = false;
        switch (uri) {
            case "/redis/updateRedisState":
                result = true;
                break;
            case "/redis/deleteRedisData":
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 通过redis连接池寻找对应的数据
     *
     * @param redisInfo
     * @return
     */
    public static Map getRedisData(Map redisInfo) {
        Map result = new HashMap();
        String key = (String) redisInfo.get(RedisModel.REDISKEY);//处理后的key值
        Map redis = redisServer.getRedisData(key, null);
        // MSG must hold a Boolean. On a hit, DATA is copied through as the cached JSON string.
        if ((boolean) redis.get(RedisModel.MSG)) {
            result.put(RedisModel.REDISDATASTATE, true);
            result.put(RedisModel.REDISDATA, redis.get(RedisModel.DATA));
        } else {
            result.put(RedisModel.REDISDATASTATE, false);
        }
        return result;
    }

    //    将本次接口的请求信息存入数据库,如果没有就新增
    public static void saveKeyToDb(String key, String prefix, Map redisInfo) {
        List<Map> dbData = redisDbController.getPrefix(prefix);//根据前缀查找数据信息
        // A row is inserted only when none exists for this prefix. Existing rows are left
        // unchanged.
        if (dbData.size() <= 0) {
            // With USERTIME 10 and USERUNIT "m", BEGINTIME is now and ENDTIME is now plus 10
            // minutes, both formatted with a two-digit year.
            Map saveDate = getDate(RedisModel.USERTIME, RedisModel.USERUNIT);
            String api = (String) redisInfo.get(RedisModel.API);
            String valid_time = (String) saveDate.get(RedisModel.BEGINTIME);
            String invalid_time = (String) saveDate.get(RedisModel.ENDTIME);
            String state = "1";
            String method = (String) redisInfo.get(RedisModel.METHOD);
            String bean = (String) redisInfo.get(RedisModel.BEAN);
            String isOver = "1";//默认非过期数据
            System.out.println("已经插入了新数据:开始时间" + valid_time);
            System.out.println("已经插入了新数据:过期时间" + invalid_time);
            redisDbController.addRedisData(prefix, api, valid_time, invalid_time, state, method, bean, isOver);
        } else {
            System.out.println("已经更新了原数据");
        }
    }

    /**
     * 往前或者往后取日期
     *
     * @param time
     * @param unit
     * @return
     */
    public static Map getDate(int time, String unit) {
        Map result = new HashMap();
        Date beginDate = new Date();
        // beginDate and date are taken separately but both mean the current time, and the format
        // drops milliseconds.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dft = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        // Calendar.add carries into larger fields: adding 10 minutes at 23:55 gives 00:05 on the
        // next day.
        calendar.add(unitDate(unit), time);
        result.put(RedisModel.BEGINTIME, dft.format(beginDate));
        result.put(RedisModel.ENDTIME, dft.format(calendar.getTime()));
        return result;
    }

    /**
     * 给日期添加
     *
     * @param time
     * @param unit
     * @return
     */
    public static String calculateTime(int time, String unit) {
        String result = "";

        return result;
    }

    /**
     * Matching is case-sensitive: "M" is months and "m" is minutes. Any unlisted unit falls back
     * to days, and a null unit throws from the switch.
     */
    private static int unitDate(String unit) {
        int result;
        switch (unit) {
            case "Y":
                result = Calendar.YEAR;
                break;
            case "M":
                result = Calendar.MONTH;
                break;
            case "D":
                result = Calendar.DATE;
                break;
            case "h":
                result = Calendar.HOUR;
                break;
            case "m":
                result = Calendar.MINUTE;
                break;
            case "s":
                result = Calendar.SECOND;
                break;
            default:
                result = Calendar.DATE;
                break;
        }
        return result;
    }

}
