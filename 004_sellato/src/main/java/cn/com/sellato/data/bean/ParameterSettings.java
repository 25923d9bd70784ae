/*
 * Collects the UPS parameter page values in one flat bean with a getter and setter for each field
 * and no logic. Values come in two styles: numeric fields (int or double) hold numbers, and String
 * fields hold text that is never parsed here. An unset field reads as 0, 0.0 or null, which a
 * reader cannot tell apart from a real zero.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * UPS 参数设置页的数据(电池、充电、输出等参数), 由各协议处理器的 queryParameterSettings() 填写.
 * <p>
 * 不同协议只填写自己支持的项, 其余保持默认值.
 */
public class ParameterSettings implements Serializable {
	private static final long serialVersionUID = -7568619223926377190L;

	/**
	 * Charging current exists as an int here and as text in chargeA, and the maximum exists both
	 * as a double and as chCurrMax. These are separate fields that are never synced, so a reader
	 * must use the one its protocol fills.
	 */
	private int chargingCurrent;// 充电电流(A)
	private double maxChargingCurrent;// 最大充电电流(A)
	private String chargeA;// 充电电流(文本)
	private int chargerTemp;// 充电器温度
	private String chCurrMax;// 最大充电电流(文本)
	private String chPriority;// 充电优先级
	private String chTimeCV;// 恒压充电时间
	/**
	 * The charging voltages and times from here down to batReDisch are Strings, so their units and
	 * number format come from whoever sets them, and nothing here parses or validates them.
	 */
	private String bulkV;// 均充电压
	private String floatV;// 浮充电压
	private String c2FV_time;// 均充转浮充时间
	private String batNum;// 电池节数
	private String batType;// 电池类型
	private String batFV;// 电池浮充电压
	private String batReChV;// 电池再充电电压
	private String batReDisch;// 电池再放电电压
	/**
	 * Battery voltage thresholds are doubles so they can hold fractions of a volt, e.g. 10.5;
	 * unset ones read 0.0.
	 */
	private double batLowVoltage;// 电池低电压(V)
	private double batMinCutOffVol;// 电池最低截止电压(V)
	private double batCutOffVolPCS;// 电池截止电压(V)
	private double cutOffVol;// 截止电压(V)
	private double batHighWarnVol;// 电池高电压告警点(V)
	private double batShutdownVol;// 电池关机电压(V)
	/**
	 * Capacity thresholds are whole percentages, and nothing limits them to 0..100.
	 */
	private int batLowCapacity;// 电池低容量告警点(%)
	private int batShutdownCapacity;// 电池关机容量(%)
	/**
	 * The two shutdown delay ints are stored independently, and this class does not relate one to
	 * the other.
	 */
	private int batShutdownDelay;// 电池模式关机延时
	private int batShutdownDelayTime;// 电池模式关机延时时间
	private int batDischargerTime;// 电池放电时间
	/**
	 * Battery test settings: time, stop time and stop capacity are ints and stop voltage is a
	 * double; any combination of them may be left at 0.
	 */
	private int batTT;// 电池测试时间
	private int batTestStopTime;// 电池测试停止时间
	private int batTestStopCapacity;// 电池测试停止容量(%)
	private double batTestStopVol;// 电池测试停止电压(V)
	private int periodSelfTest;// 周期自检
	/**
	 * Nominal and set voltages are whole volts. outputFre is a double while converterModeOutFre is
	 * an int, so 50 or 60 Hz fits both, but 59.5 fits only outputFre.
	 */
	private int inputNominalVol;// 额定输入电压(V)
	private int outputNominalVol;// 额定输出电压(V)
	private int outputVol;// 输出电压(V)
	private double outputFre;// 输出频率(Hz)
	private int converterModeOutFre;// 变频模式输出频率(Hz)
	/**
	 * Mode, priority and logic are Strings, so their allowed values are set by the code that fills
	 * them, not here.
	 */
	private String outMode;// 输出模式
	private String outPriority;// 输出优先级
	private String operatLogic;// 运行逻辑
	/**
	 * Flag-like settings are stored as int; apart from the 1/0 noted for EPO, nothing here
	 * restricts their range.
	 */
	private int powerWalkIn;// 缓启动(Power walk-in)
	private int epoFunction;// EPO功能: 1启用 0禁用
	/**
	 * Reads 0 until it is set, and nothing here keeps it within a Modbus address range.
	 */
	private int modbusAddress;// Modbus地址
	private String userId;// 用户ID
	/**
	 * The MPPT and real-time fields are all Strings, read and written as text with no parsing.
	 */
	private String maxCHA_MPPT;// MPPT最大充电电流
	private String batVHighTraPoint_MPPT;// MPPT电池高电压转换点
	private String batVlowTraPoint_MPPT;// MPPT电池低电压转换点
	private String energyMode_MPPT;// MPPT能量模式
	private String solar_inputCurrent;// 太阳能输入电流
	private String RT_busV;// 实时母线电压
	private String RT_chargV;// 实时充电电压
	private String RT_chargStage;// 实时充电阶段

