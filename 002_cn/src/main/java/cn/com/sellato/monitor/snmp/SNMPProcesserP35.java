/*
 * Reads a UPS's identity, ratings, live readings and settings over SNMP from a subtree under
 * enterpriseOid, turns its tenth-unit integers into display strings, and writes setting changes
 * back as scaled integers or slash-separated dates. queryUpsInfo fills identity and rating data
 * and tells the SNMPP35 protocol object whether the phase string ends in "1". queryWorkInfo is the
 * polling path: it first checks that the agent's protocol ID still maps to this processor's, then
 * fills the shared workInfo, raises battery-capacity and load events, and refreshes parameter
 * settings. Trap strings enter through refreshTrap, which either reports a fault code or expands a
 * hex bitmap into a '0'/'1' string that setWarningStatus maps, bit by bit, to event codes. The
 * fields _ratvol and _ratfre are shared by getLine, getBypass and getHighEfficiencyVoltage, and
 * each of these overwrites them before deriving its limits.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.voltronic.util.DateUtils;
import cn.com.voltronic.util.VolStr;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.SNMPP35;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.util.BitVector;

/**
 * Extends SNMPProcesser and reads and updates its shared state: identity, ratingInfo, workInfo,
 * batteryNumber, param, _warnning and the flags isBatDisConnected, isBatMod and isBatCap. Each
 * method that writes to the device turns the boolean result of the SNMP set into the text
 * "success" or "failure".
 */
public class SNMPProcesserP35 extends SNMPProcesser {

	/**
	 * Rated voltage in whole volts. It defaults to 220 until getLine, getBypass or
	 * getHighEfficiencyVoltage overwrites it from the device, and every voltage limit those
	 * methods set is an offset from it.
	 */
	protected int _ratvol = 220;
	/**
	 * Rated frequency, default 50. It is assigned from an integer division by 10, so a device
	 * value of 599 becomes 59, not 59.9, before the frequency offsets are applied.
	 */
	protected float _ratfre = 50;

	public SNMPProcesserP35(CommunicateHandlerInterface handler) {
		super(handler);
	}

	/** 初始化SNMPP35协议成员 **/
	public void setVoltronicProtocol() {
		// Installs a new SNMPP35 instance as the protocol. queryUpsInfo casts getProtocol() to
		// SNMPP35, so a protocol of any other type there would throw ClassCastException.
		setVoltronicProtocol(new SNMPP35());
	}

