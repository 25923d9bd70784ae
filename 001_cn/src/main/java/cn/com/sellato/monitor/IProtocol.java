/*
 * Extends the communicate-layer protocol with monitor queries: matching a handler, battery-test
 * eligibility by version, status and history column beans, web mapping, menu list and data
 * formatting.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandler;
import cn.com.sellato.data.bean.AutoMenuList;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;

/**
 * The parent is named by its full path because it shares the simple name IProtocol with this
 * interface.
 */
public interface IProtocol extends cn.com.sellato.communicate.IProtocol {

    /**
     * Returns the id of this protocol.
     *
     * @return the protocol id
     */
    public String getProtocolID();

    public boolean isCouldExcuteBatteryTest(String version);

    public boolean matchProtocol(CommunicateHandler handler);

    public StatusPowerFlow getStatusPowerFlow();

    public StatusUPSInfo getStatusUPSInfo();

    public String getEventFileName();

    public HistoryDataColumns getHistoryColumns();

    public HistoryMonitorColumns getHistoryMonitorColumns();

    public WebMapping getWebMapping();

    public AutoMenuList getMenuList();

    public void formatMonitorData(Object obj);
}
