/*
 * Serves customs detail lookups under /detail. Each handler parses the JSON body into a Map and
 * returns the DetailService result unwrapped: a list for the listing and category queries, and a
 * single Map for getDetailInfo.
 */
package com.velnenia.controller.customs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.velnenia.service.customs.DetailService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("com.velnenia.controller.customs.DetailController")
@RequestMapping("/detail")
public class DetailController {

    @Autowired
    private DetailService detailService;

    @RequestMapping("/getDetailList")
    public List<Map> getDetailList(@RequestBody String data){
        // Only getDetailList prints its parameters to standard output before querying.
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        return this.detailService.getDetailList(params);
    }

    @RequestMapping("/getDetailInfo")
    public Map getDetailInfo(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        return this.detailService.getDetailInfo(params);
    }

    @RequestMapping("/getCategoryByCountry")
    public List<Map> getCategoryByCountry(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        return this.detailService.getCategoryByCountry(params);
    }

    @RequestMapping("/getCountryList")
    public List<Map> getCountryList(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        // getCountryList is called with no arguments, so fields in the body do not reach the
        // service.
        return this.detailService.getCountryList();
    }

}
