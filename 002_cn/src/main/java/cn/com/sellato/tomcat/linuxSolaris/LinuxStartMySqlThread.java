/*
 * Starts MySQL on Linux or Solaris in a worker thread. It polls the status until it reads 4 and
 * stores 1 as the result on success, or -1 after 50 failed polls.
 */
package cn.com.sellato.tomcat.linuxSolaris;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.StartServiceThread;
import cn.com.sellato.utilities.Log;

public class LinuxStartMySqlThread extends StartServiceThread {
	protected static final Log logger = new Log();

	@Override
	public void run() {
		this.setComplete(false);
		try {
			this.setResult(startMysql());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the catch, so completion is flagged even when startMysql throws.
		this.setComplete(true);
	}

	public int startMysql() throws InterruptedException {
		int times = 0;
		// When status already reads 4, no start command is sent and the first poll below breaks at
		// once.
		if (Cmd.linuxQueryMySqlStatus() != 4) {
			if (MyConstants.IS_OS_LINUX)
				Cmd.linuxStartMysql();
			else if (MyConstants.IS_OS_SOLARIS)
				Cmd.solarisStartMysql();
		}
		while (times < 50) {
			if (Cmd.linuxQueryMySqlStatus() == 4)
				break;
			sleep(500L);
			times++;
		}
		if (times < 50)
			logger.info("start mysql success!");
		else
			logger.info("start mysql failure!");
		// 50 polls 500 ms apart cap the wait at about 25 seconds.
		return times < 50 ? 1 : -1;
	}
}
