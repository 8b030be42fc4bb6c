/*
 * REST endpoints that create, edit, list and delete OLAP dimensions and their levels. Each one
 * parses the JSON body into maps, passes them to DimensionConfigService and wraps the result with
 * AppHelper. A dimension is stored as one main record whose parentDimId is "0", plus level records
 * whose parentDimId is the main dimId and which carry the main record's databaseId and dimTable.
 * Save and edit run validateParams before any write. Deletes first call judgmentBeforeDel on every
 * level and then on the dimension itself, and delete only when each flag is "0".
 */
package com.velnenia.controller.bi.olap.config;

import com.alibaba.fastjson.JSON;
import com.velnenia.helper.AppHelper;
import com.velnenia.service.bi.olap.config.DimensionConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 维度配置
 */
@RestController
@RequestMapping("/bi/olap/config/dimension")
public class DimensionConfigController {

    @Autowired
    private DimensionConfigService dimensionConfigService;

    /**
     * 新增维度信息
     * @param data
     * @return
     */
    @RequestMapping("/saveDim")
    public Object saveMainDimensionInfo(@RequestBody String data){
        // The parse result is cast to a map, so a body that is not a JSON object fails here with a
        // ClassCastException.
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);

        // Validation runs before any service call, so a rejected request writes nothing.
        if(!validateParams(params)){
            return  AppHelper.onError(-9999,"参数验证失败！");
        }
        Map<String,Object> mainParams = (Map<String, Object>) params.get("main");
        // The one generated key becomes the main record's dimId and every level's parentDimId, and
        // that is what links them.
        String dimId = dimensionConfigService.generalKey();
        mainParams.put("dimId",dimId);
        mainParams.put("state",1);
        // "0" marks a root record; levels are later found by parentDimId equal to the main dimId.
        mainParams.put("parentDimId","0");
        dimensionConfigService.saveMainDimensionInfo(mainParams);

