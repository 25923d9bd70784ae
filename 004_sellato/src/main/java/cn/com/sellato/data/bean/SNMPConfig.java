/*
 * Holds how one SNMP device is reached: a v1/v2 community or a v3 user with optional
 * authentication and encryption. Only the community has a default; every other field starts null
 * or false, and the setters do no checking.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * SNMP设备的访问设置(V1/V2 团体名, V3 的用户/验证/加密), 对应表 SNMPConfig.
 * <p>
 * snmpIP 为设备IP; Trap 接收的设置在 IP 前加 "trap" 和一个分隔符保存(见 SNMPConfigDao).
 */
public class SNMPConfig implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1928459336046771842L;

	/** 未设置团体名时使用的默认团体名 */
	public static final String DEFAULT_COMMUNITY = "public";

	private String snmpIP;// 设备IP
	private boolean v3;// 是否SNMP V3
	/**
	 * Only the initial value comes from DEFAULT_COMMUNITY. setCommunityStr(null) or an empty
	 * string is stored as given, with no fallback to "public".
	 */
	private String communityStr = DEFAULT_COMMUNITY;// V1/V2团体名
	private String securityName;// V3用户名
	private String contextName;// V3上下文名
	/**
	 * The authentication, privacy and v3 flags are independent here. Nothing stops privacy from
	 * being true while authentication or v3 is false.
	 */
	private boolean authentication;// 是否启用验证
	/**
	 * Free text; neither this setter nor setPrivacyProtocol checks the value against the protocols
	 * named in the comments.
	 */
	private String authenticationProtocol;// 验证协议: MD5/SHA
	private String authPassword;// 验证密码
	private boolean privacy;// 是否启用加密
	private String privacyProtocol;// 加密协议: DES/AES
	private String priPassword;// 加密密码

	/**
	 * The no-argument constructor keeps the field defaults, so the community is "public" and
	 * everything else is null or false.
	 */
	public SNMPConfig() {
	}

	public String getSnmpIP() {
		return snmpIP;
	}

	public void setSnmpIP(String snmpIP) {
		this.snmpIP = snmpIP;
	}

	public boolean isV3() {
		return v3;
	}

	public void setV3(boolean v3) {
		this.v3 = v3;
	}

	public String getCommunityStr() {
		return communityStr;
	}

	public void setCommunityStr(String communityStr) {
		this.communityStr = communityStr;
	}

	public String getSecurityName() {
		return securityName;
	}

	public void setSecurityName(String securityName) {
		this.securityName = securityName;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public boolean isAuthentication() {
		return authentication;
	}

	public void setAuthentication(boolean authentication) {
		this.authentication = authentication;
	}

	public String getAuthenticationProtocol() {
		return authenticationProtocol;
	}

	public void setAuthenticationProtocol(String authenticationProtocol) {
		this.authenticationProtocol = authenticationProtocol;
	}

	public String getAuthPassword() {
		return authPassword;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	public boolean isPrivacy() {
		return privacy;
	}

	public void setPrivacy(boolean privacy) {
		this.privacy = privacy;
	}

	public String getPrivacyProtocol() {
		return privacyProtocol;
	}

	public void setPrivacyProtocol(String privacyProtocol) {
		this.privacyProtocol = privacyProtocol;
	}

	public String getPriPassword() {
		return priPassword;
	}

	public void setPriPassword(String priPassword) {
		this.priPassword = priPassword;
	}

}
