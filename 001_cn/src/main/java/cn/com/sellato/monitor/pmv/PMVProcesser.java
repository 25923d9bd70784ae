/*
 * Drives a UPS over a text protocol: each query sends a command such as QS or F, splits the reply
 * on spaces and reads fields by position, with the last QS field a status string read flag by
 * flag. queryWorkInfo is the polling entry point; it fills the inherited workInfo, derives mode
 * and capacity, and raises or clears events, using inherited flags to act only on state changes.
 */
package cn.com.sellato.monitor.pmv;

import cn.com.sellato.communicate.CommunicateHandler;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcesser;
import cn.com.sellato.monitor.PMV;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.text.DecimalFormat;
import java.util.Date;

public class PMVProcesser extends AbstractMonitorProcesser {

	public PMVProcesser(CommunicateHandler communicateHandler) {
		super(communicateHandler);
	}
	/**
	 * Static, so the capacity ramp below is shared by every instance; curTime 0 means the ramp has
	 * not started.
	 */
	private static long curTime;//记录时间
	private static int curCapacity = 90;

	public String cancelSwitchCtrl() throws CommunicateException {
		excuteCommand("C", false);
		return "(ACK";
	}

	public String deepBatteryTestCtrl() throws CommunicateException,
			UnsupportException {
		return null;
	}

	public Capability getCapability() throws CommunicateException,
			UnsupportException {
		return null;
	}

	public String munitesBatteryTestCtrl(float minute)
			throws CommunicateException, UnsupportException {
		return null;
	}

	/**
	 * Q is sent only when flag 7 is '1', the flag queryWorkInfo reports as buzzer on; onBuzzerCtrl
	 * sends the same Q on '0', so the flag picks the direction and a request for the current state
	 * gets "(NAK" with nothing sent.
	 */
	public String offBuzzerCtrl() throws CommunicateException {
		String dataStr = excuteCommand("QS", true);
		String[] datas = dataStr.split(" ");
		String status = datas[datas.length - 1];
		if (status.charAt(7) == '1') {
			excuteCommand("Q", false);
			return "(ACK";
		} else {
			return "(NAK";
		}
	}

	/**
	 * Replacing "n" with ".2" and "m" with "0000" gives "S.2R0000".
	 */
	public String offSwitchCtrlOntime() throws CommunicateException {
		String command = "SnRm";
		command = command.replace("n", ".2");
		command = command.replace("m", "0000");
		excuteCommand(command, false);
		return "(ACK";
	}

	/**
	 * Clamped so the four-digit pattern fits: 45 gives "S.2R0045", 12000 gives "S.2R9999".
	 */
	public String offSwitchCtrlOntime(int minutes) throws CommunicateException {
		minutes = minutes > 9999 ? 9999 : minutes;
		java.text.DecimalFormat df3 = new java.text.DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = "SnRm";
		command = command.replace("n", ".2");
		command = command.replace("m", turnOnDelay);
		excuteCommand(command, false);
		return "(ACK";
	}

	public String offSwitchCtrl() throws CommunicateException {
		String delayShutdownTime = this.getDelayShutdownTime();
		String command = "SnRm";
		command = command.replace("n", delayShutdownTime);
		command = command.replace("m", "0000");
		excuteCommand(command, false);
		return "(ACK";
	}

	/**
	 * Like offSwitchCtrl but with a restart delay, and it returns nothing.
	 */
	public void offSwitchCtrl(int minutes) throws CommunicateException {
		String delayShutdownTime = this.getDelayShutdownTime();
		minutes = minutes > 9999 ? 9999 : minutes;
		java.text.DecimalFormat df3 = new java.text.DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = "SnRm";
		command = command.replace("n", delayShutdownTime);
		command = command.replace("m", turnOnDelay);
		excuteCommand(command, false);
	}

	public String onBuzzerCtrl() throws CommunicateException {
		String dataStr = excuteCommand("QS", true);
		String[] datas = dataStr.split(" ");
		String status = datas[datas.length - 1];
		if (status.charAt(7) == '0') {
			excuteCommand("Q", false);
			return "(ACK";
		} else {
			return "(NAK";
		}
	}

