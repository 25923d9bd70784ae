/*
 * Serves remote control requests for monitored UPS devices and stores schedule plans. Most control
 * methods look up a MonitorProcesser by port or group name and send it one command. They turn the
 * device reply into "success" or "failure", where only "(ACK" counts as success, compared ignoring
 * case. Some successful commands also raise an event through EventsHandler, and battery tests are
 * registered with BatteryTestEndHandler. The plan methods zero the seconds of their times before
 * handing the plan to a new DAO instance.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.bean.WakeupPlan;
import cn.com.sellato.data.dao.BatteryTestPlanDao;
import cn.com.sellato.data.dao.ComputerDao;
import cn.com.sellato.data.dao.PowerPlanDao;
import cn.com.sellato.data.dao.WakeupPlanDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.rmiInterface.ControlServiceInterface;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ControlService extends ServiceSupport implements  ControlServiceInterface {

	private static final long serialVersionUID = -5167446497800600713L;
	protected static final Log log = new Log();
	
	public ControlService() throws RemoteException {
		
	}
	

	public String onSwitchCtrl(String aName, String user) throws RemoteException {
		try {
			// A null processer means no monitor is registered under that name.
			MonitorProcesser processer = getMoniotrProcesser(aName);
			if(processer == null)
				return "failure";
			String returnData = processer.onSwitchCtrlOntime();
			
			// Putting the literal first means a null reply simply counts as failure.
			if(!"(ACK".equalsIgnoreCase(returnData)){
				return "failure";
			}else{
				// Event 6004 is raised only after an acknowledged switch-on; offSwitchCtrl raises
				// 6003 the same way.
				EventsHandler.handleEvent(processer.getDeviceF_recno(), "6004", false, false);
				return "success";
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			return "failure";
		}
	}

	public String offSwitchCtrl(String groupName, String user) throws RemoteException {
		try {
			MonitorProcesser processer = getMoniotrProcesser(groupName);
			log.info("-----ControlService-------offSwitch-------processer:"+(processer==null));
			if(processer == null)
				return "failure";
			String returnData = processer.offSwitchCtrlOntime();
			
			if(!"(ACK".equalsIgnoreCase(returnData)){
				return "failure";
			}else{
				EventsHandler.handleEvent(processer.getDeviceF_recno(), "6003", false, false);
				return "success";
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			return "failure";
		}
	}

	/**
	 * The reply is prefixed with the requested value, so value 2 yields "2success" or "2failure".
	 * A missing processer leaves execResult empty and ends in failure.
	 */
	public String rectifierInverterCtrl(String aName, int value, String user) throws RemoteException {
		try {
			MonitorProcesser processer = getMoniotrProcesser(aName);
			String execResult = "";
			if(processer != null){
				execResult = processer.rectifierInverterCtrl(value);
			}
			if("success".equalsIgnoreCase(execResult)){
				return value + "success";
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return value + "failure";
	}

	/**
	 * Errors and a missing processer both leave returnData empty, which maps to "failure".
	 */
	public String cancelSwitchCtrl(String groupName, String user) throws RemoteException {
		String returnData = "";
		try {
			MonitorProcesser processer = getMoniotrProcesser(groupName);
			if(processer != null){
				returnData = processer.cancelSwitchCtrl();
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return "(ACK".equalsIgnoreCase(returnData)?"success":"failure";
	}
	
	public String onBuzzerCtrl(String groupName, String user) throws RemoteException {
		String returnData = "";
		try {
			MonitorProcesser processer = getMoniotrProcesser(groupName);
			log.info("-----ControlService-------onBuzzer-------processer:"+(processer==null));
			if(processer != null){
				returnData = getMoniotrProcesser(groupName).onBuzzerCtrl();
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return "(ACK".equalsIgnoreCase(returnData)?"success":"failure";
	}
	
	public String offBuzzerCtrl(String groupName, String user) throws RemoteException {
		String returnData = "";
		try {
			MonitorProcesser processer = getMoniotrProcesser(groupName);
			log.info("-----ControlService-------offBuzzer-------processer:"+(processer==null));
			if(processer != null){
				returnData = processer.offBuzzerCtrl();
				System.out.println("返回的数据为:"+returnData);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return "(ACK".equalsIgnoreCase(returnData)?"success":"failure";
	}

	/**
	 * Enables the UPS's "bypass when UPS is off" function (capability flag O)
	 * through the processor of the given port.
	 * @return "success" when the UPS accepted the setting, otherwise "failure".
	 */
	public String onBypassCtrl(String groupName, String user) throws RemoteException {
		return bypassCtrl(groupName, true);
	}

	/**
	 * Disables the UPS's "bypass when UPS is off" function (capability flag O)
	 * through the processor of the given port.
	 * @return "success" when the UPS accepted the setting, otherwise "failure".
	 */
	public String offBypassCtrl(String groupName, String user) throws RemoteException {
		return bypassCtrl(groupName, false);
	}

	/**
	 * Shared by both bypass methods. A reply is accepted if it starts with the inherited SUCCESS
	 * constant, so "success,O" passes; null, an empty reply or an exception all give FAILURE.
	 */
	private String bypassCtrl(String groupName, boolean enable) {
		String returnData = "";
		try {
			MonitorProcesser processer = getMoniotrProcesser(groupName);
			log.info("-----ControlService-------" + (enable ? "onBypass" : "offBypass") + "-------processer:"+(processer==null));
			if(processer != null){
				// the processers answer "success,O" or "failure,O"
				returnData = processer.setCapability("O", enable);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return returnData != null && returnData.startsWith(SUCCESS)?SUCCESS:FAILURE;
	}

	
	public String tenSencondsBatteryTestCtrl(String aName, String user) throws RemoteException {
		String returnData = "";
		try {
			MonitorProcesser processer = getMoniotrProcesser(aName);
			if(processer == null)
				return "failure";
			
			// Taurus Modbus devices are reported as successful whatever the reply, and for them no
			// event is raised and no test is registered.
			returnData = processer.tenSencondsBatteryTestCtrl();
			//如果协议是Taurus Modbus 软件启动电池测试后均返回成功
			if(MyConstants.TAURUS_MODBUS.equalsIgnoreCase(processer.getProtocol().getProtocolID())){
				return "success";
			}else
			if(!"(ACK".equalsIgnoreCase(returnData)){
				return "failure";
			}else{
				// After an acknowledged start, event 4009 is raised and the test is also handed to
				// BatteryTestEndHandler.
				EventsHandler.handleEvent(processer.getDeviceF_recno(), "4009", false, false);
				BatteryTestEndHandler.putBatteryTestEvent("4009");
				
				return "success";
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			return "failure";
		}
	}
	
	/**
	 * Blocks the calling thread for five seconds so the device can update its flags. It then
	 * reports through the tray client: "Success" when capability flag 26b0 is cleared, and
	 * "Failure" when the flag is still set or no processer exists.
	 */
	public void checkBatteryTestResult(String groupName, String user) throws RemoteException {
		try {			
			Thread.sleep(5000);
			MonitorProcesser processer = getMoniotrProcesser(groupName);
			if(processer != null ){
				// The cast assumes a Taurus capability object; any exception here, including a
				// failed cast, is swallowed and no tray message is sent.
				CapabilityTaurus capability = (CapabilityTaurus) processer.getCapability();
				if(!capability.isCapable26b0()){// 任务完成
					EventsHandler.trayClient("Battery test",groupName,"Success");
				}else{
					EventsHandler.trayClient("Battery test",groupName,"Failure");
				}
			}else{
				EventsHandler.trayClient("Battery test",groupName,"Failure");
			}
		
		}catch (Exception e) {
		}
	}

	public String munitesBatteryTestCtrl(String aName, float value, String user) throws RemoteException {
		try {
			MonitorProcesser processer = getMoniotrProcesser(aName);
			if(processer == null)
				return "failure";
			// The duration is passed to the processer unchanged; the start is handled the same way
			// as the ten-second test.
			String returnData = processer.munitesBatteryTestCtrl(value);
			
			if(!"(ACK".equalsIgnoreCase(returnData)){
				return "failure";
			}else{
				EventsHandler.handleEvent(processer.getDeviceF_recno(), "4009", false, false);
				BatteryTestEndHandler.putBatteryTestEvent("4009");
				return "success";
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			return "failure";
		}
	}

	public String deepBatteryTestCtrl(String aName, String user) throws RemoteException {
		// The lookup runs outside the try, so an exception thrown during lookup reaches the remote
		// caller.
		MonitorProcesser processer = getMoniotrProcesser(aName);
		if(processer != null){
			try {
				String returnData = processer.deepBatteryTestCtrl();
				if(!"(ACK".equalsIgnoreCase(returnData)){
					return "failure";
				}else{
					EventsHandler.handleEvent(processer.getDeviceF_recno(), "4009", false, false);
					BatteryTestEndHandler.putBatteryTestEvent("4009");
					return "success";
				}
			} catch (Exception e) {
				log.error(e.getMessage());
				return "failure";
			}
		}
		return "failure";
	}

	public String cancelBatteryTestCtrl(String aName, String user) throws RemoteException {
		try {
			MonitorProcesser processer = getMoniotrProcesser(aName);
			if(processer == null)
				return "failure";
			// Taurus Modbus devices are cancelled with command 93 and value 0 and always report
			// success, without event 4010 or clearing the pending test.
			if(MyConstants.TAURUS_MODBUS.equalsIgnoreCase(processer.getProtocol().getProtocolID())){
				processer.excuteCommand(93,(short)0);//taurus 取消测试
				return "success";
			}
			String returnData = processer.cancelBatteryTest();
			
			if(!"(ACK".equalsIgnoreCase(returnData)){
				return "failure";
			}else{
				EventsHandler.handleEvent(processer.getDeviceF_recno(), "4010", false, false);
				// Clears the test state that the start methods registered with
				// putBatteryTestEvent.
				BatteryTestEndHandler.clearTest();
				return "success";
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			return "failure";
		}
	}

	/**
	 * Only the acknowledgement is checked; no event is raised.
	 */
	public String turnToBypass(String aName, String user) throws RemoteException {
		try{
			MonitorProcesser processer = getMoniotrProcesser(aName);
			if(processer == null)
				return "failure";
			String returnData = processer.turnToBypass();
			if(!"(ACK".equalsIgnoreCase(returnData)){
				return "failure";
			}else{
				return "success";
			}
		}catch (Exception e) {
			log.error(e.getMessage());
			return "failure";
		}
	}

	public String onOutletCtrl(String aName, String outletID, int value, String user) throws RemoteException {
		// Starting from "(ACK" means a delayed request reports success at once, before the outlet
		// is actually switched.
		String returnData = "(ACK";
		final MonitorProcesser processer = getMoniotrProcesser(aName);
		if(processer != null){
			// A positive value is a delay in minutes: value 5 schedules the command after
			// 5*60*1000 = 300000 ms on a new Timer. Errors in the delayed task are discarded.
			if(value > 0){
				final String group = outletID;
				Timer timer = new Timer();
				timer.schedule(new TimerTask(){

					@Override
					public void run() {
						try {
							processer.onOutletCtrl(group);
						} catch (Exception e) {
						}
					}
				}, value*60*1000);
				
			}else{
				try {
					// With no delay, the outlet reply decides the result, and an exception leaves
					// the initial "(ACK" in place.
					returnData = processer.onOutletCtrl(outletID);
				} catch (Exception e) {
					log.error(e.getMessage());
				}
			}
			return "(ACK".equalsIgnoreCase(returnData)?"success":"failure";
		}else{
			return "failure";
		}
	}

	public String offOutletCtrl(String aName, String outletID, int value, String user) throws RemoteException {
		String returnData = "(ACK";
		final MonitorProcesser processer = getMoniotrProcesser(aName);
		if(processer != null){
			// Same delay rule as onOutletCtrl: minutes converted to milliseconds, and success
			// returned immediately.
			if(value > 0){
				final String group = outletID;
				Timer timer = new Timer();
				timer.schedule(new TimerTask(){

					@Override
					public void run() {
						try {
							processer.offOutletCtrl(group);
						} catch (Exception e) {
						}
					}
				}, value*60*1000);
				
			}else{
				try {
					returnData = processer.offOutletCtrl(outletID);
				} catch (Exception e) {
					log.error(e.getMessage());
				}
			}
			return "(ACK".equalsIgnoreCase(returnData)?"success":"failure";
		}else{
			return "failure";
		}
	}

	public PowerPlan addPowerPlan(PowerPlan plan, String user) throws RemoteException {
		try{
			// Both times are truncated to the minute, for example 08:30:45 becomes 08:30:00. A
			// null time or a DAO failure returns null.
			Calendar timeCa = Calendar.getInstance();
			timeCa.setTime(plan.getOffTime());
			timeCa.set(Calendar.SECOND,0);
			plan.setOffTime(timeCa.getTime());
			
			Calendar ca1 = Calendar.getInstance();
			ca1.setTime(plan.getOnTime());
			ca1.set(Calendar.SECOND, 0);
			plan.setOnTime(ca1.getTime());
			
			PowerPlanDao planDao = new PowerPlanDao();
			return planDao.addPowerPlan(plan);
		}catch(Exception e){
			log.error(e.getMessage());
			return null;
		}
		
	}

	/**
	 * Returns the given id whether or not a row was removed.
	 */
	public int removePowerPlan(int planId, String user) throws RemoteException {
		PowerPlanDao planDao = new PowerPlanDao();
		planDao.removePowerPlan(planId);
		return planId;
	}

	public ArrayList<PowerPlan> getPowerPlans() throws RemoteException {
		PowerPlanDao planDao = new PowerPlanDao();
		ArrayList<PowerPlan> plans = planDao.getPowerPlans();
		return plans;
	}

	public TestPlan addTestPlan(TestPlan plan, String user) throws RemoteException {
		try {
			// The plan time is truncated to whole minutes before saving, and null is returned on
			// any failure.
			Calendar ca = Calendar.getInstance();
			ca.setTime(plan.getPlanTime());
			ca.set(Calendar.SECOND, 0);
			plan.setPlanTime(ca.getTime());
			BatteryTestPlanDao planDao = new BatteryTestPlanDao();
			return planDao.addBatteryTestPlan(plan);
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
		
	}

	public int removeTestPlan(int planId, String user) throws RemoteException {
		try {
			// Failures are discarded, so the caller always gets planId back.
			BatteryTestPlanDao planDao = new BatteryTestPlanDao();
			planDao.removeBatteryTestPlan(planId);
		} catch (Exception e) {
			
		}
		return planId;
	}

	public ArrayList<TestPlan> getTestPlans() throws RemoteException {
		BatteryTestPlanDao planDao = new BatteryTestPlanDao();
		return planDao.getBatteryTestPlans();
	}

	public ArrayList<WakeupPlan> addWakeupPlan(ArrayList<String> ipMacList,WakeupPlan plan, String user) throws RemoteException {
		ArrayList<WakeupPlan> result = new ArrayList<WakeupPlan>();
		WakeupPlanDao dao = new WakeupPlanDao();
		// Each entry must be "ip###mac". An entry without "###" throws
		// ArrayIndexOutOfBoundsException, which is not caught, and ends the loop.
		for (String ipMac : ipMacList) {
			// Each address pair gets its own copy of the shared schedule fields and is saved
			// separately; results keep the input order.
			WakeupPlan itemPlan = new WakeupPlan();
			String[] item =  ipMac.split("###");
			 itemPlan.setIpAddress(item[0]);
			 itemPlan.setMacAddress(item[1]);
			 itemPlan.setCycle(plan.getCycle());
			 itemPlan.setPlanDate(plan.getPlanDate());
			 itemPlan.setPlanMonth(plan.getPlanMonth());
			 Calendar timeCa = Calendar.getInstance();
			 timeCa.setTime(plan.getPlanTime());
			 timeCa.set(Calendar.SECOND,0);	
			 itemPlan.setPlanTime(timeCa.getTime());
			 itemPlan.setPlanWeek(plan.getPlanWeek());
			 result.add(dao.addWakeupPlan(itemPlan));
		}
		return result;
	}

	public ArrayList<WakeupPlan> getWakeupPlans() throws RemoteException {
		WakeupPlanDao dao = new WakeupPlanDao();
		return dao.getWakeupPlans();
	}

	public boolean removeWakeupPlan(int f_recno, String user) throws RemoteException {
		WakeupPlanDao dao = new WakeupPlanDao();
		return dao.removeWakeupPlan(f_recno);
	}

	public ArrayList<ComputerConfig> getIPMacList() throws RemoteException {
		ComputerDao dao = new ComputerDao();
		return dao.selectComputerMacNotNull();
	}


	/**
	 * Names are matched case-sensitively, and an unknown name returns an empty string. A null arg1
	 * throws NullPointerException.
	 */
	public String setParameter(String portName, String arg1, String arg2, String user) throws RemoteException {
		String result = "";
		// arg1 names the parameter, arg2 holds its value
		if(arg1.equals("BatTT")){
			result = setBATT(portName, arg2);
		}else if(arg1.equals("C2FV")){
			result = setCTFT(portName, arg2);
		}else if(arg1.equals("BULKV")){
			result = setBULKV(portName, arg2);
		}else if(arg1.equals("FLATV")){
			result = setFLATV(portName, arg2);
		}
		
		return result;
	}
	
	
	
	/**
	 * Returns null when no processer exists or the call throws. The other setters follow the same
	 * pattern.
	 */
	public String setBATT(String arg0, String arg1) throws RemoteException {
		MonitorProcesser processer = getMoniotrProcesser(arg0);
		if(processer != null){
			try {
				return processer.setBatTestTime(arg1);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return null;
		}
		return null;
	}

	public String setBULKV(String arg0, String arg1) throws RemoteException {
		MonitorProcesser processer = getMoniotrProcesser(arg0);
		if(processer != null){
			try {
				return processer.setBULKV(arg1);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return null;
		}
		return null;
	}


	public String setCTFT(String arg0, String arg1) throws RemoteException {
		MonitorProcesser processer = getMoniotrProcesser(arg0);
		if(processer != null){
			try {
				return processer.setCTFT(arg1);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return null;
		}
		return null;
	}


	public String setFLATV(String arg0, String arg1) throws RemoteException {
		MonitorProcesser processer = getMoniotrProcesser(arg0);
		if(processer != null){
			try {
				return processer.setFLATV(arg1);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return null;
		}
		return null;
	}
	
	
}
