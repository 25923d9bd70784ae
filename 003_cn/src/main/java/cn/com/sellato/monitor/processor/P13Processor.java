/*
 * Drives a UPS that speaks a text command protocol. Each method sends a short ASCII command
 * through the inherited excuteCommand and parses the reply, which starts with "(" and separates
 * its fields with spaces. queryWorkInfo is the polling path: it reads the QGS status flags, then
 * the mode, warning, battery and outlet replies, and turns their changes into events, fault
 * reports and shutdown actions. It then refreshes the capability, bypass and ECO-voltage data.
 * Poll-to-poll state lives in base-class fields such as workInfo, lastSelfTestProgress, isBatMod,
 * isOverTemperature and isBatCap, and in the capability bean here, so each poll's outcome depends
 * on the previous one.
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

import org.springframework.beans.BeanWrapperImpl;

public class P13Processor extends AbstractMonitorProcessor {

	/**
	 * Hands the link handler and protocol to the base class, which owns the command channel used
	 * by excuteCommand.
	 */
	public P13Processor(CommunicateHandlerInterface handler,
			IProtocol protocol) {
		super(handler, protocol);
	}
	
	/**
	 * Filled only by queryCapability, which queryWorkInfo calls near the end of each successful
	 * poll; until then getCapability returns a bean with default values.
	 */
	private Capability capability = new Capability();
	

	@Override
	public String cancelSwitchCtrl() throws IOException {
		return excuteCommand("CS",true);
	}

	@Override
	public String offSwitchCtrlOntime() throws IOException {
		return excuteCommand("SOFF", true);
	}

	/**
	 * Builds a shutdown-then-restart command with a fixed ".2" shutdown delay and a four-digit
	 * restart delay capped at 9999. For example, 5 minutes formats as "0005", giving "S.2R0005".
	 * The device reply is discarded and "(ACK" is returned regardless.
	 */
	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		minutes = minutes>9999?9999:minutes;
		DecimalFormat df3 = new DecimalFormat("0000"); 
		String turnOnDelay = df3.format(minutes); 
		String command = null;
			// "n" is replaced before "m", and neither replacement text contains the other letter,
			// so the two substitutions cannot disturb each other.
			command = "SnRm".replace("n",".2").replace("m", turnOnDelay);
		excuteCommand(command, true);
		return "(ACK";
	}
	
	/**
	 * 深度放电测试
	 */
	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		String returnData = excuteCommand("TL",true);
		return returnData;
	}

	/**
	 * UPS型号能力属性
	 * @return Capability
	 */
	@Override
	public Capability getCapability() throws IOException{
		return capability;
	}
	
	/**
	 * 查询UPS型号能力信息
	 */
	private void queryCapability() throws IOException {
		String returnData = excuteCommand("QFLAG",true);
		String [] datas = returnData.split("D");
		String enables = datas[0].substring(2);
		String disables = "";
		if(datas.length>1){
			disables = datas[1];
		}
		
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++) {
			String ctrlName = enables.substring(i,i+1).toUpperCase();
			String fieldName = new StringBuilder("capable").append(ctrlName).toString();
			String enableName = new StringBuilder("enable").append(ctrlName).toString();
			// BeanWrapperImpl throws when no property matches the letter; such letters are skipped
			// and the loop goes on.
			try {
				impl.setPropertyValue(fieldName, true);
				impl.setPropertyValue(enableName, true);
			} catch (Exception e) {
				// 没有对应字段的能力标志会抛异常，忽略。
			}
		}
		for (int i = 0; i < disables.length(); i++) {
			String ctrlName = disables.substring(i,i+1).toUpperCase();
			String fieldName = new StringBuilder("capable").append(ctrlName).toString();
			String enableName = new StringBuilder("enable").append(ctrlName).toString();
			try {
				impl.setPropertyValue(fieldName, false);
				impl.setPropertyValue(enableName, true);
			} catch (Exception e) {
				// 没有对应字段的能力标志会抛异常，忽略。
			} 
		}

	}
	/**
	 * 部分放电测试
	 */
	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException,UnsupportException {
		String commandStr = "T";
			if (minute < 1) {
				commandStr += String.valueOf(minute).substring(1, 3);
			} else if (minute < 10) {
				commandStr += "0" + (int) minute;
			} else {
				commandStr += String.valueOf((int) minute);
			}
		String returnData = excuteCommand(commandStr,true);
		return returnData;
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZOFF", true);
		return retStr;
	}

	/**
	 * Sends "S" followed by the configured shutdown delay, with no restart delay.
	 */
	@Override
	public String offSwitchCtrl() throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command,true);
	}

	/**
	 * Same format as offSwitchCtrlOntime(int), but the shutdown delay comes from configuration;
	 * the reply is ignored.
	 */
	@Override
	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		minutes = minutes>9999?9999:minutes;
		DecimalFormat df3 = new DecimalFormat("0000"); 
		String turnOnDelay = df3.format(minutes); 
		String command = null;
			command = "SnRm".replace("n",delayShutdownTime).replace("m", turnOnDelay);
		excuteCommand(command, true);
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZON", true);
		return retStr;
	}

	/**
	 * Fills the identity, rating and battery-count data from QGS, QMD, QRI, QBV and QVFW in that
	 * order. Parse or I/O failures in the first four propagate to the caller.
	 */
	@Override
	public void queryUpsInfo() throws IOException {
		String [] datas = null;
		String status = null;
		// QGS
		String dataStr = excuteCommand("QGS",true);	
		datas = dataStr.split(" ");
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));
		// QMD
		dataStr = excuteCommand("QMD",true);
		datas = dataStr.split(" ");
		// Rated capacity is the part of the second QMD field after its last "#"; with no "#" the
		// whole field is kept.
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#") + 1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		// The serial number is always reported as "----"; no command reads it.
		String sn = "";
			sn = "----";
		identity.setProductSN(sn);
		// QRI
		datas = excuteCommand("QRI",true).split(" ");
		// QRI's first field (minus "(") is parsed as a float, so "230" is stored as "230.0". It
		// also overwrites the input and output rating voltages taken from QMD just above.
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		identity.setInputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		identity.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float.parseFloat(datas[3])));
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer.parseInt(datas[1])));
		ratingInfo.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));
		//QBV
		datas = excuteCommand("QBV",true).split(" ");
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		//QVFW
		String value = "";
		// If QVFW fails, the method returns early, but the finally block still sets the firmware
		// version to the empty string. If the reply has no ":", indexOf gives -1 and the whole
		// reply is kept.
		try {
			String qvfw = excuteCommand("QVFW",true);
			value = qvfw.substring(qvfw.indexOf(":")+1);
		} catch (Exception e) {
			return;
		}finally{
			identity.setFwVersion(value);
		}
	}

	/**
	 * Polls the device and updates the shared workInfo. Any exception aborts the rest of the poll
	 * silently and returns workInfo as far as it got. In that case the first flag stays true, so
	 * the next poll repeats the first-poll event handling.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			workInfo.setPtid("P13");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			
			String returnData = excuteCommand("QGS",true);
			String [] datas = returnData.split(" ");
			// The QGS status flags are the last space-separated field; individual characters are
			// read by position below (2, 3, 4, 5, 7, 9).
			String status = datas[datas.length-1];

			// Shutdown on low battery.
			this.shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');
			
			if(status.charAt(9) == '1'){
				workInfo.setBuzzerCtrl(false);
			}else{
				workInfo.setBuzzerCtrl(true);
			}
			// do on utility event.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(2);
			// On the first poll events are only recorded with putEvent. Later polls remove the
			// opposite event and pass the current one to handleEvent. When utility is '0' with no
			// previous output voltage, only 1001 is removed.
			if(workInfo.isFirst()){
				if(utility == '1'){
					EventsHandler.putEvent(getDeviceName(), "1001");
				}else if(utility == '0'){
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			}else{
				if(utility == '1'){
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "P13", getDeviceId(),true);
				}else if(utility == '0' && outputV>0){
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P13", getDeviceId(), true);
				}else{
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}			
			// do fast report fault value.
			if(status.charAt(5) == '1'){
				returnData = excuteCommand("QFS",true);
				if(!returnData.equals("(OK")){
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P13", getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			}else{
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// process battery test semaphore.
			if(lastSelfTestProgress == '1'){
				if(status.charAt(7) == '0'){
					BatteryTestEndHandler.endEvent(getDeviceName(), "P13", status);
				}
			}
			lastSelfTestProgress = status.charAt(7);
			
			workInfo.setMorphological(queryMorphological(status));
			// Bypass
			workInfo.setBypassActive((status.charAt(4) == '1'));
			if(workInfo.isFirst()){
				if(workInfo.isBypassActive()){
					EventsHandler.putEvent(getDeviceName(), "2001");
				}else{
					EventsHandler.putEvent(getDeviceName(), "2002");
				}
			}else{
				if(workInfo.isBypassActive()){
					EventsHandler.removeEvent(getDeviceName(), "2002");
					EventsHandler.handleEvent(getDeviceName(), "2001", "P13", getDeviceId(),true);
				}else{
					EventsHandler.removeEvent(getDeviceName(), "2001");
					EventsHandler.handleEvent(getDeviceName(), "2002", "P13", getDeviceId(),true);
				}
			}
			// Input Voltage,Input Frequency,Output Voltage,Output Frequency,Output Current,Output LoadPercent,Temperature
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			// The temperature is the eleventh QGS field. The threshold is compared against
			// getTemperatureView, not this raw string.
			workInfo.setTemperature(datas[10]);
			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			float overTempValue = shutdown.getOverTemperatureValue();
			// A shutdown thread is started when the temperature reaches the configured limit and
			// isOverTemperature is false. Dropping below the limit clears the flag so that a later
			// crossing can trigger again.
			if(StrConvert.toFloat(workInfo.getTemperatureView()) >= overTempValue){
				if(!isOverTemperature){
					new Thread(){
						public void run() {
							isOverTemperature = true;
							shutdownOverTemperature();
						}
					}.start();
				}
			}else{
				isOverTemperature = false;
			}

			// Under 25 V of output the bypass flag is cleared, whatever QGS reported.
			if(Float.parseFloat(workInfo.getOutputVoltage())<25){
				workInfo.setBypassActive(false);
			}
			// UPS mode
			returnData = excuteCommand("QMOD",true);
			if(returnData.equals("(P")){
				workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			}else if(returnData.equals("(S")){
				workInfo.setWorkMode("Standby mode");
				isBatMod = false;
			}else if(returnData.equals("(Y")){
				workInfo.setWorkMode("Bypass mode");
				isBatMod = false;
			}else if(returnData.equals("(L")){
				workInfo.setWorkMode("Line mode");
				isBatMod = false;
			}else if(returnData.equals("(B")){
				workInfo.setWorkMode("Battery mode");
				if(!isBatMod){
					shutdownOnBatteryMode();
				}
				isBatMod = true;
			}else if(returnData.equals("(T")){
				workInfo.setWorkMode("Battery test mode");
				isBatMod = false;
			}else if(returnData.equals("(F")){
				workInfo.setWorkMode("Fault mode");
				isBatMod = false;
			}else if(returnData.equals("(E")){
				workInfo.setWorkMode("ECO mode");
				isBatMod = false;
			}else if(returnData.equals("(C")){
				workInfo.setWorkMode("Converter mode");
				isBatMod = false;
			}else if(returnData.equals("(D")){
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			} 

			// Warning Status
			String warnStatus = excuteCommand("QWS",true);
			String warnStr = warnStatus.substring(1);
			setWarningStatus(warnStr);
			// When warning position 0 is '1', the battery fields are zeroed and QBV is not sent.
			if(warnStr.charAt(0) == '1'){			// ups has fault, so, ups can't be reported anything.
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			}else{				
				// BatteryCapacity
				returnData = excuteCommand("QBV",true);
				datas = returnData.split(" ");
				int batteryCapacity = Integer.parseInt(datas[3]);
				int batCapacity = shutdown.getBatCapacity();
				// Depends on workMode having been set from QMOD earlier in this same poll. The
				// capacity shutdown thread starts once per low-capacity spell, and only when
				// MyConstants.Customized matches one of the three listed values (ignoring case).
				if("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity<=batCapacity){
					if(!isBatCap){
						if("InfoPower".equalsIgnoreCase(MyConstants.Customized)||"NetGuard".equalsIgnoreCase(MyConstants.Customized)||"ATMUSE".equalsIgnoreCase(MyConstants.Customized)){
							new Thread(){
								public void run() {
									isBatCap = true;
									shutdownOnBatteryCapacity();
								}
							}.start();
						}
					}
				}else{
					isBatCap = false;
				}
				// QBV fields: first (minus "(") is voltage, third the group number, fourth the
				// capacity percent, fifth the remaining time.
				workInfo.setBatteryCapacity(batteryCapacity);
				workInfo.setBatteryVoltage(datas[0].substring(1));
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				workInfo.setGroupNum(datas[2]);
			}
			// off,on outlet process
			String os1Status = excuteCommand("QSK1",true);
			String os2Status = excuteCommand("QSK2",true);
			// On the first poll only events are recorded; the outlet enable flags are set from the
			// second poll on. Replies other than "(1" and "(0" change nothing.
			if(workInfo.isFirst()){
				if(os1Status.equals("(1")){
					EventsHandler.putEvent(getDeviceName(), "3001");
				}else if(os1Status.equals("(0")){
					EventsHandler.putEvent(getDeviceName(), "3002");
				}
				if(os2Status.equals("(1")){
					EventsHandler.putEvent(getDeviceName(), "3003");
				}else if(os2Status.equals("(0")){
					EventsHandler.putEvent(getDeviceName(), "3004");
				}
			}else{
				if(os1Status.equals("(1")){
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(), "3001", "P13", getDeviceId(),true);
					workInfo.setEnableOutlet1(true);
				}else if(os1Status.equals("(0")){
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(), "3002", "P13", getDeviceId(),true);
					workInfo.setEnableOutlet1(false);
				}
				if(os2Status.equals("(1")){
					EventsHandler.removeEvent(getDeviceName(), "3004");
					EventsHandler.handleEvent(getDeviceName(), "3003", "P13", getDeviceId(),true);
					workInfo.setEnableOutlet2(true);
				}else if(os2Status.equals("(0")){
					EventsHandler.removeEvent(getDeviceName(), "3003");
					EventsHandler.handleEvent(getDeviceName(), "3004", "P13", getDeviceId(),true);
					workInfo.setEnableOutlet2(false);
				}
			}
			queryCapability();// 初始化能力
			
			// query bypass parameter
			queryBypass();
			
			// query high efficiency (ECO) voltage parameter
			queryHighEfficiencyVoltage();
			
			// A true capableV from the capability refresh above clears the bypass flag again after
			// all other updates.
			if(capability.isCapableV()){
				workInfo.setBypassActive(false);
			}
			
			// Clearing first switches later polls from putEvent to the remove-and-handle path.
			workInfo.setFirst(false);
			workInfo.setClear(false);

		} catch (Exception e) {
		}
		return workInfo;
	}
	/**
	 * Maps character positions of the warning string to event codes after clearing the previous
	 * warnings. Positions 16, 17, 20 to 23, 51 and 52 are never read.
	 */
	private void setWarningStatus(String warnStatus) {
		workInfo.clearWarning();
		refreshWarningStatus(warnStatus, 0, "4004"); // Fault
		refreshWarningStatus(warnStatus, 1, "1003"); // Line Fail
		refreshWarningStatus(warnStatus, 2, "1004"); // Output Voltage Unnormal
		refreshWarningStatus(warnStatus, 3, "1005"); // Output Frequency Unnormal
		refreshWarningStatus(warnStatus, 4, "2003"); // Over Load
		refreshWarningStatus(warnStatus, 5, "2004"); // Bypass Fail
		refreshWarningStatus(warnStatus, 6, "4006"); // Battery Fault
		refreshWarningStatus(warnStatus, 7, "4001"); // Battery Low
		refreshWarningStatus(warnStatus, 8, "5002"); // Over Temperature
		refreshWarningStatus(warnStatus, 9, "3005"); // Fan Lock
		refreshWarningStatus(warnStatus, 10, "3006"); // Battery Time Out
		refreshWarningStatus(warnStatus, 11, "3007"); // Charger Fault
		refreshWarningStatus(warnStatus, 12, "3008"); // BusBar Voltage Unnormal
		refreshWarningStatus(warnStatus, 13, "3010"); // PFC Fail
		refreshWarningStatus(warnStatus, 14, "3011"); // Inverter Fail
		refreshWarningStatus(warnStatus, 15, "3012"); // Inverter Voltage Unnormal
		refreshWarningStatus(warnStatus, 18, "3015"); // Emergency Power Off
		refreshWarningStatus(warnStatus, 19, "3016"); // Inverter Relay Fail
		refreshWarningStatus(warnStatus, 24, "8001"); // Battery voltage too low
		refreshWarningStatus(warnStatus, 25, "8002"); // Battery separated.
		refreshWarningStatus(warnStatus, 26, "8003"); // Battery Configuration Setting Empty1
		refreshWarningStatus(warnStatus, 27, "8004"); // Battery Configuration Setting Empty2
		refreshWarningStatus(warnStatus, 28, "8005"); // Battery Waken Fail
		refreshWarningStatus(warnStatus, 29, "8006"); // Battery Charge Mode Changed
		refreshWarningStatus(warnStatus, 30, "8007"); // Battery Test Abnormal
		refreshWarningStatus(warnStatus, 31, "8008"); // Cell number Setting Abnormal
		refreshWarningStatus(warnStatus, 32, "8009"); // The Same Model Battery Mix;
		refreshWarningStatus(warnStatus, 33, "8010"); // The Different Model Battery Mix;Current Limit Setting Error;
		refreshWarningStatus(warnStatus, 34, "8011"); // Battery Current Safty
		refreshWarningStatus(warnStatus, 35, "8012"); // Discharge Current Out;
		refreshWarningStatus(warnStatus, 36, "8013"); // DisCharge Current Over
		refreshWarningStatus(warnStatus, 37, "8014"); // Temperature Setting Abnormal;
		refreshWarningStatus(warnStatus, 38, "8015"); // Output Rating current Setting Error;
		
		refreshWarningStatus(warnStatus, 39, "8016"); // Battery cell voltage too low.
		refreshWarningStatus(warnStatus, 40, "8017"); // Battery cap mode change.Battery need be test.
		refreshWarningStatus(warnStatus, 41, "8018"); // Battery Bolt Terminal Reverse Connection.  
		refreshWarningStatus(warnStatus, 42, "8019"); // PFC Current Safty.  
		refreshWarningStatus(warnStatus, 43, "8020"); // Battery Time Out Remain protect.  
		refreshWarningStatus(warnStatus, 44, "8021"); // GD Fault.  
		refreshWarningStatus(warnStatus, 45, "8022"); // GD Current Safty.  
		refreshWarningStatus(warnStatus, 46, "8023"); // Charger Current Safty.  
		refreshWarningStatus(warnStatus, 47, "8024"); // DCBUS Isolation Fault.  
		refreshWarningStatus(warnStatus, 48, "8025"); // DC Converter Current Safty.  
		refreshWarningStatus(warnStatus, 49, "8026"); // DC start time Over.  
		refreshWarningStatus(warnStatus, 50, "8032"); // PowerModule Config abnormal 
		refreshWarningStatus(warnStatus, 53, "8035"); // Emergency Shutdown 
		refreshWarningStatus(warnStatus, 54, "3048"); // FanDrive01
		refreshWarningStatus(warnStatus, 55, "3049"); // FanDrive02
		
	}
	
	/**
	 * 10S短放电
	 */
	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException{
		 return excuteCommand("T",true);
	}
	

	
	/**
	 * 查询旁路化参数
	 * @throws IOException 
	 */
	public void queryBypass() throws IOException {
		if(bypass==null){
			bypass = new Bypass();
		}
		String [] values = excuteCommand("QBYV",true).split(" ");
		bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
		bypass.setBypassLowVoltage(Integer.parseInt(values[1]));
		
		values = excuteCommand("QBYF",true).split(" ");
		bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
		
		values = excuteCommand("QMD",true).split(" ");
		int nVol = (int)Float.parseFloat(values[4]);
		
		// At 200 V or more (for example 230) the low limit may be set from 110 to 209 and the high
		// limit from 231 to 276. Below that (for example 120) the ranges are 55 to 104 and 115 to
		// 138.
		if(nVol>=200){
			bypass.setMinBypassLowVoltage(110);
			bypass.setMaxBypassLowVoltage(209);
			bypass.setMinBypassHighVoltage(231);
			bypass.setMaxBypassHighVoltage(276);
		}else{
			bypass.setMinBypassLowVoltage(55);
			bypass.setMaxBypassLowVoltage(104);
			bypass.setMinBypassHighVoltage(115);
			bypass.setMaxBypassHighVoltage(138);
		}
		values = excuteCommand("QRI",true).split(" ");
		// The frequency is matched as exact text, so a reply other than "60.0" or "50.0" leaves
		// the frequency ranges as they were.
		if(values[3].equals("60.0")){
			bypass.setMinBypassLowFrequency(56);
			bypass.setMaxBypassLowFrequency(59);
			bypass.setMinBypassHighFrequency(61);
			bypass.setMaxBypassHighFrequency(64);
		}else if(values[3].equals("50.0")){
			bypass.setMinBypassLowFrequency(46);
			bypass.setMaxBypassLowFrequency(49);
			bypass.setMinBypassHighFrequency(51);
			bypass.setMaxBypassHighFrequency(54);
		}
	}

	/**
	 * 查询高效值
	 * @throws IOException 
	 */
	public void queryHighEfficiencyVoltage() throws IOException {
		if(voltage==null){
			voltage = new HighEfficiencyVoltage();
		}
		String [] values = excuteCommand("QHE",true).split(" ");
		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		voltage.setHel(Integer.parseInt(values[1]));
		
		values = excuteCommand("QRI",true).split(" ");
		int nVol = (int)Float.parseFloat(values[0].substring(1));
		// With 230 V the low set point ranges from 206 to 219 and the high from 241 to 254. With
		// 120 V the spans are narrower: 108 to 115 and 125 to 132.
		if(nVol>=200){
			voltage.setMinHel(nVol-24);
			voltage.setMaxHel(nVol-11);
			voltage.setMinHeh(nVol+11);
			voltage.setMaxHeh(nVol+24);
		}else{
			voltage.setMinHel(nVol-12);
			voltage.setMaxHel(nVol-5);
			voltage.setMinHeh(nVol+5);
			voltage.setMaxHeh(nVol+12);
		}
		
	}

	/**
	 * Sends the same "TL" command as deepBatteryTestCtrl but discards the reply.
	 */
	@Override
	public void testOperation() throws IOException {
		excuteCommand("TL",true);
	}

	/**
	 * Returns null without sending any command; queryQGR does the same.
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
	 * Returns false without sending any command; setPGR does the same.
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
	 * Reads and writes the base-class supportBatNum flag; nothing in this class sets it.
	 */
	@Override
	public boolean isSupportBatNum() {
		return supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}
}
