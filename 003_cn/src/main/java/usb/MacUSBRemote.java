/*
 * Talks to a USB server process over UDP on localhost port 33656 and opens a fresh client for each
 * call. Every public operation holds the shared lock and first calls startUSBSRVTest, which the
 * constructor also runs, before it sends one text command. The check sends "TEST". If the reply is
 * "(ACK", six addVidPid commands are sent once per JVM, tracked by the static isFirst flag. On any
 * client exception the check launches monitor/usbserver from the working directory instead.
 */
package usb;

import cn.com.voltronic.socket.SystemTrayUDPClient;
import cn.com.voltronic.util.UPSCmdutils;
import cn.com.sellato.work.ShutdownInterface;

import java.io.File;
import java.io.IOException;

/**
 * 远端USB通过商执行
 * 
 * 
 */
public class MacUSBRemote implements ShutdownInterface, IUSBComm {

	/**
	 * Serializes the calls on one instance; Java monitors are reentrant, so startUSBSRVTest can
	 * take the lock again inside each public method.
	 */
	private Object lock = new Integer(1);
	/**
	 * Static, so the addVidPid commands are sent once for all instances; it stays true if any send
	 * fails, so the next check retries them.
	 */
	private static boolean isFirst = true;

	/**
	 * 读取串口USB列表测试连接
	 */
	public MacUSBRemote() {
		startUSBSRVTest();
	}

	// 读取USBSRV的列表
	private void startUSBSRVTest() {
		synchronized (lock) {
			boolean success = false;
			SystemTrayUDPClient client = null;
			try {
				// 创建客户端实例
				client = new SystemTrayUDPClient("localhost", 33656);
				String result = "";
				client.send("TEST".getBytes());
				result = client.receiveString().trim();
				// Any other reply sends no addVidPid commands and does not launch the server.
				if (result.equals("(ACK")) {
					success = true;
					if (isFirst) {
						try {
							Thread.sleep(1000);
							client.send("addVidPid#1637#20833".getBytes());
							client.send("addVidPid#11878#256".getBytes());
							client.send("addVidPid#11878#257".getBytes());
							client.send("addVidPid#11878#258".getBytes());
							client.send("addVidPid#11816#1".getBytes());
							client.send("addVidPid#4271#2".getBytes());
							isFirst = false;
						} catch (Exception e) {
							e.printStackTrace();
							isFirst = true;
						}
					}
				}
			} catch (Exception e) {
				// An InterruptedException from the sleep is caught by the inner handler, so only
				// failures to create, send or receive reach this handler and start the server.
				e.printStackTrace();
				// 服务未响应时启动本地usbserver
				String file = System.getProperty("user.dir") + File.separator
						+ "monitor" + File.separator + "usbserver";
				try {
					Runtime.getRuntime().exec(file);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} finally {
				if (client != null) {
					client.close();
					client=null;
				}
			}
		}
	}

	/**
	 * 发送命令，返回数组
	 */
	@Override
	public String sendCommand(String userId, String command) {
		synchronized (lock) {
			// A blank userId returns "" and sends nothing; a null userId throws
			// NullPointerException to the caller, because this check sits outside the try.
			if(userId.trim().length()==0)
				return "";
			String result = "";
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest(); // 先检测是否连接上
				String cmd = UPSCmdutils.cmdtoString(userId, command);
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
				StringBuilder sb = new StringBuilder();
				int ch = 0;
				int bflag = 0;
				byte[] bytes = client.receive();
				// Bytes are copied up to the first carriage return (13). Negative bytes are masked
				// to 0–255, so for example byte -61 becomes char 195. The reply "ABC\r" yields
				// "ABC".
				for (int i = 0; i < bytes.length; i++) {
					ch = bytes[i];
					if (ch == 13) {
						bflag = 1;
						break;
					}
					if (ch < 0)
						sb.append((char) (ch & 0xFF));
					else
						sb.append((char) ch);
				}
				String answer = sb.toString();
				// A reply without a carriage return, or any exception, falls through to return "".
				if (bflag == 1)
					return answer;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
					if (client != null)
						client.close();
			}
			return result;
		}
	}

	@Override
	public String findUSBDevices() {
		synchronized (lock) {
			String result = "";
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest(); // 先检测是否连接上
				String cmd = "findAllUSBs";
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
				// Returns the trimmed reply, or "" if any step throws.
				result = client.receiveString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
					client = null;
				}
			}
			return result;
		}
	}

	@Override
	public void shutdownOS() {
		synchronized (lock) {
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest(); // 先检测是否连接上
				String cmd = "shutdownOS";
				client = new SystemTrayUDPClient("localhost", 33656);
				// Nothing is read back, so a lost datagram goes unnoticed.
				client.send(cmd.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
					client = null;
				}
			}
		}
	}

	@Override
	public void beep(int time) {
		synchronized (lock) {
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest(); // 先检测是否连接上
				// The time argument is ignored; "3" is always passed.
				String cmd = UPSCmdutils.actiontoString("beep","3");
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
					client = null;
				}
			}
		}
	}

	@Override
	public void suspendOS() {
		synchronized (lock) {
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest(); // 先检测是否连接上
				String cmd = "suspendOS";
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null)
					client.close();
			}
		}
	}

	@Override
	public void closeUSBPort(String usbID) {
		synchronized (lock) {
			SystemTrayUDPClient client = null;
			try {
				// This check is inside the try, so a null usbID is caught and printed rather than
				// thrown; a blank id skips even the server check.
				if(usbID.trim().length()==0)
					return;
				startUSBSRVTest(); // 先检测是否连接上
				String cmd = UPSCmdutils.actiontoString("closeUSBPort",usbID);
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
					client = null;
				}
			}
		}
	}

	@Override
	public String sendCommand(String userId, String command, boolean useCRC) {
		synchronized (lock) {
			if(userId.trim().length()==0)
				return "";
			String result = "";
			SystemTrayUDPClient client = null;
			try {
				startUSBSRVTest(); // 先检测是否连接上
				String cmd = UPSCmdutils.cmdtoString(userId, command);
				client = new SystemTrayUDPClient("localhost", 33656);
				client.send(cmd.getBytes());
				StringBuilder sb = new StringBuilder();
				int ch = 0;
				int bflag = 0;
				byte[] bytes = client.receive();
				for (int i = 0; i < bytes.length; i++) {
					ch = bytes[i];
					if (ch == 13) {
						bflag = 1;
						break;
					}
					if (ch < 0)
						sb.append((char) (ch & 0xFF));
					else
						sb.append((char) ch);
				}
				String answer = sb.toString();
				if (bflag == 1)
					return answer;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
					if (client != null)
						client.close();
			}
			return result;
		}
	}
}
