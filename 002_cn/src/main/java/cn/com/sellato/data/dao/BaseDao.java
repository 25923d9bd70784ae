package cn.com.sellato.data.dao;

import cn.com.sellato.utilities.Log;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DAO 基类：关闭语句与结果集、日期类型转换。
 * 连接由 {@link cn.com.sellato.data.dao.tools.DBManager} 共享，这里不关闭连接。
 */
public class BaseDao {
	private static final Log log = new Log();

	/**
	 * 关闭结果集和语句
	 * @param rs 结果集，可为 null
	 * @param ps 语句，可为 null
	 */
	public static void close(ResultSet rs, Statement ps) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				log.error("close ResultSet error:" + e.getMessage());
			}
		}
		close(ps);
	}

	/**
	 * 关闭语句
	 * @param ps 语句，可为 null
	 */
	public static void close(Statement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				log.error("close Statement error:" + e.getMessage());
			}
		}
	}

	/**
	 * 把数据库日期转换为 java.util.Date
	 * @param date 数据库日期，可为 null
	 * @return java.util.Date，date 为 null 时返回 null
	 */
	public static java.util.Date sqlDate2utilDate(java.sql.Date date) {
		if (date == null) {
			return null;
		}
		return new java.util.Date(date.getTime());
	}
}
