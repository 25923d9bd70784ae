/*
 * Stops a running monitor from the command line. It stops Tomcat with the Linux thread, stops
 * MySQL only when that returns 1, then sends LINUX_TEXT_STOP to port 41222 on localhost, where
 * SocketService exits on it, and finally exits itself.
 */
package cn.com.sellato;

import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.tomcat.linuxSolaris.LinuxStopMySqlThread;
import cn.com.sellato.tomcat.linuxSolaris.LinuxStopTomcatThread;

import java.io.IOException;

public class StopMain {
	
	public static void main(String[] args){		
		stopMonitor();	
		
		String exitMask = "LINUX_TEXT_STOP";
		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient("localhost", 41222);
			// The bytes use the platform default charset; SocketService trims the text and
			// compares it exactly.
			client.send(exitMask.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(client != null){
				client.close();
			}
		}
		System.exit(0);
	}	
	
	private static void stopMonitor(){
		LinuxStopTomcatThread stopTomcat = new LinuxStopTomcatThread();
		stopTomcat.start();
		
		// Each wait polls once a second and ignores interruptions.
		while(!stopTomcat.isComplete()){
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
		
		if(stopTomcat.getResult() == 1){
			LinuxStopMySqlThread stopMySql = new LinuxStopMySqlThread();
			stopMySql.start();	
			
			while(!stopMySql.isComplete()){
				try {
					Thread.sleep(1000);
				} catch (Exception e1) {
				}
			}
		}
	}
}
