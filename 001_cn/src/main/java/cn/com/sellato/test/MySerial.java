/*
 * Wraps one serial port named "COM" plus a number: Initialize opens it at 9600 baud, 8 data bits,
 * 1 stop bit, no parity, and starts a ReadSerial thread that fills a SerialBuffer, from which
 * readPort takes data. Initialize must return 1 before the other methods are used, since they rely
 * on the fields it sets; any setup failure returns -1.
 */
package cn.com.sellato.test;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MySerial {

	private String portName;
	private CommPortIdentifier portId;
	private SerialPort serialPort;
	private OutputStream out;
	private InputStream in;
	private int success = 1;
	private int fail = -1;
	SerialBuffer serialBuffer;
	ReadSerial readSerial;

	public MySerial(int port) {
		this.portName = "COM" + port;
	}

	public int Initialize() {
		try {
			portId = CommPortIdentifier.getPortIdentifier(portName);
		} catch (NoSuchPortException e) {
			return fail;
		}

		try {
			// Waits up to 5000 ms if another owner holds the port.
			serialPort = (SerialPort) portId.open("Serial_Communication", 5000);
		} catch (PortInUseException e) {
			return fail;
		}

		try {
			in = serialPort.getInputStream();
			out = serialPort.getOutputStream();
		} catch (IOException e) {
			return fail;
		}

		try {
			serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		} catch (UnsupportedCommOperationException e) {
			return fail;
		}

		serialBuffer = new SerialBuffer();
		//开启读串口线程
		readSerial = new ReadSerial(serialBuffer, in);
		readSerial.start();
		return success;
	}
	/**
	 * 读串口
	 */
	public String readPort(int length) {
		String msg = serialBuffer.getMsg(length);
		return msg;
	}
    /**
     * 写串口
     */
	public void writePort(String msg) {
		try {
			// OutputStream.write keeps only the low 8 bits of each char; write errors are ignored.
			for (int i = 0; i < msg.length(); i++)
				out.write(msg.charAt(i));
		} catch (IOException e) {
		}
	}
	/**
	 * 关闭串口
	 */
	public void closePort() {
		serialPort.close();
	}
}
