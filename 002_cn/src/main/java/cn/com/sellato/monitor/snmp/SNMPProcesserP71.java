/*
 * Adapts the generic SNMP processor to one UPS protocol. It reads identity and rating data when
 * the device connects, then on each poll fills the shared workInfo with live measurements, battery
 * data and the work mode. It also maps device capability flags onto the capability bean and writes
 * bypass limits, battery count and charger settings back through SNMP set calls. Most values come
 * from leaves under enterpriseOid as strings in tenths, so readers divide by 10 and writers
 * multiply by 10. refreshTrap turns a trap string (a type digit plus a hex payload) into warning
 * events and the isBatDisConnected flag that queryWorkInfo checks before reading battery values.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.voltronic.util.VolStr;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.SNMPP71;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.util.BitVector;

import org.springframework.beans.BeanWrapperImpl;

public class SNMPProcesserP71 extends SNMPProcesser {
	/**
	 * Rated output frequency in hertz. It is 50 until getBypass reads the device value, and
	 * getBypass uses it as the centre of the allowed bypass frequency windows.
	 */
	private float _ratfre = 50f;

	public SNMPProcesserP71(CommunicateHandlerInterface handler) {
		super(handler);
	}

	@Override
	public void setVoltronicProtocol() {
		setVoltronicProtocol(new SNMPP71());
	}

	/**
	 * 查询UPS信息(用于开机状态查询)
	 * 
	 * @throws IOException
	 */
	@Override
	public void queryUpsInfo() throws IOException {
		// Morphological data is read first; if that read throws, the connection is closed and
		// nothing else is queried, so the reads below assume a working link.
		try {
			identity.setMorphological(queryMorphological());
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
			this.close();
			return;
		}
		String s = this.getSNMPHandler().get(enterpriseOid + ".1.1.2.5").toString();
		// The device reports tenths; dividing by 10.0 and casting to int truncates, e.g. raw 30000
		// gives "3000" and raw 2305 gives "230".
		ratingInfo.setRatedCapacity(String.valueOf((int) (StrConvert.toInteger(s) / 10.0)));

		String IoPhase = getIOPhase();
		identity.setIoPhase(IoPhase);
		workInfo.setIoPhase(IoPhase);
		s = this.getSNMPHandler().get(enterpriseOid + ".1.1.2.1").toString();
		identity.setInputRatingVoltage(String.valueOf((int) (StrConvert.toInteger(s) / 10.0)));

		s = this.getSNMPHandler().get(enterpriseOid + ".1.1.2.2").toString();
		identity.setOutputRatingVoltage(String.valueOf((int) (StrConvert.toInteger(s) / 10.0)));

		identity.setProductSN(this.getSNMPHandler().get(enterpriseOid + ".1.1.1.4").toString());

		// s still holds the .1.1.2.2 reading here, because the serial-number read above does not
		// assign s, so the rated output voltage matches identity's output voltage.
		ratingInfo.setOutputRatingVoltage(String.valueOf((int) (StrConvert.toInteger(s) / 10.0)));

		s = this.getSNMPHandler().get(enterpriseOid + ".1.1.2.3").toString();
		ratingInfo.setOutputRatingFrequency(String.valueOf((int) (StrConvert.toInteger(s) / 10.0)));

		s = this.getSNMPHandler().get(enterpriseOid + ".1.1.2.4").toString();
		ratingInfo.setOutputRatingCurrent(String.valueOf((int) (StrConvert.toInteger(s) / 10.0)));

		s = this.getSNMPHandler().get(enterpriseOid + ".1.1.2.7").toString();
		ratingInfo.setBatteryVoltage(String.valueOf((int) (StrConvert.toInteger(s) / 10.0)));

		// Battery count and group count come from .1.1.3.14 and .1.1.3.15 and are stored without
		// scaling.
		batteryNumber.setBatn(
				StrConvert.toInteger(this.getSNMPHandler().get(enterpriseOid + ".1.1.3.14").toString()));

		batteryNumber.setBatgn(
				StrConvert.toInteger(this.getSNMPHandler().get(enterpriseOid + ".1.1.3.15").toString()));
		// Only the text after the first colon is kept, e.g. a reply "AB:1.5" gives "1.5"; with no
		// colon, indexOf gives -1 and the whole string is kept; any exception leaves the empty
		// string, which finally still stores.
		String value = "";
		try {
			String qvfw = this.getSNMPHandler().get(enterpriseOid + ".1.1.1.6").toString();
			int index = qvfw.indexOf(":");
			value = qvfw.substring(index + 1);
		} catch (Exception e) {
		} finally {
			identity.setFwVersion(value);
		}
		// Manufacturer and production date are read from absolute OIDs, not from under
		// enterpriseOid. They are stored only when the reply is non-empty and is not a
		// noSuchObject or noSuchInstance marker; otherwise the earlier identity values stay.
		String manufacturer = this.getSNMPHandler().get("1.3.6.1.4.1.21111.1.1.1.1").toString();
		if (!"noSuchObject".equals(manufacturer) && !"".equals(manufacturer) && manufacturer != null
				&& !"noSuchInstance".equals(manufacturer)) {
			identity.setManufacturer(manufacturer);
		}
		String productDateStr = this.getSNMPHandler().get("1.3.6.1.4.1.21111.1.1.1.8").toString();
		if (!"noSuchObject".equals(productDateStr) && !"".equals(productDateStr) && productDateStr != null
				&& !"noSuchInstance".equals(productDateStr)) {
			identity.setProductDate(productDateStr);
		}
	}

	/**
	 * Polls live status into the shared workInfo and returns it; when the processor is closed, the
	 * previous workInfo is returned unchanged. The .1.1.1.2 identifier is re-read on every call,
	 * and if it no longer maps to this processor's protocol ID, workInfo is cleared and the
	 * connection closed.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		if(!this.closed()){
	
		SNMPHandler snmp = this.getSNMPHandler();
		String pid = this.getProtocol().getProtocolID();

		String IOPhase = this.getIOPhase();
		// is22 is true when the phase string contains a '2'. Each table is then read with two
		// lines (base and T); otherwise three lines are read (base, S and T).
		boolean is22 = IOPhase.indexOf("2") >= 0;
		try {
			if (!this.getProtocol().getProtocolID().equals(
					MyConstants.getProtocolID(snmp.get(enterpriseOid + ".1.1.1.2").toString())) ||
					"-1".equals(snmp.get(enterpriseOid + ".1.1.1.2"))) {
				workInfo.clear();
				this.close();
			} else {
				// The SNMP prefix is removed so that the ptid stored at the end is, e.g., "xx" for
				// a protocol ID "SNMPxx".
				if (pid.startsWith("SNMP"))
					pid = pid.substring(4);
				// The warning object is refreshed before it is attached, so workInfo carries the
				// current warning state.
				_warnning.refresh();
				workInfo.addWarningSNMP(_warnning);
				workInfo.setCurrentTime(new Date());
				workInfo.setMorphological(queryMorphological());
				
				// A value of 2 means off for both the parallel-rack flag and the
				// independent-battery flag; any other integer is treated as on.
				int parallFlag = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.14.3").toString());
				int independentBatFlag = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.14.12").toString());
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
				// Only the replies 1 and 2 change the buzzer flag; any other reply leaves the
				// previous setting.
				String buzzer = snmp.get(enterpriseOid + ".1.1.8.4").toString();
				if ("1".equals(buzzer))
					workInfo.setBuzzerCtrl(true);
				else if ("2".equals(buzzer))
					workInfo.setBuzzerCtrl(false);
//				状态页面界面
						int inlinenum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.4.4").toString());
						// The flat table is indexed as column c, line r at c*inlinenum + r: with 3
						// lines, the frequency is entry 3 and the voltages are entries 6, 7 and 8;
						// a table shorter than that throws into the catch below.
						List<Object> inentries = snmp.getTable(enterpriseOid + ".1.1.4.5.1");
						workInfo.setInputFrequency(String.valueOf(StrConvert.toInteger(inentries.get(1 * inlinenum).toString()) / 10.0));
						workInfo.setInputVoltage(String.valueOf(StrConvert.toInteger(inentries.get(2 * inlinenum).toString()) / 10.0));
						if (is22) {
							// In the two-phase layout the second line fills the T voltage, and the
							// S voltage is not touched.
							workInfo.setInputVoltageT(String.valueOf(StrConvert.toInteger(inentries.get(2 * inlinenum + 1).toString()) / 10.0));
						} else {
							workInfo.setInputVoltageS(String.valueOf(StrConvert.toInteger(inentries.get(2 * inlinenum + 1).toString()) / 10.0));
							workInfo.setInputVoltageT(String.valueOf(StrConvert.toInteger(inentries.get(2 * inlinenum + 2).toString()) / 10.0));
						}
						workInfo.setOutputFrequency(String.valueOf(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.5.2").toString()) / 10.0));
						
						int outlinnum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.5.6").toString());

						// The output table uses the same column layout with outlinnum lines:
						// column 1 is voltage, 2 is current and 6 is load level; load level is not
						// divided by ten.
						List<Object> outentries = snmp.getTable(enterpriseOid + ".1.1.5.7.1");
						
						if (is22) {
							workInfo.setOutputVoltage(String.valueOf(StrConvert.toInteger(outentries.get(1 * outlinnum).toString()) / 10.0));
							workInfo.setOutputVoltageT(String.valueOf(StrConvert.toInteger(outentries.get(1 * outlinnum + 1).toString()) / 10.0));
							workInfo.setOutputCurrent(String.valueOf(StrConvert.toInteger(outentries.get(2 * outlinnum).toString()) / 10.0));
							workInfo.setOutputCurrentT(String.valueOf(StrConvert.toInteger(outentries.get(2 * outlinnum + 1).toString()) / 10.0));
							workInfo.setLoadLevel(String.valueOf(StrConvert.toFloat(outentries.get(6 * outlinnum).toString())));
							workInfo.setLoadLevelT(String.valueOf(StrConvert.toFloat(outentries.get(6 * outlinnum + 1).toString())));
						} else {
							workInfo.setOutputVoltage(String.valueOf(StrConvert.toInteger(outentries.get(1 * outlinnum).toString()) / 10.0));
							workInfo.setOutputVoltageS(String.valueOf(StrConvert.toInteger(outentries.get(1 * outlinnum + 1).toString()) / 10.0));
							workInfo.setOutputVoltageT(String.valueOf(StrConvert.toInteger(outentries.get(1 * outlinnum + 2).toString()) / 10.0));
							workInfo.setOutputCurrent(String.valueOf(StrConvert.toInteger(outentries.get(2 * outlinnum).toString()) / 10.0));
							workInfo.setOutputCurrentS(String.valueOf(StrConvert.toInteger(outentries.get(2 * outlinnum + 1).toString()) / 10.0));
							workInfo.setOutputCurrentT(String.valueOf(StrConvert.toInteger(outentries.get(2 * outlinnum + 2).toString()) / 10.0));
							workInfo.setLoadLevel(String.valueOf(StrConvert.toFloat(outentries.get(6 * outlinnum).toString())));
							workInfo.setLoadLevelS(String.valueOf(StrConvert.toFloat(outentries.get(6 * outlinnum + 1).toString())));
							workInfo.setLoadLevelT(String.valueOf(StrConvert.toFloat(outentries.get(6 * outlinnum + 2).toString())));
						}

						workInfo.setBypassFrequency(String.valueOf(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.6.1").toString()) / 10.0));
						int bypasslinnum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.6.2").toString());
						// The bypass table follows the same column pattern with bypasslinnum
						// lines; only column 1, voltage, is read.
						List<Object> bypassentries = snmp.getTable(enterpriseOid + ".1.1.6.3.1");
						
						if (is22) {
							workInfo.setBypassVoltage(String.valueOf(StrConvert.toInteger(bypassentries.get(1 * bypasslinnum).toString()) / 10.0));
							workInfo.setBypassVoltageT(String.valueOf(StrConvert.toInteger(bypassentries.get(1 * bypasslinnum + 1).toString()) / 10.0));
						} else {
							workInfo.setBypassVoltage(String.valueOf(StrConvert.toInteger(bypassentries.get(1 * bypasslinnum).toString()) / 10.0));
							workInfo.setBypassVoltageS(String.valueOf(StrConvert.toInteger(bypassentries.get(1 * bypasslinnum + 1).toString()) / 10.0));
							workInfo.setBypassVoltageT(String.valueOf(StrConvert.toInteger(bypassentries.get(1 * bypasslinnum + 2).toString()) / 10.0));
						}
						workInfo.setOutputLoadPercent(snmp.get(enterpriseOid + ".1.1.5.5").toString());


						// Temperature is scaled only when SnmpUtil.isSupport accepts the raw
						// reply; otherwise the placeholder "----" is shown.
						String strtemp = snmp.get(enterpriseOid + ".1.1.3.13").toString();
						if (SnmpUtil.isSupport(strtemp)) {
							double temperature = (StrConvert.toDouble(strtemp)) / 10.0;
							this.workInfo.setTemperature("" + temperature);
						}else{
							this.workInfo.setTemperature("----");
						}
										
						int capacity = 0;
						// For agent firmware versions ending in "00", the .1.1.3.4 value is
						// subtracted from 100, e.g. raw 20 gives capacity 80; other versions use
						// the value directly.
						if (snmp.getSNMPFWVersion().endsWith("00")) {
							capacity = 100 - StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.4").toString());
						}else{
							capacity = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.4").toString());
						}
						// refreshTrap sets isBatDisConnected from bit 0 of a warning trap; while
						// it is set, battery figures are zeroed instead of read.
						if (isBatDisConnected) {
							this.workInfo.setBatteryCapacity(0);
							this.workInfo.setBatteryRemainTime(0);
							this.workInfo.setBatteryVoltage("0");
							this.workInfo.setGroupNum("0");
						} else {
							this.workInfo.setBatteryCapacity(capacity);
							double batvoltage = StrConvert
									.toDouble(snmp.get(enterpriseOid + ".1.1.3.5").toString()) / 10.0;
							this.workInfo.setBatteryVoltage(batvoltage + "");
							double pBatvoltage = StrConvert.toDouble(snmp.get(enterpriseOid + ".1.1.3.5").toString()) / 10.0;
							// Positive and negative battery voltages and currents are all reported
							// in tenths.
							double nBatvoltage = StrConvert.toDouble(snmp.get(enterpriseOid + ".1.1.3.6").toString()) / 10.0;
							double pBatCurrent = StrConvert.toDouble(snmp.get(enterpriseOid + ".1.1.3.7").toString()) / 10.0;
							double nBatCurrent = StrConvert.toDouble(snmp.get(enterpriseOid + ".1.1.3.8").toString()) / 10.0;
							this.workInfo.setPositiveBatteryVoltage(pBatvoltage+"");
							this.workInfo.setNegativeBatteryVoltage(nBatvoltage+"");
							this.workInfo.setPositiveBatteryCurrent(pBatCurrent+"");
							this.workInfo.setNegativeBatteryCurrent(nBatCurrent+"");
							this.batteryNumber.setBatTotalAHValue(StrConvert
									.toInteger(snmp.get(enterpriseOid + ".1.1.11.51").toString()));
							this.workInfo.setBatteryRemainTime(StrConvert
									.toInteger(snmp.get(enterpriseOid + ".1.1.3.3").toString()));
							String batgnum  = snmp.get(enterpriseOid + ".1.1.3.15").toString();
							// 获取版本
							String qvfw = this.getSNMPHandler().get(enterpriseOid + ".1.1.1.6")
									.toString();
							int index = qvfw.indexOf(":");
							String value = qvfw.substring(index + 1);
							double version = StrConvert.toDouble(value);
							// The firmware text after the colon is parsed as a number: below 50
							// the reported group count is used, and from 50 up the group count is
							// fixed at 10, e.g. "V:49" keeps the device value while "V:51" forces
							// 10.
							if (SnmpUtil.isSupport(batgnum)) {
								if(version<50){
									this.workInfo.setGroupNum(batgnum);
									this.batteryNumber.setBatgn(StrConvert.toInteger(batgnum));
								}else{
									this.workInfo.setGroupNum("10");
									this.batteryNumber.setBatgn(10);
								}

							}else{
								// When the group count is not supported, only the display shows
								// "----"; batteryNumber keeps its last group count.
								this.workInfo.setGroupNum("----");
							}
						}
			
				
				// Either condition marks bypass as active; .1.1.11.13 is the same leaf that
				// queryCapability reads for capability F.
				String bypassActive = snmp.get(enterpriseOid + ".1.1.11.13").toString();
				String bypassWhenOff = snmp.get(enterpriseOid + ".1.1.11.4").toString();
				workInfo.setBypassActive("0".equals(bypassActive) || "1".equals(bypassWhenOff));
				// Work-mode codes map to display strings. isBatMod is set to true only for code 5
				// and to false for codes 2, 3 and 4; codes 6, 8, 9, 10, 11 and unknown codes leave
				// it as it was, and unknown codes also keep the previous work-mode text.
				String workMode = snmp.get(enterpriseOid + ".1.1.5.1").toString();
				if ("2".equals(workMode)) {
					this.workInfo.setWorkMode("Standby mode");
					this.isBatMod = false;
				} else if ("4".equals(workMode)) {
					this.workInfo.setWorkMode("Bypass mode");
					this.isBatMod = false;
				} else if ("6".equals(workMode)) {
					this.workInfo.setWorkMode("AVR mode");
				} else if ("3".equals(workMode)) {
					this.workInfo.setWorkMode("Line mode");
					this.isBatMod = false;
				} else if ("5".equals(workMode)) {
					this.isBatMod = true;
					this.workInfo.setWorkMode("Battery mode");
				} else if ("8".equals(workMode)) {
					this.workInfo.setWorkMode("Battery test mode");
				} else if ("9".equals(workMode)) {
					this.workInfo.setWorkMode("Fault mode");
				} else if ("10".equals(workMode)) {
					this.workInfo.setWorkMode("ECO mode");
				} else if ("11".equals(workMode)) {
					this.workInfo.setWorkMode("Converter mode");
				}

				// Capabilities are refreshed on every poll, before the outlet-1 status is copied
				// from the capability bean's enableJ value.
				queryCapability();
				workInfo.setOutlet1Status(this.getCapability().isEnableJ());

				// 查询warning
				this.querySnmpEnvInfo();
				// A completed poll stores the ptid without the SNMP prefix, resets the first and
				// clear flags, sets the insert flags and resets reconnectTimes to 0.
				this.workInfo.setPtid(pid);
				this.workInfo.setFirst(false);
				this.workInfo.setClear(false);
				this.workInfo.setInsertInput(true);
				this.workInfo.setInsertBypass(true);
				this.workInfo.setInsertOutput(true);
				reconnectTimes = 0;
			}
			} catch (Exception e) {
				// A failure anywhere in the poll is logged and passed to
				// logingCommunicateException; workInfo keeps whatever fields were already set.
				logger.error("----------err-----1-----:" + e.getLocalizedMessage());
				this.logingCommunicateException();
			}
		}
		return workInfo;
	}

	/**
	 * 获取连接电池数
	 */
	@Override
	public BatteryNumber getBatteryNumber() {
		// The count comes from .1.1.11.20, the leaf that setBatn writes, not from the .1.1.3.14
		// value read in queryUpsInfo.
		batteryNumber
				.setBatn(StrConvert.toInteger(this.getSNMPHandler().get(enterpriseOid + ".1.1.11.20").toString()));
		return batteryNumber;
	}

	/**
	 * 获取旁路
	 * 
	 * @throws IOException
	 */
	@Override
	public Bypass getBypass() throws IOException {

		// Builds a new Bypass on each call. Voltage limits are divided by 10 as integers (2645
		// becomes 264), and frequency limits are divided as floats (515 becomes 51.5).
		Bypass bypass = new Bypass();
		SNMPHandler snmp = this.getSNMPHandler();

		bypass.setBypassHighVoltage(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.11.21").toString())/10);
		bypass.setBypassLowVoltage(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.11.22").toString())/10);
		bypass.setBypassHighFrequency(StrConvert.toFloat(snmp.get(enterpriseOid + ".1.1.11.23").toString()) / 10.0f);
		bypass.setBypassLowFrequency(StrConvert.toFloat(snmp.get(enterpriseOid + ".1.1.11.24").toString()) / 10.0f);
		// Rated frequency is re-read so the windows follow the device: at 50 Hz the low limit may
		// range from 45 to 49 and the high limit from 51 to 56.
		_ratfre = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.2.3").toString()) / 10.0f;

		bypass.getBypassVHighList().clear();
		bypass.getBypassVHighList().clear();
		// The voltage windows are fixed constants and do not depend on the rated voltage.
		bypass.setMinBypassLowVoltage(165);
		bypass.setMaxBypassLowVoltage(225);
		bypass.setMinBypassHighVoltage(235);
		bypass.setMaxBypassHighVoltage(285);
		bypass.setMinBypassLowFrequency(_ratfre - 5f);
		bypass.setMaxBypassLowFrequency(_ratfre - 1f);
		bypass.setMinBypassHighFrequency(_ratfre + 1f);
		bypass.setMaxBypassHighFrequency(_ratfre + 6f);

		return bypass;
	}

	@Override
	public String setCapability(String x, boolean isEnable) throws IOException {
		// result starts as true, so a letter with no matching leaf returns success without
		// anything being sent.
		boolean result = true;
		String value = isEnable ? "1" : "0";
		// these capabilities are stored inverted on the device
		if (x.equals("P") || x.equals("B")||x.equals("l")||x.equals("A")) {
			value = isEnable ? "0" : "1";
		}
		// Each letter writes the leaf that queryCapability reads for that letter; the value is "0"
		// or "1" after the inversion above.
		if ("B".equals(x)) {
			result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.2", value, 4);
		} else if ("E".equals(x)) {
			result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.7", value, 4);
		}else if ("D".equals(x)) {
			result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.10", value, 4);
		}else if ("C".equals(x)) {
			result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.12", value, 4);
		}else if ("F".equals(x)) {
			result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.13", value, 4);
		}else if ("A".equals(x)) {
			result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.48", value, 4);
		}
		// The outcome carries the letter, e.g. "success,B" or "failure,E".
		if (result)
			return "success" + "," + x;
		else
			return "failure" + "," + x;
	}

	/**
	 * 查询功能信息，用于后面的程序控制前台界面
	 * 
	 * @throws IOException
	 */
	@Override
	public void queryCapability() throws IOException {
		SNMPHandler snmp = this.getSNMPHandler();
		// BeanWrapperImpl sets properties by name, so for a letter X the bean needs enableX and
		// capableX properties; any error while setting them is swallowed.
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);

		String[][] cap2V = { { "B", enterpriseOid + ".1.1.11.2" },// 静音
				{ "E", enterpriseOid + ".1.1.11.7" }, // 旁路
				{ "D", enterpriseOid + ".1.1.11.10" }, // 逆变器
				{ "C", enterpriseOid + ".1.1.11.12" }, // AVR
				{ "F", enterpriseOid + ".1.1.11.13" }, // 在旁路激活状态
				{ "A", enterpriseOid + ".1.1.11.48" }// 输出关闭
		};
		for (int i = 0; i < cap2V.length; i++) {
			String fieldName = "capable" + cap2V[i][0];
			String enableName = "enable" + cap2V[i][0];
			String snmpValue = snmp.get(cap2V[i][1]).toString();
			// Letters P, B, l and A are stored inverted, so 0 and 1 are swapped back as in
			// setCapability; of these, only B and A appear in the table above.
			if (cap2V[i][0].equals("P") || cap2V[i][0].equals("B")||cap2V[i][0].equals("l")||cap2V[i][0].equals("A")) {
				if(snmpValue.equals("0"))
					snmpValue="1";
				else if(snmpValue.equals("1"))
					snmpValue="0";
			}
			// Only a 0 or 1 reply marks the capability as available (enableX true) and sets
			// capableX; any other reply leaves both properties as they were.
			if (snmpValue.equals("0") || snmpValue.equals("1")) {
				try {
					impl.setPropertyValue(enableName, true);
					if (snmpValue.equals("1"))
						impl.setPropertyValue(fieldName, true);
					else
						impl.setPropertyValue(fieldName, false);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Maps the first 32 positions of the warning bit string to event codes, one call per position;
	 * warnStatus needs at least 32 characters or charAt throws, and refreshTrap passes 128.
	 */
	@Override
	public void setWarningStatus(String warnStatus) {
		this.refreshWarningStatus(warnStatus, 0, "3617");
		this.refreshWarningStatus(warnStatus, 1, "4004");
		this.refreshWarningStatus(warnStatus, 2, "3602");
		this.refreshWarningStatus(warnStatus, 3, "3615");
		this.refreshWarningStatus(warnStatus, 4, "1005");
		this.refreshWarningStatus(warnStatus, 5, "3603");
		this.refreshWarningStatus(warnStatus, 6, "3604");
		this.refreshWarningStatus(warnStatus, 7, "3605");
		this.refreshWarningStatus(warnStatus, 8, "3606");
		this.refreshWarningStatus(warnStatus, 9, "3607");
		this.refreshWarningStatus(warnStatus, 10, "3601");
		this.refreshWarningStatus(warnStatus, 11, "3005");
		this.refreshWarningStatus(warnStatus, 12, "3609");
		this.refreshWarningStatus(warnStatus, 13, "3610");
		this.refreshWarningStatus(warnStatus, 14, "3611");
		this.refreshWarningStatus(warnStatus, 15, "3612");
		this.refreshWarningStatus(warnStatus, 16, "3613");
		this.refreshWarningStatus(warnStatus, 17, "3614");
		this.refreshWarningStatus(warnStatus, 18, "5002");
		this.refreshWarningStatus(warnStatus, 19, "3616");
		this.refreshWarningStatus(warnStatus, 20, "3006");
		this.refreshWarningStatus(warnStatus, 21, "3618");
		this.refreshWarningStatus(warnStatus, 22, "3619");
		this.refreshWarningStatus(warnStatus, 23, "3620");
		this.refreshWarningStatus(warnStatus, 24, "3621");
		this.refreshWarningStatus(warnStatus, 25, "3622");
		this.refreshWarningStatus(warnStatus, 26, "3623");
		this.refreshWarningStatus(warnStatus, 27, "3624");
		this.refreshWarningStatus(warnStatus, 28, "3625");
		this.refreshWarningStatus(warnStatus, 29, "3626");
		this.refreshWarningStatus(warnStatus, 30, "3627");
		this.refreshWarningStatus(warnStatus, 31, "3628");
	}

	/**
	 * A '1' at the index raises the event for this device and adds warning key "a"+index to
	 * workInfo; any other character removes both, e.g. index 4 toggles event 1005 and warning
	 * "a4".
	 */
	public final void refreshWarningStatus(String warnStatus, int index, String eventCode) {
		if (warnStatus.charAt(index) == '1') {
			EventsHandler.handleEvent(this.getDeviceF_recno(), eventCode, true, false);
			workInfo.addWarning("a" + index);
		} else {
			EventsHandler.removeEvent(this.getDeviceF_recno(), eventCode);
			workInfo.removeWarning("a" + index);
		}
	}

	@Override
	public void doFaultEvent(String code) {
		// The fault goes through FaultHandler, and then the status entry "FE"+code is updated,
		// e.g. code "12" gives "FE12".
		FaultHandler.doFaultEventP33(code, this.getDeviceF_recno(), "");
		changeEventStatus("FE" + code);
	}

	@Override
	public void refreshTrap(String warnstr) {
		// The first character selects the trap type: '1' is a fault, '0' is warning bits and '2'
		// is EMD bits; any other leading character is ignored. For a fault, the ID follows the
		// type digit, and "00" clears this device's fault event and faultKind.
		if (warnstr.charAt(0) == '1') {
			String faultId = warnstr.substring(1).trim();
			if (!"00".equals(faultId)) {
				this.doFaultEvent(faultId);
				workInfo.setFaultKind(faultId);
			} else {
				FaultHandler.removeFaultEvent(this.getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
		} else if (warnstr.charAt(0) == '0') {
			warnstr = warnstr.substring(1);
			// The hex payload fills a 128-bit vector, with toggleAccess(true) switching
			// BitVector's bit-access order before bits are read. It is then expanded into a
			// 128-character string of '0' and '1', one per bit.
			byte[] bytes = VolStr.hexStringToBytes(warnstr);
			BitVector warnStatus = new BitVector(128);
			warnStatus.toggleAccess(true);
			warnStatus.setBytes(bytes);
			String newWarnStatus = "";
			for (int item = 0; item < 128; item++) {
				if (warnStatus.getBit(item)) {
					newWarnStatus = newWarnStatus + "1";
				} else {
					newWarnStatus = newWarnStatus + "0";
				}
			}
			// Bit 0 also serves as the battery-disconnected flag that queryWorkInfo checks before
			// reading battery values; setWarningStatus additionally reports it as event 3617.
			if (newWarnStatus.charAt(0) == '1') {
				this.isBatDisConnected = true;
			} else {
				this.isBatDisConnected = false;
			}
			this.setWarningStatus(newWarnStatus);
		} else if (warnstr.charAt(0) == '2') {
			warnstr = warnstr.substring(1);
			byte[] bytes = VolStr.hexStringToBytes(warnstr);
			BitVector EMDStatus = new BitVector(128);
			EMDStatus.toggleAccess(true);
			EMDStatus.setBytes(bytes);
			String newEMDStatus = "";
			for (int item = 0; item < 128; item++) {
				if (EMDStatus.getBit(item)) {
					newEMDStatus = newEMDStatus + "1";
				} else {
					newEMDStatus = newEMDStatus + "0";
				}
			}
			// The EMD payload is decoded the same way into 128 characters and passed to
			// setEMDStatus.
			this.setEMDStatus(newEMDStatus);
		}
	}

	/**
	 * Reads battery test time and charger settings into the shared param bean; on failure the
	 * stack trace is printed and the partly updated param is still returned. Only battery test
	 * time is parsed as an integer; the other values are stored as the raw reply strings.
	 */
	public ParameterSettings queryParameterSettings() {
		SNMPHandler snmp = this.getSNMPHandler();

		try {
		
			this.param.setBatTT(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.11.62").toString()));
			this.param.setBulkV(snmp.get(enterpriseOid + ".1.1.11.69").toString());
			this.param.setC2FV_time(snmp.get(enterpriseOid + ".1.1.11.91").toString());
			this.param.setFloatV(snmp.get(enterpriseOid + ".1.1.11.90").toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return param;
	}

	/**
	 * 设置旁路电压上限
	 * 
	 * @param value
	 * @return
	 * @throws IOException
	 */
	@Override
	public String setBypassHighVoltage(int value) throws IOException {
		// Volts are sent in tenths, the inverse of getBypass: 264 is written as 2640.
		int number = value*10;
		boolean result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.21", number + "", 4);
		if(result)
			return "success";
		else
			return "failure";
	}

	/**
	 * 设置旁路电压下限
	 * 
	 * @param value
	 * @return
	 * @throws IOException
	 */
	@Override
	public String setBypassLowVoltage(int value) throws IOException {
		// Same scaling as the high limit: 180 is written as 1800.
		int number = value*10;
		boolean result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.22", number + "", 4);
		if(result)
			return "success";
		else
			return "failure";
	}

	/**
	 * 设置旁路频率上限
	 * 
	 * @param value
	 * @return
	 * @throws IOException
	 */
	@Override
	public String setBypassHighFrequency(float value) throws IOException {
		// Frequency is scaled to tenths and truncated by the int cast, e.g. 51.5 is written as
		// 515.
		int number = (int)(value*10);
		boolean result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.23", number + "", 4);
		if(result)
			return "success";
		else
			return "failure";
	}

	/**
	 * 设置旁路频率下限
	 * 
	 * @param value
	 * @return
	 * @throws IOException
	 */
	@Override
	public String setBypassLowFrequency(float value) throws IOException {
		// Same scaling as the high frequency limit: 46.0 is written as 460.
		int number = (int)(value*10);
		boolean result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.24", number + "", 4);
		if(result)
			return "success";
		else
			return "failure";
	}

	/**
	 * 设置电池节数
	 * 
	 * @param value
	 * @return
	 * @throws IOException
	 */
	@Override
	public String setBatn(int value) throws IOException {
		// The battery count is written without scaling to the leaf that getBatteryNumber reads.
		boolean result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.20", value + "", 4);
		if(result)
			return "success";
		else
			return "failure";
	}

	@Override
	public ParameterSettings getParameterSettings() {
		// Delegates to queryParameterSettings, so every call re-reads the device.
		return this.queryParameterSettings();
	}

	/**
	 * 切换到旁路模式
	 */
	@Override
	public String turnToBypass() throws IOException {
		// Unlike the other setters, this one reports the result as "(ACK" or "(NAK".
		boolean result = this.getSNMPHandler().set(enterpriseOid + ".1.1.8.11", "1", 4);
		if(result)
			return "(ACK";
		else
			return "(NAK";
	}

	@Override
	public BatLowVoltage getBatLow() throws IOException {
		return null;
	}

	@Override
	public PhaseAngle getPPD() throws IOException {
		return null;
	}

	@Override
	public String setBatTestTime(String batTestTime) throws IOException {
		// The value is written as given, with no scaling, to the leaf that queryParameterSettings
		// reads as battery test time.
		boolean result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.62", batTestTime +"", 4);
		if(result)
			return "success";
		else
			return "failure";
	}

	@Override
	public String setBULKV(String bulkV) throws IOException {
		// Written as given to the leaf that queryParameterSettings stores as bulkV.
		boolean result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.69", bulkV +"", 4);
		if(result)
			return "success";
		else
			return "failure";
	}

	@Override
	public String setCTFT(String ctft) throws IOException {
		// Written as given to the leaf that queryParameterSettings stores as C2FV_time.
		boolean result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.91", ctft +"", 4);
		if(result)
			return "success";
		else
			return "failure";
	}

	@Override
	public String setFLATV(String flatV) throws IOException {
		// Written as given to the leaf that queryParameterSettings stores as floatV.
		boolean result = this.getSNMPHandler().set(enterpriseOid + ".1.1.11.90", flatV +"", 4);
		if(result)
			return "success";
		else
			return "failure";
	}
}
