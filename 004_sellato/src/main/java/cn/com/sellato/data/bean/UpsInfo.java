/*
 * Bundles the full description of one UPS device: a protocol type string, its identity, and its
 * rating, battery number and purchase objects, with a getter and setter for each.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

public class UpsInfo implements Serializable {
	/**
	 * UPS设备整体信息
	 */
	private static final long serialVersionUID = 7788467998411020850L;
	private String protocolType;// 协议类型
	private UpsIdentity identity;// 设备识别对象
	private RatingInfo ratingInfo;
	private BatteryNumber batteryNumber;
	private BuyInfo buyInfo;

	public BuyInfo getBuyInfo() {
		return buyInfo;
	}

	public void setBuyInfo(BuyInfo buyInfo) {
		this.buyInfo = buyInfo;
	}

	public UpsIdentity getIdentity() {
		return identity;
	}

	public void setIdentity(UpsIdentity identity) {
		this.identity = identity;
	}

	public RatingInfo getRatingInfo() {
		return ratingInfo;
	}

	public void setRatingInfo(RatingInfo ratingInfo) {
		this.ratingInfo = ratingInfo;
	}

	public BatteryNumber getBatteryNumber() {
		return batteryNumber;
	}

	public void setBatteryNumber(BatteryNumber batteryNumber) {
		this.batteryNumber = batteryNumber;
	}

	/**
	 * The only constructor takes all five parts, so there is no no-arg form, though any part may
	 * be passed as null and set later. Serializing succeeds only if each non-null part is itself
	 * serializable.
	 */
	public UpsInfo(String protocolType, UpsIdentity identity,
			RatingInfo ratingInfo, BatteryNumber batteryNumber, BuyInfo buyInfo) {
		super();
		this.protocolType = protocolType;
		this.identity = identity;
		this.ratingInfo = ratingInfo;
		this.batteryNumber = batteryNumber;
		this.buyInfo = buyInfo;
	}

	public String getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}

}
