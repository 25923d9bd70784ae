/*
 * Declares the remote configuration service that a client calls over Java RMI to read and write
 * settings for one device. Most methods take a device identifier string (portid) first and the
 * caller's user name last, with the value to write between them. Getters return bean types or
 * primitives; most setters return a String, and setBuyInfo, setBatLow, setPGR and setPBT return
 * boolean. Because the interface extends Remote, any call can fail with RemoteException, and bean
 * arguments and results must be Serializable or Remote for RMI to marshal them. setBaud alone
 * declares the broader Exception, so its callers must catch Exception and not only
 * RemoteException.
 */
package cn.com.sellato.rmiInterface;

import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.ChargePerameterSet;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>Description: 远程服务器接口</p>
 */

public interface ConfigServiceInterface extends Remote {
	/**
	 * setCapability takes its value as a String plus a boolean ifver flag, while
	 * setCapabilityTaurus takes a plain int. They pair with getCapability and getCapabilityTaurus,
	 * which return different bean types, so a write and its read-back must use the matching pair.
	 */
	public String setCapability(String portid, String data, boolean ifver,
			String user) throws java.rmi.RemoteException;

	public String setCapabilityTaurus(String portid, int data, String user) throws RemoteException;
	
	/**
	 * The bypass voltage setters take int values while the bypass frequency setters take float, so
	 * fractional values can only be sent for the frequencies.
	 */
	public String setBypassLowVoltage(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setBypassHighVoltage(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setBypassLowFrequency(String portid, float data, String user)
			throws java.rmi.RemoteException;

	/**
	 * setbatShutdownDelayTime (lower-case b) and setBatShutdownDelay further down are separate
	 * remote methods with the same int/String shape. Java names are case-sensitive, so each must
	 * be called by its exact spelling.
	 */
	public String setbatShutdownDelayTime(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setPowerWalkIn(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setBypassHighFrequency(String portid, float data, String user)
			throws java.rmi.RemoteException;

	/**
	 * setBatn and setBatgn share one signature, so a value sent to the wrong method still
	 * compiles; only the name tells them apart.
	 */
	public String setBatn(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setBatgn(String portid, int data, String user)
			throws java.rmi.RemoteException;

	/**
	 * setHeh/setHel and setFreh/setFrel come as pairs with identical parameter lists (int for the
	 * first pair, float for the second). Only the trailing letter selects which member of the pair
	 * is written.
	 */
	public String setHeh(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setHel(String portid, int data, String user)
			throws java.rmi.RemoteException;

	/**
	 * setPPD writes its value as a String, while getPPD reads back a PhaseAngle bean, so a round
	 * trip is not symmetric in type.
	 */
	public String setPPD(String portid, String data, String user)
			throws java.rmi.RemoteException;

	public String setFreh(String portid, float data, String user)
			throws java.rmi.RemoteException;

	public String setFrel(String portid, float data, String user)
			throws java.rmi.RemoteException;

	/**
	 * setOutputSocketDelayTime takes a String selector (data1) beside the int value.
	 * getOutputSocketDelayTime reads back with a String OutNum in the same position, the same
	 * String OutNum form used by the outlet on/off controls in ControlServiceInterface.
	 */
	public String setOutputSocketDelayTime(String portid, String data1,
			int data2, String user) throws java.rmi.RemoteException;

	/**
	 * getBuyInfo is overloaded: given a portid it returns one BuyInfo, and given a begin/end Date
	 * pair it returns a List of them. The arities differ (two versus three parameters), so
	 * overload resolution stays unambiguous even when null arguments are passed.
	 */
	public BuyInfo getBuyInfo(String portid, String user) throws RemoteException;

	public List<BuyInfo> getBuyInfo(Date begin, Date end, String user) throws RemoteException;

	/**
	 * getBuzzerCtrl returns a primitive boolean, so the remote side cannot signal an unknown state
	 * with null; a failure has to surface as an exception.
	 */
	public boolean getBuzzerCtrl(String portid, String user)
			throws java.rmi.RemoteException;

	public Capability getCapability(String portid, String user)
			throws java.rmi.RemoteException;

	public CapabilityTaurus getCapabilityTaurus(String portid, String user)
			throws java.rmi.RemoteException;

	/**
	 * getOutputSocketDelayTime returns an int, unlike the String results of most setters in this
	 * interface.
	 */
	public int getOutputSocketDelayTime(String portid, String OutNum, String user)
			throws java.rmi.RemoteException;

	public BatteryNumber getBatteryNumber(String portid, String user)
			throws java.rmi.RemoteException;

	public Bypass getBypass(String portid, String user)
			throws java.rmi.RemoteException;

	// HighEfficiencyVoltage
	public HighEfficiencyVoltage getHighEfficiencyVoltage(String portid,
			String user) throws java.rmi.RemoteException;


	/**
	 * setChargeCurrent takes a float, while setChargingCurrent further down takes an int. Both are
	 * separate remote methods, so pick the one by name and by the precision of the value.
	 */
	public ChargePerameterSet getChargePerameterSet(String portid, String user)
			throws java.rmi.RemoteException;

	public String setChargeCurrent(String portid, float data, String user)
			throws java.rmi.RemoteException;

	public String setBatTestV(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setOverChargeV(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public PhaseAngle getPPD(String portid, String user)
			throws java.rmi.RemoteException;

	/**
	 * setBuyInfo sends a whole BuyInfo bean and answers with a boolean, not the String most
	 * setters return.
	 */
	public boolean setBuyInfo(String portid, BuyInfo blym, String user)
			throws java.rmi.RemoteException;

	public String setDefault(String portid, String user)
			throws java.rmi.RemoteException;

	/**
	 * The IP address methods are not scoped by portid: updateIpAddress, deleteIpAddress and
	 * addTrapIpAddress act on an address string. getIpAddress takes no user and returns an
	 * ArrayList of strings. addTrapIpAddress passes its port as a String, not an int.
	 */
	public void updateIpAddress(String ip, String user)
			throws java.rmi.RemoteException;

	public ArrayList<String> getIpAddress() throws RemoteException;

	public void deleteIpAddress(String ip, String user)
			throws java.rmi.RemoteException;

	public void addTrapIpAddress(String ip, String port, String user)
			throws RemoteException;

	/**
	 * setBatLow takes an int and returns boolean, while setBatLowVoltage below takes a double and
	 * returns a String. getBatLow reads back a BatLowVoltage bean.
	 */
	public boolean setBatLow(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public BatLowVoltage getBatLow(String portid, String user)
			throws java.rmi.RemoteException;

	/**
	 * setPGR and setPBT return boolean, while queryQGR and queryQBT return a String. queryQGR
	 * takes an item string where the others take a portid.
	 */
	public boolean setPGR(String portid, String data, String user)
			throws java.rmi.RemoteException;

	public boolean setPBT(String portid, String data, String user)
			throws java.rmi.RemoteException;

	public String queryQGR(String item, String user)
			throws java.rmi.RemoteException;

	public String queryQBT(String portid, String user)
			throws java.rmi.RemoteException;

    /**
     * setBatMaxBakTime and getBatMaxBakTime form an int write/read pair on the same portid.
     */
    public String setBatMaxBakTime(String portid, int data, String user)throws RemoteException;
	public int getBatMaxBakTime(String portid, String user)throws RemoteException;


	public String setChargingCurrent(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setTotalCapacity(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setBatShutdownDelay(String portid, int data, String user)
	throws java.rmi.RemoteException;

	public String setBatLowCapacity(String portid, int data, String user)
			throws java.rmi.RemoteException;

	/**
	 * setBatTestStopVol, setBatMinCutOffVol and setBatLowVoltage carry double values, whereas the
	 * capacity, time and mode setters around them take int.
	 */
	public String setBatTestStopVol(String portid, double data, String user)
			throws java.rmi.RemoteException;

	public String setBatTestStopTime(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setConverterModeOutFre(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setBatMinCutOffVol(String portid, double data, String user)
			throws java.rmi.RemoteException;


	public String setPeriodSelfTest(String portid, int data, String user)
			throws java.rmi.RemoteException;

	public String setBatLowVoltage(String portid, double data, String user)
    throws RemoteException;

	public String setBatShutdownCapacity(String portid, int data, String user)
	throws RemoteException;

	public String setBatTestStopCapacity(String portid, int data, String user)
	throws RemoteException;

	public String setEpoFunction(String portid, int data, String user)
	throws RemoteException;

	/**
	 * getParameterSettings  by portid
	 * @param portid
	 * @param user
	 * @return
	 * @throws RemoteException
	 */
	public ParameterSettings getParameterSettings(String portid, String user)
	throws RemoteException;

	//BID
	public String setBID(String portid, String data, Date data2, String user)
	throws RemoteException;

	//BMD
	public String setBMD(String portid, String data, Date data2, String user)
	throws RemoteException;

	//SID
	public String setSID(String portid, String data, Date data2, String user)
	throws RemoteException;

	//SMD
	public String setSMD(String portid, String data, Date data2, String user)
	throws RemoteException;

	//QBID
	public Date queryBID(String portid, String data, String user)
	throws RemoteException;

	//QBMD
	public Date queryBMD(String portid, String data, String user)
	throws RemoteException;

	//QSID
	public Date querySID(String portid, String data, String user)
	throws RemoteException;

	//QSMD
	public Date querySMD(String portid, String data, String user)
	throws RemoteException;

	//SCB
	public String setSCB(String portid, String data, String user)
	throws RemoteException;

	//QSPR
	public String querySPR(String portid, String user)
	throws RemoteException;

	//QSCB
	public String querySCB(String portid, String user)
	throws RemoteException;

	/***蓄电池标称容量 */
	public String setBATAH(String portid, int dll, String user)
	throws RemoteException;

	/**
	 * 波特率
	 * @param portid
	 * @param bitminute
	 * @param user
	 * @return
	 * @throws Exception
	 */
    public String setBaud(String portid, int bitminute, String user)
	throws Exception;

	/**
	 * setCFTD, setCLDL, setPFTD and setREEP take only a portid and a String value with no user
	 * argument, unlike the other set methods in this group.
	 */
	public String setCFTD(String portid, String data)
	throws  RemoteException;

	/**
	 * setCHMC, setPLFH/setPLFL and every setSB*V method take float values, while setCHTC,
	 * setPLVH/setPLVL, setSBDT and setSBTT take int. The Java type is the only hint about units
	 * that these declarations give.
	 */
	public String setCHMC(String portid, float data, String user)
	throws RemoteException;

	public String setCHTC(String portid, int data, String user)
	throws RemoteException;

	public String setCLDL(String portid, String data)
	throws RemoteException;

	public String setMADD(String portid, int data, String user)
	throws RemoteException;

	public String setPFTD(String portid, String data)
	throws RemoteException;

	public String setPLFH(String portid, float data, String user)
	throws RemoteException;

	public String setPLFL(String portid, float data, String user)
	throws RemoteException;

	public String setPLVH(String portid, int data, String user)
	throws RemoteException;

	public String setPLVL(String portid, int data, String user)
	throws RemoteException;

	public String setREEP(String portid, String data)
	throws RemoteException;

	public String setSBDT(String portid, int data, String user)
	throws RemoteException;

	public String setSBHV(String portid, float data, String user)
	throws RemoteException;

	public String setSBNV(String portid, float data, String user)
	throws RemoteException;

	/***
	 * 蓄电池浮冲电压
	 * @param portid
	 * @param data
	 * @param user
	 * @return
	 * @throws RemoteException
	 */

	public String setSBSV(String portid,float data, String user)
    throws RemoteException;

	public String setSBTT(String portid, int data, String user)
	throws RemoteException;

	public String setSBTV(String portid, float data, String user)
	throws RemoteException;

	/**
	 * setSIPT, setSOPT and setSSTN take an extra int devices argument after the value. This is the
	 * same devices parameter that the outlet controls in ControlServiceInterface carry.
	 */
	public String setSIPT(String portid, int data, int devices, String user)
	throws RemoteException;


	public String setSIPV(String portid, int data, String user)
	throws RemoteException;

	public String setSOPF(String portid, float data, String user)
	throws RemoteException;

	public String setSOPT(String portid, int data, int devices, String user)
	throws RemoteException;

	public String setSSTN(String portid, int data, int devices, String user)
	throws RemoteException;

	/**
	 * setSTIME takes two Date values. setSDATE below pairs a String with one Date, the same shape
	 * as setBID, setBMD, setSID and setSMD. Their query forms (queryBID, queryBMD, querySID,
	 * querySMD, queryTIME) return a Date.
	 */
	public String setSTIME(String portid, Date data, Date data2, String user)
	throws RemoteException;


	public String setSVOL(String portid, int data, String user)
	throws RemoteException;

	public String setSOPV(String portid, int data, String user)
	throws RemoteException;

	public String setSPWIT(String portid, int data, String user)
	throws RemoteException;

	public String setSPWID(String portid, int data, String user)
	throws RemoteException;

	/**
	 * setSBLF and setSMOD follow the common shape of portid, int value and user, and return a
	 * String.
	 */
	public String setSBLF(String portid, int data, String user) throws RemoteException;

	public String setSMOD(String portid, int data, String user) throws RemoteException;



	//SDATE
	public String setSDATE(String portid, String data, Date data2, String user)
	throws RemoteException;

	//TIME
	public Date queryTIME(String portid, String user)
	throws RemoteException;

	/**
	 * 6 battery models
	 * @param portid
	 * @param data
	 * @param user
	 * @return
	 * @throws RemoteException
	 */
	public String setSABTP(String portid, int data, int data2, int data3,int data4, int data5, int data6, String user)
	throws RemoteException;

	/**
	 * queryLine
	 * @param portid
	 * @param user
	 * @return
	 * @throws java.rmi.RemoteException
	 */
	public LineVoltage getLine(String portid, String user)
	throws java.rmi.RemoteException;

	/**
	 * set The Parameter values
	 */

	public String setNewParameter(String portid,String para,String paraValues,String user)
	throws java.rmi.RemoteException;
}
