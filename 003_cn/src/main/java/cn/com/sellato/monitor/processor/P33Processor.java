/*
 * Drives a multi-module power device over a text command protocol. Each method builds an ASCII
 * command, sends it through excuteCommand and parses the space-separated reply, whose first field
 * carries a leading marker character that substring(1) strips. queryWorkInfo is the polling path:
 * it reads status flags, raises or clears events through EventsHandler and FaultHandler, and fills
 * the shared workInfo. It then refreshes capability flags, bypass limits, high-efficiency voltages
 * and parameter settings, and queries every module id from the protocol's serial-to-id map. The
 * rated voltage and frequency fields are refreshed by queryBypass, and the bypass setters compute
 * their percentages and offsets from them.
 */
package cn.com.sellato.monitor.processor;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.UPSModuleInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.monitor.P33;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

/**
 * 主要是生成指令，执行指令和返回结果
 * 
 */
public class P33Processor extends AbstractMonitorProcessor {

	/**
	 * Rated voltage used as the base for the bypass voltage percentages; it starts at 220 until
	 * queryBypass replaces it with QRI field 0.
	 */
	private float _ratvol = 220;
	/**
	 * Rated frequency used as the base for the bypass frequency offsets; it starts at 50 until
	 * queryBypass replaces it with QRI field 3.
	 */
	private float _ratfre = 50;
	/**
	 * A single instance is reused across polls, and queryCapability only writes the letters
	 * present in the reply, so a flag keeps its last value when its letter is absent.
	 */
	private Capability capability = new Capability();

	public P33Processor(CommunicateHandlerInterface _handler, IProtocol _protocol) {
		super(_handler, _protocol);
	}

	/**
	 * Splits the QFLAG reply on 'D': the text before it, minus its first two characters, lists
	 * enabled letters, and the text after it lists disabled ones. For a reply "(EabDc", a and b
	 * get capableX=true and enableX=true, while c gets capableC=false and enableC=true.
	 */
	private void queryCapability() throws IOException {

		String returnData = excuteCommand("QFLAG", true);

		String[] datas = returnData.split("D");

		String enables = datas[0].substring(2);
		String disables = "";
		if (datas.length > 1) {
			disables = datas[1];
		}
		// BeanWrapperImpl sets properties by built name, so each letter maps to capable<LETTER>
		// and enable<LETTER> on the bean.
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++) {
			String tmp = enables.substring(i, i + 1).toUpperCase();
			String name1 = "capable" + tmp;
			String name2 = "enable" + tmp;
			// A letter with no matching bean property throws; the exception is swallowed so the
			// remaining letters are still applied.
			try {
				impl.setPropertyValue(name1, true);
				impl.setPropertyValue(name2, true);
			} catch (Exception e) {

			}

		}

