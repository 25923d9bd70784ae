/*
 * Wraps one monitor processor and counts elapsed seconds for it, so a caller feeding time into
 * addSleepSeconds gets a work-info query each poll interval, or gets the device's comm, SNMP and
 * event registrations removed once the processor reports closed.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.utilities.Log;

class WorkMonitorItem {
	private MonitorProcesser processer;
	private int seepSeconds = 0;
	private static int pollInterval = Config.getPollintervaltimeofUPS();
	protected static final Log logger = new Log();

	WorkMonitorItem(MonitorProcesser processer) {
		this.processer = processer;
	}

	public MonitorProcesser getProcesser() {
		return processer;
	}

	/**
	 * Time is added before the checks; with a 5-second interval, calls of 2, 2 and 2 reach 6,
	 * trigger one query and reset the count to zero.
	 */
	public void addSleepSeconds(int seconds) {
		if (processer != null) {
			this.seepSeconds += seconds;
			if(processer.closed()){
				CommConnector.getInstance().removeCommProcesser(processer.getDeviceName());
				CommConnector.getInstance().removeSnmpProcesser(processer.getDeviceName());
				EventsHandler.removeDeviceEvents(processer.getDeviceF_recno());
			}else if (this.seepSeconds >= pollInterval) {
				processer.queryWorkInfo(); 
				this.seepSeconds = 0;
			}
		}
	}

	public boolean isClose() {
		if (processer == null || processer.closed())
			return true;
		else
			return false;
	}

}
