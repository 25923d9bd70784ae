/*
 * Sends text commands over an RS232 serial port and hands back the reply that the port's event
 * callback collects. The constructor takes the port's streams and registers this object as
 * listener for data-available, CTS and DSR events. serialEvent reads bytes up to a carriage return
 * into the volatile dataBuff field. The command methods clear that field, write the command (with
 * CRC bytes when enabled) and '\r', then spin until the field is non-empty or a deadline passes,
 * so the reply travels only through dataBuff. Enabled CRC and checksum checks strip their trailing
 * characters or turn the reply into an empty string.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.CheckSumUtil;
import cn.com.sellato.utilities.SaveEvent;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class SerialPortHandlerSolaris implements SerialPortEventListener, CommunicateHandlerInterface {

    /**
     * RS232 端口
     */
    private CommPortIdentifier portId;
    /**
     * 是否使用CRC校验
     */
    private boolean useCRC = false;
    /**
     * 是否使用校验和校验
     */
    private boolean useCheckSum = false;
    /**
     * 输入流
     */
    private InputStream input = null;

    /**
     * 输出流
     */
    private OutputStream output = null;

    /**
     * SerialPort
     */
    private SerialPort serialPort;

    /**
     * 单条命令数据缓存
     */
    private volatile String dataBuff;

    /**
     * Being static, this one monitor orders the command exchanges and close of every instance of
     * this class, whichever port each one uses, on top of the per-instance synchronized methods.
     */
    private static Integer lock = new Integer(1);

    /**
     * 构造 RS232端口控制器
     *
     * @param portId     端口标识
     * @param serialPort SerialPort
     * @throws IOException           异常
     * @throws TooManyListenersException 异常
     */
    public SerialPortHandlerSolaris(CommPortIdentifier portId, SerialPort serialPort) throws IOException, TooManyListenersException {
        this.portId = portId;
        this.serialPort = serialPort;
        // 实例化输入流
        input = serialPort.getInputStream();
        // 实例化输出流
        output = serialPort.getOutputStream();
        // 增加监听器
        this.serialPort.addEventListener(this);
        // 等待监听器唤醒
        this.serialPort.notifyOnDataAvailable(true);
        // CTS and DSR events only produce a printed line in serialEvent; only data-available
        // events change dataBuff.
        this.serialPort.notifyOnCTS(true);
        this.serialPort.notifyOnDSR(true);
    }

    /**
     * SerialPortEventListener.serialEvent(SerialPortEvent)
     * <p/>
     * 处理从RS232读取数据的过程
     *
     * @param evt SerialPortEvent
     */
    @Override
    public void serialEvent(SerialPortEvent evt) {
        // Every event type except DATA_AVAILABLE just prints its name, and none of them touches
        // dataBuff.
        switch (evt.getEventType()) {
            case SerialPortEvent.BI: // 通讯中断
                System.out.println("BI event occured.");
                break;
            case SerialPortEvent.OE: // 溢位错误
                System.out.println("OE event occured.");
                break;
            case SerialPortEvent.FE: // 构架错误
                System.out.println("FE event occured.");
                break;
            case SerialPortEvent.PE: // 同位检查错误
                System.out.println("PE event occured.");
                break;
            case SerialPortEvent.CD: // 载波检波
                System.out.println("CD event occured.");
                break;
            case SerialPortEvent.CTS: // 清除发送
                System.out.println("CTS event occured.");
                break;
            case SerialPortEvent.DSR: // 传送设备准备好
                System.out.println("DSR event occured.");
                break;
            case SerialPortEvent.RI: // 振铃指示
                System.out.println("RI event occured.");
                break;
            case SerialPortEvent.OUTPUT_BUFFER_EMPTY: // 输出缓冲区已清空
                System.out.println("OUTPUT_BUFFER_EMPTY event occured.");
                break;
            case SerialPortEvent.DATA_AVAILABLE: // 有资料到达
                // 处理从串口读到的数据
                StringBuilder sb = new StringBuilder();
                try {
                    int ch;
                    // Reading stops at end of stream or at a carriage return, which is consumed
                    // but not kept; for incoming bytes "OK\r", dataBuff becomes "OK".
                    while ((ch = input.read()) >= 0) {
                        if (ch == (byte) '\r') {
                            break;
                        }
                        sb.append((char) ch);
                    }
                    // Storing a non-empty string here is what ends the wait loop in the command
                    // methods; a bare '\r' stores "" and leaves them waiting.
                    dataBuff = sb.toString();
                } catch (Exception e) {
                    // After a read failure the field is empty, so a waiting command keeps spinning
                    // until its deadline.
                    dataBuff = "";
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Description:
     * excuteSimpleCommand
     *
     * @param command command
     * @return String
     */
    @Override
    public synchronized String excuteSimpleCommand(String command) throws IOException {
        synchronized (lock) {
            // Cleared before writing, so that an earlier reply left in the field cannot end the
            // wait below.
            dataBuff = "";
            if (useCRC) {
                // CRC bytes computed from the command text go after the command and before the
                // terminating '\r'.
                byte[] crc = CRCUtil.getCRCByte(command);
                byte[] bytes = command.getBytes();
                output.write(bytes);
                output.write(crc);
                output.write('\r');
            } else {
                byte[] bytes = command.getBytes();
                output.write(bytes);
                output.write('\r');
            }

            output.flush();
            // The deadline is one second from now. The loop re-reads the volatile field that the
            // listener thread sets. If nothing arrives, the method goes on with "" and returns it
            // rather than throwing.
            long end = System.currentTimeMillis() + 1 * 1000;
            while (System.currentTimeMillis() < end && dataBuff.length() <= 0) {
                ;
            }
            if (SystemEnv.IS_TEST_MODE) {
                SaveEvent.saveData("Command:" + command + "-----Return value:" + dataBuff);
            }
            // The CRC check runs first and removes two characters; the checksum check then removes
            // one. With both enabled and both passing, a reply "ABCxy" becomes "ABC" and then
            // "AB".
            if (useCRC) {
                if (CRCUtil.checkCRC(dataBuff)) {
                    dataBuff = dataBuff.substring(0, dataBuff.length() - 2);
                } else {
                    dataBuff = "";
                }
            }
            if (useCheckSum) {
                if (CheckSumUtil.doValidate(dataBuff)) {
                    dataBuff = dataBuff.substring(0, dataBuff.length() - 1);
                } else {
                    dataBuff = "";
                }
            }
            return dataBuff;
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
        // Same exchange as excuteSimpleCommand, but with a three-second deadline and an option not
        // to wait at all.
        synchronized (lock) {
            dataBuff = "";
            try {
                if (useCRC) {
                    byte[] crc = CRCUtil.getCRCByte(command);
                    byte[] bytes = command.getBytes();
                    output.write(bytes);
                    output.write(crc);
                    output.write('\r');
                } else {
                    byte[] bytes = command.getBytes();
                    output.write(bytes);
                    output.write('\r');
                }

                output.flush();
                // With no response wanted, the method returns null right after the flush, and any
                // reply that arrives later is left in dataBuff.
                if (!isResponse) {
                    return null;
                }
                long end = System.currentTimeMillis() + 3 * 1000;
                while (System.currentTimeMillis() < end && dataBuff.length() <= 0) {
                    ;
                }
                if (SystemEnv.IS_TEST_MODE) {
                    SaveEvent.saveData("Command:" + command + "-----Return value:" + dataBuff);
                }
                if (useCRC) {
                    if (CRCUtil.checkCRC(dataBuff)) {
                        dataBuff = dataBuff.substring(0, dataBuff.length() - 2);
                    } else {
                        dataBuff = "";
                    }
                }
                if (useCheckSum) {
                    if (CheckSumUtil.doValidate(dataBuff)) {
                        dataBuff = dataBuff.substring(0, dataBuff.length() - 1);
                    } else {
                        dataBuff = "";
                    }
                }
                return dataBuff;
            } catch (IOException e) {
                if (SystemEnv.IS_TEST_MODE) {
                    SaveEvent.saveData("Command:" + command + "-----Exception: Receive time out!");
                }
                throw new IOException("reveice overtime");
            }
        }
    }

    /**
     * Description:
     * close port
     */
    @Override
    public synchronized void close() {
        // Output is flushed and closed first, then input, then events are switched off and the
        // listener removed before the port closes. Each step ignores its own failure, so later
        // steps still run.
        synchronized (lock) {
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (serialPort != null) {
                try {
                    serialPort.notifyOnDataAvailable(false);
                    serialPort.notifyOnCTS(false);
                    serialPort.notifyOnDSR(false);
                    serialPort.removeEventListener();
                    Thread.sleep(10);
                    serialPort.close();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Description getDeviceName
     *
     * @return rs232 port
     */
    @Override
    public String getDeviceName() {
        // Returns the last path segment of the port name, for example "/dev/term/a" gives "a". A
        // name with no slash, or whose only slash is at index 0, is returned unchanged.
        String portName = portId.getName();
        int index = portName.lastIndexOf("/");
        if (index > 0)
            portName = portName.substring(index + 1, portName.length());
        return portName;
    }

    /**
     * 设置是否CRC校验
     * @param crcCheck true:使用CRC校验
     */
    @Override
    public void setCrcCheck(boolean crcCheck) {
        // Applies to both sending and receiving: the CRC is appended to outgoing commands and
        // checked on replies.
        this.useCRC = crcCheck;
    }

    @Override
    public void setCheckSum(boolean checkSum) {
        this.useCheckSum = checkSum;
    }
    /**
     * The set and P40 variants send nothing on this port and always return null.
     */
    @Override
    public String excuteSetCommand(String command, boolean isResponse) throws IOException {
        return null;
    }
    @Override
    public String excuteCommandP40(String command, boolean isResponse) throws IOException {
        return null;
    }
    @Override
    public String excuteSetCommandP40(String command, boolean isResponse) throws IOException {
        return  null;
    }

    @Override
    public String excuteSimpleCommandP40(String command) throws IOException {
        return null;
    }
}
