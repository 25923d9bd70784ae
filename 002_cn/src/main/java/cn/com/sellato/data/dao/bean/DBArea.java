/*
 * Describes the area table for the DBTable schema builder: an f_recno key, text columns for name,
 * background image and description, no indexes, and one default row.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.ArrayList;
import java.util.List;

public class DBArea extends DBTable
{
	@Override
	public List<String> getDefaultDataSqlList()
	{
		List<String> defaultStrs = new ArrayList<String>();

		// The VALUES list has no column names, so its four values fill the table's columns by
		// position: f_recno, name, bgimage, description.
		defaultStrs.add("INSERT INTO area VALUES ('1', 'unsignd','', 'other')");

		return defaultStrs;
	}

	@Override
	public String getPrimaryKey()
	{
		return "f_recno";
	}

	@Override
	public String getTablename()
	{
		return "area";
	}

	@Override
	public void initFields()
	{
		addfieldf_recno();
		fields.add(new DBField("name", 1, 32, 0, false, ""));
		fields.add(new DBField("bgimage", 1, 128, 0, false, ""));
		fields.add(new DBField("description", 1, 512, 0, false, ""));
	}

	@Override
	public void initIndecies()
	{

	}
	
}
