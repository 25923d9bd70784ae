package cn.com.sellato.work;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.sellato.ProgramFixture;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.rmiInterface.ControlServiceInterface;
import cn.com.sellato.rmiInterface.GlobalServiceInterface;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.snmp.UpsCardAgent;

/**
 * A power plan and a battery-test plan set over RMI (ControlService, as the web front end sets them, to the minute)
 * reach the stand-in UPS network card as SNMP commands at their minute: shut down after 0.2 min and restart after
 * the minutes to the plan's on time, and the 10-second battery test.
 */
class PlansOverRmiTest {

	private static final String CARD = "127.0.0.1";
	private static final String USER = "admin";
	private static final String SHUTDOWN_DELAY = UpsCardAgent.ENTERPRISE + ".1.1.8.1.0";
	private static final String RESTART_DELAY = UpsCardAgent.ENTERPRISE + ".1.1.8.3.0";
	private static final String TEST = UpsCardAgent.ENTERPRISE + ".1.1.7.1.0";

	private static GlobalServiceInterface global;

	@BeforeAll
	static void startCardAndProgram() throws Exception {
		UpsCardAgent.start(Collections.<String, String>emptyMap());
		ProgramFixture.start();
		global = ProgramFixture.service("global");
		// Scans run every 3 s so the newly started card is found soon; stopCard sets the interval
		// back to 30.
		global.setSNMPscanintervaltime(3, USER); // a card started after the program's last scan is found soon
	}

	@AfterAll
	static void stopCard() throws Exception {
		if (global != null) {
			global.setSNMPscanintervaltime(30, USER);
		}
		// The card is started again with a fresh map, so the running program still has a card to
		// poll after this class.
		UpsCardAgent.start(new java.util.HashMap<String, String>()); // the running program keeps polling the card
	}

	@Test
	void plansSetOverRmiReachTheUpsAtTheirMinute() throws Exception {
		MonitorProcesser ups = null;
		long found = System.currentTimeMillis() + 60000;
		// This waits up to 60 s for the card's UPS to be found and to report "Line mode".
		while (ups == null || !"Line mode".equals(ups.getWorkInfo().getWorkMode())) {
			assertTrue(System.currentTimeMillis() < found, "the card's UPS found and polled");
			Thread.sleep(300);
			ups = UpsScheduler.getProcesser(CARD);
		}
		ControlServiceInterface control = ProgramFixture.service("control");

		// the next whole minute at least 6 s ahead
		long at = (System.currentTimeMillis() + 6000 + 59999) / 60000 * 60000;
		PowerPlan power = new PowerPlan();
		power.setCycle("once");
		power.setOffDate(new Date(at));
		power.setOffTime(new Date(at));
		// The on time is 10 minutes after the off time, so the card should show a restart delay of
		// 600 s.
		power.setOnDate(new Date(at + 10 * 60000));
		power.setOnTime(new Date(at + 10 * 60000));
		power.setDeviceId(ups.getDeviceF_recno());
		power = control.addPowerPlan(power, USER);
		assertNotNull(power);
		TestPlan test = new TestPlan();
		test.setCycle("once");
		test.setPlanDate(new Date(at));
		test.setPlanTime(new Date(at));
		test.setOperation("seconds");
		test.setDeviceId(ups.getDeviceF_recno());
		test = control.addTestPlan(test, USER);
		assertNotNull(test);
		try {
			// Thread.sleep throws on a negative argument; the 6 s lead leaves 3.5 s for the plan
			// setup above.
			Thread.sleep(at - 2500 - System.currentTimeMillis());
			// "-1" and "0" are the values the card holds before any command.
			assertEquals("-1", UpsCardAgent.get(SHUTDOWN_DELAY), "nothing before the minute");
			assertEquals("0", UpsCardAgent.get(TEST), "nothing before the minute");

			Thread.sleep(at + 2500 - System.currentTimeMillis());
			// 0.2 min is 12 s.
			assertEquals("12", UpsCardAgent.get(SHUTDOWN_DELAY), "shutdown after 0.2 min");
			assertEquals("600", UpsCardAgent.get(RESTART_DELAY), "restart 10 min after the off time");
			assertEquals("2", UpsCardAgent.get(TEST), "10-second battery test");
		} finally {
			// The plans are removed over RMI whether or not the checks pass.
			control.removePowerPlan(power.getPlanId(), USER);
			control.removeTestPlan(test.getPlanId(), USER);
		}
	}
}
