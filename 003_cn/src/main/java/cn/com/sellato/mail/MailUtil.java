/*
 * Sends a mail through SMTP with Commons Email. Settings come from an EmailInfo bean: server,
 * port, sender, account, password and the auth, SSL and STARTTLS switches. The send override
 * builds a fresh HtmlEmail on each call, applies the transport flags, adds each comma-separated
 * receiver and sends. It reports the outcome as a boolean rather than throwing; main runs a sample
 * configuration.
 */
package cn.com.sellato.mail;

import cn.com.sellato.data.bean.EmailInfo;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.log4j.Logger;

public class MailUtil extends EmailUtil {
    protected final Logger logger = Logger.getLogger(getClass());
    public MailUtil() {
    }

    /**
     * Sample run that sends to the receiver list stored in the bean itself, using SSL on connect
     * with STARTTLS turned off.
     */
    public static void main(String[] args) {
        EmailInfo mail = new EmailInfo();
        mail.setSmtp("smtp.163.com");
        mail.setPort(465);
        mail.setSender("sender@mail.example");
        mail.setRecievers("receiver1@mail.example,receiver2@mail.example");
        mail.setAccount("sender@mail.example");
        mail.setPassword("YOUR_PASSWORD");
        mail.setNeedAuth(true);
        mail.setEnableSSL(true);
        mail.setEnableTLS(false);

        String subject = "请告知结果";
        String message = "网易是中国领先的互联网技术公司，为用户提供免费邮箱、游戏、搜索引擎服务，开设新闻、娱乐、体育等30多个内容频道，及博客、视频、论坛等互动交流，网聚人的力量。";
        new MailUtil().send(mail, mail.getRecievers(), subject, message);

    }

    public static final String ENCODEING = "UTF-8";

    // 发送邮件
    @Override
    public boolean send(EmailInfo mail, String receiver, String subject, String content) {
        HtmlEmail email = new HtmlEmail();
        try {
            // The SSL and STARTTLS switches are read independently, so a bean with both true gets
            // both settings on the same message.
            if (mail.isEnableSSL()) {
                email.setSSLOnConnect(true);
                email.setSSLCheckServerIdentity(true);
                email.setMsg(content);
            } else {
            	email.setSSLOnConnect(false);
            	email.setMsg(content);
            }
            if (mail.isEnableTLS()) {
                email.setStartTLSEnabled(true);
                email.setStartTLSRequired(true);
            } else {
            	email.setStartTLSEnabled(false);
            	email.setStartTLSRequired(false);
            }
            email.setHostName(mail.getSmtp());
            email.setSmtpPort(mail.getPort());
            email.setCharset(ENCODEING);
            // Receivers are split on commas with no trimming, so "a@x, b@y" hands " b@y" to addTo
            // unchanged.
            for(String rcv: receiver.split(",")) {
                email.addTo(rcv);
            }
            // The sender supplies the from address and the account supplies the display name,
            // while authentication below logs in with the sender and the password.
            email.setFrom(mail.getSender(), mail.getAccount());
            if (mail.getNeedAuth()) {
                email.setAuthentication(mail.getSender(), mail.getPassword());
            }
            email.setSubject(subject);
            email.send();
            if(logger.isDebugEnabled()) {
            	logger.debug(mail.getSender() + "send mail to " + receiver);
                logger.debug("content:" + content);
            }
            return true;
        } catch (EmailException e) {
        	e.printStackTrace();
            logger.error("mail:" + e.getLocalizedMessage());
            if (e.getCause() != null) {
                logger.error("mail:" + e.getCause().getMessage());
            }
            logger.info(mail.getSender() + " send mail to " + receiver + " failure");
            return false;
        }
    }

}
