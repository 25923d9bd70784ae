/*
 * Adapts the SNMP base type for the P00 variant. Event file name, history columns and power-flow
 * and UPS status lookups are forwarded to one static P00 instance that every SNMPP00 object
 * shares. The protocol ID, web mapping and battery-test rule are answered here.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

public class SNMPP00 extends SNMP {

	private static P00 p00 = new P00();
	
	@Override
	public String getEventFileName() {
		return p00.getEventFileName();
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p00.getHistoryColumns();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p00.getHistoryMonitorColumns();
	}

	@Override
	public String getProtocolID() {
		return "SNMPP00";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p00.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p00.getStatusUPSInfo();
	}

	@Override
	public WebMapping getWebMapping() {
		return null;
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// A battery test is allowed only in "Line mode", "Converter mode" or "ECO mode". The match
		// is exact and case-sensitive, so any other string returns false, and a null work mode
		// throws NullPointerException.
		if (!workMode.equals("Line mode") && !workMode.equals("Converter mode") && !workMode.equals("ECO mode"))
			return false;
		return true;
	}


}
