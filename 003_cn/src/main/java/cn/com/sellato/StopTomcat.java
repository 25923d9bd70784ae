/*
 * Restarts Tomcat as a thread: run() picks a stop thread for the current OS, starts it, polls once
 * per second until it completes, then starts StartTomcat. Only the Windows path sets a stop mode,
 * chosen from Cmd.serverstatus().
 */
package cn.com.sellato;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;
import cn.com.sellato.tomcat.linuxSolaris.LinuxStopTomcatThread;
import cn.com.sellato.tomcat.mac.MacStopTomcatThread;
import cn.com.sellato.tomcat.windows.StopTomcatThread;

import org.apache.log4j.Logger;

/**
 * @Description 以线程的方式停止Tomcat，完成后再启动Tomcat
 */
public class StopTomcat extends Thread {
	protected static final Logger		logger		= Logger.getLogger(StopTomcat.class);
	
	@Override
	public void run() {
		TomcatThread thread = null;
		if (MyConstants.IS_OS_WINDOWS) {
			thread = new StopTomcatThread();
			//根据服务状态选择停止方式
			if(Cmd.serverstatus() == 4){
				thread.setApp(false);
			} else {
				thread.setApp(true);
			}
		} else if (MyConstants.IS_OS_MAC) {
			thread = new MacStopTomcatThread();
		} else {
			thread = new LinuxStopTomcatThread();
		}
		thread.start();
		// There is no timeout, so if isComplete never turns true this loops forever and
		// StartTomcat is never launched.
		while(true) {
			if (thread.isComplete()) {
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		StartTomcat startTomcat = new StartTomcat();
		startTomcat.start();
	}

}
