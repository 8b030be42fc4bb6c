/*
 * Endpoints that keep a table configuration in step with table records sent as JSON under a
 * "record" key. syncTable maps the record's id, name, datasourceId and description to id, tabName,
 * databaseId and tabDesc, adds the current date, and updates the row when getDataById finds one or
 * saves it otherwise. cancelSync deletes by id and databaseId, but only when cheackIsSync returns
 * rows. Both reply with a string built by MessageObject.stringify inside braces, with code "0" for
 * success and "1" for failure.
 */
package com.velnenia.controller.bi.olap.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.service.bi.olap.config.SyncTableConfigService;
import com.velnenia.util.DateUtil;
import com.x3platform.KernelContext;
import com.x3platform.messages.MessageObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/bi/olap/config/table")
public class SyncTableConfigController {

    @Autowired
    private SyncTableConfigService syncTableConfigService;

    /**
     *
     同步保存表
     */

    @RequestMapping("/syncTable")
    public Object syncTable(@RequestBody String data){
        KernelContext.getLog().info("开始同步数据"+data);
        JSONObject req = JSON.parseObject(data);
        // Reading "record" as a string and parsing it again accepts it either as a nested object
        // or as a JSON-encoded string.
        JSONObject record = JSON.parseObject(req.getString("record"));
        // createDate is set on both paths, so an update also receives the current date.
        Date date = DateUtil.getDate();
        Map map = new HashMap();
        map.put("id", record.getString("id"));
        map.put("tabName", record.getString("name"));
        map.put("databaseId", record.getString("datasourceId"));
        map.put("tabDesc", record.getString("description"));
        map.put("createDate", date);
        // This lookup is outside the try block, so its exceptions do not produce the "1" reply.
        List detail = syncTableConfigService.getDataById(map);
        KernelContext.getLog().info("同步查询detail"+JSON.toJSONString(detail));
        try {
            // A null or empty result means the table is new and is saved instead of updated.
            if(detail!=null && detail.size()>0){
                KernelContext.getLog().info("同步更新"+JSON.toJSONString(map));
                syncTableConfigService.update(map);

            }else{
                KernelContext.getLog().info("同步保存"+JSON.toJSONString(map));
                syncTableConfigService.save(map);
            }
        } catch (Exception e) {
            // Only the exception message is logged, at info level, before the failure code is
            // returned.
            LoggerFactory.getLogger(SyncTableConfigController.class).info("--------------------------------------------:" + e.getMessage());
            return "{"+ MessageObject.stringify("1", "同步失败!", true)+"}";
        }
        KernelContext.getLog().info("同步成功"+data);
        return "{"+MessageObject.stringify("0", "同步成功!", true)+"}";
    }

    /**
     *
       取消同步
     */
    @RequestMapping("/cancelSync")
    public Object cancelSync(@RequestBody String data){
        JSONObject req = JSON.parseObject(data);
        JSONObject record = JSON.parseObject(req.getString("record"));
        Map map = new HashMap();
        map.put("id", record.getString("id"));
        map.put("databaseId", record.getString("datasourceId"));
        List dataMap = syncTableConfigService.cheackIsSync(map);
        // An empty check result refuses the cancel with code "1" and leaves the record untouched.
        if(dataMap.isEmpty()){
            return "{"+MessageObject.stringify("1", "此表未同步或已经被使用,不能取消!", true)+"}";
        }
        try{
            // Deletion is keyed by the same id and databaseId that were checked just above.
            syncTableConfigService.delete(map);
        } catch (Exception e) {
            LoggerFactory.getLogger(SyncTableConfigController.class).info("--------------------------------------------:" + e.getMessage());
            return "{"+MessageObject.stringify("1", "取消同步失败!", true)+"}";
        }

        return "{"+MessageObject.stringify("0", "取消同步成功!", true)+"}";
    }


}
