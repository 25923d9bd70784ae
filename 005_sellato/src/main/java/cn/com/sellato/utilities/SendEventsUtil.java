/*
 * Runs as a thread that reports one event, first by SMS and then by e-mail. run builds the text
 * from the port name, serial, event name and type in Chinese or English. It then either posts the
 * text over HTTP in batches through smsServiceHandle, or hands it to ModemAdapter, splitting long
 * texts with smsMessage and stringSplit. The encode field is set by run before smsMessage reads
 * it, so the cutting follows the PDU or AT charset. E-mail settings are then read from ConfigDao,
 * and the text is sent to each listed address whatever happened with the SMS.
 */
package cn.com.sellato.utilities;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.dao.ConfigDao;
import cn.com.sellato.mail.EmailSendUtil;
import cn.com.sellato.mail.EmailUtil;
import cn.com.sellato.mail.MailUtil;
import cn.com.sellato.modem.ModemAdapter;
import cn.com.sellato.modem.SendSMSByHttp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 发送信息线程
 */
public class SendEventsUtil extends Thread {

	private static final Logger logger = Logger.getLogger(SendEventsUtil.class);
	
	private String portName ;
	
	private String eventName;
	
	private String eventType;
	
	
	private EletricEvent eventConfig;
	
	private GlobalConfig globalConfig;
	
	private String sn;

	private String encode = "UTF-8";
	
	/**
	 * run needs every reference field set here; the no-argument constructor leaves eventConfig and
	 * globalConfig null.
	 */
	public SendEventsUtil(String portName,String eventType,String eventName,EletricEvent eventConfig,
			GlobalConfig globalConfig,String sn) {
		super();
		this.portName = portName;
		this.eventType = eventType;
		this.eventName = eventName;
		this.eventConfig = eventConfig;
		this.globalConfig = globalConfig;
		this.sn = sn;
	}

	public SendEventsUtil() {}
	
	public static void main(String[] args) {
		SendEventsUtil seu = new SendEventsUtil("COM3", null, "--0000000000000000000---1/nCommunication estabulish---1", null, null, "");
		seu.start();
	}
	
