/*
 * Describes, for the P40 protocol, how a UPS is shown: which history columns, chart series,
 * power-flow lines and status sections appear. Each one is built from bean objects whose values
 * are bracketed label keys and braced placeholders, not measured readings. Each builder tests the
 * ioPhase string. When it equals "3/1", output, load and bypass quantities get one entry each;
 * otherwise they get one entry per phase, L1 to L3. Input voltage always gets three phase entries.
 * Each builder call creates new objects, while the serial-number map and the module-info object
 * are handed out as the same instances every time.
 */
package cn.com.sellato.monitor;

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
import java.util.HashMap;
import java.util.List;

/**
 * Supplies the P40 layouts on top of P010203. ioPhase, which every builder reads, is not declared
 * in this class and must be non-null before any builder runs, because each branch calls
 * ioPhase.equals on it.
 */
public class P40 extends P010203 {
	
	/**
	 * Command and setting name strings. Each value equals its constant's name, except QWSN, whose
	 * value is "Q3WSN".
	 */
	public static final String QPAR = "QPAR";
	public static final String QIDN = "QIDN";	
	public static final String Q3GSN = "Q3GSN";
	public static final String Q3YVN = "Q3YVN";
	public static final String QYFN = "QYFN";
	public static final String QYF = "QYF";	
	public static final String Q3LDN = "Q3LDN";
	public static final String QMODN= "QMODN";
	public static final String QFSN = "QFSN";
	public static final String QWSN = "Q3WSN";
	public static final String QNBV = "QNBV";
	public static final String Q3GS = "Q3GS";
	public static final String Q3WS = "Q3WS";

	public static final String QMID = "QMID";
	public static final String QCHGC = "QCHGC";
	public static final String QBCO = "QBCO";
	public static final String QBTAH = "QBTAH";
	public static final String QPST = "QPST";
	public static final String QBID = "QBID";
	public static final String QBTD = "QBTD";
	
	public static final String CHGC = "CHGC";
	public static final String BATCO = "BATCO";
	public static final String BATTAH = "BATTAH";
	public static final String PST = "PST";

	public static final String TSET = "TSET";
	
	public static final String SBDT = "SBDT";
	public static final String SBLV = "SBLV";
	public static final String SBLC = "SBLC";
	public static final String SBSC = "SBSC";
	public static final String SBTSV = "SBTSV";
	public static final String SBTSC = "SBTSC";
	public static final String SBTST = "SBTST";
	public static final String SEAF = "SEAF";
	public static final String SCVF = "SCVF";
	public static final String UPSBYP = "UPSBYP";	
	
	public static final String QPRI = "QPRI";
	public static final String QBMD = "QBMD";
	public static final String QSID = "QSID";
	public static final String QSMD = "QSMD";
	public static final String QRBAT = "QRBAT";
	
	public static final String SCB = "SCB";
	public static final String SSID = "SSID";
	public static final String SSMD = "SSMD";
	public static final String SBID = "SBID";
	public static final String SBMD = "SBMD";
	
	/**
	 * IOphase is a separate field from the ioPhase that the builders test, so assigning IOphase
	 * does not change which layout they produce.
	 */
	public String IOphase = "";
	/**
	 * Created once per instance and returned as this same object by getModulesInfo, so changes
	 * made through the returned value stay in this instance.
	 */
	private StatusUPSInfo _modules = new StatusUPSInfo(); 
	/**
	 * Returned by getSNIDMap; within this class it is only created, empty.
	 */
	private HashMap<String,String> snidmap = new HashMap<String,String>();
	/**
	 * This method and getWebMapping both return null, so callers using this protocol must handle a
	 * null result from each.
	 */
	public String getEventFileName(){
		  return null;	
	}
	public HashMap<String,String> getSNIDMap(){
			// The lock covers only the read of the reference. The caller gets the very map this
			// instance holds, not a copy, so guarding any later reads or writes on it is up to the
			// caller.
			synchronized(this){
				return snidmap;
			}
	}
	
