package cn.com.sellato.monitor;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Protocol P09: three phase UPS (3/3) with a separate three phase bypass input. The UPS
 * answers the QPI query with "(PI09" (see {@link P010203#matchProtocol}). The SNMP and
 * Modbus processors read the three input, output and bypass phases: voltages, output and
 * bypass currents, per phase load levels, bypass frequency. A single phase output (3/1)
 * layout is used when the I/O phase is set to x/1.
 */
public class P09 extends P010203 {

	/** I/O phase of a three phase output UPS, used when none is known. */
	private static final String THREE_PHASE = "3/3";

	public P09() {
		ioPhase = THREE_PHASE;
	}

	/**
	 * Sets the input/output phase the UPS reported (for example "3/3" or "3/1"); the layouts
	 * show one output and bypass line when the output is single phase.
	 * 
	 * @param iophase the I/O phase, an empty value means three phase output
	 */
	@Override
	public void setIophase(String iophase) {
		if (iophase == null || iophase.trim().length() == 0) {
			ioPhase = THREE_PHASE;
		} else {
			ioPhase = iophase.trim();
		}
	}

	/**
	 * @return true when the UPS has a single phase output (I/O phase x/1)
	 */
	private boolean isSingleOutput() {
		return ioPhase != null && ioPhase.endsWith("/1");
	}

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P09;
	}

	/**
	 * P09 has no event description file of its own; events are described by code.
	 */
	@Override
	public String getEventFileName() {
		return null;
	}

	/**
	 * The web page uses its default layout for P09 (no page mapping).
	 */
	@Override
	public WebMapping getWebMapping() {
		return null;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		StatusUPSInfo statusUpsinfo = new StatusUPSInfo();
		List<StatusUPSInfoList> info = new ArrayList<StatusUPSInfoList>();

		StatusUPSInfoList inputList = new StatusUPSInfoList();
		inputList.setLabel("[label.inputInfo]");
		List<StatusUPSInfoItem> inputItems = new ArrayList<StatusUPSInfoItem>();
		inputItems.add(new StatusUPSInfoItem("[text.inputV] L1-N", "{workInfo.inputVoltage}", "V"));
		inputItems.add(new StatusUPSInfoItem("[text.inputV] L2-N", "{workInfo.inputVoltageS}", "V"));
		inputItems.add(new StatusUPSInfoItem("[text.inputV] L3-N", "{workInfo.inputVoltageT}", "V"));
		inputItems.add(new StatusUPSInfoItem("[text.inputF]", "{workInfo.inputFrequency}", "Hz"));
		inputList.setLines(inputItems);
		info.add(inputList);

		StatusUPSInfoList bypassList = new StatusUPSInfoList();
		bypassList.setLabel("[text.bypassInfo]");
		List<StatusUPSInfoItem> bypassItems = new ArrayList<StatusUPSInfoItem>();
		if (isSingleOutput()) {
			bypassItems.add(new StatusUPSInfoItem("[text.bypassVoltage]", "{workInfo.bypassVoltage}", "V"));
			bypassItems.add(new StatusUPSInfoItem("[text.bypassCurrent]", "{workInfo.bypassCurrent}", "A"));
		} else {
			bypassItems.add(new StatusUPSInfoItem("[text.bypassVoltage] L1-N", "{workInfo.bypassVoltage}", "V"));
			bypassItems.add(new StatusUPSInfoItem("[text.bypassVoltage] L2-N", "{workInfo.bypassVoltageS}", "V"));
			bypassItems.add(new StatusUPSInfoItem("[text.bypassVoltage] L3-N", "{workInfo.bypassVoltageT}", "V"));
			bypassItems.add(new StatusUPSInfoItem("[text.bypassCurrent]L1", "{workInfo.bypassCurrent}", "A"));
			bypassItems.add(new StatusUPSInfoItem("[text.bypassCurrent]L2", "{workInfo.bypassCurrentS}", "A"));
			bypassItems.add(new StatusUPSInfoItem("[text.bypassCurrent]L3", "{workInfo.bypassCurrentT}", "A"));
		}
		bypassItems.add(new StatusUPSInfoItem("[text.bypassFrequency]", "{workInfo.bypassFrequency}", "Hz"));
		bypassList.setLines(bypassItems);
		info.add(bypassList);

		StatusUPSInfoList upsList = new StatusUPSInfoList();
		upsList.setLabel("[label.upsInfo]");
		List<StatusUPSInfoItem> upsItems = new ArrayList<StatusUPSInfoItem>();
		upsItems.add(new StatusUPSInfoItem("[text.workMod]", "{workInfo.workMode}", ""));
		upsItems.add(new StatusUPSInfoItem("[text.upsTemperature]", "{workInfo.temperatureView}",
				MyConstants.getTempUnit()));
		upsItems.add(new StatusUPSInfoItem("[label.converterMode]", "{workInfo.converterMode}", ""));
		upsItems.add(new StatusUPSInfoItem("[label.eCOMode]", "{workInfo.ecomode}", ""));
		upsItems.add(new StatusUPSInfoItem("[label.bypassOff]", "{workInfo.bypassOff}", ""));
		upsItems.add(new StatusUPSInfoItem("[label.bypassNotAllowed]", "{workInfo.bypassNotAllowed}", ""));
		upsList.setLines(upsItems);
		info.add(upsList);

		StatusUPSInfoList batteryList = new StatusUPSInfoList();
		batteryList.setLabel("[label.batteryInfo]");
		List<StatusUPSInfoItem> batteryItems = new ArrayList<StatusUPSInfoItem>();
		batteryItems.add(new StatusUPSInfoItem("[text.BTV]", "{workInfo.batteryVoltage}", "V"));
		batteryItems.add(new StatusUPSInfoItem("[text.BatteryPercent]", "{workInfo.batteryCapacity}", "%"));
		batteryItems.add(new StatusUPSInfoItem("[text.batteryRemaining]", "{workInfo.batteryRemainTime}", "Min"));
		batteryList.setLines(batteryItems);
		info.add(batteryList);

		StatusUPSInfoList outputList = new StatusUPSInfoList();
		outputList.setLabel("[label.outputInfo]");
		List<StatusUPSInfoItem> outputItems = new ArrayList<StatusUPSInfoItem>();
		if (isSingleOutput()) {
			outputItems.add(new StatusUPSInfoItem("[text.outputV]", "{workInfo.outputVoltage}", "V"));
			outputItems.add(new StatusUPSInfoItem("[text.loadEle]", "{workInfo.outputCurrent}", "A"));
			outputItems.add(new StatusUPSInfoItem("[text.outputF]", "{workInfo.outputFrequency}", "Hz"));
			outputItems.add(new StatusUPSInfoItem("[label.loadPercents]", "{workInfo.outputLoadPercent}", "%"));
		} else {
			outputItems.add(new StatusUPSInfoItem("[text.outputV] L1-N", "{workInfo.outputVoltage}", "V"));
			outputItems.add(new StatusUPSInfoItem("[text.outputV] L2-N", "{workInfo.outputVoltageS}", "V"));
			outputItems.add(new StatusUPSInfoItem("[text.outputV] L3-N", "{workInfo.outputVoltageT}", "V"));
			outputItems.add(new StatusUPSInfoItem("[text.loadEle] L1-N", "{workInfo.outputCurrent}", "A"));
			outputItems.add(new StatusUPSInfoItem("[text.loadEle] L2-N", "{workInfo.outputCurrentS}", "A"));
			outputItems.add(new StatusUPSInfoItem("[text.loadEle] L3-N", "{workInfo.outputCurrentT}", "A"));
			outputItems.add(new StatusUPSInfoItem("[text.outputF]", "{workInfo.outputFrequency}", "Hz"));
			outputItems.add(new StatusUPSInfoItem("[label.loadPercents] L1", "{workInfo.loadLevel}", "%"));
			outputItems.add(new StatusUPSInfoItem("[label.loadPercents] L2", "{workInfo.loadLevelS}", "%"));
			outputItems.add(new StatusUPSInfoItem("[label.loadPercents] L3", "{workInfo.loadLevelT}", "%"));
			outputItems.add(new StatusUPSInfoItem("[text.totalLoadLevel]", "{workInfo.outputLoadPercent}", "%"));
		}
		outputList.setLines(outputItems);
		info.add(outputList);

		statusUpsinfo.setInfo(info);
		return statusUpsinfo;
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();

		List<StatusPowerFlowItem> inputlines = statusPowerFlow.getInput();
		inputlines.add(new StatusPowerFlowItem("[text.inputV] L1-N:", "{workInfo.inputVoltage}", "V"));
		inputlines.add(new StatusPowerFlowItem("[text.inputV] L2-N:", "{workInfo.inputVoltageS}", "V"));
		inputlines.add(new StatusPowerFlowItem("[text.inputV] L3-N:", "{workInfo.inputVoltageT}", "V"));
		inputlines.add(new StatusPowerFlowItem("[text.inputF]:", "{workInfo.inputFrequency}", "Hz"));

		List<StatusPowerFlowItem> upslines = statusPowerFlow.getUpsInfo();
		upslines.add(new StatusPowerFlowItem("[text.workMod]:", "{workInfo.workMode}", ""));
		upslines.add(new StatusPowerFlowItem("[text.internalTp]:", "{workInfo.temperatureView}",
				MyConstants.getTempUnit()));

		List<StatusPowerFlowItem> outputlines = statusPowerFlow.getOutput();
		if (isSingleOutput()) {
			outputlines.add(new StatusPowerFlowItem("[text.outputV]:", "{workInfo.outputVoltage}", "V"));
			outputlines.add(new StatusPowerFlowItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents]:", "{workInfo.outputLoadPercent}", "%"));
		} else {
			outputlines.add(new StatusPowerFlowItem("[text.outputV] L1-N:", "{workInfo.outputVoltage}", "V"));
			outputlines.add(new StatusPowerFlowItem("[text.outputV] L2-N:", "{workInfo.outputVoltageS}", "V"));
			outputlines.add(new StatusPowerFlowItem("[text.outputV] L3-N:", "{workInfo.outputVoltageT}", "V"));
			outputlines.add(new StatusPowerFlowItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L1:", "{workInfo.loadLevel}", "%"));
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L2:", "{workInfo.loadLevelS}", "%"));
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L3:", "{workInfo.loadLevelT}", "%"));
		}

		List<StatusPowerFlowItem> batterylines = statusPowerFlow.getBattery();
		batterylines.add(new StatusPowerFlowItem("[text.BTV]:", "{workInfo.batteryVoltage}", "V"));
		batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:", "{workInfo.batteryCapacity}", "%"));
		batterylines.add(new StatusPowerFlowItem("[text.batteryRemaining]:", "{workInfo.batteryRemainTime}", "Min"));

		List<StatusPowerFlowItem> bypasslines = statusPowerFlow.getBypassInfoLines();
		if (isSingleOutput()) {
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage]:", "{workInfo.bypassVoltage}", "V"));
		} else {
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L1-N:", "{workInfo.bypassVoltage}", "V"));
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L2-N:", "{workInfo.bypassVoltageS}", "V"));
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L3-N:", "{workInfo.bypassVoltageT}", "V"));
		}
		bypasslines.add(new StatusPowerFlowItem("[text.bypassFrequency]:", "{workInfo.bypassFrequency}", "Hz"));

		return statusPowerFlow;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		HistoryDataColumns columns = new HistoryDataColumns();
		List<HistoryDataItem> item = columns.getColumns();
		item.add(new HistoryDataItem("[label.deviceid]", "devicePortName", "", "UPS"));
		item.add(new HistoryDataItem("[label.name]", "deviceHostName", "", "hostName"));
		item.add(new HistoryDataItem("[text.mv.col1]", "currentTime", "", "displayDate"));

		item.add(new HistoryDataItem("[text.inputV] L1-N", "inputVoltage", "inputVL1", ""));
		item.add(new HistoryDataItem("[text.inputV] L2-N", "inputVoltageS", "inputVL2", ""));
		item.add(new HistoryDataItem("[text.inputV] L3-N", "inputVoltageT", "inputVL3", ""));
		item.add(new HistoryDataItem("[text.inputF]", "inputFrequency", "inputF", "displayInputFrequency"));

		if (isSingleOutput()) {
			item.add(new HistoryDataItem("[text.outputV]", "outputVoltage", "outputVR", ""));
			item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "outputF", ""));
			item.add(new HistoryDataItem("[text.loadEle]", "outputCurrent", "outputCR", ""));
			item.add(new HistoryDataItem("[label.loadPercents]", "outputLoadPercent", "", "displayOutpuLoadPercents"));
			item.add(new HistoryDataItem("[text.bypassVoltage]", "bypassVoltage", "bypassVR", ""));
			item.add(new HistoryDataItem("[text.bypassCurrent]", "bypassCurrent", "bypassCurrentL1", ""));
		} else {
			item.add(new HistoryDataItem("[text.outputV] L1-N", "outputVoltage", "outputVR", ""));
			item.add(new HistoryDataItem("[text.outputV] L2-N", "outputVoltageS", "outputVS", ""));
			item.add(new HistoryDataItem("[text.outputV] L3-N", "outputVoltageT", "outputVT", ""));
			item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "outputF", ""));
			item.add(new HistoryDataItem("[text.loadEle] L1-N", "outputCurrent", "outputCR", ""));
			item.add(new HistoryDataItem("[text.loadEle] L2-N", "outputCurrentS", "outputCS", ""));
			item.add(new HistoryDataItem("[text.loadEle] L3-N", "outputCurrentT", "outputCT", ""));
			item.add(new HistoryDataItem("[label.loadPercents] L1", "loadLevel", "loadR", ""));
			item.add(new HistoryDataItem("[label.loadPercents] L2", "loadLevelS", "loadS", ""));
			item.add(new HistoryDataItem("[label.loadPercents] L3", "loadLevelT", "loadT", ""));
			item.add(new HistoryDataItem("[label.loadPercents]", "outputLoadPercent", "", "displayOutpuLoadPercents"));
			item.add(new HistoryDataItem("[text.bypassVoltage] L1-N", "bypassVoltage", "bypassVR", ""));
			item.add(new HistoryDataItem("[text.bypassVoltage] L2-N", "bypassVoltageS", "bypassVS", ""));
			item.add(new HistoryDataItem("[text.bypassVoltage] L3-N", "bypassVoltageT", "bypassVT", ""));
			item.add(new HistoryDataItem("[text.bypassCurrent]L1", "bypassCurrent", "bypassCurrentL1", ""));
			item.add(new HistoryDataItem("[text.bypassCurrent]L2", "bypassCurrentS", "bypassCurrentL2", ""));
			item.add(new HistoryDataItem("[text.bypassCurrent]L3", "bypassCurrentT", "bypassCurrentL3", ""));
		}
		item.add(new HistoryDataItem("[text.bypassFrequency]", "bypassFrequency", "bypassF", ""));

		item.add(new HistoryDataItem("[text.BTV]", "batteryVoltage", "", ""));
		item.add(new HistoryDataItem("[text.BatteryPercent]", "batteryCapacity", "", ""));
		item.add(new HistoryDataItem("[text.upsTemperature]", "temperatureView", "", "calTemp"));
		return columns;
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		HistoryMonitorColumns columns = new HistoryMonitorColumns();
		List<HistoryMonitorItem> items = columns.getColumns();

		items.add(new HistoryMonitorItem("[text.inputV] L1-N", "voltageLine", 300, "Voltage", "", "inputVoltage",
				"[text.inputV] L1-N"));
		items.add(new HistoryMonitorItem("[text.inputV] L2-N", "voltageLine", 300, "Voltage", "", "inputVoltageS",
				"[text.inputV] L2-N"));
		items.add(new HistoryMonitorItem("[text.inputV] L3-N", "voltageLine", 300, "Voltage", "", "inputVoltageT",
				"[text.inputV] L3-N"));
		items.add(new HistoryMonitorItem("[text.inputF]", "frequencyLine", 70, "Hz", "inputFLine", "inputFrequency",
				"[text.inputF]"));

		if (isSingleOutput()) {
			items.add(new HistoryMonitorItem("[text.outputV]", "outputVoltageLine", 300, "Voltage", "",
					"outputVoltage", "[text.outputV]"));
			items.add(new HistoryMonitorItem("[text.loadEle]", "outputCurrent", 80, "A", "", "outputCurrent",
					"[text.loadEle]"));
			items.add(new HistoryMonitorItem("[label.loadPercents]", "loadLevel", 100, "%", "", "outputLoadPercent",
					"[label.loadPercents]"));
			items.add(new HistoryMonitorItem("[text.bypassVoltage]", "bypassVoltage", 300, "Voltage", "",
					"bypassVoltage", "[text.bypassVoltage]"));
			items.add(new HistoryMonitorItem("[text.bypassCurrent]", "bypassCurrentL1", 300, "A", "",
					"bypassCurrent", "[text.bypassCurrent]"));
		} else {
			items.add(new HistoryMonitorItem("[text.outputV] L1-N", "outputVoltageLine", 300, "Voltage", "",
					"outputVoltage", "[text.outputV] L1-N"));
			items.add(new HistoryMonitorItem("[text.outputV] L2-N", "outputVoltageS", 300, "Voltage", "",
					"outputVoltageS", "[text.outputV] L2-N"));
			items.add(new HistoryMonitorItem("[text.outputV] L3-N", "outputVoltageT", 300, "Voltage", "",
					"outputVoltageT", "[text.outputV] L3-N"));
			items.add(new HistoryMonitorItem("[text.loadEle] L1-N", "outputCurrent", 80, "A", "", "outputCurrent",
					"[text.loadEle] L1-N"));
			items.add(new HistoryMonitorItem("[text.loadEle] L2-N", "outputCurrentS", 80, "A", "", "outputCurrentS",
					"[text.loadEle] L2-N"));
			items.add(new HistoryMonitorItem("[text.loadEle] L3-N", "outputCurrentT", 80, "A", "", "outputCurrentT",
					"[text.loadEle] L3-N"));
			items.add(new HistoryMonitorItem("[label.loadPercents] L1", "loadLevel", 100, "%", "", "loadLevel",
					"[label.loadPercents] L1"));
			items.add(new HistoryMonitorItem("[label.loadPercents] L2", "loadLevelS", 100, "%", "", "loadLevelS",
					"[label.loadPercents] L2"));
			items.add(new HistoryMonitorItem("[label.loadPercents] L3", "loadLevelT", 100, "%", "", "loadLevelT",
					"[label.loadPercents] L3"));
			items.add(new HistoryMonitorItem("[text.bypassVoltage] L1-N", "bypassVoltage", 300, "Voltage", "",
					"bypassVoltage", "[text.bypassVoltage] L1-N"));
			items.add(new HistoryMonitorItem("[text.bypassVoltage] L2-N", "bypassVoltageS", 300, "Voltage", "",
					"bypassVoltageS", "[text.bypassVoltage] L2-N"));
			items.add(new HistoryMonitorItem("[text.bypassVoltage] L3-N", "bypassVoltageT", 300, "Voltage", "",
					"bypassVoltageT", "[text.bypassVoltage] L3-N"));
			items.add(new HistoryMonitorItem("[text.bypassCurrent]L1", "bypassCurrentL1", 300, "A", "",
					"bypassCurrent", "[text.bypassCurrent]L1"));
			items.add(new HistoryMonitorItem("[text.bypassCurrent]L2", "bypassCurrentL2", 300, "A", "",
					"bypassCurrentS", "[text.bypassCurrent]L2"));
			items.add(new HistoryMonitorItem("[text.bypassCurrent]L3", "bypassCurrentL3", 300, "A", "",
					"bypassCurrentT", "[text.bypassCurrent]L3"));
		}
		items.add(new HistoryMonitorItem("[text.outputF]", "outputFrequencyLine", 70, "Hz", "", "outputFrequency",
				"[text.outputF]"));
		items.add(new HistoryMonitorItem("[text.bypassFrequency]", "bypassFrequency", 70, "Hz", "",
				"bypassFrequency", "[text.bypassFrequency]"));

		items.add(new HistoryMonitorItem("[text.BTV]", "batteryVoltage", 300, "Voltage", "", "batteryVoltage",
				"[text.BTV]"));
		items.add(new HistoryMonitorItem("[text.BatteryPercent]", "batteryCapacity", 100, "%", "", "batteryCapacity",
				"[text.BatteryPercent]"));
		items.add(new HistoryMonitorItem("[text.upsTemperature]", "temperatureLine", 180, "Degree", "",
				"temperatureView", "[text.upsTemperature]"));
		return columns;
	}
}
