package cn.com.sellato;

import static cn.com.sellato.ProgramFixture.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.com.sellato.data.bean.Area;
import cn.com.sellato.data.bean.AreaItem;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.SNMPConfig;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.rmiInterface.GlobalServiceInterface;
import cn.com.sellato.rmiInterface.HistoryServiceInterface;
import cn.com.sellato.rmiInterface.MonitorServiceInterface;
import cn.com.sellato.rmiInterface.SearchServiceInterface;
import cn.com.sellato.rmiInterface.SystemServiceInterface;
import stubs.snmp.UpsCardAgent;

/**
 * The SNMP job from the program's start: the stand-in UPS network card on 127.0.0.1 (community set through the
 * system service's SNMP settings) is found by the scan of the CONFIG prefix 127.0.0, identified as protocol P01,
 * polled into WorkInfo, answered over RMI by the search and monitor services, recorded into the work-data tables,
 * and the card going to battery raises the event.
 */
class SnmpJobTest {

	private static final String CARD = "127.0.0.1";
	private static final String USER = "admin";
	private static final String SERIAL = "SN-4711";
	private static final String COMMUNITY = "test-community";

	private static GlobalServiceInterface global;
	private static SystemServiceInterface system;
	private static int device;

	@BeforeAll
	static void startProgramAndCard() throws Exception {
		ProgramFixture.start();
		global = ProgramFixture.service("global");
		system = ProgramFixture.service("system");
		// the card is read with the community of its SNMP settings
		system.upSNMPConfig(snmpConfig(), "remove", USER);
		assertTrue(system.upSNMPConfig(snmpConfig(), "add", USER));
		// scan again every 3 s (the card starts after the program's first scan), record every 2 s
		global.setSNMPscanintervaltime(3, USER);
		global.setDataRecordInterval(2, USER);

		Map<String, String> values = new HashMap<String, String>();
		values.put("community", COMMUNITY);
		values.put("mac", "00:30:AB:00:09:09");
		// The serial number given here is checked later through the search service.
		values.put(UpsCardAgent.ENTERPRISE + ".1.1.1.4.0", SERIAL);
		// The card gives tenths: 2287 is shown as 228.7 V, 405 as 40.5 V, and 41 load as "41.0".
		values.put(UpsCardAgent.INPUT_VOLTAGE, "2287");
		values.put(UpsCardAgent.OUTPUT_LOAD, "41");
		values.put(UpsCardAgent.BATTERY_CAPACITY, "87");
		values.put(UpsCardAgent.BATTERY_VOLTAGE, "405");
		UpsCardAgent.start(values);

		MonitorServiceInterface monitor = ProgramFixture.service("monitor");
		// (the capacity shown is the mean of the last 10 polls: at once the card's on a new processor, after some
		// polls on one that an earlier test's card left)
		AreaItem item = await("the card's UPS in the monitor's list with the card's values", 60, () -> {
			for (Area area : monitor.getAreaMonitor()) {
				for (AreaItem i : area.getItemList()) {
					if (CARD.equals(i.getPortName()) && "1".equals(i.getConnStatus()) && "228.7V/49.9Hz".equals(i.getInputV())
							&& "87%".equals(i.getBatteryCap())) {
						return i;
					}
				}
			}
			return null;
		});
		assertEquals("SNMPP01", item.getProtocolV());
		assertEquals("Line mode", item.getWorkMode());
		// The device number, used below for the history queries.
		device = Integer.parseInt(item.getUpsId());
	}

	/** puts settings and card back; the card keeps running (see UpsCardAgent.stop) with its file's values */
	@AfterAll
	static void restore() throws Exception {
		// Null when the program did not start, so there are no settings to put back.
		if (global != null) {
			global.setSNMPscanintervaltime(30, USER);
			global.setDataRecordInterval(60, USER);
			system.upSNMPConfig(snmpConfig(), "remove", USER);
		}
		UpsCardAgent.start(new HashMap<String, String>());
	}

	private static SNMPConfig snmpConfig() {
		SNMPConfig config = new SNMPConfig();
		config.setSnmpIP(CARD);
		config.setV3(false);
		config.setCommunityStr(COMMUNITY);
		return config;
	}

	@Test
	void cardValuesAreServedRecordedAndTheBatteryEventRaised() throws Exception {
		MonitorServiceInterface monitor = ProgramFixture.service("monitor");
		SearchServiceInterface search = ProgramFixture.service("search");
		HistoryServiceInterface history = ProgramFixture.service("history");

		UpsInfo info = search.getUpsInfo(CARD);
		assertNotNull(info);
		assertEquals(SERIAL, info.getIdentity().getProductSN());
		assertEquals("on-line", info.getIdentity().getMorphological());
		assertEquals("1000", info.getRatingInfo().getRatedCapacity());
		assertEquals("230", info.getRatingInfo().getOutputRatingVoltage());

		MonitorData data = monitor.getMonitorData(CARD, USER);
		WorkInfo work = data.getWorkInfo();
		assertEquals("SNMPP01", data.getProtocolType());
		assertEquals("228.7", work.getInputVoltage());
		assertEquals("229.8", work.getOutputVoltage());
		assertEquals("41.0", work.getOutputLoadPercent());
		assertEquals("40.5", work.getBatteryVoltage());
		assertEquals(87, work.getBatteryCapacity());

		Date today = new Date();
		WorkInfo row = await("a recorded row of the card's values", 20, () -> {
			// Today as both ends of the range; the row is told apart by its input voltage.
			for (WorkInfo r : history.queryCommLogs(today, today, device, USER)) {
				if ("228.7".equals(r.getInputVoltage())) {
					return r;
				}
			}
			return null;
		});
		assertEquals("41.0", row.getOutputLoadPercent());

		// the mains fail: the card reports battery mode
		long since = System.currentTimeMillis() / 1000 * 1000; // events are stored to the second
		// No such event before the change, so the one awaited below comes from it.
		assertFalse(hasEvent(history, "9007", since));
		UpsCardAgent.set(UpsCardAgent.WORK_MODE, "5");
		await("the battery mode event", 20, () -> hasEvent(history, "9007", since) ? Boolean.TRUE : null);
		assertEquals("Battery mode", monitor.getMonitorData(CARD, USER).getWorkInfo().getWorkMode());

		// Back to line mode, so later tests find the card on line power.
		UpsCardAgent.set(UpsCardAgent.WORK_MODE, "3");
		await("line mode again", 20, () -> "Line mode".equals(monitor.getMonitorData(CARD, USER).getWorkInfo().getWorkMode()) ? Boolean.TRUE : null);
	}

	private static boolean hasEvent(HistoryServiceInterface history, String code, long since) throws Exception {
		Date today = new Date();
		for (EventInfo e : history.queryPortEvents(today, today, device, USER)) {
			// Events without an occurrence time are never counted.
			if (code.equals(e.getEventId()) && e.getOccurTime() != null && e.getOccurTime().getTime() >= since) {
				return true;
			}
		}
		return false;
	}
}
