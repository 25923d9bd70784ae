/*
 * Drains a queue of SMSmsg items and turns each into a short text message, sent through
 * ModemAdapter to the phone numbers in that item's event configuration. PDU mode sizes text in
 * UTF-16BE and AT mode sizes it in UTF-8, and long text is split by smsMessage and stringSplit.
 * After the queue is empty, run sends one email built from the device, event name and type left
 * over from the last polled message (all empty if nothing was polled). The email goes to the
 * receivers of the event configuration passed to the constructor. The static encode field is
 * shared by every instance and by main; the AT branch sets it to UTF-8 and no shown code sets it
 * back.
 */
package cn.com.sellato.exception;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.mail.EmailSendUtil;
import cn.com.sellato.mail.EmailUtil;
import cn.com.sellato.mail.MailUtil;
import cn.com.sellato.modem.ModemAdapter;
import cn.com.sellato.utilities.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.dom4j.Element;

public class SMSThread extends Thread {
	/**
	 * The queue is read with poll until it is empty, and each element is cast to SMSmsg, so any
	 * other element type fails with ClassCastException in run.
	 */
	public Queue q = new LinkedList();
	static String encode = "UTF-16BE";
	private EletricEvent eventConfig; // 事件配置信息

	// 系统日志
	protected static final Log logger = new Log();

	public SMSThread(Queue q, EletricEvent eventConfig) {
		this.q = q;
		this.eventConfig = eventConfig;

	}

	public void run() {
		// SMS settings are read from Config once per run; SmsInfo_PDU equal to "1" selects PDU
		// mode, and any other value selects AT mode.
		SmsInfo bean = new SmsInfo();
		bean.setBit(Config.getString("SmsInfo_bit"));
		bean.setComPort(Config.getString("SmsInfo_comPort"));
		bean.setMobileNums(Config.getString("SmsInfo_mobileNums"));
		bean.setPdu(Config.getString("SmsInfo_PDU").equals("1"));
		String[] mobileNums = null;
		String eventId = "";
		String name = "";
		String type = "";
		String deviceName = "";
		while (q.size() > 0) {
			SMSmsg sms = (SMSmsg) q.poll();
			eventId = sms.eventId;
			name = sms.getName();
			type = sms.getType();
			deviceName = sms.getDeviceName();
			// 手机号用逗号分隔
			mobileNums = sms.getEventConfig().getMobileStr().split(",");
			String language = Config.getString("language");
			String content = null;
			
			// 中文环境下短信使用英文事件名称
			if (language.equals("zh_CN") || language.equals("zh_TW")) {
				Element events = (Element) EventsHandler
						.doDocument("eletricEvents.xml")
						.selectSingleNode("//event[@id='" + eventId + "']");
				name = events.attributeValue("enName");
				type = events.attributeValue("enType");
			}
			
			content = "From:"+deviceName.substring(deviceName.lastIndexOf("_")+1)+"\r\nEvent:"+name+"\r\nDate_Time:"+DateUtils.getFormatTimestamp(new Date());
			
			
			if (bean.isPdu()) {
				if (mobileNums != null && mobileNums.length > 0) {
					try {
						// In UTF-16BE each BMP character takes two bytes, so the 90-byte limit
						// allows 45 characters. Longer text is split by smsMessage, and each piece
						// is sent in list order through a new ModemAdapter.
						int conlen = content.getBytes(encode).length;
						try {
							if (conlen > 90) {

								List<String> smss = smsMessage(content, 90);
								for (String message : smss) {
									ModemAdapter adapter = new ModemAdapter(
											bean.getComPort(), Integer
													.parseInt(bean.getBit()),
											mobileNums, message);
									adapter.startSendForPDU();
								}
							} else {
								ModemAdapter adapter = new ModemAdapter(
										bean.getComPort(), Integer.parseInt(bean
												.getBit()), mobileNums, content);
								adapter.startSendForPDU();
							}

						} catch (Exception e) {
						}

					} catch (Exception e) {
					}

				}
			} else {
				if (mobileNums != null && mobileNums.length > 0) {

					// The assignment persists on the static field, so later encoding-dependent
					// steps in any instance, including PDU sizing and smsMessage, use UTF-8.
					encode = "UTF-8";
					try {
						int conlen = content.getBytes(encode).length;
						// Text under 140 UTF-8 bytes is sent as one trimmed message. At 140 bytes
						// or more it is split by smsMessage, and trimming each piece drops the
						// trailing space that word packing appends.
						if(conlen<140){
							ModemAdapter adapter = new ModemAdapter(
									bean.getComPort(), Integer.parseInt(bean
											.getBit()), mobileNums, content.trim()); 
							adapter.startSendForAT();
						}else{
							List<String> smss = smsMessage(content, 140);
							for (String message : smss) {
								ModemAdapter adapterAT = new ModemAdapter(
										bean.getComPort(), Integer.parseInt(bean
												.getBit()), mobileNums, message.trim());
								adapterAT.startSendForAT();
							}
							
						}
						
					} catch (Exception e) {

					}
				}
			}
		}

		// Email is handled once per run, after the SMS loop has finished with the queue.
		EmailInfo bean1 = new EmailInfo();
		bean1.setAccount(Config.getString("EmailInfo_account"));
		bean1.setNeedAuth(Config.getBoolean("EmailInfo_needAuth"));
		bean1.setPassword(Config.getString("EmailInfo_password"));
		bean1.setPort(Config.getInt("EmailInfo_port"));
		bean1.setRecievers(Config.getString("EmailInfo_recievers"));
		bean1.setSender(Config.getString("EmailInfo_sender"));
		bean1.setSmtp(Config.getString("EmailInfo_smtp"));
		bean1.setEnableNone(Config.getBoolean("EmailInfo_enableNone"));
		bean1.setEnableSSL(Config.getBoolean("EmailInfo_enableSSL"));
		bean1.setEnableTLS(Config.getBoolean("EmailInfo_enableTLS"));

		String emailReceivers = eventConfig.getEmailStr();
		EmailUtil sendmail = null;
		// enableNone selects EmailSendUtil, which is called through sendMail with receiver,
		// subject and body; otherwise MailUtil is used through send, which also takes the settings
		// bean.
		if (bean1.isEnableNone()) {
			sendmail = new EmailSendUtil(bean1);
		} else {
			sendmail = new MailUtil();
		}
		// Nothing is mailed unless the SMTP host, the account and the event's receiver list are
		// all non-empty.
		if (bean1.getSmtp().length() != 0 && bean1.getAccount().length() != 0
				&& emailReceivers.length() != 0) {
			// 有多个接收邮件接收用逗号分割
			String language = Config.getString("language");
			String content = null;
			// Only zh_CN gets Chinese labels; zh_TW and every other language get English labels.
			if (language.equals("zh_CN")) {
				content = deviceName + "\r\n事件: " + name + "\r\n类型: " + type;
			} else {
				content = deviceName + "\r\nEvent: " + name + "\r\nType: "
						+ type;
			}
			content += "\r\nContact: " + bean1.getAccount()
					+ "\r\nDate & Time: "
					+ DateUtils.getFormatTimestamp(new Date());
			
			// When the event allows editing, a non-empty custom header replaces the subject
			// (name). A non-empty custom body replaces the whole generated content, including the
			// contact and timestamp lines.
			if (eventConfig.isEditEmail()) {
				String formatHeader = eventConfig.getEmailHeader();
				String formatBody = eventConfig.getEmailBody();
				if (formatHeader != null && !"".equals(formatHeader)) {
					name = formatHeader;
				}
				if (formatBody != null && !"".equals(formatBody)) {
					content = formatBody;
				}
			}
			
			
			
			String[] strs = null;
			// Receivers are split only when a comma is present, and each trimmed part gets its own
			// mail, e.g. "a@x, b@y" gives two sends. A single address is used untrimmed.
			if (emailReceivers.indexOf(",") != -1) {
				strs = emailReceivers.split(",");
			}
			// 多个收件人
			if (strs != null) {
				for (int i = 0; i < strs.length; i++) {
					String r = strs[i].trim();
					if (bean1.isEnableNone()) {
						sendmail.sendMail(r, name, content);
					} else {
						sendmail.send(bean1, r, name, content);
					}
				}
			} else {
				// 单个收件人
				if (bean1.isEnableNone()) {
					sendmail.sendMail(emailReceivers, name, content);
				} else {
					sendmail.send(bean1, emailReceivers, name, content);
				}
			}
		}
	}

