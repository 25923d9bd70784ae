package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;

/**
 * <p>
 * A protocol of the <code>QPI</code> family ({@link P010203}) for a three phase input UPS with a separate bypass
 * input and three phase (3/3) or single phase (3/1) output: P09, which reports the bypass currents, and P10,
 * which reports the line-to-line voltages of input, output and bypass instead. The pages show one output and
 * bypass line when the I/O phase set ({@link #setIophase(String)}) ends with "/1".
 * </p>
 * <p>
 * Only the protocol classes extend it; which class takes which UPS is still told apart by
 * {@link P010203#matchProtocol}.
 * </p>
 **/
abstract class ThreePhaseBypassProtocol extends CommonPagesProtocol {

	/** caption suffixes of the bypass currents */
	private static final String[] CURRENT_PHASES = { "L1", "L2", "L3" };

	/** true for the line-to-line voltages (P10), false for the bypass currents (P09) */
	private final boolean lineVoltages;

	ThreePhaseBypassProtocol(boolean lineVoltages) {
		this.lineVoltages = lineVoltages;
		ioPhase = "3/3";
	}

	/**
	 * Sets the input/output phase the UPS reported (for example "3/3" or "3/1"); the layouts show one output
	 * and bypass line when the output is single phase.
	 *
	 * @param iophase the I/O phase, an empty value means three phase output
	 */
	@Override
	public void setIophase(String iophase) {
		ioPhase = ProtocolLayouts.phaseOrThreePhase(iophase);
	}

	/**
	 * @return 1 when the UPS has a single phase output (I/O phase x/1), else 3
	 */
	private int outputPhases() {
		return ioPhase != null && ioPhase.endsWith("/1") ? 1 : 3;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		int phases = outputPhases();
		ProtocolLayouts.Info info = new ProtocolLayouts.Info();
		info.group("[label.inputInfo]").input(3, lineVoltages);

		ProtocolLayouts.Lines<?> bypass = info.group("[text.bypassInfo]").bypassVoltage(phases);
		if (!lineVoltages) {
			bypass.perPhase(phases, CURRENT_PHASES, "[text.bypassCurrent]", "bypassCurrent", "A");
		} else if (phases == 3) {
			bypass.lineVoltages("[text.bypassVoltage]", "bypassVoltage");
		}
		bypass.bypassFrequency();

		info.group("[label.upsInfo]").ups("[text.upsTemperature]").modes(true);
		info.group("[label.batteryInfo]").battery();
		info.group("[label.outputInfo]").outputPhases(phases, lineVoltages && phases == 3)
				.load(phases == 3 ? "[text.totalLoadLevel]" : "[label.loadPercents]");
		return info.get();
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		int phases = outputPhases();
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
		ProtocolLayouts.flow(statusPowerFlow.getInput()).input(3, false);
		ProtocolLayouts.flow(statusPowerFlow.getUpsInfo()).ups("[text.internalTp]");
		ProtocolLayouts.flow(statusPowerFlow.getOutput()).flowOutput(phases);
		ProtocolLayouts.flow(statusPowerFlow.getBattery()).battery();
		ProtocolLayouts.flow(statusPowerFlow.getBypassInfoLines()).bypass(phases);
		return statusPowerFlow;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		int phases = outputPhases();
		ProtocolLayouts.Columns columns = new ProtocolLayouts.Columns().inputVoltage(3);
		if (lineVoltages) {
			columns.lineVoltages("[text.inputV]", "inputVoltage");
		}
		columns.inputFrequency("inputF").outputVoltage(phases);
		if (lineVoltages && phases == 3) {
			columns.lineVoltages("[text.outputV]", "outputVoltage");
		}
		columns.outputFrequency("outputF").outputCurrent(phases);
		if (phases == 3) {
			columns.loadLevels();
		}
		columns.load().bypassVoltage(phases);
		if (!lineVoltages) {
			columns.perPhase(phases, CURRENT_PHASES, "[text.bypassCurrent]", "bypassCurrent", "bypassCurrentL1",
					"bypassCurrentL2", "bypassCurrentL3");
		}
		return columns.bypassFrequency().battery().temperature().get();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		int phases = outputPhases();
		ProtocolLayouts.Charts charts = new ProtocolLayouts.Charts().inputVoltage(3);
		if (lineVoltages) {
			charts.lineVoltages("[text.inputV]", "inputVoltage", "inputV");
		}
		charts.inputFrequency().outputVoltage(phases);
		if (lineVoltages && phases == 3) {
			charts.lineVoltages("[text.outputV]", "outputVoltage", "outputV");
		}
		charts.outputCurrent(phases);
		if (phases == 3) {
			charts.loadLevels();
		} else {
			charts.add("[label.loadPercents]", "loadLevel", 100, "%", "", "outputLoadPercent");
		}
		charts.bypassVoltage(phases);
		if (!lineVoltages) {
			charts.perPhase(phases, CURRENT_PHASES, "[text.bypassCurrent]", "bypassCurrent", 300, "A",
					"bypassCurrentL1", "bypassCurrentL2", "bypassCurrentL3");
		}
		return charts.outputFrequency().bypassFrequency().battery().temperature().get();
	}
}
