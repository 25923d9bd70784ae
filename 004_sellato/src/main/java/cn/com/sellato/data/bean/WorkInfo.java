/*
 * Holds one snapshot of a UPS's measured values, status flags, settings, warnings and module list,
 * mostly as display-ready strings that a poller fills through setters and a view reads through
 * getters. A few accessors reshape data on the way: setBatteryCapacity keeps a ten-slot history
 * and stores an average, while setTemperature, setOutputCurrent and setFaultType normalise their
 * text. The R, S and T phase voltage getters pass through doValue. Warnings are kept as formatted
 * keys, and addWarning and removeWarning build them the same way, so the two must keep one format.
 * clear() blanks most readings between polls, and cloneAll builds a copy through the same setters,
 * so their rewriting runs again on the copied values.
 */
package cn.com.sellato.data.bean;

import cn.com.voltronic.util.MathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements Serializable, so every non-transient field is written with the object, including the
 * warning lists, the module list and the capacity window; serialVersionUID pins the stream
 * version.
 */
public class WorkInfo implements Serializable {
	private static final long serialVersionUID = -4264081355018167859L;
	private int workId;// 运行模式 ok
	private String ptid;
	private String morphological;// 形态 ok
	private String workMode;// 工作模式 ok

	private String ioPhase;
	/**** 输入参数 ****************************************************************************/

	private String inputVoltage;// R相输入(V) ok
	private String inputVoltageS;// S相输入(V) ok
	private String fwversion="";
	private String inputVoltageT;// T相输入(V) ok
	private String inputVoltage2;// R相输入(V) ok
	private String inputVoltageS2;// S相输入(V) ok
	private String inputVoltageT2;// T相输入(V) ok
	private String inputVoltageL1L2;// L1-L2线电压(V) ok
	private String inputVoltageL2L3;// L2-L3线电压(V) ok
	private String inputVoltageL1L3;// L1-L3线电压(V) ok

	private String intputAngle;
	private String inputFrequency;// 输入频率 ok
	private String inputCurrentR;// R相输入电流 ok
	private String inputCurrentS;// S相输入电流 ok
	private String inputCurrentT;// T相输入电流 ok
	/**** 输出参数 ****************************************************************************/

	private String outputVoltage;// R相输出(V) ok
	private String outputVoltageS;// S相输出(V) ok
	private String outputVoltageT;// T相输出(V) ok
	private String outputVoltageL1L2;// L1-L2线电压(V) ok
	private String outputVoltageL2L3;// L2-L3线电压(V) ok
	private String outputVoltageL1L3;// L1-L3线电压(V) ok
	private String inputFrequency2;
	private String outputAngle;
	private String outputFrequency;// 输出频率 ok
	private String outputCurrent;// R相输出电流 ok
	private String outputCurrentS;// S相输出电流 ok
	private String outputCurrentT;// T相输出电流 ok
	private String outputLoadPercent;// 输出负载百分比 ok
	private String loadLevel;// 负载等级R相 ok
	private String loadLevelS;// 负载S相 ok
	private String loadLevelT;// 负载T相 ok

	/**** 整流器/逆变器 ****************************************************************************/

	private String inverterVoltage;// 整流器输出(V) ok
	private String inverterVoltageS;// 整流器输出S相(V) ok
	private String inverterVoltageT;// 整流器输出T相(V) ok

	/**** 旁路参数 *********************************************************************************/

	private String bypassVoltage;// 旁路输入(V) ok
	private String bypassVoltageS;// 旁路输入S相(V) ok
	private String bypassVoltageT;// 旁路输入T相(V) ok
	private String bypassVoltageL1L2;// 旁路L1-L2线电压 ok
	private String bypassVoltageL2L3;// 旁路L2-L3线电压 ok
	private String bypassVoltageL1L3;// 旁路L1-L3线电压 ok
	private String bypassFrequency;// 旁路频率 ok
	private String bypassCurrent;// 旁路输入电流R ok
	private String bypassCurrentS;// 旁路输入电流S ok
	private String bypassCurrentT;// 旁路输入电流T ok

	private String batteryVoltage;// 电池电压 ok
	private String positiveBatteryVoltage;// 正电池电压 ok
	private String positiveBatteryCurrent;// 正电池电流 ok
	private String negativeBatteryVoltage;// 负电池电压 ok
	private String negativeBatteryCurrent;// 负电池电流 ok
	/**
	 * Holds the averaged capacity after setBatteryCapacity, or the value as given after
	 * setBatteryCapacityReal.
	 */
	private int batteryCapacity;// 电池容量 ok
	/**
	 * Ten-slot history used by setBatteryCapacity: slot 0 holds the oldest reading and slot 9 the
	 * newest.
	 */
	private int[] batteryCapacitys = new int[10];
	private String temperature;// 环境温度 ok
	private String temperatureView;

	private String rectifierHt;// 整流器HT

	private String rectifierHtView;

	private String inverterHT;// 逆变HT

	private String inverterHTView;// 逆变HT View

	private boolean canBatteryTest;// 电池测试

	private int batteryRemainTime;// 电池剩余时间 // ok

	private Date currentTime;// 当前时间 ok

	private String faultKind;// 错误码 ok

	private float outputRatingVoltage;// 额定输出电压 ok

	private boolean buzzerCtrl;// 蜂鸣器控制 ok

	private boolean enableOutlet1;// 使用出口1 ok
	private boolean enableOutlet2;// 使用出口2 ok
	private boolean enableOutlet3;// 使用出口3 ok
	private boolean outlet1Status;// 出口1当前状态供监控checkbox显示 ok
	private String groupNum;// 组并数 ok
	private boolean bypassActive;// 旁路活动 // ok
	private boolean shutdownActive;// 关机启动 ok
	/**
	 * Selects the behaviour of setBatteryCapacity: true seeds the whole window from the argument,
	 * false averages. Inside this class only setFirst changes it.
	 */
	private boolean isFirst = true;
	/**
	 * Set to true by clear(); otherwise it changes only through setClear.
	 */
	private boolean isClear = false;
	private boolean insertInput = false;// 输入正常判断
	private boolean insertOutput = false;// 输出正常判断
	private boolean insertBypass = false;// 旁路正常判断

	private boolean showLabel;// 是否显示页面的label和field

	/**
	 * Entries are either "----" or "code:[warning.code]" as built by addWarning. removeWarning
	 * must produce the same text to find an entry.
	 */
	private List<String> warnings = new ArrayList<String>();// 多条告警信息(正常为空)

	/**
	 * Holds EMD codes exactly as given, with no formatting added.
	 */
	private List<String> emdWarning = new ArrayList<String>();// 多条告警信息(正常为空)