        List<Map<String,Object>> levelParams = (List<Map<String,Object>>) params.get("level");
        // The null check in the loop condition lets a request with no "level" key save only the
        // main record.
        for (int i=0; levelParams!=null&&i<levelParams.size();i++){
            Map<String,Object> level = levelParams.get(i);
            level.put("parentDimId",dimId);
            // validateParams has already required dimTable, and databaseId whenever a level
            // exists, so these toString calls see non-null values.
            level.put("databaseId",mainParams.get("databaseId").toString());
            level.put("dimTable",mainParams.get("dimTable").toString());
            level.put("state",1);
            dimensionConfigService.saveLevelDimensionInfo(level);
        }
        Map<String,String> reply = new HashMap<>();
        reply.put("msg","新增维度数据成功！");
        return  AppHelper.onSuccess(reply);
    }

    /**
     * 修改维度信息
     * @param data
     * @return
     */
    @RequestMapping("/editDim")
    public Object editMainDimensionInfo(@RequestBody String data){
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);
         // "main" is read before validation because the dimId check below needs it as well.
         Map<String,Object> mainParams = (Map<String, Object>) params.get("main");
        // Editing needs the same fields as creating, plus the dimId of the existing main record.
        if(!validateParams(params) || mainParams.get("dimId") == null){
            return  AppHelper.onError(-9999,"参数验证失败！");
        }

        dimensionConfigService.updateMainDimensionInfo(mainParams);
        List<Map<String,Object>> levelParams = (List<Map<String,Object>>) params.get("level");

        // Collects the ids of levels the client sent back with a dimId; levels without one are
        // treated as new.
        List<String> dimLevelIds = new ArrayList<>();
        for ( int i=0; levelParams!=null&&i< levelParams.size();i++){
            Map<String,Object> level = levelParams.get(i);
            if(level.get("dimId") !=null){
                dimLevelIds.add(level.get("dimId").toString());
            }
        }
        Map<String,Object> delParams = new HashMap<>();
        delParams.put("parentDimId",mainParams.get("dimId").toString());

        // With kept ids, deleteUselessLevel gets parentDimId plus the list; with none, every level
        // under the parent goes to deleteLevelDimensionInfoByParentId. This runs before the loop
        // below, so the levels inserted there never take part in it.
        if(!dimLevelIds.isEmpty()){
            delParams.put("dimIds",dimLevelIds);
            dimensionConfigService.deleteUselessLevel(delParams);
        }else {
            dimensionConfigService.deleteLevelDimensionInfoByParentId(delParams);
        }

        for (int i=0; levelParams!=null&&i<levelParams.size();i++){
            Map<String,Object> level = levelParams.get(i);
           if(level.get("dimId") !=null){
               // Existing levels are written through updateMainDimensionInfo, the same call used
               // for the main record.
               dimensionConfigService.updateMainDimensionInfo(level);
           }else {
               // New levels get the same link fields and state as in saveDim.
               level.put("parentDimId",mainParams.get("dimId").toString());
               level.put("databaseId",mainParams.get("databaseId").toString());
               level.put("dimTable",mainParams.get("dimTable").toString());
               level.put("state",1);
               dimensionConfigService.saveLevelDimensionInfo(level);
           }
        }
        Map<String,String> reply = new HashMap<>();
        reply.put("msg","更新维度数据成功！");
        return  AppHelper.onSuccess(reply);
    }

    /**
     * 获取根维度信息
     * @param data
     * @return
     */
    @RequestMapping("/getMain")
    public Object getMainDimensionInfo(@RequestBody String data, HttpServletRequest req,HttpServletResponse resp){
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);
        // startPage is called just before the service query and endPage gets that list and the
        // response, so the paging applies to this one query.
        AppHelper.startPage(req);
        List<Map<String,String>> list = dimensionConfigService.getMainDimensionInfo(params);
        AppHelper.endPage(list,resp);
        return  AppHelper.onSuccess(list);
    }

    /**
     * 获取根维度信息(通过子层级id)
     * @param data
     * @return
     */
    @RequestMapping("/getMainByLevelId")
    public Object getMainDimensionInfoByChildId(@RequestBody String data){
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);
        // A count above zero means levelDimId names a main record, so "1" is sent; otherwise "0".
        Integer  isMain = dimensionConfigService.isMain(params);
        Map<String,Object> requestParams = new HashMap<>();
        if(isMain>0){
            requestParams.put("isMain","1");//主层级
        }else {
            requestParams.put("isMain","0");//子层级
        }
        // Only levelDimId is forwarded, and the cast throws if the client sent it as a non-string
        // value.
        requestParams.put("levelDimId",(String) params.get("levelDimId"));
        Map<String,String> map = dimensionConfigService.getMainDimensionInfoByLevelId(requestParams);
        return  AppHelper.onSuccess(map);
    }

    /**
     * 维度配置里维度详情获取
     * @param data
     * @return
     */
    @RequestMapping("/getDimensionDetail")
    public Object getDimensionDetail(@RequestBody String data){
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);
        List<Map<String,String>> list = dimensionConfigService.getDimensionDetail(params);
        return AppHelper.onSuccess(list);
    }

    /**
     * 根据id获取维度信息
     * @param data
     * @return
     */
    @RequestMapping("/getDimensionInfoById")
    public Object getDimensionInfoById(@RequestBody String data){
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);
        Map<String,String> map = dimensionConfigService.getDimensionInfoById(params);
        return AppHelper.onSuccess(map);
    }

    /**
     * 获取维度数据层级信息
     * @param data
     * @return
     */
    @RequestMapping("/getLevels")
    public Object getDimensionLevelByDimId(@RequestBody String data){
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);
        // Without parentDimId the lookup has no dimension to scope to, so the request is rejected.
        if(null == params.get("parentDimId")){
            return AppHelper.onError(-9999,"参数验证失败！");
        }
        List<Map<String,String>> list = dimensionConfigService.getLevelDimensionInfo(params);
        Map<String,Object> result = new HashMap<>();
        // The list is wrapped under "dimLevels" rather than returned bare.
        result.put("dimLevels",list);
        return AppHelper.onSuccess(result);
    }

    /**
     * 删除维度信息
     * @param data
     * @return
     */
    @RequestMapping("/deleteMain")
    public Object deleteMain(@RequestBody String data){
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);
        if(null == params.get("dimId")){
            return AppHelper.onError(-9999,"参数验证失败！");
        }
        Map<String,String> result = new HashMap<>();

        //删除维度之前 判断层级是否有在指标库和数据源中有关联
        Map<String,Object> parParam = new HashMap<>();
        // Levels belong to this dimension when their parentDimId equals its dimId.
        parParam.put("parentDimId",params.get("dimId"));
        boolean canDel = true;
        List<Map<String,String>> LevelList = dimensionConfigService.getLevelDimensionInfo(parParam);
        for(int j=0 ;!LevelList.isEmpty()&&j<LevelList.size();j++){
            Map<String,Object> levelParam = new HashMap<>();
            levelParam.put("dimId",LevelList.get(j).get("dimId"));
            Map<String,String> judgeResult = dimensionConfigService.judgmentBeforeDel(levelParam);
            // A missing flag is not equal to "0", so it also blocks deletion; the loop stops at
            // the first blocked level.
            if(!"0".equals(judgeResult.get("flag"))){
                canDel = false;
                break;
            }
        }

        if(canDel){
            // The dimension itself is checked only after all its levels pass.
            Map<String,String> judgeResult = dimensionConfigService.judgmentBeforeDel(params);
            if(!"0".equals(judgeResult.get("flag"))){
                // A blocked main record returns the judgment map as a success payload, so callers
                // must read its flag.
                return AppHelper.onSuccess(judgeResult);
            }
            dimensionConfigService.deleteMainDimensionInfo(params);
            result.put("msg","删除维度信息成功！");
            return AppHelper.onSuccess(result);
        }else {
            // A blocked level is also reported through onSuccess, with an "error" key instead of
            // "msg".
            result.put("error","该维度拥有的层级中存在指标库关联或者数据源关联，不允许删除！");
            return AppHelper.onSuccess(result);
        }

    }

    /**
     * 批量删除维度数据
     * @param data
     * @return
     */
    @RequestMapping("/deleteDimByIds")
    public Object deleteDimByIds(@RequestBody String data){
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);
        if(null == params.get("dimIds")){
            return AppHelper.onError(-9999,"参数验证失败！");
        }
        Map<String,String> result = new HashMap<>();
        // Every id is checked before anything is deleted. For example, with ids [A, B] where one
        // of B's levels has flag "1", the loop breaks at B and neither A nor B is deleted.
        List<String> dimIds = (List<String>)params.get("dimIds") ;

        //删除维度之前 判断所有层级是否有在指标库和数据源中有关联
        boolean canDel = true;
        for (int i=0;!dimIds.isEmpty()&&i<dimIds.size();i++){
            Map<String,Object> parParam = new HashMap<>();
            parParam.put("parentDimId",dimIds.get(i));
            List<Map<String,String>> LevelList = dimensionConfigService.getLevelDimensionInfo(parParam);
            // Same per-level check as deleteMain: the first flag other than "0" sets canDel to
            // false and stops the scan.
            for(int j=0 ;!LevelList.isEmpty()&&j<LevelList.size();j++){
                Map<String,Object> levelParam = new HashMap<>();
                levelParam.put("dimId",LevelList.get(j).get("dimId"));
                Map<String,String> judgeResult = dimensionConfigService.judgmentBeforeDel(levelParam);
                if(!"0".equals(judgeResult.get("flag"))){
                    canDel = false;
                    break;
                }
            }
            // Breaks the outer loop so no later dimension is checked once one is blocked.
            if(!canDel){
                break;
            }
            // parParam is reused, so the dimension's own check receives both parentDimId and
            // dimId.
            parParam.put("dimId",dimIds.get(i));
            Map<String,String> judgeResult = dimensionConfigService.judgmentBeforeDel(parParam);
            if(!"0".equals(judgeResult.get("flag"))){
                canDel = false;
                break;
            }
        }
        if(canDel){
            // The whole parsed body, including the dimIds list, goes to the service in one call.
            dimensionConfigService.deleteDimByIds(params);
            result.put("msg","删除维度信息成功！");
            return AppHelper.onSuccess(result);
        }else {
            result.put("error","所选维度中有在指标库或者数据源存在关联，不允许删除！");
            return AppHelper.onSuccess(result);
        }

    }

    /**
     * 获取所有数据库信息
     * @return
     */
    @RequestMapping("/getDatabases")
    public Object getDatabases(){
        List<Map<String,String>> list = dimensionConfigService.getDatabases();
        return AppHelper.onSuccess(list);
    }

    /**
     * 获取所有数据库表信息
     * @param data
     * @return
     */
    @RequestMapping("/getTables")
    public Object getTables(@RequestBody String data){
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);
        List<Map<String,String>> list = dimensionConfigService.getTables(params);
        return AppHelper.onSuccess(list);
    }

    /**
     * 删除维度或者层级之前，判断是否存在指标库关联或者数据源关联关系判断
     * @param data
     * @return
     */
    @RequestMapping("/judgmentBeforeDel")
    public Object judgmentBeforeDel(@RequestBody String data){
        Map<String,Object> params = (Map<String, Object>) JSON.parse(data);
        if(null == params.get("dimId")){
            return AppHelper.onError(-9999,"参数验证失败！");
        }
        // Returns the raw judgment map so the client can read the flag before asking for a delete.
        Map<String,String> map = dimensionConfigService.judgmentBeforeDel(params);
        return AppHelper.onSuccess(map);
    }

    /**
     * 获取最近新增关联维度表
     * @return
     */
    @RequestMapping("/getRecentAddDimTab")
    public Object getRecentAddDimTab(){
        List<String> list = dimensionConfigService.getRecentAddDimTab();
        return AppHelper.onSuccess(list);
    }


    /**
     * 验证新增或者更新维度参数
     * @param params
     * @return
     */
    private boolean validateParams(Map<String,Object> params){
        // Checks run in order and stop at the first missing field. Only null counts as missing, so
        // empty strings pass. "main" must be present. Levels are optional, but every level that is
        // present must pass validateDimLevelParams, and "main" then needs a databaseId.
        boolean flag = true;
        Map<String,Object> mainParams = (Map<String, Object>) params.get("main");
        if(mainParams.get("dimName") == null){
            flag = false;
            return flag;
        }
        if(mainParams.get("dimTable") == null){
            flag = false;
            return flag;
        }
        if(mainParams.get("categoryId") == null){//分组信息
            flag = false;
            return flag;
        }
        if(mainParams.get("displayName") == null){//显示名称
            flag = false;
            return flag;
        }
        if(mainParams.get("displayValue") == null){// 值名
            flag = false;
            return flag;
        }
        List<Map<String,Object>> levelParams = (List<Map<String, Object>>) params.get("level");
        for (int i=0; levelParams!=null&&i<levelParams.size();i++){
            Map<String,Object> level = levelParams.get(i);
            if(!this.validateDimLevelParams(level) || mainParams.get("databaseId") == null){
                flag = false;
                break;
            }
        }
        return  flag;
    }

    /**
     * 验证更新维度下层级信息的参数
     * @param params
     * @return
     */
    private boolean validateDimLevelParams(Map<String,Object> params){
        // Same rule as the main record: only null counts as missing, and the first missing field
        // among dimLevelName, displayName and displayValue returns false.
        boolean flag = true;
        if(params.get("dimLevelName") == null){
            flag = false;
            return flag;
        }
        if(params.get("displayName")==null){
            flag = false;
            return flag;
        }
        if(params.get("displayValue") == null){
            flag = false;
            return flag;
        }
       return flag;
    }

}
