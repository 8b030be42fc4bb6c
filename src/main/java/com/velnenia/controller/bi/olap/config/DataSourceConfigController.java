/*
 * Exposes the data-source configuration endpoints of the OLAP module: it reads database metadata,
 * lists and pages sources, and saves, updates and deletes a source together with its columns. Each
 * handler takes the raw request body, parses it with parseBody into a Map, hands it to
 * DataSourceConfigService and wraps the result with AppHelper.onSuccess. Saving and updating also
 * turn flagged measure columns into measure maps and register them through
 * IndexConfigService.saveIndex. Each measure carries a list of dimension maps built from the same
 * request's dimension-type columns. Deletion first asks the service whether any column of the
 * source already has a measure, and refuses with code -9999 if so.
 */
package com.velnenia.controller.bi.olap.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.velnenia.helper.AppHelper;
import com.velnenia.service.bi.olap.config.DataSourceConfigService;
import com.velnenia.service.bi.olap.config.IndexConfigService;
import com.velnenia.util.UuidUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/bi/olap/config/datasource")
public class DataSourceConfigController {

    /**
     * Handles all source, column, metadata and tree queries; the index service is used only to
     * register measures and to read measure details.
     */
    @Autowired
    private DataSourceConfigService dataSourceConfigService;
    @Autowired
    private IndexConfigService indexConfigService;

    private static Object parseBody(String data) {
        return JSON.parse(data, Feature.DisableSpecialKeyDetect);
    }

    @RequestMapping("/test")
    public List<Map> test() {
        return dataSourceConfigService.likeName("");
    }

    @RequestMapping("/jsontest")
    public Object jsonTest(@RequestBody String data) {
        // Returns the parsed body unchanged inside the success wrapper, which shows how a body is
        // read after parsing.
        Map map = (Map) parseBody(data);
        return AppHelper.onSuccess(map);
    }

    /**
     * 获取数据库表信息
     * @param data
     * @return
     */
    @RequestMapping("/getTableInfo")
    public Object getTableInfo(@RequestBody String data) {
        Map map = (Map) parseBody(data);
        List reply = dataSourceConfigService.getTableInfo(map);
        return AppHelper.onSuccess(reply);
    }


    /**
     * 获取数据库表名称和注释
     * @param data
     * @return
     */
    @RequestMapping("/getTableName")
    public Object getTableName(@RequestBody String data) {
        Map map = (Map) parseBody(data);
        Map reply = dataSourceConfigService.getTableNameComments(map);
        return AppHelper.onSuccess(reply);
    }

    /**
     * 获取所有的database
     * @return
     */
    @RequestMapping("/getDatabases")
    public Object getDatabases(){
        List reply = dataSourceConfigService.getAllDatabases();
        return  AppHelper.onSuccess(reply);
    }

    /**
     * 获取周期维度
     * @return
     */
    @RequestMapping("/getPeriods")
    public Object getPeriods() {
        List reply = dataSourceConfigService.getPeriods();
        return AppHelper.onSuccess(reply);
    }


    /**
     * 获取数据源用途
     * @return
     */
    @RequestMapping("/getSourceUses")
    public Object getSourceUses() {
        List reply = dataSourceConfigService.getSourceUses();
        return AppHelper.onSuccess(reply);
    }

    @RequestMapping("/getTypes")
    public Object getTypes(){
        List reply = dataSourceConfigService.getTypes();
        return AppHelper.onSuccess(reply);
    }

    /**
     * 获取特定database下所有的表
     * @param data
     * @return
     */
    @RequestMapping("/getAllTables")
    public Object getAllTables(@RequestBody String  data){
        Map map = (Map) parseBody(data);
        List reply = dataSourceConfigService.getAllTables(map);
        return AppHelper.onSuccess(reply);
    }


    @RequestMapping("/queryDataSource")
    public Object queryDataSource(@RequestBody String data, HttpServletRequest req, HttpServletResponse resp) {
        Map map = (Map) parseBody(data);
        // The list query is placed between AppHelper.startPage, which receives the request, and
        // AppHelper.endPage, which receives the result list and the response. Only the query
        // between them sits inside that paging bracket.
        AppHelper.startPage(req);
        List list = dataSourceConfigService.listDataSource(map);
        AppHelper.endPage(list, resp);
        return AppHelper.onSuccess(list);
    }

