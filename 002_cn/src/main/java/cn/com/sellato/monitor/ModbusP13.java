/*
 * Modbus variant chosen when register 992 reads "13", so "MODBUSP" plus that text equals
 * getProtocolID(). Status and history lookups go straight to one static P13 instance shared by all
 * ModbusP13 objects.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusP13 extends Modbus {
	private static P13 p13 = new P13();

	@Override
	public String getProtocolID() {
		return "MODBUSP13";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p13.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p13.getStatusUPSInfo();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p13.getHistoryMonitorColumns();
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// True only for these three exact work mode strings, compared with case; the work mode
		// must not be null.
		if (workMode.equals("Line mode") || workMode.equals("Converter mode") || workMode.equals("ECO mode")) {
			return true;
		}
		return false;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p13.getHistoryColumns();
	}

}
