/*
 * Describes the ComputerUps table, which pairs a computer's ipAddress with a DEVICEID. It has no
 * primary key, no default rows and no indexes.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBComputerUps extends DBTable
{
	public List<String> getDefaultDataSqlList()
	{
		return null;
	}

	public String getPrimaryKey()
	{
		// null means no primary key is declared for this table.
		return null;
	}

	public String getTablename()
	{
		return "ComputerUps";
	}

	public void initFields()
	{
		fields.add(new DBField("ipAddress", 1, 32, 0, false, ""));
		fields.add(new DBField("DEVICEID", 0, 4, 0, false, ""));
	}

	public void initIndecies()
	{

	}
}