	private String autoReboot;
	private String converterMode;
	private String ecomode;
	private String bypassOff;
	private String bypassNotAllowed;

	private String faultType;

	private String p1outlet;

	/**
	 * Module list that addModules appends to and getModuleInfo searches by serial.
	 */
	private ArrayList<UPSModuleInfo> modulesInfo = new ArrayList<UPSModuleInfo>();
	private String deviceId;
	private String upsType = "";
	private boolean parallelRack;
	private boolean independentBat;
	private String batChargingCurrentP = ""; // 充电电流
	private String batDisChargingCurrentP = "";// 放电电流
	private String batChargingCurrentN = ""; // 充电电流
	private String batDisChargingCurrentN = "";// 放电电流

	private String inputWireType = "";
	private String inputScaleFactor = "";
	private String outputWireType = "";
	private String outputScaleFactor = "";
	private String outputPowerFactorL1 = "";
	private String outputPowerFactorL2 = "";
	private String outputPowerFactorL3 = "";

	private String heatsinkTemp1 = "";
	private String heatsinkTemp2 = "";
	private String cabinetTemp = "";
	private String batteryTemp = "";
	private String lastfaultID = "";
	private String devicePortName = "";
	private String deviceHostName = "";

	private boolean isSRTSE6KRTXLIEC_NC;

	public boolean isSRTSE6KRTXLIEC_NC() {
		return isSRTSE6KRTXLIEC_NC;
	}

	public void setSRTSE6KRTXLIEC_NC(boolean isSRTSE6KRTXLIEC_NC) {
		this.isSRTSE6KRTXLIEC_NC = isSRTSE6KRTXLIEC_NC;
	}

	private boolean dual = false;
	private String inputVoltagePV = "";
	private String inputPowerPV = "";
	private String positiveBusV = "";
	private boolean solarON = false;
	private boolean outputON = false;
	private boolean chargeON = false;

	private boolean settingChanged = false;
	private boolean isSolar = false;
	private String inputPowerPP = "";
	private String batteryLife = "";// 电池寿命(按端口和协议记录的值, 见 BATTERYLIFE)
	private String temp1 = "";// P40: 是否按 SEC_QCHG 显示电池容量("showO" 设置)
	private String temp2 = "";// P40: SEC_BCAP? 的应答
	private String chargeCurr = "";// 充电电流
	private String dischargeCurr = "";// 放电电流
	/**
	 * These four MPPT fields are public as well as having accessors, so other code can write them
	 * without a setter. clear() resets them to empty.
	 */
	public String changeA_MPPT = "";
	public String power_MPPT = "";
	public String totalPowerMPPT = "";
	public String solarV_MPPT = "";

	/**
	 * Resets most readings to empty strings, false or zero and marks the object as cleared. It
	 * leaves some fields as they were: the input and bypass currents, load levels, inverter
	 * voltages, battery voltages and currents, the HT and temperature views, device id, UPS type,
	 * firmware text and the ten-slot capacity window.
	 */
	public void clear() {
		morphological = "";
		workMode = "";
		inputVoltage = "";
		inputVoltageS = "";
		inputVoltageT = "";
		inputFrequency = "";
		inputVoltageL1L2 = "";
		inputVoltageL1L3 = "";
		inputVoltageL2L3 = "";
		intputAngle = "";
		outputVoltage = "";
		outputVoltageS = "";
		outputVoltageT = "";
		outputVoltageL1L2 = "";
		outputVoltageL1L3 = "";
		outputVoltageL2L3 = "";
		outputFrequency = "";
		outputCurrent = "";
		outputCurrentS = "";
		outputCurrentT = "";
		outputAngle = "";
		outputLoadPercent = "";
		batteryVoltage = "";
		// batteryCapacity drops to 0 while isFirst keeps its value. If isFirst is false, the next
		// setBatteryCapacity returns the average of the window as it was before the clear, not 0
		// or the new reading.
		batteryCapacity = 0;
		temperature = "";
		bypassVoltage = "";
		bypassVoltageS = "";
		bypassVoltageT = "";
		bypassVoltageL1L2 = "";
		bypassVoltageL2L3 = "";
		bypassVoltageL1L3 = "";
		bypassFrequency = "";
		bypassActive = false;
		shutdownActive = false;
		// currentTime is set to the moment of the clear rather than nulled, so getCurrentTime
		// right after clear() returns that moment.
		currentTime = new Date();
		// faultKind becomes null but faultType becomes the empty string, so code reading the two
		// after a clear sees different empty forms.
		faultKind = null;
		isClear = true;
		// Both lists are emptied in place. If a list was handed in through setWarnings or
		// setEmdWarning, the caller's list is emptied too.
		warnings.clear();
		emdWarning.clear();
		autoReboot = "";
		converterMode = "";
		ecomode = "";
		bypassOff = "";
		bypassNotAllowed = "";
		faultType = "";
		p1outlet = "";
		batteryRemainTime = 0;
		// Emptied in place as well, so a list given to setModulesInfo loses its modules.
		modulesInfo.clear();
		this.devicePortName = "";

		// The solar and MPPT readings and flags, including settingChanged, go back to empty
		// strings and false.
		this.inputVoltagePV = "";
		this.inputPowerPV = "";
		this.solarON = false;
		this.outputON = false;
		this.chargeON = false;
		this.settingChanged = false;
		this.isSolar = false;
		this.positiveBusV = "";
		this.changeA_MPPT = "";
		this.power_MPPT = "";
		this.totalPowerMPPT = "";
		this.solarV_MPPT = "";
		this.inputVoltagePV = "";
		this.inputPowerPV = "";
		this.solarON = false;
		this.outputON = false;
		this.chargeON = false;
		this.settingChanged = false;
		this.isSolar = false;
		this.positiveBusV = "";
		this.changeA_MPPT = "";
		this.power_MPPT = "";
		this.totalPowerMPPT = "";
		this.solarV_MPPT = "";

	}

	public boolean isInsertInput() {
		return insertInput;
	}

	public boolean isEnableOutlet2() {
		return enableOutlet2;
	}

	public void setEnableOutlet2(boolean enableOutlet2) {
		this.enableOutlet2 = enableOutlet2;
	}

	public boolean isEnableOutlet3() {
		return enableOutlet3;
	}

	public void setEnableOutlet3(boolean enableOutlet3) {
		this.enableOutlet3 = enableOutlet3;
	}

	public void setInsertInput(boolean insertInput) {
		this.insertInput = insertInput;
	}

	public boolean isInsertOutput() {
		return insertOutput;
	}

	public void setInsertOutput(boolean insertOutput) {
		this.insertOutput = insertOutput;
	}

	public boolean isInsertBypass() {
		return insertBypass;
	}

