/*
 * Starts Tomcat through Cmd unless it is already RUNNING, polls until it runs, and stores 1, -1 or
 * 0 as the thread result.
 */
package cn.com.sellato.tomcat.linuxSolaris;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;

import org.apache.log4j.Logger;

/**
 * <p>Title: LinuxThreadServer</p>
 *
 * <p>Description:start tomcat on linux and wait until it runs</p>
 *
 */

public class LinuxStartTomcatThread extends TomcatThread {
	public static final Logger logger = Logger.getLogger(LinuxStartTomcatThread.class);


	@Override
	public void run() {
		// The flag is cleared first and set only after setResult, so a true flag means the result
		// is already stored.
		setComplete(false);
		setResult(startTomcatInAPP());
		setComplete(true);
	}

	private int startTomcatInAPP() {
		int times = 0;
		if (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
			Cmd.startTomcatServerLinux();
			// Polls at most 50 times, 600 ms apart, so about 30 seconds in all; reaching 50 gives
			// -1.
			while (times < 50 && Cmd.serverstatusinapprun() != Cmd.RUNNING) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return 0;
				}
				times++;
			}

			return times < 50 ? 1 : -1;
		} else {
			return 1;
		}
	}
}
