/*
 * Runs against the program that ProgramFixture starts once and against its shared database, so
 * each test works on rows of its own RecordingUps devices and restores what it changes. Settings
 * are changed through the global RMI service or Config, and keep saves the old value first.
 * restore writes those values back after each test and removes the devices and their BUYINFO rows.
 * The ids, times and update helpers use DBManager's connection directly to check or clean rows the
 * program wrote.
 */
package cn.com.sellato.work;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.sellato.ProgramFixture;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.ModbusSet;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.BatteryTestPlanDao;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.PowerPlanDao;
import cn.com.sellato.data.dao.SystemDao;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.data.dao.tools.DBManager;
import cn.com.sellato.monitor.SNMPP01;
import cn.com.sellato.rmiInterface.GlobalServiceInterface;
import cn.com.sellato.rmiInterface.HistoryServiceInterface;
import cn.com.sellato.utilities.ExportAndImport;
import cn.com.sellato.utilities.SaveEvent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Data upkeep of the running program: limits set over RMI keep the event table to its newest rows; the backup
 * (as DataBackupThread runs it) writes the old work data where the backup path setting says and cuts the table;
 * the configuration export imports back; batteries past their lifetime are warned about; the monitored values are
 * recorded at the interval set over RMI.
 */
class DataUpkeepTest {

	private static final String USER = "admin";

	/**
	 * Every device a test made, removed in restore together with its BUYINFO rows.
	 */
	private final List<RecordingUps> upses = new ArrayList<RecordingUps>();
	/**
	 * Original settings by key, written back in the order they were first kept.
	 */
	private final Map<String, String> settings = new LinkedHashMap<String, String>();