	/**
	 * From the F reply, field 0 without its first character is the rated voltage, field 2 the
	 * battery voltage and field 3 the frequency; values not reported are "----".
	 */
	public void queryUpsInfo() throws CommunicateException {
		String[] datas = null;
		String status = null;
		String dataStr = excuteCommand("QS", true);
		datas = dataStr.split(" ");
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));
		identity.setIoPhase("1/1");
		workInfo.setIoPhase("1/1");
		dataStr = excuteCommand("F", true);
		datas = dataStr.split(" ");
		String voltage = datas[0].substring(1);
		identity.setInputRatingVoltage(voltage);
		identity.setOutputRatingVoltage(voltage);
		identity.setProductSN("----");
		identity.setFwVersion("----");
		ratingInfo.setOutputRatingVoltage(voltage);
		ratingInfo.setOutputRatingFrequency(datas[3]);
		ratingInfo.setOutputRatingCurrent("----");
		ratingInfo.setBatteryVoltage(datas[2]);
		ratingInfo.setRatedCapacity("----");

	}

	/**
	 * Flag 4 selects the topology; any other character gives an empty string.
	 */
	@Override
	public String queryMorphological(String status) {
		if (status.charAt(4) == '1') {
			return "line-interactive";
		} else if (status.charAt(4) == '0') {
			return "on-line";
		}

		return "";
	}

	@Override
	public WorkInfo queryWorkInfo() {
		try {
			workInfo.setCurrentTime(new Date());
			// 得到状态字符串
			String dataStr = excuteCommand("QS", true);
			String[] datas = dataStr.split(" ");
			String status = datas[datas.length - 1];
			// Flags up to index 7 are read below, so a shorter status returns with only the time
			// updated.
			if (status.length() < 8) {
				return workInfo;
			}

			if (status.charAt(4) == '1') {
				workInfo.setMorphological("line-interactive");
			} else if (status.charAt(4) == '0') {
				workInfo.setMorphological("on-line");
			}

			// 处理报警
			if(status.charAt(3) == '1'){
				EventsHandler.handleEvent(getDeviceName(), "3009", "PMV", true);
			}else{
				EventsHandler.removeEvent(getDeviceName(), "3009");
			}

			// buzzer
			if (status.charAt(7) == '1') {
				workInfo.setBuzzerCtrl(true);
			} else {
				workInfo.setBuzzerCtrl(false);
			}

			// 处理普通数据
			workInfo.setOutputLoadPercent(datas[3]);// 输出负载%
			workInfo.setBatteryVoltage(datas[5]);// 电池电压

			// 电池电压范围用于在各种拓扑下计算容量
			float batteryVoltage = Float.parseFloat(datas[5]);
			float vBat = batteryVoltage;
			if (batteryVoltage < 15) {
				// 12V系列
				vBat = batteryVoltage;
			} else if (batteryVoltage <= 30) {
				// 24V系列
				vBat = (float) (batteryVoltage / 2);
			} else if (batteryVoltage <= 45) {
				// 36V系列
				vBat = (float) (batteryVoltage / 3);
			} else if (batteryVoltage <= 60) {
				// 48V系列
				vBat = (float) (batteryVoltage / 4);
			}

			workInfo.setInputVoltage(datas[0].substring(1));// 输入电压
			workInfo.setOutputVoltage(datas[2]);
			workInfo.setOutputFrequency(datas[4]);
			workInfo.setTemperature("999");

			// Zero output voltage means standby unless flag 3 is '1', in which case the mode is
			// left as it was.
			String outputVoltage = workInfo.getOutputVoltage();
			if (outputVoltage.equals("000.0")) {
				if (status.charAt(3) == '0') {
					workInfo.setWorkMode("Standby mode");
				}
			} else if (status.charAt(0) == '0' && status.charAt(5) == '0') {
				workInfo.setWorkMode("Line mode");
				isBatMod = false;
			} else if (status.charAt(0) == '0' && status.charAt(5) == '1') {
				workInfo.setWorkMode("Battery test mode");
				isBatMod = false;
			} else if (status.charAt(0) == '1') {
				// battery mode
				if(isBatMod == false){
					this.shutdownOnBatteryMode();
				}
				isBatMod = true;
				workInfo.setWorkMode("Battery mode");
			} else if (status.charAt(3) == '1') {
				workInfo.setWorkMode("Fault mode");
				isBatMod = false;
			}
			// 低电压警告及停机
			if (status.charAt(1) == '1') {
				if (isBatLow == false) {
					EventsHandler.handleEvent(getDeviceName(),
							"4001", "PMV", true);
					shutdownOnLowBattery();// 关闭
				}
				isBatLow = true;
			} else {
				EventsHandler.removeEvent(getDeviceName(),
						"4001");
				isBatLow = false;
			}

			// battery
			int batteryCapacity = calculateBatteryCapacity(vBat, workInfo.getWorkMode());
			workInfo.setBatteryCapacity(batteryCapacity);
			
			if(status.charAt(3) == '1'){
				workInfo.setWorkMode("Fault mode");
			}
			// Flag 5 going from '1' to '0' between polls marks the end of a battery self-test.
			if (lastSelfTestProgress == '1' && status.charAt(5) == '0') {
				// 电池自检完成
				BatteryTestEndHandler.endEvent(getDeviceName(), "PMV");
			}
			lastSelfTestProgress = status.charAt(5);

			// The first poll puts the utility-state event directly; later polls remove the
			// opposite code and handle the current one.
			if (workInfo.isFirst()) {
				// 第一次找到ups时记录市电状态
				if (status.charAt(0) == '1') {
					EventsHandler.putEvent(getDeviceName(),
							"1001");
				} else {
					EventsHandler.putEvent(getDeviceName(),
							"1002");
				}
				
			} else {
				if (status.charAt(0) == '1') {
					EventsHandler.removeEvent(getDeviceName(),
							"1002");
					EventsHandler
							.handleEvent(getDeviceName(),
									"1001", "PMV", true);
				} else {
					EventsHandler.removeEvent(getDeviceName(),
							"1001");
					EventsHandler.handleEvent(getDeviceName(),
							"1002", "PMV", true);
				}
			}

			// 填充缺省值
			workInfo.setInputFrequency("----");
			workInfo.setOutputCurrent("----");
			
			// 填充缺省值:报警
			workInfo.clearWarning();
			workInfo.addWarning("----");
			workInfo.setAutoReboot("----");
			workInfo.setConverterMode("----");
			workInfo.setEcomode("----");
			workInfo.setBypassOff("----");
			workInfo.setBypassNotAllowed("----");
			workInfo.setFaultType("----");
			workInfo.setP1outlet("----");
			workInfo.setPtid("PMV");
			workInfo.setFirst(false);
			workInfo.setClear(false);
			// A complete poll resets the reconnect counter; any exception (reply shape, number
			// parsing, communication) clears workInfo and logs instead.
			reconnectTimes = 0;
		} catch (Exception e) {
			workInfo.clear();
			logingCommunicateException();
		}
		return workInfo;
	}

	/**
	 * 计算电池容量
	 */
	private int calculateBatteryCapacity(float vBat, String workMode) {
		// Below 11.6 V per block gives 0 and 13.5 V or more gives 100; otherwise it is linear up
		// to 90, e.g. 12.45 V gives 90*0.85/1.7 = 45.
		if (workMode.equals("Line mode") ||  workMode.equals("Standby mode")) {
			 if (vBat < 11.6) {
					return 0;
				} else if (vBat >= 13.5) {
					return 100;
				} else if (vBat >= 13.3) {
					// From 13.3 V to 13.5 V the first call starts the clock at 90, then each call
					// at least 12 minutes after the last step adds 1%, capped at 100; a longer gap
					// still adds one step.
					if (curCapacity >= 100) {
						return 100;
					}
					if (curTime > 0) {
						long tempTime = System.currentTimeMillis();
						// 每隔12分钟加1%
						if (tempTime - curTime >= 12 * 60 * 1000) {
							curCapacity++;
							curTime = tempTime;
							return curCapacity;
						} else {
							return curCapacity;
						}
					} else {
						curTime = System.currentTimeMillis();
						return curCapacity;
					}
				} else {
					return (int) (90 * (vBat - 11.6) / 1.7);
				}
		} else if (workMode.equals("Battery mode") || workMode.equals("Battery test mode") ) {
			// Battery operation restarts the ramp at 90 for the next return to line power.
			curCapacity = 90;
			curTime = 0L;
			int load = 0;
			// An unparsable load leaves 0 and selects the light-load curve.
			try {
				load = Integer.parseInt(workInfo.getOutputLoadPercent());
			} catch (Exception e) {

			}

			// Light loads map 10.2–13.2 V linearly, e.g. 11.7 V gives 50; heavier loads map
			// 10.2–12.7 V, e.g. 11.45 V gives 50; at or below 10.2 V, and in other modes, the
			// result is 0.
			if (load < 20) {
				// 负载小于20%
				if (vBat > 13.2) {
					return 100;
				} else if (vBat > 10.2) {
					int batteryCapacity = (int) (100 * (vBat - 10.2) / 3);
					return batteryCapacity;
				} else {
					return 0;
				}
			} else {
				if (vBat > 12.7) {
					return 100;
				} else if (vBat > 10.2) {
					int batteryCapacity = (int) (100 * (vBat - 10.2) / 2.5);
					return batteryCapacity;
				}

			}
		}
		return 0;
	}

	/**
	 * The device reply is not checked.
	 */
	public String tenSencondsBatteryTestCtrl() throws CommunicateException {
		excuteCommand("T", false);
		return "(ACK";
	}

	public Bypass getBypass() throws CommunicateException {
		return null;
	}

	public HighEfficiencyVoltage getHighEfficiencyVoltage()
			throws CommunicateException {
		return null;
	}

	public void setVoltronicProtocol() {
		setVoltronicProtocol(new PMV());
	}

	public void testOperation() throws CommunicateException {
		
	}

}
