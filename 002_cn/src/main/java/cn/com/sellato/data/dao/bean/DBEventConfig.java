/*
 * Describes the EVENT_CONFIG table to DBTable, which holds settings columns for each device and
 * event pair. The primary key combines DEVICEID and EVENT_ID, and no f_recno column is added.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBEventConfig extends DBTable {

    @Override
    public List<String> getDefaultDataSqlList() {
        return null;
    }

    @Override
    public String getPrimaryKey() {
        // Two column names are joined by a backtick, a comma and a backtick. If a caller wraps
        // this string in backticks it becomes `DEVICEID`,`EVENT_ID`, a two-column key.
        return "DEVICEID`,`EVENT_ID";
    }

    @Override
    public String getTablename() {
        return "EVENT_CONFIG";
    }

    @Override
    public void initIndecies() {
    }

    @Override
    public void initFields() {
        // The two key columns are the only ones here passed false as the fifth argument; every
        // other column passes true.
        fields.add(new DBField("DEVICEID", 0, 4, 0, false, ""));
        fields.add(new DBField("EVENT_ID", 1, 30, 0, false, ""));
        fields.add(new DBField("RECORD_METHOD", 5, 1, 0, true, ""));
        fields.add(new DBField("BUZZER_METHOD", 5, 1, 0, true, ""));
        fields.add(new DBField("SCRIPT_METHOD", 5, 1, 0, true, ""));
        fields.add(new DBField("BUZZERSTR", 1, 1024, 0, true, ""));
        fields.add(new DBField("WARNING_METHOD", 5, 1, 0, true, ""));
        fields.add(new DBField("BROADCAST_METHOD", 5, 1, 0, true, ""));
        fields.add(new DBField("SHUTDOWN_METHOD", 5, 1, 0, true, ""));
        fields.add(new DBField("UPSSHUTDOWN_METHOD", 5, 1, 0, true, ""));
        fields.add(new DBField("DELAYTIME", 0, 4, 0, true, ""));
        fields.add(new DBField("WAKEUP_METHOD", 5, 1, 0, true, ""));
        fields.add(new DBField("MOBILE_SELECTIONS", 1, 1024, 0, true, ""));
        fields.add(new DBField("EMAIL_SELECTIONS", 1, 1024, 0, true, ""));

        // dialogMethod, beforeTime and intervalTime also appear in POWER_PLAN with the same size
        // arguments, but POWER_PLAN passes false, not true, for dialogMethod.
        fields.add(new DBField("dialogMethod", 5, 1, 0, true, ""));
        fields.add(new DBField("beforeTime", 0, 4, 0, true, ""));
        fields.add(new DBField("intervalTime", 0, 4, 0, true, ""));
        fields.add(new DBField("UPSDELAYTIME", 0, 4, 0, true, ""));
        fields.add(new DBField("EditEmail", 5, 1, 0, true, ""));
        fields.add(new DBField("EMAIL_HEADER", 1, 512, 0, true, ""));
        fields.add(new DBField("EMAIL_BODY", 1, 1024, 0, true, ""));

        fields.add(new DBField("shutdownCapacity", 0, 4, 0, true, ""));
        fields.add(new DBField("loadPercent", 0, 4, 0, true, ""));
    }
}
