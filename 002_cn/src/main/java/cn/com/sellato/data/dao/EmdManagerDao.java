/*
 * Reads and writes EMD rows through plain JDBC: messages in EMDINFO, the mapping from EMD id and
 * node to a message in EMDCONFIG, readings in EMDDATA, and two event tables. Every method takes a
 * connection from DBManager, prepares one statement, maps the rows into EmdInfo, EmdConfig,
 * EmdData or strings, and closes the result set and statement through BaseDao in a finally block.
 * SQL errors are printed and swallowed, so callers get false, an empty list, an empty string or
 * null instead of an exception. The class has no fields, so its methods can be called in any
 * order.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.EmdConfig;
import cn.com.sellato.data.bean.EmdData;
import cn.com.sellato.data.bean.EmdInfo;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EmdManagerDao extends BaseDao {

	public EmdManagerDao() {
		super();
	}

	/**
	 * 插入一条EMD信息
	 * @param emdinfo
	 * @return
	 */
	public boolean insertEmdInfo(EmdInfo emdinfo) {
		// result turns true only when executeUpdate returns without throwing, so a constraint
		// violation or a missing table gives false.
		boolean result = false;
		// The connection is not closed by any method in this class; only the statement, and in
		// queries the result set, are released in finally.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("INSERT INTO EMDINFO(MESSAGEID,LEVEL,NODE,MESSAGE) VALUES(?,?,?,?)");
			ps.setString(1, emdinfo.getMessageId());
			ps.setInt(2, emdinfo.getLevel());
			ps.setInt(3, emdinfo.getNode());
			ps.setString(4, emdinfo.getMessage());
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
	 * 插入一条EMD配置
	 * @param emdconfig
	 * @return
	 */
	public boolean insertEmdConfig(EmdConfig emdconfig) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("INSERT INTO EMDCONFIG(EMDID,NODE,MESSAGEID) VALUES(?,?,?)");
			ps.setString(1, emdconfig.getEmdId());
			ps.setInt(2, emdconfig.getNode());
			ps.setString(3, emdconfig.getMessageId());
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
	 * 查询emd基础信息
	 * @return
	 */
	public ArrayList<EmdInfo> selectEmdInfo() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The list is created before the query, so a failed query still returns an empty list and
		// never null.
		ArrayList<EmdInfo> list = new ArrayList<EmdInfo>();
		try {
			ps = conn
					.prepareStatement("select * from EMDINFO");
			rs = ps.executeQuery();
			while (rs.next()) {
				EmdInfo pemConfig = new EmdInfo();
				// Column labels such as messageId match the upper-case columns because JDBC
				// getters treat labels case-insensitively.
				pemConfig.setMessageId(rs.getString("messageId"));
				pemConfig.setLevel(rs.getInt("level"));
				pemConfig.setNode(rs.getInt("node"));
				pemConfig.setMessage(rs.getString("message"));
				list.add(pemConfig);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}
	
	/**
	 * 根据节点号查询emd基础信息
	 * @param node
	 * @return
	 */
	public ArrayList<EmdInfo> selectEmdInfoInConfig(int node) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EmdInfo> list = new ArrayList<EmdInfo>();
		try {
			ps = conn
					.prepareStatement("select * from EMDINFO where node = ?");
			// A node with no EMDINFO rows gives an empty list.
			ps.setInt(1, node);
			rs = ps.executeQuery();
			while (rs.next()) {
				EmdInfo pemConfig = new EmdInfo();
				pemConfig.setMessageId(rs.getString("messageId"));
				pemConfig.setLevel(rs.getInt("level"));
				pemConfig.setNode(rs.getInt("node"));
				pemConfig.setMessage(rs.getString("message"));
				list.add(pemConfig);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}
	
	
	/**
	 * 查询信息是否被引用
	 * @param messageid
	 * @return
	 */
	public boolean infoisUsed(String messageid) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			ps = conn
					.prepareStatement("select * from EMDCONFIG where messageID = ?");
			ps.setString(1, messageid);
			rs = ps.executeQuery();
			// Only whether a first row exists matters: one EMDCONFIG row that references the
			// message is enough to return true, and an SQL error returns false.
			if (rs.next()) {

				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return result;
	}
	
	/**
	 * 查询所有EMD配置信息
	 * @return
	 */
	public ArrayList<EmdConfig> selectALLEMDCONFIG() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EmdConfig> list = new ArrayList<EmdConfig>();
		try {
			// Unlike selectEmdConfig, there is no join here, so message stays unset and configs
			// that point to a missing message are still returned.
			ps = conn.prepareStatement("select * from EMDCONFIG");
			rs = ps.executeQuery();
			while (rs.next()) {
				EmdConfig conconfig = new EmdConfig();
				conconfig.setEmdId(rs.getString("emdid"));
				conconfig.setNode(rs.getInt("node"));
				conconfig.setMessageId(rs.getString("messageId"));
				list.add(conconfig);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}
	
	/**
	 * 查询所有emdinfo信息
	 * @return
	 */
	public ArrayList<EmdConfig> selectALLEMDINFO() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EmdConfig> list = new ArrayList<EmdConfig>();
		try {
			ps = conn.prepareStatement("select * from EMDINFO");
			rs = ps.executeQuery();
			while (rs.next()) {
				// Each EMDINFO row is packed into an EmdConfig: messageid goes into emdId, level
				// (read as a string) into messageId, and node and message are copied as they are;
				// callers must read the fields with this mapping.
				EmdConfig conconfig = new EmdConfig();
				conconfig.setEmdId(rs.getString("messageid"));
				conconfig.setNode(rs.getInt("node"));
				conconfig.setMessageId(rs.getString("level"));
				conconfig.setMessage(rs.getString("message"));
				list.add(conconfig);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}
	
	/**
	 * 查询EMD配置信息
	 * @return
	 */
	public ArrayList<EmdConfig> selectEmdConfig() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EmdConfig> list = new ArrayList<EmdConfig>();
		try {
			ps = conn
					.prepareStatement("select t1.*,t2.message from EMDCONFIG t1,EMDINFO t2 where t1.MESSAGEID=t2.MESSAGEID");
			rs = ps.executeQuery();
			while (rs.next()) {
				EmdConfig conconfig = new EmdConfig();
				conconfig.setEmdId(rs.getString("emdid"));
				conconfig.setNode(rs.getInt("node"));
				conconfig.setMessageId(rs.getString("messageId"));
				conconfig.setMessage(rs.getString("message"));
				list.add(conconfig);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}

	/**
	 * 根据节点号和emd编号获取警报信息的id
	 * 
	 * @param emdid
	 * @param node
	 * @return
	 */
	public String selectMessageId(String emdid, int node) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The empty string is returned when no config matches or the query fails.
		String result = "";
		try {
			ps = conn
					.prepareStatement("select messageid from EmdConfig where emdid=? and node=?");
			ps.setString(1, emdid);
			ps.setInt(2, node);
			rs = ps.executeQuery();
			// When several rows match, the last one read wins; for rows A then B the result is B,
			// and without ORDER BY that order is up to the database.
			while (rs.next()) {
				result = rs.getString("messageID");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return result;
	}
	
	/**
	 * 根据节点号获取emd没配置情况消息id
	 * 
	 * @param node
	 * @return
	 */
	public String selectDefaultMessageId(int node) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Several EMDINFO rows can share a node; as above, the last row read decides the returned
		// id, and the empty string means none.
		String result = "";
		try {
			ps = conn
					.prepareStatement("select messageid from emdinfo where node=?");
			ps.setInt(1, node);
			rs = ps.executeQuery();
			while (rs.next()) {
				result = rs.getString("messageID");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return result;
	}

	/**
	 * 根据id查询警报信息
	 * 
	 * @param id
	 * @return
	 */
	public EmdInfo selectMessage(String id) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Stays null when no row has this id or the query fails, so callers must check for null.
		EmdInfo result = null;
		try {
			ps = conn
					.prepareStatement("select * from emdInfo where messageID=?");
			ps.setString(1, id);
			rs = ps.executeQuery();
			while (rs.next()) {
				result = new EmdInfo();
				result.setMessageId(rs.getString("messageId"));
				result.setLevel(rs.getInt("level"));
				result.setNode(rs.getInt("node"));
				result.setMessage(rs.getString("message"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return result;
	}


	/**
	 * 根据id删除EMD信息
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteEmdInfo(String id) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("delete from EMDINFO where messageID = ? ");
			ps.setString(1, id);
			// true is returned even when no row matched the id, because the update count is
			// ignored.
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
	 * 删除所有EMD信息
	 * 
	 * @return
	 */
	public boolean deleteAllEmdInfo() {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			// Every EMDINFO row is removed with no condition; EMDCONFIG is not touched by this
			// method.
			ps = conn.prepareStatement("delete from EMDINFO");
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
	 * 根据id删除事件配置信息
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteEventConfig(String id) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("delete from EVENT_CONFIG where EVENT_ID = ? ");
			ps.setString(1, id);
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
	 * 根据id删除事件记录信息
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteEventRecord(String id) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("delete from EVENTS_RECORD where EVENT_ID = ? ");
			ps.setString(1, id);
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
	 * 根据emd编号和节点号删除emd配置
	 * 
	 * @param emdid
	 * @param node
	 * @return
	 */
	public boolean deleteEmdConfig(String emdid, int node) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("delete from EmdConfig where emdid = ? and node = ?");
			ps.setString(1, emdid);
			ps.setInt(2, node);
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
	 * 删除所有emd配置
	 * 
	 * @return
	 */
	public boolean deleteAllEmdConfig() {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("delete from EmdConfig");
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
	 * 更新一条EMD信息
	 * 
	 * @param emdinfo
	 * @return
	 */
	public boolean updateEmdInfo(EmdInfo emdinfo) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("update EMDINFO set level=? , node=? , message=? where messageId=?");
			ps.setInt(1, emdinfo.getLevel());
			ps.setInt(2, emdinfo.getNode());
			ps.setString(3, emdinfo.getMessage());
			ps.setString(4, emdinfo.getMessageId());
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
	 * 更新一条EMD配置
	 * 
	 * @param emdconfig
	 * @return
	 */
	public boolean updateEmdConfig(EmdConfig emdconfig) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("update EMDCONFIG set messageid=? where emdid=? and node=?");
			ps.setString(1, emdconfig.getMessageId());
			ps.setString(2, emdconfig.getEmdId());
			ps.setInt(3, emdconfig.getNode());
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
	 * 根据时间段 和 emdId 查询环境数据
	 * 
	 * @param begin
	 * @param end
	 * @param emdid
	 * @return
	 */
	public ArrayList<EmdData> selectEmdData(Date begin, Date end, String emdid) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EmdData> list = new ArrayList<EmdData>();
		try {
			ps = conn
					.prepareStatement("select * from EMDDATA where emdId=? and trandate BETWEEN ? and ? order by trandate DESC");
			ps.setString(1, emdid);
			// Both bounds are widened to whole days: begin and end on the same day at 09:15 and
			// 10:00 become 00:00:00 and 23:59:59 of that day, so the whole day's readings match.
			ps.setTimestamp(2, new Timestamp(getStartofDayFullTime(begin).getTime()));
			ps.setTimestamp(3, new Timestamp(getEndofDayFullTime(end).getTime()));
			rs = ps.executeQuery();
			while (rs.next()) {
				EmdData data = new EmdData();
				data.setF_recno(rs.getInt("f_recno"));
				data.setEmdId(rs.getString("emdid"));
				data.setTrandate(rs.getTimestamp("trandate"));
				data.setTemperature(rs.getString("TEMPERATURE"));
				data.setHumidity(rs.getString("HUMIDITY"));
				data.setSmogPercent(rs.getString("SMOGPERCENT"));
				list.add(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}
	
	/**
	 * 查询所有的EmdId
	 * 
	 * @return
	 */
	public ArrayList<String> selectEmdIds() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			ps = conn
					.prepareStatement("SELECT DISTINCT emdid FROM EMDDATA");
			rs = ps.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("emdid"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}
	
	/**
	 * 查询配置的EmdId
	 * 
	 * @return
	 */
	public ArrayList<String> selectEmdIdsInConfig() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			ps = conn
					.prepareStatement("SELECT DISTINCT emdid FROM EMDCONFIG");
			rs = ps.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("emdid"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return list;
	}
	
	/**
	 * 根据记录号删除环境数据
	 * 
	 * @param f_recno
	 * @return
	 */
	public boolean deleteEmdData(int f_recno) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("delete from EMDDATA where f_recno = ? ");
			// f_recno is the record number that selectEmdData puts into each EmdData.
			ps.setInt(1, f_recno);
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
	 * Uses the default time zone's Calendar and keeps the date, setting hour, minute and second to
	 * zero.
	 */
	private Date getStartofDayFullTime(Date date) {
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);

        return start.getTime();
    }

    /**
     * Same as above, but moves the time to 23:59:59 of the same day.
     */
    private Date getEndofDayFullTime(Date date) {
        Calendar end = Calendar.getInstance();
        end.setTime(date);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);

        return end.getTime();
    }

}
