/*
 * Tracks in one static slot whether a battery test is pending, and when a test ends reports an
 * event through EventsHandler only if one was registered. Every end or clear call empties the
 * slot, so the next test starts fresh.
 */
package cn.com.sellato.work;

import cn.com.sellato.exception.EventsHandler;

public class BatteryTestEndHandler {

	
	private static String batteryTestEvent = null;
	
	public BatteryTestEndHandler(){
		
	}
	
	public static void putBatteryTestEvent(String event){
		batteryTestEvent = event;
	}
	
	public static void endEvent(String portName, String ptid, String sn){
		if(batteryTestEvent != null){
			EventsHandler.handleEvent(portName, "4011", ptid, sn,false);
		}
		batteryTestEvent = null;
	}
	
	public static void clearTest(){
		batteryTestEvent = null;
	}
	
	public static void endEvent(String portName, String ptid, String status, String sn){
		if(batteryTestEvent != null){
			// Index 11 is checked before index 10, so at most one event is raised. While a test is
			// pending, status must be at least 12 characters long.
			if(status.charAt(11) == '1'){
				EventsHandler.handleEvent(portName, "4003", ptid, sn,false);
			}else if(status.charAt(10) == '1'){
				EventsHandler.handleEvent(portName, "4002", ptid, sn,false);
			}
		}
		batteryTestEvent = null;
	}
}
