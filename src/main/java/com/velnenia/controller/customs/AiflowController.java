/*
 * Serves read-only queries for aiflow and medicine aiflow data under /aiflow. Every handler parses
 * the JSON body into a Map, prints it to standard output and returns the matching AiflowService
 * list directly, without an AppHelper wrapper. The handlers share nothing but the injected
 * service, so they can be called in any order.
 */
package com.velnenia.controller.customs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.velnenia.service.customs.AiflowService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The fully qualified bean name replaces Spring's default 'aiflowController', so another class
 * with the same simple name can also be registered.
 */
@RestController("com.velnenia.controller.customs.AiflowController")
@RequestMapping("/aiflow")
public class AiflowController {

    @Autowired
    private AiflowService aiflowService;

    @RequestMapping("/getAiflowMain")
    public List<Map> getAiflowMain(@RequestBody String data){
        // The body must be a JSON object. An array or scalar fails the Map cast before the service
        // is reached.
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        // Spring serializes the returned List<Map> as the response body itself, so clients receive
        // a bare JSON array.
        return this.aiflowService.getAiflowMainList(params);
    }

    @RequestMapping("/getAiflowList")
    public List<Map> getAiflowList(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        return this.aiflowService.getAiflowList(params);
    }

    @RequestMapping("/getAiflowByOrderId")
    public List<Map> getAiflowByOrderId(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        return this.aiflowService.getAiflowData(params);
    }

    @RequestMapping("/getMedicineDims")
    public List<Map> getMedicineDims(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        return this.aiflowService.getMedicineDims(params);
    }

    @RequestMapping("/getMedicineAiFlows")
    public List<Map> getMedicineAiFlows(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        return this.aiflowService.getMedicineAiFlows(params);
    }

    @RequestMapping("/getAiflowDims")
    public List<Map> getAiflowDims(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        return this.aiflowService.getAiflowDims(params);
    }

    @RequestMapping("/getMedicineAiFlowByParentid")
    public List<Map> getMedicineAiFlowByParentid(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        return this.aiflowService.getMedicineAiFlowByParentid(params);
    }

    @RequestMapping("/getMedicineAiFlowByflowid")
    public List<Map> getMedicineAiFlowByflowid(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        return this.aiflowService.getMedicineAiFlowByflowid(params);
    }

    /**
     * This handler follows the same parse, print and pass-through steps as the others; only the
     * service method differs.
     */
    @RequestMapping("/getMedicineAiFlowByflowidWithFront")
    public List<Map> getMedicineAiFlowByflowidWithFront(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        return this.aiflowService.getMedicineAiFlowByflowidWithFront(params);
    }

    @RequestMapping("/getMedicineAiFlowByOrderid")
    public List<Map> getMedicineAiFlowByOrderid(@RequestBody String data){
        Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
        System.out.println("==参数=="+params);
        return this.aiflowService.getMedicineAiFlowByOrderid(params);
    }

}
