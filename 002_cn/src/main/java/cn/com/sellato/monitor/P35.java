package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryDataItem;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.HistoryMonitorItem;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusPowerFlowItem;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoItem;
import cn.com.sellato.data.bean.StatusUPSInfoList;
import cn.com.sellato.data.bean.WebMapping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class P35 extends P010203 {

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
		if (handler instanceof ModbusHandler || handler instanceof SNMPHandler) {
			return false;
		}
		String dataStr = "(NAK";
		try {
			for (int i = 0; i < 5 && dataStr.equals("(NAK"); i++) {
				dataStr = handler.excuteSimpleCommand(SEC_QPI);
			}
		} catch (IOException ex) {
			return false;
		}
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
		if (line == null || line.trim().length() == 0) {
			setIoPhase(THREE_PHASE);
		} else {
			setIoPhase(line.trim());
		}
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

	public String getEventFileName() {
		return null;
	}

	public WebMapping getWebMapping() {
		return null;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		HistoryDataColumns columns = new HistoryDataColumns();
		List<HistoryDataItem> item = columns.getColumns();
		item.add(new HistoryDataItem("[label.deviceid]", "devicePortName", "", "UPS"));
		item.add(new HistoryDataItem("[label.name]", "deviceHostName", "", "hostName"));
		item.add(new HistoryDataItem("[text.mv.col1]", "currentTime", "", "displayDate"));
		if (isThreePhaseInput()) {
			item.add(new HistoryDataItem("[text.inputV] L1-N", "inputVoltage", "inputVL1", ""));
			item.add(new HistoryDataItem("[text.inputV] L2-N", "inputVoltageS", "inputVL2", ""));
			item.add(new HistoryDataItem("[text.inputV] L3-N", "inputVoltageT", "inputVL3", ""));
		} else {
			item.add(new HistoryDataItem("[text.inputV]", "inputVoltage", "inputVL1", ""));
		}
		item.add(new HistoryDataItem("[text.inputF]", "inputFrequency", "", "displayInputFrequency"));
		if (isThreePhaseOutput()) {
			item.add(new HistoryDataItem("[text.bypassVoltage] L1-N", "bypassVoltage", "bypassVR", ""));
			item.add(new HistoryDataItem("[text.bypassVoltage] L2-N", "bypassVoltageS", "bypassVS", ""));
			item.add(new HistoryDataItem("[text.bypassVoltage] L3-N", "bypassVoltageT", "bypassVT", ""));
		} else {
			item.add(new HistoryDataItem("[text.bypassVoltage]", "bypassVoltage", "bypassVR", ""));
		}
		item.add(new HistoryDataItem("[text.bypassFrequency]", "bypassFrequency", "bypassF", ""));
		if (isThreePhaseOutput()) {
			item.add(new HistoryDataItem("[text.outputV] L1-N", "outputVoltage", "outputVR", ""));
			item.add(new HistoryDataItem("[text.outputV] L2-N", "outputVoltageS", "outputVS", ""));
			item.add(new HistoryDataItem("[text.outputV] L3-N", "outputVoltageT", "outputVT", ""));
			item.add(new HistoryDataItem("[text.loadEle] L1-N", "outputCurrent", "outputCR", ""));
			item.add(new HistoryDataItem("[text.loadEle] L2-N", "outputCurrentS", "outputCS", ""));
			item.add(new HistoryDataItem("[text.loadEle] L3-N", "outputCurrentT", "outputCT", ""));
			item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "", ""));
			item.add(new HistoryDataItem("[label.loadPercents] L1", "loadLevel", "loadR", ""));
			item.add(new HistoryDataItem("[label.loadPercents] L2", "loadLevelS", "loadS", ""));
			item.add(new HistoryDataItem("[label.loadPercents] L3", "loadLevelT", "loadT", ""));
		} else {
			item.add(new HistoryDataItem("[text.outputV]", "outputVoltage", "outputVR", ""));
			item.add(new HistoryDataItem("[text.loadEle]", "outputCurrent", "outputCR", ""));
			item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "", ""));
		}
		item.add(new HistoryDataItem("[label.loadPercents]", "outputLoadPercent", "", "displayOutpuLoadPercents"));
		item.add(new HistoryDataItem("[text.BTV]", "batteryVoltage", "", ""));
		item.add(new HistoryDataItem("[text.BatteryPercent]", "batteryCapacity", "", ""));
		item.add(new HistoryDataItem("[text.upsTemperature]", "temperatureView", "", "calTemp"));
		return columns;
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		HistoryMonitorColumns columns = new HistoryMonitorColumns();
		List<HistoryMonitorItem> items = columns.getColumns();
		if (isThreePhaseInput()) {
			items.add(new HistoryMonitorItem("[text.inputV] L1-N", "voltageLine", 300, "Voltage", "", "inputVoltage", "[text.inputV] L1-N"));
			items.add(new HistoryMonitorItem("[text.inputV] L2-N", "voltageLineS", 300, "Voltage", "", "inputVoltageS", "[text.inputV] L2-N"));
			items.add(new HistoryMonitorItem("[text.inputV] L3-N", "voltageLineT", 300, "Voltage", "", "inputVoltageT", "[text.inputV] L3-N"));
		} else {
			items.add(new HistoryMonitorItem("[text.inputV]", "voltageLine", 300, "Voltage", "", "inputVoltage", "[text.inputV]"));
		}
		items.add(new HistoryMonitorItem("[text.inputF]", "frequencyLine", 70, "Hz", "inputFLine", "inputFrequency", "[text.inputF]"));
		if (isThreePhaseOutput()) {
			items.add(new HistoryMonitorItem("[text.bypassVoltage] L1-N", "bypassVoltage", 300, "Voltage", "", "bypassVoltage", "[text.bypassVoltage] L1-N"));
			items.add(new HistoryMonitorItem("[text.bypassVoltage] L2-N", "bypassVoltageS", 300, "Voltage", "", "bypassVoltageS", "[text.bypassVoltage] L2-N"));
			items.add(new HistoryMonitorItem("[text.bypassVoltage] L3-N", "bypassVoltageT", 300, "Voltage", "", "bypassVoltageT", "[text.bypassVoltage] L3-N"));
		} else {
			items.add(new HistoryMonitorItem("[text.bypassVoltage]", "bypassVoltage", 300, "Voltage", "", "bypassVoltage", "[text.bypassVoltage]"));
		}
		items.add(new HistoryMonitorItem("[text.bypassFrequency]", "bypassFrequency", 70, "Hz", "", "bypassFrequency", "[text.bypassFrequency]"));
		if (isThreePhaseOutput()) {
			items.add(new HistoryMonitorItem("[text.outputV] L1-N", "outputVoltageLine", 300, "Voltage", "", "outputVoltage", "[text.outputV] L1-N"));
			items.add(new HistoryMonitorItem("[text.outputV] L2-N", "outputVoltageS", 300, "Voltage", "", "outputVoltageS", "[text.outputV] L2-N"));
			items.add(new HistoryMonitorItem("[text.outputV] L3-N", "outputVoltageT", 300, "Voltage", "", "outputVoltageT", "[text.outputV] L3-N"));
			items.add(new HistoryMonitorItem("[text.loadEle] L1-N", "outputCurrent", 80, "A", "", "outputCurrent", "[text.loadEle] L1-N"));
			items.add(new HistoryMonitorItem("[text.loadEle] L2-N", "outputCurrentS", 80, "A", "", "outputCurrentS", "[text.loadEle] L2-N"));
			items.add(new HistoryMonitorItem("[text.loadEle] L3-N", "outputCurrentT", 80, "A", "", "outputCurrentT", "[text.loadEle] L3-N"));
			items.add(new HistoryMonitorItem("[text.outputF]", "outputFrequencyLine", 70, "Hz", "", "outputFrequency", "[text.outputF]"));
			items.add(new HistoryMonitorItem("[label.loadPercents] L1", "loadLevel", 100, "%", "", "loadLevel", "[label.loadPercents] L1"));
			items.add(new HistoryMonitorItem("[label.loadPercents] L2", "loadLevelS", 100, "%", "", "loadLevelS", "[label.loadPercents] L2"));
			items.add(new HistoryMonitorItem("[label.loadPercents] L3", "loadLevelT", 100, "%", "", "loadLevelT", "[label.loadPercents] L3"));
		} else {
			items.add(new HistoryMonitorItem("[text.outputV]", "outputVoltageLine", 300, "Voltage", "", "outputVoltage", "[text.outputV]"));
			items.add(new HistoryMonitorItem("[text.loadEle]", "outputCurrent", 80, "A", "", "outputCurrent", "[text.loadEle]"));
			items.add(new HistoryMonitorItem("[text.outputF]", "outputFrequencyLine", 70, "Hz", "", "outputFrequency", "[text.outputF]"));
		}
		items.add(new HistoryMonitorItem("[label.loadPercents]", "loadArea", 100, "%", "", "outputLoadPercent", "[label.loadPercents]"));
		items.add(new HistoryMonitorItem("[text.BTV]", "batteryVoltage", 300, "Voltage", "", "batteryVoltage", "[text.BTV]"));
		items.add(new HistoryMonitorItem("[text.BatteryPercent]", "batteryCapacity", 100, "%", "", "batteryCapacity", "[text.BatteryPercent]"));
		items.add(new HistoryMonitorItem("[text.upsTemperature]", "temperatureLine", 180, "Degree", "", "temperatureView", "[text.upsTemperature]"));
		return columns;
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();

		List<StatusPowerFlowItem> inputlines = statusPowerFlow.getInput();
		if (isThreePhaseInput()) {
			inputlines.add(new StatusPowerFlowItem("[text.inputV] L1-N:", "{workInfo.inputVoltage}", "V"));
			inputlines.add(new StatusPowerFlowItem("[text.inputV] L2-N:", "{workInfo.inputVoltageS}", "V"));
			inputlines.add(new StatusPowerFlowItem("[text.inputV] L3-N:", "{workInfo.inputVoltageT}", "V"));
		} else {
			inputlines.add(new StatusPowerFlowItem("[text.inputV]:", "{workInfo.inputVoltage}", "V"));
		}
		inputlines.add(new StatusPowerFlowItem("[text.inputF]:", "{workInfo.inputFrequency}", "Hz"));

		List<StatusPowerFlowItem> upslines = statusPowerFlow.getUpsInfo();
		upslines.add(new StatusPowerFlowItem("[text.workMod]:", "{workInfo.workMode}", ""));
		upslines.add(new StatusPowerFlowItem("[text.upsTemperature]:", "{workInfo.temperatureView}", MyConstants.getTempUnit()));

		List<StatusPowerFlowItem> outputlines = statusPowerFlow.getOutput();
		if (isThreePhaseOutput()) {
			outputlines.add(new StatusPowerFlowItem("[text.outputV] L1-N:", "{workInfo.outputVoltage}", "V"));
			outputlines.add(new StatusPowerFlowItem("[text.outputV] L2-N:", "{workInfo.outputVoltageS}", "V"));
			outputlines.add(new StatusPowerFlowItem("[text.outputV] L3-N:", "{workInfo.outputVoltageT}", "V"));
			outputlines.add(new StatusPowerFlowItem("[text.loadEle] L1-N:", "{workInfo.outputCurrent}", "A"));
			outputlines.add(new StatusPowerFlowItem("[text.loadEle] L2-N:", "{workInfo.outputCurrentS}", "A"));
			outputlines.add(new StatusPowerFlowItem("[text.loadEle] L3-N:", "{workInfo.outputCurrentT}", "A"));
			outputlines.add(new StatusPowerFlowItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L1:", "{workInfo.loadLevel}", "%"));
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L2:", "{workInfo.loadLevelS}", "%"));
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L3:", "{workInfo.loadLevelT}", "%"));
		} else {
			outputlines.add(new StatusPowerFlowItem("[text.outputV]:", "{workInfo.outputVoltage}", "V"));
			outputlines.add(new StatusPowerFlowItem("[text.loadEle]:", "{workInfo.outputCurrent}", "A"));
			outputlines.add(new StatusPowerFlowItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
		}
		outputlines.add(new StatusPowerFlowItem("[label.loadPercents]:", "{workInfo.outputLoadPercent}", "%"));

		List<StatusPowerFlowItem> batterylines = statusPowerFlow.getBattery();
		batterylines.add(new StatusPowerFlowItem("[text.BTV]:", "{workInfo.batteryVoltage}", "V"));
		batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:", "{workInfo.batteryCapacity}", "%"));
		batterylines.add(new StatusPowerFlowItem("[text.batteryRemaining]:", "{workInfo.batteryRemainTime}", "Min"));

		List<StatusPowerFlowItem> bypasslines = statusPowerFlow.getBypassInfoLines();
		if (isThreePhaseOutput()) {
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L1-N:", "{workInfo.bypassVoltage}", "V"));
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L2-N:", "{workInfo.bypassVoltageS}", "V"));
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L3-N:", "{workInfo.bypassVoltageT}", "V"));
		} else {
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage]:", "{workInfo.bypassVoltage}", "V"));
		}
		bypasslines.add(new StatusPowerFlowItem("[text.bypassFrequency]:", "{workInfo.bypassFrequency}", "Hz"));
		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		StatusUPSInfo statusUpsinfo = new StatusUPSInfo();
		List<StatusUPSInfoList> info = new ArrayList<StatusUPSInfoList>();

		StatusUPSInfoList statusUpsInfolist1 = new StatusUPSInfoList();
		statusUpsInfolist1.setLabel("[label.inputInfo]");
		List<StatusUPSInfoItem> item1 = new ArrayList<StatusUPSInfoItem>();
		if (isThreePhaseInput()) {
			item1.add(new StatusUPSInfoItem("[text.inputV] L1-N", "{workInfo.inputVoltage}", "V"));
			item1.add(new StatusUPSInfoItem("[text.inputV] L2-N", "{workInfo.inputVoltageS}", "V"));
			item1.add(new StatusUPSInfoItem("[text.inputV] L3-N", "{workInfo.inputVoltageT}", "V"));
		} else {
			item1.add(new StatusUPSInfoItem("[text.inputV]", "{workInfo.inputVoltage}", "V"));
		}
		item1.add(new StatusUPSInfoItem("[text.inputF]", "{workInfo.inputFrequency}", "Hz"));
		statusUpsInfolist1.setLines(item1);
		info.add(statusUpsInfolist1);

		StatusUPSInfoList statusUpsInfolist5 = new StatusUPSInfoList();
		statusUpsInfolist5.setLabel("[text.bypassInfo]");
		List<StatusUPSInfoItem> item5 = new ArrayList<StatusUPSInfoItem>();
		if (isThreePhaseOutput()) {
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L1-N", "{workInfo.bypassVoltage}", "V"));
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L2-N", "{workInfo.bypassVoltageS}", "V"));
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L3-N", "{workInfo.bypassVoltageT}", "V"));
		} else {
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage]", "{workInfo.bypassVoltage}", "V"));
		}
		item5.add(new StatusUPSInfoItem("[text.bypassFrequency]", "{workInfo.bypassFrequency}", "Hz"));
		statusUpsInfolist5.setLines(item5);
		info.add(statusUpsInfolist5);

		StatusUPSInfoList statusUpsInfolist2 = new StatusUPSInfoList();
		statusUpsInfolist2.setLabel("[label.upsInfo]");
		List<StatusUPSInfoItem> item2 = new ArrayList<StatusUPSInfoItem>();
		item2.add(new StatusUPSInfoItem("[text.workMod]", "{workInfo.workMode}", ""));
		item2.add(new StatusUPSInfoItem("[text.upsTemperature]", "{workInfo.temperatureView}", MyConstants.getTempUnit()));
		item2.add(new StatusUPSInfoItem("[label.converterMode]", "{workInfo.converterMode}", ""));
		item2.add(new StatusUPSInfoItem("[label.eCOMode]", "{workInfo.ecomode}", ""));
		item2.add(new StatusUPSInfoItem("[label.bypassOff]", "{workInfo.bypassOff}", ""));
		item2.add(new StatusUPSInfoItem("[label.bypassNotAllowed]", "{workInfo.bypassNotAllowed}", ""));
		statusUpsInfolist2.setLines(item2);
		info.add(statusUpsInfolist2);

		StatusUPSInfoList statusUpsInfolist3 = new StatusUPSInfoList();
		statusUpsInfolist3.setLabel("[label.batteryInfo]");
		List<StatusUPSInfoItem> item3 = new ArrayList<StatusUPSInfoItem>();
		item3.add(new StatusUPSInfoItem("[text.BTV]", "{workInfo.batteryVoltage}", "V"));
		item3.add(new StatusUPSInfoItem("[text.BatteryPercent]", "{workInfo.batteryCapacity}", "%"));
		item3.add(new StatusUPSInfoItem("[text.batteryRemaining]", "{workInfo.batteryRemainTime}", "Min"));
		item3.add(new StatusUPSInfoItem("[text.PBTCH]", "{workInfo.batChargingCurrentP}", "A"));
		item3.add(new StatusUPSInfoItem("[text.NBTCH]", "{workInfo.batChargingCurrentN}", "A"));
		statusUpsInfolist3.setLines(item3);
		info.add(statusUpsInfolist3);

		StatusUPSInfoList statusUpsInfolist4 = new StatusUPSInfoList();
		statusUpsInfolist4.setLabel("[label.outputInfo]");
		List<StatusUPSInfoItem> item4 = new ArrayList<StatusUPSInfoItem>();
		if (isThreePhaseOutput()) {
			item4.add(new StatusUPSInfoItem("[text.outputV] L1-N", "{workInfo.outputVoltage}", "V"));
			item4.add(new StatusUPSInfoItem("[text.outputV] L2-N", "{workInfo.outputVoltageS}", "V"));
			item4.add(new StatusUPSInfoItem("[text.outputV] L3-N", "{workInfo.outputVoltageT}", "V"));
			item4.add(new StatusUPSInfoItem("[text.loadEle] L1-N", "{workInfo.outputCurrent}", "A"));
			item4.add(new StatusUPSInfoItem("[text.loadEle] L2-N", "{workInfo.outputCurrentS}", "A"));
			item4.add(new StatusUPSInfoItem("[text.loadEle] L3-N", "{workInfo.outputCurrentT}", "A"));
			item4.add(new StatusUPSInfoItem("[text.outputF]", "{workInfo.outputFrequency}", "Hz"));
			item4.add(new StatusUPSInfoItem("[label.loadPercents] L1", "{workInfo.loadLevel}", "%"));
			item4.add(new StatusUPSInfoItem("[label.loadPercents] L2", "{workInfo.loadLevelS}", "%"));
			item4.add(new StatusUPSInfoItem("[label.loadPercents] L3", "{workInfo.loadLevelT}", "%"));
		} else {
			item4.add(new StatusUPSInfoItem("[text.outputV]", "{workInfo.outputVoltage}", "V"));
			item4.add(new StatusUPSInfoItem("[text.loadEle]", "{workInfo.outputCurrent}", "A"));
			item4.add(new StatusUPSInfoItem("[text.outputF]", "{workInfo.outputFrequency}", "Hz"));
		}
		item4.add(new StatusUPSInfoItem("[label.loadLevel]", "{workInfo.outputLoadPercent}", "%"));
		statusUpsInfolist4.setLines(item4);
		info.add(statusUpsInfolist4);

		statusUpsinfo.setInfo(info);
		return statusUpsinfo;
	}
}
