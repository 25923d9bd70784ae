/*
 * Sends the alarm for one event as SMS and then as email, on its own thread once started. run
 * first builds an SMS text. It either posts that text to an HTTP web service for the customized
 * build or hands it to ModemAdapter, splitting it with smsMessage when it is too long for one PDU
 * or AT message. It then loads the mail settings through ConfigDao and mails the event to each
 * configured receiver. The encode field is shared state: run sets it for the chosen modem mode
 * before smsMessage reads it, so the split counts bytes in the same charset that decided a split
 * was needed.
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

public class SendEventsUtil extends Thread {

    private static final Logger logger = Logger.getLogger(SendEventsUtil.class);
    /**
     * portName and sn form the sender tag portName_sn in both messages. In the non-customized SMS
     * only the part of portName after its last underscore is used.
     */
    private String portName;
    private String eventName;
    private String eventType;
    /**
     * eventConfig supplies the comma-separated phone and email receiver strings. globalConfig
     * supplies the language that picks Chinese or English wording.
     */
    private EletricEvent eventConfig;
    private GlobalConfig globalConfig;
    private String sn;

    //默认编码
    private String encode = "UTF-8";

    public SendEventsUtil() {
    }

    /**
     * Stores everything run needs; none of it is read until start runs the thread.
     */
    public SendEventsUtil(String portName, String eventType, String eventName,
                          EletricEvent eventConfig, GlobalConfig globalConfig, String sn) {
        this.portName = portName;
        this.eventType = eventType;
        this.eventName = eventName;
        this.eventConfig = eventConfig;
        this.globalConfig = globalConfig;
        this.sn = sn;
    }

    public static void main(String[] args) {
        SendEventsUtil seu = new SendEventsUtil("COM3", null, "--0000000000000000000---1/nCommunication estabulish---1", null, null, "");
        seu.start();
    }

    /**
     * SMS errors are caught and printed, so the email part still runs afterwards; the email part
     * has no catch of its own.
     */
    public void run() {

        /**
         * 发送短信
         */
        SmsInfo smsInfo = new SmsInfo();
        // Fills smsInfo from properties; its comPort, bit and isPdu values choose the modem and
        // the send mode below.
        PropertiesUtils.wrapProperties(smsInfo);

        String phoneStr = eventConfig.getMobileStr();
        //获取注册到此系统所有有权限的电话号码
        String[] destinations = phoneStr.split(",");
        if (destinations != null && destinations.length > 0) {
            try {
                String content = null;
                //定制客户特殊处理
                if (globalConfig.getLanguage().equals("zh_CN")
                        && "LADIS".equalsIgnoreCase(Config.getString("Customized"))) {
                    // Chinese labels are used only when the language is zh_CN and the
                    // customization setting matches; every other case gets English text.
                    content = new StringBuilder("发送来自: ").append(portName).append("_").append(sn).append("\r\n事件: ")
                            .append(eventName).append("\r\n类型: ").append(eventType).toString();
                } else {
                    // Example: portName "A_COM3" with sn "123" gives "Send from: COM3_123". A
                    // portName without an underscore is kept whole, because lastIndexOf returns -1
                    // and substring starts at 0.
                    content = new StringBuilder("Send from: ").append(portName.substring(portName.lastIndexOf("_") + 1))
                            .append("_").append(sn).append("\r\nEvent:").append(eventName).toString();
                }
                content += "\r\nDate_Time:" + DateUtils.getFormatTimestamp(new Date());
                // The customized build sends through the web service instead of the modem, after
                // tagging the text with a bracketed prefix.
                if ("LADIS".equalsIgnoreCase(Config.getString("Customized"))) {
                    //定制客户特殊处理
                    content = "【示例UPS】" + content;
                    System.out.println(new StringBuilder("示例UPS内容:").append(content.length()).append("\n").append(content).toString());//字数
                    //使用HTTP Web service接口
                    smsServiceHandle(smsInfo, destinations, content);
                } else {
                    //通过短信模块调用方法实际执行短信发送
                    ModemAdapter adapter = new ModemAdapter(smsInfo.getComPort(), Integer.parseInt(smsInfo.getBit()), destinations, content);
                    //判断短信发送卡的类型
                    if (smsInfo.isPdu()) {//判断是否为pdu方式发送短信
                        //sim卡(PDU) 代表是支持pdu方式发送短信
                        encode = "UTF-16BE";
                        // pdu发送方式是utf-16be编码格式,一条短信最大支持70个字，超过该长度,自动截取短信。
                        // 所以这里通过smsMessage方法对短信内容进行分拆
                        if (content.getBytes(encode).length >= 140) {
                            // UTF-16BE takes two bytes per character here, so 140 bytes is 70
                            // characters. For example, an 80-character text is 160 bytes and is
                            // split, and each part is sent through its own ModemAdapter.
                            List<String> smss = smsMessage(content, 140);
                            int i = 1;//拆分计数
                            for (String sms : smss) {
                                ModemAdapter adapterPDU = new ModemAdapter(smsInfo.getComPort(), Integer.parseInt(smsInfo.getBit()), destinations, sms);
                                adapterPDU.startSendForPDU();
                            }
                        } else {
                            // The text fits one PDU message, so the adapter built from the full
                            // content is used.
                            adapter.startSendForPDU();
                        }

                    } else {//at方式发送短信
                        //gsm卡(AT)  代表至支持at方式发送短信
                        encode = "UTF-8";
                        //AT发送短信模式汉字、英文，一条短信最大支持160个字，超过该长度,自动截取短信
                        //所以这里通过smsMessage方法对短信内容进行分拆
                        if (content.getBytes(encode).length >= 160) {
                            // In AT mode the 160-byte limit is measured in UTF-8, so a text of
                            // Chinese characters at three bytes each reaches it at 54 characters
                            // (162 bytes).
                            List<String> smss = smsMessage(content, 160);
                            for (String sms : smss) {
                                ModemAdapter adapterAT = new ModemAdapter(smsInfo.getComPort(), Integer.parseInt(smsInfo.getBit()), destinations, sms);
                                adapterAT.startSendForAT();
                            }
                        } else {
                            adapter.startSendForAT();
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 发送邮件
         */

        EmailInfo info = new EmailInfo();
        // Mail settings are read one key at a time from ConfigDao. The stored password is
        // decrypted with AES128CBC.descryptLocal before use.
        info.setAccount(ConfigDao.qryValue("EmailInfo.account"));
        info.setRecievers(ConfigDao.qryValue("EmailInfo.recievers"));
        info.setSender(ConfigDao.qryValue("EmailInfo.sender"));
        info.setSmtp(ConfigDao.qryValue("EmailInfo.smtp"));
        info.setPort(Integer.parseInt(ConfigDao.qryValue("EmailInfo.port")));
        info.setNeedAuth(Boolean.parseBoolean(ConfigDao.qryValue("EmailInfo.needAuth")));
        info.setPassword(AES128CBC.descryptLocal(ConfigDao.qryValue("EmailInfo.password")));
        info.setEnableNone(false);
        info.setEnableSSL(false);
        info.setEnableTLS(false);
        // Exactly one transport flag ends up true, matched case-insensitively: none, TLS, or SSL
        // for any other value.
        String encrypt = ConfigDao.qryValue("EmailInfo.encrypt");
        if (encrypt.equalsIgnoreCase("none")) {
            info.setEnableNone(true);
        } else if (encrypt.equalsIgnoreCase("TLS")) {
            info.setEnableTLS(true);
        } else {
            info.setEnableSSL(true);
        }

        EmailUtil sendmail = null;
        String emailReceivers = eventConfig.getEmailStr();
        //是否为不加密发送邮件
        if (info.isEnableNone()) {
            // Unencrypted mail goes through EmailSendUtil, which is built with the settings. The
            // encrypted paths use MailUtil, which receives info on each send call instead.
            sendmail = new EmailSendUtil(info);
        } else {
            sendmail = new MailUtil();
        }
        // Mail is sent only when the SMTP host, the account and the receiver list are all
        // non-empty.
        if ((info.getSmtp().length() != 0) && (info.getAccount().length() != 0) && (emailReceivers.length() != 0)) {
            String content = null;
            if (globalConfig.getLanguage().equals("zh_CN")) {
                content = new StringBuilder("来自 ").append(this.portName).append("_").append(sn)
                        .append("；  \r\n事件: ").append(eventName).append("；  \r\n类型: ")
                        .append(eventType).toString();
            } else {
                content = new StringBuilder("From ").append(this.portName).append("_").append(this.sn)
                        .append(";  \r\nEvent: ").append(eventName).append(";  \r\nType: ").append(eventType).toString();
            }
            // The sending account is listed as the contact, followed by the send time.
            content += ";  \r\nContact: " + info.getAccount() + ";  \r\nDateTime: " + DateUtils.getFormatTimestamp(new Date());
            String[] strs = null;
            // A list that contains a comma is split and each entry is trimmed; a single receiver
            // is used exactly as stored.
            if (emailReceivers.indexOf(",") != -1) {
                strs = emailReceivers.split(",");
            }
            if (strs != null) {
                for (int i = 0; i < strs.length; i++) {
                    String receiver = strs[i].trim();
                    if (info.isEnableNone()) {
                        sendmail.sendMail(receiver, this.eventName, content);
                    } else {
                        sendmail.send(info, receiver, this.eventName, content);
                    }
                }
            } else if (info.isEnableNone()) {
                sendmail.sendMail(emailReceivers, this.eventName, content);
            } else {
                sendmail.send(info, emailReceivers, this.eventName, content);
            }
        }
    }

    //短信分拆处理
    private List<String> smsMessage(String message, int len) {
        // Splits by byte length in the current encode charset. For zh_CN, zh_TW and jp_JP the text
        // is cut at byte offsets, since it may contain no spaces; other languages are split on
        // spaces so words stay whole.
        String language = globalConfig.getLanguage();
        List<String> sms = new ArrayList<String>();
        try {
            if (language.equals("zh_CN") || language.equals("zh_TW") || language.equals("jp_JP")) {
                // Each pass takes up to len-2 bytes (138 for PDU) and trims them back to a prefix
                // found in message with stringSplit. It then drops that prefix from message and
                // re-encodes the rest; the final remainder of at most len bytes is added after the
                // loop.
                byte[] bytes = message.getBytes(encode);
                //汉字分拆为指定字节长度的字符串
                while (bytes.length > len) {
                    //分拆下来的不能为乱码
                    String split = new String(bytes, 0, len - 2, encode);
                    //分拆下语句的最后不能为半个单词
                    split = this.stringSplit(bytes, message, split, 0, len - 2);
                    sms.add(split);
                    //截取分拆剩下的信息
                    message = message.substring(split.length());
                    bytes = message.getBytes(encode);
                }
                sms.add(message);
            } else {//除汉字以外情况的分拆（再decode的问题，可能会出现乱码，但不影响收信人看到内容）
                // Words are added to temp one at a time with a trailing space. When a word pushes
                // temp past len bytes, the text before that word (split) becomes a part, and the
                // word is retried on an empty temp.
                String[] array = message.split(" ");
                String split = "";
                String temp = "";
                int item = 0;
                while (item < array.length) {
                    split = temp;
                    temp += array[item] + " ";
                    byte[] bytes = temp.getBytes(encode);
                    if (bytes.length > len) {
                        // An empty split means this one word alone exceeds len, so it stays in
                        // temp and the loop moves on, letting that part go over the limit.
                        if (!split.equals("")) {
                            sms.add(split);
                            temp = "";
                        } else {
                            // 单词本身长度就超过限制字节数 情况下的处理
                            ++item;
                        }
                    } else {
                        ++item;
                    }
                }
                if (!temp.equals("")) {
                    sms.add(temp);
                }
            }
        } catch (Exception e) {
            // On an encoding error, the parts gathered so far are returned.
            e.printStackTrace();
        }
        return sms;
    }

    /**
     * Shortens the decoded prefix one byte at a time until message contains it. A cut in the
     * middle of a multi-byte character decodes to a replacement character that is not in message,
     * so that partial character is dropped.
     */
    private String stringSplit(byte[] bytes, String message, String split, int head, int tail) throws UnsupportedEncodingException {
        while (tail > head) {
            if (message.contains(split)) {
                message = message.substring(split.length());
                break;
            } else {
                --tail;
                split = new String(bytes, head, tail, "UTF-8");
            }
        }
        return split;
    }

    //定制客户 使用HTTP Web service方式发送短信
    public String smsServiceHandle(SmsInfo smsInfo, String[] destinations, String content) throws Exception {
        // Joins the numbers with semicolons and appends an underscore after every index that is a
        // nonzero multiple of 100. Example: 250 numbers get markers after indices 100 and 200,
        // giving groups of 101, 100 and 49 numbers.
        String phones = "";
        int length = destinations.length;
        String result = "";
        for (int i = 0; i < length; i++) {
            phones += destinations[i];
            if (i != destinations.length - 1) {
                phones += ";";
            }
            //超过100个手机号码，使用过下划线分拆
            if (i != 0 && i % 100 == 0) {
                phones += "_";
            }
        }
        // Below 100 numbers no marker exists and one call is made; at exactly 100 there is still
        // one group. Otherwise each non-empty group is posted separately, and only the last call's
        // result is returned.
        if (length >= 100) {
            String[] hundredPhones = phones.split("_");
            for (int i = 0; i < hundredPhones.length; i++) {
                if (null != hundredPhones[i] && 0 != hundredPhones[i].length()) {
                    SendSMSByHttp ssb = new SendSMSByHttp();
                    result = ssb.callWebService(smsInfo, hundredPhones[i], content);
                }
            }
        } else {
            SendSMSByHttp ssb = new SendSMSByHttp();
            result = ssb.callWebService(smsInfo, phones, content);
        }
        return result;
    }

}
