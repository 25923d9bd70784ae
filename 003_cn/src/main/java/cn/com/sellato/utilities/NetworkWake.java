package cn.com.sellato.utilities;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NetworkWake {

	byte[] magicA = new byte[6];
	byte[] magicP = new byte[102];
	byte[] bytes = new byte[102];

	private static final int PORT = 9;//端口

	private byte[] strToByte(String s) {
		/*
		 * magic packet format: bytes 1..6 FF FF FF FF FF FF hex bytes 7..102
		 * MAC x16 MAC is MAC address of NIC card
		 */
		for (int i = 0; i < 6; i++) {
			magicP[i] = (byte) 0xFF;// 先填充魔术包的前6位:FF
		}

		for (int j = 0; j < 6; j++) {
			magicA[j] = (byte) (Integer.parseInt(
					s.substring(2 * j, 2 * (j + 1)), 16));
		}

		for (int i = 6; i < magicP.length; i += magicA.length) {
			System.arraycopy(magicA, 0, magicP, i, magicA.length);
		}

		return magicP;
	}



	public void wakeLanPC(String[] macStrings) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();// 发送socket
			socket.setBroadcast(true);// 启用广播
			// 创建魔术包
			for (String macString : macStrings) {// 针对接受的不定个数mac地址参数
				macString = macString.replace("-", "");
				bytes = strToByte(macString);// 转字节流
				DatagramPacket packet = new DatagramPacket(bytes, bytes.length,
						InetAddress.getByName("255.255.255.255"), PORT);// 利用packet广播出去
				socket.send(packet);// 广播魔术包
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

}
