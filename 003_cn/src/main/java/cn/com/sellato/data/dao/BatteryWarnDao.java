/*
 * Stores and reads purchase and warranty records in the BUYINFO table, where a row is keyed by
 * device id, ptid and port name. updateBuyInfo works as an upsert: it looks the row up with one of
 * the getBuyInfo overloads, then either delegates to addBuyInfo or runs an UPDATE. Each method
 * takes its connection from DBManager, passes its statement (and result set) to the inherited
 * close helpers, and prints exceptions instead of throwing them. The add and update paths commit
 * only when at least one row changed, so a false return means nothing was written or an error
 * occurred.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class BatteryWarnDao extends BaseDao {

    /**
     * Inserts all ten columns from the bean and returns true only after a commit. Both purchase
     * dates must be non-null: a null date throws inside the try, so the error is printed and false
     * is returned.
     */
    public boolean addBuyInfo(BuyInfo basePara) {
        boolean result = false;
        Connection con=DBManager.getConnection();
        PreparedStatement ps=null;
        try {
            ps=con.prepareStatement("insert into BUYINFO(DEVICE_ID,PTID,PORT_NAME,UPS_BUYDATE,BATTERY_BUYDATE,UPS_WARRANTY,BATTERY_WARRANTY,BATTERY_LIFETIME,UPS_PN,USEPROMPT) VALUES(?,?,?,?,?,?,?,?,?,?)");
            ps.setString(1, basePara.getDeviceId());
            ps.setString(2, basePara.getPtid());
            ps.setString(3, basePara.getPortName());
            // The java.util.Date values are converted through their millisecond time, which
            // java.sql.Date keeps.
            ps.setDate(4,new java.sql.Date(basePara.getUpsBuyDate().getTime()));
            ps.setDate(5,new java.sql.Date(basePara.getBatteryBuyDate().getTime()));
            ps.setInt(6, basePara.getUpsWarranty());
            ps.setInt(7, basePara.getBatteryWarranty());
            ps.setInt(8, basePara.getBatteryLifetime());
            ps.setString(9, basePara.getUpspn());
            ps.setBoolean(10, basePara.isUsePrompt());
            
            // The commit happens only when the insert reports an affected row.
            if(ps.executeUpdate()>0) {
                con.commit();
                result=true;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(ps);
        }
        return result;
    }

    

    /**
     * Returns whatever addBuyInfo returns when no matching row exists. Otherwise it overwrites the
     * date, warranty, lifetime, part-number and prompt columns and returns true only if a row
     * changed.
     */
    public boolean updateBuyInfo(BuyInfo basePara) {
        boolean result = false;
        BuyInfo buyInfo=null;
        // For this all-zero device id the lookup ignores the port name, so any row with the same
        // device and ptid counts as existing.
        if(basePara.getDeviceId().equals("00000000000000000000")) {
        	buyInfo= this.getBuyInfo(basePara.getDeviceId(),basePara.getPtid());
        }else {
        	buyInfo= this.getBuyInfo(basePara.getDeviceId(),basePara.getPtid(),basePara.getPortName());
        }
        if (buyInfo==null) {
            result = this.addBuyInfo(basePara);
        } else {
            Connection con=DBManager.getConnection();
            PreparedStatement ps=null;
            ResultSet rs=null;
            try {           
                // The WHERE clause still filters on PORT_NAME even when the lookup above ignored
                // it. In the all-zero case the row is changed only if its stored port name equals
                // the bean's port name.
                ps=con.prepareStatement(" update BUYINFO set UPS_BUYDATE=?,BATTERY_BUYDATE=?,UPS_WARRANTY=?,BATTERY_WARRANTY=?, BATTERY_LIFETIME=?,UPS_PN=?," +
                		"USEPROMPT=?  where DEVICE_ID=? and PTID=? and PORT_NAME=?");
                ps.setDate(1,new java.sql.Date(basePara.getUpsBuyDate().getTime()));
                ps.setDate(2,new java.sql.Date(basePara.getBatteryBuyDate().getTime()));
                ps.setInt(3, basePara.getUpsWarranty());
                ps.setInt(4, basePara.getBatteryWarranty());
                ps.setInt(5, basePara.getBatteryLifetime());
                ps.setString(6, basePara.getUpspn());
                ps.setBoolean(7, basePara.isUsePrompt());
                ps.setString(8, basePara.getDeviceId());
                ps.setString(9, basePara.getPtid());
                ps.setString(10, basePara.getPortName());
                if(ps.executeUpdate()>0) {
                    con.commit();
                    result=true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(rs,ps);
            }
        }
        return result;
    }

    
    /**
     * Reads every BUYINFO row into a new bean. The list is empty when the table is empty or the
     * query fails, and it is never null.
     */
    public List<BuyInfo> getBattery() {
        Connection con=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        List<BuyInfo> list=new ArrayList<BuyInfo>();
        try {
            ps=con.prepareStatement("select * from BUYINFO");
            rs=ps.executeQuery();
            while(rs.next()) {
                BuyInfo bf=new BuyInfo();
                bf.setDeviceId(rs.getString("DEVICE_ID"));
                bf.setPtid(rs.getString("PTID"));
                bf.setPortName(rs.getString("PORT_NAME"));
                bf.setUpsBuyDate(rs.getDate("UPS_BUYDATE"));
                bf.setBatteryBuyDate(rs.getDate("BATTERY_BUYDATE"));
                bf.setUpsWarranty(rs.getInt("UPS_WARRANTY"));
                bf.setBatteryWarranty(rs.getInt("BATTERY_WARRANTY"));
                bf.setBatteryLifetime(rs.getInt("BATTERY_LIFETIME"));
                bf.setUsePrompt(rs.getBoolean("USEPROMPT"));
                bf.setUpspn(rs.getString("UPS_PN"));
                list.add(bf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return list;
    }

    /**
     * Looks up by device id, ptid and port name. The loop overwrites bf on each row, so if several
     * rows match, the last one returned by the database wins. Returns null when nothing matches or
     * the query fails.
     */
    public BuyInfo getBuyInfo(String deviceId, String ptid,String portName) {
    	BuyInfo bf=null;
        Connection con=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        try {
            ps=con.prepareStatement("select * from BUYINFO where DEVICE_ID=? and ptid=? and port_name=?");
            ps.setString(1, deviceId);
            ps.setString(2, ptid);
            ps.setString(3, portName);
            rs=ps.executeQuery();
            while(rs.next()) {
            	bf=new BuyInfo();
                bf.setDeviceId(rs.getString("DEVICE_ID"));
                bf.setPtid(rs.getString("PTID"));
                bf.setPortName(rs.getString("PORT_NAME"));
                bf.setUpsBuyDate(rs.getDate("UPS_BUYDATE"));
                bf.setBatteryBuyDate(rs.getDate("BATTERY_BUYDATE"));
                bf.setUpsWarranty(rs.getInt("UPS_WARRANTY"));
                bf.setBatteryWarranty(rs.getInt("BATTERY_WARRANTY"));
                bf.setBatteryLifetime(rs.getInt("BATTERY_LIFETIME"));
                bf.setUsePrompt(rs.getBoolean("USEPROMPT"));
                bf.setUpspn(rs.getString("UPS_PN"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return bf;
    }
    
    
    /**
     * Same mapping as the three-argument overload but keyed only on device id and ptid. For
     * example, two rows for one device and ptid on different ports yield whichever comes last, and
     * that row's port name is copied into the bean.
     */
    public BuyInfo getBuyInfo(String deviceId, String ptid) {
    	BuyInfo bf=null;
        Connection con=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        try {
            ps=con.prepareStatement("select * from BUYINFO where DEVICE_ID=? and ptid=?");
            ps.setString(1, deviceId);
            ps.setString(2, ptid);
            rs=ps.executeQuery();
            while(rs.next()) {
            	bf=new BuyInfo();
                bf.setDeviceId(rs.getString("DEVICE_ID"));
                bf.setPtid(rs.getString("PTID"));
                bf.setPortName(rs.getString("PORT_NAME"));
                bf.setUpsBuyDate(rs.getDate("UPS_BUYDATE"));
                bf.setBatteryBuyDate(rs.getDate("BATTERY_BUYDATE"));
                bf.setUpsWarranty(rs.getInt("UPS_WARRANTY"));
                bf.setBatteryWarranty(rs.getInt("BATTERY_WARRANTY"));
                bf.setBatteryLifetime(rs.getInt("BATTERY_LIFETIME"));
                bf.setUsePrompt(rs.getBoolean("USEPROMPT"));
                bf.setUpspn(rs.getString("UPS_PN"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return bf;
    }


	/**
	 * Sets the given port name on every row with this device id and ptid. The update count is
	 * discarded, no commit is issued here, and errors are only printed, so the caller gets no
	 * signal about the outcome.
	 */
	public void updatePortName(String deviceId, String ptid, String usb) {
		 Connection con=DBManager.getConnection();
	        PreparedStatement ps=null;
	        try {           
	            ps=con.prepareStatement(" update BUYINFO set PORT_NAME=? where DEVICE_ID=? and PTID=? ");
	            ps.setString(1, usb);
	            ps.setString(2, deviceId);
	            ps.setString(3, ptid);
	            ps.executeUpdate();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            close(ps);
	        }		
	}

    
}
