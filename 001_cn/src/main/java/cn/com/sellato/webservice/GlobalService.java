package cn.com.sellato.webservice;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.Constants;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.servlet.AMFContext;
import cn.com.sellato.servlet.ContextUtil;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Service for reading and setting the global configuration
 *
 */
public class GlobalService extends ServiceSupport {
	/**
	 * Get configured global variable
	 * @return GlobalConfig object(VO)
	 */
	public GlobalConfig getGlobalConfig(){
		// a copy: the login type is this caller's own
		GlobalConfig config = SerializationUtils.clone(ContextUtil.getGlobalConfig());
		String loginType = (String)AMFContext.getCurrentContext()
				.getSessionAttribute("loginType");
		config.setLoginType(loginType);
		config.setLocalAddr(SystemEnv.getLocalHostAddress());
		config.setServerPort(Constants.SERVER_PORT);
		return config;
	}
	/**
	 * Refresh the global variable from the configuration file
	 */
	public GlobalConfig refreshGlobalConfig(){
		ContextUtil.wrapProperties(ContextUtil.getGlobalConfig());
		return ContextUtil.getGlobalConfig();
	}
	/**
	 * Set up the temperature unit
	 * @return
	 * F:Fahrenheit,C:Celsius
	 */
	public String setTemperature(String temperature) throws Exception{
		GlobalConfig config = ContextUtil.getGlobalConfig();
		config.setTemperature(temperature);
		ContextUtil.updateProperty("GlobalConfig.temperature", temperature);
		return "success";
	}
	/**
	 * Set up the language
	 * @return
	 */
	public String setLanguage(String language) throws Exception{
		GlobalConfig config = ContextUtil.getGlobalConfig();
		config.setLanguage(language);
		ContextUtil.updateProperty("GlobalConfig.language", language);
		return language;
	}
	/**
	 * Set up the date format
	 * @return
	 */
	public String setDateFormat(String dateFormat) throws Exception{
		GlobalConfig config = ContextUtil.getGlobalConfig();
		config.setDateFormat(dateFormat);
		ContextUtil.updateProperty("GlobalConfig.dateFormat", dateFormat);
		return "success";
	}
	/**
	 * Set up the theme
	 * @param theme
	 * @return
	 * @throws Exception
	 */
	public String setTheme(String theme) throws Exception {
		GlobalConfig config = ContextUtil.getGlobalConfig();
		config.setTheme(theme);
		ContextUtil.updateProperty("GlobalConfig.theme", theme);
		return "success";
	}
	/**
	 * Set up the cycle of data analysis
	 * @param interval s
	 * @return
	 */
	public String setDataAnalysisInterval(int interval) throws Exception{
		GlobalConfig config = ContextUtil.getGlobalConfig();
		config.setDataAnalysisInterval(interval);
		ContextUtil.updateProperty("GlobalConfig.dataAnalysisInterval", String.valueOf(interval));
		return "success";
	}
	/**
	 * Set up the cycle of data record
	 * @param interval s
	 * @return
	 */
	public String setDataRecordInterval2(int interval) throws Exception{
		GlobalConfig config = ContextUtil.getGlobalConfig();
		config.setDataRecordInterval(interval);
		ContextUtil.updateProperty("GlobalConfig.dataRecordInterval", String.valueOf(interval));
		return "success";
	}
	/**
	 * Set up the limit of data record
	 * @param dataLimit the recorded data number
	 * @return
	 */
	public String setDataRecordInterval(int dataLimit) throws Exception{
		GlobalConfig config = ContextUtil.getGlobalConfig();
		config.setDataLimit(dataLimit);
		ContextUtil.updateProperty("GlobalConfig.dataLimit", String.valueOf(dataLimit));
		return "success";
	}
	/**
	 * Set up the recorded number of events
	 * @param eventLimit
	 * @return
	 * @throws Exception
	 */
	public String setEventLimit(int eventLimit) throws Exception{
		GlobalConfig config = ContextUtil.getGlobalConfig();
		config.setEventLimit(eventLimit);
		ContextUtil.updateProperty("GlobalConfig.eventLimit", String.valueOf(eventLimit));
		return "success";
	}
}
