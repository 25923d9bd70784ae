/*
 * Polls a UPS over SNMP under the enterprise OID subtree and maps the replies into the identity,
 * rating and work-info beans inherited from SNMPProcesser. queryUpsInfo reads the rated values,
 * while queryWorkInfo is meant for repeated polling: it reads live values and derives a
 * per-12V-block battery voltage, which calculateBatteryCapacity turns into a percentage. The
 * charging progress lives in static fields, so all instances share it. refreshTrap decodes trap
 * strings whose first character selects fault, warning or EMD handling.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.voltronic.util.VolStr;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.SNMPPMV;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.util.BitVector;

public class SNMPProcesserPMV extends SNMPProcesser {
	
	/**
	 * Zero means no near-full charging step has started yet. It is stamped on the first poll in
	 * the 13.3–13.5 V band and reset to zero in battery modes.
	 */
	private static long curTime;           // time of the last capacity step while charging near full
	/**
	 * Starts at 90 and is raised by one per 12-minute interval in the near-full band. Battery
	 * modes reset it to 90, so the next charge starts there again.
	 */
	private static int curCapacity = 90;   // capacity reported while charging near full

	public SNMPProcesserPMV(CommunicateHandlerInterface handler) {
		super(handler);
	}

	/**
	 * Always returns null, so callers get no bypass data from this processor.
	 */
	@Override
	public Bypass getBypass() throws IOException {
		return null;
	}

	@Override
	public Capability getCapability() throws IOException, UnsupportException {
		return null;
	}

	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		return null;
	}

	@Override
	public void queryUpsInfo() throws IOException {
		SNMPHandler handler = getSNMPHandler();
		// UPS Morphological
		String upstype = getSNMPHandler().get(enterpriseOid + ".1.1.1.7").toString();
		// Codes other than 0, 1 and 2 leave the previous morphological value in place.
		if (upstype.equals("0")) { // standby
			identity.setMorphological("standby");
		} else if (upstype.equals("1")) { // line-interactive
			identity.setMorphological("line-interactive");
		} else if (upstype.equals("2")) { // on-line
			identity.setMorphological("on-line");
		}

		// UPS I/O phase
		identity.setIoPhase("1/1");
		workInfo.setIoPhase("1/1");
		
		// UPS Rated Voltage
		String voltage = ((int)(StrConvert.toDouble(handler.get(enterpriseOid+".1.1.2.2").toString()) / 10)) + "";
		// The raw reading is in tenths, so it is divided by 10 and truncated: 2305 becomes "230".
		// The same string serves as input and output rating.
		identity.setInputRatingVoltage(voltage);
		identity.setOutputRatingVoltage(voltage);
		ratingInfo.setOutputRatingVoltage(voltage);

		// UPS Rated Frequency
		String frequency = ((int)(StrConvert.toDouble(handler.get(enterpriseOid+".1.1.2.3").toString()) / 10)) + "";
		// Same tenths scaling as the voltage: a reading of 500 gives "50".
		ratingInfo.setOutputRatingFrequency(frequency);
		
		// BATTERY VOLTAGE
		String batvoltage = ((int)(StrConvert.toDouble(handler.get(enterpriseOid+".1.1.2.7").toString()) / 10)) + "";
		// A reading of 272 gives "27", with the fraction dropped by the int cast.
		ratingInfo.setBatteryVoltage(batvoltage);
		
		// not available
		ratingInfo.setOutputRatingCurrent("----");
		identity.setProductSN("----");
		identity.setFwVersion("----");
		ratingInfo.setRatedCapacity("----");
	}
	
	@Override
	public WorkInfo queryWorkInfo() {
		// When closed, the bean from the last poll is returned untouched.
		if (!closed()) {
			try {
				workInfo.setCurrentTime(new Date());
				workInfo.setMorphological(queryMorphological());
				// communicate status
				if (!"99".equals(getSNMPHandler().get(enterpriseOid+".1.1.1.2"))) {
					// Anything other than "99" from the communicate-status OID clears the data,
					// closes the connection and returns the cleared bean.
					workInfo.clear();
					close();
					return workInfo;
				}
				// buzzer status
				String buzzer = getSNMPHandler().get(enterpriseOid+".1.1.8.4").toString();
				if ("1".equals(buzzer)) {		// buzzer off
					workInfo.setBuzzerCtrl(true);
				} else if("2".equals(buzzer)) {	// buzzer on
					workInfo.setBuzzerCtrl(false);
				}
				// In the output table, entry 6 holds the load percent and entry 1 holds the output
				// voltage in tenths.
				List<Object> outentries = getSNMPHandler().getTable(enterpriseOid+".1.1.5.7.1");
				// output load percent
				workInfo.setOutputLoadPercent(StrConvert.toFloat(outentries.get(6).toString())
						+ "");
				// output voltage
				workInfo.setOutputVoltage((StrConvert.toInteger(outentries.get(1)
						.toString()) / 10.0)
								+ "");
				// output frequency
				workInfo
						.setOutputFrequency((StrConvert.toInteger(getSNMPHandler()
								.get(enterpriseOid+".1.1.5.2").toString()) / 10.0)
										+ "");
				// battery volt
				float voltage = StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.3.5").toString()) / 10f;
				workInfo.setBatteryVoltage(voltage + "");
				// voltage per 12V block
				float batteryVoltage = voltage;
				// The pack voltage is divided by a block count guessed from its range: 27.2 V
				// gives 13.6 V per block. Values below 15 V or above 60 V stay undivided.
				float vBat = batteryVoltage;
				if(batteryVoltage<15f){
					vBat = batteryVoltage;
				}else if(batteryVoltage<=30f){
					vBat = batteryVoltage/2;
				}else if(batteryVoltage<=45f){
					vBat = batteryVoltage/3;
				}else if(batteryVoltage<=60f){
					vBat = batteryVoltage/4;
				}
				List<Object> inentries = getSNMPHandler().getTable(enterpriseOid+".1.1.4.5.1");
				// Entry 2 of the input table is the input voltage in tenths.
				workInfo.setInputVoltage((StrConvert.toInteger(inentries.get(2)
						.toString()) / 10.0)
								+ "");	
				
				// Temperature
				workInfo.setTemperature("999");
				
				workInfo.getOutputVoltage();
				// work mode
				String workMode = getSNMPHandler().get(enterpriseOid+".1.1.5.1").toString(); 
				// Unlisted mode codes leave the work mode and isBatMod as they were. Battery test
				// mode does not change isBatMod either.
				if ("2".equals(workMode)) {
					workInfo.setWorkMode("Standby mode");
					if (!"Standby mode".equals(cuWorkMode)) {
						cuWorkMode = "Standby mode";
					}
					isBatMod = false;
				} else if ("3".equals(workMode)) {
					workInfo.setWorkMode("Line mode");	
					if (!"Line mode".equals(cuWorkMode)) {
						// _acstatus is reset only when line mode is newly entered.
						_acstatus = 0;
						cuWorkMode = "Line mode";
					}
					isBatMod = false;
				} else if ("5".equals(workMode)) {
					isBatMod = true;
					workInfo.setWorkMode("Battery mode");
					if (!"Battery mode".equals(cuWorkMode)) {
						cuWorkMode = "Battery mode";
					}
				} else if ("8".equals(workMode)) {
					workInfo.setWorkMode("Battery test mode");
					if (!"Battery test mode".equals(cuWorkMode)) {
						cuWorkMode = "Battery test mode";
					}
				} else if ("9".equals(workMode)) {
					workInfo.setWorkMode("Fault mode");
					if (!"Fault mode".equals(cuWorkMode)) {
						cuWorkMode = "Fault mode";
					}
				}
				
				// battery status
				String batstatus = getSNMPHandler().get(enterpriseOid+".1.1.3.1").toString();
				// Event 4001 is raised only when the status first turns low. Any other status
				// clears the flag and removes the event.
				if (batstatus.equals("3")) {
					if (!isBatLow) {// 每一次低电，记录一次事件
						handleEvent("4001",true);
					}
					isBatLow = true;
				} else {
					isBatLow = false;
					EventsHandler.removeEvent(getDeviceF_recno(), "4001");
				}
				// battery capacity		
				int batteryCapacity = calculateBatteryCapacity(vBat, workInfo.getWorkMode());
				// The mode string just set above selects the charging or discharging curve.
				workInfo.setBatteryCapacity(batteryCapacity);
				
				// query environment info
				querySnmpEnvInfo();
				
				workInfo.setInputFrequency("----");
				workInfo.setOutputCurrent("----");		
				workInfo.setAutoReboot("----");
				workInfo.setConverterMode("----");
				
				workInfo.setEcomode("----");
				workInfo.setBypassOff("----");
				workInfo.setBypassNotAllowed("----");
				
				workInfo.setFaultType("----");
						
				workInfo.setP1outlet("----");
				
				workInfo.setPtid("PMV");		   // for interface display
				workInfo.setFirst(false);
				workInfo.setClear(false);
				// The reconnect counter is reset only after a poll completes.
				reconnectTimes = 0;
			} catch (Exception e) {
				// On any failure the exception is logged and the partly updated bean is still
				// returned.
				logingCommunicateException();
			}
		}
		return workInfo;
	}
	
	/**
	 * While charging, the curve is linear between 11.6 V and 13.3 V. For example, 12.45 V gives 90
	 * * 0.85 / 1.7 = 45, and 13.3 V gives 90, which meets curCapacity's starting value.
	 */
	private int calculateBatteryCapacity(float vBat, String workMode) {
		if(workMode.equals("Line mode") || workMode.equals("Standby mode")){	// charging
			if(vBat < 11.6){
				return 0;
			}else if(vBat >= 13.5){	
				return 100;
			}else if(vBat >= 13.3){
				if(curCapacity >= 100)
					return 100;
				else{
					// The first call in the band stamps the time and returns 90. A later call at
					// least 720 s after the stamp adds one, so reaching 100 takes ten steps, about
					// two hours of polling.
					if(curTime > 0){
						long tempTime = System.currentTimeMillis();
						if(tempTime - curTime >= 720 * 1000){	// 12 minutes or more
							curCapacity++;
							curTime = tempTime;
							return curCapacity;
						}else{
							return curCapacity;
						}
					}else{
						curTime = System.currentTimeMillis();
						return curCapacity;
					}
				}
			}else{
				return (int) (90 * (vBat - 11.6)/1.7);
			}
		}else if(workMode.equals("Battery mode") || workMode.equals("Battery test mode")){
			// Discharging resets the charging state so the next charge restarts at 90.
			curCapacity = 90;
			curTime = 0;
			int load = 0;
			try{
				// load stays 0 if the percent can't be parsed
				load = (int) Float.parseFloat(workInfo.getOutputLoadPercent());
			}catch(Exception e){}
			
			// At light load the 10.2–13.2 V span maps to 0–100, so 11.7 V gives 50. At heavier
			// load the span is 2.5 V, so 11.45 V gives 50.
			if(load < 20){		// 空载<20%
				if(vBat > 13.2){	
					return 100;	//Vfv
				}else if(vBat > 10.2){
					return (int) (100 * (vBat - 10.2) / 3);
				}else{
					return 0;		//关机电压
				}						
			}else{
				if(vBat > 12.7){	
					return 100;	//Vfv
				}else if(vBat > 10.2){
					return (int) (100 * (vBat - 10.2) / 2.5);
				}else{
					return 0;		//关机电压
				}	
			}	
		}else{
			// Fault mode and unrecognised modes report zero capacity.
			return 0;
		}	
	}
	

	@Override
	public void refreshTrap(String warnstr) {
		// After the '1' prefix, the trimmed remainder is the fault id. "00" removes the device's
		// fault event and clears the fault kind.
		if (warnstr.charAt(0) == '1') {// FAULT EVENT
			String faultId = warnstr.substring(1).trim();
			
			// handle latest new fault event
			if (!"00".equals(faultId)) {
				FaultHandler.doFaultEventPMV(faultId, getDeviceF_recno());
				workInfo.setFaultKind(faultId);
			} else {
				FaultHandler.removeFaultEvent(getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
			// handle latest new fault event end
			
			
		} 
		// warning status
		else if (warnstr.charAt(0) == '0') {// WARNING EVENT
			warnstr = warnstr.substring(1);
			// The hex payload is loaded into a 128-bit vector, with its access order toggled
			// before loading. It is then expanded into a 128-character string of '0' and '1'.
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
			// Bit 0 of the warning string drives the battery-disconnected flag.
			if (newWarnStatus.charAt(0) == '1') {
				isBatDisConnected = true;
			} else {
				isBatDisConnected = false;
			}
			setWarningStatus(newWarnStatus);
			
			
		} 
		// EMD status
		else if (warnstr.charAt(0) == '2') {// EMD EVENT
			// EMD traps use the same 128-bit decoding as warnings and are stored without further
			// checks.
			warnstr = warnstr.substring(1);
			byte[] bytes = VolStr.hexStringToBytes(warnstr);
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
	
	
	// set voltronic procotol
	@Override
	public void setVoltronicProtocol() {
		// Supplies the SNMPPMV command set used by the inherited control methods.
		setVoltronicProtocol(new SNMPPMV());
	}

	
	
	
	/**
	 * Delegates unchanged to the superclass.
	 */
	@Override
	public String onBuzzerCtrl() throws IOException {
		return super.onBuzzerCtrl();
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		return super.offBuzzerCtrl();
	}

	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		return super.tenSencondsBatteryTestCtrl();
	}

	
	@Override
	public String munitesBatteryTestCtrl(float minutes) throws IOException,
			UnsupportException {
		// Returns "(NAK" without contacting the device, as the deep test below does.
		return "(NAK";
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException,
			UnsupportException {
		return "(NAK";
	}

	/**
	 * Does nothing for this device.
	 */
	@Override
	public void testOperation() throws IOException {

	}
}
