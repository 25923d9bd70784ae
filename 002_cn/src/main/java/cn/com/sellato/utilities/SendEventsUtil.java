/*
 * Sends the notice for one electrical event on its own thread. It first sends a text message
 * through a serial modem to the comma-separated mobile numbers in the event config, then sends
 * mail to the event's comma-separated addresses. run reads the modem and mail settings from
 * Config, builds each body and hands it to ModemAdapter or the mail sender. Failures in the text
 * step are caught, so mail is still tried. Texts over the byte limit are cut by smsMessage, which
 * with stringSplit reads the encode field, so run must set that field before any split.
 */
package cn.com.sellato.utilities;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.mail.EmailSendUtil;
import cn.com.sellato.mail.EmailUtil;
import cn.com.sellato.modem.ModemAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Element;

public class SendEventsUtil extends Thread{
    /**
     * Port name; the text body shows only the part after its last underscore, while the mail body
     * shows it whole.
     */
    private String portName;
    /**
     * Used as the text's event line and as the mail subject; run may overwrite it with the English
     * name from eletricEvents.xml or with the custom mail header.
     */
    private String eventName;
    private String eventType;
    private String eventId;
    
    /**
     * Supplies the mobile and mail recipient lists and the optional custom mail header and body.
     */
    private EletricEvent eventConfig;
    
    /**
     * Charset used to measure and cut texts; run sets UTF-16BE for PDU mode or UTF-8 otherwise
     * before calling smsMessage.
     */
    private String encode = "UTF-8";
    protected static final Log logger = new Log();
    
    
    public SendEventsUtil(String portName,String eventType,String eventName,EletricEvent eventConfig, String eventId){
        this.portName = portName;
        this.eventType = eventType;
        this.eventName = eventName;
        this.eventConfig = eventConfig;
        this.eventId = eventId;
    }
    
