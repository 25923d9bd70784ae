/*
 * Describes the BATTERY_TEST_PLAN table: an f_recno key, the schedule columns (cycle, date, week,
 * month, time), an operation with a delay in minutes, and a device id. It has no default rows and
 * no indexes.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBBatteryTestPlan extends DBTable
{
	public List<String> getDefaultDataSqlList()
	{
		// Returning null instead of an empty list means this table is given no default rows.
		return null;
	}

	public String getPrimaryKey()
	{
		return "f_recno";
	}

	public String getTablename()
	{
		return "BATTERY_TEST_PLAN";
	}

	public void initFields()
	{
		addfieldf_recno();
		fields.add(new DBField("CYCLE2", 1, 32, 0, true, ""));
		addDateField("PLAN_DATE");
		fields.add(new DBField("PLAN_WEEK", 0, 4, 0, true, ""));
		fields.add(new DBField("PLAN_MONTH", 0, 4, 0, true, ""));
		addDateField("PLAN_TIME");
		fields.add(new DBField("OPERATION", 1, 32, 0, true, ""));
		fields.add(new DBField("DELAY_MINUTE", 3, 4, 2, true, ""));
		fields.add(new DBField("DEVICEID", 0, 4, 0, false, ""));
	}

	public void initIndecies()
	{

	}
}
