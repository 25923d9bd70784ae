/*
 * Describes the WAKEUP_PLAN table to the DBTable base: its name, its primary key f_recno, and its
 * columns. Inherited helpers add f_recno and the two date columns.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

/**
 * 唤醒计划表 WAKEUP_PLAN (见 WakeupPlanDao / WakeupPlan)
 */
public class DBWakeupPlan extends DBTable
{
	public List<String> getDefaultDataSqlList()
	{
		// There are no default rows to insert.
		return null;
	}

	public String getPrimaryKey()
	{
		return "f_recno";
	}

	public String getTablename()
	{
		return "WAKEUP_PLAN";
	}

	public void initFields()
	{
		addfieldf_recno();
		fields.add(new DBField("CYCLE2", 1, 32, 0, true, ""));
		addDateField("PLAN_DATE");
		fields.add(new DBField("PLAN_WEEK", 0, 4, 0, true, ""));
		fields.add(new DBField("PLAN_MONTH", 0, 4, 0, true, ""));
		addDateField("PLAN_TIME");
		fields.add(new DBField("IPADDRESS", 1, 32, 0, true, ""));
		fields.add(new DBField("MACADDRESS", 1, 32, 0, true, ""));
	}

	/**
	 * No index is declared for this table.
	 */
	public void initIndecies()
	{

	}
}
