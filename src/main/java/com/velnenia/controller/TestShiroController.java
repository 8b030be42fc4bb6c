/*
 * Serves test endpoints under /shiro that put a request value into Redis and read it back.
 * saveInfo writes the save parameter under the fixed key "save" through the injected
 * RedisTemplate. getInfo and filterInfo read that same key, so they report whatever the last
 * saveInfo call stored. getShiro and setShiro go through a RedisServer helper instead, passing a
 * lifetime with each write, and return that helper's result map as the response.
 */
package com.velnenia.controller;

import com.alibaba.fastjson.JSON;
import com.velnenia.redis.RedisModel;
import com.velnenia.redis.RedisServer;
import com.velnenia.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/shiro")
@RestController
public class TestShiroController {

	/**
	 *1 测试接口
	 */
	@RequestMapping("/testShiro")
	public Map testShiro(HttpServletRequest req){
		// Always returns an empty map; the request is not read.
		Map result = new HashMap<String,Object>();
		return result;
	}

	/**
	 *1 测试传输数据，存入redis
	 */
	@RequestMapping("/saveInfo")
	public Map saveInfo(HttpServletRequest req){
		Map result = new HashMap<String,Object>();
		result.put("msg","\u5df2\u7ecf\u5b58\u5165URL\u4e0a\u9762\u8f93\u5165\u7684\u4fe1\u606f!");
		String save = req.getParameter("save");
		// Every call overwrites the one shared key, so only the latest value is kept.
		redisTemplate.opsForValue().set("save",save);
		return result;
	}

	@RequestMapping("/saveData")
	public String saveData(HttpServletRequest req){
		Map result = new HashMap<String,Object>();

		result.put("msg","\u5df2\u7ecf\u83b7\u53d6\u6d4b\u8bd5\u7684REDIS\u7684\u4fe1\u606f!");
		return JSON.toJSONString(result);
	}

	//2 读取redis中保存的值
	@RequestMapping("/getInfo")
	public Map getInfo(){
		Map result = new HashMap<String,Object>();
		// Reads the key written by saveInfo; when nothing has been stored yet, msg is null.
		String msg = redisTemplate.opsForValue().get("save");
		result.put("msg", msg);
		return result;
	}

	//3 读取redis中保存的值并附带过滤信息
	@RequestMapping("/filterInfo")
	public Map filterInfo(){
		Map result = new HashMap<String,Object>();
		String msg = redisTemplate.opsForValue().get("save");
		result.put("msg",msg);
		result.put("info","\u8fc7\u6ee4\u4fe1\u606f");
		return result;
	}

	/**
	 * 有缓存且未要求清除时返回缓存，否则写入新数据
	 * @return
	 */
	@RequestMapping("/getShiro")
	public Map getShiro(HttpServletRequest req){
		Map result = new HashMap<String,Object>();
		String clearRedis = req.getParameter("clearRedis");
		Map redis = redisSaveUtil.getRedisData(null,req);
		// The cached map is returned only when its MSG entry is true and clearRedis is not "1";
		// sending clearRedis=1 forces a fresh write. MSG must hold a Boolean, because the cast and
		// unboxing need it.
		if((Boolean)redis.get(RedisModel.MSG) && !"1".equals(clearRedis)) {
			result  = redis;
		}else{
			String newData = "\u4e00\u6bb5\u65b0getShiro\u7684\u6570\u636e\u65f6\u95f4\u662f\uff1a"+ DateUtil.getTime();
			redis = redisSaveUtil.setRedisData(null,req,true,newData,5,"s");
			result = redis;
		}
		return result;


	}

	/**
	 * 将请求中的save参数写入redis
	 * @return
	 */
	@RequestMapping("/setShiro")
	public Map setShiro(HttpServletRequest req){
		String newData = req.getParameter("save");
		Map result =  redisSaveUtil.setRedisData(null,req, true,newData,1,"H");
		return result;
	}

	@Autowired
	private RedisTemplate<String,String> redisTemplate;

	/**
	 * Created with new rather than injected, so Spring manages only redisTemplate in this class.
	 */
	private RedisServer redisSaveUtil = new RedisServer();

}
