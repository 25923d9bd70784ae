/*
 * Supplies the P00 column and status layouts to a Modbus TCP monitor that matches when register
 * 0x03E0 reads as 00, and allows battery tests in only three work modes.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusTCPP00 extends ModbusTCP {
	/**
	 * One instance shared by all ModbusTCPP00 objects; the getters return its results unchanged.
	 */
	private static P00 p00 = new P00();

	public HistoryDataColumns getHistoryColumns() {
		return p00.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p00.getHistoryMonitorColumns();
	}

	/**
	 * matchProtocol in ModbusTCP compares against this string, so changing it changes which
	 * devices match.
	 */
	public String getProtocolID() {
		return "MODBUSTCPP00";
	}

	public StatusPowerFlow getStatusPowerFlow() {
		return p00.getStatusPowerFlow();
	}

	public StatusUPSInfo getStatusUPSInfo() {
		return p00.getStatusUPSInfo();
	}

	/**
	 * The check uses exact, case-sensitive equality against Line mode, Converter mode and ECO
	 * mode.
	 */
	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		if (!workMode.equals("Line mode") && !workMode.equals("Converter mode")
				&& !workMode.equals("ECO mode")) {
			return false;
		}
		return true;
	}
}