	/**
	 * 拆分短信内容
	 * @param message
	 *            消息内容
	 * @param bitLength
	 *            每条短信的最大字节数
	 * @return 拆分后的短信内容
	 * */
	private static List<String> smsMessage(String message, int bitLength) {
		// For zh_CN, zh_TW and jp_JP the text is cut by bytes; any other language is packed word
		// by word.
		String language = Config.getString("language");
		List<String> smslist = new ArrayList<String>();
		try {
			if (language.equals("zh_CN") || language.equals("zh_TW")
					|| language.equals("jp_JP")) {
				// Each round decodes the first bitLength-2 bytes in the current encode, lets
				// stringSplit shorten that text until message contains it, then removes that many
				// characters from the front. E.g. with bitLength 90 in UTF-16BE a 100-character
				// text becomes pieces of 44, 44 and 12 characters.
				byte[] all_len = message.getBytes(encode);
				// 短信内容进行先判断
				while (all_len.length > bitLength) {
					String msg = new String(all_len, 0, bitLength - 2, encode);
					msg = stringSplit(all_len, message, msg, 0, bitLength - 2);
					smslist.add(msg);
					message = message.substring(msg.length());
					all_len = message.getBytes(encode);// 重新计算一般短信长度
				}
				smslist.add(message);
			} else {
				int i = 0;
				// Words are split on single spaces and re-added with a trailing space. When a word
				// pushes the buffer over bitLength, the buffer becomes a piece and the same word
				// is retried on an empty buffer. E.g. with limit 10, "aaaa bbbb cccc" gives "aaaa
				// bbbb " and "cccc ". A word that alone exceeds the limit is skipped.
				String[] am = message.split(" ");
				String tempmessage = "";
				String mesag = "";
				while (i < am.length) {
					tempmessage = mesag;
					mesag += am[i] + " ";
					byte[] all = mesag.getBytes(encode);// 重新计算一般短信长度
					if (all.length > bitLength) {
						if (tempmessage.equals("")) {
							i++;
							continue;
						} else {
							smslist.add(tempmessage);
							mesag = "";
						}
					} else {
						i++;
					}

				}
				if (!mesag.equals("")) {
					smslist.add(mesag);
				}
			}

		} catch (Exception e) {
			// On an encoding error the trace is printed and the pieces collected so far are
			// returned.
			e.printStackTrace();
		}

		return smslist;
	}

