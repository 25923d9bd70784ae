/*
 * Sends SMS messages through a modem on a serial port, found by name among jSerialComm's ports. It
 * works either in PDU mode (startSendForPDU, via sendSMSPDU and PDUUSC2Format) or in text mode
 * (startSendForAT, via SerialPortHandler). Both senders scan the port list, open a matching port
 * at the configured baud rate with 8 data bits, 1 stop bit and no parity, and loop over the
 * destinations, skipping null and empty entries. sendAndRead writes raw bytes and then keeps
 * reading for three seconds, so every step costs that wait plus any one-second delayTime pauses.
 */
package cn.com.sellato.modem;

import cn.com.sellato.communicate.SerialPortHandler;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.StrConvert;

import com.fazecast.jSerialComm.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;

public class ModemAdapter {

	private String[] destinations = null;

	private String message;

	private int baudRate;

	private String portName;

	String mstr2 = null;

	protected static final Log logger = new Log();

	/**
	 * Constructor
	 * 
	 * @param smsInfo
	 *            the SMS settings holding the destinations, baud rate and port
	 * @param message
	 */
	public ModemAdapter(SmsInfo smsInfo, String message) {
		// Numbers are comma separated; "a,,b" yields an empty middle entry, which both send loops
		// skip.
		this.destinations = smsInfo.getMobileNums().split(",");
		this.message = message;
		this.baudRate = StrConvert.toInteger(smsInfo.getBit());
		this.portName = smsInfo.getComPort();
	}

	/**
	 * Constructor
	 * 
	 * @param destinations
	 *            the destinations to send message
	 * @param message
	 */
	public ModemAdapter(String portName, int baudRate, String destinations[],
			String message) {
		this.destinations = destinations;
		this.message = message;
		this.baudRate = baudRate;
		this.portName = portName;
	}

	public boolean startSendForPDU() {
		boolean ret = false;
		SerialPort serialPort = null;
		SerialPort[] ports = SerialPort.getCommPorts();
		for (int i = 0; i < ports.length; i++) {
			String comName = ports[i].getSystemPortName();
			logger.info("comName" + comName);
			// Matched with contains, so a portName of "COM1" also matches COM10 or COM11; each
			// matching port is opened, used and closed in turn.
			if (comName.contains(portName)) {
				try {
					serialPort = ports[i];
					if (serialPort.openPort()) {
						serialPort.setComPortParameters(baudRate, 8, 1,
								SerialPort.NO_PARITY);
						serialPort.setComPortTimeouts(1, 100, 1200);
						for (String destination : destinations) {
							// A 500 ms pause comes before each destination, so two numbers add at
							// least one second of sleeping on top of the modem I/O.
							Thread.sleep(500);
							if ((destination != null)
									&& (!"".equals(destination))) {
								sendSMSPDU(serialPort, destination, message);
								// ret turns true after the first destination whose send did not
								// throw; an exception on any later destination or matching port
								// sets it back to false.
								ret = true;
							}
						}
					}
				} catch (Exception e) {
					ret = false;
				} finally {
					if (serialPort != null) {
						try {
							serialPort.closePort();
						} catch (Exception e) {
						}
					}
				}
			}
		}
		return ret;
	}

	public static void main(String[] args) {
		// 目标号码
		String destination = "8613800000000";
		String destinations[] = { destination };

		// 设备端口名称
		String port = "COM2";
		// 波特率
		int baudRate = 9600;
		// 短信内容

		String message = "Send from:COM11--" + "00000000000000000001"
				+ "\nEvent:Input frequency unstable in bypass\nDateTime:"
				+ "2017-08-31 17:17:46" + " ";

		try {

			ModemAdapter demo = new ModemAdapter(port, baudRate, destinations,
					message);
			demo.startSendForPDU();
		} catch (Exception e) {
		}
	}

