/*
 * Syncs a table or view record into the OLAP configuration and reads it back through the
 * datasource controller's getAllTables list for the record's database id. Reply codes are compared
 * as text: "0" for success and "1" for a refused cancel.
 */
package com.velnenia.controller.bi.olap.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.ApiTest;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class SyncTableConfigControllerTest extends ApiTest {

    /**
     * The record travels as JSON text nested under "record", not as an object, and only the reply
     * code is returned.
     */
    private String sync(String url, String id, String db, String name, String desc) throws Exception {
        JSONObject record = new JSONObject();
        record.put("id", id);
        record.put("datasourceId", db);
        record.put("name", name);
        record.put("description", desc);
        JSONObject body = new JSONObject();
        body.put("record", record.toJSONString());
        return JSON.parseObject(json(url, body)).getString("code");
    }

    private JSONArray tables(String db) throws Exception {
        return JSON.parseObject(json("/bi/olap/config/datasource/getAllTables", "{\"DATABASE_ID\":\"" + db + "\"}"))
                .getJSONArray("reply");
    }

    @Test
    void tableIsSyncedUpdatedAndCancelled() throws Exception {
        // A database id built from the random UUID means getAllTables sees only this run's record.
        String id = UUID.randomUUID().toString(), db = "D" + id.substring(0, 8);
        assertEquals("0", sync("/bi/olap/config/table/syncTable", id, db, "t_a", "first"));
        // Syncing the same id twice replaces the row: one row remains, and it carries the second
        // name and description.
        assertEquals("0", sync("/bi/olap/config/table/syncTable", id, db, "t_b", "second"));
        JSONArray rows = tables(db);
        assertEquals(1, rows.size());
        assertEquals("t_b", rows.getJSONObject(0).getString("TABLE_NAME"));
        assertEquals("second", rows.getJSONObject(0).getString("COMMENTS"));

        assertEquals("0", sync("/bi/olap/config/table/cancelSync", id, db, null, null));
        assertEquals(0, tables(db).size());
    }

    @Test
    void viewIsSyncedAndCancelled() throws Exception {
        String id = UUID.randomUUID().toString(), db = "D" + id.substring(0, 8);
        assertEquals("0", sync("/bi/olap/config/view/syncView", id, db, "v_a", "view"));
        assertEquals("v_a", tables(db).getJSONObject(0).getString("TABLE_NAME"));
        assertEquals("0", sync("/bi/olap/config/view/cancelSync", id, db, null, null));
        assertEquals(0, tables(db).size());
    }

    @Test
    void cancellingATableNotSyncedOrUsedByAnActiveSourceIsRefused() throws Exception {
        // The first id was never synced, and the second names a seeded table that an active data
        // source is expected to use.
        assertEquals("1", sync("/bi/olap/config/table/cancelSync", "zz_never_synced", "DB_BIDEMO", null, null));
        assertEquals("1", sync("/bi/olap/config/view/cancelSync", "TB_FACT_SALES", "DB_BIDEMO", null, null));
    }
}
