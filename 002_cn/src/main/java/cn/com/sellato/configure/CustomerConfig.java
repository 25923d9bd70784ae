/*
 * Loads config/config.properties under the working directory into an IniProperties when the class
 * is first used, then serves typed lookups from it. The typed getters catch conversion errors and
 * return false or 0.
 */
package cn.com.sellato.configure;

import cn.com.voltronic.util.IniProperties;

import java.io.File;

public class CustomerConfig {
	private static IniProperties _properties;

	static {
		try {
			String path = (System.getProperty("user.dir") + File.separator
					+ "config" + File.separator + "config.properties");
			_properties = new IniProperties();
			_properties.setProperyfile(path);
			// If loading throws, the error is only printed and lookups run against whatever state
			// _properties is left in.
			_properties.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getString(String key) {
		return _properties.getProperty(key);
	}

	public static boolean getBoolean(String key) {

		Boolean value = false;
		try {
			// Boolean.valueOf gives false for a null or any text other than "true" in any case.
			value = Boolean
					.valueOf(_properties.getProperty(key));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	public static int getInteger(String key) {

		int value = 0;
		try {
			// A missing or non-numeric value makes Integer.valueOf throw; the exception is caught
			// and 0 is returned.
			value = Integer.valueOf(_properties.getProperty(key));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	public static void updateProperty(String key, String value) {
		// Only setProperty is called here; no load or file write happens in this method.
		_properties.setProperty(key, value);
}
	
  public static void main(String[] args){
	 String port= CustomerConfig.getString("mysqlPort");
	  System.out.println(port);
  }

}
