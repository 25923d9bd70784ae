/*
 * Declares the remote live-monitoring service. getMonitorData reads a MonitorData bean for a named
 * port, and getConnectedPorts and getAreaMonitor list ports and areas. updateAreaXY and
 * setModuleData write back a position or a name/value pair and return nothing.
 */
package cn.com.sellato.rmiInterface;

import cn.com.sellato.data.bean.Area;
import cn.com.sellato.data.bean.MonitorData;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

public interface MonitorServiceInterface extends Remote {

  public MonitorData getMonitorData(String PortName,String user)
          throws RemoteException;

  public ArrayList<String> getConnectedPorts() throws RemoteException;

  public ArrayList<Area> getAreaMonitor() throws RemoteException;

  public void updateAreaXY(String id, int x, int y, String oper) throws RemoteException;
  /**
   * testRMI takes no arguments, so it can be called without any device or user context.
   */
  public String testRMI() throws RemoteException;

  public void setModuleData(String PortName,String name,String value,String user) throws RemoteException;
}
