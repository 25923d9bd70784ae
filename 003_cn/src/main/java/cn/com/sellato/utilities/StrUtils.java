/*
 * Pads a string with '0' characters up to a fixed length, on the left in leftZero and on the right
 * in rightZero.
 */
package cn.com.sellato.utilities;

/**
 * <p>Title:UPS</p><p>Description:字符串操作</p>
 */

public class StrUtils {
    public StrUtils() {
    }

    /**
     * 对于枚举值统一使用左侧补零
     *
     * @param value 待补零字符串，比如count值使用长度1,
     * @param len   长度
     */
    public static String leftZero(String value, int len) {
        // A value longer than len, or a len of 0, comes back unchanged, and an equal length adds
        // nothing. Example: leftZero("7", 3) gives "007".
        if (value.length() > len || len == 0) {
            return value;
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < len - value.length(); i++) {
            result.append("0");
        }
        result.append(value);
        return result.toString();
    }

    public static String rightZero(String value, int len) {
        // Follows the same rules as leftZero, but the zeros come after the value: rightZero("7",
        // 3) gives "700".
        if (value.length() > len || len == 0) {
            return value;
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < len - value.length(); i++) {
            result.append("0");
        }
        return value + result.toString();
    }
}
