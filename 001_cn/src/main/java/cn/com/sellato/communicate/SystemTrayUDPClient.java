package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.Constants;

import java.awt.TrayIcon;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.SystemUtils;

/**
 * UDP client of the local tray and helper programs. {@link #getInstance()} is the tray messenger (port 33654);
 * {@code new SystemTrayUDPClient(host, port)} sends text commands to one peer and reads its answers, e.g.
 * "VP_LINK" answered by "monitorOK" from the monitor's DatagramServer.
 */
public class SystemTrayUDPClient {

	/** How long {@link #receive()} waits for an answer before a SocketTimeoutException ("Receive timed out"). */
	public static final int RECEIVE_TIMEOUT_MILLIS = 5000;
	/** Largest UDP payload. */
	private static final int MAX_DATAGRAM = 65507;

	private static SystemTrayUDPClient consoleTray;
	private DatagramSocket ds = null;
	private InetAddress inetAddress;
	/**
	 * The tray instance sends to this port on the local host address; the peer constructor
	 * overwrites it.
	 */
	private int port = Constants.CONSOLE_SERVER_PORT;

	private LinuxConsoleTray linuxTray;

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
			linuxTray = new LinuxConsoleTray();
		}
	}

	/**
	 * Client of one peer: the next {@link #send(byte[])} goes to host:port and {@link #receive()} waits
	 * {@link #RECEIVE_TIMEOUT_MILLIS} for its answer. Close it after use.
	 *
	 * @throws java.io.UncheckedIOException if the host is unknown or no socket can be opened
	 */
	public SystemTrayUDPClient(String host, int port) {
		try {
			this.inetAddress = InetAddress.getByName(host);
			this.port = port;
			this.ds = new DatagramSocket();
			// Without this timeout, receive() would block until an answer arrives; with it, a
			// silent peer ends in a SocketTimeoutException after five seconds.
			this.ds.setSoTimeout(RECEIVE_TIMEOUT_MILLIS);
		} catch (IOException e) {
			// Releases the socket if it opened but setting the timeout failed; if no socket was
			// made, ds is still null and this does nothing.
			close();
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** The tray messenger, made on first use. */
	public static synchronized SystemTrayUDPClient getInstance() {
		if (consoleTray == null) {
			consoleTray = new SystemTrayUDPClient();
		}
		return consoleTray;
	}

	public void setUpdatedImage(boolean isConnected) {
	}

	public void displayMessage(String caption, String text) {
		if (SystemUtils.IS_OS_WINDOWS) {
			try {
				// Three fields joined by "###", e.g. "Link###Connected###INFO".
				String message = caption + "###" + text + "###INFO";
				send(message.getBytes());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (SystemUtils.IS_OS_MAC) {
			MacOSMessageDialog dialog = new MacOSMessageDialog(caption, text);
			dialog.showMessage();
		} else if (SystemUtils.IS_OS_LINUX) {
			linuxTray.displayMessage(caption, text, TrayIcon.MessageType.INFO);
		}
	}

	public final void send(byte[] bytes) throws java.io.IOException {
		DatagramPacket dp = new DatagramPacket(bytes, bytes.length, inetAddress, port);
		ds.send(dp);
	}

	/**
	 * Waits for the next datagram (the peer's answer) and returns its bytes.
	 *
	 * @throws java.net.SocketTimeoutException if none comes within {@link #RECEIVE_TIMEOUT_MILLIS}
	 */
	public byte[] receive() throws IOException {
		// The tray instance on macOS or Linux, or one whose socket failed to open, has no socket.
		if (ds == null) {
			throw new IOException("no socket open");
		}
		// The buffer holds the largest UDP payload, so an answer is never cut short.
		byte[] buffer = new byte[MAX_DATAGRAM];
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		ds.receive(dp);
		// Copies only the received bytes from the packet's offset; a 9-byte "monitorOK" yields a
		// 9-byte array, not 65507.
		byte[] data = new byte[dp.getLength()];
		System.arraycopy(dp.getData(), dp.getOffset(), data, 0, dp.getLength());
		return data;
	}

	/** {@link #receive()} read as UTF-8 text. */
	public String receiveString() throws IOException {
		return new String(receive(), StandardCharsets.UTF_8);
	}

	/** Closes the socket; the client cannot send after this. */
	public void close() {
		if (ds != null) {
			ds.close();
		}
	}
}
