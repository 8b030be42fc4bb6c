/*
 * Spring service that forwards amount and news queries to ExpAmountMapper, passing the caller's
 * map on unchanged and returning the mapper result without changes. The methods keep no state of
 * their own and can be called in any order, and each one carries
 * @DataSourceName("iobportDataSource").
 */
package com.velnenia.service.customs;

import com.velnenia.mapper.customs.ExpAmountMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExpAmountService {
    @Autowired
    private ExpAmountMapper expAmountMapper;

    /**
     * Takes no input and returns one map rather than a list, straight from the mapper.
     */
    @DataSourceName("iobportDataSource")
    public Map getDefaultTime(){
       return this.expAmountMapper.getDefaultTime();
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getCaptionAmount(final Map formData){
        return this.expAmountMapper.getCaptionAmount(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getClsAmountByCountryId(final Map formData){
        return this.expAmountMapper.getClsAmountByCountryId(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getExpNewsByCountryId(final Map formData){
        return this.expAmountMapper.getExpNewsByCountryId(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getExpNewsByClsId(final Map formData){
        return this.expAmountMapper.getExpNewsByClsId(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getExpNews(final Map formData){
        return this.expAmountMapper.getExpNews(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getClsAmountByCountryIdAndClsId(final Map formData){
        return this.expAmountMapper.getClsAmountByCountryIdAndClsId(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getAllCountryClass(final Map formData){
        return this.expAmountMapper.getAllCountryClass(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getCountryZblByClsId(final Map formData){
        return this.expAmountMapper.getCountryZblByClsId(formData);
    }
}
