/*
 * Sends text commands to one USB device through an IUSBComm object, with the device chosen by the
 * usbId string. The poll methods rewrite commands containing "SEC_" with a SECFormat poll header.
 * They send with a '\r' terminator and resend while the reply is empty, throwing IOException when
 * every attempt comes back empty. The set methods instead wrap the command in a set header and
 * also resend on replies starting with "(NAK". Replies then pass through optional SECFormat node
 * extraction and CRC and checksum checks, where a failed check yields an empty string. The P40
 * methods use the three-argument sendCommand.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.CheckSumUtil;
import cn.com.sellato.utilities.SaveEvent;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import usb.IUSBComm;
import usb.USBCommEx;

public class USBHandler implements CommunicateHandlerInterface {

    public static final Logger logger = Logger.getLogger(USBHandler.class);

    /**
     * 是否使用CRC校验
     */
    private boolean useCRC = false;
    /**
     * 是否使用校验和校验
     */
    private boolean useCheckSum = false;

    /**
     * USB串口ID
     */
    private String usbId;

    /**
     * Every send and close goes through this object, with usbId as the device key.
     */
    private IUSBComm usbComm;

    public String getUsbId() {
        return usbId;
    }

    public void setUsbId(String usbId) {
        this.usbId = usbId;
    }

    public USBHandler(IUSBComm usb, String usbId) {
        this.usbComm = usb;
        this.usbId = usbId;
    }

    /**
     * Description:
     * excuteSimpleCommand
     *
     * @param command command
     * @return String 获取返回值
     */
    @Override
    public synchronized String excuteSimpleCommand(String command) throws IOException {
        String returnValue = "";
        // The first four characters are dropped before the header is added, so this expects "SEC_"
        // at the start: "SEC_ABC" becomes addPollHeader("ABC").
        if (command.contains("SEC_")) {
            command = SECFormat.addPollHeader(command.substring(4));
        }
        // The CRC text becomes part of the command, so the line sent is command+crc+"\r", and the
        // test-mode logs below show the command with its CRC.
        if (useCRC) {
            String crc = CRCUtil.getCRC(command);
            command += crc;
        }

        // At most three sends. The loop stops at the first non-empty reply, and each retry sends
        // the whole command again.
        int time = 0;
        while (returnValue.length() == 0 && time < 3) {
            returnValue = usbComm.sendCommand(usbId, command + "\r");
            time++;
        }

        if (returnValue.length() == 0) {
            if (SystemEnv.IS_TEST_MODE) {
                SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
            }
            // All three replies were empty; the IOException carries no message.
            throw new IOException();
        } else {
            // Commands starting with QMD get a 50 ms pause before the reply is processed.
            if (command.startsWith("QMD")) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (SystemEnv.IS_TEST_MODE) {
                SaveEvent.saveData("usbId" + usbId +",Command:" + command + "-----Return value:" + returnValue);
            }
            // The test uses the command as sent, after any header and CRC were added, and
            // extraction happens before the CRC and checksum checks.
            if (command.contains("^P") || command.contains("^S")) {
                returnValue = SECFormat.getNodeData(returnValue);
            }
            // A valid CRC removes the last two characters, then a valid checksum removes one more;
            // a failure at either step makes the result "".
            if (useCRC) {
                if (CRCUtil.checkCRC(returnValue)) {
                    returnValue = returnValue.substring(0, returnValue.length() - 2);
                } else {
                    returnValue = "";
                }
            }
            if (useCheckSum) {
                if (CheckSumUtil.doValidate(returnValue)) {
                    returnValue = returnValue.substring(0, returnValue.length() - 1);
                } else {
                    returnValue = "";
                }
            }
            return returnValue;
        }
    }


    /**
     * Description:
     * excuteCommand
     *
     * @param command    command
     * @param isResponse 是否需要返回，直接发送命令的不需要返回
     * @return String
     */
    @Override
    public synchronized String excuteCommand(String command, boolean isResponse) throws IOException {
        if (command.contains("SEC_")) {
            command = SECFormat.addPollHeader(command.substring(4));
        }

        if (useCRC) {
            String crc = CRCUtil.getCRC(command);
            command += crc;
        }

        String returnValue;

        // The first send always happens. When isResponse is false, an empty reply is accepted and
        // still goes through the processing below. When it is true, up to two more sends follow,
        // three in all.
        returnValue = usbComm.sendCommand(usbId, command + "\r");
        if (isResponse) {
            int time = 0;
            while (returnValue.length() == 0 && time < 2) {
                returnValue = usbComm.sendCommand(usbId, command + "\r");
                time++;
            }
            if (returnValue.length() == 0) {
                if (SystemEnv.IS_TEST_MODE) {
                    SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
                }
                // Reached only when a response was wanted and all three replies were empty.
                throw new IOException("通讯异常");
            }
        }
        // QMD commands pause 200 ms here, compared with 50 ms in excuteSimpleCommand.
        if (command.startsWith("QMD")) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (SystemEnv.IS_TEST_MODE) {
            SaveEvent.saveData("Command:" + command + "-----Return value:" + returnValue);
        }
        if (command.contains("^P") || command.contains("^S")) {
            returnValue = SECFormat.getNodeData(returnValue);
        }
        if (useCRC) {
            if (CRCUtil.checkCRC(returnValue)) {
                returnValue = returnValue.substring(0, returnValue.length() - 2);
            } else {
                returnValue = "";
            }
        }
        if (useCheckSum) {
            if (CheckSumUtil.doValidate(returnValue)) {
                returnValue = returnValue.substring(0, returnValue.length() - 1);
            } else {
                returnValue = "";
            }
        }
        return returnValue;
    }

    /**
     * Description:
     * close device
     */
    @Override
    public synchronized void close() {
        // Any failure while closing is ignored, so close never throws.
        if (usbComm != null) {
            try {
                usbComm.closeUSBPort(usbId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Description getDeviceName
     * @return USB device name
     */
    @Override
    public String getDeviceName() {
        // For example, usbId "3" gives "USB3".
        return "USB"+usbId;
    }
    /**
     * 主函数，发送命令
     */
    public static void main(String[] args) {
        // Manual test: finds the devices, takes the first '#'-separated id, and polls with "QS"
        // forever, printing each reply or stack trace with about a second between successful
        // polls.
        USBCommEx usb1 = new USBCommEx();
        String dd = usb1.findUSBDevices();
        System.out.println("dd:" + dd);
        String usbs[] = dd.split("#");
        System.out.println("usbs[0]:" + usbs[0]);
        USBHandler handler = new USBHandler(usb1, usbs[0]);

        String qs = "QS";
        while (true) {
            String re;
            try {
                re = handler.excuteCommand(qs, true);
                System.out.println(re);

                Thread.sleep(1000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * @param crcCheck true:使用CRC校验
     */
    @Override
    public void setCrcCheck(boolean crcCheck) {
        this.useCRC = crcCheck;
    }

    @Override
    public void setCheckSum(boolean checkSum) {
        this.useCheckSum = checkSum;
    }

    /**
     * Description:
     * excuteSetCommand
     *
     * @param command    command
     * @param isResponse 是否需要返回，直接发送命令的不需要返回
     * @return String
     */
    @Override
    public synchronized String excuteSetCommand(String command, boolean isResponse) throws IOException {
        // Unlike excuteCommand, this adds no CRC, does no "SEC_" stripping, and always wraps the
        // full command in a set header.
        String returnValue = "";
        if (isResponse) {
            int time = 0;

            // At most two sends. The loop runs again while the node data is empty or starts with
            // "(NAK".
            while ((StringUtils.isEmpty(returnValue) || returnValue.startsWith("(NAK")) && time < 2) {
                returnValue = SECFormat.getNodeData(usbComm.sendCommand(usbId, SECFormat.addSetHeader(command) + "\r"));
                time++;
            }
            // Only an empty result throws; a reply still starting with "(NAK" after two sends is
            // returned to the caller.
            if (StringUtils.isEmpty(returnValue) || returnValue.length() == 0) {
                if (SystemEnv.IS_TEST_MODE) {
                    SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
                }
                throw new IOException("通讯异常");
            }
        }
        if (SystemEnv.IS_TEST_MODE) {
            SaveEvent.saveData("Command:" + command + "-----Return value:" + returnValue);
        }
        return returnValue;
    }

    @Override
    public String excuteCommandP40(String command, boolean isResponse) throws IOException {

        // Two spaces are added before the first four characters are dropped, and the trim below
        // removes the spare whitespace: "SEC_X" becomes "X  " before the header is added. The trim
        // applies to every command, not just "SEC_" ones.
        if (command.contains("SEC_")) {
            command = command + "  ";
            command = SECFormat.addPollHeader(command.substring(4));
        }
        command=command.trim();
        // No CRC is appended on this path, yet the reply is still CRC-checked below when useCRC is
        // set.
        String returnValue = usbComm.sendCommand(usbId, command + "\r", true);
        if (isResponse) {
            int time = 0;
            while (returnValue.length() == 0 && time < 2) {
                returnValue = usbComm.sendCommand(usbId, command + "\r", true);
                time++;
            }
            if (returnValue.length() == 0) {
                if (SystemEnv.IS_TEST_MODE) {
                    SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
                }
                throw new IOException("通讯异常");
            }
        }
        if (command.startsWith("QMD")) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (SystemEnv.IS_TEST_MODE) {
            SaveEvent.saveData("Command:" + command + "-----Return value:" + returnValue);
        }
        if (useCRC) {
            if (CRCUtil.checkCRC(returnValue)) {
                returnValue = returnValue.substring(0, returnValue.length() - 2);
            } else {
                returnValue = "";
            }
        }
        if (useCheckSum) {
            if (CheckSumUtil.doValidate(returnValue)) {
                returnValue = returnValue.substring(0, returnValue.length() - 1);
            } else {
                returnValue = "";
            }
        }
        // Here node extraction uses getNodeDataP40 and runs after the CRC and checksum checks, the
        // reverse of the order in excuteCommand.
        if (command.contains("^P") || command.contains("^S")) {
            returnValue = SECFormat.getNodeDataP40(returnValue);
        }
        return returnValue;
    }

    @Override
    public String excuteSetCommandP40(String command, boolean isResponse) throws IOException {
        String returnValue = "";
        // The header first wraps the whole command. If the command contains "SET_" or "SEC_", it
        // is rebuilt from the text after the first four characters plus two spaces and then
        // trimmed. For example, "SET_AB" sends addSetHeader("AB  ") trimmed.
        String senddata = SECFormat.addSetHeader(command);
        if (command.contains("SET_")) {
            command = command + "  ";
            senddata = SECFormat.addSetHeader(command.substring(4));
            senddata=senddata.trim();
        }else if(command.contains("SEC_")){
            command = command + "  ";
            senddata = SECFormat.addSetHeader(command.substring(4));
            senddata=senddata.trim();
        }
        System.out.println("------------senddata:" + senddata);
        if (isResponse) {
            int time = 0;

            // Same rule as excuteSetCommand: up to two sends, repeated while the node data is
            // empty or starts with "(NAK".
            while ((StringUtils.isEmpty(returnValue) || returnValue.startsWith("(NAK")) && time < 2) {
                returnValue = SECFormat.getNodeData(usbComm.sendCommand(usbId, senddata + "\r", true));
                time++;
            }
            if (StringUtils.isEmpty(returnValue) || returnValue.length() == 0) {
                if (SystemEnv.IS_TEST_MODE) {
                    SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
                }
                throw new IOException("通讯异常");
            }
        }
        if (SystemEnv.IS_TEST_MODE) {
            SaveEvent.saveData("Command:" + command + "-----Return value:" + returnValue);
        }
        return returnValue;

    }

    @Override
    public String excuteSimpleCommandP40(String command) throws IOException {
        // The whole body sits in a catch-all, so the IOException thrown below for empty replies,
        // or any other failure, is swallowed and the caller gets "" instead.
        String returnValue = "";
        try {
            if (command.contains("SEC_")) {
                command = command + "  ";
                command = SECFormat.addPollHeader(command.substring(4));
            }
            command=command.trim();
            int time = 0;
            // At most three sends, stopping at the first non-empty reply.
            while (returnValue.length() == 0 && time < 3) {
                returnValue = usbComm.sendCommand(usbId, command + "\r", true);
                time++;
            }

            if (returnValue.length() == 0) {
                if (SystemEnv.IS_TEST_MODE) {
                    SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
                }
                throw new IOException();
            } else {
                if (command.startsWith("QMD")) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (SystemEnv.IS_TEST_MODE) {
                    SaveEvent.saveData("Command:" + command + "-----Return value:" + returnValue);
                }
                if (useCRC) {
                    if (CRCUtil.checkCRC(returnValue)) {
                        returnValue = returnValue.substring(0, returnValue.length() - 2);
                    } else {
                        returnValue = "";
                    }
                }
                if (useCheckSum) {
                    if (CheckSumUtil.doValidate(returnValue)) {
                        returnValue = returnValue.substring(0, returnValue.length() - 1);
                    } else {
                        returnValue = "";
                    }
                }
                // As in excuteCommandP40, node extraction comes after the CRC and checksum checks.
                if (command.contains("^P") || command.contains("^S")) {
                    returnValue = SECFormat.getNodeDataP40(returnValue);
                }
            }
        } catch (Exception ex2) {
        }
        return returnValue;
    }
}
