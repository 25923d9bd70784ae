package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;

/**
 * <p>
 * A protocol of the <code>QPI</code> family ({@link P010203}) whose pages follow from the number of input and
 * output phases of its UPS and from whether the UPS reports its bypass settings: P00 and P08 (1/1), P01 and P02
 * (1/1 with bypass settings), P03 (3/1 with the line-to-line input voltages), P13 (two lines in and out).
 * </p>
 * <p>
 * Only the protocol classes extend it; which class takes which UPS is still told apart by
 * {@link P010203#matchProtocol}.
 * </p>
 **/
abstract class PhaseCountProtocol extends CommonPagesProtocol {

	private final int inputPhases;
	private final boolean inputLineVoltages;
	private final int outputPhases;
	private final boolean bypassSettings;

	/**
	 * @param inputPhases       input phases shown (1, 2 or 3)
	 * @param inputLineVoltages true if the line-to-line input voltages are shown as well
	 * @param outputPhases      output phases shown (1 or 2)
	 * @param bypassSettings    true if the bypass settings are shown beside converter and ECO mode
	 */
	PhaseCountProtocol(int inputPhases, boolean inputLineVoltages, int outputPhases, boolean bypassSettings) {
		this.inputPhases = inputPhases;
		this.inputLineVoltages = inputLineVoltages;
		this.outputPhases = outputPhases;
		this.bypassSettings = bypassSettings;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		ProtocolLayouts.Info info = new ProtocolLayouts.Info();
		info.group("[label.inputInfo]").input(inputPhases, inputLineVoltages);
		info.group("[label.upsInfo]").ups("[text.upsTemperature]").modes(bypassSettings);
		info.group("[label.batteryInfo]").battery();
		info.group("[label.outputInfo]").output(outputPhases, "[label.loadPercents]");
		return info.get();
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
		ProtocolLayouts.flow(statusPowerFlow.getInput()).input(inputPhases, false);
		ProtocolLayouts.flow(statusPowerFlow.getUpsInfo()).ups("[text.internalTp]");
		ProtocolLayouts.flow(statusPowerFlow.getOutput()).flowOutput(outputPhases);
		ProtocolLayouts.flow(statusPowerFlow.getBattery()).battery();
		return statusPowerFlow;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return ProtocolLayouts.Columns.oneOutput(inputPhases, inputLineVoltages, outputPhases, "inputF", "outputF").get();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return ProtocolLayouts.Charts.oneOutput(inputPhases, inputLineVoltages, outputPhases).get();
	}
}
