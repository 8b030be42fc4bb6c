/*
 * Spring service that hands the caller's parameter map unchanged to the matching AiflowMapper
 * query and returns that query's rows as a list of maps. No method filters, merges or reorders
 * results, and the only shared state is the injected mapper, so the methods can be called in any
 * order. Every method carries @DataSourceName("iobportDataSource"), so all queries here name the
 * same source.
 */
package com.velnenia.service.customs;

import com.velnenia.mapper.customs.AiflowMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AiflowService {
    /**
     * Spring injects this field, so it stays null until the container sets it; an instance built
     * with new throws NullPointerException on the first call.
     */
    @Autowired
    private AiflowMapper aiflowMapper;

    @DataSourceName("iobportDataSource")
    public List<Map> getAiflowMainList(final Map formData){
        return aiflowMapper.getAiflowMain(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getAiflowList(final Map formData) {
        return aiflowMapper.getAiflowList(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getAiflowData(final Map formData) {
        return aiflowMapper.getAiflowData(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getMedicineDims(final Map formData) {
        return aiflowMapper.getMedicineDims(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getMedicineAiFlows(final Map formData) {
        return aiflowMapper.getMedicineAiFlows(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getAiflowDims(final Map formData) {
        return aiflowMapper.getAiflowDims(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getMedicineAiFlowByflowid(final Map formData) {
        return aiflowMapper.getMedicineAiFlowByflowid(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getMedicineAiFlowByflowidWithFront(final Map formData) {
        return aiflowMapper.getMedicineAiFlowByflowidWithFront(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getMedicineAiFlowByParentid(final Map formData){
        return aiflowMapper.getMedicineAiFlowByParentid(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getMedicineAiFlowByOrderid(final Map formData){
        return aiflowMapper.getMedicineAiFlowByOrderid(formData);
    }
}
