/*
 * Drives a device over a text command protocol: each method sends a short mnemonic through
 * excuteCommand and splits the reply on spaces, and most parsers drop the reply's leading '(' with
 * substring(1). queryUpsInfo fills identity, rating and battery-count data, while queryWorkInfo is
 * the polling step that refreshes workInfo, raises or clears events and faults, and starts
 * shutdown helpers. At the end of each poll it also calls queryCapability, queryBypass and
 * queryHighEfficiencyVoltage. Fields kept between polls (first-poll flag, lastSelfTestProgress,
 * isBatMod, isBatCap, isOverTemperature) let events be put once on the first poll and then be
 * handled as transitions.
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

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Handler for the protocol tag "P03", which it writes into workInfo and passes to every event,
 * fault and battery-test handler call.
 */
public class P03Processor extends AbstractMonitorProcessor{
	
	public P03Processor(CommunicateHandlerInterface communicateHandler,IProtocol protocol) {
		super(communicateHandler,protocol);
	}

	/**
	 * queryCapability updates this one instance in place, and getCapability returns it without
	 * querying, so the values are only as fresh as the last successful poll.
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
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// Clamping keeps the "0000" pattern at four digits: 12000 becomes "9999" and 5 becomes
		// "0005".
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		// "n" is replaced first with ".2", then "m" with the padded delay, so 30 minutes gives
		// "S.2R0030".
		command = "SnRm".replace("n", ".2").replace("m",turnOnDelay);
		excuteCommand(command, true);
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
	
	private void queryCapability() throws IOException{
		String returnData = excuteCommand("QFLAG", true);
		// reply lists enabled flags before 'D' and disabled flags after it
		String[] datas = returnData.split("D");
		// substring(2) drops the two reply characters in front of the enabled flags; a reply
		// "(XabDc" yields enables "ab" and disables "c".
		String enables = datas[0].substring(2);
		String disables = "";
		// A reply with no 'D' leaves disables empty, so only the enable loop runs.
		if(datas.length>1){
			disables = datas[1];
		}
		
		// The wrapper sets properties on the shared capability bean by name, so each flag letter
		// must match a property pair on it.
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);
		for (int i = 0; i < enables.length(); i++) {
			// Letter 'a' maps to properties capableA and enableA; a letter with no such property
			// throws, and the empty catch skips that letter.
			String ctrlName = enables.substring(i, i+1).toUpperCase();
			String fieldName = new StringBuilder("capable").append(ctrlName).toString();
			String enableName = new StringBuilder("enable").append(ctrlName).toString();
			try {
				((BeanWrapper) impl).setPropertyValue(fieldName, true);
				((BeanWrapper) impl).setPropertyValue(enableName, true);
			} catch (Exception e) {}
		}
		
		// Disabled flags set capableX false but enableX true, the same enableX value as the first
		// loop, so only capableX tells the two lists apart.
		for (int i = 0; i < disables.length(); i++) {
			String ctrlName = disables.substring(i, i+1).toUpperCase();
			String fieldName = new StringBuilder("capable").append(ctrlName).toString();
			String enableName = new StringBuilder("enable").append(ctrlName).toString();
			try {
				((BeanWrapper) impl).setPropertyValue(fieldName, false);
				((BeanWrapper) impl).setPropertyValue(enableName, true);
			} catch (Exception e) {}
		}
	}

	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		// For minute below 1 the command takes characters 1 and 2 of the float's text, so 0.5
		// gives "T.5" and 0.25 gives "T.2". From 1 to under 10 the value is truncated and
		// zero-padded, so 5.7 gives "T05". From 10 up it is only truncated, so 15.9 gives "T15"
		// and 120 gives "T120".
		String commandStr = "T";
		if(minute < 1){
			commandStr += String.valueOf(minute).substring(1, 3);
		}else if(minute < 10){
			commandStr += "0" + (int)minute;
		}else{
			commandStr += String.valueOf((int)minute);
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
		// The base-class delay text is inserted unchanged after "S", so the device sees whatever
		// format getDelayShutdownTime produces.
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}
	
	@Override
	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		
		String command = null;
		// Same template as the other timed off command, but with the configured shutdown delay in
		// place of ".2": a delay ".2" with 30 minutes gives "S.2R0030".
		command = "SnRm".replace("n", delayShutdownTime).replace("m",turnOnDelay);
		excuteCommand(command, true);
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZON", true);
		return retStr;
	}

	@Override
	public void queryUpsInfo() throws IOException{
		String[] datas = null;
		String status = null;
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The last token of the QGS reply is a string of '0'/'1' flags, read by index in
		// queryWorkInfo.
		status = datas[datas.length-1];

		identity.setMorphological(queryMorphological(status));

		dataStr = excuteCommand("QMD", true);
		System.out.println(dataStr);
		datas = dataStr.split(" ");
		// Capacity is the text after the last '#' in token 1; with no '#', lastIndexOf gives -1
		// and the whole token is kept.
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#")+1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		// These QMD rating voltages are overwritten a few lines down from the QRI reply.
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		
		String sn = "";
		// The finally sets the product SN even when the sleep is interrupted, and it stays empty
		// in that case.
		try {
			Thread.sleep(100);
			sn = "----";
		} catch (Exception e) {
		}finally{
			identity.setProductSN(sn);
		}
		
		datas = excuteCommand("QRI", true).split(" ");
		// Parsing through Float normalises the text: a token "(230" becomes "230.0" after the '('
		// is dropped.
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		identity.setInputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		identity.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float.parseFloat(datas[3])));
		// Rated current must be an integer token; anything else throws NumberFormatException out
		// of this method.
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer.parseInt(datas[1])));
		ratingInfo.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));
		
		datas = excuteCommand("QBV", true).split(" ");
		// Tokens 1 and 2 of QBV hold the battery counts; queryWorkInfo reads tokens 0, 2, 3 and 4
		// of the same reply.
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		String value = "";
		// If QVFW fails, the method returns quietly and the finally stores an empty firmware
		// version. Otherwise the version is the text after the first ':', or the whole reply when
		// there is none.
		try {
			String qvfw = excuteCommand("QVFW", true);
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		}catch(Exception e){
			return;
		}
		finally{
			identity.setFwVersion(value);
		}
	}
	
	/**
	 * Any exception in the poll lands in the catch, which calls logingCommunicateException(false)
	 * and returns workInfo with whatever fields were already updated. reconnectTimes is reset only
	 * when the whole poll succeeds.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			workInfo.setPtid("P03");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			
			String returnData = excuteCommand("QGS", true);
			
			String[] datas = returnData.split(" ");
			String status = datas[datas.length-1];
			
			// Status char 2 is the same flag used below for the "1001"/"1002" events; the first
			// argument is true whenever it is not '1'.
			shutdownOnlowBattery(status.charAt(2) != '1',status.charAt(3) == '1');
			
			if(status.charAt(9) == '1'){
				workInfo.setBuzzerCtrl(false);
			}else{
				workInfo.setBuzzerCtrl(true);
			}
			
			// This reads the output voltage stored by the previous poll, because setOutputVoltage
			// runs later in this method.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(2);
			// On the first poll events are only put. Later polls remove the opposite event and
			// handle the current one.
			if(workInfo.isFirst()){
				if(utility == '1'){
					EventsHandler.putEvent(getDeviceName(), "1001");
				}else if(utility == '0'){
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			}else{
				if(utility == '1'){
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "P03", getDeviceId(), true);
				}else if(utility == '0' && outputV > 0.0){
					EventsHandler.removeEvent(getDeviceName(),"1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P03", getDeviceId(), true);
				}else{
					EventsHandler.removeEvent(getDeviceName(),"1001");
				}
			}
			
			
			// Char 5 '1' triggers a QFS query: a reply "(OK" leaves the previous faultKind
			// unchanged, and any other reply supplies the fault kind from its first token.
			if(status.charAt(5) == '1'){
				returnData = excuteCommand("QFS", true);
				if(!returnData.equals("(OK")){
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P03", getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			}else{
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}
						
			// Char 7 going from '1' on the previous poll to '0' now fires the end handler once.
			// The field is updated afterwards, so the next poll compares against this one.
			if(lastSelfTestProgress == '1' && status.charAt(7) == '0'){
				BatteryTestEndHandler.endEvent(getDeviceName(), "P03", status);
			}
			
			lastSelfTestProgress = status.charAt(7);
			workInfo.setMorphological(queryMorphological(status));
			workInfo.setBypassActive(status.charAt(4) == '1');

			if(workInfo.isFirst()){
				if(workInfo.isBypassActive()){
					EventsHandler.putEvent(getDeviceName(), "2001");
				}else{
					EventsHandler.putEvent(getDeviceName(), "2002");
				}
			}else{
				if(workInfo.isBypassActive()){
					EventsHandler.removeEvent(getDeviceName(),"2002");
					EventsHandler.handleEvent(getDeviceName(), "2001", "P03", getDeviceId(), true);
				}else{
					EventsHandler.removeEvent(getDeviceName(),"2001");
					EventsHandler.handleEvent(getDeviceName(), "2002", "P03", getDeviceId(), true);
				}
			}
			
			// QGS tokens 0–5 and 10 give the live readings; token 0 carries the leading '('.
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			workInfo.setTemperature(datas[10]);
			

			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();

			float overTempValue = shutdown.getOverTemperatureValue();
			// The threshold is compared with getTemperatureView, not the raw token just stored.
			// The shutdown runs on its own thread once per crossing, and the flag is reset only
			// when the temperature falls below the threshold.
			if(StrConvert.toFloat(workInfo.getTemperatureView()) >= overTempValue){
				if(!isOverTemperature){
					new Thread(){
						@Override
						public void run() {
							isOverTemperature = true;
							shutdownOverTemperature();
						}}.start();
				}
			}else{
				isOverTemperature = false;
			}
			
			// Q3PV token 0 is not used; tokens 1–5 give the other phase and line-to-line voltages.
			returnData = excuteCommand("Q3PV", true);
			datas = returnData.split(" ");
			workInfo.setInputVoltageS(datas[1]);
			workInfo.setInputVoltageT(datas[2]);
			workInfo.setInputVoltageL1L2(datas[3]);
			workInfo.setInputVoltageL2L3(datas[4]);
			workInfo.setInputVoltageL1L3(datas[5]);
			
			// The whole reply is compared; an unrecognised reply leaves workMode and isBatMod as
			// they were.
			returnData = excuteCommand("QMOD", true);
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
				
				
				// shutdownOnBatteryMode runs only on the poll that enters battery mode, when
				// isBatMod goes from false to true, not on every battery poll.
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
			
			String warnStatus = excuteCommand("QWS", true);
			
			// Warning char 0 being '1' zeroes the battery fields and skips the QBV query
			// altogether.
			String warnStr = warnStatus.substring(1);
			setWarningStatus(warnStr);
			if(warnStr.charAt(0) == '1'){
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			}else{
				returnData = excuteCommand("QBV",true);
				datas = returnData.split(" ");
				
				// The capacity shutdown thread starts only in battery mode, at or below the
				// configured capacity, when not already started, and for one of three
				// customisation names. A capacity of 20 with a threshold of 30 qualifies. Any poll
				// outside that mode or threshold clears isBatCap.
				int batteryCapacity = Integer.parseInt(datas[3]);
				int batCapacity = shutdown.getBatCapacity();
				if("Battery mode".equals(workInfo.getWorkMode())
						&&batteryCapacity <= batCapacity){
					if(!isBatCap && ("InfoPower".equalsIgnoreCase(MyConstants.Customized)
							|| "NetGuard".equalsIgnoreCase(MyConstants.Customized)
							||"ATMUSE".equalsIgnoreCase(MyConstants.Customized))){
						new Thread(){
							@Override
							public void run() {
								isBatCap = true;
								shutdownOnBatteryCapacity();
							}}.start();
					}
				}else{
					isBatCap = false;
				}
				
				workInfo.setBatteryCapacity(batteryCapacity);
				workInfo.setBatteryVoltage(datas[0].substring(1));
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				workInfo.setGroupNum(datas[2]);
			}
			
			
			// Only replies "(1" and "(0" count. The first poll puts events without setting the
			// outlet flags, and any other reply changes nothing.
			String os1Status = excuteCommand("QSK1", true);
			String os2Status = excuteCommand("QSK2", true);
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
					EventsHandler.removeEvent(getDeviceName(),"3002");
					EventsHandler.handleEvent(getDeviceName(), "3001", "P03", getDeviceId(), true);
					workInfo.setEnableOutlet1(true);
				}else if(os1Status.equals("(0")){
					EventsHandler.removeEvent(getDeviceName(),"3001");
					EventsHandler.handleEvent(getDeviceName(), "3002", "P03", getDeviceId(), true);
					workInfo.setEnableOutlet1(false);
				}
				
				if(os2Status.equals("(1")){
					EventsHandler.removeEvent(getDeviceName(),"3004");
					EventsHandler.handleEvent(getDeviceName(), "3003", "P03", getDeviceId(), true);
					workInfo.setEnableOutlet2(true);
				}else if(os2Status.equals("(0")){
					EventsHandler.removeEvent(getDeviceName(),"3003");
					EventsHandler.handleEvent(getDeviceName(), "3004", "P03", getDeviceId(), true);
					workInfo.setEnableOutlet2(false);
				}
			}
			
			// These calls share the poll's try block, so a failure here skips setFirst(false) and
			// the next poll is treated as the first again.
			queryCapability();
			
			queryBypass();
			queryHighEfficiencyVoltage();

			workInfo.setFirst(false);
			
			
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			
			reconnectTimes = 0;
		} catch (Exception e) {
			logingCommunicateException(false);
		}
		return workInfo;
	}
	
	/**
	 * Clears the warnings, then pairs each index of the warning string, 0 through 55, with an
	 * event code through refreshWarningStatus. Index 0 is also the flag that zeroes the battery
	 * fields in queryWorkInfo.
	 */
	private void setWarningStatus(String warnStatus){
		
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
	}

	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException{
		return excuteCommand("T", true);
	}
	
