/*
 * Restarts Tomcat on its own thread: it picks a stop thread for Windows, Mac or other systems,
 * runs it, checks it once a second until it reports completion, then starts StartTomcat.
 */
package cn.com.sellato;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;
import cn.com.sellato.tomcat.linuxSolaris.LinuxStopTomcatThread;
import cn.com.sellato.tomcat.mac.MacStopTomcatThread;
import cn.com.sellato.tomcat.windows.StopTomcatThread;
import cn.com.sellato.utilities.Log;

public class StopTomcat extends Thread {
	protected final static Log logger = new Log();
	
	@Override
	public void run() {
		TomcatThread st = null;		
		if(MyConstants.IS_OS_WINDOWS){
			st = new StopTomcatThread();
			// Only on Windows: the app flag is false when serverstatus returns 4, and true for any
			// other status.
			if(Cmd.serverstatus()==4){
				st.setApp(false);
			}else{
				st.setApp(true);
			}
		}else{
			if(MyConstants.IS_OS_MAC){
				st = new MacStopTomcatThread();
			}else{
				st = new LinuxStopTomcatThread();
			}
		}
					
		st.start();
		
		// wait for the stop thread to finish, then start Tomcat again
		while(!st.isComplete()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}	
		// Starting only after the loop ends means the start never overlaps the stop.
		StartTomcat t = new StartTomcat();
		t.start();
	}

}