	public String getFwversion() {
		return fwversion;
	}

	public void setFwversion(String fwversion) {
		this.fwversion = fwversion;
	}

	public void setInsertBypass(boolean insertBypass) {
		this.insertBypass = insertBypass;
	}

	public String getInverterVoltage() {
		return inverterVoltage;
	}

	public void setInverterVoltage(String inverterVoltage) {
		this.inverterVoltage = inverterVoltage;
	}

	public String getInverterVoltageS() {
		return inverterVoltageS;
	}

	public void setInverterVoltageS(String inverterVoltageS) {
		this.inverterVoltageS = inverterVoltageS;
	}

	public String getInverterVoltageT() {
		return inverterVoltageT;
	}

	public void setInverterVoltageT(String inverterVoltageT) {
		this.inverterVoltageT = inverterVoltageT;
	}

	public String getTemperatureView() {
		return temperatureView;
	}

	public void setTemperatureView(String temperatureView) {
		this.temperatureView = temperatureView;
	}

	/**
	 * Returns the live list, so callers that add to or clear it change this object's warnings
	 * directly.
	 */
	public List<String> getWarnings() {
		return warnings;
	}

	/**
	 * Keeps the given reference, so later addWarning, removeWarning and clear calls act on the
	 * caller's list. cloneAll passes a fresh copy, which keeps the clone's list separate.
	 */
	public void setWarnings(List<String> warnings) {
		this.warnings = warnings;
	}

	public List<String> getEmdWarning() {
		return emdWarning;
	}

	public void setEmdWarning(List<String> emdWarning) {
		this.emdWarning = emdWarning;
	}

	/**
	 * Stores "----" as it is and any other code c as "c:[warning.c]", so "X1" becomes
	 * "X1:[warning.X1]". A code already present is skipped, so repeated polls add it only once. A
	 * null code is stored as "null:[warning.null]" by string concatenation.
	 */
	public void addWarning(String warningCode) {
		if ("----".equals(warningCode)) {
			if (!warnings.contains(warningCode)) {
				warnings.add(warningCode);
			}
		} else {
			if (!warnings.contains(warningCode + ":" + "[warning."
					+ warningCode + "]")) {
				warnings.add(warningCode + ":" + "[warning." + warningCode
						+ "]");
			}
		}
	}

	/**
	 * Builds the same text as addWarning and removes that entry. A code that is not present leaves
	 * the list unchanged.
	 */
	public void removeWarning(String warningCode) {
		if ("----".equals(warningCode)) {
			if (warnings.contains(warningCode)) {
				warnings.remove(warningCode);
			}
		} else {
			if (warnings.contains(warningCode + ":" + "[warning." + warningCode
					+ "]")) {
				warnings.remove(warningCode + ":" + "[warning." + warningCode
						+ "]");
			}
		}
	}

	/**
	 * Unlike addWarning, the code is stored verbatim with no formatting; duplicates are skipped.
	 */
	public void addEMDWarning(String emdCode) {
		if (!emdWarning.contains(emdCode)) {
			emdWarning.add(emdCode);
		}
	}

	/**
	 * Matching uses equals on the raw code, so the text must be the same as the text that was
	 * added.
	 */
	public void removeEMDWarning(String emdCode) {
		if (emdWarning.contains(emdCode)) {
			emdWarning.remove(emdCode);
		}
	}

	/**
	 * Passes the live warnings list, not a copy, so whatever that call writes into the list
	 * changes this object's warnings.
	 */
	public void addWarningSNMP(SNMPWarnning snmpWarning) {
		snmpWarning.getWarnString(warnings);

	}

	public boolean isBypassActive() {
		return bypassActive;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public void setBypassActive(boolean bypassActive) {
		this.bypassActive = bypassActive;
	}

	public String getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public String getFaultKind() {
		return faultKind;
	}

	/**
	 * Also rebuilds faultType through setFaultType, so a kind of null or "----" leaves faultType
	 * empty. faultKind itself keeps the raw text.
	 */
	public void setFaultKind(String faultKind) {
		this.faultKind = faultKind;
		this.setFaultType(faultKind);
	}

	public boolean isEnableOutlet1() {
		return enableOutlet1;
	}

	public void setEnableOutlet1(boolean enableOutlet1) {
		this.enableOutlet1 = enableOutlet1;
	}

	public String getWorkMode() {
		return workMode;
	}

	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}

	public String getOutputLoadPercent() {
		return outputLoadPercent;
	}

	public void setOutputLoadPercent(String outputLoadPercent) {
		this.outputLoadPercent = outputLoadPercent;
	}

	public int getBatteryCapacity() {
		return batteryCapacity;
	}

	// Averages the capacity over the last 10 readings; the first reading fills the whole window
	public void setBatteryCapacity(int batteryCapacity) {
		// With isFirst true, every slot is seeded with the reading and the reading is stored
		// unchanged. This method does not set isFirst to false, so while it stays true each call
		// reseeds instead of averaging.
		if (isFirst) {
			for (int i = 0; i < 10; i++) {
				batteryCapacitys[i] = batteryCapacity;
			}
			this.batteryCapacity = batteryCapacity;
		} else {
			// Averaging pass: the loop sums the ten slots as they stood before this call while
			// shifting each one left, then puts the new reading in slot 9, so the stored average
			// leaves out the newest reading. Example: with all slots at 80 and a reading of 90,
			// the sum is 800 and 800 / 10 = 80, and the slots become nine 80s and one 90. A second
			// reading of 90 then gives 810 / 10 = 81.
			int sum = 0;
			for (int i = 0; i < 10; i++) {
				sum += batteryCapacitys[i];
				if (i != 9) {
					batteryCapacitys[i] = batteryCapacitys[i + 1];
				} else {
					batteryCapacitys[i] = batteryCapacity;
				}
			}
			// Integer division truncates, so a sum of 805 stores 80, not 80.5.
			this.batteryCapacity = sum / 10;
		}
	}

	/**
	 * Returns the R-phase input through doValue, so null, empty, unparsable text or values up to
	 * 50 read as "0", while the field keeps its raw text. The S and T input getters and the three
	 * output voltage getters filter the same way.
	 */
	public String getInputVoltage() {
		return doValue(inputVoltage);
	}

	public void setInputVoltage(String inputVoltage) {
		this.inputVoltage = inputVoltage;
	}

	public String getInputFrequency() {
		return inputFrequency;
	}

	public void setInputFrequency(String inputFrequency) {
		this.inputFrequency = inputFrequency;
	}

	public String getOutputVoltage() {
		return doValue(outputVoltage);
	}

	public void setOutputVoltage(String outputVoltage) {
		this.outputVoltage = outputVoltage;
	}

