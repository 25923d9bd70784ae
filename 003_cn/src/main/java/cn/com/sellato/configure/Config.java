/*
 * Loads key/value settings once, at class initialization, from config/viewpower.properties under
 * the process working directory into a shared static Properties, and serves typed lookups from it.
 * The getters catch exceptions rather than throw them, answering with null, the caller's default,
 * false or 0 when a key or the whole file is missing. updateProperty changes the shared map and
 * rewrites the whole file, while refreashProperties rereads the file to pick up edits made
 * elsewhere.
 */
package cn.com.sellato.configure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 * 描述：用来控制键值选来的配置文件
 */
public class Config {
	protected static Logger logger = Logger.getLogger(Config.class);
	/**
	 * Stays null if the static load fails; the getters then hit a NullPointerException, which they
	 * catch.
	 */
	private static Properties _properties;

	private static String _pathStr;
	static {

		InputStream in = null;
		Locale currentLocale = Locale.getDefault();
		// The default locale is switched to US only for the load and restored in the finally
		// block, even when opening or reading the file fails.
		Locale.setDefault(Locale.US);

		try {
			String workPath = System.getProperty("user.dir");
			String configPath = workPath + File.separator + "config"
					+ File.separator + "viewpower.properties";
			_pathStr = configPath;

			in = new FileInputStream(configPath);
			_properties = new Properties();
			_properties.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				Locale.setDefault(currentLocale);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	public static String getString(String key) {
		String value = null;
		try {
			value = _properties.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	public static String getString(String key, String def) {
		String value = null;
		try {
			value = _properties.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing key or an unread file yields def.
		if (value == null) {
			return def;
		}
		return value;
	}

	public static boolean getBoolean(String key) {
		Boolean value = false;
		// showLocalUPS stays true when the configuration cannot be read
		if ("showLocalUPS".equals(key))
			value = true;
		try {
			// Boolean(String) is true only for a case-insensitive "true", so a readable file
			// without the key gives false, even for showLocalUPS.
			value = new Boolean(_properties.getProperty(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static int getInteger(String key) {
		int value = 0;
		try {
			// A missing or non-numeric value makes parseInt throw, and 0 is returned.
			value = Integer.parseInt(_properties.getProperty(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void updateProperty(String key, String value) {
		_properties.setProperty(key, value);
		try {
			FileOutputStream fileOut = new FileOutputStream(_pathStr);
			// store writes every property, not only the changed one, with the timestamp as a
			// header comment.
			_properties.store(fileOut, "last update time" + new Date().toString());
			if(fileOut != null) {
				fileOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void refreashProperties() {
		InputStream in = null;
		try {
			in = new FileInputStream(_pathStr);
			// The map is replaced only after the file opens, so a missing file keeps the old
			// settings.
			_properties = new Properties();
			_properties.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {

		System.out.println(Config.getString("^PQPIP005"));

	}
}
