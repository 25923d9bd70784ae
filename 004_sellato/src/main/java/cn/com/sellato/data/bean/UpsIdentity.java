/*
 * Records how a UPS identifies itself: form type, phase count, rated input and output voltages,
 * serial number, firmware, parallel count, maker, production date and model name. It also holds a
 * number, a firmware version and an extra firmware version for each of the DSP and the MCU. Every
 * field is a String kept exactly as set, and the class offers only getters and setters, so any
 * parsing of counts, dates or versions falls to callers.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

public class UpsIdentity implements Serializable {
	/**
	 * 设备识别型号
	 */
	private static final long serialVersionUID = -7748648465368150175L;

	private String morphological;// UPS的形态类型
	private String ioPhase;// IO相数
	private String inputRatingVoltage;// 输入标称电压
	private String outputRatingVoltage;// 输出标称电压
	private String productSN;// 产品序号
	private String fwVersion;// 固件版本
	/**
	 * Kept as text even though it holds a count, so callers must parse it before doing arithmetic.
	 */
	private String parallelUps;//并机数量
	private String manufacturer;// 制造商
	/**
	 * Stored as an unparsed string; no date format is applied or checked here.
	 */
	private String productDate;// 产品生产日期
	private String upsModelName;// UPS型号名称
	/**
	 * The DSP and MCU groups each use the same three fields, number, firmware version and extra
	 * version, all independent of the top-level fwVersion.
	 */
	private String dspNumber;// DSP 编号
	private String dspFwVersion;// DSP 固件版本
	private String dspFwExtraVersion;// DSP 固件附加版本
	private String mcuNumber;// MCU 编号
	private String mcuFwVersion;// MCU 固件版本
	private String mcuFwExtraVersion;// MCU 固件附加版本

	/**
	 * The parallelUps accessors sit first, out of field order; member order has no effect on
	 * behaviour or serialization.
	 */
	public String getParallelUps() {
		return parallelUps;
	}

	public void setParallelUps(String parallelUps) {
		this.parallelUps = parallelUps;
	}
	public String getMorphological() {
		return morphological;
	}

	public void setMorphological(String morphological) {
		this.morphological = morphological;
	}

	public String getIoPhase() {
		return ioPhase;
	}

	public void setIoPhase(String ioPhase) {
		this.ioPhase = ioPhase;
	}

	public String getInputRatingVoltage() {
		return inputRatingVoltage;
	}

	public void setInputRatingVoltage(String inputRatingVoltage) {
		this.inputRatingVoltage = inputRatingVoltage;
	}

	public String getOutputRatingVoltage() {
		return outputRatingVoltage;
	}

	public void setOutputRatingVoltage(String outputRatingVoltage) {
		this.outputRatingVoltage = outputRatingVoltage;
	}

	public String getProductSN() {
		return productSN;
	}

	public void setProductSN(String productSN) {
		this.productSN = productSN;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProductDate() {
		return productDate;
	}

	public void setProductDate(String productDate) {
		this.productDate = productDate;
	}

	public String getUpsModelName() {
		return upsModelName;
	}

	public void setUpsModelName(String upsModelName) {
		this.upsModelName = upsModelName;
	}

	public String getDspNumber() {
		return dspNumber;
	}

	public void setDspNumber(String dspNumber) {
		this.dspNumber = dspNumber;
	}

	public String getDspFwVersion() {
		return dspFwVersion;
	}

	public void setDspFwVersion(String dspFwVersion) {
		this.dspFwVersion = dspFwVersion;
	}

	public String getDspFwExtraVersion() {
		return dspFwExtraVersion;
	}

	public void setDspFwExtraVersion(String dspFwExtraVersion) {
		this.dspFwExtraVersion = dspFwExtraVersion;
	}

	public String getMcuNumber() {
		return mcuNumber;
	}

	public void setMcuNumber(String mcuNumber) {
		this.mcuNumber = mcuNumber;
	}

	public String getMcuFwVersion() {
		return mcuFwVersion;
	}

	public void setMcuFwVersion(String mcuFwVersion) {
		this.mcuFwVersion = mcuFwVersion;
	}

	public String getMcuFwExtraVersion() {
		return mcuFwExtraVersion;
	}

	public void setMcuFwExtraVersion(String mcuFwExtraVersion) {
		this.mcuFwExtraVersion = mcuFwExtraVersion;
	}
}
