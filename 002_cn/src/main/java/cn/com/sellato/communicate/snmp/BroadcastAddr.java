package cn.com.sellato.communicate.snmp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Works out the IPv4 broadcast address of the local network an address belongs to: set the address,
 * let {@link #excuteNetmask()} find its netmask on the local interfaces, set that, then
 * {@link #execCalc()} gives {@link #getNetbroadcastaddr()} (e.g. 192.168.0.150/255.255.255.0 gives
 * 192.168.0.255).
 */
public class BroadcastAddr {

	/** the netmask taken when the address is on no local interface */
	private static final String DEFAULT_NETMASK = "255.255.255.0";

	private String netaddr;
	private String netmask = DEFAULT_NETMASK;
	private String netbroadcastaddr;

	/**
	 * @param netaddr an IPv4 address of this computer, e.g. "192.168.0.150"
	 */
	public void setNetaddr(String netaddr) {
		this.netaddr = netaddr;
	}

	/**
	 * @param netmask the netmask in dotted form, e.g. "255.255.255.0"
	 */
	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	/**
	 * Finds the netmask of the local interface that holds the address set with
	 * {@link #setNetaddr(String)}.
	 *
	 * @return the netmask in dotted form, or 255.255.255.0 if no local interface holds the address
	 */
	public String excuteNetmask() {
		try {
			InetAddress address = InetAddress.getByName(netaddr);
			NetworkInterface ni = NetworkInterface.getByInetAddress(address);
			if (ni != null) {
				for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
					if (ia.getAddress() instanceof Inet4Address && ia.getAddress().equals(address)) {
						return toDotted(prefixToMask(ia.getNetworkPrefixLength()));
					}
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return DEFAULT_NETMASK;
	}

	/**
	 * Calculates the broadcast address from the address and the netmask: the address with all host
	 * bits set.
	 */
	public void execCalc() {
		int addr = toInt(netaddr);
		int mask = toInt(netmask);
		netbroadcastaddr = toDotted(addr | ~mask);
	}

	/**
	 * @return the broadcast address calculated by {@link #execCalc()}
	 */
	public String getNetbroadcastaddr() {
		return netbroadcastaddr;
	}

	private static int prefixToMask(int prefixLength) {
		return prefixLength <= 0 ? 0 : (int) (0xFFFFFFFFL << (32 - Math.min(prefixLength, 32)));
	}

	private static int toInt(String dotted) {
		String[] parts = dotted.trim().split("\\.");
		if (parts.length != 4) {
			throw new IllegalArgumentException("not an IPv4 address: " + dotted);
		}
		int value = 0;
		for (String part : parts) {
			int b = Integer.parseInt(part);
			if (b < 0 || b > 255) {
				throw new IllegalArgumentException("not an IPv4 address: " + dotted);
			}
			value = (value << 8) | b;
		}
		return value;
	}

	private static String toDotted(int value) {
		return ((value >>> 24) & 0xFF) + "." + ((value >>> 16) & 0xFF) + "." + ((value >>> 8) & 0xFF) + "."
				+ (value & 0xFF);
	}
}
