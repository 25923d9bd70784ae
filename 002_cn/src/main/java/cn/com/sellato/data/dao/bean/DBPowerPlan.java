/*
 * Describes the POWER_PLAN table to DBTable, keyed on f_recno. Each row holds a CYCLE2 value,
 * paired ON/OFF columns for date, week, month and time, a DEVICEID, and the dialogMethod,
 * beforeTime and intervalTime settings.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBPowerPlan extends DBTable {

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
        return "POWER_PLAN";
    }

    @Override
    public void initIndecies() {

    }

    @Override
    public void initFields() {
        addfieldf_recno();
        fields.add(new DBField("CYCLE2", 1, 32, 0, true, ""));
        // ON_DATE, OFF_DATE, ON_TIME and OFF_TIME are all created through addDateField. The week
        // and month pairs are plain DBField columns of size 4.
        addDateField("ON_DATE");
        addDateField("OFF_DATE");
        fields.add(new DBField("ON_WEEK", 0, 4, 0, true, ""));
        fields.add(new DBField("OFF_WEEK", 0, 4, 0, true, ""));
        fields.add(new DBField("ON_MONTH", 0, 4, 0, true, ""));
        fields.add(new DBField("OFF_MONTH", 0, 4, 0, true, ""));
        addDateField("ON_TIME");
        addDateField("OFF_TIME");

        fields.add(new DBField("DEVICEID", 0, 4, 0, false, ""));
        fields.add(new DBField("dialogMethod", 5, 1, 0, false, ""));
        fields.add(new DBField("beforeTime", 0, 4, 0, true, ""));
        fields.add(new DBField("intervalTime", 0, 4, 0, true, ""));
    }

}
