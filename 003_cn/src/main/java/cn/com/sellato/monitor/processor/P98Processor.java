package cn.com.sellato.monitor.processor;

import cn.com.voltronic.util.MathUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

public class P98Processor extends AbstractMonitorProcessor {
	
	// 电池容量缓存
	private static long curTime = 0;
	/**
	 * Starting value of the near-full charging estimate used by calculateBatteryCapacity; both
	 * fields are reset to 90 and 0 whenever battery or battery test mode is seen.
	 */
	private static int curCapacity = 90;

	public P98Processor(CommunicateHandlerInterface communicateHandler, IProtocol protocol) {
		super(communicateHandler, protocol);
	}

	/**
	 * (ACK Power on fail cancel switch on ctrl C
	 */
	@Override
	public String cancelSwitchCtrl() throws IOException {
		// The result is "(ACK" whatever the device does, because no reply is read back.
		excuteCommand("C", false);
		return "(ACK";
	}

	/**
	 * Deep battery test, command TL
	 */
	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		String returnData = excuteCommand("TL", true);
		return returnData;
	}

	@Override
	public Capability getCapability() throws IOException, UnsupportException {
		return null;
	}

	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		String commandStr = "T";
		if (minute < 1) {
			// Fractions rely on the "0.x" text form: 0.5 gives "0.5", substring(1,3) gives ".5",
			// so the command is "T.5"; 0.25 gives "T.2".
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10) {
			// Pads to two digits, e.g. 5 becomes "T05"; the cast drops any fraction, so 12.7
			// becomes "T12" below.
			commandStr += "0" + ((int) minute);
		} else {
			commandStr += String.valueOf((int) minute);
		}
		String returnData = excuteCommand(commandStr, true);
		return returnData;
	}

	/**
	 * 关闭蜂鸣器
	 * (ACK Power Off buzzer ctrl Q
	 */
	@Override
	public String offBuzzerCtrl() throws IOException {
		String dataStr = excuteCommand("Q1", true);			

		String[] datas = dataStr.split(" ");
		// The last space-separated field of the Q1 reply is the status bit string; index 7 holds
		// the buzzer state, as queryWorkInfo also reads it.
		String status = datas[datas.length-1];
		// Both buzzer methods send the same Q command, each only when bit 7 shows the opposite
		// state, so a call that finds the buzzer already in the wanted state sends nothing and
		// returns "(NAK".
		if(status.charAt(7)=='1'){
			excuteCommand("Q", false);
			return "(ACK";
		}else{
			return "(NAK";
		}
	}

	/**
	 * 开启蜂鸣器
	 * (ACK Power On buzzer ctrl Q
	 */
	@Override
	public String onBuzzerCtrl() throws IOException {
		String dataStr = excuteCommand("Q1", true);			

		String[] datas = dataStr.split(" ");
		String status = datas[datas.length-1];
		if(status.charAt(7)=='0'){
			excuteCommand("Q", false);
			return "(ACK";
		}else{
			return "(NAK";
		}
	}
	
	/**
	 * '1' maps to standby and '0' to on-line; any other character yields an empty string.
	 */
	public String queryMorphological(char status) {
	    if(status == '1') {
	        return "standby";
	    } else if(status == '0') {
	        return "on-line";
	    }
	    return "";
	}

	@Override
	public void queryUpsInfo() throws IOException {
		String[] datas = null;
		String dataStr = excuteCommand("Q1", true);			
		datas = dataStr.split(" ");
		String status = datas[datas.length-1];
		identity.setMorphological(queryMorphological(status.charAt(4)));
		identity.setProductSN("----");
		
		dataStr = excuteCommand("I", true);
		datas = dataStr.split(" ");
		identity.setFwVersion(datas[2].trim());
		dataStr = excuteCommand("F", true);
		datas = dataStr.split(" ");
		// The first F field carries a one-character prefix that substring(1) drops; parsing
		// through Float normalises the text, so "220" is stored as "220.0".
		ratingInfo.setOutputRatingVoltage(Float.parseFloat(datas[0].substring(1))+"");
		ratingInfo.setOutputRatingCurrent(Float.parseFloat(datas[1])+"");
		ratingInfo.setBatteryVoltage(Float.parseFloat(datas[2])+"");
		ratingInfo.setOutputRatingFrequency(Float.parseFloat(datas[3])+"");
	}

	@Override
	public WorkInfo queryWorkInfo() {
		try{
			workInfo.setPtid("P98");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			String dataStr = excuteCommand("Q1", true);		

			String[] datas = dataStr.split(" ");
			String status = datas[datas.length-1];
			// A status shorter than 8 characters ends the poll with only ptid, time and device id
			// refreshed; every other field keeps its previous value.
			if(status.length() <8) {
				return workInfo;
			}
			
			if(status.charAt(4)=='1'){
				workInfo.setMorphological("standby");
			}else if(status.charAt(4) == '0'){
				workInfo.setMorphological("on-line");
			}
			
			if(status.charAt(3)=='1'){
				EventsHandler.handleEvent(getDeviceName(), "3009", "P98", getDeviceId(), true);
			}else{
				EventsHandler.removeEvent(getDeviceName(), "3009");
			}

			if(status.charAt(7)=='1'){
				workInfo.setBuzzerCtrl(true);
			}else{
				workInfo.setBuzzerCtrl(false);
			}
			// Q1 field 5 is scaled by the rated battery voltage (third F field). For example,
			// rated 24 and a reading of 2.25 give (24/12)*6*2.25 = 27.0, which is used only when
			// bit 4 is '0'; in standby the raw reading is kept.
			float cellBatteryV = Float.parseFloat(datas[5]);
			String rateBatteryVstr =  excuteCommand("F", true);
			// 电池额定电压
			float rateBatteryV = Float.parseFloat(rateBatteryVstr.split(" ")[2]);
			float batteryVoltage = (rateBatteryV/12)*6*cellBatteryV;
			float vBat = 0;
			if(status.charAt(4) == '0') {
				workInfo.setBatteryVoltage(MathUtils.round(batteryVoltage, 1)+"");
				vBat = batteryVoltage; 
			} else {
				workInfo.setBatteryVoltage(MathUtils.round(cellBatteryV, 1)+"");
				vBat = cellBatteryV;
			}
			
			// Reduce the total battery voltage to the voltage of a single 12V block
			if (vBat < 15) {
				// already the voltage of one block
			} else if (vBat <= 30) {
				// For example, 27.0 V falls in this band and becomes 13.5 V per block; a value
				// above 60 passes through every branch unchanged.
				vBat = vBat/2;
			} else if (vBat <= 45) {
				vBat = vBat/3;
			} else if (vBat <= 60) {
				vBat = vBat/4;
			}
			// Q1 field layout as used here: 0 is input voltage after its first character, 2 is
			// output voltage, 3 is load percent, 4 is input frequency and 6 is temperature; field
			// 1 is not read.
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputLoadPercent(datas[3]);
			workInfo.setInputFrequency(datas[4]);
			workInfo.setTemperature(datas[6]);
			
			
			String outputVoltage = workInfo.getOutputVoltage();
			double intOutputVoltage = 0;
			try{
				intOutputVoltage = Double.parseDouble(outputVoltage);
			}catch(Exception e){
				intOutputVoltage = 0;
			}
			
			// Output below 20 V counts as no output. Standby mode is set only when the fault bit
			// is clear; otherwise the work mode from the previous poll stays.
			if(intOutputVoltage < 20){
				if(status.charAt(3)=='0'){
					workInfo.setWorkMode("Standby mode");
				}
			}else if(status.charAt(0)=='0'&& status.charAt(5)=='0'){
				workInfo.setWorkMode("Line mode");
				isBatMod = false;
			}else if(status.charAt(0)=='0'&& status.charAt(5)=='1'){
				workInfo.setWorkMode("Battery test mode");
				isBatMod = false;
			}else if(status.charAt(0)=='1'){
				workInfo.setWorkMode("Battery mode");
				// isBatMod makes shutdownOnBatteryMode run once per entry into battery mode rather
				// than on every poll.
				if(!isBatMod) {
					shutdownOnBatteryMode();
				}
				isBatMod = true;
			}else if(status.charAt(3)=='1'){
				workInfo.setWorkMode("Fault mode");
				isBatMod = false;
			}
			// The first poll only fetches the life value; it is copied into workInfo on later
			// polls.
			if(firstLife.equals("")){
				firstLife = getLife(port,ptid);
			}else{
				workInfo.setBatteryLife(firstLife);
			}
	
			shutdownOnlowBattery(status.charAt(0) != '1',status.charAt(1)=='1');
			int batteryCapacity = calculateBatteryCapacity(vBat,workInfo.getWorkMode());
			
			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			int batCapacity = shutdown.getBatCapacity();
			// Capacity-based shutdown runs only for the listed customized builds. It runs on its
			// own thread so the poll is not blocked, and isBatCap stops it from being started
			// again until the mode leaves battery or capacity rises above the threshold.
			if("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity) {
				if(!isBatCap){
					if("InfoPower".equalsIgnoreCase(MyConstants.Customized) || "NetGuard".equalsIgnoreCase(MyConstants.Customized) || "ATMUSE".equalsIgnoreCase(MyConstants.Customized)) {
						new Thread() {
							@Override
							public void run() {
								isBatCap = true;
								shutdownOnBatteryCapacity();
							}
						}.start();
					}
				}
			}else {
				isBatCap = false;
			}
			
			workInfo.setBatteryCapacity(batteryCapacity);
			
			// The fault bit overrides any mode chosen above, but only after capacity was computed
			// with the earlier mode.
			if(status.charAt(3)=='1'){
				workInfo.setWorkMode("Fault mode");
				
			}
			// The end of a self-test is detected when bit 5 goes from '1' on the previous poll to
			// '0' now.
			if(lastSelfTestProgress=='1'&&status.charAt(5)=='0'){
				BatteryTestEndHandler.endEvent(getDeviceName(),"P98",getDeviceId());
			}
			lastSelfTestProgress=status.charAt(5);
			
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(0);
			// The first poll records the current utility state with putEvent; later polls swap
			// between events 1001 and 1002, and when bit 0 is '0' with no output only 1001 is
			// cleared.
			if(workInfo.isFirst()){
				if(utility=='1'){
					EventsHandler.putEvent(getDeviceName(), "1001");
				}else{
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			}else{
				if(utility=='1'){
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(),"1001", "P98", getDeviceId(),true);
				}else if(utility=='0'&&outputV>0){
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(),"1002", "P98", getDeviceId(),true);
				}else{
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}		
		
			// Bit 2 drives the bypass flag and events 2001/2002 with the same first-poll and
			// later-poll pattern.
			workInfo.setBypassActive(status.charAt(2)=='1');
			if(workInfo.isFirst()){
				if(workInfo.isBypassActive()){
					EventsHandler.putEvent(getDeviceName(),"2001");
				}else{
					EventsHandler.putEvent(getDeviceName(),"2002");
				}
			}else{
				if(workInfo.isBypassActive()){
					EventsHandler.removeEvent(getDeviceName(), "2002");
					EventsHandler.handleEvent(getDeviceName(), "2001", "P98", getDeviceId(),true);
				}else{
					EventsHandler.removeEvent(getDeviceName(), "2001");
					EventsHandler.handleEvent(getDeviceName(), "2002", "P98", getDeviceId(),true);
				}
			}


			workInfo.setShutdownActive(status.charAt(6)=='1');
			// Clearing the first flag makes later polls use the swap logic for events.
			workInfo.setFirst(false);
			workInfo.setClear(false);
		}catch(Exception e){
		}
		// Any exception during the poll is swallowed, so the caller may get a partly updated
		// workInfo.
		return workInfo;
	}

	private int calculateBatteryCapacity(float vBat,String workMode) {

		// Line mode / Standby mode
		if (workMode.equals("Line mode") || workMode.equals("Standby mode")){
			// Below 13.3 V the value is linear from 11.6 V, e.g. 12.45 V gives 90*0.85/1.7 = 45.
			if(vBat < 11.6) {
				return 0;
			} else if(vBat >= 13.5) {
				return 100;
			} else if(vBat >= 13.3) {
				// Between 13.3 and 13.5 V the first call starts the clock and returns 90; after
				// that, each 12 minutes (720000 ms) adds 1, capped at 100.
				if (curCapacity >= 100) {
					return 100;
				}
				
				if (curTime > 0) {
					long tempTime = System.currentTimeMillis();
					if (tempTime - curTime >= 60 * 12 * 1000) {
						curCapacity ++;
						curTime = tempTime;
					}
					return curCapacity;
				} else {
					curTime = System.currentTimeMillis();
				}
				
				return curCapacity;
			} else {
				int batteryCapacity = (int) (90.0 * (vBat - 11.6) / 1.7);
				return  batteryCapacity;
			}
			
		}else if (workMode.equals("Battery mode")
				|| workMode.equals("Battery test mode")) {
			// Battery mode / Test mode
			curCapacity = 90;
			curTime = 0;
			int load = 0;
			try {
				// If the load cannot be parsed it stays 0, which selects the light-load curve.
				load = Integer.parseInt(workInfo.getOutputLoadPercent());
			} catch (Exception ex) {
				
			}
			
			// Under 20% load, 11.7 V gives 100*1.5/3 = 50; at higher load, 11.45 V gives
			// 100*1.25/2.5 = 50. At or below 10.2 V, or in any other mode, the result is 0.
			if (load < 20) {
				if (vBat > 13.2) {
					return 100;
				} else if (vBat > 10.2) {
					int batteryCapacity = (int) (100.0 * (vBat-10.2) / 3.0);
					return  batteryCapacity;
				}
			} else {
				if (vBat > 12.7) {
					return 100;
				} else if (vBat > 10.2) {
					int batteryCapacity = (int) (100.0 * (vBat-10.2) / 2.5);
					return  batteryCapacity;
				}
			}
		}
		 
		return 0;
	}

	/**
	 * (ACK <CR> 10 seconds of battery detection command T <CR>
	 */
	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// A bare T, with no minutes, is the 10-second test command.
		excuteCommand("T", false);
		return "(ACK";
	}
	
	/*
	 * 测试
	 */
	@Override
	public void testOperation() throws IOException {
		excuteCommand("TL", true);
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn".replace("n", delayShutdownTime);
		// Sn <CR>
		excuteCommand(command, false);
		return "(ACK";
	}
	
	@Override
	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		// Minutes are clamped to 9999 and padded to four digits, e.g. 30 becomes "0030" and is
		// placed after R, with the shutdown delay after S.
		minutes = (minutes > 9999) ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);	
		
		String command = null;
		command = "SnRm"
				.replace("n", delayShutdownTime)
				.replace("m", turnOnDelay);

		excuteCommand(command, false);
	}
	
	@Override
	public String offSwitchCtrlOntime() throws IOException {
		// Uses a fixed ".2" shutdown delay, giving the command "S.2".
		String command = "Sn".replace("n", "." + 2);
		// Sn <CR>
		excuteCommand(command, false);
		return "(ACK";
	}
	
	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		minutes = (minutes > 9999) ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		
		String command = "SnRm"
				.replace("n", "." + 2)
				.replace("m", turnOnDelay);

		excuteCommand(command, false);
		return "(ACK";
	}
	
	@Override
	public String queryQBT() throws IOException {
		// This processor gives no QBT/QGR value; the setters below report failure with false.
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
	
	@Override
	public boolean isSupportBatNum() {
		// supportBatNum is an inherited field; this class only reads and writes it.
		return supportBatNum;
	}
	
	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}
}
