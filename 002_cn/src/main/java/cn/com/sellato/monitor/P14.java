package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;

/**
 * <p>
 * Class <code>P14</code> describes the single-phase UPS that answers <code>QPI</code> with <code>(PI14</code>
 * (matched by {@link P010203#matchProtocol}). Its processors read QGS/QBV: input and output voltage and
 * frequency, output current and load, battery voltage, capacity and remaining time, temperature and one
 * programmable outlet.
 * </p>
 **/

public class P14 extends CommonPagesProtocol {

	@Override
	public String getProtocolID() {
		return "P14";
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return ProtocolLayouts.Columns.oneOutput(1, false, 1, "inputF1", "").get();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return ProtocolLayouts.Charts.oneOutput(1, false, 1).get();
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
		ProtocolLayouts.flow(statusPowerFlow.getInput()).input(1, false);
		ProtocolLayouts.flow(statusPowerFlow.getUpsInfo()).ups("[text.upsTemperature]");
		ProtocolLayouts.flow(statusPowerFlow.getOutput()).output(1, "[label.loadPercents]");
		ProtocolLayouts.flow(statusPowerFlow.getBattery()).battery();
		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		ProtocolLayouts.Info info = new ProtocolLayouts.Info();
		info.group("[label.inputInfo]").input(1, false);
		info.group("[label.upsInfo]").ups("[text.upsTemperature]").modes(true);
		info.group("[label.batteryInfo]").battery();
		info.group("[label.outputInfo]").output(1, "[label.loadLevel]");
		return info.get();
	}
}
