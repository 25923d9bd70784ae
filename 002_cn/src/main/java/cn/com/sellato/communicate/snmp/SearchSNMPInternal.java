/*
 * Background thread that keeps a growing set of IP addresses and, every 400 ms, asks CommConnector
 * to search each address that has no SNMP processor yet. Addresses that snmpIsLink rejects are
 * dropped. addIP stages addresses in _addips, and run merges them into _allips; both steps lock on
 * the class.
 */
package cn.com.sellato.communicate.snmp;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.utilities.Log;

import java.util.ArrayList;

/**
 * SNMP搜索内部类
 *
 */
public class SearchSNMPInternal extends Thread {

	protected final static Log logger = new Log();

	public volatile static ArrayList<String> _allips = new ArrayList<String>();
	public volatile static ArrayList<String> _addips = new ArrayList<String>();

	public volatile static boolean stop = false;
	public volatile static int lock = 0;
	public volatile static boolean locked = false;
	
	/**
	 * 添加IP地址
	 * @param ip IP地址
	 */
	public static void addIP(String ip) {
		ip = ip.trim();
		// Spins while run is merging, so an address is not added to _addips while run copies and
		// clears it.
		while (locked) {
		}

		synchronized (SearchSNMPInternal.class) {
			lock++;
			if (!_addips.contains(ip)) {
				_addips.add(ip);
			}
			lock--;
		}
	}

	/**
	 * The flags are static, so a new instance resets the state for all instances, and close on any
	 * instance stops every running loop.
	 */
	public SearchSNMPInternal() {
		stop = false;
		lock = 0;
		locked = false;
	
	}

	public void run() {
		ArrayList<String> remove = new ArrayList<String>();
		while (!stop) {
			synchronized (SearchSNMPInternal.class) {
				locked = true;
				for (String ip : _addips) {
					if (!_allips.contains(ip))
						_allips.add(ip);
				}

				_addips.clear();

				locked = false;
			}

			// Removals are collected first and applied after the loop, because removing from
			// _allips during the for-each would throw ConcurrentModificationException.
			for (String ip : _allips) {
				try {
					if (!CommConnector
							.getInstance()
							.getSnmpProcesserMap()
							.containsKey(ip)) {
						if (CommConnector.getInstance().snmpIsLink(ip)) {
							CommConnector.getInstance().searchSNMP(ip);
						} else {
							remove.add(ip);
						}
					}
				} catch (Exception e) {
					// A failure for one address is logged, and the remaining addresses are still
					// processed.
					logger.error(e);
				}

			}

			for (String removeIp : remove)
				_allips.remove(removeIp);
			
			remove.clear();

			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * 停止线程
	 */
	public void close()
	{
		stop=true;
	}
	/**
	 * @return 线程是否已停止
	 */
	public boolean isstop()
	{
		return stop;
	}
}
