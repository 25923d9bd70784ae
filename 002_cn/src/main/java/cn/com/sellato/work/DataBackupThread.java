/*
 * Exports data to CSV once a day at a configured time. Each loop pass rereads dataBackupInterval,
 * falling back to 3600 on error, and rereads dataBackupTime. It then schedules a Timer task that
 * compares the clock with that time. Once the task has set isRunning, the loop only sleeps until
 * SystemEnv.stopping ends it, and then it increments SystemEnv.stoped.
 */
package cn.com.sellato.work;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.SaveEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 每天将数据导出为CSV文件格式
 * 
 */
public class DataBackupThread extends Thread {

	public static boolean isLimit = false;
	private static boolean isRunning = false;

	protected final static Log logger = new Log();
	int intevalTime = 3600;
	String timeStr = "";
	Timer exportTime = null;

	public void run() {

		while (!SystemEnv.stopping) {

			try {
				intevalTime = Config.getInt("dataBackupInterval");
			}catch (Exception ex){
				intevalTime = 3600;
			}
			try {
				timeStr = Config.getString("dataBackupTime");
				if (exportTime == null)
				exportTime = new java.util.Timer();
				Thread.sleep(1000);
				if (isRunning)
					continue;
				// The period is intevalTime seconds multiplied by 1000L, so the millisecond value
				// is computed as a long.
				exportTime.schedule(new TimerTask() {
					@Override
					public void run() {
							DataBackupThread.isRunning = true;

							// timeStr is read from the field on each run, so later runs see a
							// changed dataBackupTime. The period stays the one in force when the
							// task was scheduled.
							Date timedate = DateUtils.getFormatHHmm(timeStr);
							// With dataBackupTime "02:30" and an interval of 60, the run that
							// falls within 02:30 matches and exports, and every other run returns
							// at once.
							Calendar c = Calendar.getInstance();
							int hour1 = c.get(Calendar.HOUR_OF_DAY);
							int minute1 = c.get(Calendar.MINUTE);

							Calendar c1 = Calendar.getInstance();
							c1.setTime(timedate);
							int hour2 = c1.get(Calendar.HOUR_OF_DAY);
							int minute2 = c1.get(Calendar.MINUTE);
							// back up only at the set time of day (HH:mm), checked every dataBackupInterval seconds
							if (hour1 != hour2 || minute1 != minute2)
								return;

							try {
								Thread.sleep(60000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							SaveEvent.exportDatasForCSV();
						}
					}
				,0,intevalTime * 1000L);

			}catch (Exception ex){

			}
		}

		SystemEnv.stoped++;
	}
}
