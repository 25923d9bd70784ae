/*
 * Creates the application's database tables that do not exist yet. tableFromDB starts with every
 * expected table name, inittables removes each name the connection's metadata reports as an
 * existing table, and createTables then builds the matching table bean for each name still listed
 * and runs its generated create statement. Order matters: main runs createTables only after the
 * metadata scan succeeds, since an unscanned list still names every table. Default DBCONFIG rows
 * are inserted only when that table is created in this run.
 */
package cn.com.sellato.data.tools;

import cn.com.sellato.data.dao.bean.DBBatteryLife;
import cn.com.sellato.data.dao.bean.DBBatteryTestPlan;
import cn.com.sellato.data.dao.bean.DBBuyinfo;
import cn.com.sellato.data.dao.bean.DBConfig;
import cn.com.sellato.data.dao.bean.DBEventConfig;
import cn.com.sellato.data.dao.bean.DBEventRecord;
import cn.com.sellato.data.dao.bean.DBLAN;
import cn.com.sellato.data.dao.bean.DBPowerPlan;
import cn.com.sellato.data.dao.bean.DBSSHINFO;
import cn.com.sellato.data.dao.bean.DBWorkData;
import cn.com.sellato.data.dao.bean.DBWorkDataBypass;
import cn.com.sellato.data.dao.bean.DBWorkDataInput;
import cn.com.sellato.data.dao.bean.DBWorkDataOutput;
import cn.com.sellato.data.dao.tools.DBDriverTools;
import cn.com.sellato.data.dao.tools.DBManager;
import cn.com.sellato.data.dao.tools.DBTable;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBCreate {

	/**
	 * Shared mutable list of table names still to create; after inittables it holds only the names
	 * the database did not report. Matching uses exact, case-sensitive string equality, so
	 * reported names must be spelled in upper case to be removed.
	 */
	public static List<String> tableFromDB = null;

	static {
		tableFromDB = new ArrayList<String>();
		tableFromDB.add("BATTERYLIFE");
		tableFromDB.add("BATTERY_TEST_PLAN");
		tableFromDB.add("BUYINFO");
		tableFromDB.add("DBCONFIG");
		tableFromDB.add("EVENTS_RECORD");
		tableFromDB.add("EVENT_CONFIG");
		tableFromDB.add("LAN");
		tableFromDB.add("POWER_PLAN");
		tableFromDB.add("SSHINFO");
		tableFromDB.add("WORK_DATA");
		tableFromDB.add("WORK_DATA_BYPASS");
		tableFromDB.add("WORK_DATA_INPUT");
		tableFromDB.add("WORK_DATA_OUTPUT");
	}

	/**
	 * 	创建数据库中尚不存在的表，
	 * DBCONFIG 表创建成功后写入默认记录。
	 */
	public static void createTables() {
		DBTable table = null;
		
		if(tableFromDB.contains("BATTERYLIFE")) {
			table = new DBBatteryLife();
			createTable(table);
		}
		if(tableFromDB.contains("BATTERY_TEST_PLAN")) {
			table = new DBBatteryTestPlan();
			createTable(table);
		}

		if(tableFromDB.contains("BUYINFO")) {
			table = new DBBuyinfo();
			createTable(table);
		}
		
		if(tableFromDB.contains("DBCONFIG")) {
			table = new DBConfig();
			// The default SQL is read before creation but applied only when createTable returns
			// true, so a table that already existed or failed to create is not seeded again.
			List<String> initData = table.getDefaultDataSqlList();
			if(createTable(table)){
				if(initData != null){
					addDefaultRecords(initData);
				}
			}
		}
		
		if(tableFromDB.contains("EVENTS_RECORD")) {
			table = new DBEventRecord();
			createTable(table);
		}
		
		if(tableFromDB.contains("EVENT_CONFIG")) {
			table = new DBEventConfig();
			createTable(table);
		}
		
		if(tableFromDB.contains("LAN")) {
			table = new DBLAN();
			createTable(table);
		}
		
		if(tableFromDB.contains("POWER_PLAN")) {
			table = new DBPowerPlan();
			createTable(table);
		}
		
		if(tableFromDB.contains("SSHINFO")) {
			table = new DBSSHINFO();
			createTable(table);
		}
		
		if(tableFromDB.contains("WORK_DATA")) {
			table = new DBWorkData();
			createTable(table);
		}
		
		if(tableFromDB.contains("WORK_DATA_BYPASS")) {
			table = new DBWorkDataBypass();
			createTable(table);
		}
		
		if(tableFromDB.contains("WORK_DATA_INPUT")) {
			table = new DBWorkDataInput();
			createTable(table);
		}
		
		if(tableFromDB.contains("WORK_DATA_OUTPUT")) {
			table = new DBWorkDataOutput();
			createTable(table);
			
		}
		
	}
	
	/**
	 * Returns true only when the whole metadata scan finishes; any exception leaves tableFromDB
	 * partly trimmed and returns false.
	 */
	public static boolean inittables(){
		boolean res = false;
		Connection conn = DBManager.getConnection();
		Statement st = null;
		ResultSet re = null;
		try {
			st = conn.createStatement();
			DatabaseMetaData dmd = conn.getMetaData();
			// Null catalog, schema and name pattern with type TABLE list ordinary tables from
			// every visible schema, leaving out views and system tables.
			re = dmd.getTables(null, null, null, new String[]{"TABLE"});
			String tableName;
			while(re.next()){
				tableName = re.getString("table_name");
				// Removes the first equal entry; a reported name that is not in the list is
				// ignored.
				tableFromDB.remove(tableName);
			}
			res = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			if(st != null){
				try {st.close();} catch (Exception e) {}
			}
			if(re != null){
				try {re.close();} catch (Exception e) {}
			}
		}
		return res;
	}
	
	/**
	 * 	这是为了方便执行SQL语句而提供的工具，用于在创建表时执行相应的SQL语句。
	 */
	public static boolean createTable(DBTable table) {
		boolean result = false;
		Statement st = null;
		ResultSet re = null;
		Connection conn = DBManager.getConnection();
		try {
			String tableStr = DBDriverTools.getCreateTableString(table);
			System.out.println(tableStr);
			st = conn.createStatement();
			st.executeUpdate(tableStr);
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			if(st != null){
				try {st.close();} catch (Exception e) {}
			}
			if(re != null){
				try {re.close();} catch (Exception e) {}
			}
		}
		return result;
	}
	
	/**
	 * Runs each SQL string in order on one Statement; the first exception stops the loop and
	 * returns false, while statements already run stay applied.
	 */
	private static boolean addDefaultRecords_bak(List<String> sqlList) {
	    boolean result = false;
	    Statement st = null;
	    Connection conn = DBManager.getConnection();
	    try {
	      st = conn.createStatement();
	      for (String sqlstr : sqlList) {
	        System.out.println("sql:"+sqlstr);
	        st.executeUpdate(sqlstr);
	      }
	      result = true;
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    } finally{
	      if(st != null){
	        try {st.close();} catch (Exception e) {}
	      }
	    }
	    return result;
	  }


	  /**
	   * Each SQL string is prepared and its first parameter is set from DBConfig.map, looked up by
	   * the SQL text itself, so every string needs a placeholder at index 1. The first
	   * SQLException returns false, and rows inserted before it remain.
	   */
	  private static boolean addDefaultRecords(List<String> sqlList) {
	    Connection conn = DBManager.getConnection();
	    PreparedStatement ps = null;
	    try{
	      for (String sql : sqlList) {
	        try{
	          ps = conn.prepareStatement(sql);
	          ps.setString(1,DBConfig.map.get(sql));
	          ps.execute();
	          ps.close();
	        }catch(SQLException e){
	          e.printStackTrace();
	          return false;
	        }finally{
	          if( ps!=null ){
	            try {
	              ps.close();
	            } catch (SQLException e) {
	              e.printStackTrace();
	            }
	          }
	        }
	      }
	      return true;
	    }catch(Exception ex){
	      ex.printStackTrace();
	    }
	    return false;
	  }
	

	/**
	 * The name is joined straight into the statement text; errors are printed and not reported to
	 * the caller.
	 */
	private void dropTable(String name){
		Connection conn = DBManager.getConnection();
		String sql = "drop table " + name;
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if( ps!=null ){
				try {ps.close();} catch (Exception e) {}
			}
		}
		
	}
	
	/**
	 * Builds a connection-dependent table set: creation runs only when inittables succeeds,
	 * otherwise a message is printed and nothing is created.
	 */
	public static void main(String[] args) {
		new DBCreate();
		if(inittables()){
			DBCreate.createTables();
		}else{
			System.out.println("can't connect to the database!");
		}
		
	}

}
