/*
 * Collects shared constants and static helpers for the monitoring application. These are fixed
 * protocol and command strings, service names, paths built from the working directory, and
 * conversions keyed off settings read through Config and CustomerConfig. The temperature helpers
 * read the "temperature" setting on every call; unless it is exactly "celsius", they turn Celsius
 * readings into Fahrenheit with v*1.8+32, rounded to one decimal. Customized is computed once,
 * when the class loads. getMacAddressByIp shells out to Windows nbtstat, and getProtocolID maps
 * numeric protocol codes to identifier strings.
 */
package cn.com.sellato.constants;

import cn.com.voltronic.util.MathUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.CustomerConfig;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.WorkInfo;

import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyConstants extends SimConstants{
	public final static String HTTP="HTTP/1.1"; 
	public final static String AJP="AJP/1.3"; 
	public final static String SHUTDOWN="SHUTDOWN";
	public final static String SNMP_VERSION="get snmpversion";
	public final static String SNMP_USESNMPV3="get use snmpv3";
	public final static String SNMP_GET_MAC="get mac";
	public final static String LOCAL = "Local";
	public final static String IPALL = "0.0.0.0";
	/**
	 * Resolved once at class load from user.dir; being non-final, any later assignment changes it
	 * for every reader.
	 */
	public static String BACKUPSTR=System.getProperty("user.dir")+File.separator+"BackupFiles";
	public static final String MYSQL_SERVICE_NAME="upsProMySQL";
	public static final String TOMCAT_SERVICE_NAME="upsProTomcat";
	public static final String UPSMONITOR_SERVICE_NAME="upsProMonitor";
	public static final String UPDATE_UPS_PROPERTIES="updateUPS";
	public static final String UPDATE_VIEWPOWER_PROPERTIES="updateVIEWPOWER";
	public final static String NETGUARD_PRO = "PowerShield SNMP Multi View";
	public final static String NEXTVISION_PRO = "NEXTVision Pro";
	public final static String EVIPro = "EVI Pro";
	public final static String FILE_SEPARATOR = System.getProperty("file.separator");
	public final static boolean WEI_DEBUG = false;

	
	public final static String SNMPscanintervaltime = "SNMPscanintervaltime";
	public final static String PollintervaltimeofUPS = "PollintervaltimeofUPS";
	public final static String NumberofUPSineachthread = "NumberofUPSineachthread";

	/**
	 * The customer build the processors and protocols of 003_cn adapt to ("InfoPower", "ZTE", "LADIS", ...):
	 * key <code>Customized</code> of config/config.properties, read through {@link CustomerConfig} and not the
	 * database, so that loading this class needs no running MySQL; "" when the key is not set.
	 */
	public static String Customized = readCustomized();

	private static String readCustomized(){
		// Surrounding spaces in the property are dropped, so " ZTE " becomes "ZTE".
		String customized = CustomerConfig.getString("Customized");
		return customized == null ? "" : customized.trim();
	}
	
	public static String getPicPath(String filename){
		// Yields <user.dir>/console/images/<filename> with the platform separator; the file's
		// existence is not checked.
		String path=System.getProperty("user.dir") + FILE_SEPARATOR + "console" + FILE_SEPARATOR +
				"images" + FILE_SEPARATOR + filename;
		return path;
	}

	/**
	 * Path of a file of the online help in the web application (tomcat/webapps/&lt;RootContext&gt;/), as the help
	 * menus check for the help of a language.
	 */
	public static String getOnLineHelpPath(String filename){
		// The path is only assembled here; the RootContext value is inserted between webapps and
		// the file name as returned.
		return System.getProperty("user.dir") + FILE_SEPARATOR + "tomcat" + FILE_SEPARATOR + "webapps"
				+ FILE_SEPARATOR + CustomerConfig.getString("RootContext") + FILE_SEPARATOR + filename;
	}
	
	public static String getAppMonitor(){
		return getPicPath("appMonitor.gif");
	}
	
	public static String getAppNone(){
		return getPicPath("appNone.gif");
	}
	
	public static String getMonitorDown(){
		return getPicPath("monitorDown.gif");
	}
	
	public static String getServerMonitor(){
		return getPicPath("serverMonitor.gif");
	}
	
	public static String getServerNone(){
		return getPicPath("serverNone.gif");
	}

	public static String getTempUnit(){
		String unitText=" ℃";
		// Any value other than exactly "celsius" selects Fahrenheit, as this is a case-sensitive
		// comparison; so does an unset setting, since equals on null is false.
		if(!"celsius".equals(Config.getString("temperature"))){
			unitText=" ℉";
		}
		return unitText;
	}

	public static void doTemperature(WorkInfo workInfo){
		// Records without a work mode are skipped, leaving temperatureView unchanged; in Celsius
		// mode nothing is set here either, so the view keeps its prior value.
		if(workInfo.getWorkMode()==null||workInfo.getWorkMode().length()<=0){
		}else{
			if(!"celsius".equals(Config.getString("temperature"))){
				float v=0;
				float temp=0;
				try {
					v=Float.parseFloat(workInfo.getTemperature());
					// Worked example: a reading of "25" gives 25*1.8+32 = 77, stored rounded to
					// one decimal.
					temp = (float)(v* 1.8 + 32);
					workInfo.setTemperatureView(String.valueOf(MathUtils.round(temp,1)));
				} catch (Exception e) {
					// A reading that does not parse leaves temperatureView as it was and only
					// prints the stack trace.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike doTemperature, a value that does not parse is not passed through: temp stays 0, so
	 * the rounded 0 is returned. In Celsius mode the input, even null, comes back untouched.
	 */
	public static String getTempForSnmpEnv(String temperature) {
		if(!"celsius".equals(Config.getString("temperature"))){
			float v=0;
			float temp=0;
			try {
				v=Float.parseFloat(temperature);
				temp = (float)(v* 1.8 + 32);
			} catch (Exception e) {}
			return String.valueOf(MathUtils.round(temp,1));
		}else{
			return temperature;
		}
	}
	
	/**
	 * Same conversion as doTemperature. For the "MODBUS" protocol, the rectifier and inverter
	 * temperatures are also converted into their view fields.
	 */
	public static void doTemperatureTaurus(WorkInfo workInfo,String proID){
		if(workInfo.getWorkMode()==null||workInfo.getWorkMode().length()<=0){
		}else{
			if(!"celsius".equals(Config.getString("temperature"))){
				float v=0;
				float temp=0;
				// All three conversions share one silent try. If the main temperature fails,
				// nothing is converted, and a bad rectifier value also skips the inverter.
				try {
					v=Float.parseFloat(workInfo.getTemperature());
					temp = (float)(v* 1.8 + 32);
					workInfo.setTemperatureView(String.valueOf(MathUtils.round(temp,1)));
				
					if("MODBUS".equals(proID)){
						v=Float.parseFloat(workInfo.getRectifierHt());
						temp = (float)(v* 1.8 + 32);
						workInfo.setRectifierHtView(String.valueOf(MathUtils.round(temp,1)));
						
						v=Float.parseFloat(workInfo.getInverterHT());
						temp = (float)(v* 1.8 + 32);
						workInfo.setInverterHTView(String.valueOf(MathUtils.round(temp,1)));
					}
				} catch (Exception e) {}
			}
		}
	}
	
	public static String getMacAddressByIp(String ip){
		String line = "";
		String macAddress = "";
		try{
			String exe = "C:\\Windows\\system32\\nbtstat.exe";
			// On 64-bit Windows, a 32-bit JVM is redirected away from the real system32, and the
			// sysnative alias reaches the 64-bit nbtstat instead.
			if(new File("C:\\Windows\\SysWOW64").exists())
				exe = "C:\\Windows\\sysnative\\nbtstat.exe";
			String[] cmd = new String[]{exe, "-a", ip};
			System.out.println("macaddress cmd:"+exe+" -a "+ip+"----");
			Process p = Runtime.getRuntime().exec(cmd);
			InputStreamReader ir = new InputStreamReader(p.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			while ((line = input.readLine()) != null) {
				// The first line holding "MAC " and "=" past its second character wins; for a line
				// like "  MAC Address = X", the text after the first "=" gives "X".
				if (line != null && line.indexOf("MAC ") > 1
						&& line.indexOf("=") > 1) {
					macAddress = line.split("=")[1].trim();
					break;
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		// The result is "" when the command fails or no line matches.
		return macAddress;
	}
	public static void main(String args[]){
		// Runs one lookup against a fixed address and prints the result between markers so empty
		// output stays visible.
		String o = MyConstants.getMacAddressByIp("192.168.160.66");
		System.out.println("o---"+o+"-----");
	}
	public static String getCustomerViewpower(){
		String localLanguage = Config.getString("language");
		String config = "[label.config]";
		String viewpower = CustomerConfig.getString("CustomerName");
		// The languages compare case-insensitively. For en_US, de_DE, TUR and zh_CN the customer
		// name comes first ("<CustomerName> [label.config]"); every other language puts
		// "[label.config]" first.
		if(localLanguage.equalsIgnoreCase("en_US") || localLanguage.equalsIgnoreCase("de_DE") 
				|| localLanguage.equalsIgnoreCase("TUR") || localLanguage.equalsIgnoreCase("zh_CN")){ 
			return viewpower + " " +config;
		}else{
			return (config + " " + viewpower);
		}
	}
	public static List<AutoMenuItem> getOnlineHelp(){
		// Entries keep the fixed order English, Turkish, Russian, Traditional Chinese, each added
		// only when its CustomerConfig flag is true; with no flag set, the list is empty.
		List<AutoMenuItem> systemhelp=new ArrayList<AutoMenuItem>();
		if(CustomerConfig.getBoolean("showEnglish")){
			systemhelp.add(new AutoMenuItem("English", "systemHelp_en", "", "help"));
		}
		if(CustomerConfig.getBoolean("showTurkish")){
			systemhelp.add(new AutoMenuItem("Turkish", "systemHelp_tu", "", "help"));
		}
		if(CustomerConfig.getBoolean("showRussian")){
			systemhelp.add(new AutoMenuItem("Russian", "systemHelp_ru", "", "help"));
		}
		if(CustomerConfig.getBoolean("showTraditional")){
			systemhelp.add(new AutoMenuItem("Chinese(Traditional)", "systemHelp_tw", "", "help"));
		}
		return systemhelp;
	}
	public static String getRefreshTree(){
		// A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
		// across threads.
		SimpleDateFormat   df   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(new Date());
		return  time;
	}
	public static String getDeviceName(DeviceBean bean){
		String name = bean.getName();
		// For "Blank SN" devices, a null or whitespace-only name becomes "(port--ptid)".
		if ("Blank SN".equals(bean.getDeviceId())) {
			if (name == null || name.trim().length() <= 0) {
				name = "("+bean.getPortName() + "--" + bean.getPtid()+")";
			}
		} else {
			String deviceId = bean.getDeviceId();
			// When both name and device id are blank, the fallback is the same "(port--ptid)"
			// form. Otherwise a null or empty name becomes, for example, port COM1, ptid 2, id
			// "A1" giving "COM1_2--A1". A whitespace-only name fails the untrimmed length check
			// and is returned as is.
			if ((name == null || name.trim().length() <= 0) && (deviceId == null || deviceId.trim().length() <= 0)) {
				name = "("+bean.getPortName() + "--" + bean.getPtid()+")";
			} else if (name == null || name.length() <= 0) {
				name = bean.getPortName() + "_" + bean.getPtid()+ "--" + deviceId;
			}
		}
		return name;
	}
	public static String getProtocolID(String protocolCode){
		// Codes are compared as exact strings, so "05" does not match "5". Most codes map to
		// "SNMPP" plus the two-digit code, "99" gives "SNMPPMV" and "80" gives "SEC".
		if("0".equals(protocolCode)){
			return "SNMPP00";
		}else if("1".equals(protocolCode)){
			return "SNMPP01";
		}else if("5".equals(protocolCode)){
			return "SNMPP05";
		}else if("2".equals(protocolCode)){
			return "SNMPP02";
		}else if("3".equals(protocolCode)){
			return "SNMPP03";
		}else if("8".equals(protocolCode)){
			return "SNMPP08";
		}else if("9".equals(protocolCode)){
			return "SNMPP09";
		}else if("10".equals(protocolCode)){
			return "SNMPP10";
		}else if("13".equals(protocolCode)){
			return "SNMPP13";
		}else if("14".equals(protocolCode)){
			return "SNMPP14";
		}else if("99".equals(protocolCode)){
			return "SNMPPMV";
		}else if("80".equals(protocolCode)){
			return "SEC";
		}else if("33".equals(protocolCode)){
			return "SNMPP33";
		}else if("35".equals(protocolCode)){
			return "SNMPP35";
		}else if("36".equals(protocolCode)){
			return "SNMPP36";
		}else if("38".equals(protocolCode)){
			return "SNMPP38";
		}else if("39".equals(protocolCode)){
			return "SNMPP39";
		}else if("40".equals(protocolCode)){
			return "SNMPP40";
		}else if("44".equals(protocolCode)){
			return "SNMPP44";
		}else if("71".equals(protocolCode)){
			return "SNMPP71";
		}else if("73".equals(protocolCode)){
			return "SNMPP73";
		}
		// Unknown or null codes yield "".
		return "";
	}
}
