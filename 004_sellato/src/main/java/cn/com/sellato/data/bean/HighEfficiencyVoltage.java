/*
 * Carries the eco-mode voltage and frequency window. Each of the four set points comes with a
 * maximum and a minimum bound; voltages are whole volts and frequencies are floats. Setters store
 * values without checking that a point lies inside its bounds or that the high point stays above
 * the low one.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 高效(ECO)模式的电压/频率窗口: 高/低电压点(V)、高/低频率点(Hz)的当前值及其取值范围.
 */
public class HighEfficiencyVoltage implements Serializable {
	private static final long serialVersionUID = 2189085585113969632L;

	private int heh;// 高效模式高电压点(V)
	private int hel;// 高效模式低电压点(V)
	/**
	 * Bounds for the two voltage points; they are data for the caller to validate against and are
	 * not enforced here.
	 */
	private int maxHeh;
	private int minHeh;
	private int maxHel;
	private int minHel;
	private float heFh;// 高效模式高频率点(Hz)
	private float heFl;// 高效模式低频率点(Hz)
	/**
	 * The frequency bounds follow the same max/min pattern, and float keeps fractional hertz such
	 * as 50.5.
	 */
	private float maxHeFh;
	private float minHeFh;
	private float maxHeFl;
	private float minHeFl;

	public int getHeh() {
		return heh;
	}

	public void setHeh(int heh) {
		this.heh = heh;
	}

	public int getHel() {
		return hel;
	}

	public void setHel(int hel) {
		this.hel = hel;
	}

	public int getMaxHeh() {
		return maxHeh;
	}

	public void setMaxHeh(int maxHeh) {
		this.maxHeh = maxHeh;
	}

	public int getMinHeh() {
		return minHeh;
	}

	public void setMinHeh(int minHeh) {
		this.minHeh = minHeh;
	}

	public int getMaxHel() {
		return maxHel;
	}

	public void setMaxHel(int maxHel) {
		this.maxHel = maxHel;
	}

	public int getMinHel() {
		return minHel;
	}

	public void setMinHel(int minHel) {
		this.minHel = minHel;
	}

	public float getHeFh() {
		return heFh;
	}

	public void setHeFh(float heFh) {
		this.heFh = heFh;
	}

	public float getHeFl() {
		return heFl;
	}

	public void setHeFl(float heFl) {
		this.heFl = heFl;
	}

	public float getMaxHeFh() {
		return maxHeFh;
	}

	public void setMaxHeFh(float maxHeFh) {
		this.maxHeFh = maxHeFh;
	}

	public float getMinHeFh() {
		return minHeFh;
	}

	public void setMinHeFh(float minHeFh) {
		this.minHeFh = minHeFh;
	}

	public float getMaxHeFl() {
		return maxHeFl;
	}

	public void setMaxHeFl(float maxHeFl) {
		this.maxHeFl = maxHeFl;
	}

	public float getMinHeFl() {
		return minHeFl;
	}

	public void setMinHeFl(float minHeFl) {
		this.minHeFl = minHeFl;
	}
}
