/*
 * Parses strings into int, long, float or double, returning zero whenever parsing throws, as it
 * does for null or malformed text.
 */
package cn.com.sellato.utilities;

/**
 * 字符转换
 */
public class StrConvert {

	public static int toInteger(String strValue){
		try {
			return Integer.parseInt(strValue);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static long toLong(String strValue){
		try {
			return Long.parseLong(strValue);
		} catch (Exception e) {
			return 0;
		}
	}

	public static float toFloat(String strValue){
		try {
			return Float.parseFloat(strValue);
		} catch (Exception e) {
			return 0.0f;
		}
	}

	public static double toDouble(String strValue){
		try {
			return Double.parseDouble(strValue);
		} catch (Exception e) {
			return 0.0;
		}
	}
	
}
