/*
 * Carries one scheduled test plan action: when it recurs (cycle, a date, a weekday, a month and a
 * time of day), the operation to run, how many minutes to wait after it runs and the target
 * device, each read and written through plain accessors. toString flattens the record into one
 * comma-separated line, so the field order there is the format any reader of that text relies on.
 */
package cn.com.sellato.data.bean;

import cn.com.voltronic.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class TestPlan implements Serializable {
	
	/**
	 * 测试计划动作实体类
	 */
	private static final long serialVersionUID = 3841626188326516317L;
	
	private int planId;
	private String cycle;
	private Date planDate;
	/**
	 * planWeek and planMonth are ints, so an unset value reads as 0 rather than null.
	 */
	private int planWeek;
	private int planMonth;
	private Date planTime;
	private String operation;
	private float delayMinute;//该计划执行后的延时时间(分钟)
	private int deviceId;//设备Id

	/**
	 * planId is left out; the line holds cycle, date, week, month, time as HH:mm:ss, operation,
	 * delay and device id, then CRLF. delayMinute prints in float form, so 5 becomes "5.0" and 1.5
	 * stays "1.5".
	 */
	@Override
	public String toString() {
		// 重写计划对象的toString方法
		String str = cycle + "," + DateUtils.getFormatDate(planDate) + ","
				+ planWeek + "," + planMonth + ","
				+ DateUtils.getFormatDate(planTime, "HH:mm:ss") + "," + operation+ ","+delayMinute+ ","+deviceId+"\r\n";
		return str;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public Date getPlanDate() {
		return planDate;
	}

	public void setPlanDate(Date planDate) {
		this.planDate = planDate;
	}

	public int getPlanWeek() {
		return planWeek;
	}

	public void setPlanWeek(int planWeek) {
		this.planWeek = planWeek;
	}

	public Date getPlanTime() {
		return planTime;
	}

	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}

	public int getPlanMonth() {
		return planMonth;
	}

	public void setPlanMonth(int planMonth) {
		this.planMonth = planMonth;
	}

	public float getDelayMinute() {
		return delayMinute;
	}

	public void setDelayMinute(float delayMinute) {
		this.delayMinute = delayMinute;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	
}
