/*
 * Serves customs export amount, class and news queries under /customs. Each handler parses the
 * JSON body into a Map and queries ExpAmountService or AiflowService. It wraps the result with
 * AppHelper.onSuccess and serializes it to a JSON string with fastjson, so the response body is
 * that pre-built string. getCaptionAmount combines calls: it adds each caption row's class amounts
 * to the row and includes the service's default time.
 */
package com.velnenia.controller.customs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.velnenia.helper.AppHelper;
import com.velnenia.service.customs.AiflowService;
import com.velnenia.service.customs.ExpAmountService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("com.velnenia.controller.customs.ExpAmountController")
@RequestMapping("/customs")
public class ExpAmountController {
    @Autowired
    private ExpAmountService expAmountService;
    @Autowired
    private AiflowService aiflowService;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @RequestMapping("/getAiflowMain")
    public Object getAiflowMain(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        // This runs the same query as /aiflow/getAiflowMain but returns it wrapped and
        // pre-serialized, as every handler in this controller does.
        return JSON.toJSONString(AppHelper.onSuccess(this.aiflowService.getAiflowMainList(params)));
    }
    @RequestMapping("/getCaptionAmount")
    public Object getCaptionAmount(@RequestBody String data){
        Map map=(Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);

        Map reMap=new HashMap();
        // Fetched once per request and returned next to the rows under defaultTime.
        Map defaultTime = this.expAmountService.getDefaultTime();
        List<Map> captionAmount = this.expAmountService.getCaptionAmount(map);
        // Each caption row map is passed back to getClsAmountByCountryId as its own parameters, so
        // the row's keys must match what that query reads. Five rows mean five extra service
        // calls.
        for(int i=0;i<captionAmount.size();i++){
            Map m=captionAmount.get(i);
            List<Map> clsnames = this.expAmountService.getClsAmountByCountryId(m);
            // The row is changed in place, so the list stored under captionAmount already carries
            // each row's clsnames.
            m.put("clsnames",clsnames);
        }

        reMap.put("captionAmount",captionAmount);
        reMap.put("defaultTime",defaultTime);
        return JSON.toJSONString(AppHelper.onSuccess(reMap));
    }


    /*
        @description :  获取当前国家所有分类金额
       @param data:
       @returns Object:
     * */
    @RequestMapping("/getAllCountryClass")
    public Object getAllCountryClass(@RequestBody String data){
        Map map=(Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        List<Map> clsAmountResult = this.expAmountService.getAllCountryClass(map);
        return JSON.toJSONString(AppHelper.onSuccess(clsAmountResult));
    }

    /*
        @description :  获取国家下的所有分类
       @param data:
       @returns Object:
     * */
    @RequestMapping("/getClsAmountByCountryId")
    public Object getClsAmountByCountryId(@RequestBody String data){
        Map map=(Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        List<Map> clsAmountResult = this.expAmountService.getClsAmountByCountryId(map);
        return JSON.toJSONString(AppHelper.onSuccess(clsAmountResult));
    }
    /*
        @description :  根据国家id或分类id查询新闻列表
       @param data:
       @returns Object:
     * */
    @RequestMapping("/getExhNewsByCountryIdOrClsId")
    public Object getExhNewsByCountryIdOrClsId(@RequestBody String data){
        Map map=(Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        // TYPE must be a String. '1' selects news by country id and '2' by class id. Any other
        // value leaves result null, which is still returned as a success with null data.
        String type = (String)map.get("TYPE");
        List<Map> result = null;
        if(type.equals("1")){
            result = this.expAmountService.getExpNewsByCountryId(map);
        }else if(type.equals("2")){
            result = this.expAmountService.getExpNewsByClsId(map);
        }
        return JSON.toJSONString(AppHelper.onSuccess(result));
    }
    /*
        @description : 获取新闻
       @param data:
       @returns Object:
     * */
    @RequestMapping("/getExpNews")
    public Object getExpNews(@RequestBody String data){
        Map map=(Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        this.expAmountService.getDefaultTime();
        List<Map> result = this.expAmountService.getExpNews(map);
        return JSON.toJSONString(AppHelper.onSuccess(result));
    }
    /*
        @description :  获取单个分类的比率，时间，金额
       @param data:
       @returns Object:
     * */
    @RequestMapping("/getClsAmountByCountryIdAndClsId")
    public Object getClsAmountByCountryIdAndClsId(@RequestBody String data){
        Map map=(Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        List<Map> result = this.expAmountService.getClsAmountByCountryIdAndClsId(map);
        return JSON.toJSONString(AppHelper.onSuccess(result));
    }
    /*
        @description :  获取当前分类中国所占该类的比率
       @param data:
       @returns Object:
     * */
    @RequestMapping("/getCountryZblByClsId")
    public Object getCountryZblByClsId(@RequestBody String data){
        Map map=(Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        List<Map> result = this.expAmountService.getCountryZblByClsId(map);
        return JSON.toJSONString(AppHelper.onSuccess(result));
    }
}
