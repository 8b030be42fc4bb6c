/*
 * Serves customs macro statistics under /customs/macroStatistics. getDefaultAll gathers six
 * service results into one response, each under a key named after its query. Every single-query
 * handler returns one of those same keys through toMap, so a client reads either response the same
 * way. Parameters come from a JSON object body: months and orderBy as strings, month as an int.
 */
package com.velnenia.controller.customs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.velnenia.service.customs.MacroStatisticsService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("com.velnenia.controller.customs.MacroStatisticsController")
@RequestMapping("/customs/macroStatistics")
public class MacroStatisticsController {
    @Autowired
    protected MacroStatisticsService service;

    @RequestMapping("getDefaultAll")
    public Map getDefaultAll(@RequestBody String data){
        // The cast requires a JSON object body. getString gives null for a missing field, and
        // getIntValue gives 0 for a missing month.
        JSONObject map = (JSONObject) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        String months = map.getString("months");
        String orderBy= map.getString("orderBy");
        int month= map.getIntValue("month");
        Map result=new HashMap();
        result.put("getCqTotal",this.service.getCqTotal(months));
        result.put("getCqDataByCountry",this.service.getCqDataByCountry(months));
        // This is the only query that takes month and orderBy instead of months.
        result.put("getDataByTypeNameTimeWithOrder",this.service.getDataByTypeNameTimeWithOrder(month,orderBy));
        result.put("getCqDataByNormalType",this.service.getCqDataByNormalType(months));
        result.put("getRateData",this.service.getRateData(months));
        // getDataByTradingType takes no parameters, so its part of the result is the same whatever
        // the body holds.
        result.put("getDataByTradingType",this.service.getDataByTradingType());

        return result;
    }

    @RequestMapping("getCqTotal")
    public Map getCqTotal(@RequestBody String data) {
        JSONObject map = (JSONObject) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        String months = map.getString("months");
        return toMap("getCqTotal", this.service.getCqTotal(months));
    }

    /**
     * Wraps one result in a single-entry map sized for one entry. This public method has no
     * request mapping, so it is not an endpoint.
     */
    public Map toMap(String key, Object data) {
        Map<String, Object> map = new HashMap(1);
        map.put(key, data);
        return map;
    }

    @RequestMapping("getCqDataByCountry")
    public Map getCqDataByCountry(@RequestBody String data) {
        JSONObject map = (JSONObject) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        String months = map.getString("months");

        return toMap("getCqDataByCountry", this.service.getCqDataByCountry(months));
    }

    @RequestMapping("getDataByTypeNameTimeWithOrder")
    public Map getDataByTypeNameTimeWithOrder(@RequestBody String data) {
        JSONObject map = (JSONObject) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        String orderBy= map.getString("orderBy");
        int month= map.getIntValue("month");
        return toMap("getDataByTypeNameTimeWithOrder", this.service.getDataByTypeNameTimeWithOrder(month,orderBy));
    }

    @RequestMapping("getCqDataByNormalType")
    public Map getCqDataByNormalType(@RequestBody String data)  {
        JSONObject map = (JSONObject) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        String months = map.getString("months");

        return toMap("getCqDataByNormalType", this.service.getCqDataByNormalType(months));
    }

    @RequestMapping("getRateData")
    public Map getRateData(@RequestBody String data)  {
        JSONObject map = (JSONObject) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        String months = map.getString("months");

        return toMap("getRateData", this.service.getRateData(months));
    }

    @RequestMapping("getDataByTradingType")
    public Map getDataByTradingType() {
        return toMap("getDataByTradingType", this.service.getDataByTradingType());
    }
}
