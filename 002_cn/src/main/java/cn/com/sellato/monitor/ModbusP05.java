/*
 * Modbus form of protocol P05. The status, power-flow and history layouts come from one static P05
 * instance shared by all ModbusP05 objects, while the protocol ID and the battery-test rule are
 * defined here.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusP05 extends Modbus {
	private static P05 p05 = new P05();

	@Override
	public String getProtocolID() {
		return "MODBUSP05";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p05.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p05.getStatusUPSInfo();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p05.getHistoryMonitorColumns();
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
		return p05.getHistoryColumns();
	}

}
