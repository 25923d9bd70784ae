/*
 * Declares the remote history service, which returns recorded device data and events for time
 * windows and deletes stored records. Devices are mostly identified here by an int (pid, portid,
 * ptid), whereas the configuration and control services use String ids. Each chart and event query
 * has a plain form and an _SN form that adds an snmp_name string.
 */
package cn.com.sellato.rmiInterface;

import cn.com.sellato.data.bean.EmdData;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.EventStatis;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.WorkInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

public interface HistoryServiceInterface extends Remote {

	/**
	 * getMonitorColumns is overloaded: one form takes the int pid, and the other takes a String
	 * ptid together with an sn string.
	 */
	public HistoryMonitorColumns getMonitorColumns(int pid, String user)throws RemoteException;
	public HistoryMonitorColumns getMonitorColumns(String ptid,String sn, String user)throws RemoteException;
	public HistoryDataColumns getColumns(int pid, String user)throws RemoteException;

	/**
	 * The range, year, month, day and hour chart queries all return ArrayList<WorkInfo>. They
	 * differ in how the window is given: two Dates, an int year, year plus month, one Date, or one
	 * Date plus an int hour.
	 */
	public ArrayList<WorkInfo> queryCommLogs(Date StartTime, Date EndTime,int portid, String user)
			throws RemoteException; // 曲线图数据

	public ArrayList<WorkInfo> queryWorkYearChart(int year, int portid,String user)
			throws RemoteException;

	public ArrayList<WorkInfo> queryWorkMonthChart(int year, int month,int portid, String user)
			throws RemoteException;

	public ArrayList<WorkInfo> queryWorkDayChart(Date date, int portid, String user)
			throws RemoteException;

	public ArrayList<WorkInfo> queryWorkHourChart(Date date, int hour, int portid, String user)
					throws RemoteException;

	/**
	 * removeWorkData and removeEvent delete per portid and return a String, while deleteEmdData
	 * below selects by an int period and returns boolean.
	 */
	public String removeWorkData(int portid, String user)
			throws RemoteException;

	public String removeEvent(int portid, String user) throws RemoteException;
	
	/**
	 * queryPortEventStatis takes two date ranges, start/end and then user_start/user_end. All four
	 * are Date, so swapping them compiles without complaint.
	 */
	public ArrayList<EventStatis> queryPortEventStatis(Date start,Date end,
	        Date user_start, Date user_end, int id, String user_name)
	    throws RemoteException;
    public ArrayList<EventInfo> queryPortEvents(Date start,
                                                Date end, int ptid, String user_name)
            throws RemoteException;
    
    /**
     * selectEmdData filters by an emdId string and a date range. selectEmdids takes no arguments
     * and returns a list of strings, as SystemServiceInterface.getEmdIDList also does.
     */
    public ArrayList<EmdData> selectEmdData(Date start, Date end,String emdId,String user)throws RemoteException;
    public ArrayList<String> selectEmdids()throws RemoteException;
    public boolean deleteEmdData(int period,String user)throws RemoteException;
    public String getDateFormat()throws RemoteException;

    /**
     * The _SN variants repeat the queries above with an extra snmp_name string placed just before
     * the user name.
     */
    public ArrayList<WorkInfo> queryCommLogs_SN(Date beginTime, Date endTime, int ptid, String snmp_name, String userName)
	    throws RemoteException;
	public ArrayList<WorkInfo> queryWorkYearChart_SN(int startYear, int ptid, String snmp_name, String userName)
	    throws RemoteException;
	public ArrayList<WorkInfo> queryWorkMonthChart_SN(int year, int month, int ptid, String snmp_name, String userName)
	    throws RemoteException;
	public ArrayList<WorkInfo> queryWorkDayChart_SN(Date date, int ptid, String snmp_name, String userName)
	    throws RemoteException;
	public ArrayList<WorkInfo> queryWorkHourChart_SN(Date date, int hour, int ptid, String snmp_name, String userName)
	    throws RemoteException;

	public ArrayList<EventStatis> queryPortEventStatis_SN(Date start, Date end, Date user_start, Date user_end, int ptid, String snmp_name, String userName)
	    throws RemoteException;
	public ArrayList<EventInfo> queryPortEvents_SN(Date user_start, Date user_end, int ptid, String snmp_name, String userName)
	    throws RemoteException;
	/**
	 * getEventSNByPortPID and getLogSNByPtid each return a string list for an int ptid.
	 */
	public ArrayList<String> getEventSNByPortPID(int ptid, String userName)throws RemoteException;
	public ArrayList<String> getLogSNByPtid(int ptid, String userName)throws RemoteException;
}
