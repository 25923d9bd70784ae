/*
 * Declares WORK_DATA_OUTPUT with the same work_id column as WORK_DATA, followed by S and T output
 * voltages and currents, L1L2, L1L3 and L2L3 voltages, and R, S and T load levels. It overrides
 * neither getIncrease nor any default-data method, and adds no indexes.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.tools.DBField;
import cn.com.sellato.data.tools.DBTable;

public class DBWorkDataOutput extends DBTable { // define the table

    @Override
    public String getTablename() {
        return "WORK_DATA_OUTPUT";
    }

    @Override
    public void initFields() {
        // All ten readings share type code 1 with width 16, and the order of these calls sets the
        // column order.
        fields.add(new DBField("work_id", 0, 64, 0, false, ""));
        fields.add(new DBField("OUTPUT_VOLTAGE_S", 1, 16, 0, true, ""));

        fields.add(new DBField("OUTPUT_VOLTAGE_T", 1, 16, 0, true, ""));
        fields.add(new DBField("OUTPUT_CURRENT_S", 1, 16, 0, true, ""));

        fields.add(new DBField("OUTPUT_CURRENT_T", 1, 16, 0, true, ""));

        fields.add(new DBField("OUTPUT_VOLTAGEL1L2", 1, 16, 0, true, ""));

        fields.add(new DBField("OUTPUT_VOLTAGEL1L3", 1, 16, 0, true, ""));

        fields.add(new DBField("OUTPUT_VOLTAGEL2L3", 1, 16, 0, true, ""));

        fields.add(new DBField("LOAD_LEVEL_R", 1, 16, 0, true, ""));

        fields.add(new DBField("LOAD_LEVEL_S", 1, 16, 0, true, ""));
        fields.add(new DBField("LOAD_LEVEL_T", 1, 16, 0, true, ""));
    }

    @Override
    public void initIndecies() {
    }

}
