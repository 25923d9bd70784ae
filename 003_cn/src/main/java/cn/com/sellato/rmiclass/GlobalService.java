package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.rmiInterface.GlobalServiceInterface;
import cn.com.sellato.utilities.PropertiesUtils;

import java.rmi.RemoteException;

public class GlobalService extends ServiceSupport implements
		GlobalServiceInterface {
	private static final long serialVersionUID = -1817071345263170461L;

	public GlobalService() throws RemoteException {

	}

	@Override
	public GlobalConfig getGlobalConfig(String loginRandom)
			throws RemoteException {
		GlobalConfig config = null;
		try {
			config = PropertiesUtils.getGlobalConfig();
			config.setLocalAddr(SystemEnv.getLocalHostAddress());
			config.setServerPort(MyConstants.SERVER_PORT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	@Override
	public GlobalConfig refreshGlobalConfig() throws RemoteException {
		try {
			PropertiesUtils.wrapProperties(PropertiesUtils.getGlobalConfig());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PropertiesUtils.getGlobalConfig();
	}

	// 设置温度
	@Override
	public String setTemperature(String temperature) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setTemperature(temperature);
			PropertiesUtils.updateProperty("GlobalConfig.temperature",
					temperature);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "success";
	}

	// 设置语言
	@Override
	public String setLanguage(String language) throws RemoteException {
		GlobalConfig config = PropertiesUtils.getGlobalConfig();
		config.setLanguage(language);
		try {
			PropertiesUtils.updateProperty("GlobalConfig.language", language);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient("localhost", 33654);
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
	public String setDateFormat(String dateFormat) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setDateFormat(dateFormat);
			PropertiesUtils.updateProperty("GlobalConfig.dateFormat",
					dateFormat);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "success";
	}

	// 设置主题
	@Override
	public String setTheme(String theme) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setTheme(theme);
			PropertiesUtils.updateProperty("GlobalConfig.theme", theme);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	@Override
	public String setDataAnalysisInterval(int interval) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setDataAnalysisInterval(interval);
			PropertiesUtils.updateProperty(
					"GlobalConfig.dataAnalysisInterval", String.valueOf(interval));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	@Override
	public String setDataRecordInterval2(int interval) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setDataRecordInterval(interval);
			PropertiesUtils.updateProperty(
					"GlobalConfig.dataRecordInterval", String.valueOf(interval));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}
	
	@Override
	public String setDataRecordInterval(int dataLimit) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setDataLimit(dataLimit);
			PropertiesUtils.updateProperty("GlobalConfig.dataLimit",
					String.valueOf(dataLimit));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}


	@Override
	public String setEventLimit(int eventLimit) throws RemoteException {
		try {
			GlobalConfig config = PropertiesUtils
					.getGlobalConfig();
			config.setEventLimit(eventLimit);
			PropertiesUtils.updateProperty("GlobalConfig.eventLimit",
					String.valueOf(eventLimit));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	@Override
	public GlobalConfig getGlobalConfig() {
		GlobalConfig config = null;
		try {
			PropertiesUtils.wrapProperties(PropertiesUtils.getGlobalConfig());
			config = PropertiesUtils.getGlobalConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}
}
