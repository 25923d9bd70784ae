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
 * <p>
 * Class <code>P14</code> describes the single-phase UPS that answers <code>QPI</code> with <code>(PI14</code>
 * (matched by {@link P010203#matchProtocol}). Its processors read QGS/QBV: input and output voltage and
 * frequency, output current and load, battery voltage, capacity and remaining time, temperature and one
 * programmable outlet.
 * </p>
 **/

public class P14 extends P010203 {

	@Override
	public String getProtocolID() {
		return "P14";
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
		item.add(new HistoryDataItem("[text.inputV]", "inputVoltage", "inputV1", ""));
		item.add(new HistoryDataItem("[text.inputF]", "inputFrequency", "inputF1", "displayInputFrequency"));
		item.add(new HistoryDataItem("[text.outputV]", "outputVoltage", "outputVR", ""));
		item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "", ""));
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
		items.add(new HistoryMonitorItem("[text.inputV]", "voltageLine", 300, "Voltage", "", "inputVoltage", "[text.inputV]"));
		items.add(new HistoryMonitorItem("[text.inputF]", "frequencyLine", 70, "Hz", "inputFLine", "inputFrequency", "[text.inputF]"));
		items.add(new HistoryMonitorItem("[text.outputV]", "outputVoltageLine", 300, "Voltage", "", "outputVoltage", "[text.outputV]"));
		items.add(new HistoryMonitorItem("[text.outputF]", "outputFrequencyLine", 70, "Hz", "", "outputFrequency", "[text.outputF]"));
		items.add(new HistoryMonitorItem("[text.loadEle]", "outputCurrent", 80, "A", "", "outputCurrent", "[text.loadEle]"));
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
		inputlines.add(new StatusPowerFlowItem("[text.inputV]:", "{workInfo.inputVoltage}", "V"));
		inputlines.add(new StatusPowerFlowItem("[text.inputF]:", "{workInfo.inputFrequency}", "Hz"));

		List<StatusPowerFlowItem> upslines = statusPowerFlow.getUpsInfo();
		upslines.add(new StatusPowerFlowItem("[text.workMod]:", "{workInfo.workMode}", ""));
		upslines.add(new StatusPowerFlowItem("[text.upsTemperature]:", "{workInfo.temperatureView}", MyConstants.getTempUnit()));

		List<StatusPowerFlowItem> outputlines = statusPowerFlow.getOutput();
		outputlines.add(new StatusPowerFlowItem("[text.outputV]:", "{workInfo.outputVoltage}", "V"));
		outputlines.add(new StatusPowerFlowItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
		outputlines.add(new StatusPowerFlowItem("[text.loadEle]:", "{workInfo.outputCurrent}", "A"));
		outputlines.add(new StatusPowerFlowItem("[label.loadPercents]:", "{workInfo.outputLoadPercent}", "%"));

		List<StatusPowerFlowItem> batterylines = statusPowerFlow.getBattery();
		batterylines.add(new StatusPowerFlowItem("[text.BTV]:", "{workInfo.batteryVoltage}", "V"));
		batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:", "{workInfo.batteryCapacity}", "%"));
		batterylines.add(new StatusPowerFlowItem("[text.batteryRemaining]:", "{workInfo.batteryRemainTime}", "Min"));
		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		StatusUPSInfo statusUpsinfo = new StatusUPSInfo();
		List<StatusUPSInfoList> info = new ArrayList<StatusUPSInfoList>();

		StatusUPSInfoList statusUpsInfolist1 = new StatusUPSInfoList();
		statusUpsInfolist1.setLabel("[label.inputInfo]");
		List<StatusUPSInfoItem> item1 = new ArrayList<StatusUPSInfoItem>();
		item1.add(new StatusUPSInfoItem("[text.inputV]", "{workInfo.inputVoltage}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputF]", "{workInfo.inputFrequency}", "Hz"));
		statusUpsInfolist1.setLines(item1);
		info.add(statusUpsInfolist1);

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
		statusUpsInfolist3.setLines(item3);
		info.add(statusUpsInfolist3);

		StatusUPSInfoList statusUpsInfolist4 = new StatusUPSInfoList();
		statusUpsInfolist4.setLabel("[label.outputInfo]");
		List<StatusUPSInfoItem> item4 = new ArrayList<StatusUPSInfoItem>();
		item4.add(new StatusUPSInfoItem("[text.outputV]", "{workInfo.outputVoltage}", "V"));
		item4.add(new StatusUPSInfoItem("[text.outputF]", "{workInfo.outputFrequency}", "Hz"));
		item4.add(new StatusUPSInfoItem("[text.loadEle]", "{workInfo.outputCurrent}", "A"));
		item4.add(new StatusUPSInfoItem("[label.loadLevel]", "{workInfo.outputLoadPercent}", "%"));
		statusUpsInfolist4.setLines(item4);
		info.add(statusUpsInfolist4);

		statusUpsinfo.setInfo(info);
		return statusUpsinfo;
	}
}