	/**
	 * Send message in text mode (AT+CMGF=1) to every destination
	 */
	public boolean startSendForAT() {
		boolean ret = false;
		SerialPortHandler handler = null;
		SerialPort[] ports = SerialPort.getCommPorts();
		for (int i = 0; i < ports.length; i++) {
			String comName = ports[i].getSystemPortName();
			logger.info("名字匹配" + comName + "--" + portName);
			// Text mode requires an exact port-name match, unlike the PDU path.
			if (comName.equals(portName)) {
				try {
					SerialPort serialPort = ports[i];
					if (serialPort.openPort()) {
						handler = new SerialPortHandler(serialPort);
						serialPort.setComPortParameters(baudRate, 8, 1,
								SerialPort.NO_PARITY);
						serialPort.setComPortTimeouts(
								SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 3000, 0);
						OutputStream output = serialPort.getOutputStream();
						for (String destination : destinations) {

							String receiveStr = null;
							String value;

							// AT and AT+CMGF=1 are re-sent for every destination, so the modem is
							// put into text mode before each CMGS.
							receiveStr = handler.excuteCommand("AT");
							logger.info("AT result: " + receiveStr);
							receiveStr = handler.excuteCommand("AT+CMGF=1");
							logger.info("CMGF result: " + receiveStr);

							if ((destination != null)
									&& (!"".equals(destination))) {

								receiveStr = handler.excuteCommand("AT+CMGS=\""
										+ destination + "\"");
								logger.info("CMGS result: " + receiveStr);

								// A CMGS reply containing ERROR is retried once, and the second
								// reply is not checked.
								if (receiveStr.contains("ERROR")
										|| receiveStr.contains("error")) {
									receiveStr = handler.excuteCommand("AT+CMGS=\""
											+ destination + "\"");
								}

								value = handler.excuteCommand(message);
								logger.info("value result: " + value);
								String text = message;
								// While the reply shows the > prompt and the text still contains
								// CRLF, the part after the first CRLF is sent. For example,
								// "a\r\nb\r\nc" is sent whole, then "b\r\nc", then "c", and the
								// loop stops.
								while (value.indexOf(">") != -1
										&& text.indexOf("\r\n") >= 0) {
									text = (text).substring(text
											.indexOf(("\r\n")) + 2);
									value = handler.excuteCommand(text);
									if ((text).indexOf("\r\n") < 0)
										break;
								}
								sendAndRead(serialPort, new byte[] { 26 }); // Ctrl+Z ends the message; the modem's answer is awaited before the port is closed
								ret = true;

								if (value != null && value.length() > 0) {
									ret = true;
								}
							}
						}
					}
				} catch (Exception e) {
					ret = false;
					logger.error(e.toString());
				} finally {
					if (handler != null) {
						// The handler exists only if openPort succeeded, so cleanup runs only for
						// ports that were actually opened.
						handler.close();
					}

				}
			}
		}
		return ret;
	}

	private void sendAndRead(SerialPort serialPort, byte[] buffer) {
		try {
			OutputStream serialOutputStream = serialPort.getOutputStream();
			InputStream serialInputStream = serialPort.getInputStream();
			serialOutputStream.write(buffer);
			serialOutputStream.flush();
			// Reading continues for the full 3000 ms even after a reply arrives. Zero bytes and
			// the -1 end-of-stream value are not appended, and the collected text is not returned.
			long timeout = System.currentTimeMillis() + 3000;
			StringBuilder sb = new StringBuilder();
			while (System.currentTimeMillis() < timeout) {
				int c = 0;
				c = serialInputStream.read();
				if (c > 0) {
					sb.append((char) c);
				}
			}
			sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendSMSPDU(SerialPort serialPort, String phone,
			String message) throws Exception {
		PDUUSC2Format pdu = new PDUUSC2Format(phone, message);
		String sContent = pdu.getString();
		// AT+CMGS takes the PDU length without its first two hex characters, so a 60-character hex
		// string gives (60 - 2) / 2 = 29.
		int length = (sContent.length() - 2) / 2;
		String cstemp = "AT";
		cstemp = cstemp + "\r";
		delayTime();
		delayTime();
		// AT+CMGF=0 switches the modem to PDU mode before the length-prefixed CMGS.
		cstemp = "AT+CMGF=0";
		cstemp = cstemp + "\r";
		sendAndRead(serialPort, cstemp.getBytes());
		delayTime();
		cstemp = "AT+CMGS=" + length;
		cstemp = cstemp + "\r";
		sendAndRead(serialPort, cstemp.getBytes());
		long time = System.currentTimeMillis();
		delayTime();
		sendAndRead(serialPort, sContent.getBytes());
		delayTime();
		delayTime();
		// Ctrl+Z (byte 26) submits the PDU. It is written twice, each time followed by the
		// three-second read.
		sendAndRead(serialPort, new byte[] { 26 });
		sendAndRead(serialPort, new byte[] { 26 });
	}

	/**
	 * 功能：延时一秒
	 */
	private void delayTime() {
		try {
			Thread.sleep(1 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
