package cn.com.sellato;

import static cn.com.sellato.ProgramFixture.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.ModbusTCPDao;
import cn.com.sellato.data.dao.bean.ModbusTCPSet;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.rmiInterface.GlobalServiceInterface;
import cn.com.sellato.rmiInterface.HistoryServiceInterface;
import cn.com.sellato.rmiInterface.MonitorServiceInterface;
import cn.com.sellato.rmiInterface.SearchServiceInterface;
import stubs.modbus.UpsModbusSlave;

/**
 * The Modbus TCP job from the program's start: a UPS stored as a Modbus TCP device (127.0.0.1, unit 1) is found by
 * the connector's search, identified as protocol P00 from its registers, polled into WorkInfo by its Modbus
 * processor, answered over RMI by the monitor and search services, recorded into the work data, a fault in its
 * status and fault registers raises the fault event, and each switch to battery mode raises the battery event.
 * <p>
 * Port names of Modbus devices ("127.0.0.1[1]") are not addresses; the services that look a port name up as a host
 * name (getMonitorData(port), getUpsInfo(port), getAreaMonitor) would ask DNS, so the test uses those that do not.
 */
class ModbusJobTest {

	private static final String IP = "127.0.0.1";
	/**
	 * Modbus port names take the form address[unit], here for unit 1.
	 */
	private static final String PORT_NAME = IP + "[1]";
	private static final String USER = "admin";
	/** status register 1 and the fault kind register of the P00 map */
	private static final int STATUS = 181;
	private static final int FAULT_KIND = 675;
	/** the work mode register: "L" line, "B" battery */
	private static final int WORK_MODE = 208;

	private static Map<Integer, Integer> registers;
	private static GlobalServiceInterface global;

	@BeforeAll
	static void startUpsAndProgram() throws Exception {
		registers = UpsModbusSlave.load(Paths.get("stubs/modbus/ups-p00.properties"));
		// Port 0 lets the system choose a free port. The port actually used is stored in the
		// device's settings below.
		int port = UpsModbusSlave.start(0, registers);
		ProgramFixture.start();
		global = ProgramFixture.service("global");
		// A 2 s record interval lets recorded rows appear within the 30 s wait. The cleanup
		// restores 60.
		global.setDataRecordInterval(2, USER);

		ModbusTCPSet set = new ModbusTCPSet();
		set.setIpAddress(IP);
		set.setPort(port);
		set.setDeviceIds("1");
		set.setTimeOut(1000);
		ModbusTCPDao dao = new ModbusTCPDao();
		// Removes a row left by an earlier run, so the add is not refused.
		dao.removeModbusTCPSet(IP);
		assertTrue(dao.addModbusTCPSet(set));
	}

	@AfterAll
	static void stopUps() throws Exception {
		new ModbusTCPDao().removeModbusTCPSet(IP);
		// Closing the processor stops the program polling the slave before the slave stops.
		MonitorProcesser processer = CommConnector.getInstance().getCommProcesser(PORT_NAME);
		if (processer != null) {
			processer.close();
		}
		UpsModbusSlave.stop();
		new DeviceDao().deletetDeviceByProtName(PORT_NAME);
		if (global != null) {
			global.setDataRecordInterval(60, USER);
		}
	}

