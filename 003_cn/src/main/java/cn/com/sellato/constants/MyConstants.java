/*
 * Central holder of fixed strings and values read once from Config when the class loads, plus
 * static helpers that build file paths under the working directory and convert temperatures to
 * Fahrenheit when the global config does not say "celsius". Static initializers run top to bottom,
 * so the Config reads, BACKUPSTR and the SERVER_PORT block each run once, on first use of the
 * class. Helpers like doTemperature write converted text into a WorkInfo's view fields and leave
 * the raw readings as they were. getCustomerViewpower, getOnlineHelp and getProtocolID turn config
 * flags or codes into display labels, help menu entries and protocol identifiers.
 */
package cn.com.sellato.constants;

import cn.com.voltronic.util.MathUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.utilities.PropertiesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyConstants extends SimConstants {
	public static final String HTTP = "HTTP/1.1";
	public static final String AJP = "AJP/1.3";
	public static final String SHUTDOWN = "SHUTDOWN";
	public static final String LOCAL = "Local";
	public static final String IPALL = "0.0.0.0";

	public static final String nextVision = "NEXTVision";
	public static final String EVI = "EVI";
	public static final String forza = "Forza";
	public static final String INFOPOWER = "InfoPower";
	public static final String NETGUARD = "NetGuard";
	public static final String WATTBOX = "WattBox";
	public static final String UPSMON = "UPSMon";
	public static final String ATMUSE = "ATMUSE";

	// Connection port
	public static final int SERVER_PORT;
	
	public static String Customized = Config.getString("Customized");

    public static final String VIEWPOWER_NAME = Config.getString("viewpowername", "ViewPower");

    public static final String SELECT_DEVICE = Config.getString("DeviceSelect", "1");

	/**
	 * Built from the working directory once, at class load, so a later change to user.dir is not
	 * reflected here.
	 */
	public static String BACKUPSTR = System.getProperty("user.dir") + File.separator + "BackupFiles";
	
	public final static boolean SHOW_NET_SNMP = Config.getBoolean("showNetSNMP");
	
	public final static boolean USE_SNMP = Config.getBoolean("useSNMP");

	// Service name
	public static final String SERVER_NAME =Config.getString("servername", "ViewPower");
	public static final String TOMCAT_SERVICE_NAME = "upsTomcat";
	public static final String UPSMONITOR_SERVICE_NAME = "upsMonitor";
	public static final String UPDATE_UPS_PROPERTIES = "updateUPS";
	public static final String UPDATE_VIEWPOWER_PROPERTIES = "updateVIEWPOWER";

	// Path separates symbols
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	public static final String managerCode = "administrator";

	public static final boolean enableHTTPS = Config.getBoolean("enableHTTPS");

	public static String getPicPath(String str) {
		String path = System.getProperty("user.dir") + FILE_SEPARATOR + "console"
				+ FILE_SEPARATOR + "images" + FILE_SEPARATOR + str;

		return path;
	}

	/**
	 * Resolves the given name under <user.dir>/tomcat/webapps/<SERVER_NAME>, so the path follows
	 * the configured server name.
	 */
	public static String getOnLineHelpPath(String str) {
		String path = System.getProperty("user.dir") + FILE_SEPARATOR + "tomcat"
				+ FILE_SEPARATOR + "webapps" + FILE_SEPARATOR + SERVER_NAME
				+ FILE_SEPARATOR + str;

		return path;
	}

	public static String getAppMonitor() {
		return getPicPath("appMonitor.gif");
	}

	public static String getAppNone() {
		return getPicPath("appNone.gif");
	}

	public static String getMonitorDown() {
		return getPicPath("monitorDown.gif");
	}

	public static String getServerMonitor() {
		return getPicPath("serverMonitor.gif");
	}

	public static String getServerNone() {
		return getPicPath("serverNone.gif");
	}

	/**
	 * Any temperature setting other than exactly "celsius", including null, gives the Fahrenheit
	 * suffix.
	 */
	public static String getTempUnit() {
		String unitText = " ℃";
		if (!"celsius".equals(PropertiesUtils.getGlobalConfig().getTemperature())) {
			unitText = " ℉";
		}
		return unitText;
	}
	
	static {
		// The blank final SERVER_PORT must be assigned exactly once, which is why it is set in
		// this static block and not where it is declared.
		SERVER_PORT = Config.getInteger("port");
	}
	
	/**
	 * Only converts when the work mode is non-empty and the unit is not celsius; otherwise
	 * temperatureView is left untouched. A parse failure is printed and the view also stays
	 * unchanged.
	 */
	public static void doTemperature(WorkInfo workInfo) {
		if (workInfo.getWorkMode() != null && workInfo.getWorkMode().length() > 0
				&& !"celsius".equals(PropertiesUtils.getGlobalConfig().getTemperature())) {
			try {
				float v = Float.parseFloat(workInfo.getTemperature());
				// Celsius to Fahrenheit, e.g. 25 becomes 25 * 1.8 + 32 = 77.0 before rounding with
				// MathUtils.round at one place.
				float temp = (float) (v * 1.8 + 32);
				workInfo.setTemperatureView(String.valueOf(MathUtils.round(temp, 1)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the input unchanged under celsius. Otherwise an unparsable value leaves temp at 0,
	 * so the result is the rounded 0, not the original text.
	 */
	public static String getTempForSnmpEnv(String temperature) {
		if (!"celsius".equals(PropertiesUtils.getGlobalConfig().getTemperature())) {
			float temp = 0;
			try {
				float v = Float.parseFloat(temperature);
				temp = (float) (v * 1.8 + 32);
			} catch (Exception e) {
			}
			return String.valueOf(MathUtils.round(temp, 1));
		}
		return temperature;
	}
	
	/**
	 * One try block covers all conversions, so if the battery value fails to parse, the MODBUS
	 * rectifier and inverter views are skipped. If the rectifier value fails, the battery view is
	 * already set. Errors are silently dropped.
	 */
	public static void doTemperatureTaurus(WorkInfo workInfo, String proID) {
		if (workInfo.getWorkMode() != null && workInfo.getWorkMode().length() > 0
				&& !"celsius".equals(PropertiesUtils.getGlobalConfig().getTemperature())) {
			try {
				float battery = Float.parseFloat(workInfo.getTemperature());
				float temp = (float) (battery * 1.8 + 32);
				workInfo.setTemperatureView(String.valueOf(MathUtils.round(temp, 1)));
				
				if ("MODBUS".equals(proID)) {
					float rectifier = Float.parseFloat(workInfo.getRectifierHt());
					temp = (float) (rectifier * 1.8 + 32);
					workInfo.setRectifierHtView(String.valueOf(MathUtils.round(temp, 1)));
					
					float inverter = Float.parseFloat(workInfo.getInverterHT());
					temp = (float) (inverter * 1.8 + 32);
					workInfo.setInverterHTView(String.valueOf(MathUtils.round(temp, 1)));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * For en_US, de_DE, TUR and zh_CN the name comes first, e.g. "ViewPower [label.config]"; any
	 * other language puts the label first. Only the first branch swaps WattBox for "Monitor".
	 */
	public static String getCustomerViewpower() {

		String localLanguage = PropertiesUtils.getGlobalConfig().getLanguage();

		String config = "[label.config]";
		String viewpower = VIEWPOWER_NAME;

		if (localLanguage.equalsIgnoreCase("en_US")
				|| localLanguage.equalsIgnoreCase("de_DE")
				|| localLanguage.equalsIgnoreCase("TUR")
				|| localLanguage.equalsIgnoreCase("zh_CN")) {
			if (WATTBOX.equals(viewpower)) {
				viewpower = "Monitor";
			}
			return viewpower + " " + config; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			return config + " " + viewpower; //$NON-NLS-1$
		}
	}

	/**
	 * Entries are added in this fixed order, each only when its show flag is true; with no flags
	 * set the list is empty.
	 */
	public static List<AutoMenuItem> getOnlineHelp() {
		List<AutoMenuItem> systemhelp = new ArrayList<AutoMenuItem>();

		if (Config.getBoolean("showEnglish")) {
			systemhelp.add(new AutoMenuItem("English", "systemHelp_en", "", "help"));
		}
		if (Config.getBoolean("showChinese")) {
			systemhelp
					.add(new AutoMenuItem("Chinese", "systemHelp_zh", "", "help"));
		}
		if (Config.getBoolean("showTurkish")) {
			systemhelp.add(new AutoMenuItem("Turkish", "systemHelp_tu", "", "help"));
		}
		if (Config.getBoolean("showRussian")) {
			systemhelp.add(new AutoMenuItem("Russian", "systemHelp_ru", "", "help"));
		}
		if (Config.getBoolean("showTraditional")) {
			systemhelp.add(new AutoMenuItem("Chinese(Traditional)", "systemHelp_tw",
					"", "help"));
		}

		return systemhelp;
	}
	
	public static String getRefreshTree() {
		// A new formatter on each call, because SimpleDateFormat instances are not thread-safe and
		// must not be shared across threads.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(new Date());
		return time;
	}
	
	/**
	 * Matches the exact code string; any other value, including null, yields an empty string.
	 */
	public static String getProtocolID(String str) {
		if ("0".equals(str)) {
			return "SNMPP00";
		} else if ("1".equals(str)) {
			return "SNMPP01";
		} else if ("2".equals(str)) {
			return "SNMPP02";
		} else if ("3".equals(str)) {
			return "SNMPP03";
		} else if ("8".equals(str)) {
			return "SNMPP08";
		} else if ("99".equals(str)) {
			return "SNMPPMV";
		} else if ("80".equals(str)) {
			return "SEC";
		} else {
			return "";
		}
	}
	
}