	public String getOutputFrequency() {
		return outputFrequency;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public void setOutputFrequency(String outputFrequency) {
		this.outputFrequency = outputFrequency;
	}

	public String getOutputCurrent() {
		return outputCurrent;
	}

	public void setOutputCurrent(String outputCurrent) {
		// Parses the text, passes it to MathUtils.round with 1 and stores the result as text. Null
		// or unparsable input throws inside the try and is caught, leaving the previous value in
		// place.
		try {
			this.outputCurrent = new StringBuilder(String.valueOf(MathUtils
					.round(Double.parseDouble(outputCurrent), 1))).toString();
		} catch (Exception e) {
		}
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		// f stays 0 when parsing fails, including on null, and that 0 then selects the "0" branch.
		float f = 0;
		try {
			f = Float.parseFloat(temperature);
		} catch (Exception e) {
		}
		// f == 0 is tested first, so a null input never reaches temperature.equals. Cases: "35.5"
		// stores "35.5", and "25" stores "25.0" because the float is turned back into text. "1000"
		// and "abc" store "0". "NaN" parses to NaN, fails both numeric tests, and is caught by the
		// text check.
		if (f == 0 || f >= 999 || temperature.equals("NaN")) {
			this.temperature = "0";
		} else {
			this.temperature = f + "";
		}
		// Each setTemperature call overwrites the view copy, so a value set with
		// setTemperatureView lasts only until the next temperature arrives.
		this.setTemperatureView(this.temperature);
	}

	public Date getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public String getMorphological() {
		return morphological;
	}

	public void setMorphological(String morphological) {
		this.morphological = morphological;
	}

	public int getWorkId() {
		return workId;
	}

	public void setWorkId(int workId) {
		this.workId = workId;
	}

	public String getIoPhase() {
		return ioPhase;
	}

	public void setIoPhase(String ioPhase) {
		this.ioPhase = ioPhase;
	}

	public int getBatteryRemainTime() {
		return batteryRemainTime;
	}

	public void setBatteryRemainTime(int batteryRemainTime) {
		this.batteryRemainTime = batteryRemainTime;
	}

	public float getOutputRatingVoltage() {
		return outputRatingVoltage;
	}

	public boolean isDual() {
		return dual;
	}

	public void setDual(boolean dual) {
		this.dual = dual;
	}

	/**
	 * Null, empty text or a number equal to 0 reads as "----". The first two checks short-circuit
	 * before parsing, but any other non-integer text makes Integer.parseInt throw
	 * NumberFormatException to the caller. Example: "2" returns "2" and "00" returns "----".
	 */
	public String getGroupNum() {
		if (this.groupNum == null || "".equals(this.groupNum)
				|| Integer.parseInt(groupNum) == 0) {
			return "----";
		} else {
			return groupNum;
		}
	}

	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}

	public void setOutputRatingVoltage(float outputRatingVoltage) {
		this.outputRatingVoltage = outputRatingVoltage;
	}

	public boolean isBuzzerCtrl() {
		return buzzerCtrl;
	}

	public void setBuzzerCtrl(boolean buzzerCtrl) {
		this.buzzerCtrl = buzzerCtrl;
	}

	public boolean isFirst() {
		return isFirst;
	}

	/**
	 * true makes the next setBatteryCapacity reseed the window from its argument; false switches
	 * it to averaging.
	 */
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public boolean isClear() {
		return isClear;
	}

	public void setClear(boolean isClear) {
		this.isClear = isClear;
	}

	public String getInputVoltageS() {
		return doValue(inputVoltageS);
	}

	public void setInputVoltageS(String inputVoltageS) {
		this.inputVoltageS = inputVoltageS;
	}

	public String getInputVoltageT() {
		return doValue(inputVoltageT);
	}

	public void setInputVoltageT(String inputVoltageT) {
		this.inputVoltageT = inputVoltageT;
	}

	public String getInputVoltageL1L2() {
		return inputVoltageL1L2;
	}

	public void setInputVoltageL1L2(String inputVoltageL1L2) {
		this.inputVoltageL1L2 = inputVoltageL1L2;
	}

	public String getInputVoltageL2L3() {
		return inputVoltageL2L3;
	}

	public void setInputVoltageL2L3(String inputVoltageL2L3) {
		this.inputVoltageL2L3 = inputVoltageL2L3;
	}

	public String getInputVoltageL1L3() {
		return inputVoltageL1L3;
	}

	public void setInputVoltageL1L3(String inputVoltageL1L3) {
		this.inputVoltageL1L3 = inputVoltageL1L3;
	}

	/**
	 * Returns the live array, so writing to it changes the averaging window.
	 */
	public int[] getBatteryCapacitys() {
		return batteryCapacitys;
	}

	public void setBatteryCapacitys(int[] batteryCapacitys) {
		// setBatteryCapacity and setBatteryCapacityReal index slots 0 to 9, so an array shorter
		// than 10 makes them throw ArrayIndexOutOfBoundsException; slots beyond 9 are ignored.
		this.batteryCapacitys = batteryCapacitys;
	}

	public String getAutoReboot() {
		return autoReboot;
	}

	/**
	 * 设备自动重启 ：00.On 01.Off
	 * 
	 * @param autoReboot
	 */
	public void setAutoReboot(String autoReboot) {
		this.autoReboot = autoReboot;
	}

	public String getConverterMode() {
		return converterMode;
	}

	/**
	 * 转换器模式：00.Off 01.Charger 02.Inverter 03.On
	 * 
	 * @param converterMode
	 */
	public void setConverterMode(String converterMode) {
		this.converterMode = converterMode;
	}

	public String getEcomode() {
		return ecomode;
	}

	/**
	 * 开启节能模式：00.Off 01.On
	 * 
	 * @param mode
	 */
	public void setEcomode(String mode) {
		this.ecomode = mode;
	}

	public String getBypassOff() {
		return bypassOff;
	}

	/**
	 * 不允许旁路关闭：00.Off 01.On
	 * 
	 * @param bypassOff
	 */
	public void setBypassOff(String bypassOff) {
		this.bypassOff = bypassOff;
	}

	public String getBypassNotAllowed() {
		return bypassNotAllowed;
	}

	/**
	 * 不允许旁路：00.Off 01.On
	 * 
	 * @param bypassNotAllowed
	 */
	public void setBypassNotAllowed(String bypassNotAllowed) {
		this.bypassNotAllowed = bypassNotAllowed;
	}

	public String getFaultType() {
		return faultType;
	}

