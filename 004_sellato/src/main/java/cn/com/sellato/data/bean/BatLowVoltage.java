/*
 * Carries a single battery-low voltage value. A new instance holds 0 until setBatLow is called.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 电池低电压设置(ConfigService.getBatLow/setBatLow). 不支持该设置的UPS返回一个新的实例.
 */
public class BatLowVoltage implements Serializable {
	private static final long serialVersionUID = 621975123802170882L;

	private int batLow;// 电池低电压点, setBatLow(int) 写入的值

	public int getBatLow() {
		return batLow;
	}

	public void setBatLow(int batLow) {
		this.batLow = batLow;
	}
}
