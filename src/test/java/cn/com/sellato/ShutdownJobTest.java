package cn.com.sellato;

import static cn.com.sellato.ProgramFixture.await;
import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.WakeupPlan;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.ModbusTCPDao;
import cn.com.sellato.data.dao.WakeupPlanDao;
import cn.com.sellato.data.dao.bean.ModbusTCPSet;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.rmiInterface.ControlServiceInterface;
import cn.com.sellato.rmiInterface.GlobalServiceInterface;
import cn.com.sellato.rmiInterface.MonitorServiceInterface;
import cn.com.sellato.rmiInterface.SystemServiceInterface;
import cn.com.sellato.utilities.AES128CBC;
import cn.com.sellato.work.SystemShutdown;
import stubs.modbus.UpsModbusSlave;
import stubs.shutdown.ShutdownAgent;
import stubs.shutdown.SshTarget;
import stubs.snmp.UpsCardAgent;

/**
 * The shutdown job from the program's start: the stand-in UPS card reports a low battery, and the computers set up
 * for that UPS over RMI are told by each configured way (the agent stand-in by TCP, the SSH stand-in by SSH); a
 * wake-up plan wakes a computer of another network at its time through the agent of that network.
 */
class ShutdownJobTest {

	private static final String USER = "admin";
	private static final String CARD = "127.0.0.1";
	private static final String AGENT = "127.0.0.1";
	private static final String SSH = "127.0.0.2";
	/** registers of the Modbus UPS (protocol P00): work mode (a letter), battery capacity (%) */
	private static final int WORK_MODE = 208;
	private static final int CAPACITY = 191;

	private static SystemServiceInterface system;
	private static GlobalServiceInterface global;

	@BeforeAll
	static void startCardAndProgram() throws Exception {
		UpsCardAgent.start(new HashMap<String, String>()); // the card file's UPS, on line power
		ProgramFixture.start();
		system = ProgramFixture.service("system");
		global = ProgramFixture.service("global");
		// a card started after the program's first scan is found by the next one
		global.setSNMPscanintervaltime(3, USER);
	}

	@AfterAll
	static void stopCard() throws Exception {
		if (global != null) {
			global.setSNMPscanintervaltime(30, USER);
		}
		UpsCardAgent.start(new java.util.HashMap<String, String>()); // the running program keeps polling the card
	}

	@Test
	void lowBatteryShutsTheComputersOfTheUpsDownByEachWay() throws Exception {
		MonitorServiceInterface monitor = ProgramFixture.service("monitor");
		// Waits for line mode so the later trap is a change the monitor acts on.
		await("the card's UPS polled", 60, () -> {
			MonitorData data = monitor.getMonitorData(CARD, USER);
			return data != null && "Line mode".equals(data.getWorkInfo().getWorkMode()) ? data : null;
		});
		int device = -1;
		// If several rows have the card's port, the last one found is used.
		for (DeviceBean d : system.selectDeviceList()) {
			if (CARD.equals(d.getPortName())) {
				device = d.getF_recno();
			}
		}
		assertTrue(device > 0, "the card's UPS is in the device table");

		Map<String, String> users = new HashMap<String, String>();
		users.put("root", "r00t");
		try (ShutdownAgent agent = new ShutdownAgent(AGENT, AES128CBC.getPublicKey(), null).start();
				SshTarget ssh = new SshTarget(SSH, users).start()) {
			ComputerConfig byAgent = computer(AGENT, device);
			byAgent.setExecuteStr("/opt/notify-users.sh");
			byAgent.setShutdownExecute("/opt/save-work.sh");
			ComputerConfig bySsh = computer(SSH, device);
			bySsh.setSshMode(true);
			bySsh.setUser("root");
			bySsh.setPassword("r00t");
			bySsh.setExecuteStr("/root/before-off.sh");
			// as the front end does: the event's settings for the UPS, changed and stored
			EletricEvent lowBattery = system.getEventConfigById("1006", device, USER);
			lowBattery.setDeviceId(device);
			lowBattery.setWarningMethod(false);
			lowBattery.setScriptMethod(true);
			lowBattery.setShutdownMethod(true);
			// No delay, so the computers are told within the waits below.
			lowBattery.setDelayTime(0);
			try {
				assertTrue(system.insertComputer(byAgent, USER));
				assertTrue(system.insertComputer(bySsh, USER));
				system.setEventConfig(lowBattery, USER);

				UpsCardAgent.trap(UpsCardAgent.TRAP_OID, "117"); // the card's trap: battery low

				assertNotNull(agent.await("shutdown#", 15000), "the agent was not told to shut down");
				assertNotNull(agent.await("executescript#", 5000), "the agent was not told to run the script");
				// Waits up to 10 s for two commands over SSH: the script and the halt.
				List<SshTarget.Exec> execs = ssh.await(2, 10000);
				// Gives late extra commands time to arrive, so the exact comparison below would
				// see them.
				Thread.sleep(500);
				// The two commands come on different ports in no fixed order; sorting makes the
				// comparison stable.
				List<String> got = agent.commands().stream().map(Object::toString).sorted().collect(Collectors.toList());
				assertEquals(Arrays.asList("tcp/31234 executescript#/opt/notify-users.sh",
						"tcp/41234 shutdown#/opt/save-work.sh#true"), got);
				// Over SSH the script runs before halt.
				assertEquals("[root: /root/before-off.sh, root: halt]", execs.toString());
				// and nothing shuts this machine down: the program has no local shutdown on Linux
				assertNull(SystemShutdown.getShutdownObj());
			} finally {
				// Computers and the event's script and shutdown are reset even when a check fails,
				// so later tests don't trigger them.
				system.deleteComputer(AGENT, USER);
				system.deleteComputer(SSH, USER);
				lowBattery.setScriptMethod(false);
				lowBattery.setShutdownMethod(false);
				system.setEventConfig(lowBattery, USER);
			}
		}
	}

