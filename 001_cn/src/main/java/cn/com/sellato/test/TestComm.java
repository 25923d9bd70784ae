/*
 * Drives a gnu.io serial port at 2400 baud, 8 data bits, 1 stop bit and no parity. The constructor
 * takes the port's streams, registers itself as the event listener and turns on data, CTS and DSR
 * notifications. send writes "F" plus a carriage return, and serialEvent echoes incoming bytes to
 * standard output, marking each carriage return. main is a separate string-trimming demo.
 */
package cn.com.sellato.test;

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class TestComm implements SerialPortEventListener {
	private SerialPort serialPort;
	private InputStream input = null;
	private OutputStream output = null;

	public TestComm(SerialPort serialPort) throws IOException,
			TooManyListenersException, UnsupportedCommOperationException {
		this.serialPort = serialPort;
		// The streams are stored before the listener is registered, so serialEvent always finds
		// input set.
		input = serialPort.getInputStream();
		output = serialPort.getOutputStream();

		// 添加事件监听器
		this.serialPort.addEventListener(this);

		// 设置串口参数依次为(波特率2400/bps,数据位,停止位,校验方式)
		this.serialPort.setSerialPortParams(2400, SerialPort.DATABITS_8,
				SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

		// 设置监听有数据接收
		this.serialPort.notifyOnDataAvailable(true);

		// CTS and DSR changes are only printed by serialEvent.
		this.serialPort.notifyOnCTS(true);
		this.serialPort.notifyOnDSR(true); // data set ready
	}
	
	public static void main(String[] args) {
        String text = "fdafdsaf#";
        int hashPos = text.indexOf("#");
        // For "fdafdsaf#", '#' sits at index 8, so substring(0, 8) prints "fdafdsaf"; without '#',
        // indexOf returns -1 and substring throws.
        text = text.substring(0,hashPos);
        System.out.println(text);
	}

	public void send() {
		String text = "F";
		try {
			output.write(text.getBytes());
			// Byte 13 is a carriage return, the same terminator the receive side watches for.
			output.write(13);
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void serialEvent(SerialPortEvent evt) {
		switch (evt.getEventType()) {
		case SerialPortEvent.BI:/* 10 */
			System.out.println("BI event occured.");
			break;

		case SerialPortEvent.OE:/* 7 */
			System.out.println("OE event occured.");
			break;

		case SerialPortEvent.FE:/* 9 */
			System.out.println("FE event occured.");
			break;

		case SerialPortEvent.PE:/* 8 */
			System.out.println("PE event occured.");
			break;

		case SerialPortEvent.CD:/* 6 */
			System.out.println("CD event occured.");
			break;

		case SerialPortEvent.CTS:/* 3 */
			System.out.println("CTS event occured.");
			break;

		case SerialPortEvent.DSR:/* 4 */
			System.out.println("DSR event occured.");
			break;

		case SerialPortEvent.RI:/* 5 */
			System.out.println("RI event occured.");
			break;

		case SerialPortEvent.OUTPUT_BUFFER_EMPTY:/* 2 */
			System.out.println("OUTPUT_BUFFER_EMPTY event occured.");
			break;

		case SerialPortEvent.DATA_AVAILABLE:/* 1 */
			int ch;
			try {
				// Reading stops at end of stream (-1) or at a 0 byte, which is consumed but not
				// printed.
				while ((ch = input.read()) > 0) {
					if (ch == 13) {
						//收到结束字符
						System.out.println("结束");
					}
					// The carriage return itself is still echoed after the end message.
					System.out.print((char) ch);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
