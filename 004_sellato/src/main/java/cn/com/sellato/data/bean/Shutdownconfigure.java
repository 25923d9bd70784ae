/*
 * Holds the local machine's shutdown settings: the trigger conditions, the timings, an external
 * program to run, alert timing and the remote-command source addresses. A new instance has every
 * trigger off and every number zero. The two Millis methods turn the minute fields into
 * milliseconds for timers. The setters store any value unchanged.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 本机关机设置: 关机还是休眠、计划关机、电池模式/低电量/过温/电池容量触发的关机、
 * 关机前执行的外部程序与提示、远程关机来源地址等.
 * <p>
 * 每个字段都是同名的bean属性: ContextUtil/PropertiesUtils 的 wrapProperties/updateProperties 按声明的字段名
 * 经 BeanWrapperImpl 读写 "Shutdownconfigure.字段名" 的配置, 因此这里只声明 boolean/int/float/String 字段,
 * 不声明其它字段(包括 serialVersionUID). 新建的实例即默认设置.
 */
@SuppressWarnings("serial")
public class Shutdownconfigure implements Serializable {

	private boolean shutdownMode;// true 关机, false 休眠
	private boolean planShutdown;// 执行电源计划时关闭本机
	/**
	 * A float so that part-minutes are possible. For example, 0.5 gives 30000 through
	 * getShutdownTimeMillis.
	 */
	private float shutdownTime;// UPS 延时关机时间(分钟, 可小于1)
	private boolean shutdownUps;// 本机关机时同时关闭UPS
	/**
	 * Defaults to an empty string rather than null, so a fresh instance returns non-null text. The
	 * setter can still store null.
	 */
	private String excuteProgram = "";// 关机前执行的外部程序
	private int excuteProgramTime;// 外部程序需要的执行时间(分钟)
	/**
	 * The withinShutdown group takes minutes plus seconds. batModeShutdown below takes minutes
	 * only. They are separate flags with separate times, and this class does not relate one to the
	 * other.
	 */
	private boolean withinShutdown;// 进入电池模式一段时间后关机
	private int withinShutdownTime;// 电池模式持续多少分钟后关机
	private int withinShutdownSeconds;// 以及多少秒
	private boolean batModeShutdown;// 电池模式下关机
	private int batModeShutdownTime;// 电池模式持续多少分钟后关机
	/**
	 * lowBatteryShutdown and lowBatShutdown are two independent flags; setting one does not change
	 * the other.
	 */
	private boolean lowBatteryShutdown;// 电池电压低时关机
	private boolean lowBatShutdown;// 电池低电量时关机
	/**
	 * A plain int code whose meanings are not defined in this class. It defaults to 0.
	 */
	private int lowBatShutdownUPS;// 电池低电量关机时UPS的处理方式
	/**
	 * Defaults to 0. No range check keeps it within 0 to 100.
	 */
	private int batCapacity;// 电池模式下电池容量低于此值(%)时关机
	/**
	 * Defaults to 0.0, and the setter accepts any float, including NaN.
	 */
	private float overTemperatureValue;// 温度达到此值时按过温关机
	/**
	 * beforeAlertTime and alertIntervalTime are in seconds, unlike the minute-based shutdown times
	 * above.
	 */
	private int beforeAlertTime;// 关机前多少秒开始提示
	private int alertIntervalTime;// 提示间隔(秒)
	private boolean remoteShutdown;// 接受远程关机命令
	private String remoteAddrs = "";// 允许发送远程关机命令的地址, 以","分隔

	public boolean isShutdownMode() {
		return shutdownMode;
	}

	public void setShutdownMode(boolean shutdownMode) {
		this.shutdownMode = shutdownMode;
	}

	public boolean isPlanShutdown() {
		return planShutdown;
	}

	public void setPlanShutdown(boolean planShutdown) {
		this.planShutdown = planShutdown;
	}

	public float getShutdownTime() {
		return shutdownTime;
	}

	public void setShutdownTime(float shutdownTime) {
		this.shutdownTime = shutdownTime;
	}

	public boolean isShutdownUps() {
		return shutdownUps;
	}

	public void setShutdownUps(boolean shutdownUps) {
		this.shutdownUps = shutdownUps;
	}

