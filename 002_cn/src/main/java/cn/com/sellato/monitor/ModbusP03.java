/*
 * Modbus variant for devices that identify as "03" through register 992, checked by
 * Modbus.matchProtocol. Status, power-flow and history requests all go to one static P03 instance
 * shared across ModbusP03 objects.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusP03 extends Modbus {
	private static P03 p03 = new P03();

	@Override
	public String getProtocolID() {
		return "MODBUSP03";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p03.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p03.getStatusUPSInfo();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p03.getHistoryMonitorColumns();
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// Any other work mode string, even one differing only in case, returns false; a null work
		// mode throws NullPointerException.
		if (workMode.equals("Line mode") || workMode.equals("Converter mode") || workMode.equals("ECO mode")) {
			return true;
		}
		return false;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p03.getHistoryColumns();
	}

}
