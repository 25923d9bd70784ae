/*
 * Describes a one-column LAN table for the dao.tools DBTable. That column is passed false as its
 * fifth argument, and the table has no indexes.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

public class DBLAN extends DBTable {
    @Override
    public String getTablename() {
        return "LAN";
    }

    @Override
    public void initFields() {
        fields.add(new DBField("LAN", 1, 20, 0, false, ""));
    }

    @Override
    public void initIndecies() {
    }

}
