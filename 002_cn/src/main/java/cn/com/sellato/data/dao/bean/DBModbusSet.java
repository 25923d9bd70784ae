/*
 * Describes the modbusset table to DBTable, with one row per portname. Each row holds that port's
 * baud rate, data bits, stop bits and parity, plus a deviceid column of size 1024.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBModbusSet extends DBTable
{
	@Override
	public void initFields()
	{
		fields.add(new DBField("portname", 1, 40, 0, false, ""));
		fields.add(new DBField("baudrate", 0, 4, 0, false, ""));
		fields.add(new DBField("databit", 0, 4, 0, false, ""));
		fields.add(new DBField("stopbit", 0, 4, 0, false, ""));
		fields.add(new DBField("parity", 0, 4, 0, false, ""));
		fields.add(new DBField("deviceid", 1, 1024, 0, true, ""));
	}

	@Override
	public void initIndecies()
	{
		// This is the only initIndecies in these files that adds anything; it calls the base
		// helper addIndex_portname.
		addIndex_portname();
	}

	@Override
	public List<String> getDefaultDataSqlList() {
		return null;
	}

	@Override
	public String getPrimaryKey()
	{
		return "portname";
	}

	@Override
	public String getTablename()
	{
		return "modbusset";
	}

}
