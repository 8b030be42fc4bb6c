/*
 * REST endpoints for index configuration records: paged listing, creation, modification, single
 * and batch deletion, and lookups of databases, data sources and leaf indexes, all delegated to
 * IndexConfigService. The body is parsed into a raw map and passed on unchanged, except in the two
 * delete endpoints, which pull out the msu_id keys. The list endpoint pages the main query and
 * then enriches each row with extra lookups before paging information is written.
 */
package com.velnenia.controller.bi.olap.config;

import com.alibaba.fastjson.JSON;
import com.velnenia.helper.AppHelper;
import com.velnenia.service.bi.olap.config.IndexConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/bi/olap/config/index")
public class IndexConfigController {

    @Autowired
    private IndexConfigService indexConfigService;

    //指标配置界面
    @RequestMapping("/getIndexList")
    public Object getIndexList(@RequestBody String data, HttpServletRequest req, HttpServletResponse resp) {
        Map map=(Map)JSON.parse(data);
        // Paging is started before getIndexConfigList and finished only after the loop, on the
        // same list object the loop enriches in place.
        AppHelper.startPage(req);
        List<Map> results = indexConfigService.getIndexConfigList(map);
        int size = results.size();
        // Each row costs three more service calls; for a page of 10 rows that is 30 extra queries.
        for (int i=0;i<size;i++){
            Map<String,Object> resultMap = results.get(i);
            // MSU_ID and SOURCE_ID must be non-null in every row or toString throws.
            String msu_id = resultMap.get("MSU_ID").toString();
            String source_id = resultMap.get("SOURCE_ID").toString();
            //维度
            List<Map> DIMENSIONS = indexConfigService.getDimensionByMsuid(msu_id);
            //合并方法
            List<String> CAL_TYPE = new ArrayList<String>();
            List<Map> CALTYPES =indexConfigService.getCalTypesByMsuid(msu_id);
            // Flattens the CALTYPE column of each map into a plain list of strings.
            for(int m=0;m<CALTYPES.size();m++){
                Map<String,Object> calTypeMap = CALTYPES.get(m);
                String calType = calTypeMap.get("CALTYPE").toString();
                CAL_TYPE.add(calType);
            }
            //数据源下关联的所有维度
            List<Map> ALLDIMENSIONS  = indexConfigService.getSelectDimensionBySourceid(source_id,msu_id);
            // DIMENSION holds the count of the row's dimensions, stored next to the list itself.
            int DIMENSION = DIMENSIONS.size();
            resultMap.put("DIMENSIONS",DIMENSIONS);
            resultMap.put("DIMENSION",DIMENSION);
            resultMap.put("ALLDIMENSIONS",ALLDIMENSIONS);
            resultMap.put("CAL_TYPE",CAL_TYPE);
        }
        AppHelper.endPage(results, resp);
        return AppHelper.onSuccess(results);
    }

    //关联数据源的二级下拉框
    @RequestMapping("/getIndexByDatasource")
    public Object getIndexByDatasource(@RequestBody String data) {
        Map map=(Map)JSON.parse(data);
        List<Map> results = indexConfigService.getDataSourceMsuBySourceId(map);
        return AppHelper.onSuccess(results);
    }

    //指标配置新增
    @RequestMapping("/saveIndex")
    public Object addIndex(@RequestBody String data) {
        Map map=(Map)JSON.parse(data);
        indexConfigService.saveIndex(map);
        return AppHelper.onSuccess("新增成功");
    }

    //指标配置修改
    @RequestMapping("/modifyIndex")
    public Object modifyIndex(@RequestBody String data) {
        Map map=(Map)JSON.parse(data);
        indexConfigService.modifyIndex(map);
        return AppHelper.onSuccess("修改成功");
    }

    //获取数据库
    @RequestMapping("/getDataBase")
    public Object getDataBase(){
        Map results = indexConfigService.getDataBase();
        return AppHelper.onSuccess(results);
    }

    //获取数据源
    @RequestMapping("/getDataSource")
    public Object getDataSource(@RequestBody String data){
        Map map=(Map)JSON.parse(data);
        List<Map> results = indexConfigService.getDataSource(map);
        return AppHelper.onSuccess(results);
    }

    //删除指标
    @RequestMapping("/indexDelete")
    public Object indexDelete(@RequestBody String data) {
        Map<String,String> map=(Map<String, String>) JSON.parse(data);
        // A missing "msu_id" key passes null to the service.
        String msu_id = map.get("msu_id");
        indexConfigService.delIndexByMsuId(msu_id);
        return AppHelper.onSuccess("删除成功");
    }

    //批量删除指标
    @RequestMapping("/indexDeleteAll")
    public Object indexDeleteAll(@RequestBody String data) {
        Map<String,List<String>> map=(Map<String, List<String>>) JSON.parse(data);
        List<String> msu_ids = map.get("msu_ids");
        // Each id is deleted by its own call in list order, so an exception stops at that id after
        // the earlier ones are gone.
        for (int i=0;i<msu_ids.size();i++){
            String msu_id = msu_ids.get(i);
            indexConfigService.delIndexByMsuId(msu_id);
            }
        return AppHelper.onSuccess("批量删除成功");
    }

    //查询指标配置的所有最底层子节点（叶子节点）
    @RequestMapping("/getLeafIndex")
    public Object getLeafIndex(@RequestBody String data) {
        // The request body is accepted but unused.
        List<Map> results = indexConfigService.getLeafIndex();
        return AppHelper.onSuccess(results);
    }

    //查询指标库中不存在的指标
    @RequestMapping("notInIndexLibrary")
    public Object notInIndexLibrary() {
        List<Map> results = indexConfigService.notInIndexLibrary();
        return AppHelper.onSuccess(results);
    }


}
