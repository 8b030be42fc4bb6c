/*
 * Spring service that builds statistics queries for one fixed region name by pairing a
 * CategoryType code with the constants below and calling MacroStatisticsMapper. Callers pass only
 * time values, and each method adds the category code, the region name and, where needed, the
 * comparison name, the two trade-type names or the row limit. getCqDataByNormalType is the only
 * method that parses its input before the call.
 */
package com.velnenia.service.customs;

import com.velnenia.mapper.customs.MacroStatisticsMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MacroStatisticsService {
    /**
     * Gives each category the integer that the mapper receives: ByNormal 1, ByThreeType 2,
     * ByTrading 3, ByCountry 4, ByTotal 5. Changing a number changes the value that every query
     * using that category receives.
     */
    public enum CategoryType {
        ByNormal(1),
        ByThreeType(2),
        ByTrading(3),  //一般贸易、加工贸易
        ByCountry(4),  //国别
        ByTotal(5);    //总规模
        
    	protected int nCode;
    	CategoryType(int _nCode)
    	{
    		nCode = _nCode;
    	}
    	public int intValue() {
            return nCode;
        }
    }

    @Autowired
    public MacroStatisticsMapper mapper;

    public static final String ChongqingCnName = "重庆";
    public static final String ChinaCnName = "中国";
    /**
     * Passed unchanged as the last mapper argument of getDataByTypeNameTimeWithOrder.
     */
    public static final String defaultTopLimit = "0,10";
    public static final String ThreeType1 = "一般贸易";
    public static final String ThreeType2 = "加工贸易";


    @DataSourceName("iobportDataSource")
    public List<Map> getCqTotal(final String months) {
        return this.mapper.getDataByTypeNameTime(CategoryType.ByTotal.intValue(), ChongqingCnName, months);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getCqDataByCountry(final String months) {
        return this.mapper.getDataByTypeNameTime(CategoryType.ByCountry.intValue(), ChongqingCnName, months);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getDataByTypeNameTimeWithOrder(final int month, String orderBy){
        return this.mapper.getDataByTypeNameTimeWithOrder(CategoryType.ByCountry.intValue(), ChongqingCnName, month, orderBy, defaultTopLimit);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getCqDataByNormalType(final String months) {
        // months is "m1,m2"
        int n = months.indexOf(',');
        // Example: "3,5" gives n = 1, m1 = 3, m2 = 5. Input with no comma makes n = -1, so
        // substring throws StringIndexOutOfBoundsException, and spaces or non-digits make parseInt
        // throw NumberFormatException.
        int m1 = Integer.parseInt(months.substring(0,n));        
        int m2 = Integer.parseInt(months.substring(n+1));        
        return this.mapper.getPart2BarData(CategoryType.ByNormal.intValue(), ChongqingCnName, m1, m2);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getRateData(final String months) {
        return this.mapper.getRateData1(CategoryType.ByThreeType.intValue(), ChongqingCnName, months, ChinaCnName);
    }

    @DataSourceName("iobportDataSource")
    public List<Map> getDataByTradingType(){
        return this.mapper.getDataByTradingType(CategoryType.ByTrading.intValue(), ChongqingCnName,ThreeType1, ThreeType2);
    }
}
