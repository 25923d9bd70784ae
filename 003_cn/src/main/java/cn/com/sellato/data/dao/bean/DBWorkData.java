/*
 * Specifies the WORK_DATA table. It starts with work_id from getIncrease, then device, ptid, mode,
 * phase and port columns. Measurement columns follow, grouped as input, output and battery, then a
 * RECORD_TIME column, then discharge, solar and charge readings. WORK_DATA_INPUT and
 * WORK_DATA_OUTPUT declare the same work_id column with identical arguments.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.tools.DBField;
import cn.com.sellato.data.tools.DBTable;

public class DBWorkData extends DBTable {
    @Override
    public String getTablename() {
        return "WORK_DATA";
    }

    @Override
    public String getIncrease() {
        return "work_id";
    }

    @Override
    public void initFields() {
        // work_id is the only column here passed false as the fifth argument. Every measurement
        // column that follows uses type code 1 with width 16.
        fields.add(new DBField("work_id", 0, 64, 0, false, ""));
        fields.add(new DBField("DEVICEID", 1, 32, 0, true, ""));
        fields.add(new DBField("PTID", 1, 10, 0, true, ""));
        fields.add(new DBField("WORK_MODE", 1, 32, 0, true, ""));
        fields.add(new DBField("IO_PHASE", 1, 32, 0, true, ""));
        fields.add(new DBField("PORT_NAME", 1, 64, 0, true, ""));

        fields.add(new DBField("INPUT_VOLTAGE", 1, 16, 0, true, ""));
        fields.add(new DBField("INPUT_FREQUENCY", 1, 16, 0, true, ""));

        fields.add(new DBField("OUTPUT_VOLTAGE", 1, 16, 0, true, ""));
        fields.add(new DBField("OUTPUT_FREQUENCY", 1, 16, 0, true, ""));
        fields.add(new DBField("OUTPUT_CURRENT", 1, 16, 0, true, ""));
        fields.add(new DBField("OUTPUT_LOAD_PERCENT", 1, 16, 0, true, ""));

        fields.add(new DBField("POSITIVE_BATTERY_VOLTAGE", 1, 16, 0, true, ""));
        fields.add(new DBField("NEGATIVE_BATTERY_VOLTAGE", 1, 16, 0, true, ""));
        fields.add(new DBField("POSITIVE_BATTERY_CURRENT", 1, 16, 0, true, ""));
        fields.add(new DBField("NEGATIVE_BATTERY_CURRENT", 1, 16, 0, true, ""));

        fields.add(new DBField("BATTERY_VOLTAGE", 1, 16, 0, true, ""));
        fields.add(new DBField("BATTERY_CAPACITY", 1, 16, 0, true, ""));
        fields.add(new DBField("TEMPERATURE", 1, 16, 0, true, ""));
        // RECORD_TIME sits between the battery group and the later discharge, solar and charge
        // columns. Column order follows these calls, so it lands mid-list, and any positional
        // insert has to follow this order.
        addTimeField("RECORD_TIME");
        fields.add(new DBField("BATTERY_DISCHARGECURRENT", 1, 16, 0, true, ""));
        fields.add(new DBField("SOLARINPUT_VOLTAGE", 1, 16, 0, true, ""));
        fields.add(new DBField("SOLARINPUT_POWER", 1, 16, 0, true, ""));
        fields.add(new DBField("BATTERY_CHARGECURRENT", 1, 16, 0, true, ""));

    }

    @Override
    public void initIndecies() {
    }

}