		for (int i = 0; i < disables.length(); i++) {
			String tmp = disables.substring(i, i + 1).toUpperCase();
			String name1 = "capable" + tmp;
			String name2 = "enable" + tmp;
			try {
				impl.setPropertyValue(name1, false);
				impl.setPropertyValue(name2, true);
			} catch (Exception e) {

			}

		}

	}

	@Override
	public String setBypassHighVoltage(int value) throws IOException {

		int percent = 0;

		// Only values above the rated voltage are considered, and the percentage above rated is
		// rounded. For rated 220 and value 253, (33*100/220)=15 sends "PHV15"; any result other
		// than 10, 15 or 20 returns "failure" without sending anything.
		if (value > _ratvol) {
			percent = Math.round((value - _ratvol) * 100 / _ratvol);

			// These three percentages match the 110/115/120 percent entries that queryBypass puts
			// into the high-voltage list.
			if (percent == 20 || percent == 15 || percent == 10) {
				String command = "PHV" + percent;
				String returnData = excuteCommand(command, true);
				if (returnData.equalsIgnoreCase("(ACK")) {
					return "success";
				} else {
					return "failure";
				}
			}

		}

		return "failure";
	}

	@Override
	public String setBypassLowVoltage(int value) throws IOException {
		int percent = 0;
		if (value < _ratvol) {
			// The cast truncates rather than rounds. For rated 220, value 176 gives 44*100/220=20
			// and sends "PLV20", while value 155 gives 29.5, which becomes 29 and is rejected.
			percent = (int) ((_ratvol - value) * 100 / _ratvol);
			// These match the 70/80/90 percent entries that queryBypass puts into the low-voltage
			// list.
			if (percent == 30 || percent == 20 || percent == 10) {
				String command = "PLV" + percent;
				String returnData = excuteCommand(command, true);
				if (returnData.equalsIgnoreCase("(ACK")) {
					return "success";
				} else {
					return "failure";
				}
			}
		}
		return "failure";
	}

	@Override
	public String setBypassHighFrequency(float value) throws IOException {

		int diff = 0;
		if (value > _ratfre) {
			// The offset above rated frequency is truncated to an int. For rated 50, value 52.5
			// gives 2 and sends "PSF2"; only 1, 2 and 4 are accepted, matching the +1/+2/+4 list
			// built by queryBypass.
			diff = (int) (value - _ratfre);
			if (diff == 4 || diff == 2 || diff == 1) {
				String command = "PSF" + diff;
				String returnData = excuteCommand(command, true);
				if (returnData.equalsIgnoreCase("(ACK")) {
					return "success";
				} else {
					return "failure";
				}
			}
		}
		return "failure";
	}

	@Override
	public String setBypassLowFrequency(float value) throws IOException {
		int diff = 0;
		if (_ratfre > value) {
			// Mirrors the high-frequency setter for values below rated, with the same PSF prefix.
			// The command therefore carries only the magnitude: for rated 50, value 48 sends
			// "PSF2".
			diff = (int) (_ratfre - value);
			if (diff == 4 || diff == 2 || diff == 1) {
				String command = "PSF" + diff;
				String returnData = excuteCommand(command, true);
				if (returnData.equalsIgnoreCase("(ACK")) {
					return "success";
				} else {
					return "failure";
				}
			}
		}
		return "failure";
	}

	@Override
	public void queryUpsInfo() throws IOException {

		String dataStr = null;
		String[] datas = null;
		// QMD reply: the text after the last '#' in field 2 is the rated capacity, field 4 fills
		// the phase and the input rating voltage, and field 5 fills the output rating voltage.
		identity.setMorphological("on-line");
		dataStr = excuteCommand("QMD", true);
		datas = dataStr.split(" ");
		int rateCapa = Integer.parseInt(datas[2].substring(datas[2].lastIndexOf("#") + 1));
		ratingInfo.setRatedCapacity(rateCapa + "");
		identity.setIoPhase(datas[4]);
		workInfo.setIoPhase(datas[4]);// 输入电源相数
		// These identity rating voltages are overwritten a few lines below with the QRI voltage.
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);

		// 生产序列号。
		String sn = "";
		// The short pause precedes QID. A "(NAK" reply stores "----", a blank reply stores "", and
		// any other reply loses its marker; if anything throws, the finally block still stores
		// whatever sn held.
		try {
			Thread.sleep(100);
			sn = excuteCommand("QID", true);
			if ("(NAK".equals(sn)) {
				sn = "----";
			} else {
				if (!"".equals(sn.trim())) {
					sn = sn.substring(1);
				} else {
					sn = "";
				}
			}
		} catch (Exception e) {
		} finally {
			identity.setProductSN(sn);
		}

		// 查询单机信息
		dataStr = excuteCommand("QRI", true);
		datas = dataStr.split(" ");
		// QRI fields: 0 is the rated voltage (after the marker), 1 the rated current, 2 the
		// battery voltage and 3 the rated frequency; parsing through Float normalises text such as
		// "220" to "220.0".
		ratingInfo.setOutputRatingVoltage(Float.parseFloat(datas[0].substring(1)) + "");
		identity.setInputRatingVoltage(Float.parseFloat(datas[0].substring(1)) + "");
		identity.setOutputRatingVoltage(Float.parseFloat(datas[0].substring(1)) + "");
		ratingInfo.setOutputRatingFrequency(Float.parseFloat(datas[3]) + "");
		ratingInfo.setOutputRatingCurrent(Integer.parseInt(datas[1]) + "");
		ratingInfo.setBatteryVoltage(Float.parseFloat(datas[2]) + "");

		// The QBV fields are read after the firmware check below: field 1 is the battery count and
		// field 2 the amp-hour value.
		dataStr = excuteCommand("QBV", true);
		datas = dataStr.split(" ");

		String qvfw = excuteCommand("QVFW", true);
		// The version is the integer after the first '.' in the QVFW reply, so a reply ending
		// ".47" gives 47; below 50 the battery count comes from QBV field 1, otherwise it is fixed
		// at 10.
		qvfw = qvfw.substring(qvfw.indexOf(".") + 1);
		int version = StrConvert.toInteger(qvfw);
		if (version < 50) {
			batteryNumber.setBatn(Integer.parseInt(datas[1]));
		} else {
			batteryNumber.setBatn(10);
		}
		batteryNumber.setBatAHvalue(Integer.parseInt(datas[2]));
		String value = "";
		// QVFW is sent again and its raw reply, marker included, is stored as the firmware
		// version; a failure stores the empty string.
		try {
			value = excuteCommand("QVFW", true);
		} catch (Exception e) {
		} finally {
			identity.setFwVersion(value);
		}

	}

	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public boolean setPBT(String value) throws IOException {
		return false;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	// 设置报警信息
	private void setWarningStatus(String sn, String warnStatus) {

		// Only the main unit's warning list is cleared, because refreshWarningStatus adds "aN"
		// entries for the main unit alone.
		if (isMainUnit(sn)) {
			workInfo.clearWarning();
		}
		// Removing the marker makes index 0 the first flag character; the string must then have at
		// least 21 characters, or charAt throws.
		warnStatus = warnStatus.substring(1);

		refreshWarningStatus(warnStatus, 0, "3006", sn);
		refreshWarningStatus(warnStatus, 1, "5002", sn);
		refreshWarningStatus(warnStatus, 2, "8001", sn);
		// Bit 3 shares event code 5002 with bit 1. Skipping it when bit 1 is set and bit 3 is
		// clear keeps the event that bit 1 just raised from being removed by bit 3's clear branch.
		if (warnStatus.charAt(1) != '1' || warnStatus.charAt(3) == '1') {
			refreshWarningStatus(warnStatus, 3, "5002", sn);
		}
		refreshWarningStatus(warnStatus, 4, "4004", sn);
		refreshWarningStatus(warnStatus, 5, "4006", sn);
		refreshWarningStatus(warnStatus, 6, "3103", sn);
		refreshWarningStatus(warnStatus, 7, "3104", sn);
		refreshWarningStatus(warnStatus, 8, "3010", sn);
		// warnStatus.charAt(9)未用
		refreshWarningStatus(warnStatus, 10, "3005", sn);// a10
		refreshWarningStatus(warnStatus, 11, "1005", sn);// a11
		refreshWarningStatus(warnStatus, 12, "2003", sn);// a12
		refreshWarningStatus(warnStatus, 13, "1003", sn);// a13
		refreshWarningStatus(warnStatus, 14, "3555", sn);// a14：电池端子接反
		refreshWarningStatus(warnStatus, 15, "8002", sn);// a15：旁路端子接反
		refreshWarningStatus(warnStatus, 16, "8003", sn);// a16
		refreshWarningStatus(warnStatus, 17, "3106", sn);// a17 双路输入不兼容警报
		refreshWarningStatus(warnStatus, 18, "3107", sn);// a18 电池容量过小 警报
		refreshWarningStatus(warnStatus, 19, "3528", sn);// a19 电池鼓凸警报
		refreshWarningStatus(warnStatus, 20, "8101", sn); // a20 过欠压点由于相位补偿，进一步限制 警报
	}

	/**
	 * 报警位置统一处理
	 * 
	 * @param warnStatus
	 * @param index
	 * @param eventCode
	 * @param sn
	 */
	private final void refreshWarningStatus(String warnStatus, int index, String eventCode, String sn) {
		// A set flag raises the event tagged with sn, and for the main unit also records
		// "a"+index, for example "a14". A clear flag removes the event only for the main unit, so
		// module calls never clear events.
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(getDeviceName(), eventCode, "P33", sn, true);
			if (isMainUnit(sn)) {
				workInfo.addWarning("a" + index);
			}
		} else if (isMainUnit(sn)) {
			EventsHandler.removeEvent(getDeviceName(), eventCode);
		}
	}

	public void queryBypass() throws IOException {
		// The inherited bypass bean is created lazily, so the first poll allocates it.
		if (bypass == null) {
			bypass = new Bypass();
		}

		// The version from the text after the first '.' in QVFW decides below whether the 120%
		// high and 70% low options are offered (version < 50).
		String qvfw = excuteCommand("QVFW", true);
		qvfw = qvfw.substring(qvfw.indexOf(".") + 1);
		int version = StrConvert.toInteger(qvfw);

		String[] values = excuteCommand("QBYV", true).split(" ");
		// The QBYV high limit is parsed as a double, then truncated, after the marker is stripped;
		// the low limit is parsed as an int.
		bypass.setBypassHighVoltage((int) StrConvert.toDouble(values[0].substring(1)));
		bypass.setBypassLowVoltage(Integer.parseInt(values[1]));
		values = excuteCommand("QBYF", true).split(" ");
		bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
		values = excuteCommand("QRI", true).split(" ");
		// Refreshes the rated values that the bypass setters use, so setter results depend on a
		// prior call here.
		_ratvol = Float.parseFloat(values[0].substring(1));
		_ratfre = Float.parseFloat(values[3]);
		bypass.getBypassVHighList().clear();
		// The cast applies before the integer division. For rated 220 this adds 242 and 253, plus
		// 264 when the version is below 50; for rated 230, 110% gives 253 because 25300/100 is an
		// exact int.
		bypass.getBypassVHighList().add((int) (_ratvol * 110.0f) / 100);
		bypass.getBypassVHighList().add((int) (_ratvol * 115.0f) / 100);
		if (version < 50) {
			bypass.getBypassVHighList().add((int) (_ratvol * 120.0f) / 100);
		}
		bypass.getBypassVLowList().clear();
		if (version < 50) {
			// For rated 220 the low list is 154 (version < 50 only), 176 and 198.
			bypass.getBypassVLowList().add((int) (_ratvol * 70.0f) / 100);
		}
		bypass.getBypassVLowList().add((int) (_ratvol * 80.0f) / 100);
		bypass.getBypassVLowList().add((int) (_ratvol * 90.0f) / 100);

		bypass.getBypassFHighList().clear();
		// The frequency options are rated ±1, ±2 and ±4, which are exactly the offsets the
		// frequency setters accept; for rated 50 that is 51/52/54 and 49/48/46.
		bypass.getBypassFHighList().add(_ratfre + 1);
		bypass.getBypassFHighList().add(_ratfre + 2);
		bypass.getBypassFHighList().add(_ratfre + 4);

		bypass.getBypassFLowList().clear();
		bypass.getBypassFLowList().add(_ratfre - 1);
		bypass.getBypassFLowList().add(_ratfre - 2);
		bypass.getBypassFLowList().add(_ratfre - 4);

	}

	@Override
	public Capability getCapability() throws IOException, UnsupportException {
		// Returns the shared bean as last filled by queryCapability during polling; no command is
		// sent here.
		return capability;
	}

	public void queryHighEfficiencyVoltage() throws IOException {

		// The high-efficiency voltage bean is created lazily; QHE field 0 (marker stripped) is the
		// high value and field 1 the low value, both truncated to int.
		if (voltage == null) {
			voltage = new HighEfficiencyVoltage();
		}
		String[] values = excuteCommand("QHE", true).split(" ");
		voltage.setHeh((int) StrConvert.toDouble(values[0].substring(1)));
		voltage.setHel((int) StrConvert.toDouble(values[1]));
	}

	@Override
	public String cancelSwitchCtrl() throws IOException {
		// Returns the device's raw reply to the CS command.
		return excuteCommand("CS", true);
	}

	@Override
	public String offSwitchCtrlOntime() throws IOException {

		// Returns the device's raw reply to SOFF, without a delay argument.
		return excuteCommand("SOFF", true);
	}

	/**
	 * 指定定时关机
	 */
	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// Minutes are capped at 9999 and zero-padded to four digits, and the shutdown delay is
		// fixed at ".2", so 5 minutes sends "S.2R0005".
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");// 只支持单位为‘分’
		String turnOnDelay = df3.format(minutes);
		String command = null;
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		excuteCommand(command, true);
		// The reply of the command is not inspected; "(ACK" is returned in every case that does
		// not throw.
		return "(ACK";
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		// Returns the raw reply to the TL command.
		String returnData = excuteCommand("TL", true);
		return returnData;
	}

	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException,
			UnsupportException {

		String commandStr = "T";
		// Below one minute, characters 1–2 of the float text are sent, so 0.5 becomes "T.5" and
		// 0.25 becomes "T.2". From 1 to 9 it pads to two digits ("T05"); from 10 up the value is
		// truncated ("T12" for 12.7).
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10) {
			commandStr = commandStr + "0" + (int) minute;
		} else {
			commandStr = commandStr + String.valueOf((int) minute);
		}

		String returnData = excuteCommand(commandStr, true);
		return returnData;
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		// Returns the raw reply to BZOFF.
		String retStr = excuteCommand("BZOFF", true);
		return retStr;
	}

	@Override
	public String offSwitchCtrl() throws IOException {

		// The delay text from getDelayShutdownTime replaces the 'n' placeholder, so a delay of
		// ".5" sends "S.5"; the raw reply is returned.
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	@Override
	public void offSwitchCtrl(int minutes) throws IOException {

		String delayShutdownTime = getDelayShutdownTime();
		// Same encoding as the timed variant, but the delay comes from getDelayShutdownTime; the
		// reply is discarded.
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");// 只支持单位为‘分’
		String turnOnDelay = df3.format(minutes);

		String command = null;
		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);
		excuteCommand(command, true);
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		// Returns the raw reply to BZON.
		String retStr = excuteCommand("BZON", true);
		return retStr;
	}

	@Override
	public WorkInfo queryWorkInfo() {

		// Every exception is caught at the end and only logged, so a failing step leaves the later
		// fields holding their previous values and workInfo is still returned.
		try {

			HashMap<String, String> snidmap = null;
			workInfo.setPtid("P33");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			String returnData = excuteCommand("Q3GS", true);
			String[] datas = returnData.split(" ");
			// The status flag string is the last space-separated field of Q3GS, and its characters
			// are addressed by index below.
			String status = datas[datas.length - 1];
			// 判断关机
			shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');
			// A '1' at character 9 stores buzzerCtrl as false, and anything else stores true.
			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// This reads the output voltage stored by the previous poll, because the current value
			// is only written further down.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(2);
			// On the first poll the event is put directly; later polls swap the 1001/1002 pair.
			// When character 2 is '0' and the stored output voltage is 0, 1001 is removed and 1002
			// is not raised.
			if (workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else if (utility == '0') {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {

				if (utility == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "P33", getDeviceId(), true);

				} else if (utility == '0' && outputV > 0) {
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P33", getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}

			// 执行故障检查
			if (status.charAt(5) == '1') {
				returnData = excuteCommand("QFS", true);
				if (!returnData.equals("(00")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEventP33(faultKind, getDeviceName(), "P33", getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// 自检结束事件
			if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(), "P33", status);
			}
			lastSelfTestProgress = status.charAt(7);

			workInfo.setMorphological("on-line");
			// Character 4 is the bypass flag; events 2001/2002 follow the same first-poll and swap
			// pattern as 1001/1002.
			workInfo.setBypassActive(status.charAt(4) == '1');
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "2001");// 启动时送到旁路
				} else {
					EventsHandler.putEvent(getDeviceName(), "2002");// 启动时没有送到旁路
				}
			} else {
				// 处理两个事件标志位
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(), "2002");
					EventsHandler.handleEvent(getDeviceName(), "2001", "P33", getDeviceId(), true);

				} else {
					EventsHandler.removeEvent(getDeviceName(), "2001");
					EventsHandler.handleEvent(getDeviceName(), "2002", "P33", getDeviceId(), true);

				}

			}
			// Q3GS fields 0–13 map to the three-phase input, output and load values (field 0
			// without its marker), and field 16 is the temperature.
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputVoltageS(datas[1]);
			workInfo.setInputVoltageT(datas[2]);
			workInfo.setInputFrequency(datas[3]);
			workInfo.setOutputVoltage(datas[4]);
			workInfo.setOutputVoltageS(datas[5]);
			workInfo.setOutputVoltageT(datas[6]);
			workInfo.setOutputFrequency(datas[7]);
			workInfo.setOutputCurrent(datas[8]);
			workInfo.setOutputCurrentS(datas[9]);
			workInfo.setOutputCurrentT(datas[10]);
			workInfo.setLoadLevel(datas[11]);
			workInfo.setLoadLevelS(datas[12]);
			workInfo.setLoadLevelT(datas[13]);
			workInfo.setTemperature(datas[16]);

			returnData = excuteCommand("Q3LD", true);
			datas = returnData.split(" ");
			// Each follow-up query is guarded by a field count, so a short reply leaves the
			// previous values in place.
			if (datas.length >= 4) {
				workInfo.setOutputLoadPercent(datas[3]);
			}

			returnData = excuteCommand("Q3YV", true);
			datas = returnData.split(" ");
			if (datas.length >= 3) {
				workInfo.setBypassVoltage(datas[0].substring(1));
				workInfo.setBypassVoltageS(datas[1]);
				workInfo.setBypassVoltageT(datas[2]);
			}

			returnData = excuteCommand("QYF", true);
			if (returnData.length() >= 3) {
				workInfo.setBypassFrequency(returnData.substring(1));

			}
			// An unrecognised QMOD reply changes neither the work mode nor isBatMod.
			returnData = excuteCommand("QMOD", true);

			if (returnData.equals("(P")) {// power on mode
				workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			} else if (returnData.equals("(S")) {// standby mode
				workInfo.setWorkMode("Standby mode");
				isBatMod = false;
			} else if (returnData.equals("(Y")) {// bypass mode
				workInfo.setWorkMode("Bypass mode");
				isBatMod = false;
			} else if (returnData.equals("(L")) {// line mode
				workInfo.setWorkMode("Line mode");
				isBatMod = false;
			} else if (returnData.equals("(B")) {// battery mode
				workInfo.setWorkMode("Battery mode");
				// Because isBatMod is set only after this check, shutdownOnBatteryMode runs once,
				// on the transition into battery mode, not on every poll spent there.
				if (!isBatMod) {
					shutdownOnBatteryMode();
				}
				isBatMod = true;
			} else if (returnData.equals("(T")) {// battery test
				workInfo.setWorkMode("Battery test mode");
				isBatMod = false;
			} else if (returnData.equals("(F")) {// fault mode
				workInfo.setWorkMode("Fault mode");
				isBatMod = false;
			} else if (returnData.equals("(E")) {// ECO mode
				workInfo.setWorkMode("ECO mode");
				isBatMod = false;
			} else if (returnData.equals("(C")) {// Converter mode
				workInfo.setWorkMode("Converter mode");
				isBatMod = false;
			} else if (returnData.equals("(D")) {// shutdown mode
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			// 固件03在旁路或ECO模式下，从模块08读取输出电流和温度
			String qvfw = excuteCommand("QVFW", true);
			// This takes the text between ':' and the first '.' of QVFW; when it is "03" and the
			// mode is bypass or ECO, output current and temperature are overwritten from the Q3GSN
			// query with id 08.
			qvfw = qvfw.substring(qvfw.indexOf(":") + 1, qvfw.indexOf("."));
			if ("03".equals(qvfw) && ("Bypass mode".equals(workInfo.getWorkMode()) || "ECO mode".equals(workInfo
					.getWorkMode()))) {
				String v03returnData = excuteCommand("Q3GSN,08", true);
				String[] v03Datas = v03returnData.split(" ");
				if (v03Datas.length >= 18) {
					workInfo.setOutputCurrent(v03Datas[8]);
					workInfo.setOutputCurrentS(v03Datas[9]);
					workInfo.setOutputCurrentT(v03Datas[10]);
					workInfo.setTemperatureView(v03Datas[16]);
				}

			}

			// 警告信息
			String warnStatus = excuteCommand("Q3WS", true);
			setWarningStatus(getDeviceId(), warnStatus);

			returnData = excuteCommand("QBV", true);
			datas = returnData.split(" ");

			qvfw = excuteCommand("QVFW", true);
			qvfw = qvfw.substring(qvfw.indexOf(".") + 1);
			int version = StrConvert.toInteger(qvfw);
			// Same version rule as in queryUpsInfo: below 50 the group count comes from QBV field
			// 1, otherwise it is 10.
			if (version < 50) {
				workInfo.setGroupNum(datas[1]);
				batteryNumber.setBatn(Integer.parseInt(datas[1]));
			} else {
				workInfo.setGroupNum("10");
				batteryNumber.setBatn(10);
			}
			// It stays 0 when the battery readings are zeroed, so the capacity check below then
			// sees 0.
			int batteryCapacity = 0;
			if (warnStatus.substring(1).charAt(4) == '1') {
				workInfo.setPositiveBatteryVoltage("0");
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryRemainTime(0);
				workInfo.setPositiveBatteryCurrent("0");
				workInfo.setNegativeBatteryVoltage("0");
				workInfo.setNegativeBatteryCurrent("0");
			} else {
				workInfo.setPositiveBatteryVoltage(datas[0].substring(1));
				workInfo.setBatteryVoltage(workInfo.getPositiveBatteryVoltage());
				batteryNumber.setBatAHvalue(Integer.parseInt(datas[2]));
				batteryCapacity = Integer.parseInt(datas[3]);
				workInfo.setBatteryCapacity(batteryCapacity);
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				workInfo.setPositiveBatteryCurrent(datas[5]);

				// QNBV is queried only in the non-zeroed branch; field 0 (marker stripped) is the
				// negative battery voltage and field 5 its current.
				returnData = excuteCommand("QNBV", true);
				datas = returnData.split(" ");
				workInfo.setNegativeBatteryVoltage(datas[0].substring(1));
				workInfo.setNegativeBatteryCurrent(datas[5]);

			}

			String totalAH = excuteCommand("QBTAH", true);
			batteryNumber.setBatTotalAHValue(StrConvert.toInteger(totalAH.substring(1)));

			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			int batCapacity = shutdown.getBatCapacity();
			// In battery mode at or below the configured capacity, and only for the customization
			// names compared against MyConstants.Customized, a background thread runs
			// shutdownOnBatteryCapacity; isBatCap resets when the condition no longer holds.
			if ("Battery mode".equals(workInfo.getWorkMode()) && (batteryCapacity <= batCapacity)) {
				if (!isBatCap && ("InfoPower".equalsIgnoreCase(MyConstants.Customized) || "NetGuard".equalsIgnoreCase
						(MyConstants.Customized) || "ATMUSE".equalsIgnoreCase(MyConstants.Customized))) {
					new Thread() {
						@Override
						public void run() {
							isBatCap = true;
							shutdownOnBatteryCapacity();
						}
					}.start();
				}
			} else {
				isBatCap = false;
			}

			// These run after the status section so that bypass limits and rated values are
			// refreshed on every poll; queryBypass also updates the rated values the bypass
			// setters use.
			queryCapability();
			queryBypass();
			queryHighEfficiencyVoltage();
			// query E-P setting parameters
			queryParameterSettings();

			// Clearing the first flag switches later polls from putEvent to the remove/handle
			// event pairs above.
			workInfo.setFirst(false);// 启动标志位
			workInfo.setClear(false);// 自检标志位
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);

			// The protocol reloads its data first, so the serial-to-id map reflects the current
			// modules.
			_protocol.refreshData(_handler);// 重新加载数据
			snidmap = ((P33) _protocol).getSNIDMap();// 重新获取id

			// Stale modules are collected first and removed afterwards, because removing them
			// while iterating the same list would throw ConcurrentModificationException.
			List<UPSModuleInfo> removeItems = new ArrayList<UPSModuleInfo>();
			for (UPSModuleInfo info : workInfo.getModulesInfo()) {
				if (!snidmap.containsKey(info.getModuleSN())) {
					removeItems.add(info);
				}
			}

			for (UPSModuleInfo info : removeItems) {
				workInfo.getModulesInfo().remove(info);
			}

			// Each serial in the map is either found in workInfo or added as a new bean, then
			// queried using the id mapped to it.
			for (Map.Entry<String, String> entry1 : snidmap.entrySet()) {

				UPSModuleInfo info = workInfo.getModuleInfo(entry1.getKey());
				if (info == null) {
					info = new UPSModuleInfo();
					info.setModuleSN(entry1.getKey());
					workInfo.addModules(info);
				}

				System.out.println("workInfo.getModulesInfo().size()=" + workInfo.getModulesInfo().size());

				queryModule(info, entry1.getValue());

			}

		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.error(e.getLocalizedMessage());
			e.printStackTrace();
		}

		return workInfo;
	}

	/**
	 * Fills one module bean from the per-id query variants. Any exception is logged at info level
	 * and true is returned in every case, so the caller's loop continues with the next module.
	 */
	private boolean queryModule(UPSModuleInfo info, String id) throws Exception {
		try {
			String returnData = excuteCommand("Q3GSN," + id, true);
			String[] datas = returnData.split(" ");

			// At least 18 fields are required; fields 14 and 15 give the positive and negative
			// battery voltages and field 16 the temperature.
			if (datas.length >= 18) {
				info.setInputVoltage(datas[0].substring(1));
				info.setInputVoltageS(datas[1]);
				info.setInputVoltageT(datas[2]);
				info.setInputFrequency(datas[3]);
				info.setOutputVoltage(datas[4]);
				info.setOutputVoltageS(datas[5]);
				info.setOutputVoltageT(datas[6]);
				info.setOutputFrequency(datas[7]);
				info.setOutputCurrent(datas[8]);
				info.setOutputCurrentS(datas[9]);
				info.setOutputCurrentT(datas[10]);
				info.setLoadLevel(datas[11]);
				info.setLoadLevelS(datas[12]);
				info.setLoadLevelT(datas[13]);
				info.setPositiveBatteryVoltage(datas[14]);
				info.setNegativeBatteryVoltage(datas[15]);
				info.setTemperatureView(datas[16]);
			}

			returnData = excuteCommand("Q3YVN," + id, true);
			datas = returnData.split(" ");
			if (datas.length >= 3) {
				info.setBypassVoltage(datas[0].substring(1));
				info.setBypassVoltageS(datas[1]);
				info.setBypassVoltageT(datas[2]);
			}

			returnData = excuteCommand("QYFN," + id, true);
			if (returnData.length() >= 3) {
				info.setBypassFrequency(returnData.substring(1));
			}

			returnData = excuteCommand("Q3LDN," + id, true);
			datas = returnData.split(" ");
			if (datas.length >= 4) {
				info.setOutputLoadPercent(datas[3]);
			}

			// An unrecognised reply leaves the module's previous work mode in place.
			returnData = excuteCommand("QMODN," + id, true);
			if (returnData.equals("(P")) {// power on mode
				info.setWorkMode("Power on mode");
			} else if (returnData.equals("(S")) {// standby mode
				info.setWorkMode("Standby mode");
			} else if (returnData.equals("(Y")) {// bypass mode
				info.setWorkMode("Bypass mode");
			} else if (returnData.equals("(L")) {// line mode
				info.setWorkMode("Line mode");
			} else if (returnData.equals("(B")) {// battery mode
				info.setWorkMode("Battery mode");
			} else if (returnData.equals("(T")) {// battery test
				info.setWorkMode("Battery test mode");
			} else if (returnData.equals("(F")) {// fault mode
				info.setWorkMode("Fault mode");
			} else if (returnData.equals("(E")) {// ECO mode
				info.setWorkMode("ECO mode");
			} else if (returnData.equals("(C")) {// Converter mode
				info.setWorkMode("Converter mode");
			} else if (returnData.equals("(D")) {// shutdown mode
				info.setWorkMode("Shutdown mode");
			}

			// 执行故障检查
			returnData = excuteCommand("QFSN," + id, true);
			// A module fault is only raised here, tagged with the module serial, and its kind is
			// also written to the shared workInfo; this method never clears it.
			if (!returnData.equals("(00")) {
				String[] faultDatas = returnData.split(" ");
				String faultKind = faultDatas[0].substring(1);

				FaultHandler.doFaultEventP33(faultKind, getDeviceName(), "P33", info.getModuleSN());
				workInfo.setFaultKind(faultKind);

			}

			// 警告信息
			String warnStatus = excuteCommand("Q3WSN," + id, true);

			// Warnings are keyed by the module serial, so refreshWarningStatus raises events for
			// this module and clears or records warnings only if the serial is the main unit's.
			setWarningStatus(info.getModuleSN(), warnStatus);

		} catch (Exception e) {

			logger.info("-------error -----:" + e.getLocalizedMessage());
		}
		return true;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) throws IOException {

	}

	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		return excuteCommand("T", true);
	}

	@Override
	public void testOperation() throws IOException {

		excuteCommand("TL", true);
	}

	@Override
	public boolean isSupportBatNum() throws IOException {
		return false;
	}

	public void queryParameterSettings() throws IOException {
		// 充电电流
		String chargingCurrent = excuteCommand("QCHGC", true);
		// The first five characters of the QCHGC and QPST replies are skipped before the number is
		// parsed.
		param.setChargingCurrent(StrConvert.toInteger(chargingCurrent
				.substring(5)));

		// 周期自检
		String periodSelf = excuteCommand("QPST", true);
		param.setPeriodSelfTest(StrConvert.toInteger(periodSelf.substring(5)));

		// 电池截止电压
		String returnData = excuteCommand("QBCO", true);
		// QBCO fields: 0 (marker stripped) is the minimum cut-off voltage, 2 the low-voltage alarm
		// and 3 the low-capacity alarm; field 1 is not read.
		String[] cutOffVol = returnData.split(" ");
		param.setBatMinCutOffVol(StrConvert.toDouble(cutOffVol[0].substring(1)));

		// 电池低压告警电压和电池低容量告警容量
		param.setBatLowVoltage(StrConvert.toDouble(cutOffVol[2]));
		param.setBatLowCapacity(StrConvert.toInteger(cutOffVol[3]));
		// EPO功能
		String returnQGS = excuteCommand("Q3GS", true);
		String[] datas = returnQGS.split(" ");
		String status = datas[datas.length - 1];
		// The EPO setting mirrors character 6 of the Q3GS status flags: '1' gives 1, anything else
		// gives 0.
		if (status.charAt(6) == '1') {
			param.setEpoFunction(1);
		} else {
			param.setEpoFunction(0);
		}
		// 转换模式输出频率
		String[] returnQRI = excuteCommand("QRI", true).split(" ");
		// The converter-mode output frequency is QRI field 3, truncated to int.
		param.setConverterModeOutFre((int) StrConvert.toFloat(returnQRI[3]));
	}

	@Override
	public String setBatLowCapacity(int value) throws IOException {

		String command = "SBLC" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBatLowVoltage(double value) throws IOException {
		// "%05.02f" pads to five characters with two decimals, so 9.5 becomes "09.50" and sends
		// "SBLV09.50".
		String str = String.format("%05.02f", value);
		String command = "SBLV" + str;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBatMinCutOffVol(double value) throws IOException {
		// Same five-character format: 10.5 sends "BATCO10.50".
		String str = String.format("%05.02f", value);
		String command = "BATCO" + str;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBatShutdownCapacity(int value) throws IOException {
		String command = "SBSC" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBatShutdownDelay(int value) throws IOException {
		// Padded to four digits: 30 sends "SBDT0030".
		String str = String.format("%04d", value);
		String command = "SBDT" + str;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBatTestStopCapacity(int value) throws IOException {
		String command = "SBTSC" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBatTestStopTime(int value) throws IOException {
		// Padded to three digits: 5 sends "SBTST005".
		String str = String.format("%03d", value);
		String command = "SBTST" + str;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBatTestStopVol(double value) throws IOException {
		String str = String.format("%05.02f", value);
		String command = "SBTSV" + str;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setChargingCurrent(int value) throws IOException {
		// Padded to three digits: 8 sends "CHGC008".
		String str = String.format("%03d", value);
		String command = "CHGC" + str;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setConverterModeOutFre(int value) throws IOException {
		String command = "SCVF" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setEpoFunction(int value) throws IOException {
		// Padded to two digits: 1 sends "SEAF01".
		String str = String.format("%02d", value);
		String command = "SEAF" + str;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setPeriodSelfTest(int value) throws IOException {
		// Padded to two digits: 7 sends "PST07".
		String str = String.format("%02d", value);
		String command = "PST" + str;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setTotalCapacity(int value) throws IOException {
		// Padded to three digits: 40 sends "BATTAH040".
		String str = String.format("%03d", value);
		String command = "BATTAH" + str;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBatn(int value) throws IOException {

		String command = "BATN" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			// On acknowledgement, queryUpsInfo runs again so the stored battery count and ratings
			// reflect the new setting.
			queryUpsInfo();
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String turnToBypass() throws IOException {
		// Returns the raw reply to UPSBYP.
		return excuteCommand("UPSBYP", true);
	}

	/**
	 * P33不支持该指令
	 */
	@Override
	public BatLowVoltage getBatLow() throws IOException {
		return null;
	}

	/**
	 * P33不支持该指令
	 */
	@Override
	public PhaseAngle getPPD() throws IOException {
		return null;
	}

	@Override
	public String querySPR() throws IOException {
		String result = excuteCommand("QPRI", true);
		String[] datas = result.split(" ");
		// Returns QPRI field 0 without its marker.
		return datas[0].substring(1);
	}

	@Override
	public String querySCB() throws IOException {
		String result = excuteCommand("QPRI", true);
		String[] datas = result.split(" ");
		// Returns QPRI field 0 with its marker kept.
		return datas[0];
	}

	@Override
	public Date queryBID(String value) throws IOException {
		String result = "";
		// The ids "08" and "17" are appended to the command and any other value uses the plain
		// form. The first three reply fields, marker removed, are joined with hyphens and parsed
		// by DateUtils.parseDate.
		if ("08".equals(value)) {
			result = excuteCommand("QBID08", true);
		} else if ("17".equals(value)) {
			result = excuteCommand("QBID17", true);
		} else {
			result = excuteCommand("QBID", true);
		}
		String[] dates = result.split(" ");
		String str = dates[0].substring(1) + "-" + dates[1] + "-" + dates[2];
		Date date = null;

		if ("".equals(str)) {
			date = new Date();
		} else {
			date = DateUtils.parseDate(str);
		}

		return date;
	}

	@Override
	public Date queryBMD(String value) throws IOException {
		String result = "";
		// Same id selection and date assembly as queryBID, using the QBMD command family.
		if ("08".equals(value)) {
			result = excuteCommand("QBMD08", true);
		} else if ("17".equals(value)) {
			result = excuteCommand("QBMD17", true);
		} else {
			result = excuteCommand("QBMD", true);
		}
		String[] dates = result.split(" ");
		String str = dates[0].substring(1) + "-" + dates[1] + "-" + dates[2];
		Date date = null;

		if ("".equals(str)) {
			date = new Date();
		} else {
			date = DateUtils.parseDate(str);
		}

		return date;
	}

	@Override
	public Date querySID(String value) throws IOException {
		String result = "";
		// Same id selection and date assembly as queryBID, using the QSID command family.
		if ("08".equals(value)) {
			result = excuteCommand("QSID08", true);
		} else if ("17".equals(value)) {
			result = excuteCommand("QSID17", true);
		} else {
			result = excuteCommand("QSID", true);
		}
		String[] dates = result.split(" ");
		String str = dates[0].substring(1) + "-" + dates[1] + "-" + dates[2];
		Date date = null;

		if ("".equals(str)) {
			date = new Date();
		} else {
			date = DateUtils.parseDate(str);
		}

		return date;
	}

	@Override
	public Date querySMD(String value) throws IOException {
		String result = "";
		// Same id selection and date assembly as queryBID, using the QSMD command family.
		if ("08".equals(value)) {
			result = excuteCommand("QSMD08", true);
		} else if ("17".equals(value)) {
			result = excuteCommand("QSMD17", true);
		} else {
			result = excuteCommand("QSMD", true);
		}
		String[] dates = result.split(" ");
		String str = dates[0].substring(1) + "-" + dates[1] + "-" + dates[2];
		Date date = null;

		if ("".equals(str)) {
			date = new Date();
		} else {
			date = DateUtils.parseDate(str);
		}

		return date;
	}

	@Override
	public String setBID(String id, Date selectDate) throws IOException {
		// The date is formatted with getFormatyyyyMMdd and appended after the id, and the method
		// succeeds only on "(ACK".
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		String command = "SBID" + id + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBMD(String id, Date selectDate) throws IOException {
		// Same encoding as setBID, with the SBMD prefix.
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		String command = "SBMD" + id + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setSID(String id, Date selectDate) throws IOException {
		// Same encoding as setBID, with the SSID prefix.
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		String command = "SSID" + id + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setSMD(String id, Date selectDate) throws IOException {
		// Same encoding as setBID, with the SSMD prefix.
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		String command = "SSMD" + id + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setSCB(String value) throws IOException {
		// The value is appended unformatted after SCB, and the method succeeds only on "(ACK".
		String command = "SCB" + value;
		String returnData = excuteCommand(command, true);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public void setBuyInfo(BuyInfo buyInfo) {
	}

}
