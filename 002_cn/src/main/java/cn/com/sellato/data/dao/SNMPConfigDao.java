/*
 * Stores SNMP settings per address in the SNMPConfig table and mirrors them in two static maps:
 * one for ordinary entries and one for trap entries, so lookups by address need no query. The
 * static block at the end of the class fills both maps from the table when the class is first
 * loaded. After that, insert, update and delete change the table first and touch the matching map
 * only when the statement reports an affected row. Trap entries are told apart by an SNMPIP value
 * beginning with "trap". The maps and the filtered queries drop its first five characters, while
 * selectSNMPConfig and qryByIP use the stored value as is.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.data.bean.SNMPConfig;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SNMPConfigDao extends BaseDao {
	/**
	 * Column order here fixes the parameter indexes that insert binds: SNMPIP is 1, the settings
	 * follow in this order, and communityStr is 11.
	 */
	private final static String insert = "insert into SNMPConfig(SNMPIP,authentication,privacy,authenticationProtocol,"
			+ "privacyProtocol,authPassword,priPassword,securityName,contextName,V3,communityStr) values(?,?,?,?,?,?,?,?,?,?,?)";
	private final static String del = "delete from SNMPConfig where SNMPIP=?";
	/**
	 * Parameters 1 to 10 are the settings in the listed order and 11 is the SNMPIP key, which is
	 * how update binds them.
	 */
	private final static String update = "update SNMPConfig set " + "authentication=?," + "privacy=?,"
			+ "authenticationProtocol=?," + "privacyProtocol=?," + "authPassword=?," + "priPassword=?,"
			+ "securityName=?," + "contextName=?," + "V3=?," + "communityStr=?"
			+ "where SNMPIP=?";
	private final static String qry = "select * from SNMPConfig";
	private final static String qrybyip = "select * from SNMPConfig where snmpip=?";

	/**
	 * Inserts one row and, only if the database reports it added, caches the config under its
	 * address; zero rows or an SQLException return false and leave both maps unchanged.
	 */
	public boolean insert(SNMPConfig config) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		boolean res = false;
		String snmpip = config.getSnmpIP();
		try {
			ps = conn.prepareStatement(insert);
			ps.setString(1, snmpip);
			ps.setBoolean(2, config.isAuthentication());
			ps.setBoolean(3, config.isPrivacy());
			ps.setString(4, config.getAuthenticationProtocol());
			ps.setString(5, config.getPrivacyProtocol());
			ps.setString(6, config.getAuthPassword());
			ps.setString(7, config.getPriPassword());
			ps.setString(8, config.getSecurityName());
			ps.setString(9, config.getContextName());
			ps.setBoolean(10, config.isV3());
			ps.setString(11, config.getCommunityStr());
			int r = ps.executeUpdate();
			if (r > 0) {
				res = true;
			}
		} catch (SQLException e) {

			e.printStackTrace();
		} finally {
			close(ps);
		}
		if (res) {
			if (snmpip.startsWith("trap")) {
				maps_trap.put(snmpip.substring(5), config);
				CommConnector.trap = null;
			} else {
				maps.put(snmpip, config);
			}
		}
		return res;
	}

	/**
	 * Deletes by address, trimmed for the query, and removes the cached entry only when a row was
	 * actually deleted; the cache key is derived from the address as passed in.
	 */
	public boolean delete(SNMPConfig config) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		boolean res = false;
		String snmpip = config.getSnmpIP();
		try {
			ps = conn.prepareStatement(del);
			ps.setString(1, snmpip.trim());
			int r = ps.executeUpdate();
			if (r > 0) {
				res = true;
			}
		} catch (SQLException e) {

			e.printStackTrace();
		} finally {
			close(ps);
		}
		if (res) {
			if (snmpip.startsWith("trap")) {
				maps_trap.remove(snmpip.substring(5));
			} else {
				maps.remove(snmpip);
			}
		}
		return res;
	}

	/**
	 * Empties the table; returns false both on error and when the table already had no rows, and
	 * leaves the static maps as they were.
	 */
	public boolean deleteAll() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		boolean res = false;
		try {
			ps = conn.prepareStatement("delete from SNMPConfig");
			int r = ps.executeUpdate();
			if (r > 0) {
				res = true;
			}
		} catch (SQLException e) {

			e.printStackTrace();
		} finally {
			close(ps);
		}
		return res;
	}

	/**
	 * Rewrites every setting of the row with this address; an address with no row changes nothing,
	 * returns false and is not cached.
	 */
	public boolean update(SNMPConfig config) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		boolean res = false;
		String snmpip = config.getSnmpIP();
		try {
			ps = conn.prepareStatement(update);
			ps.setBoolean(1, config.isAuthentication());
			ps.setBoolean(2, config.isPrivacy());
			ps.setString(3, config.getAuthenticationProtocol());
			ps.setString(4, config.getPrivacyProtocol());
			ps.setString(5, config.getAuthPassword());
			ps.setString(6, config.getPriPassword());
			ps.setString(7, config.getSecurityName());
			ps.setString(8, config.getContextName());
			ps.setBoolean(9, config.isV3());

			// JDBC binds parameters by index, so setting 11 before 10 gives the same statement as
			// the listed order.
			ps.setString(11, snmpip);
			ps.setString(10, config.getCommunityStr());
			int r = ps.executeUpdate();
			if (r > 0) {
				res = true;
			}
		} catch (SQLException e) {

			e.printStackTrace();
		} finally {
			close(ps);
		}

		if (res) {
			// Same trap key rule as insert; the cached value becomes the argument object itself.
			if (snmpip.startsWith("trap")) {
				maps_trap.put(snmpip.substring(5), config);
				CommConnector.trap = null;
				System.gc();
			} else {
				maps.put(snmpip, config);
			}
		}
		return res;
	}

	/**
	 * Reads every row and keeps either only trap rows, with the prefix stripped from snmpIP, or
	 * only non-trap rows; an empty list comes back when none match or the query fails.
	 */
	public List<SNMPConfig> qryConfigs(boolean trap) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<SNMPConfig> list = new ArrayList<>();
		try {
			ps = conn.prepareStatement(qry);
			rs = ps.executeQuery();
			while (rs.next()) {
				String snmpip = rs.getString("SNMPIP");
				if (trap) {
					if (!snmpip.startsWith("trap"))
						continue;
					snmpip = snmpip.substring(5);
				} else {
					if (snmpip.startsWith("trap"))
						continue;
				}
				SNMPConfig config = new SNMPConfig();
				config.setSnmpIP(snmpip);
				config.setAuthentication(rs.getBoolean("authentication"));
				config.setAuthenticationProtocol(rs.getString("authenticationProtocol"));
				config.setAuthPassword(rs.getString("authPassword"));
				config.setPrivacy(rs.getBoolean("privacy"));
				config.setPrivacyProtocol(rs.getString("privacyProtocol"));
				config.setPriPassword(rs.getString("priPassword"));
				config.setSecurityName(rs.getString("securityName"));
				config.setContextName(rs.getString("contextName"));
				config.setV3(rs.getBoolean("V3"));
				config.setCommunityStr(rs.getString("communityStr"));
				list.add(config);
			}
		} catch (SQLException e) {

			e.printStackTrace();
		} finally {
			close(ps);
		}
		return list;
	}

	/**
	 * Same filtering as qryConfigs, but keyed by the resulting address, so a later row with the
	 * same key replaces an earlier one; the local map shadows the static field, so the caches are
	 * not touched.
	 */
	public Map<String, SNMPConfig> qryConfigsMap(boolean trap) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, SNMPConfig> maps = new HashMap<>();
		try {
			ps = conn.prepareStatement(qry);
			rs = ps.executeQuery();
			while (rs.next()) {
				String snmpip = rs.getString("SNMPIP");
				if (trap) {
					if (!snmpip.startsWith("trap"))
						continue;
					snmpip = snmpip.substring(5);
				} else {
					if (snmpip.startsWith("trap"))
						continue;
				}
				SNMPConfig config = new SNMPConfig();
				config.setSnmpIP(snmpip);
				config.setAuthentication(rs.getBoolean("authentication"));
				config.setAuthenticationProtocol(rs.getString("authenticationProtocol"));
				config.setAuthPassword(rs.getString("authPassword"));
				config.setPrivacy(rs.getBoolean("privacy"));
				config.setPrivacyProtocol(rs.getString("privacyProtocol"));
				config.setPriPassword(rs.getString("priPassword"));
				config.setSecurityName(rs.getString("securityName"));
				config.setContextName(rs.getString("contextName"));
				config.setV3(rs.getBoolean("V3"));
				config.setCommunityStr(rs.getString("communityStr"));
				maps.put(snmpip, config);
			}
		} catch (SQLException e) {

			e.printStackTrace();
		} finally {
			close(ps);
		}
		return maps;
	}

	/**
	 * Matches the exact stored value, so a trap entry needs its prefix; returns null when no row
	 * matches or on error, and snmpIP is set to the argument rather than read from the column.
	 */
	public SNMPConfig qryByIP(String ip) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean res = false;
		SNMPConfig config = null;
		try {
			ps = conn.prepareStatement(qrybyip);
			ps.setString(1, ip);
			rs = ps.executeQuery();
			if (rs.next()) {
				config = new SNMPConfig();
				config.setSnmpIP(ip);
				config.setAuthentication(rs.getBoolean("authentication"));
				config.setAuthenticationProtocol(rs.getString("authenticationProtocol"));
				config.setAuthPassword(rs.getString("authPassword"));
				config.setPrivacy(rs.getBoolean("privacy"));
				config.setPrivacyProtocol(rs.getString("privacyProtocol"));
				config.setPriPassword(rs.getString("priPassword"));
				config.setSecurityName(rs.getString("securityName"));
				config.setContextName(rs.getString("contextName"));
				config.setV3(rs.getBoolean("V3"));
				config.setCommunityStr(rs.getString("communityStr"));
			}
		} catch (SQLException e) {

			e.printStackTrace();
		} finally {
			close(ps);
		}
		return config;
	}

	// Cached configs keyed by IP; trap rows are stored with a "trap" prefix that is stripped here
	private static Map<String, SNMPConfig> maps = new HashMap<String, SNMPConfig>();
	private static Map<String, SNMPConfig> maps_trap = new HashMap<String, SNMPConfig>();

	/**
	 * Reads only the static maps, never the database; trap entries are looked up by the address
	 * without its prefix, and an unknown key gives null.
	 */
	public static SNMPConfig qryConfigbyIP(String ip, boolean trap) {
		SNMPConfig config = null;
		if (trap) {
			config = maps_trap.get(ip);
		} else {
			config = maps.get(ip);
		}
		return config;
	}

	/**
	 * Unlike qryConfigs, returns every row unfiltered with SNMPIP exactly as stored, trap prefix
	 * included.
	 */
	public static ArrayList<SNMPConfig> selectSNMPConfig() {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<SNMPConfig> events = new ArrayList<SNMPConfig>();
		SNMPConfig config = null;
		try {
			ps = conn.prepareStatement("select * from SNMPConfig");
			rs = ps.executeQuery();
			while (rs.next()) {
				config = new SNMPConfig();

				config.setSnmpIP(rs.getString("SNMPIP"));
				config.setAuthentication(rs.getBoolean("authentication"));
				config.setAuthenticationProtocol(rs.getString("authenticationProtocol"));
				config.setAuthPassword(rs.getString("authPassword"));
				config.setPrivacy(rs.getBoolean("privacy"));
				config.setPrivacyProtocol(rs.getString("privacyProtocol"));
				config.setPriPassword(rs.getString("priPassword"));
				config.setSecurityName(rs.getString("securityName"));
				config.setContextName(rs.getString("contextName"));
				config.setV3(rs.getBoolean("V3"));
				config.setCommunityStr(rs.getString("communityStr"));

				events.add(config);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		return events;
	}

	/**
	 * Returns the live cache map itself, so any change a caller makes to it also changes what
	 * qryConfigbyIP returns.
	 */
	public static Map<String, SNMPConfig> getMaps(boolean trap) {
		if (trap)
			return maps_trap;
		else
			return maps;
	}

	static {
		// Static initialization runs in source order, so this block runs after the field
		// initializers above and the loaded maps replace the empty ones; placed above those
		// fields, the initializers would reset both maps to empty.
		SNMPConfigDao dao = new SNMPConfigDao();

		maps = dao.qryConfigsMap(false);

		maps_trap = dao.qryConfigsMap(true);
	}
	
	/**
	 * Prints each JVM system property name with its value; it uses neither the table nor the
	 * caches.
	 */
	public static void main(String[] args) {
		Properties ps = System.getProperties();  
        Enumeration<?> e = ps.propertyNames();  
        while (e.hasMoreElements()) {  
            String s = e.nextElement().toString();  
            System.out.println(s+"    "+System.getProperty(s));
        } 
	}
}
