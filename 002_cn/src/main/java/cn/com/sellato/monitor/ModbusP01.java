/*
 * Modbus form of protocol P01. The status, power-flow and history layouts come from one static P01
 * instance shared by all ModbusP01 objects, while the protocol ID and the battery-test rule are
 * defined here.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusP01 extends Modbus {
	private static P01 p01 = new P01();

	@Override
	public String getProtocolID() {
		return "MODBUSP01";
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
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p01.getHistoryMonitorColumns();
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// A battery test is allowed only in line, converter or ECO mode, and any other mode
		// returns false. A null work mode throws NullPointerException.
		if (workMode.equals("Line mode") || workMode.equals("Converter mode") || workMode.equals("ECO mode")) {
			return true;
		}
		return false;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p01.getHistoryColumns();
	}

}
