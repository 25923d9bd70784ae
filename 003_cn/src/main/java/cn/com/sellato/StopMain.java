/*
 * Stops Tomcat by running LinuxStopTomcatThread and polling until it completes, then sends a text
 * command over UDP to localhost port 51222 and exits the JVM.
 */
package cn.com.sellato;

import cn.com.voltronic.socket.SystemTrayUDPClient;
import cn.com.sellato.tomcat.linuxSolaris.LinuxStopTomcatThread;

import java.io.IOException;

public class StopMain {

	public static void main(String[] args) {
		// Blocks until the stop thread reports completion, so the UDP command is sent only after
		// Tomcat's stop step has finished.
		stopMonitor();
		//结束本程序发起UDP协议的命令
		String exitMask = "LINUX_TEXT_STOP";
		
		SystemTrayUDPClient client = null;
        try {
            client = new SystemTrayUDPClient("localhost",51222);
            client.send(exitMask.getBytes());
        } catch (IOException e1) {
        	e1.printStackTrace();
        }finally{
        	// The client stays null if its constructor throws, so close is guarded; closing in
        	// finally releases it even when send fails.
        	if(client!=null){
        		client.close();
        	}
        }
		System.exit(0);
	}

	private static void stopMonitor() {
		LinuxStopTomcatThread thread = new LinuxStopTomcatThread();
		thread.start();
		while (true) {
			if (thread.isComplete()) {
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
	}
}
