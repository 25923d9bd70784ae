/*
 * Holds the application-wide settings as a plain mutable bean: every field has a matching getter
 * and setter with no checks or conversion, so any value, including null strings and zero or
 * negative numbers, is stored exactly as given. With no explicit serialVersionUID, the
 * serialization identity is computed from the class shape, so adding, removing or retyping a field
 * makes earlier serialized forms unreadable.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 全局设置(温度单位、语言、日期格式、主题、数据记录周期与上限、多串口 Modbus 配置等).
 * <p>
 * 每个字段都是同名的bean属性: ContextUtil/PropertiesUtils 的 wrapProperties 按声明的字段名
 * 经 BeanWrapperImpl 读写 "GlobalConfig.字段名" 的配置, 因此这里只声明 String/int 字段,
 * 不声明其它字段(包括 serialVersionUID). localAddr/serverPort/loginType 由服务在返回前填写.
 */
@SuppressWarnings("serial")
public class GlobalConfig implements Serializable {

	/**
	 * Unset String fields stay null and unset int fields stay 0 until a setter runs, and readers
	 * must cope with both.
	 */
	private String temperature;// 温度单位: celsius/fahrenheit
	private String language;// 语言, 如 zh_CN
	private String dateFormat;// 日期格式
	private String theme;// 主题
	/**
	 * The interval and limit fields are plain ints, and nothing here rejects 0 or negative values,
	 * so code that schedules or trims records on them has to check them itself.
	 */
	private int dataAnalysisInterval;// 数据分析周期(秒)
	private int dataRecordInterval;// 数据记录周期(秒)
	private int dataLimit;// 数据记录条数上限
	private int eventLimit;// 事件记录条数上限
	private int batteryWarnInterval;// 电池寿命告警检查周期(小时)
	private int batteryLifetime;// 电池寿命
	/**
	 * portName holds a single port while modBusComConfig may list several, and nothing in this
	 * class keeps the two consistent.
	 */
	private String portName;// 当前选择的通讯端口
	private String modbusPassword;// Modbus 设置密码
	/**
	 * Each item is parsed by ModBusConfig.parseString, and joining the toString() of several
	 * ModBusConfig objects yields this form, e.g. "COM1,9600,8,1,0,1;COM2,19200,8,1,2,3;".
	 */
	private String modBusComConfig;// 多串口 Modbus 配置, 每个串口一项(见 ModBusConfig), 以";"结尾
	private String localAddr;// 本机地址
	private int serverPort;// 服务端口
	private String loginType;// 当前登录类型

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public int getDataAnalysisInterval() {
		return dataAnalysisInterval;
	}

	public void setDataAnalysisInterval(int dataAnalysisInterval) {
		this.dataAnalysisInterval = dataAnalysisInterval;
	}

	public int getDataRecordInterval() {
		return dataRecordInterval;
	}

	public void setDataRecordInterval(int dataRecordInterval) {
		this.dataRecordInterval = dataRecordInterval;
	}

	public int getDataLimit() {
		return dataLimit;
	}

	public void setDataLimit(int dataLimit) {
		this.dataLimit = dataLimit;
	}

	public int getEventLimit() {
		return eventLimit;
	}

	public void setEventLimit(int eventLimit) {
		this.eventLimit = eventLimit;
	}

	public int getBatteryWarnInterval() {
		return batteryWarnInterval;
	}

	public void setBatteryWarnInterval(int batteryWarnInterval) {
		this.batteryWarnInterval = batteryWarnInterval;
	}

	public int getBatteryLifetime() {
		return batteryLifetime;
	}

	public void setBatteryLifetime(int batteryLifetime) {
		this.batteryLifetime = batteryLifetime;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getModbusPassword() {
		return modbusPassword;
	}

	public void setModbusPassword(String modbusPassword) {
		this.modbusPassword = modbusPassword;
	}

	public String getModBusComConfig() {
		return modBusComConfig;
	}

	public void setModBusComConfig(String modBusComConfig) {
		this.modBusComConfig = modBusComConfig;
	}

	public String getLocalAddr() {
		return localAddr;
	}

	public void setLocalAddr(String localAddr) {
		this.localAddr = localAddr;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
}
