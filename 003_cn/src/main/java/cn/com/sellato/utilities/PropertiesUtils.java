/*
 * Loads config/ups.properties under the working directory into a shared static Properties object
 * and copies its entries into static config beans by reflection, keying each entry as
 * "SimpleClassName.fieldName". The update methods go the other way: they read bean values through
 * Spring's BeanWrapper, set them as properties and rewrite the whole file. initProperties or
 * refreshProperties has to succeed before any method that uses the shared properties field,
 * because that field starts out null. setModBusConfigs builds a map keyed by com port from a
 * semicolon-separated string in the global config.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.data.bean.Shutdownconfigure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class PropertiesUtils {
	/**
	 * Shared by every method without a Properties parameter; only initProperties and
	 * refreshProperties replace it, each time with a freshly loaded instance.
	 */
	private static Properties properties;
	public static GlobalConfig globalConfig = new GlobalConfig();
	public static final Logger logger = Logger.getLogger(PropertiesUtils.class);
	private static Shutdownconfigure shutdown = new Shutdownconfigure();

	private static HashMap<String, ModBusConfig> modbusconfigMap = new HashMap<String, ModBusConfig>();

	public static void initProperties() {
		Locale locale = Locale.getDefault();
		// The default locale is switched to US for the load and restored in the finally block, so
		// callers keep their own locale even when loading fails.
		Locale.setDefault(Locale.US);
		String propFile = System.getProperty("user.dir") + File.separator + "config" + File.separator
				+ "ups.properties";
		InputStream in = null;
		try {

			in = new FileInputStream(propFile);
			// This runs only after the file opens, so a missing file leaves the previous
			// properties, or null on the first call, in place.
			properties = new Properties();
			properties.load(in);
			wrapProperties(globalConfig);
			wrapProperties(shutdown);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				Locale.setDefault(locale);
			} catch (IOException e) {
			}

		}

	}

	/**
	 * Only fields declared on the object's own class are mapped, not inherited ones. Each field is
	 * set through the BeanWrapper, so the class needs a matching setter.
	 */
	public static void wrapProperties(Object obj) {
		Field[] fields = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapperImpl impl = new BeanWrapperImpl(obj);

		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if (fieldName.equals("serialVersionUID")) {
				continue;
			}

			// For example, GlobalConfig's modBusComConfig field is read from the key
			// "GlobalConfig.modBusComConfig".
			String key = className + "." + fieldName;
			if (fields[i].getType().getSimpleName().equals("boolean")) {
				String str = "false";
				try {
					str = properties.getProperty(key).trim();
				} catch (Exception e) {

					// A missing key makes getProperty return null, so trim throws and the default
					// is used: true for batModeShutdown, false for every other boolean.
					str = "batModeShutdown".equals(fieldName) ? "true" : "false";
				}
				impl.setPropertyValue(fieldName, Boolean.parseBoolean(str));

			} else if (fields[i].getType().getSimpleName().equals("int")) {
				String valueStr = "";
				int value = 0;
				try {
					valueStr = properties.getProperty(key);
					value = Integer.parseInt(valueStr);
				} catch (Exception e) {
					// The defaults match on contains, so any int field whose name includes
					// reconnectCount gets 5, one including batModeShutdownTime gets 10, and all
					// others get 0 when the key is missing or not a number.
					if (fields[i].getName().contains("reconnectCount")) {
						value = 5;
					}
					else if(fields[i].getName().contains("batModeShutdownTime")){
						value = 10;	
					}

				}

				impl.setPropertyValue(fieldName, value);
			}

			else if (fields[i].getType().getSimpleName().equals("float")) {
				String valueStr = properties.getProperty(key);
				float value = 2.0f;
				if (valueStr != null) {
					// A value that cannot be parsed is not caught here, so the exception leaves
					// the method and the fields after it keep their old values.
					value = Float.parseFloat(valueStr);
				}

				impl.setPropertyValue(fieldName, value);
			}

			else {
				String value = properties.getProperty(key);
				value = (value == null) ? "" : value;
				impl.setPropertyValue(fieldName, value);
			}

		}

	}

	public static void setModBusConfigs() {
		// The global config is refreshed from the in-memory properties first, so the map reflects
		// values set through updateProperty.
		wrapProperties(globalConfig);
		modbusconfigMap.clear();
		String modbusInfo = getGlobalConfig().getModBusComConfig();
		if (modbusInfo == null || "".equals(modbusInfo))
			return;

		// For example, a value like "A;B" gives two entries. Each entry is parsed by ModBusConfig,
		// and the first entry for a com port wins; later duplicates are dropped.
		String[] modbusconfigs = modbusInfo.split(";");
		for (int item_i = 0; item_i < modbusconfigs.length; item_i++) {
			String config = modbusconfigs[item_i];
			ModBusConfig modbusconfig = new ModBusConfig();
			modbusconfig.parseString(config);
			if (modbusconfigMap.containsKey(modbusconfig.getComPort()) != true)
				modbusconfigMap.put(modbusconfig.getComPort(), modbusconfig);
		}

	}

	public static HashMap<String, ModBusConfig> getModBusConfig() {
		// Returns the live map, so changes made by callers affect the shared state.
		return modbusconfigMap;
	}

	public static ModBusConfig getModBusConfigbyComPort(String comPort) {
		if (getModBusConfig().containsKey(comPort)) {
			return getModBusConfig().get(comPort);
		} else {
			// An unknown port gets a new default config, which is not added to the map.
			ModBusConfig modbusconfig = new ModBusConfig();
			return modbusconfig;
		}
	}

	public static void updateProperties(Object obj) throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		Field[] fields = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapperImpl impl = new BeanWrapperImpl(obj);

		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if (fieldName.equals("serialVersionUID")) {
				continue;
			}
			String key = className + "." + fieldName;
			// String.valueOf turns a null property into the text "null", which is what gets
			// written.
			properties.setProperty(key, String.valueOf(impl.getPropertyValue(fieldName)));
		}
		FileOutputStream fileOut = new FileOutputStream(
				System.getProperty("user.dir") + File.separator + "config" + File.separator + "ups.properties");
		// store rewrites the whole file with every key in the shared properties, not only this
		// object's keys, and adds a timestamp comment line.
		properties.store(fileOut, "last update time" + new Date().toString());
		if (fileOut != null) {
			fileOut.close();
		}
		Locale.setDefault(locale);
	}

	/**
	 * Only the properties and the file change. The beans keep their old values until
	 * wrapProperties or refreshProperties runs.
	 */
	public static void updateProperty(String key, String value) throws Exception {
		properties.setProperty(key, value);
		FileOutputStream fileOut = new FileOutputStream(
				System.getProperty("user.dir") + File.separator + "config" + File.separator + "ups.properties");
		properties.store(fileOut, "last update time" + new Date().toString());
		if (fileOut != null) {
			fileOut.close();
		}
	}

	public static String getProperty(String key) {

		return (String) properties.getProperty(key);
	}

	/**
	 * Does the same reload as initProperties but keeps the current default locale while loading.
	 */
	public static void refreshProperties() {
		String propFile = System.getProperty("user.dir") + File.separator + "config" + File.separator
				+ "ups.properties";
		InputStream in = null;
		try {

			in = new FileInputStream(propFile);
			properties = new Properties();
			properties.load(in);
			wrapProperties(globalConfig);
			wrapProperties(shutdown);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}

		}

	}

	public static GlobalConfig getGlobalConfig() {
		return globalConfig;
	}

	public static Shutdownconfigure getShutdownconfigure() {
		return shutdown;
	}

	public static void setShutdownconfigure(Shutdownconfigure shutdown) {
		PropertiesUtils.shutdown = shutdown;
	}

	/**
	 * All objects are written into the given Properties first, then the file is written once.
	 */
	public static void updateProperties(Object[] objs, Properties properties, File file) throws Exception {

		for (Object obj : objs) {
			updateProperties(obj, properties);
		}
		FileOutputStream fileOut = new FileOutputStream(file);
		properties.store(fileOut, "last update time" + new Date().toString());
		if (fileOut != null) {
			fileOut.close();
		}
	}

	public static void updateProperties(Object obj, Properties properties, File file) throws Exception {
		updateProperties(obj, properties);
		FileOutputStream fileOut = new FileOutputStream(file);
		properties.store(fileOut, "last update time" + new Date().toString());
		if (fileOut != null) {
			fileOut.close();
		}
	}

	public static void updateProperties(Object obj, Properties properties) {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		Field[] fields = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapperImpl impl = new BeanWrapperImpl(obj);

		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if (fieldName.equals("serialVersionUID")) {
				continue;
			}
			String key = className + "." + fieldName;
			properties.setProperty(key, String.valueOf(impl.getPropertyValue(fieldName)));
		}
		Locale.setDefault(locale);
	}

	/**
	 * Passes the raw string with no defaults, so a missing key sets null. The BeanWrapper converts
	 * non-null text to the field's type.
	 */
	public static void wrapProperties(Object obj, Properties properties) {
		Field[] fields = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapperImpl impl = new BeanWrapperImpl(obj);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if (fieldName.equals("serialVersionUID")) {
				continue;
			}
			String key = className + "." + fieldName;
			impl.setPropertyValue(fieldName, properties.getProperty(key));

		}
	}

}
