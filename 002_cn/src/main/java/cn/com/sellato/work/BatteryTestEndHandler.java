package cn.com.sellato.work;

import cn.com.sellato.exception.EventsHandler;

public class BatteryTestEndHandler {

	private static String batteryTestEvent = null;
	public static void putBatteryTestEvent(String event){
		batteryTestEvent = event;
	}
	
	public static void endEvent(int deviceId){
		if(batteryTestEvent != null){
			EventsHandler.handleEvent(deviceId,"4011", false, false);
		}
		batteryTestEvent = null;
	}
	public static void clearTest(){
		batteryTestEvent = null;
	}

	/**
	 * A battery test of the UPS on a port ended (the processors of 001_cn and 003_cn): if one was started,
	 * the test end event (4011) is raised.
	 *
	 * @param portName the port of the UPS
	 * @param ptid     its protocol id
	 * @param sn       recorded with the event
	 */
	public static void endEvent(String portName, String ptid, String sn){
		if(batteryTestEvent != null){
			EventsHandler.handleEvent(portName, "4011", ptid, sn, false);
		}
		batteryTestEvent = null;
	}

	/**
	 * A battery test of the UPS on a port ended: if one was started, the test passed (4003, bit 11 of the
	 * status) or failed (4002, bit 10) event is raised.
	 */
	public static void endEvent(String portName, String ptid, String status, String sn){
		if(batteryTestEvent != null){
			if(status.charAt(11) == '1'){
				EventsHandler.handleEvent(portName, "4003", ptid, sn, false);
			}else if(status.charAt(10) == '1'){
				EventsHandler.handleEvent(portName, "4002", ptid, sn, false);
			}
		}
		batteryTestEvent = null;
	}
	
	public static void endEvent(int deviceId, boolean testOK, boolean testFail){
		if(batteryTestEvent != null){
			if(testOK){
				EventsHandler.handleEvent(deviceId,"4003", false, false);
			}
			else if(testFail){
				EventsHandler.handleEvent(deviceId,"4002", false, false);
			}
		}
		batteryTestEvent = null;
	}
	
	public static void endEvent__(int deviceId,String status){
		if(batteryTestEvent != null){
			if(status.charAt(11) == '1'){
				EventsHandler.handleEvent(deviceId,"4003", false, false);
			}
			else if(status.charAt(10) == '1'){
				EventsHandler.handleEvent(deviceId,"4002", false, false);				
			}
		}
		batteryTestEvent = null;
	}
}
