/*
 * Starts Tomcat on a thread of its own using the launcher for the current OS and waits for it to
 * finish. It then exits the whole monitor through StartMain.stopMonitor unless
 * Cmd.serverstatusinapprun reports 4.
 */
package cn.com.sellato;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;
import cn.com.sellato.tomcat.linuxSolaris.LinuxStartTomcatThread;
import cn.com.sellato.tomcat.mac.MacStartTomcatThread;
import cn.com.sellato.tomcat.windows.StartTomcatThread;
import cn.com.sellato.utilities.Log;

public class StartTomcat extends Thread{
	protected static final Log logger = new Log();
	
	public void run(){
		TomcatThread htt = null;
		if(MyConstants.IS_OS_WINDOWS){
			htt = new StartTomcatThread();
			
			// On Windows, setApp is true exactly when Cmd.serverstatus returns 1060.
			if (Cmd.serverstatus() == 1060) {
				htt.setApp(true);
			} else {
				htt.setApp(false);
			}
		}else if(MyConstants.IS_OS_MAC){
			htt = new MacStartTomcatThread();
		}else{
			htt = new LinuxStartTomcatThread();
		}	
				
		htt.start();
		// Polls every second until the launcher thread reports completion.
		while(!htt.isComplete()){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
		}
		
		// stop the monitor unless the server reports state 4
		if(Cmd.serverstatusinapprun() != 4){
			StartMain.stopMonitor();
		}
	}
}
