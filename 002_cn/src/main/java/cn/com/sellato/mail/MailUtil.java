/*
 * Sends one HTML-capable mail over SMTP with Apache Commons Email, taking host, port, sender,
 * account, password and the SSL, STARTTLS and auth switches from an EmailInfo. Each send call
 * builds a fresh HtmlEmail, so calls share no connection state. The main method fills an EmailInfo
 * with demo values and calls send once.
 */
package cn.com.sellato.mail;

import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.utilities.Log;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

public class MailUtil extends EmailUtil {

	protected static final Log logger = new Log();

	public static final String ENCODEING = "UTF-8";

	@Override
	public boolean send(EmailInfo mail, String receiver, String subject,
			String content) {

		HtmlEmail email = new HtmlEmail();
		try {
			// Implicit SSL and STARTTLS are set independently, so both can be on at once. The
			// suffix appended to the body depends only on the SSL flag.
			if (mail.isEnableSSL()) {
				email.setSSLOnConnect(true);
				email.setSSLCheckServerIdentity(true);
				content += "encrypted via SSL";
			} else {
				content += "encrypted via TLS";
				email.setSSLOnConnect(false);
			}
			// TLS验证
			if (mail.isEnableTLS()) {
				email.setStartTLSEnabled(true);
				email.setStartTLSRequired(true);
			} else {
				email.setStartTLSEnabled(false);
				email.setStartTLSRequired(false);
			}
			email.setHostName(mail.getSmtp().trim()); // 发件服务器
			email.setSmtpPort(mail.getPort()); // 端口号
			email.setCharset(ENCODEING);
			// 设置接收者
			email.addTo(receiver);
			// The account is passed as the display name. The sender address is also the login user
			// when auth is needed.
			email.setFrom(mail.getSender(), mail.getAccount()); // 设置发送者
			// 重点部分：设置发送邮箱的用户名和密码
			if (mail.getNeedAuth())
				email.setAuthentication(mail.getSender(), mail.getPassword()); // 鉴权
			email.setSubject(subject); // 邮件主题
			email.setMsg(content); // 邮件内容
			email.send(); // 发送
			// true only means send() returned without throwing; any EmailException from addTo,
			// setFrom or send is logged and turned into false.
			return true;
		} catch (EmailException e) {
			e.printStackTrace();
			logger.error("mail false:" + e.getLocalizedMessage());
			logger.error(mail.getSender() + " send mail to " + receiver
					+ " failure");
			return false;
		}
	}

	public static void main(String[] args) {
		EmailInfo mail = new EmailInfo();
		mail.setSmtp("smtp.163.com");
		mail.setSender("sender@mail.example");
		mail.setRecievers("receiver@mail.example");
		mail.setAccount("demo_account");
		mail.setPassword("<password>");
		mail.setNeedAuth(true);
		mail.setEnableTLS(false);
		mail.setEnableSSL(true);
		mail.setPort(465);
		String subject = "测试163邮件发送";
		String message = "测试测试测试测试测试测试测试测试测试测试测试测试测试";
		MailUtil mailUtils = new MailUtil();
		mailUtils.send(mail, mail.getRecievers(), subject, message);

	}
}
