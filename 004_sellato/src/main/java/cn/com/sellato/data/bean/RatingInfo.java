/*
 * Holds a UPS's rating and nominal figures as the device's own text, so a unit may stay with its
 * value. Every field is read and written only through its own getter and setter, with no parsing,
 * checking or default, so a field that was never set reads as null.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * UPS额定信息(额定容量/电压/频率/电流/电池电压), 以及Taurus机型的标称值.
 * 值均为设备上报的文本, 可带单位 (如 "220 V").
 */
public class RatingInfo implements Serializable {

	/**
	 * Serialized copies are matched against this value, so changing it makes instances written
	 * earlier fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -4176626315080973905L;

	/**
	 * Kept as text, so a figure such as "220 V" needs its unit stripped before any numeric use.
	 * Integer.parseInt on the whole string would throw a NumberFormatException.
	 */
	private String ratedCapacity;// 额定容量(VA)
	private String outputRatingVoltage;// 额定输出电压
	private String outputRatingFrequency;// 额定输出频率
	private String outputRatingCurrent;// 额定输出电流
	private String batteryVoltage;// 额定电池电压
	/**
	 * This field and the fields below it start as null and stay null until their setter is called.
	 * Code that reads them must allow for null whatever the model is.
	 */
	private String nominalInputV;// 标称输入电压
	/**
	 * The minimum and maximum fields hold percentage text, not a voltage. Read them together with
	 * the matching nominal voltage; nothing in this class combines them.
	 */
	private String minInputV;// 输入电压下限(%)
	private String maxInputV;// 输入电压上限(%)
	private String nominalBypassV;// 标称旁路电压
	private String minBypassV;// 旁路电压下限(%)
	private String maxBypassV;// 旁路电压上限(%)
	private String nominalDCBusV;// 标称直流母线电压
	private String dcCurrent;// 直流电流
	private String nominalBatCC;// 标称电池充电电流
	private String nominalInvC;// 标称逆变电流
	private String nominalOutputV;// 标称输出电压
	private String nominalOutputC;// 标称输出电流
	private String rectifierNominalF;// 整流器标称频率
	private String inverterNominalF;// 逆变器标称频率

	/**
	 * Returns the stored reference as it is, possibly null. No trimming or unit handling is done
	 * here.
	 */
	public String getRatedCapacity() {
		return ratedCapacity;
	}

	/**
	 * Accepts any text, including null or an empty string, and replaces the previous value without
	 * checking it.
	 */
	public void setRatedCapacity(String ratedCapacity) {
		this.ratedCapacity = ratedCapacity;
	}

	public String getOutputRatingVoltage() {
		return outputRatingVoltage;
	}

	public void setOutputRatingVoltage(String outputRatingVoltage) {
		this.outputRatingVoltage = outputRatingVoltage;
	}

	public String getOutputRatingFrequency() {
		return outputRatingFrequency;
	}

	public void setOutputRatingFrequency(String outputRatingFrequency) {
		this.outputRatingFrequency = outputRatingFrequency;
	}

	public String getOutputRatingCurrent() {
		return outputRatingCurrent;
	}

	public void setOutputRatingCurrent(String outputRatingCurrent) {
		this.outputRatingCurrent = outputRatingCurrent;
	}

	public String getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public String getNominalInputV() {
		return nominalInputV;
	}

	public void setNominalInputV(String nominalInputV) {
		this.nominalInputV = nominalInputV;
	}

	public String getMinInputV() {
		return minInputV;
	}

	public void setMinInputV(String minInputV) {
		this.minInputV = minInputV;
	}

	public String getMaxInputV() {
		return maxInputV;
	}

	public void setMaxInputV(String maxInputV) {
		this.maxInputV = maxInputV;
	}

	public String getNominalBypassV() {
		return nominalBypassV;
	}

	public void setNominalBypassV(String nominalBypassV) {
		this.nominalBypassV = nominalBypassV;
	}

	public String getMinBypassV() {
		return minBypassV;
	}

	public void setMinBypassV(String minBypassV) {
		this.minBypassV = minBypassV;
	}

	public String getMaxBypassV() {
		return maxBypassV;
	}

	public void setMaxBypassV(String maxBypassV) {
		this.maxBypassV = maxBypassV;
	}

	public String getNominalDCBusV() {
		return nominalDCBusV;
	}

	public void setNominalDCBusV(String nominalDCBusV) {
		this.nominalDCBusV = nominalDCBusV;
	}

	public String getDcCurrent() {
		return dcCurrent;
	}

	public void setDcCurrent(String dcCurrent) {
		this.dcCurrent = dcCurrent;
	}

	public String getNominalBatCC() {
		return nominalBatCC;
	}

	public void setNominalBatCC(String nominalBatCC) {
		this.nominalBatCC = nominalBatCC;
	}

	public String getNominalInvC() {
		return nominalInvC;
	}

	public void setNominalInvC(String nominalInvC) {
		this.nominalInvC = nominalInvC;
	}

	public String getNominalOutputV() {
		return nominalOutputV;
	}

	public void setNominalOutputV(String nominalOutputV) {
		this.nominalOutputV = nominalOutputV;
	}

	public String getNominalOutputC() {
		return nominalOutputC;
	}

	public void setNominalOutputC(String nominalOutputC) {
		this.nominalOutputC = nominalOutputC;
	}

	public String getRectifierNominalF() {
		return rectifierNominalF;
	}

	public void setRectifierNominalF(String rectifierNominalF) {
		this.rectifierNominalF = rectifierNominalF;
	}

	public String getInverterNominalF() {
		return inverterNominalF;
	}

	public void setInverterNominalF(String inverterNominalF) {
		this.inverterNominalF = inverterNominalF;
	}
}
