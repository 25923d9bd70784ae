/*
 * Describes the WORK_DATA_BYPASS table to DBTable, keyed by f_recno. It holds bypass voltage and
 * current for lines R, S and T, a frequency, and three line-to-line voltages. It has no device,
 * host or time column of its own.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

/**
 * Description 旁路数据实体
 */
public class DBWorkDataBypass extends DBTable {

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
        return "WORK_DATA_BYPASS";
    }

    @Override
    public void initIndecies() {

    }

    @Override
    public void initFields() {

        addfieldf_recno();
        fields.add(new DBField("BYPASS_VOLTAGE_R", 1, 16, 0, true, ""));
        fields.add(new DBField("BYPASS_VOLTAGE_S", 1, 16, 0, true, ""));
        fields.add(new DBField("BYPASS_VOLTAGE_T", 1, 16, 0, true, ""));
        fields.add(new DBField("BYPASS_FREQUENCY", 1, 16, 0, true, ""));  //旁路频率
        fields.add(new DBField("BYPASS_CURRENT_R", 1, 16, 0, true, ""));
        fields.add(new DBField("BYPASS_CURRENT_S", 1, 16, 0, true, ""));
        fields.add(new DBField("BYPASS_CURRENT_T", 1, 16, 0, true, ""));
        // The line-to-line columns are added in the order L1L2, L2L3, L1L3, while WORK_DATA_OUTPUT
        // uses L1L2, L1L3, L2L3. Anything mapping values by position must follow each table's own
        // order.
        fields.add(new DBField("BYPASS_VOLTAGEL1L2", 1, 16, 0, true, ""));
        fields.add(new DBField("BYPASS_VOLTAGEL2L3", 1, 16, 0, true, ""));
        fields.add(new DBField("BYPASS_VOLTAGEL1L3", 1, 16, 0, true, ""));
    }

}
