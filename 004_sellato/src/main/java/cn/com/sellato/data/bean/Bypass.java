/*
 * Data holder for bypass protection: the current high and low voltage and frequency points, bounds
 * for each, and lists of allowed values. Voltages are int and frequencies float, so each kind has
 * its own bound and list types. All accessors read or write fields directly. No method checks that
 * a value lies between its min and max or appears in its list.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 旁路保护设置: 旁路允许的高/低电压(V)与高/低频率(Hz)的当前值,
 * 以及前端可选的取值范围(min/max)和可选值列表(各协议的处理器按额定电压/频率算出).
 */
public class Bypass implements Serializable {
	private static final long serialVersionUID = 5877332198995700455L;

	/**
	 * An int, so only whole volts can be stored.
	 */
	private int bypassHighVoltage;// 旁路高电压点(V)
	private int bypassLowVoltage;// 旁路低电压点(V)
	/**
	 * A float holds a value like 47.5 exactly, but a value like 50.1 only approximately.
	 */
	private float bypassHighFrequency;// 旁路高频率点(Hz)
	private float bypassLowFrequency;// 旁路低频率点(Hz)
	/**
	 * Upper bound offered for the bypass high-voltage point. This field and the next seven bound
	 * fields stay 0 until a setter fills them.
	 */
	private int maxBypassHighVoltage;
	private int minBypassHighVoltage;
	private int maxBypassLowVoltage;
	private int minBypassLowVoltage;
	/**
	 * The frequency bounds are float, so they can hold fractional hertz values; each defaults to
	 * 0.0.
	 */
	private float maxBypassHighFrequency;
	private float minBypassHighFrequency;
	private float maxBypassLowFrequency;
	private float minBypassLowFrequency;
	/**
	 * Each list starts empty rather than null, so a caller can add to it directly after
	 * construction.
	 */
	private List<Integer> bypassVHighList = new ArrayList<Integer>();// 可选的旁路高电压点
	private List<Integer> bypassVLowList = new ArrayList<Integer>();// 可选的旁路低电压点
	private List<Float> bypassFHighList = new ArrayList<Float>();// 可选的旁路高频率点
	private List<Float> bypassFLowList = new ArrayList<Float>();// 可选的旁路低频率点

	public int getBypassHighVoltage() {
		return bypassHighVoltage;
	}

	public void setBypassHighVoltage(int bypassHighVoltage) {
		this.bypassHighVoltage = bypassHighVoltage;
	}

	public int getBypassLowVoltage() {
		return bypassLowVoltage;
	}

	public void setBypassLowVoltage(int bypassLowVoltage) {
		this.bypassLowVoltage = bypassLowVoltage;
	}

	public float getBypassHighFrequency() {
		return bypassHighFrequency;
	}

	public void setBypassHighFrequency(float bypassHighFrequency) {
		this.bypassHighFrequency = bypassHighFrequency;
	}

	public float getBypassLowFrequency() {
		return bypassLowFrequency;
	}

	public void setBypassLowFrequency(float bypassLowFrequency) {
		this.bypassLowFrequency = bypassLowFrequency;
	}

	public int getMaxBypassHighVoltage() {
		return maxBypassHighVoltage;
	}

	/**
	 * Stored as given; nothing keeps a max at or above its matching min.
	 */
	public void setMaxBypassHighVoltage(int maxBypassHighVoltage) {
		this.maxBypassHighVoltage = maxBypassHighVoltage;
	}

	public int getMinBypassHighVoltage() {
		return minBypassHighVoltage;
	}

	public void setMinBypassHighVoltage(int minBypassHighVoltage) {
		this.minBypassHighVoltage = minBypassHighVoltage;
	}

	public int getMaxBypassLowVoltage() {
		return maxBypassLowVoltage;
	}

	public void setMaxBypassLowVoltage(int maxBypassLowVoltage) {
		this.maxBypassLowVoltage = maxBypassLowVoltage;
	}

	public int getMinBypassLowVoltage() {
		return minBypassLowVoltage;
	}

	public void setMinBypassLowVoltage(int minBypassLowVoltage) {
		this.minBypassLowVoltage = minBypassLowVoltage;
	}

	public float getMaxBypassHighFrequency() {
		return maxBypassHighFrequency;
	}

	public void setMaxBypassHighFrequency(float maxBypassHighFrequency) {
		this.maxBypassHighFrequency = maxBypassHighFrequency;
	}

	public float getMinBypassHighFrequency() {
		return minBypassHighFrequency;
	}

	public void setMinBypassHighFrequency(float minBypassHighFrequency) {
		this.minBypassHighFrequency = minBypassHighFrequency;
	}

	public float getMaxBypassLowFrequency() {
		return maxBypassLowFrequency;
	}

	public void setMaxBypassLowFrequency(float maxBypassLowFrequency) {
		this.maxBypassLowFrequency = maxBypassLowFrequency;
	}

	public float getMinBypassLowFrequency() {
		return minBypassLowFrequency;
	}

	public void setMinBypassLowFrequency(float minBypassLowFrequency) {
		this.minBypassLowFrequency = minBypassLowFrequency;
	}

	/**
	 * Returns the live list, so adding to it changes this bean's contents.
	 */
	public List<Integer> getBypassVHighList() {
		return bypassVHighList;
	}

	/**
	 * Replaces the list by reference, and passing null makes getBypassVHighList return null. The
	 * other three list setters behave the same way.
	 */
	public void setBypassVHighList(List<Integer> bypassVHighList) {
		this.bypassVHighList = bypassVHighList;
	}

	public List<Integer> getBypassVLowList() {
		return bypassVLowList;
	}

	public void setBypassVLowList(List<Integer> bypassVLowList) {
		this.bypassVLowList = bypassVLowList;
	}

	public List<Float> getBypassFHighList() {
		return bypassFHighList;
	}

	public void setBypassFHighList(List<Float> bypassFHighList) {
		this.bypassFHighList = bypassFHighList;
	}

	public List<Float> getBypassFLowList() {
		return bypassFLowList;
	}

	public void setBypassFLowList(List<Float> bypassFLowList) {
		this.bypassFLowList = bypassFLowList;
	}
}
