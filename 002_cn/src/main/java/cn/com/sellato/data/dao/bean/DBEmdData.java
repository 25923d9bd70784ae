/*
 * Describes the EMDDATA table to the DBTable base: its name, an f_recno primary key, and the
 * columns initFields adds. Those columns are the record number, a TRANDATE date column and four
 * more columns of size 128 or 16.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBEmdData extends DBTable {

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
        return "EMDDATA";
    }

    @Override
    public void initIndecies() {

    }

    @Override
    public void initFields() {
        addfieldf_recno();
        addDateField("TRANDATE");

        fields.add(new DBField("EMDID",1,128,0,true,""));
        fields.add(new DBField("TEMPERATURE",1,16,0,true,""));
        fields.add(new DBField("HUMIDITY",1,16,0,true,""));
        fields.add(new DBField("SMOGPERCENT",1,16,0,true,""));
    }
}
