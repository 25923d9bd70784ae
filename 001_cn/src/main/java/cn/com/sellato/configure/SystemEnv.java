/*
 * Finds this machine's non-loopback IPv4 addresses when the class loads and takes the first one as
 * the local host address and name, which callers read through static getters. initInterfaces fills
 * the shared list, then the static block derives isIpv6, localHostAddr and localHostName from its
 * first entry, and getLocalURL turns that address into an HTTP URL.
 */
package cn.com.sellato.configure;

import cn.com.sellato.constants.Constants;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SystemEnv {

	public static String localHostAddr = "127.0.0.1";
	private static boolean isIpv6 = false;
	private static String localHostName = "localhost";

	private static List<InetAddress> interfaces;
	static {
		initInterfaces();
		if (interfaces.size() > 0) {
			InetAddress ip = interfaces.get(0);
			if (ip instanceof Inet6Address) {
				isIpv6 = true;
			} else {
				isIpv6 = false;
			}
			localHostAddr = ip.getHostAddress();
			// getHostName may do a reverse DNS lookup, so class loading can wait on name
			// resolution.
			localHostName = ip.getHostName();
		}
	}

	/**
	 * Rebuilds the list from scratch; a later call does not refresh localHostAddr, localHostName
	 * or isIpv6, which only the static block sets.
	 */
	public static void initInterfaces() {
		boolean haveipv4 = false;
		boolean haveipv6 = false;
		interfaces = new ArrayList<InetAddress>();

		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
			InetAddress ip = null;
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> cardipaddress = ni.getInetAddresses();
				while (cardipaddress.hasMoreElements()) {
					ip = cardipaddress.nextElement();
					if (ip instanceof Inet4Address && !ip.getHostAddress().equalsIgnoreCase(Constants.LOCALHOST_ADDR_IPV4)) {
						haveipv4 = true;
						interfaces.add(ip);
					}
				}
				while (cardipaddress.hasMoreElements()) {
					ip = cardipaddress.nextElement();
					if (!haveipv4 && ip instanceof Inet6Address && ip.getHostAddress().indexOf(Constants.LOCALHOST_ADDR_IPV6) == -1) {
						haveipv6 = true;
						interfaces.add(ip);
					}
				}
			}
			if (!haveipv4 && !haveipv6) {
				try {
					interfaces.add(InetAddress.getByName(Constants.LOCALHOST_ADDR_IPV4));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Returns the shared list itself, so a change made by one caller is seen by every other
	 * caller.
	 */
	public static List<InetAddress> getInterfaces() {
		return interfaces;
	}

	public static String getLocalHostAddress() {
		return localHostAddr;
	}

	public static String getLocalHostName() {
		return localHostName;
	}

	public static String getLocalURL() {
		String localUrl = "";

		if (isIpv6) {
			String strIpv6 = localHostAddr;
			if (strIpv6.indexOf("%") != -1) {
				strIpv6 = strIpv6.substring(0, strIpv6.indexOf("%"));
			}
		} else {
			localUrl = "http://" + localHostAddr + ":" + Constants.SERVER_PORT;
		}

		return localUrl;
	}
	/**
	 * Prints the host name of every IPv4 address, loopback included, and ignores any error.
	 */
	public static void main(String []args){
		try {
	        Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
	        InetAddress ip = null;
	        while (netInterfaces.hasMoreElements()) {
	            NetworkInterface ni = netInterfaces.nextElement();
	            Enumeration<InetAddress> cardipaddress = ni.getInetAddresses();
	            while (cardipaddress.hasMoreElements()) {
	                ip = cardipaddress.nextElement();
	                if (ip instanceof Inet4Address) {
	                	System.out.println(ip.getHostName());
	                }
	            }
	        }
		}catch(Exception e){
			
		}
	}
}
