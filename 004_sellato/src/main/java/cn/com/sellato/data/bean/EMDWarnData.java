/*
 * Alarm limits for environment readings. Each field starts from a public default constant, so a
 * new instance already holds the initial limits: 40 and 0 °C, 80 and 20 % humidity, and 10 %
 * smoke.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * EMD(环境监测设备)告警界限, 对应表 EMDWARNDATA
 */
public class EMDWarnData implements Serializable {

	private static final long serialVersionUID = -5215383460447707368L;

	/** 初始界限, 表中尚无记录时写入 */
	public static final int DEFAULT_MAX_TEMP = 40;
	public static final int DEFAULT_MIN_TEMP = 0;
	public static final int DEFAULT_MAX_HUMIDITY = 80;
	public static final int DEFAULT_MIN_HUMIDITY = 20;
	/**
	 * Smoke has only an upper limit; there is no minimum field.
	 */
	public static final int DEFAULT_MAX_SMOG = 10;

	private int maxTemp = DEFAULT_MAX_TEMP;// 最高温度(℃)
	private int minTemp = DEFAULT_MIN_TEMP;// 最低温度(℃)
	private int maxHumidity = DEFAULT_MAX_HUMIDITY;// 最高湿度(%)
	private int minHumidity = DEFAULT_MIN_HUMIDITY;// 最低湿度(%)
	private int maxSmog = DEFAULT_MAX_SMOG;// 最大烟雾浓度(%)

	/**
	 * Nothing to do here, because the field initialisers already apply the defaults.
	 */
	public EMDWarnData() {
	}

	public int getMaxTemp() {
		return maxTemp;
	}

	/**
	 * Min and max pairs are independent: no setter checks that a minimum stays below its maximum.
	 */
	public void setMaxTemp(int maxTemp) {
		this.maxTemp = maxTemp;
	}

	public int getMinTemp() {
		return minTemp;
	}

	public void setMinTemp(int minTemp) {
		this.minTemp = minTemp;
	}

	public int getMaxHumidity() {
		return maxHumidity;
	}

	public void setMaxHumidity(int maxHumidity) {
		this.maxHumidity = maxHumidity;
	}

	public int getMinHumidity() {
		return minHumidity;
	}

	public void setMinHumidity(int minHumidity) {
		this.minHumidity = minHumidity;
	}

	public int getMaxSmog() {
		return maxSmog;
	}

	public void setMaxSmog(int maxSmog) {
		this.maxSmog = maxSmog;
	}

}
