/*
 * Reports an event, waits five seconds, then shuts down or suspends the OS through a statically
 * held ShutdownInterface, and finally closes all processors of the CommConnector instance.
 * setShutdownObj must be called first, and repeat calls within a minute are ignored.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.utilities.PropertiesUtils;

import java.awt.Toolkit;
import java.io.IOException;

import org.apache.log4j.Logger;

public class SystemShutdown {
	private static final Logger logger = Logger.getLogger(SystemShutdown.class);

	private static long lastExcuteTime = 0;

	private static ShutdownInterface _shutdownObj = null;

	// 设置shutdownObj
	public static void setShutdownObj(ShutdownInterface shutdownObj) {
		_shutdownObj = shutdownObj;
	}

	public static ShutdownInterface getShutdownObj() {
		return _shutdownObj;
	}

	public static void shutdown(String portName, String ptid, String sn) {
		
		Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
		
		// A call 60000 ms or less after the last run returns at once; for example, a second call
		// 30 s later does nothing.
		if (System.currentTimeMillis() - lastExcuteTime <= 60 * 1000) {
			return;
		}
		
		if (_shutdownObj == null) {
			return;
		}

		// The time is stamped only after the null check, so calls made before setShutdownObj do
		// not start the one-minute window.
		lastExcuteTime = System.currentTimeMillis();

		// Shutdown mode reports 7001 and stops Tomcat on Linux or Solaris; otherwise it reports
		// 7002 and suspends.
		if (shutdown.isShutdownMode()) { // 如果是关机模式
			EventsHandler.handleEvent(portName, "7001", ptid, sn, MyConstants.IS_OS_MAC);
			if (MyConstants.IS_OS_LINUX || MyConstants.IS_OS_SOLARIS) {
				Cmd.stopTomcatServerLinux();
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			_shutdownObj.shutdownOS();
		} else {// 此时执行挂起操作
			EventsHandler.handleEvent(portName, "7002", ptid, sn, MyConstants.IS_OS_MAC);
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			_shutdownObj.suspendOS();
		}
		CommConnector.getInstance().closeAllProcessers();
		logger.info("shuwdown the OS have been excuted");
	}

	public static void cancelShutdown() {
		if (MyConstants.IS_OS_WINDOWS) {
			try {
				// shutdown -a aborts a pending Windows shutdown.
				Runtime.getRuntime().exec("cmd /c shutdown -a");
			} catch (IOException e) {
				System.out.println("执行失败");
			}
		} else if (MyConstants.IS_OS_LINUX) {

		}
	}

	public static void main(String[] args) {
		Toolkit.getDefaultToolkit().beep();
	}
}