	/**
	 * get column name information for history data
	 * 
	 * @return column information
	 */
	public HistoryDataColumns getHistoryColumns(){

		// Items are appended to the list owned by the new HistoryDataColumns, so the order of the
		// add calls is the column order.
		HistoryDataColumns columns = new HistoryDataColumns();	
		
		List<HistoryDataItem> item = columns.getColumns();
				
		// The first three columns (device, host name, time) come before any measurement and appear
		// in both phase modes.
		item.add(new HistoryDataItem("[label.deviceid]","devicePortName","","UPS"));
		item.add(new HistoryDataItem("[label.name]","deviceHostName","","hostName"));

		item.add(new HistoryDataItem("[text.mv.col1]","currentTime","","displayDate"));
		
		item.add(new HistoryDataItem("[text.inputV] L1-N","inputVoltage","inputVL1",""));
		item.add(new HistoryDataItem("[text.inputV] L2-N","inputVoltageS","inputVL2",""));
		item.add(new HistoryDataItem("[text.inputV] L3-N","inputVoltageT","inputVL3",""));
		item.add(new HistoryDataItem("[text.inputF]","inputFrequency","","displayInputFrequency"));		
		
		// Worked count: with ioPhase "3/1" the method yields 14 columns (3 identity, 4 input, 1
		// each for output voltage, current, load and bypass voltage, bypass frequency, 2 battery).
		// Any other value yields 23 columns, because three quantities grow to three columns each
		// and load grows to four.
		if (ioPhase.equals("3/1")) {
			item.add(new HistoryDataItem("[text.outputV]","outputVoltage","outputVR",""));
		}else{
			item.add(new HistoryDataItem("[text.outputV] L1-N","outputVoltage","outputVR",""));
			item.add(new HistoryDataItem("[text.outputV] L2-N","outputVoltageS","outputVS",""));
			item.add(new HistoryDataItem("[text.outputV] L3-N","outputVoltageT","outputVT",""));
		}
		
		if (ioPhase.equals("3/1")) {
			item.add(new HistoryDataItem("[text.loadEle]","outputCurrent","outputCR",""));
		}else{
			item.add(new HistoryDataItem("[text.loadEle] L1-N","outputCurrent","outputCR",""));
			item.add(new HistoryDataItem("[text.loadEle] L2-N","outputCurrentS","outputCS",""));
			item.add(new HistoryDataItem("[text.loadEle] L3-N","outputCurrentT","outputCT",""));
		}
		
		if (ioPhase.equals("3/1")) {
			item.add(new HistoryDataItem("[label.loadPercents]", "loadLevel", "loadR",""));
		} else {
			item.add(new HistoryDataItem("[label.loadPercents] L1","loadLevel", "loadR",""));
			item.add(new HistoryDataItem("[label.loadPercents] L2","loadLevelS", "loadS",""));
			item.add(new HistoryDataItem("[label.loadPercents] L3","loadLevelT", "loadT",""));
			// Only the per-phase branch adds this fourth load column, which carries an overall
			// load percentage next to the three phase values.
			item.add(new HistoryDataItem("[label.loadPercents]","outputLoadPercent","","displayOutpuLoadPercents"));
		}

		if (ioPhase.equals("3/1")) {
			item.add(new HistoryDataItem("[text.bypassVoltage]","bypassVoltage","bypassVR",""));
		}else{
			item.add(new HistoryDataItem("[text.bypassVoltage] L1-N","bypassVoltage","bypassVR",""));
			item.add(new HistoryDataItem("[text.bypassVoltage] L2-N","bypassVoltageS","bypassVS",""));
			item.add(new HistoryDataItem("[text.bypassVoltage] L3-N","bypassVoltageT","bypassVT",""));
		}
		item.add(new HistoryDataItem("[text.bypassFrequency]","bypassFrequency","bypassF",""));

		// The battery columns follow the bypass columns in both modes and have no phase split.
		item.add(new HistoryDataItem("[text.BTV]","batteryVoltage","",""));
		item.add(new HistoryDataItem("[text.BatteryPercent]","batteryCapacity","",""));		

		return columns;
		
	}
	
