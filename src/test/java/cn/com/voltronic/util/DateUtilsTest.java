package cn.com.voltronic.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** The date forms history queries, the UPS XML and UPS date/time commands rest on. */
class DateUtilsTest {

	private static Calendar cal(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}

	@Test
	void parseDateReadsQueryDatesAndUnpaddedUpsAnswers() {
		Calendar c = cal(DateUtils.parseDate("2024-03-05"));
		assertEquals(2024, c.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(DateUtils.parseDate("2024-03-05"), DateUtils.parseDate("2024-3-5"));
	}

	@Test
	void formattedDateAndTimestampParseBack() {
		Date d = DateUtils.parseTimestamp("2024-03-05 14:07:09");
		assertEquals("2024-03-05 14:07:09", DateUtils.getFormatTimestamp(d));
		assertEquals("2024-03-05", DateUtils.getFormatDate(d));
		assertEquals("14:07:09", DateUtils.getFormatHHmmss(d));
		assertEquals(d, DateUtils.parseTimestamp(DateUtils.getFormatDate(d) + " " + DateUtils.getFormatHHmmss(d)));
	}

	@Test
	void compactDateOfUpsCommandsBothWays() {
		Date d = DateUtils.parseDate("2024-12-31");
		assertEquals("20241231", DateUtils.getFormatyyyyMMdd(d));
		assertEquals(d, DateUtils.getFormatyyyyMMdd("20241231"));
	}

	@Test
	void backupTimeReadsHourAndMinute() {
		Calendar c = cal(DateUtils.getFormatHHmm("23:30"));
		assertEquals(23, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
	}

	@Test
	void unknownDateWritesEmptyAndBadTextReadsNull() {
		assertEquals("", DateUtils.getFormatDate(null));
		assertNull(DateUtils.parseDate(""));
		assertNull(DateUtils.parseDate("2024-13-40"));
		assertNull(DateUtils.parseDate("2024-03-05x"));
	}
}
