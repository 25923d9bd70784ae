// Replaces the maker's library cn.com.voltronic (not served by any registry), written from its callers here.
package cn.com.voltronic.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A UDP server for the monitor's text messages ("VP_LINK", "RESTART", "updateUPS#del#...", "SENDSMS\n..."):
 * binds its port when made (so making one on a port in use fails, which tells that the port is taken),
 * receives one message at a time and answers the sender of the last one. Text is UTF-8.
 */
public class DatagramServer {

	/** Largest UDP payload. */
	private static final int MAX_DATAGRAM = 65507;

	private final DatagramSocket socket;
	private final byte[] buffer = new byte[MAX_DATAGRAM];
	/** Sender of the last message received, answered by {@link #response(String)}. */
	private volatile SocketAddress lastSender;
	private volatile InetAddress lastSenderAddress;

	/**
	 * Binds host:port ("0.0.0.0" for every interface).
	 *
	 * @throws IOException if the host is unknown or the port cannot be bound
	 */
	public DatagramServer(String host, int port) throws IOException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
	}

	/** Waits for the next message and returns its text; remembers its sender for {@link #response(String)}. */
	public String receive() throws IOException {
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		lastSender = packet.getSocketAddress();
		lastSenderAddress = packet.getAddress();
		return new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
	}

	/** Sends the text to the sender of the last message received. */
	public void response(String message) throws IOException {
		SocketAddress to = lastSender;
		if (to == null) {
			throw new IOException("no message received yet to answer");
		}
		byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(bytes, bytes.length, to));
	}

	/** @return the IP address of the sender of the last message received, or null before the first */
	public String getPacketIp() {
		InetAddress address = lastSenderAddress;
		return address == null ? null : address.getHostAddress();
	}

	/** Frees the port; a {@link #receive()} waiting in another thread ends with an exception. */
	public void close() {
		socket.close();
	}
}
