/*
 * Stores and reads rows of the EVENTS_RECORD table, one row per device event, using the connection
 * from DBManager and BaseDao's close helpers. New rows are stamped with the current time and with
 * device details looked up through DeviceDao. Rows read by selectAllEventRecord can be written
 * back by exportEventRecord with their original record number. Readers filter by device, date
 * range and SN and map each row into an EventInfo. The query and update methods catch
 * SQLException, print it and carry on, so callers see an empty or partial list, or no change,
 * instead of an error.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state but three SQL constants: limitRecord uses MAX_EVENT and then LIMIT_EVENT, and
 * getEventSNByPortPID uses QUERY_SN_BY_PT_PID. The other statements are written inline.
 */
public class EventDao extends BaseDao {
	/**
	 * 获取最大事件数
	 */
	private static final String MAX_EVENT = "SELECT MAX(f_recno) FROM EVENTS_RECORD";
	/**
	 * 删除比指定ID小的记录
	 */
	private static final String LIMIT_EVENT = "DELETE FROM EVENTS_RECORD WHERE f_recno<=?";
	/**
	 * 查询指定设备事件中出现过的SN
	 */
	private static final String QUERY_SN_BY_PT_PID = " SELECT DISTINCT sn from events_record where deviceid=? order by sn ";

	/**
	 * 新增事件
	 * 
	 * @param eventId
	 *            事件代码
	 */
	public void addEventRecord(String eventId, int deviceId) {
		// Passing null makes the three-argument version store an empty SN.
		addEventRecord(eventId, deviceId, null);

	}

