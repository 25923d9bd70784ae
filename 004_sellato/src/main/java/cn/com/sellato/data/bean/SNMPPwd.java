/*
 * Pairs a device MAC address with its SNMP access password. Both start null and are stored exactly
 * as given, with no format check on the address.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * SNMP设备的访问密码(按设备MAC地址保存), 对应表 SNMPPWD
 */
public class SNMPPwd implements Serializable {

	private static final long serialVersionUID = -3398407658186512634L;

	private String macAddress;// 设备MAC地址
	private String password;// 访问密码

	public SNMPPwd() {
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
