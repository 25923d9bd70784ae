/*
 * Holds one process-wide IMonitorAdpater in a static field. setMonitorAdpater must run first, or
 * getMonitorProcesser throws NullPointerException.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;

public class MonitorProcesserManager {
	public static void setMonitorAdpater(IMonitorAdpater adpater){
		_adpater=adpater;
	}
	
	public static cn.com.sellato.monitor.MonitorProcesser getMonitorProcesser(CommunicateHandlerInterface handler){
		return _adpater.getNewMonitor(handler);
	}
	
	
	protected static IMonitorAdpater _adpater;
}
