/*
 * Modbus variant matched by Modbus.matchProtocol when register 992 reads "14". Every status,
 * power-flow and history lookup is passed to a single static P14 instance shared by all ModbusP14
 * objects.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusP14 extends Modbus {
	private static P14 p14 = new P14();

	@Override
	public String getProtocolID() {
		return "MODBUSP14";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p14.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p14.getStatusUPSInfo();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p14.getHistoryMonitorColumns();
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// Any work mode other than these three exact strings returns false; a null work mode
		// throws NullPointerException.
		if (workMode.equals("Line mode") || workMode.equals("Converter mode") || workMode.equals("ECO mode")) {
			return true;
		}
		return false;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p14.getHistoryColumns();
	}

}
