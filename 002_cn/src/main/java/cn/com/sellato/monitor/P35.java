package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;

/**
 * <p>
 * Class <code>P35</code> describes the P35 family of three-phase UPS that speak the SEC protocol
 * (<code>SEC_QPI</code>, <code>SEC_Q3GS</code>, ...). P36 and P38 are members of the same family and differ only
 * in their protocol number (and for P38 the dual input).
 * </p>
 * <p>
 * The shown lines follow the input/output phases of the UPS (<code>"3/3"</code>, <code>"3/1"</code>,
 * <code>"1/1"</code>), set with {@link #setOutputLine(String)}; an unknown layout shows all three phases.
 * </p>
 **/

public class P35 extends CommonPagesProtocol {

	/** SEC query of the protocol number */
	public static final String SEC_QPI = "SEC_QPI";

	/** I/O phases of the three-phase UPS, used until the UPS reports its own */
	private static final String THREE_PHASE = "3/3";

	public P35() {
		ioPhase = THREE_PHASE;
	}

	@Override
	public String getProtocolID() {
		return "P35";
	}

	/**
	 * The protocol number the UPS answers with, e.g. <code>"35"</code> for P35 and <code>"36"</code> for P36.
	 */
	protected String getProtocolNumber() {
		return getProtocolID().substring(1);
	}

	/**
	 * Sends <code>SEC_QPI</code> (retried up to 5 times while the UPS answers <code>(NAK</code>) and matches when
	 * the answer ends with this protocol's own number, so a P35 UPS is only taken by P35 and not by P36 or P38.
	 */
	@Override
	public boolean matchProtocol(CommunicateHandlerInterface handler) {
		String dataStr = ProtocolLayouts.ask(handler, SEC_QPI);
		if (dataStr == null) {
			return false;
		}
		dataStr = dataStr.trim();
		return !dataStr.equals("(NAK") && dataStr.endsWith(getProtocolNumber());
	}

	/**
	 * Sets the input/output phases of the UPS, e.g. <code>"3/3"</code>, <code>"3/1"</code>; an empty value
	 * means three phases.
	 */
	public void setOutputLine(String line) {
		setIoPhase(ProtocolLayouts.phaseOrThreePhase(line));
	}

	/**
	 * The input/output phases under the name the SEC protocols of 003_cn (P40) read them; always equal to
	 * <code>ioPhase</code>.
	 */
	protected String ioPhase31 = THREE_PHASE;

	@Override
	public void setIoPhase(String ioPhase) {
		super.setIoPhase(ioPhase);
		ioPhase31 = ioPhase;
	}

	/**
	 * The shown lines depend on the input/output phases: same as {@link #setOutputLine(String)}.
	 */
	@Override
	public void setIophase(String iophase) {
		setOutputLine(iophase);
	}

	/** false only when the input is known to be single-phase */
	protected boolean isThreePhaseInput() {
		return !ioPhase.startsWith("1");
	}

	/** false only when the output (and bypass) is known to be single-phase */
	protected boolean isThreePhaseOutput() {
		return !ioPhase.endsWith("1");
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		int input = inputPhases();
		int output = outputPhases();
		ProtocolLayouts.Columns columns = new ProtocolLayouts.Columns()
				.phases(input, "[text.inputV]", "inputVoltage", "inputVL1", "inputVL2", "inputVL3")
				.inputFrequency("").bypassVoltage(output).bypassFrequency().outputVoltage(output).outputCurrent(output)
				.outputFrequency("");
		if (output == 3) {
			columns.loadLevels();
		}
		return columns.load().battery().temperature().get();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		int input = inputPhases();
		int output = outputPhases();
		ProtocolLayouts.Charts charts = new ProtocolLayouts.Charts()
				.phases(input, "[text.inputV]", "inputVoltage", 300, "Voltage", "voltageLine", "voltageLineS",
						"voltageLineT")
				.inputFrequency().bypassVoltage(output).bypassFrequency().outputVoltage(output).outputCurrent(output)
				.outputFrequency();
		if (output == 3) {
			charts.loadLevels();
		}
		return charts.load().battery().temperature().get();
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
		ProtocolLayouts.flow(statusPowerFlow.getInput()).input(inputPhases(), false);
		ProtocolLayouts.flow(statusPowerFlow.getUpsInfo()).ups("[text.upsTemperature]");
		ProtocolLayouts.flow(statusPowerFlow.getOutput()).outputPhases(outputPhases(), false)
				.load("[label.loadPercents]");
		ProtocolLayouts.flow(statusPowerFlow.getBattery()).battery();
		ProtocolLayouts.flow(statusPowerFlow.getBypassInfoLines()).bypass(outputPhases());
		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		ProtocolLayouts.Info info = new ProtocolLayouts.Info();
		info.group("[label.inputInfo]").input(inputPhases(), false);
		info.group("[text.bypassInfo]").bypass(outputPhases());
		info.group("[label.upsInfo]").ups("[text.upsTemperature]").modes(true);
		info.group("[label.batteryInfo]").battery().add("[text.PBTCH]", "batChargingCurrentP", "A")
				.add("[text.NBTCH]", "batChargingCurrentN", "A");
		info.group("[label.outputInfo]").outputPhases(outputPhases(), false).load("[label.loadLevel]");
		return info.get();
	}

	/** 3, or 1 when the input is known to be single-phase */
	private int inputPhases() {
		return isThreePhaseInput() ? 3 : 1;
	}

	/** 3, or 1 when the output (and bypass) is known to be single-phase */
	private int outputPhases() {
		return isThreePhaseOutput() ? 3 : 1;
	}
}
