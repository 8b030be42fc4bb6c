/*
 * Table sync settings: save, update and delete, plus two reads returning raw lists, all taking a
 * parameter map.
 */
package com.velnenia.mapper.bi.olap.config;

import java.util.List;
import java.util.Map;

public interface SyncTableConfigMapper {
    public void save(Map params);
    public void update(Map params);
    public List selectById(Map params);
    public List cheackIsSync(Map params);
    public void delete(Map params);
}