	/**
	 * Null or "----" clears faultType to "". Any other code c becomes "c:[fault.c]" with only the
	 * bracketed copy lower-cased, so "AB" gives "AB:[fault.ab]". A value already in this form
	 * would be wrapped again; cloneAll assigns the field directly and so avoids that.
	 */
	public void setFaultType(String faultType) {
		// Fault Type:Fault Type 1：output winding short /output power beyond/
		// output DC high/ ID sync fail/ fan locked/ over temp
		// Type 2：bypass phase / bypass over cycle/bypass not allowed
		// Type 3：BUS soft start timeout / Bus over
		// Type 4：Inverter soft start timeout / Inverter short
		// Type 5：BAT voltage high / BAT voltage low / CHG over temp
		// Type 6：EPO

		if (faultType != null && !"----".equals(faultType))
			this.faultType = faultType + ":" + "[fault."
					+ faultType.toLowerCase() + "]";
		else
			this.faultType = "";
	}

	public String getP1outlet() {
		return p1outlet;
	}

	/**
	 * 可编程P1插孔：00.Off 01.On
	 * 
	 * @param programmableP1Outlet
	 */
	public void setP1outlet(String programmableP1Outlet) {
		this.p1outlet = programmableP1Outlet;
	}

	public String getIntputAngle() {
		return intputAngle;
	}

	public void setIntputAngle(String intputAngle) {
		this.intputAngle = intputAngle;
	}

	public String getOutputVoltageS() {
		return doValue(outputVoltageS);
	}

	public void setOutputVoltageS(String outputVoltageS) {
		this.outputVoltageS = outputVoltageS;
	}

	public String getOutputVoltageT() {
		return doValue(outputVoltageT);
	}

	public void setOutputVoltageT(String outputVoltageT) {
		this.outputVoltageT = outputVoltageT;
	}

	public String getOutputVoltageL1L2() {
		return outputVoltageL1L2;
	}

	public void setOutputVoltageL1L2(String outputVoltageL1L2) {
		this.outputVoltageL1L2 = outputVoltageL1L2;
	}

	public String getOutputVoltageL2L3() {
		return outputVoltageL2L3;
	}

	public void setOutputVoltageL2L3(String outputVoltageL2L3) {
		this.outputVoltageL2L3 = outputVoltageL2L3;
	}

	public String getOutputVoltageL1L3() {
		return outputVoltageL1L3;
	}

	public void setOutputVoltageL1L3(String outputVoltageL1L3) {
		this.outputVoltageL1L3 = outputVoltageL1L3;
	}

	public String getOutputAngle() {
		return outputAngle;
	}

	public void setOutputAngle(String outputAngle) {
		this.outputAngle = outputAngle;
	}

	public String getOutputCurrentS() {
		return outputCurrentS;
	}

	public void setOutputCurrentS(String outputCurrentS) {
		this.outputCurrentS = outputCurrentS;
	}

	public String getOutputCurrentT() {
		return outputCurrentT;
	}

	public void setOutputCurrentT(String outputCurrentT) {
		this.outputCurrentT = outputCurrentT;
	}

	public String getBypassVoltage() {
		return bypassVoltage;
	}

	public void setBypassVoltage(String bypassVoltage) {
		this.bypassVoltage = bypassVoltage;
	}

	public String getBypassVoltageS() {
		return bypassVoltageS;
	}

	public void setBypassVoltageS(String bypassVoltageS) {
		this.bypassVoltageS = bypassVoltageS;
	}

	public String getBypassVoltageT() {
		return bypassVoltageT;
	}

	public void setBypassVoltageT(String bypassVoltageT) {
		this.bypassVoltageT = bypassVoltageT;
	}

	public String getBypassVoltageL1L2() {
		return bypassVoltageL1L2;
	}

	public void setBypassVoltageL1L2(String bypassVoltageL1L2) {
		this.bypassVoltageL1L2 = bypassVoltageL1L2;
	}

	public String getBypassVoltageL2L3() {
		return bypassVoltageL2L3;
	}

	public void setBypassVoltageL2L3(String bypassVoltageL2L3) {
		this.bypassVoltageL2L3 = bypassVoltageL2L3;
	}

	public String getBypassVoltageL1L3() {
		return bypassVoltageL1L3;
	}

	public void setBypassVoltageL1L3(String bypassVoltageL1L3) {
		this.bypassVoltageL1L3 = bypassVoltageL1L3;
	}

	public String getBypassFrequency() {
		return bypassFrequency;
	}

	public void setBypassFrequency(String bypassFrequency) {
		this.bypassFrequency = bypassFrequency;
	}

	public String getInputCurrentR() {
		return inputCurrentR;
	}

	public void setInputCurrentR(String inputCurrentR) {
		this.inputCurrentR = inputCurrentR;
	}

	public String getInputCurrentS() {
		return inputCurrentS;
	}

	public void setInputCurrentS(String inputCurrentS) {
		this.inputCurrentS = inputCurrentS;
	}

	public String getInputCurrentT() {
		return inputCurrentT;
	}

	public void setInputCurrentT(String inputCurrentT) {
		this.inputCurrentT = inputCurrentT;
	}

	public String getLoadLevel() {
		return loadLevel;
	}

	public void setLoadLevel(String loadLevel) {
		this.loadLevel = loadLevel;
	}

	public String getLoadLevelS() {
		return loadLevelS;
	}

	public void setLoadLevelS(String loadLevelS) {
		this.loadLevelS = loadLevelS;
	}

	public String getLoadLevelT() {
		return loadLevelT;
	}

	public void setLoadLevelT(String loadLevelT) {
		this.loadLevelT = loadLevelT;
	}

	public String getBypassCurrent() {
		return bypassCurrent;
	}

	public void setBypassCurrent(String bypassCurrent) {
		this.bypassCurrent = bypassCurrent;
	}

	public String getBypassCurrentS() {
		return bypassCurrentS;
	}

	public void setBypassCurrentS(String bypassCurrentS) {
		this.bypassCurrentS = bypassCurrentS;
	}

	public String getBypassCurrentT() {
		return bypassCurrentT;
	}

	public void setBypassCurrentT(String bypassCurrentT) {
		this.bypassCurrentT = bypassCurrentT;
	}

	public String getPositiveBatteryVoltage() {
		return positiveBatteryVoltage;
	}

	public void setPositiveBatteryVoltage(String positiveBatteryVoltage) {
		this.positiveBatteryVoltage = positiveBatteryVoltage;
	}

	public String getNegativeBatteryVoltage() {
		return negativeBatteryVoltage;
	}

	public void setNegativeBatteryVoltage(String negativeBatteryVoltage) {
		this.negativeBatteryVoltage = negativeBatteryVoltage;
	}

	public String getRectifierHt() {
		return rectifierHt;
	}

	public void setRectifierHt(String rectifierHt) {
		// Keeps the view copy equal to the raw value; call setRectifierHtView afterwards to show
		// something different.
		this.rectifierHt = rectifierHt;
		this.setRectifierHtView(this.rectifierHt);
	}

