package cn.com.sellato.communicate.snmp;

public class SNMPConfig {
	/**
	 * 设置是否SNMP V3版本
	 */
	private boolean isV3 = false;
	/**
	 * 设置是否启用加密
	 */
	private boolean encrypt = false;
	/**
	 * 设置是否启动验证
	 */
	private boolean proving = false;
	/**
	 * 设置加密验证用户密码
	 */
	private String password = "12345678";

	/**
	 * 获取验证加密用户密码
	 * @return 用户密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置验证加密用户密码
	 * @param password 用户密码
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 设置启用或禁用加密功能
	 * @param encrypt 启用或禁用
	 */
	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	/**
	 * 获取是否使用加密
	 * @return 是否启用加密
	 */
	public boolean isEncrypt() {
		return encrypt;
	}

	/**
	 * 设置是否启用验证功能
	 * @param proving 是否启用验证功能
	 */
	public void setProving(boolean proving) {
		this.proving = proving;
	}

	/**
	 * 获取是否启动验证功能
	 * @return 是否启动验证功能
	 */
	public boolean isProving() {
		return proving;
	}
	
	/**
	 * 设置是否SNMP V3版本
	 * @param isV3 是否SNPV3版本
	 */
	public void setV3(boolean isV3) {
		this.isV3 = isV3;
	}

	/**
	 * 获取SNMP V3版本
	 * @return 是否SNMP V3版本
	 */
	public boolean isV3() {
		return isV3;
	}
}