	public int getChargingCurrent() {
		return chargingCurrent;
	}

	public void setChargingCurrent(int chargingCurrent) {
		this.chargingCurrent = chargingCurrent;
	}

	public double getMaxChargingCurrent() {
		return maxChargingCurrent;
	}

	public void setMaxChargingCurrent(double maxChargingCurrent) {
		this.maxChargingCurrent = maxChargingCurrent;
	}

	public String getChargeA() {
		return chargeA;
	}

	public void setChargeA(String chargeA) {
		this.chargeA = chargeA;
	}

	public int getChargerTemp() {
		return chargerTemp;
	}

	public void setChargerTemp(int chargerTemp) {
		this.chargerTemp = chargerTemp;
	}

	public String getChCurrMax() {
		return chCurrMax;
	}

	public void setChCurrMax(String chCurrMax) {
		this.chCurrMax = chCurrMax;
	}

	public String getChPriority() {
		return chPriority;
	}

	public void setChPriority(String chPriority) {
		this.chPriority = chPriority;
	}

	public String getChTimeCV() {
		return chTimeCV;
	}

	public void setChTimeCV(String chTimeCV) {
		this.chTimeCV = chTimeCV;
	}

	public String getBulkV() {
		return bulkV;
	}

	public void setBulkV(String bulkV) {
		this.bulkV = bulkV;
	}

	public String getFloatV() {
		return floatV;
	}

	public void setFloatV(String floatV) {
		this.floatV = floatV;
	}

	/**
	 * Under java.beans.Introspector, getC2FV_time maps to the property "c2FV_time", so the
	 * underscore name survives with only the first letter lowered.
	 */
	public String getC2FV_time() {
		return c2FV_time;
	}

	public void setC2FV_time(String c2FV_time) {
		this.c2FV_time = c2FV_time;
	}

	public String getBatNum() {
		return batNum;
	}

	public void setBatNum(String batNum) {
		this.batNum = batNum;
	}

	public String getBatType() {
		return batType;
	}

	public void setBatType(String batType) {
		this.batType = batType;
	}

	public String getBatFV() {
		return batFV;
	}

	public void setBatFV(String batFV) {
		this.batFV = batFV;
	}

	public String getBatReChV() {
		return batReChV;
	}

	public void setBatReChV(String batReChV) {
		this.batReChV = batReChV;
	}

	public String getBatReDisch() {
		return batReDisch;
	}

	public void setBatReDisch(String batReDisch) {
		this.batReDisch = batReDisch;
	}

	public double getBatLowVoltage() {
		return batLowVoltage;
	}

	/**
	 * Nothing checks this against the cutoff points; e.g. 10.0 here with cutOffVol at 10.5 is
	 * stored as given.
	 */
	public void setBatLowVoltage(double batLowVoltage) {
		this.batLowVoltage = batLowVoltage;
	}

	public double getBatMinCutOffVol() {
		return batMinCutOffVol;
	}

	public void setBatMinCutOffVol(double batMinCutOffVol) {
		this.batMinCutOffVol = batMinCutOffVol;
	}

	public double getBatCutOffVolPCS() {
		return batCutOffVolPCS;
	}

	public void setBatCutOffVolPCS(double batCutOffVolPCS) {
		this.batCutOffVolPCS = batCutOffVolPCS;
	}

	public double getCutOffVol() {
		return cutOffVol;
	}

	public void setCutOffVol(double cutOffVol) {
		this.cutOffVol = cutOffVol;
	}

	public double getBatHighWarnVol() {
		return batHighWarnVol;
	}

	public void setBatHighWarnVol(double batHighWarnVol) {
		this.batHighWarnVol = batHighWarnVol;
	}

	public double getBatShutdownVol() {
		return batShutdownVol;
	}

	public void setBatShutdownVol(double batShutdownVol) {
		this.batShutdownVol = batShutdownVol;
	}

	public int getBatLowCapacity() {
		return batLowCapacity;
	}

	public void setBatLowCapacity(int batLowCapacity) {
		this.batLowCapacity = batLowCapacity;
	}

	public int getBatShutdownCapacity() {
		return batShutdownCapacity;
	}

	/**
	 * This is not compared with batLowCapacity, so a shutdown level above the warning level is
	 * accepted.
	 */
	public void setBatShutdownCapacity(int batShutdownCapacity) {
		this.batShutdownCapacity = batShutdownCapacity;
	}

	public int getBatShutdownDelay() {
		return batShutdownDelay;
	}

	public void setBatShutdownDelay(int batShutdownDelay) {
		this.batShutdownDelay = batShutdownDelay;
	}

	public int getBatShutdownDelayTime() {
		return batShutdownDelayTime;
	}

	public void setBatShutdownDelayTime(int batShutdownDelayTime) {
		this.batShutdownDelayTime = batShutdownDelayTime;
	}

	public int getBatDischargerTime() {
		return batDischargerTime;
	}

	public void setBatDischargerTime(int batDischargerTime) {
		this.batDischargerTime = batDischargerTime;
	}

	public int getBatTT() {
		return batTT;
	}

