/*
 * Holds up to a configured number of monitor processors and, once per second, adds a second to
 * each open item's sleep count. Closed items are unregistered from CommConnector by device name
 * and dropped from the list. The loop stops once no items remain, so start the thread only after
 * at least one addMonitorProcesser call.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.utilities.Log;

import java.util.ArrayList;

public class WorkMonitor extends Thread {

	/**
	 * Read from configuration once, when the class loads.
	 */
	private static final int MAX_PROC_NUMBER = Config.getInt("NumberofUPSineachthread");
	

	protected static final Log logger = new Log();

	/**
	 * Mirrors procList's size; it is changed only while holding this object's lock.
	 */
	private int itemcount = 0;

	private ArrayList<WorkMonitorItem> procList = new ArrayList<WorkMonitorItem>();

	public boolean isFull() {
		if (itemcount >= MAX_PROC_NUMBER) {
			return true;
		}
		return false;
	}

	public boolean isEmpty() {
		if (itemcount == 0) {
			return true;
		}
		return false;
	}

	public boolean addMonitorProcesser(MonitorProcesser proc) {
		boolean success = false;
		synchronized (this) {
			// Both checks must pass, so nothing is added once the cap is reached.
			if (itemcount < MAX_PROC_NUMBER
					&& procList.size() < MAX_PROC_NUMBER) {
				procList.add(new WorkMonitorItem(proc));
				success = true;
				itemcount++;
			}
		}
		return success;
	}

	public void run() {
		int item_i;
		// When the count reaches zero, the thread ends.
		while (itemcount > 0) {
			try {
				sleep(1000);
			
				for (item_i = 0; item_i < procList.size(); item_i++) {
					if (!procList.get(item_i).isClose()) {
						procList.get(item_i).addSleepSeconds(1);
					} else {
						synchronized (this) {
							CommConnector.getInstance().removeCommProcesser(
									procList.get(item_i).getProcesser()
											.getDeviceName());
							procList.remove(item_i);
							itemcount--;
						}
					}
				}

			} catch (Exception ie) {
				
			}
		}
	}
}
