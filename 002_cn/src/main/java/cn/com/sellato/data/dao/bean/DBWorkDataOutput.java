/*
 * Describes the WORK_DATA_OUTPUT table to DBTable, keyed by f_recno. It holds output voltage and
 * current for lines S and T, three line-to-line voltages, and load levels for lines R, S and T.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBWorkDataOutput extends DBTable {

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
        return "WORK_DATA_OUTPUT";
    }

    @Override
    public void initIndecies() {

    }

    @Override
    public void initFields() {
        addfieldf_recno();

        // Voltage and current columns exist only for lines S and T, while the load level columns
        // below cover R, S and T.
        fields.add(new DBField("OUTPUT_VOLTAGE_S", 1, 16, 0, true, ""));
        fields.add(new DBField("OUTPUT_VOLTAGE_T", 1, 16, 0, true, ""));
        fields.add(new DBField("OUTPUT_CURRENT_S", 1, 16, 0, true, ""));
        fields.add(new DBField("OUTPUT_CURRENT_T", 1, 16, 0, true, ""));

        fields.add(new DBField("OUTPUT_VOLTAGEL1L2", 1, 16, 0, true, ""));
        fields.add(new DBField("OUTPUT_VOLTAGEL1L3", 1, 16, 0, true, ""));
        fields.add(new DBField("OUTPUT_VOLTAGEL2L3", 1, 16, 0, true, ""));

        // The load levels are the last three columns, because each add call appends to the end of
        // fields.
        fields.add(new DBField("LOAD_LEVEL_R", 1, 16, 0, true, ""));
        fields.add(new DBField("LOAD_LEVEL_S", 1, 16, 0, true, ""));
        fields.add(new DBField("LOAD_LEVEL_T", 1, 16, 0, true, ""));
    }

}