	@Test
	void storedDeviceIsFoundPolledRecordedAndRaisesTheFaultEvent() throws Exception {
		MonitorServiceInterface monitor = ProgramFixture.service("monitor");
		SearchServiceInterface search = ProgramFixture.service("search");
		HistoryServiceInterface history = ProgramFixture.service("history");

		await("the Modbus UPS among the connected ports", 60,
				() -> monitor.getConnectedPorts().contains(PORT_NAME) ? Boolean.TRUE : null);
		// The list must hold exactly this port, so any other serial or Modbus UPS would fail the
		// test.
		assertEquals(List.of(PORT_NAME), monitor.getConnectedPorts(), "the only serial/Modbus UPS of the program");

		// polled values: the registers given to the device, scaled as the P00 map says
		MonitorData data = await("the first poll", 30, () -> {
			// An empty port name rather than PORT_NAME, which would be looked up as a host name.
			MonitorData d = monitor.getMonitorData("", USER);
			// Waits for "Line mode", so the first complete poll is read and not default values.
			return d != null && "Line mode".equals(d.getWorkInfo().getWorkMode()) ? d : null;
		});
		WorkInfo work = data.getWorkInfo();
		assertEquals("MODBUSP00", data.getProtocolType());
		assertEquals("230.1", work.getInputVoltage());
		assertEquals("50.0", work.getInputFrequency());
		assertEquals("229.9", work.getOutputVoltage());
		assertEquals("49.9", work.getOutputFrequency());
		assertEquals("27", work.getOutputLoadPercent());
		assertEquals("28.1", work.getTemperature());
		assertEquals("54.5", work.getBatteryVoltage());
		assertEquals(100, work.getBatteryCapacity());
		// With no fault bit set, the fault kind stays null.
		assertNull(work.getFaultKind());

		// the search service's description of the local UPSes carries the rating registers
		Document xml = DocumentHelper.parseText(search.getLocalUpsInfoXML());
		Element ups = (Element) xml.selectSingleNode("//node[@label='" + PORT_NAME + "_MODBUSP00']/upsInfo");
		assertNotNull(ups, xml.asXML());
		assertEquals("UPS0000000001", ups.element("identity").attributeValue("productSN"));
		assertEquals("VER00123.01", ups.element("identity").attributeValue("fwVersion"));
		assertEquals("3000", ups.element("ratingInfo").attributeValue("ratedCapacity"));
		assertEquals("230.0", ups.element("ratingInfo").attributeValue("outputRatingVoltage"));
		assertEquals("48.0", ups.element("ratingInfo").attributeValue("batteryVoltage"));

		int device = deviceNo();
		Date today = new Date();
		List<WorkInfo> rows = await("recorded work data", 30, () -> {
			ArrayList<WorkInfo> r = history.queryCommLogs(today, today, device, USER);
			return r.isEmpty() ? null : r;
		});
		assertEquals("230.1", rows.get(rows.size() - 1).getInputVoltage());

		// a fault: the status register's fault bit and the fault kind "01" (event 3021)
		long before = System.currentTimeMillis() - 1000;
		assertFalse(hasEvent(history, device, "3021", before));
		// Two ASCII characters in one register, high byte first: '0'<<8|'1' = 0x3031.
		UpsModbusSlave.set(FAULT_KIND, '0' << 8 | '1');
		// Sets bit 0x0010 on the initial status value and keeps its other bits.
		UpsModbusSlave.set(STATUS, registers.get(STATUS) | 0x0010);
		await("the fault event", 30, () -> hasEvent(history, device, "3021", before) ? Boolean.TRUE : null);
		assertEquals("01", monitor.getMonitorData("", USER).getWorkInfo().getFaultKind());
		// Restores the status, so the mode steps below start without a fault.
		UpsModbusSlave.set(STATUS, registers.get(STATUS));

		// the mains fail, come back and fail again: each switch to battery mode is an event (9007)
		long since = System.currentTimeMillis() / 1000 * 1000; // events are stored to the second
		for (String mode : new String[] { "B", "L", "B" }) {
			// The mode letter sits in the high byte and a space in the low one: 'B'<<8|' ' =
			// 0x4220.
			UpsModbusSlave.set(WORK_MODE, mode.charAt(0) << 8 | ' ');
			UpsModbusSlave.set(STATUS, mode.equals("L") ? registers.get(STATUS) : 0);
			String shown = mode.equals("L") ? "Line mode" : "Battery mode";
			// Each mode must be shown before the next is set. Otherwise B, L, B could all fall
			// between two polls and no switch would be seen.
			await(shown, 30, () -> shown.equals(monitor.getMonitorData("", USER).getWorkInfo().getWorkMode()) ? Boolean.TRUE : null);
		}
		// B, L, B gives exactly two switches to battery mode.
		await("two battery mode events", 10, () -> countEvents(history, device, "9007", since) == 2 ? Boolean.TRUE : null);
		UpsModbusSlave.set(WORK_MODE, registers.get(WORK_MODE));
		UpsModbusSlave.set(STATUS, registers.get(STATUS));
	}

	private static int deviceNo() {
		for (DeviceBean bean : new DeviceDao().selectDeviceList()) {
			if (PORT_NAME.equals(bean.getPortName())) {
				return bean.getF_recno();
			}
		}
		throw new AssertionError("no device row for " + PORT_NAME);
	}

	private static boolean hasEvent(HistoryServiceInterface history, int device, String code, long after) throws Exception {
		return countEvents(history, device, code, after) > 0;
	}

	private static int countEvents(HistoryServiceInterface history, int device, String code, long after) throws Exception {
		int count = 0;
		Date today = new Date();
		for (EventInfo e : history.queryPortEvents(today, today, device, USER)) {
			// Events without an occur time are skipped.
			if (code.equals(e.getEventId()) && e.getOccurTime() != null && e.getOccurTime().getTime() >= after) {
				count++;
			}
		}
		return count;
	}
}
