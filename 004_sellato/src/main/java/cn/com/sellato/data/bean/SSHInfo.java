package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 远程关机目标主机(表 SSHINFO, 见 DBSSHINFO): sshMode 为 true 时经 SSH 登录关机,
 * 否则向该地址发送关机报文.
 */
public class SSHInfo implements Serializable {
	private static final long serialVersionUID = -4041022054167457186L;

	private String ip;// 主机地址
	private String user;// SSH 用户名
	private String password;// SSH 密码
	private boolean sshMode;// 是否使用SSH关机

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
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

	public boolean isSshMode() {
		return sshMode;
	}

	public void setSshMode(boolean sshMode) {
		this.sshMode = sshMode;
	}
}
