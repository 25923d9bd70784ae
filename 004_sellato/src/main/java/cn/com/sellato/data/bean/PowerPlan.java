/*
 * Describes one scheduled power-on/power-off plan as a mutable bean. Which date fields matter
 * depends on the cycle string, and the unused ones stay null or 0. Nothing here checks that the
 * chosen cycle has its fields filled or that the on and off times are in order, so the code
 * reading the plan decides how to handle each combination.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 定时开关机计划(表 POWER_PLAN, 见 DBPowerPlan).
 * <p>
 * cycle 为 once/daily/weekly/monthly: once 用 onDate/offDate, weekly 用 onWeek/offWeek
 * (Calendar.DAY_OF_WEEK), monthly 用 onMonth/offMonth(日); onTime/offTime 是当天的时刻.
 */
public class PowerPlan implements Serializable {
	private static final long serialVersionUID = 4917606369504108847L;

	private int planId;// 计划ID
	/**
	 * Stored as a plain String, so a value outside the four listed cycles is accepted without
	 * complaint.
	 */
	private String cycle;// 周期: once/daily/weekly/monthly
	private Date onDate;// 开机日期
	private Date offDate;// 关机日期
	/**
	 * Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so the default 0 is not a valid
	 * day.
	 */
	private int onWeek;// 开机星期
	private int offWeek;// 关机星期
	/**
	 * Day of month; a day such as 31 does not exist in every month, and nothing here adjusts it.
	 */
	private int onMonth;// 开机日
	private int offMonth;// 关机日
	/**
	 * A Date holds a full instant, so the date part stored along with the time is whatever the
	 * setter passed.
	 */
	private Date onTime;// 开机时刻
	private Date offTime;// 关机时刻
	private int deviceId;// 设备ID
	private boolean dialogMethod;// 关机前是否弹出提示
	private int beforeTime;// 关机前多少秒开始提示
	private int intervalTime;// 提示间隔(秒)
	private String ports;// 计划作用的端口, 以空格分隔

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	/**
	 * Returns the stored Date object itself, so calling setTime on it changes this plan.
	 */
	public Date getOnDate() {
		return onDate;
	}

	public void setOnDate(Date onDate) {
		this.onDate = onDate;
	}

	public Date getOffDate() {
		return offDate;
	}

	public void setOffDate(Date offDate) {
		this.offDate = offDate;
	}

	public int getOnWeek() {
		return onWeek;
	}

	public void setOnWeek(int onWeek) {
		this.onWeek = onWeek;
	}

	public int getOffWeek() {
		return offWeek;
	}

	public void setOffWeek(int offWeek) {
		this.offWeek = offWeek;
	}

	public int getOnMonth() {
		return onMonth;
	}

	public void setOnMonth(int onMonth) {
		this.onMonth = onMonth;
	}

	public int getOffMonth() {
		return offMonth;
	}

	public void setOffMonth(int offMonth) {
		this.offMonth = offMonth;
	}

	public Date getOnTime() {
		return onTime;
	}

	public void setOnTime(Date onTime) {
		this.onTime = onTime;
	}

	public Date getOffTime() {
		return offTime;
	}

	public void setOffTime(Date offTime) {
		this.offTime = offTime;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public boolean isDialogMethod() {
		return dialogMethod;
	}

	public void setDialogMethod(boolean dialogMethod) {
		this.dialogMethod = dialogMethod;
	}

	public int getBeforeTime() {
		return beforeTime;
	}

	public void setBeforeTime(int beforeTime) {
		this.beforeTime = beforeTime;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public String getPorts() {
		return ports;
	}

	public void setPorts(String ports) {
		this.ports = ports;
	}
}
