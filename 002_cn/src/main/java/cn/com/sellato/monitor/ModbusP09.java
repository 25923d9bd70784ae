/*
 * Modbus variant whose protocol ID "MODBUSP09" is compared in Modbus.matchProtocol with the text
 * of register 992 prefixed by "MODBUSP". Lookups are passed unchanged to one static P09 instance
 * shared by all ModbusP09 objects.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusP09 extends Modbus {
	private static P09 p09 = new P09();

	@Override
	public String getProtocolID() {
		return "MODBUSP09";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p09.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p09.getStatusUPSInfo();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p09.getHistoryMonitorColumns();
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// Returns true only for exactly these three work mode strings; a null work mode throws
		// NullPointerException.
		if (workMode.equals("Line mode") || workMode.equals("Converter mode") || workMode.equals("ECO mode")) {
			return true;
		}
		return false;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p09.getHistoryColumns();
	}

}
