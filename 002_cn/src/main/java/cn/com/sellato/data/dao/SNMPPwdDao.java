/*
 * Keeps one password per MAC address in the SNMPPWD table, with methods to add, list, change, look
 * up, test for and delete entries. Each method prepares its statement on the connection from
 * DBManager and passes it to the inherited close in finally. Failures print a stack trace and
 * yield false, an empty or partial list, or the default password rather than an exception.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.SNMPPwd;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SNMPPwdDao extends BaseDao {

	/**
	 * True only when the insert reports an added row; any exception gives false.
	 */
	public boolean addSNMPPwd(SNMPPwd snmpPwd){
		boolean result=false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		 
		 try{
			 
			 ps=conn.prepareStatement("insert into SNMPPWD(MACADDRESS,PASSWORD) values (?,?)"); 
			 ps.setString(1, snmpPwd.getMacAddress());
			 ps.setString(2, snmpPwd.getPassword());
			 if(ps.executeUpdate()>0){
				 result=true;
			 }
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
		 finally{
			 close(ps);
		 }
		return result;
	}
	
	//获得snmppwd
	public static ArrayList<SNMPPwd> selectSNMPPWD() 
	{
		//实例化连接，
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<SNMPPwd> events = new ArrayList<SNMPPwd>();
		SNMPPwd config=null;
		try
		{
			ps = conn.prepareStatement("select * from SNMPPWD");
			rs = ps.executeQuery();
			while (rs.next()){
			    config = new SNMPPwd();
		    	
		    	// MACADDRESS is read with getNString and PASSWORD with getString; after an
		    	// SQLException the rows read so far are still returned.
		    	config.setMacAddress(rs.getNString("MACADDRESS"));
		    	config.setPassword(rs.getString("PASSWORD"));
		    	
			    events.add(config);
			}
			
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		finally 
		{ 	
			//关闭连接
			close( ps);
		}
		return events;
	}	
	
	/**
	 * Changes the password of an existing MAC only; with no matching row it returns false, so new
	 * entries need addSNMPPwd.
	 */
	public boolean updatePwdByMacAddress(SNMPPwd snmpPwd){
		boolean result=false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		 
		 try{
			 
			 ps=conn.prepareStatement("update SNMPPWD set PASSWORD = ? where MACADDRESS = ?"); 
			 ps.setString(1, snmpPwd.getPassword());
			 ps.setString(2, snmpPwd.getMacAddress());
			 if(ps.executeUpdate()>0){
				 result=true;
			 }
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
		 finally{
			 close(ps);
		 }
		return result;
	}
	
/**
 * Renames the key of the matching row in place, keeping its password; false when oldMacAddress has
 * no row.
 */
public boolean updateMacAddress(String newMacAddress,String oldMacAddress){
		boolean result=false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		 
		 try{
			 
			 ps=conn.prepareStatement("update SNMPPWD set MACADDRESS = ? where MACADDRESS = ?"); 
			 ps.setString(1, newMacAddress);
			 ps.setString(2, oldMacAddress);
			 if(ps.executeUpdate()>0){
				 result=true;
			 }
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
		 finally{
			 close(ps);
		 }
		return result;
	}
	
	/**
	 *获取密码。默认为：12345678
	 */
public String getPwdByMacAddress(String macAddress){
	// The default also comes back when the query fails, so callers cannot tell a stored password
	// from an error; a NULL column gives null.
	String  password="12345678";
	Connection conn = DBManager.getConnection();
	PreparedStatement ps = null;
	ResultSet rs = null;
	 try{
		 ps=conn.prepareStatement("select password from SNMPPWD where MACADDRESS=?"); 
		 ps.setString(1, macAddress);
		 rs=ps.executeQuery();
		 if(rs.next()){
			 password=rs.getString("PASSWORD");
		 }
	 }catch(Exception ex){
		 ex.printStackTrace();
	 }
	 finally{
		 close(rs,ps);
	 }
	return password;
}

/**
 * True when at least one row has this MAC; a query error also gives false.
 */
public boolean existSNMPPwd(String macAddress){
	boolean result =false;
	Connection conn = DBManager.getConnection();
	PreparedStatement ps = null;
	ResultSet rs = null;
	 try{
		 ps=conn.prepareStatement("select * from SNMPPWD where MACADDRESS=?"); 
		 ps.setString(1, macAddress);
		 rs=ps.executeQuery();
		 if(rs.next()){
			 result=true;
		 }
	 }catch(Exception ex){
		 ex.printStackTrace();
	 }
	 finally{
		 close(rs,ps);
	 }
	return result;
}
/**
 * False when no row had this MAC or when the delete fails.
 */
public boolean deleteSNMPPwd(String macAddress){
	boolean result =false;
	Connection conn = DBManager.getConnection();
	PreparedStatement ps = null;
	ResultSet rs = null;
	 try{
		 ps=conn.prepareStatement("delete from SNMPPWD where MACADDRESS=?"); 
		 ps.setString(1, macAddress);
		 if(ps.executeUpdate()>0){
			 result=true;
		 }
	 }catch(Exception ex){
		 ex.printStackTrace();
	 }
	 finally{
		 close(rs,ps);
	 }
	return result;
}

/**
 * Returns true once the delete runs, even on an empty table, unlike deleteSNMPPwd, which reports
 * whether a row was removed.
 */
public boolean deleteAllSNMPPwd(){
	boolean result =false;
	Connection conn = DBManager.getConnection();
	PreparedStatement ps = null;
	ResultSet rs = null;
	 try{
		 ps=conn.prepareStatement("delete  from SNMPPWD"); 
		 ps.executeUpdate();
		 result=true;
	 }catch(Exception ex){
		 ex.printStackTrace();
	 }
	 finally{
		 close(rs,ps);
	 }
	return result;
}
	
	
	
}
