package cn.com.sellato.communicate;

import cn.com.sellato.data.bean.AutoMenuList;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

import org.apache.log4j.Logger;

/**
 * A UPS protocol (P00 ... P98, PMV, Taurus, the SNMP and Modbus variants): it recognises its UPS on a
 * connection ({@link #matchProtocol(CommunicateHandlerInterface)}) and describes what the web pages show
 * for it (menus, history columns, power flow and UPS info layouts).
 * <p>
 * {@code MonitorAdpater} asks each registered protocol in turn whether it matches a new connection and
 * gives the connection to the processor registered with the first one that does.
 */
public interface IProtocol {

	/**
	 * @return the id of this protocol ("P00", "SNMPP01", "MODBUSTCPP33", ...), see
	 *         {@code monitor.ProtocolIDS}
	 */
	public String getProtocolID();

	/**
	 * @param workInfo the last data read from the UPS
	 * @return true if the UPS may start a battery test in its present state (work mode)
	 */
	public boolean isCouldExcuteBatteryTest(WorkInfo workInfo);

	/**
	 * Asks the UPS on the connection which protocol it speaks.
	 *
	 * @param handler the connection to a newly found UPS
	 * @return true if this protocol is the UPS's protocol
	 */
	public boolean matchProtocol(CommunicateHandlerInterface handler);

	/**
	 * Reads the protocol-wide data (e.g. module layouts) from the UPS on the connection.
	 *
	 * @param handler the connection of the UPS
	 */
	public void refreshData(CommunicateHandlerInterface handler);

	/** @return the layout of the power-flow page */
	public StatusPowerFlow getStatusPowerFlow();

	/** @return the layout of the UPS information page */
	public StatusUPSInfo getStatusUPSInfo();

	/** @return the layout of the parallel/module information, or null if the UPS has no modules */
	public StatusUPSInfo getModulesInfo();

	/** @return the name of the protocol's own event file, or null for the common one */
	public String getEventFileName();

	/** @return the columns of the history data table */
	public HistoryDataColumns getHistoryColumns();

	/** @return the curves of the history monitor chart */
	public HistoryMonitorColumns getHistoryMonitorColumns();

	/** @return the web page mapping of the protocol, or null if it uses the common pages */
	public WebMapping getWebMapping();

	/** @return the menus of the web front end for this protocol */
	public AutoMenuList getMenuList();

	/**
	 * Turns the raw values of a monitor data bean into the texts the pages show.
	 *
	 * @param monitorData a {@code data.bean.MonitorData}
	 */
	public void formatMonitorData(Object monitorData);

	/**
	 * Returns the SNMP enterprise OID under which the UPS on the connection publishes its data. Only the
	 * protocols reached over SNMP have one: the others return null, as their 002_cn implementations do.
	 *
	 * @param handler the connection of the UPS
	 * @return the enterprise OID (e.g. ".1.3.6.1.4.1.21111"), or null
	 */
	public default String getEnterpriseOid(CommunicateHandlerInterface handler) {
		return null;
	}

	/**
	 * Tells the protocol the input/output phase of its UPS ("1/1", "3/1", "3/3") so that the layouts it
	 * returns fit the UPS. Protocols whose layouts do not depend on the phases keep them and log the
	 * phase they were told.
	 *
	 * @param iophase the phases as "input/output"
	 */
	public default void setIophase(String iophase) {
		Logger.getLogger(getClass()).debug(getProtocolID() + ": layouts do not depend on the I/O phase " + iophase);
	}
}
