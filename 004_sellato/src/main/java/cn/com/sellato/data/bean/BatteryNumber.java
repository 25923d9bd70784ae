/*
 * Carries battery count, limit and capacity settings as plain int and String fields, read and
 * written through accessors that store values exactly as passed. The int fields start at 0 and the
 * String fields at null until set. The class adds no checks and no computed values, so relations
 * between fields are kept only by the callers.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

public class BatteryNumber implements Serializable {
	/**
	 * Default serialization matches fields by name, so renaming or retyping a field below loses
	 * that field's value when older stored data is read, while this constant stays fixed.
	 */
	private static final long serialVersionUID = 983016943649839243L;
	private int batn;
	private int batgn;
	private String commonBatteries;
	private String batteriesInstalled;
	private String batteryVBooster;
	/**
	 * batNumber, batLowNumber and batHighNumber are independent ints; setting one never adjusts
	 * the others.
	 */
	private int batNumber;
	private int batLowNumber;
	private int batHighNumber;
	private String batCapacity;
	private String batLifetime;
	/**
	 * The total is not computed here from the per-unit value and a count, so a caller that changes
	 * one of these two values must set the other itself.
	 */
	private int batAHvalue;
	private int batTotalAHValue;
	private int maxNum;// 可设置的电池数量上限
	private int minNum;// 可设置的电池数量下限
	
	public int getBatLowNumber() {
		return batLowNumber;
	}

	public int getBatHighNumber() {
		return batHighNumber;
	}

	public void setBatLowNumber(int batLowNumber) {
		this.batLowNumber = batLowNumber;
	}


	public void setBatHighNumber(int batHighNumber) {
		this.batHighNumber = batHighNumber;
	}

	public String getCommonBatteries() {
		return commonBatteries;
	}

	public void setCommonBatteries(String commonBatteries) {
		this.commonBatteries = commonBatteries;
	}

	public String getBatteriesInstalled() {
		return batteriesInstalled;
	}

	public void setBatteriesInstalled(String batteriesInstalled) {
		this.batteriesInstalled = batteriesInstalled;
	}

	public String getBatteryVBooster() {
		return batteryVBooster;
	}
	public void setBatteryVBooster(String batteryVBooster) {
		this.batteryVBooster = batteryVBooster;
	}

	public int getBatNumber() {
		return batNumber;
	}
	/**
	 * Accepts any int, including negatives or values outside minNum to maxNum; any range check has
	 * to happen before this call.
	 */
	public void setBatNumber(int batNumber) {
		this.batNumber = batNumber;
	}

	public String getBatCapacity() {
		return batCapacity;
	}
	public void setBatCapacity(String batCapacity) {
		this.batCapacity = batCapacity;
	}

	public String getBatLifetime() {
		return batLifetime;
	}
	public void setBatLifetime(String batLifetime) {
		this.batLifetime = batLifetime;
	}

	public int getBatn() {
		return batn;
	}

	public void setBatn(int batn) {
		this.batn = batn;
	}

	public int getBatgn() {
		return batgn;
	}

	public void setBatgn(int batgn) {
		this.batgn = batgn;
	}

	public int getBatAHvalue() {
		return batAHvalue;
	}

	public void setBatAHvalue(int batAHvalue) {
		this.batAHvalue = batAHvalue;
	}

	public int getBatTotalAHValue() {
		return batTotalAHValue;
	}

	public void setBatTotalAHValue(int batTotalAHValue) {
		this.batTotalAHValue = batTotalAHValue;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public int getMinNum() {
		return minNum;
	}

	public void setMinNum(int minNum) {
		this.minNum = minNum;
	}
}
