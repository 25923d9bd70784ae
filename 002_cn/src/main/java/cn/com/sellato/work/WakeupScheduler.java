/*
 * Runs as a background thread that, about every two seconds, reloads wake-up plans and sends a
 * wake-up to each plan's address and MAC whose scheduled moment falls in the current time window.
 * Each pass sets a half-open window that starts where the previous one ended, so a late pass does
 * not skip plan times. Plans are once, daily, weekly by DAY_OF_WEEK number, or monthly by day of
 * month. The thread stops once SystemEnv.stopping is true and then increments SystemEnv.stoped.
 */
package cn.com.sellato.work;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.WakeupPlan;
import cn.com.sellato.data.dao.WakeupPlanDao;
import cn.com.sellato.utilities.WakeupUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WakeupScheduler extends Thread{
	
	private static final long INTEVAL_MILLIS = 2000;
	
	/**
	 * Bounds of the current window in epoch milliseconds. windowEnd stays 0 until the first pass.
	 */
	private long windowStart = 0;
	private long windowEnd = 0;
	
	public void run() {
		// Pass 0 checks plans, and passes 1 and 2 each sleep one second, so checks are about two
		// seconds apart plus work time.
		int count=0;
		while (SystemEnv.stopping != true) {
			try {
				if(count == 0)
				{
					try {
						excuteWakeupPlan();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else
				{
					sleep(1000);
				}
				count++;
				if(count>2)
				{
					count=0;
				}
			}catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		SystemEnv.stoped++;
	}
	
	private void excuteWakeupPlan() {
		WakeupPlanDao planDao = new WakeupPlanDao();
		ArrayList<WakeupPlan> plans = planDao.getWakeupPlans();
		long now = System.currentTimeMillis();
		// The window starts at the previous end, or at now if now is earlier or this is the first
		// pass. Example: a previous end of 10000 with a pass at 10500 gives [10000, 12500); a pass
		// at 9800 gives [9800, 11800).
		windowStart = (windowEnd == 0) ? now : Math.min(windowEnd, now);
		windowEnd = now + INTEVAL_MILLIS;
		
		for (WakeupPlan plan : plans) {
			if (plan.getCycle().equals("once")) {
				onceWakeup(plan);
			} else if (plan.getCycle().equals("daily")) {
				dailyWakeup(plan);
			} else if (plan.getCycle().equals("weekly")) {
				weeklyWakeup(plan);
			} else if (plan.getCycle().equals("monthly")) {
				monthlyWakeup(plan);
			}
		}
	}

	
	private void onceWakeup(WakeupPlan plan) {
		Date startDate = combinDate(plan.getPlanDate(), plan.getPlanTime());
		if (inWindow(startDate.getTime())) {
			operation(plan);
		}
	}
	
	private void dailyWakeup(WakeupPlan plan) {
		Date startDate = combinDate(new Date(), plan.getPlanTime());
		if (inWindow(startDate.getTime())) {
			operation(plan);
		}
	}
	
	private void weeklyWakeup(WakeupPlan plan) {
		Calendar ca = Calendar.getInstance();
		if (plan.getPlanWeek() == ca.get(Calendar.DAY_OF_WEEK)) {
			Date startdate = combinDate(ca.getTime(), plan.getPlanTime());

			if (inWindow(startdate.getTime())) {
				operation(plan);
			}
		}
		
	}
	
	private void monthlyWakeup(WakeupPlan plan) {
		Calendar ca = Calendar.getInstance();
		if (plan.getPlanMonth() == ca.get(Calendar.DAY_OF_MONTH)) {
			Date startdate = combinDate(ca.getTime(), plan.getPlanTime());

			if (inWindow(startdate.getTime())) {
				operation(plan);
			}
		}
	}
	
	/**
	 * If the local host lookup fails, the error is printed and the wake-up is still sent.
	 */
	private void operation(WakeupPlan plan) {
		String localIP = "";
		try {
			localIP = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		WakeupUtils.wakeup(localIP,plan.getIpAddress(),plan.getMacAddress(),true);
	}
	

	/**
	 * The window is half-open, so a time equal to windowEnd belongs to the next window.
	 */
	private boolean inWindow(long time) {
		return (time >= windowStart) && (time < windowEnd);
	}

	/**
	 * Takes the time of day from timeDate and the year, month and day from dayDate.
	 */
	private Date combinDate(Date dayDate, Date timeDate) {

		Calendar dayCa = Calendar.getInstance();
		dayCa.setTime(dayDate);
		Calendar timeCa = Calendar.getInstance();
		timeCa.setTime(timeDate);
		timeCa.set(dayCa.get(Calendar.YEAR), dayCa.get(Calendar.MONTH),
				dayCa.get(Calendar.DAY_OF_MONTH));
		return timeCa.getTime();
	}
	
	
}