	/**
	 * Looks up the device first so the row carries its host name and a port label built as
	 * portName + "_" + deviceId. For example, port "portA" with id 3 gives "portA_3".
	 */
	public void addEventRecord(String eventId, int deviceId, String sn) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("INSERT INTO EVENTS_RECORD(DEVICE_PORT_NAME, DEVICE_HOST_NAME, EVENT_ID,DEVICEID,OCCUR_TIME,SN) VALUES(?,?,?,?,?,?)");
			DeviceDao dao = new DeviceDao();
			// Precondition: deviceId must match an existing device, because db is used without a
			// null check and only SQLException is caught.
			DeviceBean db = dao.selectDeviceByNo(deviceId);
			ps.setString(1, db.getPortName() + "_" + db.getDeviceId());
			ps.setString(2, db.getName());
			ps.setString(3, eventId);
			ps.setInt(4, deviceId);
			// OCCUR_TIME comes from the local clock at insert time and is not supplied by the
			// caller.
			ps.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			// A null SN is stored as an empty string, so an SN query for "" also finds these rows.
			ps.setString(6, sn == null ? "" : sn);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Only the statement is closed; the connection from DBManager is not closed here.
			close(ps);
		}
	}

	/**
	 * Entry point that inserts 99999 identical rows with event code "6005" for device 1 and an
	 * empty SN. Each insert repeats the device lookup and uses its own statement.
	 */
	public static void main(String[] args) {
		EventDao dao = new EventDao();
		for (int i = 0; i < 99999; i++) {
			dao.addEventRecord("6005", 1, "");
		}
	}

	/**
	 * 删除指定事件记录
	 * 
	 * @param recordId
	 *            要删除事件的ID
	 */
	public void removeEventRecord(int recordId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			// f_recno is the record number that the query methods read back as recordId.
			ps = conn.prepareStatement("DELETE FROM EVENTS_RECORD WHERE f_recno=?");
			ps.setInt(1, recordId);
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * 删除所有事件记录
	 */
	public void removeAllEventRecord() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("DELETE FROM EVENTS_RECORD");
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * 清空数据库的事件表
	 */
	public void clearall() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("DELETE FROM EVENTS_RECORD");
			ps.executeUpdate();
			// Runs the same delete as removeAllEventRecord, then calls commit on the connection.
			// If the delete throws, the commit is skipped.
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * 根据设备ID和时间查询事件，设备ID为0时查询所有设备
	 * 
	 * @param startDate
	 * @param endDate
	 * @param deviceId
	 */
	public ArrayList<EventInfo> getEvents(Date startDate, Date endDate, int deviceId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sqlStr = null;
		ArrayList<EventInfo> events = new ArrayList<EventInfo>();
		try {
			// A deviceId of 0 selects every device. Any other value adds a DEVICEID filter, which
			// moves the date parameters to positions 2 and 3.
			if (deviceId == 0) {
				sqlStr = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? ORDER BY OCCUR_TIME DESC";
				ps = conn.prepareStatement(sqlStr);
				// Both bounds are bound as java.sql.Date rather than Timestamp, while OCCUR_TIME
				// is written as a timestamp. BETWEEN includes both ends.
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				rs = ps.executeQuery();
			} else {
				sqlStr = "SELECT * FROM EVENTS_RECORD WHERE DEVICEID=? and OCCUR_TIME BETWEEN ? AND ? ORDER BY OCCUR_TIME DESC";
				ps = conn.prepareStatement(sqlStr);
				ps.setInt(1, deviceId);
				ps.setDate(2, new java.sql.Date(startDate.getTime()));
				ps.setDate(3, new java.sql.Date(endDate.getTime()));
				rs = ps.executeQuery();
			}
			// Rows arrive newest first. SN and the device id are not copied into EventInfo here.
			while (rs.next()) {
				EventInfo event = new EventInfo();
				event.setDevicePortName(rs.getString("DEVICE_PORT_NAME"));
				event.setDeviceHostName(rs.getString("DEVICE_HOST_NAME"));
				event.setRecordId(rs.getInt("f_recno"));
				event.setEventId(rs.getString("EVENT_ID"));
				event.setOccurTime(rs.getTimestamp("OCCUR_TIME"));
				events.add(event);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return events;
	}

	/**
	 * 导出数据库某个事件记录
	 * 
	 * @param events
	 *            要写入的事件
	 */
	public void exportEventRecord(EventInfo events) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The explicit f_recno keeps the exported row's original record number instead of
			// letting a new one be assigned.
			ps = conn
					.prepareStatement("INSERT INTO EVENTS_RECORD(DEVICE_PORT_NAME, DEVICE_HOST_NAME, EVENT_ID,DEVICEID,OCCUR_TIME,f_recno) VALUES(?,?,?,?,?,?)");
			ps.setString(1, events.getDevicePortName());
			ps.setString(2, events.getDeviceHostName());
			ps.setString(3, events.getEventId());
			// DEVICEID is taken from deName because selectAllEventRecord stores the deviceid
			// column there as text, which keeps each row tied to its device on the way back.
			ps.setString(4, events.getDeName());
			// A null occurTime throws NullPointerException, which is not caught, since only
			// SQLException is handled.
			ps.setTimestamp(5, new Timestamp(events.getOccurTime().getTime()));
			ps.setInt(6, events.getRecordId());
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 导出全部事件记录
	 */
	public ArrayList<EventInfo> selectAllEventRecord() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sqlStr = null;
		ArrayList<EventInfo> events = new ArrayList<EventInfo>();
		try {
			// There is no filter or ORDER BY, so rows come in whatever order the database returns.
			// Every field that exportEventRecord writes is copied.
			sqlStr = "SELECT * FROM EVENTS_RECORD";
			ps = conn.prepareStatement(sqlStr);
			rs = ps.executeQuery();
			while (rs.next()) {
				EventInfo event = new EventInfo();
				event.setRecordId(rs.getInt("f_recno"));
				event.setEventId(rs.getString("EVENT_ID"));
				event.setOccurTime(rs.getTimestamp("OCCUR_TIME"));
				event.setSn(rs.getString("SN"));
				event.setDeviceHostName(rs.getString("device_Host_Name"));
				event.setDevicePortName(rs.getString("device_Port_Name"));
				event.setDeName(rs.getString("deviceid"));
				events.add(event);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return events;
	}

	/**
	 * 根据时间及ups进行筛选
	 * 
	 * @param startDate
	 * @param endDate
	 * @param deviceId
	 * @param sn
	 */
	public ArrayList<EventInfo> getEvents(Date startDate, Date endDate, int deviceId, String sn) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sqlStr = null;
		ArrayList<EventInfo> events = new ArrayList<EventInfo>();
		try {
			// Unlike the three-argument getEvents, deviceId 0 is not special here and filters on
			// DEVICEID=0. SN must match exactly; under SQL comparison a null sn matches no rows.
			sqlStr = "SELECT * FROM EVENTS_RECORD WHERE DEVICEID=? and OCCUR_TIME BETWEEN ? AND ? AND SN=? ORDER BY OCCUR_TIME DESC";
			ps = conn.prepareStatement(sqlStr);
			ps.setInt(1, deviceId);
			ps.setDate(2, new java.sql.Date(startDate.getTime()));
			ps.setDate(3, new java.sql.Date(endDate.getTime()));
			ps.setString(4, sn);
			rs = ps.executeQuery();
			while (rs.next()) {
				// Only the record number, event code, time and SN are mapped, so the port and host
				// names stay unset.
				EventInfo event = new EventInfo();
				event.setRecordId(rs.getInt("f_recno"));
				event.setEventId(rs.getString("EVENT_ID"));
				event.setOccurTime(rs.getTimestamp("OCCUR_TIME"));
				event.setSn(rs.getString("SN"));
				events.add(event);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return events;
	}

	/**
	 * 获取事件统计报表的数据
	 */
	public List<EventInfo> getEventStatics(int deviceId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sqlStr = null;
		List<EventInfo> events = new ArrayList<EventInfo>();
		try {
			// Returns every event of the device, whatever its time, in no fixed order.
			sqlStr = "SELECT * FROM EVENTS_RECORD where DEVICEID=?";
			ps = conn.prepareStatement(sqlStr);
			ps.setInt(1, deviceId);
			rs = ps.executeQuery();
			while (rs.next()) {
				EventInfo event = new EventInfo();
				event.setRecordId(rs.getInt("f_recno"));
				event.setEventId(rs.getString("EVENT_ID"));
				event.setOccurTime(rs.getTimestamp("OCCUR_TIME"));
				events.add(event);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return events;
	}

	/**
	 * 限制数据库事件记录的数量，删除多余的记录
	 * 
	 * @param limitNum
	 */
	public void limitRecord(int limitNum) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Keeps the newest limitNum record numbers. With MAX(f_recno)=1200 and limitNum=1000,
			// rows up to 200 are deleted and 201 to 1200 remain. If record numbers have gaps,
			// fewer than limitNum rows are left.
			ps = conn.prepareStatement(MAX_EVENT);
			rs = ps.executeQuery();
			if (rs.next()) {
				// On an empty table MAX returns NULL, which getInt reads as 0, so minEventId is
				// not positive and nothing is deleted. The same happens whenever limitNum is at
				// least the highest record number.
				int maxEventId = rs.getInt(1);
				int minEventId = maxEventId - limitNum;
				if (minEventId > 0) {
					// The first statement is closed before ps is reused, because finally closes
					// only the second one. The first result set stays open until finally.
					close(ps);
					ps = conn.prepareStatement(LIMIT_EVENT);
					ps.setInt(1, minEventId);
					ps.executeUpdate();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * Lists the distinct SN values recorded for one device, sorted by SN, and leaves out the value
	 * "host".
	 */
	public ArrayList<String> getEventSNByPortPID(int deviceId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ports = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_SN_BY_PT_PID);
			ps.setInt(1, deviceId);
			rs = ps.executeQuery();
			while (rs.next()) {
				String portName = rs.getString(1);
				if (!portName.equals("host")) {
					ports.add(portName);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return ports;
	}
}
