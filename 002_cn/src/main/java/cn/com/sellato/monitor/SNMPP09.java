/*
 * Supplies the P09 status, power-flow and history layouts over SNMP by handing each request to one
 * P09 object kept in a static field. Each layout getter first copies the inherited IOphase into
 * that object, so the layout follows the phases of the unit being asked. The event file name and
 * web mapping are null.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

public class SNMPP09 extends SNMP {

	/**
	 * Shared by every SNMPP09 instance, so its phase is whatever the latest getter set; each
	 * getter sets it again before reading for that reason.
	 */
	private static P09 p09 = new P09();
	
	@Override
	public String getEventFileName() {
		return null;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		// Must come before the read, or the columns would follow the phase another instance set
		// last.
		p09.setIophase(IOphase);
		return p09.getHistoryColumns();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		p09.setIophase(IOphase);
		return p09.getHistoryMonitorColumns();
	}

	@Override
	public String getProtocolID() {
		return "SNMPP09";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		p09.setIophase(IOphase);
		return p09.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		p09.setIophase(IOphase);
		return p09.getStatusUPSInfo();
	}

	@Override
	public WebMapping getWebMapping() {
		return null;
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// A battery test is allowed only in Line, Converter or ECO mode; any other mode string
		// returns false.
		if (!workMode.equals("Line mode") && !workMode.equals("Converter mode") && !workMode.equals("ECO mode"))
			return false;
		return true;
	}

}
