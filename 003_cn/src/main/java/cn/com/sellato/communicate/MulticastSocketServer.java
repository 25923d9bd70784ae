/*
 * Runs a thread that joins a fixed multicast group on port 30000 through the given local
 * interface. It answers each "search" datagram with the local UPS info XML, and parses any other
 * datagram as XML, passing its root element to UpsTree as a LAN computer. The constructor builds
 * the socket and one reusable outgoing packet, run loops until close sets the flag, and send
 * serves both run and outside callers. If setup fails the flag is already set, so run returns at
 * once.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.utilities.UpsTree;

import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * @Package: cn.com.sellato.communicate
 * @ClassName: MulticastSocketServer
 */
public class MulticastSocketServer extends Thread {
	private static final Logger logger = Logger
			.getLogger(MulticastSocketServer.class);
	private MulticastSocket socket = null;
	private InetAddress broadcastAddress = null;
	/**
	 * Datagrams longer than 4096 bytes are truncated to fit this buffer.
	 */
	byte[] inBuff = new byte[1024 * 4];
	private DatagramPacket inPacket = new DatagramPacket(inBuff, inBuff.length);
	private DatagramPacket outPacket = null;
	private String interfaceAddr;
	private boolean isClose = false;

	public MulticastSocketServer(String inetAddr) {
		try {
			// 创建socket对象，该对象就可以发送，也可以接收数据了。
			this.socket = new MulticastSocket(30000);
			this.interfaceAddr = inetAddr;
			this.socket.setInterface(InetAddress.getByName(interfaceAddr));
			this.broadcastAddress = InetAddress.getByName("224.0.1.55");
			// The timeout makes receive throw every 2.5 s, so the loop in run can recheck the
			// close flag.
			this.socket.setSoTimeout(2500);
			System.out.println(this.broadcastAddress);
			this.socket.joinGroup(broadcastAddress);
			this.socket.setTimeToLive(5);

			// The argument means "disable", so false keeps loopback on and this host may receive
			// its own sends.
			this.socket.setLoopbackMode(false);

			// The payload is empty here; send swaps in the data each time, while the group and
			// port stay fixed.
			this.outPacket = new DatagramPacket(new byte[] {},
					0, this.broadcastAddress, 30000);
		} catch (Exception e) {
			e.printStackTrace();
			this.isClose = true;
			if (this.socket != null) {
				this.socket.close();
			}
		}
	}

	public void send(String msg) {
		try {
			// 发送UDP数据
			if (this.outPacket != null && this.socket != null) {
				
				this.outPacket.setData(msg.getBytes());
				
				this.socket.send(this.outPacket);
			} else {
				logger.error("ERRIR:socket outpacket is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		while (!this.isClose) {
			try {
				this.socket.receive(this.inPacket);// 接收数据
			} catch (Exception e) {
				// Timeouts and errors from a closed socket land here and go back to the flag
				// check.
				continue;
			}
			// Only the received length is decoded, so leftover bytes from a longer earlier
			// datagram are ignored.
			String msg = new String(inBuff, 0, inPacket.getLength());
			try {
				if (msg.equals("search")) {

					this.send(CommConnector.getInstance().getLocalUpsInfoXML().asXML());
				} else {
					// parse without DOCTYPE so network input cannot pull in external entities
					SAXReader reader = new SAXReader();
					reader.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
					Document document = reader.read(new StringReader(msg));
					if (document != null) {
						Element computerEle = document.getRootElement();
						UpsTree.getInstance().putComputer(computerEle,
								"LAN");
					}
				}

			} catch (Exception e) {
			}

		}
	}

	public void close() {
		// The flag is set before closing, so when the blocked receive fails, the loop sees it and
		// ends.
		this.isClose = true;
		try {
			this.socket.leaveGroup(broadcastAddress);
		} catch (IOException e) {
		}
		this.socket.close();
	}

	public boolean isClosed() {
		return this.isClose;
	}

	public static void main(String[] args) {
	}

	public String getInterfaceAddr() {
		return this.interfaceAddr;
	}

}
