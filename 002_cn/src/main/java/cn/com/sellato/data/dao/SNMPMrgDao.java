/*
 * Keeps a semicolon-separated address list in the CONFIG table under the key "upsTreeIpAddress"
 * and signals a local UDP listener when it changes. getString and setString are the read and write
 * steps on CONFIG. addSNMPIP and delSNMPIP read the list, edit it as text, write it back, then
 * send "updateUPS#add#" or "updateUPS#del#" followed by the address. getIPList splits the list
 * into entries, seeding it with the local subnet prefix when empty.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.dao.tools.DBManager;
import cn.com.sellato.snmp4j.UdpClient;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SNMPMrgDao extends BaseDao{

	 
	/**
	 * Only updates an existing key; a key with no row stays absent, and any SQLException is just
	 * printed.
	 */
	public void setString(String key, String value){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			
			ps = conn.prepareStatement("update CONFIG set value=? where configKey=?");
			ps.setString(1, value);
			ps.setString(2, key);
			ps.executeUpdate();
		} catch (SQLException e) {
			
			e.printStackTrace();
		} finally {
			close( ps);
		}
	}	
	/**
	 * Returns true whenever the statement ran without an SQLException, even if no row had the key.
	 */
	public boolean updateString(String key, String value){
		boolean res = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			
			ps = conn.prepareStatement("update CONFIG set value=? where configKey=?");
			ps.setString(1, value);
			ps.setString(2, key);
			ps.executeUpdate();
			res = true;
		} catch (SQLException e) {
			
			e.printStackTrace();
		} finally {
			close( ps);
		}
		return res;
	}	
	
	
	
		/**
		 * Gives the value of the last matching row, "" when the key has no row, and null when the
		 * query fails.
		 */
		public String getString(String key){
			Connection conn = DBManager.getConnection();
			PreparedStatement ps = null;
			ResultSet rs = null;
			String result = "";
			try {
				String sql = "SELECT value FROM CONFIG where configKey=?";
				ps = conn.prepareStatement(sql);
				ps.setString(1, key);
				rs = ps.executeQuery();
				while (rs.next()) {
					result = rs.getString("value");
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
				result = null;
			} finally{
				close(rs,ps);
			}
			return result;
				
		}
	
	
	
	public  boolean addSNMPIP(String idAddress){
		
		boolean re = true;
		
		try {
			
			String upsTreeIpAddress=getString("upsTreeIpAddress").trim();
			String result="";
			
			String[] ips =  upsTreeIpAddress.split(";");
			boolean isFind=false;
			for(int item=0;item<ips.length;item++){
				if(idAddress.equals(ips[item])){
					isFind=true;
					break;
				}
			}
			
			if(isFind){
					result=upsTreeIpAddress;
			}else{
				 if(upsTreeIpAddress==null||"".equals(upsTreeIpAddress)){
					   result=upsTreeIpAddress+idAddress;
					}else{
						result=upsTreeIpAddress+";"+idAddress;
					}
			}
			setString("upsTreeIpAddress",result);
			sendUdpForProperties("updateUPS#add#"+idAddress );
			
		} catch (Exception ex) {
			
			re = false;
		}
		return re;
	}
	
/**
 * Removes the first exact match and rejoins with ";", so "a;b;c" minus "b" becomes "a;c"; an
 * absent address still rewrites the list and sends the del command.
 */
public  boolean delSNMPIP(String ip){
		
		boolean re = true;
		
		try {
			
			
			
			String upsTreeIpAddress=getString("upsTreeIpAddress").trim();
			List<String> ipList=new ArrayList<String>();
			
			if(upsTreeIpAddress!=null && !"".equals(upsTreeIpAddress)){
				
				String[] s=upsTreeIpAddress.split(";");
				for(int i=0;i<s.length;i++){
					ipList.add(s[i]);
				}
			}
			
			if (ipList.contains(ip)) {
				
				ipList.remove(ip);
			}
				
			String result="";
			for(int item=0;item<ipList.size();item++){
				
				result+=ipList.get(item);
				
				if(item!=ipList.size()-1){
					result+=";";
				}
			}
			
			setString("upsTreeIpAddress",result);
			sendUdpForProperties("updateUPS#del#"+ip );
		} catch (Exception ex) {
			
			re = false;
		}
		return re;
	}
	
 	
  public  ArrayList<String> getIPList(){
	
	  
	  ArrayList<String> list=new ArrayList<String>();
	  String ipAddress=getString("upsTreeIpAddress").trim();
	  if(ipAddress==null||"".equals(ipAddress)){
		  try {
			  // Default to the local subnet prefix (local address without its last octet)
			  String local = InetAddress.getLocalHost().getHostAddress();
			  int lastPointIndex = local.lastIndexOf('.');
			  String stringIPHead =local.substring(0,lastPointIndex);
			   ipAddress=stringIPHead;
			   setString("upsTreeIpAddress",stringIPHead);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	 
	 
	  String[] ips=ipAddress.split(";");
	  for(int i=0;i<ips.length;i++){
		  list.add(ips[i]);
	  }
	   
	  return list;
  }
  
  /**
   * Sends cmd through UdpClient to the loopback host after setting its port to 41222; every
   * exception is discarded, so callers cannot tell whether the command was delivered.
   */
  public void sendUdpForProperties(String cmd){
		try {
			UdpClient udp=new UdpClient("127.0.0.1",2000);
			udp.setPort(41222);
			udp.send(cmd);
			udp.disconnect();
		} catch (Exception e) {}
	}
  
}
