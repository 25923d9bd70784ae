/*
 * Detects a P40 UPS and describes how its readings are laid out for display. matchProtocol probes
 * a non-Modbus link with SEC_QPI. formatMonitorData turns four capability flags into enable or
 * disable label keys. The four layout builders each return a new set of columns or sections whose
 * brace strings name workInfo properties. Input voltage is always listed for three phases, while
 * bypass and output rows switch between per-phase and single rows on whether the inherited
 * ioPhase31 equals "3/3", so ioPhase31 must be set and non-null before any builder is called.
 */
package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryDataItem;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.HistoryMonitorItem;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusPowerFlowItem;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoItem;
import cn.com.sellato.data.bean.StatusUPSInfoList;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.monitor.P35;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits everything not overridden from P35; the four layout methods here build their results
 * from scratch and never call the parent's versions.
 */
public class P40 extends P35 {
	
	private String noSupportStr = "010";
	
	@Override
	public String getProtocolID() {
		return "P40";
	}
	
	/**
	 * 判断协议是否匹配 发送SEC_QPI命令(收到(NAK时最多重试5次) 如果收到的字符串包含40 即符合规则 返回true 否则返回false
	 */
	@Override
	public boolean matchProtocol(CommunicateHandlerInterface commHandler){
		// Stays false for a ModbusHandler: that branch is empty and sends nothing, so P40 is never
		// matched over Modbus.
		boolean matched = false;
		if(commHandler instanceof ModbusHandler){			
		}else{
			// The handler is switched to CRC checking with the plain checksum off before probing,
			// and these settings stay on the handler after the method returns, whether or not it
			// matches.
			commHandler.setCheckSum(false);
			commHandler.setCrcCheck(true);
			// Seeding the reply with "(NAK" makes the first pass always send, so between one and
			// five SEC_QPI commands go out.
			String str = "(NAK";
			final int times = 5;
			try{
				// Stops as soon as a reply differs from "(NAK". Trace: replies "(NAK", "(NAK",
				// then one containing "40" give three sends and a match; five "(NAK" replies end
				// the loop with str still "(NAK", which holds no "40", so the result is false.
				for(int i = 0;i < times;i++){
					if(!str.equals("(NAK")){
						break;
					}
					str = commHandler.excuteSimpleCommandP40("SEC_QPI");
				}
				// A substring test, so any reply with the characters 40 anywhere in it counts as a
				// match.
				if(str.contains("40")) matched = true;
			}catch(IOException e){
				// The I/O failure is printed and swallowed; matched is still false here because
				// the contains check was skipped.
				e.printStackTrace();
			}
			
		}
		return matched;
	}
	
	@Override
	public void formatMonitorData(Object monitor) {
		// The cast throws ClassCastException for anything that is not a MonitorData; the method
		// only writes into the WorkInfo that it holds.
		MonitorData data = (MonitorData) monitor;
		WorkInfo info = data.getWorkInfo();
		// Each capability flag sets one WorkInfo field to a bracketed label key: B sets
		// converterMode, A sets ecomode, F sets bypassOff and E sets bypassNotAllowed.
		// getStatusUPSInfo shows these same four fields in its UPS section.
		if(data.getCapability().isEnableB())
			info.setConverterMode("[label.enable]");
		else
			info.setConverterMode("[label.disable]");
		if(data.getCapability().isEnableA())
			info.setEcomode("[label.enable]");
		else
			info.setEcomode("[label.disable]");
		
		if(data.getCapability().isEnableF())
			info.setBypassOff("[label.enable]");
		else
			info.setBypassOff("[label.disable]");
		
		if(data.getCapability().isEnableE())
			info.setBypassNotAllowed("[label.enable]");
		else
			info.setBypassNotAllowed("[label.disable]");
	}
	
