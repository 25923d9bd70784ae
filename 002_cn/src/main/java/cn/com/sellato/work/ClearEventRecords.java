/*
 * Hands a repeating task to a Timer; the task constructs an EventDao and a WorkDataDao and logs
 * the run. The loop sleeps one second per pass and schedules nothing more once the task has set
 * isRunning. It ends when SystemEnv.stopping is set, then increments SystemEnv.stoped.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.utilities.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ClearEventRecords extends Thread {
	Timer exportTime = null;
	protected final static Log logger = new Log();
	private static boolean isRunning = false;
	public void run() {
		while (!SystemEnv.stopping) {
			try {
				if (exportTime == null)
					exportTime = new java.util.Timer();
				Thread.sleep(1000);
				if (isRunning)
					continue;
				// The task starts at once and repeats every 108000000 ms, that is 30 hours.
				exportTime.schedule(new TimerTask() {
					public void run() {
						ClearEventRecords.isRunning = true;
						try {
							new EventDao();
							new WorkDataDao();
							logger.info("clear log");
						} catch (Exception e) {
							logger.info("-clear data error------");
							e.printStackTrace();
						}
					}
				}, 0, 108000000);
			} catch (Exception ex) {
			}
		}
		SystemEnv.stoped++;
	}
}
