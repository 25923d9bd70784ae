/*
 * Declares what a monitor processor offers over one communication handler: reading device state as
 * data beans, sending control commands, and writing or querying settings. MonitorAdpater creates
 * implementations by reflection through a public constructor that takes a
 * CommunicateHandlerInterface, so each implementing class needs one. Many control and setting
 * methods return a String and declare IOException, which leaves failed I/O to the caller. A few,
 * such as getCapability, munitesBatteryTestCtrl and deepBatteryTestCtrl, can also throw
 * UnsupportException.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.ChargePerameterSet;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EmdData;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.SnmpEnvInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.UnsupportException;

import java.io.IOException;
import java.util.Date;

public interface MonitorProcesser {

	/**
	 * Returns the IProtocol type that MonitorAdpater tests handlers against with matchProtocol.
	 */
	public IProtocol getProtocol();
	
	public void setVoltronicProtocol();
	
	public BatteryNumber getBatteryNumber();
	
	public BuyInfo getBuyInfo();

	public void setBuyInfo(BuyInfo bean) ;

	public String getDeviceId();
	
	public Bypass getBypass()throws IOException;
	
	public Capability getCapability() throws IOException, UnsupportException;

	public String getDeviceName();

	public int getDeviceF_recno();

	public ChargePerameterSet getChargePerameterSet() throws IOException;
	
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException;
	
	public PhaseAngle getPPD() throws IOException;
	
	/**
	 * Unlike getBypass, getCapability and the other getters just above, this getter and the next
	 * few declare no checked exception, so calling them needs no IOException handling.
	 */
	public UpsIdentity getIdentity();

	public RatingInfo getRatingInfo() ;

	public WorkInfo getWorkInfo();

	public DeviceBean getDeviceBean();

	public EmdData getEmdData();
	
	public SnmpEnvInfo getSnmpInfo();
	
	/**
	 * The argument is a float, so fractional values reach the implementation unchanged.
	 */
	public String munitesBatteryTestCtrl(float munites)throws IOException, UnsupportException;

	public boolean closed();
	
	public void close();
	
	public String rectifierInverterCtrl(int i)throws IOException;
	
	/**
	 * This is one of three excuteCommand overloads, chosen by argument types. This one declares no
	 * checked exception, while the (String, boolean) and (int, short) forms declare IOException.
	 */
	public String excuteCommand(String cmdLetter,String password,int i);
	
	public String offOutletCtrl(String snmpctl)throws IOException;
	
	public String onOutletCtrl(String snmpctl)throws IOException;
	
	public String offBuzzerCtrl()throws IOException;
	
	/**
	 * offSwitchCtrl is overloaded. This form returns a String, while the (double, int) form below
	 * returns void, so its outcome shows only through an exception.
	 */
	public String offSwitchCtrl(int t)throws IOException;
	
	public void offSwitchCtrl(double in ,int time)throws IOException;
	
	public String offSwitchCtrlOntime()throws IOException;
	
	public String onSwitchCtrlOntime()throws IOException;
	
	/**
	 * This overloads the no-argument offSwitchCtrlOntime above with an int argument.
	 */
	public String offSwitchCtrlOntime(int i)throws IOException;
	
	public String cancelSwitchCtrl()throws IOException;
	
	public String excuteCommand(String string, boolean b)throws IOException;
	
	/**
	 * An int variable passed as value does not convert to short in a method call, so it needs an
	 * explicit cast. For example, excuteCommand(5, (short) 1) compiles, but passing an int
	 * variable holding 1 does not.
	 */
	public String excuteCommand(int address, short value)throws IOException;
	
	public String onBuzzerCtrl()throws IOException;
	
	public String deepBatteryTestCtrl()throws IOException, UnsupportException;
	
	public void queryUpsInfo()throws IOException;
	
	public WorkInfo queryWorkInfo();
	
	public String tenSencondsBatteryTestCtrl()throws IOException;
	
	public String cancelBatteryTest()throws IOException;
	
	public void testOperation() throws IOException;
	
	public String setCapability(String reg, boolean zero_one) throws IOException;
	
	public String setBypassLowVoltage(int value) throws IOException;
	
	public String setBypassHighVoltage(int value) throws IOException;
	
	public String setBypassLowFrequency(float value) throws IOException;
	
	public String setBypassHighFrequency(float value) throws IOException;
	
	public boolean isClosing();
	
	public String setbatShutdownDelayTime(int value)throws IOException;
	
	public String setPowerWalkIn(int value) throws IOException;

	public String setBatn(int value) throws IOException;

	public String setBatgn(int value) throws IOException;

	public String setHeh(int value) throws IOException;

	public String setHel(int value) throws IOException;

	public String setPPD(String pre_grounded_neutral) throws IOException;
	
	public String setFreh(float limitHighResonantFrequencyPoint) throws IOException;

	public String setFrel(float limitLowResonantFrequencyPoint) throws IOException;
	
	public String setBatTestV(int value) throws IOException;
	
	public String setChargeCurrent(float chargecurrent)throws IOException;

	public String setOverChargeV(int vValue) throws IOException ;

	/**
	 * The String key used here is the same kind of key that getOutputSocketDelayTime reads back as
	 * an int.
	 */
	public String setOutputSocketDelayTime(String num,int value) throws IOException ;

	public String setDefault()throws IOException;
	
	public int getOutputSocketDelayTime(String num) throws IOException ;
	
	public CommunicateHandlerInterface getHandler();
	
	/**
	 * This flag pair declares no checked exception.
	 */
	public void setSupportBatNum(boolean support);
	
	public boolean isSupportBatNum();
	
	public BatLowVoltage getBatLow()throws IOException;
	
	/**
	 * This setter, like setPGR and setPBT below, reports its result as a boolean rather than the
	 * String most setters return.
	 */
	public boolean setBatLow(int value)throws IOException;
	
	public boolean setPGR(String ctlType) throws IOException ;

	public boolean setPBT(String batteryGroup)throws IOException ;
	
	public String queryQGR()throws IOException ;
	
	public String queryQBT()throws IOException;

	/**
	 * 设置电池最长备电时间
	 * @param minutes
	 * @return
	 * @throws IOException
	 */
	public String setBatMaxBakTime(int minutes) throws IOException;

	/**
	 * 获取电池最长备电时间
	 * @return
	 * @throws IOException
	 */
	public int getBatMaxBakTime() throws IOException;

	/**
	 * This group of battery and mode setters all take a single numeric value and declare
	 * IOException.
	 */
	public String setBatLowCapacity(int value) throws IOException;

	public String setBatLowVoltage(double value) throws IOException;

	public String setBatMinCutOffVol(double value) throws IOException;

	public String setBatShutdownCapacity(int value) throws IOException;

	public String setBatShutdownDelay(int value) throws IOException;

	public String setBatTestStopCapacity(int value) throws IOException;

	public String setBatTestStopTime(int time) throws IOException;

	public String setBatTestStopVol(double voltage) throws IOException;

	public String setChargingCurrent(int value) throws IOException;

	public String setConverterModeOutFre(int value) throws IOException;

	public String setEpoFunction(int value) throws IOException;

	public String setPeriodSelfTest(int value) throws IOException;

	public String setTotalCapacity(int capacity) throws IOException;

	/**
	 * Declares plain Exception, so a caller has to catch or rethrow the broadest checked type, not
	 * just IOException.
	 */
	public ParameterSettings getParameterSettings() throws Exception;

	public String turnToBypass() throws IOException ;
	
	/**
	 * Four query/set pairs follow (SID, SMD, BID, BMD), each keyed by a String and carrying a
	 * Date. None declare a checked exception, so I/O failures cannot reach callers as IOException
	 * here.
	 */
	public Date querySID(String key);

	public String setSID(String key,Date id);

	public Date querySMD(String key);

	public String setSMD(String key,Date id);
	
	public Date queryBID(String key);
	
	public String setBID(String key,Date id);
	
	public Date queryBMD(String key);
	
	public String setBMD(String key,Date id);
	
	/**
	 * The abstract modifier on this method and the next two is implicit for interface methods and
	 * changes nothing. None of the three declare a checked exception.
	 */
	public abstract String setSCB(String group);
	
	public abstract String querySPR();
	
	public abstract String querySCB();

	public String setBATAH(int ah) throws IOException ;

	/**
	 * Like getParameterSettings, this declares plain Exception.
	 */
	public String setBaud(int realBaud) throws Exception ;

	public String setCFTD() throws IOException ;

	public String setCHMC(float current) throws IOException ;

	public String setCHTC(int vValue) throws IOException ;

	public String setCLDL() throws IOException ;

	public String setMADD(int num) throws IOException ;

	public String setPFTD() throws IOException ;

	public String setPLFH(float freh) throws IOException ;

	public String setPLFL(float frel) throws IOException ;

	public String setPLVH(int levh) throws IOException ;

	public String setPLVL(int levl) throws IOException ;

	public String setREEP() throws IOException ;

	public String setSBDT(int sbdt) throws IOException ;

	public String setSBHV(float sbhv) throws IOException ;

	public String setSBNV(float sbnv) throws IOException ;

	public String setSBSV(float sbsv) throws IOException ;

	public String setSBTT(int sbtt) throws IOException ;

	public String setSBTV(float sbtv) throws IOException ;

	public String setSIPT(int index,int sipt) throws IOException ;

	public String setSIPV(int sipv) throws IOException ;

	public String setSOPF(float sopf) throws IOException ;

	public String setSOPT(int index,int sopt) throws IOException ;

	public String setSSTN(int r,int sstn) throws IOException ;

	/**
	 * Date and time arrive as two separate Date arguments.
	 */
	public String setSTIME(Date date, Date time) throws IOException ;

	public String setSVOL(int svol) throws IOException ;

	public String setSOPV(int ovValue) throws IOException ;

	public String setSPWIT(int spwit) throws IOException ;

	public String setSPWID(int spwid) throws IOException ;

	public String setSBLF(int sblf) throws IOException ;

	public String setSMOD(int smod) throws IOException ;

	/**
	 * This takes an id String together with a Date.
	 */
	public String setSDATE(String id, Date date) throws IOException ;

	/**
	 * 查询UPS时间
	 * @return UPS返回的Date类
	 * @throws IOException
	 */
	public Date queryTIME() throws IOException;

	/**
	 * The six int arguments are positional, so callers must pass them in the declared order,
	 * sabtp1 through sabtp6.
	 */
	public String setSABTP(int sabtp1, int sabtp2, int sabtp3, int sabtp4,
			int sabtp5, int sabtp6) throws IOException;

	public LineVoltage getLine() throws IOException ;

	/**
	 * This setter and the next three take their value as a String, so the caller supplies it
	 * already as text.
	 */
	public String setBatTestTime(String batTestTime) throws IOException ;

	public String setBULKV(String bulkv) throws IOException ;

	public String setCTFT(String ctft) throws IOException ;
	
	public String setFLATV(String flatv) throws IOException ;

	/**
	 * Both the parameter identifier and its value are passed as Strings.
	 */
	public String setNewParameter(String num, String value) throws IOException ;

	
}