	/**
	 * Creates the bypass bean on first use, reads the current thresholds from QBYV and QBYF, and
	 * then sets the allowed ranges from the rated voltage and frequency. A voltage token "(230.5"
	 * is truncated to 230.
	 */
	public void queryBypass() throws IOException{
		if(bypass == null){
			bypass = new Bypass();
		}
		String[] values = excuteCommand("QBYV", true).split(" ");
		bypass.setBypassHighVoltage((int)Double.parseDouble(values[0].substring(1)));
		bypass.setBypassLowVoltage((int)Double.parseDouble(values[1]));
		
		values = excuteCommand("QBYF", true).split(" ");
		bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
		
		values = excuteCommand("QMD", true).split(" ");
		int nVol = (int)Float.parseFloat(values[4]);
		// QMD token 4, the same token stored as the input rating voltage, chooses the ranges: 230
		// selects low 110–209 and high 231–276, while 120 selects low 55–104 and high 115–138.
		if(nVol >= 200){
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
		
		try {
			// An interrupted sleep is printed and ignored, and the QRI query still runs.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		values = excuteCommand("QRI", true).split(" ");
		// The match is on exact text, so any reading other than "60.0" or "50.0" keeps the
		// previous frequency limits.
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
	 * Creates the bean on first use and reads the current limits from QHE. The ranges are offsets
	 * from the QRI rated voltage: 230 gives a low limit of 206–219 and a high limit of 241–254,
	 * and 120 gives 108–115 and 125–132.
	 */
	public void queryHighEfficiencyVoltage() throws IOException{
		if(voltage == null){
			voltage = new HighEfficiencyVoltage();
		}
		String[] values = excuteCommand("QHE", true).split(" ");
		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		voltage.setHel(Integer.parseInt(values[1]));
		
		values = excuteCommand("QRI", true).split(" ");
		int nVol = (int)Float.parseFloat(values[0].substring(1));
		if(nVol >= 200){
			voltage.setMinHel(nVol - 24);
			voltage.setMaxHel(nVol - 11);
			voltage.setMinHeh(nVol + 11);
			voltage.setMaxHeh(nVol + 24);
		}else{
			voltage.setMinHel(nVol - 12);
			voltage.setMaxHel(nVol - 5);
			voltage.setMinHeh(nVol + 5);
			voltage.setMaxHeh(nVol + 12);
		}
	}

	@Override
	public void testOperation() throws IOException {
		excuteCommand("TL", true);
	}

	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public boolean setPBT(String value) throws IOException {
		return false;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	/**
	 * Returns the supportBatNum field held by the base class, set only through the setter below.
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