	@Override
	public HistoryDataColumns getHistoryColumns() {
		// Each call returns a new object, and the order of the add calls below is the column
		// order.
		HistoryDataColumns historyColumns  = new HistoryDataColumns();
		List<HistoryDataItem> dataItems = historyColumns.getColumns();
		// Where a column has no value for the third or fourth argument, an empty string fills that
		// slot.
		dataItems.add(new HistoryDataItem("[text.mv.col1]", "currentTime", "", "displayDate"));
		// Input voltage always gets three per-phase columns, even when ioPhase31 is not "3/3".
		dataItems.add(new HistoryDataItem("[text.inputV] L1-N", "inputVoltage",  "inputVL1", ""));
		dataItems.add(new HistoryDataItem("[text.inputV] L2-N", "inputVoltageS",  "inputVL2", ""));
		dataItems.add(new HistoryDataItem("[text.inputV] L3-N", "inputVoltageT",  "inputVL3", ""));
		
		dataItems.add(new HistoryDataItem("[text.inputF]",  "inputFrequency", "", "displayInputFrequency"));
		
		// Only the exact string "3/3" selects per-phase bypass and output columns; any other value
		// takes the single rows, and a null ioPhase31 throws NullPointerException here. This gives
		// 22 columns for "3/3" and 13 otherwise.
		if(ioPhase31.equals("3/3")){
			dataItems.add(new HistoryDataItem("[text.bypassVoltage] L1-N", "bypassVoltage", "bypassVR", ""));
			dataItems.add(new HistoryDataItem("[text.bypassVoltage] L2-N", "bypassVoltageS", "bypassVS", ""));
			dataItems.add(new HistoryDataItem("[text.bypassVoltage] L3-N", "bypassVoltageT", "bypassVT", ""));
		}else{
			dataItems.add(new HistoryDataItem("[text.bypassVoltage]",  "bypassVoltage",  "bypassVR", ""));
		}
		
		dataItems.add(new HistoryDataItem("[text.bypassFrequency]",  "bypassFrequency", "bypassF",  ""));
		
		if(ioPhase31.equals("3/3")){
			dataItems.add(new HistoryDataItem("[text.outputV] L1-N",  "outputVoltage",  "outputVR",  ""));
			dataItems.add(new HistoryDataItem("[text.outputV] L2-N",  "outputVoltageS",  "outputVS",  ""));
			dataItems.add(new HistoryDataItem("[text.outputV] L3-N",  "outputVoltageT",  "outputVT",  ""));
			dataItems.add(new HistoryDataItem("[text.loadEle] L1-N",  "outputCurrent",  "outputCR",  ""));
			dataItems.add(new HistoryDataItem("[text.loadEle] L2-N",  "outputCurrentS",  "outputCS",  ""));
			dataItems.add(new HistoryDataItem("[text.loadEle] L3-N",  "outputCurrentT",  "outputCT",  ""));
			dataItems.add(new HistoryDataItem("[text.outputF]",  "outputFrequency",  "",  ""));
			dataItems.add(new HistoryDataItem("[label.loadPercents] L1",  "loadLevel",  "loadR",  ""));
			dataItems.add(new HistoryDataItem("[label.loadPercents] L2",  "loadLevelS",  "loadS",  ""));
			dataItems.add(new HistoryDataItem("[label.loadPercents] L3",  "loadLevelT",  "loadT",  ""));		
		}else{
			dataItems.add(new HistoryDataItem("[text.outputV]",  "outputVoltage",  "outputVR",  ""));
			dataItems.add(new HistoryDataItem("[text.loadEle]",  "outputCurrent",  "outputCR",  ""));
			dataItems.add(new HistoryDataItem("[text.outputF]",  "outputFrequency",  "",  ""));
		}	
		
		// Overall load percent, battery voltage and capacity close the list in both cases, so the
		// "3/3" layout shows per-phase load and overall load together.
		dataItems.add(new HistoryDataItem("[label.loadPercents]",  "outputLoadPercent",  "",  "displayOutpuLoadPercents"));
		dataItems.add(new HistoryDataItem("[text.BTV]",  "batteryVoltage",  "",  ""));
		dataItems.add(new HistoryDataItem("[text.BatteryPercent]",  "batteryCapacity",  "",  ""));
		return historyColumns;
	}


	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		// Follows getHistoryColumns row for row, minus its leading time column, which gives 21
		// entries for "3/3" and 12 otherwise.
		HistoryMonitorColumns historyMonitorColumns = new HistoryMonitorColumns();
		List<HistoryMonitorItem> columns = historyMonitorColumns.getColumns();
			