    /**
     * 获取扩展维度树信息
     * @param data
     * @return
     */
    @RequestMapping("/getDimensionTree")
    public Object getDimensionTreeData(@RequestBody String data){
        Map params = (Map) parseBody(data);
        List reply = dataSourceConfigService.getDimensionTreeData(params);
        return AppHelper.onSuccess(reply);
    }

    /**
     * 获取度量树信息
     * @return
     */
    @RequestMapping("/getMeasureTree")
    public Object getMeasureTreeData(){
        List reply = dataSourceConfigService.getMeasureTreeData();
        return AppHelper.onSuccess(reply);
    }

    /**
     * 保存数据源配置信息
     * @param data
     * @return
     */
    @RequestMapping("/saveDataSource")
    public Object saveDataSource(@RequestBody String data){
        Map map = (Map) parseBody(data);
        // The body must hold a "column" list of column maps and a "source" map. A missing "column"
        // makes the first loop throw NullPointerException, and by then the source row has already
        // been saved.
        List<Map> columns = (List<Map>) map.get("column");
        Map sourceParams = (Map) map.get("source");

        // 生成source id
        String sourceId = UuidUtil.get32UUID();
        // The new 32-character UUID is written into the caller's source map, so the column rows
        // and measures below can all reference the same source id.
        sourceParams.put("sourceId", sourceId);
        sourceParams.put("state", 1);
        // 保存数据源信息
        dataSourceConfigService.saveDataSource(sourceParams);

        // 保存对应的字段信息
        int orderId = 0;

        // Collects one measure map per column whose TYPE and FLAG are both "1"; these are
        // registered together at the end.
        List msus = new ArrayList();

        // The isEmpty check is redundant with the size bound; an empty list simply skips the loop.
        // Each column map is changed in place, and the later dimension loop relies on the
        // DIM_MSU_ID written here.
        for(int i = 0; !columns.isEmpty() && i < columns.size(); i++) {
            Map columnParams = columns.get(i);
            // 生成dim_msu_id
            String dimMsuId = "WD_" + dataSourceConfigService.generalDimMsuId();
            columnParams.put("SOURCE_ID", sourceId);
            columnParams.put("STATE", 1);
            columnParams.put("DIM_MSU_ID", dimMsuId);
            // TYPE's string form is tested as a substring of "23456", so single-digit types 2 to 6
            // get consecutive ORDERID values from 0. For example, columns typed 1, 3, 1, 5 leave
            // the first and third unordered and give the second 0 and the fourth 1. A missing TYPE
            // throws NullPointerException here.
            if ("23456".contains(columnParams.get("TYPE").toString())) {
                columnParams.put("ORDERID", orderId++);
            }
            dataSourceConfigService.saveDataSourceColumn(columnParams);

            Map msu = new HashMap<>();
            // Only a measure column, TYPE "1" with FLAG "1", produces a measure map. An absent
            // COMMENTS becomes an empty name.
            if (columnParams.get("FLAG") != null &&  String.valueOf(columnParams.get("TYPE")).equals("1") && String.valueOf(columnParams.get("FLAG")).equals("1")){
                msu.put("msu_name",(String)columnParams.get("COMMENTS") != null ? (String)columnParams.get("COMMENTS"):"");
                msu.put("msu_fld",(String)columnParams.get("COLUMN_NAME"));
                msu.put("dim_msu_id",dimMsuId);
                msu.put("seo_key","");
                // New measures get fixed defaults: calculation type list [1], precision "2" and
                // empty caliber and key fields. Category and creator are copied from the source
                // map.
                List calType = new ArrayList();
                calType.add(1);
                msu.put("caltype",calType);
                msu.put("precision","2");
                msu.put("business_caliber","");
                msu.put("tecph_caliber","");
                msu.put("category_id",sourceParams.get("categoryId"));
                msu.put("source_id",sourceId);
                msu.put("create_userid",sourceParams.get("createUserId"));
                msus.add(msu);

            }


        }
        // Save treats types "2" to "6" as dimensions; the update path also accepts "7".
        String[] dimTypes = {"2","3","4","5","6"};
        List<Map> dims = new ArrayList<>();
        // Every column now has DIM_MSU_ID from the first loop, so the filter here selects by TYPE
        // alone. Each dimension records its id, the caller's DIM_ID and the column name as
        // CODE_IDFLD.
        for(int i = 0; !columns.isEmpty() && i < columns.size(); i++) {
            Map d = columns.get(i);
            Map dim = new HashMap();
            if (d.get("DIM_MSU_ID") != null && Arrays.asList(dimTypes).contains(String.valueOf(d.get("TYPE")))){
                dim.put("DIM_MSU_ID",(String)d.get("DIM_MSU_ID"));
                dim.put("DIM_ID",(String)d.get("DIM_ID"));
                dim.put("CODE_IDFLD",(String)d.get("COLUMN_NAME"));
                dim.put("FLAG", "1");
                dims.add(dim);
            }

        }

        Map addMsu = new HashMap();
        // The same dims list object is attached to every measure, so all measures of this source
        // share one dimension list.
        for(int i = 0;  !msus.isEmpty() && i < msus.size(); i++) {
            Map msuParams = (Map) msus.get(i);
            msuParams.put("dimension",dims);
            JSONObject jsonObject = JSONObject.fromObject(msuParams);
            System.out.println(jsonObject);
        }

        //传度量相关信息
        addMsu.put("measures",msus);

        JSONObject addMsuObject = JSONObject.fromObject(addMsu);
        System.out.println(addMsuObject);


        // Receives {"measures": [...]}; an empty measure list is still passed on.
        indexConfigService.saveIndex(addMsu);

        // The success message is fixed and says only that the new data source was saved.
        Map reply = new HashMap();
        reply.put("msg", "新增数据源成功！");
        return AppHelper.onSuccess(reply);
    }


