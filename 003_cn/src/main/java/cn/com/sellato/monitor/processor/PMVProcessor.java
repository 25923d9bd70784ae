/*
 * Drives a UPS through short text commands sent with the inherited excuteCommand, parsing replies
 * that it splits on spaces. queryWorkInfo is the polling core: the flag characters of the QS
 * status token set the work mode, raise and clear events, trigger the inherited shutdown hooks and
 * feed a battery-capacity estimate. State is carried from one poll to the next in isBatMod,
 * isBatCap, lastSelfTestProgress and capatemp, and in the static curCapacity and curTime, which
 * all instances share, so polls are expected to run in sequence. Control methods build commands
 * such as S0.2R0000 and mostly return a fixed (ACK, while unsupported operations return null or
 * false.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.PhaseAngle;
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

public class PMVProcessor extends AbstractMonitorProcessor {
	/**
	 * Start of the current 12-minute float-charge interval used by calculateBatteryCapacity; zero
	 * means no interval is running, and being static it is shared by every instance.
	 */
	protected static long	curTime;

	public PMVProcessor(CommunicateHandlerInterface port, IProtocol protocol) {
		super(port, protocol);
	}

	/**
	 * Capacity reported while on battery in the BT?/BL? path; zero means not yet seeded, after
	 * which each poll lowers it.
	 */
	protected int	capatemp	= 0;

	@Override
	public String cancelSwitchCtrl() throws IOException {
		// Reports (ACK without inspecting any device reply.
		excuteCommand("C", false);
		return "(ACK";
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		// Returns null, as getCapability, munitesBatteryTestCtrl, getPPD, queryQBT and queryQGR
		// also do for this device.
		return null;
	}

	@Override
	public Capability getCapability() throws IOException, UnsupportException {
		return null;
	}

	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		return null;
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		// The status token is the last space-separated QS field, or the second-to-last when
		// MyConstants.Customized matches one value; its index 7 is the buzzer flag, so Q is sent
		// only when it reads '1', otherwise (NAK is returned.
		String dataStr = excuteCommand("QS", true);
		String[] datas = dataStr.split(" ");
		String status = datas[datas.length - 1];
		if (MyConstants.Customized.equals("ZTE")) {
			status = datas[datas.length - 2];
		}
		if (status.charAt(7) == '1') {
			excuteCommand("Q", false);
			return "(ACK";
		} else {
			return "(NAK";
		}
	}

	@Override
	public String offSwitchCtrlOntime() throws IOException {
		String delayShutdownTime = "";
		delayShutdownTime = "0.2";

		String turnOnDelay = "0000";
		// Placeholders are filled in order, "n" with the shutdown delay and "m" with the restart
		// delay, giving S0.2R0000 here.
		String command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
		excuteCommand(command, false);
		return "(ACK";
	}

	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		String delayShutdownTime = "";
		delayShutdownTime = "0.2";

		// Clamps to four digits before zero-padding, so 5 gives S0.2R0005 and 12000 gives
		// S0.2R9999.
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
		excuteCommand(command, false);
		return "(ACK";
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		// The delay comes from the inherited getDelayShutdownTime and the restart delay is fixed
		// at 0001.
		String delayShutdownTime = getDelayShutdownTime();
		String command = "SnRm".replace("n", delayShutdownTime).replace("m", "0001");
		excuteCommand(command, false);
		return "(ACK";
	}

	@Override
	public void offSwitchCtrl(int minutes) throws IOException {
		String delayShutdownTime = getDelayShutdownTime();
		// Same clamping and padding as offSwitchCtrlOntime(int), but with the configured shutdown
		// delay.
		minutes = minutes > 9999 ? 9999 : minutes;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(minutes);
		String command = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
		excuteCommand(command, false);
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		String dataStr = excuteCommand("QS", true);
		String[] datas = dataStr.split(" ");
		String status = datas[datas.length - 1];
		if (MyConstants.Customized.equals("ZTE")) {
			status = datas[datas.length - 2];
		}
		// Mirror of offBuzzerCtrl: the same Q command is sent, here only when the buzzer flag
		// reads '0'.
		if (status.charAt(7) == '0') {
			excuteCommand("Q", false);
			return "(ACK";
		} else {
			return "(NAK";
		}
	}

	@Override
	public void queryUpsInfo() throws IOException {
		String[] datas = null;
		String status = null;
		String dataStr = excuteCommand("QS", true);
		// An empty QS reply ends the call before any identity or rating field is touched.
		if (dataStr.isEmpty()) {
			return;
		}
		datas = dataStr.split(" ");
		status = datas[datas.length - 1];
		if (MyConstants.Customized.equals("ZTE")) {
			status = datas[datas.length - 2];
		}

		// 获取输入输出相位
		identity.setIoPhase("1/1");
		workInfo.setIoPhase("1/1");
		// F reply fields: index 0 without its first character is the rated voltage used for input
		// and output, index 1 decides morphology, index 2 is battery voltage and index 3
		// frequency.
		dataStr = excuteCommand("F", true);
		datas = dataStr.split(" ");
		// Under one Customized config value, morphology defaults to Standby and becomes
		// line-interactive unless field 1 is 003 or 004.
		if (Config.getString("Customized").equals("PowerFrame")) {
			identity.setMorphological("Standby");
			if (!datas[1].equals("003") && !datas[1].equals("004")) {
				identity.setMorphological("line-interactive");
			}
		}
		String voltage = datas[0].substring(1);
		identity.setInputRatingVoltage(voltage);//输入电压
		identity.setOutputRatingVoltage(voltage);//输出电压
		identity.setProductSN("----");//序列号
		identity.setFwVersion("----");//版本号

		ratingInfo.setOutputRatingVoltage(voltage);//输出电压
		ratingInfo.setOutputRatingFrequency(datas[3]);//频率
		ratingInfo.setOutputRatingCurrent("----");//输出电流
		ratingInfo.setBatteryVoltage(datas[2]);//电瓶电压
		ratingInfo.setRatedCapacity("----");//额定容量
	}

	@Override
	public String queryMorphological(String status) {
		// Character 4 of the status token selects the morphology; any other character falls back
		// to Standby under one customization, otherwise to an empty string.
		if (status.charAt(4) == '1') {
			return "line-interactive";
		} else if (status.charAt(4) == '0') {
			return "on-line";
		} else if (Config.getString("Customized").equals("PowerFrame")) {
			return "Standby";
		} else {
			return "";
		}
	}

	@Override
	public LineVoltage getLine() {
		// Characters 4 and 5 of the GM reply become the low and high line settings, so the reply
		// must be at least six characters long.
		String ret = excuteCommand("GM", true);
		line.setLineLowVoltage(ret.charAt(4));
		line.setLineHighVoltage(ret.charAt(5));
		return line;
	}

	@Override
	public String setPLVH(int value) throws IOException {
		String ret = "";
		// Values up to 100 get a leading zero, so 95 sends "WM 2 095" and 230 sends "WM 2 230";
		// the raw reply is returned.
		String command = value > 100 ? value + "" : "0" + value;
		command = "WM 2 " + command;
		ret = excuteCommand(command, true);
		return ret;
	}

	@Override
	public String setPLVL(int value) throws IOException {
		String ret = "";
		// Same padding as setPLVH, with the WM 1 prefix.
		String command = value > 100 ? value + "" : "0" + value;
		command = "WM 1 " + command;
		ret = excuteCommand(command, true);
		return ret;
	}

	@Override
	public WorkInfo queryWorkInfo() {
		try {
			workInfo.setPtid("PMV");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());

			String type = "";
			try {
				// A failing GM query is swallowed and leaves type empty, so the default type is
				// used; only a reply starting with "(Fz" selects the other one.
				type = excuteCommand("GM", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (type.startsWith("(Fz")) {
				workInfo.setUpsType("VGM");
			} else {
				workInfo.setUpsType("PMV");
			}

			String dataStr = excuteCommand("QS", true);
			// An empty reply returns workInfo with only id, time and type refreshed.
			if (dataStr.isEmpty()) {
				return workInfo;
			}
			String[] datas = dataStr.split(" ");
			String status = datas[datas.length - 1];
			// Under this customization the final token is a separate flag field whose character 7
			// raises or clears event 3008.
			if (MyConstants.Customized.equals("ZTE")) {
				status = datas[datas.length - 2];

				String statusV = datas[datas.length - 1];
				if (statusV.charAt(7) == '1') {
					EventsHandler.handleEvent(getDeviceName(), "3008", "PMV", getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "3008");
				}
			}
			// Flags up to index 7 are read below, so shorter tokens stop the poll here.
			if (status.length() < 8) {
				return workInfo;
			}

			if (status.charAt(4) == '1') {// 判断系统处于线路互动模式还是在线模式
				workInfo.setMorphological("line-interactive");
			} else if (status.charAt(4) == '0') {
				workInfo.setMorphological("on-line");
			}

			if (status.charAt(3) == '1') {// 是否存在故障
				EventsHandler.handleEvent(getDeviceName(), "3009", "PMV", getDeviceId(), true);
			} else {
				EventsHandler.removeEvent(getDeviceName(), "3009");
			}

			if (status.charAt(7) == '1') {// 蜂鸣器状态
				workInfo.setBuzzerCtrl(true);
			} else {
				workInfo.setBuzzerCtrl(false);
			}

			// Reply fields: 0 is input voltage with its first character stripped, 2 output
			// voltage, 3 load percent, 4 output frequency and 5 battery voltage; a non-numeric
			// field 5 throws into the outer catch.
			workInfo.setOutputLoadPercent(datas[3]);// 输出负载百分比
			workInfo.setBatteryVoltage(datas[5]);// 电瓶电压
			float batteryVoltage = Float.parseFloat(datas[5]);

			// 换算为单节电池电压
			float vBat = batteryVoltage;
			// Converts the total to a per-cell voltage: 26.4 V is two cells, giving 13.2 V; values
			// above 60 stay unchanged.
			if (batteryVoltage < 15) {
				vBat = batteryVoltage;
			} else if (batteryVoltage <= 30) {
				vBat = batteryVoltage / 2;
			} else if (batteryVoltage <= 45) {
				vBat = batteryVoltage / 3;
			} else if (batteryVoltage <= 60) {
				vBat = batteryVoltage / 4;
			}

			workInfo.setInputVoltage(datas[0].substring(1));// 输入电压
			workInfo.setOutputVoltage(datas[2]);// 输出电压
			workInfo.setOutputFrequency(datas[4]);// 输出频率
			workInfo.setTemperature("999");// 温度
			String outputVoltage = workInfo.getOutputVoltage();
			double intOutputVoltage = 0.0;
			try {
				intOutputVoltage = Double.parseDouble(outputVoltage);
			} catch (Exception e) {
				intOutputVoltage = 0.0;
			}
			// Output below 20 V is tested first, so a unit with almost no output counts as standby
			// (only when the fault flag is clear) even if the battery flag is set.
			if (intOutputVoltage < 20) {// 待机模式
				if (status.charAt(3) == '0') {// 无故障
					workInfo.setWorkMode("Standby mode");
				}
			} else if (status.charAt(0) == '0' && status.charAt(5) == '0') {// 线路模式
				workInfo.setWorkMode("Line mode");
				isBatMod = false;
			} else if (status.charAt(0) == '0' && status.charAt(5) == '1') {// 电池测试模式
				workInfo.setWorkMode("Battery test mode");
				isBatMod = false;
			} else if (status.charAt(0) == '1') {// 电池模式
				workInfo.setWorkMode("Battery mode");
				// isBatMod makes shutdownOnBatteryMode run once, on the poll that enters battery
				// mode, not on every poll.
				if (!isBatMod) {
					shutdownOnBatteryMode();
				}

				isBatMod = true;
			} else if (status.charAt(3) == '1') {// 故障模式
				workInfo.setWorkMode("Fault mode");
				isBatMod = false;
			}

			// The first poll only fetches battery life into firstLife; the cached value is written
			// to workInfo from the second poll on.
			if (firstLife.equals("")) {
				firstLife = getLife(port, ptid);
			} else {
				workInfo.setBatteryLife(firstLife);
			}

			// Passes whether utility power is normal (flag 0 not '1') and the state of flag 1.
			shutdownOnlowBattery(status.charAt(0) != '1', status.charAt(1) == '1');

			int batteryCapacity = calculateBatteryCapacity(vBat, workInfo.getWorkMode());
			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			int batCapacity = shutdown.getBatCapacity();
			// At or below the configured capacity in battery mode, and under three customizations,
			// the capacity shutdown runs on its own thread so the poll is not blocked; isBatCap is
			// cleared once the condition no longer holds.
			if ("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity <= batCapacity) {
				if (!isBatCap && ("InfoPower".equalsIgnoreCase(MyConstants.Customized) || "NetGuard".equalsIgnoreCase(MyConstants.Customized) || "ATMUSE".equalsIgnoreCase(MyConstants.Customized))) {
					new Thread() {
						@Override
						public void run() {
							isBatCap = true;
							shutdownOnBatteryCapacity();
						}
					}.start();
				}
			} else {
				isBatCap = false;
			}
			if (Config.getString("Customized").equals("Forza")) {
				// The BT? reply minus its first character must be an integer; above 10800 capacity
				// is forced to 0, otherwise BL? supplies it, where "---" falls back to the voltage
				// estimate and values above 100 clamp to 100.
				int batCapa2 = Integer.parseInt(excuteCommand("BT?", true).substring(1));
				int retBL = 0;

				if (batCapa2 > 10800) {
					for (int i = 0; i < 20; i++) {
						workInfo.setBatteryCapacity(0);
					}
				} else {
					String batCapa = excuteCommand("BL?", true);
					if (batCapa.equals("---")) {
						for (int i = 0; i < 20; i++) {
							workInfo.setBatteryCapacity(batteryCapacity);
						}
					} else {
						int cap = Integer.parseInt(batCapa);
						retBL = cap;

						if (cap > 100) {
							for (int i = 0; i < 20; i++) {
								workInfo.setBatteryCapacity(100);
							}
						} else {
							for (int i = 0; i < 20; i++) {
								workInfo.setBatteryCapacity(cap);
							}
						}
					}
				}
				// 待机或线路模式下按电瓶电压限定容量范围
				if (workInfo.getWorkMode().equals("Standby mode") || workInfo.getWorkMode().equals("Line mode")) {
					// In standby or line mode the capacity is pulled into the band for the battery
					// voltage: at 25.0 V a reading of 90 drops to 74 and 40 rises to 50; above 27
					// V it is always 100.
					int maxCapa = 0;
					if (Double.parseDouble(workInfo.getBatteryVoltage()) > 27.0) {
						maxCapa = 100;
					} else if (Double.parseDouble(workInfo.getBatteryVoltage()) <= 27.0 && Double.parseDouble(workInfo.getBatteryVoltage()) > 26.0) {
						if (workInfo.getBatteryCapacity() > 99) {
							maxCapa = 99;
						} else if (workInfo.getBatteryCapacity() < 75) {
							maxCapa = 75;
						} else {
							maxCapa = workInfo.getBatteryCapacity();
						}
					} else if (Double.parseDouble(workInfo.getBatteryVoltage()) <= 26.0 && Double.parseDouble(workInfo.getBatteryVoltage()) > 24.0) {
						if (workInfo.getBatteryCapacity() > 74) {
							maxCapa = 74;
						} else if (workInfo.getBatteryCapacity() < 50) {
							maxCapa = 50;
						} else {
							maxCapa = workInfo.getBatteryCapacity();
						}
					} else if (Double.parseDouble(workInfo.getBatteryVoltage()) <= 24.0 && Double.parseDouble(workInfo.getBatteryVoltage()) > 23.0) {
						if (workInfo.getBatteryCapacity() > 49) {
							maxCapa = 49;
						} else if (workInfo.getBatteryCapacity() < 25) {
							maxCapa = 25;
						} else {
							maxCapa = workInfo.getBatteryCapacity();
						}
					} else if (Double.parseDouble(workInfo.getBatteryVoltage()) <= 23.0) {
						if (workInfo.getBatteryCapacity() > 24) {
							maxCapa = 24;
						} else if (workInfo.getBatteryCapacity() <= 0) {
							maxCapa = 0;
						} else {
							maxCapa = workInfo.getBatteryCapacity();
						}
					} else {
						maxCapa = workInfo.getBatteryCapacity();
					}

					for (int i = 0; i < 20; i++) {
						workInfo.setBatteryCapacity(maxCapa);
					}
				}

				// On battery with BT? below 80 and BL? above 9, the reported value ramps down: it
				// is seeded at 30, or at BL? if lower, then loses 5 while above 14 and 1 while
				// above 9, so a seed of 30 reports 30, 25, 20, 15, 10, 9, 9.
				if (workInfo.getWorkMode().equals("Battery mode") && batCapa2 < 80 && retBL > 9) {
					if (capatemp == 0) {
						capatemp = 30;
						if (retBL < 30) {
							capatemp = retBL;
						}
					}

					for (int i = 0; i < 20; i++) {
						workInfo.setBatteryCapacity(capatemp);
					}

					if (capatemp > 14) {
						capatemp -= 5;
					} else if (capatemp > 9) {
						capatemp -= 1;
					}
				}
			} else {
				workInfo.setBatteryCapacity(batteryCapacity);
			}

			// The fault flag overrides the work mode only after capacity was computed from the
			// earlier mode.
			if (status.charAt(3) == '1') {// 存在故障
				workInfo.setWorkMode("Fault mode");
			}
			// A self-test flag that changes from '1' to '0' between polls ends the battery test
			// event.
			if (lastSelfTestProgress == '1' && status.charAt(5) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(), "PMV", getDeviceId());
			}
			lastSelfTestProgress = status.charAt(5);

			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(0);
			// The first poll only records the utility state with putEvent; later polls remove the
			// opposite event and raise the current one, while normal utility with zero output only
			// clears 1001.
			if (workInfo.isFirst()) {
				if (utility == '1') {// 市电异常
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {
				if (utility == '1') {// 市电异常
					EventsHandler.removeEvent(getDeviceName(), "1002");
					EventsHandler.handleEvent(getDeviceName(), "1001", "PMV", getDeviceId(), true);
				} else if (utility == '0' && outputV > 0) {
					EventsHandler.removeEvent(getDeviceName(), "1001");
					EventsHandler.handleEvent(getDeviceName(), "1002", "PMV", getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(getDeviceName(), "1001");
				}
			}
			workInfo.setInputFrequency("----");// 输入频率
			workInfo.setOutputCurrent("----");// 输出电流
			// Clearing first leaves the placeholder as the only warning.
			workInfo.clearWarning();
			workInfo.addWarning("----");// 当前报错
			workInfo.setAutoReboot("----");// 自动重启
			workInfo.setConverterMode("----");// 转换模式
			workInfo.setEcomode("----");// 是否经济模式
			workInfo.setBypassOff("----");// 旁路抑制
			workInfo.setBypassNotAllowed("----");// 旁路不允许
			workInfo.setFaultType("----");// 故障类型
			workInfo.setP1outlet("----");// P1排线断开
			// Later polls then take the event-handling branch above.
			workInfo.setFirst(false);
			workInfo.setClear(false);
		} catch (Exception e) {
			// Any failure clears the collected data, logs it, and the cleared workInfo is still
			// returned.
			workInfo.clear();
			logingCommunicateException(false);
		}

		return workInfo;
	}

	/**
	 * Float-charge estimate shared by all instances; starts at 90 and is reset to 90 whenever a
	 * battery-mode capacity is computed.
	 */
	protected static int	curCapacity	= 90;

	// 按单节电池电压估算电池容量
	protected int calculateBatteryCapacity(float vBat, String workMode) {
		// In line or standby mode: below 11.6 V the result is 0, from 13.5 V it is 100, from 13.3
		// V it climbs by one every 12 minutes, otherwise it is linear, so 12.6 V gives (int)(90 *
		// 1.0 / 1.7) = 52.
		if (workMode.equals("Line mode") || workMode.equals("Standby mode")) {
			if (vBat < 11.6) {
				return 0;
			} else if (vBat >= 13.5) {
				return 100;
			} else if (vBat >= 13.3) {// 浮充
				if (curCapacity >= 100) {
					return 100;
				} else if (curTime > 0) {
					long tempTime = System.currentTimeMillis();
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
		} else if (workMode.equals("Battery mode") || workMode.equals("Battery test mode")) {
			// Leaving float charge resets the interval; an unparsable load stays 0 and counts as
			// light load.
			curCapacity = 90;
			curTime = 0;
			int load = 0;
			try {
				load = Integer.parseInt(workInfo.getOutputLoadPercent());
			} catch (Exception e) {
			}
			// Below 20% load 12.0 V gives 100 * 1.8 / 3.0 = 60; at higher load 12.0 V gives 100 *
			// 1.8 / 2.5 = 72; at or below 10.2 V both fall through to 0, as do other modes.
			if (load < 20) {
				if (vBat > 13.2) {
					return 100;
				} else if (vBat > 10.2) {
					return (int) (100 * (vBat - 10.2) / 3.0);
				}
			} else {
				if (vBat > 12.7) {
					return 100;
				} else if (vBat > 10.2) {
					return (int) (100 * (vBat - 10.2) / 2.5);
				}
			}
		}
		return 0;
	}

	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		excuteCommand("T", false);
		// The end of the test is detected by a background watcher instead of blocking this call.
		calcTime();
		return "(ACK";
	}

	private void calcTime() {
		// Reads QS, sleeps one second, then checks character 5 of the last token, repeating while
		// it is '1' and raising the end event once it changes.
		Thread t = new Thread() {
			@Override
			public void run() {
				String status = "";
				do {
					String dataStr = excuteCommand("QS", true);
					String[] datas = dataStr.split(" ");
					status = datas[datas.length - 1];
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (status.charAt(5) == '1');
				BatteryTestEndHandler.endEvent(getDeviceName(), "PMV", getDeviceId());
			}
		};
		t.start();
	}

	@Override
	public PhaseAngle getPPD() throws IOException {
		return null;
	}

	@Override
	public void testOperation() throws IOException {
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

	@Override
	public boolean isSupportBatNum() {
		return supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean supported) {
		supportBatNum = supported;
	}

	@Override
	public String offSwitchCtrl(String minues) throws IOException {
		// The argument is used verbatim as the delay with a fixed 0001 restart, and unlike the
		// other variants the device reply is returned.
		String delayShutdownTime = minues;
		String command = "SnRm".replace("n", delayShutdownTime).replace("m", "0001");
		return excuteCommand(command, true);
	}
}
