/*
 * Drives one model of UPS through short text commands: it sends query or control strings through
 * the inherited excuteCommand and parses the replies, which are space-separated and start with
 * '('. queryWorkInfo is the polling entry point. It fills workInfo from a chain of queries, raises
 * and clears events through EventsHandler and FaultHandler, and starts the shutdown routines.
 * Inherited fields such as lastSelfTestProgress, isBatMod, isOverTemperature and isBatCap carry
 * state from one poll to the next, so each decision compares the current reply with the previous
 * poll. queryUpsInfo fills the identity and rating beans, and the control methods build command
 * strings from minute counts and the configured shutdown delay.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class P10Processor extends AbstractMonitorProcessor {
	public P10Processor(CommunicateHandlerInterface handler,
			IProtocol protocol) {
		super(handler, protocol);
	}

	/**
	 * Filled by queryCapability during each queryWorkInfo poll and returned as-is by
	 * getCapability, so callers see the flags from the latest poll that reached that step.
	 */
	private Capability capability = new Capability();

	@Override
	public String cancelSwitchCtrl() throws IOException {
		return excuteCommand("CS", true);
	}

	@Override
	public String offSwitchCtrlOntime() throws IOException {
		return excuteCommand("SOFF", true);
	}

	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// Caps the delay at 9999 so it fits the four digits of the "0000" pattern, which also
		// left-pads small values with zeros.
		minutes = (minutes > 9999) ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);

		String command = null;
		// The "m" placeholder is replaced before "n". Example: 5 minutes gives "0005", then
		// "SnR0005", then "S.2R0005"; digits never contain "n", so the second replace only hits
		// the placeholder.
		command = "SnRm".replace("m", turnOnDelay);
		command = command.replace("n", ".2");
		excuteCommand(command, true);
		// The device reply is discarded and a fixed acknowledgement string is returned.
		return "(ACK";
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		String returnData = this.excuteCommand("TL", true);
		return returnData;
	}

	/**
	 * Issues no command; it returns the bean as last filled by queryCapability.
	 */
	@Override
	public Capability getCapability() throws IOException {
		return capability;
	}

	/**
	 * Reads the enabled and disabled capability flags into the capability bean.
	 * 
	 * @throws IOException
	 */
	private void queryCapability() throws IOException {
		// Splits on uppercase "D" only, so the part before it holds the enabled letters and the
		// part after it holds the disabled letters.
		String returnData = this.excuteCommand("QFLAG", true);
		// (EabcDxyz
		String[] datas = returnData.split("D");
		// substring(2) drops the leading "(E", leaving only the enabled letters.
		String enables = datas[0].substring(2);
		String disables = "";
		// When the reply has no "D", the disabled list stays empty and only enabled letters are
		// applied.
		if (datas.length > 1) {
			disables = datas[1];
		}

		// BeanWrapper sets properties by name: letter "a" becomes the properties capableA and
		// enableA on the shared capability bean.
		BeanWrapper impl = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++) {
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			// A letter with no matching property throws, and the empty catch skips it, so the
			// remaining letters are still applied.
			try {
				impl.setPropertyValue(fieldName, true);
				impl.setPropertyValue(enableName, true);
			} catch (Exception error) {

			}
		}

		for (int i = 0; i < disables.length(); i++) {
			String ctrlName = disables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName = "enable" + ctrlName;
			try {
				// Disabled letters get capable false but enable true, the same enable value that
				// enabled letters get; letters in neither list keep their earlier values.
				impl.setPropertyValue(fieldName, false);
				impl.setPropertyValue(enableName, true);
			} catch (Exception error) {

			}
		}
	}

	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException,
			UnsupportException {
		// Example traces: 0.5 gives "0.5", then ".5", so the command is "T.5"; 5 gives "T05"; 25.7
		// is truncated and gives "T25".
		String commandStr = "T";
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10) {
			commandStr += "0" + (int) minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		String returnData = this.excuteCommand(commandStr, true);
		return returnData;
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		String retStr = this.excuteCommand("BZOFF", true);
		return retStr;
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		// The delay text comes from the parent class and is placed directly after "S", with no
		// padding here.
		String delayShutdownTime = getDelayShutdownTime();

		String command = "Sn";

		command = command.replace("n", delayShutdownTime);

		return this.excuteCommand(command, true);
	}

	@Override
	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		// Clamped to 9999 and padded to four digits, as in offSwitchCtrlOntime.
		minutes = (minutes > 9999) ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);

		String command = null;
		// Unlike offSwitchCtrlOntime, "n" takes the configured delay. With delay d and 30 minutes,
		// the command is "S" + d + "R0030". The reply is ignored.
		command = "SnRm".replace("n", delayShutdownTime);
		command = command.replace("m", turnOnDelay);
		this.excuteCommand(command, true);
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		String retStr = this.excuteCommand("BZON", true);
		return retStr;
	}

	@Override
	public void queryUpsInfo() throws IOException {

		String dataStr = null;
		String[] datas = null;
		String status = null;
		// The last space-separated token of the QGS reply is a string of status flag characters,
		// read by position.
		dataStr = this.excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		status = datas[datas.length - 1];
		this.identity.setMorphological(queryMorphological(status));

		dataStr = this.excuteCommand("QMD", true);
		datas = dataStr.split(" ");
		// Takes the text after the last '#'; with no '#', lastIndexOf gives -1 and the whole token
		// is kept.
		this.ratingInfo.setRatedCapacity(datas[1].substring(datas[1]
				.lastIndexOf("#") + 1));
		this.identity.setIoPhase(datas[3]);
		this.workInfo.setIoPhase(datas[3]);
		this.identity.setInputRatingVoltage(datas[4]);
		this.identity.setOutputRatingVoltage(datas[5]);

		// The serial number is never read from the device: after a 100 ms pause it becomes "----",
		// and if the sleep throws it stays "". The finally block stores it either way.
		String sn = "";
		try {
			Thread.sleep(100);
			sn = "----";
		} catch (Exception e) {
		} finally {

			this.identity.setProductSN(sn);
		}

		// Runs after QMD, so the rating voltages from QRI's first field overwrite those set from
		// QMD fields 4 and 5; swapping the order would change which source wins.
		dataStr = this.excuteCommand("QRI", true);
		datas = dataStr.split(" ");
		this.ratingInfo.setOutputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		this.identity.setInputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		this.identity.setOutputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		this.ratingInfo.setOutputRatingFrequency(String.valueOf(Float
				.parseFloat(datas[3])));
		this.ratingInfo.setOutputRatingCurrent(String.valueOf(Integer
				.parseInt(datas[1])));
		this.ratingInfo.setBatteryVoltage(String.valueOf(Float
				.parseFloat(datas[2])));

		dataStr = this.excuteCommand("QBV", true);
		datas = dataStr.split(" ");
		// Fields 1 and 2 of the QBV reply are parsed as integers; a non-numeric field throws
		// NumberFormatException out of this method.
		this.batteryNumber.setBatn(Integer.parseInt(datas[1]));
		this.batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		String value = "";
		try {
			dataStr = this.excuteCommand("QVFW", true);
			// Keeps the text after the first ':'; with no colon, indexOf gives -1 and the whole
			// reply is kept. Any failure leaves the firmware version "".
			value = dataStr.substring(dataStr.indexOf(":") + 1);
		} catch (Exception e) {
			// Firmware version unavailable, keep the empty value
		} finally {
			this.identity.setFwVersion(value);
		}
	}

	/**
	 * Runs one poll cycle. Every exception is caught at the end, so a failed command leaves
	 * workInfo partly updated and still returns it.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			workInfo.setPtid("P10");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			String returnData = this.excuteCommand("QGS", true);
			String[] datas = returnData.split(" ");
			String status = datas[datas.length - 1];
			// Status characters used by position: 2 is utility input and 3 low battery (both
			// passed to shutdownOnlowBattery), 4 bypass active, 5 fault, 7 self-test progress, 9
			// buzzer.
			shutdownOnlowBattery((status.charAt(2) != '1'),
					status.charAt(3) == '1');
			// A '1' at index 9 stores buzzerCtrl false; any other character stores true.
			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());

			// If the communication port has just opened
			// Check the utility event
			char utility = status.charAt(2);
			// On the first poll, events are only seeded with putEvent. On later polls, the
			// opposite code is removed and the current one goes through handleEvent.
			if (workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else if (utility == '0') {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {
				if (utility == '1') {
					// Utility input available: remove 1002 and append 1001
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(),
							"1001", "P10", getDeviceId(),
							true);
				} else if (utility == '0' && outputV > 0) {
					// Utility input not available: remove 1001 and append 1002
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(),
							"1002", "P10", getDeviceId(),
							true);
				} else {
					// Utility '0' with no prior output, or any other character, only clears 1001
					// and does not raise 1002.
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}
			// fault
			if (status.charAt(5) == '1') {
				// A reply of exactly "(OK" means no fault data. Otherwise the first token, minus
				// its '(', is passed on as the fault kind and stored.
				returnData = this.excuteCommand("QFS", true);
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(),
							"P10", getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(this.getDeviceName());
				workInfo.setFaultKind(null);
			}

			if (this.lastSelfTestProgress == '1' && status.charAt(7) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(),
						"P10", status);
			}

			// Save the self test
			this.lastSelfTestProgress = status.charAt(7);

			workInfo.setMorphological(queryMorphological(status));
			workInfo.setBypassActive((status.charAt(4) == '1'));
			// Check the Bypass active status
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "2001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "2002");
				}
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(),
							"2002");
					EventsHandler.handleEvent(getDeviceName(),
							"2001", "P10", getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "2001");
					EventsHandler.handleEvent(getDeviceName(),
							"2002", "P10", getDeviceId(), true);
				}
			}

			// QGS fields by position: 0 input voltage (after '('), 1 input frequency, 2 output
			// voltage, 3 output frequency, 4 output current, 5 load percent, 10 temperature.
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);

			workInfo.setTemperature(datas[10]);

			Shutdownconfigure shutdown = PropertiesUtils
					.getShutdownconfigure();
			float overTempValue = shutdown.getOverTemperatureValue();
			// At or above the configured threshold, a thread sets isOverTemperature and runs
			// shutdownOverTemperature. The flag is cleared only when the temperature falls below
			// the threshold, so only a new crossing starts another shutdown.
			if (StrConvert.toFloat(workInfo.getTemperatureView()) >= overTempValue) {
				if (!this.isOverTemperature) {
					new Thread() {
						@Override
						public void run() {
							isOverTemperature = true;
							shutdownOverTemperature();
						}
					}.start();
				}
			} else {
				this.isOverTemperature = false;
			}

			returnData = this.excuteCommand("Q3PV", true);
			datas = returnData.split(" ");
			// Index 0 of the Q3PV and Q3OV replies is not read here; fields 1 to 5 fill the
			// per-phase and line-to-line values.
			workInfo.setInputVoltageS(datas[1]);
			workInfo.setInputVoltageT(datas[2]);
			workInfo.setInputVoltageL1L2(datas[3]);
			workInfo.setInputVoltageL2L3(datas[4]);
			workInfo.setInputVoltageL1L3(datas[5]);

			returnData = this.excuteCommand("Q3OV", true);
			datas = returnData.split(" ");
			workInfo.setOutputVoltageS(datas[1]);
			workInfo.setOutputVoltageT(datas[2]);
			workInfo.setOutputVoltageL1L2(datas[3]);
			workInfo.setOutputVoltageL2L3(datas[4]);
			workInfo.setOutputVoltageL1L3(datas[5]);

			returnData = this.excuteCommand("Q3OC", true);
			System.out.println("returnData:" + returnData);
			datas = returnData.split(" ");
			// Overwrites the output current stored from QGS field 4, so the Q3OC value is the one
			// kept.
			workInfo.setOutputCurrent(datas[0].substring(1));
			workInfo.setOutputCurrentS(datas[1]);
			workInfo.setOutputCurrentT(datas[2]);

			returnData = this.excuteCommand("Q3YV", true);
			datas = returnData.split(" ");
			workInfo.setBypassVoltage(datas[0].substring(1));
			workInfo.setBypassVoltageS(datas[1]);
			workInfo.setBypassVoltageT(datas[2]);
			workInfo.setBypassVoltageL1L2(datas[3]);
			workInfo.setBypassVoltageL2L3(datas[4]);
			workInfo.setBypassVoltageL1L3(datas[5]);

			returnData = this.excuteCommand("QYF", true);
			datas = returnData.split(" ");
			workInfo.setBypassFrequency(datas[0].substring(1));

			returnData = this.excuteCommand("Q3LD", true);
			datas = returnData.split(" ");
			workInfo.setLoadLevel(datas[0].substring(1));
			workInfo.setLoadLevelS(datas[1]);
			workInfo.setLoadLevelT(datas[2]);
			// Compares the whole reply exactly; a reply that matches no branch leaves both
			// workMode and isBatMod unchanged from the previous poll.
			returnData = this.excuteCommand("QMOD", true);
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
				workInfo.setWorkMode("Battery mode");
				// shutdownOnBatteryMode runs only on the poll that enters battery mode; every
				// other listed mode resets isBatMod, so leaving and re-entering triggers it again.
				if (!isBatMod) {
					shutdownOnBatteryMode();
				}
				isBatMod = true;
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

			returnData = this.excuteCommand("QWS", true);
			String warnStr = returnData.substring(1);
			// The warning flags are refreshed before the battery branch, whatever branch runs
			// next.
			this.setWarningStatus(warnStr);
			// A '1' at index 0 zeroes all battery fields and skips the QBV query completely.
			if (warnStr.charAt(0) == '1') {
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			} else {
				
				returnData = this.excuteCommand("QBV", true);
				datas = returnData.split(" ");

				// Check the battery charge
				int batteryCapacity = Integer.parseInt(datas[3]);
				int batCapacity = shutdown.getBatCapacity();
				// If the mode is battery mode
				// Check the battery capacity from the setting profile
				if ("Battery mode".equals(workInfo.getWorkMode())
						&& batteryCapacity <= batCapacity) {
					if (!this.isBatCap) {
						// Only three customization values start the thread; for any other value
						// nothing runs and isBatCap stays false.
						if ("InfoPower".equalsIgnoreCase(MyConstants.Customized)
								|| "NetGuard".equalsIgnoreCase(MyConstants.Customized)
								|| "ATMUSE".equalsIgnoreCase(MyConstants.Customized)) {
							new Thread() {
								@Override
								public void run() {
									isBatCap = true;
									shutdownOnBatteryCapacity();
								}
							}.start();
						}
					}
				} else {
					this.isBatCap = false;
				}

				// QBV fields: 0 battery voltage (after '('), 2 group number, 3 capacity percent, 4
				// remaining time.
				workInfo.setBatteryCapacity(batteryCapacity);
				workInfo.setBatteryVoltage(datas[0].substring(1));
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				workInfo.setGroupNum(datas[2]);
			}

			// Each output switch reply is compared with "(1" and "(0"; any other reply changes
			// neither the events nor the outlet flags. The outlet flags are set only on later
			// polls, not on the first one.
			String os1Status = this.excuteCommand("QSK1", true);
			String os2Status = this.excuteCommand("QSK2", true);
			// If the communication port has just opened

			if (workInfo.isFirst()) {
				// Check the Output Switch 1
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(),
							"3001");
				} else if (os1Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(),
							"3002");
				}
				// Check the Output Switch 2
				if (os2Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(),
							"3003");
				} else if (os2Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(),
							"3004");
				}
			} else {
				// Check the Output Switch 1
				if (os1Status.equals("(1")) {
					EventsHandler
							.removeEvent(getDeviceName(),
									"3002");
					EventsHandler.handleEvent(getDeviceName(),
							"3001", "P01", getDeviceId(),
							true);
					this.workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.removeEvent(getDeviceName(),
							"3001");
					EventsHandler.handleEvent(getDeviceName(),
							"3002", "P01", getDeviceId(),
							true);
					this.workInfo.setEnableOutlet1(false);
				}
				// Check the Output Switch 2
				if (os2Status.equals("(1")) {
					EventsHandler
							.removeEvent(getDeviceName(),
									"3004");
					EventsHandler.handleEvent(getDeviceName(),
							"3003", "P01", getDeviceId(),
							true);
					this.workInfo.setEnableOutlet2(true);
				} else if (os2Status.equals("(0")) {
					EventsHandler.removeEvent(getDeviceName(),
							"3003");
					EventsHandler.handleEvent(getDeviceName(),
							"3004", "P01", getDeviceId(),
							true);
					this.workInfo.setEnableOutlet2(false);
				}
			}

			// These three queries repeat on every poll; an exception in any of them goes to the
			// catch before the first-poll flag is cleared.
			queryCapability();
			queryBypass();
			queryHighEfficiencyVoltage();

			// Cleared only after every step above has succeeded, so a poll that throws earlier
			// keeps isFirst true and the next poll seeds the events with putEvent again.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);
		} catch (Exception error) {
			// The error is only printed; the caller still gets workInfo, with whatever fields were
			// set before the failure.
			error.printStackTrace();
		}
		return workInfo;
	}

	private void setWarningStatus(String warnStatus) {
		// Clears all warnings first, so a flag that has gone back to '0' drops out. Then each
		// character index from 0 to 55 is mapped to one code through the inherited
		// refreshWarningStatus.
		workInfo.clearWarning();
		// 0 , Bypass error, 4004
		this.refreshWarningStatus(warnStatus, 0, "4004");
		// 1 , battery low voltage, 1003
		this.refreshWarningStatus(warnStatus, 1, "1003");
		// 2 , battery low charged, 1004
		this.refreshWarningStatus(warnStatus, 2, "1004");
		// 3 , battery under charge, 1005
		this.refreshWarningStatus(warnStatus, 3, "1005");
		// 4 , over temperature, 2003
		this.refreshWarningStatus(warnStatus, 4, "2003");
		// 5 , fan lock, 2004
		this.refreshWarningStatus(warnStatus, 5, "2004");
		// 6 , over load, 4006
		this.refreshWarningStatus(warnStatus, 6, "4006");
		// 7 , overload time out, 4001
		this.refreshWarningStatus(warnStatus, 7, "4001");
		// 8 , kind of EPO, 5002
		this.refreshWarningStatus(warnStatus, 8, "5002");
		// 9 , charger fault, 3005
		this.refreshWarningStatus(warnStatus, 9, "3005");
		// 10 , inverter fault, 3006
		this.refreshWarningStatus(warnStatus, 10, "3006");
		// 11 , over DC voltage, fault, 3007
		this.refreshWarningStatus(warnStatus, 11, "3007");
		// 12 , communication fail, fault, 3008
		this.refreshWarningStatus(warnStatus, 12, "3008");
		// 13 , fan failed, fault, 3010
		this.refreshWarningStatus(warnStatus, 13, "3010");
		// 14 , EPO , fault, 3011
		this.refreshWarningStatus(warnStatus, 14, "3011");
		// 15 , output overload, fault, 3012
		this.refreshWarningStatus(warnStatus, 15, "3012");
		// 16 , bypass phase fault, 3013
		this.refreshWarningStatus(warnStatus, 16,
				"3013");
		// 17 , bypass frequency fault, 3014
		this.refreshWarningStatus(warnStatus, 17,
				"3014");
		// 18 , battery voltage close,not up to CAP-on voltage, 3015
		this.refreshWarningStatus(warnStatus, 18,
				"3015");
		// 19 , CAP soft start fault , 3016
		this.refreshWarningStatus(warnStatus, 19,
				"3016");
		// 20 , RS485 communication has error, 3017
		this.refreshWarningStatus(warnStatus, 20, "3017");
		// 21 , Inverter soft start fail, 3018
		this.refreshWarningStatus(warnStatus, 21, "3018");
		// 22 , Charger soft start fail, 3019
		this.refreshWarningStatus(warnStatus, 22,
				"3019");
		// 23 , Cross model error, 3020
		this.refreshWarningStatus(warnStatus, 23, "3020");
		// 24 , Transfer time Over, 8001
		this.refreshWarningStatus(warnStatus, 24, "8001");
		// 25 , Cross model error, 8002
		this.refreshWarningStatus(warnStatus, 25, "8002");
		// 26 , Input neutral wrong connected, 8003
		this.refreshWarningStatus(warnStatus, 26,
				"8003");
		// 27 , Rotation Phase error, 8004
		this.refreshWarningStatus(warnStatus, 27, "8004");
		// 28 , UPS lose connect with ATS, 8005
		this.refreshWarningStatus(warnStatus, 28,
				"8005");
		// 29 , Select ATS confliction, 8006
		this.refreshWarningStatus(warnStatus, 29,
				"8006");
		// 30 , Cascade model out of control, 8007
		this.refreshWarningStatus(warnStatus, 30,
				"8007");
		// 31 , Special model conflict, 8008
		this.refreshWarningStatus(warnStatus, 31,
				"8008");
		// 32 , Cascade function conflict, 8009
		this.refreshWarningStatus(warnStatus, 32,
				"8009");
		// 33 , non-NPM model can not be master model, 8010
		this.refreshWarningStatus(warnStatus, 33,
				"8010");
		// 34 , ATS & system config conflict, 8011
		this.refreshWarningStatus(warnStatus, 34,
				"8011");
		// 35 , ATS unit are not the same, 8012
		this.refreshWarningStatus(warnStatus, 35,
				"8012");
		// 36 , ATS rotation dir unsame, 8013
		this.refreshWarningStatus(warnStatus, 36,
				"8013");
		// 37 , ATS voltage unsame, 8014
		this.refreshWarningStatus(warnStatus, 37, "8014");
		// 38 , ATS frequency unsame, 8015
		this.refreshWarningStatus(warnStatus, 38, "8015");
		// 39 , ATS voltage frequency unsame, 8016
		this.refreshWarningStatus(warnStatus, 39,
				"8016");
		// 40 , DSP connect fail E1, 8017
		this.refreshWarningStatus(warnStatus, 40, "8017");
		// 41 , DSP connect fail E2, 8018
		this.refreshWarningStatus(warnStatus, 41, "8018");
		// 42 , SCC communication fail, 8019
		this.refreshWarningStatus(warnStatus, 42, "8019");
		// 43 , BLT communication fail, 8020
		this.refreshWarningStatus(warnStatus, 43, "8020");
		// 44 , Keyboard communication fail, 8021
		this.refreshWarningStatus(warnStatus, 44, "8021");
		// 45 , Bypass modular conflict, 8022
		this.refreshWarningStatus(warnStatus, 45,
				"8022");
		// 46 , Invrerter H/W conflict, 8023
		this.refreshWarningStatus(warnStatus, 46,
				"8023");
		// 47 , Bypass voltage differs with master, 8024
		this.refreshWarningStatus(warnStatus, 47,
				"8024");
		// 48 , Bypass's Hz differs with master, 8025
		this.refreshWarningStatus(warnStatus, 48,
				"8025");
		// 49 , CT current inconsistent, 8026
		this.refreshWarningStatus(warnStatus, 49,
				"8026");
		// 50 , UPS conflict, 8032
		this.refreshWarningStatus(warnStatus, 50, "8032");
		// 51 , ATS unite config conflict, 8033
		this.refreshWarningStatus(warnStatus, 51,
				"8033");
		// 52 , Under voltage seriously, 8034
		this.refreshWarningStatus(warnStatus, 52, "8034");
		// 53 , over voltage seriously, 8035
		this.refreshWarningStatus(warnStatus, 53, "8035");
		// 54 , equipment lose connected, 3048
		this.refreshWarningStatus(warnStatus, 54,
				"3048");
		// 55 , lose balance,3049
		this.refreshWarningStatus(warnStatus, 55, "3049");
	}

	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		String returnData = this.excuteCommand("T", true);
		return returnData;
	}

	/**
	 * 此协议是查询旁路电压及频率
	 * 
	 * @throws IOException
	 */
	public void queryBypass() throws IOException {
		// Creates the inherited bypass bean on first use; later calls overwrite its fields in
		// place.
		if (bypass == null) {
			bypass = new Bypass();
		}
		String[] values;
		// QBYV
		// (xxx yyy vvv rrr aaa bbb ccc ddd eee
		values = this.excuteCommand("QBYV", true).split(" ");
		// The thresholds are parsed as doubles and truncated, so a field of "(264.5" becomes 264.
		this.bypass.setBypassHighVoltage((int) Double.parseDouble(values[0]
				.substring(1)));
		this.bypass.setBypassLowVoltage((int) Double.parseDouble(values[1]));

		// QBYF
		// (xx.x yy.y
		values = this.excuteCommand("QBYF", true).split(" ");
		this.bypass.setBypassHighFrequency(Float.parseFloat(values[0]
				.substring(1)));
		this.bypass.setBypassLowFrequency(Float.parseFloat(values[1]));

		// QMD rated voltage
		values = this.excuteCommand("QMD", true).split(" ");
		// QMD field 4 is the rated voltage. At 200 or more, the 110–209 and 231–276 limits are
		// chosen; below 200, the 55–104 and 115–138 limits are chosen.
		int nVol = (int) Float.parseFloat(values[4]);

		if (nVol >= 200) {
			this.bypass.setMinBypassLowVoltage(110);
			this.bypass.setMaxBypassLowVoltage(209);
			this.bypass.setMinBypassHighVoltage(231);
			this.bypass.setMaxBypassHighVoltage(276);
		} else {
			this.bypass.setMinBypassLowVoltage(55);
			this.bypass.setMaxBypassLowVoltage(104);
			this.bypass.setMinBypassHighVoltage(115);
			this.bypass.setMaxBypassHighVoltage(138);
		}

		try {
			// An interrupt is only printed, and the QRI query still runs.
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// QRI rated frequency
		values = this.excuteCommand("QRI", true).split(" ");
		// Only the exact texts "60.0" and "50.0" set frequency limits; any other rated frequency
		// leaves the previous limits unchanged.
		if (values[3].equals("60.0")) {
			this.bypass.setMinBypassLowFrequency(56.0F);
			this.bypass.setMaxBypassLowFrequency(59.0F);
			this.bypass.setMinBypassHighFrequency(61.0F);
			this.bypass.setMaxBypassHighFrequency(64.0F);
		} else if (values[3].equals("50.0")) {
			this.bypass.setMinBypassLowFrequency(46.0F);
			this.bypass.setMaxBypassLowFrequency(49.0F);
			this.bypass.setMinBypassHighFrequency(51.0F);
			this.bypass.setMaxBypassHighFrequency(54.0F);
		}
	}

	/**
	 * Query High efficiency voltage
	 * 
	 * @throws IOException
	 */
	public void queryHighEfficiencyVoltage() throws IOException {
		// Creates the inherited voltage bean on first use.
		if (voltage == null) {
			voltage = new HighEfficiencyVoltage();
		}
		String[] values;
		values = this.excuteCommand("QHE", true).split(" ");
		// QHE gives the current high and low settings as integers; the high value follows the
		// leading '('.
		this.voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		this.voltage.setHel(Integer.parseInt(values[1]));

		values = this.excuteCommand("QRI", true).split(" ");
		// Limits are offsets from the rated voltage. Example: 230 gives low 206–219 and high
		// 241–254; 120 gives low 108–115 and high 125–132.
		int nVol = (int) Float.parseFloat(values[0].substring(1));
		if (nVol >= 200) {
			this.voltage.setMinHel(nVol - 24);
			this.voltage.setMaxHel(nVol - 11);
			this.voltage.setMinHeh(nVol + 11);
			this.voltage.setMaxHeh(nVol + 24);
		} else {
			this.voltage.setMinHel(nVol - 12);
			this.voltage.setMaxHel(nVol - 5);
			this.voltage.setMinHeh(nVol + 5);
			this.voltage.setMaxHeh(nVol + 12);
		}
	}

	@Override
	public void testOperation() throws IOException {
		// Sends the same "TL" command as deepBatteryTestCtrl and ignores the reply.
		this.excuteCommand("TL", true);
	}

	/**
	 * Sends no command; always returns null.
	 */
	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	/**
	 * Sends no command; always reports false.
	 */
	@Override
	public boolean setPBT(String value) throws IOException {
		return false;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	/**
	 * Plain accessor for the inherited supportBatNum flag; nothing in this processor sets it
	 * except setSupportBatNum.
	 */
	@Override
	public boolean isSupportBatNum() {
		return supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean value) {
		this.supportBatNum = value;

	}

}
