/*
 * Per-event comparison counts for two periods, A and B, with the event's name in both languages.
 * The counts start at 0.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 事件对比统计: 同一事件在两个查询时段 (A 与 B) 内的发生次数.
 */
public class EventStatis implements Serializable {

	private static final long serialVersionUID = -4287677030650944178L;

	private String eventId;// 事件代码
	private String name;// 事件名称(中文)
	private String enName;// 事件名称(英文)
	/**
	 * 0 means no occurrence in that period, and it is also the value before setCountA is called.
	 */
	private int countA;// 时段A内发生次数
	private int countB;// 时段B内发生次数

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public int getCountA() {
		return countA;
	}

	public void setCountA(int countA) {
		this.countA = countA;
	}

	public int getCountB() {
		return countB;
	}

	public void setCountB(int countB) {
		this.countB = countB;
	}
}