	public void setBatTT(int batTT) {
		this.batTT = batTT;
	}

	public int getBatTestStopTime() {
		return batTestStopTime;
	}

	public void setBatTestStopTime(int batTestStopTime) {
		this.batTestStopTime = batTestStopTime;
	}

	public int getBatTestStopCapacity() {
		return batTestStopCapacity;
	}

	public void setBatTestStopCapacity(int batTestStopCapacity) {
		this.batTestStopCapacity = batTestStopCapacity;
	}

	public double getBatTestStopVol() {
		return batTestStopVol;
	}

	public void setBatTestStopVol(double batTestStopVol) {
		this.batTestStopVol = batTestStopVol;
	}

	public int getPeriodSelfTest() {
		return periodSelfTest;
	}

	public void setPeriodSelfTest(int periodSelfTest) {
		this.periodSelfTest = periodSelfTest;
	}

	public int getInputNominalVol() {
		return inputNominalVol;
	}

	public void setInputNominalVol(int inputNominalVol) {
		this.inputNominalVol = inputNominalVol;
	}

	public int getOutputNominalVol() {
		return outputNominalVol;
	}

	public void setOutputNominalVol(int outputNominalVol) {
		this.outputNominalVol = outputNominalVol;
	}

	public int getOutputVol() {
		return outputVol;
	}

	public void setOutputVol(int outputVol) {
		this.outputVol = outputVol;
	}

	public double getOutputFre() {
		return outputFre;
	}

	public void setOutputFre(double outputFre) {
		this.outputFre = outputFre;
	}

	public int getConverterModeOutFre() {
		return converterModeOutFre;
	}

	public void setConverterModeOutFre(int converterModeOutFre) {
		this.converterModeOutFre = converterModeOutFre;
	}

	public String getOutMode() {
		return outMode;
	}

	public void setOutMode(String outMode) {
		this.outMode = outMode;
	}

	public String getOutPriority() {
		return outPriority;
	}

	public void setOutPriority(String outPriority) {
		this.outPriority = outPriority;
	}

	public String getOperatLogic() {
		return operatLogic;
	}

	public void setOperatLogic(String operatLogic) {
		this.operatLogic = operatLogic;
	}

	public int getPowerWalkIn() {
		return powerWalkIn;
	}

	public void setPowerWalkIn(int powerWalkIn) {
		this.powerWalkIn = powerWalkIn;
	}

	/**
	 * Returns the stored int as it is; values other than 1 and 0 are neither mapped nor rejected.
	 */
	public int getEpoFunction() {
		return epoFunction;
	}

	public void setEpoFunction(int epoFunction) {
		this.epoFunction = epoFunction;
	}

	public int getModbusAddress() {
		return modbusAddress;
	}

	public void setModbusAddress(int modbusAddress) {
		this.modbusAddress = modbusAddress;
	}

	/**
	 * userId is text and modbusAddress is an int; they are separate identifiers with no link in
	 * this class.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * getMaxCHA_MPPT maps to the bean property "maxCHA_MPPT", so a rename of either the getter or
	 * the field must keep the two matching for binding by property name.
	 */
	public String getMaxCHA_MPPT() {
		return maxCHA_MPPT;
	}

	public void setMaxCHA_MPPT(String maxCHA_MPPT) {
		this.maxCHA_MPPT = maxCHA_MPPT;
	}

	public String getBatVHighTraPoint_MPPT() {
		return batVHighTraPoint_MPPT;
	}

	public void setBatVHighTraPoint_MPPT(String batVHighTraPoint_MPPT) {
		this.batVHighTraPoint_MPPT = batVHighTraPoint_MPPT;
	}

	public String getBatVlowTraPoint_MPPT() {
		return batVlowTraPoint_MPPT;
	}

	public void setBatVlowTraPoint_MPPT(String batVlowTraPoint_MPPT) {
		this.batVlowTraPoint_MPPT = batVlowTraPoint_MPPT;
	}

	public String getEnergyMode_MPPT() {
		return energyMode_MPPT;
	}

	public void setEnergyMode_MPPT(String energyMode_MPPT) {
		this.energyMode_MPPT = energyMode_MPPT;
	}

	public String getSolar_inputCurrent() {
		return solar_inputCurrent;
	}

	public void setSolar_inputCurrent(String solar_inputCurrent) {
		this.solar_inputCurrent = solar_inputCurrent;
	}

	/**
	 * Because the first two letters after "get" are capitals, Introspector keeps the property name
	 * "RT_busV" unchanged instead of lowering it; the same holds for getRT_chargV and
	 * getRT_chargStage.
	 */
	public String getRT_busV() {
		return RT_busV;
	}

	public void setRT_busV(String RT_busV) {
		this.RT_busV = RT_busV;
	}

	public String getRT_chargV() {
		return RT_chargV;
	}

	public void setRT_chargV(String RT_chargV) {
		this.RT_chargV = RT_chargV;
	}

	public String getRT_chargStage() {
		return RT_chargStage;
	}

	public void setRT_chargStage(String RT_chargStage) {
		this.RT_chargStage = RT_chargStage;
	}
}
