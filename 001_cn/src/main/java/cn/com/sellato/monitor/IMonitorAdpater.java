/*
 * Declares a factory that builds a new MonitorProcesser for a given CommunicateHandler.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandler;

public interface IMonitorAdpater {

    public MonitorProcesser getNewMonitor(CommunicateHandler handler);

}
