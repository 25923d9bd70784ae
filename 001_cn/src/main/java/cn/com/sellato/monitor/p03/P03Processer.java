/*
 * Drives a device over a text command channel: each method sends a command string through the
 * inherited excuteCommand and parses the reply by splitting on spaces and dropping a leading
 * character where the first token carries it. queryWorkInfo is the status poll: it rewrites the
 * shared workInfo, raises or clears events through EventsHandler and FaultHandler when state
 * changes, using inherited flags such as isBatLow, isBatMod and lastSelfTestProgress to detect
 * transitions, and ends by refreshing the capability bean. queryUpsInfo fills identity, rating and
 * battery-count data. The remaining methods build control commands (shutdown with restart delay,
 * timed tests, buzzer) or read settable ranges.
 */
package cn.com.sellato.monitor.p03;

import cn.com.sellato.communicate.CommunicateHandler;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcesser;
import cn.com.sellato.monitor.P03;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class P03Processer extends AbstractMonitorProcesser {

	public P03Processer(CommunicateHandler communicateHandler) {
		super(communicateHandler);
	}

	/**
	 * Single instance that queryCapability updates in place and getCapability hands out, so a
	 * caller holding it sees the values from each later poll that reaches queryCapability; before
	 * the first such poll it holds whatever Capability starts with.
	 */
	private Capability capability = new Capability();

	public String cancelSwitchCtrl() throws CommunicateException {
		return excuteCommand("CS", true);
	}

	public String offSwitchCtrlOntime() throws CommunicateException {
		return excuteCommand("SOFF", true);
	}

	/**
	 * The restart delay is capped at 9999 and zero-padded to four digits, and the shutdown delay
	 * is the fixed ".2", so 5 gives "S.2R0005" and 12000 gives "S.2R9999". The fixed string "(ACK"
	 * is returned, not the device reply.
	 */
	public String offSwitchCtrlOntime(int minutes) throws CommunicateException {
		minutes = (minutes > 9999) ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		excuteCommand(command, true);
		return "(ACK";
	}

	public String deepBatteryTestCtrl() throws CommunicateException,
			UnsupportException {
		String returnData = excuteCommand("TL", true);
		return returnData;
	}

	/**
	 * Does not query the device; it returns the shared bean as last filled by queryWorkInfo.
	 */
	public Capability getCapability() throws CommunicateException {
		return capability;
	}

	/**
	 * Reply letters before an upper-case "D" go to the enabled list and letters after it to the
	 * disabled list; the first two characters of the reply are skipped. For reply "(EabDc":
	 * enables "ab" sets capableA, enableA, capableB, enableB to true; disables "c" sets capableC
	 * false and enableC true.
	 */
	private void queryCapability() throws CommunicateException {

		String returnData;
		String enables;
		String disables;

		returnData = this.excuteCommand("QFLAG", true);
		String datas[] = returnData.split("D");
		enables = datas[0].substring(2);
		disables = "";
		if (datas.length > 1) {
			disables = datas[1];
		}

		// Spring's BeanWrapper sets properties by name, so every reported letter needs matching
		// capableX and enableX properties on Capability; an unknown letter makes setPropertyValue
		// throw, which queryWorkInfo catches as a failed poll.
		BeanWrapper impl = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++) {
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName = new StringBuilder("capable").append(ctrlName)
					.toString();
			String enableName = new StringBuilder("enable").append(ctrlName)
					.toString();
			impl.setPropertyValue(fieldName, true);
			impl.setPropertyValue(enableName, true);

		}

		for (int i = 0; i < disables.length(); i++) {
			String ctrlName = disables.substring(i, i + 1).toUpperCase();
			String fieldName = new StringBuilder("capable").append(ctrlName)
					.toString();
			String enableName = new StringBuilder("enable").append(ctrlName)
					.toString();
			impl.setPropertyValue(fieldName, false);
			// enableX is set to true for letters in either list; only capableX differs between the
			// two loops.
			impl.setPropertyValue(enableName, true);

		}

	}

	/**
	 * Builds "T" plus a duration: below 1 the two characters after the leading digit of the float
	 * text are used (0.5 gives "T.5"), below 10 the truncated whole number is padded to two digits
	 * (5.7 gives "T05"), otherwise the truncated number is used as is (12.9 gives "T12").
	 */
	public String munitesBatteryTestCtrl(float minute)
			throws CommunicateException, UnsupportException {
		String commandStr = "T";
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10) {
			commandStr += "0" + (int) minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		String returnData = excuteCommand(commandStr, true);
		return returnData;
	}

	public String offBuzzerCtrl() throws CommunicateException {
		String retStr = excuteCommand("BZOFF", true);
		return retStr;
	}

	/**
	 * The shutdown delay comes from the inherited getDelayShutdownTime and replaces the "n"
	 * placeholder, so a delay of ".5" would send "S.5".
	 */
	public String offSwitchCtrl() throws CommunicateException {
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	/**
	 * Same command shape as offSwitchCtrlOntime(int), but the shutdown delay comes from
	 * getDelayShutdownTime instead of ".2"; the reply is discarded.
	 */
	public void offSwitchCtrl(int minutes) throws CommunicateException {
		String delayShutdownTime = getDelayShutdownTime();
		minutes = (minutes > 9999) ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);
		excuteCommand(command, true);
	}

	public String onBuzzerCtrl() throws CommunicateException {
		String retStr = excuteCommand("BZON", true);
		return retStr;
	}

	public void queryUpsInfo() throws CommunicateException {

		String datas[] = null;
		String status = null;

		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The status flag string is the last space-separated token of the reply.
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));

		dataStr = excuteCommand("QMD", true);
		System.out.println(dataStr);
		datas = dataStr.split(" ");
		// Keeps only the text after the last "#" of the second token; with no "#", lastIndexOf
		// gives -1 and the whole token is kept.
		this.ratingInfo.setRatedCapacity(datas[1].substring(datas[1]
				.lastIndexOf("#") + 1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);

		String sn = "";
		// A failed or short identifier reply is swallowed, and the finally block still stores the
		// empty string.
		try {
			sn = excuteCommand("QID", true).substring(1);
		} catch (Exception e) {
		} finally {
			identity.setProductSN(sn);
		}

		dataStr = excuteCommand("QRI", true);
		datas = dataStr.split(" ");
		this.ratingInfo.setOutputRatingVoltage(datas[0].substring(1));
		this.ratingInfo.setOutputRatingFrequency(datas[3]);
		this.ratingInfo.setOutputRatingCurrent(datas[1]);
		this.ratingInfo.setBatteryVoltage(datas[2]);

		dataStr = excuteCommand("QBV", true);
		datas = dataStr.split(" ");
		// Integer.parseInt throws an unchecked NumberFormatException on a malformed reply, which
		// escapes this method although only CommunicateException is declared.
		this.batteryNumber.setBatn(Integer.parseInt(datas[1]));
		this.batteryNumber.setBatgn(Integer.parseInt(datas[2]));

		String value = "";
		// As with the identifier, any failure leaves the firmware version stored as an empty
		// string; the value is the text after the first colon, or the whole reply if none.
		try {
			String qvfw = excuteCommand("QVFW", true);
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {
		} finally {
			identity.setFwVersion(value);
		}

	}

	@Override
	public WorkInfo queryWorkInfo() {
		// Any exception anywhere in the poll, including index and parse errors from a short reply,
		// lands in the catch below, which clears workInfo; the same object is returned either way.
		try {

			this.workInfo.setCurrentTime(new Date());

			String returnData;
			String datas[];
			String status;

			returnData = excuteCommand("QGS", true);
			datas = returnData.split(" ");
			status = datas[datas.length - 1];

			// 处理电池低电量事件
			if (status.charAt(3) == '1') {
				// Acts only on the transition into low battery, so shutdownOnLowBattery and the
				// event fire once until the flag drops back to '0'.
				if (!isBatLow) {
					shutdownOnLowBattery();
					EventsHandler.handleEvent(getDeviceName(), "4001", "P03",
							true);
				}
				isBatLow = true;
			} else {
				isBatLow = false;
				EventsHandler.removeEvent(getDeviceName(), "4001");
			}

			// Flag character 9 set to '1' stores buzzerCtrl as false, '0' stores it as true.
			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// 处理电源输入正常事件
			if (workInfo.isFirst()) {
				if (status.charAt(2) == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {
				if (status.charAt(2) == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "P03",
							true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P03",
							true);
				}
			}

			// 处理故障事件
			if (status.charAt(5) == '1') {
				returnData = excuteCommand("QFS", true);
				// A reply of exactly "(OK" adds no fault and leaves faultKind as it was; otherwise
				// the first token minus its first character is the fault kind.
				if (!returnData.equals("(OK")) {
					String faultDatas[] = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P03");
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// Detects flag 7 going from '1' to '0' between two polls; lastSelfTestProgress must be
			// updated only after this check, or the transition would never be seen.
			if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(), "P03", status);
			}
			lastSelfTestProgress = status.charAt(7);

			this.workInfo.setMorphological(queryMorphological(status));

			// Must be set before the block below, which reads isBypassActive to choose the event.
			this.workInfo.setBypassActive(status.charAt(4) == '1');

			// 处理旁路工作事件
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "2001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "2002");
				}
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(), "2002");
					EventsHandler.handleEvent(getDeviceName(), "2001", "P03",
							true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "2001");
					EventsHandler.handleEvent(getDeviceName(), "2002", "P03",
							true);
				}
			}

			// These read the QGS tokens still held in datas; they must stay before the Q3PV call,
			// which overwrites datas.
			this.workInfo.setInputVoltage(datas[0].substring(1));
			this.workInfo.setInputFrequency(datas[1]);
			this.workInfo.setOutputVoltage(datas[2]);
			this.workInfo.setOutputFrequency(datas[3]);
			this.workInfo.setOutputCurrent(datas[4]);
			this.workInfo.setOutputLoadPercent(datas[5]);
			this.workInfo.setTemperature(datas[10]);

			returnData = excuteCommand("Q3PV", true);
			datas = returnData.split(" ");
			this.workInfo.setInputVoltageS(datas[1]);
			this.workInfo.setInputVoltageT(datas[2]);
			this.workInfo.setInputVoltageL1L2(datas[3]);
			this.workInfo.setInputVoltageL2L3(datas[4]);
			this.workInfo.setInputVoltageL1L3(datas[5]);

			returnData = excuteCommand("QBV", true);
			datas = returnData.split(" ");
			// Token 3 is the capacity and token 4 the remaining time, both parsed as integers;
			// token 0 loses its first character.
			this.workInfo.setBatteryCapacity(Integer.parseInt(datas[3]));
			this.workInfo.setBatteryVoltage(datas[0].substring(1));
			this.workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
			this.workInfo.setGroupNum(datas[2]);

			// 处理电源模式变化事件
			returnData = excuteCommand("QMOD", true);
			// Replies are matched exactly; an unlisted reply leaves both workMode and isBatMod as
			// they were.
			if (returnData.equals("(P")) {
				this.workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			} else if (returnData.equals("(S")) {
				this.workInfo.setWorkMode("Standby mode");
				isBatMod = false;
			} else if (returnData.equals("(Y")) {
				this.workInfo.setWorkMode("Bypass mode");
				isBatMod = false;
			} else if (returnData.equals("(L")) {
				this.workInfo.setWorkMode("Line mode");
				isBatMod = false;
			} else if (returnData.equals("(B")) {

				// isBatMod is cleared by every other listed mode, so shutdownOnBatteryMode runs
				// again only after leaving and re-entering "(B".
				if (!isBatMod) { // 关机只需要做一次
					shutdownOnBatteryMode();
				}
				isBatMod = true;

				this.workInfo.setWorkMode("Battery mode");
			} else if (returnData.equals("(T")) {
				this.workInfo.setWorkMode("Battery test mode");
				isBatMod = false;
			} else if (returnData.equals("(F")) {
				this.workInfo.setWorkMode("Fault mode");
				isBatMod = false;
			} else if (returnData.equals("(E")) {
				this.workInfo.setWorkMode("ECO mode");
				isBatMod = false;
			} else if (returnData.equals("(C")) {
				this.workInfo.setWorkMode("Converter mode");
				isBatMod = false;
			} else if (returnData.equals("(D")) {
				this.workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			String warnStatus = excuteCommand("QWS", true);
			// 处理告警事件
			this.setWarningStatus(warnStatus.substring(1));

			String os1Status = excuteCommand("QSK1", true);
			// 处理输出插座一通断事件
			if (workInfo.isFirst()) {
				// Only "(1" and "(0" are handled; any other reply changes no event. On the first
				// poll enableOutlet1 is not set.
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3001");
				} else if (os1Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(), "3002");
				}
			} else {
				if (os1Status.equals("(1")) {
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(), "3001", "P03",
							true);
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(), "3002", "P03",
							true);
					workInfo.setEnableOutlet1(false);
				}
			}

			// Runs last, so the capability bean is refreshed only when every earlier step
			// succeeded.
			queryCapability();

			workInfo.setPtid("P03");
			// Reached only on a fully successful pass, so after a failed first poll the next one
			// still takes the putEvent branches.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			reconnectTimes = 0;
		} catch (Exception e) {
			workInfo.clear();

			logingCommunicateException();
		}
		return workInfo;
	}

	/**
	 * Warnings are rebuilt from scratch each poll: the list is cleared, then each of the 56 flag
	 * positions is checked against its event code in a fixed order.
	 */
	private void setWarningStatus(String warnStatus) {
		workInfo.clearWarning();

		// 0
		this.refreshWarningStatus(warnStatus, 0, "4004");

		// 1
		this.refreshWarningStatus(warnStatus, 1, "1003");

		// 2
		this.refreshWarningStatus(warnStatus, 2, "1004");

		// 3
		this.refreshWarningStatus(warnStatus, 3, "1005");

		// 4
		this.refreshWarningStatus(warnStatus, 4, "2003");

		// 5
		this.refreshWarningStatus(warnStatus, 5, "2004");

		// 6
		this.refreshWarningStatus(warnStatus, 6, "4006");

		// 7
		this.refreshWarningStatus(warnStatus, 7, "4001");

		// 8
		this.refreshWarningStatus(warnStatus, 8, "5002");

		// 9
		this.refreshWarningStatus(warnStatus, 9, "3005");

		// 10
		this.refreshWarningStatus(warnStatus, 10, "3006");

		// 11
		this.refreshWarningStatus(warnStatus, 11, "3007");

		// 12
		this.refreshWarningStatus(warnStatus, 12, "3008");

		// 13
		this.refreshWarningStatus(warnStatus, 13, "3010");

		// 14
		this.refreshWarningStatus(warnStatus, 14, "3011");

		// 15
		this.refreshWarningStatus(warnStatus, 15, "3012");

		// 16
		this.refreshWarningStatus(warnStatus, 16, "3013");

		// 17
		this.refreshWarningStatus(warnStatus, 17, "3014");

		// 18
		this.refreshWarningStatus(warnStatus, 18, "3015");

		// 19
		this.refreshWarningStatus(warnStatus, 19, "3016");

		// 20
		this.refreshWarningStatus(warnStatus, 20, "3017");

		// 21
		this.refreshWarningStatus(warnStatus, 21, "3018");

		// 22
		this.refreshWarningStatus(warnStatus, 22, "3019");

		// 23
		this.refreshWarningStatus(warnStatus, 23, "3020");

		// 24
		this.refreshWarningStatus(warnStatus, 24, "8001");

		// 25
		this.refreshWarningStatus(warnStatus, 25, "8002");

		// 26
		this.refreshWarningStatus(warnStatus, 26, "8003");

		// 27
		this.refreshWarningStatus(warnStatus, 27, "8004");

		// 28
		this.refreshWarningStatus(warnStatus, 28, "8005");

		// 29
		this.refreshWarningStatus(warnStatus, 29, "8006");

		// 30
		this.refreshWarningStatus(warnStatus, 30, "8007");

		// 31
		this.refreshWarningStatus(warnStatus, 31, "8008");

		// 32
		this.refreshWarningStatus(warnStatus, 32, "8009");

		// 33
		this.refreshWarningStatus(warnStatus, 33, "8010");

		// 34
		this.refreshWarningStatus(warnStatus, 34, "8011");

		// 35
		this.refreshWarningStatus(warnStatus, 35, "8012");

		// 36
		this.refreshWarningStatus(warnStatus, 36, "8013");

		// 37
		this.refreshWarningStatus(warnStatus, 37, "8014");

		// 38
		this.refreshWarningStatus(warnStatus, 38, "8015");

		// 39
		this.refreshWarningStatus(warnStatus, 39, "8016");

		// 40
		this.refreshWarningStatus(warnStatus, 40, "8017");

		// 41
		this.refreshWarningStatus(warnStatus, 41, "8018");

		// 42
		this.refreshWarningStatus(warnStatus, 42, "8019");

		// 43
		this.refreshWarningStatus(warnStatus, 43, "8020");

		// 44
		this.refreshWarningStatus(warnStatus, 44, "8021");

		// 45
		this.refreshWarningStatus(warnStatus, 45, "8022");

		// 46
		this.refreshWarningStatus(warnStatus, 46, "8023");

		// 47
		this.refreshWarningStatus(warnStatus, 47, "8024");

		// 48
		this.refreshWarningStatus(warnStatus, 48, "8025");

		// 49
		this.refreshWarningStatus(warnStatus, 49, "8026");

		// 50
		this.refreshWarningStatus(warnStatus, 50, "8032");

		// 51
		this.refreshWarningStatus(warnStatus, 51, "8033");

		// 52
		this.refreshWarningStatus(warnStatus, 52, "8034");

		// 53
		this.refreshWarningStatus(warnStatus, 53, "8035");

		// 54
		this.refreshWarningStatus(warnStatus, 54, "3048");

		// 55
		this.refreshWarningStatus(warnStatus, 55, "3049");
	}

	/**
	 * A '1' at the index raises the event and records the warning as "a" plus the index, so index
	 * 7 adds "a7"; any other character removes the event.
	 */
	private final void refreshWarningStatus(String warnStatus, int index,
			String eventCode) {
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(getDeviceName(), eventCode, "P03", true);
			workInfo.addWarning("a" + index);
		} else {
			EventsHandler.removeEvent(getDeviceName(), eventCode);
		}
	}

	/**
	 * Sends the bare "T" with no duration digits, unlike munitesBatteryTestCtrl.
	 */
	public String tenSencondsBatteryTestCtrl() throws CommunicateException {
		return excuteCommand("T", true);
	}

	public Bypass getBypass() throws CommunicateException {
		Bypass bypass = new Bypass();
		String[] values;

		// The first token of each reply carries a leading character that substring(1) drops before
		// parsing.
		values = excuteCommand("QBYV", true).split(" ");
		bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
		bypass.setBypassLowVoltage(Integer.parseInt(values[1]));

		values = excuteCommand("QBYF", true).split(" ");
		bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

		values = excuteCommand("QMD", true).split(" ");
		// The fourth QMD token is parsed as a float and truncated; 200 or more selects the wider
		// range table, so "220.0" gives low 110 to 209 and high 231 to 276.
		int nVol = (int) Float.parseFloat(values[4]);
		if (nVol >= 200) {
			bypass.setMinBypassLowVoltage(110);
			bypass.setMaxBypassLowVoltage(209);
			bypass.setMinBypassHighVoltage(231);
			bypass.setMaxBypassHighVoltage(276);
		} else {
			bypass.setMinBypassLowVoltage(55);
			bypass.setMaxBypassLowVoltage(104);
			bypass.setMinBypassHighVoltage(115);
			bypass.setMaxBypassHighVoltage(138);
		}

		values = excuteCommand("QRI", true).split(" ");
		// The frequency is compared as exact text; a value other than "60.0" or "50.0" leaves the
		// frequency limits at the Bypass defaults.
		if (values[3].equals("60.0")) {
			bypass.setMinBypassLowFrequency(56.0f);
			bypass.setMaxBypassLowFrequency(59.0f);
			bypass.setMinBypassHighFrequency(61.0f);
			bypass.setMaxBypassHighFrequency(64.0f);
		} else if (values[3].equals("50.0")) {
			bypass.setMinBypassLowFrequency(46.0f);
			bypass.setMaxBypassLowFrequency(49.0f);
			bypass.setMinBypassHighFrequency(51.0f);
			bypass.setMaxBypassHighFrequency(54.0f);
		}

		return bypass;
	}

	public HighEfficiencyVoltage getHighEfficiencyVoltage()
			throws CommunicateException {
		HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
		String[] values;

		values = excuteCommand("QHE", true).split(" ");
		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		voltage.setHel(Integer.parseInt(values[1]));

		values = excuteCommand("QMD", true).split(" ");
		// Limits are offsets from the truncated value: 230 gives low 206 to 219 and high 241 to
		// 254, while 120 gives low 108 to 115 and high 125 to 132.
		int nVol = (int) Float.parseFloat(values[4]);
		if (nVol >= 200) {
			voltage.setMinHel(nVol - 24);
			voltage.setMaxHel(nVol - 11);
			voltage.setMinHeh(nVol + 11);
			voltage.setMaxHeh(nVol + 24);
		} else {
			voltage.setMinHel(nVol - 12);
			voltage.setMaxHel(nVol - 5);
			voltage.setMinHeh(nVol + 5);
			voltage.setMaxHeh(nVol + 12);
		}

		return voltage;
	}

	public void setVoltronicProtocol() {
		// Hands a new P03 instance to the inherited overload.
		this.setVoltronicProtocol(new P03());
	}

	/**
	 * Sends the same "TL" command as deepBatteryTestCtrl but discards the reply.
	 */
	public void testOperation() throws CommunicateException {
		excuteCommand("TL", true);
	}

}
