/*
 * Describes the CONFIG key/value table, with configKey as the primary key plus value and
 * description columns, and builds the SQL that seeds its default settings. Most defaults are
 * fixed. The language, useHttps and webPort defaults depend on the CustomerName read from
 * CustomerConfig, which is checked again for each of these choices. Every seeded row leaves its
 * description empty.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.configure.CustomerConfig;
import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.ArrayList;
import java.util.List;

public class DBConfig extends DBTable
{
	public List<String> getDefaultDataSqlList()
	{
		// Each statement lists its values in column order (configKey, value, description), and no
		// key may appear twice, since configKey is the primary key.
		List<String> defaultStrs = new ArrayList<String>();
		// The customer name sets the default language: "Parachute Pro" gets ru_RU and every other
		// name gets en_US.
		if (CustomerConfig.getString("CustomerName").equals("Parachute Pro")){
			defaultStrs.add("INSERT INTO CONFIG VALUES ('language', 'ru_RU', '')");
		}else{
			defaultStrs.add("INSERT INTO CONFIG VALUES ('language', 'en_US', '')");
		}
		defaultStrs.add("INSERT INTO CONFIG VALUES ('monitorModel', 'text', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('eventDataInterval', '5', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('maxAreaItemNum', '15', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('dataLimit', '100000000', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('eventLimit', '100000000', '')");
		// Settings with no value are stored as empty strings, not NULL.
		defaultStrs.add("INSERT INTO CONFIG VALUES ('currentPortName', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('temperature', 'celsius', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('managerPassword', '200CEB26807D6BF99FD6F4F0D1CA54D4', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('dateFormat', 'yyyy-MM-dd', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('showExchange', 'false', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('SnmpIps', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('upsTreeIpAddress','', '')");
		// 162 is the standard SNMP trap port.
		defaultStrs.add("INSERT INTO CONFIG VALUES ('trapport', '162', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('dataRecordInterval', '60', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('dataAnalysisInterval', '2', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('batteryLifetime', '0', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('batteryWarnInterval', '1', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('autoDetect', 'true', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('useProxy', 'false', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('useAuth', 'false', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('Multicastval', 'true', '')");
		// Only the customer "ABB" has HTTPS on by default.
		if (CustomerConfig.getString("CustomerName").equals("ABB")){
			defaultStrs.add("INSERT INTO CONFIG VALUES ('useHttps', 'true', '')");
		}else{
			defaultStrs.add("INSERT INTO CONFIG VALUES ('useHttps', 'false', '')");
		}
		defaultStrs.add("INSERT INTO CONFIG VALUES ('proxyIP', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('proxyPort', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('proxyUser', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('proxyPassword', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('fromZipPath', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('webShutdownPort', '8005', '')");
		// The checks run in order and the first match wins. For example, "NEXTVision Pro" fails
		// the first test and matches the second, so it gets 15184. "ABB" gets 18443, alongside its
		// HTTPS default, and any other name falls through to 15178.
		if (CustomerConfig.getString("CustomerName").equals("PowerShield SNMP Multi View")){
			defaultStrs.add("INSERT INTO CONFIG VALUES ('webPort', '15180', '')");
		}else if (CustomerConfig.getString("CustomerName").equals("NEXTVision Pro")){
			defaultStrs.add("INSERT INTO CONFIG VALUES ('webPort', '15184', '')");
		}else if (CustomerConfig.getString("CustomerName").equals("ABB")){
			defaultStrs.add("INSERT INTO CONFIG VALUES ('webPort', '18443', '')");
		}else{
			defaultStrs.add("INSERT INTO CONFIG VALUES ('webPort', '15178', '')");
		}
		defaultStrs.add("INSERT INTO CONFIG VALUES ('ajpPort', '8009', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('downloadDir', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('tempDir', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('saveDir', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('SmsInfo_comPort', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('SmsInfo_bit', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('SmsInfo_PDU', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('SmsInfo_mobileNums', '', '')");
		// The account, SMTP host and sender values are placeholders, and the mail password and
		// receiver list start empty.
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_account', 'account', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_smtp', 'smtp.test.com', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_password', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_sender', 'account@test.com', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_port', '25', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_needAuth', 'true', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_recievers', '', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_enableNone', 'true', '')");
		// The SSL port 465 is stored separately from the plain port 25, and both the SSL and TLS
		// switches start off.
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_sslPort', '465', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_enableSSL', 'false', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('EmailInfo_enableTLS', 'false', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('autoStart', 'true', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('exitMonitor', 'true', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('dataBackupInterval', '60', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('dataBackupPath', '', '')");
		// The backup time is stored as HH:mm text; 23:59 is one minute before midnight.
		defaultStrs.add("INSERT INTO CONFIG VALUES ('dataBackupTime', '23:59', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('SNMPscanintervaltime', '30', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('PollintervaltimeofUPS', '30', '')");
		defaultStrs.add("INSERT INTO CONFIG VALUES ('NumberofUPSineachthread', '2', '')");
		return defaultStrs;
	}

	public String getPrimaryKey()
	{
		// configKey is declared 32 wide, so every key must fit; the longest seeded key,
		// NumberofUPSineachthread, is 23 characters.
		return "configKey";
	}

	public String getTablename()
	{
		return "CONFIG";
	}

	public void initFields()
	{
		fields.add(new DBField("configKey", 1, 32, 0, true, ""));
		// Large size so that long configuration values fit
		fields.add(new DBField("value", 1, 20480, 0, false, ""));
		fields.add(new DBField("description", 1, 512, 0, false, ""));
	}

	public void initIndecies()
	{

	}
}