	/**
	 * 线程入口
	 */
	public void run() {
		SmsInfo smsInfo = new SmsInfo(); 
		PropertiesUtils.wrapProperties(smsInfo);  
		String[] destinations = eventConfig.getMobileStr().split(",");
		if(destinations != null && destinations.length > 0){
		try {   
			String content = null;
			if(globalConfig.getLanguage().equals("zh_CN")&&"LADIS".equalsIgnoreCase(Config.getString("Customized"))){
				content = "发送来自: "+ portName + "_"+ sn +"\r\n事件: " + eventName +"\r\n类型: " + eventType;
			}else{
				// Keeps only the part of portName after its last underscore, so "X_COM3" gives
				// "COM3"; a name with no underscore is kept whole, since lastIndexOf returns -1.
				content = "Send from: "+ portName.substring(portName.lastIndexOf("_")+1) + "_"+ sn +"\r\nEvent:" + eventName;
			}
			content +="\r\nDate_Time:" + DateUtils.getFormatTimestamp(new Date());
			// The customized build sends through the HTTP service instead of a modem.
			if("LADIS".equalsIgnoreCase(Config.getString("Customized"))){ //定制版本，使用http接口
				content = "【AcmeUPS】"+content;
				System.out.println("AcmeUPS内容:"+content.length()+"\n"+content);
				smsServiceHandle(smsInfo, destinations, content);
			}else{
				  ModemAdapter adapter = new ModemAdapter(smsInfo.getComPort(),Integer.parseInt(smsInfo.getBit()),destinations,content);
				  if( smsInfo.isPdu()){
					  encode = "UTF-16BE";
					  // PDU text is measured in UTF-16BE at two bytes per character here, so
					  // content of 70 or more characters reaches 140 bytes and is sent as several
					  // parts, one adapter per part.
					  if(content.getBytes(encode).length >= 140){
						  List<String> smss = smsMessage(content,140); 
						  int i = 1;
						  for(String sms : smss){
							  ModemAdapter adapterPDU = new ModemAdapter(smsInfo.getComPort(),Integer.parseInt(smsInfo.getBit()),destinations,sms);
							  adapterPDU.startSendForPDU();
						  }
					  }else{
						  adapter.startSendForPDU();
					  }
				  }else{
					  encode = "UTF-8";
					  if(content.getBytes(encode).length >= 160){
						  List<String> smss = smsMessage(content,160);
						  for(String sms : smss){
							  ModemAdapter adapterAT = new ModemAdapter(smsInfo.getComPort(),Integer.parseInt(smsInfo.getBit()),destinations,sms);
							  adapterAT.startSendForAT();
						  }
					  }else{
						  adapter.startSendForAT();
					  }
				  }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		EmailInfo info = new EmailInfo();
		info.setAccount(ConfigDao.qryValue("EmailInfo.account"));
		info.setRecievers(ConfigDao.qryValue("EmailInfo.recievers"));
		info.setSender(ConfigDao.qryValue("EmailInfo.sender"));
		info.setSmtp(ConfigDao.qryValue("EmailInfo.smtp"));
		// This step is outside the try above, so an exception here, such as parseInt rejecting a
		// non-numeric port, ends the thread before any mail is sent.
		info.setPort(Integer.parseInt(ConfigDao.qryValue("EmailInfo.port")));
		info.setNeedAuth(Boolean.parseBoolean(ConfigDao.qryValue("EmailInfo.needAuth")));
		info.setPassword(AES128CBC.descryptLocal(ConfigDao.qryValue("EmailInfo.password")));
		String encrypt = ConfigDao.qryValue("EmailInfo.encrypt");
		
		// The value "none" selects plain sending and "TLS" selects TLS; any other value falls
		// through to SSL.
		if(encrypt.equalsIgnoreCase("none")){
			info.setEnableNone(true);
			info.setEnableSSL(false);
			info.setEnableTLS(false);
		}else if(encrypt.equalsIgnoreCase("TLS")){
			info.setEnableNone(false);
			info.setEnableSSL(false);
			info.setEnableTLS(true);
		}else{
			info.setEnableNone(false);
			info.setEnableSSL(true);
			info.setEnableTLS(false);
		}
		String emailReceivers = eventConfig.getEmailStr();
		
		EmailUtil sendmail = null;
		// Plain mode uses EmailSendUtil, which is built with info and called through sendMail; the
		// other modes use MailUtil and pass info on each send call.
		if(info.isEnableNone()){  //no encrypt
			sendmail = new EmailSendUtil(info);
		}else{
			sendmail = new MailUtil();
		}
		
		if(info.getSmtp().length() == 0 || info.getAccount().length() == 0 || emailReceivers.length() == 0){
			return;
		}
		
		 String content = null;
		 if(globalConfig.getLanguage().equals("zh_CN")){
			 content = "来自 " + portName + "_" + sn + "；  "+ "\r\n事件: "+eventName +"；  \r\n类型: " +eventType;
		 }else{
			 content = "From "+ portName + "_" + sn + ";  "+ "\r\nEvent: "+eventName +";  \r\nType: " +eventType;
		 }
		 content += ";  \r\nContact: " +info.getAccount()+ ";  \r\nDateTime: " + DateUtils.getFormatTimestamp(new Date());
		 String[] strs = null;
		 // The list is split only when it contains a comma; the parts of a split list are trimmed,
		 // while a single address is passed on as it is.
		 if(emailReceivers.indexOf(",") != -1){
			strs = emailReceivers.split(","); 
		 }
		 if(strs != null){  //说明有多个邮件地址
			 for(int i = 0 ; i <strs.length ; i++){
				 String receiver = strs[i].trim();
				 if(info.isEnableNone()){
					 sendmail.sendMail(receiver, eventName, content);
				 }else{
					 sendmail.send(info, receiver, eventName, content);
				 }
			 }
		 }else{
			 if(info.isEnableNone()){
				 sendmail.sendMail(emailReceivers, eventName, content);
			 }else{
				 sendmail.send(info, emailReceivers, eventName, content);
			 }
		}
		return;
	}
	
	/**
	 * AT发送最大160个字节；
	 * PDU发送最大140个字节
	 * @param message
	 * @param len
	 * @return
	 */
	private List<String> smsMessage(String message,int len){
		// Chinese, Traditional Chinese and Japanese text is cut by bytes, and other languages are
		// cut at spaces; if an exception is caught, the parts collected so far are returned.
		String language = globalConfig.getLanguage();
		List<String> sms = new ArrayList<String>();
		try{
			if(language.equals("zh_CN") == true|| language.equals("zh_TW")==true || language.equals("jp_JP")==true){  //使用的是中文
				byte[] bytes = message.getBytes(encode);
				// Each pass decodes the first len-2 bytes, lets stringSplit shorten that prefix,
				// drops that many characters from message and measures again; the remainder of at
				// most len bytes is added last.
				while(bytes.length > len){
					String split = new String(bytes,0,len-2,encode);
					split = stringSplit(bytes, message, split, 0, len-2);
					sms.add(split);
					message = message.substring(split.length());
					bytes = message.getBytes(encode);
				}
				sms.add(message);
			}else{
				// Words are packed with a trailing space until one more would pass len bytes, and
				// then the chunk so far is emitted. With len 10 and the words "aaaa", "bbbb",
				// "cc", the chunk "aaaa bbbb " is emitted and "cc " starts the next one. A word
				// that alone exceeds len is skipped.
				int item = 0;
				String[] array = message.split(" ");  
				String split = "";
				String temp = "";
				
				while(item < array.length){
					split = temp;
					temp += array[item] + " ";
					byte[] bytes = temp.getBytes(encode);
					if(bytes.length > len){
						if(split.equals("")){
							if(item < array.length){
								item++;
							}else break;
						}else{
							sms.add(split);
							temp = "";
						}
					}else{
						item++;
					}
				}
				if(!temp.equals("")){  //说明还有剩余的
					sms.add(temp);      
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sms;
	}
	
	/**
	 * 对message 返回字节数到tail之间
	 * @param bytes
	 * @param message
	 * @param split
	 * @param head
	 * @param tail
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String stringSplit(byte[] bytes,String message, String split,int head,int tail) throws UnsupportedEncodingException{
		// Decodes bytes from head with one byte fewer on each pass until message contains the
		// result or tail reaches head.
		while(tail > head){  //逐个递减
			if(message.contains(split) == true){
				message = message.substring(split.length());
				break;
			}
			split = new String(bytes,head,--tail,"UTF-8");
		}
		
		return split;
	}
	
	
	/**
	 * Joins the numbers with commas, but puts "_" instead after each index that is a nonzero
	 * multiple of 100. With 250 numbers, indices 0–100, 101–200 and 201–249 become three batches.
	 */
	public String smsServiceHandle(SmsInfo smsInfo, String[] destinations, String content)
			throws Exception {
		String phones = "";
		int length = destinations.length;
		String result = "";
			for (int i = 0; i < length; i++) {
				if(i != 0 && i%100 ==0){
					phones += destinations[i] + "_";
				}else if(i == (length -1)){
					phones += destinations[i];
				}else{
					phones += destinations[i] + ",";
				}
			}
			
			// Fewer than 100 numbers go out in one call; otherwise each non-empty batch is posted
			// on its own, and only the last result is returned.
			if(length >= 100){
				
				String[] hundredPhones = phones.split("_");
				
				for (int i = 0; i < hundredPhones.length; i++) {
					if(hundredPhones[i] == null || hundredPhones[i].length() == 0){
						continue;
					}
					SendSMSByHttp ssb = new SendSMSByHttp();
					result = ssb.callWebService(smsInfo, hundredPhones[i], content);
				}
				return result;
			}
		
		SendSMSByHttp ssb = new SendSMSByHttp();
		result = ssb.callWebService(smsInfo, phones, content);
		return result;
	}
	
	
}
