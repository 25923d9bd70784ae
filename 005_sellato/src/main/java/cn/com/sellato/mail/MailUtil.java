/*
 * Sends an HTML-capable mail through Apache Commons Email, using the SMTP settings in an
 * EmailInfo, and reports success as a boolean; main builds a sample configuration and sends one
 * message.
 */
package cn.com.sellato.mail;

import cn.com.sellato.data.bean.EmailInfo;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.log4j.Logger;

public class MailUtil extends EmailUtil{
	protected final Logger logger = Logger.getLogger(getClass());
	public static final String ENCODEING = "UTF-8";
	
	/**
	 * 发送邮件
	 * @param mail 邮件信息
	 * @param receiver 收件人
	 * @param subject 邮件标题
	 * @param content 邮件内容
	 */
	@Override
	public boolean send(EmailInfo mail, String receiver, String subject, String content){
		HtmlEmail sendEmail = new HtmlEmail();
		try {
			if(mail.isEnableSSL()){
				sendEmail.setSSLOnConnect(true);
				sendEmail.setSSLCheckServerIdentity(true);
				sendEmail.setMsg(content);
			}else{
				sendEmail.setSSLOnConnect(false);
				sendEmail.setMsg(content);
			}
			
			// STARTTLS is enabled and required together, so with TLS on, the send fails if the
			// server does not offer STARTTLS.
			if(mail.isEnableTLS()){
				sendEmail.setStartTLSEnabled(true);
				sendEmail.setStartTLSRequired(true);
			}else{
				sendEmail.setStartTLSEnabled(false);
				sendEmail.setStartTLSRequired(false);
			}
			//设置邮件服务器
			sendEmail.setHostName(mail.getSmtp());
			sendEmail.setSmtpPort(mail.getPort());
			//设置邮件内容编码,这样发送的邮件标题就不会是乱码了
			sendEmail.setCharset(ENCODEING);
			// Splits on commas without trimming, so "a@x, b@y" hands " b@y" to addTo; split drops
			// trailing empty pieces from a trailing comma.
			String[] receivers = receiver.split(",");
			for(String rcv : receivers){
				sendEmail.addTo(rcv);
			}
			//设置发件人
			sendEmail.setFrom(mail.getSender(), mail.getAccount());
			//如果服务器需要验证,设置用户名和密码
			if(mail.getNeedAuth())
				sendEmail.setAuthentication(mail.getSender(), mail.getPassword());
			sendEmail.setSubject(subject);			
			sendEmail.send();
			
			if (logger.isDebugEnabled()) {
				logger.debug(mail.getSender() + "send mail to " + receiver);
				logger.debug("content:" + content);
			}
		} catch (EmailException e) {
			// Failures are not rethrown, so callers only see false.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static void main(String[] args) {
		EmailInfo mail = new EmailInfo();
		mail.setSmtp("smtp.gmail.com");
		mail.setPort(465);
		mail.setSender("sender@mail.example");
		mail.setRecievers("receiver@company.example");
		mail.setAccount("test");
		mail.setPassword("PASSWORD");
		mail.setNeedAuth(true);
		mail.setEnableSSL(true);
		mail.setEnableTLS(false);
		
		String subject = "请告知结果";
		String message = "网易是中国领先的互联网技术公司，为用户提供免费邮箱、游戏、搜索引擎服务，开设新闻、娱乐、体育等30多个内容频道，及博客、视频、论坛等互动交流，网聚人的力量。";
		
		// Port 465 with SSL on and TLS off means SSL from connect.
		new MailUtil().send(mail, mail.getRecievers(), subject, message);
	}
}