	/**
	 * Reads identity and rating values. If the morphology query throws, the connection is closed
	 * and nothing else is read. Rating OIDs return tenths, so each value is divided by 10.0 and
	 * truncated to an int; for example 2200 becomes "220".
	 */
	@Override
	public void queryUpsInfo() throws IOException {
		try {
			identity.setMorphological(queryMorphological());
		} catch (Exception e) {
			close();
			return;
		}

		// 额定容量
		String rate = getSNMPHandler().get(enterpriseOid + ".1.1.2.5").toString();
		// Capacity also comes in tenths: 30000 / 10.0 = 3000.0, which is cast to 3000 and stored
		// as "3000".
		ratingInfo.setRatedCapacity((int) (StrConvert.toInteger(rate) / 10.0) + "");

		String IoPhase = getIOPhase();
		identity.setIoPhase(IoPhase);
		workInfo.setIoPhase(IoPhase);
		// Only the last character of the phase string matters. A value ending in "1" sets the
		// protocol's phase31 flag, and any other ending clears it.
		boolean phase31 = false;
		if (IoPhase.endsWith("1")) {
			phase31 = true;
		} else {
			phase31 = false;
		}
		SNMPP35 _snmpp35 = (SNMPP35) getProtocol();
		_snmpp35.setPhase31(phase31);

		String inputV = getSNMPHandler().get(enterpriseOid + ".1.1.2.1").toString();
		identity.setInputRatingVoltage((int) (StrConvert.toInteger(inputV) / 10.0) + "");

		String outputV = getSNMPHandler().get(enterpriseOid + ".1.1.2.2").toString();
		identity.setOutputRatingVoltage((int) (StrConvert.toInteger(outputV) / 10.0) + "");

		String sn = getSNMPHandler().get(enterpriseOid + ".1.1.1.4").toString().trim();
		// Serials longer than 32 characters keep only their last 32, so a 40-character reply drops
		// its first 8.
		if (sn.length() > 32) {
			sn = sn.substring(sn.length() - 32);
		}

		// A blank serial is replaced by the fixed placeholder, so productSN is never stored empty.
		if ("".equals(sn) || sn == null) {
			sn = "000000000000";
		}
		identity.setProductSN(sn);
		// Reuses the output voltage fetched above, so one SNMP get serves both identity and
		// rating.
		ratingInfo.setOutputRatingVoltage((int) (StrConvert.toInteger(outputV) / 10.0) + "");

		String outputF = getSNMPHandler().get(enterpriseOid + ".1.1.2.3").toString();
		ratingInfo.setOutputRatingFrequency((int) (StrConvert.toInteger(outputF) / 10.0) + "");
		// No current rating is read from the device; the dashes fill that field.
		ratingInfo.setOutputRatingCurrent("----");

		String batteryV = getSNMPHandler().get(enterpriseOid + ".1.1.2.7").toString();
		ratingInfo.setBatteryVoltage((int) (StrConvert.toInteger(batteryV) / 10.0) + "");

		// These counts are read from the .3.x branch here, but queryWorkInfo and
		// queryParameterSettings later overwrite batn from .1.1.11.20.
		batteryNumber.setBatn(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid + ".1.1.3.14").toString())); // 电池个数
		batteryNumber.setBatgn(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid + ".1.1.3.15").toString())); // 电池组数

		String value = "";
		// Keeps the text after the first colon. With no colon, indexOf returns -1, so substring(0)
		// keeps the whole string. Any exception leaves value empty, and the finally block still
		// stores it, so fwVersion is always assigned.
		try {
			String qvfw = getSNMPHandler().get(enterpriseOid + ".1.1.1.6").toString();
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {
		} finally {
			identity.setFwVersion(value);
		}
		
		String str = getSNMPHandler().get(enterpriseOid + ".1.1.1.1").toString();
		// The agent markers noSuchObject and noSuchInstance, and an empty reply, are shown as
		// "----" instead of being stored as a manufacturer.
		if ("noSuchObject".equals(str) || "".equals(str) || str == null || "noSuchInstance".equals(str)) {
			identity.setManufacturer("----");
		} else {
			identity.setManufacturer(str);
		}
		
		// The product date is not read over SNMP; it is always the placeholder.
		identity.setProductDate("----");
	}

	/**
	 * Polls live status into the shared workInfo and returns it. On a closed connection, the
	 * previous workInfo is returned untouched. Any exception in the body is printed and logged as
	 * a communication failure, and workInfo keeps whatever fields were filled before the failure.
	 * reconnectTimes is reset only when the whole sequence completes.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		if (closed()) {
			return workInfo;
		}
		SNMPHandler snmp = getSNMPHandler();
		// A leading "SNMP" prefix is stripped from this ID below before setPtid stores it; for
		// example "SNMPxyz" becomes "xyz".
		String pid = getProtocol().getProtocolID();
		try {
			// When the agent's reported ID does not map to this processor's protocol ID, workInfo
			// is cleared and the connection closed, so no readings are taken under a mismatched
			// protocol.
			if (!((getProtocol().getProtocolID()).equals((MyConstants.getProtocolID(
					snmp.get(enterpriseOid + ".1.1.1.2").toString()))))
					|| "-1".equals(snmp.get(enterpriseOid + ".1.1.1.2"))) {
				workInfo.clear();
				close();
				return workInfo;
			}

			if (pid.startsWith("SNMP")) {
				pid = pid.substring(4);
			}

			// Warnings are refreshed and attached before any readings, and the timestamp marks
			// this poll.
			_warnning.refresh();
			workInfo.addWarningSNMP(_warnning);
			workInfo.setCurrentTime(new Date());
			workInfo.setMorphological(queryMorphological());

			// A flag value of 2 means false for both parallel rack and independent battery; any
			// other value reads as true.
			int parallFlag = StrConvert
					.toInteger(snmp.get(enterpriseOid + ".1.1.14.3").toString());
			int independentBatFlag = StrConvert
					.toInteger(snmp.get(enterpriseOid + ".1.1.14.12").toString());
			if (parallFlag == 2) {
				workInfo.setParallelRack(false);
			} else {
				workInfo.setParallelRack(true);
			}
			if (independentBatFlag == 2) {
				workInfo.setIndependentBat(false);
			} else {
				workInfo.setIndependentBat(true);
			}

			// The buzzer setting changes only for "1" (true) or "2" (false); any other reply
			// leaves the previous setting.
			String buzzer = snmp.get(enterpriseOid + ".1.1.8.4").toString();
			if ("1".equals(buzzer)) {
				workInfo.setBuzzerCtrl(true);
			} else if ("2".equals(buzzer)) {
				workInfo.setBuzzerCtrl(false);
			}

			// 输入信息
			int inlinenum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.4.4").toString());
			List<Object> inentries = snmp.getTable(enterpriseOid + ".1.1.4.5.1");
			workInfo.setInputFrequency((StrConvert.toInteger(inentries.get(1 * inlinenum).toString()) / 10.0) + "");
			workInfo.setInputVoltage((StrConvert.toInteger(inentries.get(2 * inlinenum).toString()) / 10.0) + "");
			workInfo.setInputVoltageS((StrConvert.toInteger(inentries.get(2 * inlinenum + 1).toString()) / 10.0) + "");
			workInfo.setInputVoltageT((StrConvert.toInteger(inentries.get(2 * inlinenum + 2).toString()) / 10.0) + "");
			workInfo.setInputVoltageL1L2(
					(StrConvert.toInteger(inentries.get(7 * inlinenum).toString()) / 10.0) + "");
			workInfo.setInputVoltageL2L3(
					(StrConvert.toInteger(inentries.get(7 * inlinenum + 1).toString()) / 10.0) + "");
			workInfo.setInputVoltageL1L3(
					(StrConvert.toInteger(inentries.get(7 * inlinenum + 2).toString()) / 10.0) + "");

			// 输出信息
			workInfo.setOutputFrequency(
					(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.5.2").toString()) / 10.0) + "");
			// The output table uses the same indexing with outlinnum: voltages at 1*n, currents at
			// 2*n, load levels at 6*n and line-to-line voltages at 7*n, each plus 0 to 2. Load
			// levels are whole numbers and are not divided by 10.
			int outlinnum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.5.6").toString());
			List<Object> outentries = snmp.getTable(enterpriseOid + ".1.1.5.7.1");
			workInfo.setOutputVoltage(
					(StrConvert.toInteger(outentries.get(1 * outlinnum).toString()) / 10.0) + "");
			workInfo.setOutputVoltageS(
					(StrConvert.toInteger(outentries.get(1 * outlinnum + 1).toString()) / 10.0) + "");
			workInfo.setOutputVoltageT(
					(StrConvert.toInteger(outentries.get(1 * outlinnum + 2).toString()) / 10.0) + "");
			workInfo.setOutputVoltageL1L2(
					(StrConvert.toInteger(outentries.get(7 * outlinnum).toString()) / 10.0) + "");
			workInfo.setOutputVoltageL2L3(
					(StrConvert.toInteger(outentries.get(7 * outlinnum + 1).toString()) / 10.0) + "");
			workInfo.setOutputVoltageL1L3(
					(StrConvert.toInteger(outentries.get(7 * outlinnum + 2).toString()) / 10.0) + "");
			workInfo.setOutputCurrent(
					(StrConvert.toInteger(outentries.get(2 * outlinnum).toString()) / 10.0) + "");
			workInfo.setOutputCurrentS(
					(StrConvert.toInteger(outentries.get(2 * outlinnum + 1).toString()) / 10.0) + "");
			workInfo.setOutputCurrentT(
					(StrConvert.toInteger(outentries.get(2 * outlinnum + 2).toString()) / 10.0) + "");
			workInfo.setLoadLevel(
					StrConvert.toInteger(outentries.get(6 * outlinnum).toString()) + "");
			workInfo.setLoadLevelS(
					StrConvert.toInteger(outentries.get(6 * outlinnum + 1).toString()) + "");
			workInfo.setLoadLevelT(
					StrConvert.toInteger(outentries.get(6 * outlinnum + 2).toString()) + "");

			// 旁路信息
			workInfo.setBypassFrequency(
					(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.6.1").toString()) / 10.0)
							+ "");
			// In the bypass table, phase voltages sit at 1*n and line-to-line voltages at 4*n.
			// With bypasslinnum 3, those are indexes 3 to 5 and 12 to 14.
			int bypasslinnum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.6.2").toString());
			List<Object> bypassentries = snmp.getTable(enterpriseOid + ".1.1.6.3.1");
			workInfo.setBypassVoltage(
					(StrConvert.toInteger(bypassentries.get(1 * bypasslinnum).toString()) / 10.0) + "");
			workInfo.setBypassVoltageS(
					(StrConvert.toInteger(bypassentries.get(1 * bypasslinnum + 1).toString()) / 10.0)
							+ "");
			workInfo.setBypassVoltageT(
					(StrConvert.toInteger(bypassentries.get(1 * bypasslinnum + 2).toString()) / 10.0)
							+ "");
			workInfo.setBypassVoltageL1L2(
					(StrConvert.toInteger(bypassentries.get(4 * bypasslinnum).toString()) / 10.0)
							+ "");
			workInfo.setBypassVoltageL2L3(
					(StrConvert.toInteger(bypassentries.get(4 * bypasslinnum + 1).toString()) / 10.0)
							+ "");
			workInfo.setBypassVoltageL1L3(
					(StrConvert.toInteger(bypassentries.get(4 * bypasslinnum + 2).toString()) / 10.0)
							+ "");

			// The overall load percent comes from a single OID, not the table, and is read back
			// further down for the load warning.
			workInfo.setOutputLoadPercent(
					StrConvert.toInteger((snmp.get(enterpriseOid + ".1.1.5.5").toString())) + "");
			
			// The value is scaled only when SnmpUtil.isSupport accepts the reply; for example
			// "253" becomes 25.3. Otherwise the field shows "----".
			String strtemp = snmp.get(enterpriseOid + ".1.1.3.13").toString();
			if(SnmpUtil.isSupport(strtemp)) {
				double temperature = StrConvert.toDouble(strtemp)/10.0;
				workInfo.setTemperature(temperature + "");
			} else {
				workInfo.setTemperature("----");
			}

			int capacity = 0;
			// When the SNMP firmware version ends in "00", the reported value is subtracted from
			// 100, so 30 gives 70; otherwise it is used as is. This capacity also drives the
			// shutdown-capacity check below.
			if (snmp.getSNMPFWVersion().endsWith("00")) {
				capacity = 100 - StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.4").toString());
			} else {
				capacity = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.4").toString());
			}

			// refreshTrap sets isBatDisConnected from bit 0 of the last warning trap. While it is
			// true, all battery figures are zeroed and none are fetched.
			if (isBatDisConnected) {
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryRemainTime(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setGroupNum("0");
			} else {
				workInfo.setBatteryCapacity(capacity);
				double batvoltage = StrConvert.toDouble(snmp.get(enterpriseOid + ".1.1.3.5").toString()) / 10.0;
				workInfo.setBatteryVoltage(batvoltage + "");

				// The four P and N current values arrive in tenths; for example 125 becomes 12.5.
				double pBatChargCurrent = StrConvert
						.toDouble(snmp.get(enterpriseOid + ".1.1.3.9").toString()) / 10.0;
				double nBatChargCurrent = StrConvert
						.toDouble(snmp.get(enterpriseOid + ".1.1.3.10").toString()) / 10.0;
				double pBatDisChargCurrent = StrConvert
						.toDouble(snmp.get(enterpriseOid + ".1.1.3.11").toString()) / 10.0;
				double nBatDisChargCurrent = StrConvert
						.toDouble(snmp.get(enterpriseOid + ".1.1.3.12").toString()) / 10.0;
				workInfo.setBatChargingCurrentP(pBatChargCurrent + "");
				workInfo.setBatChargingCurrentN(nBatChargCurrent + "");
				workInfo.setBatDisChargingCurrentP(pBatDisChargCurrent + "");
				workInfo.setBatDisChargingCurrentN(nBatDisChargCurrent + "");

				batteryNumber.setBatTotalAHValue(
						StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.11.51").toString()));

				workInfo.setBatteryRemainTime(
						StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.3").toString()));
				// A supported reply sets the displayed group number and also overwrites batn, the
				// field queryUpsInfo filled from .1.1.3.14.
				String batgnum = snmp.get(enterpriseOid + ".1.1.11.20").toString();
				if (SnmpUtil.isSupport(batgnum)) {
					workInfo.setGroupNum(batgnum);
					batteryNumber.setBatn(StrConvert.toInteger(batgnum));
				} else {
					workInfo.setGroupNum("----");
				}
			}
			String bypassActive = snmp.get(enterpriseOid + ".1.1.11.13").toString();
			String bypassWhenOff = snmp.get(enterpriseOid + ".1.1.11.4").toString();
			// Bypass counts as active when .1.1.11.13 reads "0" or .1.1.11.4 reads "1"; either
			// condition alone is enough.
			workInfo.setBypassActive(
					("0".equals(bypassActive) || ("1".equals(bypassWhenOff))) ? true : false);

			// Work-mode codes map to display names. isBatMod becomes true only for code 5 and
			// false for 2, 3 and 4. Codes 6, 8, 9, 10 and 11 leave it unchanged, and an unlisted
			// code leaves both the flag and the previous mode string unchanged.
			String workMode = snmp.get(enterpriseOid + ".1.1.5.1").toString();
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
			
			// Event 4020 is raised once per stretch of polls in Battery mode with capacity at or
			// below the configured shutdown capacity; isBatCap guards it, and leaving that state
			// resets the guard. With a limit of 20, readings of 25, 18 and 15 raise it only on 18.
			EventConfigDao configDao = new EventConfigDao();
			EletricEvent eventConfig = configDao.getEventConfigById("4020", getDeviceF_recno());
			int shutdownCapacity = eventConfig.getShutdownCapacity();
			if (workInfo.getWorkMode().equals("Battery mode") && capacity <= shutdownCapacity) {
				if (!isBatCap) {
					EventsHandler.handleEvent(getDeviceF_recno(), "4020", false, false);
					isBatCap = true;
				}
			} else {
				isBatCap = false;
			}
			
			// The load percent stored above goes to doLoadWarning together with the same DAO.
			String load = workInfo.getOutputLoadPercent();
			doLoadWarning(configDao, load);
			
			// These run after the main readings, so a failure in any earlier read skips them, the
			// flags below and the parameter refresh.
			queryCapability();
			querySnmpEnvInfo();
			workInfo.setPtid(pid);
			workInfo.setFirst(false);
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);

			// Parameter settings are refreshed on every completed poll. The reconnect counter is
			// cleared only after everything above has succeeded.
			queryParameterSettings();
			reconnectTimes = 0;
		} catch (Exception e) {
			e.printStackTrace();
			logingCommunicateException();
		}
		return workInfo;
	}

	/** 获取电池信息 **/
	public BatteryNumber getBatteryNumber() {
		// Reads the total AH value and battery count fresh on each call, then updates and returns
		// the shared batteryNumber object itself.
		batteryNumber.setBatTotalAHValue(
				StrConvert.toInteger(getSNMPHandler().get(enterpriseOid + ".1.1.11.51").toString()));
		batteryNumber.setBatn(
				StrConvert.toInteger(getSNMPHandler().get(enterpriseOid + ".1.1.11.20").toString()));
		return batteryNumber;
	}

	/** 获取市电的参数值 **/
	public LineVoltage getLine() throws IOException {
		// Voltage thresholds are truncated by integer division (2640 gives 264), while frequencies
		// keep tenths (550 gives 55.0). Limits derive from the rated input voltage: lows run from
		// rated-44 to rated-15 and highs from rated+15 to rated+44, so 220 gives 176 to 205 and
		// 235 to 264. Frequency ranges are 45 to 49 and 51 to 55 at 50. Any exception is printed,
		// and the partly filled object is still returned.
		LineVoltage line = new LineVoltage();
		SNMPHandler snmp = getSNMPHandler();

		try {
			line.setLineHighVoltage(StrConvert.toInteger(snmp
					.get(enterpriseOid + ".1.1.11.75").toString()) / 10);
			line.setLineLowVoltage(StrConvert.toInteger(snmp
					.get(enterpriseOid + ".1.1.11.76").toString()) / 10);
			line.setLineHighFrequency(
					StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.11.77").toString()) / 10.0f);
			line.setLineLowFrequency(
					StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.11.78").toString()) / 10.0f);

			// 电力收集的时候，参数设置的最大值，最小值。
			_ratvol = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.1").toString()) / 10;
			_ratfre = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.3").toString()) / 10;
			line.setMinLineLowVoltage(_ratvol - 44);
			line.setMaxLineLowVoltage(_ratvol - 15);
			line.setMinLineHighVoltage(_ratvol + 15);
			line.setMaxLineHighVoltage(_ratvol + 44);

			line.setMinLineLowFrequency(_ratfre - 5);
			line.setMaxLineLowFrequency(_ratfre - 1);
			line.setMinLineHighFrequency(_ratfre + 1);
			line.setMaxLineHighFrequency(_ratfre + 5);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return line;
	}

	/** 获取旁路的参数值 **/
	public Bypass getBypass() throws IOException {
		// Uses the same reads and range rules as getLine, on the bypass OIDs. It has no catch, so
		// any exception raised while reading propagates to the caller.
		Bypass bypass = new Bypass();
		SNMPHandler snmp = getSNMPHandler();
		bypass.setBypassHighVoltage(StrConvert.toInteger(snmp
				.get(enterpriseOid + ".1.1.11.21").toString()) / 10);
		bypass.setBypassLowVoltage(StrConvert.toInteger(snmp
				.get(enterpriseOid + ".1.1.11.22").toString()) / 10);

		bypass.setBypassHighFrequency(
				(StrConvert.toFloat(snmp.get(enterpriseOid + ".1.1.11.23").toString())) / 10.0f);
		bypass.setBypassLowFrequency(
				(StrConvert.toFloat(snmp.get(enterpriseOid + ".1.1.11.24").toString())) / 10.0f);

		// 电力收集的时候，参数设置的最大值，最小值。
		_ratvol = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.1").toString()) / 10;
		_ratfre = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.3").toString()) / 10;
		bypass.setMinBypassLowVoltage(_ratvol - 44);
		bypass.setMaxBypassLowVoltage(_ratvol - 15);
		bypass.setMinBypassHighVoltage(_ratvol + 15);
		bypass.setMaxBypassHighVoltage(_ratvol + 44);

		bypass.setMinBypassLowFrequency(_ratfre - 5);
		bypass.setMaxBypassLowFrequency(_ratfre - 1);
		bypass.setMinBypassHighFrequency(_ratfre + 1);
		bypass.setMaxBypassHighFrequency(_ratfre + 5);

		return bypass;
	}

	/** 获取高效率的参数值 **/
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		// Ranges are narrower than for line and bypass and derive from the rated output voltage:
		// lows run from rated-44 to rated-10 and highs from rated+10 to rated+44, so 230 gives 186
		// to 220 and 240 to 274.
		HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
		SNMPHandler snmp = getSNMPHandler();
		try {
			voltage.setHeh(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.11.25").toString())
					/ 10);
			voltage.setHel(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.11.26").toString())
					/ 10);
			voltage.setHeFh((StrConvert.toFloat(snmp.get(enterpriseOid + ".1.1.11.79").toString()))
					/ 10.0f);
			voltage.setHeFl((StrConvert.toFloat(snmp.get(enterpriseOid + ".1.1.11.80").toString()))
					/ 10.0f);

			// 电力收集的时候，参数设置的最大值，最小值。
			_ratvol = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.2").toString()) / 10;
			_ratfre = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.3").toString()) / 10;
			voltage.setMinHel(_ratvol - 44);
			voltage.setMaxHel(_ratvol - 10);
			voltage.setMinHeh(_ratvol + 10);
			voltage.setMaxHeh(_ratvol + 44);

			voltage.setMinHeFl(_ratfre - 5);
			voltage.setMaxHeFl(_ratfre - 1);
			voltage.setMinHeFh(_ratfre + 1);
			voltage.setMaxHeFh(_ratfre + 5);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return voltage;
	}

	/**
	 * Maps positions 0 to 71 of the bit string each to one event code. refreshTrap passes 128
	 * characters, so positions 72 to 127 are not used here, and a string shorter than 72 makes
	 * charAt throw.
	 */
	@Override
	public void setWarningStatus(String warnStatus) {
		// 标识 第0位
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
		refreshWarningStatus(warnStatus, 56, "3101");
		refreshWarningStatus(warnStatus, 57, "3102");
		refreshWarningStatus(warnStatus, 58, "3567");
		refreshWarningStatus(warnStatus, 59, "3568");
		refreshWarningStatus(warnStatus, 60, "3569");
		refreshWarningStatus(warnStatus, 61, "4061");
		refreshWarningStatus(warnStatus, 62, "3570");
		refreshWarningStatus(warnStatus, 63, "3067");
		refreshWarningStatus(warnStatus, 64, "9003");
		refreshWarningStatus(warnStatus, 65, "9004");
		refreshWarningStatus(warnStatus, 66, "3516");
		refreshWarningStatus(warnStatus, 67, "4020");
		refreshWarningStatus(warnStatus, 68, "3509");
		refreshWarningStatus(warnStatus, 69, "3517");
		refreshWarningStatus(warnStatus, 70, "3565");
		refreshWarningStatus(warnStatus, 71, "3566");
	}

	/**
	 * A '1' raises the event and adds the warning key "a" + index, such as "a5". Any other
	 * character removes both, so the event list and workInfo warnings follow each trap's full
	 * bitmap.
	 */
	public void refreshWarningStatus(String warnStatus, int index, String eventCode) {
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(getDeviceF_recno(), eventCode, true, false);
			workInfo.addWarning("a" + index);

		} else {
			EventsHandler.removeEvent(getDeviceF_recno(), eventCode);
			workInfo.removeWarning("a" + index);
		}
	}

	/**
	 * Passes the code to FaultHandler, then records the status key "FE" + code; for example code
	 * 12 gives "FE12".
	 */
	@Override
	public void doFaultEvent(String code) {
		FaultHandler.doFaultEventP35(code, getDeviceF_recno(), "");
		changeEventStatus("FE" + code);
	}

	/**
	 * The first character picks the trap kind: '1' carries a fault code, '0' a hex warning bitmap
	 * and '2' a hex bitmap for setEMDStatus. Any other leading character is ignored.
	 */
	@Override
	public void refreshTrap(String warnstr) {
		if (warnstr.charAt(0) == '1') {
			// The code is everything after the first character, trimmed, so "1 21" gives "21". A
			// code of "00" clears the fault event and fault kind instead of raising one.
			String faultId = warnstr.substring(1).trim();
			if (!"00".equals(faultId)) {
				doFaultEvent(faultId);
				workInfo.setFaultKind(faultId);
			} else {
				FaultHandler.removeFaultEvent(getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
		} else if (warnstr.charAt(0) == '0') {
			warnstr = warnstr.substring(1);

			// The hex text becomes bytes that are loaded into a 128-bit BitVector with
			// toggleAccess(true) set first. Each bit is then written out as '1' or '0' in index
			// order.
			byte[] bytes = VolStr.hexStringToBytes(warnstr);

			BitVector warnStatus = new BitVector(128);
			warnStatus.toggleAccess(true);
			warnStatus.setBytes(bytes);

			String newWarnStatus = "";
			for (int item = 0; item < 128; item++) {
				if (warnStatus.getBit(item)) {
					newWarnStatus += "1";
				} else {
					newWarnStatus += "0";
				}
			}

			// Bit 0 sets isBatDisConnected before setWarningStatus runs, and queryWorkInfo reads
			// that flag on its next poll to zero the battery figures.
			if (newWarnStatus.charAt(0) == '1') {
				this.isBatDisConnected = true;
			} else {
				this.isBatDisConnected = false;
			}
			setWarningStatus(newWarnStatus);
		} else if (warnstr.charAt(0) == '2') {
			warnstr = warnstr.substring(1);

			byte[] bytes = VolStr.hexStringToBytes(warnstr);

			// Decoded the same way as the warning branch, but the full 128-character string goes
			// to setEMDStatus.
			BitVector emdStatus = new BitVector(128);
			emdStatus.toggleAccess(true);
			emdStatus.setBytes(bytes);

			String newEMDStatus = "";
			for (int item = 0; item < 128; item++) {
				if (emdStatus.getBit(item)) {
					newEMDStatus += "1";
				} else {
					newEMDStatus += "0";
				}
			}
			setEMDStatus(newEMDStatus);
		}
	}

	/**
	 * Refreshes the shared param object. Voltages and currents are in tenths (105 gives 10.5), and
	 * discharge time is integer-divided by 60, so 150 gives 2. batn is overwritten with the cell
	 * count. Exceptions are swallowed, so fields after a failed read keep their earlier values.
	 */
	public ParameterSettings queryParameterSettings() {
		SNMPHandler snmp = getSNMPHandler();
		try {
			String batShutdownVol = snmp.get(enterpriseOid + ".1.1.11.41").toString();
			param.setBatShutdownVol(StrConvert.toDouble(batShutdownVol) / 10);

			// 电池欠压
			String batLowVoltage = snmp.get(enterpriseOid + ".1.1.11.42").toString();
			param.setBatLowVoltage(StrConvert.toDouble(batLowVoltage) / 10);

			// 最大充电电流
			String maxChargingCurrent = snmp.get(enterpriseOid + ".1.1.11.70").toString();
			param.setMaxChargingCurrent(StrConvert.toDouble(maxChargingCurrent) / 10);

			// 电池个数
			String batCellNumber = snmp.get(enterpriseOid + ".1.1.11.20").toString();
			batteryNumber.setBatn(StrConvert.toInteger(batCellNumber));

			// 放电时间
			String batDischargeTime = snmp.get(enterpriseOid + ".1.1.11.65").toString();
			param.setBatDischargerTime((StrConvert.toInteger(batDischargeTime)) / 60);

			// 电池电压高报警
			String batHighWarnVol = snmp.get(enterpriseOid + ".1.1.11.71").toString();
			param.setBatHighWarnVol(StrConvert.toDouble(batHighWarnVol) / 10);

			// 电池测试停放电电压
			String batTestStopVol = snmp.get(enterpriseOid + ".1.1.11.62").toString();
			param.setBatTestStopVol(StrConvert.toDouble(batTestStopVol) / 10);
		} catch (Exception e) {

		}

		return param;
	}

	/**
	 * Device values are in tenths, so the volts are multiplied by 10 before the set; for example
	 * 264 is sent as "2640". The trailing 4 is passed to SNMPHandler.set with every numeric value.
	 */
	@Override
	public String setPLVH(int value) throws IOException {
		int number = value * 10;
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.75", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setPLVL(int value) throws IOException {
		int number = value * 10;
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.76", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * The float is multiplied by 10 and cast, which truncates: 55.5 becomes 555 and 49.99 becomes
	 * 499.
	 */
	@Override
	public String setPLFH(float value) throws IOException {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.77", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setPLFL(float value) throws IOException {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.78", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * Uses the same scaling as setPLVH, written to the OID that getBypass reads back as the bypass
	 * high voltage.
	 */
	@Override
	public String setBypassHighVoltage(int value) throws IOException {
		int number = value * 10;
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.21", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBypassLowVoltage(int value) throws IOException {
		int number = value * 10;
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.22", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBypassHighFrequency(float value) throws IOException {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.23", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBypassLowFrequency(float value) throws IOException {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.24", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * The value is zero-padded to four digits, so 10.5 becomes "0105"; values of 1000.0 or more
	 * give five or more digits.
	 */
	@Override
	public String setBatLowVoltage(double value) {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.42",
				String.format("%04d", number), 4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * Uses the same padding. setSBTV writes this same OID without padding, so it would send 10.5
	 * as "105".
	 */
	@Override
	public String setBatTestStopVol(double value) {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.62",
				String.format("%04d", number), 4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * Capacity and time values are sent unscaled.
	 */
	@Override
	public String setBatTestStopCapacity(int value) {
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.63", value + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBatTestStopTime(int value) {
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.64", value + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * The cached total is updated only after the device accepts the set, so a failed set leaves
	 * the old value.
	 */
	@Override
	public String setTotalCapacity(int value) {
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.51", value + "",
				4);
		if (result) {
			batteryNumber.setBatTotalAHValue(value);
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * batteryNumber changes only after a successful set.
	 */
	@Override
	public String setBatn(int value) throws IOException {
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.20", value + "",
				4);
		if (result) {
			batteryNumber.setBatn(value);
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * Delegates to setBatn, so the group count and battery count are written to the same OID,
	 * .1.1.11.20.
	 */
	@Override
	public String setBatgn(int value) throws IOException {
		return setBatn(value);
	}

	/**
	 * Refreshes param from the device through queryParameterSettings before returning it.
	 */
	@Override
	public ParameterSettings getParameterSettings() {
		return queryParameterSettings();
	}

	/**
	 * Writes "1" to .1.1.8.11; the result string reflects only whether the SNMP set succeeded.
	 */
	@Override
	public String turnToBypass() throws IOException {
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.8.11", "1", 4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public BatLowVoltage getBatLow() throws IOException {
		return null;
	}

	@Override
	public PhaseAngle getPPD() throws IOException {
		return null;
	}

	/**
	 * Reads the date string at .1.1.11.55 and parses it with getDate, the same yyyy/MM/dd form
	 * that setBID writes.
	 */
	@Override
	public Date queryBID(String value) {
		String result = "";
		result = getSNMPHandler().get(enterpriseOid + ".1.1.11.55").toString();
		return getDate(result);
	}

	@Override
	public Date queryBMD(String value) {
		String result = "";
		result = getSNMPHandler().get(enterpriseOid + ".1.1.11.56").toString();
		return getDate(result);
	}

	/**
	 * Reads .1.1.11.53 in the yyyy/MM/dd form that setSID writes.
	 */
	@Override
	public Date querySID(String value) {
		String result = "";
		result = getSNMPHandler().get(enterpriseOid + ".1.1.11.53").toString();
		return getDate(result);
	}

	@Override
	public Date querySMD(String value) {
		String result = "";
		result = getSNMPHandler().get(enterpriseOid + ".1.1.11.54").toString();
		return getDate(result);
	}

	/**
	 * Parses the clock string that setSTIME writes to .1.1.9.1, using DateUtils.parseTimestamp.
	 */
	@Override
	public Date queryTIME() throws IOException {
		String result = "";
		result = getSNMPHandler().get(enterpriseOid + ".1.1.9.1").toString();
		Date date = DateUtils.parseTimestamp(result);
		return date;
	}

	/**
	 * An empty reply yields the current date instead of null. Any other reply is parsed with the
	 * pattern yyyy/MM/dd.
	 */
	protected Date getDate(String result) {
		Date date = null;
		if (!"".equals(result) && result != null) {
			date = DateUtils.parseDate(result, "yyyy/MM/dd");
		} else {
			date = new Date();
		}
		return date;
	}

	/**
	 * Formats the date as eight digits and inserts slashes after the year and month, turning
	 * yyyyMMdd into the yyyy/MM/dd form that getDate parses. The trailing 7 replaces the 4 used
	 * for numeric values, and the value and result are printed to standard output.
	 */
	@Override
	public String setBID(String id, Date selectDate) {
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		boolean result = false;
		value = value.substring(0, 4) + "/" + value.substring(4, 6) + "/" + value.substring(6, 8);
		result = getSNMPHandler().set(enterpriseOid + ".1.1.11.55", value + "",
				7);
		System.out.println("bid value: " + value);
		System.out.println("bid result: " + result);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * Uses the same formatting as setBID, written to .1.1.11.56, which queryBMD reads.
	 */
	@Override
	public String setBMD(String id, Date selectDate) {
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		boolean result = false;
		value = value.substring(0, 4) + "/" + value.substring(4, 6) + "/" + value.substring(6, 8);
		result = getSNMPHandler().set(enterpriseOid + ".1.1.11.56", value + "",
				7);
		System.out.println("bmd value: " + value);
		System.out.println("bmd result: " + result);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setSID(String id, Date selectDate) {
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		boolean result = false;
		value = value.substring(0, 4) + "/" + value.substring(4, 6) + "/" + value.substring(6, 8);
		result = getSNMPHandler().set(enterpriseOid + ".1.1.11.53", value + "",
				7);
		System.out.println("sid value: " + value);
		System.out.println("sid result: " + result);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setSMD(String id, Date selectDate) {
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		boolean result = false;
		value = value.substring(0, 4) + "/" + value.substring(4, 6) + "/" + value.substring(6, 8);
		result = getSNMPHandler().set(enterpriseOid + ".1.1.11.54", value + "",
				7);
		System.out.println("smd value: " + value);
		System.out.println("smd result: " + result);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * Sent in tenths, matching the division by 10 that queryParameterSettings applies to
	 * .1.1.11.70.
	 */
	@Override
	public String setCHMC(float value) throws IOException {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.70", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * The value is multiplied by 60 before sending, and queryParameterSettings divides by 60, so 2
	 * is sent as 120 and read back as 2.
	 */
	@Override
	public String setSBDT(int value) throws IOException {
		int number = value * 60;
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.65", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * Writes .1.1.11.71, which queryParameterSettings reads back as the battery high-warning
	 * voltage.
	 */
	@Override
	public String setSBHV(float value) throws IOException {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.71", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * Writes the same OID as setBatTestStopVol, but without zero padding.
	 */
	@Override
	public String setSBTV(float value) throws IOException {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.62", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * Writes .1.1.11.79, which getHighEfficiencyVoltage reads back divided by 10.0.
	 */
	@Override
	public String setFreh(float value) throws IOException {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.79", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setFrel(float value) throws IOException {
		int number = (int) (value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.80", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * Writes .1.1.11.25 in tenths, which getHighEfficiencyVoltage reads back with integer division
	 * by 10.
	 */
	@Override
	public String setHeh(int value) throws IOException {
		int number = value * 10;
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.25", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setHel(int value) throws IOException {
		int number = value * 10;
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.11.26", number + "",
				4);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

	/**
	 * 设置系统时间
	 */
	@Override
	public String setSTIME(Date selectDate, Date selectTime) throws IOException {
		// Joins the formatted date and time with one space and writes the result with the same
		// trailing 7 as the date setters, to the OID that queryTIME reads.
		String value1 = DateUtils.getFormatDate(selectDate);
		String value2 = DateUtils.getFormatHHmmss(selectTime);
		String value = value1 + " " + value2;
		System.out.println("value:" + value);
		boolean result = false;
		result = getSNMPHandler().set(enterpriseOid + ".1.1.9.1", value + "",
				7);
		if (result) {
			return "success";
		} else {
			return "failure";
		}
	}

}
