/*
 * Holds the SMS settings for a serial modem and for an HTTP gateway in one bean. No field has a
 * default, so a fresh instance is all null and false. Every setter stores its value unchanged.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 短信设置: 通过串口短信猫(comPort/bit/pdu)或通过HTTP短信网关(id/name/password/chid/service...)发送.
 * <p>
 * 每个字段都是同名的bean属性: web端 ContextUtil.wrapProperties/updateProperties 按声明的字段名
 * 经 BeanWrapperImpl 读写 "SmsInfo.字段名" 的配置, 因此这里不声明其它字段(包括 serialVersionUID).
 */
@SuppressWarnings("serial")
public class SmsInfo implements Serializable {

	/**
	 * comPort, bit, mobileNums and pdu describe the modem path. The baud rate is text, so a
	 * numeric use must parse it.
	 */
	private String comPort;// 短信猫串口
	private String bit;// 波特率
	private String mobileNums;// 手机号码, 以","分隔
	private boolean pdu;// 是否使用PDU模式(否则为文本模式)

	/**
	 * The fields from here to proxyPort describe the gateway path. This class does not tie them to
	 * the modem fields or say which path is used.
	 */
	private String id;// 网关账号ID
	private String name;// 网关用户名
	private String password;// 网关密码
	/**
	 * Despite its name, this holds a count of seconds as text, not a point in time.
	 */
	private String timestamp;// 延迟发送的秒数, 空为立即发送
	private String chid;// 网关通道号
	private String service;// 网关地址
	/**
	 * proxy and proxyPort keep their values whatever this flag is. The port is text and is not
	 * checked as a number.
	 */
	private boolean useProxySet;// 是否使用代理
	private String proxy;// 代理地址
	private String proxyPort;// 代理端口

	/**
	 * Leaves every field at null or false; unlike some of the other settings beans, no field is
	 * preset.
	 */
	public SmsInfo() {
	}

	public String getComPort() {
		return comPort;
	}

	public void setComPort(String comPort) {
		this.comPort = comPort;
	}

	public String getBit() {
		return bit;
	}

	public void setBit(String bit) {
		this.bit = bit;
	}

	public String getMobileNums() {
		return mobileNums;
	}

	public void setMobileNums(String mobileNums) {
		this.mobileNums = mobileNums;
	}

	public boolean isPdu() {
		return pdu;
	}

	public void setPdu(boolean pdu) {
		this.pdu = pdu;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public boolean isUseProxySet() {
		return useProxySet;
	}

	public void setUseProxySet(boolean useProxySet) {
		this.useProxySet = useProxySet;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

}
