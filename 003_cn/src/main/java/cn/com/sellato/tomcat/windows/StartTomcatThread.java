/*
 * Starts the server on a thread, using isApp() to choose between the in-app start and the service
 * start. Either path polls Cmd every 600 ms for at most 50 rounds, then stores 1 or -1 as the
 * result before setting complete to true.
 */
package cn.com.sellato.tomcat.windows;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;

public class StartTomcatThread extends TomcatThread{

	public void run() {
		this.setComplete(false);
		if(isApp()){
			this.setResult(startTomcatInAPP());
		}else{
			this.setResult(startTomcat());
		}
		this.setComplete(true);
	}
	
	private int startTomcat() {
		int times =0;
		if(Cmd.serverstatus()!=4){
			Cmd.startserver();
			while(times < 50 && Cmd.serverstatusinapprun()!=4){
				try {
					times++;
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A final status read decides the result, so a start that lands during the last sleep
			// still counts as success.
			if(Cmd.serverstatusinapprun()!=4){
				System.out.println("Stop tomcat service error!");
				return -1;
			}
			return 1;
		}else{
			System.out.println("Tomcat Services run abnormal! The service had running!");
		}
		return 1;
	}
	
	private int startTomcatInAPP() {
		int times = 0;
		if(Cmd.serverstatusinapprun()!=4){
			Cmd.startserverinapp();
			while(times < 50 && Cmd.serverstatusinapprun()!=4){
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