    /**
     * 更新数据源配置信息
     * @param data
     * @return
     */
    @RequestMapping("/updateDataSource")
    public Object updateDataSource(@RequestBody String data) {
        Map map = (Map) parseBody(data);
        // Unlike save, the source map must already carry "sourceId"; toString throws
        // NullPointerException if it is absent, after updateDataSource has already run.
        List<Map> columns = (List<Map>) map.get("column");
        Map sourceParams = (Map) map.get("source");
        dataSourceConfigService.updateDataSource(sourceParams);

        // 删除不需要的字段信息
        String sourceId = sourceParams.get("sourceId").toString();
        // Gathers the COLUMN_NAME of every submitted column. These names go to
        // deleteDataSourceColumn together with the source id.
        List<String> columnNames = new ArrayList<>();
        for (int i = 0; !columns.isEmpty() && i < columns.size(); i++) {
            columnNames.add(columns.get(i).get("COLUMN_NAME").toString());
        }
        Map codes = new HashMap();
        // An empty name list is sent as null rather than as an empty list, so the service sees a
        // missing value, not a zero-length one.
        codes.put("CODES", columnNames.isEmpty() ? null : columnNames);
        codes.put("SOURCE_ID", sourceId);
        dataSourceConfigService.deleteDataSourceColumn(codes);

        // 保存对应的字段信息
        List msus = new ArrayList();

        // Each column is handled in one of three ways. Measures already in the index are skipped.
        // Columns already stored are updated under their existing DIM_MSU_ID. All others are
        // inserted with a new id.
        for (int i = 0; !columns.isEmpty() && i < columns.size(); i++) {
            Map columnParams = columns.get(i);
            String dimMsuId = "";
            columnParams.put("SOURCE_ID", sourceId);

            // 不修改已存在的度量
            if ("1".equals(String.valueOf(columnParams.get("TYPE"))) && columnParams.get("DIM_MSU_ID") != null
                    && columnParams.get("HASMSU") != null && "1".equals(String.valueOf(columnParams.get("HASMSU")))) {
                // A measure column that the client marks with HASMSU "1" is left untouched and
                // yields no measure map.
                continue;
            } else if ("1".equals(String.valueOf(columnParams.get("TYPE"))) && columnParams.get("DIM_MSU_ID") != null) {
                // Without the HASMSU mark, the service is asked whether the measure already
                // exists; any positive count skips the column.
                Integer msuFlag = dataSourceConfigService.sourceExitMeasure(columnParams);
                if (msuFlag > 0) {
                    continue;
                }
            }

            // 1. 判断该行的基本信息是否已存在
            Integer exit = dataSourceConfigService.queryColumnExit(columnParams);
            // 2. 已存在则更新，否则新增
            if (exit > 0) {
                // Existing rows keep the DIM_MSU_ID sent by the client, and that id is reused in
                // the measure map.
                dataSourceConfigService.updateDataSourceColumn(columnParams);

                Map msu = new HashMap<>();
                if (columnParams.get("FLAG") != null && String.valueOf(columnParams.get("TYPE")).equals("1") && String.valueOf(columnParams.get("FLAG")).equals("1")){
                    msu.put("msu_name",(String)columnParams.get("COMMENTS") != null ? (String)columnParams.get("COMMENTS"):"");
                    msu.put("msu_fld",(String)columnParams.get("COLUMN_NAME"));
                    msu.put("dim_msu_id",columnParams.get("DIM_MSU_ID"));
                    msu.put("seo_key","");
                    List calType = new ArrayList();
                    calType.add(1);
                    msu.put("caltype",calType);
                    msu.put("precision","2");
                    msu.put("business_caliber","");
                    msu.put("tecph_caliber","");
                    msu.put("category_id",sourceParams.get("categoryId"));
                    msu.put("source_id",sourceId);

                    String createUserId = "0";
                    // StringUtils.isEmpty is true for null or an empty string; in both cases the
                    // creator becomes "0". Only this branch applies that default; the insert
                    // branch copies the value as sent.
                    if (StringUtils.isEmpty(sourceParams.get("createUserId"))) {
                        createUserId = "0";
                    } else {
                        createUserId = sourceParams.get("createUserId").toString();
                    }
                    msu.put("create_userid",createUserId);
                    msus.add(msu);
                }
            } else {
                // 生成dim_msu_id
                dimMsuId = "WD_" + dataSourceConfigService.generalDimMsuId();
                // New columns get the same treatment as in save: the source id, state 1 and a
                // fresh "WD_" id. They get no ORDERID here.
                columnParams.put("SOURCE_ID", sourceId);
                columnParams.put("STATE", 1);
                columnParams.put("DIM_MSU_ID", dimMsuId);
                dataSourceConfigService.saveDataSourceColumn(columnParams);

                Map msu = new HashMap<>();
                if (columnParams.get("FLAG") != null &&  String.valueOf(columnParams.get("TYPE")).equals("1") && String.valueOf(columnParams.get("FLAG")).equals("1")) {
                    msu.put("msu_name",(String)columnParams.get("COMMENTS") != null ? (String)columnParams.get("COMMENTS"):"");
                    msu.put("msu_fld",(String)columnParams.get("COLUMN_NAME"));
                    msu.put("dim_msu_id",dimMsuId);
                    msu.put("seo_key","");
                    List calType = new ArrayList();
                    calType.add(1);
                    msu.put("caltype",calType);
                    msu.put("precision","2");
                    msu.put("business_caliber","");
                    msu.put("tecph_caliber","");
                    msu.put("category_id",sourceParams.get("categoryId"));
                    msu.put("source_id",sourceId);
                    msu.put("create_userid",sourceParams.get("createUserId"));
                    msus.add(msu);
                }
            }
        }


        // Columns skipped above are type 1, so they never reach this list. An existing column
        // whose request lacks DIM_MSU_ID is left out.
        String[] dimTypes = {"2","3","4","5","6","7"};
        List<Map> dims = new ArrayList<>();
        for(int i = 0; !columns.isEmpty() && i < columns.size(); i++) {
            Map d = columns.get(i);
            Map dim = new HashMap();
            if (d.get("DIM_MSU_ID") != null && Arrays.asList(dimTypes).contains(String.valueOf(d.get("TYPE")))){
                dim.put("DIM_MSU_ID",(String)d.get("DIM_MSU_ID"));
                dim.put("DIM_ID",(String)d.get("DIM_ID"));
                dim.put("CODE_IDFLD",(String)d.get("COLUMN_NAME"));
                dim.put("FLAG", "1");
                dims.add(dim);
            }

        }

        Map addMsu = new HashMap();
        for(int i = 0;  !msus.isEmpty() && i < msus.size(); i++) {
            Map msuParams = (Map) msus.get(i);
            // As in save, every measure map references the one shared dims list.
            msuParams.put("dimension",dims);
            JSONObject jsonObject = JSONObject.fromObject(msuParams);
            System.out.println(jsonObject);
        }

        //传度量相关信息
        addMsu.put("measures",msus);

        JSONObject addMsuObject = JSONObject.fromObject(addMsu);
        System.out.println(addMsuObject);


        // Only measures from updated or inserted columns are registered; skipped measures are not
        // sent again.
        indexConfigService.saveIndex(addMsu);

        Map reply = new HashMap();
        reply.put("msg", "更新数据源成功！");
        return AppHelper.onSuccess(reply);
    }

