/*
 * Describes the DEVICE table, which has one row per monitored device. Rows are keyed by a
 * generated f_recno, and DEVICEID is a separate column. Each row holds the port, name, MAC and
 * network address, the device's area and its X/Y position in that area, a description, the SNMP
 * community string, phase and dual-input values. No default rows or indexes are defined.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBDevice extends DBTable
{
	public List<String> getDefaultDataSqlList()
	{
		return null;
	}

	public String getPrimaryKey()
	{
		return "f_recno";
	}

	public String getTablename()
	{
		return "DEVICE";
	}

	public void initFields()
	{
		// The key is f_recno, not DEVICEID, so nothing in this schema stops the same DEVICEID from
		// appearing in more than one row.
		addfieldf_recno();
		fields.add(new DBField("DEVICEID", 1, 32, 0, true, ""));
		fields.add(new DBField("PTID", 1, 20, 0, true, ""));
		fields.add(new DBField("PORTNAME", 1, 32, 0, true, ""));
		fields.add(new DBField("NAME", 1, 128, 0, true, ""));
		fields.add(new DBField("MACADDRESS", 1, 32, 0, true, ""));
		fields.add(new DBField("ADDRESS", 1, 128, 0, true, ""));
		// area, areaX and areaY are declared with the same DBField arguments as the other integer
		// columns, such as PLAN_WEEK.
		fields.add(new DBField("area", 0, 4, 0, true, ""));
		fields.add(new DBField("areaX", 0, 4, 0, true, ""));
		fields.add(new DBField("areaY", 0, 4, 0, true, ""));
		fields.add(new DBField("DESCRIPTION", 1, 512, 0, true, ""));
		fields.add(new DBField("snmpCommunityStr", 1, 32, 0, true, ""));
		fields.add(new DBField("IOPHASE", 1, 32, 0, true, ""));
		// DUALINPUT uses the same DBField arguments as the shutdownType and sshMode columns in
		// computerConfig.
		fields.add(new DBField("DUALINPUT", 5, 1, 0, true, ""));

	}

	public void initIndecies()
	{

	}
}
