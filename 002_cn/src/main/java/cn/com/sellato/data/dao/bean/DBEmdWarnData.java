/*
 * Describes the EMDWARNDATA table to DBTable. It is keyed on f_recno and holds five MAX/MIN
 * columns, with no date column and no device column.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBEmdWarnData extends DBTable {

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
        return "EMDWARNDATA";
    }

    @Override
    public void initIndecies() {

    }

    @Override
    public void initFields() {
        // The f_recno column has to be added here because getPrimaryKey names it. The remaining
        // columns all use the same arguments: 1, 16, 0, true and an empty string.
        addfieldf_recno();

        fields.add(new DBField("MAXTEMP",1,16,0,true,""));
        fields.add(new DBField("MINTEMP",1,16,0,true,""));
        fields.add(new DBField("MAXHUMIDITY",1,16,0,true,""));
        fields.add(new DBField("MINHUMIDITY",1,16,0,true,""));
        fields.add(new DBField("MAXSMOG",1,16,0,true,""));
    }
}
