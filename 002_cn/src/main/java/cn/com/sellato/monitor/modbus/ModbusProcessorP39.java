/*
 * Reads and writes UPS state over Modbus registers and turns status bits into monitoring events
 * for one connected device. Setters pass a register address and value to excuteCommand and report
 * "success" only when the reply equals "(ACK", ignoring case; getters read register blocks through
 * getModBusHandler and scale raw values, often by 10. queryWorkInfo is the polling entry point: it
 * fills workInfo, raises or clears events, refreshes the capability flags, then walks the parallel
 * modules named by the protocol's SN map. Several polls share state through the instance fields
 * (ACflag, BPflag, cuWorkMode, oldId) and the static selected-module fields, so results depend on
 * what earlier calls left behind.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.UPSModuleInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.ModbusP39;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

/**
 * Modbus协议处理器P39
 */
public class ModbusProcessorP39 extends ModbusProcessor {

	/**
	 * Last work mode an event was raised for; queryWorkInfo and queryModule both compare against
	 * and update it, so a mode event fires only when the mode string changes.
	 */
	private String cuWorkMode = "---";

	/**
	 * Rated voltage used to derive bypass voltage limits; it stays 220 until getBypass reads the
	 * rated value from the device.
	 */
	private float _ratvol = 220f;

	/**
	 * Rated frequency that the bypass frequency setters subtract from; it stays 50 until getBypass
	 * refreshes it, so call getBypass first to work from the device's actual rating.
	 */
	private float _ratfre = 50f;

	/**
	 * True while mains was last seen normal; after the first poll, mains events are raised only
	 * when status bit 2 differs from this flag.
	 */
	private boolean ACflag = true; // 市电异常事件flag

	/**
	 * True while the last poll saw no active bypass; used only outside protocol P00 to raise event
	 * 2001 once per entry into bypass and clear it on exit.
	 */
	private boolean BPflag = true; // 旁路事件flag

	/**
	 * Cached flags filled by queryCapability during each queryWorkInfo; getCapability returns this
	 * object without reading the device.
	 */
	private Capability capability = new Capability();

	// 当前选中的模块序列号
	private static String ModbusSerialNo = "";

	/**
	 * Static, so shared by every instance; set by queryWorkInfo to tell queryModule whether to
	 * send the module-switch command before reading.
	 */
	private static boolean ClickModule = true;

	/**
	 * The selection is static, so the value is the same for all processors.
	 */
	public String getModbusSerialNo() {
		return ModbusSerialNo;
	}

	/**
	 * A value shorter than 5 characters makes queryWorkInfo poll every module instead of just the
	 * matching one.
	 */
	public void setModbusSerialNo(String modbusSerialNo) {
		ModbusSerialNo = modbusSerialNo;
	}

	/**
	 * Returns whatever the most recent queryCapability stored; before the first poll all flags
	 * keep the Capability defaults.
	 */
	@Override
	public Capability getCapability() throws IOException {
		return capability;
	}

	/**
	 * The handler is passed to the parent, which getModBusHandler and _handler rely on for all
	 * reads and commands.
	 */
	public ModbusProcessorP39(CommunicateHandlerInterface handler) {
		super(handler);
	}

	/**
	 * Installs a new ModbusP39 instance as the protocol; queryWorkInfo later casts _protocol to
	 * ModbusP39 to read its SN map.
	 */
	@Override
	public void setVoltronicProtocol() {
		setVoltronicProtocol(new ModbusP39());
	}

