/*
 * Reads and writes EVENT_CONFIG rows, each keyed by an event id and a device id, and maps their
 * columns onto EletricEvent objects through JDBC prepared statements. Each method takes a
 * connection from DBManager, binds parameters by position and hands its statement and result set
 * to the inherited close helper in a finally block, so they are released whether the call succeeds
 * or fails. SQL errors are printed, not thrown, so callers get empty lists, false or partly filled
 * objects. The two detailed readers rebuild the mobile and email recipient lists from the
 * configured numbers and addresses, marking an entry selected when it appears in the
 * comma-separated selection columns stored with the row.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailSelection;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.MobileSelection;
import cn.com.sellato.data.dao.tools.DBManager;
import cn.com.sellato.utilities.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EventConfigDao extends BaseDao {
	
	/**
	 * Query used by getEventAllConfig2; it has no WHERE clause, so it returns every event of every
	 * device.
	 */
	private static final String QRYAll = "SELECT * FROM EVENT_CONFIG";

	/**
	 * Used only by getEventAllConfig2 to log the SQL state and message before the stack trace is
	 * printed.
	 */
	protected final static Log logger = new Log();

	/**
	 * Inserts one row. The 23 parameter indexes follow the column order written in the INSERT
	 * text, so a new column needs its own placeholder and a matching setter at the right index. An
	 * error such as a duplicate key is only printed, and the method returns normally.
	 */
	public void addEventConfig(EletricEvent e) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;

		try {
			String INSERT = "INSERT INTO EVENT_CONFIG(DEVICEID,EVENT_ID,RECORD_METHOD,BUZZER_METHOD,WARNING_METHOD,SCRIPT_METHOD,BUZZERSTR,SHUTDOWN_METHOD,DELAYTIME,WAKEUP_METHOD,BROADCAST_METHOD,MOBILE_SELECTIONS,EMAIL_SELECTIONS,dialogMethod,beforeTime,intervalTime,UPSSHUTDOWN_METHOD,UPSDELAYTIME,EditEmail,EMAIL_HEADER,EMAIL_BODY,shutdownCapacity,loadPercent) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			ps = conn.prepareStatement(INSERT);
			ps.setInt(1, e.getDeviceId());
			ps.setString(2, e.getEventId());
			ps.setBoolean(3, e.isRecordMethod());
			ps.setBoolean(4, e.isBuzzerMethod());
			ps.setBoolean(5, e.isWarningMethod());
			ps.setBoolean(6, e.isScriptMethod());
			ps.setString(7,	e.getBuzzerStr());
			ps.setBoolean(8, e.isShutdownMethod());
			ps.setInt(9, e.getDelayTime());
			ps.setBoolean(10, e.isWakeupMethod());
			ps.setBoolean(11, e.isBroadcastMethod());
			// Selections are stored as single strings; the readers split them on commas, so the
			// stored text must be comma-separated for isSelected to match entries.
			ps.setString(12,e.getMobileStr());
			ps.setString(13,e.getEmailStr());
			ps.setBoolean(14,e.isDialogMethod());
			ps.setInt(15, e.getBeforeTime());
			ps.setInt(16,e.getIntervalTime());
			ps.setBoolean(17, e.isUpsShutdownMethod());
			ps.setInt(18, e.getUpsDelayTime());
			ps.setBoolean(19, e.isEditEmail());
			ps.setString(20, e.getEmailHeader());
			ps.setString(21, e.getEmailBody());
			ps.setInt(22, e.getShutdownCapacity());
			ps.setInt(23, e.getLoadPercent());
			
			ps.executeUpdate();
		} catch (SQLException se) {
			se.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * Shows the trailing-comma trim that selectEventConfig uses: "11,12," has length 6,
	 * substring(0, 5) gives "11,12", and that is printed.
	 */
	public static void main(String[] args) {
		
		String deviceIds = "11,12,";
		deviceIds = deviceIds.substring(0, deviceIds.length()-1);
		System.out.println(deviceIds);
	}
	
	/**
	 * Returns one EletricEvent per row that has this event id and any of the listed device ids.
	 * deviceIds must not be null because endsWith is called on it first. A non-numeric id raises
	 * NumberFormatException, which is caught below and leaves the list empty or partly filled.
	 */
	public ArrayList<EletricEvent> selectEventConfig(String id,String deviceIds) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<EletricEvent> eventList = new ArrayList<EletricEvent>();
		String[] mobileIds = null;
		String[] emailArr = null;
		try {
			if(deviceIds.endsWith(",")){
				deviceIds = deviceIds.substring(0, deviceIds.length()-1);
			}
			// one bound placeholder per device id in the comma-separated list
			String[] deviceIdArr = deviceIds.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < deviceIdArr.length; i++) {
				placeholders.append(i == 0 ? "?" : ",?");
			}
			String QRYONE = "SELECT * FROM EVENT_CONFIG WHERE EVENT_ID=? and DEVICEID in ("+placeholders+")";
			ps = conn.prepareStatement(QRYONE);
			ps.setString(1, id);
			for (int i = 0; i < deviceIdArr.length; i++) {
				// Index 1 holds the event id, so device ids start at index 2. Trimming accepts
				// input such as "11, 12".
				ps.setInt(i + 2, Integer.parseInt(deviceIdArr[i].trim()));
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				// The constructor and setEventId receive the same value, because the query filters
				// on EVENT_ID.
				EletricEvent e = new EletricEvent(id);
				e.setDeviceId(rs.getInt("DEVICEID"));
				e.setEventId(rs.getString("EVENT_ID"));
				
				e.setRecordMethod(rs.getBoolean("RECORD_METHOD"));
				e.setBuzzerMethod(rs.getBoolean("BUZZER_METHOD"));
				e.setWarningMethod(rs.getBoolean("WARNING_METHOD"));
				e.setScriptMethod(rs.getBoolean("SCRIPT_METHOD"));
				e.setShutdownMethod(rs.getBoolean("SHUTDOWN_METHOD"));
				e.setWakeupMethod(rs.getBoolean("WAKEUP_METHOD"));
				e.setBroadcastMethod(rs.getBoolean("BROADCAST_METHOD"));
				e.setBuzzerStr(rs.getString("BUZZERSTR"));
				e.setDelayTime(rs.getInt("DELAYTIME"));
				e.setDialogMethod(rs.getBoolean("dialogMethod"));
				e.setBeforeTime(rs.getInt("beforeTime"));
				e.setIntervalTime(rs.getInt("intervalTime"));
				e.setUpsShutdownMethod(rs.getBoolean("UPSSHUTDOWN_METHOD"));
				e.setUpsDelayTime(rs.getInt("UPSDELAYTIME"));
				
				// Each stored selection column becomes an array that every configured recipient is
				// checked against by exact string equality.
				mobileIds = rs.getString("MOBILE_SELECTIONS").split(",");
				emailArr = rs.getString("EMAIL_SELECTIONS").split(",");

				List<MobileSelection> li = new ArrayList<MobileSelection>();
				// The list holds every configured number, not only the selected ones. With a
				// configured "111,222" and a stored "222", 111 is unselected and 222 is selected.
				String mobilesStr  = Config.getString("SmsInfo_mobileNums");
				if(mobilesStr.length()!=0){
					String[] mobileArr = mobilesStr.split(",");
					for (String mobile : mobileArr) {
						MobileSelection m = new MobileSelection(mobile);
						// split never returns null, so this check always passes here. The same
						// check matters in getEventConfigById, where no row may have matched.
						if(mobileIds!=null){
							m.setSelected(isSelected(mobileIds, mobile));
						}
						li.add(m);
					}
				}
				
				// Same as the mobile list, but it uses the configured email receivers and the
				// stored EMAIL_SELECTIONS.
				List<EmailSelection> li2 = new ArrayList<EmailSelection>();
				String emailsStr  = Config.getString("EmailInfo_recievers");
				if(emailsStr.length()!=0){
					String []emailArray = emailsStr.split(",");
					for (String email : emailArray) {
						EmailSelection mail = new EmailSelection(email);
						if(emailArr!=null){
							mail.setSelected(isSelected(emailArr, email));
						}
						li2.add(mail);
					}
				}
				e.setMobileSelections(li);
				e.setEmailSelections(li2);
				e.setEditEmail(rs.getBoolean("EditEmail"));
				e.setEmailHeader(rs.getString("EMAIL_HEADER"));
				e.setEmailBody(rs.getString("EMAIL_BODY"));
				e.setShutdownCapacity(rs.getInt("shutdownCapacity"));
				e.setLoadPercent(rs.getInt("loadPercent"));
				
				eventList.add(e);
			}
		} catch (SQLException | NumberFormatException se) {
			se.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return eventList;
	}
	
	/**
	 * Always returns a new EletricEvent for id, never null. It is filled from the device's own
	 * row, or from the default row when that is missing, or, when neither exists, it holds only
	 * the recipient lists with no selection applied.
	 */
	public EletricEvent getEventConfigById(String id,int deviceId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		EletricEvent e = new EletricEvent(id);
		String[] mobileIds = null;
		String[] emailArr = null;
		try {
			String QRYONE = "SELECT * FROM EVENT_CONFIG WHERE EVENT_ID=? and DEVICEID=?";
			ps = conn.prepareStatement(QRYONE);
			ps.setString(1, id);
			ps.setInt(2, deviceId);
			rs = ps.executeQuery();
			if (rs.next()) {
				
				e.setDeviceId(rs.getInt("DEVICEID"));
				e.setEventId(rs.getString("EVENT_ID"));
				
				e.setRecordMethod(rs.getBoolean("RECORD_METHOD"));
				e.setBuzzerMethod(rs.getBoolean("BUZZER_METHOD"));
				e.setWarningMethod(rs.getBoolean("WARNING_METHOD"));
				e.setScriptMethod(rs.getBoolean("SCRIPT_METHOD"));
				e.setShutdownMethod(rs.getBoolean("SHUTDOWN_METHOD"));
				e.setWakeupMethod(rs.getBoolean("WAKEUP_METHOD"));
				e.setBroadcastMethod(rs.getBoolean("BROADCAST_METHOD"));
				e.setBuzzerStr(rs.getString("BUZZERSTR"));
				e.setDelayTime(rs.getInt("DELAYTIME"));
				e.setDialogMethod(rs.getBoolean("dialogMethod"));
				e.setBeforeTime(rs.getInt("beforeTime"));
				e.setIntervalTime(rs.getInt("intervalTime"));
				e.setUpsShutdownMethod(rs.getBoolean("UPSSHUTDOWN_METHOD"));
				e.setUpsDelayTime(rs.getInt("UPSDELAYTIME"));
				e.setEditEmail(rs.getBoolean("EditEmail"));
				e.setEmailHeader(rs.getString("EMAIL_HEADER"));
				e.setEmailBody(rs.getString("EMAIL_BODY"));
				e.setShutdownCapacity(rs.getInt("shutdownCapacity"));
				e.setLoadPercent(rs.getInt("loadPercent"));
				
				mobileIds = rs.getString("MOBILE_SELECTIONS").split(",");
				emailArr = rs.getString("EMAIL_SELECTIONS").split(",");
			}else{
				// no device-specific row: fall back to the default configuration (DEVICEID=0)
				close(rs, ps);
				rs = null;
				ps = null;
				// The DEVICEID=0 row acts as the configuration shared by devices that have no row
				// of their own.
				String QRYONE2 = "SELECT * FROM EVENT_CONFIG WHERE EVENT_ID=? and DEVICEID=0";
				ps = conn.prepareStatement(QRYONE2);
				ps.setString(1, id);
				rs = ps.executeQuery();
				if (rs.next()) {
					e.setDeviceId(rs.getInt("DEVICEID"));
					e.setEventId(rs.getString("EVENT_ID"));
					
					e.setRecordMethod(rs.getBoolean("RECORD_METHOD"));
					e.setBuzzerMethod(rs.getBoolean("BUZZER_METHOD"));
					e.setWarningMethod(rs.getBoolean("WARNING_METHOD"));
					e.setScriptMethod(rs.getBoolean("SCRIPT_METHOD"));
					e.setShutdownMethod(rs.getBoolean("SHUTDOWN_METHOD"));
					e.setWakeupMethod(rs.getBoolean("WAKEUP_METHOD"));
					e.setBroadcastMethod(rs.getBoolean("BROADCAST_METHOD"));
					e.setBuzzerStr(rs.getString("BUZZERSTR"));
					e.setDelayTime(rs.getInt("DELAYTIME"));
					e.setDialogMethod(rs.getBoolean("dialogMethod"));
					e.setBeforeTime(rs.getInt("beforeTime"));
					e.setIntervalTime(rs.getInt("intervalTime"));
					e.setUpsShutdownMethod(rs.getBoolean("UPSSHUTDOWN_METHOD"));
					e.setUpsDelayTime(rs.getInt("UPSDELAYTIME"));
					e.setEditEmail(rs.getBoolean("EditEmail"));
					e.setEmailHeader(rs.getString("EMAIL_HEADER"));
					e.setEmailBody(rs.getString("EMAIL_BODY"));
					e.setShutdownCapacity(rs.getInt("shutdownCapacity"));
					e.setLoadPercent(rs.getInt("loadPercent"));
					
					mobileIds = rs.getString("MOBILE_SELECTIONS").split(",");
					emailArr = rs.getString("EMAIL_SELECTIONS").split(",");
				}
			}
			// The recipient lists are built after both branches, so every outcome gets them. When
			// no row matched, mobileIds and emailArr stay null, setSelected is never called, and
			// each entry keeps its constructor default.
			String mobilesStr  = Config.getString("SmsInfo_mobileNums");
			List<MobileSelection> li = new ArrayList<MobileSelection>();
			if(mobilesStr.length()!=0){
				String[] mobileArr = mobilesStr.split(",");
				for (String mobile : mobileArr) {
					MobileSelection m = new MobileSelection(mobile);
					if(mobileIds!=null){
						m.setSelected(isSelected(mobileIds, mobile));
					}
					li.add(m);
				}
			}
			
			String emailsStr  = Config.getString("EmailInfo_recievers");
			List<EmailSelection> li2 = new ArrayList<EmailSelection>();
			if(emailsStr.length()!=0){
				String []emailArray = emailsStr.split(",");
				for (String email : emailArray) {
					EmailSelection mail = new EmailSelection(email);
					if(emailArr!=null){
						mail.setSelected(isSelected(emailArr, email));
					}
					li2.add(mail);
					
				}
			}
			e.setMobileSelections(li);
			e.setEmailSelections(li2);
			
		} catch (SQLException se) {
			se.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return e;
	}

	/**
	 * Returns every row with its flags and timings but without real recipient data. Unlike the
	 * other methods, it closes the connection itself after the finally block has released the
	 * statement and the result set.
	 */
	public List<EletricEvent> getEventAllConfig2() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<EletricEvent> events = new ArrayList<EletricEvent>();
		String mobileId = null ;
		String emailId = null  ;
		try {
			ps = conn.prepareStatement(QRYAll);
			rs = ps.executeQuery();
			while (rs.next()) {
				EletricEvent e = new EletricEvent();
				e.setDeviceId(rs.getInt("DEVICEID"));
				e.setEventId(rs.getString("EVENT_ID"));
				
				// Flags are read as integers here: any positive value becomes true, and 0 or a
				// negative value becomes false.
				e.setRecordMethod(rs.getInt("RECORD_METHOD")>0?true:false);
				e.setBuzzerMethod(rs.getInt("BUZZER_METHOD")>0?true:false);
				e.setScriptMethod(rs.getInt("SCRIPT_METHOD")>0?true:false);
				e.setBuzzerStr(rs.getString("BUZZERSTR"));
				e.setWarningMethod(rs.getInt("WARNING_METHOD")>0?true:false);
				e.setBroadcastMethod(rs.getInt("BROADCAST_METHOD")>0?true:false);
				e.setShutdownMethod(rs.getInt("SHUTDOWN_METHOD")>0?true:false);
				e.setUpsShutdownMethod(rs.getInt("UPSSHUTDOWN_METHOD")>0?true:false);
				e.setDelayTime(rs.getInt("DELAYTIME"));
				e.setWakeupMethod(rs.getInt("WAKEUP_METHOD")>0?true:false);
				// The label differs in case from "dialogMethod" used elsewhere; JDBC resolves
				// column labels without regard to case.
				e.setDialogMethod(rs.getInt("dialogMETHOD")>0?true:false);
				e.setBeforeTime(rs.getInt("beforeTime"));
				e.setIntervalTime(rs.getInt("intervalTime"));
				e.setEditEmail(rs.getInt("EditEmail")>0?true:false);
				e.setEmailHeader(rs.getString("EMAIL_HEADER"));
				e.setEmailBody(rs.getString("EMAIL_BODY"));
				e.setShutdownCapacity(rs.getInt("shutdownCapacity"));
				e.setLoadPercent(rs.getInt("loadPercent"));
				mobileId  = rs.getString("MOBILE_SELECTIONS");
				emailId  = rs.getString("EMAIL_SELECTIONS");
				
				// Each list gets a single entry built with the no-argument constructor instead of
				// the configured recipients.
				List<MobileSelection> li = new ArrayList<MobileSelection>();
				MobileSelection m = new MobileSelection();
				li.add(m);
				List<EmailSelection> li2 = new ArrayList<EmailSelection>();
				EmailSelection  em = new EmailSelection();
				li2.add(em);
				e.setMobileSelections(li);
				e.setEmailSelections(li2);
				
				events.add(e);
				
			}
		} catch (SQLException se) {
			logger.info(se.getSQLState());
			logger.info(se.getMessage());
			se.printStackTrace();
		} finally {
			close(rs, ps);
		}
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return events;
	}

	/**
	 * With no WHERE clause, this removes the rows of every event and every device.
	 */
	public void deleteAllConfig() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String DEL = "DELETE  FROM EVENT_CONFIG";
			ps = conn.prepareStatement(DEL);
			ps.executeUpdate();
		} catch (SQLException se) {
			se.printStackTrace();
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * True when at least one row exists for the pair. A SQL error also returns false, so false
	 * does not tell a missing row from a failed query. The finally block still runs after the
	 * return inside try.
	 */
	public boolean isExistConfig(String eventId,int deviceId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String DEL = "SELECT * FROM EVENT_CONFIG WHERE EVENT_ID=? and DEVICEID=?";
			ps = conn.prepareStatement(DEL);
			ps.setString(1,eventId);
			ps.setInt(2,deviceId);
			rs= ps.executeQuery();
			if(rs.next()){
				return true;
			}
		} catch (SQLException se) {
			se.printStackTrace();
			return false;
		} finally {
			close(rs, ps);
		}
		return false;
	}
	
	
	/**
	 * A linear scan with exact, case-sensitive matching and no trimming, so " 222" does not match
	 * "222".
	 */
	private boolean isSelected(String[] selecteds, String content) {
		for (String string : selecteds) {
			if (string.equals(content)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Updates the row matching e's event id and device id. If no row matches, nothing is changed
	 * and no row is added, so new rows go through addEventConfig. The returned list is empty on
	 * every path.
	 */
	public List<EventInfo> setEventConfig(EletricEvent e) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<EventInfo> events = new ArrayList<EventInfo>();
		try {
			// The SET order differs from the INSERT column order (BROADCAST_METHOD is fourth
			// here), so indexes must be checked against this statement, not against
			// addEventConfig.
			String UPDATE = "UPDATE EVENT_CONFIG SET RECORD_METHOD=?,BUZZER_METHOD=?,WARNING_METHOD=?,BROADCAST_METHOD=?,SCRIPT_METHOD=?,BUZZERSTR=?,SHUTDOWN_METHOD=?,DELAYTIME=?,WAKEUP_METHOD=?,MOBILE_SELECTIONS=?,EMAIL_SELECTIONS=?,dialogMethod=?,beforeTime=?,intervalTime=?,UPSSHUTDOWN_METHOD=?,UPSDELAYTIME=?, EditEmail = ?,EMAIL_HEADER=?,EMAIL_BODY=?,shutdownCapacity=?,loadPercent=? WHERE EVENT_ID=? and DEVICEID=?";
			ps = conn.prepareStatement(UPDATE);
			ps.setBoolean(1, e.isRecordMethod());   
			ps.setBoolean(2, e.isBuzzerMethod());
			ps.setBoolean(3, e.isWarningMethod());
			ps.setBoolean(4, e.isBroadcastMethod());
			ps.setBoolean(5, e.isScriptMethod());
			ps.setString(6,	e.getBuzzerStr());
			ps.setBoolean(7, e.isShutdownMethod());
			ps.setInt(8, e.getDelayTime());
			ps.setBoolean(9, e.isWakeupMethod());
			ps.setString(10,e.getMobileStr());
			ps.setString(11,e.getEmailStr());
			ps.setBoolean(12,e.isDialogMethod());
			ps.setInt(13, e.getBeforeTime());
			ps.setInt(14,e.getIntervalTime());
			ps.setBoolean(15, e.isUpsShutdownMethod());
			ps.setInt(16, e.getUpsDelayTime());
			ps.setBoolean(17, e.isEditEmail());
			ps.setString(18, e.getEmailHeader());
			ps.setString(19, e.getEmailBody());
			ps.setInt(20, e.getShutdownCapacity());
			ps.setInt(21, e.getLoadPercent());
			// The WHERE keys take the last two indexes, 22 and 23, after all 21 SET values.
			ps.setString(22, e.getEventId());
			ps.setInt(23, e.getDeviceId());
			ps.executeUpdate();
		} catch (SQLException se) {
			se.printStackTrace();
			return events;
		} finally {
			close(rs, ps);
		}
		return events;
	}

}
