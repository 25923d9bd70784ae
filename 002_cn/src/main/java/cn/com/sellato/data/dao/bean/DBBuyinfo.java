/*
 * Describes the BUYINFO table, which holds purchase details for each device: UPS and battery buy
 * dates, warranties, battery lifetime, UPS part number and a USEPROMPT value. It has no default
 * rows and no indexes.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBBuyinfo extends DBTable
{
	public List<String> getDefaultDataSqlList()
	{
		return null;
	}

	public String getPrimaryKey()
	{
		// DEVICEID is the key and there is no f_recno, so each device id can have only one
		// purchase row.
		return "DEVICEID";
	}

	public String getTablename()
	{
		return "BUYINFO";
	}

	public void initFields()
	{
		fields.add(new DBField("DEVICEID", 1, 20, 0, true, ""));
		addDateField("UPS_BUYDATE");
		addDateField("BATTERY_BUYDATE");
		fields.add(new DBField("UPS_WARRANTY", 0, 4, 0, true, ""));
		fields.add(new DBField("BATTERY_WARRANTY", 0, 4, 0, true, ""));
		fields.add(new DBField("BATTERY_LIFETIME", 0, 4, 0, true, ""));
		fields.add(new DBField("UPS_PN", 1, 20, 0, true, ""));
		fields.add(new DBField("USEPROMPT", 0, 4, 0, true, ""));
	}

	public void initIndecies()
	{

	}
}
