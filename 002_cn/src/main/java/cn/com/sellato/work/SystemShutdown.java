/*
 * Runs a system shutdown or suspend through a ShutdownInterface registered with setShutdownObj.
 * shutdown raises event 7001 or 7002, waits five seconds, calls the handler, and then closes all
 * processors through CommConnector. Calls that come within 60 seconds of the last executed one do
 * nothing. cancelShutdown aborts a pending shutdown on Windows only.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.utilities.Log;

import java.io.IOException;

public class SystemShutdown {
	protected final static Log logger = new Log();
	private static long lastExcuteTime = 0;

	private static ShutdownInterface _shutdownObj = null;

	public static void setShutdownObj(ShutdownInterface shutdownObj) {
		_shutdownObj = shutdownObj;
	}
	
	public static ShutdownInterface getShutdownObj() {
		return _shutdownObj;
	}

	public static void shutdown(int deviceId, boolean isShutdownMode) {
		// Example: after a run at time t, a call at t+30s is ignored, while a call at t+61s
		// proceeds.
		if (System.currentTimeMillis() - lastExcuteTime > 60000) {
			if (_shutdownObj != null) {
				// The timestamp is set only when a handler exists. With no handler, every call
				// still reaches closeAllProcessers.
				lastExcuteTime = System.currentTimeMillis();
				if (isShutdownMode) {
					EventsHandler.handleEvent(deviceId,"7001", MyConstants.IS_OS_MAC, false);
					try {
						// The pause gives the event time to be handled before the OS call.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					_shutdownObj.shutdownOS();
				} else {
					EventsHandler.handleEvent(deviceId,"7002", MyConstants.IS_OS_MAC, false);
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					_shutdownObj.suspendOS();
				}
			}
			CommConnector.getInstance().closeAllProcessers();
		}
	}

	public static void cancelShutdown() {
		if (MyConstants.IS_OS_WINDOWS) {
			try {
				// The command "shutdown -a" aborts a pending Windows shutdown. A failure only
				// prints a message.
				Runtime.getRuntime().exec("cmd /c shutdown -a");
			} catch (IOException e) {
				System.out.println("执行失败");
			}
		}
	}
	
	public static void main(String[] args){
		System.out.println(MyConstants.IS_OS_WINDOWS);
	}
}
