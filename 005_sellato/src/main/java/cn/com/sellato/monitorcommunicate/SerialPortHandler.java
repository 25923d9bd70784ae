/*
 * Talks to a device over a serial line with a text request/reply protocol. Each command method
 * writes a command, optionally adds CRC bytes, ends it with a carriage return, then reads
 * characters until a carriage return or a deadline. Poll replies can be checked and trimmed by the
 * CRC and checksum helpers. Replies to commands containing ^P or ^S are parsed by SECFormat. The
 * poll methods first discard unread input so an old reply is not taken for the new one, while the
 * set methods send up to three times while the reply is empty or a NAK. Every command method
 * shares the two streams taken in the constructor and is synchronized, so one exchange cannot
 * interleave with another on the same handler.
 */
package cn.com.sellato.monitorcommunicate;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.CheckSumUtil;
import cn.com.sellato.utilities.SaveEvent;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SerialPortHandler implements CommunicateHandlerInterface {

    private static final Logger logger = Logger.getLogger(SerialPortHandler.class);
    /**
     * When true, every outgoing frame carries CRCUtil bytes before the carriage return, and poll
     * replies must pass CRCUtil.checkCRC, after which their last two characters are removed.
     * Set-command replies are never checked.
     */
    private boolean useCRC = false;
    /**
     * When true, poll replies must pass CheckSumUtil.doValidate and then lose their last
     * character. This runs after the CRC step, so with both flags on a valid reply loses three
     * trailing characters.
     */
    private boolean useCheckSum = false;

    /**
     * Taken once from the port and shared by every command method; close() closes both.
     */
    private InputStream input = null;
    private OutputStream output = null;

    /**
     * Source of the streams, of the name used by getDeviceName and test-mode logs, and the port
     * closed by close().
     */
    private SerialPort serialPort;

    /**
     * Expects a port that is already open: it only configures the port and takes its streams,
     * which is why the test main calls openPort first.
     */
    public SerialPortHandler(SerialPort serialPort) throws IOException {
        this.serialPort = serialPort;
        // 2400 baud, 8 data bits, one stop bit and parity value 0, which is no parity in
        // jSerialComm.
        this.serialPort.setComPortParameters(2400, 8, 1, 0);
        // Semi-blocking reads: each input.read() waits up to 1200 ms for at least one byte, so the
        // reply loops below can run past their own deadline by up to that long before they check
        // the clock again.
        this.serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 1200, 0);
        
        input = serialPort.getInputStream();
        output = serialPort.getOutputStream();
    }

    /**
     * 清除缓冲区数据
     */
    private void clearbuffer2() {
        // Acts only when available() reports nothing waiting at entry: it then reads and discards
        // bytes one at a time until a carriage return or a negative read. When bytes are already
        // waiting it discards nothing. Either way it pauses 5 ms, and errors are printed, not
        // thrown.
        try {
            int buflen = input.available();
            while (buflen == 0) {
                int ch = input.read();
                if (ch == 13 || ch < 0) {
                    break;
                }
            }
            Thread.sleep(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discards exactly the number of bytes reported available at entry; bytes arriving after that
     * check stay in the stream. After a 5 ms pause, any error is printed and swallowed, so the
     * calling command still proceeds.
     */
    private void clearbuffer() {
        try {
            int buflen = input.available();
            while (buflen > 0) {
                buflen--;
                input.read();
            }
            Thread.sleep(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses 2 ms between writing and flushing only when either macOS flag is set; on other
     * systems it returns at once. An interrupt is printed and swallowed.
     */
    private void macWait() {
        if (MyConstants.IS_OS_MAC || MyConstants.IS_OS_MAC_OSX) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行简单查询命令
     *
     * @param command 命令
     * @return 简单查询命令返回值
     * @throws IOException
     */
    @Override
    synchronized public String excuteSimpleCommand(String command) throws IOException {
        // Clears leftover input so the first carriage return read below belongs to this command's
        // reply.
        clearbuffer();
        // Drops the first four characters, which removes a leading SEC_, then lets SECFormat add
        // the poll header. A SEC_ found later in the string still cuts the first four characters.
        if (command.contains("SEC_")) {
            command = SECFormat.addPollHeader(command.substring(4));
        }
        command = command.trim();
        byte[] bytes;
        // Frame: command bytes in the platform default charset, then the CRC bytes if enabled,
        // then CR (13).
        if (useCRC) {
            byte[] crc = CRCUtil.getCRCByte(command);
            bytes = command.getBytes();
            output.write(bytes);
            output.write(crc);
            output.write(13);
        } else {
            bytes = command.getBytes();
            output.write(bytes);
            output.write(13);
        }
        macWait();
        output.flush();
        // One-second deadline, checked only between reads. A negative read is skipped and the loop
        // tries again until the deadline.
        long end = System.currentTimeMillis() + 1000;
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        while (System.currentTimeMillis() < end) {
            int ch;
            // CR ends the reply and is not kept. Every other byte becomes one char of the same
            // value, so bytes above 127 map to Latin-1 code points rather than being decoded.
            if ((ch = input.read()) >= 0) {
                if (ch == 13) {
                    flag = true;
                    break;
                } else {
                    sb.append((char) ch);
                }
            }
        }
        // No CR before the deadline: the partial data is dropped and a bare IOException is thrown,
        // with a log entry in test mode.
        if (!flag) {
            if (SystemEnv.IS_TEST_MODE) {
                SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
            }
            throw new IOException();
        }
        String returnValue = sb.toString();
        if (SystemEnv.IS_TEST_MODE) {
            SaveEvent.saveData("SerialPort:" + serialPort.getSystemPortName() + ",Command:" + command + "-----Return value:" + returnValue);
        }
        // A failed check returns an empty string rather than throwing, so callers must treat "" as
        // a bad reply. Example with CRC on: an 8-character reply that passes the check comes back
        // as its first 6 characters.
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
        // Checked on the command as sent, after SECFormat has added its header.
        if (command.contains("^P") || command.contains("^S")) {
            returnValue = SECFormat.getNodeData(returnValue);
        }
        logger.debug("返回简单查询数据：" + returnValue);
        return returnValue;

    }

    /**
     * 执行简单查询命令
     *
     * @param command 命令
     * @return 简单查询命令返回值
     * @throws IOException
     */
    @Override
    synchronized public String excuteSimpleCommandP40(String command) throws IOException {
        // Same exchange as excuteSimpleCommand, except for the two padding spaces, the exact-NAK
        // check and the getNodeDataP40 parser.
        clearbuffer();
        if (command.contains("SEC_")) {
            // Two spaces are appended before the first four characters are cut and the header
            // added. The trim() below removes them again if they end up at the end.
            command = command + "  ";
            command = SECFormat.addPollHeader(command.substring(4));
        }
        command = command.trim();
        System.out.println("command40:" + command);
        byte[] bytes;
        if (useCRC) {
            byte[] crc = CRCUtil.getCRCByte(command);
            bytes = command.getBytes();
            output.write(bytes);
            output.write(crc);
            output.write(13);
        } else {
            bytes = command.getBytes();
            output.write(bytes);
            output.write(13);
        }
        macWait();
        output.flush();
        long end = System.currentTimeMillis() + 1000;
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        while (System.currentTimeMillis() < end) {
            int ch;
            if ((ch = input.read()) >= 0) {
                if (ch == 13) {
                    flag = true;
                    break;
                } else {
                    sb.append((char) ch);
                }
            }
        }
        if (!flag) {
            if (SystemEnv.IS_TEST_MODE) {
                SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
            }
            throw new IOException();
        }
        String returnValue = sb.toString();
        if (SystemEnv.IS_TEST_MODE) {
            SaveEvent.saveData("Command:" + command + "-----Return value:" + returnValue);
        }

        // Only an exact "(NAK" reply returns "" before the checks. A NAK followed by check
        // characters does not match and goes through the CRC and checksum steps.
        if ("(NAK".equals(returnValue)) {
            return "";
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
        if (command.contains("^P") || command.contains("^S")) {
            returnValue = SECFormat.getNodeDataP40(returnValue);
        }
        logger.debug("返回简单查询数据：" + returnValue);
        return returnValue;

    }

    /**
     * 执行查询命令
     *
     * @param command 命令
     * @return 查询命令返回值
     * @throws IOException
     */
    @Override
    public synchronized String excuteCommand(String command, boolean isResponse) throws IOException {
        // Every IOException inside, whether from writing, reading or the timeout below, is caught
        // and replaced by a new IOException with the timeout message. The original cause shows
        // only in the printed stack trace.
        try {
            clearbuffer();
            if (command.contains("SEC_")) {
                command = SECFormat.addPollHeader(command.substring(4));
            }
            command = command.trim();
            byte[] bytes;
            if (useCRC) {
                byte[] crc = CRCUtil.getCRCByte(command);
                bytes = command.getBytes();
                output.write(bytes);
                output.write(crc);
                output.write(13);
            } else {
                bytes = command.getBytes();
                output.write(bytes);
                output.write(13);
            }
            macWait();
            output.flush();
            logger.debug("发送命令：" + command);
            // With no response expected, it returns null right after sending. Any reply left
            // unread is discarded by the next call that runs clearbuffer.
            if (isResponse) {
                // Three-second deadline, versus one second in the simple commands.
                long end = System.currentTimeMillis() + 3000;
                StringBuilder sb = new StringBuilder();
                boolean flag = false;
                while (System.currentTimeMillis() < end) {
                    int ch;
                    if ((ch = input.read()) >= 0) {
                        if (ch == 13) {
                            flag = true;
                            break;
                        } else {
                            sb.append((char) ch);
                        }
                    }
                }
                if (!flag) {
                    if (SystemEnv.IS_TEST_MODE) {
                        SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
                    }
                    System.out.println(" 超时 " + sb.toString());
                    throw new IOException("接收超时");
                } else {
                    String returnValue = sb.toString();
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
                    if (command.contains("^P") || command.contains("^S")) {
                        returnValue = SECFormat.getNodeData(returnValue);
                    }
                    return returnValue;
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (SystemEnv.IS_TEST_MODE) {
                SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
            }
            throw new IOException("接收超时");
        }
    }

    /**
     * 执行查询命令
     *
     * @param command 命令
     * @return 查询命令返回值
     * @throws IOException
     */
    @Override
    public synchronized String excuteCommandP40(String command, boolean isResponse) throws IOException {
        // Same flow as excuteCommand; only the SEC_ padding and the getNodeDataP40 parser differ.
        try {
            clearbuffer();
            if (command.contains("SEC_")) {
                command = command + "  ";
                command = SECFormat.addPollHeader(command.substring(4));
            }
            command = command.trim();
            byte[] bytes;
            if (useCRC) {
                byte[] crc = CRCUtil.getCRCByte(command);
                bytes = command.getBytes();
                output.write(bytes);
                output.write(crc);
                output.write(13);
            } else {
                bytes = command.getBytes();
                output.write(bytes);
                output.write(13);
            }
            macWait();
            output.flush();
            logger.debug("发送命令：" + command);
            if (isResponse) {
                long end = System.currentTimeMillis() + 3000;
                StringBuilder sb = new StringBuilder();
                boolean flag = false;
                while (System.currentTimeMillis() < end) {
                    int ch;
                    if ((ch = input.read()) >= 0) {
                        if (ch == 13) {
                            flag = true;
                            break;
                        } else {
                            sb.append((char) ch);
                        }
                    }
                }
                if (!flag) {
                    if (SystemEnv.IS_TEST_MODE) {
                        SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
                    }
                    System.out.println(" 超时 " + sb.toString());
                    throw new IOException("接收超时");
                } else {
                    String returnValue = sb.toString();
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
                    if (command.contains("^P") || command.contains("^S")) {
                        returnValue = SECFormat.getNodeDataP40(returnValue);
                    }
                    return returnValue;
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (SystemEnv.IS_TEST_MODE) {
                SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
            }
            throw new IOException("接收超时");
        }
    }

    /**
     * 关闭串口
     */
    @Override
    public void close() {
        // Each close is tried separately and its errors are ignored, so a failure on one stream
        // still lets the other and the port close. The method is not synchronized, so it can run
        // while a command holds the lock.
        if (null != input) {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
        if (null != output) {
            try {
                output.close();
            } catch (IOException e) {
            }
        }
        if (null != serialPort && serialPort.isOpen()) {
            try {
                serialPort.closePort();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取设备名称
     */
    @Override
    public String getDeviceName() {
        // Keeps only the text after the last slash, for example "/dev/ttyUSB0" gives "ttyUSB0". A
        // name without a slash, such as "COM3", or with a slash only at index 0 is returned
        // unchanged.
        String portName = serialPort.getSystemPortName();
        int index = portName.lastIndexOf("/");
        if (index > 0) {
            portName = portName.substring(index + 1, portName.length());
        }
        return portName;
    }

    /**
     * 测试方法
     */
    public static void main(String[] args) {

        //判断系统有几个串口
        SerialPort[] comPorts = SerialPort.getCommPorts();

        // Takes the first detected port; with no ports the array is empty and this throws.
        SerialPort comPort = comPorts[0];
        comPort.getSystemPortName();
        if (comPort.openPort()) {
            try {
                SerialPortHandler serialPortHandler = new SerialPortHandler(comPort);
                int i = 0;
                while (true) {
                    // Polls once a second forever. A timeout IOException leaves the loop, and the
                    // test then ends without closing the port.
                    String QPI = serialPortHandler.excuteCommand("QPI", true);
                    System.out.println("-----------QPI-----:" + QPI);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Takes effect on the next frame sent, because the flag is read inside each command method.
     */
    @Override
    public void setCrcCheck(boolean useCRC) {
        this.useCRC = useCRC;
    }

    /**
     * 设置是否用校验和
     *
     * @param useCheckSum
     */
    @Override
    public void setCheckSum(boolean useCheckSum) {
        this.useCheckSum = useCheckSum;
    }

    /**
     * Sends at most three times while the parsed reply is empty or starts with "(NAK". No
     * clearbuffer runs first, and replies go straight to getNodeData without CRC or checksum
     * checks.
     */
    @Override
    synchronized public String excuteSetCommand(String command, boolean isResponse) throws IOException {
        // Starting from "" makes the loop condition true, so the first send always happens.
        String returnValue = "";
        // The header is first built from the whole command. For a command containing SEC_, it is
        // rebuilt from the command minus its first four characters and then trimmed.
        String senddata = SECFormat.addSetHeader(command);
        if (command.contains("SEC_")) {
            senddata = SECFormat.addSetHeader(command.substring(4));
            senddata = senddata.trim();
        }
        int time = 0;
        try {
            // Example: if the parsed replies are "(NAK", "" and "(ACK", the frame is sent three
            // times and "(ACK" is returned. Three NAKs return the last NAK after the third send.
            while ((StringUtils.isEmpty(returnValue) || returnValue.startsWith("(NAK")) && time < 3) {
                byte[] bytes;
                if (useCRC) {
                    byte[] crc = CRCUtil.getCRCByte(senddata);
                    bytes = senddata.getBytes();
                    output.write(bytes);
                    output.write(crc);
                    output.write(13);
                } else {
                    bytes = senddata.getBytes();
                    output.write(bytes);
                    output.write(13);
                }
                macWait();
                output.flush();
                // A timeout throws at once instead of retrying. Without isResponse the frame is
                // sent once and null is returned.
                if (isResponse) {
                    long end = System.currentTimeMillis() + 3000;
                    StringBuilder sb = new StringBuilder();
                    boolean flag = false;
                    while (System.currentTimeMillis() < end) {
                        int ch;
                        if ((ch = input.read()) >= 0) {
                            if (ch == 13) {
                                flag = true;
                                break;
                            } else {
                                sb.append((char) ch);
                            }
                        }
                    }
                    if (!flag) {
                        if (SystemEnv.IS_TEST_MODE) {
                            SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
                        }
                        System.out.println(" 超时 " + sb.toString());
                        throw new IOException("接收超时");
                    } else {
                        if (SystemEnv.IS_TEST_MODE) {
                            SaveEvent.saveData("Command:" + command + "-----Return value:" + sb.toString());
                        }
                        returnValue = sb.toString();
                        returnValue = SECFormat.getNodeData(returnValue);
                    }
                } else {
                    returnValue = null;
                    break;
                }
                time++;
            }
        } catch (Exception ex) {
            if (SystemEnv.IS_TEST_MODE) {
                SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
            }
            throw new IOException("接收超时");
        }
        return returnValue;

    }

    /**
     * Raw exchange with no SEC_ handling, CRC or checksum. It always reads for the full three
     * seconds, keeping every positive byte including CR and skipping zero bytes and negative
     * reads, then sleeps 500 ms, so each call takes at least 3.5 s.
     */
    public synchronized String excuteCommand(String command) throws IOException {
        String result = "";

        byte[] bytes = command.getBytes();
        try {
            clearbuffer();

            output.write(bytes);
            output.write(13);

            macWait();
            output.flush();
            logger.debug("发送命令：" + command);

            long end = System.currentTimeMillis() + 3000;
            StringBuilder sb = new StringBuilder();
            while (System.currentTimeMillis() < end) {
                int ch;
                if ((ch = input.read()) > 0) {
                    sb.append((char) ch);
                }
            }
            String returnValue = sb.toString();

            result = returnValue;
            Thread.sleep(500);

        } catch (Exception e) {
            logger.error(e.toString());
            throw new IOException("接收超时");
        }
        return result;
    }

    /**
     * Also accepts a SET_ prefix, tested before SEC_; both get two padding spaces before their
     * first four characters are cut. Unlike excuteSetCommand, the parse step sits after the reply
     * branch, and the final value is printed.
     */
    @Override
    public synchronized String excuteSetCommandP40(String command, boolean isResponse) throws IOException {
        String returnValue = "";
        String senddata = SECFormat.addSetHeader(command);
        if (command.contains("SET_")) {
            command = command + "  ";
            senddata = SECFormat.addSetHeader(command.substring(4));
            senddata = senddata.trim();
        } else if (command.contains("SEC_")) {
            command = command + "  ";
            senddata = SECFormat.addSetHeader(command.substring(4));
            senddata = senddata.trim();
        }
        int time = 0;
        try {
            while ((StringUtils.isEmpty(returnValue) || returnValue.startsWith("(NAK")) && time < 3) {
                byte[] bytes;
                if (useCRC) {
                    byte[] crc = CRCUtil.getCRCByte(senddata);
                    bytes = senddata.getBytes();
                    output.write(bytes);
                    output.write(crc);
                    output.write(13);
                } else {
                    bytes = senddata.getBytes();
                    output.write(bytes);
                    output.write(13);
                }
                macWait();
                output.flush();
                if (isResponse) {
                    long end = System.currentTimeMillis() + 3000;
                    StringBuilder sb = new StringBuilder();
                    boolean flag = false;
                    while (System.currentTimeMillis() < end) {
                        int ch;
                        if ((ch = input.read()) >= 0) {
                            if (ch == 13) {
                                flag = true;
                                break;
                            } else {
                                sb.append((char) ch);
                            }
                        }
                    }
                    if (!flag) {
                        if (SystemEnv.IS_TEST_MODE) {
                            SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
                        }
                        System.out.println(" 超时 " + sb.toString());
                        throw new IOException("接收超时");
                    } else {
                        if (SystemEnv.IS_TEST_MODE) {
                            SaveEvent.saveData("Command:" + command + "-----Return value:" + sb.toString());
                        }
                        returnValue = sb.toString();
                        System.out.println("---2---returnValue:" + returnValue);
                    }
                } else {
                    returnValue = null;
                    break;
                }
                // Reached only after a reply was read, since the no-response branch breaks out
                // first. The parsed value decides whether the loop sends again.
                returnValue = SECFormat.getNodeData(returnValue);
                time++;
            }
        } catch (Exception ex) {
            if (SystemEnv.IS_TEST_MODE) {
                SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
            }
            throw new IOException("接收超时");
        }
        System.out.println("---3---returnValue:" + returnValue);
        return returnValue;

    }

}