	public String getExcuteProgram() {
		return excuteProgram;
	}

	public void setExcuteProgram(String excuteProgram) {
		this.excuteProgram = excuteProgram;
	}

	public int getExcuteProgramTime() {
		return excuteProgramTime;
	}

	public void setExcuteProgramTime(int excuteProgramTime) {
		this.excuteProgramTime = excuteProgramTime;
	}

	public boolean isWithinShutdown() {
		return withinShutdown;
	}

	public void setWithinShutdown(boolean withinShutdown) {
		this.withinShutdown = withinShutdown;
	}

	public int getWithinShutdownTime() {
		return withinShutdownTime;
	}

	public void setWithinShutdownTime(int withinShutdownTime) {
		this.withinShutdownTime = withinShutdownTime;
	}

	public int getWithinShutdownSeconds() {
		return withinShutdownSeconds;
	}

	public void setWithinShutdownSeconds(int withinShutdownSeconds) {
		this.withinShutdownSeconds = withinShutdownSeconds;
	}

	public boolean isBatModeShutdown() {
		return batModeShutdown;
	}

	public void setBatModeShutdown(boolean batModeShutdown) {
		this.batModeShutdown = batModeShutdown;
	}

	public int getBatModeShutdownTime() {
		return batModeShutdownTime;
	}

	public void setBatModeShutdownTime(int batModeShutdownTime) {
		this.batModeShutdownTime = batModeShutdownTime;
	}

	public boolean isLowBatteryShutdown() {
		return lowBatteryShutdown;
	}

	public void setLowBatteryShutdown(boolean lowBatteryShutdown) {
		this.lowBatteryShutdown = lowBatteryShutdown;
	}

	public boolean isLowBatShutdown() {
		return lowBatShutdown;
	}

	public void setLowBatShutdown(boolean lowBatShutdown) {
		this.lowBatShutdown = lowBatShutdown;
	}

	public int getLowBatShutdownUPS() {
		return lowBatShutdownUPS;
	}

	public void setLowBatShutdownUPS(int lowBatShutdownUPS) {
		this.lowBatShutdownUPS = lowBatShutdownUPS;
	}

	public int getBatCapacity() {
		return batCapacity;
	}

	public void setBatCapacity(int batCapacity) {
		this.batCapacity = batCapacity;
	}

	public float getOverTemperatureValue() {
		return overTemperatureValue;
	}

	public void setOverTemperatureValue(float overTemperatureValue) {
		this.overTemperatureValue = overTemperatureValue;
	}

	public int getBeforeAlertTime() {
		return beforeAlertTime;
	}

	public void setBeforeAlertTime(int beforeAlertTime) {
		this.beforeAlertTime = beforeAlertTime;
	}

	public int getAlertIntervalTime() {
		return alertIntervalTime;
	}

	public void setAlertIntervalTime(int alertIntervalTime) {
		this.alertIntervalTime = alertIntervalTime;
	}

	public boolean isRemoteShutdown() {
		return remoteShutdown;
	}

	public void setRemoteShutdown(boolean remoteShutdown) {
		this.remoteShutdown = remoteShutdown;
	}

	public String getRemoteAddrs() {
		return remoteAddrs;
	}

	public void setRemoteAddrs(String remoteAddrs) {
		this.remoteAddrs = remoteAddrs;
	}

	/**
	 * UPS 延时关机时间({@link #getShutdownTime()}, 分钟)换算成毫秒.
	 */
	public long getShutdownTimeMillis() {
		// The multiplication is done in float because shutdownTime is a float, and the cast to
		// long drops any fraction of a millisecond. A value too large for long becomes
		// Long.MAX_VALUE under Java's cast rules.
		return (long) (shutdownTime * 60 * 1000);
	}

	/**
	 * 外部程序的执行时间({@link #getExcuteProgramTime()}, 分钟)换算成毫秒.
	 */
	public long getExcuteProgramTimeMillis() {
		// The long literals make the arithmetic run in long. For example, 40000 minutes gives
		// 2,400,000,000 ms, which would overflow int arithmetic.
		return excuteProgramTime * 60L * 1000L;
	}
}