	@Test
	void batteryAtTheSetCapacityInBatteryModeShutsTheComputersDown() throws Exception {
		// a Modbus TCP UPS (protocol P00) on 127.0.0.1: register 208 work mode, 191 battery capacity (%)
		Map<Integer, Integer> registers = UpsModbusSlave.load(Paths.get("stubs/modbus/ups-p00.properties"));
		// 30 equals the shutdown capacity set below, and the UPS is still on line power.
		registers.put(CAPACITY, 30);
		// Port 0 gives a free port, which is returned.
		int port = UpsModbusSlave.start(0, registers);
		global.setPollintervaltimeofUPS(2, USER);
		ModbusTCPSet set = new ModbusTCPSet();
		set.setIpAddress(AGENT);
		set.setPort(port);
		set.setDeviceIds("1");
		set.setTimeOut(1000);
		ModbusTCPDao modbus = new ModbusTCPDao();
		// An entry left by an earlier run is removed first, so the add can succeed.
		modbus.removeModbusTCPSet(AGENT);
		assertTrue(modbus.addModbusTCPSet(set));
		String portName = AGENT + "[1]";
		try (ShutdownAgent agent = new ShutdownAgent(AGENT, AES128CBC.getPublicKey(), null).start()) {
			MonitorServiceInterface monitor = ProgramFixture.service("monitor");
			await("the Modbus UPS connected", 60, () -> monitor.getConnectedPorts().contains(portName) ? true : null);
			int device = await("the Modbus UPS in the device table", 30, () -> {
				for (DeviceBean d : system.selectDeviceList()) {
					if (portName.equals(d.getPortName())) {
						return d.getF_recno();
					}
				}
				return null;
			});
			EletricEvent capacityLow = system.getEventConfigById("4020", device, USER);
			capacityLow.setDeviceId(device);
			capacityLow.setWarningMethod(false);
			capacityLow.setShutdownCapacity(30);
			capacityLow.setShutdownMethod(true);
			capacityLow.setDelayTime(0);
			try {
				assertTrue(system.insertComputer(computer(AGENT, device), USER));
				system.setEventConfig(capacityLow, USER);

				// on line power a battery at the set capacity is no reason to shut down
				Thread.sleep(4500);
				assertTrue(agent.commands().isEmpty(), "told on line power: " + agent.commands());
				// nor on battery above it (the capacity the monitor goes by is the mean of the last 10 polls)
				UpsModbusSlave.set(CAPACITY, 40);
				await("above 30% polled", 20, () -> polled(portName).getBatteryCapacity() > 30 ? true : null);
				// The work mode takes two characters in one register, letter in the high byte: 'B'
				// and space give 0x4220.
				UpsModbusSlave.set(WORK_MODE, 'B' << 8 | ' ');
				await("battery mode polled", 20, () -> "Battery mode".equals(polled(portName).getWorkMode()) ? true : null);
				// Two more polls, still in battery mode with the mean above 30.
				Thread.sleep(4500);
				assertTrue(agent.commands().isEmpty(), "told above the set capacity: " + agent.commands());
				// at or below the set capacity, the computers are told
				UpsModbusSlave.set(CAPACITY, 0);
				assertNotNull(agent.await("shutdown#", 20000), "not told at the set capacity");
				assertTrue(polled(portName).getBatteryCapacity() <= 30);
			} finally {
				// Line mode is restored before the computer is removed, so nothing later sees
				// battery mode.
				UpsModbusSlave.set(WORK_MODE, 'L' << 8 | ' ');
				system.deleteComputer(AGENT, USER);
				capacityLow.setShutdownMethod(false);
				system.setEventConfig(capacityLow, USER);
			}
		} finally {
			modbus.removeModbusTCPSet(AGENT);
			// The processor is closed so nothing polls the stopped slave; then its device row is
			// removed.
			MonitorProcesser processer = CommConnector.getInstance().getCommProcesser(portName);
			if (processer != null) {
				processer.close();
			}
			UpsModbusSlave.stop();
			new DeviceDao().deletetDeviceByProtName(portName);
			global.setPollintervaltimeofUPS(30, USER);
		}
	}

