/*
 * Remote service that reads and changes the global settings, kept both in the GlobalConfig object
 * from PropertiesUtils and in the key/value store behind Config. Before a config is returned,
 * wrapConfig overwrites its fields from the Config store. The older setters update the object,
 * then the store, print any exception and still return "success". The backup and polling setters
 * go through saveSetting, which writes only the store and reports FAILURE when that write throws.
 */
package cn.com.sellato.rmiclass;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.rmiInterface.GlobalServiceInterface;
import cn.com.sellato.utilities.PropertiesUtils;

import java.rmi.RemoteException;
import java.util.Date;

public class GlobalService extends ServiceSupport implements
		GlobalServiceInterface {
	private static final long serialVersionUID = -1817071345263170461L;

	public GlobalService() throws RemoteException {

	}

	@Override
	public GlobalConfig getGlobalConfig(String loginRandom)
			throws RemoteException {
		// Stays null if PropertiesUtils.getGlobalConfig throws. If a later step throws, the config
		// comes back only partly filled; the last steps add the local host address and the webPort
		// setting.
		GlobalConfig config = null;
		try {
			config = PropertiesUtils.getGlobalConfig();
			wrapConfig(config);
			config.setLocalAddr(SystemEnv.getLocalHostAddress());
			config.setServerPort(Config.getInt("webPort"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	public GlobalConfig refreshGlobalConfig() throws RemoteException {
		try {
			// The wrapped object is not kept, and a second getGlobalConfig call supplies the
			// return value. The refreshed values show only if both calls hand back the same
			// object.
			wrapConfig(PropertiesUtils.getGlobalConfig());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PropertiesUtils.getGlobalConfig();
	}

	// 设置温度
	@Override
	public String setTemperature(String temperature, String user) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setTemperature(temperature);
			// The store is written after the in-memory field. If this write throws, the object
			// already holds the new temperature and the method still returns "success".
			Config.setString("temperature",
					temperature);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "success";
	}

	// 设置语言
	@Override
	public String setLanguage(String language, String user) throws RemoteException {
		// This call is outside any try, so a failure here reaches the remote caller instead of
		// being printed.
		GlobalConfig config = PropertiesUtils.getGlobalConfig();
		config.setLanguage(language);
		try {
			Config.setString("language", language);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient("localhost", 33654);
			// Builds the UDP text, e.g. "(language:en" for "en", sent to localhost port 33654. A
			// send failure is printed and the language is still returned. The finally block closes
			// the client whenever it was created.
			String languageStr = "(language:" + language;
			client.send(languageStr.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return language;
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return language;
	}

	// 设置日期格式
	@Override
	public String setDateFormat(String dateFormat, String user) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setDateFormat(dateFormat);
			Config.setString("dateFormat",
					dateFormat);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "success";
	}

	// 设置主题
	public String setTheme(String theme) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setTheme(theme);
			// The theme is saved through PropertiesUtils under "GlobalConfig.theme", not in the
			// Config store, so wrapConfig never reloads it.
			PropertiesUtils.updateProperty("GlobalConfig.theme", theme);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	@Override
	public String setDataAnalysisInterval(int interval, String user) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setDataAnalysisInterval(interval);
			// Integers are stored as decimal strings and read back by wrapConfig through getInt.
			Config.setString(
					"dataAnalysisInterval", String.valueOf(interval));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	@Override
	public String setDataRecordInterval(int interval, String user) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setDataRecordInterval(interval);
			Config.setString(
					"dataRecordInterval", String.valueOf(interval));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}
	
	@Override
	public String setDataLimit(int dataLimit, String user) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setDataLimit(dataLimit);
			Config.setString("dataLimit",
					String.valueOf(dataLimit));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}


	@Override
	public String setEventLimit(int eventLimit, String user) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setEventLimit(eventLimit);
			Config.setString("eventLimit",
					String.valueOf(eventLimit));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * Refreshes from the Config store like the remote read, but sets no local address and no
	 * server port.
	 */
	public GlobalConfig getGlobalConfig() {
		GlobalConfig config = null;
		try {
			wrapConfig(PropertiesUtils.getGlobalConfig());
			config = PropertiesUtils.getGlobalConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	// 设置数据备份周期(秒), DataBackupThread 读取
	@Override
	public String setDataBackupInterval(int dataBackupInterval, String user)
			throws RemoteException {
		return saveSetting("dataBackupInterval", String.valueOf(dataBackupInterval));
	}

	// 设置每天的数据备份时刻, 以 HH:mm 保存, DataBackupThread 读取
	@Override
	public String setDataBackupTime(Date dataBackupTime, String user)
			throws RemoteException {
		// A null time is rejected before formatting and reported as FAILURE, and the store is left
		// as it was.
		if (dataBackupTime == null) {
			return FAILURE;
		}
		return saveSetting("dataBackupTime", DateUtils.getFormatDate(dataBackupTime, DateUtils.HHMM));
	}

	// 设置数据备份目录, 空为默认目录, SaveEvent 读取
	@Override
	public String setDataBackupPath(String dataBackupPath, String user)
			throws RemoteException {
		// Null is stored as an empty string and other paths are trimmed, e.g. "  D:\bak " becomes
		// "D:\bak".
		return saveSetting("dataBackupPath", dataBackupPath == null ? "" : dataBackupPath.trim());
	}

	// 设置SNMP扫描周期(秒), CommConnector 经 Config.getSNMPscanintervaltime() 读取
	@Override
	public String setSNMPscanintervaltime(int value, String user)
			throws RemoteException {
		return saveSetting(MyConstants.SNMPscanintervaltime, String.valueOf(value));
	}

	// 设置UPS轮询周期(秒), WorkMonitorItem 经 Config.getPollintervaltimeofUPS() 读取
	@Override
	public String setPollintervaltimeofUPS(int value, String user)
			throws RemoteException {
		return saveSetting(MyConstants.PollintervaltimeofUPS, String.valueOf(value));
	}

	// 设置每个监控线程负责的UPS数, WorkMonitor 启动时读取
	@Override
	public String setNumberofUPSineachthread(int value, String user)
			throws RemoteException {
		return saveSetting(MyConstants.NumberofUPSineachthread, String.valueOf(value));
	}

	// 写入 CONFIG 表中由读取该设置的线程所用的键
	private String saveSetting(String key, String value) {
		// The caller gets SUCCESS or FAILURE depending on whether the store write threw. No
		// GlobalConfig field is updated here.
		try {
			Config.setString(key, value);
		} catch (Exception e) {
			e.printStackTrace();
			return FAILURE;
		}
		return SUCCESS;
	}

	/**
	 * 从 CONFIG 表读取全局设置填入 config; 表中没有或不是数字的整数项保持原值。
	 */
	private static void wrapConfig(GlobalConfig config) {
		// String settings, including currentPortName as the port name, are copied as returned,
		// with no fallback. A null config throws here, and the exception reaches the caller's
		// catch.
		config.setTemperature(Config.getString("temperature"));
		config.setLanguage(Config.getString("language"));
		config.setDateFormat(Config.getString("dateFormat"));
		config.setPortName(Config.getString("currentPortName"));
		config.setDataAnalysisInterval(getInt("dataAnalysisInterval",
				config.getDataAnalysisInterval()));
		config.setDataRecordInterval(getInt("dataRecordInterval",
				config.getDataRecordInterval()));
		config.setDataLimit(getInt("dataLimit", config.getDataLimit()));
		config.setEventLimit(getInt("eventLimit", config.getEventLimit()));
		config.setBatteryWarnInterval(getInt("batteryWarnInterval",
				config.getBatteryWarnInterval()));
		config.setBatteryLifetime(getInt("batteryLifetime",
				config.getBatteryLifetime()));
	}

	/**
	 * Only NumberFormatException falls back: a stored "abc" for dataLimit keeps the current
	 * dataLimit. Any other exception from Config.getInt leaves wrapConfig and is caught by its
	 * caller.
	 */
	private static int getInt(String key, int current) {
		try {
			return Config.getInt(key);
		} catch (NumberFormatException e) {
			return current;
		}
	}
}
