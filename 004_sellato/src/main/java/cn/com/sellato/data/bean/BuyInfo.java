/*
 * Groups purchase and warranty details for one device id. The constructor gives every field except
 * deviceId a starting value, so a new instance holds construction-time dates, zero periods, an
 * empty part string and prompting on.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.Date;

public class BuyInfo implements Serializable {
	private static final long serialVersionUID = 2321398289403353788L;
	private int deviceId;
	private Date upsBuyDate;
	private Date batteryBuyDate;
	private int upsWarranty;
	private int batteryWarranty;
	private String upspn;
	private boolean usePrompt;
	private int batteryLifetime;
	
	public BuyInfo(){
		// Each new Date() captures the moment it is built, so the two dates can differ by a few
		// milliseconds, and neither is null until a setter passes null.
		upsBuyDate = new Date();
		batteryBuyDate = new Date();
		upsWarranty = 0;
		batteryLifetime = 0;
		batteryWarranty = 0;
		upspn = "";
		// usePrompt is the only field whose start value differs from the Java default, which for
		// boolean would be false.
		usePrompt = true;
	}
	
	public Date getUpsBuyDate() {
		// Returns the held Date object itself, so setTime on the result changes this bean; the
		// setters likewise keep the caller's Date object.
		return upsBuyDate;
	}
	public void setUpsBuyDate(Date upsBuyDate) {
		this.upsBuyDate = upsBuyDate;
	}
	
	public Date getBatteryBuyDate() {
		return batteryBuyDate;
	}
	public void setBatteryBuyDate(Date batteryBuyDate) {
		this.batteryBuyDate = batteryBuyDate;
	}
	public int getUpsWarranty() {
		return upsWarranty;
	}
	public void setUpsWarranty(int upsWarranty) {
		this.upsWarranty = upsWarranty;
	}
	
	public int getBatteryWarranty() {
		return batteryWarranty;
	}
	public void setBatteryWarranty(int batteryWarranty) {
		this.batteryWarranty = batteryWarranty;
	}
	
	public String getUpspn() {
		return upspn;
	}
	public void setUpspn(String upsPN) {
		this.upspn = upsPN;
	}
	
	
	public int getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public boolean isUsePrompt() {
		return usePrompt;
	}
	public void setUsePrompt(boolean usePrompt) {
		this.usePrompt = usePrompt;
	}

	public int getBatteryLifetime() {
		return batteryLifetime;
	}

	public void setBatteryLifetime(int batteryLifetime) {
		this.batteryLifetime = batteryLifetime;
	}


}
