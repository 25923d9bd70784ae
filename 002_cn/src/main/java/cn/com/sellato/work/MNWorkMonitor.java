/*
 * Spreads monitor processors across WorkMonitor threads, with every change to the shared list made
 * under one lock. addNewMonitor gives the processor to the first worker that is neither full nor
 * empty, removing empty workers it meets on the way. If none takes it, a new worker is created,
 * given the processor, listed and started.
 */
package cn.com.sellato.work;

import cn.com.sellato.monitor.MonitorProcesser;

import java.util.ArrayList;
import java.util.List;

public class MNWorkMonitor {

	private static List<WorkMonitor> monitorList = new ArrayList<WorkMonitor>();
	private static Object lock = new Object();
	
	public static void addNewMonitor(MonitorProcesser processer){
		boolean addNew = true;
		WorkMonitor wkMonitor = null;
		synchronized (lock){
			for (int item = 0; item < monitorList.size(); item++) {
				wkMonitor = monitorList.get(item);
				if (wkMonitor.isFull()) {
					continue;
				}else if (!wkMonitor.isEmpty()){
					wkMonitor.addMonitorProcesser(processer);
					addNew = false;
					break;
				}
				monitorList.remove(wkMonitor);
			}

			if(addNew){
				wkMonitor = new WorkMonitor();
				wkMonitor.addMonitorProcesser(processer);
				monitorList.add(wkMonitor);
				wkMonitor.start();
			}

			// After adding to an existing worker, empty or null entries are swept from the list.
			if(!addNew){
				for (int item = 0; item < monitorList.size(); item++) {
					wkMonitor = monitorList.get(item);
					if(wkMonitor == null || wkMonitor.isEmpty()){
						monitorList.remove(item);
						// Stepping back after a removal keeps the entry that shifted into this
						// index from being skipped.
						item--;
					}
				}
			}
		}
	}
}
