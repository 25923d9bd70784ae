package cn.com.sellato.configure;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.constants.MyConstants;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

public class SystemEnv {
	public static Logger logger = Logger.getLogger(SystemEnv.class);
	public static String localHostAddr = "127.0.0.1";
	public static boolean isIpv6 = false;
	/**
	 * Starts true; setTestMode replaces it with its argument.
	 */
	public static volatile boolean IS_TEST_MODE = true;
	public static volatile int FILE_NUMBER = 0;
	private static String localHostName = "localhost";

	static {
		// The scan must run first so the list read below is filled; the cached fields keep their
		// initial values when it stays empty.
		initInterfaces();

		if (SystemEnv.interfaces.size() > 0) {
			InetAddress ip = SystemEnv.interfaces.get(0);
			if (ip instanceof Inet6Address) {
				isIpv6 = true;
			} else {
				isIpv6 = false;
			}
			localHostAddr = ip.getHostAddress();
			// getHostName may perform a reverse name lookup.
			localHostName = ip.getHostName();
		}

	}

	public static boolean isLan(String ips) {
		for (InetAddress ipaddr : interfaces) {
			// Exact string comparison with each collected address, with no subnet matching.
			if (ipaddr.getHostAddress().equals(ips)) {
				return true;
			}
		}
		return false;
	}

	public static void setTestMode(boolean reset) {
		if (reset) {
			// The increment happens before setFileNumber, which keeps it only if it already
			// exceeds every number found on disk.
			FILE_NUMBER++;
			setFileNumber();
		}
		IS_TEST_MODE = reset;
	}

	public static String getFileNumber() {
		String FileNumber = FILE_NUMBER + "";
		// Left-pads with zeros to five characters, so 42 becomes "00042"; six or more digits are
		// returned unchanged.
		while (FileNumber.length() < 5) {
			FileNumber = 0 + FileNumber;
		}
		return FileNumber;
	}

	public static void setFileNumber() {
		String url = System.getProperty("user.dir") + File.separator + "log"
				+ File.separator + "testlog";

		File f = new File(url);
		// The directory is created if absent, so a first run finds it empty.
		if (!f.exists()) {
			f.mkdirs();
		}
		File[] files = f.listFiles();
		int number1 = 0;
		String nowDateString = DateUtils.getNowDate("yyyy-MM-dd");
		for (File file : files) {
			String filename = file.getName();
			try {
				// Names are expected as today's yyyy-MM-dd date, one separator character, a number
				// and an extension; for <today>_00003.log the text between index 11 and the last
				// dot parses as 3. Names that are too short, lack a dot or hold no number throw
				// and are skipped by the empty catch.
				String fileData = filename.substring(0, 10);
				if (nowDateString.equals(fileData)) {
					String subStr = filename.substring(11,
							filename.lastIndexOf("."));
					int number2 = Integer.parseInt(subStr);
					if (number1 < number2) {
						number1 = number2;
					}
				}
			} catch (Exception e) {

			}

		}
		// With no numbered file for today the counter restarts, so the steps below set it to 1.
		if (number1 == 0) {
			FILE_NUMBER = number1;
		}
		// Otherwise it becomes the highest number plus one: with files up to 3, a counter of 2
		// becomes 4 while 7 is kept.
		if (FILE_NUMBER <= number1) {
			FILE_NUMBER = number1;
			FILE_NUMBER++;
		}
	}

	/**
	 * Declared without an initializer, so class initialization reaching this line does not undo
	 * the list the earlier static block built.
	 */
	private static List<InetAddress> interfaces;

	public static void initInterfaces() {

		boolean haveipv4 = false;
		boolean haveipv6 = false;
		interfaces = new ArrayList<InetAddress>();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface ni = en.nextElement();
				Enumeration<InetAddress> cardipaddress = ni.getInetAddresses();

				while (cardipaddress.hasMoreElements()) {
					InetAddress ip = cardipaddress.nextElement();
					if (ip instanceof Inet4Address
							&& !ip.getHostAddress().equalsIgnoreCase(
									"127.0.0.1")) {
						haveipv4 = true;
						interfaces.add(ip);
					}
				}
				while (cardipaddress.hasMoreElements()) {
					InetAddress ip = cardipaddress.nextElement();
					if (!haveipv4 && ip instanceof Inet6Address
							&& ip.getHostAddress().indexOf("0:0:0:0:0:0:1") == -1) {
						haveipv6 = true;
						interfaces.add(ip);
					}
				}
			}
			// The loopback fallback keeps the list non-empty, which getLocalHostAddress(String)
			// needs when it reads element 0.
			if (!haveipv4 && !haveipv6) {
				try {
					interfaces.add(InetAddress.getByName("127.0.0.1"));
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public static List<InetAddress> getInterfaces() {
		if ((interfaces.size() == 1 && interfaces.get(0).getHostAddress()
				.equals("127.0.0.1"))
				|| interfaces.size() < 1) {
			initInterfaces();
			if (interfaces.size() > 0) {
				InetAddress ip = interfaces.get(0);
				if (ip instanceof Inet6Address) {
					isIpv6 = true;
				} else {
					isIpv6 = false;
				}
				localHostAddr = ip.getHostAddress();
				localHostName = ip.getHostName();
			}
		}

		return interfaces;
	}

	public static String getLocalHostAddress() {
		return localHostAddr;
	}

	public static String getLocalHostAddress(String clientIP) {

		for (InetAddress ipaddr : interfaces) {
			String hostAddr = ipaddr.getHostAddress();
			// Echoes clientIP when it is one of this machine's addresses; otherwise the first
			// collected address is returned.
			if (clientIP.equals(hostAddr))
				return hostAddr;
		}
		return interfaces.get(0).getHostAddress();
	}

	public static boolean compareIp(String ip1, String ip2) {
		String sub1 = ip1.substring(0, ip1.lastIndexOf("."));
		String sub2 = ip2.substring(0, ip2.lastIndexOf("."));
		return sub1.equals(sub2);
	}

	public static String getLocalHostName() {
		return localHostName;
	}

	public static String getLocalURL(String port) {
		initInterfaces();
		String ipstr = "http://localhost:" + port + "/"
				+ MyConstants.SERVER_NAME;
		return ipstr;
	}


	// UPS refresh flags
	public static String refreshTree = "";
	public static boolean refreshSearchingUPS = false;
	public static String refreshSearchUPSTree = "";
	public static String oldIPAddress = "";
	public static volatile boolean stopping = false;
	public static volatile int stoped = 0;
	
	// socket shutdown
	public static boolean useTCPShutdown = true;

	public static void main(String[] args) {
		getInterfaces();

	}

}
