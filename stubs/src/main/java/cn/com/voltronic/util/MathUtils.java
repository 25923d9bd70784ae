// Replaces the maker's library cn.com.voltronic (not served by any registry), written from its callers here.
package cn.com.voltronic.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers for readings shown to the user.
 */
public class MathUtils {

	private MathUtils() {
	}

	/**
	 * Rounds half up to the given number of decimals, e.g. a register value times 0.1 to one decimal
	 * ({@code 2301 * 0.1} gives 230.1, not 230.10000000000002). NaN and infinities come back unchanged.
	 */
	public static double round(double value, int scale) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return round(Double.toString(value), scale);
	}

	/**
	 * Rounds a float reading (temperatures, cell voltages) half up by its own decimal form, so 0.35f gives 0.4
	 * although the nearest double to 0.35f lies just below 0.35.
	 */
	public static double round(float value, int scale) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return value;
		}
		return round(Float.toString(value), scale);
	}

	private static double round(String decimal, int scale) {
		return new BigDecimal(decimal).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
