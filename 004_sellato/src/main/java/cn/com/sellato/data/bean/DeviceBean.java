/*
 * One UPS device row: identification, connection, naming, area placement and display data. The
 * accessors store and return fields directly. The only non-zero default is area, which starts at
 * 1.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 设备(UPS)信息, 对应表 DEVICE
 */
public class DeviceBean implements Serializable {

	private static final long serialVersionUID = 3486519318736940581L;

	/**
	 * Holds 0 in a fresh bean until a table number is assigned.
	 */
	private int f_recno;// 设备编号
	private String deviceId;// 设备序列号
	private String ptid;// 协议号
	private String portName;// 端口名称(串口/IP)
	private String name;
	private String macAddress;
	private String address;
	/**
	 * A bean built without calling setArea is therefore placed in area 1, not 0.
	 */
	private int area = 1;// 所属区域的f_recno, 新设备属默认区域(1)
	/**
	 * Set separately from area; nothing here looks the name up from the number.
	 */
	private String areaName;// 所属区域名称
	/**
	 * Both coordinates default to 0 until they are set.
	 */
	private int areaX;// 区域图中的X坐标
	private int areaY;// 区域图中的Y坐标
	private String description;
	private String snmpCommunityStr;
	private String ioPhase;// 输入输出相数
	/**
	 * Defaults to false, meaning single input until set.
	 */
	private boolean dualInput;// 是否双路输入

	/**
	 * Leaves strings null, ints 0 except area, and dualInput false.
	 */
	public DeviceBean() {
	}

	public int getF_recno() {
		return f_recno;
	}

	public void setF_recno(int f_recno) {
		this.f_recno = f_recno;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getAreaX() {
		return areaX;
	}

	public void setAreaX(int areaX) {
		this.areaX = areaX;
	}

	public int getAreaY() {
		return areaY;
	}

	public void setAreaY(int areaY) {
		this.areaY = areaY;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSnmpCommunityStr() {
		return snmpCommunityStr;
	}

	public void setSnmpCommunityStr(String snmpCommunityStr) {
		this.snmpCommunityStr = snmpCommunityStr;
	}

	/**
	 * The accessor pair for ioPhase uses the name IOphase, so bean-property tools see a property
	 * called IOphase rather than ioPhase.
	 */
	public String getIOphase() {
		return ioPhase;
	}

	public void setIOphase(String ioPhase) {
		this.ioPhase = ioPhase;
	}

	public boolean isDualInput() {
		return dualInput;
	}

	public void setDualInput(boolean dualInput) {
		this.dualInput = dualInput;
	}

}
