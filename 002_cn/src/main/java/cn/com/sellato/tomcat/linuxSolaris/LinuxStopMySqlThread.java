/*
 * Stops MySQL on Linux or Solaris in a worker thread, storing 1 once status reads 1, or -1 after
 * 50 half-second polls.
 */
package cn.com.sellato.tomcat.linuxSolaris;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.StartServiceThread;

public class LinuxStopMySqlThread extends StartServiceThread {

	@Override
	public void run() {
		this.setComplete(false);
		try {
			this.setResult(stopMySql());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setComplete(true);
	}

	private int stopMySql() throws InterruptedException {
		int times = 0;
		// When status already reads 1, no stop is sent and times stays 0, so the result is 1.
		if (Cmd.linuxQueryMySqlStatus() != 1) {
			if (MyConstants.IS_OS_LINUX)
				Cmd.linuxStopMysql();
			else if (MyConstants.IS_OS_SOLARIS)
				Cmd.solarisStopMysql();
			while ((times < 50)
					&& (Cmd.linuxQueryMySqlStatus() != 1)) {
				sleep(500L);
				times++;
			}
		}
		return times < 50 ? 1 : -1;
	}
}
