/*
 * Reads one configuration value by key through a parameterised select on a connection from
 * DBManager. It returns the value column of the first matching row, or null.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 操作<code>CONFIG</code>表（键值配置，见 DBConfig）的DAO类
 */
public class ConfigDao extends BaseDao {
	/**
	 * 按关键字查询配置值的SQL语句
	 */
	public static final String QUERY_VALUE = "SELECT value FROM CONFIG where configKey=?";

	/**
	 * 根据关键字查询配置值
	 * @param key 配置关键字
	 * @return String 配置值，没有该关键字时返回null
	 */
	public static String qryValue(String key) {
		String result = null;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QUERY_VALUE);
			ps.setString(1, key);
			rs = ps.executeQuery();
			// Any later rows with the same key are ignored.
			if (rs.next()) {
				result = rs.getString("value");
			}
		} catch (SQLException e) {
			// The error is swallowed, so callers get null just as they do for a missing key.
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return result;
	}
}
