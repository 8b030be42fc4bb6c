/*
 * View sync settings with the same operations, but both reads return a single Map instead of a
 * list.
 */
package com.velnenia.mapper.bi.olap.config;

import java.util.Map;

public interface SyncViewConfigMapper {
    public void save(Map params);
    public void update(Map params);
    public Map selectById(Map params);
    public Map cheackIsSync(Map params);
    public void delete(Map params);
}
