/*
 * Describes one scheduled wake-up entry: a record number, MAC and IP addresses, and the same
 * recurrence fields as the test plan bean (cycle, date, weekday, month and time of day), with
 * plain accessors and no validation or formatting.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.Date;

public class WakeupPlan implements Serializable {

	private static final long serialVersionUID = 6314583366988983371L;

	private int f_recno;

	/**
	 * Stored as given; no address format is checked here or in the IP address field.
	 */
	private String macAddress;

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public int getF_recno() {
		return f_recno;
	}

	public void setF_recno(int f_recno) {
		this.f_recno = f_recno;
	}

	private String cycle;

	private Date planDate;

	/**
	 * planWeek and planMonth are ints, so they read as 0 when never set.
	 */
	private int planWeek;

	private int planMonth;

	private Date planTime;

	private String ipAddress;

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

	public int getPlanMonth() {
		return planMonth;
	}

	public void setPlanMonth(int planMonth) {
		this.planMonth = planMonth;
	}

	public Date getPlanTime() {
		return planTime;
	}

	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

}
