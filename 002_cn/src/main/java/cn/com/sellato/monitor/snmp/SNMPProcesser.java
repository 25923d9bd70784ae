/*
 * Abstract base for monitoring a UPS over SNMP: control and setting requests become SNMP sets
 * under the device's enterprise OID, and readings become SNMP gets that are scaled down from
 * tenths into the shared identity, rating, battery and work-info beans. queryWorkInfo is the
 * polling path. It checks the protocol ID, reads live values, turns work-mode changes, the
 * low-battery threshold and outlet 1 changes into events, and then refreshes capabilities and
 * environment data. Traps reach processTrap and refreshTrap, which raise or clear fault, warning
 * and environment events and record each code in eventStatusList through changeEventStatus.
 * setHandler must run before any other call, because every device OID is built from enterpriseOid.
 * isBatDisConnected is set by refreshTrap and read by queryWorkInfo.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.voltronic.util.VolStr;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.communicate.snmp.SearchIP;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.ChargePerameterSet;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.SNMPWarnning;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EmdManagerDao;
import cn.com.sellato.data.dao.EmdWarnDao;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.SNMPEventStatus;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcesser;
import cn.com.sellato.monitor.ISNMPProcesser;
import cn.com.sellato.monitor.SNMPPMV;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wimpi.modbus.util.BitVector;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Subclasses provide the protocol-specific parts, and getBypass picks different limits when the
 * instance is an SNMPProcesserP01.
 */
