/*
 * Adapts the SNMP base type for the P01 variant. History columns and power-flow and UPS status
 * lookups are forwarded to one static P01 instance that every SNMPP01 object shares. Unlike
 * SNMPP00, it reports no event file name and no web mapping, returning null for both.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

public class SNMPP01 extends SNMP {

	private static P01 p01 = new P01();
	
	@Override
	public String getEventFileName() {
		return null;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p01.getHistoryColumns();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p01.getHistoryMonitorColumns();
	}

	@Override
	public String getProtocolID() {
		return "SNMPP01";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p01.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p01.getStatusUPSInfo();
	}

	@Override
	public WebMapping getWebMapping() {
		return null;
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// The battery-test rule is the same as SNMPP00's: only these three exact, case-sensitive
		// mode strings pass. A null mode throws NullPointerException.
		if (!workMode.equals("Line mode") && !workMode.equals("Converter mode") && !workMode.equals("ECO mode"))
			return false;
		return true;
	}

}
