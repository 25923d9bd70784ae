/*
 * Holds the EMD warning limits from table EMDWARNDATA in one static bean that is loaded when the
 * class is first used. The static block copies the first row into the bean, or inserts a row of
 * default EMDWarnData values when the table is empty. updateData writes one column and then copies
 * the new value into the cached bean, and getEmdWarnData hands out that shared bean.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.EMDWarnData;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EmdWarnDao extends BaseDao {

	/**
	 * Shared by all callers; it is still null after loading when the table was empty or the query
	 * failed, and getEmdWarnData then creates a default bean.
	 */
	private static EMDWarnData data = null;

	static {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("select * from EMDWARNDATA");
			rs = ps.executeQuery();
			if (rs.next()) {
				if (data == null) {
					data = new EMDWarnData();
				}
				data.setMaxTemp(rs.getInt("maxTemp"));
				data.setMinTemp(rs.getInt("minTemp"));
				data.setMaxHumidity(rs.getInt("maxHumidity"));
				data.setMinHumidity(rs.getInt("minHumidity"));
				data.setMaxSmog(rs.getInt("maxSmog"));
			} else {
				// The query's result set and statement are released before insertData prepares its
				// own statement.
				close(rs, ps);
				insertData();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 更新数据库以及bean
	 * 
	 * @param field
	 * @param value
	 * @return
	 */
	public static boolean updateData(String field, String value) {
		// 列名无法作为参数绑定，只接受普通标识符
		if (field == null || !field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			return false;
		}
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {

			// The UPDATE has no WHERE clause, so it sets the column on every row of the table.
			ps = conn.prepareStatement("update EMDWARNDATA set " + field
					+ "=? ");
			ps.setString(1, value);
			ps.executeUpdate();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}

		if (result) {
			// The bean changes only after a successful update and only for the five known columns,
			// matched case-insensitively; a value that is not an integer makes Integer.parseInt
			// throw after the table has already changed.
			if (field.toLowerCase().equals("maxtemp")) {
				getEmdWarnData().setMaxTemp(Integer.parseInt(value));
			} else if (field.toLowerCase().equals("mintemp")) {
				getEmdWarnData().setMinTemp(Integer.parseInt(value));
			} else if (field.toLowerCase().equals("maxhumidity")) {
				getEmdWarnData().setMaxHumidity(Integer.parseInt(value));
			} else if (field.toLowerCase().equals("minhumidity")) {
				getEmdWarnData().setMinHumidity(Integer.parseInt(value));
			} else if (field.toLowerCase().equals("maxsmog")) {
				getEmdWarnData().setMaxSmog(Integer.parseInt(value));
			}
		}
		return result;
	}

	/**
	 * 插入初始化数据
	 */
	private static void insertData() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("INSERT INTO EMDWARNDATA(maxTemp,minTemp,maxHumidity,minHumidity,maxSmog) VALUES(?,?,?,?,?)");
			EMDWarnData temp = new EMDWarnData();
			// The defaults of a fresh EMDWarnData are bound as strings.
			ps.setString(1, temp.getMaxTemp() + "");
			ps.setString(2, temp.getMinTemp() + "");
			ps.setString(3, temp.getMaxHumidity() + "");
			ps.setString(4, temp.getMinHumidity() + "");
			ps.setString(5, temp.getMaxSmog() + "");
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * 获取EMD警界限
	 * 
	 * @return
	 */
	public static EMDWarnData getEmdWarnData() {
		if (data == null) {
			data = new EMDWarnData();
		}
		return data;
	}
}
