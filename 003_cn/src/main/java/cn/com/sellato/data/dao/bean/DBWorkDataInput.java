/*
 * Declares WORK_DATA_INPUT, which starts with the same work_id column definition as WORK_DATA. It
 * then carries S and T voltages, L1L2, L1L3 and L2L3 voltages, and R, S and T currents. Unlike
 * WORK_DATA, it does not override getIncrease.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.tools.DBField;
import cn.com.sellato.data.tools.DBTable;

public class DBWorkDataInput extends DBTable { // define the table

    @Override
    public String getTablename() {
        return "WORK_DATA_INPUT";
    }

    @Override
    public void initFields() {
        // All eight readings use type code 1 with width 16, matching the measurement columns in
        // WORK_DATA.
        fields.add(new DBField("work_id", 0, 64, 0, false, ""));
        fields.add(new DBField("INPUT_VOLTAGE_S", 1, 16, 0, true, ""));
        fields.add(new DBField("INPUT_VOLTAGE_T", 1, 16, 0, true, ""));

        fields.add(new DBField("INPUT_VOLTAGEL1L2", 1, 16, 0, true, ""));
        fields.add(new DBField("INPUT_VOLTAGEL1L3", 1, 16, 0, true, ""));
        fields.add(new DBField("INPUT_VOLTAGEL2L3", 1, 16, 0, true, ""));
        fields.add(new DBField("INPUT_CURRENT_R", 1, 16, 0, true, ""));
        fields.add(new DBField("INPUT_CURRENT_S", 1, 16, 0, true, ""));
        fields.add(new DBField("INPUT_CURRENT_T", 1, 16, 0, true, ""));
    }

    @Override
    public void initIndecies() {
    }

}
