/*
 * Runs as a background thread that, about every two seconds, reloads power-control and
 * battery-test plans from their DAOs and fires any plan whose scheduled moment is more than 0 and
 * less than 2000 ms ahead. For a power plan, it first sends a shutdown command to each flagged
 * computer on port 31234, moved earlier by that computer's wait minutes, and may show tray
 * warnings before that. It then has the device's monitor processor switch off for the minutes
 * until the planned power-on. A battery test runs a seconds, minutes or deep test if the device's
 * protocol allows it, and the outcome is recorded as events. The loop ends once SystemEnv.stopping
 * is true, and then SystemEnv.stoped is incremented.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.dao.BatteryTestPlanDao;
import cn.com.sellato.data.dao.ComputerDao;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.PowerPlanDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.snmp4j.UdpClient;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.TCPShutdownClient;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UpsScheduler extends Thread {
	protected static final Log logger = new Log();
	/**
	 * Width of the firing window. A plan time fires when it lies more than 0 and less than 2000 ms
	 * ahead of now, which matches the loop's two-second period.
	 */
	private static final long INTEVAL_MILLIS = 2000;
	/**
	 * Time of the last tray warning. It is static and shared by all plans and computers, so
	 * warnings are throttled across all of them together rather than per computer.
	 */
	protected static long lastWarnTime = 0;

	public void run() {
		// The count cycles 0, 1, 2. Pass 0 checks plans, and passes 1 and 2 each sleep to the next
		// whole second.
		int count=0;
		while (SystemEnv.stopping != true) {
			try {
				if(count==0)
				{
					// Each plan kind has its own try block, so an exception in power plans, such
					// as a null cycle string, still lets battery tests run on the same pass.
					try {
						excutePowerControlPlan();
					} catch (Exception e) {
						logger.error("run power control plan error"
								+ e.getMessage());
					}
					try {
						excuteBatteryTest();
					} catch (Exception e) {
						logger.error("run battery test plan error");
					}
				}else
				{
					// to the next whole second: checks 2 s apart, so each (whole-second) plan time falls in one window
					sleep(1000 - System.currentTimeMillis() % 1000);
				}
				count++;
				if(count>2)
				{
					count=0;
				}
			} catch (InterruptedException e) {
				// An interrupt is only logged. The loop keeps going until SystemEnv.stopping is
				// set.
				logger.error("run scheduler error");
			}
		}
		// Increments the shared count of scheduler threads that have left their loops.
		SystemEnv.stoped++;
	}
	
	/**
	 * Plans are re-read on every pass, so edits take effect within about two seconds. A cycle
	 * value other than the four handled is skipped.
	 */
	private void excutePowerControlPlan() {
		PowerPlanDao planDao = new PowerPlanDao();
		List<PowerPlan> plans = planDao.getPowerPlans();

		for (PowerPlan plan : plans) {

			if (plan.getCycle().equals("once")) {
				oncePlanCtrl(plan);
			} else if (plan.getCycle().equals("daily")) {
				dailyPlanCtrl(plan);
			} else if (plan.getCycle().equals("weekly")) {
				weeklyPlanCtrl(plan);
			} else if (plan.getCycle().equals("monthly")) {
				monthlyPlanCtrl(plan);
			}
		}
	}
	
	private void excuteBatteryTest() {
		BatteryTestPlanDao planDao = new BatteryTestPlanDao();
		List<TestPlan> plans = planDao.getBatteryTestPlans();

		for (TestPlan plan : plans) {
			if (plan.getCycle().equals("once")) {
				onceTestCtrl(plan);
			} else if (plan.getCycle().equals("daily")) {
				dailyTestCtrl(plan);
			} else if (plan.getCycle().equals("weekly")) {
				weeklyTestCtrl(plan);
			} else if (plan.getCycle().equals("monthly")) {
				monthlyTestCtrl(plan);
			}
		}
	}

	private List<ComputerConfig> getComputerList(int deviceId) {
		ComputerDao dao = new ComputerDao();
		return dao.selectIpsByDeviceId(deviceId);
	}
	
	public void excuteRemoteSHutdown() {
		
	}
	
	
	
	/**
	 * Each computer's shutdown moment is the off moment minus its wait minutes, and the UPS
	 * switches off at the unshifted moment. Example: off at 22:00:00 with a 5-minute wait sends
	 * the command while now is between 21:54:58 and 21:55:00, exclusive.
	 */
	private void oncePlanCtrl(PowerPlan plan) {
		Date offDate = combinDate(plan.getOffDate(), plan.getOffTime());
		
		List<ComputerConfig> list = getComputerList(plan.getDeviceId());
		
		long inteval = offDate.getTime() - System.currentTimeMillis();
		
		for(ComputerConfig config:list) {
			if(config.isPlanShutdown()) {
				long intevalItem = offDate.getTime() - System.currentTimeMillis() - config.getWaittime()*60*1000; 
				
				// The warning check runs on every pass, before the window test, so warnings can
				// appear throughout the beforeTime lead-up.
				shutdownWarning(plan,config,intevalItem);
				
				
				if ((intevalItem > 0) && (intevalItem < INTEVAL_MILLIS)) {

					TCPShutdownClient tcp = null;
					try {
						tcp = new TCPShutdownClient(config.getIpAddress(),31234);
						
						// The command text is shutdown#<execute>#<type>. A failure is printed, and
						// the loop moves on to the next computer.
						tcp.sendAndReceived("shutdown#"+config.getShutdownExecute()+"#"+config.getShutdownType());
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
			}
			
		}
			
		// The power-off runs after all computer commands for this pass have been tried.
		if ((inteval > 0) && (inteval < INTEVAL_MILLIS)) {
			oncePowerOff(plan, offDate);
		}
	}
	/**
	 * The off duration is the whole minutes between the combined off and on moments, truncated by
	 * integer division. Example: off at 22:00 and on at 06:30 the next day gives 510. Event 6005
	 * is raised first, and a missing device or a doPlan failure is logged, not rethrown.
	 */
	private void oncePowerOff(PowerPlan plan, Date offDate) {
		Date onDate = combinDate(plan.getOnDate(), plan.getOnTime());
		int minutes = (int) ((onDate.getTime() - offDate.getTime()) / (1000 * 60));
		try {
			DeviceDao dao = new DeviceDao();
			DeviceBean bean = dao.selectDeviceByNo(plan.getDeviceId());
			MonitorProcesser processer = getProcesser(bean.getPortName());
			if (processer != null) {

				EventsHandler.handleEvent(processer.getDeviceF_recno(), "6005", false,false);
				doPlan(processer, minutes);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}	
	/**
	 * leftSeconds arrives in milliseconds and is checked against beforeTime converted to
	 * milliseconds; it is divided down to whole seconds only for the text. Only dialog-method
	 * plans warn, and only once intervalTime seconds have passed since the last warning from any
	 * plan. Example: beforeTime 60 with intervalTime 10 gives at most one message every ten
	 * seconds during the final minute.
	 */
	private void shutdownWarning(PowerPlan plan,ComputerConfig computer,long leftSeconds) {
		if(plan.isDialogMethod()&&(leftSeconds>0)&&(leftSeconds<(plan.getBeforeTime()*1000))) {
			
			if(System.currentTimeMillis()-lastWarnTime>plan.getIntervalTime()*1000) {
				lastWarnTime = System.currentTimeMillis();
				
				String type = null;
				String name = null;
				
				leftSeconds = leftSeconds/1000;
				// zh_CN gets Chinese text and any other language value gets English. A true
				// shutdownType reads as shutdown, false as sleep.
				if(Config.getString("language").equals("zh_CN")) {
					type = "计划关机信息";
					if(computer.getShutdownType()) {
						name = computer.getIpAddress()+":系统将在"+leftSeconds+"秒后关闭";
					}else {
						name = computer.getIpAddress()+":系统将在"+leftSeconds+"秒后休眠";
					}
				}else {
					type = "Scheduler Shutdown Infomation";
					if(computer.getShutdownType()) {
						name = computer.getIpAddress()+":System shutdown after "+leftSeconds+" seconds";
					}else {
						name = computer.getIpAddress()+":System sleep after "+leftSeconds+" seconds";
					}
				}
				EventsHandler.trayClient(type,null,name);
			}
		}
			
	}

	/**
	 * Keeps the hour, minute, second and millisecond of timeDate and replaces its year, month and
	 * day with those of dayDate, using the default time zone.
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

	/**
	 * Same flow as once plans, except the off moment is today's date at the plan's off time, so it
	 * can fire every day.
	 */
	private void dailyPlanCtrl(PowerPlan plan) {
		Date offDate = combinDate(new Date(), plan.getOffTime());
		
		List<ComputerConfig> list = getComputerList(plan.getDeviceId());
		
		
		long inteval = offDate.getTime()  - System.currentTimeMillis();
		
		for(ComputerConfig config:list) {
			if(config.isPlanShutdown()) {
				long intevalItem = offDate.getTime() - System.currentTimeMillis() - config.getWaittime()*60*1000; 
				shutdownWarning(plan,config,intevalItem);
				
				if ((intevalItem > 0) && (intevalItem < INTEVAL_MILLIS)) {
					TCPShutdownClient tcp = null;
					
					try {
						tcp = new TCPShutdownClient(config.getIpAddress(),31234);
						
						tcp.sendAndReceived("shutdown#"+config.getShutdownExecute()+"#"+config.getShutdownType());
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
			}
			
		}
	if ((inteval > 0) && (inteval < INTEVAL_MILLIS)) {
		dailyPowerOff(plan, offDate);
	}
	}
	/**
	 * If the on time today is not after the off moment, the on moment moves to tomorrow. Example:
	 * off at 23:00 and on at 07:00 gives tomorrow 07:00 and 480 minutes, while off at 08:00 and on
	 * at 18:00 stays today and gives 600. Event 6006 precedes the switch-off.
	 */
	private void dailyPowerOff(PowerPlan plan, Date offDate) {
		Date onDate = combinDate(new Date(), plan.getOnTime());
		if (onDate.getTime() <= offDate.getTime()) {
			Calendar ca = Calendar.getInstance();
			ca.add(Calendar.DAY_OF_YEAR, 1);
			onDate = combinDate(ca.getTime(), plan.getOnTime());
		}
		int minutes = (int) ((onDate.getTime() - offDate.getTime()) / (1000 * 60));
		try {
			DeviceDao dao = new DeviceDao();
			DeviceBean bean = dao.selectDeviceByNo(plan.getDeviceId());
			MonitorProcesser processer = getProcesser(bean.getPortName());
			if (processer != null) {

				EventsHandler.handleEvent(processer.getDeviceF_recno(), "6006", false,false);

				doPlan(processer, minutes);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	private void weeklyPlanCtrl(PowerPlan plan) {
		Calendar ca = Calendar.getInstance();
		// getOffWeek is matched against Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
		// On any other day nothing runs, warnings included.
		if (plan.getOffWeek() == ca.get(Calendar.DAY_OF_WEEK)) {
			Date offDate = combinDate(new Date(), plan.getOffTime());
			
			List<ComputerConfig> list = getComputerList(plan.getDeviceId());
			
			
			long inteval = offDate.getTime() - System.currentTimeMillis();
			
			for(ComputerConfig config:list) {
				if(config.isPlanShutdown()) {
					long intevalItem = offDate.getTime() - System.currentTimeMillis() - config.getWaittime()*60*1000; 
					shutdownWarning(plan,config,intevalItem);
					
					if ((intevalItem > 0) && (intevalItem < INTEVAL_MILLIS)) {
						TCPShutdownClient tcp = null;
						
						try {
							tcp=new TCPShutdownClient(config.getIpAddress(),31234);
							tcp.sendAndReceived("shutdown#"+config.getShutdownExecute()+"#"+config.getShutdownType());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					
				}
				
			}
			
			if ((inteval > 0) && (inteval < INTEVAL_MILLIS)) {

				// ca still holds the current time, and weeklyPowerOff moves it to the power-on
				// day.
				weeklyPowerOff(plan, ca, offDate);
			}
		}
		
	}
	/**
	 * Prints today's Calendar.DAY_OF_WEEK number, the scale that weekly plan days are compared
	 * with.
	 */
	public static void main(String[] args) {
        Calendar ca = Calendar.getInstance();
        System.out.println(ca.get(Calendar.DAY_OF_WEEK));
    }
	/**
	 * Moves ca from today, the off day, to the on day. On the same weekday it goes a week ahead
	 * when the stored on time is not after the stored off time, comparing the raw Date values. For
	 * an earlier weekday it goes a week ahead and then back by the gap: off 6 and on 2 gives +7-4
	 * = 3 days. For a later weekday it moves forward by the gap: off 2 and on 4 gives +2 days.
	 * Event 6007 precedes the switch-off.
	 */
	private void weeklyPowerOff(PowerPlan plan, Calendar ca, Date offDate) {
		if (plan.getOnWeek() == plan.getOffWeek()) {
			if (plan.getOnTime().getTime() <= plan.getOffTime().getTime()) {
				ca.add(Calendar.WEEK_OF_YEAR, 1);
			}
		} else if (plan.getOnWeek() < plan.getOffWeek()) {
			ca.add(Calendar.WEEK_OF_YEAR, 1);
			ca.add(Calendar.DAY_OF_WEEK, (plan.getOffWeek() - plan.getOnWeek()) * -1);
		} else if (plan.getOnWeek() > plan.getOffWeek()) {
			ca.add(Calendar.DAY_OF_WEEK, plan.getOnWeek() - plan.getOffWeek());
		}
		Date onDate = combinDate(ca.getTime(), plan.getOnTime());
		int minutes = (int) ((onDate.getTime() - offDate.getTime()) / (1000 * 60));
		try {
			DeviceDao dao = new DeviceDao();
			DeviceBean bean = dao.selectDeviceByNo(plan.getDeviceId());
			MonitorProcesser processer = getProcesser(bean.getPortName());
			if (processer != null) {

				EventsHandler.handleEvent(processer.getDeviceF_recno(), "6007", false,false);

				doPlan(processer, minutes);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	private void monthlyPlanCtrl(PowerPlan plan) {
		Calendar ca = Calendar.getInstance();
		// getOffMonth is a day of the month, compared with DAY_OF_MONTH.
		if (plan.getOffMonth() == ca.get(Calendar.DAY_OF_MONTH)) {
			Date offDate = combinDate(new Date(), plan.getOffTime());
			
			List<ComputerConfig> list = getComputerList(plan.getDeviceId());
			
			
			long inteval = offDate.getTime() - System.currentTimeMillis();
			
			for(ComputerConfig config:list) {
				if(config.isPlanShutdown()) {
					long intevalItem = offDate.getTime() - System.currentTimeMillis() - config.getWaittime()*60*1000; 
					shutdownWarning(plan,config,intevalItem);
					
					// Computer shutdowns here go over UDP to port 31234 rather than TCP, and the
					// client is disconnected in finally.
					if ((intevalItem > 0) && (intevalItem < INTEVAL_MILLIS)) {
						UdpClient udp = null;
						try {
							udp = new UdpClient(config.getIpAddress(),31234);
							udp.send("shutdown#"+config.getShutdownExecute()+"#"+config.getShutdownType());
						} catch (Exception e) {

							e.printStackTrace();
						}finally {
							udp.disconnect();
						}
					}
					
				}
				
			}
			if ((inteval > 0) && (inteval < INTEVAL_MILLIS)) {
				monthPowerOff(plan, ca, offDate);
			}

		}
		
	}

	/**
	 * onMonth is used as a day within the current month, at the plan's on time. Example: off on
	 * day 10 at 20:00 and on on day 12 at 20:00 gives 2880 minutes. Event 6008 precedes the
	 * switch-off.
	 */
	private void monthPowerOff(PowerPlan plan, Calendar ca, Date offDate) {
		ca.set(Calendar.DAY_OF_MONTH, plan.getOnMonth());
		Date onDate = combinDate(ca.getTime(), plan.getOnTime());
		int minutes = (int) ((onDate.getTime() - offDate.getTime()) / (1000 * 60));
		try {
			DeviceDao dao = new DeviceDao();
			DeviceBean bean = dao.selectDeviceByNo(plan.getDeviceId());
			MonitorProcesser processer = getProcesser(bean.getPortName());
			if (processer != null) {

				EventsHandler.handleEvent(processer.getDeviceF_recno(), "6008", false,false);

				doPlan(processer, minutes);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	
	/**
	 * Passes a fixed 0.2 and the off minutes to offSwitchCtrl. Exceptions go back to the caller,
	 * which logs them.
	 */
	public void doPlan(MonitorProcesser processer, int minutes) throws Exception {
		
		processer.offSwitchCtrl(0.2, minutes);
	}



	
	/**
	 * Battery tests use the same two-second window as power plans, with no computer shutdowns or
	 * warnings.
	 */
	private void onceTestCtrl(TestPlan plan) {
		Date testDate = combinDate(plan.getPlanDate(), plan.getPlanTime());
		long inteval = testDate.getTime() - System.currentTimeMillis();

		if ((inteval > 0) && (inteval < INTEVAL_MILLIS)) {
			testOperation(plan);
		}

	}
	private void dailyTestCtrl(TestPlan plan) {

		Date testDate = combinDate(new Date(), plan.getPlanTime());
		long inteval = testDate.getTime() - System.currentTimeMillis();
		// Prints the remaining milliseconds to standard output on every pass for each daily test
		// plan.
		System.out.println("--once plan --"+inteval);
		if ((inteval > 0) && (inteval < INTEVAL_MILLIS)) {
			testOperation(plan);
		}
	}
	private void weeklyTestCtrl(TestPlan plan) {
		Calendar ca = Calendar.getInstance();
		// planWeek is a DAY_OF_WEEK number, as for power plans.
		if (plan.getPlanWeek() == ca.get(Calendar.DAY_OF_WEEK)) {
			Date testDate = combinDate(ca.getTime(), plan.getPlanTime());
			long inteval = testDate.getTime() - System.currentTimeMillis();

			if ((inteval > 0) && (inteval < INTEVAL_MILLIS)) {
				testOperation(plan);
			}
		}
		
	}

	private void monthlyTestCtrl(TestPlan plan) {
		Calendar ca = Calendar.getInstance();
		// planMonth is a day of the month.
		if (plan.getPlanMonth() == ca.get(Calendar.DAY_OF_MONTH)) {
			Date testDate = combinDate(ca.getTime(), plan.getPlanTime());
			long inteval = testDate.getTime() - System.currentTimeMillis();

			if ((inteval > 0) && (inteval < INTEVAL_MILLIS)) {
				testOperation(plan);
			}
		}
	}


	/**
	 * Looks the port up among serial connections first, then among SNMP processors. Returns null
	 * when neither has it, and callers then skip the action.
	 */
	public static MonitorProcesser getProcesser(String port) {
		MonitorProcesser processer = null;

		processer = CommConnector.getInstance().getCommProcesser(port);
		if (processer == null) {
			processer = CommConnector.getInstance().getSNMPProcessers(port);
		}
		return processer;
	}

	/**
	 * Chooses the test by operation: seconds, minutes (using delayMinute) or deep; any other value
	 * does nothing. If the device row is missing, the port lookup throws and run logs it.
	 */
	private void testOperation(TestPlan plan) {

		DeviceDao dao = new DeviceDao();
		DeviceBean bean = dao.selectDeviceByNo(plan.getDeviceId());
		logger.info("--------------UpsScheduler-------battery test once----2-----:"+plan.getOperation());
		if (plan.getOperation().equals("seconds")) {
			MonitorProcesser processer = getProcesser(bean.getPortName());
			if (isCouldExcuteBatteryTest(processer)) {
				// On success the test is recorded as event 4009; any exception raises event 4002
				// instead.
				try {
					processer.tenSencondsBatteryTestCtrl();
					recordBatteryTestEvent(processer.getDeviceF_recno(),plan.getCycle());
				} catch (Exception e) {
					EventsHandler.handleEvent(processer.getDeviceF_recno(), "4002", false,
							false);
				}
			}

		} else if (plan.getOperation().equals("minutes")) {
			MonitorProcesser processer = getProcesser(bean.getPortName());
			if (isCouldExcuteBatteryTest(processer)) {
				try {
					processer.munitesBatteryTestCtrl(plan.getDelayMinute());
					recordBatteryTestEvent(processer.getDeviceF_recno(),plan.getCycle());
				} catch (Exception e) {
					EventsHandler.handleEvent(processer.getDeviceF_recno(), "4002", false,
							false);
				}
			}
		} else if (plan.getOperation().equals("deep")) {
			MonitorProcesser processer = getProcesser(bean.getPortName());
			if (isCouldExcuteBatteryTest(processer)) {
				try {
					processer.testOperation();
					recordBatteryTestEvent(processer.getDeviceF_recno(),plan.getCycle());
				} catch (Exception e) {
					EventsHandler.handleEvent(processer.getDeviceF_recno(), "4002", false,
							false);
				}
			}
		}
	}
	/**
	 * Returns false for a null processor; otherwise the device's protocol decides from the
	 * processor's current work info.
	 */
	private final boolean isCouldExcuteBatteryTest(MonitorProcesser processer) {
		if (processer != null) {
			return processer.getProtocol().isCouldExcuteBatteryTest(processer.getWorkInfo());
		}
		return false;
	}
	/**
	 * Each of the four known cycles records the same 4009 event and queues it for
	 * BatteryTestEndHandler. An unknown cycle records nothing.
	 */
	private final void recordBatteryTestEvent(int deviceId,String planCycle) {
		if (planCycle.equals("once")) {
			EventsHandler.handleEvent(deviceId, "4009", false,
					false);
			BatteryTestEndHandler.putBatteryTestEvent("4009");
		} else if (planCycle.equals("daily")) {
			EventsHandler.handleEvent(deviceId, "4009", false,
					false);
			BatteryTestEndHandler.putBatteryTestEvent("4009");
		} else if (planCycle.equals("weekly")) {
			EventsHandler.handleEvent(deviceId, "4009", false,
					false);
			BatteryTestEndHandler.putBatteryTestEvent("4009");
		} else if (planCycle.equals("monthly")) {
			EventsHandler.handleEvent(deviceId, "4009", false,
					false);
			BatteryTestEndHandler.putBatteryTestEvent("4009");
		}
	}
}
