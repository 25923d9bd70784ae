/*
 * Describes the WORK_DATA table to DBTable. Each row is keyed by f_recno and holds one set of
 * device readings for input, output, battery, temperature and MPPT. Rows are tagged with port
 * name, host name, device id, work mode and phase, and stamped by the RECORD_TIME date column
 * added last. Every reading column is declared with the same arguments: 1, size 16, 0 and true.
 * The sibling tables WORK_DATA_BYPASS and WORK_DATA_OUTPUT also key on f_recno but carry no device
 * or time columns.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

/**
 * Description 工作数据值实体
 */
public class DBWorkData extends DBTable {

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
        return "WORK_DATA";
    }

    @Override
    public void initIndecies() {

    }

    @Override
    public void initFields() {
        addfieldf_recno();
        fields.add(new DBField("DEVICE_PORT_NAME", 1, 64, 0, true, ""));
        fields.add(new DBField("DEVICE_HOST_NAME", 1, 64, 0, true, ""));
        // DEVICEID here uses 1 and size 32, not the 0, size 4 and false used in EVENT_CONFIG,
        // EVENTS_RECORD and POWER_PLAN, so one column name has different definitions across
        // tables.
        fields.add(new DBField("DEVICEID", 1, 32, 0, true, ""));  //设备ID
        fields.add(new DBField("WORK_MODE", 1, 32, 0, true, ""));   //工作模式
        fields.add(new DBField("IO_PHASE", 1, 32, 0, true, ""));  //UPS相位


        //----------input数据
        fields.add(new DBField("INPUT_VOLTAGE", 1, 16, 0, true, ""));  //输入侧电压
        fields.add(new DBField("INPUT_FREQUENCY", 1, 16, 0, true, ""));  //输入侧频率
        //----------output数据
        //输出侧电压
        fields.add(new DBField("OUTPUT_VOLTAGE", 1, 16, 0, true, ""));
        //输出侧频率
        fields.add(new DBField("OUTPUT_FREQUENCY", 1, 16, 0, true, ""));
        fields.add(new DBField("OUTPUT_CURRENT", 1, 16, 0, true, ""));  //输出侧电流

        fields.add(new DBField("OUTPUT_LOAD_PERCENT", 1, 16, 0, true, ""));  //输出负载百分比

        //----------battery数据
        fields.add(new DBField("BATTERY_VOLTAGE", 1, 16, 0, true, ""));  //电池侧电压
        fields.add(new DBField("POSITIVEBATTERY_VOLTAGE", 1, 16, 0, true, ""));  //正极电池电压
        fields.add(new DBField("POSITIVEBATTERY_CURRENT", 1, 16, 0, true, ""));  //正极电池电流
        // The negative-battery pair is added current first, the reverse of the positive pair
        // above. Each add call appends to fields, so a column's position follows the order of
        // these calls.
        fields.add(new DBField("NEGATIVEBATTERY_CURRENT", 1, 16, 0, true, ""));
        fields.add(new DBField("NEGATIVEBATTERY_VOLTAGE", 1, 16, 0, true, ""));
        fields.add(new DBField("BATTERY_CAPACITY", 1, 16, 0, true, ""));  //电池容量

        fields.add(new DBField("TEMPERATURE", 1, 16, 0, true, ""));//温度

        fields.add(new DBField("ChangeA_MPPT", 1, 16, 0, true, ""));  //MPPT充电电流
        fields.add(new DBField("SolarV_MPPT", 1, 16, 0, true, ""));  //太阳能充电电压
        fields.add(new DBField("Power_MPPT", 1, 16, 0, true, ""));  //实时功率
        fields.add(new DBField("TotalPowerMPPT", 1, 16, 0, true, ""));

        // RECORD_TIME is appended after all readings, so it is the last entry in fields, whereas
        // EMDDATA adds its date column second.
        addDateField("RECORD_TIME");
    }

}
