/*
 * Stops Tomcat through Cmd unless it is already STOPPED, polls until it stops, and stores 1 or -1
 * as the thread result.
 */
package cn.com.sellato.tomcat.linuxSolaris;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;

/**
 * <p>Title: LinuxThreadServer</p>
 *
 * <p>Description:stop tomcat on linux and wait until it stops</p>
 *
 */

public class LinuxStopTomcatThread extends TomcatThread {

	@Override
	public void run() {
		setComplete(false);
		setResult(stopTomcatInAPP());
		setComplete(true);
	}


	private int stopTomcatInAPP() {
		int times = 0;
		if (Cmd.serverstatusinappstop() != Cmd.STOPPED) {
			Cmd.stopTomcatServerLinux();
			// Polls at most 50 times, 600 ms apart, so about 30 seconds; reaching 50 gives -1.
			while (times < 50 && Cmd.serverstatusinappstop() != Cmd.STOPPED) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					// An interrupt ends polling early with the flag restored, leaving times below
					// 50.
					break;
				}
				times++;
			}
			return times < 50 ? 1 : -1;
		} else {
			return 1;
		}
	}
}
