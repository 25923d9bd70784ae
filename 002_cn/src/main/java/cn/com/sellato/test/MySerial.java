/*
 * Wraps a jSerialComm port named "COM" plus a number. Initialize opens it at 9600 baud, 8 data
 * bits, one stop bit and no parity, then starts a ReadSerial thread that fills a SerialBuffer for
 * readPort to draw from. readPort and writePort rely on fields that Initialize sets.
 */
package cn.com.sellato.test;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MySerial {
	private String portName;
	private SerialPort serialPort;
	private OutputStream out;
	private InputStream in;
	SerialBuffer serialBuffer;
	ReadSerial readSerial;
	private int success = 1;
	private int fail = -1;

	public MySerial(int port) {
		portName = "COM" + port;
	}

	public int Initialize() {
		try {
			serialPort = SerialPort.getCommPort(portName);
			if (!serialPort.openPort()) {
				return fail;
			}
			serialPort.setComPortParameters(9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
			in = serialPort.getInputStream();
			out = serialPort.getOutputStream();
		} catch (Exception e) {
			return fail;
		}
		// The buffer and reader are created only after the streams are set.
		serialBuffer = new SerialBuffer();
		readSerial = new ReadSerial(serialBuffer, in);
		readSerial.start();
		return success;
	}
	
	public String readPort(int length) {
		String msg = serialBuffer.getMsg(length);
		return msg;
	}
	
	public void writePort(String msg)
	{
		try {
			for(int i=0;i<msg.length();i++)
			{
				// OutputStream.write(int) keeps only the char's low byte.
				out.write(msg.charAt(i));
			}
		} catch (IOException e) {
		}
	}
	
	public void closePort()
	{
		serialPort.closePort();
	}
}
