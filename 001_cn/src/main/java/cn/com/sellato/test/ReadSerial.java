/*
 * Background thread that blocks on the serial input stream and pushes each value read into the
 * shared SerialBuffer until an IOException ends the loop.
 */
package cn.com.sellato.test;

import java.io.IOException;
import java.io.InputStream;

public class ReadSerial extends Thread {
	private SerialBuffer comBuffer;
	private InputStream comPort;

	public ReadSerial(SerialBuffer serialBuffer, InputStream port) {
		this.comBuffer = serialBuffer;
		this.comPort = port;
	}

	public void run() {
		int c;
		try {
			while (true) {
				//阻塞读串口，把读到的字节存到缓冲队列中
				c = comPort.read();
				comBuffer.putChar(c);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