	/**
	 * 设置旁路过压点
	 * 
	 * @param value
	 * @throws IOException
	 */
	@Override
	public String setBypassHighVoltage(int value) throws IOException {
		// The integer is sent unscaled, unlike the bypass frequencies, which go out as an offset
		// from the rated value.
		String returnData = excuteCommand(848, value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 设置旁路欠压点
	 * 
	 * @param value
	 * @throws IOException
	 */
	@Override
	public String setBypassLowVoltage(int value) throws IOException {
		// Same pattern as the over-voltage setter, with address 849.
		String returnData = excuteCommand(849, value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 设置旁路过频点
	 * 
	 * @param value
	 * @throws IOException
	 */
	@Override
	public String setBypassHighFrequency(float value) throws IOException {
		// The device takes an offset above the rated frequency, not the absolute value: with
		// _ratfre 50 and value 53.5, (int) truncates 3.5 to 3, which is what goes to address 551.
		int diff = 0;
		diff = (int) (value - _ratfre);
		System.out.println("--------------PSF---------:" + diff);
		String returnData = excuteCommand(551, diff);
		try {
			// The one-second pause runs after the command and before the reply check, so every
			// call takes at least a second whatever the outcome.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 设置旁路欠频点
	 * 
	 * @param value
	 * @throws IOException
	 */
	@Override
	public String setBypassLowFrequency(float value) throws IOException {
		// The offset is rated minus requested: with _ratfre 50 and value 47 it sends 3 to address
		// 847. A value at or above the rated frequency sends nothing and returns "failure".
		int diff = 0;
		if (_ratfre > value) {
			diff = (int) (_ratfre - value);
			String returnData = excuteCommand(847, diff);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			}
		}
		return "failure";
	}

	/**
	 * 获取旁路高欠压设置以及旁路高欠频设置
	 * 
	 * @return
	 * @throws IOException
	 */
	@Override
	public Bypass getBypass() throws IOException {
		// Four registers from 846 hold high frequency, low frequency, high voltage and low voltage
		// in that order; frequencies are stored in tenths, so 505 reads as 50.5.
		Bypass bypass = new Bypass();
		try {
			Register[] queryQBY = getModBusHandler()
					.readMultipleRegisters(846, 4);
			// 旁路高频值
			bypass.setBypassHighFrequency((float) (queryQBY[0].getValue() / 10.0));
			// 旁路低频值
			bypass.setBypassLowFrequency((float) (queryQBY[1].getValue() / 10.0));
			// 旁路高压值
			bypass.setBypassHighVoltage(queryQBY[2].getValue());
			// 旁路低压值
			bypass.setBypassLowVoltage(queryQBY[3].getValue());

			// 获取****额定电压值
			Register[] queryQRIV = getModBusHandler()
					.readMultipleRegisters(1015, 1);

			// Values with four or more decimal digits are taken as tenths: 2300 becomes 230.0,
			// while 230 is used as is.
			int qriv = queryQRIV[0].getValue();
			if (String.valueOf(qriv).length() >= 4) {
				_ratvol = (float) (qriv / 10.0);
			} else {
				_ratvol = qriv;
			}

			// 获取****额定频率值
			Register[] queryQRI = getModBusHandler().readMultipleRegisters(
					1164, 1);
			// Stored in tenths, so 500 becomes 50.0; this refresh also changes what the bypass
			// frequency setters subtract from.
			_ratfre = (float) (queryQRI[0].getValue() / 10.0);

			bypass.getBypassVHighList().clear();

			// 设置高欠压和高欠频范围
			Register[] queryRateV = getModBusHandler().readMultipleRegisters(
					1165, 1);
			// The value at 1165 selects the voltage range family: below 180 uses the low-voltage
			// limits, otherwise the standard limits.
			boolean isLv = queryRateV[0].getValue() < 180 ? true : false;
			if (isLv) {// 低压范围
				bypass.setMinBypassLowVoltage(88);
				bypass.setMaxBypassLowVoltage((int) (_ratvol - 6));
				bypass.setMinBypassHighVoltage((int) (_ratvol + 6));
				bypass.setMaxBypassHighVoltage(155);
			} else {// 标准范围
				// Standard range example with _ratvol 230: low-voltage limit may be set from 110
				// to 219, high-voltage limit from 241 to 276, keeping at least 11 V either side of
				// the rating.
				bypass.setMinBypassLowVoltage(110);
				bypass.setMaxBypassLowVoltage((int) (_ratvol - 11));
				bypass.setMinBypassHighVoltage((int) (_ratvol + 11));
				bypass.setMaxBypassHighVoltage(276);
			}

			// Frequency limits sit 1 to 4 Hz either side of the rated frequency: with 50 the low
			// limit spans 46 to 49 and the high limit 51 to 54.
			bypass.setMinBypassLowFrequency(_ratfre - 4);
			bypass.setMaxBypassLowFrequency(_ratfre - 1);
			bypass.setMinBypassHighFrequency(_ratfre + 1);
			bypass.setMaxBypassHighFrequency(_ratfre + 4);
			return bypass;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when a read throws; the bean then keeps whatever fields were filled before
		// the failure.
		return bypass;
	}

	/**
	 * 设置功能开关
	 */
	@Override
	public String setCapability(String x, boolean isEnable) throws IOException {
		// Stays empty when the letter matches none of the branches, which makes the result
		// "failure" without any command sent.
		String result = "";
		if (x.equals("A")) {
			// Each letter writes to address 14 or 15 one of two values that are 16-bit complements
			// of each other (32767 + 32768 = 65535, 128 + 65407 = 65535). For "P" and "B" the
			// larger complement value is sent on enable rather than on disable.
			result = excuteCommand(14, isEnable ? 32767 : 32768);
		} else if (x.equals("C")) {
			result = excuteCommand(14, isEnable ? 128 : 65407);
		} else if (x.equals("E")) {
			result = excuteCommand(14, isEnable ? 2 : 65533);
		} else if (x.equals("F")) {
			result = excuteCommand(14, isEnable ? 64 : 65471);
		} else if (x.equals("P")) {
			result = excuteCommand(14, isEnable ? 65503 : 32);
		} else if (x.equals("B")) {
			result = excuteCommand(14, isEnable ? 49151 : 16384);
		} else if (x.equals("O")) {
			result = excuteCommand(14, isEnable ? 8 : 65527);
		} else if (x.equals("V")) {
			result = excuteCommand(15, isEnable ? 4096 : 61439);
		} else if (x.equals("j")) {
			result = excuteCommand(15, isEnable ? 8192 : 57343);
		} else if (x.equals("S")) {
			result = excuteCommand(14, isEnable ? 512 : 65023);
		} else if (x.equals("l")) {
			result = excuteCommand(15, isEnable ? 32767 : 32768);
		} else if (x.equals("m")) {
			result = excuteCommand(14, isEnable ? 1 : 65534);
		} else if (x.equals("o")) {
			result = excuteCommand(14, isEnable ? 4096 : 61439);
		}
		System.out.println("---------1-----param--------x:" + x + ",   result:"
				+ result);
		if (result.equalsIgnoreCase("(ACK")) {
			// The letter is appended so the caller can tell which switch the reply belongs to,
			// e.g. "success,C".
			return "success," + x;
		} else {
			return "failure," + x;
		}
	}

	/**
	 * Reads four registers from 14: the first two hold the switch states, the last two hold, at
	 * the same bit positions, whether each switch may be changed. Letters A, B, P and l are stored
	 * inverted, so a cleared bit means the feature is on.
	 */
	@Override
	protected void queryCapability() throws Exception {
		// *QFLAG 批处理获取功能配置标识
		Register[] queryQFLAG = getModBusHandler().readMultipleRegisters(14, 4);

		// Every register decoded in this class is unpacked the same way, 16 bits followed by
		// toggleAccess(true), which changes the bit order getBit uses; the bit numbers in the
		// comments follow that order.
		BitVector bits = new BitVector(16);

		// 隐藏功能开关标识[配置容量(BTC)]
		bits.setBytes(queryQFLAG[0].toBytes(), 16);
		bits.toggleAccess(true);

		// 0:电池兼容频率跟踪功能 启用
		capability.setCapableA(!bits.getBit(0));

		// 1:电池测试周期 100天自检、静默操作 启用
		capability.setCapableB(!bits.getBit(1));

		// 3:声音配置：市电异常告警 可操作变量
		capability.setCapableo(bits.getBit(3));

		// 6:EPO功能配置（开机状态） 可操作变量
		capability.setCapableS(bits.getBit(6));

		// 8:逆变转旁路功能配置（下次开机生效） 可操作变量
		capability.setCapableC(bits.getBit(8));

		// 9:市电异常逆变输出频率配置（电池时） 可操作变量
		capability.setCapableF(bits.getBit(9));

		// 10:关机状态向运行状态转换方法 40#命令
		capability.setCapableP(!bits.getBit(10));

		// 12:远程模式下进行命令操作时参数选择 60#命令
		capability.setCapableO(bits.getBit(12));

		// 14:电池电压低时向旁路非线性转换 启用
		capability.setCapableE(bits.getBit(14));

		// 15:电池充电保护 关
		capability.setCapablem(bits.getBit(15));

		// 隐藏功能开关标识[电池设置(BTC)]
		bits = new BitVector(16);
		// A fresh vector per register keeps bits from the previous register from carrying over.
		bits.setBytes(queryQFLAG[1].toBytes(), 16);
		bits.toggleAccess(true);

		// 0:旁路逆变转线性输出功能 启用
		capability.setCapablel(!bits.getBit(0));

		// 2:旁路静电 可操作变量
		capability.setCapablej(bits.getBit(2));

		// 3:总线故障时允许UPS继续运行 可操作变量
		capability.setCapableV(bits.getBit(3));

		// 获取可操作值是否允许
		// 隐藏功能使能标识[配置容量(BTC)]
		bits = new BitVector(16);
		// Enable flags use the same bit positions as the switch register above, but none of them
		// is inverted.
		bits.setBytes(queryQFLAG[2].toBytes(), 16);
		bits.toggleAccess(true);
		capability.setEnableA(bits.getBit(0));
		capability.setEnableB(bits.getBit(1));
		capability.setEnableo(bits.getBit(3));
		capability.setEnableS(bits.getBit(6));
		capability.setEnableC(bits.getBit(8));
		capability.setEnableF(bits.getBit(9));
		capability.setEnableP(bits.getBit(10));
		capability.setEnableO(bits.getBit(12));
		capability.setEnableE(bits.getBit(14));
		capability.setEnablem(bits.getBit(15));

		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[3].toBytes(), 16);
		bits.toggleAccess(true);
		capability.setEnablel(bits.getBit(0));
		capability.setEnablej(bits.getBit(2));
		capability.setEnableV(bits.getBit(3));
	}

	/**
	 * Sends the load command to 816 and then polls register 758 every 300 ms. The method returns
	 * only once that register reads 0, or when a read, the command or the sleep throws, since the
	 * empty catch ends it silently.
	 */
	private void loadSysModules() {
		boolean flag = false;
		try {
			// 发送加载系统信息命令,待ups回应一个准备应答
			excuteCommand(816, 0XFFFF);
			do {
				Register[] queryMIDFlag = getModBusHandler()
						.readMultipleRegisters(758, 1);
				Thread.sleep(300);
				if (queryMIDFlag[0].getValue() == 0) {
					flag = true;
				}
			} while (flag != true);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads module data first, then refreshes identity and rating information; each block writes
	 * straight into identity, ratingInfo, workInfo and batteryNumber, so a throw part way leaves
	 * earlier fields updated and later ones stale.
	 */
	@Override
	public void queryUpsInfo() throws IOException {
		loadSysModules();
		try {
			// Command 1491 is resent at most once a minute; queryUpsInfoTime is updated only on
			// "(ACK", so a rejected attempt is retried on the next call.
			if (queryUpsInfoTime == 0
					|| (System.currentTimeMillis() - queryUpsInfoTime > 60000)) {
				String excuteStr = excuteCommand(1491, 1);
				if (excuteStr.equalsIgnoreCase("(ACK")) {
					queryUpsInfoTime = System.currentTimeMillis();
				}
			}

			// *QGS 批处理获取系统状态
			Register[] queryQGS = getModBusHandler().readMultipleRegisters(815,
					1);

			// Bits 0 and 1 build a two-character code for queryMorphological: bit 0 set and bit 1
			// clear gives "10".
			BitVector status = new BitVector(16);
			status.setBytes(queryQGS[0].toBytes(), 16);
			status.toggleAccess(true);
			String morphological = "";
			if (status.getBit(0)) // 0:在线UPS（默认值）
				morphological = "1";
			else
				// 0:并机系统
				morphological = "0";

			if (status.getBit(1)) // 1：非隔离主机
				morphological += "1";
			else
				// 1：隔离主机
				morphological += "0";
			identity.setMorphological(queryMorphological(morphological));

			// *QLID 批处理获取主机信息：LID(服务商代号) SVV(软件版本) PN0~PN9(序列号) 机型 固件版本号 硬件版本号
			Register[] queryLong = getModBusHandler().readMultipleRegisters(
					993, 30);

			// Thirty registers from 993 are kept in queryLong and reused below: 0–9 for firmware
			// text, 19–22 for phases and voltages, 24–25 for capacity.
			ratingInfo
					.setRatedCapacity(convert2Regiters(queryLong[24],
							queryLong[25]) + "");

			// 输入相数 / 输出相数
			int inputPhase = queryLong[19].getValue();
			// Phases become "input/output", e.g. 3 and 1 give "3/1", copied to the parent,
			// identity and workInfo.
			int outputPhase = queryLong[20].getValue();
			String phaseStr = inputPhase + "/" + outputPhase;
			setIOPhase(phaseStr);
			identity.setIoPhase(phaseStr);// UPS基本信息里面的设备输入输出相数
			workInfo.setIoPhase(phaseStr);// 运行信息中的输入输出相数

			// 输入电压 / 输出电压
			identity.setInputRatingVoltage(queryLong[21].getValue() + "");
			identity.setOutputRatingVoltage(queryLong[22].getValue() + "");

			// Repeats the load-and-wait sequence from loadSysModules, but reads firmware and
			// serial only in the pass where register 758 reads 0.
			boolean flag = false;

			try {
				excuteCommand(816, 0XFFFF);

				do {
					Register[] queryMIDFlag = getModBusHandler()
							.readMultipleRegisters(758, 1);
					Thread.sleep(300);
					if (queryMIDFlag[0].getValue() == 0) {
						flag = true;
						// 获取固件版本
						String qvfwstr = "";
						// Each register contributes its two bytes as text, trimmed, so padding
						// spaces inside the ten-register block are dropped.
						for (int item = 0; item < 10; item++) {
							// 10个寄存器中拼出固件版本
							qvfwstr += new String(queryLong[item].toBytes())
									.trim();
						}
						identity.setFwVersion(qvfwstr);

						// *PN0~*PN9 批处理获取序列号
						Register[] querySn = getModBusHandler()
								.readMultipleRegisters(565, 9);

						String sn = "";
						for (int item = 0; item < querySn.length; item += 1) {
							sn += new String(querySn[item].toBytes()).trim();
						}
						// The first three characters of the joined serial are dropped; a joined
						// string shorter than three throws, which leaves the loop through the
						// outer catch and keeps the previous serial.
						sn = sn.substring(3);
						try {
							Thread.sleep(100);
							if ("(NAK".equals(sn)) {
								sn = "----";
							} else if ("".equals(sn.trim())) {
								sn = "";
							}
						} catch (Exception e) {
						} finally {
							// The finally block stores the serial even if the sleep above is
							// interrupted.
							identity.setProductSN(sn);
						}
					}
				} while (flag != true);
			} catch (Exception e) {
			}

			// *QRI 额定值
			// 【获取额定输出电压】
			Register[] queryQRIS = getModBusHandler().readMultipleRegisters(
					1162, 4);
			// Four registers from 1162: battery voltage, output current, output frequency and
			// output voltage, with voltages and frequency in tenths.
			ratingInfo.setOutputRatingVoltage(queryQRIS[3].getValue() / 10.0
					+ "");

			// Both identity voltages are overwritten with the rated output voltage, replacing the
			// values just taken from queryLong registers 21 and 22.
			identity.setInputRatingVoltage(ratingInfo.getOutputRatingVoltage());
			identity.setOutputRatingVoltage(ratingInfo
					.getOutputRatingVoltage());

			ratingInfo
					.setOutputRatingFrequency(queryQRIS[2].getValue() / 10.0
							+ "");

			// 额定输出电流
			ratingInfo.setOutputRatingCurrent(queryQRIS[1].getValue() + "");

			// 电池额定电压
			ratingInfo
					.setBatteryVoltage(queryQRIS[0].getValue() / 10.0 + "");

			// 批处理获取电池数量
			Register[] queryQBV = getModBusHandler()
					.readMultipleRegisters(521, 2);
			// 获取正负组数
			batteryNumber.setBatgn(queryQBV[0].getValue());

			// Register 1010 holds the battery count per group; queryWorkInfo reads the same
			// address when a battery is connected.
			Register[] querypiece = getModBusHandler()
					.readMultipleRegisters(1010, 1);
			batteryNumber.setBatn(querypiece[0].getValue());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Polls the whole system once: status bits drive mains, fault, self-test, bypass and mode
	 * events, measured values go to workInfo, warnings are mapped to events, and finally each
	 * module is queried. The shared workInfo bean is returned even when a read fails part way.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		loadSysModules();
		try {
			// A protocol ID such as "MODBUSP00" becomes "P00", which chooses the bypass event
			// scheme below.
			String ptid = getProtocol().getProtocolID();

			if (ptid.startsWith("MODBUS")) {
				ptid = ptid.substring("MODBUS".length());
			}

			// 查询时间
			workInfo.setCurrentTime(new Date());
			// *QGS 批处理获取系统状态
			// 0~17
			Register[] queryQGS = getModBusHandler().readMultipleRegisters(798,
					18);

			// Eighteen registers from 798: 0–13 and 16 are measurements, while register 17 holds
			// the status bits decoded here.
			BitVector status = new BitVector(17);

			status.setBytes(queryQGS[17].toBytes(), 16);
			status.toggleAccess(true);
			// A set bit 13 turns the buzzer flag off.
			if (status.getBit(13)) {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}

			// 2:交流稳压模块状态（市电反馈） 1:市电异常
			if (workInfo.isFirst()) {
				// On the first poll the current mains state is recorded with putEvent and no
				// transition logic; later polls only act when bit 2 differs from ACflag.
				if (status.getBit(2)) {
					ACflag = false;
					EventsHandler.putEvent(getDeviceF_recno(), "1001");
				} else {
					ACflag = true;
					EventsHandler.putEvent(getDeviceF_recno(), "1002");
				}
			} else {
				if (status.getBit(2)) {
					// Example: ACflag true and bit 2 now set removes 1002, raises 1001 and clears
					// ACflag, so a second poll with bit 2 still set raises nothing.
					if (ACflag) { // 如果以前为市电正常，移除市电正常 生成市电异常
						EventsHandler
								.removeEvent(getDeviceF_recno(), "1002");
						EventsHandler.handleEvent(getDeviceF_recno(), "1001",
								true, getDeviceId(),true);
					}
					ACflag = false;
				} else {
					if (!ACflag) { // 如果以前为市电异常，移除市电异常 生成市电正常
						EventsHandler
								.removeEvent(getDeviceF_recno(), "1001");
						EventsHandler.handleEvent(getDeviceF_recno(), "1002",
								true, getDeviceId(),true);
					}
					ACflag = true;
				}
			}

			// 5:故障信号
			if (status.getBit(5)) {
				// *QFS 批处理获取故障代码
				Register[] queryQFS = getModBusHandler()
						.readMultipleRegisters(675, 1);
				// The fault register's raw bytes are used as the fault code text and handed to
				// FaultHandler.
				String faultDatas = new String(queryQFS[0].toBytes());
				String faultKind = faultDatas;
				FaultHandler.doFaultEventP33(faultKind, getDeviceF_recno(),
						getDeviceId());
				workInfo.setFaultKind(faultKind);
			} else {
				// With no fault signal, any fault event for the device is removed and the code
				// cleared.
				FaultHandler.removeFaultEvent(getDeviceF_recno());
				workInfo.setFaultKind(null);
			}

			// 15:电池自检（0:未进行自检，1:进行中）
			// 14:电池自检结果（0:未进行自检，1:失败）> Event
			// 结转自检结果出处理
			if (lastSelfTestProgress && status.getBit(15) == false) {
				// Fires once when bit 15 falls from set to clear between polls; the progress
				// argument is therefore always false here and bit 14 carries the result.
				BatteryTestEndHandler.endEvent(getDeviceF_recno(),
						status.getBit(15), status.getBit(14));
			}
			lastSelfTestProgress = status.getBit(15);

			// 0:在线UPS（默认值） 1：隔离主机
			String morphological = "";
			if (status.getBit(0))
				morphological = "1";
			else
				morphological = "0";

			if (status.getBit(1))
				morphological += "1";
			else
				morphological += "0";
			workInfo.setMorphological(queryMorphological(morphological));

			// 4:旁路 isActive
			workInfo.setBypassActive(status.getBit(4));

			// P00 keeps a pair of events (1006 active, 1007 inactive) and swaps them every poll;
			// other protocols raise 2001 only on entry into bypass, tracked by BPflag.
			if (ptid.equals("P00")) { // P00 旁路 事件处理
				// 旁路 > Event
				if (workInfo.isFirst()) {
					if (workInfo.isBypassActive()) {
						EventsHandler.putEvent(getDeviceF_recno(), "1006");
					} else {
						EventsHandler.putEvent(getDeviceF_recno(), "1007");
					}
				} else {
					if (workInfo.isBypassActive()) {
						EventsHandler.removeEvent(getDeviceF_recno(), "1007");
						EventsHandler.handleEvent(getDeviceF_recno(), "1006",
								true, getDeviceId(),true);
					} else {
						EventsHandler.removeEvent(getDeviceF_recno(), "1006");
						EventsHandler.handleEvent(getDeviceF_recno(), "1007",
								true, getDeviceId(),true);
					}
				}
			} else { // 其他协议 旁路 事件处理
				// The first poll raises 2001 if bypass is already active and seeds BPflag either
				// way.
				if (workInfo.isFirst()) {
					if (workInfo.isBypassActive()) {
						EventsHandler.putEvent(getDeviceF_recno(), "2001");
						BPflag = false;
					} else {
						BPflag = true;
					}
				} else {
					if (workInfo.isBypassActive()) {
						if (BPflag) { // 如果以前为逆变，生成旁路
							EventsHandler.handleEvent(getDeviceF_recno(),
									"2001", true, getDeviceId(),true);
						}
						BPflag = false;
					} else {
						if (!BPflag) { // 如果以前为旁路，移除旁路
							EventsHandler.removeEvent(getDeviceF_recno(),
									"2001");
						}
						BPflag = true;
					}
				}
			}

			// 【获取电网输入电压A/B/C】
			workInfo.setInputVoltage(queryQGS[0].getValue() / 10.0 + "");
			workInfo.setInputVoltageS(queryQGS[1].getValue() / 10.0 + "");
			workInfo.setInputVoltageT(queryQGS[2].getValue() / 10.0 + "");

			// 【获取输入频率】
			workInfo.setInputFrequency(queryQGS[3].getValue() / 10.0 + "");

			// 【获取输出电压KR——****A/B/C】
			workInfo.setOutputVoltage(queryQGS[4].getValue() / 10.0 + "");
			workInfo.setOutputVoltageS(queryQGS[5].getValue() / 10.0 + "");
			workInfo.setOutputVoltageT(queryQGS[6].getValue() / 10.0 + "");

			// 【获取输出频率】
			workInfo.setOutputFrequency(queryQGS[7].getValue() / 10.0 + "");

			// 【获取输出电流】
			workInfo.setOutputCurrent(queryQGS[8].getValue() / 10.0 + "");
			workInfo.setOutputCurrentS(queryQGS[9].getValue() / 10.0 + "");
			workInfo.setOutputCurrentT(queryQGS[10].getValue() / 10.0 + "");

			// 【获取输出负载】
			workInfo.setLoadLevel(queryQGS[11].getValue() + "");
			workInfo.setLoadLevelS(queryQGS[12].getValue() + "");
			workInfo.setLoadLevelT(queryQGS[13].getValue() + "");

			// *Q3LD 总输出负载百分比
			Register[] queryQ3LD = getModBusHandler().readMultipleRegisters(254,
					1);
			// Total load percent comes from its own register, unscaled, and is what doLoadWarning
			// checks below.
			workInfo.setOutputLoadPercent(queryQ3LD[0].getValue() + "");

			// 【获取**逆变温度】
			workInfo.setTemperature(queryQGS[16].getValue() / 10.0 + "");

			// *Q3YV 批处理电力参数：旁路电压 电流
			Register[] queryQ3YV = getModBusHandler().readMultipleRegisters(282,
					6);
			workInfo.setBypassVoltage(queryQ3YV[0].getValue() / 10.0 + "");
			workInfo.setBypassVoltageS(queryQ3YV[1].getValue() / 10.0 + "");
			workInfo.setBypassVoltageT(queryQ3YV[2].getValue() / 10.0 + "");
			workInfo.setBypassCurrent(queryQ3YV[3].getValue() / 10.0 + "");
			workInfo.setBypassCurrentS(queryQ3YV[4].getValue() / 10.0 + "");
			workInfo.setBypassCurrentT(queryQ3YV[5].getValue() / 10.0 + "");

			// *QYF 旁路频率值
			Register[] queryBYFre = getModBusHandler().readMultipleRegisters(
					291, 1);
			workInfo.setBypassFrequency(queryBYFre[0].getValue() / 10.0 + "");

			// *QMOD 当前System运行模式
			Register[] queryQMOD = getModBusHandler().readMultipleRegisters(208,
					1);

			// The mode register's bytes are read as text; only the listed letters are handled, and
			// any other value leaves the previous work mode and isBatMod unchanged.
			String modstr = new String(queryQMOD[0].toBytes()).trim();
			// P S Y L F E C D
			if (modstr.equals("P")) {
				// 开机时
				workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			} else if (modstr.equals("S")) {
				// 待机模式 > Event
				workInfo.setWorkMode("Standby mode");
				// Comparing with cuWorkMode raises each mode event once per change rather than on
				// every poll.
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					
					EventsHandler.handleEvent(getDeviceF_recno(), "9003", true,
							getDeviceId(),false);
					cuWorkMode = "Standby mode";
				}
				isBatMod = false;
			} else if (modstr.equals("Y")) {
				// 旁路模式 > Event
				workInfo.setWorkMode("Bypass mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9004", true,
							getDeviceId(),false);
					cuWorkMode = "Bypass mode";
				}
				isBatMod = false;
			} else if (modstr.equals("L")) {
				// Line 市电模式 > Event
				workInfo.setWorkMode("Line mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9006", true,
							getDeviceId(),false);
					// Entering line mode also clears the mains-failure event and events 4001 and
					// 4020.
					EventsHandler.removeEvent(getDeviceF_recno(), "1001");
					EventsHandler.removeEvent(getDeviceF_recno(), "4001");
					EventsHandler.removeEvent(getDeviceF_recno(), "4020");
					cuWorkMode = "Line mode";
				}
				isBatMod = false;
			} else if (modstr.equals("B")) {
				// Battery mode is the only branch that sets isBatMod to true.
				isBatMod = true;
				// Battery > Event
				workInfo.setWorkMode("Battery mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9007", true,
							getDeviceId(),false);
					cuWorkMode = "Battery mode";
				}
			} else if (modstr.equals("T")) {
				// 测试模式 > Event
				workInfo.setWorkMode("Battery test mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9008", true,
							getDeviceId(),false);
					cuWorkMode = "Battery test mode";
				}
				isBatMod = false;
			} else if (modstr.equals("F")) {
				// 故障模式 > Event
				workInfo.setWorkMode("Fault mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9009", true,
							getDeviceId(),false);
					cuWorkMode = "Fault mode";
				}
				isBatMod = false;
			} else if (modstr.equals("E")) {
				// ECO模式 > Event
				workInfo.setWorkMode("ECO mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9010", true,
							getDeviceId(),false);
					cuWorkMode = "ECO mode";
				}
				isBatMod = false;
			} else if (modstr.equals("C")) {
				// 变频模式 > Event
				workInfo.setWorkMode("Converter mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9011", true,
							getDeviceId(),false);
					cuWorkMode = "Converter mode";
				}
				isBatMod = false;
			} else if (modstr.equals("D")) {
				// Shutdown模式
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			// 负载告警处理
			EventConfigDao configDao = new EventConfigDao();
			String load = workInfo.getOutputLoadPercent();
			doLoadWarning(configDao, load);

			// W0-W3 批处理主机警告信号
			Register[] queryQWS = getModBusHandler()
					.readMultipleRegisters(0, 4);

			// Four registers from address 0 are flattened into 64 flags: bit j of register i lands
			// at index i*16 + j, so register 1 bit 2 is index 18.
			List<Boolean> warnStatus = new ArrayList<Boolean>();

			for (int item = 0; item < 4; item++) {
				BitVector itemStatus = new BitVector(16);
				itemStatus.setBytes(queryQWS[item].toBytes(), 16);
				itemStatus.toggleAccess(true);
				for (int i = 0; i < 16; i++) {
					warnStatus.add(itemStatus.getBit(i));
				}
			}

			// An empty serial marks these as device-level warnings; queryModule passes the module
			// id instead.
			setWarningStatus(warnStatus, "");

			// 4:外接的电池断开连接 > Event
			boolean isBatDisConnected = warnStatus.get(4);
			// Index 4 is the disconnected-battery warning; when set, every battery reading is
			// zeroed instead of read.
			if (isBatDisConnected) {
				// 模块容量(保持)
				workInfo.setBatteryCapacity(0);
				// 电池剩余使用时间
				workInfo.setBatteryRemainTime(0);
				// 电池电压
				workInfo.setBatteryVoltage("0");
				// 电池组数
				workInfo.setGroupNum("0");
				// 正组电池电压
				workInfo.setPositiveBatteryVoltage("0");
				// 负组电池电压
				workInfo.setNegativeBatteryVoltage("0");
				// 正组电池电流
				workInfo.setPositiveBatteryCurrent("0");
				// 负组电池电流
				workInfo.setNegativeBatteryCurrent("0");
			} else {
				// 模块容量(保持)
				// *QBV 批处理获取电池信息
				Register[] queryQBV = getModBusHandler().readMultipleRegisters(
						188, 10);

				// 电池电压
				workInfo.setBatteryVoltage(queryQBV[0].getValue() / 10.0 + "");

				// 电池组数
				Register[] queryBatNum = getModBusHandler()
						.readMultipleRegisters(521, 1);
				workInfo.setGroupNum(queryBatNum[0].getValue() + "");
				batteryNumber.setBatgn(queryBatNum[0].getValue());
				batteryNumber.setBatAHvalue(queryQBV[2].getValue());

				// 电池容量
				workInfo.setBatteryCapacity(queryQBV[3].getValue());
				// 电池剩余使用时间
				workInfo.setBatteryRemainTime(queryQBV[4].getValue());
				// 正组电池电压
				workInfo.setPositiveBatteryVoltage(queryQBV[0].getValue()
						/ 10.0 + "");
				// 负组电池电压
				workInfo.setNegativeBatteryVoltage(queryQBV[5].getValue()
						/ 10.0 + "");

				// *QBC 批处理获取电池组电流
				queryQBV = getModBusHandler().readMultipleRegisters(792, 2);
				// 正负组电池电流
				workInfo.setPositiveBatteryCurrent(queryQBV[0].getValue()
						/ 100.0 + "");
				workInfo.setNegativeBatteryCurrent(queryQBV[1].getValue()
						/ 100.0 + "");

				Register[] queryBTAH = getModBusHandler()
						.readMultipleRegisters(775, 1);
				batteryNumber.setBatTotalAHValue(queryBTAH[0].getValue());

				Register[] querypiece = getModBusHandler()
						.readMultipleRegisters(1010, 1);
				batteryNumber.setBatn(querypiece[0].getValue());
			}

			// Capability flags are refreshed on every poll, so getCapability reflects the most
			// recent successful one.
			queryCapability();

			workInfo.setPtid(ptid);
			// Clearing the first-poll flag switches later polls to transition-only event handling;
			// if any read above throws, this is skipped and the next poll again records the state
			// directly.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertOutput(true);
			workInfo.setInsertBypass(true);
			reconnectTimes = 0;

			HashMap<String, String> snidmap = null;
			// The protocol refresh rebuilds the serial-to-id map of modules that are currently
			// present.
			_protocol.refreshData(_handler);
			snidmap = ((ModbusP39) _protocol).getSNIDMap();
			// 移除已拔出的module
			List<UPSModuleInfo> removeItems = new ArrayList<UPSModuleInfo>();
			for (UPSModuleInfo info : workInfo.getModulesInfo()) {
				if (!snidmap.containsKey(info.getModuleSN()))
					removeItems.add(info);
			}
			for (UPSModuleInfo info : removeItems) {
				workInfo.getModulesInfo().remove(info);
			}

			for (Map.Entry<String, String> entry : snidmap.entrySet()) {
				UPSModuleInfo info = workInfo.getModuleInfo(entry.getKey());
				if (info == null) {
					info = new UPSModuleInfo();
					info.setModuleSN(entry.getKey());
					workInfo.addModules(info);
				}

				String entrySn = entry.getKey();

				// With no module selected (serial shorter than 5) every module is queried without
				// the switch command; otherwise only the module whose serial matches is queried,
				// with switching enabled.
				if (ModbusSerialNo.length() < 5) {
					ClickModule = false;
					queryModule(info, entry.getValue());
				}
				if (entrySn.equals(ModbusSerialNo)) {
					ClickModule = true;
					queryModule(info, entry.getValue());
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return workInfo;
	}

	/**
	 * Id of the module last switched to; queryModule skips the switch and wait while the same id
	 * is requested again.
	 */
	int oldId = 0;

	/**
	 * Fills one module's bean from the same registers the system poll uses, after optionally
	 * switching the device to that module, and feeds the module's mode, fault and warnings into
	 * the event handler under its serial. Returns true on every path that does not throw.
	 */
	private boolean queryModule(UPSModuleInfo info, String id) throws Exception {
		int sn = StrConvert.toInteger(id);
		boolean flag = false;
		Register[] queryQGSN = null;
		// A new id triggers the wait on register 758; the switch command itself is sent only when
		// ClickModule is true, so polling all modules just waits without switching.
		if (oldId != sn) {
			oldId = sn;
			if (ClickModule) {
				// 切换到指定模块
				excuteCommand(816, (int) sn);
			}
			do {
				Register[] queryMIDFlag = getModBusHandler()
						.readMultipleRegisters(758, 1);
				Thread.sleep(300);
				if (queryMIDFlag[0].getValue() == 0) {
					flag = true;
				}
			} while (flag != true);
		}

		queryQGSN = getModBusHandler().readMultipleRegisters(798, 18);

		// Guards the indexed reads against a short reply; the bypass frequency, load and mode
		// reads below run either way.
		if (queryQGSN.length >= 18) {
			info.setInputVoltage(queryQGSN[0].getValue() / 10.0 + "");
			info.setInputVoltageS(queryQGSN[1].getValue() / 10.0 + "");
			info.setInputVoltageT(queryQGSN[2].getValue() / 10.0 + "");

			// 【获取输入频率】
			info.setInputFrequency(queryQGSN[3].getValue() / 10.0 + "");

			// 【获取输出电压KR——****A/B/C】
			info.setOutputVoltage(queryQGSN[4].getValue() / 10.0 + "");
			info.setOutputVoltageS(queryQGSN[5].getValue() / 10.0 + "");
			info.setOutputVoltageT(queryQGSN[6].getValue() / 10.0 + "");

			// 【获取输出频率】
			info.setOutputFrequency(queryQGSN[7].getValue() / 10.0 + "");

			// 【获取输出电流】
			info.setOutputCurrent(queryQGSN[8].getValue() / 10.0+"");
			info.setOutputCurrentS(queryQGSN[9].getValue() / 10.0 + "");
			info.setOutputCurrentT(queryQGSN[10].getValue() / 10.0 + "");

			// 【获取输出负载】
			info.setLoadLevel(queryQGSN[11].getValue() + "");
			info.setLoadLevelS(queryQGSN[12].getValue() + "");
			info.setLoadLevelT(queryQGSN[13].getValue() + "");

			// 【获取**逆变温度】
			info.setTemperatureView(queryQGSN[16].getValue() / 10.0 + "");

			// *Q3YV 批处理电力参数：旁路电压 电流
			Register[] queryQ3YVN = getModBusHandler().readMultipleRegisters(
					282, 3);
			info.setBypassVoltage(queryQ3YVN[0].getValue() / 10.0 + "");
			info.setBypassVoltageS(queryQ3YVN[1].getValue() / 10.0 + "");
			info.setBypassVoltageT(queryQ3YVN[2].getValue() / 10.0 + "");
		}

		Register[] queryQYFN = getModBusHandler().readMultipleRegisters(291, 1);
		info.setBypassFrequency(queryQYFN[0].getValue() / 10.0 + "");

		// *Q3LD 总输出负载百分比
		Register[] queryQ3LDN = getModBusHandler().readMultipleRegisters(254,
				1);
		info.setOutputLoadPercent(queryQ3LDN[0].getValue() / 10.0 + "");

		// *QMOD 当前System运行模式
		Register[] queryQMODN = getModBusHandler().readMultipleRegisters(208,
				1);

		// Same letter mapping and cuWorkMode check as queryWorkInfo, but events are tagged with
		// the module serial; as both methods share cuWorkMode, a mode already reported by one is
		// not reported again by the other.
		String modstr = new String(queryQMODN[0].toBytes()).trim();
		// P S Y L F E C D
		if (modstr.equals("P")) {
			info.setWorkMode("Power on mode");
			isBatMod = false;
		} else if (modstr.equals("S")) {
			// 待机模式 > Event
			info.setWorkMode("Standby mode");
			if (!info.getWorkMode().equals(cuWorkMode)) {
				EventsHandler.handleEvent(getDeviceF_recno(), "9003", true,
						info.getModuleSN(),false);
				cuWorkMode = "Standby mode";
			}
			isBatMod = false;
		} else if (modstr.equals("Y")) {
			// 旁路模式 > Event
			info.setWorkMode("Bypass mode");
			if (!info.getWorkMode().equals(cuWorkMode)) {
				EventsHandler.handleEvent(getDeviceF_recno(), "9004", true,
						info.getModuleSN(),false);
				cuWorkMode = "Bypass mode";
			}
			isBatMod = false;
		} else if (modstr.equals("L")) {
			// Line 市电模式 > Event
			info.setWorkMode("Line mode");
			if (!info.getWorkMode().equals(cuWorkMode)) {
				EventsHandler.handleEvent(getDeviceF_recno(), "9006", true,
						info.getModuleSN(),false);
				EventsHandler.removeEvent(getDeviceF_recno(), "1001");
				EventsHandler.removeEvent(getDeviceF_recno(), "4001");
				EventsHandler.removeEvent(getDeviceF_recno(), "4020");
				cuWorkMode = "Line mode";
			}
			isBatMod = false;
		} else if (modstr.equals("B")) {
			isBatMod = true;
			// Battery > Event
			info.setWorkMode("Battery mode");
			if (!info.getWorkMode().equals(cuWorkMode)) {
				EventsHandler.handleEvent(getDeviceF_recno(), "9007", true,
						info.getModuleSN(),false);
				cuWorkMode = "Battery mode";
			}
		} else if (modstr.equals("T")) {
			// 测试模式 > Event
			info.setWorkMode("Battery test mode");
			if (!info.getWorkMode().equals(cuWorkMode)) {
				EventsHandler.handleEvent(getDeviceF_recno(), "9008", true,
						info.getModuleSN(),false);
				cuWorkMode = "Battery test mode";
			}
			isBatMod = false;
		} else if (modstr.equals("F")) {
			// 故障模式 > Event
			info.setWorkMode("Fault mode");
			if (!info.getWorkMode().equals(cuWorkMode)) {
				EventsHandler.handleEvent(getDeviceF_recno(), "9009", true,
						info.getModuleSN(),false);
				cuWorkMode = "Fault mode";
			}
			isBatMod = false;
		} else if (modstr.equals("E")) {
			// ECO模式 > Event
			info.setWorkMode("ECO mode");
			if (!info.getWorkMode().equals(cuWorkMode)) {
				EventsHandler.handleEvent(getDeviceF_recno(), "9010", true,
						info.getModuleSN(),false);
				cuWorkMode = "ECO mode";
			}
			isBatMod = false;
		} else if (modstr.equals("C")) {
			// 变频模式 > Event
			info.setWorkMode("Converter mode");
			if (!info.getWorkMode().equals(cuWorkMode)) {
				EventsHandler.handleEvent(getDeviceF_recno(), "9011", true,
						info.getModuleSN(),false);
				cuWorkMode = "Converter mode";
			}
			isBatMod = false;
		} else if (modstr.equals("D")) {
			// Shutdown模式
			info.setWorkMode("Shutdown mode");
			isBatMod = false;
		}

		// 5:故障信号
		// *QFS 批处理获取故障代码
		Register[] queryQFSN = getModBusHandler()
				.readMultipleRegisters(675, 1);
		// The fault code is the register's raw bytes as text; anything other than "00" raises a
		// fault event for this module and sets the system-level fault kind in workInfo.
		String faultDatas = new String(queryQFSN[0].toBytes());
		if (!"00".equals(faultDatas)) {
			String faultKind = faultDatas;
			FaultHandler.doFaultEventP33(faultKind, getDeviceF_recno(),
					info.getModuleSN());
			workInfo.setFaultKind(faultKind);
		}

		// W0-W3 批处理主机警告信号
		Register[] queryQWSN = getModBusHandler().readMultipleRegisters(0, 4);

		// Flattened exactly as in queryWorkInfo: 64 flags, register i bit j at index i*16 + j.
		List<Boolean> warnStatus = new ArrayList<Boolean>();

		for (int item = 0; item < 4; item++) {
			BitVector itemStatus = new BitVector(16);
			itemStatus.setBytes(queryQWSN[item].toBytes(), 16);
			itemStatus.toggleAccess(true);
			for (int i = 0; i < 16; i++) {
				warnStatus.add(itemStatus.getBit(i));
			}
		}

		setWarningStatus(warnStatus, id);
		return true;
	}

	/**
	 * 设置告警状态
	 * 
	 * @param warnStatus
	 */
	public void setWarningStatus(List<Boolean> warnStatus, String sn) {
		// Maps flattened warning indices 0 to 31 to event codes; indices 32 and above, from
		// registers 2 and 3, are not mapped to any event.
		refreshWarningStatus(warnStatus, 0, "3617", sn); // 1# 旁路调整失败
		refreshWarningStatus(warnStatus, 1, "4004", sn); // 2# P00有告警
		refreshWarningStatus(warnStatus, 2, "3602", sn); // 3# 注入能量过高
		refreshWarningStatus(warnStatus, 3, "3615", sn); // 4# 旁路过载
		refreshWarningStatus(warnStatus, 4, "1005", sn); // 5# 断开电池连接 .
															// 仅作告警
		refreshWarningStatus(warnStatus, 5, "3603", sn); // 6# 外接电池接反
		refreshWarningStatus(warnStatus, 6, "3604", sn); // 7# 外接环境温度高
		refreshWarningStatus(warnStatus, 7, "3605", sn); // 8# 继电器检测故障信号
		refreshWarningStatus(warnStatus, 8, "3606", sn); // 9# 外接均充故障信号
		refreshWarningStatus(warnStatus, 9, "3607", sn); // 10# 线缆故障
		refreshWarningStatus(warnStatus, 10, "3601", sn); // 11# 载波告警
		refreshWarningStatus(warnStatus, 11, "3005", sn); // 12# 市电欠压
		refreshWarningStatus(warnStatus, 12, "3609", sn); // 13# 市电电压状态判别异常
		refreshWarningStatus(warnStatus, 13, "3610", sn); // 14# 市电频率状态判别异常
		refreshWarningStatus(warnStatus, 14, "3611", sn); // 15# 逆变电压状态判别异常
		refreshWarningStatus(warnStatus, 15, "3612", sn); // 16# 直流重启输出电压建立超过一定时间
		refreshWarningStatus(warnStatus, 16, "3613", sn); // 17# 直流重启输出电压过高
		refreshWarningStatus(warnStatus, 17, "3614", sn); // 18# 市电频率异常
		refreshWarningStatus(warnStatus, 18, "5002", sn); // 19# 市电零线接反
		refreshWarningStatus(warnStatus, 19, "3616", sn); // 20# 旁路异常
		refreshWarningStatus(warnStatus, 20, "3006", sn); // 21# 电池繁忙
		refreshWarningStatus(warnStatus, 21, "3618", sn); // 22# A相逆变频率异常
		refreshWarningStatus(warnStatus, 22, "3619", sn); // 23# B相逆变频率异常
		refreshWarningStatus(warnStatus, 23, "3620", sn); // 24# C相逆变频率异常
		refreshWarningStatus(warnStatus, 24, "3621", sn); // 25# A相逆变电压异常
		refreshWarningStatus(warnStatus, 25, "3622", sn); // 26# B相逆变电压异常
		refreshWarningStatus(warnStatus, 26, "3623", sn); // 27# C相逆变电压异常
		refreshWarningStatus(warnStatus, 27, "3624", sn); // 28# A相旁路频率异常
		refreshWarningStatus(warnStatus, 28, "3625", sn); // 29# B相旁路频率异常
		refreshWarningStatus(warnStatus, 29, "3626", sn); // 30# C相旁路频率异常
		refreshWarningStatus(warnStatus, 30, "3627", sn); // 31# A相旁路电压异常
		refreshWarningStatus(warnStatus, 31, "3628", sn); // 32# B相旁路电压异常
	}

	/**
	 * 刷新告警状态
	 * 
	 * @param warnStatus
	 * @param index
	 * @param eventCode
	 */
	public void refreshWarningStatus(List<Boolean> warnStatus, int index,
			String eventCode, String sn) {
		// Indices beyond the list size are skipped, so a shorter list just leaves those events
		// untouched.
		if (warnStatus.size() > index) {
			if (warnStatus.get(index)) {
				EventsHandler.handleEvent(getDeviceF_recno(), eventCode, true,
						sn,false);

				// Warnings are tracked by index, e.g. index 4 becomes "a4", added while set and
				// removed when the bit clears.
				workInfo.addWarning("a" + index);
			} else {
				EventsHandler.removeEvent(getDeviceF_recno(), eventCode);

				workInfo.removeWarning("a" + index);
			}
		}
	}

	/**
	 * 获取eco模式设置信息（高压点高压值和高压点低压值）
	 */
	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
		try {
			// Two registers from 842 give the high and low ECO voltage points; on a failed read
			// the bean is returned with its defaults.
			Register[] queryQHE = getModBusHandler().readMultipleRegisters(842,
					2);
			voltage.setHeh(queryQHE[0].getValue());
			voltage.setHel(queryQHE[1].getValue());
		} catch (Exception e) {
		}
		return voltage;
	}

	/**
	 * 设置电池组数量
	 */
	@Override
	public String setBatgn(int value) throws IOException {
		try {
			// Address 521 is also where queryUpsInfo and queryWorkInfo read the group count from.
			String returnData = excuteCommand(521, value);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			}
		} catch (Exception e) {
		}
		return "failure";
	}

	/**
	 * 不支持输出插座延时，返回-1
	 */
	@Override
	public int getOutputSocketDelayTime(String socketNum) throws IOException {
		// Always -1, the value callers receive for the unsupported output socket delay.
		return -1;
	}

	/**
	 * 公共参数设置
	 */
	public ParameterSettings queryParameterSettings() {
		// Each block writes into the shared param bean as it goes; a throw stops the remaining
		// reads and leaves those fields from the previous call.
		Register[] queryQCHGC = null;
		Register[] queryQPST = null;
		Register[] queryQBCO = null;
		Register[] queryBSD = null;
		Register[] queryQBTD = null;
		Register[] queryQGS = null;

		try {
			// 充电电流设置
			queryQCHGC = getModBusHandler().readMultipleRegisters(1457, 1);
			param.setChargingCurrent(queryQCHGC[0].getValue());

			// 周期自检时间
			queryQPST = getModBusHandler().readMultipleRegisters(755, 1);
			param.setPeriodSelfTest(queryQPST[0].getValue());

			// 。最小截止电压； 。低压点电压值v1 ； 。低压点SOC值； 。关机点SOC值；
			queryQBCO = getModBusHandler().readMultipleRegisters(751, 4);
			// Voltages here are stored in hundredths, so 1050 becomes 10.5.
			param.setBatMinCutOffVol(queryQBCO[0].getValue() * 0.01);
			param.setBatLowVoltage(queryQBCO[1].getValue() * 0.01);
			param.setBatLowCapacity(queryQBCO[2].getValue());
			param.setBatShutdownCapacity(queryQBCO[3].getValue());

			// 电池关机延时
			queryBSD = getModBusHandler().readMultipleRegisters(749, 1);
			param.setBatShutdownDelay(queryBSD[0].getValue());

			// 。测试时间 。测试后剩余容量 m%； 。冻结电压
			queryQBTD = getModBusHandler().readMultipleRegisters(777, 3);
			param.setBatTestStopTime(queryQBTD[0].getValue());
			param.setBatTestStopCapacity(queryQBTD[1].getValue());
			param.setBatTestStopVol(queryQBTD[2].getValue() * 0.01);

			// *QGS 批处理获取系统状态
			queryQGS = getModBusHandler().readMultipleRegisters(815, 1);

			BitVector qgs = new BitVector(16);
			qgs.setBytes(queryQGS[0].toBytes(), 16);
			qgs.toggleAccess(true);

			// EPO功能 1：启用 0：未启用
			if (qgs.getBit(6)) {
				param.setEpoFunction(1);
			} else {
				param.setEpoFunction(0);
			}

			// 变频输出频率
			Register[] queryFre = getModBusHandler().readMultipleRegisters(525,
					1);
			param.setConverterModeOutFre(queryFre[0].getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * 低压点SOC值
	 */
	@Override
	public String setBatLowCapacity(int value) {

		// The percentage is sent as given, with no scaling.
		String returnData = excuteCommand(753, value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 低压点电压值V1
	 */
	@Override
	public String setBatLowVoltage(double value) {
		// Converted to hundredths to match how queryParameterSettings reads it back: 10.5 becomes
		// 1050, with any further fraction truncated by the cast.
		int num = (int) (value * 100);
		String returnData = excuteCommand(752, num);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 最小截止电压
	 */
	@Override
	public String setBatMinCutOffVol(double value) {
		int num = (int) (value * 100);
		// 四舍五入到整十（即0.1V）
		num = (int) (Math.round(num / 10.0) * 10);
		String returnData = excuteCommand(751, num);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 关机点SOC值
	 */
	@Override
	public String setBatShutdownCapacity(int value) {
		String returnData = excuteCommand(754, value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 电池关机延时
	 */
	@Override
	public String setBatShutdownDelay(int value) {
		String returnData = excuteCommand(749, value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 测试后剩余容量 m%
	 */
	@Override
	public String setBatTestStopCapacity(int value) {
		String returnData = excuteCommand(778, value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 测试时间
	 */
	@Override
	public String setBatTestStopTime(int value) {
		String returnData = excuteCommand(777, value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 冻结电压
	 */
	@Override
	public String setBatTestStopVol(double value) {
		// Sent in hundredths like the other battery voltages.
		int num = (int) (value * 100);
		String returnData = excuteCommand(779, num);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 充电电流设置
	 */
	@Override
	public String setChargingCurrent(int value) {
		String returnData = excuteCommand(1457, value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 设置变频输出频率
	 */
	@Override
	public String setConverterModeOutFre(int value) {
		// 按位取数据
		String returnData = "";
		// Only 50 and 60 send a command, each as a different value to 1058; any other frequency
		// leaves the reply empty and returns "failure".
		if (value == 50) {
			returnData = excuteCommand(1058, 8192);
		} else if (value == 60) {
			returnData = excuteCommand(1058, 4096);
		}

		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}

		return "failure";
	}

	/**
	 * 设置EPO功能
	 */
	@Override
	public String setEpoFunction(int value) {
		// 按位设置
		System.out.println("---------------EPO---------:" + value);
		String returnData = "";
		try {
			// Success depends on a readback, not on the command reply: enabling sends 32768 to
			// 1058, waits three seconds, then checks bit 0 of register 1059; disabling sends 16384
			// and checks bit 1. Any other value sends nothing and fails.
			if (value == 1) {
				returnData = excuteCommand(1058, 32768);

				Thread.sleep(3000);

				// 读取返回数据
				Register[] queryEPO = getModBusHandler()
						.readMultipleRegisters(1059, 1);
				System.out.println("--------b-----1----:" + queryEPO[0].toBytes());
				BitVector status = new BitVector(16);
				status.setBytes(queryEPO[0].toBytes(), 16);
				status.toggleAccess(true);
				// N
				if (status.getBit(0)) {
					returnData = "1";
				} else {
					returnData = "0";
				}
			} else if (value == 0) {
				returnData = excuteCommand(1058, 16384);

				Thread.sleep(3000);

				Register[] queryEPO = getModBusHandler()
						.readMultipleRegisters(1059, 1);

				BitVector status = new BitVector(16);
				status.setBytes(queryEPO[0].toBytes(), 16);
				status.toggleAccess(true);
				// o
				if (status.getBit(1)) {
					returnData = "1";
				} else {
					returnData = "0";
				}
			}

			System.out.println("--------b------2---:" + returnData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a set readback bit gives "1"; an exception before that leaves the command reply or
		// "", which counts as failure.
		if (returnData.equalsIgnoreCase("1")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 周期自检时间
	 */
	@Override
	public String setPeriodSelfTest(int value) {
		String returnData = excuteCommand(755, value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 模块总容量
	 */
	@Override
	public String setTotalCapacity(int value) {
		// 此处以1为单位 没有减少
		String returnData = excuteCommand(1060, value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		}
		return "failure";
	}

	/**
	 * 单组电池数量
	 */
	@Override
	public String setBatn(int value) throws IOException {
		// On acknowledgement the full UPS info is re-read so batteryNumber picks up the new count;
		// this includes the module load wait and the rated value reads.
		String returnData = excuteCommand(189, value);
		if (returnData.equalsIgnoreCase("(ACK")) {

			queryUpsInfo();

			return "success";
		}
		return "failure";
	}

	@Override
	public ParameterSettings getParameterSettings() {
		return queryParameterSettings();
	}

	@Override
	public String turnToBypass() throws IOException {
		// Returns the raw command reply rather than mapping it to "success" or "failure".
		return excuteCommand(27, 1024);
	}

	@Override
	public BatLowVoltage getBatLow() throws IOException {
		// Returns null, so callers must handle a missing result.
		return null;
	}

	@Override
	public PhaseAngle getPPD() throws IOException {
		return null;
	}

	@Override
	public String querySPR() {
		// Returns the raw reply of command 756.
		String result = excuteCommand(756, 1);
		return result;
	}

	@Override
	public String querySCB() {
		String result = excuteCommand(757, 1);
		return result;
	}

	/**
	 * 读取电池离线时间,返回时间信息 java.util.Date BID(保持) BMD(保持) SID（保持） SMD(保持)
	 */
	@Override
	public Date queryBID(String value) {
		// Each date query differs only in the start address of its four-register block: 763 here,
		// then 759, 771 and 767.
		Date date = queryRackDate(value, 763, 4);
		return date;
	}
	@Override
	public Date queryBMD(String value) {
		Date date = queryRackDate(value, 759, 4);
		return date;
	}
	@Override
	public Date querySID(String value) {
		Date date = queryRackDate(value, 771, 4);
		return date;
	}
	@Override
	public Date querySMD(String value) {
		Date date = queryRackDate(value, 767, 4);
		return date;
	}
	// ** 保存电池离线时间， 传递java.util.Date 转换时间格式 YYYYMMDD
	@Override
	public String setBID(String id,Date selectDate) {
		// Each setter differs only in the address written: 1069 here, then 1073, 1061 and 1065.
		return setRackDate(id,1069,selectDate);
	}
	@Override
	public String setBMD(String id,Date selectDate) {
		return setRackDate(id,1073,selectDate);		
	}
	@Override
	public String setSID(String id,Date selectDate) {
		return setRackDate(id,1061,selectDate);
	}
	@Override
	public String setSMD(String id,Date selectDate) {
		return setRackDate(id,1065,selectDate);
	}
	// ** 设置****类型
	@Override
	public String setSCB(String value) {
		// 按位取数据
		String returnData = "";
		// Both branches send 512 to 1058, so the outcome does not depend on value.
		if ("01".equals(value)) {
			returnData = excuteCommand(1058, 512);
		} else {
			returnData = excuteCommand(1058, 512);
		}

		if (returnData.equalsIgnoreCase("(ACK")) {
			returnData = "success";
		} else {
			returnData = "failure";
		}
		return returnData;
	}
	// ** 获取电池组离线时间，返回值java.util.Date
	private Date queryRackDate(String value,int dec,int size) {
		String result = "";

		boolean isRack1 = false;

		boolean isRack2 = false;

		boolean isNormal = false;

		Date date = null;

		try {
			Register[] queryStatus = getModBusHandler().readMultipleRegisters(
					1059, 1);
			// 根据当前是几组进行判断
			BitVector bid = new BitVector(16);
			bid.setBytes(queryStatus[0].toBytes(), 16);
			bid.toggleAccess(true);

			if ("08".equals(value)) {
				excuteCommand(1058, 128);
				if (bid.getBit(8)) {
					isRack1 = true;
				} else {
					isRack1 = false;
				}
			} else if ("17".equals(value)) {
				excuteCommand(1058, 1024);
				if (bid.getBit(9)) {
					isRack2 = true;
				} else {
					isRack2 = false;
				}
			} else {
				isNormal = true;
			}

			if (isRack1 || isRack2 || isNormal) {

				Register[] queryDate = getModBusHandler()
						.readMultipleRegisters(dec, size);

				// The first two registers are joined without a separator, then the other two
				// follow after dashes: values 1, 2, 3, 4 give "12-3-4", which DateUtils.parseDate
				// then converts.
				result += queryDate[0].getValue();
				result += queryDate[1].getValue();
				result += "-";
				result += queryDate[2].getValue();
				result += "-";
				result += queryDate[3].getValue();

				// result always contains the dashes at this point, so convertToDate never takes
				// its empty-string branch from here.
				date = convertToDate(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * Writes the selected date to address dec after the same rack check as queryRackDate; when the
	 * check fails nothing is sent and the empty reply yields "failure".
	 */
	private String setRackDate(String id,int dec,Date selectDate){
		String returnData = "";
		
		String value= "";
		
		String result = "";
		
		boolean isRack1 = false;

		boolean isRack2 = false;

		boolean isNormal = false;
		
		Register[] queryStatus = null;
		
		BitVector bid = null;
		
		try {
			queryStatus = getModBusHandler().readMultipleRegisters(1059,1);
			
			bid= new BitVector(16);
			bid.setBytes(queryStatus[0].toBytes(), 16);
			bid.toggleAccess(true);			
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (id.equals("08")) {
			excuteCommand(1058, 128);
			if (bid.getBit(8)) {
				isRack1 = true;
			} else {
				isRack1 = false;
			}
		} else if (id.equals("17")) {
			excuteCommand(1058, 1024);
			if (bid.getBit(9)) {
				isRack2 = true;
			} else {
				isRack2 = false;
			}
		} else {
			isNormal = true;
		}

		if (isRack1 || isRack2 || isNormal) {
			
			// The date is formatted by DateUtils and sent as a string through the string overload
			// of excuteCommand.
			value = DateUtils.getFormatyyyyMMdd(selectDate);
			
			returnData = excuteCommand(dec, value);
		}
		
        if (returnData.equalsIgnoreCase("(ACK")) {
        	result = "success";
        } else {
            result = "failure";
        }
		return result;
	}
	/**
	 * 把String类型的日期转换为Date类型
	 * 
	 * @param str
	 * @return
	 */
	private Date convertToDate(String str) {
		// An empty string yields the current time rather than null; other strings are parsed by
		// DateUtils.parseDate.
		Date date = null;
		if (str.equals("")) {
			date = new Date();
		} else {
			date = DateUtils.parseDate(str);
		}
		return date;
	}

	@Override
	public BatteryNumber getBatteryNumber() {
		try {
			// Reads address 1060, the same one setTotalCapacity writes, into the amp-hour value;
			// on a failed read the cached batteryNumber is returned unchanged.
			Register[] queryStatus = getModBusHandler().readMultipleRegisters(
					1060, 1);
			batteryNumber.setBatAHvalue(queryStatus[0].getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return batteryNumber;
	}

}
