/*
 * Describes the SNMPPWD table to DBTable: two columns, MACADDRESS as the primary key and PASSWORD,
 * both size 32, with no f_recno column.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBSNMPPwd extends DBTable {

    @Override
    public List<String> getDefaultDataSqlList() {
        return null;
    }

    @Override
    public String getPrimaryKey() {
        return "MACADDRESS";
    }

    @Override
    public String getTablename() {
        return "SNMPPWD";
    }

    @Override
    public void initIndecies() {

    }

    @Override
    public void initFields() {

        fields.add(new DBField("MACADDRESS", 1, 32, 0, true, ""));
        fields.add(new DBField("PASSWORD", 1, 32, 0, true, ""));
    }
}
