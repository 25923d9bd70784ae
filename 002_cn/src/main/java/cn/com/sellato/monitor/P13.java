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
 * Protocol P13: UPS with two line input and two line output (L1-N, L2-N) and bypass. The
 * UPS answers the QPI query with "(PI13" (see {@link P010203#matchProtocol}). The SNMP and
 * Modbus processors read both input lines, both output lines and both output currents,
 * besides frequency, load, battery, temperature, work mode and the capability flags.
 */
public class P13 extends P010203 {

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P13;
	}

	/**
	 * P13 has no event description file of its own; events are described by code.
	 */
	@Override
	public String getEventFileName() {
		return null;
	}

	/**
	 * The web page uses its default layout for P13 (no page mapping).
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
		outputItems.add(new StatusUPSInfoItem("[text.outputV] L1-N", "{workInfo.outputVoltage}", "V"));
		outputItems.add(new StatusUPSInfoItem("[text.outputV] L2-N", "{workInfo.outputVoltageS}", "V"));
		outputItems.add(new StatusUPSInfoItem("[text.outputF]", "{workInfo.outputFrequency}", "Hz"));
		outputItems.add(new StatusUPSInfoItem("[text.loadEle] L1-N", "{workInfo.outputCurrent}", "A"));
		outputItems.add(new StatusUPSInfoItem("[text.loadEle] L2-N", "{workInfo.outputCurrentS}", "A"));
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
		inputlines.add(new StatusPowerFlowItem("[text.inputF]:", "{workInfo.inputFrequency}", "Hz"));

		List<StatusPowerFlowItem> upslines = statusPowerFlow.getUpsInfo();
		upslines.add(new StatusPowerFlowItem("[text.workMod]:", "{workInfo.workMode}", ""));
		upslines.add(new StatusPowerFlowItem("[text.internalTp]:", "{workInfo.temperatureView}",
				MyConstants.getTempUnit()));

		List<StatusPowerFlowItem> outputlines = statusPowerFlow.getOutput();
		outputlines.add(new StatusPowerFlowItem("[text.outputV] L1-N:", "{workInfo.outputVoltage}", "V"));
		outputlines.add(new StatusPowerFlowItem("[text.outputV] L2-N:", "{workInfo.outputVoltageS}", "V"));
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
		item.add(new HistoryDataItem("[text.inputF]", "inputFrequency", "inputF", "displayInputFrequency"));
		item.add(new HistoryDataItem("[text.outputV] L1-N", "outputVoltage", "outputVR", ""));
		item.add(new HistoryDataItem("[text.outputV] L2-N", "outputVoltageS", "outputVS", ""));
		item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "outputF", ""));
		item.add(new HistoryDataItem("[text.loadEle] L1-N", "outputCurrent", "outputCR", ""));
		item.add(new HistoryDataItem("[text.loadEle] L2-N", "outputCurrentS", "outputCS", ""));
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
		items.add(new HistoryMonitorItem("[text.inputF]", "frequencyLine", 70, "Hz", "inputFLine", "inputFrequency",
				"[text.inputF]"));
		items.add(new HistoryMonitorItem("[text.outputV] L1-N", "outputVoltageLine", 300, "Voltage", "",
				"outputVoltage", "[text.outputV] L1-N"));
		items.add(new HistoryMonitorItem("[text.outputV] L2-N", "outputVoltageS", 300, "Voltage", "",
				"outputVoltageS", "[text.outputV] L2-N"));
		items.add(new HistoryMonitorItem("[text.outputF]", "outputFrequencyLine", 70, "Hz", "", "outputFrequency",
				"[text.outputF]"));
		items.add(new HistoryMonitorItem("[text.loadEle] L1-N", "outputCurrent", 80, "A", "", "outputCurrent",
				"[text.loadEle] L1-N"));
		items.add(new HistoryMonitorItem("[text.loadEle] L2-N", "outputCurrentS", 80, "A", "", "outputCurrentS",
				"[text.loadEle] L2-N"));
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
