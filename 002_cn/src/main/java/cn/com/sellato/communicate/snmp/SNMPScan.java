/*
 * Finds devices on the local network in two ways and collects them into shared static lists. The
 * constructor expands each scan source into host addresses and marks each one unchecked in
 * checkList. putIPintoDatamodel then starts one multicast listener and one SearchThread per
 * address; each SearchThread probes its host over UDP and marks the address checked when it
 * finishes. The method waits until every address is marked and the multicast thread completes,
 * then decodes each multicast reply into an SNMPInfo. All lists are static, so every instance
 * shares the same results.
 */
package cn.com.sellato.communicate.snmp;

import cn.com.sellato.bean.SNMPInfo;
import cn.com.sellato.main.MulticastThread;
import cn.com.sellato.snmp4j.UdpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描SNMP类
 */
public class SNMPScan {
	/**
	 * 扫描源信息列表
	 */
	public static List<String> scanSrc;
	public static List<String> _ipList = new ArrayList<String>();
	public static List<SNMPInfo> snmpList = new ArrayList<SNMPInfo>();
	/**
	 * 已发现的snmp接口IP地址列表
	 */
	public static List<String> snmpList_tmp = new ArrayList<String>();
	/**
	 * 是否扫描到当前IP列表
	 */
	public static Map<String, Boolean> checkList = new HashMap<String, Boolean>();
	/**
	 * 广播信息列表
	 */
	public static List<SNMPInfo> multicastInfo  = new ArrayList<SNMPInfo>();

	private static boolean stopScan = true;
	
	/**
	 * SNMP扫描构造函数
	 * @param scanSrc 扫描源信息列表
	 */
	public SNMPScan(List<String> scanSrc) {
		this.scanSrc = scanSrc;
		_ipList.clear();

		for (String ip : scanSrc) {
			int len = ip.split("\\.").length;

			System.out.println("-----ip--------:" + ip);

			if (len == 4) {
				_ipList.add(ip);
				checkList.put(ip, false);
			} else if (len == 3) {
				String ip_tmp = ip;
				for (int i = 1; i < 255; i++) {
					String tmpIP = ip_tmp + "." + i;
					_ipList.add(tmpIP);
					checkList.put(tmpIP, false);
				}
			}
		}
	}

	
	/**
	 * 判断当前IP是否已扫描
	 * @param ip IP地址
	 * @return true/false
	 */
	public boolean checkSNMP(String ip) {
		// Only addresses added by the constructor have an entry; for any other IP the missing
		// Boolean cannot be unboxed and a NullPointerException is thrown.
		return checkList.get(ip);
	}
	
	/**
	 * 获得SNMP信息列表
	 * @return SNMP信息列表
	 */
	public List<SNMPInfo> getSnmpList() {
		return snmpList;
	}
	
	/**
	 * 设置SNMP信息列表
	 * @param snmpList_in SNMP信息列表
	 */
	public void setSnmpList(List<SNMPInfo> snmpList_in) {
		// Assigns the static field, so the new list replaces the results seen by every instance.
		this.snmpList = snmpList_in;
	}
	
	/**
	 * 获得广播信息列表
	 */
	public List<SNMPInfo> getMulticastInfo() {
		return multicastInfo;
	}

	/**
	 * 设置广播信息列表
	 * @param multicastInfo_in 广播信息列表
	 */
	public void setMulticastInfo(List<SNMPInfo> multicastInfo_in) {
		this.multicastInfo = multicastInfo_in;
	}

	/**
	 * Scans two /24 prefixes and prints the hosts that answered over UDP, then those learned from
	 * multicast replies.
	 */
	public static void main(String args[]) {
		List l = new ArrayList();
		l.add("192.168.107");
		l.add("192.168.103");
		SNMPScan scan = new SNMPScan(l);
		scan.putIPintoDatamodel();
		for(SNMPInfo s :scan.snmpList){
			System.out.println("-----udp--------:" + s.getIpAddress());
		}
		for(SNMPInfo s :scan.multicastInfo){
			System.out.println("-----cast--------:" + s.getIpAddress());
		}
		
	}
	
	public void clearList(){
		snmpList.clear();
		multicastInfo.clear();
		snmpList_tmp.clear();
	}
	
