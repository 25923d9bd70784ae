/*
 * Builds an SMS submit PDU as one uppercase hex string. getString joins the fixed header
 * constants, the destination number from getPhoneString, more constants, a byte-count octet and
 * the UCS2 hex text from EncodeUCS2. getPhoneString pads an odd-length number by appending F to
 * the stored field itself.
 */
package cn.com.sellato.modem;

class PDUUSC2Format {
    private String destPhoneNo;
    private String message;
    private static String smscenter = "00";
    private static String startcode = "11";

    // TP-MR Mobile sending is demand code 当前发送指令;00-FF

    private static String sendphone = "00";
    // PID:发送者设备的协议号。 表示以何种设备接收（这里为正常文本00）。
    private static String tppid = "00";
    // 91表示号码格式为国际号码；如果短信号码前加＋，则需要编号为91，默认是，所以这里默认为91
    private static String typeofnumber = "91";

    private static String tpdts = "08";
    private static String tpvp = "AA";

    public PDUUSC2Format(String mstrphone, String mmsg) {
        this.destPhoneNo = mstrphone;  //电话号码
        this.message = mmsg; //短消息
    }

    private String getPhoneString() {
        String stemp = "";
        // The length octet counts the digits before padding, e.g. "13800138000" gives 0B; the F
        // appended below then makes it "13800138000F".
        stemp = String.format("%02X", destPhoneNo.length());
        if ((destPhoneNo.length() % 2) == 1)
            this.destPhoneNo += "F";
        String alltemp = stemp + typeofnumber;
        // Swaps the two digits of each pair, so the padded number becomes 3108108300F0 after the
        // 0B91 header.
        for (int i = 0; i < this.destPhoneNo.length() / 2; i++) {
            char chartemp1 = this.destPhoneNo.charAt(i * 2 + 1);
            char chartemp2 = this.destPhoneNo.charAt(i * 2);
            alltemp += chartemp1;
            alltemp += chartemp2;
        }
        return alltemp;
    }

    // 将短信内容转成Unicode
    public String EncodeUCS2(String src) {
        try {
            byte[] bytes = src.getBytes("utf-16be");

            StringBuffer reValue = new StringBuffer();
            StringBuffer tem = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                tem.delete(0, tem.length());
                // Masking with 0xff keeps negative bytes positive, and single-digit results get a
                // leading zero so each byte is exactly two hex digits, e.g. "A" encodes as 0041.
                tem.append(Integer.toHexString(bytes[i] & 0xff));
                if (tem.length() == 1) {
                    tem.insert(0, '0');
                }
                reValue.append(tem);
            }

            return reValue.toString().toUpperCase();
        } catch (Exception e) {
            return null;
        }
    }

    public String getString() {
        String encContent = EncodeUCS2(message); //获取 UCS2 编码的短信实际内容
        String result;
        result = smscenter + startcode + sendphone;
        result += getPhoneString();
        result += tppid + tpdts + tpvp;
        // Each byte is two hex characters, so 0041 yields the length 02.
        result += String.format("%02X", encContent.length() / 2);
        result += encContent;

        System.out.println(result);

        return result;
    }

}
