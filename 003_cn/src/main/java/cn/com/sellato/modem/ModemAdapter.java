/*
 * Sends one text to each of several phone numbers through a modem on a named serial port, in
 * either AT text mode or PDU mode. Each send method scans the ports the serial library knows,
 * opens the one whose name matches and walks the destination list. The flag becomes true once a
 * destination is processed, and an exception resets it to false. The text path drives the modem
 * through SerialPortHandler commands. The PDU path writes raw AT commands through sendAndRead,
 * which collects replies for three seconds, with fixed one-second pauses between steps.
 */
package cn.com.sellato.modem;

import cn.com.sellato.communicate.SerialPortHandler;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.utilities.StrConvert;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class ModemAdapter {
	private String[] destinations;
	private String message;
	private int baudRate;
	private String portName;
	String mstr2 = null;
	static Logger logger = Logger.getLogger(ModemAdapter.class);

	/**
	 * Builds the destination list from the bean's comma-separated mobile numbers and parses the
	 * baud rate from its bit field with StrConvert.
	 */
	public ModemAdapter(SmsInfo smsInfo, String message) {
		this.destinations = smsInfo.getMobileNums().split(",");
		this.message = message;
		this.baudRate = StrConvert.toInteger(smsInfo.getBit());
		this.portName = smsInfo.getComPort();
	}

	// 输入可用的短信猫的端口号
	public ModemAdapter(String portName, int baudRate,String[] destinations, String message) {
		this.destinations = destinations;
		this.message = message;
		this.baudRate = baudRate;
		this.portName = portName;
	}

	/**
	 * PDU-mode send that checks neither the port type nor the name's case, since the match here is
	 * exact. It waits 500 ms before every destination and skips null or empty numbers.
	 */
	public boolean startSendForPDU() {
		boolean flag = false;
		SerialPort serialPort = null;
		CommPortIdentifier portId;
		Enumeration portList = CommPortIdentifier.getPortIdentifiers();
		while (portList.hasMoreElements()) {
			portId = (CommPortIdentifier) portList.nextElement();
			if (portId.getName().equals(portName)) {
				try {
					serialPort = (SerialPort) portId.open("Arista",  baudRate);
					for (String destination: destinations) {
						Thread.sleep(500);
						if (destination != null && !"".equals(destination)) {
							sendSMSPDU(serialPort, destination, message);
							flag = true;
						}
					}
				} catch (Exception e) {
					flag = false;
				} finally {
					if (serialPort != null) {
						try {
							serialPort.close();
						} catch (Exception e2) {
						}
					}
				}
			}
		}
		return flag;
	}

	public static void main(String[] args) {
		String[] destinations = { "13800000000" };
		ModemAdapter adapter = new ModemAdapter("COM3", 9600, destinations, "This is a test for SMSzzz");
		try {
			adapter.startSendForAT();
		} catch (Exception e) {
		}

	}

	/**
	 * Text-mode send that considers only serial ports and matches the name ignoring case. It
	 * re-sends AT and AT+CMGF=1 for each destination before checking the number, so empty entries
	 * still cost two commands.
	 */
	public boolean startSendForAT() {
		boolean flag = false;
		SerialPort serialPort = null;
		SerialPortHandler handler = null;
		CommPortIdentifier portId;
		Enumeration en = CommPortIdentifier.getPortIdentifiers();
		while (en.hasMoreElements()) {
			portId = (CommPortIdentifier) en.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL
					&& portId.getName().equalsIgnoreCase(portName)) {
				logger.info(portId.getName());
				try {
					serialPort = (SerialPort) portId.open("Arista", baudRate);
					handler = new SerialPortHandler(portId, serialPort);
					OutputStream output = serialPort.getOutputStream();
					for (String destination : destinations) {
						String strAT = handler.excuteCommand("AT");
						logger.info("AT result: " + strAT);
						String strRn = handler.excuteCommand("AT+CMGF=1");
						logger.info("CMGF result: " + strRn);
						if (destination != null && !"".equals(destination)) {
							String strCMGS = handler.excuteCommand("AT+CMGS=" + destination);
							logger.info("CMGS result: " + strCMGS);
							// 失败时改用带引号的号码重试
							if (strCMGS.contains("ERROR") || strCMGS.contains("error")) {
								handler.excuteCommand("AT+CMGS=\"" + destination + "\"");
							}
							String text = message;
							String mstr = handler.excuteCommand(text);
							// While the reply still holds a '>' prompt and the text has a line
							// break, the remainder after the first CRLF is sent as a new command.
							// For example, "a\r\nb" is sent whole, then "b" alone, and the loop
							// stops.
							while (mstr.indexOf(">") != -1 && text.indexOf("\r\n") >= 0) {
								text = text.substring(text.indexOf("\r\n") + 2);
								mstr = handler.excuteCommand(text);
							}
							// Byte 26 (Ctrl-Z) ends the message body in AT text mode; it is
							// written straight to the port stream rather than through the handler.
							output.write(26);
							// Success here only means the last reply was non-empty, not that the
							// modem confirmed the message.
							if (null != mstr && mstr.length() > 0) {
								flag = true;
							}
						}
					}
				} catch (Exception e) {
					flag = false;
					logger.error(e.toString());
				} finally {
					if (handler != null) {
						handler.close();
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 发送并读取返回值 不适合中文 send and read return value do not applicable to Chinese
	 * 
	 * @param serialPort
	 * @param bytes
	 */
	private void sendAndRead(SerialPort serialPort, byte[] bytes) {
		try {
			OutputStream output = serialPort.getOutputStream();
			InputStream input = serialPort.getInputStream();
			output.write(bytes);
			output.flush();
			// Reads for a fixed three seconds however soon the modem goes quiet. Each byte is cast
			// to char, so multibyte replies are not decoded, and a zero byte or end-of-stream -1
			// is dropped.
			long mreturn = System.currentTimeMillis() + 3000;
			StringBuilder sb = new StringBuilder();
			int i = 0;
			while (System.currentTimeMillis() < mreturn) {
				if ((i = input.read()) > 0) {
					sb.append((char) i);
				}
			}
			String mrstr = sb.toString();
			System.out.println(mrstr);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private void sendSMSPDU(SerialPort serialPort, String phone,
			String message) throws Exception {
		PDUUSC2Format pdu = new PDUUSC2Format(phone, message);
		String sContent = pdu.getString();
		// The CMGS length counts the hex PDU string without its first two characters, halved into
		// octets. For example, a 50-character string gives (50-2)/2 = 24.
		int tmpLength = (sContent.length() - 2) / 2;
		String cstemp = "AT";
		cstemp = cstemp + "\r";
		sendAndRead(serialPort, cstemp.getBytes());
		delayTime();
		delayTime();
		// CMGF=0 puts the modem in PDU mode before the length-prefixed CMGS command.
		cstemp = "AT+CMGF=0";
		cstemp = cstemp + "\r";
		sendAndRead(serialPort, cstemp.getBytes());
		delayTime();
		cstemp = "AT+CMGS=" + tmpLength;
		cstemp = cstemp + "\r";
		sendAndRead(serialPort, cstemp.getBytes());
		long mreturn = System.currentTimeMillis();
		delayTime();
		sendAndRead(serialPort, sContent.getBytes());
		delayTime();

		delayTime();
		// Ctrl-Z (0x1A) submits the PDU; it is written twice, each time followed by its own
		// three-second read.
		sendAndRead(serialPort, new byte[] { (byte) 0x1a });
		sendAndRead(serialPort, new byte[] { (byte) 0x1a });
	}

	/**
	 * Sleeps one second; an interrupt is printed and swallowed, and because sleep clears the
	 * interrupted status, the caller carries on unaware.
	 */
	private void delayTime() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
