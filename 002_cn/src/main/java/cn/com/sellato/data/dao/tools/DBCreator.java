/*
 * Builds the application's database schema through an IDBDriver. createDB first asks the driver to
 * create or select the viewpowerpro database, then has it create one table per DBTable subclass in
 * a fixed sequence. The driver is held in a public field that setDriver can replace, so every
 * later call goes to whichever driver was set last. main wires this to a MySQLDriver for a one-off
 * run.
 */
package cn.com.sellato.data.dao.tools;

import cn.com.sellato.data.dao.bean.DBArea;
import cn.com.sellato.data.dao.bean.DBBatteryTestPlan;
import cn.com.sellato.data.dao.bean.DBBuyinfo;
import cn.com.sellato.data.dao.bean.DBComputerConfig;
import cn.com.sellato.data.dao.bean.DBComputerUps;
import cn.com.sellato.data.dao.bean.DBConfig;
import cn.com.sellato.data.dao.bean.DBDevice;
import cn.com.sellato.data.dao.bean.DBEmdConfig;
import cn.com.sellato.data.dao.bean.DBEmdData;
import cn.com.sellato.data.dao.bean.DBEmdInfo;
import cn.com.sellato.data.dao.bean.DBEmdWarnData;
import cn.com.sellato.data.dao.bean.DBEventConfig;
import cn.com.sellato.data.dao.bean.DBEventRecord;
import cn.com.sellato.data.dao.bean.DBModbusSet;
import cn.com.sellato.data.dao.bean.DBModbusTCPSet;
import cn.com.sellato.data.dao.bean.DBPowerPlan;
import cn.com.sellato.data.dao.bean.DBSNMPConfig;
import cn.com.sellato.data.dao.bean.DBSNMPPwd;
import cn.com.sellato.data.dao.bean.DBWakeupPlan;
import cn.com.sellato.data.dao.bean.DBWorkData;
import cn.com.sellato.data.dao.bean.DBWorkDataBypass;
import cn.com.sellato.data.dao.bean.DBWorkDataInput;
import cn.com.sellato.data.dao.bean.DBWorkDataOutput;
import cn.com.sellato.utilities.Log;

import java.util.List;

public class DBCreator {
	protected final static Log logger = new Log();
	public IDBDriver _driver;
	/*
	 * 构造方法 
	 */
	public DBCreator(IDBDriver driver) {
		_driver=driver;
	}
	/*
	 * 设置新驱动
	 * @parameter driver 要设置的新驱动
	 */
	public void setDriver(IDBDriver driver)
	{
		_driver=driver;
	}
	/*
	 * 得到驱动
	 */
	public IDBDriver getDriver()
	{
		return _driver;
	}
	/*
	 * 创建数据库
	 * @return boolean 建库操作是否成功
	 */
	public boolean createDB()
	{
		// createDatabase must succeed first, because the table calls that follow run against the
		// database it selects; if it fails, no table is attempted and false is returned.
		boolean result = _driver.createDatabase("viewpowerpro");
		if(result)
		{
			// The && chain short-circuits: if any createTable returns false, the tables after it
			// are not attempted and the result is false, while tables created earlier stay in
			// place. The order written here is the creation order.
			result = _driver.createTable(new DBBatteryTestPlan())
			&& _driver.createTable(new DBBuyinfo())
			&& _driver.createTable(new DBEmdConfig())
			&& _driver.createTable(new DBEmdData())
			&& _driver.createTable(new DBEmdInfo())
			&& _driver.createTable(new DBEmdWarnData())
			&& _driver.createTable(new DBEventConfig())
			&& _driver.createTable(new DBEventRecord())
			&& _driver.createTable(new DBPowerPlan())
			&& _driver.createTable(new DBDevice())
			&& _driver.createTable(new DBWorkData())
			&& _driver.createTable(new DBWorkDataBypass())
			&& _driver.createTable(new DBWorkDataInput())
			&& _driver.createTable(new DBWorkDataOutput())
			&& _driver.createTable(new DBModbusSet())
			&& _driver.createTable(new DBModbusTCPSet())
			&& _driver.createTable(new DBComputerConfig())
			&& _driver.createTable(new DBComputerUps())
			&& _driver.createTable(new DBArea())
			&& _driver.createTable(new DBWakeupPlan())
			&& _driver.createTable(new DBConfig())
			&& _driver.createTable(new DBSNMPPwd())
			&& _driver.createTable(new DBSNMPConfig());
		}
		return result;
	}
	/**
	 * Appends the table's default-data SQL statements to sqlList in their original order. A null
	 * or empty list from getDefaultDataSqlList leaves sqlList unchanged, but sqlList itself must
	 * not be null.
	 */
	public void addList(List<String> sqlList, DBTable table) {
		List<String> defaultDataList = table.getDefaultDataSqlList();
		if(defaultDataList != null && defaultDataList.size() > 0) {
			for(String item : defaultDataList) {
				sqlList.add(item);
			}
		}
	}
	/*
	 * 数据库升级
	 * @return boolean 操作是否成功
	 */
	public boolean upgradeDB()
	{
		return false;
	}
	/**
	 * Runs createDB with a MySQLDriver, which connects in its own constructor; the boolean result
	 * is not reported.
	 */
	public static void main(String[] args){
		DBCreator creator = new DBCreator(new MySQLDriver());
		creator.createDB();
	}
}
