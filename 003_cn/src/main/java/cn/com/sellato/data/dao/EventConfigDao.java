/*
 * Stores and loads the notification settings kept in EVENT_CONFIG, one row per EVENT_ID. Four
 * flags are written as 1 or 0 and read back as true for any value above zero. The chosen mobile
 * numbers and email addresses are stored as the comma-joined strings the bean supplies. On load,
 * the candidate lists come from the SmsInfo properties and the EmailInfo.recievers config value,
 * and each candidate is marked by matching it against the stored strings. addEventConfig inserts a
 * row, setEventConfig updates an existing one, and isExistConfig reports whether the row is
 * already there.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailSelection;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.MobileSelection;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.tools.DBManager;
import cn.com.sellato.utilities.PropertiesUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EventConfigDao extends BaseDao {

	private static final String INSERT_SQL = "INSERT INTO EVENT_CONFIG(EVENT_ID,RECORD_METHOD,BUZZER_METHOD,WARNING_METHOD,BROADCAST_METHOD,MOBILE_SELECTIONS,EMAIL_SELECTIONS) VALUES(?,?,?,?,?,?,?)";

	private static final String QUERY = "SELECT * FROM EVENT_CONFIG WHERE EVENT_ID=?";

	private static final String UPDATE = "UPDATE EVENT_CONFIG SET RECORD_METHOD=?,BUZZER_METHOD=?,WARNING_METHOD=?,BROADCAST_METHOD=?,MOBILE_SELECTIONS=?,EMAIL_SELECTIONS=? WHERE EVENT_ID=?";

	/**
	 * Inserts a fresh row and commits it on the connection from DBManager; a SQLException is
	 * printed and not rethrown, and the commit is skipped.
	 */
	public void addEventConfig(EletricEvent eletricEvent) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(INSERT_SQL);
			ps.setString(1, eletricEvent.getEventId());
			ps.setInt(2, eletricEvent.isRecordMethod() ? 1 : 0);
			ps.setInt(3, eletricEvent.isBuzzerMethod() ? 1 : 0);
			ps.setInt(4, eletricEvent.isWarningMethod() ? 1 : 0);
			ps.setInt(5, eletricEvent.isBroadcastMethod() ? 1 : 0);
			ps.setString(6, eletricEvent.getMobileStr());
			ps.setString(7, eletricEvent.getEmailStr());
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
	}

	/**
	 * Always returns an event for eventId, even when no row exists. In that case the flags stay as
	 * the constructor left them, and no candidate's selected state is set.
	 */
	public EletricEvent getEventConfigById(String eventId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		EletricEvent event = new EletricEvent(eventId);
		String[] selectedMobiles = null;
		String[] selectedEmails = null;
		try {
			ps = conn.prepareStatement(QUERY);
			ps.setString(1, eventId);
			rs = ps.executeQuery();
			if (rs.next()) {
				event.setRecordMethod(rs.getInt("RECORD_METHOD") > 0 ? true
						: false);
				event.setBuzzerMethod(rs.getInt("BUZZER_METHOD") > 0 ? true
						: false);
				event.setWarningMethod(rs.getInt("WARNING_METHOD") > 0 ? true
						: false);
				event.setBroadcastMethod(rs.getInt("BROADCAST_METHOD") > 0 ? true
						: false);
				selectedMobiles = rs.getString("MOBILE_SELECTIONS").split(",");
				selectedEmails = rs.getString("EMAIL_SELECTIONS").split(",");
			}
			SmsInfo smsInfo = new SmsInfo();
			PropertiesUtils.wrapProperties(smsInfo);
			List<MobileSelection> mobileSelections = new ArrayList<MobileSelection>();
			// The length check matters because splitting an empty string yields one empty entry.
			// For example, mobile numbers "111,222" with a stored "222" leave 111 unselected and
			// 222 selected.
			if (smsInfo.getMobileNums().length() != 0) {
				for (String mobile : smsInfo.getMobileNums().split(",")) {
					MobileSelection selection = new MobileSelection(mobile);
					if (selectedMobiles != null)
						selection.setSelected(this.isSelected(selectedMobiles,
								mobile));
					mobileSelections.add(selection);
				}
			}
			List<EmailSelection> emailSelections = new ArrayList<EmailSelection>();
			String emailrecieve = ConfigDao
					.qryValue("EmailInfo.recievers");
			// the default placeholder receiver is not offered for selection
			if (!emailrecieve.equals("email_reciver@test.com")) {
				for (String mail : emailrecieve.split(",")) {
					if (!mail.equals("email_reciver@test.com")) {
						EmailSelection selection = new EmailSelection(mail);
						if (selectedEmails != null)
							selection.setSelected(this.isSelected(
									selectedEmails, mail));
						emailSelections.add(selection);
					}
				}
			}
			event.setMobileSelections(mobileSelections);
			event.setEmailSelections(emailSelections);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return event;
	}

	/**
	 * Returns true only if a row exists for eventId; a SQLException also yields false.
	 */
	public boolean isExistConfig(String eventId) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QUERY);
			ps.setString(1, eventId);
			rs = ps.executeQuery();
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * Exact, case-sensitive match by linear scan; values are not trimmed, so " 222" would not
	 * match "222".
	 */
	private boolean isSelected(String[] selecteds, String content) {
		for (String selected : selecteds) {
			if (selected.equals(content))
				return true;
		}
		return false;
	}

	/**
	 * Updates the row for the bean's EVENT_ID and commits; with no such row nothing changes. The
	 * returned list is newly created and nothing is added to it.
	 */
	public List<EventInfo> setEventConfig(EletricEvent eletricEvent) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<EventInfo> events = new ArrayList<EventInfo>();
		try {
			ps = conn.prepareStatement(UPDATE);
			ps.setInt(1, eletricEvent.isRecordMethod() ? 1 : 0);
			ps.setInt(2, eletricEvent.isBuzzerMethod() ? 1 : 0);
			ps.setInt(3, eletricEvent.isWarningMethod() ? 1 : 0);
			ps.setInt(4, eletricEvent.isBroadcastMethod() ? 1 : 0);
			ps.setString(5, eletricEvent.getMobileStr());
			ps.setString(6, eletricEvent.getEmailStr());
			ps.setString(7, eletricEvent.getEventId());
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return events;
	}
}