	@TempDir
	Path dir;

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramFixture.start();
	}

	/**
	 * Runs after each test, passed or failed, so settings changed before a failing assertion still
	 * come back.
	 */
	@AfterEach
	void restore() throws Exception {
		for (Map.Entry<String, String> e : settings.entrySet()) {
			Config.setString(e.getKey(), e.getValue());
		}
		for (RecordingUps ups : upses) {
			ups.remove();
			update("delete from BUYINFO where DEVICEID=?", ups.deviceNo);
		}
	}

	@Test
	void eventTableOverItsLimitSetOverRmiIsCutToItsNewestRows() throws Exception {
		RecordingUps ups = ups("limit");
		for (int i = 0; i < 8; i++) {
			new EventDao().addEventRecord("4019", ups.deviceNo);
		}
		List<Integer> mine = ids("select f_recno from EVENTS_RECORD where DEVICEID=? order by f_recno", ups.deviceNo);
		assertEquals(8, mine.size());

		keep("eventLimit");
		global().setEventLimit(5, USER);
		// The limit is read back from Config after the RMI call, so this also checks that
		// setEventLimit stored it there.
		new EventDao().limitRecord(Config.getInt("eventLimit")); // as StartMain does

		// Read over all devices, since the limit holds for the whole table and not per UPS.
		List<Integer> left = ids("select f_recno from EVENTS_RECORD order by f_recno");
		assertEquals(5, left.size());
		int max = left.get(left.size() - 1);
		// Five ascending ids whose first is max - 4 can only be max - 4 through max, so exactly
		// the newest five stay.
		assertEquals(max - 4, (int) left.get(0));
		for (int id : mine) {
			// For example, with max 20 the rows 16 to 20 stay, and an id of this UPS is kept only
			// if it is above 15.
			assertEquals(id > max - 5, left.contains(id), "event " + id);
		}
	}

	@Test
	void backupWritesTheOldWorkDataWhereThePathSaysAndCutsTheTable() throws Exception {
		RecordingUps ups = ups("backup");
		keep("dataLimit");
		keep("dataBackupPath");
		keep("dataBackupTime");
		File folder = dir.resolve("backup").toFile();
		assertEquals("success", global().setDataBackupPath(folder.getPath(), USER));
		assertEquals("success", global().setDataLimit(10, USER));
		// the time of day it runs at, set over RMI, is kept as DataBackupThread reads it (HH:mm)
		Calendar at = Calendar.getInstance();
		// Only the hour and minute matter here, since the setting is checked to be stored as
		// 23:59.
		at.set(Calendar.HOUR_OF_DAY, 23);
		at.set(Calendar.MINUTE, 59);
		assertEquals("success", global().setDataBackupTime(at.getTime(), USER));
		assertEquals("23:59", Config.getString("dataBackupTime"));

		// half of the rows with input/output/bypass rows (three-phase UPSes), half without
		for (int i = 0; i < 12; i++) {
			// Even i gets input, output and bypass rows and odd i gets none, so the cut is checked
			// on rows of both kinds; input voltages run from 230.0 to 230.11.
			WorkInfo work = work("230." + i);
			work.setInsertInput(i % 2 == 0);
			work.setInsertOutput(i % 2 == 0);
			work.setInsertBypass(i % 2 == 0);
			new WorkDataDao().addWorkData(work, ups.deviceNo);
		}
		List<Integer> mine = ids("select f_recno from WORK_DATA where DEVICEID=? order by f_recno", ups.deviceNo);
		assertEquals(12, mine.size());

		SaveEvent.exportDatasForCSV(); // what DataBackupThread runs at the backup time

		// The file takes the table name and today's date in yyyy-MM-dd form.
		File file = new File(folder, "WORK_DATA_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".csv");
		assertTrue(file.isFile(), file + " written");
		List<Integer> inBackup = new ArrayList<Integer>();
		for (String line : Files.readAllLines(file.toPath())) {
			inBackup.add(Integer.valueOf(line.substring(0, line.indexOf(',')))); // WORK_DATA.f_recno first
		}
		List<Integer> left = ids("select f_recno from WORK_DATA where DEVICEID=?", ups.deviceNo);
		// the rows older than the newest dataLimit/2 are in the file and no more in the table, the others stay
		int backedUp = 0;
		// Walks this UPS's ids oldest first: each must be in exactly one place, and the backed-up
		// ones must form a run from the start, since the i-th id found in the file must come when
		// backedUp equals i.
		for (int i = 0; i < mine.size(); i++) {
			int id = mine.get(i);
			boolean inFile = inBackup.contains(id);
			assertEquals(!inFile, left.contains(id), "row " + id + " either backed up or kept");
			if (inFile) {
				assertEquals(backedUp, i, "the oldest rows are backed up first");
				backedUp++;
			}
		}
		// At most 6 of the 12 rows may be left in the table; backedUp is then at least 6, so index
		// backedUp - 1 below is valid.
		assertTrue(backedUp >= 12 - 6, backedUp + " of 12 rows backed up");
		int newestBackedUp = mine.get(backedUp - 1);
		// No row of any device at or below the newest backed-up id may be left, neither in
		// WORK_DATA nor in WORK_DATA_INPUT, which the even rows wrote to.
		assertEquals(0, ids("select f_recno from WORK_DATA where f_recno<=?", newestBackedUp).size());
		assertEquals(0, ids("select f_recno from WORK_DATA_INPUT where f_recno<=?", newestBackedUp).size());
	}

	@Test
	void exportedConfigurationImportsBack() throws Exception {
		RecordingUps ups = ups("export");
		PowerPlan power = new PowerPlan();
		power.setCycle("daily");
		Date off = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-04 22:30:00");
		power.setOffDate(off);
		power.setOffTime(off);
		power.setOnDate(off);
		power.setOnTime(off);
		power.setDeviceId(ups.deviceNo);
		new PowerPlanDao().addPowerPlan(power);
		TestPlan test = new TestPlan();
		test.setCycle("weekly");
		test.setPlanDate(off);
		test.setPlanTime(off);
		test.setPlanWeek(3);
		test.setOperation("deep");
		test.setDeviceId(ups.deviceNo);
		new BatteryTestPlanDao().addBatteryTestPlan(test);
		ModbusSet modbus = new ModbusSet();
		modbus.setPortName("TEST-COM9");
		modbus.setBaudrate(9600);
		modbus.setDataBit(8);
		modbus.setStopBit(1);
		modbus.setDeviceIds("1,2");
		new SystemDao().addModbusSet(modbus);
		keep("dataBackupTime");
		// A setting value that the import must bring back over the 04:56 set after the export.
		Config.setString("dataBackupTime", "01:23");

		// The export path ends in a separator, and the backup file is then expected directly in
		// dir.
		ExportAndImport.path = dir.toString() + File.separator;
		ExportAndImport.execExport();
		File backup = dir.resolve("ViewPowerPro_bakup").toFile();
		assertTrue(backup.isFile());

		// lost after the export
		new PowerPlanDao().removeallplan();
		new BatteryTestPlanDao().deleteallBatteryTestPlan();
		new SystemDao().deleteAllMODBUSSET();
		// The device row goes too, so the device found after the import comes from the backup,
		// with the port of this UPS.
		new DeviceDao().deleteDeviceByNo(ups.deviceNo);
		Config.setString("dataBackupTime", "04:56");

		// ExportAndImport keeps its state in static fields: map is emptied, and path now names the
		// backup file itself, not its folder.
		ExportAndImport.map.clear();
		ExportAndImport.path = backup.getPath();
		ExportAndImport.importConfiguration();

		assertEquals("01:23", Config.getString("dataBackupTime"));
		DeviceBean device = new DeviceDao().selectDeviceByNo(ups.deviceNo);
		assertNotNull(device);
		assertEquals(ups.port, device.getPortName());
		PowerPlan p = only(new PowerPlanDao().getPowerPlans(), ups.deviceNo);
		assertEquals("daily", p.getCycle());
		assertEquals(off, p.getOffTime());
		// Picks this UPS's test plan among all imported ones; get fails the test if none was
		// imported.
		TestPlan t = new BatteryTestPlanDao().getBatteryTestPlans().stream()
				.filter(x -> x.getDeviceId() == ups.deviceNo).findFirst().get();
		assertEquals("weekly", t.getCycle());
		assertEquals(3, t.getPlanWeek());
		assertEquals("deep", t.getOperation());
		ModbusSet m = new SystemDao().queryModbusSetByPort("TEST-COM9");
		assertNotNull(m, "modbus settings imported");
		assertEquals(9600, m.getBaudrate());

		// The imported plans and modbus set are removed here, as restore only removes devices,
		// their BUYINFO rows and settings.
		new PowerPlanDao().removePowerPlan(p.getPlanId());
		new BatteryTestPlanDao().removeBatteryTestPlan(t.getPlanId());
		update("delete from MODBUSSET where PORTNAME=?", "TEST-COM9");
	}

	@Test
	void batteryPastItsLifetimeIsWarnedAbout() throws Exception {
		RecordingUps old = ups("battery-old"), silent = ups("battery-silent"), fresh = ups("battery-new");
		// Each lifetime is 24 months, so a purchase 25 months ago is past it and one 1 month ago
		// is not; of the two old ones, only the one with prompt set should raise event 4019.
		buyInfo(old, -25, true);
		buyInfo(silent, -25, false);
		buyInfo(fresh, -1, true);

		new BatteryWarnHandler().excuteBatteryWarn(); // what the thread runs every batteryWarnInterval hours

		assertEquals(1, PlanSchedulingTest.events(old, "4019"));
		assertEquals(0, PlanSchedulingTest.events(silent, "4019"));
		assertEquals(0, PlanSchedulingTest.events(fresh, "4019"));
	}

	@Test
	void monitoredValuesAreRecordedAtTheIntervalSetOverRmi() throws Exception {
		RecordingUps ups = ups("record");
		ups.workInfo.setPtid("P01");
		ups.workInfo.setInputVoltage("231.0");
		ups.workInfo.setOutputVoltage("230.0");
		ups.workInfo.setBatteryCapacity(100);
		keep("dataRecordInterval");
		// Records should come every 2 s, per the interval just set; the loop polls twice a second
		// for up to 15 s until three records of this UPS exist.
		assertEquals("success", global().setDataRecordInterval(2, USER));

		List<Timestamp> times = new ArrayList<Timestamp>();
		long end = System.currentTimeMillis() + 15000;
		while (times.size() < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(500);
			times = times(ups.deviceNo);
		}
		assertTrue(times.size() >= 3, "recorded: " + times);
		for (int i = 1; i < times.size(); i++) {
			// Whole seconds by integer division, so a gap of 2.9 s counts as 2 and one of 3.9 s as
			// 3; the check allows 2 s up to just under 4 s.
			long gap = (times.get(i).getTime() - times.get(i - 1).getTime()) / 1000;
			assertTrue(gap >= 2 && gap <= 3, "2 s apart: " + times);
		}
		// A row with the 231.0 input set on this UPS shows that the records take their values from
		// its workInfo.
		assertFalse(ids("select f_recno from WORK_DATA where DEVICEID=? and INPUT_VOLTAGE='231.0'", ups.deviceNo)
				.isEmpty());
	}

	@Test
	void monthChartOverRmiTakesEachRecordIntoTheSixHoursItFallsIn() throws Exception {
		RecordingUps ups = ups("chart");
		SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// the first at the very start of the month, the next two in the second six hours
		String[][] records = { { "2024-02-01 00:00:00", "220.0" }, { "2024-02-01 06:00:00", "250.0" },
				{ "2024-02-01 06:30:00", "221.0" } };
		for (String[] record : records) {
			WorkInfo work = work(record[1]);
			work.setCurrentTime(at.parse(record[0]));
			new WorkDataDao().addWorkData(work, ups.deviceNo);
		}
		HistoryServiceInterface history = ProgramFixture.service("history");

		// The RMI call runs under a 20 s limit that aborts it when exceeded, rather than only
		// failing afterwards.
		List<WorkInfo> chart = assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> history.queryWorkMonthChart(2024, 2, ups.deviceNo, USER));

		// The month asked for has 29 days of four six-hour parts each, giving 116 entries, even
		// for parts without records.
		assertEquals(29 * 4, chart.size());
		assertEquals("220.0", chart.get(0).getInputVoltage());
		// The second part holds two records, and 250.0 is the value reported for it.
		assertEquals("250.0", chart.get(1).getInputVoltage());
		// The third part has no record, yet it is listed with its start time, 12:00 on the first
		// day.
		assertEquals(at.parse("2024-02-01 12:00:00"), chart.get(2).getCurrentTime());
	}

	/**
	 * Each device gets its own name and an SNMPP01 processor in line mode, and is listed for
	 * removal after the test.
	 */
	private RecordingUps ups(String name) {
		RecordingUps ups = new RecordingUps("UPS-" + name, new SNMPP01(), "Line mode");
		upses.add(ups);
		return ups;
	}

	/**
	 * putIfAbsent keeps the value from before the test, even if a test keeps the same key twice.
	 */
	private void keep(String key) {
		settings.putIfAbsent(key, Config.getString(key));
	}

	private static GlobalServiceInterface global() throws Exception {
		return ProgramFixture.service("global");
	}

	private static WorkInfo work(String inputVoltage) {
		WorkInfo work = new WorkInfo();
		work.setPtid("P01");
		work.setWorkMode("Line mode");
		work.setInputVoltage(inputVoltage);
		work.setCurrentTime(new Date());
		return work;
	}

	/**
	 * A negative monthsAgo moves the purchase date back, prompt is stored as usePrompt, and the
	 * insert must succeed.
	 */
	private static void buyInfo(RecordingUps ups, int monthsAgo, boolean prompt) {
		BuyInfo info = new BuyInfo();
		info.setDeviceId(ups.deviceNo);
		Calendar bought = Calendar.getInstance();
		bought.add(Calendar.MONTH, monthsAgo);
		info.setBatteryBuyDate(bought.getTime());
		info.setBatteryLifetime(24);
		info.setUsePrompt(prompt);
		assertTrue(new BatteryWarnDao().addBuyInfo(info));
	}

	/**
	 * Fails if the device has no plan or more than one, so a duplicated import is caught.
	 */
	private static PowerPlan only(List<PowerPlan> plans, int deviceNo) {
		PowerPlan found = null;
		for (PowerPlan p : plans) {
			if (p.getDeviceId() == deviceNo) {
				assertEquals(null, found, "one plan");
				found = p;
			}
		}
		assertNotNull(found, "plan imported");
		return found;
	}

	private static List<Timestamp> times(int deviceNo) throws Exception {
		List<Timestamp> times = new ArrayList<Timestamp>();
		try (PreparedStatement ps = DBManager.getConnection()
				.prepareStatement("select RECORD_TIME from WORK_DATA where DEVICEID=? order by f_recno")) {
			ps.setInt(1, deviceNo);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					times.add(rs.getTimestamp(1));
				}
			}
		}
		return times;
	}

	/**
	 * Binds args to the parameters in order, 1-based, and returns the first column of each row as
	 * an int.
	 */
	private static List<Integer> ids(String sql, Object... args) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		try (PreparedStatement ps = DBManager.getConnection().prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					ids.add(rs.getInt(1));
				}
			}
		}
		return ids;
	}

	/**
	 * Same binding as ids, for statements that change rows.
	 */
	private static void update(String sql, Object... args) throws Exception {
		try (PreparedStatement ps = DBManager.getConnection().prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ps.executeUpdate();
		}
	}
}
