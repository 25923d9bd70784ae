package cn.com.sellato.mail;

import cn.com.sellato.data.bean.EmailInfo;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;

/**
 * 不加密（无 SSL/TLS）发送邮件，SMTP 服务器、端口、发件人与鉴权取自构造时的 EmailInfo。
 * 加密发送 {@link #send(EmailInfo, String, String, String)} 沿用 MailUtil。
 */
public class EmailSendUtil extends MailUtil {

	private EmailInfo info;

	public EmailSendUtil(EmailInfo info) {
		this.info = info;
	}

	/**
	 * 以明文 SMTP 发送一封邮件
	 * @param to 收件人
	 * @param subject 主题
	 * @param content 内容
	 * @return boolean 是否发送成功
	 */
	@Override
	public boolean sendMail(String to, String subject, String content) {
		SimpleEmail email = new SimpleEmail();
		try {
			email.setSSLOnConnect(false);
			email.setStartTLSEnabled(false);
			email.setStartTLSRequired(false);
			email.setHostName(info.getSmtp().trim()); // 发件服务器
			email.setSmtpPort(info.getPort()); // 端口号
			email.setCharset(ENCODEING);
			email.addTo(to.trim());
			email.setFrom(info.getSender(), info.getAccount()); // 设置发送者
			if (info.getNeedAuth())
				email.setAuthentication(info.getSender(), info.getPassword()); // 鉴权
			email.setSubject(subject);
			email.setMsg(content);
			email.send();
			return true;
		} catch (EmailException e) {
			logger.error("mail false:" + e.getLocalizedMessage());
			logger.error(info.getSender() + " send mail to " + to + " failure");
			return false;
		}
	}
}
