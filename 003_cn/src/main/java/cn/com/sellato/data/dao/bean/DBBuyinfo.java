/*
 * Defines the BUYINFO table for DBTable. It names BUY_ID as the getIncrease column and lists
 * eleven columns in order, with the two date columns added through addDateField. It supplies no
 * indexes and no default rows.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.tools.DBField;
import cn.com.sellato.data.tools.DBTable;

import java.util.List;

public class DBBuyinfo extends DBTable {
    @Override
    public String getTablename() {
        return "BUYINFO";
    }

    @Override
    public String getIncrease() {
        return "BUY_ID";
    }

    @Override
    public void initFields() {
        // buy_id and the warranty, lifetime and USEPROMPT columns pass zero for both the third and
        // fourth arguments. Other tables give a width with type code 0.
        fields.add(new DBField("buy_id", 0, 0, 0, false, ""));
        fields.add(new DBField("device_id", 1, 20, 0, true, ""));
        fields.add(new DBField("ptid", 1, 10, 0, true, ""));
        fields.add(new DBField("port_name", 1, 32, 0, true, ""));
        addDateField("UPS_BUYDATE");
        addDateField("BATTERY_BUYDATE");
        fields.add(new DBField("UPS_WARRANTY", 0, 0, 0, true, ""));
        fields.add(new DBField("BATTERY_WARRANTY", 0, 0, 0, true, ""));
        fields.add(new DBField("BATTERY_LIFETIME", 0, 0, 0, true, ""));
        fields.add(new DBField("UPS_PN", 1, 20, 0, true, ""));
        fields.add(new DBField("USEPROMPT", 0, 0, 0, true, ""));

    }

    @Override
    public void initIndecies() {


    }

    /**
     * Returns null rather than an empty list, so code that iterates this result has to allow for
     * null.
     */
    @Override
    public List<String> getDefaultDataSqlList() {
        return null;
    }
}
