/*
 * Scans hosts under one or more IP prefixes for devices that answer a "get ip" request on UDP port
 * 51220, and records each result on the shared static SnmpMapping. The constructor syncs the
 * static prefix list with the requested prefixes. run then starts one worker thread per candidate
 * IP, with at most 30 counted as running and at most 128 per run. A worker flags the IP as a
 * device when the reply has more than three dot-separated parts. The prefix list and mapping are
 * static, so every instance reads and changes the same scan state.
 */
package cn.com.sellato.communicate.snmp;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.snmp4j.UdpClient;
import cn.com.sellato.utilities.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索SNMP类
 */
public class SearchIP implements Runnable {

	/**
	 * 日志
	 */
	private static final Log logger = new Log();

	private volatile ArrayList<Thread> arrayThread;
	private final int MAXTHREADNUM = 30;
	private int threadNumNow = 0;
	/**
	 * Set at the end of run only when the scan loop finishes without an exception.
	 */
	public boolean _alreadyCompleted = false;
	public final int MAXIPNUMONCESCAN = 128;

	/**
	 * IP地址
	 */
	protected static SnmpMapping _maps = new SnmpMapping();
	protected static ArrayList<String> _snmpPrefix = new ArrayList<String>();
	private static Map<String, String> ipCommunity = new HashMap<String, String>();
	protected boolean _searchall;
	
	public static Map<String, String> getIpCommunity() {
		return ipCommunity;
	}

	public static void setIpCommunity(Map<String, String> ipCommunity_) {
		ipCommunity = ipCommunity_;
	}
	
	public static SnmpMapping getMaps() {
		return _maps;

	}

	/**
	 * 除掉指定IP地址
	 * @param prefix IP前缀
	 */
	public static void remove(String prefix) {
		_maps.remove(prefix);
		int snmpIndex = _snmpPrefix.indexOf(prefix);
		if (snmpIndex >= 0) {
			_snmpPrefix.remove(snmpIndex);
		}
	}
	
	/**
	 * SNMPIP扫描构造函数
	 * @param searchAll 是否扫描全部IP
	 * @param ipPrefix IP前缀地址
	 * @throws UnknownHostException 没有找到主机异常
	 */
	public SearchIP(boolean searchAll, String ipPrefix)
			throws UnknownHostException {
		_searchall = searchAll;
		arrayThread = new ArrayList<Thread>();
		if (ipPrefix.length() == 0) {
			String ip = InetAddress.getLocalHost().getHostAddress().toString();
			int lastPointIndex = ip.lastIndexOf('.');
			ipPrefix = ip.substring(0, lastPointIndex);
		}

		//实现与Maps的同步
		for (int item = 0; item < _snmpPrefix.size(); item++) {
			if (ipPrefix.indexOf(_snmpPrefix.get(item)) < 0) {
				_maps.remove(_snmpPrefix.get(item));
				_snmpPrefix.set(item, "");
			}
		}
		//把该IP放入ArrayList中
		String[] ipPrefixs = ipPrefix.split(";");
		for (int item = 0; item < ipPrefixs.length; item++) {
			if (_snmpPrefix.indexOf(ipPrefixs[item]) < 0) {
				_snmpPrefix.add(ipPrefixs[item]);
				_maps.addIPPrefix(ipPrefixs[item]);
			}
		}
	}

	/**
	 * run
	 */
	public void run() {

		synchronized (this) {
			try {
				int searchIPs = 0;
				for (String ipPrefix : _snmpPrefix) {
					if (null != _maps.getAllIps(ipPrefix)) {

						for (SnmpIP ipitem : _maps.getAllIps(ipPrefix)) {

							// An IP is a candidate only if CommConnector does not already handle
							// it, if it is not yet known as SNMP (unless searching all), and if it
							// has not been searched this cycle.
							if ((!CommConnector.getInstance()
									.getSnmpProcesserMap()
									.containsKey(ipitem.getIp()))
									&& (_searchall || (!ipitem.issnmp()))
									&& (!ipitem.isAlreadySearch())) {
								searchIPs++;
								if (searchIPs > MAXIPNUMONCESCAN)
									break;

								// At the thread limit, each listed thread still running is joined
								// for up to 5 ms, and the counter drops by one per listed thread.
								// One pass therefore brings it to zero before the list is cleared.
								while (threadNumNow >= MAXTHREADNUM) {
									for (Thread thread : arrayThread) {
										if (!thread.getState().equals(
												Thread.State.TERMINATED))
											thread.join(5);
										threadNumNow--;
									}
									arrayThread.clear();
								}
								Thread thread = new Thread(new InnerClass(
										ipitem));
								// Marked before start so later runs skip it until clearSearchSigns
								// resets the marks.
								ipitem.setAlreadySearch(true);
								thread.start();
								Thread.sleep(10);
								threadNumNow++;
								arrayThread.add(thread);
							}
						}
					}
					if (searchIPs > MAXIPNUMONCESCAN)
						break;
				}

				// Marks are kept when the cap was hit, so the next run continues with the rest.
				// With 200 candidates, run one starts 128 and stops at 129, then run two starts
				// the other 72 and clears the marks.
				if (searchIPs <= MAXIPNUMONCESCAN)
					_maps.clearSearchSigns();
				_alreadyCompleted = true;
			} catch (Exception e) {
				e.printStackTrace();
				logger.info("-------------catch----" + e.getMessage());
			}
		}
	}

	private class InnerClass implements Runnable {
		private SnmpIP ip;

		private InnerClass(SnmpIP ip) {
			this.ip = ip;
		}

		/**
		 * 检查snmp服务状态
		 * @param ip IP地址
		 */
		private void isSNMP(SnmpIP ip) {
			synchronized (this) {
				UdpClient client = null;
				try {
					// After this line the IP is always reachable, so the next test reduces to
					// _searchall or not yet SNMP.
					if (_searchall || !ip.isReachable())
						ip.setReachable(true);
					if (ip.isReachable() && (_searchall || !ip.issnmp())) {
						client = new UdpClient(ip.getIp(), 51220);
						client.send("get ip");
						byte[] ipBytes = client.receive();
						String ipStr = new String(ipBytes);
						
						logger.info("-----------search ip   true ---------"+ip.getIp());
						if (ipStr.split("\\.").length>3)
							ip.setSnmp(true);
					}
				} catch (IOException e) {

				} finally {
					if (null != client)
						client.disconnect();
				}
			}
		}

		public void run() {

			synchronized (this) {
				isSNMP(ip);
			}
		}
	}

	/**
	 * Runs four scans of the local prefix, 5 seconds apart, printing the SNMP IPs found and the
	 * elapsed milliseconds after each.
	 */
	public static void main(String[] args) {
		long starttime = System.currentTimeMillis();
		try {
		
			int time_i=0;
			while (time_i<4) {
				time_i++;
				SearchIP searchip = new SearchIP(false, "");
				Thread thread1 = new Thread(searchip);
				thread1.start();
				thread1.join();
				
				System.out.println(getMaps().getSNMPIps());
				System.out.println(System.currentTimeMillis()-starttime);
				Thread.sleep(5000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

}