    /**
     * 删除数据源
     * @param data
     * @return
     */
    @RequestMapping("/deleteDataSource")
    public Object deleteDataSource(@RequestBody String data) {
        Map params = (Map) parseBody(data);
        // A positive count means at least one column of this source is in the index library. The
        // request then fails with -9999 and nothing is deleted.
        Integer sourceExist = dataSourceConfigService.judgeSourceExistMsu(params);
        if (sourceExist > 0) {
            return AppHelper.onError(-9999, "删除数据源失败！该数据源存在已新增到指标库中的字段！");
        }
        // Column rows are deleted before the source row itself.
        dataSourceConfigService.deleteColumnBySourceId(params);
        dataSourceConfigService.deleteDataSource(params);
        Map reply = new HashMap();
        reply.put("msg", "删除数据源成功！");
        return AppHelper.onSuccess(reply);
    }

    /**
     * 根据id集合删除数据源
     * @param data
     * @return
     */
    @RequestMapping("/deleteDataSourceByIds")
    public Object deleteDataSourceByIds(@RequestBody String data){
        Map params = (Map) parseBody(data);
        // Expects "sourceIds" as a list of ids; a missing key makes the loop throw
        // NullPointerException.
        List<String> sourceIds = (List<String>) params.get("sourceIds");
        boolean canDel = true;
        // Stops at the first source that has a measure, so the batch is all or nothing. An empty
        // list passes the check and goes straight to the deletes.
        for (int i = 0; !sourceIds.isEmpty() && i < sourceIds.size(); i++) {
            Map sourceParam = new HashMap();
            sourceParam.put("sourceId", sourceIds.get(i));
            Integer sourceExist = dataSourceConfigService.judgeSourceExistMsu(sourceParam);
            if (sourceExist > 0) {
                canDel = false;
                break;
            }
        }
        if (!canDel) {
            return AppHelper.onError(-9999, "删除数据源失败！所选数据源中存在已新增到指标库中的字段！");
        }
        // Both batch deletes receive the whole parsed body, not the id list alone.
        dataSourceConfigService.deleteColumnBySourceIds(params);
        dataSourceConfigService.deleteDataSourceByIds(params);
        Map reply = new HashMap();
        reply.put("msg", "删除数据源成功！");
        return AppHelper.onSuccess(reply);
    }

