/*
 * Drives one UPS over a text command protocol: each method sends a command through excuteCommand
 * and parses the reply, which starts with "(" and splits on spaces, into the inherited identity,
 * rating, battery and work-info objects. queryWorkInfo is the polling step. It reads the status
 * flags, raises or clears events through EventsHandler and FaultHandler, and tracks low-battery,
 * battery-mode and self-test changes across calls. It then refreshes measurements, work mode,
 * warnings, outlet state and capability flags. The control methods build shutdown, battery-test
 * and buzzer commands, clamping and zero-padding numeric arguments.
 */
package cn.com.sellato.monitor.p00;

import cn.com.sellato.communicate.CommunicateHandler;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcesser;
import cn.com.sellato.monitor.P00;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class P00Processer extends AbstractMonitorProcesser{
	public P00Processer(CommunicateHandler ch){
		super(ch);
	};
	/**
	 * Filled only by queryCapability during a poll; getCapability hands out this same instance
	 * without contacting the device.
	 */
	private Capability capability=new Capability();

	public String cancelSwitchCtrl() throws CommunicateException {	
		return excuteCommand("CS", true);
	}

	public String offSwitchCtrlOntime() throws CommunicateException {
		return excuteCommand("SOFF", true);
	}

	public String offSwitchCtrlOntime(int time) throws CommunicateException {
		
		String returnData="";
		// Example: time 30 formats as "0030" and the command becomes "S.2R0030"; 12000 is first
		// clamped to 9999.
		time=(time>9999)?9999:time;//最多写4位
		DecimalFormat df3=new DecimalFormat("0000");
		
		String timeStr=	df3.format(time);
		String command="SnRm".replace("n", ".2").replace("m", timeStr);
		
		returnData=excuteCommand(command, true);
		 
        // The device reply is replaced, so callers get "(ACK" whenever excuteCommand returns
        // without throwing.
        returnData="(ACK";

		return returnData;
	}
	
	public String deepBatteryTestCtrl() throws CommunicateException,
			UnsupportException {		
		String returnData=excuteCommand("TL", true);
		
		return returnData;
	}

	public Capability getCapability() throws CommunicateException {
		
		return capability;
	}
	private void queryCapability() throws CommunicateException {	
		String returnData=excuteCommand("QFLAG", true);
		//(EabdDFGHIJKLMOPQRSTUVWXYZ
		String[] datas=returnData.split("D");
		String enables=datas[0].substring(2);
		String disables="";
		if(datas.length>1)
			disables=datas[1];
		// Each letter, uppercased, names the bean properties capable<Letter> and enable<Letter> on
		// the shared Capability; a letter with no writable property makes the Spring wrapper
		// throw, which aborts the whole poll.
		BeanWrapperImpl impl=new BeanWrapperImpl(capability);
		for(int i=0;i<enables.length();i++){
			String ctrlName=enables.substring(i, i+1).toUpperCase();
			
			String fieldName=new StringBuilder("capable").append(ctrlName).toString();
			String enableName=new StringBuilder("enable").append(ctrlName).toString();
			
			impl.setPropertyValue(fieldName, true);
			impl.setPropertyValue(enableName, true);
		}
		for(int i=0;i<disables.length();i++){
			String ctrlName=disables.substring(i, i+1).toUpperCase();
			String fieldName=new StringBuilder("capable").append(ctrlName).toString();
			String enableName=new StringBuilder("enable").append(ctrlName).toString();
			impl.setPropertyValue(fieldName, false);
			impl.setPropertyValue(enableName, true);
		}
	}

	public String munitesBatteryTestCtrl(float minute)
			throws CommunicateException, UnsupportException {
		String commandStr="T";
		
		// Worked values: 0.5 prints as "0.5", characters 1 to 2 give ".5", so the command is
		// "T.5"; 0.25 keeps one digit and sends "T.2"; 5 gives "T05", 15 gives "T15", and 5.7 is
		// truncated to "T05".
		if(minute<1){
			commandStr+=String.valueOf(minute).substring(1,3);
		}else{
			if(minute<10){
				commandStr+="0"+(int)minute;
			}else{
				commandStr+=String.valueOf((int)minute);
			}
		}
		String returnData=excuteCommand(commandStr, true);
		return returnData;
	}

	public String offBuzzerCtrl() throws CommunicateException {

		String  retStr=excuteCommand("BZOFF", true);
		return retStr;
	}

	public String offSwitchCtrl() throws CommunicateException {		
				String delayShutdownTime=getDelayShutdownTime();
				String command="Sn".replace("n", delayShutdownTime);
				
				return excuteCommand(command, true);
	}

	public void offSwitchCtrl(int time) throws CommunicateException {
		String delayShutdownTime=getDelayShutdownTime();			
				// Same clamp and four-digit padding as the timed variant above, but with the delay
				// text from getDelayShutdownTime in place of ".2"; the reply is discarded.
				time=(time>9999)?9999:time;//最多写4位
				DecimalFormat df3=new DecimalFormat("0000");				
				String timeStr=	df3.format(time);
					
				String command=null;					
				command="SnRm".replace("n", delayShutdownTime).replace("m", timeStr);
				
		excuteCommand(command, true);
	}

	public String onBuzzerCtrl() throws CommunicateException {

		String  retStr=excuteCommand("BZON", true);	
		return retStr;
	}
	/**
	 * Reads in a fixed order: QGS for the morphological form, QMD for rated capacity, phase and
	 * rated voltages, QID for the serial, QRI for output ratings, QBV for battery counts, QVFW for
	 * firmware; only QID and QVFW failures are absorbed.
	 */
	public void queryUpsInfo() throws CommunicateException {
		String[] datas=(String[])null;	
		String status=null;
		
		String dataStr = excuteCommand("QGS", true);
		datas=dataStr.split(" ");
		// The status flag string is the last space-separated token of the reply.
		status=datas[datas.length-1];		
		
		identity.setMorphological(queryMorphological(status));
		dataStr = excuteCommand("QMD", true);
		System.out.println(dataStr);
		datas=dataStr.split(" ");		
		// Rated capacity is the text after the last '#' in the second token, or the whole token if
		// it has no '#'.
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#")+1));
		identity.setIoPhase(datas[3]);		
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);		

		//序列号
		String sn="";
		//如果没有找到序列号，则传空
		try{
			sn=excuteCommand("QID", true);
			// Drops the leading "(" of the reply; any failure leaves sn empty, and the finally
			// block still stores it.
			sn=sn.substring(1);
		}catch(Exception ex){
			
		}finally{
			identity.setProductSN(sn);
		}

		dataStr=excuteCommand("QRI", true);
		datas=dataStr.split(" ");
		// QRI tokens are voltage, current, battery voltage and frequency in that order, with "("
		// cut from the first.
		ratingInfo.setOutputRatingVoltage(datas[0].substring(1));
		ratingInfo.setOutputRatingFrequency(datas[3]);
		ratingInfo.setOutputRatingCurrent(datas[1]);
		ratingInfo.setBatteryVoltage(datas[2]);	
		
		dataStr=excuteCommand("QBV", true);
		datas=dataStr.split(" ");
		// A non-numeric token makes parseInt throw NumberFormatException, which propagates out of
		// this method.
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		String value="";
		try{
			String qvfw=excuteCommand("QVFW", true);
			// Keeps the text after the first ':'; with no ':' indexOf gives -1, so the whole reply
			// is kept.
			value=qvfw.substring(qvfw.indexOf(":")+1);
		}catch(Exception ex){
		
		}finally{
			identity.setFwVersion(value);			
		}		
	}
	@Override
	public WorkInfo queryWorkInfo() {
		try{
			workInfo.setCurrentTime(new Date());
			/*
	        (09.7 000.0 13.50 50.0=30=40.0 1 2-1
	        (00.0 220.0 220.0 50.0 00.0=000=000.0 1 3-1
	        (09.7 222.2 212.2 50.0 12.0=603=029.0 1 3-1
	        (000.0=000.0=000.0 50.0 00.0=87.4=000=000 1 3-1
	        (000.0 000.0 000.0 000.0 000.0 00.0 0 47.8=000=000 0 3-1
	        */
			String returnData=excuteCommand("QGS", true);
			String[] datas=returnData.split(" ");
			String status=datas[datas.length-1];
			
			// Flags are read by position: 2 picks 1001 or 1002, 3 is tracked by isBatLow, 4 picks
			// 1006 or 1007, 5 asks for faults, 7 is the self-test progress, 9 sets the buzzer; a
			// status shorter than ten characters throws and the poll is cleared.
			if(status.charAt(3)=='1'){
				// Edge-triggered: shutdownOnLowBattery and event 4001 fire only when the
				// position-3 flag turns on, and isBatLow suppresses repeats on later polls.
				if(!isBatLow){
					shutdownOnLowBattery();
					EventsHandler.handleEvent(getDeviceName(), "4001", "P00",true);
				}				
				isBatLow=true;
			}else{
				isBatLow=false;
				EventsHandler.removeEvent(getDeviceName(), "4001");
			}
            //set buzzon off status
            if(status.charAt(9)=='1'){            
            	workInfo.setBuzzerCtrl(false);
            }else{
            	workInfo.setBuzzerCtrl(true);
            }
			// On the first poll the current state is only recorded with putEvent; later polls
			// remove the opposite event and report the current one through handleEvent.
			if(workInfo.isFirst()){
				if(status.charAt(2)=='1'){
					EventsHandler.putEvent(getDeviceName(), "1001");
				}else{
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			}else{
				if(status.charAt(2)=='1'){
					EventsHandler.removeEvent(getDeviceName(), "1002");				
					EventsHandler.handleEvent(getDeviceName(), "1001", "P00",true);
				}else{
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P00",true);
				}
			}
			if(status.charAt(5)=='1'){
				returnData=excuteCommand("QFS", true);
				// "(OK" carries no fault details; otherwise the first token without "(" is the
				// fault kind passed to FaultHandler and stored.
				if(!returnData.equals("(OK")){
					String[] faultDatas=returnData.split(" ");
					String faultKind=faultDatas[0].substring(1);			
					FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P00");				
					workInfo.setFaultKind(faultKind);
				}
			}else{
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}
			// The self-test end is seen as '1' on the previous poll followed by '0' now;
			// lastSelfTestProgress is updated only after this check, or the change could never be
			// seen.
			if(lastSelfTestProgress=='1'&&status.charAt(7)=='0'){
				BatteryTestEndHandler.endEvent(getDeviceName(), "P00",status);
			}
			lastSelfTestProgress=status.charAt(7);
			workInfo.setMorphological(queryMorphological(status));
			if(workInfo.isFirst()){
				if(status.charAt(4)=='1'){
					EventsHandler.putEvent(getDeviceName(), "1006");						
				}else{
					EventsHandler.putEvent(getDeviceName(), "1007");
				}	
			}else{
				if(status.charAt(4)=='1'){
					EventsHandler.removeEvent(getDeviceName(), "1007");								
					EventsHandler.handleEvent(getDeviceName(), "1006", "P00",true);					
				}else{
					EventsHandler.removeEvent(getDeviceName(), "1006");			
					EventsHandler.handleEvent(getDeviceName(), "1007", "P00",true);
				}
			}
			// QGS positions: 0 input voltage after "(", 1 input frequency, 2 output voltage, 3
			// output frequency, 4 output current, 5 load percent, 10 temperature.
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			workInfo.setTemperature(datas[10]);
			//(044=012.2=13.50 50 000
			//(104=010.2=11.10 50 000
			//获取电池信息
			returnData=excuteCommand("QBV", true);
			datas=returnData.split(" ");	
			// QBV positions: 0 battery voltage after "(", 2 group number, 3 capacity, 4 remaining
			// time; capacity and time must parse as integers.
			workInfo.setBatteryCapacity(Integer.parseInt(datas[3]));
			workInfo.setBatteryVoltage(datas[0].substring(1));
			workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
			workInfo.setGroupNum(datas[2]);

			
			returnData=excuteCommand("QMOD", true);
			// Each one-letter reply maps to a work-mode text; an unrecognised reply keeps the
			// previous mode and isBatMod.
			if(returnData.equals("(P")){
				workInfo.setWorkMode("Power on mode");
				isBatMod=false;
			}else if(returnData.equals("(S")) {
				workInfo.setWorkMode("Standby mode");
				isBatMod=false;
			} else if(returnData.equals("(Y")) {
				workInfo.setWorkMode("Bypass mode");
				isBatMod=false;
				}else if(returnData.equals("(L")) {
				workInfo.setWorkMode("Line mode");
				isBatMod=false;
			}else if(returnData.equals("(B")) {
				//刚进入电池模式时触发电池模式的自动关机
				if(!isBatMod){
					// Runs once on entering "(B"; isBatMod stays true on later "(B" polls, and any
					// other recognised mode resets it.
					shutdownOnBatteryMode();
				}
				isBatMod=true;
				workInfo.setWorkMode("Battery mode");
			}else if(returnData.equals("(T")) {
				workInfo.setWorkMode("Battery test mode");
				isBatMod=false;
			}else if(returnData.equals("(F")) {
				workInfo.setWorkMode("Fault mode");
				isBatMod=false;
			}else if(returnData.equals("(E")) {
				workInfo.setWorkMode("ECO mode");
				isBatMod=false;
				}else if(returnData.equals("(C")) {
				workInfo.setWorkMode("Converter mode");
				isBatMod=false;
			}else if(returnData.equals("(D")) {
				workInfo.setWorkMode("Shutdown mode");
				isBatMod=false;
			}
			String warnStatus=excuteCommand("QWS", true);
			// Removing "(" makes index 0 of the warning string the first flag.
			setWarningStatus(warnStatus.substring(1));
			
			String os1Status=excuteCommand("QSK1", true);
			// On the first poll only the event is recorded; enableOutlet1 is set from the second
			// poll on, and replies other than "(1" or "(0" change nothing.
			if(workInfo.isFirst()){
				if(os1Status.equals("(1")){
					EventsHandler.putEvent(getDeviceName(), "3001");
				}else if(os1Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(), "3002");
				}
			}else{
				if(os1Status.equals("(1")){
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(), "3001", "P00",true);
					workInfo.setEnableOutlet1(true);
				}else if(os1Status.equals("(0")) {
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(), "3002", "P00",true);
					workInfo.setEnableOutlet1(false);
				}
			}	
			  // Capability flags refresh on every poll, after all status reads; a failure here
			  // also clears the work info.
			  queryCapability();
			  workInfo.setPtid("P00");
			  // Clearing the first flag moves later polls onto the removeEvent and handleEvent
			  // path.
			  workInfo.setFirst(false);	
			  workInfo.setClear(false);
			  this.reconnectTimes = 0; 
			}catch(Exception e){
				// Any exception in the poll, including parse and index errors, ends here; the
				// cleared work info is still returned.
				workInfo.clear();
				logingCommunicateException();
			}
					  
		return workInfo;
	}
	private void setWarningStatus(String warnStatus) {
		// Earlier warnings are dropped first, so the list only holds flags set in this reply.
		workInfo.clearWarning();
		//(00000000000000000000000000000000000001.30.1 0.0000.0000.0000.0000000.0 0000.0 0000.0 0 1 1 0 0
		
		refreshWarningStatus(warnStatus, 0, "4004");		
		// Positions 0 to 55 each map to one event code; a string shorter than 56 characters makes
		// charAt throw, and the poll is cleared.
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
	private final void refreshWarningStatus(String warnStatus,int index,String eventCode){
		// A '1' raises the event and records warning key "a" plus the index, such as "a7" for
		// position 7; any other character removes the event.
		if(warnStatus.charAt(index)=='1'){
			EventsHandler.handleEvent(getDeviceName(), eventCode, "P00",true);
			workInfo.addWarning("a"+index);
		}else{
			EventsHandler.removeEvent(getDeviceName(), eventCode);
		}
	}
	public String tenSencondsBatteryTestCtrl() throws CommunicateException {
		return excuteCommand("T", true);
	}

	public Bypass getBypass() throws CommunicateException {
		// Returns null; this processor supplies no bypass data.
		return null;
	}

	public HighEfficiencyVoltage getHighEfficiencyVoltage()
			throws CommunicateException {
		return null;
	}
	
	public void setVoltronicProtocol(){
		// Hands a new P00 protocol description to the base class.
		super.setVoltronicProtocol(new P00());
	}
	
	public void testOperation() throws CommunicateException {
		// Sends the same TL command as deepBatteryTestCtrl but discards the reply.
		excuteCommand("TL", true);			
	}
}