	@Test
	void wakeupPlanWakesTheComputerAtItsTimeThroughTheAgentOfItsNetwork() throws Exception {
		// the plan's computer is on another network than this host: its agent relays the wake-up there (the
		// monitor itself would broadcast to 255.255.255.255, which no test may do)
		String local = InetAddress.getLocalHost().getHostAddress();
		String localNet = local.substring(0, local.lastIndexOf('.'));
		// The 127.0.2 network unless the host is on it, then 127.0.3; both differ from the host's
		// network.
		String net = "127.0.2.20".startsWith(localNet) ? "127.0.3" : "127.0.2";
		String relay = net + ".1";
		String target = net + ".20";
		assertFalse(target.startsWith(localNet), "the computer must not be on this host's network");
		String mac = "00-16-3E-12-00-20";

		ControlServiceInterface control = ProgramFixture.service("control");
		// This socket stands for the other network: the agent relays the wake-up to it.
		try (DatagramSocket lan = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
				ShutdownAgent agent = new ShutdownAgent(relay, AES128CBC.getPublicKey(),
						new InetSocketAddress("127.0.0.1", lan.getLocalPort())).start()) {
			// 15 s covers the 4 s until the plan's time with room to spare.
			lan.setSoTimeout(15000);
			// A computer of the plan's network whose agent relays the wake-up; no UPS is attached.
			ComputerConfig relayComputer = computer(relay, -1);
			relayComputer.setMacAddress("00-16-3E-12-00-01");
			assertTrue(system.insertComputer(relayComputer, USER));
			Calendar at = Calendar.getInstance();
			at.add(Calendar.SECOND, 4);
			// The plan's time is kept to a whole second, so the comparison below has a fixed
			// point.
			at.set(Calendar.MILLISECOND, 0);
			WakeupPlan plan = new WakeupPlan();
			plan.setCycle("once");
			plan.setPlanDate(at.getTime());
			plan.setPlanTime(at.getTime());
			plan.setIpAddress(target);
			plan.setMacAddress(mac);
			// The stored plan carries its number, which is needed to remove it.
			plan = new WakeupPlanDao().addWakeupPlan(plan);
			try {
				DatagramPacket packet = new DatagramPacket(new byte[256], 256);
				lan.receive(packet);
				long when = System.currentTimeMillis();
				assertEquals("wakeup#" + mac, agent.commands().get(0).text);
				// A Wake-on-LAN packet: six 0xFF bytes, then the MAC 16 times, 6 + 96 = 102 bytes.
				byte[] expected = new byte[102];
				Arrays.fill(expected, 0, 6, (byte) 0xFF);
				// The bytes of mac.
				byte[] m = { 0x00, 0x16, 0x3E, 0x12, 0x00, 0x20 };
				for (int i = 6; i < 102; i += 6) {
					System.arraycopy(m, 0, expected, i, 6);
				}
				assertArrayEquals(expected, Arrays.copyOf(packet.getData(), packet.getLength()));
				assertTrue(Math.abs(when - at.getTimeInMillis()) < 3000,
						"woken " + (when - at.getTimeInMillis()) + " ms from the plan's time");
			} finally {
				control.removeWakeupPlan(plan.getF_recno(), USER);
				system.deleteComputer(relay, USER);
			}
		}
	}

	/** what the program's processor of that port last polled */
	private static WorkInfo polled(String portName) {
		// Only for a port that has a processor; for any other it throws.
		return CommConnector.getInstance().getCommProcesser(portName).getWorkInfo();
	}

	private static ComputerConfig computer(String ip, int device) {
		ComputerConfig c = new ComputerConfig();
		c.setIpAddress(ip);
		c.setMacAddress("");
		c.setExecuteStr("");
		c.setShutdownExecute("");
		c.setShutdownType(true);
		c.setWaittime(0);
		c.setDescription("test computer");
		c.setUser("");
		c.setPassword("");
		// Only a positive number ties the computer to that UPS; otherwise it has no device list.
		if (device > 0) {
			c.setDeviceList(new ArrayList<String>(Arrays.asList(String.valueOf(device))));
		}
		return c;
	}
}
