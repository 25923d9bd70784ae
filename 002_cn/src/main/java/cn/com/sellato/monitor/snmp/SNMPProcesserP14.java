/*
 * Polls a device over SNMP for this protocol variant and turns the readings into the shared
 * WorkInfo, raising or clearing events as its state changes. queryWorkInfo reads scalar OIDs and
 * tables under enterpriseOid and scales values given in tenths into decimal strings. It uses the
 * cuWorkMode field so that each work-mode event fires only on a transition. refreshTrap decodes
 * pushed trap strings by their first character into a fault id, a 128-bit warning vector or a
 * 128-bit EMD vector. The first warning bit sets isBatDisConnected, which queryWorkInfo later
 * reads to zero the battery fields.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.voltronic.util.VolStr;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.ChargePerameterSet;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.SNMPP14;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.util.BitVector;

public class SNMPProcesserP14 extends SNMPProcesser {
	
	/**
	 * Work mode whose event was last raised; starting at "---" means the first poll with a
	 * recognised mode always fires that mode's event.
	 */
	private String cuWorkMode="---";
	public SNMPProcesserP14(CommunicateHandlerInterface connectcreater) {
		super(connectcreater);
		
	}

	@Override
	public void setVoltronicProtocol() {
		// Installs the SNMPP14 protocol object through the inherited setter.
		this.setVoltronicProtocol(new SNMPP14());
	}

	@Override
	public ChargePerameterSet getChargePerameterSet() throws IOException{
		ChargePerameterSet chargePerameterSet = new ChargePerameterSet();
		// Each of the three settings comes from its own OID; values that SnmpUtil.isSupport
		// accepts are scaled, and any other raw string is parsed as it stands.
		String chargC = getSNMPHandler().get(enterpriseOid + ".1.1.11.38").toString();
		if (SnmpUtil.isSupport(chargC)) {
			// Float division keeps the fraction, so "8" becomes 0.8.
			float charge = StrConvert.toFloat(chargC) / 10;
			chargePerameterSet.setChargeCurrent(charge);
		} else {
			chargePerameterSet.setChargeCurrent(StrConvert.toInteger(chargC));
		}
		
		String batTestV = getSNMPHandler().get(enterpriseOid + ".1.1.11.39").toString();
		if (SnmpUtil.isSupport(batTestV)) {
			// Integer division truncates, so "275" becomes 27.
			int testV = StrConvert.toInteger(batTestV) / 10;
			chargePerameterSet.setBatTestV(testV);
		} else {
			chargePerameterSet.setBatTestV(StrConvert.toInteger(batTestV));
		}
		
		String overChargeV = getSNMPHandler().get(enterpriseOid + ".1.1.11.40").toString();
		if (SnmpUtil.isSupport(overChargeV)) {
			// The raw value is doubled, so "143" becomes 286, the maximum set below.
			int chargV = StrConvert.toInteger(overChargeV) * 2;
			chargePerameterSet.setOverChargeV(chargV);
		} else {
			chargePerameterSet.setOverChargeV(StrConvert.toInteger(overChargeV));
		}
		
		
		// The bounds are fixed constants for this variant and are not read from the device.
		chargePerameterSet.setMinChargeCurrent(0.50f);
		chargePerameterSet.setMaxChargeCurrent(1.20f);
		chargePerameterSet.setMinBatTestV(240);
		chargePerameterSet.setMaxBatTestV(280);
		chargePerameterSet.setMinOverChargeV(260);
		chargePerameterSet.setMaxOverChargeV(286);
		return chargePerameterSet;
	}

	
	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException{
		return null;
	}
	
	@Override
	public int getOutputSocketDelayTime(String socketNum) throws IOException {
		// Returns -1 for any socket number without querying the device.
		return -1;
	}
	
	@Override
	public String setBatgn(int groupNum) throws IOException {
		
		// Reports "failure" for any group number without sending anything.
		return "failure";
	}
	

	@Override
	public WorkInfo queryWorkInfo() {
		// Once the connection is closed, the last WorkInfo is returned without querying.
		if (closed()){
			return workInfo;
		}
		SNMPHandler snmp = getSNMPHandler();
		String pid = getProtocol().getProtocolID();
		try {
			// If the device reports a different protocol ID, the data is cleared and the
			// connection closed, so later calls return early.
			if (!getProtocol().getProtocolID().equals(MyConstants.getProtocolID(snmp.get(enterpriseOid + ".1.1.1.2").toString())) || "-1".equals(snmp.get(enterpriseOid + ".1.1.1.2"))) {
				workInfo.clear();
				close();
				return workInfo;
			}
			// Strips the "SNMP" prefix, so "SNMPP02" becomes "P02" for the P02 check and setPtid
			// below.
			if (pid.startsWith("SNMP")) {
				pid = pid.substring(4);
			}
			_warnning.refresh();
			workInfo.addWarningSNMP(_warnning);
			workInfo.setCurrentTime(new Date());
			workInfo.setMorphological(queryMorphological());

			String buzzer = snmp.get(enterpriseOid + ".1.1.8.4").toString();
			// Values other than "1" or "2" leave the previous buzzer setting in place.
			if ("1".equals(buzzer)) {
				workInfo.setBuzzerCtrl(true);
			} else if ("2".equals(buzzer)) {
				workInfo.setBuzzerCtrl(false);
			}
			// The table is read as a flat list indexed by multiples of the line count: with 1
			// line, indexes 1 to 4 give frequency, voltage, S and T; with 3 lines, they are 3, 6,
			// 7 and 8. Dividing by 10.0 turns "500" into "50.0".
			int inlinenum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.4.4").toString());
			@SuppressWarnings("unchecked")
			List<Object> inentries = (List<Object>) snmp.getTable(enterpriseOid + ".1.1.4.5.1");

			workInfo.setInputFrequency(StrConvert.toInteger(inentries.get(1 * inlinenum).toString()) / 10.0 + "");
			workInfo.setInputVoltage(StrConvert.toInteger(inentries.get(2 * inlinenum).toString()) / 10.0 + "");

			workInfo.setInputVoltageS(StrConvert.toInteger(inentries.get(2 * inlinenum + 1).toString()) / 10.0 + "");
			workInfo.setInputVoltageT(StrConvert.toInteger(inentries.get(2 * inlinenum + 2).toString()) / 10.0 + "");

			workInfo.setOutputFrequency((StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.5.2").toString()) / 10.0) + "");
			// Same indexing: with 1 output line, indexes 1, 2 and 6 give voltage, current and
			// load; load is not scaled.
			int outlinnum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.5.6").toString());
			@SuppressWarnings("unchecked")
			List<Object> outentries = (List<Object>) snmp.getTable(enterpriseOid + ".1.1.5.7.1");
			workInfo.setOutputVoltage(StrConvert.toInteger(outentries.get(1 * outlinnum).toString()) / 10.0 + "");
			workInfo.setOutputCurrent(StrConvert.toInteger(outentries.get(2 * outlinnum).toString()) / 10.0 + "");
			workInfo.setOutputLoadPercent(StrConvert.toFloat(outentries.get(6 * outlinnum).toString()) + "");
			
			// Temperature comes in tenths, so "253" gives "25.3"; unsupported readings show
			// "----".
			String strtemp = snmp.get(enterpriseOid + ".1.1.3.13").toString();
			if (SnmpUtil.isSupport(strtemp)) {
				double temperature = StrConvert.toDouble(strtemp) / 10;
				workInfo.setTemperature(temperature + "");
			} else {
				workInfo.setTemperature("----");
			}
			// capacity stays 0 while the battery is disconnected, so the shutdown check below then
			// compares 0 with the threshold.
			int capacity = 0;
			
			if (isBatDisConnected) {
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryRemainTime(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setGroupNum("0");
			} else {
				capacity = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.4").toString());
				double batvoltage = StrConvert.toDouble(snmp.get(enterpriseOid + ".1.1.3.5").toString()) / 10;
				workInfo.setBatteryCapacity(capacity);
				workInfo.setBatteryVoltage(batvoltage + "");
				workInfo.setBatteryRemainTime(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.3").toString()));
				String batgnum = snmp.get(enterpriseOid + ".1.1.3.15").toString();
				if (SnmpUtil.isSupport(batgnum)) {
					workInfo.setGroupNum(batgnum);
				} else {
					workInfo.setGroupNum("----");
				}
			}

			String workMode = snmp.get(enterpriseOid + ".1.1.5.1").toString();
			//ByPass mode manual enable
			String bypassActive = snmp.get(enterpriseOid + ".1.1.11.13").toString();
			//ByPass mode auto enable
			String bypassWhenOff = snmp.get(enterpriseOid + ".1.1.11.4").toString();
			// Bypass counts as active when the first value is "0" or the second is "1".
			workInfo.setBypassActive("0".equals(bypassActive) || "1".equals(bypassWhenOff));
			if (pid.equals("P02")) {
				// For P02 only, a "1" here forces bypass to inactive.
				String isConverter = snmp.get(enterpriseOid + ".1.1.11.6").toString().trim();
				if ("1".equals(isConverter)) {
					workInfo.setBypassActive(false);
				}
			}
			// Each recognised mode code sets its label and raises its event only when it differs
			// from cuWorkMode. Unknown codes leave the label, cuWorkMode and isBatMod unchanged.
			// isBatMod becomes true only for "5" and false for "2", "3" and "4".
			if ("2".equals(workMode)) {
				workInfo.setWorkMode("Standby mode");
				if (!"Standby mode".equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9003", false, false);
					cuWorkMode = "Standby mode";
				}
				this.isBatMod = false;
			} else if ("4".equals(workMode)) {
				workInfo.setWorkMode("Bypass mode");
				if (!"Bypass mode".equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9004", false, false);
					cuWorkMode = "Bypass mode";
				}
				this.isBatMod = false;
			} else if ("6".equals(workMode)) {
				workInfo.setWorkMode("AVR mode");
				if (!"AVR mode".equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9005", false, false);
					cuWorkMode = "AVR mode";
				}
			} else if ("3".equals(workMode)) {
				workInfo.setWorkMode("Line mode");
				if (!"Line mode".equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9006", false, false);
					// Entering line mode also clears these three events and resets _acstatus.
					EventsHandler.removeEvent(this.getDeviceF_recno(), "1001");
					EventsHandler.removeEvent(this.getDeviceF_recno(), "4001");
					EventsHandler.removeEvent(this.getDeviceF_recno(), "4020");
					this._acstatus = 0;
					cuWorkMode = "Line mode";
				}
				this.isBatMod = false;
			} else if ("5".equals(workMode)) {
				this.isBatMod = true;
				workInfo.setWorkMode("Battery mode");
				if (!"Battery mode".equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9007", false, false);
					cuWorkMode = "Battery mode";
				}
			} else if ("8".equals(workMode)) {
				workInfo.setWorkMode("Battery test mode");
				if (!"Battery test mode".equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9008", false, false);
					cuWorkMode = "Battery test mode";
				}
			} else if ("9".equals(workMode)){
				workInfo.setWorkMode("Fault mode");
				if (!"Fault mode".equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9009", false, false);
					cuWorkMode = "Fault mode";
				}
			} else if ("10".equals(workMode)){
				workInfo.setWorkMode("ECO mode");
				if (!"ECO mode".equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9010", false, false);
					cuWorkMode = "ECO mode";
				}
			} else if ("11".equals(workMode)) {
				workInfo.setWorkMode("Converter mode");
				if (!"Converter mode".equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9011", false, false);
					cuWorkMode = "Converter mode";
				}
			}
			// Event 4020 fires once per low-capacity spell, because isBatCap latches until the
			// mode leaves battery or capacity rises. For example, with a threshold of 20, capacity
			// 18 raises it once, and capacity 21 resets the latch.
			EventConfigDao configDao = new EventConfigDao();
			EletricEvent eventConfig = configDao.getEventConfigById("4020", this.getDeviceF_recno());
			int shutdownCapacity = eventConfig.getShutdownCapacity();
			// getWorkMode still holds the previous label when this poll's mode code was
			// unrecognised.
			if (workInfo.getWorkMode().equals("Battery mode") && capacity <= shutdownCapacity) {
				if (!isBatCap) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "4020", false, false);
					isBatCap = true;
				}
			} else {
				isBatCap = false;
			}

			String load = workInfo.getOutputLoadPercent();
			// The load string and this DAO go to the inherited doLoadWarning.
			doLoadWarning(configDao, load);
			
			//读取Outlet1的当前状态(有电开机或者无电开机2设置)
			String os1Status=snmp.get(enterpriseOid + ".1.1.11.30").toString();
			// The first poll only records the outlet event and leaves enableOutlet1 unset. Later
			// polls remove the opposite event, raise this one and update the flag. Values other
			// than "1" or "0" are ignored.
			if (workInfo.isFirst()) { // for the first time sync read
				if (os1Status.equals("1")) {
					EventsHandler.putEvent(this.getDeviceF_recno(), "3001");
				} else if (os1Status.equals("0")) {
					EventsHandler.putEvent(this.getDeviceF_recno(), "3002");
				}
			} else { // for trap pushing
				if (os1Status.equals("1")) {
					EventsHandler.removeEvent(this.getDeviceF_recno(), "3002");
					EventsHandler.handleEvent(this.getDeviceF_recno(), "3001", true, true);
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("0")) {
					EventsHandler.removeEvent(this.getDeviceF_recno(), "3001");
					EventsHandler.handleEvent(this.getDeviceF_recno(), "3002", true, true);
					workInfo.setEnableOutlet1(false);
				}
			}
			//查询设备能力集
			queryCapability();
			
			//读取Outlet1的延时设置状态
			workInfo.setOutlet1Status(this.getCapability().isEnableJ());
			
			// Runs after queryCapability so that its J flag above is current.
			querySnmpEnvInfo();
			workInfo.setPtid(pid);
			// Clearing first sends later polls to the trap branch; reconnectTimes resets only
			// after a fully successful poll.
			workInfo.setFirst(false);// the snmp has run query at least once
			workInfo.setClear(false);
			reconnectTimes = 0;
		} catch (Exception ex) {
			// Any exception, including an index error from a short table, is logged, and the
			// partly updated WorkInfo is returned.
			this.logingCommunicateException();
		}
		return workInfo;
	}

	@Override
	public void refreshTrap(String warnstr) {
		// 故障状态
		if (warnstr.charAt(0) == '1') {
			// Tag '1' carries a fault id; "00" clears the fault event and the fault kind.
			String faultId= warnstr.substring(1).trim();
			if(!"00".equals(faultId)){
				FaultHandler.doFaultEvent(faultId,getDeviceF_recno());
				workInfo.setFaultKind(faultId); 
			}else{
				FaultHandler.removeFaultEvent(getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
			return;
		}
		// 故障报警状态
		if (warnstr.charAt(0) == '0') {
			warnstr = warnstr.substring(1);
			// The hex after the tag fills a 128-bit vector, which is expanded into a 128-character
			// string of '0' and '1', one character per bit index.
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
			// Bit 0 marks the battery as disconnected; queryWorkInfo reads this flag on later
			// polls.
			if(newWarnStatus.charAt(0)=='1'){
				this.isBatDisConnected= true;
			}else{
				this.isBatDisConnected = false;
			}
			this.setWarningStatus(newWarnStatus);
			return;
		}
		// EMD
		if (warnstr.charAt(0) == '2') {
			// Tag '2' uses the same decoding and is stored as the EMD status; any other tag is
			// ignored.
			warnstr=warnstr.substring(1);
			byte [] bytes=VolStr.hexStringToBytes(warnstr);
			BitVector emdStatus=new  BitVector(128) ;
			emdStatus.toggleAccess(true);
			emdStatus.setBytes(bytes);
			String newEMDStatus="";
			for (int item = 0; item < 128 ; item++) {
				if(emdStatus.getBit(item)){
					newEMDStatus+="1";
				}
				else{
					newEMDStatus+="0";
				}
			}
			this.setEMDStatus(newEMDStatus);
			return;
		}
	}
}