public abstract class SNMPProcesser extends AbstractMonitorProcesser 
		implements ISNMPProcesser{

	protected static final Log logger = new Log();
	/**
	 * Cached capability bean; only queryCapability fills it, and getCapability returns it without
	 * touching the device.
	 */
	protected Capability capability = new Capability();
	/**
	 * The device reports most analog values in tenths, so a raw 2300 divided by this gives 230.0.
	 */
	public static final double DIV_NUMBER = 10;
	/**
	 * Keyed by event code, or by "FE" plus the fault code for faults; changeEventStatus keeps one
	 * entry per key holding the time it was last raised.
	 */
	protected Map<String,SNMPEventStatus> eventStatusList = new HashMap<String, SNMPEventStatus>();
	/**
	 * Refreshed at the start of each poll and filled with "a"+index markers by addWarningStatus
	 * when warning traps arrive.
	 */
	protected SNMPWarnning _warnning = new SNMPWarnning();
	/**
	 * Set to 1 by trap 1 and back to 0 by trap 100 or on entering Line mode.
	 */
	protected int _acstatus = 0;
	/**
	 * Last work mode already reported. "---" matches no mode name, so the first successful poll
	 * always raises the event for whatever mode the device is in.
	 */
	protected String cuWorkMode = "---";
	/**
	 * Edge memory for outlet 1 after the first poll: 0 means the last reported state was off
	 * (3002), 1 means on (3001).
	 */
	protected int flag = 0;
	/**
	 * Taken from bit 0 of the most recent warning-status trap. While true, queryWorkInfo reports
	 * zero battery capacity, voltage, remaining time and group count.
	 */
	protected boolean isBatDisConnected = false;
	private boolean faultmode = false;
	private boolean testonce = false;
	
	/**
	 * Casts the shared handler, so a handler that is not an SNMPHandler causes a
	 * ClassCastException here.
	 */
	public SNMPHandler getSNMPHandler() {
		return (SNMPHandler)_handler;
	}

	@Override
	protected void setHandler(CommunicateHandlerInterface handler) {
		// The enterprise OID is resolved through the new handler right after it is stored. Every
		// device OID in this class is that prefix plus a suffix such as ".1.1.8.1".
		_handler = handler;
		enterpriseOid = getProtocol().getEnterpriseOid((SNMPHandler)_handler);
	}

	public SNMPProcesser(CommunicateHandlerInterface handler) {
		super(handler);
	}

	/**
	 * Converts minutes to seconds (2 becomes 120). It writes -1 to .1.1.8.3 before the delay to
	 * .1.1.8.1 and returns "(ACK" whatever the two sets report.
	 */
	public String offSwitchCtrl(int delayTime) throws IOException {
		int shutdownTime = delayTime * 60;
		getSNMPHandler().set(enterpriseOid+".1.1.8.3","-1",4);
		getSNMPHandler().set(enterpriseOid+".1.1.8.1",shutdownTime+"",4);
		return "(ACK";
	}

	/**
	 * Like the other ACK/NAK controls, the boolean from the set call becomes "(ACK" or "(NAK".
	 */
	public String onSwitchCtrlOntime() throws IOException {
		if(getSNMPHandler().set(enterpriseOid+".1.1.8.5","1",4))
			return "(ACK";
		return "(NAK";
	}

	public String cancelSwitchCtrl() throws IOException {
		// Writes -2 to the same .1.1.8.1 object that the shutdown methods load with a delay.
		if(getSNMPHandler().set(enterpriseOid+".1.1.8.1","-2",4))
			return "(ACK";
		return "(NAK";
	}

	public String cancelBatteryTest() throws IOException {
		// The battery test commands share .1.1.7.1 and differ only in the value: 2 ten-second, 3
		// deep, 4 timed, 5 cancel.
		if(getSNMPHandler().set(enterpriseOid+".1.1.7.1","5",4))
			return "(ACK";
		return "(NAK";
	}

	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		// Writes the same value as testOperation, but reports the set result as ACK or NAK.
		if(getSNMPHandler().set(enterpriseOid+".1.1.7.1", "3",
				4))
			return "(ACK";
		return "(NAK";
	}
	
	/**
	 * Setting methods report "success"/"failure" rather than the "(ACK"/"(NAK" used by the control
	 * commands, so callers must check the matching string.
	 */
	public String setBatgn( int value) throws IOException {
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.19", 
				value + "", 4);
		if(result)
			return "success";
		return "failure";
	}
	
	public String setPowerWalkIn(int value) {
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.108",
				value + "", 4);
		if(result)
			return "success";
		return "failure";
	}

	@Override
	public String setbatShutdownDelayTime(int value) {
		// The value is written as given, with no scaling to tenths or to seconds.
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.65", 
				value + "",4);
		if(result)
			return "success";
		return "failure";
	}
	
	public String setBatn(int value) throws IOException {
		// Writes to .1.1.11.20, while getBatteryNumber reads the count back from .1.1.3.14.
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.20", value+"",
						4);
		if(result)
			return "success";
		return "failure";
	}

	public String setBypassHighFrequency(float value) throws IOException {
		// The frequency is converted to tenths and the cast truncates: 50.5 becomes 505, and
		// 50.55, stored as a float slightly below 505.5, also becomes 505.
		int number = (int)(value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.23",
						number+"",4);
		if(result)
			return "success";
		return "failure";
	}

	public String setBypassHighVoltage(int value) throws IOException {
		// Whole volts are multiplied up to tenths, so 264 is sent as "2640". getBypass divides by
		// 10 on the way back.
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.21",
						value*10+"",4);
		if(result)
			return "success";
		return "failure";
	}

	public String setBypassLowFrequency(float value) throws IOException {
		// Same tenths conversion as the high bound, written to .1.1.11.24.
		int number = (int)(value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.24",
						number + "",4);
		if(result)
			return "success";
		return "failure";
	}

	public String setBypassLowVoltage(int value) throws IOException {
		// Tenths again: 170 is sent as "1700".
		boolean result = getSNMPHandler().set(
				enterpriseOid+".1.1.11.22",value*10+"",4);
		if(result)
			return "success";
		return "failure";
	}

	public String setDefault() throws IOException {
		// After a successful set it waits 3 seconds before answering. An interrupt during the wait
		// is only printed, and "success" is still returned.
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.8.10","1",4);
		if(result){
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "success";
		}
		return "failure";
	}

	public String setFreh(float value) throws IOException {
		// Frequency in tenths, truncated by the cast: 52.0 becomes 520.
		int number = (int)(value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.27",
						number + "",4);
		if(result)
			return "success";
		return "failure";
	}

	public String setFrel(float value) throws IOException {
		// Tenths, as for setFreh, written to .1.1.11.28.
		int number = (int)(value * 10);
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.28",
						number + "",4);
		if(result)
			return "success";
		return "failure";
	}

	public String setHeh(int value) throws IOException {
		// Whole volts times 10, so 250 is sent as "2500"; getHighEfficiencyVoltage divides by 10
		// when reading it back.
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.25", value*10+"", 4);
		if(result)
			return "success";
		return "failure";
	}

	public String setHel(int value) throws IOException {
		// Tenths, as for setHeh, written to .1.1.11.26.
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.26", value*10+"", 4);
		if(result)
			return "success";
		return "failure";
	}

	public String setPPD(String value) throws IOException {
		// The string goes out unchanged to .1.1.11.36, the object getPPD reads as the output phase
		// angle.
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.36",value,4);
		if(result)
			return "success";
		return "failure";
	}

	public String setBatTestV(int value) throws IOException {
		// Whole volts times 10: 21 becomes "210".
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.39",value*10+"",4);
		if(result)
			return "success";
		return "failure";
	}

	public String setChargeCurrent(float value) throws IOException {
		return "failure";
	}

	public String setOverChargeV(int value) throws IOException {
		// Integer division halves the value before sending: 27 is sent as "13" and 28 as "14".
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.11.40",value/2+"",4);
		if(result)
			return "success";
		return "failure";
	}

	public PhaseAngle getPPD() throws IOException {
		// Input angle comes from .1.1.11.35 and output angle from .1.1.11.36, both copied as text.
		PhaseAngle pa = new PhaseAngle();
		pa.setInputPhaseAngle(getSNMPHandler().get(enterpriseOid + ".1.1.11.35").toString());
		pa.setOutputPhaseAngle(getSNMPHandler().get(enterpriseOid + ".1.1.11.36").toString());
		return pa;
	}

	public String setOutputSocketDelayTime(String outlet,int value)
			throws IOException {
		boolean result = true;
		// Minutes become seconds (5 becomes 300). An outlet other than "1" or "2" sends nothing,
		// leaves result true and reports "success".
		value = value * 60;
		if ("1".equals(outlet)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.8.8", value + "",4);
		} else if ("2".equals(outlet)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.8.9", value + "",4);
		}
		if (result)
			return "success";
		return "failure";
	}

	/**
	 * Reads .1.1.11.32 or .1.1.11.33, not the .1.1.8.8/.1.1.8.9 objects the setter writes, and
	 * returns the integer as read. Any other socket number gives 0 without a device call.
	 */
	public int getOutputSocketDelayTime(String socketNum) throws IOException {
		if ("1".equals(socketNum)) {
			return StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.11.32")
					.toString());
		} else if ("2".equals(socketNum)) {
			return StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.11.33")
					.toString());
		}
		return 0;
	}

	public BatteryNumber getBatteryNumber() {
		// Updates the inherited batteryNumber bean in place, the same one queryUpsInfo fills, so
		// callers share one instance.
		batteryNumber.setBatn(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.3.14")
				.toString()));
		batteryNumber.setBatgn(StrConvert.toInteger(
				getSNMPHandler().get(enterpriseOid+".1.1.3.15").toString()));
		return batteryNumber;
	}

	public Bypass getBypass() throws IOException {
		Bypass bypass = new Bypass();
		SNMPHandler snmp = getSNMPHandler();
		bypass.setBypassHighVoltage(StrConvert.toInteger(
				snmp.get(enterpriseOid+".1.1.11.21").toString())/10);
		bypass.setBypassLowVoltage(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.22")
				.toString())/10);
		bypass.setBypassHighFrequency(StrConvert.toFloat(
				snmp.get(enterpriseOid+".1.1.11.23").toString())/10.0f);
		bypass.setBypassLowFrequency(StrConvert.toFloat(
				snmp.get(enterpriseOid+".1.1.11.24").toString())/10.0f);
		
		// Rated input voltage (.1.1.2.1) in tenths picks the limit set. For example 2200 becomes
		// 220, which is at least 200, so a non-P01 device gets low 110–209 and high 231–276.
		if (StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.2.1").toString())/10 >= 200) {
			if(this instanceof SNMPProcesserP01) {
				bypass.setMinBypassLowVoltage(170);
				bypass.setMaxBypassLowVoltage(220);
				bypass.setMinBypassHighVoltage(230);
				bypass.setMaxBypassHighVoltage(264);
			} else{
				bypass.setMinBypassLowVoltage(110);
				bypass.setMaxBypassLowVoltage(209);
				bypass.setMinBypassHighVoltage(231);
				bypass.setMaxBypassHighVoltage(276);
			}
		} else {
			if(this instanceof SNMPProcesserP01) {
				bypass.setMinBypassLowVoltage(85);
				bypass.setMaxBypassLowVoltage(115);
				bypass.setMinBypassHighVoltage(120);
				bypass.setMaxBypassHighVoltage(140);
			} else{
				bypass.setMinBypassLowVoltage(55);
				bypass.setMaxBypassLowVoltage(104);
				bypass.setMinBypassHighVoltage(115);
				bypass.setMaxBypassHighVoltage(138);
			}
		}
		// Rated output frequency (.1.1.2.3) in tenths, truncated: 600 becomes 60. Only 50 and 60
		// set frequency limits; any other value leaves them as the new Bypass had them.
		int outputfrequency = StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.2.3")
				.toString())/10;
		if (outputfrequency==60) {
			if(this instanceof SNMPProcesserP01) {
				bypass.setMinBypassLowFrequency(50.0f);
				bypass.setMaxBypassLowFrequency(59.0f);
				bypass.setMinBypassHighFrequency(61.0f);
				bypass.setMaxBypassHighFrequency(70.0f);
			} else{
				bypass.setMinBypassLowFrequency(56.0f);
				bypass.setMaxBypassLowFrequency(59.0f);
				bypass.setMinBypassHighFrequency(61.0f);
				bypass.setMaxBypassHighFrequency(64.0f);
			}
		} else if (outputfrequency==50) {
			if(this instanceof SNMPProcesserP01) {
				bypass.setMinBypassLowFrequency(40.0f);
				bypass.setMaxBypassLowFrequency(49.0f);
				bypass.setMinBypassHighFrequency(51.0f);
				bypass.setMaxBypassHighFrequency(60.0f);
			}else {
				bypass.setMinBypassLowFrequency(46.0f);
				bypass.setMaxBypassLowFrequency(49.0f);
				bypass.setMinBypassHighFrequency(51.0f);
				bypass.setMaxBypassHighFrequency(54.0f);
			}
		}
		
		return bypass;
	}
	
	public Capability getCapability() throws IOException, UnsupportException {
		// Returns the cached bean; values are only as fresh as the last queryCapability call.
		return capability;
	}

	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
		voltage.setHeh(StrConvert.toInteger(
				getSNMPHandler().get(enterpriseOid+".1.1.11.25").toString())/10);
		voltage.setHel(StrConvert.toInteger(
				getSNMPHandler().get(enterpriseOid+".1.1.11.26").toString())/10);
		// Limits are offsets around the rated output voltage (.1.1.2.2), not fixed ranges. With
		// 230 V the low bound may be 206–219 and the high 241–254; with 120 V they are 108–115 and
		// 125–132.
		int nVol = StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.2.2").toString())/10;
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
	
	public ChargePerameterSet getChargePerameterSet() throws IOException {
		ChargePerameterSet chargePerameterSet = new ChargePerameterSet();
		return chargePerameterSet;
	}

	public String munitesBatteryTestCtrl(float minutes) throws IOException,
			UnsupportException {
		// Minutes become seconds, truncated (1.5 becomes 90). The duration goes to .1.1.7.4 before
		// start code 4 is written, and "(ACK" is returned whatever the sets report.
		int seconds = (int)(minutes * 60);
		getSNMPHandler().set(enterpriseOid+".1.1.7.4",seconds + "",4);
		getSNMPHandler().set(enterpriseOid+".1.1.7.1", "4", 4);
		return "(ACK";
	}

	public String offBuzzerCtrl() throws IOException{
		// Value 2 here and 1 in onBuzzerCtrl are the same codes queryWorkInfo reads back from
		// .1.1.8.4 to set the buzzer flag.
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.8.4", "2" ,4);
		if(result)
			return "(ACK";
		return "(NAK";
	}

	public void offSwitchCtrl(double delayTime, 
			int startupdelayminutes) throws IOException {
		// Startup delay is in whole minutes and shutdown delay in fractional minutes; both go out
		// as seconds (0.5 and 3 become 30 and 180). The startup value is written first and set
		// results are ignored.
		int startupseconds = startupdelayminutes * 60;
		int shutdowndelay = (int)(delayTime*60);
		getSNMPHandler().set(enterpriseOid+".1.1.8.3",startupseconds + "",4);
		getSNMPHandler().set(enterpriseOid+".1.1.8.1",shutdowndelay + "",4);
	}

	public String offSwitchCtrlOntime() throws IOException {
		// Writes -1 to the startup object and 0 to the shutdown delay, then reports "(ACK"
		// regardless of the sets.
		getSNMPHandler().set(enterpriseOid+".1.1.8.3","-1",4);
		getSNMPHandler().set(enterpriseOid+".1.1.8.1","0",4);
		return "(ACK";
	}
	
	public String offSwitchCtrlOntime(int startupdelayminutes)
			throws IOException {
		// Same as the no-argument form but with a startup delay in seconds (2 minutes gives 120).
		int startupseconds = startupdelayminutes * 60;
		getSNMPHandler().set(enterpriseOid+".1.1.8.3",startupseconds + "",4);
		getSNMPHandler().set(enterpriseOid+".1.1.8.1","0",4);
		return "(ACK";
	}
	
	public String onBuzzerCtrl() throws IOException {
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.8.4","1",4);
		if(result)
			return "(ACK";
		return "(NAK";
	}

	public String offOutletCtrl(String group) throws IOException {
		// The group string is passed through unchanged; the on variant below uses .1.1.8.6 and
		// this one .1.1.8.7.
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.8.7",group,4);
		if(result)
			return "(ACK";
		return "(NAK";
	}

	public String onOutletCtrl(String group) throws IOException {
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.8.6",group,4);		
		if(result)
			return "(ACK";
		return "(NAK";
	}

	public String setCapability(String x, boolean isEnable) throws IOException {
		// Each capability letter selects one .1.1.11.x object, with 1 for enable and 0 for
		// disable; "B", true writes "1" to .1.1.11.2 and yields "success,B". An unmatched letter
		// sends nothing and still reports success.
		boolean result = true;
		String value = isEnable ? "1" : "0";
		if ("P".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.1", value,
					4);
		} else if ("B".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.2", value,
					4);
		} else if ("R".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.3", value,
					4);
		} else if ("O".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.4", value,
					4);
		} else if ("S".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.5", value,
					4);
		} else if ("V".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.6", value,
					4);
		} else if ("E".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.7", value,
					4);
		} else if ("G".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.9", value,
					4);
		} else if ("D".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.10", value,
					4);
		} else if ("H".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.11", value,
					4);
		} else if ("C".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.12", value,
					4);
		} else if ("F".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.13", value,
					4);
		} else if ("T".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.14", value,
					4);
		} else if ("J".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.15", value,
					4);
		} else if ("K".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.16", value,
					4);
		} else if ("I".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.17", value,
					4);
		} else if ("L".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.18", value,
					4);
		} else if ("N".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.8", value,
					4);
		} else if ("Q".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.34", value,
					4);
		} else if ("W".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.37", value,
					4);
		} else if ("A".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.48", value,
					4);
		} else if ("Z".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.49", value,
					4);
		} else if ("b".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.67", value,
					4);
		} else if ("c".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.66", value,
					4);
		} else if ("e".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.68", value,
					4);
		} else if ("l".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.83", value,
					4);
		} else if ("m".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.85", value,
					4);
		} else if ("o".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.87", value,
					4);
		} else if ("j".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.86", value,
					4);
		}
	

		if(result)
			return "success,"+x;
		return "failure,"+x;
	}
	/*
	 * 查询UPS品类
	 */
	protected String queryMorphological(){
		// Device type codes 0, 1 and 2 map to standby, line-interactive and on-line; any other
		// reply, including SNMP error text, gives an empty string.
		String upstype = getSNMPHandler().get(enterpriseOid+".1.1.1.7")
				.toString();
		if (upstype.equals("0")){
			return "standby";
		}else if (upstype.equals("1")){
			return "line-interactive";
		}else if (upstype.equals("2")){
			return "on-line";
		}
		return "";
	}
	/* 取输入输出相数信息 */
	protected String getIOPhase(){
		// Joins the input line count (.1.1.4.4) and output line count (.1.1.5.6) as "in/out", for
		// example "3/1". queryWorkInfo reads the same two objects to index its tables.
		String IoPhase = getSNMPHandler().get(enterpriseOid+".1.1.4.4").toString() + "/"
				+ getSNMPHandler().get(enterpriseOid+".1.1.5.6").toString();
		return IoPhase;
	}

	public void queryUpsInfo() throws IOException {
		// The first read doubles as a reachability check. If it throws, the processor is closed
		// and nothing else is read.
		try{
			identity.setMorphological(queryMorphological());
		}catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
			this.close();
			return;
		}
		/* 额定容量 */
		String rate = getSNMPHandler().get(enterpriseOid+".1.1.2.5").toString();
		// Rated values are divided to whole units and truncated, so a raw 10000 becomes "1000" and
		// 2305 becomes "230".
		ratingInfo.setRatedCapacity((int) (StrConvert.toInteger(rate) / DIV_NUMBER)
				+ "");
		/* 输入输出相数信息 */
		String IoPhase = getIOPhase();
		identity.setIoPhase(IoPhase);
		workInfo.setIoPhase(IoPhase);
		/* 额定输入电压 */
		String inputV = getSNMPHandler().get(enterpriseOid+".1.1.2.1").toString();
		identity.setInputRatingVoltage((int) (StrConvert.toInteger(inputV) / DIV_NUMBER)
				+ "");
		/* 额定输出电压 */
		String outputV = getSNMPHandler().get(enterpriseOid+".1.1.2.2").toString();
		identity.setOutputRatingVoltage((int) (StrConvert.toInteger(outputV) / DIV_NUMBER)
				+ "");
		/* SN */
		identity.setProductSN(getSNMPHandler().get(enterpriseOid+".1.1.1.4").toString());
		/* 额定输出电压 */
		ratingInfo.setOutputRatingVoltage((int) (StrConvert.toInteger(outputV) / DIV_NUMBER)
				+ "");
		/* 额定输出频率 */
		String outputF = getSNMPHandler().get(enterpriseOid+".1.1.2.3").toString();
		ratingInfo.setOutputRatingFrequency((int) (StrConvert.toInteger(outputF) / DIV_NUMBER)
				+ "");
		/* 额定输出电流 */
		String outputC = getSNMPHandler().get(enterpriseOid+".1.1.2.4").toString();
		ratingInfo.setOutputRatingCurrent((int) (StrConvert.toInteger(outputC) / DIV_NUMBER)
				+ "");
		/* 额定电池电压 */
		String batteryV = getSNMPHandler().get(enterpriseOid+".1.1.2.7").toString();
		ratingInfo.setBatteryVoltage((int) (StrConvert.toInteger(batteryV) / DIV_NUMBER) + "");
		/* 电池节数和组数 */
		batteryNumber.setBatn(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.3.14")
				.toString()));
		batteryNumber.setBatgn(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.3.15")
				.toString()));
		
		String value = "";
		// The firmware version is the text after the first colon. With no colon, indexOf gives -1
		// and the whole string is kept. If the read fails, finally still stores the empty string.
		try{
			String qvfw = getSNMPHandler().get(enterpriseOid+".1.1.1.6")
				.toString();
			value = qvfw.substring(qvfw.indexOf(":")+1);
		}catch (Exception e) {
		}finally{
			identity.setFwVersion(value);
		}
		// Manufacturer and product date come from absolute OIDs, not from enterpriseOid. They are
		// stored only when the reply is non-empty and not noSuchObject or noSuchInstance;
		// otherwise identity keeps its previous value.
		String str = getSNMPHandler().get("1.3.6.1.4.1.21111.1.1.1.1").toString();
		if(!"noSuchObject".equals(str)&&!"".equals(str)&&str!=null&&!"noSuchInstance".equals(str)){
			identity.setManufacturer(str);
		}
		String productDateStr = getSNMPHandler().get("1.3.6.1.4.1.21111.1.1.1.8").toString();
		if(!"noSuchObject".equals(productDateStr)&&!"".equals(productDateStr)&&productDateStr!=null&&!"noSuchInstance".equals(productDateStr)){
			identity.setProductDate(productDateStr);
		}
	}
	
	/*获取环境故障发生报警对应的事件id，从事件表中查找*/
	public String getEventCodeEMD(int node)
	{
		EmdManagerDao dao = new EmdManagerDao();
		// The lookup tries the device-specific id first, then the default for the node, then a
		// fixed code for nodes 1–4. For any other node the result can stay null or empty.
		String eventCode = dao.selectMessageId(this.getDeviceName(), node);
		//如果emd表中没有该设备对应的事件id
		if(eventCode == null||eventCode.equals(""))
		{
			eventCode = dao.selectDefaultMessageId(node);
		}
		
		//如果emd表中没有对应设备信息,事件信息中也没有就用默认的
		if(eventCode == null||eventCode.equals(""))
		{
			if(node == 1)
			{
				eventCode = "7005";
			}else if(node == 2)
			{
				eventCode = "7006";
			}else if(node == 3)
			{
				eventCode = "7007";
			}else if(node==4)
			{
				eventCode = "7008";
			}
		}
		
		return eventCode;
	}
	
	public void querySnmpEnvInfo() {
		String temperature = getSNMPHandler().get(enterpriseOid+".1.1.13.1").toString();
		// Temperature arrives in tenths, so 253 is shown as 25.3. An unsupported reply is shown as
		// "----".
		if (SnmpUtil.isSupport(temperature)) {
			snmpInfo.setWorkTemperature((StrConvert.toFloat(temperature) / 10.0) + "");
		} else {
			snmpInfo.setWorkTemperature("----");
		}
		snmpInfo.setWorkTemperatureUnit(MyConstants.getTempUnit());
		String workHum = getSNMPHandler().get(enterpriseOid+".1.1.13.2").toString();
		if (SnmpUtil.isSupport(workHum)) {
			// Humidity is taken raw when the SNMP card firmware version ends in "00" and divided
			// by 10 otherwise, so 455 shows as 45.5 on the second kind.
			if(getSNMPHandler().getSNMPFWVersion().endsWith("00")){
				snmpInfo.setWorkHumidity(workHum);
			}else {
				snmpInfo.setWorkHumidity((StrConvert.toFloat(workHum) / DIV_NUMBER) + "");
			}
		} else {
			snmpInfo.setWorkHumidity("----");
		}
		snmpInfo.setWorkHumidityUnit(" %");
		String smogPercent = getSNMPHandler().get(enterpriseOid+".1.1.13.3").toString();
		if (SnmpUtil.isSupport(smogPercent)) {
			snmpInfo.setSmogPercent(smogPercent);
		} else {
			snmpInfo.setSmogPercent("----");
		}
		/** ---------------------------环境信息添加或更新------------------------------------- */
		snmpInfo.setSmogPercentUnit(" %/FOOT");
		// emdData receives the display strings just set, so a "----" value makes the parse below
		// throw.
		emdData.setEmdId(getDeviceName());
		emdData.setHumidity(snmpInfo.getWorkHumidity());
		emdData.setSmogPercent(snmpInfo.getSmogPercent());
		emdData.setTemperature(snmpInfo.getWorkTemperature());
		emdData.setTrandate(new Date());
		/** ------------------------判断环境信息是否报警---------------------------------------------- */
		double temperatureValue = 0d;
		// A threshold of 0 turns its check off. Otherwise the event is raised above the maximum
		// (or below the minimum) and removed when back in range. A parse failure skips both
		// temperature checks but still lets humidity be checked.
		try {
			temperatureValue = Double.parseDouble(emdData.getTemperature());
			if(EmdWarnDao.getEmdWarnData().getMaxTemp()!=0){
				if (temperatureValue > EmdWarnDao.getEmdWarnData().getMaxTemp()) {
					EventsHandler.handleEvent(getDeviceF_recno(),
							"7009", true, false);
				} else {
					EventsHandler.removeEvent(getDeviceF_recno(),
							"7009");
				}
			}
			if(EmdWarnDao.getEmdWarnData().getMinTemp()!=0){
				if (temperatureValue < EmdWarnDao.getEmdWarnData().getMinTemp()) {
					EventsHandler.handleEvent(getDeviceF_recno(),
							"7010", true, false);
				} else {
					EventsHandler.removeEvent(getDeviceF_recno(),
							"7010");
				}
			}
		} catch (Exception e) {
		}
		double humidityValue = 0d;
		// The same threshold logic for humidity, using events 7011 and 7012. An unparsable value
		// skips both checks.
		try { // 取不到湿度数据时直接跳过
			humidityValue = Double.parseDouble(emdData.getHumidity());
			if(EmdWarnDao.getEmdWarnData().getMaxHumidity()!=0){
				if (humidityValue > EmdWarnDao.getEmdWarnData().getMaxHumidity()) {
					EventsHandler.handleEvent(getDeviceF_recno(),
							"7011", true, false);
				} else {
					EventsHandler.removeEvent(getDeviceF_recno(),
							"7011");
				}
			}
			if(EmdWarnDao.getEmdWarnData().getMinHumidity()!=0){
				if (humidityValue < EmdWarnDao.getEmdWarnData().getMinHumidity()) {
					EventsHandler.handleEvent(getDeviceF_recno(),
							"7012", true, false);
				} else {
					EventsHandler.removeEvent(getDeviceF_recno(),
							"7012");
				}
			}
		} catch (Exception e) {
		}
	}

	public WorkInfo queryWorkInfo() {
		new Date();
		// Polling happens only while the processor is open; a closed one returns the existing
		// workInfo unchanged.
		if (!this.closed()) {
			SNMPHandler snmp = getSNMPHandler();
			String pid = getProtocol().getProtocolID();
			try {
				// If .1.1.1.2 no longer maps to this processor's protocol ID, workInfo is cleared
				// and the processor closes. The device has then changed, so no further values are
				// read.
				if(!this.getProtocol().getProtocolID().equals(MyConstants.getProtocolID(
						(snmp.get(enterpriseOid+".1.1.1.2")
								.toString())))||"-1".equals(snmp.get(enterpriseOid+".1.1.1.2"))){
					workInfo.clear();
					this.close();
					return workInfo;
				}
				// Drops the "SNMP" prefix ("SNMPP02" becomes "P02"). The short form is used for
				// the P02 check and stored as the ptid.
				if (pid.startsWith("SNMP"))
					pid = pid.substring(4);
				_warnning.refresh();
				workInfo.addWarningSNMP(_warnning);
				workInfo.setCurrentTime(new Date());
				workInfo.setMorphological(queryMorphological());
				/*是否打开蜂鸣器*/
				String buzzer = snmp.get(enterpriseOid+".1.1.8.4").toString();
				if ("1".equals(buzzer)) {
					workInfo.setBuzzerCtrl(true);
				} else if("2".equals(buzzer)){
					workInfo.setBuzzerCtrl(false);
				}
				/*输入数据信息*/
				int inlinenum = StrConvert.toInteger(
						snmp.get(enterpriseOid+".1.1.4.4").toString());
				// Indexes treat the table as a flat list of n entries per column, so column c, row
				// r is at c*n+r. With 3 input lines the frequency is at 3 and the three voltages
				// at 6, 7 and 8.
				List<Object> inentries = snmp.getTable(enterpriseOid+".1.1.4.5.1");
				workInfo.setInputFrequency(StrConvert.toInteger(
						inentries.get(1*inlinenum).toString())/DIV_NUMBER+"");
				workInfo.setInputVoltage(StrConvert.toInteger(
						inentries.get(2*inlinenum).toString())/DIV_NUMBER+"");
				workInfo.setInputVoltageS(StrConvert.toInteger(
						inentries.get(2*inlinenum+1).toString())/DIV_NUMBER+"");
				workInfo.setInputVoltageT(StrConvert.toInteger(
						inentries.get(2*inlinenum+2).toString())/DIV_NUMBER+"");
				
				workInfo.setOutputFrequency(StrConvert.toInteger(
						snmp.get(enterpriseOid+".1.1.5.2").toString())/DIV_NUMBER+"");
				/*逆变输出数据*/
				int outlinnum = StrConvert.toInteger(
						snmp.get(enterpriseOid+".1.1.5.6").toString());
				// The output table uses the same layout: column 1 is voltage, 2 current and 6 load
				// percent, each at the first row.
				List<Object> outentries = snmp.getTable(enterpriseOid+".1.1.5.7.1");
				workInfo.setOutputVoltage(StrConvert.toInteger(
						outentries.get(1*outlinnum).toString())/DIV_NUMBER+"");
				workInfo.setOutputCurrent(StrConvert.toInteger(
						 outentries.get(2*outlinnum).toString())/DIV_NUMBER+"");
				workInfo.setOutputLoadPercent(StrConvert.toFloat(
						outentries.get(6*outlinnum).toString())+"");
				/*设备温度*/
				String strtemp = snmp.get(enterpriseOid+".1.1.3.13").toString();
				if(SnmpUtil.isSupport(strtemp)){
					double temperature = StrConvert.toDouble(strtemp)
							/DIV_NUMBER;
					workInfo.setTemperature(temperature+"");
				}else {
					workInfo.setTemperature("----");
				}
				/*电池信息*/
				int capacity = StrConvert.toInteger(
						snmp.get(enterpriseOid+".1.1.3.4").toString());
				// A battery-disconnected flag from the last warning trap overrides live battery
				// readings with zeros. The capacity read above is still used for the low-capacity
				// check below.
				if (isBatDisConnected) {
					workInfo.setBatteryCapacity(0);
					workInfo.setBatteryRemainTime(0);
					workInfo.setBatteryVoltage("0");
					workInfo.setGroupNum("0");
				} else {
					workInfo.setBatteryCapacity(capacity);
					double batvoltage = StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.5").toString())
									/DIV_NUMBER;
					workInfo.setBatteryVoltage(batvoltage + "");
					workInfo.setBatteryRemainTime(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.3.3")
									.toString()));
					String batgnum = snmp.get(enterpriseOid+".1.1.3.15").toString();
					if (SnmpUtil.isSupport(batgnum)) {
						workInfo.setGroupNum(batgnum);
					} else {
						workInfo.setGroupNum("----");
					}
				}
				/*工作模式*/
				String workMode = snmp.get(enterpriseOid+".1.1.5.1").toString();
				String bypassActive = snmp.get(enterpriseOid+".1.1.11.13").toString();
				String bypassWhenOff = snmp.get(enterpriseOid+".1.1.11.4").toString();
				// Bypass is reported active when .1.1.11.13 reads 0 or .1.1.11.4 reads 1. On P02
				// devices a 1 in .1.1.11.6 forces it off.
				workInfo.setBypassActive(("0".equals(bypassActive)||"1".equals(bypassWhenOff)));
				if (pid.equals("P02")){
					String isConverter = snmp.get(enterpriseOid+".1.1.11.6").toString().trim();
					if("1".equals(isConverter)){
						workInfo.setBypassActive(false);
					}
				}
				// Each mode raises its event once per transition, using cuWorkMode as memory. Only
				// Standby, Bypass and Line clear isBatMod and only Battery sets it; the other
				// modes leave it as it was. An unknown code keeps the previous mode text.
				if ("2".equals(workMode)) {
					workInfo.setWorkMode("Standby mode");
					if(!"Standby mode".equals(cuWorkMode)){
						EventsHandler.handleEvent(getDeviceF_recno(),
								"9003",false,false);
						cuWorkMode = "Standby mode";
					}
					isBatMod = false;
				} else if ("4".equals(workMode)) {
					workInfo.setWorkMode("Bypass mode");
					if(!"Bypass mode".equals(cuWorkMode)){
						EventsHandler.handleEvent(getDeviceF_recno(),
								"9004",false,false);
						cuWorkMode = "Bypass mode";
					}
					isBatMod = false;
				} else if ("6".equals(workMode)) {
					workInfo.setWorkMode("AVR mode");
					if(!"AVR mode".equals(cuWorkMode)){
						EventsHandler.handleEvent(getDeviceF_recno(),
								"9005",false,false);
						cuWorkMode = "AVR mode";
					}
				} else if ("3".equals(workMode)) {
					workInfo.setWorkMode("Line mode");
					if(!"Line mode".equals(cuWorkMode)){
						EventsHandler.handleEvent(getDeviceF_recno(),
								"9006",false,false);
						// Entering Line mode clears events 1001, 4001 and 4020 and resets the AC
						// status that trap 1 set.
						EventsHandler.removeEvent(getDeviceF_recno(), "1001");
						EventsHandler.removeEvent(getDeviceF_recno(), "4001");
						EventsHandler.removeEvent(getDeviceF_recno(), "4020");
						_acstatus = 0;
						cuWorkMode = "Line mode";
					}
					isBatMod = false;
				} else if ("5".equals(workMode)) {
					isBatMod = true;
					workInfo.setWorkMode("Battery mode");
					if(!"Battery mode".equals(cuWorkMode)){
						EventsHandler.handleEvent(getDeviceF_recno(),
								"9007",false,false);
						cuWorkMode = "Battery mode";
					}
				}else if ("8".equals(workMode)){
					workInfo.setWorkMode("Battery test mode");
					if(!"Battery test mode".equals(cuWorkMode)){
						EventsHandler.handleEvent(getDeviceF_recno(),
								"9008",false,false);
						cuWorkMode = "Battery test mode";
					}
				}else if ("9".equals(workMode)){
					workInfo.setWorkMode("Fault mode");
					if(!"Fault mode".equals(cuWorkMode)){
						EventsHandler.handleEvent(getDeviceF_recno(),
								"9009",false,false);
						cuWorkMode = "Fault mode";
					}
				}else if ("10".equals(workMode)){
					workInfo.setWorkMode("ECO mode");
					if(!"ECO mode".equals(cuWorkMode)){
						EventsHandler.handleEvent(getDeviceF_recno(),
								"9010",false,false);
						cuWorkMode = "ECO mode";
					}
				}else if ("11".equals(workMode)){
					workInfo.setWorkMode("Converter mode");
					if(!"Converter mode".equals(cuWorkMode)){
						EventsHandler.handleEvent(getDeviceF_recno(),
								"9011",false,false);
						cuWorkMode = "Converter mode";
					}
				}
				EventConfigDao configDao = new EventConfigDao();
				EletricEvent eventConfig = configDao.getEventConfigById(
						"4020",this.getDeviceF_recno());
				// Event 4020 fires once when in Battery mode and capacity is at or below the
				// configured shutdown capacity. With a threshold of 20, a reading of 18 raises it,
				// and isBatCap blocks repeats until the condition ends.
				int shutdownCapacity = eventConfig.getShutdownCapacity();
				if (workInfo.getWorkMode().equals("Battery mode")
						&& capacity <= shutdownCapacity) {
					if(!isBatCap){
						EventsHandler.handleEvent(getDeviceF_recno(),
								"4020",false,false);
						isBatCap = true;
					}
				} else {
					isBatCap = false;
				}
				String load = workInfo.getOutputLoadPercent();
				doLoadWarning(configDao, load);
				String os1Status = snmp.get(enterpriseOid+".1.1.11.30").toString();
				// On the first poll the current outlet 1 state is stored with putEvent and flag is
				// not changed. Later polls act only when the status differs from what flag last
				// recorded, swapping 3001 and 3002.
				if (workInfo.isFirst()) {
					if (os1Status.equals("1")) {
						EventsHandler.putEvent(this.getDeviceF_recno(),
								"3001");
					} else if (os1Status.equals("0")) {
						EventsHandler.putEvent(this.getDeviceF_recno(),
								"3002");
					}
				} else {
					if (os1Status.equals("1")&&flag==0) {
						EventsHandler.removeEvent(this.getDeviceF_recno(),
								"3002");
						EventsHandler.handleEvent(this.getDeviceF_recno(),
								"3001", true, true);
						workInfo.setEnableOutlet1(true);
						flag = 1;
					} else if (os1Status.equals("0")&&flag==1) {
						EventsHandler.removeEvent(this.getDeviceF_recno(),
								"3001");
						EventsHandler.handleEvent(this.getDeviceF_recno(),
								"3002", true, true);
						workInfo.setEnableOutlet1(false);
						flag = 0;
					}
				}
			// Capabilities are refreshed every poll, and the outlet 1 status comes from enableJ as
			// queryCapability sets it.
			queryCapability();
				workInfo.setOutlet1Status(getCapability().isEnableJ());
				querySnmpEnvInfo();
				workInfo.setPtid(pid);
				workInfo.setFirst(false);
				workInfo.setClear(false);
				// A successful poll resets the failure counter, so only consecutive failures lead
				// to a close.
				reconnectTimes = 0;
				
				workInfo.setInsertInput(true);
				workInfo.setInsertBypass(true);
				workInfo.setInsertOutput(true);
				reconnectTimes = 0;
			} catch(Exception e){
				// Any exception in the poll, whether from SNMP reads, table indexing, number
				// parsing or the event config lookup, clears workInfo and counts as one
				// communication failure.
				workInfo.clear();
				logingCommunicateException();
			}
		}
		return workInfo;
	}

	protected void logingCommunicateException(){
		// On the third consecutive failure it raises 6001, closes the processor and resets the
		// counter. Failures one and two are only logged.
		reconnectTimes++;
		logger.info("通讯失败，开始第"+reconnectTimes+"次尝试通讯............");
		if(reconnectTimes >= 3){
			workInfo.clear();
			EventsHandler.handleEvent(getDeviceF_recno(),
					"6001",false, false);
			this.close();
			logger.error("连续"+reconnectTimes+"次通讯失败，通讯端口关闭");
			reconnectTimes = 0;
		}
	}

	public void close(){
		// Clears this device's search marks, then raises 7003 through handleEvent so it is also
		// time-stamped in eventStatusList, and closes the handler last.
		SearchIP.getMaps().clearSigns(getDeviceName());
		handleEvent("7003", false);
		isClosed = true;
		_handler.close();
	}

	@Override
	public void setVoltronicProtocol() {
	}

	public String tenSencondsBatteryTestCtrl() throws IOException {
		// Writes start code 2 to the battery test object and reports ACK or NAK from the set
		// result.
		boolean result = getSNMPHandler().set(enterpriseOid+".1.1.7.1", "2", 4);
		if(result)
			return "(ACK";
		return "(NAK";
	}

	@Override
	public void testOperation() throws IOException {
		// Sends the same start code as deepBatteryTestCtrl but ignores the set result.
		this.getSNMPHandler().set(enterpriseOid+".1.1.7.1", "3", 4);
	}

	public void processTrap(int trapid,boolean processAll) {
		System.out.println("processTrap--------------"+trapid);
		// Fault and warning traps are handled only when processAll is set. Fault traps call
		// doFaultEvent and record the fault kind; warning traps call addWarningStatus with a
		// warning index and event code, so trap 21 marks "a1" and raises 1003.
		if (processAll) {
			switch (trapid) {
			case 2:
				doFaultEvent("44");
				workInfo.setFaultKind("44");
				break;
			case 4:
				doFaultEvent("45");
				workInfo.setFaultKind("45");
				break;
			case 5:
				doFaultEvent("43");
				workInfo.setFaultKind("43");
				break;
			case 6:
				doFaultEvent("41");
				workInfo.setFaultKind("41");
				break;
			case 7:
				doFaultEvent("14");
				workInfo.setFaultKind("14");
				break;
			case 8:
				doFaultEvent("29");
				workInfo.setFaultKind("29");
				break;
			case 9:
				addWarningStatus(7, "4001");
				break;
			case 11:
				addWarningStatus(2, "1004");
				break;
			case 12:
				addWarningStatus(3, "1005");
				break;
			case 13:
				addWarningStatus(4, "2003");
				break;
			case 14:
				addWarningStatus(9, "3005");
				break;
			case 15:
				addWarningStatus(10, "3006");
				break;
			case 16:
				addWarningStatus(11, "3007");
				break;
			case 17:
				addWarningStatus(12, "3008");
				break;
			case 18:
				addWarningStatus(5, "2004");
				break;
			case 19:
				addWarningStatus(13, "3010");
				break;
			case 20:
				addWarningStatus(15, "3012");
				break;
			case 21:
				addWarningStatus(1, "1003");
				break;
			case 22:
				addWarningStatus(16, "3013");
				break;
			case 23:
				addWarningStatus(17, "3014");
				break;
			case 24:
				addWarningStatus(18, "3015");
				break;
			case 25:
				addWarningStatus(19, "3016");
				break;
			case 26:
				addWarningStatus(20, "3017");
				break;
			case 27:
				addWarningStatus(21, "3018");
				break;
			case 28:
				addWarningStatus(22, "3019");
				break;
			case 29:
				addWarningStatus(23, "3020");
				break;
			case 30:
				doFaultEvent("01");
				workInfo.setFaultKind("01");
				break;
			case 31:
				doFaultEvent("02");
				workInfo.setFaultKind("02");
				break;
			case 32:
				doFaultEvent("03");
				workInfo.setFaultKind("03");
				break;
			case 33:
				doFaultEvent("04");
				workInfo.setFaultKind("04");
				break;
			case 34:
				doFaultEvent("05");
				workInfo.setFaultKind("05");
				break;
			case 35:
				doFaultEvent("06");
				workInfo.setFaultKind("06");
				break;
			case 36:
				doFaultEvent("11");
				workInfo.setFaultKind("11");
				break;
			case 37:
				doFaultEvent("12");
				workInfo.setFaultKind("12");
				break;
			case 38:
				doFaultEvent("13");
				workInfo.setFaultKind("13");
				break;
			case 39:
				doFaultEvent("26");
				workInfo.setFaultKind("26");
				break;
			case 40:
				doFaultEvent("15");
				workInfo.setFaultKind("15");
				break;
			case 41:
				doFaultEvent("16");
				workInfo.setFaultKind("16");
				break;
			case 42:
				doFaultEvent("17");
				workInfo.setFaultKind("17");
				break;
			case 43:
				doFaultEvent("18");
				workInfo.setFaultKind("18");
				break;
			case 44:
				doFaultEvent("19");
				workInfo.setFaultKind("19");
				break;
			case 45:
				doFaultEvent("1A");
				workInfo.setFaultKind("1A");
				break;
			case 46:
				doFaultEvent("1B");
				workInfo.setFaultKind("1B");
				break;
			case 47:
				doFaultEvent("1C");
				workInfo.setFaultKind("1C");
				break;
			case 48:
				doFaultEvent("21");
				workInfo.setFaultKind("21");
				break;
			case 49:
				doFaultEvent("22");
				workInfo.setFaultKind("22");
				break;
			case 50:
				doFaultEvent("23");
				workInfo.setFaultKind("23");
				break;
			case 51:
				doFaultEvent("24");
				workInfo.setFaultKind("24");
				break;
			case 52:
				doFaultEvent("25");
				workInfo.setFaultKind("25");
				break;
			case 53:
				addWarningStatus(24, "8001");
				break;
			case 54:
				doFaultEvent("42");
				workInfo.setFaultKind("42");
				break;
			case 55:
				addWarningStatus(25, "8002");
				break;
			case 56:
				addWarningStatus(26, "8003");
				break;
			case 57:
				addWarningStatus(52, "8034");
				break;
			case 58:
				// Unlike the other warning traps, this raises 3517 directly, without
				// changeEventStatus or a warning index.
				EventsHandler.handleEvent(getDeviceF_recno(), "3517", false, false);
				break;
			case 59:
				addWarningStatus(53, "8035");
				break;
			case 60:
				addWarningStatus(0, "4004");
				break;
			case 61:
				addWarningStatus(27, "8004");
				break;
			case 62:
				addWarningStatus(6, "4006");
				break;
			case 63:
				System.out.println("为什么没进来");
				doFaultEvent("27");
				workInfo.setFaultKind("27");
				break;
			case 64:
				doFaultEvent("28");
				workInfo.setFaultKind("28");
				break;
			case 65:
				addWarningStatus(29, "8006");
				break;
			case 66:
				addWarningStatus(28, "8005");
				break;
			case 67:
				addWarningStatus(50, "8032");
				break;
			case 68:
				doFaultEvent("35");
				workInfo.setFaultKind("35");
				break;
			case 69:
				doFaultEvent("34");
				workInfo.setFaultKind("34");
				break;
			case 70:
				doFaultEvent("33");
				workInfo.setFaultKind("33");
				break;
			case 71:
				doFaultEvent("32");
				workInfo.setFaultKind("32");
				break;
			case 72:
				doFaultEvent("31");
				workInfo.setFaultKind("31");
				break;
			case 73:
				addWarningStatus(49, "8026");
				break;
			case 74:
				addWarningStatus(48, "8025");
				break;
			case 75:
				addWarningStatus(47, "8024");
				break;
			case 76:
				addWarningStatus(46, "8023");
				break;
			case 77:
				addWarningStatus(45, "8022");
				break;
			case 78:
				addWarningStatus(44, "8021");
				break;
			case 79:
				addWarningStatus(43, "8020");
				break;
			case 80:
				addWarningStatus(42, "8019");
				break;
			case 81:
				doFaultEvent("36");
				workInfo.setFaultKind("36");
				break;
			case 82:
				addWarningStatus(8, "5002");
				break;
			case 83:
				addWarningStatus(30, "8007");
				break;
			case 85:
				addWarningStatus(31, "8008");
				break;
			case 86:
				addWarningStatus(41, "8018");
				break;
			case 87:
				addWarningStatus(40, "8017");
				break;
			case 88:
				addWarningStatus(32, "8009");
				break;
			case 89:
				addWarningStatus(51, "8033");
				break;
			case 90:
				addWarningStatus(33, "8010");
				break;
			case 91:
				addWarningStatus(38, "8015");
				break;
			case 92:
				addWarningStatus(39, "8016");
				break;
			case 93:
				addWarningStatus(34, "8011");
				break;
			case 94:
				addWarningStatus(37, "8014");
				break;
			case 95:
				addWarningStatus(35, "8012");
				break;
			case 96:
				addWarningStatus(36, "8013");
				break;
			case 97:
				addWarningStatus(55, "3049");
				break;
			case 106:
				addWarningStatus(14, "3011");
				break;
			case 127:
				addWarningStatus(54, "3048");
				break;
			case 128:
				addWarningStatus(56, "3101");
				break;
			case 129:
				addWarningStatus(57, "3102");
				break;
			case 182:
				doFaultEvent("182");
				workInfo.setFaultKind("182");
				break;
			case 183:
				doFaultEvent("183");
				workInfo.setFaultKind("183");
				break;
			case 184:
				doFaultEvent("184");
				workInfo.setFaultKind("184");
				break;
			case 185:
				doFaultEvent("185");
				workInfo.setFaultKind("185");
				break;
			case 186:
				doFaultEvent("186");
				workInfo.setFaultKind("186");
				break;
			case 187:
				doFaultEvent("187");
				workInfo.setFaultKind("187");
				break;
			case 188:
				doFaultEvent("188");
				workInfo.setFaultKind("188");
				break;
			case 189:
				doFaultEvent("189");
				workInfo.setFaultKind("189");
				break;
			case 190:
				doFaultEvent("190");
				workInfo.setFaultKind("190");
				break;
			case 191:
				addWarningStatus(58, "3589");
				break;
			case 192:
				addWarningStatus(59, "3590");
				break;
			case 193:
				addWarningStatus(60, "3591");
				break;
			case 194:
				addWarningStatus(61, "3592");
				break;
			case 195:
				addWarningStatus(62, "3593");
				break;
			case 196:
				addWarningStatus(63, "3594");
				break;
			default:
				break;
			}
		}
		// The traps in this second switch are handled whether or not processAll is set.
		switch (trapid) {
		case 1:
			// Traps 1 and 100 are a pair: each removes the other's event, raises its own as stored
			// and sets _acstatus to 1 or 0.
			EventsHandler.removeEvent(this.getDeviceF_recno(), "1002");
			EventsHandler.handleEvent(this.getDeviceF_recno(), "1001", true, true);
			_acstatus = 1;
			break;
		case 100:
			EventsHandler.removeEvent(this.getDeviceF_recno(), "1001");
			EventsHandler.handleEvent(this.getDeviceF_recno(), "1002", true, true);
			_acstatus = 0;
			break;
		case 3:
			// Trap 3 raises 3009 only for SNMPPMV protocols and is ignored for others.
			if(this.getProtocol() instanceof SNMPPMV){
				handleEvent("3009", false);
			}
			break;
		case 115:
			handleEvent("2001", true);
			break;
		case 117:
			handleEvent("1006", true);
			break;
		case 122:
			if(this.getProtocol() instanceof SNMPPMV){
				// SNMPPMV uses the single-argument end call. Others pass flags that differ between
				// trap 122 (true, false) and trap 123 (false, true).
				BatteryTestEndHandler.endEvent(this.getDeviceF_recno());
				break;
			}
			BatteryTestEndHandler.endEvent(this.getDeviceF_recno(), true, false);
			break;
		case 123:
			if(this.getProtocol() instanceof SNMPPMV){
				BatteryTestEndHandler.endEvent(this.getDeviceF_recno());
				break;
			}
			BatteryTestEndHandler.endEvent(this.getDeviceF_recno(), false, true);
			break;
		default:
			break;
		}
	}

	public void refreshTrap(String warnstr) {
		// The first character selects the kind and the rest is the payload; an empty string throws
		// here. "114" gives fault "14", while "100" clears all faults and the fault kind.
		if (warnstr.charAt(0) == '1') {
			String faultId = warnstr.substring(1).trim();
			if (!"00".equals(faultId)) {
				FaultHandler.doFaultEvent(faultId, this.getDeviceF_recno());
				workInfo.setFaultKind(faultId);
			} else {
				FaultHandler.removeFaultEvent(this.getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
		} else if (warnstr.charAt(0) == '0') {
			/** ----------------TrapType-----告警状态-------------------- */
			warnstr = warnstr.substring(1);
			// The rest is hex that becomes a 128-bit vector and then a string of '0'/'1' in bit
			// order. Bit 0 also sets the battery-disconnected flag before the string is handed to
			// setWarningStatus.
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
			if(newWarnStatus.charAt(0) == '1'){
				isBatDisConnected = true;
			}else{
				isBatDisConnected = false;
			}
			setWarningStatus(newWarnStatus);
		} else if (warnstr.charAt(0) == '2') {
			/** ----------------TrapType------环境故障-------------------- */
			warnstr = warnstr.substring(1);
			// Environment traps use the same hex-to-bitstring conversion, and the result goes to
			// setEMDStatus.
			byte[] bytes = VolStr.hexStringToBytes(warnstr);
			BitVector emdStatus = new BitVector(128);
			emdStatus.toggleAccess(true);
			emdStatus.setBytes(bytes);
			String newEMDStatus = "";
			for (int item = 0; item < 128; item++) {
				if (emdStatus.getBit(item)) {
					newEMDStatus = newEMDStatus + "1";
				} else {
					newEMDStatus = newEMDStatus + "0";
				}
			}
			setEMDStatus(newEMDStatus);
		} 
	}
	
	public static void main(String[] args) {
		String warnstr = "040000000";
		String faultId = warnstr.substring(1).trim();
		if (!"00".equals(faultId)) {
			System.out.println("---1--"+faultId);
		} else {
			System.out.println("---2--"+faultId);
		}
	}
	
	/**
	 * 处理报警
	 */
	protected void setEMDStatus(String emdstatus) {
		// Bits 0–3 map to event codes looked up per node on every call, and bit 4 maps to 7013.
		refreshEMDStatus(emdstatus, 0, this.getEventCodeEMD(1));
		refreshEMDStatus(emdstatus, 1, this.getEventCodeEMD(2));
		refreshEMDStatus(emdstatus, 2, this.getEventCodeEMD(3));
		refreshEMDStatus(emdstatus, 3, this.getEventCodeEMD(4));
		refreshEMDStatus(emdstatus, 4, "7013");
	}
	
	protected void refreshEMDStatus(String emdstatus, int index, String eventCode) {
		// A set bit raises the event unstored and adds "e"+index to workInfo; a clear bit removes
		// both.
		if (emdstatus.charAt(index) == '1') {
			EventsHandler.handleEvent(this.getDeviceF_recno(), eventCode,
					true, false);
			workInfo.addEMDWarning("e"+index);
		} else {
			EventsHandler.removeEvent(this.getDeviceF_recno(), eventCode);
			workInfo.removeEMDWarning("e"+index);
		}
	}

	public void queryCapability() throws IOException {
		SNMPHandler snmp = getSNMPHandler();
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);
		// Each letter gives the bean property names "capable"+letter and "enable"+letter, and its
		// OID matches the one setCapability writes for that letter.
		String[][] cap2V = { { "P", enterpriseOid+".1.1.11.1" },
				{ "B", enterpriseOid+".1.1.11.2" }, { "R", enterpriseOid+".1.1.11.3" },
				{ "O", enterpriseOid+".1.1.11.4" }, { "S", enterpriseOid+".1.1.11.5" },
				{ "V", enterpriseOid+".1.1.11.6" }, { "E", enterpriseOid+".1.1.11.7" },
				{ "N", enterpriseOid+".1.1.11.8" }, 
				{ "G", enterpriseOid+".1.1.11.9" },
				{ "D", enterpriseOid+".1.1.11.10" }, 
				{ "H", enterpriseOid+".1.1.11.11" },
				{ "C", enterpriseOid+".1.1.11.12" }, 
				{ "F", enterpriseOid+".1.1.11.13" },
				{ "T", enterpriseOid+".1.1.11.14" }, 
				{ "J", enterpriseOid+".1.1.11.15" },
				{ "K", enterpriseOid+".1.1.11.16" }, 
				{ "I", enterpriseOid+".1.1.11.17" },
				{ "L", enterpriseOid+".1.1.11.18" }, 
				{ "Q", enterpriseOid+".1.1.11.34" }, 
				{ "W", enterpriseOid+".1.1.11.37" }, 
				{ "A", enterpriseOid+".1.1.11.48" },
				{ "Z", enterpriseOid+".1.1.11.49" }, 
				{ "b", enterpriseOid+".1.1.11.67" },
				{ "c", enterpriseOid+".1.1.11.66" }, 
				{ "e", enterpriseOid+".1.1.11.68" },
				{ "f", enterpriseOid+".1.1.11.81" }, 
				{ "g", enterpriseOid+".1.1.11.82" },
				{ "h", enterpriseOid+".1.1.11.83" }, 
				{ "i", enterpriseOid+".1.1.11.84" },
				{ "j", enterpriseOid+".1.1.11.86" },
				{ "l", enterpriseOid+".1.1.11.83" },
				{ "m", enterpriseOid+".1.1.11.85" },
				{ "o", enterpriseOid+".1.1.11.87" }

		};
		for (int i = 0; i < cap2V.length; i++) {
			String fieldName = "capable" + cap2V[i][0];
			String enableName = "enable" + cap2V[i][0];
			String snmpValue = snmp.get(cap2V[i][1]).toString();
			// Only replies of 0 or 1 are applied: enable becomes true and capable takes the value.
			// Other replies leave both properties unchanged, and property errors are ignored so
			// the remaining letters are still processed.
			if(snmpValue.equals("0") || snmpValue.equals("1")){
				try {
					impl.setPropertyValue(enableName, true);
					if (snmpValue.equals("1")) {
						impl.setPropertyValue(fieldName, true);
					} else {
						impl.setPropertyValue(fieldName, false);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Raises the event unstored, time-stamps it, and adds "a"+index to the warning set that the
	 * next poll passes to workInfo.
	 */
	protected final void addWarningStatus(int index, String eventCode) {
		EventsHandler.handleEvent(getDeviceF_recno(), eventCode, false, false);
		changeEventStatus(eventCode);
		_warnning.addWarning("a"+index);
	}
	
	protected void doFaultEvent(String code) {
		FaultHandler.doFaultEvent(code, getDeviceF_recno());
		// Tracked under "FE" plus the code, so fault 14 is kept as "FE14" apart from ordinary
		// event codes.
		changeEventStatus("FE" + code);
	}
	
	public void handleEvent(String eventCode, boolean isStore) {
		// The isStore flag is passed through, and the code is time-stamped in eventStatusList.
		EventsHandler.handleEvent(getDeviceF_recno(), eventCode,
				isStore, false);
		changeEventStatus(eventCode);
	}
	
	protected void changeEventStatus(String eventCode){
		// A code already present only gets a new timestamp, so repeated traps never add duplicate
		// entries.
		if(eventStatusList.containsKey(eventCode)){
			eventStatusList.get(eventCode).setTrandate(new Date());
		}else{
			SNMPEventStatus status = new SNMPEventStatus();
			status.setEventCode(eventCode);
			status.setTrandate(new Date());
			eventStatusList.put(eventCode, status);
		}
	}
	
	@Override
	public String excuteCommand(String oid, String value, int dataType) {
		return super.excuteCommand(oid, value, dataType);
	}
	
	@Override
	public boolean isSupportBatNum() {
		return supportBatNum;
	}
	
	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}
	@Override
	public String setBULKV(String value) throws IOException {
		return null;
	}
	@Override
	public String setBatTestTime(String value) throws IOException {
		return null;
	}
	@Override
	public String setCTFT(String value) throws IOException {
		return null;
	}
	@Override
	public String setFLATV(String value) throws IOException {
		return null;
	}
}
