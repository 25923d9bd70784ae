/*
 * Holds the environment readings from an SNMP card's attached sensor, each as display text with a
 * separate unit string. All fields start null, and the setters accept any text.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * SNMP卡所接环境监测(EMD)数据: 温度, 湿度, 烟雾, 各带显示单位.
 * 取不到的值为 "----".
 */
public class SnmpEnvInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -4176666740496076037L;

	/**
	 * The value and its unit are kept apart. An unavailable reading is the text "----", so parsing
	 * the value as a number must handle that case as well as null.
	 */
	private String workTemperature;// 环境温度
	private String workTemperatureUnit;// 温度单位
	private String workHumidity;// 环境湿度
	private String workHumidityUnit;// 湿度单位
	private String smogPercent;// 烟雾浓度
	private String smogPercentUnit;// 烟雾浓度单位

	public String getWorkTemperature() {
		return workTemperature;
	}

	public void setWorkTemperature(String workTemperature) {
		this.workTemperature = workTemperature;
	}

	public String getWorkTemperatureUnit() {
		return workTemperatureUnit;
	}

	public void setWorkTemperatureUnit(String workTemperatureUnit) {
		this.workTemperatureUnit = workTemperatureUnit;
	}

	public String getWorkHumidity() {
		return workHumidity;
	}

	public void setWorkHumidity(String workHumidity) {
		this.workHumidity = workHumidity;
	}

	public String getWorkHumidityUnit() {
		return workHumidityUnit;
	}

	public void setWorkHumidityUnit(String workHumidityUnit) {
		this.workHumidityUnit = workHumidityUnit;
	}

	public String getSmogPercent() {
		return smogPercent;
	}

	public void setSmogPercent(String smogPercent) {
		this.smogPercent = smogPercent;
	}

	public String getSmogPercentUnit() {
		return smogPercentUnit;
	}

	public void setSmogPercentUnit(String smogPercentUnit) {
		this.smogPercentUnit = smogPercentUnit;
	}
}
