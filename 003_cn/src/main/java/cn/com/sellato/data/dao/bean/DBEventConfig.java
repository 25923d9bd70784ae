/*
 * Sets up the EVENT_Config table for DBTable. Config_id is returned by getIncrease, followed by an
 * event id, four method columns and two long selection lists. The table has neither indexes nor
 * default rows.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.tools.DBField;
import cn.com.sellato.data.tools.DBTable;

import java.util.List;

public class DBEventConfig extends DBTable {
    /**
     * Returns null instead of an empty list of default inserts.
     */
    @Override
    public List<String> getDefaultDataSqlList() {
        return null;
    }

    @Override
    public String getTablename() {
        return "EVENT_Config";
    }

    @Override
    public String getIncrease() {
        return "Config_id";
    }

    @Override
    public void initFields() {
        fields.add(new DBField("Config_id", 0, 64, 0, false, ""));
        fields.add(new DBField("EVENT_ID", 1, 16, 0, true, ""));
        // The four *_method columns share type code 8 with width 10, the same code DBSSHINFO uses
        // for issshshutdown.
        fields.add(new DBField("record_method", 8, 10, 0, true, ""));
        fields.add(new DBField("buzzer_method", 8, 10, 0, true, ""));
        fields.add(new DBField("warning_method", 8, 10, 0, true, ""));
        fields.add(new DBField("broadcast_method", 8, 10, 0, true, ""));
        fields.add(new DBField("mobile_selections", 1, 1024, 0, true, ""));
        fields.add(new DBField("email_selections", 1, 1024, 0, true, ""));

    }

    @Override
    public void initIndecies() {

    }
}
