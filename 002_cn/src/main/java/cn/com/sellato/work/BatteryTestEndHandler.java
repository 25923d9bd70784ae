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