	public HistoryMonitorColumns getHistoryMonitorColumns(){
		
		// The third constructor argument is grouped by unit: every Voltage series gets 300, Hz
		// gets 70, A gets 80 and % gets 100. With "3/1" the method returns 11 series, otherwise
		// 19.
		HistoryMonitorColumns columns = new HistoryMonitorColumns();	
		
		List<HistoryMonitorItem> items = columns.getColumns();
		
		// Input voltage is always split into three series, whatever the value of ioPhase.
		items.add(new HistoryMonitorItem("[text.inputV] L1-N","voltageLine",300, "Voltage","", "inputVoltage", "[text.inputV] L1-N"));
		items.add(new HistoryMonitorItem("[text.inputV] L2-N","voltageLine",300, "Voltage","", "inputVoltageS", "[text.inputV] L2-N"));
		items.add(new HistoryMonitorItem("[text.inputV] L3-N","voltageLine",300, "Voltage","", "inputVoltageT", "[text.inputV] L3-N"));
		items.add(new HistoryMonitorItem("[text.inputF]", "frequencyLine", 70, "Hz", "inputFLine", "inputFrequency", "[text.inputF]"));
		
		// In the single-entry branches the last argument still carries the L1-N or L1 key, even
		// though the first label has no phase suffix.
		if(ioPhase.equals("3/1"))
			items.add(new HistoryMonitorItem("[text.outputV]", "outputVoltageLine",300, "Voltage","", "outputVoltage", "[text.outputV] L1-N"));
		else {
			items.add(new HistoryMonitorItem("[text.outputV] L1-N", "outputVoltageLine",300, "Voltage","", "outputVoltage", "[text.outputV] L1-N"));
			items.add(new HistoryMonitorItem("[text.outputV] L2-N", "outputVoltageS",300, "Voltage","", "outputVoltageS", "[text.outputV] L2-N"));
			items.add(new HistoryMonitorItem("[text.outputV] L3-N", "outputVoltageT",300, "Voltage","", "outputVoltageT", "[text.outputV] L3-N"));
		}
		
		// Output frequency, bypass frequency and battery voltage each stay a single series in both
		// modes.
		items.add(new HistoryMonitorItem("[text.outputF]", "outputFrequencyLine",70, "Hz","", "outputFrequency", "[text.outputF]"));
		
		if(ioPhase.equals("3/1"))
			items.add(new HistoryMonitorItem("[text.loadEle]", "outputCurrent", 80, "A", "", "outputCurrent",
					"[text.loadEle] L1-N"));
		else {
			items.add(new HistoryMonitorItem("[text.loadEle] L1-N", "outputCurrent", 80, "A", "", "outputCurrent",
					"[text.loadEle] L1-N"));
			items.add(new HistoryMonitorItem("[text.loadEle] L2-N", "outputCurrentS", 80, "A", "", "outputCurrentS",
					"[text.loadEle] L2-N"));
			items.add(new HistoryMonitorItem("[text.loadEle] L3-N", "outputCurrentT", 80, "A", "", "outputCurrentT",
					"[text.loadEle] L3-N"));
		}

		if(ioPhase.equals("3/1"))
			items.add(new HistoryMonitorItem("[label.loadPercents]", "loadLevel",100,"%","","loadLevel","[label.loadPercents] L1-N"));
		else{
			items.add(new HistoryMonitorItem("[label.loadPercents] L1", "loadLevel",100,"%","","loadLevel","[label.loadPercents] L1-N"));
			items.add(new HistoryMonitorItem("[label.loadPercents] L2", "loadLevelS",100,"%","","loadLevelS","[label.loadPercents] L2-N"));
			items.add(new HistoryMonitorItem("[label.loadPercents] L3", "loadLevelT",100,"%","","loadLevelT","[label.loadPercents] L3-N"));	
		}
		
		if(ioPhase.equals("3/1"))
			items.add( new HistoryMonitorItem("[text.bypassVoltage]", "bypassVoltage",300, "Voltage","","bypassVoltage","[text.bypassVoltage] L1-N"));
		else {
			items.add(new HistoryMonitorItem("[text.bypassVoltage] L1-N", "bypassVoltage",300, "Voltage","","bypassVoltage","[text.bypassVoltage] L1-N"));
			items.add(new HistoryMonitorItem("[text.bypassVoltage] L2-N", "bypassVoltageS",300, "Voltage","","bypassVoltageS","[text.bypassVoltage] L2-N"));
			items.add(new HistoryMonitorItem("[text.bypassVoltage] L3-N", "bypassVoltageT",300, "Voltage","","bypassVoltageT","[text.bypassVoltage] L3-N"));
		}
		
		items.add(new HistoryMonitorItem("[text.bypassFrequency]", "bypassFrequency",70, "Hz", "", "bypassFrequency", "[text.bypassFrequency]"));
		
		items.add(new HistoryMonitorItem("[text.BTV]", "batteryVoltage",300, "Voltage", "", "batteryVoltage", "[text.BTV]"));
		
		return columns;
		
	}
	
