/*
 * One event record joined with its event definition. The record's own id, code, time and device
 * fields sit beside the level, name and type copied from the definition, with name and type in
 * both Chinese and English. There is only the implicit constructor, so every field starts as null
 * or 0.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 事件记录(表 EVENTS_RECORD 的一行), 附带事件定义中的级别/名称/类型.
 */
public class EventInfo implements Serializable {

	private static final long serialVersionUID = -1297350049953038395L;

	private int recordId;// 记录号
	private String eventId;// 事件代码, 见 EventCode
	/**
	 * java.util.Date is mutable and the setter keeps the caller's object, so later changes to that
	 * object show here.
	 */
	private Date occurTime;// 发生时间
	private String devicePortName;// 设备端口名
	private String deviceHostName;// 设备主机名
	private String deName;// 设备ID(DEVICEID)
	private String sn;// 设备/模块序列号
	/**
	 * Held as a String, unlike EmdInfo's int level, so comparing levels numerically needs parsing
	 * first.
	 */
	private String level;// 事件级别
	private String name;// 事件名称(中文)
	private String type;// 事件类型(中文)
	/**
	 * Paired with name; the bean stores both languages, and a caller picks one.
	 */
	private String enName;// 事件名称(英文)
	private String enType;// 事件类型(英文)

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public Date getOccurTime() {
		return occurTime;
	}

	public void setOccurTime(Date occurTime) {
		this.occurTime = occurTime;
	}

	public String getDevicePortName() {
		return devicePortName;
	}

	public void setDevicePortName(String devicePortName) {
		this.devicePortName = devicePortName;
	}

	public String getDeviceHostName() {
		return deviceHostName;
	}

	public void setDeviceHostName(String deviceHostName) {
		this.deviceHostName = deviceHostName;
	}

	public String getDeName() {
		return deName;
	}

	public void setDeName(String deName) {
		this.deName = deName;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getEnType() {
		return enType;
	}

	public void setEnType(String enType) {
		this.enType = enType;
	}
}
