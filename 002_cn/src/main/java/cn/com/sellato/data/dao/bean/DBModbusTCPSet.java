package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

/**
 * The <code>modbustcpset</code> table of {@link cn.com.sellato.data.dao.ModbusTCPDao}: one Modbus TCP gateway
 * (UPS) per IP address, with its port, the device ids (unit ids, "1,2,5") behind it and the answer time-out in ms.
 */
public class DBModbusTCPSet extends DBTable
{
	@Override
	public void initFields()
	{
		fields.add(new DBField("ipaddress", 1, 40, 0, false, ""));
		fields.add(new DBField("port", 0, 4, 0, false, ""));
		fields.add(new DBField("deviceid", 1, 1024, 0, true, ""));
		fields.add(new DBField("timeout", 0, 4, 0, false, ""));
	}

	@Override
	public void initIndecies()
	{
	}

	@Override
	public List<String> getDefaultDataSqlList() {
		return null;
	}

	@Override
	public String getPrimaryKey()
	{
		return "ipaddress";
	}

	@Override
	public String getTablename()
	{
		return "modbustcpset";
	}

}
