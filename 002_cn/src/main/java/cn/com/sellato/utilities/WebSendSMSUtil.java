/*
 * Sends one text message to several phone numbers through a serial modem on its own thread.
 * Callers set receivearr, content and address, then start the thread. run reads the port, the bit
 * setting and the PDU flag from Config and appends a sender and timestamp line to the content. It
 * then hands the port, the numbers and the text to a ModemAdapter.
 */
package cn.com.sellato.utilities;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.modem.ModemAdapter;

import java.util.Date;

public class WebSendSMSUtil extends Thread {
	private String address = "";
	private String uname = "";
	private String upassword = "";
	private String receivearr;
	private String content = "";

	public void run() {
		SmsInfo smsInfo = new SmsInfo();
		smsInfo.setBit(Config.getString("SmsInfo_bit"));
		smsInfo.setComPort(Config.getString("SmsInfo_comPort"));
		// PDU mode is chosen only when SmsInfo_PDU is exactly "1"; any other value selects AT
		// mode.
		smsInfo.setPdu("1".equals(Config.getString("SmsInfo_PDU")));
		// Numbers are split on commas without trimming, so "a,b" gives two numbers and "a, b"
		// keeps a leading space on the second.
		String[] destinations = getReceivearr().split(",");
		if (destinations != null && destinations.length > 0) {
			try {
				String constr = getContent();
				// With content "Alarm" and address "Room 1", the message becomes "Alarm", a line
				// break, then " From:Room 1 Date & Time: " and the current timestamp.
				constr += "\r\n From:" + getAddress() + " Date & Time: "
						+ DateUtils.getFormatTimestamp(new Date());
				ModemAdapter adapter = new ModemAdapter(
						smsInfo.getComPort(), Integer.parseInt(smsInfo.getBit()), 
						destinations, constr);
				if (smsInfo.isPdu()) {
					adapter.startSendForPDU();
				} else {
					adapter.startSendForAT();
				}
			} catch (Exception e) {
			}
		}

	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUpassword() {
		return upassword;
	}

	public void setUpassword(String upassword) {
		this.upassword = upassword;
	}

	public String getReceivearr() {
		return receivearr;
	}

	public void setReceivearr(String receivearr) {
		this.receivearr = receivearr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
