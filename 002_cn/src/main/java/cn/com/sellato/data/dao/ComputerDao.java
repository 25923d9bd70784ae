/*
 * Keeps each computer's shutdown and wake-up settings in computerConfig and links computers to UPS
 * devices in ComputerUps, keyed by IP address. Each method takes a connection from DBManager, runs
 * one statement and hands only its statement and result set to the inherited close; the connection
 * itself is not closed here. Writes to computerConfig are paired with writes to ComputerUps:
 * insert adds links after the config row, update deletes then re-adds them, and delete removes
 * them after the config row. SQL errors are printed and swallowed, so callers see only a false
 * flag or an empty list.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ComputerDao extends BaseDao {

	// 新增计算机配置信息
	public boolean insertComputerConfig(ComputerConfig config) {
		// The result starts false and is set true only after the config row is written; each link
		// insert then overwrites it. So with no devices the result is true, and with devices it is
		// the outcome of the last link insert alone.
		boolean flag = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			String sql = "INSERT INTO computerConfig(ipAddress,macAddress,execute,shutdownExecute,shutdownType,"
					+ " waittime,timeout,description,trandate,planShutdown,wakeupMethod,sshMode,user,password) "
					+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			ps = conn.prepareStatement(sql);
			ps.setString(1, config.getIpAddress());
			ps.setString(2, config.getMacAddress());
			ps.setString(3, config.getExecuteStr());
			ps.setString(4, config.getShutdownExecute());
			ps.setBoolean(5, config.getShutdownType());
			ps.setInt(6, config.getWaittime());
			ps.setInt(7, config.getTimeout());
			ps.setString(8, config.getDescription());
			// trandate is stamped with the current time on every insert and update, and the list
			// queries sort by it.
			ps.setTimestamp(9, new Timestamp(Calendar.getInstance().getTimeInMillis()));
			ps.setBoolean(10, config.isPlanShutdown());
			ps.setBoolean(11, config.isWakeupMethod());
			ps.setBoolean(12, config.isSshMode());
			ps.setString(13, config.getUser());
			ps.setString(14, config.getPassword());
			ps.executeUpdate();

			flag = true;
			// Device entries are strings holding record numbers. parseInt turns them into ints; a
			// non-numeric entry throws, and the broad Exception catch below turns that into a
			// false or partial result after the config row is already saved.
			for (int i = 0; i < config.getDeviceList().size(); i++) {
				flag = this.insertComputerUps(config.getIpAddress(), Integer.parseInt(config.getDeviceList().get(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.close(ps);
		}
		return flag;
	}

	// 关联computer和ups
	public boolean insertComputerUps(String ipAddress, int deviceId) {
		boolean flag = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			// One row per computer–UPS pair; the same pair can be inserted twice, since nothing
			// here checks for it.
			String sql = "INSERT INTO ComputerUps(ipAddress,DEVICEID) VALUES(?,?)";
			ps = conn.prepareStatement(sql);
			ps.setString(1, ipAddress);
			ps.setInt(2, deviceId);
			ps.executeUpdate();
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(ps);
		}
		return flag;
	}

	/**
	 * 查询已经被记录的所有ip
	 */
	public ArrayList<String> selectComputerIps() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			// DISTINCT folds repeated IP rows into one entry.
			String sql = "SELECT DISTINCT ipAddress FROM computerConfig";
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("ipAddress"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
		return list;
	}

	/**
	 * 选取计算机相连的UPS，填入config的设备列表和设备描述
	 * 
	 * @param config
	 */
	public void selectComputerUps(ComputerConfig config) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String sql = "select t2.* from ComputerUps t1,device t2 "
					+ "where t1.DEVICEID=t2.f_recno and t1.ipAddress=?";
			ps = conn.prepareStatement(sql);
			ps.setString(1, config.getIpAddress());
			rs = ps.executeQuery();
			// Descriptions are joined with a trailing semicolon after each entry; with no linked
			// devices the config gets an empty string.
			String str = "";
			while (rs.next()) {
				// Record numbers are appended to whatever the device list already holds, so
				// calling this twice on one config repeats each entry.
				config.getDeviceList().add(rs.getInt("f_recno") + "");
				String des = rs.getString("name");
				String ptid = rs.getString("ptid");
				// Keeps only the last three characters of ptid, so ptid must be at least three
				// characters long. For example, ptid "PT00123" becomes "123".
				ptid = ptid.substring(ptid.length()-3, ptid.length());
				String portName = rs.getString("portName");
				String deviceId = rs.getString("DEVICEID");
				// A device whose DEVICEID is the literal "Blank SN" leaves the serial out of its
				// label. Example: name "UPS1", port "COM1", ptid "...123", serial "SN9" gives
				// "UPS1(COM1_123_SN9);". With "Blank SN" it gives "UPS1(COM1_123);".
				if("Blank SN".equals(deviceId)) {
					des+="("+portName+"_"+ptid+")";
				}else {
					des+="("+portName+"_"+ptid+"_"+deviceId+")";
				}
				str += des + ";";
			}
			config.setDeviceIdStr(str);

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
	}

	/**
	 * 查询出所有mac地址不为空的ip
	 */
	public ArrayList<ComputerConfig> selectComputerMacNotNull() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ComputerConfig> list = new ArrayList<ComputerConfig>();
		try {
			// Under SQL comparison rules a NULL macAddress also fails != '', so only rows with a
			// non-empty MAC are returned, oldest trandate first.
			String sql = "select ipAddress, macAddress from computerConfig where macaddress!='' order by trandate";
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				ComputerConfig config = new ComputerConfig();
				config.setIpAddress(rs.getString("ipAddress"));
				config.setMacAddress(rs.getString("macAddress"));
				list.add(config);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
		return list;
	}

	// 查询关机配置信息
	public ArrayList<ComputerConfig> selectComputer(String ipAddress) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ComputerConfig> list = new ArrayList<ComputerConfig>();
		try {
			String sql = "select * from computerConfig ";
			// The string "all" means no filter. The placeholder is added and bound under the same
			// test, so the parameter count always matches the SQL.
			if (!"all".equals(ipAddress)) {
				sql += " where ipAddress=? ";
			}
			sql += " order by trandate";
			ps = conn.prepareStatement(sql);
			if (!"all".equals(ipAddress)) {
				ps.setString(1, ipAddress);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				ComputerConfig config = new ComputerConfig();
				config.setIpAddress(rs.getString("ipAddress"));
				config.setMacAddress(rs.getString("macAddress"));
				config.setExecuteStr(rs.getString("execute"));
				config.setShutdownExecute(rs.getString("shutdownExecute"));
				config.setShutdownType(rs.getBoolean("shutdownType"));
				config.setWakeupMethod(rs.getBoolean("wakeupMethod"));
				config.setWaittime(rs.getInt("waittime"));
				config.setTimeout(rs.getInt("timeout"));
				config.setPlanShutdown(rs.getBoolean("planShutdown"));
				config.setDescription(rs.getString("description"));
				config.setSshMode(rs.getBoolean("sshMode"));
				config.setUser(rs.getString("user"));
				config.setPassword(rs.getString("password"));
				// Runs a second query per row while this result set is still open, to fill the
				// device list and the device description string.
				this.selectComputerUps(config);
				list.add(config);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
		return list;
	}

	// 删除服务器关机配置
	public boolean deleteComputerConfig(String ipAddress) {
		boolean flag = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			String sql = "delete from computerConfig where ipAddress = ? ";
			ps = conn.prepareStatement(sql);
			ps.setString(1, ipAddress);
			ps.executeUpdate();
			// deleteComputerUps catches its own errors, so the flag reflects only whether the
			// config delete threw.
			this.deleteComputerUps(ipAddress);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(ps);
		}
		return flag;
	}

	/**
	 * Without an IP, this empties computerConfig and then every computer–UPS link.
	 */
	public void deleteComputerConfig() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			String sql = "delete from computerConfig";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
			this.deleteComputerUps();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(ps);
		}
	}

	// 更新计算机配置信息
	public boolean updateComputerConfig(ComputerConfig config) {
		boolean flag = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			// ipAddress is the key in the WHERE clause and cannot be changed here. An unknown IP
			// updates no rows, yet the method still returns true because executeUpdate's count is
			// ignored.
			String sql = "update computerConfig set " + "execute=?,shutdownExecute=?,shutdownType=?,"
					+ "waittime=?,timeout=?,description=?,trandate=?,"
					+ "planShutdown=?,wakeupMethod=?,macAddress=?, sshMode=?, user=?, password=? " + "where ipAddress=?";
			ps = conn.prepareStatement(sql);

			ps.setString(1, config.getExecuteStr());
			ps.setString(2, config.getShutdownExecute());
			ps.setBoolean(3, config.getShutdownType());
			ps.setInt(4, config.getWaittime());
			ps.setInt(5, config.getTimeout());
			ps.setString(6, config.getDescription());
			ps.setTimestamp(7, new Timestamp(Calendar.getInstance().getTimeInMillis()));
			ps.setBoolean(8, config.isPlanShutdown());
			ps.setBoolean(9, config.isWakeupMethod());
			ps.setString(10, config.getMacAddress());
			ps.setBoolean(11, config.isSshMode());
			ps.setString(12, config.getUser());
			ps.setString(13, config.getPassword());
			ps.setString(14, config.getIpAddress());
			ps.executeUpdate();
			// Links are replaced wholesale: all links for this IP are removed, then those in the
			// device list are re-added. An empty list therefore leaves the computer with no UPS.
			this.deleteComputerUps(config.getIpAddress());
			flag = true;
			// As in insert, the final flag is the result of the last link insert. Here only
			// SQLException is caught, so a non-numeric device entry propagates to the caller after
			// the old links have already been deleted.
			for (int i = 0; i < config.getDeviceList().size(); i++) {
				flag = this.insertComputerUps(config.getIpAddress(), Integer.parseInt(config.getDeviceList().get(i)));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(ps);
		}
		return flag;
	}

	// 删除指定ip的ips-ups
	public void deleteComputerUps(String ipAddress) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			String sql = "delete from ComputerUps where ipAddress = ? ";
			ps = conn.prepareStatement(sql);
			ps.setString(1, ipAddress);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(ps);
		}
	}

	// 删除所有ips-ups
	public void deleteComputerUps() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			String sql = "delete from ComputerUps";
			ps = conn.prepareStatement(sql);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(ps);
		}
	}

	// 根据ups查询相关ips
	public List<ComputerConfig> selectIpsByDeviceId(int f_recno) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ComputerConfig> list = new ArrayList<ComputerConfig>();
		try {
			// The join returns one config per computer linked to the given UPS record number.
			// Description and device list are not filled.
			String sql = "select t1.* from ComputerConfig t1, ComputerUps t2 "
					+ "where t1.ipAddress=t2.ipAddress and t2.deviceId=?";
			ps = conn.prepareStatement(sql);
			ps.setInt(1, f_recno);
			rs = ps.executeQuery();

			while (rs.next()) {
				ComputerConfig config = new ComputerConfig();
				config.setIpAddress(rs.getString("ipAddress"));
				config.setMacAddress(rs.getString("macAddress"));
				config.setExecuteStr(rs.getString("execute"));
				config.setShutdownExecute(rs.getString("shutdownExecute"));
				config.setShutdownType(rs.getBoolean("shutdownType"));
				config.setWakeupMethod(rs.getBoolean("wakeupMethod"));
				config.setWaittime(rs.getInt("waittime"));
				config.setTimeout(rs.getInt("timeout"));
				config.setPlanShutdown(rs.getBoolean("planShutdown"));
				config.setSshMode(rs.getBoolean("sshMode"));
				config.setUser(rs.getString("user"));
				config.setPassword(rs.getString("password"));
				list.add(config);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
		return list;
	}

	// 查询所有计算机与UPS的关联，DEVICEID存放在macAddress中
	public List<ComputerConfig> selectAllComputerUPS() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ComputerConfig> list = new ArrayList<ComputerConfig>();
		try {
			// Reads the link table directly. Each result reuses ComputerConfig as a pair holder,
			// with DEVICEID read as a string into the macAddress field.
			String sql = "select * from computerUPS";
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				ComputerConfig config = new ComputerConfig();
				config.setIpAddress(rs.getString("ipAddress"));
				// Callers must read macAddress here as a device ID, not a MAC address.
				config.setMacAddress(rs.getString("DEVICEID"));
				list.add(config);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
		return list;
	}

	// 新增计算机与UPS的关联，macAddress中存放DEVICEID
	public void addComputerUPS(ComputerConfig config) {

		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ComputerConfig> list = new ArrayList<ComputerConfig>();

		try {
			String sql = "INSERT INTO ComputerUps(ipAddress,DEVICEID) VALUES(?,?)";
			ps = conn.prepareStatement(sql);
			ps.setString(1, config.getIpAddress());
			// This is the reverse of selectAllComputerUPS: macAddress must hold a numeric device
			// ID. A non-numeric value throws NumberFormatException, which the SQLException catch
			// does not handle.
			ps.setInt(2, Integer.parseInt(config.getMacAddress()));
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(ps);
		}
		return;

	}

	/**
	 * 查询所有计算机配置信息
	 */
	public List<ComputerConfig> selectAllComputer() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ComputerConfig> list = new ArrayList<ComputerConfig>();
		try {
			// Unlike selectComputer, rows come in no set order, and neither description nor linked
			// devices are loaded.
			String sql = "select * from computerConfig";
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				ComputerConfig config = new ComputerConfig();
				config.setIpAddress(rs.getString("ipAddress"));
				config.setMacAddress(rs.getString("macAddress"));
				config.setExecuteStr(rs.getString("execute"));
				config.setShutdownExecute(rs.getString("shutdownExecute"));
				config.setShutdownType(rs.getBoolean("shutdownType"));
				config.setWakeupMethod(rs.getBoolean("wakeupMethod"));
				config.setWaittime(rs.getInt("waittime"));
				config.setTimeout(rs.getInt("timeout"));
				config.setPlanShutdown(rs.getBoolean("planShutdown"));
				config.setSshMode(rs.getBoolean("sshMode"));
				config.setUser(rs.getString("user"));
				config.setPassword(rs.getString("password"));
				list.add(config);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.close(rs, ps);
		}
		return list;
	}

}