	public String getRectifierHtView() {
		return rectifierHtView;
	}

	public void setRectifierHtView(String rectifierHtView) {
		this.rectifierHtView = rectifierHtView;
	}

	public String getInverterHT() {
		return inverterHT;
	}

	public void setInverterHT(String inverterHT) {
		this.inverterHT = inverterHT;
		// As with the rectifier pair, the view follows the raw value until setInverterHTView is
		// called after this.
		this.setInverterHTView(this.inverterHT);
	}

	public String getInverterHTView() {
		return inverterHTView;
	}

	public void setInverterHTView(String inverterHTView) {
		this.inverterHTView = inverterHTView;
	}

	public boolean isCanBatteryTest() {
		return canBatteryTest;
	}

	public void setCanBatteryTest(boolean canBatteryTest) {
		this.canBatteryTest = canBatteryTest;
	}

	public boolean isShutdownActive() {
		return shutdownActive;
	}

	public void setShutdownActive(boolean shutdownActive) {
		this.shutdownActive = shutdownActive;
	}

	// Missing, unparsable or readings of 50 and below are shown as "0"
	public String doValue(String value) {
		// Example: "230.5" is returned unchanged, "48" and "50" become "0", and "abc" fails to
		// parse and becomes "0". The line-to-line, second-input and bypass voltage getters do not
		// call this and return raw text.
		if (value == null || "".equals(value)) {
			value = "0";
		} else {
			try {
				double d = Double.parseDouble(value);
				// The test is d <= 50, so exactly 50 counts as no reading, and negative values
				// also become "0".
				if (d <= 50) {
					value = "0";
				}
			} catch (Exception e) {
				value = "0";
			}
		}
		return value;
	}

	public boolean isOutlet1Status() {
		return outlet1Status;
	}

	/**
	 * 该出口是否在超负荷状态
	 * 
	 * @param outlet1Status
	 *            true表示该出口在负荷状态
	 */
	public void setOutlet1Status(boolean outlet1Status) {
		this.outlet1Status = outlet1Status;
	}

	public String getPositiveBatteryCurrent() {
		return positiveBatteryCurrent;
	}

	public void setPositiveBatteryCurrent(String positiveBatteryCurrent) {
		this.positiveBatteryCurrent = positiveBatteryCurrent;
	}

	public String getNegativeBatteryCurrent() {
		return negativeBatteryCurrent;
	}

