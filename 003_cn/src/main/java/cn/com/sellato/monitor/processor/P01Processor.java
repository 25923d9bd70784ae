/*
 * Drives a UPS over a text command protocol: each method sends a short command through the
 * inherited excuteCommand and parses the reply, which starts with a marker character, by fixed
 * character positions and space-separated fields. queryUpsInfo fills the identity, rating and
 * battery-count beans once, while queryWorkInfo is the periodic poll that refreshes workInfo,
 * raises or clears events and faults, starts shutdown threads and then refreshes capability,
 * bypass and high-efficiency limits. State carried between polls (lastSelfTestProgress, isBatMod,
 * isBatCap, isOverTemperature and workInfo's first flag) means event transitions depend on polls
 * arriving in order. Control methods build command strings from fixed prefixes and zero-padded
 * delays.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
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

public class P01Processor extends AbstractMonitorProcessor {
	
	public P01Processor(CommunicateHandlerInterface communicateHandler, IProtocol protocol) {
		super(communicateHandler, protocol);
	}

	/**
	 * Handed out as the same instance by getCapability and updated in place by queryCapability
	 * during each poll that gets that far, so before the first such poll callers see the bean's
	 * default values.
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
	public String offSwitchCtrlOntime(int time) throws IOException {
		// Delays above 9999 are clamped so the four-digit pattern below never produces five
		// digits.
		time = time > 9999 ? 9999 : time;
    	DecimalFormat df3 = new DecimalFormat("0000");
    	String turnOnDelay = df3.format(time);
    	
    	String command = null;
    	// The shutdown delay here is the fixed ".2" rather than the configured one; with time 30
    	// the command becomes "S.2R0030".
    	command = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
    	
    	excuteCommand(command, true);
    	
    	// The literal is returned whatever the device answered, since the reply of the call above
    	// is discarded.
    	return "(ACK";
	}
	
	@Override
	public Capability getCapability() throws IOException {
	    // Only returns the stored bean; it does not query the device.
	    return capability;
	}
	
	private void queryCapability() throws IOException {
        // The reply is split on the letter "D": the part before it (minus its first two
        // characters) lists letters to enable, the part after lists letters to disable.
        String returnData = excuteCommand("QFLAG", true);
        // For a reply such as "(EabDc", enables is "ab" and disables is "c", giving capableA,
        // capableB set true and capableC set false.
        String[] datas = returnData.split("D");
        String enables = datas[0].substring(2);
        String disables = "";
        if(datas.length > 1) {
            disables = datas[1];
        }
        
        BeanWrapperImpl impl = new BeanWrapperImpl(capability);
        // Each letter is upper-cased and appended to "capable" and "enable" to form bean property
        // names set through Spring's BeanWrapperImpl.
        for (int i = 0; i < enables.length(); i++) {
            String ctrlName = enables.substring(i, i+1).toUpperCase();
            String fieldName = new StringBuilder("capable").append(ctrlName).toString();
            String enableName = new StringBuilder("enable").append(ctrlName).toString();
            try {
                // A letter with no matching property throws and is skipped by the empty catch, so
                // unknown letters are silently ignored.
                impl.setPropertyValue(fieldName, true);
                impl.setPropertyValue(enableName, true);
            } catch (Exception e) {
            }
        }
        for (int i = 0; i < disables.length(); i++) {
            String ctrlName = disables.substring(i, i+1).toUpperCase();
            String fieldName = new StringBuilder("capable").append(ctrlName).toString();
            String enableName = new StringBuilder("enable").append(ctrlName).toString();
            try {
                // Disabled letters still get enableX set true; only capableX differs from the
                // enabled case.
                impl.setPropertyValue(fieldName, false);
                impl.setPropertyValue(enableName, true);
            } catch (Exception e) {
            }
        }
	}

	@Override
	public String munitesBatteryTestCtrl(float time) throws IOException, UnsupportException {
		String commandStr = "T";
		if(time<1f){
			// Below one minute the fraction is sent: 0.5f prints as "0.5", characters 1 to 2 give
			// ".5", so the command is "T.5".
			commandStr += String.valueOf(time).substring(1, 3);
		}else if(time < 10){
			// Whole minutes below ten are padded to two digits, so 5.7 sends "T05"; from ten
			// upward the fraction is truncated, so 12.7 sends "T12".
			commandStr += ("0" + (int)time);
		}else{
			commandStr += String.valueOf((int)time);
		}
		String returnData = excuteCommand(commandStr, true);
		return returnData;
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		String retStr =  excuteCommand("BZOFF", true);
		return retStr;
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		// The configured delay from getDelayShutdownTime replaces the "n" placeholder after "S".
		String command = "Sn".replace("n", delayShutdownTime);
		return excuteCommand(command, true);
	}

	@Override
	public void offSwitchCtrl(int time) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		// Same clamping and four-digit padding as offSwitchCtrlOntime(int), but with the
		// configured shutdown delay; with delay ".5" and time 90 the command is "S.5R0090".
		time = time > 9999 ? 9999 : time;
    	DecimalFormat df3 = new DecimalFormat("0000");
    	String turnOnDelay = df3.format(time);
    	
    	String command = null;
    	command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
    	
    	excuteCommand(command, true);
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		String retStr =  excuteCommand("BZON", true);
		return retStr;
	}

	@Override
	public void queryUpsInfo() throws IOException {
		String[] datas = null;
		String status = null;
		String dataStr = excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The last space-separated token of the QGS reply is a flag string whose character
		// positions are read here and in queryWorkInfo.
		status = datas[datas.length - 1];
		super.identity.setMorphological(queryMorphological(status));
		
		// Manufacturer and production date are queried only for this customized build; otherwise
		// those identity fields are left as they were.
		if (MyConstants.Customized.equals("PUMA_BRAZIL")){
			
			dataStr = excuteCommand("QMF", true);
			dataStr = dataStr.substring(1);
			// Keeps only the text after the last '#', or the whole remainder when no '#' is
			// present.
			this.identity.setManufacturer(dataStr.substring(dataStr.lastIndexOf("#")+1));
			
			String dateStr = excuteCommand("QMUD", true);
			dateStr = dateStr.substring(1);
			this.identity.setProductDate(dateStr);
		}
		
		dataStr = excuteCommand("QMD", true);
		// QMD carries the model name in a fixed 16-character slot after the first character; the
		// rest is split on spaces.
		String modelName = dataStr.substring(1, 17);
		dataStr = dataStr.substring(17);

		datas = dataStr.split(" ");
		this.identity.setUpsModelName(modelName.substring(modelName.lastIndexOf("#")+1));
		this.ratingInfo.setRatedCapacity(datas[0].substring(datas[0].lastIndexOf("#")+1));
		// The phase field goes to both identity and workInfo so the poll data carries it too.
		this.identity.setIoPhase(datas[2]);
		//写入workinfo中
		this.workInfo.setIoPhase(datas[2]);
		// These rated voltages from QMD are overwritten below by the QRI reply.
		this.identity.setInputRatingVoltage(datas[3]);
		this.identity.setOutputRatingVoltage(datas[4]);

		String sn = "";
		// A failed or empty QID reply must not stop the rest of the query, so the serial number
		// falls back to "----", or to "" when an exception is thrown, and is stored in finally
		// either way.
		try {
			sn = excuteCommand("QID", true);
			if("(NAK".equals(sn)){
				sn = "----";
			}else if(!"".equals(sn.trim())){
				sn = sn.substring(1);
			}else {
				sn = "----";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			this.identity.setProductSN(sn);
		}
			

			// <!--qri-->
			datas = excuteCommand("QRI", true).split(" ");
			// Parsing and re-appending "" normalises the text, so "230" is stored as "230.0"; the
			// same QRI voltage is used for rated output, input and output.
			this.ratingInfo.setOutputRatingVoltage(Float.parseFloat(datas[0]
					.substring(1)) + "");
			this.identity.setInputRatingVoltage(Float.parseFloat(datas[0]
					.substring(1)) + "");
			this.identity.setOutputRatingVoltage(Float.parseFloat(datas[0]
					.substring(1)) + "");
			this.ratingInfo.setOutputRatingFrequency(Float.parseFloat(datas[3])
					+ "");
			this.ratingInfo
					.setOutputRatingCurrent(Integer.parseInt(datas[1]) + "");
			// 电池标称电压
			this.ratingInfo.setBatteryVoltage(Float.parseFloat(datas[2]) + "");


			// <!--qbv-->
			datas = excuteCommand("QBV", true).split(" ");
			// Battery count and group count come from the second and third QBV fields; a
			// non-numeric field throws NumberFormatException to the caller.
			this.batteryNumber.setBatn(Integer.parseInt(datas[1]));
			this.batteryNumber.setBatgn(Integer.parseInt(datas[2]));

			String value = "";
			// On any failure the method returns early, but finally still runs and stores the empty
			// version string.
			try {
				String qvfw = excuteCommand("QVFW", true);
				// The firmware version is the text after the first ':'; without one, indexOf gives
				// -1 and the whole reply is kept.
				value = qvfw.substring(qvfw.indexOf(":")+1);
			} catch (Exception e) {
				return;
			}finally {
				this.identity.setFwVersion(value);
			}
			
	}

	@Override
	public WorkInfo queryWorkInfo() {
		String[] datas = null;
		String returnData = null;
		String status = null;
		try {
			workInfo.setPtid("P01");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
			// <!-- qgs -->
			returnData = excuteCommand("QGS", true);
			datas = returnData.split(" ");
			status = datas[datas.length - 1];

			// Character 2 of the flag string is the utility flag used below; its inverse and
			// character 3 drive the low-battery shutdown check.
			shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');

			if (status.charAt(9) == '1')
				workInfo.setBuzzerCtrl(false);
			else
				workInfo.setBuzzerCtrl(true);

			// This reads the output voltage stored by the previous poll, because the new QGS value
			// is written further down.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(2);
			// On the first poll events are only recorded with putEvent; later polls remove the
			// opposite code and pass the current one to handleEvent.
			if (workInfo.isFirst()) {
				if (utility == '1')
					EventsHandler.putEvent(getDeviceName(), "1001");
				else if (utility == '0') 
					EventsHandler.putEvent(getDeviceName(), "1002");
			}else{
				if(utility == '1'){//电网正常
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "P01",getDeviceId(), true);
				}else if(utility == '0' && outputV > 0){ //电网故障
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "P01", getDeviceId(), true);
				}else{
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}


			// doFaultInfo
			if (status.charAt(5) == '1') {
				returnData = excuteCommand("QFS", true);
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					
					FaultHandler.doFaultEvent(faultKind, getDeviceName(), "P01", getDeviceId());
					// 故障码
					workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			// A test end is detected as the transition of flag 7 from '1' on the previous poll to
			// '0' now, so lastSelfTestProgress must be updated after this check.
			if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(), "P01", status);
			}

			lastSelfTestProgress = status.charAt(7);
			workInfo.setMorphological(queryMorphological(status));

			// <!-- bypass -->
			workInfo.setBypassActive(status.charAt(4) == '1');

			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive())
					EventsHandler.putEvent(getDeviceName(), "2001");
				else
					EventsHandler.putEvent(getDeviceName(), "2002");
			} else {
				if (workInfo.isBypassActive()) {
					EventsHandler.removeEvent(getDeviceName(), "2002");
					EventsHandler.handleEvent(getDeviceName(), "2001", "P01", getDeviceId(), true);
				} else {// 旁路正常
					EventsHandler.removeEvent(getDeviceName(), "2001");
					EventsHandler.handleEvent(getDeviceName(), "2002", "P01", getDeviceId(), true);
				}
			}

			// <!-- qgs -->
			workInfo.setInputVoltage(datas[0].substring(1));

			workInfo.setInputFrequency(datas[1]);
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[3]);
			workInfo.setOutputCurrent(datas[4]);
			workInfo.setOutputLoadPercent(datas[5]);
			workInfo.setTemperature(datas[10]);
			// <!-- shutdownOnOverTemperature[begin] -->
			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			float overTempValue = shutdown.getOverTemperatureValue();
			// At or above the configured threshold the shutdown runs on a new thread; the flag is
			// set inside that thread and reset only once the temperature drops below the
			// threshold.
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
			// <!-- qmod -->

			returnData = excuteCommand("QMOD", true);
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
				workInfo.setWorkMode("Battery mode");
				// shutdownOnBatteryMode is called only on entry into battery mode, when the
				// previous poll was not in battery mode.
				if (!isBatMod) {
					shutdownOnBatteryMode();
				}
				isBatMod = true;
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
			} else if (returnData.equals("(D")) {
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			// <!-- qws -->

			String warnStatus = excuteCommand("QWS", true);
			// The warning string without its leading character is indexed from 0; character 0
			// being '1' skips the QBV query and zeroes all battery fields.
			String warnStr = warnStatus.substring(1);
			setWarningStatus(warnStr);

			if (warnStr.charAt(0) == '1') {
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
			} else {
				// searchAlarmInfoBegin
				// <!-- qbv -->
				returnData = excuteCommand("QBV", true);
				datas = returnData.split(" ");
				// The fourth QBV field is the capacity compared against the configured shutdown
				// capacity.
				int batteryCapacity = Integer.parseInt(datas[3]);
				// <!-- shutdownOnBatteryCapacity[begin] -->
				int batCapacity = shutdown.getBatCapacity();
				// 电池模式
				if ("Battery mode".equals(workInfo.getWorkMode())
						&& batteryCapacity <= batCapacity) {
					// The capacity shutdown thread is started only for the listed customized
					// builds and only once per low-capacity episode, since isBatCap is reset only
					// when the condition clears.
					if (!isBatCap && ("InfoPower".equalsIgnoreCase(MyConstants.Customized)
									|| "NetGuard".equalsIgnoreCase(MyConstants.Customized)
									|| "ATMUSE".equalsIgnoreCase(MyConstants.Customized))) {// 电池容量检测
						new Thread() {
							public void run() {
								isBatCap = true;
								shutdownOnBatteryCapacity();
							}
						}.start();
					}

				} else {
					isBatCap = false;
				}

				workInfo.setBatteryCapacity(batteryCapacity);
				workInfo.setBatteryVoltage(datas[0].substring(1));
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				workInfo.setGroupNum(datas[2]);
				// searchAlarmInfoEnd
			}


			// firstLife is written unchanged on every poll; nothing in this method recomputes it.
			workInfo.setBatteryLife(firstLife);
			
			//获取插座开关
			String os1Status = excuteCommand("QSK1",true);
			String os2Status = excuteCommand("QSK2",true);

			// 插座检测
			if (workInfo.isFirst()){
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3001");
				} else if (os1Status.equals("(0")){
					EventsHandler.putEvent(getDeviceName(), "3002");
				}
				if (os2Status.equals("(1")) {
					EventsHandler.putEvent(getDeviceName(), "3003");
				} else if (os2Status.equals("(0")){
					EventsHandler.putEvent(getDeviceName(), "3004");
				}
			}else{
				if (os1Status.equals("(1")) {
					EventsHandler.removeEvent(getDeviceName(), "3002");
					EventsHandler.handleEvent(getDeviceName(), "3001", "P01", getDeviceId(), true);
					workInfo.setEnableOutlet1(true);
				}else if (os1Status.equals("(0")){
					EventsHandler.removeEvent(getDeviceName(), "3001");
					EventsHandler.handleEvent(getDeviceName(), "3002", "P01", getDeviceId(), true);
					workInfo.setEnableOutlet1(false);
				} 
				

				if (os2Status.equals("(1")) {
					EventsHandler.removeEvent(getDeviceName(), "3004");
					EventsHandler.handleEvent(getDeviceName(), "3003", "P01", getDeviceId(), true);
					workInfo.setEnableOutlet2(true);
				}else if (os2Status.equals("(0")){
					EventsHandler.removeEvent(getDeviceName(), "3003");
					EventsHandler.handleEvent(getDeviceName(), "3004", "P01", getDeviceId(), true);
					workInfo.setEnableOutlet2(false);
				}
			}

			// These three refreshes run after the main poll, so a failure in any of them skips the
			// reset of the first flag and reconnect counter below.
			queryCapability();
            queryBypass();
            queryHighEfficiencyVoltage();
            
			// Clearing the first flag switches later polls to the transition branches that use
			// handleEvent.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			reconnectTimes = 0;
		} catch (Exception e) {
			e.printStackTrace();
			logingCommunicateException(false);
		}
		return workInfo;
	}

	private void setWarningStatus(String warnStatus) {
		// Warnings are cleared first so that each poll reports only the bits set in this reply.
		workInfo.clearWarning();
		// Each call checks one character position of the warning string and maps it to one event
		// code; positions 0 to 55 are read here.
		refreshWarningStatus(warnStatus, 0, "4004");

		// unsolveAlarmInfo
		refreshWarningStatus(warnStatus, 1, "1003");// 市电异常
		refreshWarningStatus(warnStatus, 2, "1004");// 频率异常
		refreshWarningStatus(warnStatus, 3, "1005");// 电压不平衡
		refreshWarningStatus(warnStatus, 4, "2003");// 旁路异常
		refreshWarningStatus(warnStatus, 5, "2004");// 旁路频率异常
		refreshWarningStatus(warnStatus, 6, "4006");// 促机申复
		refreshWarningStatus(warnStatus, 7, "4001");// 市电丢失(上电错误)
		refreshWarningStatus(warnStatus, 8, "5002");// 机内过温告警--5002

		// randomAlarmInfoBegin
		refreshWarningStatus(warnStatus, 9, "3005");
		refreshWarningStatus(warnStatus, 10, "3006");
		refreshWarningStatus(warnStatus, 11, "3007");
		refreshWarningStatus(warnStatus, 12, "3008");
		refreshWarningStatus(warnStatus, 13, "3010");// 逆变器短路
		refreshWarningStatus(warnStatus, 14, "3011");// 静态旁路异常
		refreshWarningStatus(warnStatus, 15, "3012");// EPOD
		refreshWarningStatus(warnStatus, 16, "3013");// REPO
		refreshWarningStatus(warnStatus, 17, "3014");// 启动失败
		refreshWarningStatus(warnStatus, 18, "3015");// 机内过温
		refreshWarningStatus(warnStatus, 19, "3016");// 逆变器对地电压
		refreshWarningStatus(warnStatus, 20, "3017");// EPO
		refreshWarningStatus(warnStatus, 21, "3018");// 电池开路
		refreshWarningStatus(warnStatus, 22, "3019");// 开关故障
		refreshWarningStatus(warnStatus, 23, "3020");// 预留

		refreshWarningStatus(warnStatus, 24, "8001");// 市电电压未进行校准
		refreshWarningStatus(warnStatus, 25, "8002");// 电压不平衡未进行校准
		refreshWarningStatus(warnStatus, 26, "8003");// 输出电压未进行校准
		refreshWarningStatus(warnStatus, 27, "8004");// 输出电压不平衡未进行校准
		refreshWarningStatus(warnStatus, 28, "8005");// 电池电压未进行校准
		refreshWarningStatus(warnStatus, 29, "8006");// 充电电流未进行校准
		refreshWarningStatus(warnStatus, 30, "8007");// 放点电流未进行校准
		refreshWarningStatus(warnStatus, 31, "8008");// 未设置额定电压
		refreshWarningStatus(warnStatus, 32, "8009");// 未设置旁路阈值
		refreshWarningStatus(warnStatus, 33, "8010");// 未设置高效阈值
		refreshWarningStatus(warnStatus, 34, "8011");// 未设置升压阈值
		refreshWarningStatus(warnStatus, 35, "8012");// 旁路过载
		refreshWarningStatus(warnStatus, 36, "8013");// 机外过温
		refreshWarningStatus(warnStatus, 37, "8014");// 旁路电源接反
		refreshWarningStatus(warnStatus, 38, "8015");// 输入电源接反
		refreshWarningStatus(warnStatus, 39, "8016");// 旁路频率电压范围错误
		refreshWarningStatus(warnStatus, 40, "8017");// 旁路基频配置错误
		refreshWarningStatus(warnStatus, 41, "8018");// 旁路电压档位错误
		refreshWarningStatus(warnStatus, 42, "8019");// 旁路电压点错误
		refreshWarningStatus(warnStatus, 43, "8020");// 旁路频率点错误
		refreshWarningStatus(warnStatus, 44, "8021");// 升压阈值错误
		refreshWarningStatus(warnStatus, 45, "8022");// 高效阈值错误
		refreshWarningStatus(warnStatus, 46, "8023");// 电池电压错误
		refreshWarningStatus(warnStatus, 47, "8024");// 充电电流错误
		refreshWarningStatus(warnStatus, 48, "8025");// 放电电流错误
		refreshWarningStatus(warnStatus, 49, "8026");// 机外过温阈值错误
		refreshWarningStatus(warnStatus, 50, "8032");// NTC未接
		refreshWarningStatus(warnStatus, 51, "8033");// 电池电压采样错误
		refreshWarningStatus(warnStatus, 52, "8034");// 直流电压开启阈值错误
		refreshWarningStatus(warnStatus, 53, "8035");// 直流电压过压阈值错误
		// SOLAR两位
		refreshWarningStatus(warnStatus, 54, "3048");// SOLAR通讯丢失
		refreshWarningStatus(warnStatus, 55, "3049");// SOLAR关机告警
		
	}

	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// A bare "T" sends the default-length battery test with no duration field.
		return excuteCommand("T", true);
	}

	public void queryBypass() throws IOException {
		try {
			String[] values = excuteCommand("QBYV",true).split(" ");
			// QBYV and QBYF replies give high then low limits; the leading character of the first
			// field is dropped before parsing.
			bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
			bypass.setBypassLowVoltage(Integer.parseInt(values[1]));
			
			values = excuteCommand("QBYF",true).split(" ");
			bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
			bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
			
			// The rated output voltage is the fifth field after the fixed 17-character model slot
			// of QMD, as in queryUpsInfo.
			values = excuteCommand("QMD",true).substring(17).split(" ");
			int nVol = (int)Float.parseFloat(values[4]);
			// Units rated at 200 V or more get 170 to 220 for the low limit and 230 to 264 for the
			// high limit; lower-rated units get 85 to 115 and 120 to 140.
			if(nVol >= 200){
				bypass.setMinBypassLowVoltage(170);
				bypass.setMaxBypassLowVoltage(220);
				bypass.setMinBypassHighVoltage(230);
				bypass.setMaxBypassHighVoltage(264);
			}else{
				bypass.setMinBypassLowVoltage(85);
				bypass.setMaxBypassLowVoltage(115);
				bypass.setMinBypassHighVoltage(120);
				bypass.setMaxBypassHighVoltage(140);
			}
			
			values = excuteCommand("QRI", true).split(" ");
			// The frequency string is matched exactly; any rating other than "60.0" or "50.0"
			// leaves the frequency ranges unchanged.
			if(values[3].equals("60.0")){
				bypass.setMinBypassLowFrequency(50f);
				bypass.setMaxBypassLowFrequency(59f);
				bypass.setMinBypassHighFrequency(61f);
				bypass.setMaxBypassHighFrequency(70f);
			}else if(values[3].equals("50.0")){
				bypass.setMinBypassLowFrequency(40f);
				bypass.setMaxBypassLowFrequency(49f);
				bypass.setMinBypassHighFrequency(51f);
				bypass.setMaxBypassHighFrequency(60f);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	public void queryHighEfficiencyVoltage() throws IOException {
		String[] values = excuteCommand("QHE",true).split(" ");
		voltage.setHeh(Integer.parseInt(values[0].substring(1)));
		voltage.setHel(Integer.parseInt(values[1]));
		
		values = excuteCommand("QRI", true).split(" ");
		// Limits are offsets from the rated voltage: 230 gives a low range of 206 to 223 and a
		// high range of 237 to 254, while 120 gives 108 to 117 and 123 to 132.
		int nVol = (int)Float.parseFloat(values[0].substring(1));
		if(nVol >= 200){
			voltage.setMinHel(nVol-24);
			voltage.setMaxHel(nVol-7);
			voltage.setMinHeh(nVol+7);
			voltage.setMaxHeh(nVol+24);
		}else{
			voltage.setMinHel(nVol-12);
			voltage.setMaxHel(nVol-3);
			voltage.setMinHeh(nVol+3);
			voltage.setMaxHeh(nVol+12);
		}
	}

	@Override
	public void testOperation() throws IOException {
		// Sends the same "TL" command as deepBatteryTestCtrl but discards the reply.
		excuteCommand("TL", true);
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		String returnData = excuteCommand("TL", true);
		return returnData;
	}

	@Override
	public String queryQBT() throws IOException {
		// This device has no such query; callers get null and must handle it.
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}
	@Override
	public boolean setPBT(String value) throws IOException {
		// Setting this value is not offered here, so false is returned without sending anything.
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
	

}
