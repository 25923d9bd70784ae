package cn.com.sellato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.Area;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.tools.DBManager;
import cn.com.sellato.rmiInterface.ConfigServiceInterface;
import cn.com.sellato.rmiInterface.ControlServiceInterface;
import cn.com.sellato.rmiInterface.GlobalServiceInterface;
import cn.com.sellato.rmiInterface.HistoryServiceInterface;
import cn.com.sellato.rmiInterface.MonitorServiceInterface;
import cn.com.sellato.rmiInterface.SearchServiceInterface;
import cn.com.sellato.rmiInterface.SystemServiceInterface;
import cn.com.sellato.tomcat.Cmd;

/**
 * The program as StartMain starts it (database, RMI services, socket service, web-server stand-in), called over RMI
 * as the web front end calls it: each of the seven services answers with what the database and settings hold.
 */
class StartMainTest {

	private static final String USER = "admin";

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramFixture.start();
	}

	@Test
	void theSevenServicesAnswerFromTheDatabaseAndSettings() throws Exception {
		ConfigServiceInterface config = ProgramFixture.service("config");
		ControlServiceInterface control = ProgramFixture.service("control");
		GlobalServiceInterface global = ProgramFixture.service("global");
		HistoryServiceInterface history = ProgramFixture.service("history");
		MonitorServiceInterface monitor = ProgramFixture.service("monitor");
		SearchServiceInterface search = ProgramFixture.service("search");
		SystemServiceInterface system = ProgramFixture.service("system");

		// the start's own checks see the database (netstat on 43306) and the web-server stand-in, and it cleared the
		// web application's old PDF reports
		assertEquals(Cmd.RUNNING, Cmd.linuxQueryMySqlStatus());
		assertEquals(Cmd.RUNNING, Cmd.serverstatusinapprun());
		assertFalse(ProgramFixture.OLD_REPORT.exists());

		// a date format saved through global is read back by global and turned into a pattern by history
		String format = global.getGlobalConfig(USER).getDateFormat();
		try {
			assertEquals("success", global.setDateFormat("DD/MM/YYYY", USER));
			assertEquals("DD/MM/YYYY", global.getGlobalConfig(USER).getDateFormat());
			assertEquals("dd/MM/yyyy HH:mm:ss", history.getDateFormat());
		} finally {
			global.setDateFormat(format, USER);
		}

		// the web port saved through system: global reports it, and search's question to a monitor is answered by
		// the socket service with it and config.properties' RootContext
		String webPort = Config.getString("webPort");
		try {
			assertTrue(system.updateConfig("webPort", "15190", USER));
			assertEquals(15190, global.getGlobalConfig(USER).getServerPort());
			assertEquals("http://127.0.0.1:15190/ViewPower", search.getOtherMonitorURL("127.0.0.1"));
		} finally {
			system.updateConfig("webPort", webPort, USER);
		}

		// the manager password is not changed, and the change is refused, when the old password given is wrong
		String password = Config.getString("managerPassword");
		assertEquals("failure", system.updateManagerPassword("not the password", "StartMainTest", USER));
		assertEquals(password, Config.getString("managerPassword"));

		// config and system list the SNMP scan prefixes of the CONFIG row
		List<String> prefixes = Arrays.asList(Config.getString("upsTreeIpAddress").split(";"));
		assertEquals(prefixes, config.getIpAddress());
		assertEquals(prefixes, system.getSNMPIPs());

		// an area added through system is shown by monitor until system deletes it
		Area area = new Area();
		area.setName("StartMainTest room");
		area.setBgImage("room.png");
		area.setDescription("second floor");
		assertTrue(system.insertArea(area, USER));
		int areaId = system.selectFrecno("StartMainTest room", USER);
		try {
			Area shown = findArea(monitor.getAreaMonitor(), areaId);
			assertEquals("StartMainTest room", shown.getName());
			assertEquals("room.png", shown.getBgImage());
		} finally {
			assertTrue(system.deleteArea(areaId, USER));
		}
		assertEquals(null, findArea(monitor.getAreaMonitor(), areaId));

		// a computer saved through system is offered by control for wake-up, with its MAC, until system deletes it
		ComputerConfig computer = new ComputerConfig();
		computer.setIpAddress("127.0.0.77");
		computer.setMacAddress("02:00:00:00:00:77");
		computer.setExecuteStr("");
		computer.setShutdownExecute("");
		computer.setWaittime(1);
		computer.setTimeout(2);
		computer.setDescription("StartMainTest");
		assertTrue(system.insertComputer(computer, USER));
		try {
			assertEquals("02:00:00:00:00:77", macOf(control.getIPMacList(), "127.0.0.77"));
		} finally {
			assertTrue(system.deleteComputer("127.0.0.77", USER));
		}
		assertEquals(null, macOf(control.getIPMacList(), "127.0.0.77"));
	}

	/** The web front end asks history for a UPS's records by its SN (one of getLogSNByPtid's), as well as by port. */
	@Test
	void historyAnswersTheRecordsOfAUpsAlsoByItsSn() throws Exception {
		HistoryServiceInterface history = ProgramFixture.service("history");
		int ptid = 880008;
		Calendar at = Calendar.getInstance();
		at.set(Calendar.MILLISECOND, 0);
		Date from = new Date(at.getTimeInMillis() - 86400000L);
		Connection conn = DBManager.getConnection();
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO WORK_DATA(DEVICEID,RECORD_TIME,WORK_MODE,"
				+ "INPUT_VOLTAGE,BATTERY_CAPACITY) VALUES(?,?,'Line Mode','231.5','87')")) {
			ps.setString(1, String.valueOf(ptid));
			ps.setTimestamp(2, new Timestamp(at.getTimeInMillis()));
			ps.executeUpdate();
		}
		try {
			assertEquals(Arrays.asList("231.5"), inputVoltages(history.queryCommLogs(from, at.getTime(), ptid, USER)));
			List<String> sns = history.getLogSNByPtid(ptid, USER);
			assertEquals(Arrays.asList(String.valueOf(ptid)), sns);
			String sn = sns.get(0);
			assertEquals(Arrays.asList("231.5"), inputVoltages(history.queryCommLogs_SN(from, at.getTime(), ptid, sn, USER)));
			assertEquals(Arrays.asList("231.5"), inputVoltages(history.queryWorkMonthChart_SN(at.get(Calendar.YEAR),
					at.get(Calendar.MONTH) + 1, ptid, sn, USER)));
			assertEquals(Arrays.asList("231.5"), inputVoltages(history.queryWorkDayChart_SN(at.getTime(), ptid, sn, USER)));
			assertEquals(Arrays.asList("231.5"), inputVoltages(history.queryWorkHourChart_SN(at.getTime(),
					at.get(Calendar.HOUR_OF_DAY), ptid, sn, USER)));
		} finally {
			try (PreparedStatement ps = conn.prepareStatement("DELETE FROM WORK_DATA WHERE DEVICEID=?")) {
				ps.setString(1, String.valueOf(ptid));
				ps.executeUpdate();
			}
		}
	}

	private static Area findArea(List<Area> areas, int id) {
		for (Area area : areas) {
			if (area.getF_recno() == id) {
				return area;
			}
		}
		return null;
	}

	private static String macOf(List<ComputerConfig> computers, String ip) {
		for (ComputerConfig computer : computers) {
			if (ip.equals(computer.getIpAddress())) {
				return computer.getMacAddress();
			}
		}
		return null;
	}

	/** The input voltages of the records in a list or chart (chart points without a record read "0"). */
	private static List<String> inputVoltages(List<WorkInfo> works) {
		List<String> voltages = new ArrayList<String>();
		for (WorkInfo work : works) {
			if (!"0".equals(work.getInputVoltage())) {
				voltages.add(work.getInputVoltage());
			}
		}
		return voltages;
	}
}
