/*
 * Gathers shared constants such as status words, language codes, recurrence cycles, UPS work
 * modes, ports and a multicast address, along with helpers driven by the global config from
 * ContextUtil. The temperature helpers turn Celsius readings into Fahrenheit display text whenever
 * the configured unit is not the Celsius marker. getCustomerViewpower orders a product label by
 * language.
 */
package cn.com.sellato.constants;

import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.bean.WorkInfoTaurus;
import cn.com.sellato.servlet.ContextUtil;
import cn.com.voltronic.util.MathUtils;

public class Constants {

	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	public static final String CURRENT = "CURRENT";
	public static final String LAN = "LAN";
	public static final String INTERNET = "INTERNET";
	public static final String ACK = "(ACK";
	public static final String NAK = "(NAK";
	public static final String LOGIN_TYPE = "loginType";
	public static final String MODBUS = "TAURUS";

	public static final String LANGUAGE_ENGLISH = "en_US";
	public static final String LANGUAGE_FRENCH = "fr_FR";
	public static final String LANGUAGE_CHINESE = "zh_CN";
	public static final String LANGUAGE_GERMAN = "de_DE";
	public static final String LANGUAGE_ITALIAN = "it_IT";
	public static final String LANGUAGE_POLISH = "pl_PL";
	public static final String LANGUAGE_PORTUGUESE = "pt_PT";
	public static final String LANGUAGE_RUSSIAN = "RUS";
	public static final String LANGUAGE_SPANISH = "sp_SP";
	public static final String LANGUAGE_UKRAINIAN = "UKR";
	public static final String LANGUAGE_TURKISH = "TUR";

	public static final String HOST_COMPUTER = "host";
	public static final String ALL = "All";
	public static final String USB = "USB";
	
	public static final String CYCLE_ONCE="once";
	public static final String CYCLE_DAILY="daily";
	public static final String CYCLE_WEEKLY="weekly";
	public static final String CYCLE_MONTHLY="monthly";
	
	public static final String SEARCH = "search";
	public static final String WEB_ROOT = "WebContent";
	public static final String BROADCAST_IP = "224.0.1.55";
	public static final int DATA_LEN = 4096;
	public static final String SERVER_NAME = "Viewpower";
	/**
	 * Unlike the other ports, this value is read through Config when Constants loads, so it is not
	 * a compile-time constant, and loading Constants also loads Config's properties file.
	 */
	public static final int SERVER_PORT = Config.getInt("webPort");
	public static final int BROADCAST_PORT = 30000;
	/**
	 * This is a compile-time constant, so the compiler copies its value into every class that uses
	 * it, and those classes must be recompiled when it changes.
	 */
	public static final int CONSOLE_SERVER_PORT = 33654;
	
	public static final String LOCALHOST_ADDR_IPV4 = "127.0.0.1";
	public static final String LOCALHOST_ADDR_IPV6 = "0:0:0:0:0:0:1";
	
	public static final String STANDBY = "standby";
	public static final String LINE_INTERACTIVE = "line-interactive";
	public static final String ON_LINE = "on-line";

	public static final String WORK_MODE_POWER_ON_MODE = "Power on mode";
	public static final String WORK_MODE_STANDBY_MODE = "Standby mode";
	public static final String WORK_MODE_BYPASS_MODE = "Bypass mode";
	public static final String WORK_MODE_LINE_MODE = "Line mode";
	public static final String WORK_MODE_BATTERY_MODE = "Battery mode";
	public static final String WORK_MODE_BATTERY_TEST_MODE = "Battery test mode";
	public static final String WORK_MODE_FAULT_MODE = "Fault mode";
	public static final String WORK_MODE_ECO_MODE = "ECO mode";
	public static final String WORK_MODE_CONVERTER_MODE = "Converter mode";
	public static final String WORK_MODE_SHUTDOWN_MODE = "Shutdown mode";
	
