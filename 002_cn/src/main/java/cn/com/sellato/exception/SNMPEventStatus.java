/*
 * Holds an event code with the time it was recorded and reports when that record is at least 100
 * seconds old.
 */
package cn.com.sellato.exception;

import java.util.Date;

public class SNMPEventStatus {
	private String eventCode;
	private Date trandate;

	public Date getTrandate() {
		return trandate;
	}

	public void setTrandate(Date trandate) {
		this.trandate = trandate;
	}

	// 距记录时间已满100秒时可移除
	public boolean isRemove() {
		long diff = this.trandate.getTime();
		long now = System.currentTimeMillis();
		// Integer division truncates, e.g. 99,999 ms elapsed gives 99 (false), and 100,000 ms
		// gives 100 (true).
		long result = (now - diff) / 1000;
		if (result >= 100)
			return true;
		else
			return false;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}


}
