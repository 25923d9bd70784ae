/*
 * Holds the network details of one scanned SNMP card as plain strings, filled through setters and
 * read through getters with no checks or conversion; being Serializable, it can be passed on as
 * one object.
 */
package cn.com.sellato.bean;

import java.io.Serializable;

/**
 * 扫描到的SNMP卡信息 (SNMPScan): UDP应答只有IP; 组播应答另带MAC、DHCP状态、掩码、网关和DNS.
 */
public class SNMPInfo implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = -4806115328377958066L;

	private String ipAddress;// IP地址
	private String macAddress;// MAC地址, 以"-"分隔
	private String dhcpStatus;// DHCP状态
	/**
	 * The flag is text, so test it as "1".equals(getMulticast()), not as a number or boolean.
	 */
	private String multicast;// "1": 由组播发现
	private String netmask;// 子网掩码
	private String gateway;// 网关
	private String DNS;// DNS服务器

	/**
	 * Every field starts null, so a card found only by UDP keeps null everywhere except the IP
	 * address unless set later.
	 */
	public SNMPInfo() {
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

	public String getDhcpStatus() {
		return dhcpStatus;
	}

	public void setDhcpStatus(String dhcpStatus) {
		this.dhcpStatus = dhcpStatus;
	}

	public String getMulticast() {
		return multicast;
	}

	public void setMulticast(String multicast) {
		this.multicast = multicast;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDNS() {
		return DNS;
	}

	public void setDNS(String DNS) {
		this.DNS = DNS;
	}

}