	/**
	 * Same splitting as the two-argument form, but with a fixed 90-byte limit, 88-byte cuts and
	 * UTF-8 always, rather than the encode field.
	 */
	private static List<String> smsMessage(String message) {
		String language = Config.getString("language");
		List<String> smslist = new ArrayList<String>();
		try {
			if (language.equals("zh_CN") || language.equals("zh_TW")
					|| language.equals("jp_JP")) {
				byte[] all_len = message.getBytes("UTF-8");
				// 短信内容进行先判断
				while (all_len.length > 90) {
					String msg = new String(all_len, 0, 88, "UTF-8");
					msg = stringSplit(all_len, message, msg, 0, 88);
					smslist.add(msg);
					message = message.substring(msg.length());
					all_len = message.getBytes("UTF-8");// 重新计算一般短信长度
				}
				smslist.add(message);
			} else {
				int i = 0;
				String[] am = message.split(" ");
				String tempmessage = "";
				String mesag = "";
				while (i < am.length) {
					tempmessage = mesag;
					mesag += am[i] + " ";
					byte[] all = mesag.getBytes("UTF-8");// 重新计算一般短信长度
					if (all.length > 90) {
						if (tempmessage.equals("")) {
							i++;
							continue;
						} else {
							smslist.add(tempmessage);
							mesag = "";
						}
					} else {
						i++;
					}

				}
				if (!mesag.equals("")) {
					smslist.add(mesag);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return smslist;
	}

	// 截短字节直到得到原文中包含的完整片段
	private static String stringSplit(byte[] all_len, String message,
			String msg, int start, int end) throws UnsupportedEncodingException {
		// Decoding here always uses UTF-8, whatever encoding the caller used. Each miss decodes
		// one byte fewer, stopping at the first result that message contains; reassigning message
		// changes only the local copy.
		while (end > start) {
			if (message.contains(msg)) {
				message = message.substring(msg.length());
				break;
			} else {
				msg = new String(all_len, start, --end, "UTF-8");
			}
		}
		return msg;
	}
	
	/**
	 * Sends a fixed sample through COM2 at 9600 baud to one number, using a 160-byte PDU threshold
	 * in place of the 90 used by run; encode is UTF-16BE unless something changed it earlier.
	 */
	public static void main(String[] args) {
		String content = "From:192.168.107.196_SNMPP01--00000000000000\nEvent: UPS power on immediately\nDate_Time: 2018-07-26 14:16:32";
		SmsInfo bean = new SmsInfo();
		bean.setBit("9600");
		bean.setComPort("COM2");
		bean.setMobileNums("8610000000000");
		bean.setPdu(true);
		String[] mobileNums = {"8610000000000"};
		
		if (bean.isPdu()) {
			if (mobileNums != null && mobileNums.length > 0) {
				try {
					int conlen = content.getBytes(encode).length;
					try {
						if (conlen > 160) {

							List<String> smss = smsMessage(content, 160);
							for (String message : smss) {
								ModemAdapter adapter = new ModemAdapter(
										bean.getComPort(), Integer
												.parseInt(bean.getBit()),
										mobileNums, message);
								adapter.startSendForPDU();
							}
						} else {
							ModemAdapter adapter = new ModemAdapter(
									bean.getComPort(), Integer.parseInt(bean
											.getBit()), mobileNums, content);
							adapter.startSendForPDU();
						}

					} catch (Exception e) {
					}
				} catch (Exception e) {
				}

			}
		} else {
			if (mobileNums != null && mobileNums.length > 0) {

				encode = "UTF-8";
				try {
					int conlen = content.getBytes(encode).length;
					if(conlen<140){
						ModemAdapter adapter = new ModemAdapter(
								bean.getComPort(), Integer.parseInt(bean
										.getBit()), mobileNums, content.trim());
						adapter.startSendForAT();	
					}else{
						List<String> smss = smsMessage(content,140);
						for (String message : smss) {
							ModemAdapter adapterAT = new ModemAdapter(
									bean.getComPort(), Integer.parseInt(bean
											.getBit()), mobileNums, message.trim());
							adapterAT.startSendForAT();	
						}
					}
				} catch (Exception e) {

				}
			}
		}
	}
}
