/*
 * Groups the items shown for each part of the status page's power-flow diagram in five separate
 * lists. Each list starts empty and is handed out by reference.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据模型 功率流: 实时状态页功率流图上各部分 (输入, UPS, 电池, 输出, 旁路) 显示的条目.
 */
public class StatusPowerFlow implements Serializable {

	private static final long serialVersionUID = 6151307402873290437L;
	/**
	 * All five lists are created empty, so the getters return non-null until a setter is passed
	 * null.
	 */
	private List<StatusPowerFlowItem> input = new ArrayList<StatusPowerFlowItem>();// 输入
	private List<StatusPowerFlowItem> upsInfo = new ArrayList<StatusPowerFlowItem>();// UPS
	private List<StatusPowerFlowItem> battery = new ArrayList<StatusPowerFlowItem>();// 电池
	private List<StatusPowerFlowItem> output = new ArrayList<StatusPowerFlowItem>();// 输出
	private List<StatusPowerFlowItem> bypassInfoLines = new ArrayList<StatusPowerFlowItem>();// 旁路

	/**
	 * Returns the list itself, not a copy; adding or removing items changes this object.
	 */
	public List<StatusPowerFlowItem> getInput() {
		return input;
	}

	public void setInput(List<StatusPowerFlowItem> input) {
		this.input = input;
	}

	public List<StatusPowerFlowItem> getUpsInfo() {
		return upsInfo;
	}

	public void setUpsInfo(List<StatusPowerFlowItem> upsInfo) {
		this.upsInfo = upsInfo;
	}

	public List<StatusPowerFlowItem> getBattery() {
		return battery;
	}

	public void setBattery(List<StatusPowerFlowItem> battery) {
		this.battery = battery;
	}

	public List<StatusPowerFlowItem> getOutput() {
		return output;
	}

	public void setOutput(List<StatusPowerFlowItem> output) {
		this.output = output;
	}

	public List<StatusPowerFlowItem> getBypassInfoLines() {
		return bypassInfoLines;
	}

	public void setBypassInfoLines(List<StatusPowerFlowItem> bypassInfoLines) {
		this.bypassInfoLines = bypassInfoLines;
	}
}
