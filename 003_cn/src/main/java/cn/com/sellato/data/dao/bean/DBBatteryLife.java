/*
 * Describes the BATTERYLIFE table for the DBTable base from the dao.tools package. It gives the
 * table name, five columns in the order they are added, and no indexes.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

public class DBBatteryLife extends DBTable {
    @Override
    public String getTablename() {
        return "BATTERYLIFE";
    }

    @Override
    public void initFields() {
        // portname is the only column here given false as the fifth argument. The other four pass
        // true.
        fields.add(new DBField("portname", 1, 128, 0, false, ""));
        fields.add(new DBField("ptid", 1, 10, 0, true, ""));
        fields.add(new DBField("starttime", 1, 30, 0, true, ""));
        fields.add(new DBField("LIFE", 1, 30, 0, true, ""));
        fields.add(new DBField("isfirst", 1, 8, 0, true, ""));
    }

    @Override
    public void initIndecies() {
    }

}
