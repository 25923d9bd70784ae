/*
 * Polls a UPS over SNMP under the handler's enterprise OID, turns raw readings into display
 * strings and flags, and sends control and trap events for it. queryWorkInfo reads input, bypass
 * and output tables, battery values, temperature and work mode into the inherited workInfo, then
 * environment data. queryUpsInfo fills identity, batteryNumber and ratingInfo with rating values
 * that are cut down to whole numbers. Most raw readings are in tenths and are divided by 10. The
 * three per-phase tables are flat lists in which column c of phase p sits at index c*lines+p.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.SNMPPTaurus;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class SNMPProcesserPTaurus extends SNMPProcesser {
	private final double TAURUS_NUMBER = 100;

	@Override
	public void setVoltronicProtocol() {
		// Hands the base class an SNMPPTaurus protocol object, so the shared SNMPProcesser code
		// works with this device's protocol.
		super.setVoltronicProtocol(new SNMPPTaurus());
	}

	public SNMPProcesserPTaurus(CommunicateHandlerInterface snmpHandler) {
		super(snmpHandler);
	}

	/**
	 * The work parameter is not read; all results go to the shared workInfo field. Only codes 2,
	 * 3, 4 and 5 change isBatMod, so the other codes keep whatever value it had from an earlier
	 * poll. An unknown code leaves the work mode string as it was.
	 */
	private void setModBusWorkMode(WorkInfo work) {
		String workMode = getSNMPHandler().get(enterpriseOid + ".1.1.5.1")
				.toString();
		workInfo.setBypassActive("4".equals(workMode) ? true : false);

		if ("2".equals(workMode)) {
			workInfo.setWorkMode("Standby mode");
			isBatMod = false;
		} else if ("4".equals(workMode)) {
			workInfo.setWorkMode("Bypass mode");
			isBatMod = false;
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

		// This check runs after the mode mapping on purpose: a test result of "5" replaces any
		// mode with "Battery test mode", even if the mode code was 5 (battery).
		String testResult = getSNMPHandler().get(enterpriseOid + ".1.1.7.2")
				.toString();
		if ("5".equals(testResult)) {
			workInfo.setWorkMode("Battery test mode");
		}
	}

	@Override
	public WorkInfo queryWorkInfo() {
		if (!closed()) {
			// The identity value must be exactly the String "80". Any other value, including null
			// or a non-String object, empties workInfo and closes the processor before anything
			// else is read.
			if (!"80".equals(getSNMPHandler().get(enterpriseOid + ".1.1.1.2"))) {
				workInfo.clear();
				close();
				return workInfo;
			}
			workInfo.setCurrentTime(new Date());

			try {
				// -------------input----------------
				int inlines = StrConvert.toInteger(getSNMPHandler().get(
						enterpriseOid + ".1.1.4.4").toString());
				// Example with inlines = 3: index 3 is the frequency (column 1, phase 0), 6 to 8
				// are the L1 to L3 voltages and 9 to 11 the currents. With inlines = 1 these are
				// indices 1, 2 and 3. Any other line count fills only phase 1.
				if (inlines > 0) {
					List<Object> inputentries = getSNMPHandler().getTable(
							enterpriseOid + ".1.1.4.5.1");
					workInfo.setInputFrequency(StrConvert.toInteger(inputentries
							.get(1 * inlines).toString())
							/ 10.0 + "");
					double inputL1 = (StrConvert.toDouble(inputentries.get(2
							* inlines).toString()) / 10.0);
					// A voltage of 100 V or less is shown as 0.0. For example, raw 950 gives 95.0
					// and is shown as "0.0", while raw 2300 gives "230.0".
					workInfo.setInputVoltage((inputL1 > 100 ? inputL1 : 0.0)
							+ "");
					workInfo.setInputCurrentR(StrConvert.toDouble(inputentries
							.get(3 * inlines).toString())
							/ 10.0 + "");
					if (inlines == 3) {
						double inputL2 = (StrConvert.toDouble(inputentries
								.get(2 * inlines + 1).toString()) / 10.0);
						workInfo.setInputVoltageS((inputL2 > 100 ? inputL2
								: 0.0) + "");
						workInfo.setInputCurrentS(StrConvert.toDouble(
								inputentries.get(3 * inlines + 1).toString())
								/ 10.0 + "");
						double inputL3 = (StrConvert.toDouble(inputentries
								.get(2 * inlines + 2).toString()) / 10.0);
						workInfo.setInputVoltageT((inputL3 > 100 ? inputL3
								: 0.0) + "");
						workInfo.setInputCurrentT(StrConvert.toDouble(
								inputentries.get(3 * inlines + 2).toString())
								/ 10.0 + "");

					}
				}

				// -------------bypass----------------
				int bylines = StrConvert
						.toInteger(getSNMPHandler().get(
								enterpriseOid + ".1.1.6.2").toString());
				if (bylines > 0) {
					List<Object> bypassentries = getSNMPHandler().getTable(
							enterpriseOid + ".1.1.6.3.1");
					// Unlike the input table, the bypass frequency comes from its own scalar OID.
					// The bypass table starts with voltage in column 1 and current in column 2.
					workInfo.setBypassFrequency(StrConvert.toInteger(
							getSNMPHandler().get(enterpriseOid + ".1.1.6.1")
									.toString())
							/ 10.0 + "");
					double bypassL1 = StrConvert.toDouble(bypassentries.get(
							1 * bylines).toString()) / 10.0;
					workInfo.setBypassVoltage((bypassL1 > 100 ? bypassL1 : 0.0) + "");
					workInfo.setBypassCurrent(StrConvert.toDouble(bypassentries
							.get(2 * bylines).toString())
							/ 10.0 + "");

					if (bylines == 3) {
						double bypassL2 = StrConvert.toDouble(bypassentries
								.get(1 * bylines + 1).toString())
								/ 10.0;
						workInfo.setBypassVoltageS((bypassL2 > 100 ? bypassL2 : 0.0) + "");
						workInfo.setBypassCurrentS(StrConvert.toDouble(
								bypassentries.get(2 * bylines + 1).toString())
								/ 10.0 + "");
						double bypassL3 = StrConvert.toDouble(bypassentries
								.get(1 * bylines + 2).toString())
								/ 10.0;
						workInfo.setBypassVoltageT((bypassL3 > 100 ? bypassL3 : 0.0) + "");
						workInfo.setBypassCurrentT(StrConvert.toDouble(
								bypassentries.get(2 * bylines + 2).toString())
								/ 10.0 + "");
					}
				}

				// -------------output----------------
				int outlines = StrConvert.toInteger(getSNMPHandler().get(
						enterpriseOid + ".1.1.5.6").toString());
				if (outlines > 0) {
					List<Object> outentries = getSNMPHandler().getTable(
							enterpriseOid + ".1.1.5.7.1");
					workInfo.setOutputFrequency(StrConvert.toInteger(
							getSNMPHandler().get(enterpriseOid + ".1.1.5.2")
									.toString())
							/ 10.0 + "");
					// Load percent and the column-6 load levels are used as they come, without
					// division by 10.
					workInfo.setOutputLoadPercent(StrConvert.toDouble(
							getSNMPHandler().get(enterpriseOid + ".1.1.5.5")
									.toString())
							+ "");
					double outputL1 = StrConvert.toDouble(outentries.get(
							1 * outlines).toString()) / 10.0;
					workInfo.setOutputVoltage((outputL1 > 100 ? outputL1 : 0.0) + "");
					workInfo.setOutputCurrent(StrConvert.toDouble(outentries
							.get(2 * outlines).toString())
							/ 10.0 + "");
					workInfo.setLoadLevel(StrConvert.toDouble(outentries.get(
							6 * outlines).toString())
							+ "");

					if (outlines == 3) {
						double outputL2 = StrConvert.toDouble(outentries.get(
								1 * outlines + 1).toString())
								/ 10.0;
						workInfo.setOutputVoltageS((outputL2 > 100 ? outputL2
						 : 0.0) + "");
						workInfo.setOutputCurrentS(StrConvert.toDouble(
								outentries.get(2 * outlines + 1).toString())
								/ 10.0 + "");
						workInfo.setLoadLevelS(StrConvert.toDouble(outentries
								.get(6 * outlines + 1).toString())
								+ "");
						double outputL3 = StrConvert.toDouble(outentries.get(
								1 * outlines + 2).toString())
								/ 10.0;
						workInfo.setOutputVoltageT((outputL3 > 100 ? outputL3
						 : 0.0) + "");
						workInfo.setOutputCurrentT(StrConvert.toDouble(
								outentries.get(2 * outlines + 2).toString())
								/ 10.0 + "");
						workInfo.setLoadLevelT(StrConvert.toDouble(outentries
								.get(6 * outlines + 2).toString())
								+ "");
					}
				}

				// -------------battery----------------
				workInfo.setPositiveBatteryVoltage(StrConvert.toDouble(
						getSNMPHandler().get(enterpriseOid + ".1.1.3.5")
								.toString())
						/ 10.0 + "");
				workInfo.setNegativeBatteryVoltage(StrConvert.toDouble(
						getSNMPHandler().get(enterpriseOid + ".1.1.3.6")
								.toString())
						/ 10.0 + "");
				String capacityStr = getSNMPHandler().get(
						enterpriseOid + ".1.1.3.4").toString();
				if (SnmpUtil.isSupport(capacityStr)) {
					int capacity = 0;
                    // On firmware whose version ends in "00", the raw value counts the other way
                    // and is flipped. For example, raw 30 becomes capacity 70. A reading that is
                    // not supported gives 0.
                    if (getSNMPHandler().getSNMPFWVersion().endsWith("00")) {
                        capacity = 100 - StrConvert.toInteger(capacityStr);
                    } else {
                        capacity = StrConvert.toInteger(capacityStr);
                    }
					workInfo.setBatteryCapacity(capacity);
				} else {
					workInfo.setBatteryCapacity(0);
				}

				String backuptime = getSNMPHandler().get(
						enterpriseOid + ".1.1.3.3").toString();
				if (SnmpUtil.isSupport(backuptime)) {
					// parseInt throws on text that is not a number. The outer catch then empties
					// workInfo and closes the connection. A battery test is allowed only when the
					// remaining time is positive.
					int time = Integer.parseInt(backuptime);
					workInfo.setBatteryRemainTime(time);
					if (time > 0) {
						workInfo.setCanBatteryTest(true);
					} else {
						workInfo.setCanBatteryTest(false);
					}
				} else {
					workInfo.setBatteryRemainTime(0);
					workInfo.setCanBatteryTest(false);
				}

				String strtemp = getSNMPHandler().get(enterpriseOid + ".1.1.3.13")
						.toString();

				if (SnmpUtil.isSupport(strtemp)) {
					double temperature = StrConvert.toDouble(strtemp)
							/ 10.0;
					workInfo.setTemperature(temperature + "");
				} else {
					// "----" marks a temperature the device does not report. A supported raw value
					// of 253 is shown as "25.3".
					workInfo.setTemperature("----");
				}

				
				workInfo.setPtid("SEC");
				workInfo.setInsertInput(true);
				workInfo.setInsertBypass(true);
				workInfo.setInsertOutput(true);

				// The work mode is read only after all measurements, so if a reading fails first,
				// the mode is not updated.
				setModBusWorkMode(workInfo);
				querySnmpEnvInfo();

			} catch (Exception e) {
				e.printStackTrace();
				// An out-of-range table index keeps the fields that were already filled and keeps
				// the processor open. Any other failure empties workInfo and closes it.
				if (!(e instanceof IndexOutOfBoundsException)) {
					workInfo.clear();
					close();
				}
			}
		}
		return workInfo;
	}

	@Override
	public void queryUpsInfo() throws IOException {
		this.identity.setMorphological("on-line");
		identity.setIoPhase(this.getIOPhase());

		String inputV = getSNMPHandler().get(enterpriseOid + ".1.1.2.1").toString();
		identity.setInputRatingVoltage(String
				.valueOf((int) (StrConvert.toInteger(inputV) / 10.0)));

		String outputV = getSNMPHandler().get(enterpriseOid + ".1.1.2.2")
				.toString();
		identity.setOutputRatingVoltage(String
				.valueOf((int) (StrConvert.toInteger(outputV) / 10.0)));

		// product serial number
		identity
				.setProductSN(getSNMPHandler().get(enterpriseOid + ".1.1.1.4").toString());

		String value = "";
		try {
			String qvfw = getSNMPHandler().get(enterpriseOid + ".1.1.1.6").toString();
			// Keeps the text after the first colon. If there is no colon, indexOf returns -1 and
			// the whole string is kept. If the read fails, finally still stores the empty string.
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {
		} finally {
			identity.setFwVersion(value);
		}

		this.batteryNumber.setBatn(StrConvert.toInteger(getSNMPHandler().get(
				enterpriseOid + ".1.1.11.20").toString())); // num of batteries
															// in a group

		this.batteryNumber.setBatgn(StrConvert.toInteger(getSNMPHandler().get(
				enterpriseOid + ".1.1.11.19").toString())); // num of groups

		final String rate = getSNMPHandler().get(enterpriseOid + ".1.1.2.5")
				.toString();
		ratingInfo.setRatedCapacity(String
				.valueOf((int) (StrConvert.toInteger(rate) / 10.0)));
		// Both rating strings get a trailing space added after the truncated value.
		ratingInfo
				.setOutputRatingFrequency(String
						.valueOf((int) (StrConvert.toDouble(getSNMPHandler().get(
								enterpriseOid + ".1.1.2.3").toString()) / 10.0)) + " ");
		ratingInfo
				.setOutputRatingVoltage(String
						.valueOf((int) (StrConvert.toDouble(getSNMPHandler().get(
								enterpriseOid + ".1.1.2.2").toString()) / 10.0)) + " ");
		ratingInfo.setOutputRatingCurrent("----");
		ratingInfo.setBatteryVoltage("----");
	}

	@Override
	public String rectifierInverterCtrl(int unit) throws IOException {
		boolean returnData = false;
		// Unit 1 writes "1" to OID .1.1.8.3, and any other unit writes it to .1.1.8.1. The
		// handler's boolean result becomes "success" or "failure".
		if (unit == 1) {
			returnData = getSNMPHandler().set(
					enterpriseOid + ".1.1.8.3", "1", 4);
		} else {
			returnData = getSNMPHandler().set(
					enterpriseOid + ".1.1.8.1", "1", 4);
		}

		String succesor = "";
		if (returnData) {
			succesor = "success";
		} else {
			succesor = "failure";
		}
		return succesor;
	}

	@Override
	public void processTrap(int trapid, boolean processAll) {
		// Trap ids that are not listed here are ignored.
		switch (trapid) {
		// Traps 1 and 100 work as a pair. Each one removes the event the other one raised and sets
		// _acstatus, to 1 or 0 respectively.
		case 1:
			EventsHandler.removeEvent(getDeviceF_recno(), "1002");
			EventsHandler.handleEvent(getDeviceF_recno(), "1001", true, true);
			_acstatus = 1;
			break;
		case 100:
			EventsHandler.removeEvent(getDeviceF_recno(), "1001");
			EventsHandler.handleEvent(getDeviceF_recno(), "1002", true, true);
			_acstatus = 0;
			break;
		case 103:
			handleEvent("3050", false);
			break;
		case 104:
			handleEvent("3051", false);
			break;
		case 105:
			handleEvent("3052", false);
			break;
		case 107:
			handleEvent("3053", false);
			break;
		case 108:
			handleEvent("3054", false);
			break;
		case 109:
			handleEvent("3055", false);
			break;
		case 110:
			handleEvent("3056", false);
			break;
		case 111:
			handleEvent("3057", false);
			break;
		case 112:
			handleEvent("3058", false);
			break;
		case 113:
			handleEvent("3059", false);
			break;
		case 115:
			// Traps 115 and 117 map to codes 2001 and 1006, which lie outside the 3050 to 3067
			// range used by the other traps.
			handleEvent("2001", false);
			break;
		case 116:
			handleEvent("3061", false);
			break;
		case 117:
			handleEvent("1006", false);
			break;
		case 118:
			handleEvent("3063", false);
			break;
		case 119:
			handleEvent("3064", false);
			break;
		case 120:
			handleEvent("3065", false);
			break;
		case 121:
			handleEvent("3066", false);
			break;
		case 122:
			// Traps 122 and 123 both end the battery test, passing the two boolean flags in
			// opposite order.
			BatteryTestEndHandler.endEvent(getDeviceF_recno(), true,
					false);
			break;
		case 123:
			BatteryTestEndHandler.endEvent(getDeviceF_recno(), false,
					true);
			break;
		case 126:
			handleEvent("3067", false);
			break;
		}
	}
}
