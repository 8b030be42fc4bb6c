/*
 * Wraps a Spring StringRedisTemplate, looked up by the bean name "redisTemplate" on each call, to
 * store and read string values under request-derived keys. Reads go through getRedisData, which
 * removes the entry once it has been read. Writes go through setRedisData, which turns a count and
 * a unit letter into a TTL and passes it to putIfAbsentOrUpdate, where a shared lock holds the
 * exists-check and the write together. Result maps carry a success flag plus either the stored
 * data or an error text. Static helpers clear or list keys by prefix, and redisKey builds a cache
 * key from bean, method, URI and body.
 */
package com.velnenia.redis;

import com.alibaba.fastjson.JSON;
import com.x3platform.SpringContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

public class RedisServer {

	/**
	 * Shared instance that getRedisData and setRedisData create on first use. putIfAbsentOrUpdate
	 * calls putIntoCache through it, so one of those two methods must have run before it is called
	 * directly.
	 */
	private static RedisServer redisUtil = null;
	/**
	 * Lock for putIfAbsentOrUpdate. It orders the check and the write only among threads of this
	 * JVM, not among other processes using the same Redis server.
	 */
	private static Object block = new Object();
	private static String KEY = "";
	public static int TIME = 0;
	private static boolean ISUPDATE = false;
	public static TimeUnit UNIT = null;

	protected static Logger logger = LoggerFactory.getLogger(RedisServer.class);

	/**
	 * Reads the value under key, or under the request URI when key is null, so a given key takes
	 * precedence over the URI. When key and req are both null, the lookup key is null. The read
	 * goes through getDataFromCache, so the entry is consumed, and a null return means that method
	 * caught a NullPointerException.
	 */
	public Map getRedisData(String key, HttpServletRequest req) {

		if (redisUtil == null) {
			redisUtil = new RedisServer();
		}
		Map result = new HashMap();

		String url = req != null ? req.getRequestURI() : key;
		String redisKey = key != null ? key : url;
		result = redisUtil.getDataFromCache(redisKey);

		return result;

	}

	/**
	 * Resolves the key the same way, then converts time and unit before storing. If the key
	 * already exists and isUpdate is false, nothing is written and the current entry is returned.
	 */
	public Map setRedisData(String key, HttpServletRequest req, boolean isUpdate, String newData, int time, String unit) {

		Map result = new HashMap();
		if (redisUtil == null) {
			redisUtil = new RedisServer();
		}

		String url = req != null ? req.getRequestURI() : key;

		String redisKey = key != null ? key : url;
		// For "Y" and "M", time becomes a day count. E.g. on day 10 of a 30-day month, 1 "M" gives
		// 20 + 10 = 30 days, and the unit becomes DAYS.
		int redisTime = timeInterval(time, unit);
		// unit is switched on as a String, so a null unit throws NullPointerException here. "Y"
		// and "M" become DAYS to match the day count computed just before.
		TimeUnit redisUnit = redisUtil.unit(unit);
		Map saveRedisInfo = putIfAbsentOrUpdate(redisKey, newData, redisTime, isUpdate, redisUnit);

		// The Boolean is unboxed by the if below, so a map without this key throws
		// NullPointerException.
		Boolean saveRedisMsg = (Boolean) saveRedisInfo.get(RedisModel.MSG);

		if (saveRedisMsg) {
			result.put(RedisModel.MSG, true);
			result.put(RedisModel.DATA, saveRedisInfo.get(RedisModel.DATA));
		} else {
			result.put(RedisModel.MSG, false);
			result.put(RedisModel.ERROR, saveRedisInfo.get(RedisModel.ERROR));
		}
		return result;
	}

	// 根据key,过期时间，单位 生成缓存
	public static Map putIfAbsentOrUpdate(String key, String newData, int time, boolean isUpdate, TimeUnit unit) {
		// With isUpdate true, the entry is always rewritten. Otherwise it is written only when the
		// key is absent, and an existing value is returned as is, so its TTL is not reset. Holding
		// block across both steps keeps two local writers from both seeing the key as absent.
		synchronized (block) {
			if (isUpdate || false == redisUtil.checkIsKeep(key)) {
				return redisUtil.putIntoCache(key, newData, time, isUpdate, unit);
			} else {
				// 主要是为了拿到缓存数据, read without deleting the entry
				Map result = new HashMap();
				result.put(RedisModel.MSG, true);
				result.put(RedisModel.DATA, ((StringRedisTemplate) SpringContext.getBean("redisTemplate")).opsForValue().get(key));
				return result;
			}
		}

	}

