/*
 * Keeps a log of event occurrences in EVENTS_RECORD, each row holding the event id, port, PTID,
 * optional SN and the time of insertion. The distinct-value queries list the values present and
 * leave out the literal 'host'. The date-range queries and deletes treat 'host' rows as belonging
 * to every specific port. Passing "All" as port or ptid widens a query by choosing a statement
 * without that condition. limitRecord trims old rows by how far their RECORD_ID is from the
 * newest. SQLExceptions are printed, and the query methods return whatever rows they collected
 * before the failure.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class EventDao extends BaseDao {

	private static final String INSERT_SQL = "INSERT INTO EVENTS_RECORD(EVENT_ID,PORT_NAME,OCCUR_TIME,PTID,SN) VALUES(?,?,?,?,?)";

	private static final String QUERY_PORTS = "SELECT DISTINCT PORT_NAME FROM EVENTS_RECORD ORDER BY PORT_NAME";

	private static final String QUERY_PTIDS_BY_COM = "SELECT DISTINCT PTID FROM EVENTS_RECORD WHERE PORT_NAME=? ORDER BY PTID";

	private static final String QUERY_SN_BY_PT_PID = " SELECT DISTINCT sn from events_record where port_name=? and ptid=? order by sn ";

	private static final String QUERY_BY_PTID = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? AND (1=1) AND PTID=? ORDER BY OCCUR_TIME DESC";
	
	
	private static final String QUERY_BY_PTID_SN = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? and ? and ptid=? and sn=? order by occur_time desc ";

	private static final String QUERY_BY_PORT = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? AND (PORT_NAME=? OR PORT_NAME='host') AND 1=1 ORDER BY OCCUR_TIME DESC";

	private static final String QUERY_BY_PORT_AND_PTID = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? AND (PORT_NAME=? OR PORT_NAME='host') AND PTID=? ORDER BY OCCUR_TIME DESC";

	private static final String QUERY_BY_PORT_PTID_SN = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? AND (PORT_NAME=? OR PORT_NAME='host') AND PTID=? and sn=? ORDER BY OCCUR_TIME DESC";
	
	private static final String QUERY_ALL = "SELECT * FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? ORDER BY OCCUR_TIME DESC";

	private static final String REMOVE = "DELETE FROM EVENTS_RECORD WHERE RECORD_ID=?";

	private static final String REMOVEAll = "DELETE FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? AND ? AND (PORT_NAME=? OR PORT_NAME='host') AND PTID=?";
	
	private static final String REMOVEAllSN = "DELETE FROM EVENTS_RECORD WHERE OCCUR_TIME BETWEEN ? and ? and ptid=? and sn=?";

	private static final String MAX_EVENT = "SELECT MAX(RECORD_ID) FROM EVENTS_RECORD";

	private static final String LIMIT_EVENT = "DELETE FROM EVENTS_RECORD WHERE RECORD_ID<?";

	/**
	 * Records an event without an SN, so the row gets an empty SN string.
	 */
	public void addEventRecord(String eventId, String portName, String ptid) {
		this.addEventRecord(eventId, portName, ptid, null);
	}

	public void addEventRecord(String eventId, String portName, String ptid, String sn) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			// A null or empty id, port or ptid makes the call return without writing anything or
			// reporting it.
			if (ptid == null || portName == null || eventId == null
					|| ptid.equals("") || portName.equals("") || eventId.equals(""))
				return;
			// device ids reported over SNMP carry an "SNMP" prefix
			if (ptid.startsWith("SNMP"))
				ptid = ptid.substring(4);
			ps = conn.prepareStatement(INSERT_SQL);
			ps.setString(1, eventId);
			ps.setString(2, portName);
			// OCCUR_TIME comes from the clock at insert time and is not supplied by the caller.
			ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			// By now a ptid such as "SNMP7" has been shortened to "7".
			ps.setString(4, ptid);
			// A null sn is stored as the empty string, which is what the distinct-SN query later
			// returns for such rows.
			if(sn!=null){
				ps.setString(5, sn);
			}else{
				ps.setString(5, "");
			}
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
			
		}
	}	

	/**
	 * Deletes one row by its RECORD_ID, the id that getEvents puts in each EventInfo; an unknown
	 * id deletes nothing.
	 */
	public void removeEventRecord(int recordId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(REMOVE);
			ps.setInt(1, recordId);
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * A non-null sn switches to REMOVEAllSN, which ignores port and matches on ptid and sn only.
	 * Otherwise it removes rows in the range that have the given ptid and either the given port or
	 * 'host'.
	 */
	public void removeAllEventRecord(Date startDate, Date endDate, String port,
			String ptid, String sn) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		String sql = REMOVEAll;
		if(sn!=null){
			sql = REMOVEAllSN;
		}
		try {
			ps = conn.prepareStatement(sql);
			// Both bounds are bound as java.sql.Date values built from the same milliseconds, and
			// BETWEEN includes both ends.
			ps.setDate(1, new java.sql.Date(startDate.getTime()));
			ps.setDate(2, new java.sql.Date(endDate.getTime()));
			// Parameter positions differ between the two statements: position 3 takes ptid when sn
			// is given and port when it is not.
			if(sn!=null){
				ps.setString(3, ptid);
				ps.setString(4, sn);
			}else{
				ps.setString(3, port);
				ps.setString(4, ptid);
			}
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * Lists distinct port names in sorted order and leaves out 'host', which the range queries
	 * already include for every specific port.
	 */
	public ArrayList<String> getEventPorts() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ports = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_PORTS);
			rs = ps.executeQuery();
			while (rs.next()) {
				String portName = rs.getString(1);
				if (!portName.equals("host"))
					ports.add(portName);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return ports;
	}
	

	
	/**
	 * Returns the distinct PTIDs seen on the given port, sorted. The list holds PTIDs despite its
	 * variable name, and a PTID equal to 'host' is skipped.
	 */
	public ArrayList<String> getEventPtidsByCom(String com) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ports = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_PTIDS_BY_COM);
			ps.setString(1, com);
			rs = ps.executeQuery();
			while (rs.next()) {
				String portName = rs.getString(1);
				if (!portName.equals("host"))
					ports.add(portName);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return ports;
	}
	
	/**
	 * Returns the distinct SNs for one port and PTID; rows stored without an SN contribute an
	 * empty-string entry.
	 */
	public ArrayList<String> getEventSNByPortPID(String port,String pid) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> ports = new ArrayList<String>();
		try {
			ps = conn.prepareStatement(QUERY_SN_BY_PT_PID);
			ps.setString(1, port);
			ps.setString(2, pid);
			rs = ps.executeQuery();
			while (rs.next()) {
				String portName = rs.getString(1);
				if (!portName.equals("host"))
					ports.add(portName);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return ports;
	}
	
	
	/**
	 * Here "All" applies to port only, and ptid and sn are always bound as given. With a specific
	 * port, 'host' rows that have the same ptid and sn are included.
	 */
	public ArrayList<EventInfo> getEvents(Date startDate, Date endDate,
			 String port, String ptid,String sn) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EventInfo> events = new ArrayList<EventInfo>();
		try {
			if (port.equals("All")) { 
				ps = conn.prepareStatement(QUERY_BY_PTID_SN);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				ps.setString(3, ptid);
				ps.setString(4, sn);
			}else{
				ps = conn.prepareStatement(QUERY_BY_PORT_PTID_SN);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				ps.setString(3, port);
				ps.setString(4, ptid);
				ps.setString(5, sn);
			}
			rs = ps.executeQuery();
			// Only RECORD_ID, EVENT_ID and OCCUR_TIME are copied, and rows arrive newest first.
			while (rs.next()) {
				EventInfo event = new EventInfo();
				event.setRecordId(rs.getInt("RECORD_ID"));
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
	 * Picks one of four statements according to which filters are "All". For example, port "COM1"
	 * with ptid "All" selects QUERY_BY_PORT, which returns COM1 rows plus every 'host' row in the
	 * range.
	 */
	public ArrayList<EventInfo> getEvents(Date startDate, Date endDate,
			 String port, String ptid) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EventInfo> events = new ArrayList<EventInfo>();
		try {
			// The case where both are "All" must be tested first, since each of the next branches
			// checks only one field.
			if (port.equals("All") && ptid.equals("All")) { 
				ps = conn.prepareStatement(QUERY_ALL);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
			} else if (port.equals("All")) {
				ps = conn.prepareStatement(QUERY_BY_PTID);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				ps.setString(3, ptid);
			} else if (ptid.equals("All")) {
				ps = conn.prepareStatement(QUERY_BY_PORT);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				ps.setString(3, port);
			} else {
				ps = conn.prepareStatement(QUERY_BY_PORT_AND_PTID);
				ps.setDate(1, new java.sql.Date(startDate.getTime()));
				ps.setDate(2, new java.sql.Date(endDate.getTime()));
				ps.setString(3, port);
				ps.setString(4, ptid);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				EventInfo event = new EventInfo();
				event.setRecordId(rs.getInt("RECORD_ID"));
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
	 * Keeps rows whose RECORD_ID is within limitNum of the newest. For example, a max of 1500 and
	 * a limit of 1000 give 500, so ids below 500 are deleted and ids 500 to 1500 are kept. That
	 * leaves at most limitNum + 1 rows, and fewer when the ids have gaps.
	 */
	public void limitRecord(int limitNum) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(MAX_EVENT);
			rs = ps.executeQuery();
			if (rs.next()) {
				// On an empty table MAX is NULL, which getInt reads as 0, so for a non-negative
				// limit minEventId is not positive and nothing is deleted.
				int maxEventId = rs.getInt(1);
				int minEventId = maxEventId - limitNum;
				if (minEventId > 0) {
					// The query statement is closed before ps is reassigned so it is not left
					// open; the finally block then closes rs and the delete statement.
					close(ps);
					ps = conn.prepareStatement(LIMIT_EVENT);
					ps.setInt(1, minEventId);
					ps.executeUpdate();
					conn.commit();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
	}

}
