/*
 * Drives one serial port with a text command protocol: each command is written as bytes followed
 * by a carriage return, and the reply is read byte by byte until a carriage return or a deadline.
 * The exchange methods are synchronized, so one command and its reply run on the port at a time.
 * Each of them first discards unread input so that an old reply is not taken for the new one.
 * close releases the streams and the port.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.utilities.Log;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 串行口处理类
 */
public class SerialPortHandler implements CommunicateHandlerInterface {

	protected static final Log logger = new Log();

	private InputStream input = null;

	private OutputStream output = null;

	private SerialPort serialPort;

	public SerialPortHandler(SerialPort serialPort) throws IOException {
		this.serialPort = serialPort;

		// Sets 2400 baud, 8 data bits, 1 stop bit and parity 0, which is none.
		this.serialPort.setComPortParameters(2400, 8, 1, 0);// 波特率，无校验
		// Mode 1 is jSerialComm's semi-blocking read, here with a 100 ms read timeout and no write
		// timeout; the reply loops below also poll against their own deadlines.
		this.serialPort.setComPortTimeouts(1, 100, 0);// 设置超时时间

		input = serialPort.getInputStream();
		output = serialPort.getOutputStream();

	}

	/**
	 * 清理缓冲区 清理输入流
	 */
	private void clearbuffer() {
		try {
			// Only bytes already buffered are dropped; bytes still arriving are not waited for.
			int left = input.available();
			while (left > 0) {
				input.read();
				left--;
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * 对MAC系统做兼容处理 等待串口刷新命令
	 */
	private void macWait() {
		if (MyConstants.IS_OS_MAC || MyConstants.IS_OS_MAC_OSX) {
			try {
				// Adds a 2 ms pause on macOS before flushing.
				Thread.sleep(2);
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
			}
		}
	}

	/**
	 * 发送简单命令，有返回数据
	 */
	@Override
	public synchronized String excuteSimpleCommand(String command) throws IOException {

		byte[] bytes = command.getBytes();

		clearbuffer();
		output.write(bytes);
		output.write(0x0D);
		macWait();
		output.flush();

		int ch;
		// Allows one second for the whole reply.
		long end = System.currentTimeMillis() + 1000;
		StringBuilder sb = new StringBuilder();
		boolean flag = false;

		while (System.currentTimeMillis() < end) {
			// 读取应答
			ch = input.read();
			// Values of 0 or less are skipped, which covers the -1 of an empty read and NUL bytes;
			// the terminating 0x0D is not added to the result.
			if (ch > 0x00) {
				if (ch == 0x0D) {
					flag = true;
					break;
				}
				sb.append((char) ch);
			}
		}

		if (flag == false) {
			// No carriage return within the second means the reply is incomplete, and the partial
			// text is discarded.
			throw new IOException();
		}
		String returnValue = sb.toString();
		logger.debug("返回简单查询数据：" + returnValue);
		return returnValue;

	}

	/**
	 * 发送命令
	 * 
	 * 时间控制 当前时间 + 3秒作为限制值
	 */
	@Override
	public synchronized String excuteCommand(String command, boolean isResponse) throws IOException {

		byte[] bytes = command.getBytes();

		try {
			clearbuffer();
			output.write(bytes);

			output.write(0x0D);
			macWait();

			output.flush();
			logger.debug("send command：" + command);
			// When no response is wanted, the method returns null once the command is flushed.
			if (isResponse) {
				int ch;
				long end = System.currentTimeMillis() + 3000;
				StringBuilder sb = new StringBuilder();
				boolean flag = false;
				while (System.currentTimeMillis() < end) {
					ch = input.read();// 读取应答
					if (ch > 0x00) {
						if (ch == 0x0D) {
							flag = true;
							break;
						}
						sb.append((char) ch);
					}
				}

				if (!flag) {
					throw new IOException("接收超时");
				}
				String returnValue = sb.toString();
				logger.info("return data" + returnValue);
				return returnValue;
			}

		} catch (IOException e) {
			logger.error(e.getMessage());
			// Every IOException, from writing or from the timeout, is logged and rethrown with the
			// same timeout message.
			throw new IOException("接收超时");
		}
		return null;
	}
	
	public String excuteSetCommand(String command, boolean isResponse) throws IOException {
		return null;
	}


	/**
	 * 等待接收
	 */
	public synchronized String excuteCommand(String command) throws IOException {
		int ch;
		String result = "";
		// Encodes as UTF-8 here, whereas the other methods use the platform default charset.
		byte[] bytes = command.getBytes("UTF-8");
		try {
			clearbuffer();
			output.write(bytes);
			output.write(0x0D);
			macWait();
			output.flush();
			logger.debug("发送命令：" + command);

			long end = System.currentTimeMillis() + 3000;
			StringBuilder sb = new StringBuilder();
			// Unlike the other methods, reaching the 3-second deadline is not an error: whatever
			// was read so far is returned.
			while (System.currentTimeMillis() < end) {
				ch = input.read();// 读取应答
				if (ch > 0x00) {
					if (ch == 0x0D) {
						break;
					}
					sb.append((char) ch);
				}
			}
			String returnValue = sb.toString();
			result = returnValue;
			// Holds the port lock for 500 ms more before returning; an interruption is reported as
			// the same IOException.
			Thread.sleep(500);

		} catch (Exception e) {
			logger.error(e.toString());
			throw new IOException("接收超时");
		}
		return result;
	}

	@Override
	public void close() {
		// Each failure is ignored so that the remaining resources are still released.
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
			}
		}

		if (serialPort != null) {
			try {
				serialPort.closePort();
			} catch (Exception e) {
			}
		}

	}

	@Override
	public String getDeviceName() {
		String portName = serialPort.getSystemPortName();
		// Keeps the text after the last slash, so "/dev/ttyUSB0" gives "ttyUSB0" while "COM3" is
		// returned unchanged.
		int index = portName.lastIndexOf("/");
		if (index > 0) {
			portName = portName.substring(index + 1, portName.length());
		}
		return portName;
	}

	public static void main(String[] args) {
	}

}
