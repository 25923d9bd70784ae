package cn.com.sellato.work;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.sellato.ProgramFixture;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.dao.BatteryTestPlanDao;
import cn.com.sellato.data.dao.PowerPlanDao;
import cn.com.sellato.data.dao.tools.DBManager;
import cn.com.sellato.monitor.SNMPP01;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program's UpsScheduler thread runs the power plans and battery-test plans of the database: a plan whose time
 * is due now sends its command to the processor registered for the plan's UPS, exactly once; weekly plans repeat
 * on their day of the week, monthly ones on their day of the month. Plan times are set a few seconds ahead.
 */
class PlanSchedulingTest {

	private final List<RecordingUps> upses = new ArrayList<RecordingUps>();
	private final List<Integer> powerPlans = new ArrayList<Integer>();
	private final List<Integer> testPlans = new ArrayList<Integer>();

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramFixture.start();
	}

	@AfterEach
	void removePlansAndUpses() {
		for (int id : powerPlans) {
			new PowerPlanDao().removePowerPlan(id);
		}
		for (int id : testPlans) {
			new BatteryTestPlanDao().removeBatteryTestPlan(id);
		}
		for (RecordingUps ups : upses) {
			ups.remove();
		}
	}

	@Test
	void powerPlansDueNowSwitchTheirUpsOffUntilTheirOnTime() throws Exception {
		Date off = dueSoon();
		LocalDateTime offAt = local(off);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 to 7, so Saturday, 7, wraps to 1.
		int tomorrow = today % 7 + 1;

		RecordingUps once = ups("once"), daily = ups("daily"), weekly = ups("weekly"), nextWeek = ups("nextweek"),
				otherDay = ups("otherday"), otherDate = ups("otherdate"), monthly = ups("monthly");
		// 90 minutes after the off time gives "offSwitchCtrl[0.2, 90]".
		Date onceOn = new Date(off.getTime() + 90 * 60000L);
		powerPlan(once, "once", off, onceOn, 0, 0);
		Date hourBefore = new Date(off.getTime() - 60 * 60000L);
		// The on time is an hour before the off time, so the UPS is back the next day; that is 23
		// × 60 = 1380 minutes unless the clocks change.
		powerPlan(daily, "daily", off, hourBefore, 0, 0);
		Date halfHourAfter = new Date(off.getTime() + 30 * 60000L);
		powerPlan(weekly, "weekly", off, halfHourAfter, today, tomorrow);
		// This plan is on the same weekday with an earlier on time, so the on time falls 7 days
		// later.
		powerPlan(nextWeek, "weekly", off, hourBefore, today, today);
		// The off day is tomorrow, so nothing may be sent today.
		powerPlan(otherDay, "weekly", off, halfHourAfter, tomorrow, tomorrow);
		Date tomorrowOff = new Date(off.getTime() + 24 * 3600000L);
		// A once plan for tomorrow must not fire today.
		powerPlan(otherDate, "once", tomorrowOff, new Date(tomorrowOff.getTime() + 60000L), 0, 0);
		int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The off and on days are both today's day of the month and the on time is 30 minutes
		// later, so the plan asks for 30 minutes.
		powerPlan(monthly, "monthly", off, halfHourAfter, dayOfMonth, dayOfMonth);

		waitPast(off);

		// In each command, 0.2 is the shutdown delay in minutes and the second number is the
		// minutes until the on time.
		assertEquals(List.of("offSwitchCtrl[0.2, 90]"), commands(once));
		// daily: the on time is before the off time, so the UPS comes back the next day
		assertEquals(List.of("offSwitchCtrl[0.2, " + minutes(offAt, local(hourBefore).plusDays(1)) + "]"),
				commands(daily));
		// weekly: off today, on tomorrow at its time; on the same day but earlier: a week later
		assertEquals(List.of("offSwitchCtrl[0.2, "
				+ minutes(offAt, LocalDate.now().plusDays(1).atTime(local(halfHourAfter).toLocalTime())) + "]"),
				commands(weekly));
		assertEquals(List.of("offSwitchCtrl[0.2, "
				+ minutes(offAt, LocalDate.now().plusDays(7).atTime(local(hourBefore).toLocalTime())) + "]"),
				commands(nextWeek));
		assertEquals(List.of(), commands(otherDay));
		assertEquals(List.of(), commands(otherDate));
		// monthly: off on its day of the month, on that day at its on time
		assertEquals(List.of("offSwitchCtrl[0.2, "
				+ minutes(offAt, LocalDate.now().atTime(local(halfHourAfter).toLocalTime())) + "]"),
				commands(monthly));
		assertEquals(1, events(once, "6005"));
		assertEquals(1, events(daily, "6006"));
		assertEquals(1, events(weekly, "6007"));
		assertEquals(1, events(monthly, "6008"));
	}

	@Test
	void batteryTestPlansDueNowStartTheirTestOnlyOnALineModeUps() throws Exception {
		Date at = dueSoon();
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_WEEK);
		int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);

		RecordingUps once = ups("t-once"), daily = ups("t-daily"), weekly = ups("t-weekly"),
				monthly = ups("t-monthly"), otherDay = ups("t-otherday");
		// A UPS in "Battery mode" must get no test and no test event.
		RecordingUps onBattery = new RecordingUps("UPS-t-battery", new SNMPP01(), "Battery mode");
		upses.add(onBattery);
		testPlan(once, "once", at, 0, 0, "seconds", 0);
		// "minutes" passes its delay on, giving munitesBatteryTestCtrl[1.5]; "seconds" gives the
		// ten-second call and "deep" gives testOperation().
		testPlan(daily, "daily", at, 0, 0, "minutes", 1.5f);
		testPlan(weekly, "weekly", at, today, 0, "deep", 0);
		testPlan(monthly, "monthly", at, 0, dayOfMonth, "seconds", 0);
		// This weekly plan is for tomorrow's weekday, so nothing may be sent today.
		testPlan(otherDay, "weekly", at, today % 7 + 1, 0, "seconds", 0);
		testPlan(onBattery, "once", at, 0, 0, "seconds", 0);

		waitPast(at);

		assertEquals(List.of("tenSencondsBatteryTestCtrl()"), commands(once));
		assertEquals(List.of("munitesBatteryTestCtrl[1.5]"), commands(daily));
		assertEquals(List.of("testOperation()"), commands(weekly));
		assertEquals(List.of("tenSencondsBatteryTestCtrl()"), commands(monthly));
		assertEquals(List.of(), commands(otherDay));
		assertEquals(List.of(), commands(onBattery));
		assertEquals(1, events(once, "4009"));
		assertEquals(0, events(onBattery, "4009"));
	}

	private RecordingUps ups(String name) {
		RecordingUps ups = new RecordingUps("UPS-" + name, new SNMPP01(), "Line mode");
		upses.add(ups);
		return ups;
	}

	/** offDay/onDay: the days of the week of a weekly plan, of the month of a monthly one */
	private void powerPlan(RecordingUps ups, String cycle, Date off, Date on, int offDay, int onDay) {
		PowerPlan plan = new PowerPlan();
		plan.setCycle(cycle);
		plan.setOffDate(off);
		plan.setOffTime(off);
		plan.setOnDate(on);
		plan.setOnTime(on);
		if (cycle.equals("monthly")) {
			plan.setOffMonth(offDay);
			plan.setOnMonth(onDay);
		} else {
			plan.setOffWeek(offDay);
			plan.setOnWeek(onDay);
		}
		plan.setDeviceId(ups.deviceNo);
		powerPlans.add(new PowerPlanDao().addPowerPlan(plan).getPlanId());
	}

	private void testPlan(RecordingUps ups, String cycle, Date at, int week, int month, String operation,
			float minutes) {
		TestPlan plan = new TestPlan();
		plan.setCycle(cycle);
		plan.setPlanDate(at);
		plan.setPlanTime(at);
		plan.setPlanWeek(week);
		plan.setPlanMonth(month);
		plan.setOperation(operation);
		plan.setDelayMinute(minutes);
		plan.setDeviceId(ups.deviceNo);
		testPlans.add(new BatteryTestPlanDao().addBatteryTestPlan(plan).getPlanId());
	}

	/** the commands a UPS got (its getters left out) */
	static List<String> commands(RecordingUps ups) {
		// Only the UPS's getter calls are dropped here.
		return ups.calls().stream().filter(c -> !c.startsWith("get") && !c.startsWith("is"))
				.collect(Collectors.toList());
	}

	static int events(RecordingUps ups, String code) throws Exception {
		try (PreparedStatement ps = DBManager.getConnection()
				.prepareStatement("select count(*) from EVENTS_RECORD where DEVICEID=? and EVENT_ID=?")) {
			ps.setInt(1, ups.deviceNo);
			ps.setString(2, code);
			try (ResultSet rs = ps.executeQuery()) {
				// count(*) always returns exactly one row.
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	/** A whole second 3 to 4 s ahead, on today's date (plan times are kept to the second). */
	static Date dueSoon() throws InterruptedException {
		while (true) {
			// This is the next whole second plus 3, between 3 and 4 s ahead; from 10:00:00.700 it
			// gives 10:00:04.000.
			Date due = new Date((System.currentTimeMillis() / 1000 + 4) * 1000);
			// Near midnight the time could fall on tomorrow, so it sleeps past midnight and tries
			// again.
			if (local(due).toLocalDate().equals(LocalDate.now())) {
				return due;
			}
			Thread.sleep(5000);
		}
	}

	/** Waits until the scheduler, checking every 2 s, has passed the time. */
	static void waitPast(Date due) throws InterruptedException {
		// The extra 2.5 s exceed the 2 s check interval, so at least one check has seen the due
		// time.
		long wait = due.getTime() + 2500 - System.currentTimeMillis();
		if (wait > 0) {
			Thread.sleep(wait);
		}
	}

	static LocalDateTime local(Date date) {
		// The system default zone is used, the same one the Calendar-based days above use.
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
	}

	static long minutes(LocalDateTime from, LocalDateTime to) {
		// toMinutes truncates any part of a minute.
		return Duration.between(from, to).toMinutes();
	}
}
