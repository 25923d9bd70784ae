/*
 * Keeps one shared adapter in a static field and hands every processer request to it, so
 * setMonitorAdpater must be called before getMonitorProcesser.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandler;

/**
 * Creates monitor processers through the configured adapter.<br>
 */
public class MonitorProcesserManager {

   protected static IMonitorAdpater _adpater;

    public static void setMonitorAdpater(IMonitorAdpater adpater){
        _adpater = adpater;
    }

    public static  MonitorProcesser getMonitorProcesser(CommunicateHandler handler){
        // Throws NullPointerException if no adapter has been set yet.
        return _adpater.getNewMonitor(handler);
    }

}
