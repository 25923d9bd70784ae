package cn.com.sellato.utilities;

/**
 * 协议数据中数值字段的解析
 */
public class VolUtil {

	/**
	 * 把协议中的数字字段（如帧长 "012"）解析为整数，忽略首尾空白。
	 * @param value 数字字符串
	 * @return int 数值；为空或不是整数时返回 0
	 */
	public static int parseInt(String value) {
		if (value == null) {
			return 0;
		}
		String str = value.trim();
		if (str.length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
