/*
 * Starts the server on Linux from a worker thread; the complete flag stays false until the start
 * result code is stored.
 */
package cn.com.sellato.tomcat.linuxSolaris;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.TomcatThread;
import cn.com.sellato.utilities.Log;

public class LinuxStartTomcatThread extends TomcatThread {
	
	protected static final Log logger = new Log();
	@Override
	public void run() {
		this.setComplete(false);
		this.setResult(startTomcatInAPP());
		this.setComplete(true);
	}
	
	private int startTomcatInAPP() {
		int times = 0;
		if (Cmd.serverstatusinapprun() != Cmd.RUNNING) {
			Cmd.startTomcatServerLinux();
			while ((times < 50) && (Cmd.serverstatusinapprun() != Cmd.RUNNING)) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					// An interrupted wait reports 0, apart from 1 (running) and -1 (timed out).
					return 0;
				}
				times++;
			}
			// The loop allows 50 polls of 600 ms, about 30 s; times reaching 50 means the polls
			// ran out, giving -1.
			return times < 50 ? 1 : -1;
		} else {
			return 1;
		}
	}
}
