/*
 * Runs UPS control and scheduling operations, each reporting its result as a string. The device
 * methods look up a MonitorProcesser by port name through the inherited getMoniotrProcesser and
 * turn the device reply into "success" or "failure"; most of them count a reply of "(ACK" as
 * acceptance. On acceptance some methods raise an event through EventsHandler, and the battery
 * tests also register event 4009 with BatteryTestEndHandler. Outlet switching can be deferred with
 * a Timer. The plan methods cut stored times to whole minutes and hand storage to PowerPlanDao or
 * BatteryTestPlanDao.
 */
package cn.com.sellato.webservice;

import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.data.bean.CapabilityTaurus;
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
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ControlService extends ServiceSupport{
	/**
	 * Turn on UPS
	 * @return
	 * @throws CommunicateException 
	 */
	public String onSwitchCtrl(String portName) throws IOException{
		MonitorProcesser processer = getMoniotrProcesser(portName);
		String returnData = processer.excuteCommand("SON", true);
		// The match ignores case, and any other reply counts as failure; event 6004 is raised only
		// when the device acknowledged.
		if("(ACK".equalsIgnoreCase(returnData)){
			EventsHandler.handleEvent(processer.getDeviceName(), "6004", processer.getProtocol().getProtocolID(), false);
			return "success";
		}else {
			return "failure";
		}
	}
	/**
	 * Shut down UPS
	 * @return
	 * @throws CommunicateException 
	 */
	public String offSwitchCtrl(String portName) throws IOException{
		MonitorProcesser processer = getMoniotrProcesser(portName);
		// Switching off goes through offSwitchCtrlOntime rather than a raw command string, but it
		// uses the same "(ACK" check and raises event 6003.
		String returnData = processer.offSwitchCtrlOntime();
		if("(ACK".equalsIgnoreCase(returnData)){
			EventsHandler.handleEvent(processer.getDeviceName(), "6003", processer.getProtocol().getProtocolID(), false);
			return "success";
		}else{
			return "failure";
		}
	}
	/**
	 * Control the status of rectifier and inverter
	 * @param unit 
	 * 1：On inverter and rectifier;2.Off inverter and rectifier
	 * @return
	 */
	public String rectifierInverterCtrl(String portName,int unit) throws IOException, InterruptedException{
		MonitorProcesser processer = getMoniotrProcesser(portName);
		String returnData = processer.rectifierInverterCtrl(unit);
		// This processer call reports "success" rather than "(ACK". The result is prefixed with
		// the unit, so unit 1 accepted gives "1success" and unit 2 rejected gives "2failure";
		// after a successful unit 1 the caller is blocked for 15 seconds before the answer
		// returns.
		if("success".equalsIgnoreCase(returnData)){
			if(unit == 1)
				Thread.sleep(15000);
			return new StringBuilder().append(unit).append("success").toString();
		}else{
			return new StringBuilder().append(unit).append("failure").toString();
		}
	}
	public String cancelSwitchCtrl(String portName) throws IOException{
		String returnData = getMoniotrProcesser(portName).cancelSwitchCtrl();
		return "(ACK".equalsIgnoreCase(returnData)?"success":"failure";
	}
	/**
	 * turn on buzzer
	 * @return
	 */
	public String onBuzzerCtrl(String portName)throws IOException{
		String returnData = getMoniotrProcesser(portName).onBuzzerCtrl();
		return "(ACK".equalsIgnoreCase(returnData)?"success":"failure";
	}
	/**
	 * turn off buzzer
	 * @return
	 */
	public String offBuzzerCtrl(String portName)throws IOException{
		String returnData = getMoniotrProcesser(portName).offBuzzerCtrl();
		return "(ACK".equalsIgnoreCase(returnData)?"success":"failure";
	}
	/**
	 * 10 seconds battery test
	 * @return
	 * @throws CommunicateException 
	 */
	public String tenSencondsBatteryTestCtrl(String portName) throws IOException{
		MonitorProcesser processer = getMoniotrProcesser(portName);
		String returnData = processer.tenSencondsBatteryTestCtrl();
		// For the TAURUS protocol the test command has already been sent, but success is returned
		// whatever the reply was, and no event is raised or registered.
		if("TAURUS".equalsIgnoreCase(processer.getProtocol().getProtocolID()))
			return "success";
		if("(ACK".equalsIgnoreCase(returnData)){
			EventsHandler.handleEvent(processer.getDeviceName(), "4009", processer.getProtocol().getProtocolID(), false);
			BatteryTestEndHandler.putBatteryTestEvent("4009");
			return "success";
		}else {
			return "failure";
		}
	}
	
	/**
	 * Wait for the test, then show its result in the system tray
	 */
	public void checkBatteryTestResult(String portName) throws IOException, UnsupportException, InterruptedException{
		// Waits five seconds so the device can report the test outcome before its capability is
		// read. The capability is cast to CapabilityTaurus; if isCapable26b0 is false the tray
		// shows Success, otherwise it shows Failure, as it does when no processer is found.
		Thread.sleep(5000);
		MonitorProcesser processer = getMoniotrProcesser(portName);
		if(processer != null){
			CapabilityTaurus capability = (CapabilityTaurus)processer.getCapability();
			if(!capability.isCapable26b0()){
				SystemTrayUDPClient.getInstance().displayMessage("Battery test", "Success");
			}else{
				SystemTrayUDPClient.getInstance().displayMessage("Battery test", "Failure");
			}
		}else{
			SystemTrayUDPClient.getInstance().displayMessage("Battery test", "Failure");
		}
	}
	/**
	 * Minute battery test
	 * @return
	 */
	public String munitesBatteryTestCtrl(String portName,float minute) throws IOException, UnsupportException{
		MonitorProcesser processer = getMoniotrProcesser(portName);
		String returnData = processer.munitesBatteryTestCtrl(minute);
		// On acknowledgement, event 4009 is both raised and queued with BatteryTestEndHandler so
		// the end of the test can be handled later.
		if("(ACK".equalsIgnoreCase(returnData)){
			//UPS is doing battery test
			EventsHandler.handleEvent(processer.getDeviceName(), "4009", processer.getProtocol().getProtocolID(), false);
			BatteryTestEndHandler.putBatteryTestEvent("4009");
			return "success";
		}else{
			return "failure";
		}
	}

	/**
	 * Deep Battery test
	 */
	public String deepBatteryTestCtrl(String portName)	throws UnsupportException, IOException {
		MonitorProcesser processer = getMoniotrProcesser(portName);
		String returnData = processer.deepBatteryTestCtrl();
		// Handled the same way as the minute test: raise event 4009 and register it for
		// end-of-test handling.
		if("(ACK".equalsIgnoreCase(returnData)){
			//UPS is doing battery test
			EventsHandler.handleEvent(processer.getDeviceName(), "4009", processer.getProtocol().getProtocolID(), false);
			BatteryTestEndHandler.putBatteryTestEvent("4009");

			return "success";
		}else{
			return "failure";
		}
	}
	/**
	 * Cancel battery test
	 */
	public String cancelBatteryTestCtrl(String portName) throws IOException{
		MonitorProcesser processer = getMoniotrProcesser(portName);
		// TAURUS devices take numeric command 93 with value 0, and the reply is not checked; other
		// protocols send "CT" and raise event 4010 only on "(ACK".
		if("TAURUS".equalsIgnoreCase(processer.getProtocol().getProtocolID())){
			processer.excuteCommand(93, (short)0);
			return "success";
		}else{
			String returnData = processer.excuteCommand("CT", true);
			if("(ACK".equalsIgnoreCase(returnData)){
				EventsHandler.handleEvent(processer.getDeviceName(), "4010", processer.getProtocol().getProtocolID(), false);
				return "success";
			}else{
				return "failure";
			}
		}
	}
	/**
	 * Turn on every group of socket
	 * @param group a,b,c,d
	 * @return
	 */
	public String onOutletCtrl(final String portName,final String group, int delayMinute) throws IOException{
		// This is preset to "(ACK" so a delayed request reports success at once, before the
		// command has been sent. The outcome of the later command is never returned, and an
		// IOException inside the task is dropped.
		String returnData = "(ACK";
		if(delayMinute>0){	//delay minute
			// Each delayed call creates its own Timer. The delay is delayMinute*60*1000 ms, so 5
			// minutes schedules the task after 300000 ms.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// The group is appended directly to the command, so group "a" sends
						// "SKONa".
						String command = new StringBuilder("SKON").append(group).toString();
						ControlService.this.excuteCommand(portName, command, true);
					} catch (IOException e) {
					}
				}
			}, delayMinute*60*1000);
		}else{
			String command = new StringBuilder("SKON").append(group).toString();
			returnData = excuteCommand(portName, command, true);
		}
		return "(ACK".equalsIgnoreCase(returnData)?"success":"failure";
	}
	/**
	 * Turn off every group of socket
	 * @param group a,b,c,d
	 * @return
	 */
	public String offOutletCtrl(final String portName,final String group, int delayMinute) throws IOException{
		// Same deferral scheme as onOutletCtrl: a delayed request reports success before "SKOFF"
		// plus the group (for example "SKOFFb") is sent.
		String returnData = "(ACK";
		if(delayMinute>0){//delay minute
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						String command = new StringBuilder("SKOFF").append(group).toString();
						ControlService.this.excuteCommand(portName, command, true);
					} catch (IOException e) {
					}
				}
			}, 1000*60*delayMinute);
		}else{
			String command = new StringBuilder("SKOFF").append(group).toString();
			returnData = excuteCommand(portName, command, true);
		}
		return "(ACK".equalsIgnoreCase(returnData)?"success":"failure";
	}
	/**
	 * Add a power plan event
	 * @param plan
	 * @return
	 * @throws IOException
	 */
	public PowerPlan addPowerPlan(PowerPlan plan) throws IOException{
		// Seconds are zeroed so plans fall on whole minutes; an off time of 22:30:45 is stored as
		// 22:30:00.
		Calendar timeCa = Calendar.getInstance();
		timeCa.setTime(plan.getOffTime());
		timeCa.set(Calendar.SECOND, 0);
		plan.setOffTime(timeCa.getTime());
		//whether the shutdown time period;if does not meet the conditions will be ignored
		if(plan.getCycle().equals("once")){
			Shutdownconfigure shutdown = ContextUtil.getShutdownconfigure();
			if(shutdown.isPlanShutdown()){
				Calendar dayCa = Calendar.getInstance();
				dayCa.setTime(plan.getOffDate());
				timeCa.set(dayCa.get(Calendar.YEAR), dayCa.get(Calendar.MONTH), dayCa.get(Calendar.DAY_OF_MONTH));
				if(timeCa.getTimeInMillis()-System.currentTimeMillis() < shutdown.getShutdownTimeMillis())
					return null;
			}
		}
		// The on time is cut to the minute only after the shutdown check, so a rejected plan keeps
		// its on time unchanged.
		Calendar ca1 = Calendar.getInstance();
		ca1.setTime(plan.getOnTime());
		ca1.set(Calendar.SECOND, 0);
		plan.setOnTime(ca1.getTime());
		PowerPlanDao planDao = new PowerPlanDao();
		return planDao.addPowerPlan(plan);
	}
	/**
	 * Delete a power plan event
	 * @param planId
	 * @return
	 */
	public int removePowerPlan(int planId){
		PowerPlanDao planDao = new PowerPlanDao();
		// The id passed in is returned whether or not a matching plan existed.
		planDao.removePowerPlan(planId);
		return planId;
	}
	/**
	 * List all power plan events
	 * @return
	 */
	public List<PowerPlan> getPowerPlans(){
		PowerPlanDao planDao = new PowerPlanDao();
		List<PowerPlan> plans = planDao.getPowerPlans();
		return plans;
	}
	/**
	 * Add a battery test plan event
	 * @param plan
	 * @return
	 */
	public TestPlan addTestPlan(TestPlan plan){
		// The test time is cut to the whole minute in the same way as the power plan times; no
		// shutdown window check applies here.
		Calendar ca = Calendar.getInstance();
		ca.setTime(plan.getPlanTime());
		ca.set(Calendar.SECOND, 0);
		plan.setPlanTime(ca.getTime());
		BatteryTestPlanDao planDao = new BatteryTestPlanDao();
		return planDao.addBatteryTestPlan(plan);
	}
	/**
	 * Delete a battery test plan event
	 * @param planId
	 * @return
	 */
	public int removeTestPlan(int planId){
		BatteryTestPlanDao planDao = new BatteryTestPlanDao();
		// As with power plans, the caller receives back the id it passed, not a confirmation from
		// the DAO.
		planDao.removeBatteryTestPlan(planId);
		return planId;
	}
	/**
	 * List all battery test plan events
	 * @return
	 */
	public List<TestPlan> getTestPlans(){
		BatteryTestPlanDao planDao = new BatteryTestPlanDao();
		return planDao.getBatteryTestPlans();
	}
}
