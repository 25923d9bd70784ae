/*
 * Starts MySQL on macOS in a worker thread, waiting up to 50 half-second polls for status 4 and
 * storing 1 on success or -1 on timeout.
 */
package cn.com.sellato.tomcat.mac;

import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.StartServiceThread;

public class MacStartMySqlThread extends StartServiceThread {

	@Override
	public void run() {
		this.setComplete(false);
		try {
			this.setResult(startMysql());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setComplete(true);
	}

	public int startMysql() throws InterruptedException {
		int times = 0;
		// When status is already 4, the start is skipped and the first poll breaks.
		if (Cmd.macQueryMySqlStatus() != 4) {
			Cmd.macStartMySql();
		}
		while (times < 50) {
			if (Cmd.macQueryMySqlStatus() == 4)
				break;
			sleep(500L);
			times++;
		}
		if (times < 50)
			System.out.println("start mysql success!");
		return times < 50 ? 1 : -1;
	}
}
