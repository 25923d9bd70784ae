/*
 * Adapts the SNMP base type for the "SNMPP73" protocol ID. It forwards history column, power-flow
 * and UPS-info requests to one shared P73 object. It returns null for the event file name and the
 * web mapping, and uses the work mode to decide whether a battery test may run.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

public class SNMPP73 extends SNMP {

	/**
	 * Static, so every SNMPP73 instance forwards to this same P73 object and to any state it
	 * holds.
	 */
	private static P73 p73 = new P73();

	@Override
	public String getEventFileName() {
		return null;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p73.getHistoryColumns();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p73.getHistoryMonitorColumns();
	}

	@Override
	public String getProtocolID() {
		return "SNMPP73";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p73.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p73.getStatusUPSInfo();
	}

	@Override
	public WebMapping getWebMapping() {
		return null;
	}
	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// The matching is exact and case-sensitive: "Line mode", "Converter mode" or "ECO mode"
		// gives true, while "line mode" or any other mode gives false. A null work mode throws at
		// the first equals call.
		if(
				workMode.equals("Line mode")||
				workMode.equals("Converter mode")||
				workMode.equals("ECO mode")
		){
			return true;
		}
		return false;
	}
}
