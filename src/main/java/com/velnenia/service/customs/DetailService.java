/*
 * Spring service that passes query parameters to DetailMapper and returns its results as is, with
 * every method naming the iobportDataSource source.
 */
package com.velnenia.service.customs;

import com.velnenia.mapper.customs.DetailMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DetailService {
    @Autowired
    private DetailMapper detailMapper;

    @DataSourceName("iobportDataSource")
    public List<Map> getDetailList(final Map formData){
        return detailMapper.getDetailList(formData);
    }

    /**
     * Returns one map rather than a list, taken straight from DetailMapper.
     */
    @DataSourceName("iobportDataSource")
    public Map getDetailInfo(final Map formData){
        return detailMapper.getDetailInfo(formData);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getCategoryByCountry(final Map formData){
        return detailMapper.getCategoryByCountry(formData);
    }

    /**
     * Takes no parameters, so the caller supplies no filter for the country list query.
     */
    @DataSourceName("iobportDataSource")
    public List<Map> getCountryList(){
        return detailMapper.getCountryList();
    }
}
