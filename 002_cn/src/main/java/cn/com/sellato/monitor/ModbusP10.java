/*
 * Modbus variant for devices whose identification register reads "10". Before each status or
 * history lookup, the phase text from getIOphase is pushed into the static P10 instance that all
 * ModbusP10 objects share; the text is empty until matchProtocol has read the phase registers.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusP10 extends Modbus {
	private static P10 p10 = new P10();

	@Override
	public String getProtocolID() {
		return "MODBUSP10";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		// The shared instance keeps the last phase text set by any ModbusP10 object, so it is set
		// again before each lookup.
		p10.setOutputLine(super.getIOphase());
		return p10.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		p10.setOutputLine(super.getIOphase());
		return p10.getStatusUPSInfo();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		p10.setOutputLine(super.getIOphase());
		return p10.getHistoryMonitorColumns();
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		// A battery test is allowed only in these three modes, matched exactly; a null work mode
		// throws NullPointerException.
		if (workMode.equals("Line mode") || workMode.equals("Converter mode") || workMode.equals("ECO mode")) {
			return true;
		}
		return false;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		p10.setOutputLine(super.getIOphase());
		return p10.getHistoryColumns();
	}

}
