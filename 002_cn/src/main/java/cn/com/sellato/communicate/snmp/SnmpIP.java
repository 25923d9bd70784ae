package cn.com.sellato.communicate.snmp;

/**
 * 保存SNMP服务器IP待后续操作的类
 *
 */
public class SnmpIP {
	////搜索IP地址
	public String _ip;
	////IP是否存在网络
	public boolean _isReachable;
	////是否使用SNMP协议
	public boolean _issnmp;
	////是否已开启线程搜索当前IP
	public boolean _alreadysearch;
	
	/**
	 * 检查IP是否搜索成功构造函数
	 * @param ip IP地址
	 */
	public SnmpIP(String ip) {
		_ip = ip;
	}
	
	/**
	 * @return true表示已搜索
	 */
	public boolean isAlreadySearch() {
		return _alreadysearch;
	}

	/**
	 * 设置是否已搜索IP地址
	 * @param alreadysearch true/false
	 */
	public void setAlreadySearch(boolean alreadysearch) {
		this._alreadysearch = alreadysearch;
	}

	/**
	 * 获得IP地址
	 * @return IP地址
	 */
	public String getIp() {
		return _ip;
	}

	/**
	 * 设置IP地址
	 * @param ip IP地址
	 */
	public void setIp(String ip) {
		this._ip = ip;
	}

	/**
	 * IP是否在网络之内
	 * @return true表示在网络之内
	 */
	public boolean isReachable() {
		return _isReachable;
	}

	/**
	 * 设置IP是否在网络之内
	 * @param isReachable true/false
	 */
	public void setReachable(boolean isReachable) {
		this._isReachable = isReachable;
	}
	/**
	 * IP是否是SNMP服务器
	 * @return  true表示是SNMP服务器
	 */
	public boolean issnmp() {
		return _issnmp;
	}
	/**
	 * 设置IP地址是SNMP服务器
	 * @param issnmp true/false
	 */
	public void setSnmp(boolean issnmp) {
		this._issnmp = issnmp;
	}

}
