/*
 * Settings for one computer that can be shut down or woken: address data, shutdown and wake
 * choices, wait and timeout values, an optional SSH login and the linked UPS devices. Every
 * accessor reads or writes its field directly, except setDeviceList. That setter swaps null for a
 * new empty list, so deviceList is never null.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 计算机(远程关机/唤醒)配置, 对应表 computerConfig, 关联的UPS见表 ComputerUps
 */
public class ComputerConfig implements Serializable {

	private static final long serialVersionUID = -2139260474811316538L;

	private String ipAddress;// 计算机IP
	private String macAddress;// MAC地址(唤醒用); 导出ComputerUps时存放DEVICEID
	private String executeStr;// 执行的脚本
	private String shutdownExecute;// 关机前执行的命令
	private boolean shutdownType;// true:关机 false:休眠
	private boolean planShutdown;// 是否参与计划关机
	private boolean wakeupMethod;// 是否唤醒
	private int waittime;// 等待时间(分钟)
	private int timeout;// 超时时间
	private String description;
	private boolean sshMode;// 是否通过SSH关机
	private String user;// SSH用户
	private String password;// SSH密码
	private ArrayList<String> deviceList = new ArrayList<String>();// 关联UPS的f_recno
	/**
	 * Set independently of deviceList; nothing in this class keeps the two in step.
	 */
	private String deviceIdStr;// 关联UPS的描述, 以";"分隔

	/**
	 * Leaves every boolean false, every int 0 and every string null, with an empty deviceList.
	 */
	public ComputerConfig() {
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getExecuteStr() {
		return executeStr;
	}

	public void setExecuteStr(String executeStr) {
		this.executeStr = executeStr;
	}

	public String getShutdownExecute() {
		return shutdownExecute;
	}

	public void setShutdownExecute(String shutdownExecute) {
		this.shutdownExecute = shutdownExecute;
	}

	/**
	 * Named get rather than is even though it returns a boolean; JavaBeans introspection accepts
	 * either form as the read method.
	 */
	public boolean getShutdownType() {
		return shutdownType;
	}

	public void setShutdownType(boolean shutdownType) {
		this.shutdownType = shutdownType;
	}

	public boolean isPlanShutdown() {
		return planShutdown;
	}

	public void setPlanShutdown(boolean planShutdown) {
		this.planShutdown = planShutdown;
	}

	public boolean isWakeupMethod() {
		return wakeupMethod;
	}

	public void setWakeupMethod(boolean wakeupMethod) {
		this.wakeupMethod = wakeupMethod;
	}

	public int getWaittime() {
		return waittime;
	}

	public void setWaittime(int waittime) {
		this.waittime = waittime;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSshMode() {
		return sshMode;
	}

	public void setSshMode(boolean sshMode) {
		this.sshMode = sshMode;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the live list, so callers may add record numbers to it directly.
	 */
	public ArrayList<String> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(ArrayList<String> deviceList) {
		// A null argument is replaced by a fresh empty list, so getDeviceList never returns null.
		// Any other list is kept by reference.
		this.deviceList = deviceList == null ? new ArrayList<String>() : deviceList;
	}

	public String getDeviceIdStr() {
		return deviceIdStr;
	}

	public void setDeviceIdStr(String deviceIdStr) {
		this.deviceIdStr = deviceIdStr;
	}

}
