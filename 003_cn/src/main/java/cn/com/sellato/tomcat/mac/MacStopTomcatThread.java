/*
 * Stops the server on a thread, storing 1 or -1 as the result between setComplete(false) and
 * setComplete(true).
 */
package cn.com.sellato.tomcat.mac;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;

public class MacStopTomcatThread extends TomcatThread{

	public void run() {
		this.setComplete(false);
		this.setResult(stopTomcatInAPP());
		this.setComplete(true);
	}
	
	private int stopTomcatInAPP() {
		int times = 0;
		if(Cmd.serverstatusinappstop()!=1){
			Cmd.stopTomcatServerMac();
			while(times < 50 && Cmd.serverstatusinappstop()!=1){
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				times++;
			}
			// After 50 polls of 600 ms each (about 30 s) without status 1, this returns -1; a
			// server already at status 1 counts as success.
			return times < 50 ? 1 : -1;
		}else{
			return 1;
		}
	}

}
