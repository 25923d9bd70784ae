/*
 * Modbus variant for devices whose identification register reads "00", matched in
 * Modbus.matchProtocol against getProtocolID(). Status and history lookups go to one static P00
 * instance that all ModbusP00 objects share.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusP00 extends Modbus {
	private static P00 p00 = new P00();

	@Override
	public String getProtocolID() {
		return "MODBUSP00";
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
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p00.getHistoryMonitorColumns();
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// True only for these three work mode strings, compared exactly and with case; a null work
		// mode throws NullPointerException.
		if (workMode.equals("Line mode") || workMode.equals("Converter mode") || workMode.equals("ECO mode")) {
			return true;
		}
		return false;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p00.getHistoryColumns();
	}

}