	// 根据key 获取缓存数据并删除该key
	public Map getDataFromCache(String key) {
		Map result = new HashMap();
		try {
			// Every successful path ends with the delete, so a single read consumes the key; for
			// an absent key the delete changes nothing. Any NullPointerException in this block
			// returns null instead of a map with MSG false.
			StringRedisTemplate redis = (StringRedisTemplate) SpringContext.getBean("redisTemplate");

			if (redis.hasKey(key)) {
				// another reader may delete the key after hasKey, so MSG follows the value read
				String data = redis.opsForValue().get(key);
				result.put(RedisModel.MSG, data != null);
				result.put(RedisModel.DATA, data);
			} else {
				result.put(RedisModel.MSG, redis.hasKey(key));
				result.put(RedisModel.DATA, null);
			}
			
			redis.delete(key);
			return result;
		} catch (NullPointerException e) {
			return null;
		}

	}

	// 根据key,过期时间(为-1表示永久)，单位将缓存放入redis
	public Map putIntoCache(String key, String data, int time, boolean isUpdate, TimeUnit unit) {
		Map result = new HashMap();
		try {
			// Key and data are checked before Redis is touched. An empty key is rejected, while
			// empty but non-null data is stored.
			if (null == key || key.isEmpty()) {
				result.put("msg", false);
				result.put("error", "键值不能空.");
			} else {
				if (null == data) {
					result.put("msg", false);
					result.put("error", "数据不能空.");
				} else {
					StringRedisTemplate redis = (StringRedisTemplate) SpringContext.getBean("redisTemplate");
					// When isUpdate is set, the old entry and its TTL are removed before the new
					// value is set.
					if (isUpdate) {
						redis.delete(key);
					}
					// A time of -1 stores the value without expiry; any other value is passed as
					// the timeout together with unit.
					if (-1 == time) {
						redis.opsForValue().set(key, data);
					} else {
						redis.opsForValue().set(key, data, time, unit);
					}
					// Reads the remaining TTL, in seconds, only for the log line below; a key
					// stored without expiry reports -1.
					Long expire = redis.boundHashOps(key).getExpire();
					System.out.println("redis有效时间：" + expire);
					result.put(RedisModel.MSG, true);
					// The returned data is read back from Redis rather than taken from the
					// argument.
					result.put(RedisModel.DATA, redis.opsForValue().get(key));
				}
			}
		} catch (NullPointerException e) {
			result.put(RedisModel.MSG, false);
			result.put(RedisModel.ERROR, "空指针异常");
		}
		return result;
	}

	/**
	 * @Title: checkIsKeep
	 * @Description: 判断key在redis中是不是存在，保留对象
	 * @param key
	 * @return boolean
	 */
	public static boolean checkIsKeep(String key) {
		StringRedisTemplate redis = (StringRedisTemplate) SpringContext.getBean("redisTemplate");
		return redis.hasKey(key);
	}

	/**
	 * @Title: cleanRedis
	 * @Description: Redis清除
	 * @return boolean
	 */
	public boolean cleanRedis(String key) {
		// Returns true when the key is gone after the delete, whether or not it existed before.
		boolean result = false;
		StringRedisTemplate redis = (StringRedisTemplate) SpringContext.getBean("redisTemplate");
		redis.delete(key);
		result = !redis.hasKey(key);
		return result;
	}

