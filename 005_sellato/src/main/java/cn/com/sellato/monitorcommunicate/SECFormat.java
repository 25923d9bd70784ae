/*
 * Converts frames of a caret-prefixed text protocol. Incoming replies are reduced to their payload
 * or to "(ACK" or "(NAK", and outgoing commands get a "^S" or "^P" header with a three-digit
 * count. getNodeData checks the CRC first and strips its two trailing characters. getNodeDataP40
 * does neither and returns everything after the header.
 */
package cn.com.sellato.monitorcommunicate;

import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.VolUtil;

/**
 * 解析接收到的协议数据并添加发送头
 *
 */
public class SECFormat {

    public static String getNodeData(String receiveData) {
        String subdata = "";
        int length = 0;
        if (CRCUtil.checkCRC(receiveData))//校验crc是否正确
        {
            if (receiveData.substring(0, 1).equals("^"))//输出协议必须以^开头
            {
                if (receiveData.substring(1, 2).equals("D"))//判断第2位是否为D
                {
                    // length only decides whether a result is returned and is not used to cut the
                    // string. For example, "^D006ABCXY" gives length 5, and with XY as the CRC the
                    // result is "ABC". A count of 003 or less yields null.
                    length = VolUtil.parseInt(receiveData.substring(2, 5)) - 1;//length为^Dxxx中的xxx减1
                    if (length > 2) {
                        subdata = receiveData.substring(5);//去除^Dxxx头后的有用数据
                        return subdata.substring(0, subdata.length() - 2);//并取消crc
                    }
                } else if (receiveData.substring(1, 2).equals("1"))
                {
                    return "(ACK";//若接收到^1xx 则为对应（ACK
                } else if (receiveData.substring(1, 2).equals("0"))
                {
                    return "(NAK";//若接收到^0xx 则为对应（NAK
                }
            }
        }
        return null;
    }

    /**
     * Input shorter than a slice taken here throws StringIndexOutOfBoundsException instead of
     * returning null. "^D1", for example, fails at substring(2, 5).
     */
    public static String getNodeDataP40(String receiveData) {
        String subdata = "";
        int length = 0;
        if (receiveData.substring(0, 1).equals("^"))//输出协议必须以^开头
        {
            if (receiveData.substring(1, 2).equals("D"))//判断第2位是否为D
            {
                length = VolUtil.parseInt(receiveData.substring(2, 5)) - 1;//length为^Dxxx中的xxx减1
                if (length > 2) {
                    subdata = receiveData.substring(5);//去除^Dxxx头后的有用数据
                    return subdata;
                }
            } else if (receiveData.substring(1, 2).equals("1"))
            {
                return "(ACK";//若接收到^1xx 则为对应（ACK
            } else if (receiveData.substring(1, 2).equals("0"))
            {
                return "(NAK";//若接收到^0xx 则为对应（NAK
            }
        }
        return null;
    }

    public static String addSetHeader(String senddata) {
        int len = senddata.length();
        // The count is the command length plus one, matching the minus one in the parsers, so
        // "QPI" becomes "^S004QPI". A command of 999 or more characters would give a four-digit
        // count.
        return "^S" + String.format("%03d", len + 1) + senddata;
    }

    public static String addPollHeader(String senddata) {
        int len = senddata.length();
        return "^P" + String.format("%03d", len + 1) + senddata;
    }

    public static void main(String[] args) {

    }

}
