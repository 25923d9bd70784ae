/*
 * Declares the remote administration service: login and passwords, SMS and mail settings, event
 * configuration, EMD records and warning data, Modbus settings, computers, devices, areas, and
 * SNMP addresses and configuration. Most methods take the acting user as their last String, and
 * many list getters take no user. Updates mostly return boolean, but some return a String, and
 * updateSmsInfo and updateEmailInfo return a bean of the type they were given. Every call may
 * throw RemoteException, and bean arguments must be marshalable by RMI.
 */
package cn.com.sellato.rmiInterface;

import cn.com.sellato.data.bean.Area;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EMDWarnData;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.EmdConfig;
import cn.com.sellato.data.bean.EmdInfo;
import cn.com.sellato.data.bean.LocalComs;
import cn.com.sellato.data.bean.ModbusSet;
import cn.com.sellato.data.bean.SNMPConfig;
import cn.com.sellato.data.bean.SmsInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public interface SystemServiceInterface extends Remote {
    /**
     * userLogin returns a String and takes a type string after the password. validatePassword
     * takes only the password, with no user name.
     */
    public String userLogin(String user, String password, String type) throws RemoteException;

    public boolean validatePassword(String password) throws RemoteException;

    /**
     * updateManagerPassword takes the old password before the new one; both are Strings, so
     * swapping them still compiles.
     */
    public String updateManagerPassword(String oldpassword,
                                        String newpassword, String user) throws RemoteException;

    public SmsInfo getSmsInfo() throws RemoteException;

    public SmsInfo updateSmsInfo(SmsInfo info, String user) throws RemoteException;

    public EmailInfo getEmailInfo() throws RemoteException;

    public EmailInfo updateEmailInfo(EmailInfo info, String user)
    throws RemoteException;

    /**
     * testMailConfig takes the EmailInfo to test plus a towAddress string, and testSms takes an
     * SmsInfo; both return a String. A configuration can therefore be tested with a bean passed in
     * the call.
     */
    public String testMailConfig(EmailInfo info, String towAddress, String user) throws RemoteException;

    /**
     * getEventConfigById identifies an event by the String eventid together with an int ptid.
     */
    public EletricEvent getEventConfigById(String eventid, int ptid, String user) throws RemoteException;

    public EletricEvent setEventConfig(EletricEvent model, String user) throws RemoteException;

    /**
     * getEventConfigSameData puts user in the middle, before comment. Because all three parameters
     * are Strings, a call written with the user last still compiles and sends the wrong values.
     */
    public EletricEvent getEventConfigSameData(String eventID, String user, String comment)
    throws RemoteException;

    /**
     * testNetworkWake takes MAC addresses as a String array, whereas
     * ControlServiceInterface.addWakeupPlan takes a list of IP strings.
     */
    public String testNetworkWake(String[] macList, String user)
    throws RemoteException;

    public ArrayList<String> getPorts() throws RemoteException;

    public String testSms(SmsInfo sms, String user) throws RemoteException;

    public ArrayList<LocalComs> getLocalComs() throws RemoteException;

    /**
     * getShowExchangeValue and updateShowExchangeValue carry the value as a String flag.
     */
    public String getShowExchangeValue() throws RemoteException;

    public void updateShowExchangeValue(String flag, String user)
    throws RemoteException;

    public String getCustomer() throws RemoteException;

    public String loadCurrentXML(String file, String user) throws RemoteException;

    /**
     * insertEmdInfo returns a String while insertEmdConfig returns boolean. deleteEmdInfo and
     * emdInfoIsUsed take the same String id, and deleteEmdConfig needs both the String emdInfoID
     * and the int configID.
     */
    public String insertEmdInfo(EmdInfo info, String user) throws RemoteException;

    public boolean insertEmdConfig(EmdConfig item, String user)
    throws RemoteException;

    public boolean deleteEmdInfo(String id, String user) throws RemoteException;

    public boolean emdInfoIsUsed(String id, String user) throws RemoteException;

    public boolean deleteEmdConfig(String emdInfoID, int  configID, String user) throws RemoteException;

    public boolean updateEmdInfo(EmdInfo info, String user) throws RemoteException;

    public boolean updateEmdConfig(EmdConfig item, String user)
    throws RemoteException;

    /**
     * selectEmdInfo is overloaded: a no-argument form, and a form taking an int configID with a
     * user.
     */
    public ArrayList<EmdInfo> selectEmdInfo() throws RemoteException;

    public ArrayList<EmdInfo> selectEmdInfo(int configID, String user)
    throws RemoteException;

    public ArrayList<EmdConfig> selectEmdConfig() throws RemoteException;

    public ArrayList<String> getEmdIDList() throws RemoteException;

    /**
     * getEmdWarnData returns one EMDWarnData bean, while updateEmdWarnData writes a single item by
     * name with a String value.
     */
    public EMDWarnData getEmdWarnData() throws RemoteException;

    public boolean updateEmdWarnData(String itemName, String value, String user)
    throws RemoteException;

    /**
     * queryAllModbusSet takes a list of port names and returns ArrayList<ModbusSet>, and
     * addModbusSet sends a whole list in one call.
     */
    public ArrayList<ModbusSet> queryAllModbusSet(List<String> portNames, String user) throws RemoteException;

    public boolean addModbusSet(List<ModbusSet> info, String user) throws RemoteException;

    /**
     * Computer records are addressed by an IP string in selectComputer and deleteComputer, while
     * insertComputer and updateComputer take a whole ComputerConfig.
     */
    public ArrayList<ComputerConfig> selectComputer(String ip, String user) throws RemoteException;

    public ArrayList<String> selectComputerIps() throws RemoteException;

    public boolean deleteComputer(String ip, String user) throws RemoteException;

    public boolean insertComputer(ComputerConfig info, String user)
    throws RemoteException;

    public boolean updateComputer(ComputerConfig item, String user)
    throws RemoteException;

    public ArrayList<DeviceBean> selectDeviceList() throws RemoteException;

    /**
     * selectDeviceListBy filters by a starting number, IP, port and protocol, with the port passed
     * as a String, and takes no user.
     */
    public ArrayList<DeviceBean> selectDeviceListBy(int startno, String ip, String port, String protocol) throws RemoteException;
    
    public ArrayList<String> selectDevicePtidList() throws RemoteException;

    /**
     * selectDeviceByNo takes an int number, and deleteDevice and checkDeviceIsRunning further down
     * also take an int id.
     */
    public DeviceBean selectDeviceByNo(int no, String user) throws RemoteException;

    public boolean updateDevice(DeviceBean info, String user) throws RemoteException;

    public boolean checkMaxNum(DeviceBean info, String user)
    throws RemoteException;

    public ArrayList<Area> selectAreaList() throws RemoteException;

    /**
     * selectFrecno returns an int for an IP string.
     */
    public int selectFrecno(String ip, String user) throws RemoteException;

    /**
     * deleteArea and areaIsUsed take an int areaId, whereas MonitorServiceInterface.updateAreaXY
     * identifies an area by a String id.
     */
    public boolean insertArea(Area info, String user) throws RemoteException;

    public boolean deleteArea(int areaId, String user) throws RemoteException;

    public boolean areaIsUsed(int areaId, String user) throws RemoteException;

    public boolean updateArea(Area info, String user) throws RemoteException;

    public ArrayList<String> getBackImages() throws RemoteException;

    /**
     * setMaxAreaItemNum and getMaxAreaItemNum form an int write/read pair; only the setter takes a
     * user.
     */
    public boolean setMaxAreaItemNum(int size, String user)
    throws RemoteException;

    public int getMaxAreaItemNum() throws RemoteException;

    public String getMacAddressByIP(String IP, String user)
    throws RemoteException;
    

    public boolean deleteDevice(int id, String user) throws RemoteException;

    public boolean checkDeviceIsRunning(int id, String user)
    throws RemoteException;


    /**
     * set monitorModel   folderName
     * @param ptid
     * @param user
     * @throws RemoteException
     */
    public void setMonitorModel(String ptid, String user) throws RemoteException;


    /**
     * 查询snmp IP地址
     * @return
     * @throws RemoteException
     */
    public ArrayList<String> getSNMPIPs() throws RemoteException;
    /**
     * addSNMPIP takes an IP string but delSNMPIP takes a ptid, so the two are keyed differently.
     */
    public boolean addSNMPIP(String ip,String user) throws RemoteException;
    public boolean delSNMPIP(String ptid,String user) throws RemoteException;

    /**
     * getNewInfos exchanges untyped Objects, so the caller must cast the result. Every argument,
     * including each element of param, must be Serializable or Remote for RMI to marshal it, and a
     * mismatch shows only at run time.
     */
    public Object getNewInfos(Object t,Object[] param, String portID)throws RemoteException;
    
	/**
	 * updateConfig takes key, value and a name as its third String, not a user. All three are
	 * Strings, so the compiler does not check their order.
	 */
	public boolean updateConfig(String key,String value,String name)throws RemoteException;

	/**
	 * qrySNMPConfigs selects with a boolean bBigSNMP flag, and upSNMPConfig writes one SNMPConfig
	 * with both a name and a user.
	 */
	public List<SNMPConfig> qrySNMPConfigs(boolean bBigSNMP,String user)throws RemoteException;
	
	public boolean upSNMPConfig(SNMPConfig config, String name,String user)throws RemoteException;
	


}
