/*
 * Declares the remote control service through which a client triggers actions on a device
 * identified by ptid and manages stored power, battery-test and wake-up plans. Device commands
 * take ptid first and the user last and, except checkBatteryTestResult, return a String. The plan
 * methods take or return the plan beans, and their list getters take no user.
 */
package cn.com.sellato.rmiInterface;

import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.TestPlan;
import cn.com.sellato.data.bean.WakeupPlan;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * <p>Description: 控制 接口</p>
 */

public interface ControlServiceInterface extends Remote {
	public String onSwitchCtrl(String ptid, String user) throws RemoteException;

	public String offSwitchCtrl(String ptid, String user)
			throws java.rmi.RemoteException;

	/**
	 * Unlike onSwitchCtrl and offSwitchCtrl, rectifierInverterCtrl selects its action through an
	 * int status argument instead of through the method name.
	 */
	public String rectifierInverterCtrl(String ptid, int status, String user)
			throws java.rmi.RemoteException;

	public String cancelSwitchCtrl(String ptid, String user)
			throws java.rmi.RemoteException;

	public String onBuzzerCtrl(String ptid, String user)
			throws java.rmi.RemoteException;

	public String offBuzzerCtrl(String ptid, String user)
			throws java.rmi.RemoteException;

	public String onBypassCtrl(String ptid, String user)
			throws java.rmi.RemoteException;

	public String offBypassCtrl(String ptid, String user)
			throws java.rmi.RemoteException;

//	 Tenseconds
	 
	public String tenSencondsBatteryTestCtrl(String ptid, String user)
			throws java.rmi.RemoteException;
	
    /**
     * checkBatteryTestResult returns void, so the caller learns nothing from it beyond normal
     * return or a thrown exception.
     */
    public void checkBatteryTestResult(String ptid, String user)
    	throws RemoteException;

	/**
	 * minutes is a float, so fractional durations such as 0.5 can be passed.
	 */
	public String munitesBatteryTestCtrl(String ptid, float minutes, String user)
			throws java.rmi.RemoteException;

	public String deepBatteryTestCtrl(String ptid, String user)
			throws java.rmi.RemoteException;

	public String cancelBatteryTestCtrl(String ptid, String user)
			throws java.rmi.RemoteException;
	
	public String turnToBypass(String ptid, String user)
			throws java.rmi.RemoteException;

	// 控制输出插座开
	public String onOutletCtrl(String ptid, String OutNum, int devices, String user)
			throws java.rmi.RemoteException;

	// 控制输出插座关
	public String offOutletCtrl(String ptid, String OutNum, int devices, String user)
			throws java.rmi.RemoteException;

	// 计划操作
	public PowerPlan addPowerPlan(PowerPlan plan, String user)
			throws java.rmi.RemoteException;

	// 删除计划操作
	public int removePowerPlan(int id, String user)
			throws java.rmi.RemoteException;

	// 得到计划列表
	public ArrayList<PowerPlan> getPowerPlans() throws java.rmi.RemoteException;

	// 添加蓄电池自动测试计划
	public TestPlan addTestPlan(TestPlan record, String user)
			throws java.rmi.RemoteException;

	//删除蓄电池自动测试计划
	public int removeTestPlan(int id, String user)
			throws java.rmi.RemoteException;

	//得到自动测试列表
	public ArrayList<TestPlan> getTestPlans() throws java.rmi.RemoteException;

	//添加网络唤醒计划
	public ArrayList<WakeupPlan> addWakeupPlan(ArrayList<String> ipsStrings, WakeupPlan plan,String user)
			throws java.rmi.RemoteException;

	//删除唤醒计划
	public boolean removeWakeupPlan(int id, String user)
			throws java.rmi.RemoteException;

	//得到唤醒计划
	public ArrayList<WakeupPlan> getWakeupPlans() throws java.rmi.RemoteException;

	//得到IP和MAC列表
	public ArrayList<ComputerConfig> getIPMacList() throws java.rmi.RemoteException;

	/**
	 * setParameter has the same name/value String shape as setNewParameter in
	 * ConfigServiceInterface, with ptid in place of portid. Both send the parameter name and its
	 * value as plain strings, so neither is type-checked by the compiler.
	 */
	public String setParameter(String ptid, String para,String paraValues,String user)
			throws java.rmi.RemoteException;

}
