/*
 * Reads and writes key/value rows of the CONFIG table through a connection from DBManager, and
 * keeps two interval settings in static fields. The two interval getters load lazily: a field
 * value of 0 means "not loaded yet", so they query the database until a non-zero value is stored.
 * setString refreshes the matching field when it writes one of those two keys, and
 * refreashProperties sets both fields back to 0 so the next getter call reads the table again. SQL
 * errors are printed rather than thrown, so callers see "", false or a partial map instead of an
 * exception.
 */
package cn.com.sellato.configure;

import cn.com.sellato.data.dao.BaseDao;
import cn.com.sellato.data.dao.tools.DBManager;
import cn.com.sellato.utilities.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置信息类
 */
public class Config extends BaseDao{
	protected static final Log logger = new Log();
	/**
	 * Cached value of the UPS poll interval; 0 means not loaded, so a stored value of 0 is re-read
	 * on every getter call.
	 */
	public  static int   PollintervaltimeofUPS=0;
	public  static int   SNMPscanintervaltime=0;
	/**
	 * 保存系统字符型配置数据
	 * @param key
	 * @param value
	 */
	public static void  setString(String key,String value){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps=conn.prepareStatement("update CONFIG set value=? where configKey=?");
			ps.setString(1, value);
			ps.setString(2, key);
			ps.executeUpdate();
			// The key is compared ignoring case, so both "pollintervaltimeofups" and
			// "PollintervaltimeofUPS" refresh the cache; a non-numeric value throws
			// NumberFormatException here, after the row was already updated.
			if(key.equalsIgnoreCase("PollintervaltimeofUPS")){
			PollintervaltimeofUPS=Integer.parseInt(value);	
			}else if(key.equalsIgnoreCase("SNMPscanintervaltime")){
			SNMPscanintervaltime=Integer.parseInt(value);	
			}
		} catch (SQLException e) { 
			e.printStackTrace();
		}finally{
			Config.close(ps);
		}
	}
	
	
	/**
	 * Saves a string setting like {@link #setString(String, String)}, adding the key to the CONFIG table
	 * when it has none yet (settings of the 003_cn processors, e.g. "showO").
	 * @param key
	 * @param value
	 */
	public static void updateProperty(String key, String value){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps=conn.prepareStatement("update CONFIG set value=? where configKey=?");
			ps.setString(1, value);
			ps.setString(2, key);
			// executeUpdate returns the number of rows changed, so 0 means no row has this key
			// yet.
			int updated = ps.executeUpdate();
			// The update statement is closed before ps is reused for the insert, so the finally
			// block only has to close the last statement.
			Config.close(ps);
			ps = null;
			if(updated == 0){
				// The description column is filled with an empty string because the caller
				// supplies no description.
				ps=conn.prepareStatement("insert into CONFIG(configKey,value,description) values(?,?,'')");
				ps.setString(1, key);
				ps.setString(2, value);
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			Config.close(ps);
		}
	}

	/**
	 * Drops the cached poll and scan intervals, so that they are read from the database again.
	 */
	public static void refreashProperties(){
		PollintervaltimeofUPS=0;
		SNMPscanintervaltime=0;
	}

	/**
	 * 保存系统布尔类型配置数据
	 * @param key
	 * @param value
	 */
	public static void  setBoolean(String key,boolean value){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps=conn.prepareStatement("update CONFIG set value=? where configKey=?");
			// The value column receives whatever the JDBC driver makes of a boolean, so getBoolean
			// only reads it back as true if that text is "true" in any case.
			ps.setBoolean(1, value);
			ps.setString(2, key);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			Config.close(ps);
		}
	}
	
	public static Map<String,String> getall(){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs=null;
		Map<String,String> map =new HashMap<String,String>();
		try {
			ps=conn.prepareStatement("select * from CONFIG");
			rs=ps.executeQuery();
			while(rs.next()){
				// Rows are keyed by CONFIGKEY; if two rows share a key, the later row's value
				// replaces the earlier one.
				map.put(rs.getString("CONFIGKEY"),rs.getString("VALUE"));
			}
			return map;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	
	/**
	 * 根据关键字获取系统字符型配置数据
	 * @param key
	 * @return
	 */
	public static String getString(String key){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs=null;
		String result="";
		try {
			String sql="SELECT value FROM CONFIG where configKey=?";
			ps=conn.prepareStatement(sql);
			ps.setString(1, key);
			rs=ps.executeQuery();
			// If several rows share the key, the value of the last row read is returned; with no
			// row the result stays "".
			while(rs.next()){
				result=rs.getString("value");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			Config.close(rs, ps);
		}
		return result;
	}
	
	/**
	 * 根据关键字获取系统整型型配置数据
	 * @param key
	 * @return
	 */
	public static int getInt(String key) {
		String  value=Config.getString(key);
		// A missing key yields "", so parseInt throws NumberFormatException; the stored text must
		// be a decimal integer such as "30".
		int result=Integer.parseInt(value);
		return result;
	}
	
	
	/**
	 * 根据关键字获取系统布尔类型配置数据
	 * @param key
	 * @return
	 */
	
	public static boolean getBoolean(String key) {
		String  value=Config.getString(key);
		// parseBoolean is true only for "true" in any case; "", "1" or "yes" all give false.
		boolean result=Boolean.parseBoolean(value);
		return result;
	}
	/**
	 * 获取UPS轮询时间
	 * @return int
	 */
	public static int  getPollintervaltimeofUPS(){
		if(PollintervaltimeofUPS==0){
		PollintervaltimeofUPS=Config.getInt("PollintervaltimeofUPS");	
		}
		return  PollintervaltimeofUPS;
	}
	
	/**
	 * 获取SNMP扫描时间
	 * @return int
	 */
	public static int  getSNMPscanintervaltime(){
		if(SNMPscanintervaltime==0){
			SNMPscanintervaltime=Config.getInt("SNMPscanintervaltime");	
			}
			return  SNMPscanintervaltime;
	}
}
