// Replaces the maker's library cn.com.voltronic (not served by any registry), written from its callers here.
package cn.com.voltronic.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing in the patterns the monitor uses: dates as {@code yyyy-MM-dd} (history queries,
 * buy dates in the UPS XML, test plans), timestamps as {@code yyyy-MM-dd HH:mm:ss} (events, records, UPS clock),
 * and the compact {@code yyyyMMdd} / {@code HH:mm:ss} / {@code HH:mm} forms of UPS commands and backup times.
 * <p>
 * Formatting a null date gives "" (the XML writer stores "" for an unknown date and skips it on reading); parsing
 * gives null for null, blank or unreadable text, since no caller expects a checked exception. Parsing is strict:
 * the whole text must match and fields must be in range.
 */
public class DateUtils {

	public static final String DATE = "yyyy-MM-dd";
	public static final String TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
	public static final String YYYYMMDD = "yyyyMMdd";
	public static final String HHMMSS = "HH:mm:ss";
	public static final String HHMM = "HH:mm";

	/** Date patterns {@link #parseDate(String)} accepts, first the one this code writes. */
	private static final String[] DATE_PATTERNS = { DATE, "yyyy/MM/dd", YYYYMMDD };
	/** Timestamp patterns {@link #parseTimestamp(String)} accepts. */
	private static final String[] TIMESTAMP_PATTERNS = { TIMESTAMP, "yyyy/MM/dd HH:mm:ss" };

	private DateUtils() {
	}

	/** @return the date as {@code yyyy-MM-dd}, or "" for null */
	public static String getFormatDate(Date date) {
		return getFormatDate(date, DATE);
	}

	/** @return the date in the given {@link SimpleDateFormat} pattern, or "" for null */
	public static String getFormatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** @return the date and time as {@code yyyy-MM-dd HH:mm:ss}, or "" for null */
	public static String getFormatTimestamp(Date date) {
		return getFormatDate(date, TIMESTAMP);
	}

	/** @return the date as {@code yyyyMMdd} (the form UPS date commands carry), or "" for null */
	public static String getFormatyyyyMMdd(Date date) {
		return getFormatDate(date, YYYYMMDD);
	}

	/** Reads a {@code yyyyMMdd} date as the UPS reports it; null if unreadable. */
	public static Date getFormatyyyyMMdd(String text) {
		return parseDate(text, YYYYMMDD);
	}

	/** @return the time of day as {@code HH:mm:ss}, or "" for null */
	public static String getFormatHHmmss(Date date) {
		return getFormatDate(date, HHMMSS);
	}

	/** Reads a {@code HH:mm} time of day (e.g. the daily backup time); null if unreadable. */
	public static Date getFormatHHmm(String text) {
		return parseDate(text, HHMM);
	}

	/** @return the current time in the given pattern */
	public static String getNowDate(String pattern) {
		return getFormatDate(new Date(), pattern);
	}

	/**
	 * Reads a date as {@code yyyy-MM-dd} (month and day may have one digit, as UPS answers are joined with "-"),
	 * also {@code yyyy/MM/dd} or {@code yyyyMMdd}; null if none fits.
	 */
	public static Date parseDate(String text) {
		for (String pattern : DATE_PATTERNS) {
			Date date = parseDate(text, pattern);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/** Reads text in the given pattern; the whole (trimmed) text must match. Null if it does not. */
	public static Date parseDate(String text, String pattern) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		String s = text.trim();
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(s, pos);
		if (date == null || pos.getIndex() != s.length()) {
			return null;
		}
		return date;
	}

	/** Reads {@code yyyy-MM-dd HH:mm:ss} (or with "/" between the date fields); null if unreadable. */
	public static Date parseTimestamp(String text) {
		for (String pattern : TIMESTAMP_PATTERNS) {
			Date date = parseDate(text, pattern);
			if (date != null) {
				return date;
			}
		}
		return null;
	}
}
