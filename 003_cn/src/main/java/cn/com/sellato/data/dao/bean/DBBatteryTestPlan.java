/*
 * Declares the BATTERY_TEST_PLAN table to DBTable. It names plan_id as the getIncrease column,
 * adds nine columns whose order follows the calls in initFields, and leaves the index step empty.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.tools.DBField;
import cn.com.sellato.data.tools.DBTable;

public class DBBatteryTestPlan extends DBTable {
    @Override
    public String getTablename() {
        return "BATTERY_TEST_PLAN";
    }

    /**
     * The returned name matches plan_id, the first field declared below.
     */
    @Override
    public String getIncrease() {
        return "plan_id";
    }


    @Override
    public void initFields() {
        fields.add(new DBField("plan_id", 0, 32, 0, false, ""));
        fields.add(new DBField("CYCLE1", 1, 32, 0, true, ""));
        addDateField("PLAN_DATE");
        fields.add(new DBField("PLAN_WEEK", 0, 4, 0, true, ""));
        fields.add(new DBField("PLAN_MONTH", 0, 4, 0, true, ""));
        addTimeField("PLAN_TIME");
        fields.add(new DBField("OPERATION", 1, 32, 0, true, ""));
        // DELAY_MINUTE is the only column in this table built with type code 3 and a nonzero
        // fourth argument, 2.
        fields.add(new DBField("DELAY_MINUTE", 3, 4, 2, true, ""));
        fields.add(new DBField("ports", 1, 128, 0, false, ""));


    }

    @Override
    public void initIndecies() {
    }
}
