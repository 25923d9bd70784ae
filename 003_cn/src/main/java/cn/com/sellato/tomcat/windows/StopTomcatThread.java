/*
 * Stops the server on a thread, using isApp() to choose between the in-app stop and the service
 * stop. Each path polls Cmd every 600 ms for at most 50 rounds, then stores 1 or -1 before setting
 * complete to true.
 */
package cn.com.sellato.tomcat.windows;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;

import org.apache.log4j.Logger;

public class StopTomcatThread extends TomcatThread{

	protected static final Logger logger = Logger.getLogger(StopTomcatThread.class);
	
	public void run() {
		this.setComplete(false);
		if(isApp()){
			this.setResult(stopTomcatInAPP());
		}else{
			this.setResult(stopTomcat());
		}
		this.setComplete(true);
	}
	
	private int stopTomcat() {
		int times = 0;
		if(Cmd.serverstatus()!=1){
			Cmd.stopserver();
			while(times < 50 && Cmd.serverstatusinappstop()!=1){
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the interrupt flag and stops waiting, so the final serverstatus()
					// check decides the result at once.
					Thread.currentThread().interrupt();
					break;
				}
				times++;
			}
			if(Cmd.serverstatus()!=1){
				System.out.println("Stop tomcat service error!");
				return -1;
			}
			return 1;
		}else{
			// A service that is already stopped is reported here but still returns 1.
			System.out.println("Tomcat Services stop abnormal! The service had stopped!");
		}
		return 1;
	}
	
	private int stopTomcatInAPP() {
		int times = 0;
		if(Cmd.serverstatusinappstop()!=1){
			Cmd.stopserverinapp();
			while(times < 50 && Cmd.serverstatusinappstop()!=1){
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				times++;
			}
			return times < 50 ? 1 : -1;
		}else{
			return 1;
		}
	}

}