		// The numeric argument is paired with the unit throughout: 300 with Voltage, 70 with Hz,
		// 80 with A and 100 with %. Only input frequency fills the fifth argument.
		columns.add(new HistoryMonitorItem("[text.inputV] L1-N",  "voltageLine",  300, "Voltage",  "",  "inputVoltage", "[text.inputV] L1-N"));
		columns.add(new HistoryMonitorItem("[text.inputV] L2-N",  "voltageLineS",  300, "Voltage",  "",  "inputVoltageS", "[text.inputV] L2-N"));
		columns.add(new HistoryMonitorItem("[text.inputV] L3-N",  "voltageLineT",  300, "Voltage",  "", "inputVoltageT", "[text.inputV] L3-N"));
		columns.add(new HistoryMonitorItem("[text.inputF]",  "frequencyLine",  70, "Hz",  "inputFLine",  "inputFrequency", "[text.inputF]"));
		
		// This is the same "3/3" test as in getHistoryColumns, so the two column lists change in
		// step.
		if(ioPhase31.equals("3/3")){
			columns.add(new HistoryMonitorItem("[text.bypassVoltage] L1-N",  "bypassVoltage",  300,  "Voltage",  "",  "bypassVoltage", "[text.bypassVoltage] L1-N"));
			columns.add(new HistoryMonitorItem("[text.bypassVoltage] L2-N",  "bypassVoltageS",  300,  "Voltage",  "",  "bypassVoltageS", "[text.bypassVoltage] L2-N"));
			columns.add(new HistoryMonitorItem("[text.bypassVoltage] L3-N",  "bypassVoltageT",  300,  "Voltage",  "",  "bypassVoltageT", "[text.bypassVoltage] L3-N"));
		}else{
			columns.add(new HistoryMonitorItem("[text.bypassVoltage]",  "bypassVoltage",  300,  "Voltage",  "",  "bypassVoltage", "[text.bypassVoltage]"));
		}
		
		columns.add(new HistoryMonitorItem("[text.bypassFrequency]",  "bypassFrequency",  70, "Hz", "",  "bypassFrequency", "[text.bypassFrequency]"));
		
		if(ioPhase31.equals("3/3")){
			columns.add(new HistoryMonitorItem("[text.outputV] L1-N",  "outputVoltageLine",  300,  "Voltage",  "",  "outputVoltage", "[text.outputV] L1-N"));			 
			columns.add(new HistoryMonitorItem("[text.outputV] L2-N",  "outputVoltageS",  300,  "Voltage",  "",  "outputVoltageS", "[text.outputV] L2-N"));
			columns.add(new HistoryMonitorItem("[text.outputV] L3-N",  "outputVoltageT",  300,  "Voltage",  "",  "outputVoltageT", "[text.outputV] L3-N"));
			columns.add(new HistoryMonitorItem("[text.loadEle] L1-N",  "outputCurrent",  80,  "A",  "",  "outputCurrent", "[text.loadEle] L1-N"));
			columns.add(new HistoryMonitorItem("[text.loadEle] L2-N",  "outputCurrentS",  80,  "A",  "",  "outputCurrentS", "[text.loadEle] L2-N"));
			columns.add(new HistoryMonitorItem("[text.loadEle] L3-N",  "outputCurrentT",  80,  "A", "",  "outputCurrentT", "[text.loadEle] L3-N"));	
			columns.add(new HistoryMonitorItem("[text.outputF]",  "outputFrequencyLine",  70, "Hz", "",  "outputFrequency", "[text.outputF]"));
			columns.add(new HistoryMonitorItem("[label.loadPercents] L1",  "loadLevel",  100,  "%",  "",  "loadLevel", "[label.loadPercents] L1"));
			columns.add(new HistoryMonitorItem("[label.loadPercents] L2",  "loadLevelS",  100,  "%",  "",  "loadLevelS", "[label.loadPercents] L2"));
			columns.add(new HistoryMonitorItem("[label.loadPercents] L3",  "loadLevelT",  100,  "%",  "",  "loadLevelT", "[label.loadPercents] L3"));
		}else{
			columns.add(new HistoryMonitorItem("[text.outputV]",  "outputVoltageLine",  300,  "Voltage",  "",  "outputVoltage", "[text.outputV]"));
			columns.add(new HistoryMonitorItem("[text.loadEle]",  "outputCurrent",  80,  "A", "",  "outputCurrent", "[text.loadEle]"));
			columns.add(new HistoryMonitorItem("[text.outputF]",  "outputFrequencyLine",  70, "Hz", "",  "outputFrequency", "[text.outputF]"));
		}
		