	public static final String LIMITCOMS = "limitComs";
	
	public static final String MODBUS_COM_CONFIG = "ModBusComConfig";
	public static final String MODBUS_CONFIG_SEPARATOR = ";";
	public static final String MODBUS_VALUE_SEPARATOR=",";
	
	
	/**
	 * The configured temperature must equal this exact string to count as Celsius; any other
	 * value, null included, selects Fahrenheit.
	 */
	public static final String GLOBALCONFIG_TEMPERATURE="celsiur";
	public static final String WORKINFO_DEFINE="----";
	
	/**
	 * Returns the unit with a leading space, for example " ℉" whenever the configured unit is
	 * anything but the Celsius marker.
	 */
	public static String getTempUnit(){
		String unitText=" ℃";
		if(!GLOBALCONFIG_TEMPERATURE.equals(ContextUtil.getGlobalConfig().getTemperature())){
			unitText=" ℉";
		}
		return unitText;
	}
	
	/**
	 * Writes temperatureView only when workMode is non-empty and the unit is Fahrenheit, using F =
	 * C × 1.8 + 32 rounded to one decimal, so 25 becomes 77. A non-numeric or null temperature is
	 * swallowed and leaves temperatureView unchanged; in Celsius the method writes nothing.
	 */
	public static void doTemperature(WorkInfo workInfo){
		if(workInfo.getWorkMode()!=null&&workInfo.getWorkMode().length()>0&&!GLOBALCONFIG_TEMPERATURE.equals(ContextUtil.getGlobalConfig().getTemperature())){
			try{
				float v=Float.parseFloat(workInfo.getTemperature());
				float temp = (float) (v * 1.8 + 32);
				workInfo.setTemperatureView(String.valueOf(MathUtils.round(temp,1)));
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Applies the same conversion to the rectifier, inverter and battery readings, in that order,
	 * inside one try. A bad inverter value therefore leaves the rectifier view converted and skips
	 * both the inverter and battery views.
	 */
	public static void doTemperatureModbus(WorkInfoTaurus workInfo){
		if(workInfo.getWorkMode()!=null&&workInfo.getWorkMode().length()>0&&!GLOBALCONFIG_TEMPERATURE.equals(ContextUtil.getGlobalConfig().getTemperature())){
			try{
				float rectifier=Float.parseFloat(workInfo.getRectifierHt());
				float temp = (float) (rectifier * 1.8 + 32);
				workInfo.setRectifierHtView(String.valueOf(MathUtils.round(temp,1)));
				
				float inverter=Float.parseFloat(workInfo.getInverterHT());
				temp = (float) (inverter * 1.8 + 32);
				workInfo.setInverterHTView(String.valueOf(MathUtils.round(temp,1)));
				
				float battery=Float.parseFloat(workInfo.getBatteryHT());
				temp = (float) (battery * 1.8 + 32);
				workInfo.setBatteryHTView(String.valueOf(MathUtils.round(temp,1)));
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * en_US, de_DE, TUR and zh_CN, matched ignoring case, put the product name first, as "<name>
	 * [label.config]"; any other language, such as fr_FR, gives "[label.config] <name>". A null
	 * language throws NullPointerException.
	 */
	public static String getCustomerViewpower() {
		String localLanguage = ContextUtil.getGlobalConfig().getLanguage();
		String config = "[label.config]";
		String viewpower = Config.getString("customerViewpower");
		if (localLanguage.equalsIgnoreCase(Constants.LANGUAGE_ENGLISH) 
				|| localLanguage.equalsIgnoreCase(Constants.LANGUAGE_GERMAN) 
				|| localLanguage.equalsIgnoreCase(Constants.LANGUAGE_TURKISH)
				|| localLanguage.equalsIgnoreCase(Constants.LANGUAGE_CHINESE)) {
			return viewpower + " " + config;
		} else {
			return config + " " + viewpower;
		}
	}
}
