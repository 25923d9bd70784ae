/*
 * Declares the remote service for settings that apply to the whole server, not to one device.
 * getGlobalConfig reads them together as one GlobalConfig bean, and each set method writes a
 * single setting and returns a String.
 */
package cn.com.sellato.rmiInterface;

import cn.com.sellato.data.bean.GlobalConfig;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

public interface GlobalServiceInterface extends Remote{


    public GlobalConfig getGlobalConfig(String user) throws RemoteException;

    /**
     * setTemperature takes its value as a String, while the interval, limit and count setters take
     * int and setDataBackupTime takes a Date. No units are given by the declarations.
     */
    public String setTemperature(String temperature,String user) throws RemoteException;

    public String setLanguage(String language,String user) throws RemoteException;

    /**
     * HistoryServiceInterface separately exposes a no-argument getDateFormat.
     */
    public String setDateFormat(String dateFormat,String user) throws RemoteException;

    public String setDataAnalysisInterval(int dataAnalysisInterval,String user) throws RemoteException;

    public String setDataRecordInterval(int dataRecordInterval,String user) throws RemoteException;

    public String setDataLimit(int dataLimit,String user) throws RemoteException;



    public String setEventLimit(int eventLimit,String user) throws RemoteException;

    public String setDataBackupInterval(int dataBackupInterval,String user) throws RemoteException;

    public String setDataBackupTime(Date dataBackupTime,String user) throws RemoteException;

    public String setDataBackupPath(String dataBackupPath,String user) throws RemoteException;

	public String setSNMPscanintervaltime(int value,String user) throws RemoteException;
	
	public String setPollintervaltimeofUPS(int value,String user) throws RemoteException;
		
	public String setNumberofUPSineachthread(int value,String user) throws RemoteException;

}
