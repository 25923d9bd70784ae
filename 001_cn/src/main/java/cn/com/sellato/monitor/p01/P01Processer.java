/*
 * Drives a UPS over a short text command protocol: each control method builds a command string,
 * sends it through the inherited excuteCommand and usually returns the raw reply. queryUpsInfo
 * fills the identity, rating and battery-number data once, while queryWorkInfo is the polling
 * entry that parses the QGS status bit string and the battery, mode, warning, outlet and
 * capability replies into the shared workInfo. Inherited state such as workInfo, isBatLow,
 * isBatMod, lastSelfTestProgress and reconnectTimes survives between polls, so the first-poll flag
 * and the previous-state flags decide whether events are seeded, raised or removed. getBypass and
 * getHighEfficiencyVoltage read the current thresholds and derive the allowed ranges from the
 * rated voltage and frequency.
 */
package cn.com.sellato.monitor.p01;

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
import cn.com.sellato.monitor.P01;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class P01Processer extends AbstractMonitorProcesser {

	public P01Processer(CommunicateHandler communicateHandler) {
		super(communicateHandler);
	}

	/**
	 * 能力信息
	 */
	private Capability capability = new Capability();

	/**
	 * 取消延时操作
	 * 
	 * @return
	 * @throws CommunicateException
	 */
	public String cancelSwitchCtrl() throws CommunicateException {
		return this.excuteCommand("CS", true);
	}

	/**
	 * 发送SOFF关机命令
	 * 
	 * @return
	 * @throws CommunicateException
	 */
	public String offSwitchCtrlOntime() throws CommunicateException {
		return this.excuteCommand("SOFF", true);
	}

	/**
	 * 关闭并设置到n分钟后自动打开
	 * 
	 * @param minutes
	 *            开机延时时间，单位为分钟，最大9999
	 * @return
	 * @throws CommunicateException
	 */
	public String offSwitchCtrlOntime(int minutes) throws CommunicateException {
		// Values above 9999 are clamped so the "0000" pattern yields exactly four digits, e.g. 30
		// becomes "0030" and 12000 becomes "9999".
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;

		// "n" is replaced first with ".2", then "m" with the padded delay, so 30 minutes gives
		// "S.2R0030".
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		excuteCommand(command, true);
		// The device reply is discarded and the literal "(ACK" is returned; a communication
		// failure still surfaces as CommunicateException from excuteCommand.
		return "(ACK";
	}

	/**
	 * 运行电池深度测试（TL命令）
	 * 
	 * @return
	 * @throws CommunicateException
	 * @throws UnsupportException
	 */
	public String deepBatteryTestCtrl() throws CommunicateException,
			UnsupportException {
		String returnData = excuteCommand("TL", true);
		return returnData;
	}

	/**
	 * @return the capability
	 * @throws CommunicateException
	 */
	public Capability getCapability() throws CommunicateException {
		// Returns the cached instance without querying; its flags reflect the last queryWorkInfo
		// poll that reached queryCapability.
		return capability;
	}

	/**
	 * 查询能力符
	 * 
	 * @throws CommunicateException
	 */
	private void queryCapability() throws CommunicateException {
		String returnData = excuteCommand("QFLAG", true);
		// Characters after the first two and before the first "D" are enabled flags, those after
		// it are disabled flags; for "(EabDxy" enables is "ab" and disables is "xy". Text after a
		// second "D" is ignored.
		String[] datas = returnData.split("D");
		String enables = datas[0].substring(2);
		String disables = "";
		if (datas.length > 1) {
			disables = datas[1];
		}

		// Each flag letter is upper-cased into the property names capableX and enableX; a letter
		// with no matching writable property makes Spring throw, which queryWorkInfo catches as a
		// failed poll.
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++) {
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;

			((BeanWrapper) impl).setPropertyValue(fieldName, true);
			((BeanWrapper) impl).setPropertyValue(enableName, true);
		}

		// Both loops set enableX to true, so only capableX tells an enabled flag from a disabled
		// one; letters absent from the reply keep their values from earlier polls because the same
		// bean is reused.
		for (int i = 0; i < disables.length(); i++) {
			String ctrlName = disables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;

			((BeanWrapper) impl).setPropertyValue(fieldName, false);
			((BeanWrapper) impl).setPropertyValue(enableName, true);
		}

	}

	/**
	 * 按指定分钟数运行电池测试
	 * 
	 * @param minute
	 * @return
	 * @throws CommunicateException
	 * @throws UnsupportException
	 */
	public String munitesBatteryTestCtrl(float minute)
			throws CommunicateException, UnsupportException {
		// Durations under one minute use the two characters after the leading digit, so 0.5 gives
		// "T.5"; 1 to 9 are zero-padded, so 5 gives "T05"; larger values are truncated, so 15.7
		// gives "T15".
		String commandStr = "T";
		if (minute < 1)
			commandStr += String.valueOf(minute).substring(1, 3);
		else if (minute < 10)
			commandStr += "0" + (int) minute;
		else
			commandStr += (int) minute;
		String returnData = excuteCommand(commandStr, true);
		return returnData;
	}

	/**
	 * 控制关闭UPS蜂鸣器
	 * 
	 * @return
	 * @throws CommunicateException
	 */
	public String offBuzzerCtrl() throws CommunicateException {
		String retStr = excuteCommand("BZOFF", true);
		return retStr;
	}

	/**
	 * 关闭UPS，使用设定的关机延时时间
	 * 
	 * @return
	 * @throws CommunicateException
	 */
	public String offSwitchCtrl() throws CommunicateException {

		// The configured shutdown delay string is inserted verbatim after "S".
		String delayShutdownTime = getDelayShutdownTime();

		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	/**
	 * 关闭UPS，使用设定的关机延时时间，并在n分钟后自动打开
	 * 
	 * @param minutes
	 *            开机延时时间，单位为分钟，最大9999
	 * @throws CommunicateException
	 */
	public void offSwitchCtrl(int minutes) throws CommunicateException {
		String delayShutdownTime = getDelayShutdownTime();
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;

		// Same command shape as offSwitchCtrlOntime(int), but with the configured shutdown delay
		// instead of ".2"; the reply is not returned.
		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);
		excuteCommand(command, true);
	}

	/**
	 * 控制UPS蜂鸣器打开
	 * 
	 * @return
	 * @throws CommunicateException
	 */
	public String onBuzzerCtrl() throws CommunicateException {
		String retStr = excuteCommand("BZON", true);
		return retStr;
	}

	/**
	 * 查询识别信息
	 * 
	 * @throws CommunicateException
	 */
	public void queryUpsInfo() throws CommunicateException {
		String[] datas = null;
		String status = null;
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The last space-separated token of the QGS reply is the status bit string from which the
		// form is derived.
		status = datas[datas.length - 1];

		identity.setMorphological(queryMorphological(status));

		dataStr = excuteCommand("QMD", true);
		System.out.println(dataStr);
		datas = dataStr.split(" ");

		// Takes the text after the last "#" of the second token; with no "#", lastIndexOf gives -1
		// and the whole token is used. Tokens 3 to 5 are phase, rated input and rated output
		// voltage, and the phase is copied into workInfo too.
		ratingInfo
				.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#") + 1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);

		String sn = "";
		// A failed QID query is swallowed; the finally block then stores an empty serial number.
		// On success the first reply character is dropped.
		try {
			sn = excuteCommand("QID", true).substring(1);
		} catch (Exception e) {
		} finally {
			identity.setProductSN(sn);
		}

		// QRI tokens are rated voltage (leading character stripped), current, battery voltage and
		// frequency, in that order.
		datas = excuteCommand("QRI", true).split(" ");
		ratingInfo.setOutputRatingVoltage(datas[0].substring(1));
		ratingInfo.setOutputRatingFrequency(datas[3]);
		ratingInfo.setOutputRatingCurrent(datas[1]);
		ratingInfo.setBatteryVoltage(datas[2]);

		datas = excuteCommand("QBV", true).split(" ");
		// A non-numeric token throws NumberFormatException out of queryUpsInfo, leaving the
		// firmware version unset.
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));

		String value = "";
		// The finally block runs even after the return in catch, so a failed QVFW stores an empty
		// version; otherwise the text after the first ":" is stored, or the whole reply if there
		// is no colon.
		try {
			String qvfw = excuteCommand("QVFW", true);
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {
			return;
		} finally {
			identity.setFwVersion(value);
		}

	}

	@Override
	public WorkInfo queryWorkInfo() {
		// Any exception anywhere in this sequence jumps to the catch below, so later fields keep
		// their old values and reconnectTimes is reset only when every step succeeds.
		try {
			workInfo.setCurrentTime(new Date());
			// 查询状态类
			String returnData = excuteCommand("QGS", true);
			String[] datas = returnData.split(" ");
			// Status characters used below: 2 mains input, 3 battery low, 4 bypass, 5 fault, 7
			// self-test in progress, 9 buzzer.
			String status = datas[datas.length - 1];

			// 获取电池低压告警
			if (status.charAt(3) == '1') {
				// The low-battery shutdown and event 4001 fire only on the transition into the low
				// state, since isBatLow remembers the previous poll. Warning bit 7 in
				// setWarningStatus drives the same event code.
				if (!isBatLow) {
					shutdownOnLowBattery();
					EventsHandler.handleEvent(getDeviceName(), "4001",
							"P01", true);
				}
				isBatLow = true;
			} else {
				isBatLow = false;
				EventsHandler.removeEvent(getDeviceName(), "4001");
			}

			// 获取蜂鸣器状态
			if (status.charAt(9) == '1') {
				// The buzzer bit is inverted: '1' records buzzerCtrl as false.
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// 获取交流输入
			if (workInfo.isFirst()) {
				// On the first poll the matching event is only put, to seed state; later polls
				// remove the opposite code and handle the current one, so only one of 1001 and
				// 1002 stays active.
				if (status.charAt(2) == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else if (status.charAt(2) == '1') {
				EventsHandler.removeEvent(getDeviceName(), "1002");
				EventsHandler.handleEvent(getDeviceName(), "1001",
						"P01", true);
			} else {
				EventsHandler.removeEvent(getDeviceName(), "1001");
				EventsHandler.handleEvent(getDeviceName(), "1002",
						"P01", true);
			}

			// 获取故障相关
			if (status.charAt(5) == '1') {
				// QFS is queried only while the fault bit is set; a "(OK" reply leaves faultKind
				// as it was, otherwise its first token minus the leading character is the fault
				// kind.
				returnData = excuteCommand("QFS", true);
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(),
							"P01");

					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// 电池自检由进行中变为结束时触发结束事件
			if (lastSelfTestProgress == '1' && status.charAt(7) == '0')
				BatteryTestEndHandler.endEvent(getDeviceName(),
						"P01", status);

			// 记录本次自检进度
			lastSelfTestProgress = status.charAt(7);

			// 获取形态
			workInfo.setMorphological(queryMorphological(status));

			// 获取旁路状态
			workInfo.setBypassActive(status.charAt(4) == '1');

			// 获取旁路事件
			if (workInfo.isFirst()) {
				// Uses the bypass bit just stored, with the same seed-then-toggle scheme for
				// events 2001 and 2002.
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "2001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "2002");
				}
			} else if (workInfo.isBypassActive()) {
				EventsHandler.removeEvent(getDeviceName(), "2002");
				EventsHandler.handleEvent(getDeviceName(), "2001",
						"P01", true);
			} else {
				EventsHandler.removeEvent(getDeviceName(), "2001");
				EventsHandler.handleEvent(getDeviceName(), "2002",
						"P01", true);
			}

			// 获取输入电压与频率
			workInfo.setInputVoltage(datas[0].substring(1));
			// datas still holds the QGS tokens; the reply needs at least eleven value tokens,
			// since token 10 is read as the temperature.
			workInfo.setInputFrequency(datas[1]);

			// 获取输出电压与频率
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);

			// 获取内部温度
			workInfo.setTemperature(datas[10]);

			// 查询电池信息
			returnData = excuteCommand("QBV", true);
			datas = returnData.split(" ");
			// This QBV reply is read as voltage at token 0, group count at 2, capacity at 3 and
			// remaining time at 4.
			workInfo.setBatteryCapacity(Integer.parseInt(datas[3]));
			workInfo.setBatteryVoltage(datas[0].substring(1));
			workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
			workInfo.setGroupNum(datas[2]);

			// 获取工作模式
			returnData = excuteCommand("QMOD", true);
			// Replies are matched exactly; an unrecognised reply leaves both workMode and isBatMod
			// unchanged from the previous poll.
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
				// shutdownOnBatteryMode runs only when entering battery mode, not on every poll
				// spent in it.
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

			// 查询告警信息
			String warnStatus = excuteCommand("QWS", true);
			// The leading character is stripped; setWarningStatus reads positions 0 to 55, so a
			// shorter reply throws and fails the poll.
			setWarningStatus(warnStatus.substring(1));

			// 获取出线口状态
			String os1Status = excuteCommand("QSK1", true);

			// On the first poll only events are seeded and enableOutlet1 is left untouched;
			// replies other than "(1" or "(0" change nothing.
			if (workInfo.isFirst()) {
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3001");
				} else if (os1Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(), "3002");
				}
			} else if (os1Status.equals("(1")) {
				EventsHandler.removeEvent(getDeviceName(), "3002");
				EventsHandler.handleEvent(getDeviceName(), "3001",
						"P01", true);
				workInfo.setEnableOutlet1(true);
			} else if (os1Status.equals("(0")) {
				EventsHandler.removeEvent(getDeviceName(), "3001");
				EventsHandler.handleEvent(getDeviceName(), "3002",
						"P01", true);
				workInfo.setEnableOutlet1(false);
			}

			// A failure here aborts the rest, so the first flag stays true and the next poll seeds
			// events again.
			queryCapability();

			// 设备类型
			workInfo.setPtid("P01");

			// 下一个非首次
			workInfo.setFirst(false);

			// 复位清除标记
			workInfo.setClear(false);

			// 重置通信异常次数
			reconnectTimes = 0;
		} catch (Exception e) {
			// The data is cleared and the failure is handed to logingCommunicateException;
			// reconnectTimes is not reset on this path.
			workInfo.clear();
			logingCommunicateException();
		}
		return workInfo;
	}

	private void setWarningStatus(String warnStatus) {
		// Warnings are rebuilt on every poll: the list is emptied, then each set bit adds "a"
		// followed by its index.
		workInfo.clearWarning();

		refreshWarningStatus(warnStatus, 0, "4004");
		refreshWarningStatus(warnStatus, 1, "1003");
		refreshWarningStatus(warnStatus, 2, "1004");
		refreshWarningStatus(warnStatus, 3, "1005");
		refreshWarningStatus(warnStatus, 4, "2003");
		refreshWarningStatus(warnStatus, 5, "2004");
		refreshWarningStatus(warnStatus, 6, "4006");
		refreshWarningStatus(warnStatus, 7, "4001");
		refreshWarningStatus(warnStatus, 8, "5002");
		refreshWarningStatus(warnStatus, 9, "3005");
		refreshWarningStatus(warnStatus, 10, "3006");
		refreshWarningStatus(warnStatus, 11, "3007");
		refreshWarningStatus(warnStatus, 12, "3008");
		refreshWarningStatus(warnStatus, 13, "3010");
		refreshWarningStatus(warnStatus, 14, "3011");
		refreshWarningStatus(warnStatus, 15, "3012");
		refreshWarningStatus(warnStatus, 16, "3013");
		refreshWarningStatus(warnStatus, 17, "3014");
		refreshWarningStatus(warnStatus, 18, "3015");
		refreshWarningStatus(warnStatus, 19, "3016");
		refreshWarningStatus(warnStatus, 20, "3017");
		refreshWarningStatus(warnStatus, 21, "3018");
		refreshWarningStatus(warnStatus, 22, "3019");
		refreshWarningStatus(warnStatus, 23, "3020");
		refreshWarningStatus(warnStatus, 24, "8001");
		refreshWarningStatus(warnStatus, 25, "8002");
		refreshWarningStatus(warnStatus, 26, "8003");
		refreshWarningStatus(warnStatus, 27, "8004");
		refreshWarningStatus(warnStatus, 28, "8005");
		refreshWarningStatus(warnStatus, 29, "8006");
		refreshWarningStatus(warnStatus, 30, "8007");
		refreshWarningStatus(warnStatus, 31, "8008");
		refreshWarningStatus(warnStatus, 32, "8009");
		refreshWarningStatus(warnStatus, 33, "8010");
		refreshWarningStatus(warnStatus, 34, "8011");
		refreshWarningStatus(warnStatus, 35, "8012");
		refreshWarningStatus(warnStatus, 36, "8013");
		refreshWarningStatus(warnStatus, 37, "8014");
		refreshWarningStatus(warnStatus, 38, "8015");
		refreshWarningStatus(warnStatus, 39, "8016");
		refreshWarningStatus(warnStatus, 40, "8017");
		refreshWarningStatus(warnStatus, 41, "8018");
		refreshWarningStatus(warnStatus, 42, "8019");
		refreshWarningStatus(warnStatus, 43, "8020");
		refreshWarningStatus(warnStatus, 44, "8021");
		refreshWarningStatus(warnStatus, 45, "8022");
		refreshWarningStatus(warnStatus, 46, "8023");
		refreshWarningStatus(warnStatus, 47, "8024");

		refreshWarningStatus(warnStatus, 48, "8025");
		refreshWarningStatus(warnStatus, 49, "8026");
		refreshWarningStatus(warnStatus, 50, "8032");

		refreshWarningStatus(warnStatus, 51, "8033");
		refreshWarningStatus(warnStatus, 52, "8034");
		refreshWarningStatus(warnStatus, 53, "8035");

		refreshWarningStatus(warnStatus, 54, "3048");
		refreshWarningStatus(warnStatus, 55, "3049");

	}

	private final void refreshWarningStatus(String warnStatus, int index,
			String eventCode) {
		// Raises the event and records the warning when the bit is '1', otherwise removes the
		// event; an index beyond the string throws StringIndexOutOfBoundsException.
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(getDeviceName(), eventCode,
					"P01", true);
			workInfo.addWarning("a" + index);
		} else {
			EventsHandler.removeEvent(getDeviceName(), eventCode);
		}

	}

	/**
	 * 运行10秒电池测试
	 * 
	 * @return
	 * @throws CommunicateException
	 */
	public String tenSencondsBatteryTestCtrl() throws CommunicateException {
		// Plain "T" without a duration selects the ten-second test.
		return excuteCommand("T", true);
	}

	public Bypass getBypass() throws CommunicateException {
		Bypass bypass = new Bypass();

		String[] values = null;
		// QBYV gives the high then low bypass voltage, the first with its leading character
		// stripped.
		values = excuteCommand("QBYV", true).split(" ");

		bypass.setBypassHighVoltage(Integer
				.parseInt(values[0].substring(1)));
		bypass.setBypassLowVoltage(Integer.parseInt(values[1]));

		values = excuteCommand("QBYF", true).split(" ");

		bypass.setBypassHighFrequency(Float
				.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

		values = excuteCommand("QMD", true).split(" ");

		// The rated voltage is QMD token 4, truncated to int, e.g. "230.0" gives 230; 200 or more
		// selects the higher fixed ranges.
		int nVol = (int) Float.parseFloat(values[4]);

		if (nVol >= 200) {
			bypass.setMinBypassLowVoltage(170);
			bypass.setMaxBypassLowVoltage(220);
			bypass.setMinBypassHighVoltage(230);
			bypass.setMaxBypassHighVoltage(264);
		} else {
			bypass.setMinBypassLowVoltage(85);
			bypass.setMaxBypassLowVoltage(115);
			bypass.setMinBypassHighVoltage(120);
			bypass.setMaxBypassHighVoltage(132);
		}

		values = excuteCommand("QRI", true).split(" ");

		// Frequency is compared as an exact string; any value other than "60.0" or "50.0" leaves
		// the frequency ranges unset.
		if (values[3].equals("60.0")) {
			bypass.setMinBypassLowFrequency(50.0f);
			bypass.setMaxBypassLowFrequency(59.0f);
			bypass.setMinBypassHighFrequency(61.0f);
			bypass.setMaxBypassHighFrequency(70.0f);
		} else if (values[3].equals("50.0")) {
			bypass.setMinBypassLowFrequency(40.0f);
			bypass.setMaxBypassLowFrequency(49.0f);
			bypass.setMinBypassHighFrequency(51.0f);
			bypass.setMaxBypassHighFrequency(60.0f);
		}

		return bypass;
	}

	public HighEfficiencyVoltage getHighEfficiencyVoltage()
			throws CommunicateException {
		HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();

		String[] values = null;
		values = excuteCommand("QHE", true).split(" ");

		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		voltage.setHel(Integer.parseInt(values[1]));

		values = excuteCommand("QMD", true).split(" ");

		// The ranges are offsets from the rated voltage: 230 gives low 206 to 223 and high 237 to
		// 254, while 120 gives low 108 to 117 and high 123 to 132.
		int nVol = (int) Float.parseFloat(values[4]);

		if (nVol >= 200) {
			voltage.setMinHel(nVol - 24);
			voltage.setMaxHel(nVol - 7);
			voltage.setMinHeh(nVol + 7);
			voltage.setMaxHeh(nVol + 24);
		} else {
			voltage.setMinHel(nVol - 12);
			voltage.setMaxHel(nVol - 3);
			voltage.setMinHeh(nVol + 3);
			voltage.setMaxHeh(nVol + 12);
		}

		return voltage;
	}

	public void setVoltronicProtocol() {
		// Passes a new P01 instance to the inherited overload.
		setVoltronicProtocol(new P01());
	}

	// for test
	public void testOperation() throws CommunicateException {
		// Sends the same "TL" command as deepBatteryTestCtrl and discards the reply.
		excuteCommand("TL", true);
	}

}
