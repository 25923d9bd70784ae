/*
 * Describes the EVENTS_RECORD table to DBTable. Each row is keyed by f_recno and holds an EVENT_ID
 * together with the device's port name, host name, id and SN, plus an OCCUR_TIME date column.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBEventRecord extends DBTable {

    @Override
    public List<String> getDefaultDataSqlList() {
        return null;
    }

    @Override
    public String getPrimaryKey() {
        return "f_recno";
    }

    @Override
    public String getTablename() {
        return "EVENTS_RECORD";
    }

    @Override
    public void initIndecies() {
    }

    @Override
    public void initFields() {
        addfieldf_recno();
        fields.add(new DBField("DEVICE_PORT_NAME", 1, 64, 0, true, ""));
        fields.add(new DBField("DEVICE_HOST_NAME", 1, 64, 0, true, ""));
        fields.add(new DBField("EVENT_ID", 1, 30, 0, true, ""));
        // DEVICEID uses the same arguments here as in EVENT_CONFIG and POWER_PLAN, while WORK_DATA
        // declares its DEVICEID with 1 and size 32 instead.
        fields.add(new DBField("DEVICEID", 0, 4, 0, false, ""));
        fields.add(new DBField("SN", 1, 30, 0, true, ""));

        addDateField("OCCUR_TIME");
    }

}
