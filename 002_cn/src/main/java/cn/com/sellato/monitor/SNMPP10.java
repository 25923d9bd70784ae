/*
 * Supplies the P10 status, power-flow and history layouts over SNMP through one P10 object held in
 * a static field. Each layout getter first passes the inherited IOphase to it as the output line,
 * then reads the layout. Event file and web mapping are null.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

public class SNMPP10 extends SNMP {

	/**
	 * Shared by all instances, so the output line it holds is the last one any instance set; each
	 * getter sets it again first.
	 */
	private static P10 p10 = new P10();
	
	@Override
	public String getEventFileName() {
		return null;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		p10.setOutputLine(IOphase);
		return p10.getHistoryColumns();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		p10.setOutputLine(IOphase);
		return p10.getHistoryMonitorColumns();
	}

	@Override
	public String getProtocolID() {
		return "SNMPP10";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		p10.setOutputLine(IOphase);
		return p10.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		p10.setOutputLine(IOphase);
		return p10.getStatusUPSInfo();
	}

	@Override
	public WebMapping getWebMapping() {
		return null;
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// Only Line, Converter and ECO mode allow a battery test; every other mode gives false.
		if (!workMode.equals("Line mode") && !workMode.equals("Converter mode") && !workMode.equals("ECO mode"))
			return false;
		return true;
	}

}