		// loadArea is the key only for the overall load column; the per-phase load columns use the
		// loadLevel keys.
		columns.add(new HistoryMonitorItem("[label.loadPercents]",  "loadArea",  100,  "%",  "",  "outputLoadPercent", "[label.loadPercents]"));
		columns.add(new HistoryMonitorItem("[text.BTV]",  "batteryVoltage",  300,  "Voltage",  "",  "batteryVoltage", "[text.BTV]"));
		columns.add(new HistoryMonitorItem("[text.BatteryPercent]",  "batteryCapacity",  100,  "%",  "",  "batteryCapacity", "[text.BatteryPercent]"));
		return historyMonitorColumns;
	}


	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		// The layout is built fresh rather than taken from P35's, so none of the parent's
		// power-flow lines appear here.
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
		
		List<StatusPowerFlowItem> line0 = statusPowerFlow.getInput();
		// Input lines are always three per-phase voltages plus frequency, whatever ioPhase31
		// holds.
		line0.add(new StatusPowerFlowItem("[text.inputV] L1-N:", "{workInfo.inputVoltage}", "V"));
		line0.add(new StatusPowerFlowItem("[text.inputV] L2-N:", "{workInfo.inputVoltageS}", "V"));
		line0.add(new StatusPowerFlowItem("[text.inputV] L3-N:", "{workInfo.inputVoltageT}", "V"));
		line0.add(new StatusPowerFlowItem("[text.inputF]:", "{workInfo.inputFrequency}", "Hz"));
		
		List<StatusPowerFlowItem> line1 = statusPowerFlow.getUpsInfo();
		line1.add(new StatusPowerFlowItem("[text.workMod]:", "{workInfo.workMode}", ""));
		
		List<StatusPowerFlowItem> line2 = statusPowerFlow.getOutput();
		
		// With "3/3" the output box gets eleven items: per-phase voltage, current and load, plus
		// frequency and overall load; otherwise it gets four single rows.
		if(ioPhase31.equals("3/3")){
			line2.add(new StatusPowerFlowItem("[text.outputV] L1-N:", "{workInfo.outputVoltage}", "V"));
			line2.add(new StatusPowerFlowItem("[text.outputV] L2-N:", "{workInfo.outputVoltageS}", "V"));
			line2.add(new StatusPowerFlowItem("[text.outputV] L3-N:", "{workInfo.outputVoltageT}", "V"));
			line2.add(new StatusPowerFlowItem("[text.loadEle] L1-N", "{workInfo.outputCurrent}", "A"));
			line2.add(new StatusPowerFlowItem("[text.loadEle] L2-N", "{workInfo.outputCurrentS}", "A"));
			line2.add(new StatusPowerFlowItem("[text.loadEle] L3-N", "{workInfo.outputCurrentT}", "A"));
			line2.add(new StatusPowerFlowItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
			line2.add(new StatusPowerFlowItem("[label.loadPercents] L1:", "{workInfo.loadLevel}", "%"));
			line2.add(new StatusPowerFlowItem("[label.loadPercents] L2:", "{workInfo.loadLevelS}", "%"));
			line2.add(new StatusPowerFlowItem("[label.loadPercents] L3:", "{workInfo.loadLevelT}", "%"));
			line2.add(new StatusPowerFlowItem("[label.loadPercents]:", "{workInfo.outputLoadPercent}", "%"));			
		}else{
			line2.add(new StatusPowerFlowItem("[text.outputV]:", "{workInfo.outputVoltage}", "V"));
			line2.add(new StatusPowerFlowItem("[text.loadEle]", "{workInfo.outputCurrent}", "A"));
			line2.add(new StatusPowerFlowItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
			line2.add(new StatusPowerFlowItem("[label.loadPercents]:", "{workInfo.outputLoadPercent}", "%"));
		}
				
		List<StatusPowerFlowItem> line3 = statusPowerFlow.getBattery();
		line3.add(new StatusPowerFlowItem("[text.BTV]:", "{workInfo.batteryVoltage}", "V"));
		line3.add(new StatusPowerFlowItem("[text.BatteryPercent]:", "{workInfo.batteryCapacity}", "%"));
		
		// Bypass lines follow the same "3/3" split, and bypass frequency is appended in both
		// cases.
		List<StatusPowerFlowItem> bypassLines = statusPowerFlow.getBypassInfoLines();
		if(ioPhase31.equals("3/3")){
			bypassLines.add(new StatusPowerFlowItem("[text.bypassVoltage] L1-N:", "{workInfo.bypassVoltage}", "V"));	
			bypassLines.add(new StatusPowerFlowItem("[text.bypassVoltage] L2-N:", "{workInfo.bypassVoltageS}", "V"));
			bypassLines.add(new StatusPowerFlowItem("[text.bypassVoltage] L3-N:", "{workInfo.bypassVoltageT}", "V"));		
		}else{
			bypassLines.add(new StatusPowerFlowItem("[text.bypassVoltage]:", "{workInfo.bypassVoltage}", "V"));		
		}
		
		bypassLines.add(new StatusPowerFlowItem("[text.bypassFrequency]:", "{workInfo.bypassFrequency}", "Hz"));
		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		// Sections are added in the order input, bypass, UPS, battery, output, and setInfo
		// receives the list in that order.
		StatusUPSInfo statusUpsinfo = new StatusUPSInfo();		
		List<StatusUPSInfoList> info = new ArrayList<StatusUPSInfoList>();			
		
		//输入信息
		StatusUPSInfoList statusUpsInfolist1 = new StatusUPSInfoList();
		statusUpsInfolist1.setLabel("[label.inputInfo]");
		List<StatusUPSInfoItem> item1 = new ArrayList<StatusUPSInfoItem>();
		item1.add(new StatusUPSInfoItem("[text.inputV] L1-N",  "{workInfo.inputVoltage}",  "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV] L2-N",  "{workInfo.inputVoltageS}",  "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV] L3-N",  "{workInfo.inputVoltageT}",  "V"));
		item1.add(new StatusUPSInfoItem("[text.inputF]",  "{workInfo.inputFrequency}",  "Hz"));
		statusUpsInfolist1.setLines(item1);
		info.add(statusUpsInfolist1);
		
		//旁路信息
		StatusUPSInfoList statusUpsInfolist5 = new StatusUPSInfoList();
		statusUpsInfolist5.setLabel("[text.bypassInfo]");
		List<StatusUPSInfoItem> item5 = new ArrayList<StatusUPSInfoItem>();
		if(ioPhase31.equals("3/3")){
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L1-N", "{workInfo.bypassVoltage}", "V"));
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L2-N", "{workInfo.bypassVoltageS}", "V"));
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L3-N", "{workInfo.bypassVoltageT}", "V"));
		}else{
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage]",  "{workInfo.bypassVoltage}",  "V"));
		}
		item5.add(new StatusUPSInfoItem("[text.bypassFrequency]",  "{workInfo.bypassFrequency}",  "Hz"));
		statusUpsInfolist5.setLines(item5);
		info.add(statusUpsInfolist5);
		
		//UPS信息
		StatusUPSInfoList statusUpsInfolist2 = new StatusUPSInfoList();
		statusUpsInfolist2.setLabel("[label.upsInfo]");
		List<StatusUPSInfoItem> item2 = new ArrayList<StatusUPSInfoItem>();
		// The last four rows show the fields that formatMonitorData fills from capability flags,
		// so they hold label keys only after that method has run on the same WorkInfo.
		item2.add(new StatusUPSInfoItem("[text.workMod]", "{workInfo.workMode}", ""));	
		item2.add(new StatusUPSInfoItem("[label.converterMode]", "{workInfo.converterMode}", ""));
		item2.add(new StatusUPSInfoItem("[label.eCOMode]", "{workInfo.ecomode}", ""));
		item2.add(new StatusUPSInfoItem("[label.bypassOff]", "{workInfo.bypassOff}", ""));	
		item2.add(new StatusUPSInfoItem("[label.bypassNotAllowed]", "{!workInfo.bypassNotAllowed}", ""));	
		statusUpsInfolist2.setLines(item2);
		info.add(statusUpsInfolist2);
	
		//电池信息
		StatusUPSInfoList statusUpsInfolist3 = new StatusUPSInfoList();
		statusUpsInfolist3.setLabel("[label.batteryInfo]");
		List<StatusUPSInfoItem> item3 = new ArrayList<StatusUPSInfoItem>();
		item3.add(new StatusUPSInfoItem("[text.BTV]", "{workInfo.batteryVoltage}", "V"));	
		item3.add(new StatusUPSInfoItem("[text.BatteryPercent]", "{workInfo.batteryCapacity}", "%"));
		statusUpsInfolist3.setLines(item3);
		info.add(statusUpsInfolist3);
		
		//输出信息
		StatusUPSInfoList statusUpsInfolist4 = new StatusUPSInfoList();
		statusUpsInfolist4.setLabel("[label.outputInfo]");
		List<StatusUPSInfoItem> item4 = new ArrayList<StatusUPSInfoItem>();
		// In the single-phase branch frequency comes before current, unlike the "3/3" order; the
		// load-level row is appended after either branch.
		if(ioPhase31.equals("3/3")){
			item4.add(new StatusUPSInfoItem("[text.outputV] L1-N", "{workInfo.outputVoltage}", "V"));
			item4.add(new StatusUPSInfoItem("[text.outputV] L2-N", "{workInfo.outputVoltageS}", "V"));
			item4.add(new StatusUPSInfoItem("[text.outputV] L3-N", "{workInfo.outputVoltageT}", "V"));
			item4.add(new StatusUPSInfoItem("[text.loadEle] L1-N", "{workInfo.outputCurrent}", "A"));
			item4.add(new StatusUPSInfoItem("[text.loadEle] L2-N", "{workInfo.outputCurrentS}", "A"));
			item4.add(new StatusUPSInfoItem("[text.loadEle] L3-N", "{workInfo.outputCurrentT}", "A"));
			item4.add(new StatusUPSInfoItem("[text.outputF]", "{workInfo.outputFrequency}", "Hz"));
			item4.add(new StatusUPSInfoItem("[label.loadPercents] L1",  "{workInfo.loadLevel}",  "%"));
			item4.add(new StatusUPSInfoItem("[label.loadPercents] L2",  "{workInfo.loadLevelS}",  "%"));
			item4.add(new StatusUPSInfoItem("[label.loadPercents] L3",  "{workInfo.loadLevelT}",  "%"));			
		}else{
			item4.add(new StatusUPSInfoItem("[text.outputV]",  "{workInfo.outputVoltage}",  "V"));
			item4.add(new StatusUPSInfoItem("[text.outputF]",  "{workInfo.outputFrequency}",  "Hz"));	
			item4.add(new StatusUPSInfoItem("[text.loadEle]",  "{workInfo.outputCurrent}", "A"));
		}		
		item4.add(new StatusUPSInfoItem("[label.loadLevel]",  "{workInfo.outputLoadPercent}",  "%"));	
		statusUpsInfolist4.setLines(item4);
		info.add(statusUpsInfolist4);
		
		
		// A new StatusUPSInfo and section list are made on each call, so a caller that changes the
		// returned sections does not affect later calls.
		statusUpsinfo.setInfo(info);
		return statusUpsinfo;
	}

}
