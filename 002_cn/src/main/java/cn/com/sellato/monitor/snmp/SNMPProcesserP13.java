/*
 * Implements a device-specific SNMP processor that reads charge settings and live status values
 * under enterpriseOid and converts the raw strings into scaled numbers or placeholder text.
 * queryWorkInfo polls the device and fills the inherited workInfo object, which is kept between
 * polls. It first checks the reported protocol ID and clears and closes the connection on a
 * mismatch. It then reads warnings, input and output tables, battery data, mode and outlet state,
 * and raises or clears outlet events. Some optional features answer with fixed results.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.ChargePerameterSet;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.SNMPP13;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class SNMPProcesserP13 extends SNMPProcesser {

	/**
	 * The constructor.
	 * 
	 * @param con
	 *            The communication handler.
	 */
	public SNMPProcesserP13(CommunicateHandlerInterface con) {
		super(con);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setVoltronicProtocol() {
		setVoltronicProtocol(new SNMPP13());
	}

	@Override
	public ChargePerameterSet getChargePerameterSet() throws IOException {
		ChargePerameterSet chargePerameterSet = new ChargePerameterSet();

		// Supported readings are in tenths, so "15" becomes 1.5. An unsupported reading is stored
		// as the integer value of the raw string.
		String chargC = getSNMPHandler().get(enterpriseOid + ".1.1.11.38")
				.toString();
		if (SnmpUtil.isSupport(chargC)) {
			chargePerameterSet.setChargeCurrent(StrConvert.toFloat(chargC)
					/ 10.0f);
		} else {
			chargePerameterSet.setChargeCurrent(StrConvert.toInteger(chargC));
		}

		String batTestV = getSNMPHandler().get(enterpriseOid + ".1.1.11.39")
				.toString();
		if (SnmpUtil.isSupport(batTestV)) {
			// Integer division truncates, so "2705" gives 270.
			chargePerameterSet.setBatTestV((StrConvert.toInteger(batTestV) / 10));
		} else {
			chargePerameterSet.setBatTestV(StrConvert.toInteger(batTestV));
		}

		String overChargeV = getSNMPHandler().get(enterpriseOid + ".1.1.11.40")
				.toString();
		if (SnmpUtil.isSupport(overChargeV)) {
			// The raw value is doubled, so 138 gives 276.
			chargePerameterSet
					.setOverChargeV((StrConvert.toInteger(overChargeV)) * 2);
		} else {
			chargePerameterSet.setOverChargeV(StrConvert
					.toInteger(overChargeV));
		}

		// These bounds are fixed here and do not depend on anything read from the device.
		chargePerameterSet.setMinChargeCurrent(0.5f);
		chargePerameterSet.setMaxChargeCurrent(1.2f);

		chargePerameterSet.setMinBatTestV(240);
		chargePerameterSet.setMaxBatTestV(280);

		chargePerameterSet.setMinOverChargeV(260);
		chargePerameterSet.setMaxOverChargeV(286);
		return chargePerameterSet;
	}

	@Override
	public WorkInfo queryWorkInfo() {
		// A closed processor returns the last workInfo without any SNMP traffic.
		if (closed()) {
			return workInfo;
		}
		SNMPHandler snmp = getSNMPHandler();
		String pid = this.getProtocol().getProtocolID();
		try {
			// If the protocol ID from OID .1.1.1.2 differs from this processor's protocol, the
			// data is cleared and the connection closed, so the caller gets an empty workInfo.
			if ((!getProtocol().getProtocolID().equals(
					MyConstants.getProtocolID(snmp.get(
							enterpriseOid + ".1.1.1.2").toString())))
					|| "-1".equals(snmp.get(enterpriseOid + ".1.1.1.2"))) {
				workInfo.clear();
				close();
				return workInfo;
			}
			// The prefix is stripped, so "SNMPP02" becomes "P02". That short form is used for the
			// P02 check and for setPtid.
			if (pid.startsWith("SNMP")) {
				pid = pid.substring(4);
			}
			_warnning.refresh();
			workInfo.addWarningSNMP(_warnning);
			workInfo.setCurrentTime(new Date()); // CurrentTime Information
			workInfo.setMorphological(queryMorphological());
			String buzzer = snmp.get(enterpriseOid + ".1.1.8.4").toString();
			if ("1".equals(buzzer)) {
				workInfo.setBuzzerCtrl(true);
			} else if ("2".equals(buzzer)) {
				workInfo.setBuzzerCtrl(false);
			}

			// The walked table is used as a flat list in which column k starts at index
			// k*inlinenum. With one line, frequency is at index 1, voltage at 2 and the second
			// voltage at 3. Values are in tenths, so 2201 becomes "220.1".
			int inlinenum = StrConvert.toInteger(snmp.get(
					enterpriseOid + ".1.1.4.4").toString());
			List inentries = snmp.getTable(enterpriseOid + ".1.1.4.5.1");
			workInfo.setInputFrequency(StrConvert.toInteger(inentries.get(
					1 * inlinenum).toString())
					/ 10.0 + "");
			workInfo.setInputVoltage(StrConvert.toInteger(inentries.get(
					2 * inlinenum).toString())
					/ 10.0 + "");
			workInfo.setInputVoltageS(StrConvert.toInteger(inentries.get(
					2 * inlinenum + 1).toString())
					/ 10.0 + "");
			workInfo.setOutputFrequency(StrConvert.toInteger(snmp.get(
					enterpriseOid + ".1.1.5.2").toString())
					/ 10.0 + "");

			int outlinnum = StrConvert.toInteger(snmp.get(
					enterpriseOid + ".1.1.5.6").toString());

			// The same layout applies here. With outlinnum 2, voltage is at indices 2 and 3 and
			// current at 4 and 5.
			List outentries = snmp.getTable(enterpriseOid + ".1.1.5.7.1");
			workInfo.setOutputVoltage(StrConvert.toInteger(outentries.get(
					1 * outlinnum).toString())
					/ 10.0 + "");
			workInfo.setOutputVoltageS(StrConvert.toInteger(outentries.get(
					1 * outlinnum + 1).toString())
					/ 10.0 + "");
			workInfo.setOutputCurrent(StrConvert.toInteger(outentries.get(
					2 * outlinnum).toString())
					/ 10.0 + "");
			workInfo.setOutputCurrentS(StrConvert.toInteger(outentries.get(
					2 * outlinnum + 1).toString())
					/ 10.0 + "");

			String strtemp = snmp.get(enterpriseOid + ".1.1.3.13").toString();
			if (SnmpUtil.isSupport(strtemp)) {
				double temperature = StrConvert.toDouble(strtemp) / 10.0;
				workInfo.setTemperature(temperature + "");
			} else {
				workInfo.setTemperature("----");
			}
			int capacity = 0;

			// A firmware version ending in "00" has its capacity taken as the complement, so a raw
			// 30 becomes 70.
			if (snmp.getSNMPFWVersion().endsWith("00")) {
				capacity = 100 - StrConvert.toInteger(snmp.get(
						enterpriseOid + ".1.1.3.4").toString());
			} else {
				capacity = StrConvert.toInteger(snmp.get(
						enterpriseOid + ".1.1.3.4").toString());
			}
			workInfo.setBatteryCapacity(capacity);

			double batvoltage = StrConvert.toDouble(snmp.get(
					enterpriseOid + ".1.1.3.5").toString())
					/ 10.0;
			workInfo.setBatteryVoltage(batvoltage + "");

			workInfo.setBatteryRemainTime(StrConvert.toInteger(snmp.get(
					enterpriseOid + ".1.1.3.3").toString()));

			String batgnum = snmp.get(enterpriseOid + ".1.1.3.15").toString();
			if (SnmpUtil.isSupport(batgnum)) {
				workInfo.setGroupNum(batgnum);
			} else {
				workInfo.setGroupNum("----");
			}

			String workMode = snmp.get(enterpriseOid + ".1.1.5.1").toString();
			String bypassActive = snmp.get(enterpriseOid + ".1.1.11.13")
					.toString();
			String bypassWhenOff = snmp.get(enterpriseOid + ".1.1.11.4")
					.toString();
			// Bypass counts as active when OID .11.13 is "0" or .11.4 is "1". For P02, a converter
			// flag of "1" on .11.6 overrides this to false.
			workInfo.setBypassActive("0".equals(bypassActive)
					|| "1".equals(bypassWhenOff));

			if (pid.equals("P02")) {
				String isConverter = snmp.get(enterpriseOid + ".1.1.11.6")
						.toString().trim();
				if ("1".equals(isConverter)) {
					workInfo.setBypassActive(false);
				}
			}
			// Set WorkMode Information

			if ("2".equals(workMode)) {
				workInfo.setWorkMode("Standby mode");
				isBatMod = false;
			} else if ("4".equals(workMode)) {
				workInfo.setWorkMode("Bypass mode");
				isBatMod = false;
			} else if ("6".equals(workMode)) {
				workInfo.setWorkMode("AVR mode");
			} else if ("3".equals(workMode)) {
				workInfo.setWorkMode("Line mode");
				isBatMod = false;
			} else if ("5".equals(workMode)) {
				isBatMod = true;
				workInfo.setWorkMode("Battery mode");
			} else if ("8".equals(workMode)) {
				workInfo.setWorkMode("Battery test mode");
			} else if ("9".equals(workMode)) {
				workInfo.setWorkMode("Fault mode");
			} else if ("10".equals(workMode)) {
				workInfo.setWorkMode("ECO mode");
			} else if ("11".equals(workMode)) {
				workInfo.setWorkMode("Converter mode");
			}

			String os1Status = snmp.get(enterpriseOid + ".1.1.11.30")
					.toString();
			// On the first poll the current outlet event is only queued. Later polls remove the
			// opposite event before handling the current one, and only those later polls set
			// enableOutlet1.
			if (workInfo.isFirst()) {
				if (os1Status.equals("1")) {
					EventsHandler.putEvent(getDeviceF_recno(), "3001");
				} else if (os1Status.equals("0")) {
					EventsHandler.putEvent(getDeviceF_recno(), "3002");
				}
			} else {

				if (os1Status.equals("1")) {
					EventsHandler.removeEvent(getDeviceF_recno(), "3002");
					EventsHandler.handleEvent(getDeviceF_recno(), "3001", true,
							true);
					workInfo.setEnableOutlet1(true);

				} else if (os1Status.equals("0")) {
					EventsHandler.removeEvent(getDeviceF_recno(), "3001");
					EventsHandler.handleEvent(getDeviceF_recno(), "3002", true,
							true);
					workInfo.setEnableOutlet1(false);
				}
			}
			// The capabilities must be queried first so that the J flag reflects the current
			// device state.
			queryCapability();
			workInfo.setOutlet1Status(getCapability().isEnableJ());

			querySnmpEnvInfo();
			workInfo.setPtid(pid);
			// Clearing the first flag makes the next poll take the remove-and-handle event path.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);
			// The reconnect counter is reset only after a poll that completes without an
			// exception.
			reconnectTimes = 0;

		} catch (Exception e) {
			// Any failure, such as a table shorter than the computed index, is logged. The
			// workInfo is then returned as far as it was filled.
			this.logingCommunicateException();
		}
		return workInfo;
	}

	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		// No high-efficiency voltage data is provided, so callers receive null.
		return null;
	}

	@Override
	public int getOutputSocketDelayTime(String socketNum) throws IOException {
		// The value -1 is returned for every socket number.
		return -1;
	}

	@Override
	public String setBatgn(int value) throws IOException {
		// The battery group setting is always reported as "failure" without contacting the device.
		return "failure";
	}

}
