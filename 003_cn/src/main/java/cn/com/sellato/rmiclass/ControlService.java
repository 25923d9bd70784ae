/*
 * Handles remote control requests for devices. Each request looks up the monitor processor for a
 * port name, sends it a device command and turns the reply into a result string. Most commands
 * succeed only when the device replies "(ACK"; after that, several also log an event through
 * EventsHandler, and battery tests register with BatteryTestEndHandler. Outlet commands can be
 * deferred by whole minutes on a Timer. Power and battery-test plans have their seconds cleared
 * before a DAO stores them. In most methods, a missing processor or a caught exception gives
 * "failure" or null instead of an exception to the remote caller.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.dao.BatteryTestPlanDao;
import cn.com.sellato.data.dao.PowerPlanDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.rmiInterface.ControlServiceInterface;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class holds no instance state besides serialVersionUID, so each call looks up its processor
 * again through the inherited getMoniotrProcesser.
 */
public class ControlService extends ServiceSupport implements ControlServiceInterface {
	private static final long serialVersionUID = 7606803474099475675L;

	public ControlService() throws RemoteException {

	}

	@Override
	public String onSwitchCtrl(String portName) throws RemoteException {
		try {
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer == null) {
				return "failure";
			}

			String returnData = processer.onSwitchCtrlOntime();
			// Only an "(ACK" reply, in any letter case, counts as success; any other reply,
			// including null, gives "failure" and logs no event.
			if (!"(ACK".equalsIgnoreCase(returnData)) {
				return "failure";
			}
			// Event 6004 is logged only after the device acknowledged, so a refused switch-on
			// leaves no event behind.
			EventsHandler.handleEvent(processer.getDeviceName(),
					"6004", processer.getProtocol()
							.getProtocolID(), processer.getDeviceId(), false);
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "failure";
	}

	@Override
	public String offSwitchCtrl(String portName) throws RemoteException {
		try {
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer == null) {
				return "failure";
			}

			String returnData = processer.offSwitchCtrlOntime();
			if (!"(ACK".equalsIgnoreCase(returnData)) {
				return "failure";
			}

			// Event 6003 follows the same rule: it is logged only after an acknowledged
			// switch-off.
			EventsHandler.handleEvent(processer.getDeviceName(),
					"6003", processer.getProtocol()
							.getProtocolID(), processer.getDeviceId(), false);
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "failure";
	}

