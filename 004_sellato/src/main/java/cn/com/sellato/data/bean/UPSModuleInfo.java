/*
 * Holds one UPS module's readings as a serializable bean: its serial number, input, bypass and
 * output voltages, currents and frequencies, load figures, work mode, temperature, fault type, a
 * warnings list and the two battery voltages. Every reading is a String, so the bean does no
 * parsing, unit handling or range checks, and whatever text a caller sets comes back unchanged.
 * Most measurements come as three fields, an unsuffixed one plus S and T variants, each set and
 * read on its own.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UPSModuleInfo implements Serializable {
	private static final long serialVersionUID = 7554480780371010538L;
	// 基本表头信息
	private String moduleSN;
	/**
	 * The S and T fields mirror the unsuffixed one, but nothing links them: setting one leaves the
	 * others null until they are set too.
	 */
	private String inputVoltage;
	private String inputVoltageS;
	private String inputVoltageT;
	private String inputFrequency;
	private String bypassVoltage;
	private String bypassVoltageS;
	private String bypassVoltageT;
	private String bypassFrequency;
	/**
	 * Work mode and fault type are free text; no set of allowed values is enforced here.
	 */
	private String workMode;
	private String temperatureView;
	private String faultType;
	/**
	 * Starts as an empty ArrayList, so a new bean returns an empty list rather than null from
	 * getWarnings.
	 */
	private List<String> warnings = new ArrayList<String>();
	private String outputVoltage;
	private String outputVoltageS;
	private String outputVoltageT;
	private String outputCurrent;
	private String outputCurrentS;
	private String outputCurrentT;
	private String outputFrequency;
	/**
	 * loadLevel and its S and T variants are kept apart from outputLoadPercent; the bean stores
	 * both without relating them.
	 */
	private String loadLevel;
	private String loadLevelS;
	private String loadLevelT;
	private String outputLoadPercent;
	private String positiveBatteryVoltage;// 模块正电池电压
	private String negativeBatteryVoltage;// 模块负电池电压

	public String getModuleSN() {
		return moduleSN;
	}

	public void setModuleSN(String moduleSN) {
		this.moduleSN = moduleSN;
	}

	public String getInputVoltage() {
		return inputVoltage;
	}

	public void setInputVoltage(String inputVoltage) {
		this.inputVoltage = inputVoltage;
	}

	public String getInputVoltageS() {
		return inputVoltageS;
	}

	public void setInputVoltageS(String inputVoltageS) {
		this.inputVoltageS = inputVoltageS;
	}

	public String getInputVoltageT() {
		return inputVoltageT;
	}

	public void setInputVoltageT(String inputVoltageT) {
		this.inputVoltageT = inputVoltageT;
	}

	public String getInputFrequency() {
		return inputFrequency;
	}

	public void setInputFrequency(String inputFrequency) {
		this.inputFrequency = inputFrequency;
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

	public String getBypassFrequency() {
		return bypassFrequency;
	}

	public void setBypassFrequency(String bypassFrequency) {
		this.bypassFrequency = bypassFrequency;
	}

	public String getWorkMode() {
		return workMode;
	}

	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}

	public String getTemperatureView() {
		return temperatureView;
	}

	public void setTemperatureView(String temperatureView) {
		this.temperatureView = temperatureView;
	}

	public String getFaultType() {
		return faultType;
	}

	public void setFaultType(String faultType) {
		this.faultType = faultType;
	}

	/**
	 * Returns the list held by the bean itself, so adding or removing items through the result
	 * changes this object's warnings.
	 */
	public List<String> getWarnings() {
		return warnings;
	}

	/**
	 * Stores the given reference as is; passing null makes later getWarnings calls return null
	 * instead of the empty default list.
	 */
	public void setWarnings(List<String> warnings) {
		this.warnings = warnings;
	}

	public String getOutputVoltage() {
		return outputVoltage;
	}

	public void setOutputVoltage(String outputVoltage) {
		this.outputVoltage = outputVoltage;
	}

	public String getOutputVoltageS() {
		return outputVoltageS;
	}

	public void setOutputVoltageS(String outputVoltageS) {
		this.outputVoltageS = outputVoltageS;
	}

	public String getOutputVoltageT() {
		return outputVoltageT;
	}

	public void setOutputVoltageT(String outputVoltageT) {
		this.outputVoltageT = outputVoltageT;
	}

	public String getOutputCurrent() {
		return outputCurrent;
	}

	public void setOutputCurrent(String outputCurrent) {
		this.outputCurrent = outputCurrent;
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

	public String getOutputFrequency() {
		return outputFrequency;
	}

	public void setOutputFrequency(String outputFrequency) {
		this.outputFrequency = outputFrequency;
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

	public String getOutputLoadPercent() {
		return outputLoadPercent;
	}

	public void setOutputLoadPercent(String outputLoadPercent) {
		this.outputLoadPercent = outputLoadPercent;
	}

	/**
	 * The positive and negative battery voltages are two independent strings; nothing here
	 * combines them into a total.
	 */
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
}
