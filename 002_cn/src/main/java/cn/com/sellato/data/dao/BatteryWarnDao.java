/*
 * Stores purchase and warranty details for devices in the BUYINFO table, using DEVICEID as the
 * lookup column, and maps rows to BuyInfo beans. updateBuyInfo acts as an upsert: it looks the
 * device up with getBuyInfo, then either delegates to addBuyInfo or issues an UPDATE. Reads return
 * all records, the records whose UPS purchase date falls in a range, or a single device's record.
 * Errors inside each try block are caught as Exception and printed. They surface only as false,
 * null or a shorter list, or not at all for the table-wide delete.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class BatteryWarnDao extends BaseDao {

	/**
	 * 保存设备的购买与保修信息
	 */
	public boolean addBuyInfo(BuyInfo buyInfo) {
		// Both purchase dates must be non-null because getTime() is called on each. A null date
		// throws inside the try, so the method returns false instead of propagating. On success
		// the result is true only when executeUpdate reports at least one inserted row.
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			String sql = "insert into BUYINFO(DEVICEID,UPS_BUYDATE,BATTERY_BUYDATE,UPS_WARRANTY,BATTERY_WARRANTY,BATTERY_LIFETIME,UPS_PN,USEPROMPT)"
					+ " VALUES(?,?,?,?,?,?,?,?)";
			ps = conn.prepareStatement(sql);
			ps.setInt(1, buyInfo.getDeviceId());
			ps.setDate(2, new Date(buyInfo.getUpsBuyDate().getTime()));
			ps.setDate(3, new Date(buyInfo.getBatteryBuyDate().getTime()));
			ps.setInt(4, buyInfo.getUpsWarranty());
			ps.setInt(5, buyInfo.getBatteryWarranty());
			ps.setInt(6, buyInfo.getBatteryLifetime());
			ps.setString(7, buyInfo.getUpspn());
			ps.setBoolean(8, buyInfo.isUsePrompt());

			if (ps.executeUpdate() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		return result;
	}
	
	/**
	 * Removes every BUYINFO row for all devices, not one device's record. Errors are printed and
	 * otherwise ignored.
	 */
	public void deleteBuyinfo(){
		Connection conn=DBManager.getConnection();
		PreparedStatement ps=null;
		try {
			ps=conn.prepareStatement("delete from BUYINFO");
			
			ps.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			close(ps);
		}
		
	}

	/**
	 * 保存设备的购买信息：如果表中有则更新数据，没有则新增数据
	 */
	public boolean updateBuyInfo(BuyInfo buyInfo) {
		boolean result = false;
		// The existence check is a separate query that runs before the write, so the choice
		// between insert and update depends on what that lookup found. A failed lookup also yields
		// null, which sends the call to addBuyInfo.
		BuyInfo old_buyInfo = getBuyInfo(buyInfo.getDeviceId());
		if (old_buyInfo == null) {
			result = addBuyInfo(buyInfo);
		} else {
			Connection conn = DBManager.getConnection();
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				String sql = " update BUYINFO set UPS_BUYDATE=?,BATTERY_BUYDATE=?,UPS_WARRANTY=?,BATTERY_WARRANTY=?, "
						+ "BATTERY_LIFETIME=?,UPS_PN=?,USEPROMPT=?  where DEVICEID=?";
				ps = conn.prepareStatement(sql);
				ps.setDate(1, new Date(buyInfo.getUpsBuyDate().getTime()));
				ps.setDate(2, new Date(buyInfo.getBatteryBuyDate().getTime()));
				ps.setInt(3, buyInfo.getUpsWarranty());
				ps.setInt(4, buyInfo.getBatteryWarranty());
				ps.setInt(5, buyInfo.getBatteryLifetime());
				ps.setString(6, buyInfo.getUpspn());
				ps.setBoolean(7, buyInfo.isUsePrompt());
				ps.setInt(8, buyInfo.getDeviceId());

				// Unlike the insert path, this also returns false when no row matched DEVICEID,
				// for example if the row was removed after the lookup.
				if (ps.executeUpdate() > 0)
					result = true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close(rs, ps);
			}
		}
		return result;
	}

	/**
	 * 提取全部设备的购买信息
	 * */
	public List<BuyInfo> getBattery() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<BuyInfo> list = new ArrayList<BuyInfo>();
		BuyInfo buyInfo = null;
		try {
			String sql = "select * from BUYINFO";
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();

			while (rs.next()) {
				buyInfo = new BuyInfo();
				buyInfo.setDeviceId(rs.getInt("DEVICEID"));
				// Each date column is copied into a plain java.util.Date. A NULL UPS_BUYDATE or
				// BATTERY_BUYDATE makes getTime() throw, which ends the loop, and the list then
				// holds only the rows read before that point.
				buyInfo.setUpsBuyDate(new java.util.Date(rs.getDate("UPS_BUYDATE").getTime()));
				buyInfo.setBatteryBuyDate(new java.util.Date(rs.getDate("BATTERY_BUYDATE")
						.getTime()));
				buyInfo.setUpsWarranty(rs.getInt("UPS_WARRANTY"));
				buyInfo.setBatteryWarranty(rs.getInt("BATTERY_WARRANTY"));
				buyInfo.setBatteryLifetime(rs.getInt("BATTERY_LIFETIME"));
				buyInfo.setUsePrompt(rs.getBoolean("USEPROMPT"));
				buyInfo.setUpspn(rs.getString("UPS_PN"));
				list.add(buyInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}

	public List<BuyInfo> getBattery(java.util.Date startDate, java.util.Date endDate) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<BuyInfo> list = new ArrayList<BuyInfo>();
		BuyInfo buyInfo = null;
		try {
			// BETWEEN includes both bounds, and rows come back with the newest UPS purchase first.
			// Both arguments must be non-null and are bound as java.sql.Date values.
			String sql = "SELECT * FROM BUYINFO WHERE UPS_BUYDATE BETWEEN ? AND ? ORDER BY UPS_BUYDATE DESC";
			ps = conn.prepareStatement(sql);
			ps.setDate(1, new Date(startDate.getTime()));
			ps.setDate(2, new Date(endDate.getTime()));
			rs = ps.executeQuery();

			while (rs.next()) {
				buyInfo = new BuyInfo();
				buyInfo.setDeviceId(rs.getInt("DEVICEID"));
				buyInfo.setUpsBuyDate(new java.util.Date(rs.getDate("UPS_BUYDATE").getTime()));
				buyInfo.setBatteryBuyDate(new java.util.Date(rs.getDate("BATTERY_BUYDATE")
						.getTime()));
				buyInfo.setUpsWarranty(rs.getInt("UPS_WARRANTY"));
				buyInfo.setBatteryWarranty(rs.getInt("BATTERY_WARRANTY"));
				buyInfo.setBatteryLifetime(rs.getInt("BATTERY_LIFETIME"));
				buyInfo.setUsePrompt(rs.getBoolean("USEPROMPT"));
				buyInfo.setUpspn(rs.getString("UPS_PN"));
				list.add(buyInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}

	/**
	 * 根据设备ID提取购买信息
	 * */
	public BuyInfo getBuyInfo(int deviceId) {
		BuyInfo buyInfo = null;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "select * from BUYINFO where DEVICEID=?";
			ps = conn.prepareStatement(sql);
			ps.setInt(1, deviceId);
			rs = ps.executeQuery();

			// If more than one row shares the DEVICEID, each pass replaces buyInfo, so the last
			// row read is returned. No matching row gives null, which updateBuyInfo treats as a
			// signal to insert.
			while (rs.next()) {
				buyInfo = new BuyInfo();
				buyInfo.setDeviceId(rs.getInt("DEVICEID"));
				buyInfo.setUpsBuyDate(new java.util.Date(rs.getDate("UPS_BUYDATE").getTime()));
				buyInfo.setBatteryBuyDate(new java.util.Date(rs.getDate("BATTERY_BUYDATE")
						.getTime()));
				buyInfo.setUpsWarranty(rs.getInt("UPS_WARRANTY"));
				buyInfo.setBatteryWarranty(rs.getInt("BATTERY_WARRANTY"));
				buyInfo.setBatteryLifetime(rs.getInt("BATTERY_LIFETIME"));
				buyInfo.setUsePrompt(rs.getBoolean("USEPROMPT"));
				buyInfo.setUpspn(rs.getString("UPS_PN"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return buyInfo;

	}
}