    /**
     * 根据dimMsuId获取相关信息
     * @param data
     * @return
     */
    @RequestMapping("/getIndexConfigByDimMsuId")
    public Object getIndexConfigByDimMsuId(@RequestBody String data) {
        Map params = (Map) parseBody(data);
        Map<String, Object> resultMap = dataSourceConfigService.getIndexConfigByDimMsuId(params);
        // The service result must contain MSU_ID and SOURCE_ID; if either is absent, or the result
        // is null, toString throws NullPointerException.
        String msu_id = resultMap.get("MSU_ID").toString();
        String source_id = resultMap.get("SOURCE_ID").toString();

        List<Map> DIMENSIONS = indexConfigService.getDimensionByMsuid(msu_id);
        List<String> CAL_TYPE = new ArrayList<>();
        List<Map> CALTYPES = indexConfigService.getCalTypesByMsuid(msu_id);
        // Flattens each CALTYPE row to its string form; for example, rows with 1 and 3 give ["1",
        // "3"].
        for (int m = 0; m < CALTYPES.size(); m++) {
            Map<String, Object> calTypeMap = CALTYPES.get(m);
            String calType = calTypeMap.get("CALTYPE").toString();
            CAL_TYPE.add(calType);
        }
        List<Map> ALLDIMENSIONS = indexConfigService.getSelectDimensionBySourceid(source_id, msu_id);

        // DIMENSION is the count of the measure's own dimensions, while ALLDIMENSIONS holds the
        // list fetched by source and measure id. For example, two attached dimensions give
        // DIMENSION 2.
        int DIMENSION = DIMENSIONS.size();

        resultMap.put("DIMENSIONS", DIMENSIONS);
        resultMap.put("DIMENSION", DIMENSION);
        resultMap.put("ALLDIMENSIONS", ALLDIMENSIONS);
        resultMap.put("CAL_TYPE", CAL_TYPE);
        return AppHelper.onSuccess(resultMap);
    }

