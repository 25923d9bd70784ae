/*
 * Describes the EMDINFO table to DBTable, keyed on MESSAGEID rather than on an f_recno column
 * added through addfieldf_recno.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBEmdInfo extends DBTable {

    @Override
    public List<String> getDefaultDataSqlList() {
        return null;
    }

    @Override
    public String getPrimaryKey() {
        return "MESSAGEID";
    }

    @Override
    public String getTablename() {
        return "EMDINFO";
    }

    @Override
    public void initIndecies() {

    }

    @Override
    public void initFields() {

        // MESSAGEID is both the primary key and the first column. No f_recno column is added here,
        // so this value identifies each row.
        fields.add(new DBField("MESSAGEID", 1, 30, 0, true, ""));
        fields.add(new DBField("LEVEL", 0, 4, 0, true, ""));
        fields.add(new DBField("NODE", 0, 4, 0, true, ""));
        fields.add(new DBField("MESSAGE", 1, 1024, 0, true, ""));
    }
}
