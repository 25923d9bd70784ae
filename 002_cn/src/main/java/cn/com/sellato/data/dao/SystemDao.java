/*
 * Reads and writes the modbusset table, which holds serial Modbus settings keyed by port name.
 * Each method takes the shared connection from DBManager and prepares one statement. The statement
 * and any result set are closed in finally through BaseDao, but the connection is not closed. A
 * SQLException is printed and gives an empty list, null or false. Device id lists lose a trailing
 * comma on the way in through trimDeviceIds, and rows come back as ModbusSet through
 * getModbusSetInDB.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.ModbusSet;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作<code>MODBUSSET</code>表（串口 Modbus 参数）的DAO类
 */
public class SystemDao extends BaseDao {
	/**
	 * 增加MODBUSSET的SQL语句
	 */
	public static final String INSERT_MODBUSSET = "insert into modbusset(portname,baudrate,databit,stopbit,parity,deviceid) values(?,?,?,?,?,?) ";

	/**
	 * 查询所有MODBUSSET的SQL语句
	 */
	public static final String QUERY_MODBUSSET_ALL = "select * from modbusset ";

	/**
	 * 按串口查询MODBUSSET的SQL语句
	 */
	public static final String QUERY_MODBUSSET = "select * from modbusset where portname=? ";

	/**
	 * 修改MODBUSSET的SQL语句
	 */
	public static final String UPDATE_MODBUSSET = "update modbusset set baudrate=?,databit=?,stopbit=?,parity=?,deviceid=? where portname=? ";

	/**
	 * 删除全部MODBUSSET的SQL语句
	 */
	public static final String DELETE_MODBUSSET_ALL = "delete from modbusset ";

	/**
	 * 查询所有的MODBUSSET信息
	 */
	public List<ModbusSet> selectModbusSet() {
		// Starts empty, so an empty table or a SQLException yields an empty list rather than null.
		List<ModbusSet> result = new ArrayList<ModbusSet>();
		// The connection is shared, so the finally block closes only the result set and statement.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QUERY_MODBUSSET_ALL);
			rs = ps.executeQuery();
			// Row order is whatever the database returns, because the query has no ORDER BY.
			while (rs.next()) {
				result.add(getModbusSetInDB(rs));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return result;
	}

	/**
	 * 根据串口名查询MODBUSSET信息
	 * @param portName 串口名
	 * @return ModbusSet 没有记录时返回null
	 */
	public ModbusSet queryModbusSetByPort(String portName) {
		// Stays null both when no row matches and when a SQLException occurs, so callers cannot
		// tell these apart.
		ModbusSet result = null;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QUERY_MODBUSSET);
			ps.setString(1, portName);
			rs = ps.executeQuery();
			// Only the first matching row is read; any further rows with the same port name are
			// ignored.
			if (rs.next()) {
				result = getModbusSetInDB(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return result;
	}

	/**
	 * 增加一条MODBUSSET信息
	 * @param data
	 * @return boolean 是否成功
	 */
	public boolean addModbusSet(ModbusSet data) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(INSERT_MODBUSSET);
			// Parameters follow the column list of INSERT_MODBUSSET, with portname first and
			// deviceid sixth.
			ps.setString(1, data.getPortName());
			ps.setInt(2, data.getBaudrate());
			ps.setInt(3, data.getDataBit());
			ps.setInt(4, data.getStopBit());
			ps.setInt(5, data.getParity());
			// A list such as "1,2," is stored as "1,2".
			ps.setString(6, trimDeviceIds(data.getDeviceIds()));
			result = ps.executeUpdate() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		return result;
	}

	/**
	 * 按串口名修改一条MODBUSSET信息
	 * @param data
	 * @return boolean 是否成功
	 */
	public boolean updateModbusSet(ModbusSet data) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			// The parameter order differs from the insert: the port name is bound last, as the
			// sixth parameter, for the WHERE clause.
			ps = conn.prepareStatement(UPDATE_MODBUSSET);
			ps.setInt(1, data.getBaudrate());
			ps.setInt(2, data.getDataBit());
			ps.setInt(3, data.getStopBit());
			ps.setInt(4, data.getParity());
			ps.setString(5, trimDeviceIds(data.getDeviceIds()));
			ps.setString(6, data.getPortName());
			// If no row has that port name, zero rows are updated and the result is false.
			result = ps.executeUpdate() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		return result;
	}

	/**
	 * 删除全部MODBUSSET信息
	 * @return boolean 是否成功
	 */
	public boolean deleteAllMODBUSSET() {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(DELETE_MODBUSSET_ALL);
			// The affected row count is ignored, so deleting from an already empty table still
			// returns true.
			ps.executeUpdate();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		return result;
	}

	/**
	 * Columns are read by name, and deviceid maps to deviceIds; by JDBC rules getInt gives 0 for
	 * SQL NULL.
	 */
	private ModbusSet getModbusSetInDB(ResultSet rs) throws SQLException {
		ModbusSet data = new ModbusSet();
		data.setPortName(rs.getString("portname"));
		data.setBaudrate(rs.getInt("baudrate"));
		data.setDataBit(rs.getInt("databit"));
		data.setStopBit(rs.getInt("stopbit"));
		data.setParity(rs.getInt("parity"));
		data.setDeviceIds(rs.getString("deviceid"));
		return data;
	}

	/**
	 * 去掉设备地址列表末尾多余的逗号（同 ModbusTCPDao）
	 */
	private String trimDeviceIds(String deviceIds) {
		// Only one trailing comma is removed, so "1,2,," becomes "1,2,"; null is passed through
		// unchanged.
		if (deviceIds != null && deviceIds.endsWith(",")) {
			return deviceIds.substring(0, deviceIds.length() - 1);
		}
		return deviceIds;
	}
}
