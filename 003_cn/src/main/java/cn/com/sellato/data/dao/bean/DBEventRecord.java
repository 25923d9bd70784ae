/*
 * Declares the EVENTS_RECORD table. record_id comes back from getIncrease, followed by SN, event
 * id, ptid, port name and a time column added through addTimeField. No indexes are set.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.tools.DBField;
import cn.com.sellato.data.tools.DBTable;

public class DBEventRecord extends DBTable {// define the table

    @Override
    public String getTablename() {
        return "EVENTS_RECORD";
    }

    @Override
    public String getIncrease() {
        return "record_id";
    }

    @Override
    public void initFields() {
        fields.add(new DBField("record_id", 0, 64, 0, false, ""));
        fields.add(new DBField("SN", 1, 30, 0, true, ""));
        fields.add(new DBField("EVENT_ID", 1, 16, 0, true, ""));
        fields.add(new DBField("ptid", 1, 10, 0, true, ""));
        fields.add(new DBField("port_name", 1, 32, 0, true, ""));
        // OCCUR_TIME goes through addTimeField rather than a direct DBField, so its column
        // definition comes from the base class.
        addTimeField("OCCUR_TIME");
    }

    @Override
    public void initIndecies() {
    }

}
