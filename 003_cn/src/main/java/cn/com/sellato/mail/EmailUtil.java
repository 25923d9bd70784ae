/*
 * Both mail-sending methods ignore their arguments and return false without sending anything.
 */
package cn.com.sellato.mail;

import cn.com.sellato.data.bean.EmailInfo;

public class EmailUtil {

    public boolean send(EmailInfo mail, String receiver, String subject, String content) {
        return false;
    }

    public boolean sendMail(String to, String subject, String content) {
        return false;
    }
}