	/**
	 * Fixed identifier for this protocol, returned on every call.
	 */
	public String getProtocolID() {
		return "P40";
	}
	
	public StatusUPSInfo getModulesInfo(){
		return _modules;
	}
	
	public StatusPowerFlow getStatusPowerFlow() {

		// The flow is filled group by group (input, UPS, output, battery, bypass). Each line holds
		// a label key, a "{workInfo.…}" placeholder and a unit, so this method reads no live
		// values.
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
		
		List<StatusPowerFlowItem> inputlines= statusPowerFlow.getInput();
		inputlines.add(new StatusPowerFlowItem("[text.inputV] L1-N:",
				"{workInfo.inputVoltage}", "V"));
		inputlines.add(new StatusPowerFlowItem("[text.inputV] L2-N:",
				"{workInfo.inputVoltageS}", "V"));
		inputlines.add(new StatusPowerFlowItem("[text.inputV] L3-N:",
				"{workInfo.inputVoltageT}", "V"));
		inputlines.add(new StatusPowerFlowItem("[text.inputF]:",
				"{workInfo.inputFrequency}", "Hz"));

		// The UPS group holds just the work-mode line, which has an empty unit.
		List<StatusPowerFlowItem>  upslines= statusPowerFlow.getUpsInfo();
		upslines.add(new StatusPowerFlowItem("[text.workMod]:",
				"{workInfo.workMode}", ""));

		List<StatusPowerFlowItem>  outputlines= statusPowerFlow.getOutput();
		// Output voltage, load and bypass lines follow ioPhase: one line for "3/1", three
		// per-phase lines otherwise. Output frequency is added once between the voltage and load
		// blocks.
		if (ioPhase.equals("3/1")) {
			outputlines.add(new StatusPowerFlowItem("[text.outputV]:",
					"{workInfo.outputVoltage}", "V"));
		}else{
			outputlines.add(new StatusPowerFlowItem("[text.outputV] L1-N:",
					"{workInfo.outputVoltage}", "V"));
			outputlines.add(new StatusPowerFlowItem("[text.outputV] L2-N:",
					"{workInfo.outputVoltageS}", "V"));
			outputlines.add(new StatusPowerFlowItem("[text.outputV] L3-N:",
					"{workInfo.outputVoltageT}", "V"));
		}
		outputlines.add(new StatusPowerFlowItem("[text.outputF]:",
				"{workInfo.outputFrequency}", "Hz"));

		if (ioPhase.equals("3/1")) {
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents]:",
					"{workInfo.loadLevel}", "%"));
		}else{
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L1:",
					"{workInfo.loadLevel}", "%"));
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L2:",
					"{workInfo.loadLevelS}", "%"));
			outputlines.add(new StatusPowerFlowItem("[label.loadPercents] L3:",
					"{workInfo.loadLevelT}", "%"));
		}
		
		// Battery lines do not depend on ioPhase; the capacity placeholder is shown with the unit
		// "Ah".
		List<StatusPowerFlowItem> batterylines= statusPowerFlow.getBattery();
		batterylines.add(new StatusPowerFlowItem("[text.BTV]:",
				"{workInfo.batteryVoltage}", "V"));

		batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:",
		"{workInfo.batteryCapacity}", "Ah"));

		
		// Bypass lines go to a separate list from the output group, with frequency appended after
		// the voltage lines in both modes.
		List<StatusPowerFlowItem>  bypasslines= statusPowerFlow.getBypassInfoLines();

		if (ioPhase.equals("3/1")) {
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage]:",
					"{workInfo.bypassVoltage}", "V"));
		}else{
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L1-N:",
					"{workInfo.bypassVoltage}", "V"));
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L2-N:",
					"{workInfo.bypassVoltageS}", "V"));
			bypasslines.add(new StatusPowerFlowItem("[text.bypassVoltage] L3-N:",
					"{workInfo.bypassVoltageT}", "V"));
		}

		bypasslines.add(new StatusPowerFlowItem("[text.bypassFrequency]:",
				"{workInfo.bypassFrequency}", "Hz"));
			
		return statusPowerFlow;
	}

	/**
	 * Builds one section for a single module, labelled with the given serial number. Its
	 * placeholders name properties directly, without the "workInfo." prefix that getStatusUPSInfo
	 * and getStatusPowerFlow use.
	 */
	protected StatusUPSInfoList getNewModuleInfo(String sn) {
		
		StatusUPSInfoList statusUpsInfolist1 = new StatusUPSInfoList();
		// String concatenation turns a null sn into the label "null" instead of throwing.
		statusUpsInfolist1.setLabel(""+sn);
		
		List<StatusUPSInfoItem> item1 = new ArrayList<StatusUPSInfoItem>();
		
		// Input voltage and frequency come first and are not split by ioPhase. Bypass, work mode
		// and output lines follow, in that order.
		item1.add(new StatusUPSInfoItem("[text.inputV] L1-N",
				"{inputVoltage}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV] L2-N",
				"{inputVoltageS}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV] L3-N",
				"{inputVoltageT}", "V"));
		
		item1.add(new StatusUPSInfoItem("[text.inputF]",
				"{inputFrequency}", "Hz"));

		if (ioPhase.equals("3/1")) {
			item1.add(new StatusUPSInfoItem("[text.bypassVoltage]",
					"{bypassVoltage}", "V"));
		} else {
			item1.add(new StatusUPSInfoItem("[text.bypassVoltage] L1-N",
					"{bypassVoltage}", "V"));
			item1.add(new StatusUPSInfoItem("[text.bypassVoltage] L2-N",
					"{bypassVoltageS}", "V"));
			item1.add(new StatusUPSInfoItem("[text.bypassVoltage] L3-N",
					"{bypassVoltageT}", "V"));
		}
		item1.add(new StatusUPSInfoItem("[text.bypassFrequency]",
				"{bypassFrequency}", "Hz"));		
		
		item1.add(new StatusUPSInfoItem("[text.workMod]",
				"{workMode}", ""));
		
		if (ioPhase.equals("3/1")) {
			item1.add(new StatusUPSInfoItem("[text.outputV]",
					"{outputVoltage}", "V"));
		} else {
			item1.add(new StatusUPSInfoItem("[text.outputV] L1-N",
					"{outputVoltage}", "V"));
			item1.add(new StatusUPSInfoItem("[text.outputV] L2-N",
					"{outputVoltageS}", "V"));
			item1.add(new StatusUPSInfoItem("[text.outputV] L3-N",
					"{outputVoltageT}", "V"));
		}

		// In both branches the output frequency line sits between the current lines and the load
		// lines. A "3/1" module section thus has 4+2+1+1+1+1 = 10 lines, and any other value gives
		// 4+4+1+3+1+3 = 16.
		if (ioPhase.equals("3/1")) {
			item1.add(new StatusUPSInfoItem("[text.loadEle]",
					"{outputCurrent}", "A"));
			
	 		item1.add(new StatusUPSInfoItem("[text.outputF]",
	 				"{outputFrequency}", "Hz"));

			item1.add(new StatusUPSInfoItem("[label.loadPercents]",
					"{loadLevel}", "%"));


		} else {
			item1.add(new StatusUPSInfoItem("[text.loadEle] L1-N",
					"{outputCurrent}", "A"));
			item1.add(new StatusUPSInfoItem("[text.loadEle] L2-N",
					"{outputCurrentS}", "A"));
			item1.add(new StatusUPSInfoItem("[text.loadEle] L3-N",
					"{outputCurrentT}", "A"));
			
	 		item1.add(new StatusUPSInfoItem("[text.outputF]",
	 				"{outputFrequency}", "Hz"));

			item1.add(new StatusUPSInfoItem("[label.loadPercents] L1",
					"{loadLevel}", "%"));
			item1.add(new StatusUPSInfoItem("[label.loadPercents] L2",
					"{loadLevelS}", "%"));
			item1.add(new StatusUPSInfoItem("[label.loadPercents] L3",
					"{loadLevelT}", "%"));
		}

		statusUpsInfolist1.setLines(item1);
		
		return statusUpsInfolist1;
	}
	
	/**
	 * Returns five labelled sections, added in this order: input, bypass, UPS, battery, output.
	 * The order of the info.add calls, not the numbers in the variable names, sets the display
	 * order.
	 */
	public StatusUPSInfo getStatusUPSInfo() {
		
		StatusUPSInfo statusUpsinfo = new StatusUPSInfo();
		
		List<StatusUPSInfoList> info = new ArrayList<StatusUPSInfoList>();
		 
		StatusUPSInfoList statusUpsInfolist1 = new StatusUPSInfoList();
		statusUpsInfolist1.setLabel("[label.inputInfo]");
		
		// Input lines are the same in both modes: three voltages and one frequency.
		List<StatusUPSInfoItem> item1 = new ArrayList<StatusUPSInfoItem>();
		item1.add(new StatusUPSInfoItem("[text.inputV] L1-N",
				"{workInfo.inputVoltage}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV] L2-N",
				"{workInfo.inputVoltageS}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV] L3-N",
				"{workInfo.inputVoltageT}", "V"));
		
		item1.add(new StatusUPSInfoItem("[text.inputF]",
				"{workInfo.inputFrequency}", "Hz"));
 		
		statusUpsInfolist1.setLines(item1);
		info.add(statusUpsInfolist1);


		
		 
		// Although named "5", this bypass section is the second one added. It has two lines for
		// "3/1" and four otherwise.
		StatusUPSInfoList statusUpsInfolist5 = new StatusUPSInfoList();
		statusUpsInfolist5.setLabel("[text.bypassInfo]");
		
		List<StatusUPSInfoItem> item5 = new ArrayList<StatusUPSInfoItem>();
		if (ioPhase.equals("3/1")) {
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage]",
					"{workInfo.bypassVoltage}", "V"));
		}else{
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L1-N",
					"{workInfo.bypassVoltage}", "V"));
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L2-N",
					"{workInfo.bypassVoltageS}", "V"));
			item5.add(new StatusUPSInfoItem("[text.bypassVoltage] L3-N",
					"{workInfo.bypassVoltageT}", "V"));
		}
		 
 		
		item5.add(new StatusUPSInfoItem("[text.bypassFrequency]",
				"{workInfo.bypassFrequency}", "Hz"));
		
		statusUpsInfolist5.setLines(item5);
		info.add(statusUpsInfolist5);


		 
		StatusUPSInfoList statusUpsInfolist2 = new StatusUPSInfoList();
		statusUpsInfolist2.setLabel("[label.upsInfo]");	
		
		List<StatusUPSInfoItem> item2 = new ArrayList<StatusUPSInfoItem>();
		
		// The five UPS lines are mode and flag placeholders with empty units, and none of them
		// depends on ioPhase.
		item2.add(new StatusUPSInfoItem("[text.workMod]",
				"{workInfo.workMode}", ""));
		item2.add(new StatusUPSInfoItem("[label.converterMode]",
				"{workInfo.converterMode}", ""));		
		item2.add(new StatusUPSInfoItem("[label.eCOMode]",
				"{workInfo.ecomode}", ""));
		item2.add(new StatusUPSInfoItem("[label.bypassOff]",
				"{workInfo.bypassOff}", ""));
		item2.add(new StatusUPSInfoItem("[label.bypassNotAllowed]",
				"{workInfo.bypassNotAllowed}", ""));

		statusUpsInfolist2.setLines(item2);
		
		info.add(statusUpsInfolist2);

		 
		StatusUPSInfoList statusUpsInfolist3 = new StatusUPSInfoList();
		statusUpsInfolist3.setLabel("[label.batteryInfo]");
		
		List<StatusUPSInfoItem> item3 = new ArrayList<StatusUPSInfoItem>();
		// Battery voltage and capacity are added in both modes, with the capacity shown in "AH".
		item3.add(new StatusUPSInfoItem("[text.BTV]",
				"{workInfo.batteryVoltage}", "V"));

		item3.add(new StatusUPSInfoItem("[text.BatteryPercent]:",
		"{workInfo.batteryCapacity}", "AH"));		
		statusUpsInfolist3.setLines(item3);
		info.add(statusUpsInfolist3);

		 
		StatusUPSInfoList statusUpsInfolist4 = new StatusUPSInfoList();
		statusUpsInfolist4.setLabel("[label.outputInfo]");
		
		List<StatusUPSInfoItem> item4 = new ArrayList<StatusUPSInfoItem>();

		// Output gets 4 lines for "3/1" (voltage, current, frequency, load) and 10 otherwise
		// (three voltages, three currents, one frequency, three loads). The whole result is
		// therefore 17 or 25 lines across the five sections.
		if (ioPhase.equals("3/1")) {
			item4.add(new StatusUPSInfoItem("[text.outputV]",
					"{workInfo.outputVoltage}", "V"));
			item4.add(new StatusUPSInfoItem("[text.loadEle]",
					"{workInfo.outputCurrent}", "A"));
	 		item4.add(new StatusUPSInfoItem("[text.outputF]",
	 				"{workInfo.outputFrequency}", "Hz"));
			item4.add(new StatusUPSInfoItem("[label.loadPercents]",
					"{workInfo.loadLevel}", "%"));
		}else{
			item4.add(new StatusUPSInfoItem("[text.outputV] L1-N",
					"{workInfo.outputVoltage}", "V"));
			item4.add(new StatusUPSInfoItem("[text.outputV] L2-N",
					"{workInfo.outputVoltageS}", "V"));
			item4.add(new StatusUPSInfoItem("[text.outputV] L3-N",
					"{workInfo.outputVoltageT}", "V"));
			item4.add(new StatusUPSInfoItem("[text.loadEle] L1-N",
					"{workInfo.outputCurrent}", "A"));
			item4.add(new StatusUPSInfoItem("[text.loadEle] L2-N",
					"{workInfo.outputCurrentS}", "A"));
			item4.add(new StatusUPSInfoItem("[text.loadEle] L3-N",
					"{workInfo.outputCurrentT}", "A"));
			
	 		item4.add(new StatusUPSInfoItem("[text.outputF]",
	 				"{workInfo.outputFrequency}", "Hz"));

			item4.add(new StatusUPSInfoItem("[label.loadPercents] L1",
					"{workInfo.loadLevel}", "%"));
			item4.add(new StatusUPSInfoItem("[label.loadPercents] L2",
					"{workInfo.loadLevelS}", "%"));
			item4.add(new StatusUPSInfoItem("[label.loadPercents] L3",
					"{workInfo.loadLevelT}", "%"));
		}
			
		statusUpsInfolist4.setLines(item4);
		info.add(statusUpsInfolist4);
		
		// The list is attached only after all five sections are added, so the returned object is
		// complete when the caller receives it.
		statusUpsinfo.setInfo(info);
		 
		return statusUpsinfo;
	}

	public WebMapping getWebMapping() {
		return null;
	}
}
