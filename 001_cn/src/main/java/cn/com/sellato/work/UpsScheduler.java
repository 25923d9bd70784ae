/*
 * Runs as a background thread that wakes every 10 seconds, reads the power-control plans and
 * battery-test plans from their DAOs, and fires each plan whose scheduled moment falls inside the
 * coming 10-second window. A power plan switches its ports off for the number of minutes until its
 * on time. When planned shutdown is configured, it also shows tray warnings, runs a configured
 * external program at a set lead time, and shuts the host down. A battery-test plan runs a
 * ten-second, timed or deep test on each listed port whose protocol allows it in the current work
 * mode, then records an event per cycle type. The only shared state is the static lastWarnTime,
 * which throttles tray warnings across all plans; the cycle strings "once", "daily", "weekly" and
 * "monthly" route each plan, and any other value is ignored.
 */
package cn.com.sellato.work;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.dao.BatteryTestPlanDao;
import cn.com.sellato.data.dao.PowerPlanDao;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.servlet.ContextUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class UpsScheduler extends Thread{
	private static final Logger logger = Logger.getLogger(UpsScheduler.class);
	
	/*
	 * scheduler interval time millis 
	 */
	private final static long INTEVAL_MILLIS = 10000;
	
	/**
	 * Starts at 0, so the first warning inside the alert window always passes the interval check;
	 * one value is shared by every plan, so plans due close together also share one throttle.
	 */
	private static long lastWarnTime;
	
	/**
	 * The loop has no exit; an interrupt during the sleep is only logged and scheduling carries on
	 * with the next tick.
	 */
	public void run(){		
		while(true){
			try {
				// to the next whole 10 s: the checks stay 10 s apart however long the plans took, so each plan time falls in one window
				sleep(INTEVAL_MILLIS - System.currentTimeMillis() % INTEVAL_MILLIS);
			} catch (InterruptedException e) {
				logger.error("run scheduler error");
			}
						
			// Power and test plans sit in separate try blocks so an exception in one kind still
			// lets the other run in the same tick.
			try{
				excutePowerControlPlan();
			}catch (Exception e){
				logger.error("run power control plan error");
			}
						
			try{
				excuteBatteryTest();
			}catch (Exception e){
				logger.error("run battery test plan error");
			}			
		}
	}
	
	private void excutePowerControlPlan(){				
		PowerPlanDao planDao = new PowerPlanDao();
		List<PowerPlan> plans = planDao.getPowerPlans();		
		// An exception from one plan ends this loop for the rest of the tick; run's catch only
		// logs it.
		for(PowerPlan plan : plans){
			if(plan.getCycle().equals("once")){
				oncePlanCtrl(plan);
			} else if(plan.getCycle().equals("daily")){
				dailyPlanCtrl(plan);
			} else if (plan.getCycle().equals("weekly")) {
				weeklyPlanCtrl(plan);
			} else if(plan.getCycle().equals("monthly")){
				monthlyPlanCtrl(plan);
			}
		}
	}
	
	private void excuteBatteryTest(){		
		BatteryTestPlanDao planDao = new BatteryTestPlanDao();
		List<TestPlan> plans = planDao.getBatteryTestPlans();
		for(TestPlan plan : plans){						
			if(plan.getCycle().equals("once")){
				onceTestCtrl(plan);
			}else if(plan.getCycle().equals("daily")){
				dailyTestCtrl(plan);
			}else if(plan.getCycle().equals("weekly")){
				weeklyTestCtrl(plan);
			}else if(plan.getCycle().equals("monthly")){
				monthlyTestCtrl(plan);
			}
		}
	}
	
	/*
	 * 执行一次性计划
	 */
	private void oncePlanCtrl(PowerPlan plan){
		Shutdownconfigure shutdown = ContextUtil.getShutdownconfigure();
								
		Date offDate = combinDate(plan.getOffDate(),plan.getOffTime());
		
		if(shutdown.isPlanShutdown()){	//开启计划关机 
			// Time left until shutdown should begin: off time minus the configured shutdown lead.
			// Example: off at 22:00:00, lead 120000 ms, now 21:57:55 gives 5000 ms, inside the 10
			// s window, so the power-off runs this tick.
			long inteval = offDate.getTime() - shutdown.getShutdownTimeMillis() - System.currentTimeMillis();
			shutdownWarning(inteval);
			// The program runs in the one tick where inteval lies in [programTime - 10000,
			// programTime); e.g. programTime 60000 fires when 50000 <= inteval < 60000, so aligned
			// 10 s ticks hit it once.
			if(inteval > 0 && inteval < shutdown.getExcuteProgramTimeMillis()
					&& inteval >= shutdown.getExcuteProgramTimeMillis() - INTEVAL_MILLIS
					&& shutdown.getExcuteProgram() != null && !shutdown.getExcuteProgram().equals("")){
				try {
					Runtime.getRuntime().exec(shutdown.getExcuteProgram());		//执行外部程序
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
						
			// Only the tick with 0 < inteval < 10000 acts, so each occurrence is handled once; a
			// tick missed by a slow run skips it.
			if(inteval > 0 && inteval < INTEVAL_MILLIS){	//时间到，执行关机计划
				oncePowerOff(plan,offDate,true);			
			}
		}else{
			long inteval = offDate.getTime() - System.currentTimeMillis();
			if(inteval > 0 && inteval < INTEVAL_MILLIS){
				oncePowerOff(plan,offDate,false);						
			}
		}			
	}

	private void oncePowerOff(PowerPlan plan, Date offDate,boolean isShutdown){
		Date onDate = combinDate(plan.getOnDate(),plan.getOnTime());
		// Whole minutes from off to on, truncated; off 22:00 and on 06:30 the next day gives 510.
		int minutes = (int)((onDate.getTime() - offDate.getTime()) / 60000);
		
		// Ports are separated by single spaces; two spaces in a row yield an empty port name.
		String[] ports = plan.getPorts().split(" ");
		for(String port : ports){
			try {
				if(isShutdown){
					// In shutdown mode the host shutdown call follows each port's switch-off
					// command; otherwise the port uses the on-time variant. Event 6005 marks a
					// once plan, and 6006, 6007 and 6008 mark the daily, weekly and monthly ones.
					CommConnector.getInstance().getCommProcesser(port).offSwitchCtrl(minutes);
					SystemShutdown.shutdown();
				}else{
					CommConnector.getInstance().getCommProcesser(port).offSwitchCtrlOntime(minutes);
				}
				
				String ptid = CommConnector.getInstance().getCommProcesser(port).getProtocol().getProtocolID();
				EventsHandler.handleEvent(port, "6005", ptid, false);
			} catch (CommunicateException e) {
				logger.error(e);
			}
		}
	}
	
	/**
	 * Despite its name, leftSeconds arrives in milliseconds and is converted to seconds before it
	 * goes into the message.
	 */
	private void shutdownWarning(long leftSeconds)
	{
		Shutdownconfigure shutdown = ContextUtil.getShutdownconfigure();
		// Warns only inside the last beforeAlertTime seconds, and only when strictly more than
		// alertIntervalTime seconds have passed since the previous warning.
		if(leftSeconds > 0 && leftSeconds < shutdown.getBeforeAlertTime() * 1000 
			    && System.currentTimeMillis() - lastWarnTime > shutdown.getAlertIntervalTime() * 1000) 
		{
			lastWarnTime = System.currentTimeMillis();
			GlobalConfig config = ContextUtil.getGlobalConfig();	

			String type = null;
			String name = null;
			leftSeconds = leftSeconds / 1000;
			// "zh_CN" selects Chinese text and every other language English; shutdownMode chooses
			// shutdown or sleep wording.
			if(config.getLanguage().equals("zh_CN")){
				type = "系统关机信息";
				if(shutdown.isShutdownMode()) name = "系统将在" + leftSeconds + "秒后关闭";
				else name = "系统将在" + leftSeconds + "秒后休眠";
			}else{
				type = "System Shutdown Infomation";
				if(shutdown.isShutdownMode()) name = "System shutdown after " + leftSeconds + " seconds";
				else name = "System sleep after " + leftSeconds + " seconds";
			}
			
			SystemTrayUDPClient.getInstance().displayMessage(type, name);
		}
	}
	
	/**
	 * Takes year, month and day from dayDate and every other field (hour through millisecond) from
	 * timeDate, both in the default time zone.
	 */
	private Date combinDate(Date dayDate, Date timeDate){
		Calendar dayCa = Calendar.getInstance();
		dayCa.setTime(dayDate);
		
		Calendar timeCa = Calendar.getInstance();
		timeCa.setTime(timeDate);
		timeCa.set(dayCa.get(Calendar.YEAR), dayCa.get(Calendar.MONTH), dayCa.get(Calendar.DAY_OF_MONTH));
		
		return timeCa.getTime();
	}

	private void dailyPlanCtrl(PowerPlan plan){
		Shutdownconfigure shutdown = ContextUtil.getShutdownconfigure();
								
		// Daily plans use today's date with the plan's off time.
		Date offDate = combinDate(new Date(),plan.getOffTime());
		if(shutdown.isPlanShutdown()){	//开启计划关机
			long inteval = offDate.getTime() - shutdown.getShutdownTimeMillis() - System.currentTimeMillis();
			shutdownWarning(inteval);
			if(inteval > 0 && inteval < shutdown.getExcuteProgramTimeMillis()
					&& inteval >= shutdown.getExcuteProgramTimeMillis() - INTEVAL_MILLIS
					&& shutdown.getExcuteProgram() != null && !shutdown.getExcuteProgram().equals("")){
				try {
					Runtime.getRuntime().exec(shutdown.getExcuteProgram());		//执行外部程序
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
									
			if(inteval > 0 && inteval < INTEVAL_MILLIS){	//时间到，执行关机计划
				dailyPowerOff(plan,offDate,true);
			}
		}else{
			long inteval = offDate.getTime() - System.currentTimeMillis();
			if(inteval > 0 && inteval < INTEVAL_MILLIS){
				dailyPowerOff(plan,offDate,false);	
			}
		}
	}
	
	private void dailyPowerOff(PowerPlan plan, Date offDate,boolean isShutdown){
		Date onDate = combinDate(new Date(),plan.getOnTime());
		// An on time not later than the off time moves to tomorrow: off 23:00, on 07:00 gives 480
		// minutes, and equal times give 1440.
		if(onDate.getTime() <= offDate.getTime()){
			Calendar ca = Calendar.getInstance();
			ca.add(Calendar.DAY_OF_YEAR, 1);
			onDate = combinDate(ca.getTime(),plan.getOnTime());
		}
		int minutes = (int)((onDate.getTime() - offDate.getTime()) / 60000);
		
		String[] ports = plan.getPorts().split(" ");
		for(String port : ports){
			try {
				if(isShutdown){
					CommConnector.getInstance().getCommProcesser(port).offSwitchCtrl(minutes);
					SystemShutdown.shutdown();
				}else{
					CommConnector.getInstance().getCommProcesser(port).offSwitchCtrlOntime(minutes);
				}
				String ptid = CommConnector.getInstance().getCommProcesser(port).getProtocol().getProtocolID();
				EventsHandler.handleEvent(port, "6006", ptid, false);
			} catch (CommunicateException e) {
				logger.error(e);
			}
		}		
	}
	
	private void weeklyPlanCtrl(PowerPlan plan){
		Shutdownconfigure shutdown = ContextUtil.getShutdownconfigure();
		Calendar ca = Calendar.getInstance();
		
		// Calendar numbers days 1 (Sunday) to 7 (Saturday), so offWeek must use that scale.
		if(plan.getOffWeek() == ca.get(Calendar.DAY_OF_WEEK)){
			Date offDate = combinDate(new Date(),plan.getOffTime());
										
			if(shutdown.isPlanShutdown()){	//开启计划关机
				long inteval = offDate.getTime() - shutdown.getShutdownTimeMillis() - System.currentTimeMillis();
				shutdownWarning(inteval);
				if(inteval > 0 && inteval < shutdown.getExcuteProgramTimeMillis()
						&& inteval >= shutdown.getExcuteProgramTimeMillis() - INTEVAL_MILLIS
						&& shutdown.getExcuteProgram() != null && !shutdown.getExcuteProgram().equals("")){
					try {
						Runtime.getRuntime().exec(shutdown.getExcuteProgram());		//执行外部程序
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
									
				if(inteval > 0 && inteval < INTEVAL_MILLIS){	//时间到，执行关机计划		
					// The same Calendar is passed on and changed there to find the on date.
					weeklyPowerOff(plan,ca,offDate,true);			
				}
			}else{
				long inteval = offDate.getTime() - System.currentTimeMillis();
				if(inteval > 0 && inteval < INTEVAL_MILLIS){
					weeklyPowerOff(plan,ca,offDate,false);							
				}
			}
		}
	}

	private void weeklyPowerOff(PowerPlan plan, Calendar ca, Date offDate,boolean isShutdown){
		// Moves to the onWeek day within the current week as Calendar defines it; an on day not
		// after the off day is pushed one week on, e.g. off Friday (6), on Monday (2) lands on
		// next week's Monday.
		ca.set(Calendar.DAY_OF_WEEK, plan.getOnWeek());
		if(plan.getOnWeek() <= plan.getOffWeek()){
			ca.add(Calendar.WEEK_OF_YEAR, 1);
		}			
		Date onDate = combinDate(ca.getTime(),plan.getOnTime());
		
		int minutes = (int)((onDate.getTime() - offDate.getTime()) / 60000);
		
		String[] ports = plan.getPorts().split(" ");
		for(String port : ports){
			try {
				if(isShutdown){
					CommConnector.getInstance().getCommProcesser(port).offSwitchCtrl(minutes);
					SystemShutdown.shutdown();
				}else{
					CommConnector.getInstance().getCommProcesser(port).offSwitchCtrlOntime(minutes);
				}
				String ptid = CommConnector.getInstance().getCommProcesser(port).getProtocol().getProtocolID();
				EventsHandler.handleEvent(port, "6007", ptid, false);
			} catch (CommunicateException e) {
				logger.error(e);
			}
		}		
	}
	
	private void monthlyPlanCtrl(PowerPlan plan){
		Shutdownconfigure shutdown = ContextUtil.getShutdownconfigure();
		Calendar ca = Calendar.getInstance();
		
		// offMonth is compared with the day of the month (1 to 31), so a plan for day 31 does not
		// run in shorter months.
		if(plan.getOffMonth() == ca.get(Calendar.DAY_OF_MONTH)){
			Date offDate = combinDate(new Date(),plan.getOffTime());
										
			if(shutdown.isPlanShutdown()){	//开启计划关机
				long inteval = offDate.getTime() - shutdown.getShutdownTimeMillis() - System.currentTimeMillis();
				shutdownWarning(inteval);
				if(inteval > 0 && inteval < shutdown.getExcuteProgramTimeMillis()
						&& inteval >= shutdown.getExcuteProgramTimeMillis() - INTEVAL_MILLIS
						&& shutdown.getExcuteProgram() != null && !shutdown.getExcuteProgram().equals("")){
					try {
						Runtime.getRuntime().exec(shutdown.getExcuteProgram());		//执行外部程序
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
									
				if(inteval > 0 && inteval < INTEVAL_MILLIS){	//时间到，执行关机计划		
					monthPowerOff(plan,ca,offDate,true);			
				}
			}else{
				long inteval = offDate.getTime() - System.currentTimeMillis();
				if(inteval > 0 && inteval < INTEVAL_MILLIS){
					monthPowerOff(plan,ca,offDate,false);							
				}
			}
		}
	}

	private void monthPowerOff(PowerPlan plan, Calendar ca, Date offDate,boolean isShutdown){
		// The on day is placed in the current month; with Calendar's default lenient mode, a day
		// past the month's end rolls into the next month.
		ca.set(Calendar.DAY_OF_MONTH, plan.getOnMonth());		
		Date onDate = combinDate(ca.getTime(),plan.getOnTime());
		
		int minutes = (int)((onDate.getTime() - offDate.getTime()) / 60000);
		
		String[] ports = plan.getPorts().split(" ");
		for(String port : ports){
			try {
				if(isShutdown){
					CommConnector.getInstance().getCommProcesser(port).offSwitchCtrl(minutes);
					SystemShutdown.shutdown();
				}else{
					CommConnector.getInstance().getCommProcesser(port).offSwitchCtrlOntime(minutes);
				}
				String ptid = CommConnector.getInstance().getCommProcesser(port).getProtocol().getProtocolID();
				EventsHandler.handleEvent(port, "6008", ptid, false);
			} catch (CommunicateException e) {
				logger.error(e);
			}
		}		
	}
	
	/**
	 * Test plans have no shutdown lead or warnings; they use the same 10 s window as power plans.
	 */
	private void onceTestCtrl(TestPlan plan){
		Date testDate = combinDate(plan.getPlanDate(),plan.getPlanTime());
		long inteval = testDate.getTime() - System.currentTimeMillis();
		if(inteval > 0 && inteval < INTEVAL_MILLIS){
			testOperation(plan);
		}
	}
	
	private void dailyTestCtrl(TestPlan plan){
		Date testDate = combinDate(new Date(),plan.getPlanTime());
		long inteval = testDate.getTime() - System.currentTimeMillis();
		if(inteval > 0 && inteval < INTEVAL_MILLIS){
			testOperation(plan);
		}				
	}
	
	private void weeklyTestCtrl(TestPlan plan){
		Calendar ca = Calendar.getInstance();
		
		if(plan.getPlanWeek() == ca.get(Calendar.DAY_OF_WEEK)){
			// ca still holds the current moment here, so this is today's date at the plan time.
			Date testDate = combinDate(ca.getTime(),plan.getPlanTime());
			long inteval = testDate.getTime() - System.currentTimeMillis();
			if(inteval > 0 && inteval < INTEVAL_MILLIS){
				testOperation(plan);
			}
		}		
	}
	
	private void monthlyTestCtrl(TestPlan plan){
		Calendar ca = Calendar.getInstance();
		
		if(plan.getPlanMonth() == ca.get(Calendar.DAY_OF_MONTH)){
			Date testDate = combinDate(ca.getTime(),plan.getPlanTime());
			long inteval = testDate.getTime() - System.currentTimeMillis();
			if(inteval > 0 && inteval < INTEVAL_MILLIS){
				testOperation(plan);
			}
		}		
	}
	
	/**
	 * "seconds" runs the ten-second test, "minutes" runs a test lasting the plan's delay minutes,
	 * and "deep" runs testOperation; any other operation does nothing.
	 */
	private void testOperation(TestPlan plan){
		String[] ports = plan.getPorts().split(" ");		
		if(plan.getOperation().equals("seconds")){
			for(String port : ports){
				// A port with no processor gives null, which the check below turns into false, so
				// that port is skipped.
				MonitorProcesser processer = CommConnector.getInstance().getCommProcesser(port);
				if(isCouldExcuteBatteryTest(processer)){
					try {
						processer.tenSencondsBatteryTestCtrl();
						String ptid = processer.getProtocol().getProtocolID();
						recordBatteryTestEvent(port,ptid,plan.getCycle());
					} catch (CommunicateException e) {
						// A communication failure records event 4002 for the port instead of the
						// per-cycle success event.
						EventsHandler.handleEvent(port, "4002", processer.getProtocol().getProtocolID(), false);
					}
				}				
			}
		}else if(plan.getOperation().equals("minutes")){
			for(String port : ports){
				MonitorProcesser processer = CommConnector.getInstance().getCommProcesser(port);
				if(isCouldExcuteBatteryTest(processer)){
					try {
						processer.munitesBatteryTestCtrl(plan.getDelayMinute());
						String ptid = processer.getProtocol().getProtocolID();
						recordBatteryTestEvent(port,ptid,plan.getCycle());
					} catch (CommunicateException e) {
						EventsHandler.handleEvent(port, "4002", processer.getProtocol().getProtocolID(), false);
					} catch (UnsupportException e) {
						// An unsupported timed test is only printed, with no event recorded.
						e.printStackTrace();
					}
				}
			}
		}else if(plan.getOperation().equals("deep")){
			for(String port : ports){
				MonitorProcesser processer = CommConnector.getInstance().getCommProcesser(port);
				if(isCouldExcuteBatteryTest(processer)){
					try {
						processer.testOperation();
						String ptid = processer.getProtocol().getProtocolID();
						recordBatteryTestEvent(port,ptid,plan.getCycle());
					} catch (CommunicateException e) {
						EventsHandler.handleEvent(port, "4002", processer.getProtocol().getProtocolID(), false);
					}
				}
			}
		}
	}
	
	
	/**
	 * Whether a test may start is decided by the port's protocol for its current work mode.
	 */
	private final boolean isCouldExcuteBatteryTest(MonitorProcesser processer){
		if(processer != null){
			return processer.getProtocol().	isCouldExcuteBatteryTest(processer.getWorkInfo().getWorkMode());	
		}
		
		return false;
	}
	
	private final void recordBatteryTestEvent(String portName,String ptid,String planCycle){
		// Each cycle has its own code, which is sent as an event and also queued in
		// BatteryTestEndHandler; an unknown cycle records nothing.
		if(planCycle.equals("once")){
			EventsHandler.handleEvent(portName, "4009", ptid, false);
			BatteryTestEndHandler.putBatteryTestEvent("4009");
		}else if(planCycle.equals("daily")){
			EventsHandler.handleEvent(portName, "4012", ptid, false);
			BatteryTestEndHandler.putBatteryTestEvent("4012");
		}else if(planCycle.equals("weekly")){
			EventsHandler.handleEvent(portName, "4014", ptid, false);
			BatteryTestEndHandler.putBatteryTestEvent("4014");
		}else if(planCycle.equals("monthly")){
			EventsHandler.handleEvent(portName, "4016", ptid, false);
			BatteryTestEndHandler.putBatteryTestEvent("4016");
		}
	}
}
