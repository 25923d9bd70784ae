package cn.com.sellato.communicate.snmp;

/**
 * 保存界面上获得的最后IP地址信息的变量类
 *
 */
public class SnmpIPStatus {
	/**
	 * SNMP服务器的IP
	 */
	private String ip;
	/**
	 * IP是否在网络之内
	 */
	private boolean ipStatus;
	/**
	 * 是否是SNMP服务器
	 */
	private boolean isSnmp;
	/**
	 * 是否启用SNMP连接状态
	 */
	private boolean snmpStatus;

	/**
	 * SNMP服务器状态变量类构造函数
	 * @param ip IP地址
	 * @param ipstatus 是否启用IP
	 * @param issnmp 是否SNMP服务器
	 * @param snmpstatus 启用或禁用SNMP连接
	 */
	public SnmpIPStatus(String ip,boolean ipstatus,boolean issnmp,boolean snmpstatus) {
		this.ip = ip;
		this.ipStatus=ipstatus;
		this.isSnmp=issnmp;
		this.snmpStatus=snmpstatus;
	}

	/**
	 * 获得SNMP的IP
	 * @return IP地址
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * 设置SNMP的IP
	 * @param ip IP地址
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * IP是否在网络之内
	 * @return true表示在网络之内
	 */
	public boolean isIpStatus() {
		return ipStatus;
	}
	/**
	 * 设置IP是否在网络之内
	 * @param ipStatus true/false
	 */
	public void setIpStatus(boolean ipStatus) {
		this.ipStatus = ipStatus;
	}

	/**
	 * IP是SNMP服务器
	 * @return 是否SNMP服务器
	 */
	public boolean isSnmp() {
		return isSnmp;
	}
	/**
	 * 设置IP是否SNMP服务器
	 * @param isSnmp 是否SNMP服务器
	 */
	public void setSnmp(boolean isSnmp) {
		this.isSnmp = isSnmp;
	}

	/**
	 * 是否启用SNMP连接
	 * @return true表示启用
	 */
	public boolean isSnmpStatus() {
		return snmpStatus;
	}

	/**
	 * 设置SNMP连接状态
	 * @param snmpStatus true/false
	 */
	public void setSnmpStatus(boolean snmpStatus) {
		this.snmpStatus = snmpStatus;
	}

}
