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
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>
 * Class <code>P33</code> describes the modular three-phase UPS (input 3 phases, output 3 phases, bypass, split
 * positive/negative battery) that answers <code>QPI</code> with <code>(PI33</code>. Each power module of the
 * system is shown by its serial number with {@link #getNewModuleInfo(String)}.
 * </p>
 **/

public class P33 extends P010203 {

	private static final Logger logger = Logger.getLogger(P33.class);

	/** query of the ids of the power modules: <code>(id id ...</code> */
	public static final String QMID = "QMID";
	/** query of the serial number of one power module: <code>QIDN,id</code> answers <code>(sn</code> */
	public static final String QIDN = "QIDN";

	/** serial number to id of the power modules found by the last {@link #refreshData(CommunicateHandlerInterface)} */
	private final HashMap<String, String> snidmap = new HashMap<String, String>();

	@Override
	public String getProtocolID() {
		return "P33";
	}

	/**
	 * Finds the power modules of the system on a serial line: <code>QMID</code> gives the ids of the modules,
	 * <code>QIDN,id</code> the serial number of each. A failed query keeps the modules found before.
	 */
	@Override
	public void refreshData(CommunicateHandlerInterface handler) {
		HashMap<String, String> current = new HashMap<String, String>();
		try {
			String ids = handler.excuteCommand(QMID, true);
			if (ids == null || !ids.startsWith("(") || ids.startsWith("(NAK")) {
				return;
			}
			for (String id : ids.substring(1).trim().split(" +")) {
				if (id.length() == 0) {
					continue;
				}
				String sn = handler.excuteCommand(QIDN + "," + id, true);
				if (sn != null && sn.startsWith("(") && !sn.startsWith("(NAK") && sn.trim().length() > 1) {
					current.put(sn.substring(1).trim(), id);
				}
			}
		} catch (IOException e) {
			logger.error(handler.getDeviceName() + ": query of the power modules failed: " + e.getMessage());
			return;
		}
		synchronized (snidmap) {
			snidmap.clear();
			snidmap.putAll(current);
		}
	}

	/**
	 * @return serial number to id of the power modules found by the last
	 *         {@link #refreshData(CommunicateHandlerInterface)} (a copy)
	 */
	public HashMap<String, String> getSNIDMap() {
		synchronized (snidmap) {
			return new HashMap<String, String>(snidmap);
		}
	}

	/**
	 * Sends <code>QPI</code> (retried up to 5 times while the UPS answers <code>(NAK</code>) and matches when the
	 * UPS answers <code>(PI</code> followed by this protocol's own number (<code>33</code> for P33).
	 */
	@Override
	public boolean matchProtocol(CommunicateHandlerInterface handler) {
		if (handler instanceof ModbusHandler || handler instanceof SNMPHandler) {
			return false;
		}
		String dataStr = "(NAK";
		try {
			for (int i = 0; i < 5 && dataStr.equals("(NAK"); i++) {
				dataStr = handler.excuteSimpleCommand(QPI);
			}
		} catch (IOException ex) {
			return false;
		}
		return dataStr != null && dataStr.startsWith("(PI")
				&& dataStr.substring(3).trim().equals(getProtocolID().substring(1));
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
		item.add(new HistoryDataItem("[text.inputV] L1-N", "inputVoltage", "inputVL1", ""));
		item.add(new HistoryDataItem("[text.inputV] L2-N", "inputVoltageS", "inputVL2", ""));
		item.add(new HistoryDataItem("[text.inputV] L3-N", "inputVoltageT", "inputVL3", ""));
		item.add(new HistoryDataItem("[text.inputF]", "inputFrequency", "", "displayInputFrequency"));
		item.add(new HistoryDataItem("[text.outputV] L1-N", "outputVoltage", "outputVR", ""));
		item.add(new HistoryDataItem("[text.outputV] L2-N", "outputVoltageS", "outputVS", ""));
		item.add(new HistoryDataItem("[text.outputV] L3-N", "outputVoltageT", "outputVT", ""));
		item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "", ""));
		item.add(new HistoryDataItem("[text.loadEle] L1-N", "outputCurrent", "outputCR", ""));
		item.add(new HistoryDataItem("[text.loadEle] L2-N", "outputCurrentS", "outputCS", ""));
		item.add(new HistoryDataItem("[text.loadEle] L3-N", "outputCurrentT", "outputCT", ""));
		item.add(new HistoryDataItem("[text.bypassVoltage] L1-N", "bypassVoltage", "bypassVR", ""));
		item.add(new HistoryDataItem("[text.bypassVoltage] L2-N", "bypassVoltageS", "bypassVS", ""));
		item.add(new HistoryDataItem("[text.bypassVoltage] L3-N", "bypassVoltageT", "bypassVT", ""));
		item.add(new HistoryDataItem("[text.bypassFrequency]", "bypassFrequency", "bypassF", ""));
		item.add(new HistoryDataItem("[label.loadPercents] L1", "loadLevel", "loadR", ""));
		item.add(new HistoryDataItem("[label.loadPercents] L2", "loadLevelS", "loadS", ""));
		item.add(new HistoryDataItem("[label.loadPercents] L3", "loadLevelT", "loadT", ""));
		item.add(new HistoryDataItem("[text.PBTV]", "positiveBatteryVoltage", "", ""));
		item.add(new HistoryDataItem("[text.PBTCH]", "positiveBatteryCurrent", "", ""));
		item.add(new HistoryDataItem("[text.NBTV]", "negativeBatteryVoltage", "", ""));
		item.add(new HistoryDataItem("[text.NBTCH]", "negativeBatteryCurrent", "", ""));
		item.add(new HistoryDataItem("[text.BatteryPercent]", "batteryCapacity", "", ""));
		item.add(new HistoryDataItem("[text.upsTemperature]", "temperatureView", "", "calTemp"));
		return columns;
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		HistoryMonitorColumns columns = new HistoryMonitorColumns();
		List<HistoryMonitorItem> items = columns.getColumns();
		items.add(new HistoryMonitorItem("[text.inputV] L1-N", "voltageLine", 300, "Voltage", "", "inputVoltage", "[text.inputV] L1-N"));
		items.add(new HistoryMonitorItem("[text.inputV] L2-N", "voltageLine", 300, "Voltage", "", "inputVoltageS", "[text.inputV] L2-N"));
		items.add(new HistoryMonitorItem("[text.inputV] L3-N", "voltageLine", 300, "Voltage", "", "inputVoltageT", "[text.inputV] L3-N"));
		items.add(new HistoryMonitorItem("[text.inputF]", "frequencyLine", 70, "Hz", "inputFLine", "inputFrequency", "[text.inputF]"));
		items.add(new HistoryMonitorItem("[text.outputV] L1-N", "outputVoltageLine", 300, "Voltage", "", "outputVoltage", "[text.outputV] L1-N"));
		items.add(new HistoryMonitorItem("[text.outputV] L2-N", "outputVoltageS", 300, "Voltage", "", "outputVoltageS", "[text.outputV] L2-N"));
		items.add(new HistoryMonitorItem("[text.outputV] L3-N", "outputVoltageT", 300, "Voltage", "", "outputVoltageT", "[text.outputV] L3-N"));
		items.add(new HistoryMonitorItem("[text.outputF]", "outputFrequencyLine", 70, "Hz", "", "outputFrequency", "[text.outputF]"));
		items.add(new HistoryMonitorItem("[text.loadEle] L1-N", "outputCurrent", 80, "A", "", "outputCurrent", "[text.loadEle] L1-N"));
		items.add(new HistoryMonitorItem("[text.loadEle] L2-N", "outputCurrentS", 80, "A", "", "outputCurrentS", "[text.loadEle] L2-N"));
		items.add(new HistoryMonitorItem("[text.loadEle] L3-N", "outputCurrentT", 80, "A", "", "outputCurrentT", "[text.loadEle] L3-N"));
		items.add(new HistoryMonitorItem("[text.bypassVoltage] L1-N", "bypassVoltage", 300, "Voltage", "", "bypassVoltage", "[text.bypassVoltage] L1-N"));
		items.add(new HistoryMonitorItem("[text.bypassVoltage] L2-N", "bypassVoltageS", 300, "Voltage", "", "bypassVoltageS", "[text.bypassVoltage] L2-N"));
		items.add(new HistoryMonitorItem("[text.bypassVoltage] L3-N", "bypassVoltageT", 300, "Voltage", "", "bypassVoltageT", "[text.bypassVoltage] L3-N"));
		items.add(new HistoryMonitorItem("[text.bypassFrequency]", "bypassFrequency", 70, "Hz", "", "bypassFrequency", "[text.bypassFrequency]"));
		items.add(new HistoryMonitorItem("[label.loadPercents] L1", "loadLevel", 100, "%", "", "loadLevel", "[label.loadPercents] L1"));
		items.add(new HistoryMonitorItem("[label.loadPercents] L2", "loadLevelS", 100, "%", "", "loadLevelS", "[label.loadPercents] L2"));
		items.add(new HistoryMonitorItem("[label.loadPercents] L3", "loadLevelT", 100, "%", "", "loadLevelT", "[label.loadPercents] L3"));
		items.add(new HistoryMonitorItem("[text.PBTV]", "positiveBatteryVoltage", 300, "Voltage", "", "positiveBatteryVoltage", "[text.PBTV]"));
		items.add(new HistoryMonitorItem("[text.NBTV]", "negativeBatteryVoltage", 300, "Voltage", "", "negativeBatteryVoltage", "[text.NBTV]"));
		items.add(new HistoryMonitorItem("[text.BatteryPercent]", "batteryCapacity", 100, "%", "", "batteryCapacity", "[text.BatteryPercent]"));
		items.add(new HistoryMonitorItem("[text.upsTemperature]", "temperatureLine", 180, "Degree", "", "temperatureView", "[text.upsTemperature]"));
		return columns;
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
		upslines.add(new StatusPowerFlowItem("[text.upsTemperature]:", "{workInfo.temperatureView}", MyConstants.getTempUnit()));

		List<StatusPowerFlowItem> outputlines = statusPowerFlow.getOutput();
		outputlines.add(new StatusPowerFlowItem("[text.outputV] L1-N:", "{workInfo.outputVoltage}", "V"));
		outputlines.add(new StatusPowerFlowItem("[text.outputV] L2-N:", "{workInfo.outputVoltageS}", "V"));
		outputlines.add(new StatusPowerFlowItem("[text.outputV] L3-N:", "{workInfo.outputVoltageT}", "V"));
		outputlines.add(new StatusPowerFlowItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
		outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L1:", "{workInfo.loadLevel}", "%"));
		outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L2:", "{workInfo.loadLevelS}", "%"));
		outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L3:", "{workInfo.loadLevelT}", "%"));

		List<StatusPowerFlowItem> batterylines = statusPowerFlow.getBattery();
		batterylines.add(new StatusPowerFlowItem("[text.PBTV]:", "{workInfo.positiveBatteryVoltage}", "V"));
		batterylines.add(new StatusPowerFlowItem("[text.PBTCH]:", "{workInfo.positiveBatteryCurrent}", "A"));
		batterylines.add(new StatusPowerFlowItem("[text.NBTV]:", "{workInfo.negativeBatteryVoltage}", "V"));
		batterylines.add(new StatusPowerFlowItem("[text.NBTCH]:", "{workInfo.negativeBatteryCurrent}", "A"));
		batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:", "{workInfo.batteryCapacity}", "%"));
		batterylines.add(new StatusPowerFlowItem("[text.batteryRemaining]:", "{workInfo.batteryRemainTime}", "Min"));

		List<StatusPowerFlowItem> bypasslines = statusPowerFlow.getBypassInfoLines();
		bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L1-N:", "{workInfo.bypassVoltage}", "V"));
		bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L2-N:", "{workInfo.bypassVoltageS}", "V"));
		bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L3-N:", "{workInfo.bypassVoltageT}", "V"));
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
		item1.add(new StatusUPSInfoItem("[text.inputV] L1-N", "{workInfo.inputVoltage}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV] L2-N", "{workInfo.inputVoltageS}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV] L3-N", "{workInfo.inputVoltageT}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputF]", "{workInfo.inputFrequency}", "Hz"));
		statusUpsInfolist1.setLines(item1);
		info.add(statusUpsInfolist1);

		StatusUPSInfoList statusUpsInfolist5 = new StatusUPSInfoList();
		statusUpsInfolist5.setLabel("[text.bypassInfo]");
		List<StatusUPSInfoItem> item5 = new ArrayList<StatusUPSInfoItem>();
		item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L1-N", "{workInfo.bypassVoltage}", "V"));
		item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L2-N", "{workInfo.bypassVoltageS}", "V"));
		item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L3-N", "{workInfo.bypassVoltageT}", "V"));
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
		item3.add(new StatusUPSInfoItem("[text.PBTV]", "{workInfo.positiveBatteryVoltage}", "V"));
		item3.add(new StatusUPSInfoItem("[text.PBTCH]", "{workInfo.positiveBatteryCurrent}", "A"));
		item3.add(new StatusUPSInfoItem("[text.NBTV]", "{workInfo.negativeBatteryVoltage}", "V"));
		item3.add(new StatusUPSInfoItem("[text.NBTCH]", "{workInfo.negativeBatteryCurrent}", "A"));
		item3.add(new StatusUPSInfoItem("[text.BatteryPercent]", "{workInfo.batteryCapacity}", "%"));
		item3.add(new StatusUPSInfoItem("[text.batteryRemaining]", "{workInfo.batteryRemainTime}", "Min"));
		statusUpsInfolist3.setLines(item3);
		info.add(statusUpsInfolist3);

		StatusUPSInfoList statusUpsInfolist4 = new StatusUPSInfoList();
		statusUpsInfolist4.setLabel("[label.outputInfo]");
		List<StatusUPSInfoItem> item4 = new ArrayList<StatusUPSInfoItem>();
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
		statusUpsInfolist4.setLines(item4);
		info.add(statusUpsInfolist4);

		statusUpsinfo.setInfo(info);
		return statusUpsinfo;
	}

	/**
	 * The status lines of one power module, labelled with its serial number; the values are read from the
	 * module's own record (<code>UPSModuleInfo</code>).
	 */
	protected StatusUPSInfoList getNewModuleInfo(String sn) {
		StatusUPSInfoList moduleInfo = new StatusUPSInfoList();
		moduleInfo.setLabel(sn);
		List<StatusUPSInfoItem> item = new ArrayList<StatusUPSInfoItem>();
		item.add(new StatusUPSInfoItem("[text.inputV] L1-N", "{inputVoltage}", "V"));
		item.add(new StatusUPSInfoItem("[text.inputV] L2-N", "{inputVoltageS}", "V"));
		item.add(new StatusUPSInfoItem("[text.inputV] L3-N", "{inputVoltageT}", "V"));
		item.add(new StatusUPSInfoItem("[text.inputF]", "{inputFrequency}", "Hz"));
		item.add(new StatusUPSInfoItem("[text.bypassVoltage] L1-N", "{bypassVoltage}", "V"));
		item.add(new StatusUPSInfoItem("[text.bypassVoltage] L2-N", "{bypassVoltageS}", "V"));
		item.add(new StatusUPSInfoItem("[text.bypassVoltage] L3-N", "{bypassVoltageT}", "V"));
		item.add(new StatusUPSInfoItem("[text.bypassFrequency]", "{bypassFrequency}", "Hz"));
		item.add(new StatusUPSInfoItem("[text.workMod]", "{workMode}", ""));
		item.add(new StatusUPSInfoItem("[text.upsTemperature]", "{temperatureView}", MyConstants.getTempUnit()));
		item.add(new StatusUPSInfoItem("[text.outputV] L1-N", "{outputVoltage}", "V"));
		item.add(new StatusUPSInfoItem("[text.outputV] L2-N", "{outputVoltageS}", "V"));
		item.add(new StatusUPSInfoItem("[text.outputV] L3-N", "{outputVoltageT}", "V"));
		item.add(new StatusUPSInfoItem("[text.loadEle] L1-N", "{outputCurrent}", "A"));
		item.add(new StatusUPSInfoItem("[text.loadEle] L2-N", "{outputCurrentS}", "A"));
		item.add(new StatusUPSInfoItem("[text.loadEle] L3-N", "{outputCurrentT}", "A"));
		item.add(new StatusUPSInfoItem("[text.outputF]", "{outputFrequency}", "Hz"));
		item.add(new StatusUPSInfoItem("[label.loadPercents] L1", "{loadLevel}", "%"));
		item.add(new StatusUPSInfoItem("[label.loadPercents] L2", "{loadLevelS}", "%"));
		item.add(new StatusUPSInfoItem("[label.loadPercents] L3", "{loadLevelT}", "%"));
		moduleInfo.setLines(item);
		return moduleInfo;
	}
}
