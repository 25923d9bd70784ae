/*
 * Default settings kept as String constants, with booleans written as "true" or "false" and
 * numbers as digit strings, so each can be passed wherever a String setting is expected, such as
 * the def argument of Config.getString.
 */
package cn.com.sellato.constants;

public class DefaultValue {
	public final static String autoDetect = "true";
	public final static String servername = "ViewPower";
	public final static String showTurkish = "false";
	public final static String usehttps = "false";
	/**
	 * Matches the fallback Config.getBoolean applies to the showLocalUPS key when the settings
	 * cannot be read.
	 */
	public final static String showLocalUPS = "true";
	public final static String version = "ViewPower V2.10";
	public final static String proxyIP = "";
	public final static String issnmptimeserver = "false";
	public final static String shutdownPort = "8005";
	public final static String proxyUser = "";
	public final static String showRussian = "false";
	/**
	 * Port numbers are stored as text and need parsing before use.
	 */
	public final static String port = "15178";
	public final static String useUDPShutdown = "true";
	public final static String ajpPort = "8009";
	public final static String proxyPassword = "";
	public final static String showEnglish = "true";
	public final static String useAuth = "false";
	public final static String downloadDir = "";
	public final static String tempDir = "/temp";
	public final static String saveDir = "";
	public final static String proxyPort = "";
	public final static String customerLogo = "";
	public final static String showNetSNMP = "true";
	public final static String useProxy = "false";
	public final static String viewpowername = "ViewPower";
	public final static String selectdevice = "1";
	public final static String useSNMP = "false";
	public final static String autoStart = "true";
	public final static String exitMonitor = "false";
	public final static String alwaysOnTop = "false";
}
