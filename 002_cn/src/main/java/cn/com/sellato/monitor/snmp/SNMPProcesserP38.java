/*
 * Reads identity and rating data for one UPS model over SNMP, then polls live readings, threshold
 * settings and trap strings, storing everything in the inherited identity, ratingInfo, workInfo
 * and batteryNumber beans. Each value is fetched by appending a suffix to enterpriseOid, and most
 * numbers are divided by 10 before storing. queryUpsInfo passes a phase flag to the protocol
 * object and records whether the unit is dual. refreshTrap sets isBatDisConnected, which later
 * queryWorkInfo calls read to zero the battery fields. getLine, getBypass and
 * getHighEfficiencyVoltage each overwrite the shared _ratvol and _ratfre fields before using them
 * to build allowed ranges.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.voltronic.util.VolStr;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.SNMPP35;
import cn.com.sellato.monitor.SNMPP38;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.util.BitVector;

public class SNMPProcesserP38 extends SNMPProcesserP35{

	/**
	 * @param handler
	 */
	public SNMPProcesserP38(CommunicateHandlerInterface handler) {
		super(handler);
	}
	
	@Override
	public void setVoltronicProtocol(){
		// The object installed here is what getProtocol() returns later, and queryUpsInfo casts it
		// to SNMPP35.
		this.setVoltronicProtocol(new SNMPP38());
	}
	
	@Override
	public void queryUpsInfo() throws IOException {
		// If the morphology read fails, the connection is closed and the method returns before
		// reading anything else, so no rating or identity field below is set.
		try {
			identity.setMorphological(this.queryMorphological());
		} catch (Exception e1) {
			close();
			return;
		}
		// Rated Capacity
		String rate = getSNMPHandler().get(enterpriseOid + ".1.1.2.5")
				.toString();
		// Dividing by 10.0 and then casting to int truncates: a reading of 12345 becomes 1234.5
		// and is stored as "1234".
		ratingInfo.setRatedCapacity((int) (StrConvert.toInteger(rate) / 10.0)
				+ "");
		// Input Phase
		String IoPhase = getIOPhase();
		identity.setIoPhase(IoPhase);
		workInfo.setIoPhase(IoPhase);
		// Phase31
		boolean phase31 = false;
		// A phase string ending in "1", such as "3/1", marks three-phase in with one-phase out;
		// "3/3" gives false.
		if (IoPhase.endsWith("1")) {// 3/1
			phase31 = true;
		} else {
			phase31 = false;
		}
		// The cast throws if the protocol set by setVoltronicProtocol is not an SNMPP35, and
		// nothing here catches it.
		SNMPP35 _snmpp35 = (SNMPP35) getProtocol();
		_snmpp35.setPhase31(phase31);
		// Input Rating Voltage
		String inputV = getSNMPHandler().get(enterpriseOid + ".1.1.2.1")
				.toString();
		identity.setInputRatingVoltage((int) (StrConvert.toInteger(inputV) / 10.0)+ "");

		// Output Rating Voltage
		String outputV = getSNMPHandler().get(enterpriseOid + ".1.1.2.2")
				.toString();
		identity.setOutputRatingVoltage((int) (StrConvert.toInteger(outputV) / 10.0)+ "");

		// Product SN
		String sn = getSNMPHandler().get(enterpriseOid + ".1.1.1.4").toString().trim();
		// Only the last 32 characters are kept, so a 40-character serial loses its first 8.
		if (sn.length() > 32) {
			sn = sn.substring(sn.length() - 32);
		}
		// An empty serial is stored as twelve zeros rather than as an empty string.
		if ("".equals(sn) || sn == null) {
			sn = "000000000000";
		}
		identity.setProductSN(sn);

		// Rating Voltage
		ratingInfo.setOutputRatingVoltage((int) (StrConvert.toInteger(outputV)
				/ 10.0)
				+ "");

		// Rating Frequency
		String outputF = getSNMPHandler().get(enterpriseOid + ".1.1.2.3")
				.toString();
		// Truncates like the capacity, so a reading of 500 is stored as "50".
		ratingInfo.setOutputRatingFrequency((int) (StrConvert
				.toInteger(outputF) / 10.0)
				+ "");

		// Rating Current
		ratingInfo.setOutputRatingCurrent("----");

		// Rating Battery
		String batteryV = getSNMPHandler().get(enterpriseOid + ".1.1.2.7")
				.toString();
		ratingInfo.setBatteryVoltage((int) (StrConvert.toInteger(batteryV) / 10.0)+ "");

		// Battery
		batteryNumber.setBatn(StrConvert.toInteger(getSNMPHandler().get(
				enterpriseOid + ".1.1.3.14").toString()));
		// Both battery counts are stored unscaled, unlike the voltages above.
		batteryNumber.setBatgn(StrConvert.toInteger(getSNMPHandler().get(
				enterpriseOid + ".1.1.3.15").toString()));

		// FW Version
		String value = "";
		// The version is the text after the first colon; with no colon, indexOf gives -1 and the
		// whole string is kept. On any failure the finally block still stores the empty string.
		try {
			String qvfw = getSNMPHandler().get(enterpriseOid + ".1.1.1.6")
					.toString();
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {

		} finally {
			identity.setFwVersion(value);
		}

		// Manufacturer
		String str = getSNMPHandler().get(enterpriseOid + ".1.1.1.1")
				.toString();
		// SNMP error markers and empty replies are shown as "----" instead of being stored as the
		// manufacturer.
		if ("noSuchObject".equals(str) || "".equals(str) || str == null || "noSuchInstance".equals(str)) {
			identity.setManufacturer("----");
		} else {
			identity.setManufacturer(str);
		}

		// ProductDate
		identity.setProductDate("----");
		int isDual = 0;
		// A value of 1 marks a dual unit and any other number clears it; if the read or parse
		// throws, the earlier dual state is kept and only a stack trace is printed.
		try {
			isDual = StrConvert.toInteger(getSNMPHandler().get(
					enterpriseOid + ".1.1.1.9").toString());
			if(isDual == 1) {
				setDual(true);
			}else {
				setDual(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips all polling once the connection is closed. Any exception inside the try is logged as a
	 * communication failure, and workInfo is returned with whatever fields were filled before the
	 * throw.
	 */
	@Override
	public WorkInfo queryWorkInfo() {

		if (!closed()) {
			SNMPHandler snmp = getSNMPHandler();
			String pid = getProtocol().getProtocolID();
			// The protocol ID the device reports is mapped through MyConstants and must match this
			// processor's protocol; on a mismatch workInfo is cleared, the link closed and the
			// cleared bean returned.
			try {
				// Protocol check
				if (!getProtocol().getProtocolID().equals(
						MyConstants.getProtocolID(snmp.get(
								enterpriseOid + ".1.1.1.2").toString()))
						|| "-1".equals(snmp.get(enterpriseOid + ".1.1.1.2"))) {
					workInfo.clear();
					close();
					return workInfo;
				}
				// The "SNMP" prefix is stripped so that, for example, "SNMPxx" is stored as "xx"
				// by setPtid further down.
				if (pid.startsWith("SNMP")) {
					pid = pid.substring(4);
				}
				_warnning.refresh();
				workInfo.addWarningSNMP(_warnning);
				// Current Time
				workInfo.setCurrentTime(new Date());
				// morphological
				workInfo.setMorphological(this.queryMorphological());
				// qtype
				int isDual = 0;
				// Unlike queryUpsInfo, a value other than 1 clears only workInfo's flag, not the
				// processor's. isDual stays 0 if this fails, which also skips the second-input
				// copy further down.
				try {
					isDual = StrConvert.toInteger(snmp.get(
							enterpriseOid + ".1.1.1.9").toString());
					if(isDual == 1) {
						workInfo.setDual(true);
						setDual(true);
					}else {
						workInfo.setDual(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("--------qtype----:" + workInfo.isDual());
				int parallFlag = StrConvert.toInteger(snmp.get(
						enterpriseOid + ".1.1.14.3").toString());
				int independentBatFlag = StrConvert.toInteger(snmp.get(
						enterpriseOid + ".1.1.14.12").toString());
				// Only the value 2 means "not parallel" or "not independent"; every other value
				// sets the flag to true.
				if(parallFlag == 2){
					workInfo.setParallelRack(false);
				}else {
					workInfo.setParallelRack(true);
				}
				if(independentBatFlag == 2){
					workInfo.setIndependentBat(false);
				}else {
					workInfo.setIndependentBat(true);
				}
				// Input Phase
				String IoPhase = getIOPhase();
				identity.setIoPhase(IoPhase);
				workInfo.setIoPhase(IoPhase);

				System.out.println("--------qtype----:" + workInfo.isDual());
				// Buzzer Alert
				String buzzer = snmp.get(enterpriseOid + ".1.1.8.4").toString();
				// 1 turns the buzzer flag on and 2 turns it off; any other reply leaves the
				// previous setting.
				if ("1".equals(buzzer)) {
					workInfo.setBuzzerCtrl(true);
				} else if ("2".equals(buzzer)) {
					workInfo.setBuzzerCtrl(false);
				}
				// Input Information phase number
				int inlinenum = StrConvert.toInteger(snmp.get(
						enterpriseOid + ".1.1.4.4").toString());
				// Input Information
				List<Object> inentries = snmp.getTable(enterpriseOid
						+ ".1.1.4.5.1");
				// The indexing reads the table as one column after another, each inlinenum entries
				// long. With 3 lines, frequency is index 3, phase voltages 6 to 8 and line-to-line
				// voltages 21 to 23. Dividing by 10.0 keeps a decimal, so 2301 becomes "230.1".
				workInfo.setInputFrequency((StrConvert
						.toInteger(inentries.get(1 * inlinenum).toString()) / 10.0)
						+ "");
				workInfo.setInputVoltage((StrConvert
						.toInteger(inentries.get(2 * inlinenum).toString()) / 10.0)
						+ "");
				workInfo.setInputVoltageS((StrConvert.toInteger(inentries
						.get(2 * inlinenum + 1).toString()) / 10.0)
						+ "");
				workInfo.setInputVoltageT((StrConvert.toInteger(inentries
						.get(2 * inlinenum + 2).toString()) / 10.0)
						+ "");
				workInfo.setInputVoltageL1L2((StrConvert
						.toInteger(inentries.get(7 * inlinenum).toString()) / 10.0)
						+ "");
				workInfo.setInputVoltageL2L3((StrConvert
						.toInteger(inentries.get(7 * inlinenum + 1).toString()) / 10.0)
						+ "");
				workInfo.setInputVoltageL1L3((StrConvert
						.toInteger(inentries.get(7 * inlinenum + 2).toString()) / 10.0)
						+ "");

				// Output Information Frequency
				workInfo.setOutputFrequency((StrConvert.toInteger(snmp
						.get(enterpriseOid + ".1.1.5.2").toString()) / 10.0)
						+ "");
				// Output Information phase number
				int outlinnum = StrConvert.toInteger(snmp.get(
						enterpriseOid + ".1.1.5.6").toString());
				// Output Information Voltage Current
				List<Object> outentries = snmp.getTable(enterpriseOid
						+ ".1.1.5.7.1");
				// Columns used from the output table: 1 for voltage, 2 for current, 6 for load and
				// 7 for line-to-line voltage. With 3 lines, current is read from indexes 6 to 8.
				workInfo.setOutputVoltage((StrConvert
						.toInteger(outentries.get(1 * outlinnum).toString()) / 10.0)
						+ "");
				workInfo.setOutputVoltageS((StrConvert.toInteger(outentries
						.get(1 * outlinnum + 1).toString()) / 10.0)
						+ "");
				workInfo.setOutputVoltageT((StrConvert.toInteger(outentries
						.get(1 * outlinnum + 2).toString()) / 10.0)
						+ "");
				workInfo.setOutputVoltageL1L2((StrConvert
						.toInteger(outentries.get(7 * outlinnum).toString()) / 10.0)
						+ "");
				workInfo.setOutputVoltageL2L3((StrConvert
						.toInteger(outentries.get(7 * outlinnum + 1).toString()) / 10.0)
						+ "");
				workInfo.setOutputVoltageL1L3((StrConvert
						.toInteger(outentries.get(7 * outlinnum + 2).toString()) / 10.0)
						+ "");
				workInfo.setOutputCurrent((StrConvert
						.toInteger(outentries.get(2 * outlinnum).toString()) / 10.0)
						+ "");
				workInfo.setOutputCurrentS((StrConvert
						.toInteger(outentries.get(2 * outlinnum + 1).toString()) / 10.0)
						+ "");
				workInfo.setOutputCurrentT((StrConvert
						.toInteger(outentries.get(2 * outlinnum + 2).toString()) / 10.0)
						+ "");
				// Load levels are not scaled; toFloat turns 45 into "45.0".
				workInfo.setLoadLevel(StrConvert.toFloat(
						outentries.get(6 * outlinnum).toString()) + "");
				workInfo.setLoadLevelS(StrConvert.toFloat(
						outentries.get(6 * outlinnum + 1).toString()) + "");
				workInfo.setLoadLevelT(StrConvert.toFloat(
						outentries.get(6 * outlinnum + 2).toString()) + "");
				
				System.out.println("--------qtype----:" + workInfo.isDual());

				// Bypass Information Frequency
				workInfo.setBypassFrequency((StrConvert.toInteger(snmp
						.get(enterpriseOid + ".1.1.6.1").toString()) / 10.0)
						+ "");
				// Bypass Information phase number
				int bypasslinnum = StrConvert.toInteger(snmp.get(
						enterpriseOid + ".1.1.6.2").toString());
				// Bypass Information
				List<Object> bypassentries = snmp.getTable(enterpriseOid
						+ ".1.1.6.3.1");
				// The bypass table uses column 1 for phase voltage and column 4 for line-to-line
				// voltage. With 3 lines, these are indexes 3 to 5 and 12 to 14.
				workInfo.setBypassVoltage((StrConvert
						.toInteger(bypassentries.get(1 * bypasslinnum).toString()) / 10.0)
						+ "");
				workInfo.setBypassVoltageS((StrConvert
						.toInteger(bypassentries.get(1 * bypasslinnum + 1)
								.toString()) / 10.0)
						+ "");
				workInfo.setBypassVoltageT((StrConvert
						.toInteger(bypassentries.get(1 * bypasslinnum + 2)
								.toString()) / 10.0)
						+ "");
				workInfo.setBypassVoltageL1L2((StrConvert
						.toInteger(bypassentries.get(4 * bypasslinnum).toString()) / 10.0)
						+ "");
				workInfo.setBypassVoltageL2L3((StrConvert
						.toInteger(bypassentries.get(4 * bypasslinnum + 1)
								.toString()) / 10.0)
						+ "");
				workInfo.setBypassVoltageL1L3((StrConvert
						.toInteger(bypassentries.get(4 * bypasslinnum + 2)
								.toString()) / 10.0)
						+ "");

				// On dual units the bypass readings double as the second input, so this must run
				// after the bypass values above are set.
				if (isDual == 1){
					workInfo.setInputVoltage2(workInfo.getBypassVoltage());
					workInfo.setInputVoltageS2(workInfo.getBypassVoltageS());
					workInfo.setInputVoltageT2(workInfo.getBypassVoltageT());
					workInfo.setInputFrequency2(workInfo.getBypassFrequency());
				}
				
				System.out.println("--------qtype----:" + workInfo.isDual());
				// Output Load Percent
				workInfo.setOutputLoadPercent(StrConvert.toFloat(snmp.get(
						enterpriseOid + ".1.1.5.5").toString()) + "");

				// Temperature
				String strtemp = snmp.get(enterpriseOid + ".1.1.3.13")
						.toString();
				// Unsupported replies show "----"; otherwise 253 becomes 25.3.
				if (SnmpUtil.isSupport(strtemp)) {
					double temperature = StrConvert.toDouble(strtemp) / 10.0;
					workInfo.setTemperature(temperature + "");
				} else {
					workInfo.setTemperature("----");
				}

				// Battery Capacity
				int capacity = 0;
				// When the SNMP firmware version ends in "00", the reading is inverted, so 30
				// becomes 70. capacity is computed even when the battery is disconnected and is
				// still used by the shutdown check below.
				if(snmp.getSNMPFWVersion().endsWith("00")){
					capacity = 100 - StrConvert.toInteger(snmp.get(
							enterpriseOid + ".1.1.3.4").toString());
				}else {
					capacity = StrConvert.toInteger(snmp.get(
							enterpriseOid + ".1.1.3.4").toString());
				}
				
				System.out.println("--------qtype----:" + workInfo.isDual());
				// When the last warning trap's first bit marked the battery disconnected, the
				// battery fields are zeroed and none of the battery OIDs are read.
				if (isBatDisConnected) {
					workInfo.setBatteryCapacity(0);
					workInfo.setBatteryRemainTime(0);
					workInfo.setBatteryVoltage("0");
					workInfo.setGroupNum("0");
				} else {

					workInfo.setBatteryCapacity(capacity);
					double batvoltage = StrConvert.toDouble(snmp.get(
							enterpriseOid + ".1.1.3.5").toString()) / 10.0;
					workInfo.setBatteryVoltage(batvoltage + "");
					
					workInfo.setPositiveBatteryVoltage(batvoltage+ "");
					double nBatvoltage = StrConvert.toDouble(snmp.get(
							enterpriseOid + ".1.1.3.5").toString()) / 10.0;
					workInfo.setNegativeBatteryVoltage(nBatvoltage+"");
					
					// The four charge and discharge currents each come from their own OID and are
					// divided by 10.
					double pBatChargCurrent =  StrConvert.toDouble(snmp.get(
							enterpriseOid + ".1.1.3.9").toString()) / 10.0;
					double nBatChargCurrent = StrConvert.toDouble(snmp.get(
							enterpriseOid + ".1.1.3.10").toString()) / 10.0;
					double pBatDisChargCurrent = StrConvert.toDouble(snmp.get(
							enterpriseOid + ".1.1.3.11").toString()) / 10.0;
					double nBatDisChargCurrent = StrConvert.toDouble(snmp.get(
							enterpriseOid + ".1.1.3.12").toString()) / 10.0;
					
					workInfo.setBatChargingCurrentP(pBatChargCurrent+"");
					workInfo.setBatChargingCurrentN(nBatChargCurrent+"");
					workInfo.setBatDisChargingCurrentP(pBatDisChargCurrent+"");
					workInfo.setBatDisChargingCurrentN(nBatDisChargCurrent+"");
					
					batteryNumber.setBatTotalAHValue(StrConvert.toInteger(snmp.get(
							enterpriseOid + ".1.1.11.51").toString()));
					workInfo.setBatteryRemainTime(StrConvert.toInteger(snmp.get(
							enterpriseOid + ".1.1.3.3").toString()));

					// Battery Group Number
					String batgnum = snmp.get(enterpriseOid + ".1.1.11.20")
							.toString();
					// A supported group count also replaces the batn value set by queryUpsInfo.
					if (SnmpUtil.isSupport(batgnum)) {
						workInfo.setGroupNum(batgnum);
						batteryNumber.setBatn(StrConvert.toInteger(batgnum));
					} else {
						workInfo.setGroupNum("----");
					}
				}
				String bypassActive = snmp.get(enterpriseOid + ".1.1.11.13")
						.toString();/* bypassActive:bypass state */
				String bypassWhenOff = snmp.get(enterpriseOid + ".1.1.11.4")
						.toString();
				// Bypass counts as active if the state OID reads "0" or the bypass-when-off
				// setting reads "1".
				workInfo.setBypassActive("0".equals(bypassActive) || "1".equals(bypassWhenOff));
				// Work Mode
				String workMode = snmp.get(enterpriseOid + ".1.1.5.1")
						.toString();
				// Codes 2, 3 and 4 clear isBatMod and 5 sets it; codes 6, 8, 9, 10 and 11 leave it
				// unchanged. An unlisted code keeps both the previous mode text and the previous
				// isBatMod value.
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
				}else if("11".equals(workMode)){
					workInfo.setWorkMode("Converter mode");
				}

				// handle battery capacity event (if battery capacity is at or
				// below the shutdown capacity).
				EventConfigDao configDao = new EventConfigDao();
				// The configuration for event 4020 is read again on every poll, so a change to the
				// shutdown capacity applies on the next cycle.
				EletricEvent eventConfig = configDao.getEventConfigById(
						"4020", getDeviceF_recno());

				int shutdownCapacity = eventConfig.getShutdownCapacity();

				// Fires once per episode. With a threshold of 20, a capacity of 20 in battery mode
				// raises the event and sets isBatCap, and a later 19 does not raise it again.
				// Leaving battery mode or rising above 20 resets isBatCap, so the next drop fires
				// again.
				if (workInfo.getWorkMode().equals("Battery mode")
						&& capacity <= shutdownCapacity) {
					if (!isBatCap) {
						EventsHandler.handleEvent(
								this.getDeviceF_recno(),
								"4020", false, false);
						isBatCap = true;
					}
				} else {
					isBatCap = false;
				}

				// Output Load Percent event
				String load = workInfo.getOutputLoadPercent();

				// The load percent set above is passed to the inherited load check together with
				// the same DAO.
				this.doLoadWarning(configDao, load);

				// query Parameter information
				this.queryCapability();
				this.querySnmpEnvInfo();
				workInfo.setPtid(pid);
				workInfo.setFirst(false);
				workInfo.setClear(false);

				// Marks input, bypass and output readings as ready to be stored.
				workInfo.setInsertInput(true);
				workInfo.setInsertBypass(true);
				workInfo.setInsertOutput(true);

				//Parameter Settings
				this.queryParameterSettings();

				// The reconnect counter is cleared only when every step above succeeded; a failure
				// jumps to the catch and leaves the counter unchanged.
				this.reconnectTimes = 0;

				// Fault IDs starting with "D" are not kept, matching how refreshTrap treats them.
				if (workInfo.getFaultType().startsWith("D")) {
					workInfo.setFaultType(null);
					workInfo.setFaultKind(null);
				}


			} catch (Exception e) {
				logingCommunicateException();
			}
		}
		return workInfo;
	}
	
	/**
	 * @return LineVoltage
	 * @throws IOException
	 */
	@Override
	public LineVoltage getLine() throws IOException {
		// The voltages use integer division and the frequencies float division, so 2765 becomes
		// 276 and 505 becomes 50.5. Any failure prints a trace and returns the partly filled
		// object.
		LineVoltage line = new LineVoltage();
		SNMPHandler snmp = getSNMPHandler();
		
		try {
			line.setLineHighVoltage(StrConvert.toInteger(snmp
					.get(enterpriseOid + ".1.1.11.75").toString())	/ 10 );
			line.setLineLowVoltage(StrConvert.toInteger(snmp
					.get(enterpriseOid + ".1.1.11.76").toString()) / 10);
			line.setLineHighFrequency(StrConvert.toInteger(snmp
					.get(enterpriseOid + ".1.1.11.77").toString()) / 10.0f);
			line.setLineLowFrequency(StrConvert.toInteger(snmp
					.get(enterpriseOid + ".1.1.11.78").toString()) / 10.0f);
			
			// Rated frequency also uses integer division: 600 gives 60, so the low-frequency limit
			// range is 56 to 59 and the high range 61 to 64.
			_ratvol = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.1").toString())/10;
			_ratfre = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.3").toString())/10;
			// Voltage limit ranges are fixed numbers and do not follow the rated voltage read
			// above.
			line.setMinLineLowVoltage(110);
			line.setMaxLineLowVoltage(209);
			line.setMinLineHighVoltage(231);
			line.setMaxLineHighVoltage(276);
			line.setMinLineLowFrequency(_ratfre - 4.0f);
			line.setMaxLineLowFrequency(_ratfre - 1.0f);
			line.setMinLineHighFrequency(_ratfre + 1.0f);
			line.setMaxLineHighFrequency(_ratfre + 4.0f);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return line;
	}

	@Override
	public Bypass getBypass() throws IOException {
		// Unlike getLine, there is no try here, so a failed read propagates out of the method.
		Bypass bypass = new Bypass();
		SNMPHandler snmp = getSNMPHandler();
		
		bypass.setBypassHighVoltage(StrConvert.toInteger(snmp
				.get(enterpriseOid + ".1.1.11.21").toString())
				/ 10);
		bypass.setBypassLowVoltage(StrConvert.toInteger(snmp
				.get(enterpriseOid + ".1.1.11.22").toString())
				/ 10);
		bypass.setBypassHighFrequency(StrConvert.toFloat(snmp
				.get(enterpriseOid + ".1.1.11.23").toString())
				/ 10.0f);
		bypass.setBypassLowFrequency(StrConvert.toFloat(snmp
				.get(enterpriseOid + ".1.1.11.24").toString())
				/ 10.0f);
		
		_ratvol = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.1").toString())/10;
		_ratfre = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.3").toString())/10;
		
		// The same fixed voltage ranges and rated-frequency offsets as getLine apply to the bypass
		// limits.
		bypass.setMinBypassLowVoltage(110);
		bypass.setMaxBypassLowVoltage(209);
		bypass.setMinBypassHighVoltage(231);
		bypass.setMaxBypassHighVoltage(276);
		bypass.setMinBypassLowFrequency(_ratfre - 4.0f);
		bypass.setMaxBypassLowFrequency(_ratfre - 1.0f);
		bypass.setMinBypassHighFrequency(_ratfre + 1.0f);
		bypass.setMaxBypassHighFrequency(_ratfre + 4.0f);
		
		return bypass;
	}

	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
		SNMPHandler snmp = getSNMPHandler();
		
		// Any failure prints a trace and returns the partly filled object.
		try {
			voltage.setHeh(StrConvert.toInteger(snmp
					.get(enterpriseOid + ".1.1.11.25").toString())
					/ 10);
			voltage.setHel(StrConvert.toInteger(snmp
					.get(enterpriseOid + ".1.1.11.26").toString())
					/ 10);
			voltage.setHeFh(StrConvert.toInteger(snmp
					.get(enterpriseOid + ".1.1.11.79").toString())
					/ 10.0f);
			voltage.setHeFl(StrConvert.toInteger(snmp
					.get(enterpriseOid + ".1.1.11.80").toString())
					/ 10.0f);
			// The rated voltage here comes from the output rating OID rather than the input one
			// used by getLine and getBypass.
			_ratvol = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.2").toString())/10;
			_ratfre = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.3").toString())/10;
			// The ranges follow the rated voltage: 230 gives a low limit range of 206 to 219 and a
			// high range of 240 to 254.
			voltage.setMinHel(_ratvol-24);
			voltage.setMaxHel(_ratvol-11);
			voltage.setMinHeh(_ratvol+10);
			voltage.setMaxHeh(_ratvol+24);
			voltage.setMinHeFl(_ratfre - 4.0f);
			voltage.setMaxHeFl(_ratfre - 1.0f);
			voltage.setMinHeFh(_ratfre + 1.0f);
			voltage.setMaxHeFh(_ratfre + 4.0f);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return voltage;
	}
	
	/**
	 * Handles a trap string: '1' prefix carries a fault id, '0' the warning
	 * status bits and '2' the EMD status bits.
	 * @param warnstr
	 */
	@Override
	public void refreshTrap(String warnstr){
		// The first character selects the handler, and an empty string throws on charAt. Other
		// prefixes are ignored.
		if(warnstr.charAt(0)=='1'){
			// For "1 27" the fault ID is "27", while "00" clears the device's fault event. A "D"
			// ID is still passed to doFaultEvent, but the fault kind is then cleared.
			String faultId=warnstr.substring(1).trim(); 
			if(!"00".equals(faultId)){
				doFaultEvent(faultId);
				workInfo.setFaultKind(faultId);
				if(faultId.startsWith("D")){
					workInfo.setFaultKind(null);
				}
			}else{
				FaultHandler.removeFaultEvent(this.getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
		}else if(warnstr.charAt(0)=='0'){
			// The rest of the string is hex; its bytes fill a 128-bit vector, which is rendered as
			// a 128-character string of '0' and '1'.
			warnstr=warnstr.substring(1);
			byte[] bytes=VolStr.hexStringToBytes(warnstr);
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
			// The first bit is the battery-disconnected flag that queryWorkInfo checks before
			// reading battery values.
			if (newWarnStatus.charAt(0) == '1') {
				isBatDisConnected = true;
			} else {
				isBatDisConnected = false;
			}

			setWarningStatus(newWarnStatus);
		}else if(warnstr.charAt(0)=='2'){
			// The EMD status is decoded the same way into a 128-character bit string; no flag is
			// taken from it here.
			warnstr=warnstr.substring(1);
			byte[] bytes=VolStr.hexStringToBytes(warnstr);
			BitVector emdStatus = new BitVector(128);
			emdStatus.toggleAccess(true);
			emdStatus.setBytes(bytes);
			
			String newEMDStatus="";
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

}
