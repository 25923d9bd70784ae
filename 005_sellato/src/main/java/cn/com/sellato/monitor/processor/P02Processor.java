/*
 * Polls a UPS over a text command protocol and controls it. Every exchange goes through the
 * inherited excuteCommand, and the space-separated replies are parsed into the inherited state
 * objects workInfo, identity, ratingInfo, batteryNumber, bypass and voltage. queryUpsInfo fills
 * identity and rating data. queryWorkInfo is the periodic poll: it updates readings, raises or
 * clears events through EventsHandler and FaultHandler, and refreshes the capability, bypass and
 * high-efficiency ranges. Events depend on workInfo.isFirst: the first successful poll records
 * initial states with putEvent, and later polls remove the opposite event before handling the
 * current one.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapperImpl;

public class P02Processor extends AbstractMonitorProcessor {
	public P02Processor(CommunicateHandlerInterface commucator,IProtocol protocol) {
			super(commucator,protocol);
	}

	
	/**
	 * Single instance filled by queryCapability on each poll and returned as-is by getCapability,
	 * so flags set earlier stay set when a later reply omits their letter.
	 */
	private Capability capability= new Capability();
	
	/**
	 * 取消定时关闭负载指令
	 * @throws IOException 
	 */
	@Override
	public String cancelSwitchCtrl() throws IOException{
		return excuteCommand("CS", true);		
	};
	
	/**
	 * 无时间参数的关闭输出指令（SOFF）。
	 * @throws IOException 
	 */
	@Override
	public String offSwitchCtrlOntime() throws IOException {
		// Sends SOFF with no delay or restart time and returns the device reply.
		return excuteCommand("SOFF", true);		
	}
	
	/**
	 * 带参数的关闭输出指令：0.2分钟后关闭输出，恢复市电time分钟后UPS开启输出。
	 * 时间最大为9999分钟，格式化为4位。
	 * @param time
	 * @throws IOException 
	 */
	@Override
	public String offSwitchCtrlOntime(int time) throws IOException {
		//S.m.关机命令；在m分钟之后恢复市电，UPS将开启输出。
		String command=null;
		//关闭前延时0.2分钟，即.2
		time=time>9999?9999:time;
		// Clamps time to at most 9999 so it fits the four digits; for example time=5 formats to
		// "0005".
		DecimalFormat df3 = new DecimalFormat("0000");//4位 
		//不足4位的,补0  
		String turnOnDelay=df3.format(time);
		// Fills the template in two passes, so "SnRm" becomes "S.2Rm" and then "S.2R0005" for
		// time=5.
		command="SnRm".replace("n",".2").replace("m",turnOnDelay);
		String result=excuteCommand(command, true);
		System.out.println(command+":"+result);
		// Returns the fixed acknowledgement whatever the device answered; the real reply is only
		// printed.
		return "(ACK";
	}

	@Override
	public Capability getCapability() throws IOException {
		// Returns the flags from the most recent queryWorkInfo poll and does not query the device
		// itself.
		return capability;		
	}	
	
	// 功能：查询能力集
	// 指令：[QFLAG]
	// 输出：(E<启用项>D<禁用项>，每个字母对应Capability中的一项
	private void queryCapability() throws IOException {
		String returnData = excuteCommand("QFLAG", true);
		// 以D分隔：前面为启用项，后面为禁用项
		String[] datas = returnData.split("D");
		String enables = datas[0].substring(2);
		String disables = "";
		// With no "D" in the reply the split yields one element and the disabled set stays empty.
		if (datas.length > 1) {
			disables = datas[1];
		}
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);
		// Each enabled letter, e.g. "a", sets the properties capableA and enableA to true through
		// the bean wrapper.
		for (int i = 0; i < enables.length(); i++) {
			String ctrlName = enables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName="enable" + ctrlName;
			try {
				// If capableX is missing, the exception skips enableX for that letter as well.
				impl.setPropertyValue(fieldName, true);
				impl.setPropertyValue(enableName, true);
			} catch (Exception e) {
				// 忽略Capability中不存在的属性
			}
		}

		// Disabled letters clear capableX but still set enableX to true.
		for (int i = 0; i < disables.length(); i++) {
			String ctrlName = disables.substring(i, i + 1).toUpperCase();
			String fieldName = "capable" + ctrlName;
			String enableName="enable" + ctrlName;
			try {
				impl.setPropertyValue(fieldName, false);
				impl.setPropertyValue(enableName, true);
			} catch (Exception e) {
				// 忽略Capability中不存在的属性
			}
		}

	}
	
	//电池测试:minute小于1时按0.1分钟计(如0.1则测试6秒)，否则按分钟计
	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		// Builds the test command from minute; for example 0.25 gives "T.2", 5.0 gives "T05" and
		// 12.7 gives "T12".
		String commandStr = "T";
		
		if(minute <1){
			// String.valueOf(0.25f) is "0.25" and substring(1,3) keeps ".2", so only one decimal
			// digit is sent.
			commandStr+=String.valueOf(minute).substring(1,3);
		}
		else if(minute < 10){
			// Values from 1 up to below 10 are truncated and zero-padded to two digits.
			commandStr+="0"+((int)minute);
		}
		else{
			// Values of 10 or more are truncated to an integer with no padding.
			commandStr+=String.valueOf((int)minute);
		}
		
		String returnData = excuteCommand(commandStr, true);
		return returnData;
		
	}
	//蜂鸣器静音
	@Override
	public String offBuzzerCtrl() throws IOException{
		String retStr=excuteCommand("BZOFF", true);
		return retStr;
	}
		
	//10s时间的电池维护
	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// Sends the bare "T" command, with no duration appended.
		return excuteCommand("T",true);
	}
	
	
	//关闭输出
	@Override
	public String offSwitchCtrl() throws IOException{
		// Takes the shutdown delay text from the superclass and inserts it after "S"; the device
		// reply is returned.
		String delayShutdownTime = getDelayShutdownTime();
		String command = "Sn".replace("n",delayShutdownTime);
		return excuteCommand(command, true);
		
	}
	
	//关闭输出
	@Override
	public void offSwitchCtrl(int time) throws IOException {		
		// Same format as offSwitchCtrlOntime(int), but uses the configured delay instead of ".2"
		// and discards the reply.
		String delayShutdownTime = getDelayShutdownTime();
		String command=null;
		time=time>9999?9999:time;
		DecimalFormat df3 = new DecimalFormat("0000");  
		String turnOnDelay=df3.format(time);
		command="SnRm".replace("n",delayShutdownTime).replace("m",turnOnDelay);
		excuteCommand(command, true);
	}
	
	//打开蜂鸣器指令
	@Override
	public String onBuzzerCtrl() throws IOException{
		String retStr=excuteCommand("BZON", true);
		return retStr;
	}
	
	/**
	 * Stand-alone run of the serial-number parsing used in queryUpsInfo on fixed strings: "(14..."
	 * gives length 14, and the 14 characters after the length field are printed.
	 */
	public static void main(String[] args){
		String qid="(12345678901234", qsid="(1498765432109876", sn;
		sn = qsid;
		if(sn.startsWith("(")){
			int snlen=Integer.parseInt(sn.substring(1,3));
			if(snlen == 0){
				sn=qid;
				if(sn.length()!=15)
					sn="----";
				else
					sn=sn.substring(1);
			}else{
				sn=sn.substring(3);
				sn=sn.substring(0,snlen);
			}
		}
		else{
			sn=qsid;
			if(sn.length()!=15)
				sn="----";
			else
				sn=sn.substring(1);
		}
		
		System.out.println("---sn---:"+sn);
		
	}
	
	@Override
	public void queryUpsInfo() throws IOException {
		String[] datas = null;
		String status = null;
		// The last space-separated token of the QGS reply is the status bit string.
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// 获取ups工作状态
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));
		// 获取基本参数QMD
		dataStr = excuteCommand("QMD", true);
		// QMD fields used are 1 (capacity after the last "#"), 3 (phase), 4 and 5 (input and
		// output rated voltages).
		datas = dataStr.split(" ");
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#") + 1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		// These identity voltages are overwritten further down by the QRI value.
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		// 获取产品信息序列号
		String sn = "";
		try {
			String qid="----", qsid="----";
			// A QSID reply starts with "(" and a two-digit length; a length of 00 or a reply
			// without "(" falls back to QID.
			qsid = excuteCommand("QSID", true);
			if(qsid.startsWith("(")){
				int snlen=Integer.parseInt(qsid.substring(1,3));
				if(snlen == 0){
					qid = excuteCommand("QID", true);//14位
					// The QID reply must be exactly 15 characters, "(" plus 14; any other length
					// gives the placeholder "----".
					if(qid.length()!=15)
						qid="----";
					else
						qid = qid.substring(1);
					sn=qid;
				}else{
					sn=qsid.substring(3);
					// Takes snlen characters after "(NN"; a reply shorter than that throws, and
					// the catch sets "----".
					sn=sn.substring(0,snlen);
				}
			}
			else{
				qid = excuteCommand("QID", true);//14位
				if(qid.length()!=15)
					qid="----";
				else
					qid = qid.substring(1);
				sn=qid;
			}
		} catch (Exception e) {
			sn = "----";
		} finally {
			// Runs on success or failure, so productSN is always assigned.
			identity.setProductSN(sn);
		}

		// 获取额定电压QRI
		datas = excuteCommand("QRI", true).split(" ");
		
		//按浮点数解析，去掉前面的0
		ratingInfo.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		// 输入额定电压取输出额定电压值
		identity.setInputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		// Parsing "(0230.0" as a float turns "0230.0" into "230.0", so input and output rated
		// voltages both get the QRI output value.
		identity.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		// QRI fields are 0 voltage, 1 integer current, 2 battery voltage and 3 frequency; a
		// non-numeric field throws out of this method.
		ratingInfo.setOutputRatingFrequency(String.valueOf(Float.parseFloat(datas[3])));
		ratingInfo.setOutputRatingCurrent(String.valueOf(Integer.parseInt(datas[1])));
		ratingInfo.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));
		// 获取电池节数QBV
		datas = excuteCommand("QBV", true).split(" ");
		// In the QBV reply, field 1 goes to batn and field 2 to batgn.
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		// 获取固件版本
		String value = "";
		try {
			String qvfw = excuteCommand("QVFW", true);
			// Keeps the text after the first ":"; without a colon indexOf gives -1, so the whole
			// reply is kept.
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {
			return;
		} finally {
			// Runs even after the catch returns, so fwVersion becomes "" when QVFW fails.
			identity.setFwVersion(value);
		}
	}


	/**
	 * 返回工作数据信息
	 */
	@Override
	public WorkInfo queryWorkInfo() {		
		try{
			String[] datas = null;
			String status = null;
			workInfo.setPtid("P02");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			// 查询UPS运行状态信息QGS
			String returnData = excuteCommand("QGS", true);
			// Status bits read below are 2 utility, 3 and 2 for the low-battery shutdown check, 4
			// bypass, 5 fault, 7 self-test, 9 buzzer; a status shorter than 10 characters throws
			// and ends the poll.
			datas = returnData.split(" ");
			// 获取ups工作状态
			status = datas[datas.length - 1];
			//根据状态判断UPS断电关机标志
			shutdownOnlowBattery(status.charAt(2)!='1', status.charAt(3)=='1');
			
			//根据状态判断UPS蜂鸣器状态
			if (status.charAt(9)=='1'){
				workInfo.setBuzzerCtrl(false);	//状态位为1，蜂鸣器关闭
			}
			else{
				workInfo.setBuzzerCtrl(true);	//状态位为0，蜂鸣器打开
			}

			// Read before this poll stores the new output voltage, so it holds the previous poll's
			// value.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(2);
			if (workInfo.isFirst()) {
				if(utility=='1'){
					EventsHandler.putEvent(this.getDeviceName(), "1001");//市电异常	
				}else if(utility=='0'){
					EventsHandler.putEvent(this.getDeviceName(), "1002");//市电正常
				}
			}
			else {
				if(utility=='1'){//市电异常
					EventsHandler.removeEvent(this.getDeviceName(), "1002");
					EventsHandler.handleEvent(this.getDeviceName(), "1001", "P02", this.getDeviceId(), true);
				}
				else if(utility=='0' && outputV>0){
					EventsHandler.removeEvent(this.getDeviceName(), "1001");
					EventsHandler.handleEvent(this.getDeviceName(), "1002", "P02", this.getDeviceId(), true);
				}
				else {
					EventsHandler.removeEvent(this.getDeviceName(), "1001");
				}
			}
			// 获取UPS故障代码
			if (status.charAt(5) == '1') {
				returnData = excuteCommand("QFS", true);
				// "(OK" means there is no fault code; otherwise the first token without "(" is the
				// fault kind.
				if(!returnData.equals("(OK"))
				{
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, this.getDeviceName(), "P02", this.getDeviceId());				
					workInfo.setFaultKind(faultKind);
				}					
			} else {
				FaultHandler.removeFaultEvent(this.getDeviceName());
				workInfo.setFaultKind(null);
			}
			
			/*
			 * 电池测试结束
			 */
			if(lastSelfTestProgress=='1' && status.charAt(7)=='0'){
				BatteryTestEndHandler.endEvent(this.getDeviceName(), "P02", status);
			}
			lastSelfTestProgress = status.charAt(7);
			
			workInfo.setMorphological(queryMorphological(status));
			// 获取旁路运行情况
			workInfo.setBypassActive(status.charAt(4) == '1');
			if(workInfo.isFirst()){
				if(workInfo.isBypassActive()){
					EventsHandler.putEvent(this.getDeviceName(),"2001");//旁路运行
				}
				else{
					EventsHandler.putEvent(this.getDeviceName(), "2002");//非旁路运行
				}
			}
			else{
				if(workInfo.isBypassActive()){//旁路			
					EventsHandler.removeEvent(this.getDeviceName(), "2002");
					EventsHandler.handleEvent(this.getDeviceName(), "2001", "P02", this.getDeviceId(), true);
				}
				else{
					//非旁路
					EventsHandler.removeEvent(this.getDeviceName(), "2001");
					EventsHandler.handleEvent(this.getDeviceName(), "2002", "P02", this.getDeviceId(), true);
				}
			}

			// 获取 输入电压、输入频率、输出电压、输出频率、输出电流、负载百分比、温度
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			workInfo.setTemperature(datas[10]);
			/*
			 * UPS温度过高处理业务逻辑: 启动温度检测线程
			 */				
			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			float overTempValue = shutdown.getOverTemperatureValue();
			// Compares the displayed temperature with the configured threshold and starts at most
			// one shutdown thread while isOverTemperature is true; the flag is cleared once the
			// temperature drops below the threshold.
			if (StrConvert.toFloat(workInfo.getTemperatureView())>= overTempValue) {
				if (!isOverTemperature) {
					new Thread() {
						public void run() {
							isOverTemperature = true;
							shutdownOverTemperature();
						}
					}.start();
				}
			} else {
				isOverTemperature = false;
			}
			
			// 输出电压小于25时，视为旁路未供电
			if (Float.parseFloat(workInfo.getOutputVoltage()) < 25) {
				workInfo.setBypassActive(false);
			}
			// 获取UPS的模式信息
			returnData = excuteCommand("QMOD", true);
			// A reply not listed below leaves workMode and isBatMod as they were.
			if (returnData.equals("(P")) {
				//Power on mode
				workInfo.setWorkMode("Power on mode");
				isBatMod=false;
			}
			else if (returnData.equals("(S")) {
				//Standby mode
				workInfo.setWorkMode("Standby mode");
				isBatMod=false;
			}
			else if (returnData.equals("(Y")) {
				//Bypass mode
				workInfo.setWorkMode("Bypass mode");
				isBatMod=false;
			}
			else if (returnData.equals("(L")) {
				//Line mode
				workInfo.setWorkMode("Line mode");
				isBatMod=false;
			}
			else if (returnData.equals("(B")) {
				//Battery mode
				workInfo.setWorkMode("Battery mode");
				// isBatMod makes shutdownOnBatteryMode run only when the UPS enters battery mode,
				// not on every poll while it stays there.
				if (isBatMod==false){
					shutdownOnBatteryMode();
				}
				isBatMod=true;
			}
			else if (returnData.equals("(T")) {
				//Battery test mode
				workInfo.setWorkMode("Battery test mode");
				isBatMod=false;
			}
			else if (returnData.equals("(F")) {
				//Fault mode
				workInfo.setWorkMode("Fault mode");
				isBatMod=false;
			}
			else if (returnData.equals("(E")) {
				//ECO mode
				workInfo.setWorkMode("ECO mode");
				isBatMod=false;
			}
			else if (returnData.equals("(C")) {
				//Converter mode
				workInfo.setWorkMode("Converter mode");
				isBatMod=false;
			}
			else if (returnData.equals("(D")) {
				//Shutdown mode
				workInfo.setWorkMode("Shutdown mode");
				isBatMod=false;
			}
			String warnStatus = excuteCommand("QWS", true);
			String warnStr = warnStatus.substring(1);
			
			setWarningStatus(warnStr);
			
			//无电池
			if (warnStr.charAt(0) == '1'){
				//电池容量及剩余放电时间设置为0
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			}
			else{
				// 电池电量以及电池电压
				returnData = excuteCommand("QBV", true);
				System.out.println("----------1---------QBV:"+returnData);
				datas = returnData.split(" ");
				// QBV fields are 0 voltage with "(", 1 batn, 2 batgn, 3 capacity percent and 4
				// remaining time.
				int batteryCapacity = Integer.parseInt(datas[3]);
				
				//电池模式下电池容量不高于配置值时关机
				int batCapacity = shutdown.getBatCapacity();
				// isBatCap latches after one capacity-shutdown thread; it resets when the UPS
				// leaves battery mode or capacity rises above the setting. Example: with a setting
				// of 20, a capacity of 15 in battery mode and a matching customization, one thread
				// starts.
				if (!"Battery mode".equals(workInfo.getWorkMode())
						|| batteryCapacity> batCapacity) {
					isBatCap = false;
				}
				else if(isBatCap == false && ("InfoPower".equalsIgnoreCase(MyConstants.Customized)
						||"NetGuard".equalsIgnoreCase(MyConstants.Customized)
						||"ATMUSE".equalsIgnoreCase(MyConstants.Customized))) {
					new Thread() {
						public void run() {
							isBatCap = true;
							shutdownOnBatteryCapacity();
						}
					}.start();
				}				
				
				batteryNumber.setBatn(Integer.parseInt(datas[1]));
				batteryNumber.setBatgn(Integer.parseInt(datas[2]));
				
				try
				{
					String[] qsp_ret = excuteCommand("QSP", true).split(",");
					// The last comma-separated QSP field is the total AH; if it fails, the trace
					// is printed and the previous value is kept.
					batteryNumber.setBatTotalAHValue(Integer.parseInt(qsp_ret[qsp_ret.length-1]));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				workInfo.setBatteryCapacity(batteryCapacity);
				workInfo.setBatteryVoltage(datas[0].substring(1));
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				workInfo.setGroupNum(datas[2]);
			}
			
			//查询干节点状态
			String os1Status = excuteCommand("QSK1", true);
			String os2Status = excuteCommand("QSK2", true);
			// Dry-contact replies other than "(1" or "(0" change nothing; the outlet flags are
			// updated only after the first poll.
			if(workInfo.isFirst())
			{
				//首次查询，记录当前状态
				if(os1Status.equals("(1"))//高电平
				{
					EventsHandler.putEvent(this.getDeviceName(), "3001");//干节点1高电平
				}
				else if(os1Status.equals("(0"))//低电平
				{
					EventsHandler.putEvent(this.getDeviceName(), "3002");//干节点1低电平
				}
				
				if(os2Status.equals("(1"))//高电平
				{
					EventsHandler.putEvent(this.getDeviceName(), "3003");//干节点2高电平
				}
				else if(os2Status.equals("(0"))//低电平
				{
					EventsHandler.putEvent(this.getDeviceName(), "3004");//干节点2低电平
				}
			}
			else
			{
				//删除上次状态,处理当前状态
				if(os1Status.equals("(1"))//高电平
				{
					EventsHandler.removeEvent(this.getDeviceName(), "3002");
					EventsHandler.handleEvent(this.getDeviceName(), "3001", "P01", this.getDeviceId(),true);
					workInfo.setEnableOutlet1(true);
					
				}
				else if(os1Status.equals("(0"))//低电平
				{
					EventsHandler.removeEvent(this.getDeviceName(), "3001");
					EventsHandler.handleEvent(this.getDeviceName(), "3002", "P01", this.getDeviceId(),true);
					workInfo.setEnableOutlet1(false);
				}
				
				if(os2Status.equals("(1"))//高电平
				{
					EventsHandler.removeEvent(this.getDeviceName(), "3004");
					EventsHandler.handleEvent(this.getDeviceName(), "3003", "P01", this.getDeviceId(),true);
					workInfo.setEnableOutlet2(true);
				}
				else if(os2Status.equals("(0"))//低电平
				{
					EventsHandler.removeEvent(this.getDeviceName(), "3003");
					EventsHandler.handleEvent(this.getDeviceName(), "3004", "P01", this.getDeviceId(),true);
					workInfo.setEnableOutlet2(false);
				}
			}
			
			
			//查询能力集
			queryCapability();
			//查询bypass电压值
			queryBypass();
			
			if(capability.isCapableV()){
				// When capability V is set, this overrides both earlier bypass settings.
				workInfo.setBypassActive(false);
			}
			
			// Reached only when the whole poll succeeds; after an exception the next poll takes
			// the first-poll event path again.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			//查询HighEfficiencyVoltage电压值
			queryHighEfficiencyVoltage();
			// Resets the reconnect counter only after a complete successful poll.
			reconnectTimes=0;
			}catch(Exception e){
				// Any exception ends the poll; fields set before it keep their new values and
				// workInfo is still returned.
				e.printStackTrace();
				logingCommunicateException(false);
			}
		return workInfo;
	}
	
	/*
	 * 设置告警状态
	 */
	private void setWarningStatus(String warnStatus){
		// Clears old warnings before each mapped bit position of the QWS string is re-evaluated
		// against its event code.
		workInfo.clearWarning();
		//查询电池异常
		refreshWarningStatus(warnStatus,0,"4004");
		//电池容量低
		refreshWarningStatus(warnStatus,1,"1003");
		//旁路异常
		refreshWarningStatus(warnStatus,2,"1004");
		//市电电压低
		refreshWarningStatus(warnStatus,3,"1005");		
		//过载
		refreshWarningStatus(warnStatus,4,"2003");
		//短路异常
		refreshWarningStatus(warnStatus,5,"2004");
		//内部通信异常
		refreshWarningStatus(warnStatus,6,"4006");	
		//电池接反
		refreshWarningStatus(warnStatus,7,"4001");
		//电池未接
		refreshWarningStatus(warnStatus,8,"5002");
		//输出关闭
		refreshWarningStatus(warnStatus,9,"3005");
		//设备准备就绪
		refreshWarningStatus(warnStatus,10,"3006");
		//输出常闭
		refreshWarningStatus(warnStatus,11,"3007");		
		//输出常开
		refreshWarningStatus(warnStatus,12,"3008");
		//市电电压异常，电池供应负载过载
		refreshWarningStatus(warnStatus,13,"3010");
		//市电频率异常，电池供应负载过载
		refreshWarningStatus(warnStatus,14,"3011");
		//旁路电压异常，电池供应负载过载
		refreshWarningStatus(warnStatus,15,"3012");
		//市电电压异常
		refreshWarningStatus(warnStatus,18,"3015");
		//市电频率异常
		refreshWarningStatus(warnStatus,19,"3016");

		//输出关闭原因
		refreshWarningStatus(warnStatus,24,"8001");
		refreshWarningStatus(warnStatus,25,"8002");
		refreshWarningStatus(warnStatus,26,"8003");
		refreshWarningStatus(warnStatus,27,"8004");
		refreshWarningStatus(warnStatus,28,"8005");
		refreshWarningStatus(warnStatus,29,"8006");
		refreshWarningStatus(warnStatus,30,"8007");
		refreshWarningStatus(warnStatus,31,"8008");
		refreshWarningStatus(warnStatus,32,"8009");
		refreshWarningStatus(warnStatus,33,"8010");
		refreshWarningStatus(warnStatus,34,"8011");
		refreshWarningStatus(warnStatus,35,"8012");
		refreshWarningStatus(warnStatus,36,"8013");
		refreshWarningStatus(warnStatus,37,"8014");
		refreshWarningStatus(warnStatus,38,"8015");
		refreshWarningStatus(warnStatus,39,"8016");
		refreshWarningStatus(warnStatus,40,"8017");
		refreshWarningStatus(warnStatus,41,"8018");
		refreshWarningStatus(warnStatus,42,"8019");
		refreshWarningStatus(warnStatus,43,"8020");
		refreshWarningStatus(warnStatus,44,"8021");
		refreshWarningStatus(warnStatus,45,"8022");
		refreshWarningStatus(warnStatus,46,"8023");
		refreshWarningStatus(warnStatus,47,"8024");	
		refreshWarningStatus(warnStatus,48,"8025");
		refreshWarningStatus(warnStatus,49,"8026");
		refreshWarningStatus(warnStatus,50,"8032");
		refreshWarningStatus(warnStatus,53,"8035");

		refreshWarningStatus(warnStatus,54,"3048");
		refreshWarningStatus(warnStatus,55,"3049");

	}
	
	/**
	 * Creates bypass on first use, then reads the high and low limits from QBYV and QBYF, each
	 * with a leading "(" on field 0.
	 */
	public void queryBypass() throws IOException {
		if (bypass == null)
			bypass = new Bypass();
		String[] values = excuteCommand("QBYV", true).split(" ");
		bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
		bypass.setBypassLowVoltage(Integer.parseInt(values[1]));
		values = excuteCommand("QBYF", true).split(" ");
		bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
		bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
		values = excuteCommand("QMD", true).split(" ");
		// 按额定电压区分220V级与110V级的旁路电压范围
		int nVol = (int)Float.parseFloat(values[4]);
		if(nVol >= 200) {
			bypass.setMinBypassLowVoltage(110);
			bypass.setMaxBypassLowVoltage(209);
			bypass.setMinBypassHighVoltage(231);
			bypass.setMaxBypassHighVoltage(276);
		}else {
			bypass.setMinBypassLowVoltage(55);
			bypass.setMaxBypassLowVoltage(104);
			bypass.setMinBypassHighVoltage(115);
			bypass.setMaxBypassHighVoltage(138);
		}
		values = excuteCommand("QRI", true).split(" ");
		// Exact text compare on QRI field 3, so a frequency other than "60.0" or "50.0" leaves the
		// frequency ranges unchanged.
		if (values[3].equals("60.0")){
			bypass.setMinBypassLowFrequency(56);
			bypass.setMaxBypassLowFrequency(59);
			bypass.setMinBypassHighFrequency(61);
			bypass.setMaxBypassHighFrequency(64);
		}else if ((values[3].equals("50.0"))){
			bypass.setMinBypassLowFrequency(46);
			bypass.setMaxBypassLowFrequency(49);
			bypass.setMinBypassHighFrequency(51);
			bypass.setMaxBypassHighFrequency(54);
		}
	}
	
	public void queryHighEfficiencyVoltage() throws IOException {
		if (voltage == null)
			voltage = new HighEfficiencyVoltage();
		String[] values = excuteCommand("QRI", true).split(" ");
		// Ranges are offsets from the QRI rated voltage; for example 230 gives a low range of
		// 206–219 and a high range of 241–254, and 120 gives 108–115 and 125–132.
		int nVol = (int)Float.parseFloat(values[0].substring(1));
		if(nVol >= 200) {
			voltage.setMinHel(nVol-24);
			voltage.setMaxHel(nVol-11);
			voltage.setMinHeh(nVol+11);
			voltage.setMaxHeh(nVol+24);
		}else {
			voltage.setMinHel(nVol-12);
			voltage.setMaxHel(nVol-5);
			voltage.setMinHeh(nVol+5);
			voltage.setMaxHeh(nVol+12);
		}
	}

	@Override
	public void testOperation() throws IOException {
		// Runs the deep discharge test and discards its reply.
		deepBatteryTestCtrl();
	}
	
	/**
	 * 深度放电测试操作
	 * @throws IOException 
	 */
	@Override
	public String deepBatteryTestCtrl() throws IOException {		
		String returnData = excuteCommand("TL", true);
		return returnData;
	}
	
	@Override
	public String queryQBT() throws IOException {
		// Returns null without contacting the device.
		return null;
	}
	
	@Override
	public String queryQGR() throws IOException {
		return null;
	}
	
	@Override
	public boolean setPBT(String value) throws IOException {
		// Returns false without sending anything.
		return false;
	}
	
	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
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
	public String setTotalCapacity(int value) throws IOException {
		// Pads to at least three digits, so 7 sends "BATCAP007"; values of 1000 or more are sent
		// with all their digits.
		String str = String.format("%03d", value);
		String res = excuteCommand("BATCAP"+str,true);
		return res;
	}
}
