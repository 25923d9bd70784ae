/*
 * Holds one entry's identifier, name, port, connection and status text and its latest readings,
 * all as strings, plus a selected view index and an x/y position. Accessors only store and return
 * these values, with no checks and nothing derived. Since the class is Serializable, its field
 * names and types are the shape of its stored form.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

public class AreaItem implements Serializable {
	/**
	 * Keep this constant fixed so objects written earlier still deserialize after compatible
	 * edits; changing it makes data already stored unreadable by this class.
	 */
	private static final long serialVersionUID = -7385168956106078701L;
	private String upsId;
	private String upsName;
	private String portName;
	private String connStatus;
	private String protocolV;
	private String upsStatus;
	/**
	 * The reading fields from here down start as empty strings, so their getters return "" rather
	 * than null before any setter runs; the six fields above start null.
	 */
	private String inputV = "";
	private String outputV= "";
	private String inputP= "";
	private String outputP= "";
	private String bypassV = "";
	private String batteryV = "";
	private String batteryCap = "";
	private String workMode = "";
	
	/**
	 * Starts at 0, like the coordinates below, and nothing here bounds it, so a negative or
	 * out-of-range index is stored as given.
	 */
	private int selectedViewIndex;
	
	/**
	 * The explicit 0 is the same as Java's default for int; getAreaX and getAreaY return whatever
	 * was last set, with no clamping.
	 */
	private int areaX = 0;
	private int areaY = 0;
	
	public int getAreaX() {
		return areaX;
	}
	public void setAreaX(int areaX) {
		this.areaX = areaX;
	}
	
	public int getAreaY() {
		return areaY;
	}
	public void setAreaY(int areaY) {
		this.areaY = areaY;
	}
	
	public String getUpsId() {
		return upsId;
	}
	public void setUpsId(String upsId) {
		this.upsId = upsId;
	}
	
	public String getUpsName() {
		return upsName;
	}
	public void setUpsName(String upsName) {
		this.upsName = upsName;
	}
	
	public String getConnStatus() {
		return connStatus;
	}
	public void setConnStatus(String connStatus) {
		this.connStatus = connStatus;
	}
	
	public String getInputP() {
		return inputP;
	}
	public void setInputP(String inputP) {
		this.inputP = inputP;
	}
	
	public String getOutputP() {
		return outputP;
	}
	public void setOutputP(String outputP) {
		this.outputP = outputP;
	}
	
	public String getUpsStatus() {
		return upsStatus;
	}
	public void setUpsStatus(String upsStatus) {
		this.upsStatus = upsStatus;
	}
	
	public int getSelectedViewIndex() {
		return selectedViewIndex;
	}
	public void setSelectedViewIndex(int selectedViewIndex) {
		this.selectedViewIndex = selectedViewIndex;
	}
	
	public String getPortName() {
		return portName;
	}
	public void setPortName(String portName) {
		this.portName = portName;
	}
	public String getInputV() {
		return inputV;
	}
	public void setInputV(String inputV) {
		this.inputV = inputV;
	}
	public String getOutputV() {
		return outputV;
	}
	public void setOutputV(String outputV) {
		this.outputV = outputV;
	}
	public String getBatteryV() {
		return batteryV;
	}
	public void setBatteryV(String batteryV) {
		this.batteryV = batteryV;
	}
	public String getBatteryCap() {
		return batteryCap;
	}
	public void setBatteryCap(String batteryCap) {
		this.batteryCap = batteryCap;
	}
	public String getWorkMode() {
		return workMode;
	}
	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}
	/**
	 * Like the other setters, this stores null if passed null, so a field that began as an empty
	 * string stays non-null only while callers pass non-null values.
	 */
	public void setBypassV(String bypassV) {
		this.bypassV = bypassV;
	}
	public String getBypassV() {
		return bypassV;
	}
	public void setProtocolV(String protocolV) {
		this.protocolV = protocolV;
	}
	public String getProtocolV() {
		return protocolV;
	}
	

}
