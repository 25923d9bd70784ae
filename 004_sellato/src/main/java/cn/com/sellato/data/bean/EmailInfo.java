/*
 * Outgoing mail server settings, held as a plain bean whose field names also serve as
 * configuration keys. The plain, SSL and TLS modes are separate booleans, and nothing here makes
 * them exclusive. Note that port is an int while sslPort is a String.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 邮件服务器设置.
 * <p>
 * 每个字段都是同名的bean属性: web端 ContextUtil.wrapProperties/updateProperties 按声明的字段名
 * 经 BeanWrapperImpl 读写 "EmailInfo.字段名" 的配置, 因此这里不声明其它字段(包括 serialVersionUID).
 */
@SuppressWarnings("serial")
public class EmailInfo implements Serializable {

	private String smtp;// 发件服务器
	/**
	 * A new instance has port 0 until it is set.
	 */
	private int port;// 端口号
	private String sslPort;// SSL端口号
	private String sender;// 发件人地址(也作鉴权用户名)
	private String account;// 发件人名称/联系人
	private String password;// 鉴权密码
	private boolean needAuth;// 是否需要鉴权
	/**
	 * Stored as a single string; this class does not split it into addresses.
	 */
	private String recievers;// 收件人, 以","分隔
	private boolean enableNone;// 不加密
	private boolean enableSSL;// SSL加密
	private boolean enableTLS;// TLS加密

	/**
	 * All booleans start false, so a new instance has no encryption mode selected and no
	 * authentication.
	 */
	public EmailInfo() {
	}

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getSslPort() {
		return sslPort;
	}

	public void setSslPort(String sslPort) {
		this.sslPort = sslPort;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Uses get rather than is for a boolean; JavaBeans introspection still treats it as the read
	 * method for needAuth.
	 */
	public boolean getNeedAuth() {
		return needAuth;
	}

	public void setNeedAuth(boolean needAuth) {
		this.needAuth = needAuth;
	}

	public String getRecievers() {
		return recievers;
	}

	public void setRecievers(String recievers) {
		this.recievers = recievers;
	}

	public boolean isEnableNone() {
		return enableNone;
	}

	public void setEnableNone(boolean enableNone) {
		this.enableNone = enableNone;
	}

	public boolean isEnableSSL() {
		return enableSSL;
	}

	public void setEnableSSL(boolean enableSSL) {
		this.enableSSL = enableSSL;
	}

	public boolean isEnableTLS() {
		return enableTLS;
	}

	public void setEnableTLS(boolean enableTLS) {
		this.enableTLS = enableTLS;
	}

}