    public void run(){
        //发送手机短信
        SmsInfo smsInfo = new SmsInfo();
        smsInfo.setBit(Config.getString("SmsInfo_bit"));
        smsInfo.setComPort(Config.getString("SmsInfo_comPort"));
        smsInfo.setMobileNums(Config.getString("SmsInfo_mobileNums"));
        
        // An empty mobile string still splits into one empty element, so the length check below is
        // what skips texting.
        String[] destinations = eventConfig.getMobileStr().split(",");
        
        
        String pdu = Config.getString("SmsInfo_PDU");
        boolean isPdu = false;
        // PDU mode is chosen only when SmsInfo_PDU is exactly "1"; any other value selects AT text
        // mode.
        if(pdu.equals("1")){
            isPdu = true;
        }
        smsInfo.setPdu(isPdu);
        if (destinations!=null && destinations.length>0 && eventConfig.getMobileStr().length()>0){
            try {
                String content = null;
                // For zh_CN and zh_TW the name and type are replaced by the English attributes of
                // the event whose id matches eventId. Because the fields are overwritten, the mail
                // that follows also uses these English values.
                if(Config.getString("language").equals("zh_CN")||Config.getString("language").equals("zh_TW") ){
                    Element eventEle = (Element) EventsHandler.doDocument("eletricEvents.xml").selectSingleNode("//event[@id='"+eventId+"']");
                    eventName = eventEle.attributeValue("enName");
                    eventType = eventEle.attributeValue("enType");
                }
                // Example: port "A_COM3" gives the first line "From:COM3".
                content = "From:"+this.portName.substring(this.portName.lastIndexOf("_")+1)+"\r\nEvent:"+eventName+"\r\nDate_Time:"+DateUtils.getFormatTimestamp(new Date());
                // Waits 10 seconds before opening the modem; an interruption here lands in the
                // outer catch and skips texting.
                Thread.sleep(10000);
                try{
                    // This adapter carries the whole body and is used only when no split is
                    // needed.
                    ModemAdapter adapter=new ModemAdapter(smsInfo.getComPort(), Integer.parseInt(smsInfo.getBit()), destinations, content);
                     if (smsInfo.isPdu()){
                        encode = "UTF-16BE";
                        // The limit is 140 bytes in UTF-16BE, that is 70 UTF-16 units; at or above
                        // it the body is cut and each piece goes out through a new adapter.
                        if(content.getBytes(encode).length>=140){
                            List<String> smss = smsMessage(content,140);
                            int i=1;
                            for (String sms : smss) {
                                ModemAdapter adapterPDU=new ModemAdapter(smsInfo.getComPort(), Integer.parseInt(smsInfo.getBit()), destinations, sms);
                                adapterPDU.startSendForPDU();
                            }
                        }else{
                            adapter.startSendForPDU();
                        }
                    }else{
                        encode = "UTF-8";
                        // The limit here is 160 bytes measured in UTF-8, with the same per-piece
                        // sending as PDU mode.
                        if(content.getBytes(encode).length>=160){
                            List<String> smss = smsMessage(content,160);
                            for (String sms : smss) {
                                ModemAdapter adapterAT=new ModemAdapter(smsInfo.getComPort(), Integer.parseInt(smsInfo.getBit()), destinations, sms);
                                adapterAT.startSendForAT();
                            }
                        }else{
                            adapter.startSendForAT();
                        }
                        
                    }
                
                }catch (Exception e) {
                }
            } catch (Exception e1) {
            }
        }
        
        //发送邮件
        EmailInfo info = new EmailInfo();
        // Mail settings come from Config; only the recipient list is taken from the event.
        info.setAccount(Config.getString("EmailInfo_account"));
        info.setNeedAuth(Config.getBoolean("EmailInfo_needAuth"));
        info.setPassword(Config.getString("EmailInfo_password"));
        info.setPort(Config.getInt("EmailInfo_port"));
        info.setRecievers(Config.getString("EmailInfo_recievers"));
        info.setSender(Config.getString("EmailInfo_sender"));
        info.setSmtp(Config.getString("EmailInfo_smtp"));
        info.setEnableNone(Config.getBoolean("EmailInfo_enableNone"));
        info.setEnableSSL(Config.getBoolean("EmailInfo_enableSSL"));
        info.setEnableTLS(Config.getBoolean("EmailInfo_enableTLS"));
        String emailReceivers = eventConfig.getEmailStr();
        System.out.println("emailReceivers:"+emailReceivers);
        EmailUtil sendmail = null;
        // Both branches build the same EmailSendUtil; enableNone only changes which send method is
        // called below.
        if(info.isEnableNone()){
            sendmail = new EmailSendUtil(info);
        } else {
            sendmail = new EmailSendUtil(info);
        }
        // Mail is sent only when the SMTP host, the account and the event recipients are all
        // non-empty.
        if (info.getSmtp().length() != 0 && info.getAccount().length() != 0 && emailReceivers.length() != 0) {
            //设置邮件内容
            String content = null;
            // Only zh_CN gets the Chinese labels; zh_TW falls to the English ones.
            if(Config.getString("language").equals("zh_CN")){
                 content = portName
                 + "\r\n" + "事件: " + eventName
                 + "\r\n" + "类型: "+eventType;
            } else{
                 content = portName
                 + "\r\n" + "Event: " + eventName
                 + "\r\n" + "Type: "+eventType;
            }
            content += "\r\n" + "Contact: "+info.getAccount()+
                              "\r\n"+"Date & Time: "+DateUtils.getFormatTimestamp(new Date());
            // With editing on, a non-empty custom header replaces the subject, and a non-empty
            // body replaces the whole generated content, including the contact and time lines.
            if(eventConfig.isEditEmail()){
                String headerStr = eventConfig.getEmailHeader();
                String bodyStr = eventConfig.getEmailBody();
                if(headerStr!=null&&!"".equals(headerStr)){
                eventName = headerStr;
                }
                if(bodyStr!=null&&!"".equals(bodyStr)){
                content = bodyStr;
                }
            }
            String[] strs = null;
            if(emailReceivers!=null&&!emailReceivers.isEmpty()){
                strs = emailReceivers.split(",");
            }
            System.out.println("-收件人-strs-"+strs);
            if(strs!=null){
                for(int i=0;i<strs.length;i++){
                    // Each comma-separated address is trimmed and mailed separately.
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
        }

    }
    
    /**
     * Cuts message into pieces of about len bytes in the current encode charset. For zh_CN, zh_TW
     * and jp_JP it cuts by bytes: each round decodes the first len-2 bytes, lets stringSplit
     * shorten that until it is a substring of message, then drops that many characters from the
     * front. For example, UTF-16BE with len 140 takes 138 bytes, or 69 characters, per piece. If
     * an encoding error occurs, the pieces gathered so far are returned.
     */
    private List<String> smsMessage(String message,int len){
        String language = Config.getString("language");
        List<String> sms = new ArrayList<String>();
        try {
          //中文或日文短信按字节截取,每条不超过len个字节
            if(language.equals("zh_CN") ||language.equals("zh_TW")|| language.equals("jp_JP")){
                byte[] bytes = message.getBytes(encode);
                while(bytes.length>len){
                    String split = new String(bytes,0,len-2,encode);
                    split = stringSplit(bytes,message,split,0,len-2);
                    sms.add(split);
                    message = message.substring(split.length());
                    bytes = message.getBytes(encode);
                }
                sms.add(message);
                return sms;
            }
          //用空格分开其他语言的短信,拼接成不超过len个字节的短信
            String[] array = message.split(" ");
            String split = "";
            String temp = "";
            int i=0;
            while(i<array.length){
                split = temp;
                temp += array[i]+" ";
                byte[] bytes = temp.getBytes(encode);
                // When adding a word passes len, the piece so far is emitted and the same word is
                // retried in a fresh piece. A word that alone passes len stays in temp and is
                // emitted as its own piece at the next word or at the end.
                if(bytes.length>len){
                    if(split.equals("")){
                        i++;
                        continue;
                    }else{
                        //当前单词放到下一条短信中重新处理
                        sms.add(split);
                        temp = "";
                        continue;
                    }
                }
                i++;
            }
            // The last partial piece, if any, is added after the loop.
            if(!temp.equals("")){
                sms.add(temp);
            }
            return sms;
           
        }catch (Exception e) {
            e.printStackTrace();
        }
        return sms;
    }
    /**
     * 获取合适的分割后的messag
     * @param bytes
     * @param message 短信总内容
     * @param split 一个分割后的短信
     * @param head 开头字节
     * @param tail 结尾字节
     * @return
     * @throws UnsupportedEncodingException
     */
    private String stringSplit(byte[] bytes,String  message,String split,int head,int tail) throws UnsupportedEncodingException{
        // Steps tail back one byte at a time and re-decodes the first tail bytes until the decoded
        // piece occurs in message. A cut that splits a character, and so decodes to a replacement
        // character, is shortened this way. It returns the last piece tried.
        while(tail>head){
            //如果短信内容包含合适的短信则跳出
            if(message.contains(split)){
                message = message.substring(split.length());
                break;
            }
            //按字节前移
            tail--;
            split = new String(bytes,head,tail,encode);
        }
        return split;
    }
    
    
    /**
     * Starts three instances on the same port 100 ms apart, each given only a port and an event
     * name.
     */
    public static void main(String[] args) {
        SendEventsUtil seu = new SendEventsUtil("COM12", null, "--0000000000000000000---1/nCommunication estabulish---1",null,"");
        SendEventsUtil seu2 = new SendEventsUtil("COM12", null, "--1111000000000000000---2/nCommunication estabulish---2",null,"");
        SendEventsUtil seu3 = new SendEventsUtil("COM12", null, "--2222000000000000000---3/nCommunication estabulish---3",null,"");
        seu.start();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        seu2.start();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        seu3.start();
    }
    
    
}