	/**
	 * @Title: cleanRedisPrefix
	 * @Description: 清除指定的缓存
	 * @return boolean
	 */
	public static boolean cleanRedisPrefix(String... pattern) {

		StringRedisTemplate redis = (StringRedisTemplate) SpringContext.getBean("redisTemplate");
		boolean result = true;

		// For each prefix, deletes every key that KEYS matches with prefix + "*"; for example,
		// "user:" removes "user:1" and "user:2". The result turns false only if a key exactly
		// equal to the prefix still exists afterward.
		for (String kp : pattern) {

			redis.delete(redis.keys(kp + "*"));
			if (true == redisUtil.checkIsKeep(kp)) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * @Title: getRedisPrefix
	 * @Description: 根据前缀返回缓存信息
	 * @return String
	 */

	public static String getRedisPrefix(String pre_str) {
		StringRedisTemplate redis = (StringRedisTemplate) SpringContext.getBean("redisTemplate");
		// A null prefix selects every key with "*". The != "" test compares references, but an
		// empty prefix also ends up as "*".
		String searchKey = pre_str != null && pre_str != "" ? pre_str + "*" : "*";
		Set<String> set = redis.keys(searchKey);
		Map map = new HashMap();
		// Each value is read with GET, and fastjson serializes the key-to-value map as a JSON
		// object.
		for (String kp : set) {
			Object data = redis.opsForValue().get(kp);
			map.put(kp, data);
		}
		return JSON.toJSONString(map);
	}

	/**
	 * 根据开头查询keys集合
	 * 
	 * @param pre_str
	 * @return
	 */
	public static String getRedisKeys(String pre_str) {
		StringRedisTemplate redis = (StringRedisTemplate) SpringContext.getBean("redisTemplate");
		String searchKey = pre_str != null && pre_str != "" ? pre_str + "*" : "*";
		Set<String> set = redis.keys(searchKey);
		List list = new ArrayList();
		// Returns only the key names as a JSON array, in the iteration order of the set that KEYS
		// returned.
		for (String kp : set) {
			list.add(kp);
		}
		return JSON.toJSONString(list);

	}

	private static TimeUnit unit(String unit) {
		TimeUnit result = null;

		// Letters are case-sensitive: "m" means minutes and "M" means months. "Y", "M", "D" and
		// any unknown letter map to DAYS, because timeInterval has already turned years and months
		// into days.
		switch (unit) {
		case "Y":
			result = TimeUnit.DAYS;
			break;
		case "M":
			result = TimeUnit.DAYS;
			break;
		case "D":
			result = TimeUnit.DAYS;
			break;
		case "h":
			result = TimeUnit.HOURS;
			break;
		case "m":
			result = TimeUnit.MINUTES;
			break;
		case "s":
			result = TimeUnit.SECONDS;
			break;
		default:
			result = TimeUnit.DAYS;
		}
		return result;
	}

	private static int timeInterval(int time, String unit) {
		int day = 0;
		// Only "Y" and "M" are converted to days. Every other unit passes time through unchanged,
		// to be read in the unit chosen by unit().
		if ("Y".equals(unit)) {
			day = loopTime(time, unit);
		} else if ("M".equals(unit)) {
			day = loopTime(time, unit);
		} else {
			day = time;
		}
		return day;
	}

	// 根据时间区间，获取所经过的天数
	public static int loopTime(int time, String unit) {
		int day = 0;
		// Counts the days from today to the same date time months or years ahead. E.g. on March 10
		// with time 2 and "M": 31 - 10 = 21 days left in March, plus 30 for April, plus day 10 of
		// May, gives 61. With time 0 or less, only the rest of the current period is counted.
		day = getFirstTime(unit);

		if (time > 1) {
			for (int i = 1; i < time; i++) {
				day += getDay(i, unit);
			}
		}

		if (time > 0) {
			day += getEndTime(time, unit);
		}
		System.out.println("总共的天数=====》" + day);
		return day;

	}

	private static int getFirstTime(String unit) {
		int day = 0;
		// After clear() and setTime, the calendar holds the current instant, and adding 0 changes
		// nothing. The result is the days left in the current year or month, not counting today;
		// any unit other than "Y" is treated as months.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		Date date = new Date(System.currentTimeMillis());
		calendar.setTime(date);
		if ("Y".equals(unit)) {
			calendar.add(Calendar.YEAR, 0);
			day = calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
		} else {
			calendar.add(Calendar.MONTH, 0);
			day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);
		}
		return day;

	}

	private static int getEndTime(int endTime, String unit) {
		int day = 0;
		// Returns the day-of-year or day-of-month reached after adding endTime years or months to
		// today. Calendar clamps to the last valid day, so January 31 plus one month gives 28 or
		// 29.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		Date date = new Date(System.currentTimeMillis());
		calendar.setTime(date);
		if ("Y".equals(unit)) {
			calendar.add(Calendar.YEAR, endTime);
			day = calendar.get(Calendar.DAY_OF_YEAR);
		} else {
			calendar.add(Calendar.MONTH, endTime);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		return day;
	}

	private static int getDay(int time, String unit) {
		// For "Y" or "M", returns the full length of the year or month that lies time periods
		// after today, e.g. 366 for a leap year. For any other unit it returns time itself.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		Date date = new Date(System.currentTimeMillis());
		calendar.setTime(date);
		int day = 0;
		if ("Y".equals(unit)) {
			calendar.add(Calendar.YEAR, time);
			day = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
		} else if ("M".equals(unit)) {
			calendar.add(Calendar.MONTH, time);
			day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		} else {
			day = time;
		}
		return day;
	}

	public static Map redisKey(Map requestInfo) {
		// Builds the key as bean + ":" + methodName + uri + "###", followed by the body when the
		// body is not null. E.g. bean "demo", method "list", uri "/api/a" and body "x=1" give
		// "demo:list/api/a###x=1". A null bean, method or uri appears as the text "null". The
		// parts, the prefix and the separator are returned alongside the key.
		Map result = new HashMap();

		String beanName = (String) requestInfo.get(RedisModel.BEAN);
		String methodName = (String) requestInfo.get(RedisModel.METHODNAME);
		String url = (String) requestInfo.get(RedisModel.URI);
		String body = (String) requestInfo.get(RedisModel.BODY);
		String method = (String) requestInfo.get(RedisModel.METHOD);

		String key = "";
		String prefix = "";
		String separate = "###";
		
		prefix = beanName + ":" + methodName + url + separate;
		key = body != null ? prefix + body : prefix;

		result.put(RedisModel.BEAN, beanName);
		result.put(RedisModel.API, url);
		result.put(RedisModel.PREFIX, prefix);
		result.put(RedisModel.METHOD, method);
		result.put(RedisModel.SEPARATE, separate);
		result.put(RedisModel.REDISKEY, key);

		return result;
	}

}
