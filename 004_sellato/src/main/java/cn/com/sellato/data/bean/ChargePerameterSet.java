/*
 * Carries three charge settings: a float current and two int voltages. Each setting has its own
 * maximum and minimum, exposed through plain getters and setters that never compare a value with
 * its bounds.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

public class ChargePerameterSet implements Serializable{

	private static final long serialVersionUID = -3539028178907329010L;
	
	/**
	 * The min and max fields are stored independently. Nothing here keeps chargeCurrent inside
	 * them or min below max, so any range check must happen where values are set or used.
	 */
	private float chargeCurrent;//管理设置充電电流
	private float maxChargeCurrent;
	private float minChargeCurrent;
	
	/**
	 * The voltages are ints, so passing a float such as 13.8f through an explicit (int) cast
	 * truncates it to 13.
	 */
	private int overChargeV;//过充电压
	private int maxOverChargeV;
	private int minOverChargeV;
	
	private int batTestV;//放電结束电压
	private int maxBatTestV;
	private int minBatTestV;
	
	public float getChargeCurrent() {
		return chargeCurrent;
	}
	public void setChargeCurrent(float chargeCurrent) {
		this.chargeCurrent = chargeCurrent;
	}
	public float getMaxChargeCurrent() {
		return maxChargeCurrent;
	}
	public void setMaxChargeCurrent(float maxChargeCurrent) {
		this.maxChargeCurrent = maxChargeCurrent;
	}
	public float getMinChargeCurrent() {
		return minChargeCurrent;
	}
	public void setMinChargeCurrent(float minChargeCurrent) {
		this.minChargeCurrent = minChargeCurrent;
	}
	public int getOverChargeV() {
		return overChargeV;
	}
	public void setOverChargeV(int overChargeV) {
		this.overChargeV = overChargeV;
	}
	public int getMaxOverChargeV() {
		return maxOverChargeV;
	}
	public void setMaxOverChargeV(int maxOverChargeV) {
		this.maxOverChargeV = maxOverChargeV;
	}
	public int getMinOverChargeV() {
		return minOverChargeV;
	}
	public void setMinOverChargeV(int minOverChargeV) {
		this.minOverChargeV = minOverChargeV;
	}
	public int getBatTestV() {
		return batTestV;
	}
	public void setBatTestV(int batTestV) {
		this.batTestV = batTestV;
	}
	public int getMaxBatTestV() {
		return maxBatTestV;
	}
	public void setMaxBatTestV(int maxBatTestV) {
		this.maxBatTestV = maxBatTestV;
	}
	public int getMinBatTestV() {
		return minBatTestV;
	}
	public void setMinBatTestV(int minBatTestV) {
		this.minBatTestV = minBatTestV;
	}
	

}
