/*
 * Defines the POWER_PLAN table with plan_id from getIncrease, then CYCLE1, paired ON_ and OFF_
 * date, week, month and time columns, and a ports list. It has no indexes.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.tools.DBField;
import cn.com.sellato.data.tools.DBTable;

public class DBPowerPlan extends DBTable {
    @Override
    public String getTablename() {
        return "POWER_PLAN";
    }

    @Override
    public String getIncrease() {
        return "plan_id";
    }

    @Override
    public void initFields() {
        // In each pair, the date and time columns come from addDateField and addTimeField, so
        // DBTable sets their definitions. The week and month columns use type code 0 with width 4.
        fields.add(new DBField("plan_id", 0, 4, 0, false, ""));
        fields.add(new DBField("CYCLE1", 1, 32, 0, true, ""));
        addDateField("ON_DATE");
        addDateField("OFF_DATE");
        fields.add(new DBField("ON_WEEK", 0, 4, 0, true, ""));
        fields.add(new DBField("OFF_WEEK", 0, 4, 0, true, ""));
        fields.add(new DBField("ON_MONTH", 0, 4, 0, true, ""));
        fields.add(new DBField("OFF_MONTH", 0, 4, 0, true, ""));
        addTimeField("ON_TIME");
        addTimeField("OFF_TIME");
        fields.add(new DBField("ports", 1, 128, 0, true, ""));
    }

    @Override
    public void initIndecies() {
    }
}
