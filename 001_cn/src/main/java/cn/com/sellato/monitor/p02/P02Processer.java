/*
 * Drives one UPS through short text commands sent with the inherited excuteCommand, parsing
 * replies whose first token starts with "(" and whose fields are separated by spaces.
 * queryWorkInfo is the polling path: it reads QGS, QBV, QMOD, QWS, QSK1 and QFLAG in turn, raises
 * or removes events, and fills the shared workInfo. The inherited flags isBatLow, isBatMod and
 * lastSelfTestProgress carry over between polls, so shutdown hooks and test-end handling fire on
 * transitions rather than on every poll. queryUpsInfo fills the identity and rating beans, while
 * getBypass and getHighEfficiencyVoltage build fresh beans with limits derived from rated values.
 */
package cn.com.sellato.monitor.p02;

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
import cn.com.sellato.monitor.P02;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class P02Processer extends AbstractMonitorProcesser {

	public P02Processer(CommunicateHandler commHandler) {
		super(commHandler);
	}

	/**
	 * A single instance is kept for the life of the processer and rewritten by queryCapability on
	 * each poll; only letters present in the QFLAG reply are written, so a flag absent from a
	 * later reply keeps its earlier value.
	 */
	private Capability capability = new Capability();

	/**
	 * Sends CS and returns the device reply unchanged.
	 */
	public String cancelSwitchCtrl() throws CommunicateException {
		return excuteCommand("CS", true);
	}

	public String offSwitchCtrlOntime() throws CommunicateException {
		return excuteCommand("SOFF", true);
	}

	/**
	 * UPS soft on delay time setting
	 */
	public String offSwitchCtrlOntime(int turnOnDelayTime)
			throws CommunicateException {
		/*
		 * S.2Rmmmm命令
		 * .2:关机延时
		 * mmmm:开机延时，最大9999
		 */
		turnOnDelayTime = turnOnDelayTime > 9999 ? 9999 : turnOnDelayTime;
		// Pads to four digits, so 120 becomes "0120"; together with the clamp above, the field
		// never exceeds four characters for non-negative input.
		DecimalFormat df3 = new DecimalFormat("0000");

		String delayStr = df3.format(turnOnDelayTime);

		String command = null;
		// "n" is replaced first, so for a delay of 120 the command becomes "S.2R0120".
		command = "SnRm".replace("n", ".2").replace("m", delayStr);

		// The device reply is discarded and the fixed "(ACK" is returned; a communication failure
		// still surfaces as the thrown CommunicateException.
		excuteCommand(command, true);
		return "(ACK";
	}

	public String deepBatteryTestCtrl() throws CommunicateException,
			UnsupportException {
		// TL is the same command that testOperation sends, but here the reply is returned to the
		// caller.
		String commandStr = "TL";
		String returnData = excuteCommand(commandStr, true);

		return returnData;
	}

	/**
	 * UPS capability detection
	 */
	public Capability getCapability() throws CommunicateException {
		// Returns the shared instance, whose flags are only as current as the last queryCapability
		// run inside a successful queryWorkInfo poll.
		return capability;
	}

	/**
	 * UPS capability detection
	 */
	private void queryCapability() throws CommunicateException {
		// Called from queryWorkInfo on every poll, so any exception here aborts the poll and
		// clears workInfo.
		String returnData = excuteCommand("QFLAG", true);

		// 'D' 之前为已启用的功能，之后为已禁用的功能
		String[] datas = returnData.split("D");

		// substring(2) drops the two leading reply characters; for a reply "(EabDcd" the split
		// gives "(Eab" and "cd", so enables is "ab" and disables is "cd".
		String enables = datas[0].substring(2);
		String disables = "";
		if (datas.length > 1) {
			disables = datas[1];
		}

		// Properties are written by name, so every letter in the reply must match capableX and
		// enableX properties on Capability, otherwise BeanWrapper throws and the poll fails.
		BeanWrapper impl = new BeanWrapperImpl(capability);

		for (int i = 0; i < enables.length(); i++) {
			// Each character maps to one property pair, for example "a" becomes capableA and
			// enableA.
			String ctrlName = (enables.substring(i, i + 1)).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			impl.setPropertyValue(fieldName, true);
			impl.setPropertyValue(enableName, true);
		}

		for (int i = 0; i < disables.length(); i++) {
			String ctrlName = (disables.substring(i, i + 1)).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			// Letters after the D get capable set to false, while enable is still set to true.
			impl.setPropertyValue(fieldName, false);
			impl.setPropertyValue(enableName, true);
		}
	}

	public String munitesBatteryTestCtrl(float batteryTestTime)
			throws CommunicateException, UnsupportException {
		// Tmm
		String commandStr = "T";

		// Below one minute the float text is cut after the leading zero: 0.5f gives "0.5",
		// substring(1, 3) gives ".5", and the command becomes "T.5".
		if (batteryTestTime < 1) {
			commandStr += String.valueOf(batteryTestTime).substring(1, 3);
		} else if (batteryTestTime < 10) {
			// Single digits are zero-padded, so 5.7f is truncated to 5 and sent as "T05"; from 10
			// upward the integer part is sent as is, for example "T10".
			commandStr += "0" + (int) batteryTestTime;
		} else {
			commandStr += String.valueOf((int) batteryTestTime);
		}

		String returnData = excuteCommand(commandStr, true);

		return returnData;
	}

	public String offBuzzerCtrl() throws CommunicateException {
		String retStr = excuteCommand("BZOFF", true);
		return retStr;

	}

	public String offSwitchCtrl() throws CommunicateException {

		// The shutdown delay comes from inherited state and is inserted as text, so the command is
		// "S" followed by that value.
		String delayShutdownTime = getDelayShutdownTime();

		String command = "Sn".replace("n", delayShutdownTime);

		return excuteCommand(command, true);

	}

	/**
	 * UPS Auto on /Auto off delay time setting
	 */
	public void offSwitchCtrl(int turnOnDelayTime) throws CommunicateException {
		/*
		 * SnRmmmm命令
		 * n:关机延时
		 * mmmm:开机延时，最大9999
		 */
		String delayShutdownTime = getDelayShutdownTime();
		// Same clamp and padding as the S.2R overload, but here the shutdown delay is read from
		// getDelayShutdownTime rather than fixed at .2.
		turnOnDelayTime = turnOnDelayTime > 9999 ? 9999 : turnOnDelayTime;
		DecimalFormat df3 = new DecimalFormat("0000");

		String delayStr = df3.format(turnOnDelayTime);

		String command = null;
		command = "SnRm".replace("n", delayShutdownTime).replace("m", delayStr);

		// Unlike the other overload, nothing is returned.
		excuteCommand(command, true);
	}

	public String onBuzzerCtrl() throws CommunicateException {
		String retStr = excuteCommand("BZON", true);
		return retStr;
	}

	/**
	 * Query UPS factory and rating information query UPS rating information
	 */
	public void queryUpsInfo() throws CommunicateException {

		String[] datas = null;

		String status = null;

		// The last space-separated token of the QGS reply is the status bit string; here it is
		// only used to derive the form factor.
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));

		dataStr = excuteCommand("QMD", true);
		System.out.println(dataStr);
		datas = dataStr.split(" ");

		// Keeps the text after the last "#" of the second token; if no "#" is present, lastIndexOf
		// gives -1 and the whole token is kept.
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1]
				.lastIndexOf("#") + 1));

		// Token 3 is copied into both identity and workInfo, so the polling bean carries the phase
		// even before the first poll.
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);

		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);

		// 产品序列号 , 可能会越界
		String sn = "";
		// Any failure, whether the command or the substring, leaves sn empty, and the finally
		// block still stores it, so productSN is always overwritten.
		try {
			sn = excuteCommand("QID", true).substring(1);
		} catch (Exception ex) {
			// 有些机型是不支持QID指令的
		} finally {
			identity.setProductSN(sn);
		}

		datas = excuteCommand("QRI", true).split(" ");
		// Token order in the QRI reply is voltage, current, battery voltage, frequency; the
		// leading "(" is stripped from the first.
		ratingInfo.setOutputRatingVoltage(datas[0].substring(1));
		ratingInfo.setOutputRatingFrequency(datas[3]);
		ratingInfo.setOutputRatingCurrent(datas[1]);
		ratingInfo.setBatteryVoltage(datas[2]);

		datas = excuteCommand("QBV", true).split(" ");
		// parseInt throws on non-numeric tokens, and that exception is not caught here, so the
		// firmware query below would not run.
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));

		String value = "";
		// 版本号 可能会越界
		try {
			String qvfw = excuteCommand("QVFW", true);
			// Keeps the text after the first ":"; without a colon indexOf returns -1 and the whole
			// reply is kept.
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception ex) {
			// 有些机型是不支持该指令的，本次查询应当抛弃
			return;
		} finally {
			// Runs even after the return in the catch block, so fwVersion is set to an empty
			// string when QVFW fails.
			identity.setFwVersion(value);
		}
	}

	/**
	 * Query UPS Work Information query UPS status information
	 */
	@Override
	public WorkInfo queryWorkInfo() {

		String[] datas = null;
		String returnData;

		try {

			// The timestamp is set before any command, so it changes even when the poll fails and
			// the catch block clears workInfo.
			workInfo.setCurrentTime(new Date());

			String status = null;

			returnData = excuteCommand("QGS", true);

			datas = returnData.split(" ");
			// Status positions read below: 2 mains, 3 battery low, 4 bypass, 5 fault, 7 self-test
			// running, 9 buzzer.
			status = datas[datas.length - 1];
			/*
			 * 4001 电池低压
			 */
			if (status.charAt(3) == '1') {
				// Edge-triggered: the low-battery shutdown and event fire only when bit 3 goes
				// from 0 to 1, not on each poll while it stays set.
				if (!isBatLow) {
					shutdownOnLowBattery();
					EventsHandler.handleEvent(getDeviceName(), "4001", "P02",
							true);
				}

				isBatLow = true;
			} else {
				isBatLow = false;
				EventsHandler.removeEvent(getDeviceName(), "4001");
			}

			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// 截取市电状态
			if (workInfo.isFirst()) {
				if (status.charAt(2) == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");// 市电异常
				} else {
					EventsHandler.putEvent(getDeviceName(), "1002");// 市电正常
				}
			} else {
				if (status.charAt(2) == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "P02",
							true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P02",
							true);
				}
			}

			if (status.charAt(5) == '1') {// 故障查询
				// QFS is queried only when the fault bit is set; a reply of exactly "(OK" leaves
				// faultKind as it was.
				returnData = excuteCommand("QFS", true);

				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");

					// The fault kind is the first token without its leading "(".
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(),
							"P02");
					workInfo.setFaultKind(faultKind);
				}
			} else {// 清除故障
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// Fires once when bit 7 drops from 1 to 0; the stored character is updated on every
			// poll so the next poll compares against this one.
			if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {// 由测试进行变为结束
				BatteryTestEndHandler.endEvent(getDeviceName(), "P02", status);
			}
			lastSelfTestProgress = status.charAt(7);

			workInfo.setMorphological(queryMorphological(status));

			workInfo.setBypassActive(status.charAt(4) == '1' ? true : false);
			if (workInfo.isFirst()) {
				// 旁路正常 或者异常
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "2001");// 旁路正常
				} else {
					EventsHandler.putEvent(getDeviceName(), "2002");// 旁路异常
				}
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(), "2002");
					EventsHandler.handleEvent(getDeviceName(), "2001", "P02",
							true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "2001");
					EventsHandler.handleEvent(getDeviceName(), "2002", "P02",
							true);
				}
			}

			// 市电电压
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]); // 市电频率
			workInfo.setOutputVoltage(datas[2]); // 输出电压
			workInfo.setOutputFrequency(datas[3]); // 输出频率
			workInfo.setOutputCurrent(datas[4]); // 输出电流
			workInfo.setOutputLoadPercent(datas[5]); // 负载比率
			// Tokens 6 to 9 of the QGS reply are not read; the temperature is token 10.
			workInfo.setTemperature(datas[10]); // 温度

			returnData = excuteCommand("QBV", true);
			datas = returnData.split(" ");
			// QBV token order here is voltage, token 1 unused, group count, remaining capacity,
			// remaining time.
			workInfo.setBatteryCapacity(Integer.parseInt(datas[3])); // 剩余容量
			workInfo.setBatteryVoltage(datas[0].substring(1)); // 电池电压
			workInfo.setBatteryRemainTime(Integer.parseInt(datas[4])); // 剩余时间
			workInfo.setGroupNum(datas[2]); // 电池组数

			returnData = excuteCommand("QMOD", true);
			// 工作模式

			if (returnData.equals("(P")) {
				workInfo.setWorkMode("Power on mode");

				isBatMod = false;

			} else if (returnData.equals("(S")) {
				workInfo.setWorkMode("Standby mode");
				isBatMod = false;

			} else if (returnData.equals("(Y")) {
				workInfo.setWorkMode("Bypass mode");
				isBatMod = false;

			} else if (returnData.equals("(L")) {
				workInfo.setWorkMode("Line mode");
				isBatMod = false;

			} else if (returnData.equals("(B")) {
				// Like the low-battery case, the battery-mode shutdown hook runs only on entering
				// battery mode, not while it persists.
				if (!isBatMod) {
					shutdownOnBatteryMode();
				}
				isBatMod = true;
				workInfo.setWorkMode("Battery mode");

			} else if (returnData.equals("(T")) {
				workInfo.setWorkMode("Battery test mode");
				isBatMod = false;

			} else if (returnData.equals("(F")) {
				workInfo.setWorkMode("Fault mode");
				isBatMod = false;

			} else if (returnData.equals("(E")) {
				workInfo.setWorkMode("ECO mode");
				isBatMod = false;

			} else if (returnData.equals("(C")) {
				workInfo.setWorkMode("Converter mode");
				isBatMod = false;

			} else if (returnData.equals("(D")) {
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;

			}
			// 警报状态

			returnData = excuteCommand("QWS", true);

			// The leading "(" is stripped so that character index 0 of warnStatus is the first
			// warning bit.
			String warnStatus = returnData.substring(1);

			setWarningStatus(warnStatus);

			// 获取开关状态
			String os1Status = excuteCommand("QSK1", true);

			// enableOutlet1 is set only in the later-poll branch; on the first poll only the 3001
			// or 3002 event is recorded. Replies other than "(1" and "(0" change nothing.
			if (workInfo.isFirst()) {
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3001");// 输出开
				} else if (os1Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(), "3002");// 输出关
				}
			} else {
				if (os1Status.equals("(1")) {// 输出开
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(), "3001", "P02",
							true);
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) { // 输出关
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(), "3002", "P02",
							true);
					workInfo.setEnableOutlet1(false);
				}
			}

			queryCapability();

			workInfo.setPtid("P02");

			workInfo.setFirst(false);
			workInfo.setClear(false);

			// 查询成功，重连异常次数清0
			reconnectTimes = 0;
		} catch (Exception ex) {
			// Every exception is caught here, so callers always get workInfo back, cleared on
			// failure instead of an exception.
			workInfo.clear();
			logingCommunicateException();
		}

		return workInfo;
	}

	private void setWarningStatus(String warnStatus) {
		// Clearing first means the warning list holds only bits set in this reply.
		workInfo.clearWarning();

		this.refreshWarningStatus(warnStatus, 0, "4004");

		this.refreshWarningStatus(warnStatus, 1, "1003");

		this.refreshWarningStatus(warnStatus, 2, "1004");

		this.refreshWarningStatus(warnStatus, 3, "1005");

		this.refreshWarningStatus(warnStatus, 4, "2003");

		this.refreshWarningStatus(warnStatus, 5, "2004");

		this.refreshWarningStatus(warnStatus, 6, "4006");

		// Code 4001 is also raised and removed by the QGS low-battery bit earlier in the poll;
		// this call runs later, so its bit decides the final state of that event.
		this.refreshWarningStatus(warnStatus, 7, "4001");

		this.refreshWarningStatus(warnStatus, 8, "5002");

		this.refreshWarningStatus(warnStatus, 9, "3005");

		this.refreshWarningStatus(warnStatus, 10, "3006");

		this.refreshWarningStatus(warnStatus, 11, "3007");

		this.refreshWarningStatus(warnStatus, 12, "3008");

		this.refreshWarningStatus(warnStatus, 13, "3010");

		this.refreshWarningStatus(warnStatus, 14, "3011");

		this.refreshWarningStatus(warnStatus, 15, "3012");

		this.refreshWarningStatus(warnStatus, 16, "3013");

		this.refreshWarningStatus(warnStatus, 17, "3014");

		this.refreshWarningStatus(warnStatus, 18, "3015");

		this.refreshWarningStatus(warnStatus, 19, "3016");

		this.refreshWarningStatus(warnStatus, 20, "3017");

		this.refreshWarningStatus(warnStatus, 21, "3018");

		this.refreshWarningStatus(warnStatus, 22, "3019");

		this.refreshWarningStatus(warnStatus, 23, "3020");

		// Positions 24 to 49 map in order to codes 8001 to 8026, while positions 50 to 53 jump to
		// 8032 to 8035.
		this.refreshWarningStatus(warnStatus, 24, "8001");

		this.refreshWarningStatus(warnStatus, 25, "8002");

		this.refreshWarningStatus(warnStatus, 26, "8003");

		this.refreshWarningStatus(warnStatus, 27, "8004");

		this.refreshWarningStatus(warnStatus, 28, "8005");

		this.refreshWarningStatus(warnStatus, 29, "8006");

		this.refreshWarningStatus(warnStatus, 30, "8007");

		this.refreshWarningStatus(warnStatus, 31, "8008");

		this.refreshWarningStatus(warnStatus, 32, "8009");

		this.refreshWarningStatus(warnStatus, 33, "8010");

		this.refreshWarningStatus(warnStatus, 34, "8011");

		this.refreshWarningStatus(warnStatus, 35, "8012");

		this.refreshWarningStatus(warnStatus, 36, "8013");

		this.refreshWarningStatus(warnStatus, 37, "8014");

		this.refreshWarningStatus(warnStatus, 38, "8015");

		this.refreshWarningStatus(warnStatus, 39, "8016");

		this.refreshWarningStatus(warnStatus, 40, "8017");

		this.refreshWarningStatus(warnStatus, 41, "8018");

		this.refreshWarningStatus(warnStatus, 42, "8019");

		this.refreshWarningStatus(warnStatus, 43, "8020");

		this.refreshWarningStatus(warnStatus, 44, "8021");

		this.refreshWarningStatus(warnStatus, 45, "8022");

		this.refreshWarningStatus(warnStatus, 46, "8023");

		this.refreshWarningStatus(warnStatus, 47, "8024");

		this.refreshWarningStatus(warnStatus, 48, "8025");

		this.refreshWarningStatus(warnStatus, 49, "8026");

		this.refreshWarningStatus(warnStatus, 50, "8032");

		this.refreshWarningStatus(warnStatus, 51, "8033");

		this.refreshWarningStatus(warnStatus, 52, "8034");

		this.refreshWarningStatus(warnStatus, 53, "8035");

		this.refreshWarningStatus(warnStatus, 54, "3048");

		// The highest index read is 55, so the stripped QWS reply must have at least 56
		// characters, otherwise charAt throws and the whole poll is cleared.
		this.refreshWarningStatus(warnStatus, 55, "3049");
	}

	private final void refreshWarningStatus(String warnStatus, int offset,
			String alarmCode) {
		// For example offset 7 set to '1' raises event 4001 and adds warning "a7"; any other
		// character removes the event.
		if (warnStatus.charAt(offset) == '1') {
			EventsHandler.handleEvent(getDeviceName(), alarmCode, "P02", true);
			workInfo.addWarning("a" + offset);
		} else {
			EventsHandler.removeEvent(getDeviceName(), alarmCode);
		}
	}

	public String tenSencondsBatteryTestCtrl() throws CommunicateException {
		String commandStr = "T";

		// Plain "T" with no minutes, unlike the "Tmm" form built in munitesBatteryTestCtrl.
		String returnData = excuteCommand(commandStr, true);

		return returnData;
	}

	/**
	 * query the Bypass
	 */
	public Bypass getBypass() throws CommunicateException {
		// A new bean is built on every call, so nothing is cached between calls.
		Bypass bypass = new Bypass();
		// 查询一个电压指令
		String[] values = excuteCommand("QBYV", true).split(" ");
		// 旁路高转中压 单位：V
		bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
		// 旁路中转低压 单位：V
		bypass.setBypassLowVoltage(Integer.parseInt(values[1]));

		// 查询频率指令
		values = excuteCommand("QBYF", true).split(" ");

		// 旁路高频率 单位：Hz
		bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
		// 旁路低频率 单位：Hz
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

		values = excuteCommand("QMD", true).split(" ");
		// Token 4 of QMD is the rated input voltage, truncated to an int, so "230.0" gives 230.
		int nVol = (int) Float.parseFloat(values[4]);
		// Rated 200 V or more selects the high-voltage limit set, for example 230 gives low 110 to
		// 209 and high 231 to 276.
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
		// The frequency is compared as exact text; a rating other than "60.0" or "50.0" leaves the
		// frequency limits at the bean's defaults.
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
		// 查询一个电压指令
		String[] values = excuteCommand("QHE", true).split(" ");
		// 高效模式高电压 单位：V
		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		// 高效模式低电压 单位：V
		voltage.setHel(Integer.parseInt(values[1]));

		values = excuteCommand("QMD", true).split(" ");
		// The limits are offsets from the rated voltage: 230 gives low 206 to 219 and high 241 to
		// 254, while 120 takes the smaller offsets and gives 108 to 115 and 125 to 132.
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
		// Passes a new P02 instance to the setVoltronicProtocol overload that takes a protocol
		// argument.
		this.setVoltronicProtocol(new P02());
	}

	public void testOperation() throws CommunicateException {
		// Same TL command as deepBatteryTestCtrl, but the reply is discarded.
		this.excuteCommand("TL", true);
	}

}
