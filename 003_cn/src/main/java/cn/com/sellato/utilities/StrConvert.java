package cn.com.sellato.utilities;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * <p>Title:UPS</p>
 * <p>Description:将STRING转换成某一类型</p>
 */

public class StrConvert {
    public StrConvert() {
    }

    public static int toInteger(String strValue) {
        try {
            // Integer.parseInt does not trim, so " 5" yields 0 here.
            return Integer.parseInt(strValue);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String strValue) {
        try {
            return Long.parseLong(strValue);
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(String strValue) {
        try {
            return Float.parseFloat(strValue);
        } catch (Exception e) {
            return 0;
        }
    }

    public static double toDouble(String strValue) {
        try {
            return Double.parseDouble(strValue);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保留一位小数
     */
    public static float toFloatForFractionDigit(String value) {
        try {
            float f = toFloat(value);
            // US locale keeps "." as the decimal point, and disabling grouping avoids commas, so
            // Float.parseFloat can read the text back; 2.46 becomes "2.5".
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            nf.setMaximumFractionDigits(1);
            nf.setMinimumFractionDigits(1);
            nf.setGroupingUsed(false);
            String strValue = nf.format(f);
            return Float.parseFloat(strValue);
        } catch (Exception e) {
            return 0;
        }
    }

    public static double toDoubleForFractionDigit(String value) {
        try {
            double d = toDouble(value);
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            nf.setGroupingUsed(false);
            // Two digits here, so 3.14159 becomes "3.14" and parses back as 3.14.
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            String strValue = nf.format(d);
            return Double.parseDouble(strValue);
        } catch (Exception e) {
            return 0;
        }
    }
}
