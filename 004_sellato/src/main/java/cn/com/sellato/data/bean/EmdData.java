/*
 * One environment reading row. The three measurements are text and start as the NO_VALUE
 * placeholder, so an unread value shows as "----" rather than null.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * EMD(环境监测设备)采集的一条环境数据, 对应表 EMDDATA
 */
public class EmdData implements Serializable {

	private static final long serialVersionUID = 8166294771563386904L;

	/** 尚未读到数值时的显示值 */
	public static final String NO_VALUE = "----";

	private int f_recno;// 记录号
	private String emdId;// EMD编号(所属SNMP设备的端口名)
	/**
	 * Null in a new instance; no default time is assigned.
	 */
	private Date trandate;// 采集时间
	/**
	 * Strings rather than numbers, so the placeholder and any formatting can be stored as is.
	 */
	private String temperature = NO_VALUE;// 温度
	private String humidity = NO_VALUE;// 湿度
	private String smogPercent = NO_VALUE;// 烟雾浓度

	public EmdData() {
	}

	public int getF_recno() {
		return f_recno;
	}

	public void setF_recno(int f_recno) {
		this.f_recno = f_recno;
	}

	public String getEmdId() {
		return emdId;
	}

	public void setEmdId(String emdId) {
		this.emdId = emdId;
	}

	public Date getTrandate() {
		return trandate;
	}

	public void setTrandate(Date trandate) {
		this.trandate = trandate;
	}

	public String getTemperature() {
		return temperature;
	}

	/**
	 * Accepts null, which replaces the placeholder.
	 */
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getSmogPercent() {
		return smogPercent;
	}

	public void setSmogPercent(String smogPercent) {
		this.smogPercent = smogPercent;
	}

}
