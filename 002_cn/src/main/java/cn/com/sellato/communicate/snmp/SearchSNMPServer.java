/*
 * Sends text datagrams to the local network's broadcast address over a multicast socket bound to
 * one interface, and as a thread keeps receiving into a shared buffer until isClose is set. If
 * setup fails, isClose is set and outPacket stays null, so run ends at once and send only prints
 * an error.
 */
package cn.com.sellato.communicate.snmp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public class SearchSNMPServer extends Thread {
	// 用于广播的端口
	private final int PORT = 31110;
	// 组播UDP连接对象
	private MulticastSocket socket = null;
	// 用来接收信息的DatagramPacket对象
	byte[] inBuff = new byte[128];
	/**
	 * Each receive overwrites inBuff, and only the first 128 bytes of a datagram are kept.
	 */
	private DatagramPacket inPacket = new DatagramPacket(inBuff, inBuff.length);
	// 用来发送信息的DatagramPacket对象
	private DatagramPacket outPacket = null;
	// 网卡的IP地址
	private String interfaceAddr;
	// 广播地址，如 192.168.0.255
	private InetAddress broadcastAddress = null;

	private boolean isClose;

	public SearchSNMPServer(String inetAddr) {
		try {
			socket = new MulticastSocket(PORT);
			interfaceAddr = inetAddr;
			socket.setInterface(InetAddress.getByName(interfaceAddr));
			broadcastAddress = InetAddress.getByName(getBroadcastAddr());
			// The 2.5 second timeout makes receive throw now and then, so run gets back to
			// checking isClose.
			socket.setSoTimeout(2500);

			System.out.println(broadcastAddress);
			// Only a multicast address can be joined; a plain broadcast address serves just as the
			// send target.
			if (broadcastAddress.isMulticastAddress())
				socket.joinGroup(broadcastAddress);
			socket.setTimeToLive(5);
			socket.setLoopbackMode(false);
			outPacket = new DatagramPacket(new byte[0], 0, broadcastAddress,
					PORT);

		} catch (IOException e) {

			e.printStackTrace();
			isClose = true;
			if (socket != null) {
				socket.close();
			}
		}

	}

	public void send(String msg) {
		if (outPacket == null) {
			System.out.println("ERROR: socket outpacket is null");
			return;
		}
		outPacket.setData(msg.getBytes());
		try {
			socket.send(outPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		while (!isClose) {
			try {
				socket.receive(inPacket);
			} catch (IOException e) {
				// Timeouts land here too, and the loop retries instead of ending.
				continue;
			}
			String msg = new String(inBuff, 0, inPacket.getLength());
			try {
				if (msg.equals("get ip"))
					;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取广播地址
	 * 
	 * @return 广播地址
	 */
	public String getBroadcastAddr() {
		BroadcastAddr info = new BroadcastAddr();
		try {
			// 获取本机的IPV4地址，例如：192.168.0.150
			info.setNetaddr(InetAddress.getLocalHost().getHostAddress());
			info.setNetmask(info.excuteNetmask());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		info.execCalc();
		System.out.println(info.getNetbroadcastaddr());
		return info.getNetbroadcastaddr();
	}
}