	public String rectifierInverterCtrl(String portName, int unit)
			throws RemoteException {
		try {
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer != null) {
				String returnData = processer.rectifierInverterCtrl(unit);
				// This command is judged by a "success" reply rather than "(ACK", and the unit
				// number prefixes the result, so unit 2 gives "2success" or "2failure".
				if ("success".equalsIgnoreCase(returnData)) {
					return unit + "success";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unit + "failure";
	}

	@Override
	public String cancelSwitchCtrl(String portName) throws RemoteException {
		// Starts empty so that a missing processor or a thrown exception falls through to
		// "failure" in the final comparison.
		String returnData = "";
		try {
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer != null) {
				returnData = processer.cancelSwitchCtrl();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ("(ACK".equalsIgnoreCase(returnData) ? "success"
				: "failure");
	}

	@Override
	public String onBuzzerCtrl(String portName) throws RemoteException {
		String returnData = "";
		try {
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer != null) {
				returnData = this.getMoniotrProcesser(portName).onBuzzerCtrl();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ("(ACK".equalsIgnoreCase(returnData) ? "success"
				: "failure");
	}

	@Override
	public String offBuzzerCtrl(String portName) throws RemoteException {
		String returnData = "";
		try {
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer != null) {
				returnData = this.getMoniotrProcesser(portName).offBuzzerCtrl();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ("(ACK".equalsIgnoreCase(returnData) ? "success"
				: "failure");
	}

	@Override
	public String tenSencondsBatteryTestCtrl(String portName)
			throws RemoteException {
		String returnData = "";
		try {
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer == null) {
				return "failure";
			}
			// For the Taurus Modbus protocol, the ten-second test reports success without sending
			// any command, logging an event or registering the test.
			if (MyConstants.TAURUS_MODBUS.equalsIgnoreCase(processer
					.getProtocol().getProtocolID())) {
				return "success";
			}
			returnData = processer.tenSencondsBatteryTestCtrl();
			if (!"(ACK".equalsIgnoreCase(returnData)) {
				return "failure";
			}
			EventsHandler.handleEvent(processer.getDeviceName(),
					"4009", processer
							.getProtocol().getProtocolID(),
					processer.getDeviceId(), false);
			// The test is registered for end handling only after its start event 4009 has been
			// logged.
			BatteryTestEndHandler
					.putBatteryTestEvent("4009");
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "failure";
	}

	/**
	 * Waits briefly, then reports the battery test result to the tray client.
	 */
	@Override
	public void checkBatteryTestResult(String portName) throws RemoteException {
		try {
			// The five-second pause gives the device time before its capability is read, and it
			// blocks the remote caller for the whole wait.
			Thread.sleep(5000);
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer != null) {
				// The cast expects a Taurus capability; a failed cast, like any other exception,
				// is swallowed and no tray message is sent.
				CapabilityTaurus capability = (CapabilityTaurus) processer
						.getCapability();
				// A false isCapable26b0 reports Success, and a true one reports Failure.
				if (!capability.isCapable26b0()) {
					EventsHandler.trayClient("Battery test", portName,
							"Success");
				} else {
					EventsHandler.trayClient("Battery test", portName,
							"Failure");
				}
			} else {
				EventsHandler.trayClient("Battery test", portName, "Failure");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts a battery test lasting the given number of minutes.
	 * 
	 * @param portName
	 * @param minute
	 */
	public String munitesBatteryTestCtrl(String portName, float minute)
			throws RemoteException {
		try {
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer == null) {
				return "failure";
			}
			// The duration is passed to the processor as a float number of minutes, so fractional
			// values such as 0.5 reach the device command unchanged.
			String returnData = processer.munitesBatteryTestCtrl(minute);
			if (!"(ACK".equalsIgnoreCase(returnData)) {
				return "failure";
			}

			EventsHandler
					.handleEvent(processer.getDeviceName(),
							"4009",
							processer.getProtocol().getProtocolID(),
							processer.getDeviceId(), false);
			BatteryTestEndHandler
					.putBatteryTestEvent("4009");
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "failure";
	}

	@Override
	public String deepBatteryTestCtrl(String portName) throws RemoteException {
		// The lookup sits outside the try, so an exception thrown by it reaches the remote caller
		// instead of becoming "failure".
		MonitorProcessor processer = this.getMoniotrProcesser(portName);
		if (processer != null) {
			try {
				String returnData = processer.deepBatteryTestCtrl();
				if (!"(ACK".equalsIgnoreCase(returnData)) {
					return "failure";
				}
				EventsHandler.handleEvent(processer.getDeviceName(),
						"4009", processer
								.getProtocol().getProtocolID(),
						processer.getDeviceId(), false);
				BatteryTestEndHandler
						.putBatteryTestEvent("4009");
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "failure";
		}
		return "failure";
	}

	@Override
	public boolean getDual(String portName) throws RemoteException {
		MonitorProcessor processer = this.getMoniotrProcesser(portName);
		boolean isDual = false;
		if (processer != null) {

			// No try surrounds this call, so an exception from queryWorkInfo propagates to the
			// caller; a missing processor simply gives false.
			isDual = processer.queryWorkInfo().isDual();
		}

		return isDual;
	}

	@Override
	public String cancelBatteryTestCtrl(String portName) throws RemoteException {
		try {
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer == null) {
				return "failure";
			}
			// Taurus Modbus devices are cancelled with command 93 and value 0. Its reply is not
			// checked, and the 4010 event and clearTest are both skipped.
			if (MyConstants.TAURUS_MODBUS.equalsIgnoreCase(processer
					.getProtocol().getProtocolID())) {
				processer.excuteCommand(93, (short) 0);
				return "success";
			}
			String returnData = processer.cancelBatteryTest();
			if (!"(ACK".equalsIgnoreCase(returnData)) {
				return "failure";
			}

			EventsHandler
					.handleEvent(processer.getDeviceName(),
							"4010", processer
									.getProtocol().getProtocolID(), processer
									.getDeviceId(), false);
			// Clears the battery test that the start methods registered with putBatteryTestEvent;
			// this runs only after an acknowledged cancel.
			BatteryTestEndHandler.clearTest();
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "failure";
	}

	@Override
	public String onOutletCtrl(String portName, String group, int delayMinute)
			throws RemoteException {
		// Starts as "(ACK" so that a deferred command reports "success" at once; the device's
		// later reply is never seen by the caller.
		String returnData = "(ACK";
		final MonitorProcessor processer = this.getMoniotrProcesser(portName);
		if (processer == null) {
			return "failure";
		}
		if (delayMinute > 0) {
			// Each deferred call creates its own Timer. The delay is given in minutes, so 5
			// becomes 5 * 1000 * 60 = 300000 ms. Exceptions inside the task are silently dropped.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						processer.onOutletCtrl(group);
					} catch (Exception e) {

					}
				}
			}, delayMinute * 1000 * 60);
		} else {
			try {
				returnData = processer.onOutletCtrl(group);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ("(ACK".equalsIgnoreCase(returnData) ? "success"
				: "failure");
	}

	@Override
	public String offOutletCtrl(String portName, String group, int delayMinute)
			throws RemoteException {
		// Follows the same scheme as onOutletCtrl but sends offOutletCtrl, both immediately and
		// when deferred.
		String returnData = "(ACK";
		final MonitorProcessor processer = this.getMoniotrProcesser(portName);
		if (processer == null) {
			return "failure";
		}
		if (delayMinute > 0) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						processer.offOutletCtrl(group);
					} catch (Exception e) {

					}
				}
			}, delayMinute * 1000 * 60);
		} else {
			try {
				returnData = processer.offOutletCtrl(group);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ("(ACK".equalsIgnoreCase(returnData) ? "success"
				: "failure");
	}

	public PowerPlan addPowerPlan(PowerPlan plan) throws RemoteException {
		try {
			Calendar timeCa = Calendar.getInstance();
			timeCa.setTime(plan.getOffTime());
			// Only the seconds field is cleared, so the plan is aligned to the minute; the
			// milliseconds field keeps whatever value it had.
			timeCa.set(Calendar.SECOND, 0);
			plan.setOffTime(timeCa.getTime());

			// Only one-time plans are checked against the shutdown lead time, and only when
			// planned shutdown is enabled in the properties.
			if (plan.getCycle().equals("once")) {
				Shutdownconfigure shutdown = PropertiesUtils
						.getShutdownconfigure();
				if (shutdown.isPlanShutdown()) {
					Calendar dayCa = Calendar.getInstance();
					dayCa.setTime(plan.getOffDate());
					// Only year, month and day change here, and the time of day comes from
					// offTime. The stored plan keeps the offTime set above, so the merged moment
					// is used only for this check.
					timeCa.set(dayCa.get(Calendar.YEAR),
							dayCa.get(Calendar.MONTH),
							dayCa.get(Calendar.DAY_OF_MONTH));
					// For example, a shutdown time of 120000 ms plus a program time of 60000 ms
					// needs 180000 ms; an off moment two minutes away is rejected with null.
					long needtime = shutdown.getShutdownTimeMillis();
					if (shutdown.getExcuteProgram() != null
							&& !shutdown.getExcuteProgram().equals("")) {
						needtime += shutdown.getExcuteProgramTimeMillis();
					}
					if ((timeCa.getTimeInMillis() - System
							.currentTimeMillis()) < needtime) {
						return null;
					}
				}
			}
			Calendar ca1 = Calendar.getInstance();
			ca1.setTime(plan.getOnTime());
			ca1.set(Calendar.SECOND, 0);
			plan.setOnTime(ca1.getTime());
			PowerPlanDao planDao = new PowerPlanDao();
			// Returns whatever the DAO returns for the stored plan. Any exception, such as a null
			// cycle or a null time, gives null instead.
			return planDao.addPowerPlan(plan);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int removePowerPlan(int planId) throws RemoteException {
		PowerPlanDao planDao = new PowerPlanDao();
		// No try surrounds this call, so DAO errors reach the remote caller; on success the same
		// id is echoed back.
		planDao.removePowerPlan(planId);
		return planId;
	}

	@Override
	public ArrayList<PowerPlan> getPowerPlans() throws RemoteException {
		PowerPlanDao planDao = new PowerPlanDao();
		ArrayList<PowerPlan> plans = planDao.getPowerPlans();

		return plans;
	}

	@Override
	public TestPlan addTestPlan(TestPlan plan) throws RemoteException {
		try {
			Calendar ca = Calendar.getInstance();
			ca.setTime(plan.getPlanTime());
			// Seconds are cleared as with power plans, so a test planned at 10:15:42 is stored as
			// 10:15.
			ca.set(Calendar.SECOND, 0);
			plan.setPlanTime(ca.getTime());
			BatteryTestPlanDao planDao = new BatteryTestPlanDao();
			return planDao.addBatteryTestPlan(plan);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int removeTestPlan(int planId) throws RemoteException {
		try {
			// Errors are swallowed, and the given id is returned whether or not the removal
			// succeeded.
			BatteryTestPlanDao planDao = new BatteryTestPlanDao();
			planDao.removeBatteryTestPlan(planId);
		} catch (Exception e) {
		}
		return planId;
	}

	@Override
	public ArrayList<TestPlan> getTestPlans() throws RemoteException {
		BatteryTestPlanDao planDao = new BatteryTestPlanDao();
		return planDao.getBatteryTestPlans();
	}

	@Override
	public String turnToBypass(String portName) throws RemoteException {
		try {
			MonitorProcessor processer = this.getMoniotrProcesser(portName);
			if (processer == null) {
				return "failure";
			}
			String returnData = processer.turnToBypass();
			if (!"(ACK".equalsIgnoreCase(returnData)) {
				return "failure";
			}

			// Event 2001 is logged only after the device acknowledges the bypass command.
			EventsHandler.handleEvent(processer.getDeviceName(),
					"2001", processer.getProtocol()
							.getProtocolID(), processer.getDeviceId(), false);
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "failure";
	}

	@Override
	public String getQSKT(String portName, String group) throws RemoteException {
		// For each character in group, the loop sends "QSKT" followed by that character and
		// appends 1 when the reply is "(NAK" and 0 otherwise. For example, group "12" with replies
		// "(ACK" then "(NAK" gives "01", and an empty group gives "".
		String returnData = "(NAK";
		char[] arr = group.toCharArray();
		String ret = "";
		MonitorProcessor processer = this.getMoniotrProcesser(portName);
		if (processer == null) {
			return "failure";
		}
		try {
			for (int i = 0; i < arr.length; i++) {
				returnData = processer
						.excuteCommand("QSKT" + arr[i], true);
				int s = 0;
				if ("(NAK".equalsIgnoreCase(returnData)) {
					s = 1;
				}
				ret += s;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public String onOutletCtrl2(String portName, String group, int delayMinute)
			throws RemoteException {
		// Behaves exactly like onOutletCtrl: it uses the same processor calls, the same deferral
		// and the same result mapping.
		String returnData = "(ACK";
		final MonitorProcessor processer = this.getMoniotrProcesser(portName);
		if (processer == null) {
			return "failure";
		}
		if (delayMinute > 0) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						processer.onOutletCtrl(group);
					} catch (Exception e) {

					}
				}
			}, delayMinute * 1000 * 60);
		} else {
			try {
				returnData = processer.onOutletCtrl(group);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ("(ACK".equalsIgnoreCase(returnData) ? "success"
				: "failure");
	}

	@Override
	public String offOutletCtrl2(String portName, String group, int delayMinute)
			throws RemoteException {
		// Behaves exactly like offOutletCtrl, including the immediate "success" for deferred
		// commands.
		String returnData = "(ACK";
		final MonitorProcessor processer = this.getMoniotrProcesser(portName);
		if (processer == null) {
			return "failure";
		}
		if (delayMinute > 0) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						processer.offOutletCtrl(group);
					} catch (Exception e) {

					}
				}
			}, delayMinute * 1000 * 60);
		} else {
			try {
				returnData = processer.offOutletCtrl(group);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ("(ACK".equalsIgnoreCase(returnData) ? "success"
				: "failure");
	}

	@Override
	public String controlNew(String port, String cmd, String value)
			throws RemoteException {
		// Only the command "deepTestStart:record" is acted on; any other command returns null. A
		// null command throws, because no try surrounds this check.
		if (cmd.equals("deepTestStart:record")) {
			MonitorProcessor processer = this.getMoniotrProcesser(port);
			if (processer != null) {
				try {
					String returnData = processer.deepBatteryTestCtrl();
					if (!"(ACK".equalsIgnoreCase(returnData)) {
						// Unlike deepBatteryTestCtrl, failures here return null rather than
						// "failure".
						return null;
					}
					// The start time and port are recorded only when none is set yet, so repeated
					// starts keep the first timestamp, which is in epoch milliseconds as text.
					if (processer.getStartTime().equals("")) {
						processer.setStartTimeAndPort(
								new Date().getTime() + "", port);
					}
					EventsHandler
							.handleEvent(processer.getDeviceName(),
									"4009",
									processer.getProtocol().getProtocolID(),
									processer.getDeviceId(), false);
					// The test is registered after its 4009 event, as in the other battery test
					// starts.
					BatteryTestEndHandler
							.putBatteryTestEvent("4009");
					return "success";
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
