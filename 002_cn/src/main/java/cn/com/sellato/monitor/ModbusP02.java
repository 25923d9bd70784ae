/*
 * Modbus variant selected when "MODBUSP" plus the text of register 992 equals "MODBUSP02". Each
 * status or history lookup is passed to a single static P02 instance shared by all ModbusP02
 * objects.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusP02 extends Modbus {
	private static P02 p02 = new P02();

	@Override
	public String getProtocolID() {
		return "MODBUSP02";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p02.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p02.getStatusUPSInfo();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p02.getHistoryMonitorColumns();
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// A battery test is allowed only in these three modes, matched exactly and with case; the
		// work mode must not be null.
		if (workMode.equals("Line mode") || workMode.equals("Converter mode") || workMode.equals("ECO mode")) {
			return true;
		}
		return false;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p02.getHistoryColumns();
	}

}
