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
 * Protocol P03: three phase input, single phase output (3/1) UPS with bypass. The UPS
 * answers the QPI query with "(PI03" (see {@link P010203#matchProtocol}). Besides the
 * single phase values the processors read the three input phases (Q3PV / Modbus
 * registers 198..203): phase voltages L1-N, L2-N, L3-N and line voltages L1-L2, L2-L3, L1-L3.
 */
public class P03 extends P010203 {

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P03;
	}

	/**
	 * P03 has no event description file of its own; events are described by code.
	 */
	@Override
	public String getEventFileName() {
		return null;
	}

	/**
	 * The web page uses its default layout for P03 (no page mapping).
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
		inputItems.add(new StatusUPSInfoItem("[text.inputV]L1-L2", "{workInfo.inputVoltageL1L2}", "V"));
		inputItems.add(new StatusUPSInfoItem("[text.inputV]L2-L3", "{workInfo.inputVoltageL2L3}", "V"));
		inputItems.add(new StatusUPSInfoItem("[text.inputV]L1-L3", "{workInfo.inputVoltageL1L3}", "V"));
		inputItems.add(new StatusUPSInfoItem("[text.inputF]", "{workInfo.inputFrequency}", "Hz"));
		inputList.setLines(inputItems);
		info.add(inputList);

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
		outputItems.add(new StatusUPSInfoItem("[text.outputV]", "{workInfo.outputVoltage}", "V"));
		outputItems.add(new StatusUPSInfoItem("[text.outputF]", "{workInfo.outputFrequency}", "Hz"));
		outputItems.add(new StatusUPSInfoItem("[text.loadEle]", "{workInfo.outputCurrent}", "A"));
		outputItems.add(new StatusUPSInfoItem("[label.loadPercents]", "{workInfo.outputLoadPercent}", "%"));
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
		outputlines.add(new StatusPowerFlowItem("[text.outputV]:", "{workInfo.outputVoltage}", "V"));
		outputlines.add(new StatusPowerFlowItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
		outputlines.add(new StatusPowerFlowItem("[label.loadPercents]:", "{workInfo.outputLoadPercent}", "%"));

		List<StatusPowerFlowItem> batterylines = statusPowerFlow.getBattery();
		batterylines.add(new StatusPowerFlowItem("[text.BTV]:", "{workInfo.batteryVoltage}", "V"));
		batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:", "{workInfo.batteryCapacity}", "%"));
		batterylines.add(new StatusPowerFlowItem("[text.batteryRemaining]:", "{workInfo.batteryRemainTime}", "Min"));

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
		item.add(new HistoryDataItem("[text.inputV]L1-L2", "inputVoltageL1L2", "inputVoltageL1L2", ""));
		item.add(new HistoryDataItem("[text.inputV]L2-L3", "inputVoltageL2L3", "inputVoltageL2L3", ""));
		item.add(new HistoryDataItem("[text.inputV]L1-L3", "inputVoltageL1L3", "inputVoltageL3L1", ""));
		item.add(new HistoryDataItem("[text.inputF]", "inputFrequency", "inputF", "displayInputFrequency"));
		item.add(new HistoryDataItem("[text.outputV]", "outputVoltage", "outputVR", ""));
		item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "outputF", ""));
		item.add(new HistoryDataItem("[text.loadEle]", "outputCurrent", "outputCR", ""));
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
		items.add(new HistoryMonitorItem("[text.inputV] L1-N", "voltageLine", 300, "Voltage", "", "inputVoltage",
				"[text.inputV] L1-N"));
		items.add(new HistoryMonitorItem("[text.inputV] L2-N", "voltageLine", 300, "Voltage", "", "inputVoltageS",
				"[text.inputV] L2-N"));
		items.add(new HistoryMonitorItem("[text.inputV] L3-N", "voltageLine", 300, "Voltage", "", "inputVoltageT",
				"[text.inputV] L3-N"));
		items.add(new HistoryMonitorItem("[text.inputV]L1-L2", "inputVL1L2", 600, "Voltage", "", "inputVoltageL1L2",
				"[text.inputV]L1-L2"));
		items.add(new HistoryMonitorItem("[text.inputV]L2-L3", "inputVL2L3", 600, "Voltage", "", "inputVoltageL2L3",
				"[text.inputV]L2-L3"));
		items.add(new HistoryMonitorItem("[text.inputV]L1-L3", "inputVL1L3", 600, "Voltage", "", "inputVoltageL1L3",
				"[text.inputV]L1-L3"));
		items.add(new HistoryMonitorItem("[text.inputF]", "frequencyLine", 70, "Hz", "inputFLine", "inputFrequency",
				"[text.inputF]"));
		items.add(new HistoryMonitorItem("[text.outputV]", "outputVoltageLine", 300, "Voltage", "", "outputVoltage",
				"[text.outputV]"));
		items.add(new HistoryMonitorItem("[text.outputF]", "outputFrequencyLine", 70, "Hz", "", "outputFrequency",
				"[text.outputF]"));
		items.add(new HistoryMonitorItem("[text.loadEle]", "outputCurrent", 80, "A", "", "outputCurrent",
				"[text.loadEle]"));
		items.add(new HistoryMonitorItem("[label.loadPercents]", "loadArea", 100, "%", "", "outputLoadPercent",
				"[label.loadPercents]"));
		items.add(new HistoryMonitorItem("[text.BTV]", "batteryVoltage", 300, "Voltage", "", "batteryVoltage",
				"[text.BTV]"));
		items.add(new HistoryMonitorItem("[text.BatteryPercent]", "batteryCapacity", 100, "%", "", "batteryCapacity",
				"[text.BatteryPercent]"));
		items.add(new HistoryMonitorItem("[text.upsTemperature]", "temperatureLine", 180, "Degree", "",
				"temperatureView", "[text.upsTemperature]"));
		return columns;
	}
}