	public void setNegativeBatteryCurrent(String negativeBatteryCurrent) {
		this.negativeBatteryCurrent = negativeBatteryCurrent;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later addModules calls append to the
	 * caller's list.
	 */
	public void setModulesInfo(ArrayList<UPSModuleInfo> modulesInfo) {
		this.modulesInfo = modulesInfo;
	}

	public ArrayList<UPSModuleInfo> getModulesInfo() {
		return modulesInfo;
	}

	/**
	 * 清除Modules内的数据
	 */
	public void clearModules() {
		// Empties the list in place, so a list passed in through setModulesInfo is emptied too.
		this.modulesInfo.clear();
	}

	/**
	 * 添加Module
	 * 
	 * @param moduleInfo
	 */
	public void addModules(UPSModuleInfo moduleInfo) {
		// Appends without checking for an existing module with the same serial.
		this.modulesInfo.add(moduleInfo);
	}

	/**
	 * 获取指定的模块
	 * 
	 * @param moduleSN
	 */
	public UPSModuleInfo getModuleInfo(String moduleSN) {
		// Returns the first module whose serial matches when case is ignored, so if two modules
		// share a serial the later one is never returned.
		for (UPSModuleInfo module : modulesInfo) {
			if (module.getModuleSN().equalsIgnoreCase(moduleSN)) {
				return module;
			}
		}
		// No match gives null, which callers must check before use.
		return null;
	}

	public WorkInfo cloneAll() {
		// Builds the copy through the public setters, so each setter's rewriting runs again.
		// Output current is reparsed and rounded, temperature is normalised again, and the R, S
		// and T phase voltages arrive already passed through doValue, so a stored reading of 48
		// becomes "0" in the copy.
		WorkInfo workInfo = new WorkInfo();
		workInfo.setAutoReboot(this.getAutoReboot());
		// On the fresh object isFirst is still true, so this call seeds every slot with the
		// averaged value. The next line then replaces the whole window, and the order matters:
		// swapping the lines would let the seeding overwrite the copied history.
		workInfo.setBatteryCapacity(this.getBatteryCapacity());
		// clone() gives the copy its own array, so averaging in one object does not shift the
		// other's window.
		workInfo.setBatteryCapacitys(this.getBatteryCapacitys().clone());
		workInfo.setBatteryRemainTime(this.getBatteryRemainTime());
		workInfo.setBatteryVoltage(this.getBatteryVoltage());
		workInfo.setBuzzerCtrl(this.isBuzzerCtrl());
		workInfo.setBypassActive(this.isBypassActive());
		workInfo.setBypassCurrent(this.getBypassCurrent());
		workInfo.setBypassCurrentS(this.bypassCurrentS);
		workInfo.setBypassCurrentT(this.getBypassCurrentT());
		workInfo.setBypassFrequency(this.getBypassFrequency());
		workInfo.setBypassNotAllowed(this.getBypassNotAllowed());
		workInfo.setBypassOff(this.getBypassOff());
		workInfo.setBypassVoltage(this.getBypassVoltage());
		workInfo.setBypassVoltageL1L2(this.getBypassVoltageL1L2());
		workInfo.setBypassVoltageL1L3(this.getBypassVoltageL1L3());
		workInfo.setBypassVoltageL2L3(this.getBypassVoltageL2L3());
		workInfo.setBypassVoltageS(this.getBypassVoltageS());
		workInfo.setBypassVoltageT(this.getBypassVoltageT());
		workInfo.setCanBatteryTest(this.isCanBatteryTest());
		workInfo.setClear(this.isClear);
		workInfo.setConverterMode(this.getConverterMode());
		// The Date object itself is shared, so changing it through one object's getter also
		// changes the other object's time.
		workInfo.setCurrentTime(this.getCurrentTime());
		workInfo.setDeviceId(this.getDeviceId());
		workInfo.setEcomode(this.getEcomode());
		workInfo.setEnableOutlet1(this.isEnableOutlet1());
		// setFaultKind also rebuilds faultType from the kind, and the next line replaces that with
		// this object's faultType text as it stands.
		workInfo.setFaultKind(this.getFaultKind());
		workInfo.faultType = this.faultType;
		// isFirst is copied after the capacity calls, so the seeding above still used the new
		// object's default of true.
		workInfo.setFirst(this.isFirst());
		// groupNum is read from the field, not through getGroupNum, so the copy keeps null, empty
		// or "0" rather than "----".
		workInfo.setGroupNum(this.groupNum);
		workInfo.setInputCurrentR(this.getInputCurrentR());
		workInfo.setInputCurrentS(this.getInputCurrentS());
		workInfo.setInputCurrentT(this.getInputCurrentT());
		workInfo.setInputFrequency(this.getInputFrequency());
		workInfo.setInputVoltage(this.getInputVoltage());
		workInfo.setInputVoltageL1L2(this.getInputVoltageL1L2());
		workInfo.setInputVoltageL1L3(this.getInputVoltageL1L3());
		workInfo.setInputVoltageL2L3(this.getInputVoltageL2L3());
		workInfo.setInputVoltageS(this.getInputVoltageS());
		workInfo.setInputVoltageT(this.getInputVoltageT());
		workInfo.setInsertBypass(this.isInsertBypass());
		workInfo.setInsertInput(this.isInsertInput());
		workInfo.setInsertOutput(this.isInsertOutput());
		workInfo.setIntputAngle(this.getIntputAngle());
		// setInverterHT also sets the view to the raw value, and the following line restores this
		// object's own view text. The rectifier and temperature pairs use the same order.
		workInfo.setInverterHT(this.getInverterHT());
		workInfo.setInverterHTView(this.getInverterHTView());
		workInfo.setInverterVoltage(this.getInverterVoltage());
		workInfo.setInverterVoltageS(this.getInverterVoltageS());
		workInfo.setInverterVoltageT(this.getInverterVoltageT());
		workInfo.setIoPhase(this.getIoPhase());
		workInfo.setLoadLevel(this.getLoadLevel());
		workInfo.setLoadLevelS(this.getLoadLevelS());
		workInfo.setLoadLevelT(this.getLoadLevelT());
		// A new list holding the same module objects: adding or removing modules in one object
		// leaves the other's list alone, but a module changed in place is seen by both.
		workInfo.setModulesInfo(new ArrayList<UPSModuleInfo>(this.getModulesInfo()));
		workInfo.setMorphological(this.getMorphological());
		workInfo.setNegativeBatteryCurrent(this.getNegativeBatteryCurrent());
		workInfo.setNegativeBatteryVoltage(this.getNegativeBatteryVoltage());
		workInfo.setOutputAngle(this.getOutputAngle());
		// setOutputCurrent parses the already rounded text again. For a null value the parse fails
		// and the copy keeps its default null.
		workInfo.setOutputCurrent(this.getOutputCurrent());
		workInfo.setOutputCurrentS(this.getOutputCurrentS());
		workInfo.setOutputCurrentT(this.getOutputCurrentT());
		workInfo.setOutputFrequency(this.getOutputFrequency());
		workInfo.setOutputLoadPercent(this.getOutputLoadPercent());
		workInfo.setOutputRatingVoltage(this.getOutputRatingVoltage());
		workInfo.setOutputVoltage(this.getOutputVoltage());
		workInfo.setOutputVoltageL1L2(this.getOutputVoltageL1L2());
		workInfo.setOutputVoltageL1L3(this.getOutputVoltageL1L3());
		workInfo.setOutputVoltageL2L3(this.getOutputVoltageL2L3());
		workInfo.setOutputVoltageS(this.getOutputVoltageS());
		workInfo.setOutputVoltageT(this.getOutputVoltageT());
		workInfo.setP1outlet(this.getP1outlet());
		workInfo.setPositiveBatteryCurrent(this.getPositiveBatteryCurrent());
		workInfo.setPositiveBatteryVoltage(this.getPositiveBatteryVoltage());
		workInfo.setPtid(this.getPtid());
		workInfo.setRectifierHt(this.getRectifierHt());
		workInfo.setRectifierHtView(this.getRectifierHtView());
		workInfo.setShowLabel(this.isShowLabel());
		workInfo.setShutdownActive(this.isShutdownActive());
		// getTemperature returns normalised text such as "35.5" or "0", and setTemperature maps it
		// to the same text, except that whole numbers gain ".0".
		workInfo.setTemperature(this.getTemperature());
		workInfo.setTemperatureView(this.getTemperatureView());
		// Copies the warning strings into a new list so the two objects' warnings change
		// separately. emdWarning is not copied, so the clone starts with an empty one.
		workInfo.setWarnings(new ArrayList<String>(this.getWarnings()));
		workInfo.setWorkId(this.getWorkId());
		workInfo.setWorkMode(this.getWorkMode());
		workInfo.setDevicePortName(this.getDevicePortName());
		workInfo.setDual(this.isDual());
		// Fields with no line above keep the new object's defaults in the copy. Among them are
		// fwversion, enableOutlet2, enableOutlet3, outlet1Status, upsType, parallelRack,
		// independentBat, the battery current strings, batteryLife, the solar and MPPT values and
		// the device host name.
		return workInfo;
	}

	public String getUpsType() {
		return upsType;
	}

	public void setUpsType(String upsType) {
		this.upsType = upsType;
	}

	public boolean isParallelRack() {
		return parallelRack;
	}

	public void setParallelRack(boolean parallelRack) {
		this.parallelRack = parallelRack;
	}

	public boolean isIndependentBat() {
		return independentBat;
	}

	public void setIndependentBat(boolean independentBat) {
		this.independentBat = independentBat;
	}

	public String getBatChargingCurrentP() {
		return batChargingCurrentP;
	}

	public String getBatDisChargingCurrentP() {
		return batDisChargingCurrentP;
	}

	public String getBatChargingCurrentN() {
		return batChargingCurrentN;
	}

	public String getBatDisChargingCurrentN() {
		return batDisChargingCurrentN;
	}

	public String getInputWireType() {
		return inputWireType;
	}

	public String getInputScaleFactor() {
		return inputScaleFactor;
	}

	public String getOutputWireType() {
		return outputWireType;
	}

	public String getOutputScaleFactor() {
		return outputScaleFactor;
	}

	public String getOutputPowerFactorL1() {
		return outputPowerFactorL1;
	}

	public String getOutputPowerFactorL2() {
		return outputPowerFactorL2;
	}

	public String getOutputPowerFactorL3() {
		return outputPowerFactorL3;
	}

	public String getHeatsinkTemp1() {
		return heatsinkTemp1;
	}

	public String getHeatsinkTemp2() {
		return heatsinkTemp2;
	}

	public String getCabinetTemp() {
		return cabinetTemp;
	}

	public String getBatteryTemp() {
		return batteryTemp;
	}

	public String getLastfaultID() {
		return lastfaultID;
	}

	public void setBatChargingCurrentP(String batChargingCurrentP) {
		this.batChargingCurrentP = batChargingCurrentP;
	}

	public void setBatDisChargingCurrentP(String batDisChargingCurrentP) {
		this.batDisChargingCurrentP = batDisChargingCurrentP;
	}

	public void setBatChargingCurrentN(String batChargingCurrentN) {
		this.batChargingCurrentN = batChargingCurrentN;
	}

	public void setBatDisChargingCurrentN(String batDisChargingCurrentN) {
		this.batDisChargingCurrentN = batDisChargingCurrentN;
	}

	public void setInputWireType(String inputWireType) {
		this.inputWireType = inputWireType;
	}

	public void setInputScaleFactor(String inputScaleFactor) {
		this.inputScaleFactor = inputScaleFactor;
	}

	public void setOutputWireType(String outputWireType) {
		this.outputWireType = outputWireType;
	}

	public void setOutputScaleFactor(String outputScaleFactor) {
		this.outputScaleFactor = outputScaleFactor;
	}

	public void setOutputPowerFactorL1(String outputPowerFactorL1) {
		this.outputPowerFactorL1 = outputPowerFactorL1;
	}

	public void setOutputPowerFactorL2(String outputPowerFactorL2) {
		this.outputPowerFactorL2 = outputPowerFactorL2;
	}

	public void setOutputPowerFactorL3(String outputPowerFactorL3) {
		this.outputPowerFactorL3 = outputPowerFactorL3;
	}

	public void setHeatsinkTemp1(String heatsinkTemp1) {
		this.heatsinkTemp1 = heatsinkTemp1;
	}

	public void setHeatsinkTemp2(String heatsinkTemp2) {
		this.heatsinkTemp2 = heatsinkTemp2;
	}

	public void setCabinetTemp(String cabinetTemp) {
		this.cabinetTemp = cabinetTemp;
	}

	public void setBatteryTemp(String batteryTemp) {
		this.batteryTemp = batteryTemp;
	}

	public void setLastfaultID(String lastfaultID) {
		this.lastfaultID = lastfaultID;
	}

	public String getDevicePortName() {
		return devicePortName;
	}

	public void setDevicePortName(String devicePortName) {
		this.devicePortName = devicePortName;
	}

	public String getDeviceHostName() {
		return deviceHostName;
	}

	public void setDeviceHostName(String deviceHostName) {
		this.deviceHostName = deviceHostName;
	}

	public String getInputVoltage2() {
		return inputVoltage2;
	}

	public void setInputVoltage2(String inputVoltage2) {
		this.inputVoltage2 = inputVoltage2;
	}

	public String getInputVoltageS2() {
		return inputVoltageS2;
	}

	public void setInputVoltageS2(String inputVoltageS2) {
		this.inputVoltageS2 = inputVoltageS2;
	}

	public String getInputVoltageT2() {
		return inputVoltageT2;
	}

	public void setInputVoltageT2(String inputVoltageT2) {
		this.inputVoltageT2 = inputVoltageT2;
	}

	public String getInputFrequency2() {
		return inputFrequency2;
	}

	public void setInputFrequency2(String inputFrequency2) {
		this.inputFrequency2 = inputFrequency2;
	}

	public String getInputVoltagePV() {
		return inputVoltagePV;
	}

	public void setInputVoltagePV(String inputVoltagePV) {
		this.inputVoltagePV = inputVoltagePV;
	}

	public String getInputPowerPV() {
		return inputPowerPV;
	}

	public void setInputPowerPV(String inputPowerPV) {
		this.inputPowerPV = inputPowerPV;
	}

	public String getPositiveBusV() {
		return positiveBusV;
	}

	public void setPositiveBusV(String positiveBusV) {
		this.positiveBusV = positiveBusV;
	}

	public boolean isSolarON() {
		return solarON;
	}

	public void setSolarON(boolean solarON) {
		this.solarON = solarON;
	}

	public boolean isOutputON() {
		return outputON;
	}

	public void setOutputON(boolean outputON) {
		this.outputON = outputON;
	}

	public boolean isChargeON() {
		return chargeON;
	}

	public void setChargeON(boolean chargeON) {
		this.chargeON = chargeON;
	}

	public boolean isSettingChanged() {
		return settingChanged;
	}

	public void setSettingChanged(boolean settingChanged) {
		this.settingChanged = settingChanged;
	}

	public boolean isSolar() {
		return isSolar;
	}

	public void setSolar(boolean isSolar) {
		this.isSolar = isSolar;
	}

	public String getInputPowerPP() {
		return inputPowerPP;
	}

	public void setInputPowerPP(String inputPowerPP) {
		this.inputPowerPP = inputPowerPP;
	}

	public String getChangeA_MPPT() {
		return changeA_MPPT;
	}

	public void setChangeA_MPPT(String changeA_MPPT) {
		this.changeA_MPPT = changeA_MPPT;
	}

	public String getPower_MPPT() {
		return power_MPPT;
	}

	public void setPower_MPPT(String power_MPPT) {
		this.power_MPPT = power_MPPT;
	}

	public String getTotalPowerMPPT() {
		return totalPowerMPPT;
	}

	public void setTotalPowerMPPT(String totalPowerMPPT) {
		this.totalPowerMPPT = totalPowerMPPT;
	}

	public String getSolarV_MPPT() {
		return solarV_MPPT;
	}

	public void setSolarV_MPPT(String solarV_MPPT) {
		this.solarV_MPPT = solarV_MPPT;
	}

	/** removes all warnings, before the warning status of a new query is entered */
	public void clearWarning() {
		// Only warnings is emptied; emdWarning keeps its codes.
		warnings.clear();
	}

	/**
	 * Sets the battery capacity as the UPS reports it, without the averaging of {@link #setBatteryCapacity(int)};
	 * the averaging window restarts from this value.
	 */
	public void setBatteryCapacityReal(int batteryCapacity) {
		// Unlike setBatteryCapacity, this leaves isFirst as it is, so a later averaged call starts
		// from a window filled with this reading.
		for (int i = 0; i < 10; i++) {
			batteryCapacitys[i] = batteryCapacity;
		}
		this.batteryCapacity = batteryCapacity;
	}

	public String getBatteryLife() {
		return batteryLife;
	}

	public void setBatteryLife(String batteryLife) {
		this.batteryLife = batteryLife;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getChargeCurr() {
		return chargeCurr;
	}

	public void setChargeCurr(String chargeCurr) {
		this.chargeCurr = chargeCurr;
	}

	public String getDischargeCurr() {
		return dischargeCurr;
	}

	public void setDischargeCurr(String dischargeCurr) {
		this.dischargeCurr = dischargeCurr;
	}
}
