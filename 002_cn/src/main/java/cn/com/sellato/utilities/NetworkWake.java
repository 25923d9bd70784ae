/*
 * Sends Wake-on-LAN magic packets over UDP. Each wakeLanPC call strips dashes from a MAC string
 * and has strToByte fill the instance buffers with six 0xFF bytes plus sixteen MAC copies. It then
 * sends those 102 bytes to port 9 at wakeAddress. Both overloads reuse the same buffers, so each
 * call overwrites the previous packet.
 */
package cn.com.sellato.utilities;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import cn.com.sellato.configure.CustomerConfig;

public class NetworkWake {
	byte[] magicA = new byte[6]; 
	byte[] magicP = new byte[102]; 
	byte[] bytes = new byte[102]; 
	private static final int PORT = 9;

	// where the magic packet goes: config.properties "wakeAddress", the whole network when not set
	private static InetAddress wakeAddress() throws Exception {
		String address = CustomerConfig.getString("wakeAddress");
		return InetAddress.getByName(address == null || address.isEmpty() ? "255.255.255.255" : address);
	}
	// builds the magic packet: 6 x 0xFF followed by the MAC repeated 16 times
	private byte[] strToByte(String s) { 

		for (int i = 0; i < 6; i++) 
			magicP[i] = (byte) 0xff; 
		for (int i = 0; i < 6; i++) { 
			// Each pair of hex digits gives one MAC byte, so the string needs 12 hex characters;
			// "00005E005301" yields 0x00, 0x00, 0x5E and so on. Bad input throws, and wakeLanPC
			// catches and prints it.
			magicA[i] = (byte) Integer.parseInt( 
				s.substring(2 * i, 2 * (i + 1)), 16); 
		} 
		// Offsets 6, 12, ..., 96 give sixteen copies ending exactly at byte 102.
		for (int n = 6; n < magicP.length; n += magicA.length) { 
			System.arraycopy(magicA, 0, magicP, n, magicA.length); 
		} 
		return magicP; 
	}

	public static void main(String[] args) {
		NetworkWake networkWake = new NetworkWake();
		try {
			networkWake.wakeLanPC(new String[]{"00-00-5E-00-53-01"});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void wakeLanPC(String[] macStrings){		
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			// One socket serves every MAC, and the first failure ends the loop, so later addresses
			// are not sent.
			for(String macString : macStrings){
				macString = macString.replace("-", "");
				bytes = strToByte(macString);
				DatagramPacket packet = new DatagramPacket(
						bytes, bytes.length,
						wakeAddress(), PORT);
				socket.send(packet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			socket.close();
		}
	}
	
	public void wakeLanPC(String mac){
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			mac = mac.replace("-", "");
			bytes = strToByte(mac);	
			DatagramPacket packet = new DatagramPacket(
					bytes, bytes.length,
					wakeAddress(), PORT);
			socket.send(packet);
			System.out.println("发送成功");
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			socket.close();
		}
	}
}
