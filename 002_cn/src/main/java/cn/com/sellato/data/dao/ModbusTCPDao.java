/*
 * Reads and writes rows of the modbustcpset table, each holding an ipaddress, a port, a device id
 * string and a timeout. Lookups, updates and deletes all match on ipaddress, so that column serves
 * as the row's identity. Each method catches any Exception without logging it. Queries then return
 * what was read so far, and writes return false, so a caller cannot tell a failed write from one
 * that matched no row.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.dao.bean.ModbusTCPSet;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作<code>MODBUSTCPSET</code>表的DAO类
 */
public class ModbusTCPDao extends BaseDao {
	/**
	 * 增加MODBUSTCPSET的SQL语句
	 */
	public static final String INSERT_MODBUSTCPSET = "insert into modbustcpset(ipaddress,port,deviceid,timeout) values(?,?,?,?) ";

	/**
	 * 查询MODBUSTCPSET的SQL语句
	 */
	public static final String QUERY_MODBUSTCPSET_ALL = "select * from modbustcpset ";

	/**
	 * 查询MODBUSTCPSET的SQL语句
	 */
	public static final String QUERY_MODBUSTCPSET = "select * from modbustcpset where ipaddress=? ";

	/**
	 * 修改MODBUSTCPSET的SQL语句
	 */
	public static final String UPDATE_MODBUSTCPSET = "update modbustcpset set port=?,deviceid=?,timeout=? where ipaddress=? ";

	/**
	 * 删除MODBUSTCPSET的SQL语句
	 */
	public static final String DELETE_MODBUSTCPSET = " delete from modbustcpset where ipaddress=? ";

	/**
	 * 查询所有的MODBUSTCPSET信息
	 */
	public List<ModbusTCPSet> queryModbusTCPSet() {
		List<ModbusTCPSet> result = new ArrayList<ModbusTCPSet>();
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QUERY_MODBUSTCPSET_ALL);
			rs = ps.executeQuery();
			// If an exception occurs part-way through, the rows mapped so far are returned.
			while (rs.next()) {
				ModbusTCPSet data = new ModbusTCPSet();
				data.setIpAddress(rs.getString("ipaddress"));
				data.setPort(rs.getInt("port"));
				data.setDeviceIds(rs.getString("deviceid"));
				data.setTimeOut(rs.getInt("timeout"));
				result.add(data);
			}
		} catch (Exception e) {
			// 出错时返回已读取的结果
		} finally {
			close(rs, ps);
		}
		return result;
	}

	/**
	 * 根据IP地址查询MODBUSTCPSET信息
	 */
	public ModbusTCPSet queryModbusTCPSetByIP(String ipaddress) {
		ModbusTCPSet result = null;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QUERY_MODBUSTCPSET);
			ps.setString(1, ipaddress);
			rs = ps.executeQuery();
			// If several rows share the address, the last one read wins. A null result means
			// either no matching row or an error.
			while (rs.next()) {
				result = new ModbusTCPSet();
				result.setIpAddress(rs.getString("ipaddress"));
				result.setPort(rs.getInt("port"));
				result.setDeviceIds(rs.getString("deviceid"));
				result.setTimeOut(rs.getInt("timeout"));
			}
		} catch (Exception e) {
			// 出错时返回已读取的结果
		} finally {
			close(rs, ps);
		}
		return result;
	}

	/**
	 * 增加一条MODBUSTCPSET信息
	 * 
	 * @param data
	 */
	public boolean addModbusTCPSet(ModbusTCPSet data) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(INSERT_MODBUSTCPSET);
			ps.setString(1, data.getIpAddress());
			ps.setInt(2, data.getPort());
			// Strips one trailing comma, so "1,2," becomes "1,2" and "1,," becomes "1,". The
			// change is made on the caller's object. A null device id string throws inside the
			// try, and the method returns false.
			if (data.getDeviceIds().endsWith(",")) {
				data.setDeviceIds(data.getDeviceIds().substring(0, data.getDeviceIds().length() - 1));
			}
			ps.setString(3, data.getDeviceIds());
			ps.setInt(4, data.getTimeOut());
			// Returns true only if at least one row was inserted.
			if (ps.executeUpdate() > 0) {
				result = true;
			}
		} catch (Exception e) {
			// 出错时返回false
		} finally {
			close(ps);
		}
		return result;
	}

	/**
	 * 更新一条MODBUSTCPSET信息
	 * 
	 * @param data
	 */
	public boolean updateModbusTCPSet(ModbusTCPSet data) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(UPDATE_MODBUSTCPSET);
			ps.setInt(1, data.getPort());
			// Applies the same single trailing-comma trim as addModbusTCPSet, also on the caller's
			// object, before binding.
			if (data.getDeviceIds().endsWith(",")) {
				data.setDeviceIds(data.getDeviceIds().substring(0, data.getDeviceIds().length() - 1));
			}
			ps.setString(2, data.getDeviceIds());
			ps.setInt(3, data.getTimeOut());
			// The IP address cannot be changed by this method because it only selects the row. A
			// result of false therefore also means no row has that address.
			ps.setString(4, data.getIpAddress());
			if (ps.executeUpdate() > 0) {
				result = true;
			}
		} catch (Exception e) {
			// 出错时返回false
		} finally {
			close(ps);
		}
		return result;
	}

	/**
	 * 根据IP地址删除MODBUSTCPSET信息
	 * 
	 * @param ipaddress
	 */
	public boolean removeModbusTCPSet(String ipaddress) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(DELETE_MODBUSTCPSET);
			ps.setString(1, ipaddress);
			// Returns false when no row had this address, as well as on error.
			if (ps.executeUpdate() > 0) {
				result = true;
			}
		} catch (Exception e) {
			// 出错时返回false
		} finally {
			close(ps);
		}
		return result;
	}
}
