/*
 * Data access for the BATTERYLIFE table, which holds one start time and life value per port name
 * and PTID pair. Each method takes a connection from DBManager, binds its parameters to a prepared
 * statement and closes the statement through BaseDao's close. SQL errors are printed and turned
 * into a default return value, not thrown.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BatteryLifeDao  extends BaseDao{

	public static String inerttNew="INSERT INTO BATTERYLIFE(PORTNAME,PTID,STARTTIME,LIFE) VALUES(?,?,?,?)";
    public static String qryLifives="SELECT * FROM BATTERYLIFE WHERE PORTNAME=? AND PTID=?";
	
	public static String delLife="DELETE FROM BATTERYLIFE WHERE PORTNAME=? AND PTID=?";
	
	public static String updateLife="UPDATE BATTERYLIFE SET STARTTIME=?,LIFE=? WHERE PORTNAME=? AND PTID=?";
	
	/**
	 * Returns false only when a SQLException occurs. execute() returns false for an INSERT, so res
	 * simply keeps its initial true on success.
	 */
	public boolean insert(String port,String ptid,String start,String life) {
	    boolean res = true;
	    Connection con=DBManager.getConnection();
	    PreparedStatement ps= null;
	    try {
	        ps=con.prepareStatement(inerttNew);
	        ps.setString(1, port);
	        ps.setString(2, ptid);
	        ps.setString(3, start);
	        ps.setString(4, life);
	        if (ps.execute()) {
	            res =true;
	        }
	    } catch (SQLException e) {
	        e.printStackTrace();
	        res =false;
	    } finally {
	        close(ps);
	    }
	    return res;
	}
	
	 /**
	  * Ad hoc entry point that inserts one sample row.
	  */
	 public static void main(String[] args) {
	        BatteryLifeDao dao = new BatteryLifeDao();
	        dao.insert("usb111111", "p01", "1557904309000", "904309000");
	    }
	
	/**
	 * A missing row is not an error: the delete just affects nothing, and failures are only
	 * printed.
	 */
	public void deleteLife(String port,String ptid) {
        Connection con=DBManager.getConnection();
        PreparedStatement ps= null;
        try {
            ps=con.prepareStatement(delLife);
            ps.setString(1, port);
            ps.setString(2, ptid);
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(ps);
        }
    }
	
	/**
	 * If several rows match, the loop keeps the LIFE of the last one. It returns "" when nothing
	 * matches or a SQLException occurs.
	 */
	public String qryLife(String port,String ptid) {
	    Connection con=DBManager.getConnection();
        PreparedStatement ps= null;
        ResultSet rs=null;
        String life="";
        try {
            ps=con.prepareStatement(qryLifives);
            ps.setString(1, port);
            ps.setString(2, ptid);
            rs=ps.executeQuery();
            while (rs.next()) {
                life=rs.getString("LIFE");
            }
            return life;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(rs,ps);
        }
	    return life;
	}
	
	/**
	 * Returns true only when exactly one row was changed. Zero matches, several matches or an
	 * exception all give false.
	 */
	public boolean updateLife(String port,String ptid,String start,String life){
	    Connection con=DBManager.getConnection();
	    PreparedStatement ps=null;
	    boolean res=true;
	    try {
	        ps = con.prepareStatement(updateLife);
            ps.setString(1, start);
            ps.setString(2, life);
            ps.setString(3, port);
            ps.setString(4, ptid);
            if (ps.executeUpdate() != 1) {
                res = false;
            }
            return res;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(ps);
        }
	    return false;
	}
	
}