	/**
	 * 把当前扫描到的IP放入列表当中
	 */
	public void putIPintoDatamodel() {

		// stopScan is false while a scan runs, so a call made during that time does nothing.
		if (stopScan) {
			clearList();
			stopScan = false;
			MulticastThread mulThread = new MulticastThread(5000);
			mulThread.start();
			for (String ip : _ipList) {
				SearchThread thread = new SearchThread(ip);
				thread.start();
					try {
						// Spaces thread starts 1 ms apart, so a 254-host prefix takes at least
						// about a quarter second to launch.
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				
			}

		
			System.out.println("-------------2------scan----");
			
			boolean isCompleted = false;
			// Polls every 100 ms until every SearchThread has marked its address in its finally
			// block, whether or not the host answered.
			while (!isCompleted) {
				boolean result = true;
				for (String ip : _ipList) {
					if (!checkSNMP(ip)) {
						result = false;
						break;
					}
				}
				if (result) {
					isCompleted = true;
				}
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {

				}
			}
				System.out.println("-------------3------scan----");
			ArrayList<String> result = new ArrayList<String>();
			// Polls every 500 ms until the multicast thread reports completion; the list is read
			// again after the loop so the final result is used.
			while (!mulThread.isCompleted()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				result = mulThread.getResultList();
			}
			result = mulThread.getResultList();
			System.out.println("-------------4------scan----");
			if (result != null) {
				System.out.println("-------------5------scan----");
				for (String message : result) {
					// Each reply is hex text and needs at least 64 characters, or substring
					// throws. Characters 18–30 hold the MAC; the loop appends the pairs at odd j
					// (1, 3 … 11), so "001A2B3C4D5E" becomes "00-1A-2B-3C-4D-5E-", and the
					// trailing dash is cut off.
					String macmessage=message.substring(18,30);
					String mac="";
					for(int j=0;j<13;j++){
						if ((j+1)%2 == 0) {
							mac += macmessage.substring(j-1,j+1);
							mac += "-";
						}
					}
					String macaddress =  mac.substring(0, mac.lastIndexOf("-"));
					// Two hex characters converted to decimal, e.g. "01" gives "1".
					String dhcpStatus=String.valueOf(Integer.parseInt(message.substring(30, 32), 16));
					
					String ipmessage=message.substring(32,40);
					String maskmessage=message.substring(40,48);
					String gatewaymessage=message.substring(48,56);
					String DNSmessage=message.substring(56);
				
					String ip = "",mask = "",gatewayStr="",DNS="";
					// Odd j values 1, 3, 5 and 7 take four hex pairs per field, so "C0A80164"
					// gives "192.168.1.100." before the trailing dot is removed. DNS uses only its
					// first eight characters.
					for (int j = 0; j < 9; j++) {
						if ((j+1)%2 == 0) {
							ip += Integer.parseInt(ipmessage.substring(j-1,j+1), 16);
							ip+=".";
							
							mask += Integer.parseInt(maskmessage.substring(j-1,j+1), 16);
							mask+=".";
							
							gatewayStr += Integer.parseInt(gatewaymessage.substring(j-1,j+1), 16);
							gatewayStr+=".";
							
							DNS += Integer.parseInt(DNSmessage.substring(j-1,j+1), 16);
							DNS+=".";
						}
					}
					String ipaddress=ip.substring(0,ip.lastIndexOf(".")); 
					String netmask=mask.substring(0, mask.lastIndexOf("."));
					String gateway=gatewayStr.substring(0, gatewayStr.lastIndexOf("."));
					String dns=DNS.substring(0, DNS.lastIndexOf("."));
			
			     
					// Hosts that already answered the UDP probe are not added a second time as
					// multicast entries.
					if (snmpList_tmp.indexOf(ipaddress) < 0) {
						SNMPInfo info = new SNMPInfo();
						info.setMacAddress(macaddress);
						info.setDhcpStatus(dhcpStatus);
						info.setIpAddress(ipaddress);
						info.setMulticast("1");
						info.setNetmask(netmask);
						info.setGateway(gateway);
						info.setDNS(dns);
						multicastInfo.add(info);
					}
							
							
					}
				}
		System.out.println("-------------6------scan----");
		stopScan=true;
		}
	}
	
	/**
	 * SNMP搜索线程主程序
	 *
	 */
	class SearchThread extends Thread {
		private String _ip = "";
		
		/**
		 * SNMP搜索线程构造函数
		 * @param ip IP地址
		 */
		public SearchThread(String ip) {
			_ip = ip;
		}
		
		public void run() {
			UdpClient client = null;
			try {
				// Any reply within the 1000 ms timeout counts as a find; a timeout or other error
				// is swallowed, and the host is simply not listed.
				client = new UdpClient(_ip, 51220); client.setTimeout(1000);
				client.send("get ip");
				client.receive();
				
				SNMPInfo newInfo = new SNMPInfo();
				
				// Prevents duplicate entries when the same address appears more than once in the
				// scan sources.
				if(!snmpList_tmp.contains(_ip)){
					newInfo.setIpAddress(_ip);
					snmpList.add(newInfo);
					snmpList_tmp.add(_ip);
				}

			} catch (Exception e) {

			} finally {
				if (client != null) {
					client.disconnect();
				}
				// Runs on success and on failure, which lets the wait loop in putIPintoDatamodel
				// finish.
				checkList.put(_ip, true);
			}
		}
	}

}
