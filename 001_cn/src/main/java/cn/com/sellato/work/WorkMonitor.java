/*
 * Runs as a thread that asks the processer for work info every two seconds until it reports
 * closed, then removes that device's connector and event registrations.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.MonitorProcesser;

public class WorkMonitor extends Thread{
	private MonitorProcesser processer;
	
	public WorkMonitor(MonitorProcesser processer){
		this.processer = processer;
	}
	
	public void run(){
		while(!processer.closed()){
			// An interrupt is swallowed here, so the loop ends only when closed() is true.
			try{sleep(2000);}catch (Exception e){}
			
			processer.queryWorkInfo();			
		}
		
		CommConnector.getInstance().removeCommProcesser(processer.getDeviceName());
		EventsHandler.removeDeviceEvents(processer.getDeviceName());
	}
}
