/*
 * Sends P31 text commands through the inherited excuteCommand and parses the space-separated
 * replies into the inherited identity, ratingInfo and workInfo objects. queryUpsInfo fills
 * identity and rating fields from QGS, QMD, QID, QRI and QVFW. queryWorkInfo is the polling call:
 * it refreshes live readings, raises or removes utility and fault events, tracks entry into
 * battery mode, maps warning positions to codes and re-reads capability flags. Control methods
 * build short commands from their arguments, and several return the raw reply. getCapability
 * returns the bean that queryWorkInfo last filled.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Monitor processor for devices speaking the P31 protocol.
 */
public class P31Processor extends AbstractMonitorProcessor {

	public P31Processor(CommunicateHandlerInterface communicateHandler,
			IProtocol protocol) {
		super(communicateHandler, protocol);
	}

	/**
	 * Filled in place by queryCapability on each successful poll; until then getCapability returns
	 * a Capability in its default state.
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
	public String offSwitchCtrlOntime(int delayTurnon) throws IOException {
		// Delays above 9999 are capped so that the "0000" pattern always yields four digits, e.g.
		// 5 becomes "0005" and 12000 becomes "9999".
		if (delayTurnon > 9999) {
			delayTurnon = 9999;
		}
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(delayTurnon);
		String command = null;
		// A fixed ".2" takes the place of the shutdown delay that offSwitchCtrl reads from
		// getDelayShutdownTime, so a delay of 5 yields "S.2R0005".
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		excuteCommand(command, true);
		// The device reply is discarded, and the literal "(ACK" is returned whatever the device
		// answered.
		return "(ACK";
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		String returnData = excuteCommand("TL", true);
		return returnData;
	}

	@Override
	public Capability getCapability() throws IOException {

		return capability;
	}

	private void queryCapability() throws IOException {
		// Flag letters before the first 'D' in the reply mark capabilities as present; letters
		// after it mark them as absent.
		String returnData = excuteCommand("QFLAG", true);
		// enabled flags come before 'D', disabled flags after it
		String[] datas = returnData.split("D");

		// The first two characters of the segment before 'D' are dropped before its letters are
		// read; with no 'D' in the reply, disables stays empty.
		String enables = datas[0].substring(2);
		String disables = "";
		if (datas.length > 1) {
			disables = datas[1];
		}
		// Spring's BeanWrapperImpl writes properties by name, so each flag letter reaches the
		// Capability bean without a hand-written mapping.
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);

		for (int i = 0; i < enables.length(); i++) {
			// Letter "b" becomes properties capableB and enableB; a letter with no matching
			// property throws, and the loop skips it.
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName = new StringBuilder("capable").append(ctrlName)
					.toString();
			String enableName = new StringBuilder("enable").append(ctrlName)
					.toString();

			try {
				impl.setPropertyValue(fieldName, true);
				impl.setPropertyValue(enableName, true);

			} catch (Exception e) {
				continue;
			}
		}

		for (int i = 0; i < disables.length(); i++) {
			String ctrlName = disables.substring(i, i + 1).toUpperCase();
			String fieldName = new StringBuilder("capable").append(ctrlName)
					.toString();
			String enableName = new StringBuilder("enable").append(ctrlName)
					.toString();
			try {
				impl.setPropertyValue(fieldName, false);
				// For letters after 'D', capable is set false while enable is still set true.
				impl.setPropertyValue(enableName, true);

			} catch (Exception e) {
				continue;
			}

		}

	}

	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		String commandStr = "T";
		// Below one minute the fraction is sent as-is: 0.5 prints as "0.5" and gives "T.5", and
		// 0.25 gives "T.2".
		if (minute < 1.0) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10.0) {
			// One-digit minutes are zero-padded and truncated, so 5.7 gives "T05"; from 10 on,
			// 12.9 gives "T12".
			commandStr += "0" + (int) minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		String returnData = excuteCommand(commandStr, true);
		return returnData;
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZOFF", true);
		return retStr;
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		// The delay text replaces the placeholder directly, so a delay string "03" gives "S03".
		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	@Override
	public void offSwitchCtrl(int delayTurnon) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		if (delayTurnon > 9999) {
			delayTurnon = 9999;
		}
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(delayTurnon);
		String command = null;
		// Unlike offSwitchCtrlOntime(int), this uses the configured shutdown delay; the restart
		// delay is capped and padded in the same way.
		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);
		excuteCommand(command, true);
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZON", true);
		return retStr;
	}

	@Override
	public boolean setPGR(String pgr) throws IOException {
		String returnData = excuteCommand("PGR" + pgr, true);
		// Any reply other than "(ACK", ignoring case, counts as failure.
		if ("(ACK".equalsIgnoreCase(returnData)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean setPBT(String bat) throws IOException {
		String returnData = excuteCommand("PBT" + bat, true);
		if ("(ACK".equalsIgnoreCase(returnData)) {
			return true;
		}
		return false;
	}

	@Override
	public String queryQGR() throws IOException {
		String dataStr = excuteCommand("QGR", true);
		// Drops the leading reply character and returns the rest unparsed.
		return dataStr.substring(1);
	}

	@Override
	public String queryQBT() throws IOException {
		String dataStr = excuteCommand("QBT", true);
		return dataStr.substring(1);
	}

	@Override
	public void queryUpsInfo() throws IOException {
		String dataStr;
		String sn;
		String[] datas = null;
		String status = null;
		dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The last space-separated token of the QGS reply is the status bit string used for the
		// form type.
		status = datas[datas.length - 1];

		identity.setMorphological(queryMorphological(status));

		dataStr = excuteCommand("QMD", true);
		System.out.println(dataStr);
		datas = dataStr.split(" ");
		// Rated capacity is the text after the last '#' in the second QMD token.
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1]
				.lastIndexOf("#") + 1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);

		// These rating voltages are overwritten further down by the QRI value.
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);

		sn = "";

		try {

			sn = excuteCommand("QID", true);

			// "(NAK", null or blank replies become "----"; otherwise the first character is
			// stripped.
			if ("(NAK".equals(sn)) {
				sn = "----";
			} else if (sn == null || "".equals(sn.trim())) {
				sn = "----";
			} else {

				sn = sn.substring(1);
			}

		} catch (Exception e) {
		} finally {
			// Runs even when QID throws, in which case the serial is set to the empty string.
			identity.setProductSN(sn);
		}

		dataStr = excuteCommand("QRI", true);
		datas = dataStr.split(" ");

		// Parsing and re-printing normalises the number, so "(230" becomes "230.0"; this one value
		// fills the output rating voltage and both identity voltages.
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		identity.setInputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		identity.setOutputRatingVoltage(String.valueOf(Float
				.parseFloat(datas[0].substring(1))));
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float
				.parseFloat(datas[3])));
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer
				.parseInt(datas[1])));
		ratingInfo
				.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));
		String value = "";
		try {
			String qvfw = excuteCommand("QVFW", true);

			// Keeps the text after the first ':'; with no ':' indexOf returns -1, so the whole
			// reply is kept.
			value = qvfw.substring(qvfw.indexOf(":") + 1);

		} catch (Exception e) {

		} finally {
			identity.setFwVersion(value);
		}

	}

	/**
	 * Any exception ends the poll silently and returns workInfo with only the fields updated so
	 * far.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		try {

			workInfo.setPtid("P31");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());

			String returnData = excuteCommand("QGS", true);

			String[] datas = returnData.split(" ");
			String status = datas[datas.length - 1];
			// Read before the voltage is refreshed below, so this is the previous poll's output
			// voltage.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());

			// Status character 2 drives utility events: the first poll only puts 1001 or 1002, and
			// later polls swap between them.
			char utility = status.charAt(2);
			if (workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else if (utility == '0') {
					EventsHandler.putEvent(getDeviceName(), "1002");

				}

			} else {
				if (utility == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");

					EventsHandler.handleEvent(getDeviceName(), "1001", "P31",
							getDeviceId(), true);
				} else if (utility == '0'&&outputV>0) {
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P31",
							getDeviceId(), true);
				}else{
					EventsHandler.removeEvent(getDeviceName(), "1001");

				}
			}

			// Status character 5 triggers a QFS query; "(OK" changes nothing, and any other
			// reply's first token, minus its leading character, becomes the fault kind.
			if (status.charAt(5) == '1') {

				returnData = excuteCommand("QFS", true);
				if (returnData.equals("(OK")) {
				} else {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEventP31(faultKind, getDeviceName(),
							"P31", getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			workInfo.setMorphological(queryMorphological(status));
			workInfo.setBypassActive(status.charAt(4) == '1');
			workInfo.setShutdownActive(status.charAt(8) == '1');
			// Fields 0–5 and 10 of the QGS reply are used, and field 0 loses its leading
			// character.
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);

			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			workInfo.setTemperature(datas[10]);
			returnData = excuteCommand("QMOD", true);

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
				// shutdownOnBatteryMode runs only on the transition into battery mode, not on
				// every battery-mode poll; an unrecognised reply leaves isBatMod unchanged.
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

			returnData = excuteCommand("QBV", true);

			datas = returnData.split(" ");
			workInfo.setBatteryVoltage(datas[0].substring(1));
			// A non-numeric capacity throws here, which skips the warning refresh, the capability
			// refresh and clearing the first-poll flag.
			int batteryCapacity = Integer.parseInt(datas[1]);
			workInfo.setBatteryCapacity(batteryCapacity);

			String warnStatus = excuteCommand("QWS", true);
			setWarningStatus(warnStatus.substring(1));

			queryCapability();

			// Reached only after a complete poll, so a failed first poll keeps first-poll event
			// handling for the next attempt.
			workInfo.setFirst(false);
			workInfo.setClear(false);

		} catch (Exception e) {
		}
		return workInfo;
	}

	private void setWarningStatus(String warnStatus) {

		// Warnings are cleared before each reply is applied, so each position is re-evaluated from
		// the current reply alone.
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

		// Positions 56 to 60 of the warning string are not mapped to any code.
		refreshWarningStatus(warnStatus, 61, "4061");

	}

	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// Same "T" prefix as munitesBatteryTestCtrl, but with no digits appended.
		return excuteCommand("T", true);
	}

	@Override
	public void testOperation() throws IOException {
		// Sends the same "TL" command as deepBatteryTestCtrl but discards the reply.
		excuteCommand("TL", true);
	}

	@Override
	public boolean isSupportBatNum() {
		// supportBatNum is an inherited field, not read anywhere else in this class.
		return supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}
}
