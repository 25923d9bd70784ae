package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;

import java.awt.TrayIcon;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.lang.SystemUtils;

public class SystemTrayUDPClient {

	private static SystemTrayUDPClient consoleTray = new SystemTrayUDPClient();
	private DatagramSocket ds = null;
	private InetAddress inetAddress;

	private LinuxConsoleTray LinuxConsoleTray;

	private SystemTrayUDPClient() {
		if (SystemUtils.IS_OS_WINDOWS) {
			try {
				ds = new DatagramSocket();
				inetAddress = InetAddress.getByName(SystemEnv.getLocalHostAddress());
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} else if (SystemUtils.IS_OS_LINUX) {
			LinuxConsoleTray = new LinuxConsoleTray();
		}
	}

	public static SystemTrayUDPClient getInstance() {
		return consoleTray;
	}

	public void setUpdatedImage(boolean isConnected) {
	}

	public void displayMessage(String caption, String text) {
		if (SystemUtils.IS_OS_WINDOWS) {
			try {
				String message = caption + "###" + text + "###INFO";
				send(message.getBytes());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (SystemUtils.IS_OS_MAC) {
			MacOSMessageDialog dialog = new MacOSMessageDialog(caption, text);
			dialog.showMessage();
		} else if (SystemUtils.IS_OS_LINUX) {
			LinuxConsoleTray.displayMessage(caption, text, TrayIcon.MessageType.INFO);
		}
	}

	public final void send(byte[] bytes) throws java.io.IOException {
		DatagramPacket dp = new DatagramPacket(bytes, bytes.length, inetAddress, 33654);
		ds.send(dp);
	}
}
