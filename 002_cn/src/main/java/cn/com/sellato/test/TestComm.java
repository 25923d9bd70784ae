/*
 * Opens the first serial port that accepts an open, sets it to 2400 baud with 8 data bits, one
 * stop bit and no parity, and writes one ASCII command ended by a carriage return. main tries
 * ports in order, builds the sender on the first success, then exits.
 */
package cn.com.sellato.test;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class TestComm {
	private SerialPort serialPort;
	private InputStream input = null;
	private OutputStream output = null;

	public TestComm(SerialPort serialPort) throws IOException, TooManyListenersException {
		this.serialPort = serialPort;

		input = this.serialPort.getInputStream();
		output = this.serialPort.getOutputStream();
		this.serialPort.setComPortParameters(2400, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
	}

	public static void main(String[] args) throws IOException, TooManyListenersException, InterruptedException {
		SerialPort[] port_arr = SerialPort.getCommPorts();
		for (SerialPort port : port_arr) {
			String portName = port.getSystemPortName();
			boolean avaliable = port.openPort();
			if (avaliable) {
				TestComm comm = new TestComm(port);
				comm.send();
				// Waits before System.exit so the written bytes can leave the port.
				Thread.sleep(2000);
				System.exit(0);
			}
		}
	}

	public void send() {
		String ddd = "S.2R0001";
		try {
			output.write(ddd.getBytes());
			// terminate the command with a carriage return
			output.write(0x0d);

			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
