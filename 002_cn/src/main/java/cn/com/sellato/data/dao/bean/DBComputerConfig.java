/*
 * Describes the computerConfig table, which holds one row per computer keyed by ipAddress. Each
 * row has the MAC address, the start and shutdown commands, shutdown and wake-up settings, wait
 * and timeout values, a description, SSH mode with user and password, and a transaction date. The
 * table has no default rows and no indexes.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBComputerConfig extends DBTable
{
	public List<String> getDefaultDataSqlList()
	{
		return null;
	}

	public String getPrimaryKey()
	{
		// Because ipAddress is the primary key, two configurations for the same IP address cannot
		// both be stored.
		return "ipAddress";
	}

	public String getTablename()
	{
		return "computerConfig";
	}

	public void initFields()
	{
		fields.add(new DBField("ipAddress", 1, 32, 0, false, ""));
		fields.add(new DBField("macAddress", 1, 32, 0, true, ""));
		fields.add(new DBField("execute", 1, 512, 0, true, ""));
		fields.add(new DBField("shutdownExecute", 1, 512, 0, true, ""));
		fields.add(new DBField("shutdownType", 5, 1, 0, true, ""));
		fields.add(new DBField("planShutdown", 5, 1, 0, true, ""));
		fields.add(new DBField("wakeupMethod", 5, 1, 0, true, ""));
		fields.add(new DBField("waittime", 0, 4, 0, true, ""));
		fields.add(new DBField("timeout", 0, 4, 0, true, ""));
		fields.add(new DBField("description", 1, 1024, 0, true, ""));
		fields.add(new DBField("sshMode", 5, 1, 0, true, ""));
		fields.add(new DBField("user", 1, 32, 0, true, ""));
		fields.add(new DBField("password", 1, 32, 0, true, ""));
		// trandate is built with addDateField, the same helper the other tables use for their date
		// columns.
		addDateField("trandate");
	}

	public void initIndecies()
	{

	}
}
