/*
 * Declares a remote lookup service whose methods take no user argument. getUpsInfo and
 * getOtherMonitorURL are keyed by a port name, while getInterfaces and getLocalUpsInfoXML take
 * nothing and return a list of strings and a single string.
 */
package cn.com.sellato.rmiInterface;

import cn.com.sellato.data.bean.UpsInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

public interface SearchServiceInterface extends Remote {

  public UpsInfo getUpsInfo(String PortName) throws RemoteException;

  public ArrayList<String> getInterfaces() throws RemoteException;

  public String getOtherMonitorURL(String PortName) throws RemoteException;

  public String getLocalUpsInfoXML() throws RemoteException;
}
