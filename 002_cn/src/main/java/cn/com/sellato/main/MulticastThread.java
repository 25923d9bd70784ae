package cn.com.sellato.main;

import cn.com.sellato.utilities.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the SNMP cards of the local networks by broadcast: sends the search request to the discovery
 * port of the cards (the port {@code communicate.snmp.SearchSNMPServer} uses) on every local IPv4
 * network, then collects the answers for the given time.
 * <p>
 * Each answer is kept as the upper-case hex string of its bytes, the form
 * {@code SNMPScan.putIPintoDatamodel} reads: 9 header bytes, then the card's MAC (6 bytes), DHCP state
 * (1), IP address (4), netmask (4), gateway (4) and DNS server (4).
 */
public class MulticastThread extends Thread {

	protected static final Log logger = new Log();

	/** discovery port of the SNMP cards */
	public static final int SEARCH_PORT = 31110;

	/** the search request */
	public static final String SEARCH_REQUEST = "get ip";

	/** bytes of a complete answer: header 9, MAC 6, DHCP 1, IP 4, mask 4, gateway 4, DNS 4 */
	public static final int ANSWER_LENGTH = 32;

	private final int timeout;
	private final ArrayList<String> resultList = new ArrayList<String>();
	private volatile boolean completed = false;

	/**
	 * @param timeout how long to collect answers, in milliseconds
	 */
	public MulticastThread(int timeout) {
		super("SNMP card search");
		this.timeout = timeout;
		setDaemon(true);
	}

	@Override
	public void run() {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			byte[] request = SEARCH_REQUEST.getBytes(StandardCharsets.US_ASCII);
			for (InetAddress broadcast : broadcastAddresses()) {
				try {
					socket.send(new DatagramPacket(request, request.length, broadcast, SEARCH_PORT));
				} catch (IOException e) {
					logger.warn("SNMP search to " + broadcast.getHostAddress() + " failed: " + e.getMessage());
				}
			}
			long end = System.currentTimeMillis() + timeout;
			byte[] buffer = new byte[1024];
			long left;
			while ((left = end - System.currentTimeMillis()) > 0) {
				socket.setSoTimeout((int) left);
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(packet);
				} catch (SocketTimeoutException e) {
					break;
				}
				if (packet.getLength() >= ANSWER_LENGTH) {
					String answer = toHex(packet.getData(), packet.getOffset(), packet.getLength());
					synchronized (resultList) {
						if (!resultList.contains(answer)) {
							resultList.add(answer);
						}
					}
				}
			}
		} catch (IOException e) {
			logger.error("SNMP search failed: " + e.getMessage());
		} finally {
			if (socket != null) {
				socket.close();
			}
			completed = true;
		}
	}

	/**
	 * @return true when the search time is over (or the search failed)
	 */
	public boolean isCompleted() {
		return completed;
	}

	/**
	 * @return the answers collected so far, as hex strings
	 */
	public ArrayList<String> getResultList() {
		synchronized (resultList) {
			return new ArrayList<String>(resultList);
		}
	}

	/** the broadcast address of every local IPv4 network that is up, or 255.255.255.255 if none */
	private static Set<InetAddress> broadcastAddresses() throws IOException {
		Set<InetAddress> result = new LinkedHashSet<InetAddress>();
		Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
		while (nis != null && nis.hasMoreElements()) {
			NetworkInterface ni = nis.nextElement();
			if (!ni.isUp() || ni.isLoopback()) {
				continue;
			}
			for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
				if (ia.getAddress() instanceof Inet4Address && ia.getBroadcast() != null) {
					result.add(ia.getBroadcast());
				}
			}
		}
		if (result.isEmpty()) {
			result.add(InetAddress.getByName("255.255.255.255"));
		}
		return result;
	}

	private static String toHex(byte[] data, int offset, int length) {
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = offset; i < offset + length; i++) {
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}
}
