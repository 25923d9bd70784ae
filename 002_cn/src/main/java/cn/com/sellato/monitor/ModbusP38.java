/*
 * Adapts a single shared P38 layout object to this monitor. Each column and status getter first
 * pushes the inherited IOphase value into it with setOutputLine and then returns what it builds. A
 * battery test is allowed only in three work modes.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusP38 extends Modbus {
	/**
	 * This one static instance serves every ModbusP38 object, so each getter resets its output
	 * line before reading from it.
	 */
	private static P38 p38 = new P38();

	public HistoryDataColumns getHistoryColumns() {
		p38.setOutputLine(IOphase);
		return p38.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		p38.setOutputLine(IOphase);
		return p38.getHistoryMonitorColumns();
	}

	public String getProtocolID() {
		return "MODBUSP38";
	}

	public StatusPowerFlow getStatusPowerFlow() {
		p38.setOutputLine(IOphase);
		return p38.getStatusPowerFlow();
	}

	public StatusUPSInfo getStatusUPSInfo() {
		p38.setOutputLine(IOphase);
		return p38.getStatusUPSInfo();
	}

	/**
	 * Returns true only when the work mode string exactly equals Line mode, Converter mode or ECO
	 * mode; any other value returns false.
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
