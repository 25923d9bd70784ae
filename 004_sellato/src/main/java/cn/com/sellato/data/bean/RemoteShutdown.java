/*
 * Holds the settings for when remote hosts are told to shut down. A new instance has every trigger
 * off, both times at zero and no extra addresses. The setters store each value unchanged, with no
 * range or format checks.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 远程关机设置: 在何种情况下通知远程主机(见 SSHInfo)关机.
 * <p>
 * 每个字段都是同名的bean属性: ContextUtil/PropertiesUtils 的 wrapProperties/updateProperties 按声明的字段名
 * 经 BeanWrapperImpl 读写 "RemoteShutdown.字段名" 的配置, 因此这里不声明其它字段(包括 serialVersionUID).
 * 新建的实例即默认设置.
 */
@SuppressWarnings("serial")
public class RemoteShutdown implements Serializable {

	/**
	 * All boolean triggers default to false, so a fresh instance asks for no remote shutdown at
	 * all.
	 */
	private boolean batteryMode;// 进入电池模式后远程关机
	/**
	 * Read together with batteryModeSeconds. Neither setter limits its range, so negative or
	 * oversized values pass through unchanged.
	 */
	private int batteryModeTime;// 电池模式持续多少分钟后远程关机
	private int batteryModeSeconds;// 以及多少秒
	private boolean batteryLowLevel;// 电池电压低时远程关机
	private boolean batCapRemoteShutdown;// 电池容量低于关机容量时远程关机
	private boolean overTemperatureRemoteShutdown;// 过温时远程关机
	/**
	 * Starts as an empty string so a fresh instance returns non-null text. The setter still
	 * accepts null, and splitting on "," is left to the caller.
	 */
	private String remoteIps = "";// 不走SSH的远程主机地址, 以","分隔

	public boolean isBatteryMode() {
		return batteryMode;
	}

	public void setBatteryMode(boolean batteryMode) {
		this.batteryMode = batteryMode;
	}

	public int getBatteryModeTime() {
		return batteryModeTime;
	}

	public void setBatteryModeTime(int batteryModeTime) {
		this.batteryModeTime = batteryModeTime;
	}

	public int getBatteryModeSeconds() {
		return batteryModeSeconds;
	}

	public void setBatteryModeSeconds(int batteryModeSeconds) {
		this.batteryModeSeconds = batteryModeSeconds;
	}

	public boolean isBatteryLowLevel() {
		return batteryLowLevel;
	}

	public void setBatteryLowLevel(boolean batteryLowLevel) {
		this.batteryLowLevel = batteryLowLevel;
	}

	public boolean isBatCapRemoteShutdown() {
		return batCapRemoteShutdown;
	}

	public void setBatCapRemoteShutdown(boolean batCapRemoteShutdown) {
		this.batCapRemoteShutdown = batCapRemoteShutdown;
	}

	public boolean isOverTemperatureRemoteShutdown() {
		return overTemperatureRemoteShutdown;
	}

	public void setOverTemperatureRemoteShutdown(boolean overTemperatureRemoteShutdown) {
		this.overTemperatureRemoteShutdown = overTemperatureRemoteShutdown;
	}

	public String getRemoteIps() {
		return remoteIps;
	}

	public void setRemoteIps(String remoteIps) {
		this.remoteIps = remoteIps;
	}
}
