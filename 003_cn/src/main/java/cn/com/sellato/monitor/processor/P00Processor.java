/*
 * Polls a UPS over a text command protocol and copies the replies into the shared identity,
 * rating, battery, work-state and capability objects. Most methods send one command through
 * excuteCommand and return or parse the reply. queryUpsInfo and queryWorkInfo first send MN; once
 * the reply is "V", every later call takes the separate queryUpsInfoV and queryWorkInfoV paths.
 * Each work poll reads status bits, mode, warnings and battery data, and turns their changes into
 * events. Fields such as lastSelfTestProgress, isBatMod, faultFirst, isOverTemperature and
 * isBatCap carry state from one poll to the next, so transitions are detected only across
 * successive calls.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Capability;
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

public class P00Processor extends AbstractMonitorProcessor {
	
	/**
	 * Only ever assigned true, when an MN reply equals "V"; after that it stays true for the life
	 * of this processor, and both query methods use the V-variant paths without re-checking.
	 */
	private boolean isWB_OVRC = false;

	public P00Processor(CommunicateHandlerInterface iCmH,IProtocol protocol) {
		super(iCmH,protocol);
	}

	/**
	 * Shared with callers through getCapability; queryCapability rewrites its properties at the
	 * end of every successful work poll.
	 */
	private Capability capability = new Capability();

	/**
	 * Sends "CS" and returns the raw reply.
	 */
	@Override
	public String cancelSwitchCtrl() throws IOException {
		return excuteCommand("CS", true);
	}

	/**
	 * Sends "SOFF" and returns the raw reply.
	 */
	@Override
	public String offSwitchCtrlOntime() throws IOException {
		return excuteCommand("SOFF", true);
	}

	/**
	 * Minutes above 9999 are clamped so the delay fits the four-digit field.
	 */
	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		// 关机重启电源
		minutes = minutes > 9999 ? 9999 : minutes;
		// The "0000" pattern zero-pads the delay, e.g. 5 becomes "0005" and 9999 stays "9999".
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		// Fills the "SnRm" template with ".2" for n and the padded delay for m, so 5 minutes gives
		// "S.2R0005".
		command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
		excuteCommand(command, true);
		// The device reply is ignored and a fixed "(ACK" is returned.
		return "(ACK";
	}

	/**
	 * Returns the shared Capability object as last filled by queryCapability; before the first
	 * successful work poll it holds whatever the Capability constructor sets.
	 */
	@Override
	public Capability getCapability() throws IOException {
		
		return capability;
	}

	/**
	 * Parses the QFLAG reply into capableX/enableX bean properties, one pair per flag letter.
	 */
	private void queryCapability() throws IOException{
		String returnData=excuteCommand("QFLAG",true);
		// The reply is split on "D": the part before it lists enabled flags and the part after
		// lists disabled ones, e.g. "(EabDxy" gives enabled "ab" and disabled "xy".
		String[] datas = returnData.split("D");
		// substring(2) drops the two leading characters of the reply before the enabled letters.
		String enables=datas[0].substring(2);
		String disables="";
		if(datas.length>1){
			disables=datas[1];
		}
		//设置 capableX enableX的值
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);
		// Each enabled letter sets both capableX and enableX to true, e.g. "a" sets capableA and
		// enableA.
		for (int i = 0; i <enables.length(); i++) {
			String ctrlName=enables.substring(i,i+1).toUpperCase();
			String fieldName="capable"+ctrlName;
			String enableName="enable"+ctrlName;
			// A letter with no matching property makes setPropertyValue throw; the exception is
			// swallowed so the remaining letters are still applied.
			try {
				impl.setPropertyValue(fieldName, true);
				impl.setPropertyValue(enableName, true);
			} catch (Exception e) {}
		}
		// A disabled letter sets capableX to false but enableX to true, so enableX marks every
		// flag the device reported.
		for (int i = 0; i <disables.length(); i++) {
			String ctrlName=disables.substring(i,i+1).toUpperCase();
			String fieldName="capable"+ctrlName;
			String enableName="enable"+ctrlName;
			try {
				impl.setPropertyValue(fieldName, false);
				impl.setPropertyValue(enableName, true);
			} catch (Exception e) {}
		}
	}
	/**
	 * Builds "T" plus a two-character duration; fractional inputs below 1 use the decimal text,
	 * e.g. 0.5 gives "T.5" and 0.25 gives "T.2".
	 */
	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException,
			UnsupportException {
		String commandStr = "T";
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10) {
			// Values from 1 to below 10 are truncated and zero-padded, e.g. 5.7 gives "T05".
			commandStr += "0" + (int) minute;
		} else {
			// Values of 10 and above are truncated, e.g. 12.7 gives "T12".
			commandStr += String.valueOf((int) minute);
		}
		String returnData = excuteCommand(commandStr, true);
		return returnData;
	}

	/**
	 * Sends "BZOFF" and returns the raw reply.
	 */
	@Override
	public String offBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZOFF", true);
		return retStr;
	}

	/**
	 * Builds the shutdown command from getDelayShutdownTime; the branch depends on the ptid that
	 * the last work poll stored.
	 */
	@Override
	public String offSwitchCtrl() throws IOException {
		// 关机电源
		String delayShutdownTime = getDelayShutdownTime();
		// "P00V" is the ptid that queryWorkInfoV writes. Here the command asks for a restart after
		// "0001" and passes false to excuteCommand, and the method returns a fixed "(ACK".
		if(workInfo.getPtid().equals("P00V")){
			String command = "SnRm".replace("n", delayShutdownTime).replace("m","0001");
			excuteCommand(command, false);
			return "(ACK";
		}
		// On other devices only the delay is sent, e.g. a delay of ".5" gives "S.5", and the real
		// reply is returned.
		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	/**
	 * Same as the clamped restart above, but with the configured shutdown delay instead of ".2",
	 * and nothing is returned.
	 */
	@Override
	public void offSwitchCtrl(int minutes) throws IOException {
		// 关机重启电源
		String delayShutdownTime = getDelayShutdownTime();
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = null;
		// With a delay "1" and 30 minutes, the command is "S1R0030".
		command = "SnRm".replace("n", delayShutdownTime).replace("m",
				turnOnDelay);
		excuteCommand(command, true);
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		String retStr = excuteCommand("BZON", true);
		return retStr;
	}

	/**
	 * Fills identity, ratingInfo and batteryNumber for the V variant from QGS, QMD, QID, QRI, QBV
	 * and QVFW, in that order. A parse failure outside the guarded QID and QVFW blocks propagates
	 * as a runtime exception.
	 */
	public void queryUpsInfoV()throws IOException {
		String[] datas = null;
		String status = null;
		String dataStr =  excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The last space-separated token of QGS is the status bit string passed to
		// queryMorphological.
		status = datas[datas.length - 1]; 
		identity.setMorphological(queryMorphological(status));
		dataStr = excuteCommand("QMD", true);
		datas = dataStr.split(" ");
		// The rated capacity is the part of token 1 after its last "#"; tokens 3 to 5 are I/O
		// phase and input and output rating voltage.
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#")+1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		String sn = "";
		try {
			sn = excuteCommand("QID", true);
			// A reply whose hex form is "2815" is treated the same as "(NAK".
			if (str2Hex(sn).equals("2815")) {
				sn = "(NAK";
			}
			// "(NAK" or a blank reply becomes "----"; otherwise the leading character is stripped.
			if("(NAK".equals(sn)){
				sn = "----";
			}else{
				if(!"".equals(sn.trim())){
					sn = sn.substring(1);
				}else{
					sn  = "----";
				}
			}			
			
		} catch(Exception e){
			
		} finally{
			// Runs even if QID threw, in which case sn is still the empty string.
			identity.setProductSN(sn);
		}
		//QRI
		datas = excuteCommand("QRI", true).split(" ");
		// QRI token 0 without its first character is parsed as a float, e.g. "(230" gives "230.0",
		// and it overwrites the input and output rating voltages set from QMD.
		ratingInfo.setOutputRatingVoltage(""+Float.parseFloat(datas[0].substring(1)));
		identity.setInputRatingVoltage(""+Float.parseFloat(datas[0].substring(1)));
		identity.setOutputRatingVoltage(""+Float.parseFloat(datas[0].substring(1)));
		// Tokens 1, 2 and 3 are rating current, battery voltage and frequency; parse errors here
		// end the method.
		ratingInfo.setOutputRatingFrequency(""+Float.parseFloat(datas[3]));
		ratingInfo.setOutputRatingCurrent(""+Integer.parseInt(datas[1]));
		ratingInfo.setBatteryVoltage(""+Float.parseFloat(datas[2]));
		//QBV
		datas = excuteCommand("QBV", true).split(" ");
		// QBV tokens 1 and 2 give batn and batgn.
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		String value = "";
		// The firmware version is the text after the first ":", or the whole reply when there is
		// none, because indexOf returns -1 and -1 + 1 is 0.
		try{
			String qvfw = excuteCommand("QVFW", true);
			value = qvfw.substring(qvfw.indexOf(":")+1);
		}catch(Exception e){
			// The finally block still runs before this return, so a failed QVFW stores "" as the
			// firmware version.
			return;
		}finally{
			identity.setFwVersion(value);
		}
	}
	/* 
	 * 查询方法 
	 */
	@Override
	public void queryUpsInfo() throws IOException {
		//判断 MN指令 做区分 MN True 是V
		String cmd_mn = excuteCommand("MN", true);
		// Queries identity and ratings once per call. An MN reply of "V" switches permanently to
		// queryUpsInfoV; otherwise the same sequence runs without the "2815" check, plus a
		// capacity-based correction of batgn.
		if(cmd_mn.equals("V")){
			isWB_OVRC = true;
		}
		if(isWB_OVRC){
			queryUpsInfoV();
			return ;
		}
		
		
		
		// This non-V path parses QGS, QMD, QID, QRI and QBV the same way as queryUpsInfoV.
		String[] datas = null;
		String status = null;
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		status = datas[datas.length - 1];

		identity.setMorphological(queryMorphological(status));
		dataStr = excuteCommand("QMD", true);
		System.out.println(dataStr);
		datas = dataStr.split(" ");
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#")+1));
		identity.setIoPhase(datas[3]);
		workInfo.setIoPhase(datas[3]);
		identity.setInputRatingVoltage(datas[4]);
		identity.setOutputRatingVoltage(datas[5]);
		String sn = "";
		try {
			sn = excuteCommand("QID", true);
			// "(NAK" or a blank serial becomes "----"; otherwise the leading character is dropped.
			// sn is stored even if QID throws.
			if("(NAK".equals(sn)){
				sn = "----";
			}else{
				if(!"".equals(sn.trim())){
					sn = sn.substring(1);
				}else{
					sn  = "----";
				}
			}			
		} catch(Exception e){
			
		} finally{
			identity.setProductSN(sn);
		}
		//QRI
		datas = excuteCommand("QRI", true).split(" ");
		ratingInfo.setOutputRatingVoltage(""+Float.parseFloat(datas[0].substring(1)));
		identity.setInputRatingVoltage(""+Float.parseFloat(datas[0].substring(1)));
		identity.setOutputRatingVoltage(""+Float.parseFloat(datas[0].substring(1)));
		ratingInfo.setOutputRatingFrequency(""+Float.parseFloat(datas[3]));
		ratingInfo.setOutputRatingCurrent(""+Integer.parseInt(datas[1]));
		ratingInfo.setBatteryVoltage(""+Float.parseFloat(datas[2]));
		//QBV
		datas = excuteCommand("QBV", true).split(" ");
		// batgn from QBV may be replaced just below for models whose QMD reply contains "PSI5".
		batteryNumber.setBatn(Integer.parseInt(datas[1]));
		batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		
		/*
		 * PSI5000 串数使用AH判断
		 */
		if(excuteCommand("QMD", true).indexOf("PSI5") != -1){
			// QMD is sent a second time. For a "PSI5" model, QBTAH token 0 and token 1 are read
			// after the leading character is stripped.
			String[] AH = excuteCommand("QBTAH", true).substring(1).split(" ");
			// The group count is the integer difference divided by 18, e.g. "(100 280" gives (280
			// - 100) / 18 = 10.
			int valAH = (Integer.parseInt(AH[1])-Integer.parseInt(AH[0]))/18;
			batteryNumber.setBatgn(valAH);
		}
		

		
		// As in the V path, a failed QVFW stores "" and returns.
		String value = "";
		try{
			String qvfw = excuteCommand("QVFW", true);
			value = qvfw.substring(qvfw.indexOf(":")+1);
		}catch(Exception e){
			return;
		}finally{
			identity.setFwVersion(value);
		}
		
	}

	
	/**
	 * Work poll for the V variant. It tags workInfo with ptid "P00V", reads QGS status bits, QFS,
	 * QMOD, QWS and QBV, and updates events and shutdown triggers. Any exception is caught, logged
	 * through logingCommunicateException and leaves the partly updated workInfo to be returned.
	 */
	public WorkInfo queryWorkInfoV(){
		try {
			workInfo.setPtid("P00V");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			// QGS
			String returnData = excuteCommand("QGS", true);
			String[] datas = returnData.split(" ");
			String status = datas[datas.length - 1];
			// Status character 2 is the utility bit and character 3 is passed alongside it; a
			// status shorter than 10 characters throws and ends the poll in the catch block.
			shutdownOnlowBattery((status.charAt(2) != '1'), (status.charAt(3) == '1'));
			// Status character 9 set to '1' means the buzzer is reported as off.
			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// Read before this poll sets the output voltage, so it holds the previous poll's
			// value, or whatever the getter returns before the first poll.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(2);
			// On the first successful poll the utility event is only put, not handled; later polls
			// remove the opposite code and handle the current one.
			if (workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else if(utility == '0') {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {
				if (utility == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(),"1001", "P00", getDeviceId(),true);
				} else if(utility == '0' && outputV > 0){
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(),"1002", "P00", getDeviceId(),true);
				} else {
					// Utility is '0' with no output voltage, or any other character: 1001 is
					// removed and 1002 is not raised.
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}

			// 判断故障事件
			if (status.charAt(5) == '1') {
				// Status character 5 flags a fault. A QFS reply of "(OK" leaves the stored
				// faultKind unchanged; any other reply's first token without "(" becomes the fault
				// kind.
				returnData = excuteCommand("QFS", true);
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P00", getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				// With the fault bit clear, both the fault event and the stored faultKind are
				// cleared.
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// 判断 测试事件 判断 自检是否已经完成
			if ((lastSelfTestProgress == '1' && status.charAt(7) == '0')) {
				// Status character 7 going from '1' on the previous poll to '0' now ends the
				// battery test.
				BatteryTestEndHandler.endEvent(getDeviceName(), "P00", status);
			}
			// Stored after the comparison so the next poll compares against this one.
			lastSelfTestProgress = status.charAt(7);

			workInfo.setMorphological(queryMorphological(status));
			// Status character 4 drives the bypass flag and the 1006/1007 events, with the same
			// first-poll rule as the utility events.
			workInfo.setBypassActive(status.charAt(4) == '1');

			// 旁路事件
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "1006");
				} else {
					EventsHandler.putEvent(getDeviceName(), "1007");
				}
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(), "1007");
					EventsHandler.handleEvent(getDeviceName(),"1006", "P00", getDeviceId(),true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1006");
					EventsHandler.handleEvent(getDeviceName(),"1007", "P00", getDeviceId(),true);
				}
			}

			// QGS tokens: 0 is input voltage after "(", 1 input frequency, 2 output voltage, 3
			// output frequency, 4 current, 5 load percent, 10 temperature.
			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			workInfo.setTemperature(datas[10]);
			
			// 判断是否过温
			final Shutdownconfigure shutdown = PropertiesUtils
					.getShutdownconfigure();
			// The over-temperature threshold and the battery capacity limit come from the shutdown
			// configuration read once per poll.
			final float overTempValue = shutdown.getOverTemperatureValue();
			if (StrConvert.toFloat(workInfo.getTemperatureView()) >= overTempValue) {
				// The flag limits shutdownOverTemperature to one run per excursion; it is reset
				// only when a later poll reads below the threshold.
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
 
			// For the Wattbox customization the first character of the QMOD reply is stripped, so
			// the compare below is against a bare letter.
			returnData = excuteCommand("QMOD", true);
			if(Config.getString("Customized").equalsIgnoreCase("Wattbox")){
				returnData = returnData.substring(1);
			}
			// Bypass active overrides the QMOD letter and reports "AVR mode"; faultFirst is left
			// untouched in that case.
			if (workInfo.isBypassActive()) {
				workInfo.setWorkMode("AVR mode");
				isBatMod = false;
			} else {
				// Any letter not listed below leaves workMode, isBatMod and faultFirst as they
				// were.
				if (returnData.equals("P")) {
					workInfo.setWorkMode("Power on mode");
					isBatMod = false;
					faultFirst =0;
				} else if (returnData.equals("S")) {
					workInfo.setWorkMode("Standby mode");
					isBatMod = false;
					faultFirst =0;
				} else if (returnData.equals("Y")) {
					workInfo.setWorkMode("Bypass mode");
					isBatMod = false;
					faultFirst =0;
				} else if (returnData.equals("L")) {
					workInfo.setWorkMode("Line mode");
					isBatMod = false;
					faultFirst =0;
				} else if (returnData.equals("B")) {
					// shutdownOnBatteryMode runs only on the poll that enters battery mode, while
					// isBatMod is still false.
					if (!isBatMod) {
						shutdownOnBatteryMode();
					}
					isBatMod = true;
					workInfo.setWorkMode("Battery mode");
					faultFirst =0;
				} else if (returnData.equals("T")) {
					workInfo.setWorkMode("Battery test mode");
					isBatMod = false;
					faultFirst =0;
				} else if (returnData.equals("F")) {
					// faultFirst counts consecutive "F" replies; any other listed mode resets it
					// to 0.
					faultFirst += 1;
					workInfo.setWorkMode("Fault mode");
					// Event 3009 is raised from the second consecutive fault poll onward, e.g. F,
					// F gives counts 1 and 2, so the event fires on the second poll.
					if(faultFirst >1)
					{	
						EventsHandler.handleEvent(getDeviceName(), "3009", "P00", getDeviceId(), true);
					}
					isBatMod = false;
				} else if (returnData.equals("E")) {
					workInfo.setWorkMode("ECO mode");
					isBatMod = false;
					faultFirst =0;
				} else if (returnData.equals("C")) {
					workInfo.setWorkMode("Converter mode");
					isBatMod = false;
					faultFirst =0;
				}else if (returnData.equals("D")) {
					workInfo.setWorkMode("Shutdown mode");
					isBatMod = false;
					faultFirst =0;
				} 
			}

			// QWS
			returnData = excuteCommand("QWS", true);
			// The QWS reply without its first character is the warning bit string.
			String warnStr = returnData.substring(1);
			setWarningStatus(warnStr);
			// 电池状态
			// QBV
			returnData = excuteCommand("QBV", true);
			datas = returnData.split(" ");
			// QBV token 3 is the battery capacity; token 0 after "(" is voltage, token 2 the group
			// number and token 4 the remaining time.
			int batteryCapacity = Integer.parseInt(datas[3]);

			
			// A capacity at or below the configured limit while in battery mode triggers
			// shutdownOnBatteryCapacity once per excursion, and only for the three listed
			// customizations.
			int batCapacity = shutdown.getBatCapacity();
			// 若电池容量下降时，进行关机事件
			if ("Battery mode".equals(workInfo.getWorkMode())
					&& (batteryCapacity <= batCapacity)) {
				if (!isBatCap) {
					if (("InfoPower".equalsIgnoreCase(MyConstants.Customized))
							|| ("NetGuard".equalsIgnoreCase(MyConstants.Customized))
							|| ("ATMUSE".equalsIgnoreCase(MyConstants.Customized))) {
						new Thread() {
							public void run() {
								isBatCap = true;
								shutdownOnBatteryCapacity();
							}
						}.start();
					}
				}
			} else {
				isBatCap = false;
			}

			workInfo.setBatteryCapacity(batteryCapacity);
			workInfo.setBatteryVoltage(datas[0].substring(1));
			// Integer division by 60 drops the remainder, e.g. 3599 gives 59.
			workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]) / 60);

			workInfo.setGroupNum(datas[2]);// 电池组号
			// Capability flags are refreshed on every successful poll.
			queryCapability();

			// Reached only when nothing above threw, so a failed poll keeps the first flag set and
			// does not reset reconnectTimes.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			reconnectTimes = 0;
		} catch (Exception e) {
			logingCommunicateException(false);
		}

		return workInfo;
	}
	
	/**
	 * Polls the live state. An MN reply of "V" switches permanently to queryWorkInfoV and returns
	 * its result; otherwise it runs the same status, fault, test, bypass and temperature logic
	 * with ptid "P00", then adds outlet checks.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			//判断 MN指令 做区分 MN True 是V
			String cmd_mn = excuteCommand("MN", true);
			if(cmd_mn.equals("V")){
				isWB_OVRC = true;
			}
			if(isWB_OVRC){
				WorkInfo workInfo = queryWorkInfoV();
				return workInfo;
			}
			
			
			
			
			// Overwrites any "P00V" ptid, which changes the branch offSwitchCtrl takes.
			workInfo.setPtid("P00");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			// QGS
			String returnData = excuteCommand("QGS", true);
			String[] datas = returnData.split(" ");
			String status = datas[datas.length - 1];
			
			//关机逻辑Begin
			shutdownOnlowBattery((status.charAt(2) != '1'), (status.charAt(3) == '1'));
			//关机逻辑end
			
			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// Holds the previous poll's output voltage, as in the V path.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(2);
			if (workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else if(utility == '0') {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {
				if (utility == '1') {
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(),"1001", "P00", getDeviceId(),true);
				} else if(utility == '0' && outputV > 0){
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(),"1002", "P00", getDeviceId(),true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}

			// 判断故障事件
			if (status.charAt(5) == '1') {
				returnData = excuteCommand("QFS", true);
				// Same fault handling as the V path: "(OK" leaves faultKind unchanged.
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P00", getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// 判断 测试事件 判断 自检是否已经完成
			if ((lastSelfTestProgress == '1' && status.charAt(7) == '0')) {
				BatteryTestEndHandler.endEvent(getDeviceName(), "P00", status);
			}
			lastSelfTestProgress = status.charAt(7);

			workInfo.setMorphological(queryMorphological(status));
			workInfo.setBypassActive(status.charAt(4) == '1');

			// 旁路事件
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "1006");
				} else {
					EventsHandler.putEvent(getDeviceName(), "1007");
				}
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(), "1007");
					EventsHandler.handleEvent(getDeviceName(),"1006", "P00", getDeviceId(),true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1006");
					EventsHandler.handleEvent(getDeviceName(),"1007", "P00", getDeviceId(),true);
				}
			}

			workInfo.setInputVoltage(datas[0].substring(1));
			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			workInfo.setTemperature(datas[10]);//温度
			
			// 判断是否过温
			final Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			final float overTempValue = shutdown.getOverTemperatureValue();
			if (StrConvert.toFloat(workInfo.getTemperatureView()) >= overTempValue) {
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

			// Here QMOD replies keep their "(" prefix and there is no consecutive-fault counting.
			returnData = excuteCommand("QMOD", true);
			if (workInfo.isBypassActive()) {
				workInfo.setWorkMode("AVR mode");
				isBatMod = false;
			} else {
				// An unlisted reply leaves workMode and isBatMod unchanged.
				if (returnData.equals("(P")) {
					workInfo.setWorkMode("Power on mode");
					isBatMod = false;
				} else if (returnData.equals("(S")) {
					workInfo.setWorkMode("Standby mode");
					isBatMod = false;
				} else if (returnData.equals("(Y")) {
					workInfo.setWorkMode("Bypass mode");
					isBatMod = false;
				} else if (returnData.equals("(L")) {
					workInfo.setWorkMode("Line mode");
					isBatMod = false;
				} else if (returnData.equals("(B")) {
					// shutdownOnBatteryMode runs only on entry into battery mode.
					if (!isBatMod) {
						shutdownOnBatteryMode();
					}
					isBatMod = true;
					workInfo.setWorkMode("Battery mode");
				} else if (returnData.equals("(T")) {
					workInfo.setWorkMode("Battery test mode");
					isBatMod = false;
				} else if (returnData.equals("(F")) {
					workInfo.setWorkMode("Fault mode");
					isBatMod = false;
				} else if (returnData.equals("(E")) {
					workInfo.setWorkMode("ECO mode");
					isBatMod = false;
				} else if (returnData.equals("(C")) {
					workInfo.setWorkMode("Converter mode");
					isBatMod = false;
				}else if (returnData.equals("(D")) {
					workInfo.setWorkMode("Shutdown mode");
					isBatMod = false;
				} 
			}

			// QWS
			returnData = excuteCommand("QWS", true);
			String warnStr = returnData.substring(1);
			setWarningStatus(warnStr);
			
			// 电池状态
			if (warnStr.charAt(0) == '1') {
				// Warning bit 0 set zeroes every battery field and skips QBV, so the
				// battery-capacity check and the isBatCap reset do not run on that poll.
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			} else {
				// QBV
				returnData = excuteCommand("QBV", true);
				// Unlike the V path, token 4 is stored as the remaining time without dividing by
				// 60.
				datas = returnData.split(" ");
				int batteryCapacity = Integer.parseInt(datas[3]);

				int batCapacity = shutdown.getBatCapacity();
				// 若电池容量下降时，进行关机事件
				if ("Battery mode".equals(workInfo.getWorkMode())
						&& (batteryCapacity <= batCapacity)) {
					if (!isBatCap) {
						if (("InfoPower".equalsIgnoreCase(MyConstants.Customized))
								|| ("NetGuard".equalsIgnoreCase(MyConstants.Customized))
								|| ("ATMUSE".equalsIgnoreCase(MyConstants.Customized))) {
							new Thread() {
								public void run() {
									isBatCap = true;
									shutdownOnBatteryCapacity();
								}
							}.start();
						}
					}
				} else {
					isBatCap = false;
				}

				workInfo.setBatteryCapacity(batteryCapacity);
				workInfo.setBatteryVoltage(datas[0].substring(1));
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));

				workInfo.setGroupNum(datas[2]);// 电池组号
			}

			// 检测 各路负载开启状态
			String os1Status = excuteCommand("QSK1", true);
			// Both outlets share event codes 3001 and 3002 and are handled in order, so with
			// outlet 1 on and outlet 2 off, 3001 is handled, then removed, and 3002 is handled.
			String os2Status = excuteCommand("QSK2", true);
			// On the first poll the outlet events are only put and enableOutlet1/2 are not set;
			// only later polls update the outlet flags.
			if (workInfo.isFirst()) {
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3001");
				} else if (os1Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(), "3002");
				}

				if (os2Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3001");
				} else if (os2Status.equals("(0")) {
					EventsHandler.putEvent(getDeviceName(), "3002");
				}
			} else {
				if (os1Status.equals("(1")) {
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(),"3001", "P00", getDeviceId(),true);
					workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(),"3002", "P00", getDeviceId(),true);
					workInfo.setEnableOutlet1(false);
				}

				if (os2Status.equals("(1")) {
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(),"3001", "P00", getDeviceId(),true);
					workInfo.setEnableOutlet2(true);
				} else if (os2Status.equals("(0")) {
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(),"3002", "P00", getDeviceId(),true);
					workInfo.setEnableOutlet2(false);
				}
			}
			// Capability is refreshed before the first flag is cleared and reconnectTimes is
			// reset; an exception anywhere skips all three.
			queryCapability(); 

			workInfo.setFirst(false);
			workInfo.setClear(false);
			reconnectTimes = 0;
		} catch (Exception e) {
			logingCommunicateException(false);
		}

		// The shared workInfo is returned even after a caught failure.
		return workInfo;
	}

	/**
	 * 设置报警信息
	 */
	private void setWarningStatus(String warnStatus) {
		// Clears workInfo's warnings, then passes each position of the warning bit string, 0 to
		// 55, with its event code to refreshWarningStatus.
		workInfo.clearWarning();

		// Positions 0 to 8 map to codes from the 1000, 2000, 4000 and 5000 series.
		refreshWarningStatus(warnStatus, 0, "4004");
		refreshWarningStatus(warnStatus, 1, "1003");
		refreshWarningStatus(warnStatus, 2, "1004");
		refreshWarningStatus(warnStatus, 3, "1005");
		refreshWarningStatus(warnStatus, 4, "2003");
		refreshWarningStatus(warnStatus, 5, "2004");
		refreshWarningStatus(warnStatus, 6, "4006");
		refreshWarningStatus(warnStatus, 7, "4001");
		refreshWarningStatus(warnStatus, 8, "5002");

		// Positions 9 to 23 map to 3005 to 3020 in order, skipping 3009, which the fault-mode
		// counter raises.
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

		// Positions 24 to 49 map to 8001 to 8026; positions 50 to 53 continue at 8032.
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

		// The last two positions, 54 and 55, map to 3048 and 3049.
		refreshWarningStatus(warnStatus, 54, "3048");
		refreshWarningStatus(warnStatus, 55, "3049");

	}

	/**
	 * Sends a bare "T" and returns the reply.
	 */
	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		return excuteCommand("T", true);
	}

	/**
	 * Sends "TL". A reply other than "(ACK" only prints a stack trace; the caller sees a normal
	 * return.
	 */
	@Override
	public void testOperation() throws IOException {
		String ret = excuteCommand("TL", true);
		if (!ret.equals("(ACK")) {
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the same "TL" command as testOperation but returns the reply instead of checking it.
	 */
	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		String returnData = excuteCommand("TL", true);
		return returnData;
	}
	/**
	 * Same command again, returning the raw reply.
	 */
	public String testOperationP00() throws IOException {
		String ret = excuteCommand("TL", true);
		return ret;
	}

	/**
	 * These four methods send nothing: the queries return null and the setters return false.
	 */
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
	 * Plain accessors for supportBatNum; no query in this file changes it.
	 */
	@Override
	public boolean isSupportBatNum() {
		return supportBatNum;
	}
	@Override
	public void setSupportBatNum(boolean value) {
		this.supportBatNum = value;
	}
	
	/**
	 * Count of consecutive fault-mode polls in queryWorkInfoV, used to hold back event 3009 until
	 * the second poll in a row.
	 */
	private int faultFirst = 0; 

}