    /**
     * 获取最近新增的数据源
     * @return
     */
    @RequestMapping("/getRecentAddSourceTab")
    public Object getRecentAddSourceTab() {
        List<String> list = dataSourceConfigService.getRecentAddSourceTab();
        return AppHelper.onSuccess(list);
    }



    @RequestMapping("/add")
    public Object addDataSource(@RequestBody String data) {
        // Returns the parsed body unchanged; the UUID and the values read below are not stored or
        // returned.
        Map map = (Map) parseBody(data);
        UuidUtil.get32UUID();
        String categoryId = (String) map.get("category_id");
        String sourceName = (String) map.get("source_name");
        String databaseSource = (String) map.get("database_source");
        String sourceTableName = (String) map.get("source_table_name");
        String period = (String) map.get("period");
        String sourceUse = (String) map.get("source_use");
        String sourceDesc = (String) map.get("source_desc");
        List list = (List) map.get("columns");

        return map;
    }

    @RequestMapping("/listDataSourceByType")
    public Object listDataSourceByType(@RequestBody String data) {
        // Returns the parsed body unchanged.
        Map map = (Map) parseBody(data);

        return map;
    }

    /**
     * 获取时间分类
     *
     * @param data
     * @return
     */
    @RequestMapping("/getTimeType")
    public Map getTimeType(@RequestBody String data) {
        Map<String, Object> params = (Map) parseBody(data);
        // Passes the parsed parameters to the service and returns its list of time types.
        List<Map> list = dataSourceConfigService.getTimeType(params);
        return AppHelper.onSuccess(list);
    }

    /**
     * 更新扩展维度顺序
     * @param data
     * @return
     */
    @RequestMapping("/updateDimOrder")
    public Object updateDimOrder(@RequestBody String data) {
        Map<String, Object> params = (Map) parseBody(data);
        List<Map> dimList = (List<Map>) params.get("dimList");
        String msg;
        // Each entry of "dimList" is sent to the service as a separate update, in list order.
        if (null != dimList && !dimList.isEmpty()) {
            for (int i = 0; i < dimList.size(); i++) {
                dataSourceConfigService.updateDimOrder(dimList.get(i));
            }
            // The reply is a success in both branches; a null or empty list is reported only
            // through the message text.
            msg = "更新扩展维度顺序成功！";
        } else {
            msg = "更新扩展维度顺序失败，参数传递错误或者传递数组为空！";
        }
        Map reply = new HashMap();
        reply.put("msg", msg);
        return AppHelper.onSuccess(reply);
    }
}
