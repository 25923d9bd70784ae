/*
 * Holds an event code paired with a transaction date, as a plain mutable bean with getters and
 * setters.
 */
package cn.com.sellato.exception;

import java.util.Date;

public class EventTimeBean {
	private String eventCode;
	private Date trandate;

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public Date getTrandate() {
		return trandate;
	}

	public void setTrandate(Date trandate) {
		this.trandate = trandate;
	}


}
