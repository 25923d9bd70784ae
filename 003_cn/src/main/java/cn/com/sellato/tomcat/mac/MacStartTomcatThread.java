/*
 * Starts the server on a thread, storing 1 or -1 as the result between setComplete(false) and
 * setComplete(true).
 */
package cn.com.sellato.tomcat.mac;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;

public class MacStartTomcatThread extends TomcatThread{

	public void run() {
		this.setComplete(false);
		this.setResult(startTomcatInAPP());
		this.setComplete(true);
	}
	
	private int startTomcatInAPP() {
		int times = 0;
		if(Cmd.serverstatusinapprun()!=4){
			Cmd.startTomcatServerMac();
			while(times < 50 && Cmd.serverstatusinapprun()!=4){
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				times++;
			}
			// After 50 polls of 600 ms each (about 30 s) without status 4, this returns -1.
			return times < 50 ? 1 : -1;
		}else{
			return 1;
		}
	}

}
