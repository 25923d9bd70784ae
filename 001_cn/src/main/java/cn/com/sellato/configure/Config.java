/*
 * Reads a properties file from the working directory once, when the class loads, and answers
 * string, boolean and int lookups from it.
 */
package cn.com.sellato.configure;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {

	private static final String FILE_NAME = "WebContent/WEB-INF/viewpower.properties";

	private static Properties _properties;

	static {
		// The path depends on user.dir, so the file is found only when the process starts in the
		// directory that holds WebContent.
		String strfile = System.getProperty("user.dir") + "/" + FILE_NAME;
		System.out.println("------------" + strfile);
		InputStream in;
		try {
			in = new FileInputStream(strfile);
			_properties = new Properties();
			_properties.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getString(String key) {
		return _properties.getProperty(key);
	}

	/**
	 * Only "true", ignoring case, gives true; a missing key gives false.
	 */
	public static boolean getBoolean(String key) {
		Boolean value = new Boolean(_properties.getProperty(key));
		return value.booleanValue();
	}

	/**
	 * A missing key or a non-numeric value throws NumberFormatException.
	 */
	public static int getInteger(String key) {
		int value = Integer.parseInt(_properties.getProperty(key));
		return value;
	}

	public static void main(String[] args) {

		System.out.println(getString("port"));

		System.out.println(getBoolean("ssss"));

	}
}
