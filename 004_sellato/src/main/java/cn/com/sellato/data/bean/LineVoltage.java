/*
 * Carries the acceptable mains input window: high and low voltage points in whole volts, high and
 * low frequency points as floats, and a maximum and a minimum bound for each point. The class only
 * stores values; it does not check that a point lies inside its bounds or that the high point
 * stays above the low one, so a caller applying a new setting must validate it first.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 市电(输入)可接受窗口: 高/低电压点(V)、高/低频率点(Hz)的当前值及其取值范围.
 */
public class LineVoltage implements Serializable {
	private static final long serialVersionUID = 4997357073277651184L;

	private int lineHighVoltage;// 市电高电压点(V)
	private int lineLowVoltage;// 市电低电压点(V)
	/**
	 * These are the bounds for the high and low voltage points in turn. A range that is never set
	 * reads as 0 to 0, which cannot be told apart from a reported range with those values.
	 */
	private int maxLineHighVoltage;
	private int minLineHighVoltage;
	private int maxLineLowVoltage;
	private int minLineLowVoltage;
	private float lineHighFrequency;// 市电高频率点(Hz)
	private float lineLowFrequency;// 市电低频率点(Hz)
	/**
	 * The frequency bounds use the same max/min pairing as the voltage bounds, one pair each for
	 * the high point and the low point.
	 */
	private float maxLineHighFrequency;
	private float minLineHighFrequency;
	private float maxLineLowFrequency;
	private float minLineLowFrequency;

	public int getLineHighVoltage() {
		return lineHighVoltage;
	}

	public void setLineHighVoltage(int lineHighVoltage) {
		this.lineHighVoltage = lineHighVoltage;
	}

	public int getLineLowVoltage() {
		return lineLowVoltage;
	}

	public void setLineLowVoltage(int lineLowVoltage) {
		this.lineLowVoltage = lineLowVoltage;
	}

	public int getMaxLineHighVoltage() {
		return maxLineHighVoltage;
	}

	public void setMaxLineHighVoltage(int maxLineHighVoltage) {
		this.maxLineHighVoltage = maxLineHighVoltage;
	}

	public int getMinLineHighVoltage() {
		return minLineHighVoltage;
	}

	public void setMinLineHighVoltage(int minLineHighVoltage) {
		this.minLineHighVoltage = minLineHighVoltage;
	}

	public int getMaxLineLowVoltage() {
		return maxLineLowVoltage;
	}

	public void setMaxLineLowVoltage(int maxLineLowVoltage) {
		this.maxLineLowVoltage = maxLineLowVoltage;
	}

	public int getMinLineLowVoltage() {
		return minLineLowVoltage;
	}

	public void setMinLineLowVoltage(int minLineLowVoltage) {
		this.minLineLowVoltage = minLineLowVoltage;
	}

	public float getLineHighFrequency() {
		return lineHighFrequency;
	}

	public void setLineHighFrequency(float lineHighFrequency) {
		this.lineHighFrequency = lineHighFrequency;
	}

	public float getLineLowFrequency() {
		return lineLowFrequency;
	}

	public void setLineLowFrequency(float lineLowFrequency) {
		this.lineLowFrequency = lineLowFrequency;
	}

	public float getMaxLineHighFrequency() {
		return maxLineHighFrequency;
	}

	public void setMaxLineHighFrequency(float maxLineHighFrequency) {
		this.maxLineHighFrequency = maxLineHighFrequency;
	}

	public float getMinLineHighFrequency() {
		return minLineHighFrequency;
	}

	public void setMinLineHighFrequency(float minLineHighFrequency) {
		this.minLineHighFrequency = minLineHighFrequency;
	}

	public float getMaxLineLowFrequency() {
		return maxLineLowFrequency;
	}

	public void setMaxLineLowFrequency(float maxLineLowFrequency) {
		this.maxLineLowFrequency = maxLineLowFrequency;
	}

	public float getMinLineLowFrequency() {
		return minLineLowFrequency;
	}

	public void setMinLineLowFrequency(float minLineLowFrequency) {
		this.minLineLowFrequency = minLineLowFrequency;
	}
}
