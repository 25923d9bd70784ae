/*
 * Implements IProtocol for the protocol ID "P98". matchProtocol sends text commands through a
 * handler to decide whether the device answers as P98. The other methods build fixed descriptors
 * for history columns, chart series, status panels and the menu tree. These descriptors are made
 * from bracketed localisation keys and placeholders such as {workInfo.inputVoltage} that name
 * WorkInfo properties. The class has no instance state, so each getter builds new objects on every
 * call and the methods can be called in any order.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.configure.Config;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.AutoMenuList;
import cn.com.sellato.data.bean.AutoMenuOne;
import cn.com.sellato.data.bean.AutoMenuTwo;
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
import cn.com.sellato.data.bean.WorkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class P98 implements IProtocol {
	public static final String I="I";
	public static final String F="F";
	public static final String Q1="Q1";
	public static final String T="T";
	public static final String TL="TL";
	public static final String Tn="Tn";
	public static final String CT="CT";
	public static final String SnRm = "SnRm";
	public static final String Sn = "Sn";
	public static final String C="C";
	public static final String Q="Q";
	
	/**
	 * Returns "P98" through ProtocolIDS.P98, the same string as this class's name.
	 */
	public String getProtocolID() {
		return ProtocolIDS.P98;
	};

	public boolean matchProtocol(CommunicateHandlerInterface h) {
		if(h instanceof ModbusHandler || h instanceof SNMPHandler) {
			return false;
		}
		String r = "(NAK";
		boolean isP98 = false;
		try {
			int i = 0;
			while(i<5 && r.equals("(NAK")) {
				r = h.excuteSimpleCommand(I);
				i++;
			}
			// After five "(NAK" replies r is still "(NAK", which fails this check, so a device
			// that keeps refusing is not matched.
			isP98 = r.startsWith("#");
			if(isP98){
				r = h.excuteSimpleCommand("QPI");
				// Only a QPI reply starting with "(PI" overturns the match; every other reply,
				// "(NAK" included, keeps it.
				isP98 = !r.startsWith("(PI");
			}
		} catch (IOException e1) {

		}
		return isP98;
	}

	public void refreshData(CommunicateHandlerInterface h) {
		
	}

	/**
	 * Nine history columns, in the order they are added: device id, host name and time come first,
	 * and the measurement items after them reuse the property names of the {workInfo.…}
	 * placeholders in the status methods, such as inputVoltage and batteryCapacity.
	 */
	public HistoryDataColumns getHistoryColumns(){
		HistoryDataColumns hc = new HistoryDataColumns();
		// Entries go into the list that hc.getColumns() returns; nothing is set back on hc
		// afterward.
		List<HistoryDataItem> item = hc.getColumns();
		item.add(new HistoryDataItem("[label.deviceid]","devicePortName","","UPS"));
		item.add(new HistoryDataItem("[label.name]","deviceHostName","","hostName"));
		item.add(new HistoryDataItem("[text.mv.col1]","currentTime","","displayDate"));
		item.add(new HistoryDataItem("[text.inputV]","inputVoltage","inputV1",""));
		item.add(new HistoryDataItem("[text.inputF]","inputFrequency","inputF1",""));
		item.add(new HistoryDataItem("[text.outputV]","outputVoltage","outputVR",""));
		item.add(new HistoryDataItem("[label.loadPercents]","outputLoadPercent","","displayOutpuLoadPercents"));
		item.add(new HistoryDataItem("[text.BTV]","batteryVoltage","",""));
		item.add(new HistoryDataItem("[text.BatteryPercent]","batteryCapacity","",""));
		return hc;
	}

	/**
	 * Five chart series. Only the load series passes 100 and "%", where the others pass 300. Each
	 * item repeats its label key as the last argument and uses a WorkInfo property name as the
	 * sixth.
	 */
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		HistoryMonitorColumns hc = new HistoryMonitorColumns();
		List<HistoryMonitorItem> items  = hc.getColumns();
		items.add(new HistoryMonitorItem("[text.inputV]","voltageLine",300,"Voltage","","inputVoltage","[text.inputV]"));
		items.add(new HistoryMonitorItem("[text.inputF]","voltageLine",300,"inputFrequency","","inputFrequency","[text.inputF]"));
		items.add(new HistoryMonitorItem("[text.outputV]","outputVoltageLine",300,"Voltage","","outputVoltage","[text.outputV]"));   
		items.add(new HistoryMonitorItem("[label.loadPercents]","loadArea",100,"%","","outputLoadPercent","[label.loadPercents]"));
		items.add(new HistoryMonitorItem("[text.BTV]","batteryVoltage",300,"Voltage","","batteryVoltage","[text.BTV]"));
		return hc;
	}
	public String getEventFileName() {
		return null;
	}
	public void formatMonitorData(Object workInfo) {
	}
	
	/**
	 * Builds seven top-level menus in list order: system, UPS settings, control and monitor, then
	 * three entries tagged "top" for style, language and help. Only the first menu takes its label
	 * from MyConstants.getCustomerViewpower() instead of a bracketed key. The second AutoMenuTwo
	 * argument holds child items. It is null everywhere except for temperature unit, date format
	 * and, when several help entries exist, system help.
	 */
	public AutoMenuList getMenuList()
	{
		AutoMenuList menuList = new AutoMenuList();
		List<AutoMenuOne> menus = new ArrayList<AutoMenuOne>();
		List<AutoMenuTwo> items1 = new ArrayList<AutoMenuTwo>();
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]","password","","menu"),null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsinfoSet]","mobile","","menu"),null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.emailSet]","email","","menu"),null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.electricEventSet]","eleEvent","","menu"),null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.netWeakUPSet]","network","","menu"),null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.setcom]","setcom","","menu"),null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.recorddata]","recorddata","","menu"),null));	
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.emdManager]","emdManager","","menu"),null));
		
		List<AutoMenuTwo> items2 = new ArrayList<AutoMenuTwo>();
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]","loadClose","","menu"),null));
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.remoteShutdownParamSet]","remoteLoadClose","","menu"),null));
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]","buy","","menu"),null));
		
		List<AutoMenuTwo> items3 = new ArrayList<AutoMenuTwo>();
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]","onOff","","menu"),null));
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]","onOffPlan","","menu"),null));
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.batteryAutoTestPlan]","testPlan","","menu"),null));
		
		List<AutoMenuTwo> items4 = new ArrayList<AutoMenuTwo>();	
		items4.add(new AutoMenuTwo(new AutoMenuItem("[label.realInfoView]","immediately","","menu"),null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("[label.historyInfoView]","historyInfo","","menu"),null));
		List<AutoMenuItem> temps = new ArrayList<AutoMenuItem>();
		temps.add(new AutoMenuItem("[label.Celsius]","celsiur","radio","temp"));
		temps.add(new AutoMenuItem("[label.Fahrenheit]","fahrenheit","radio","temp"));
		
		List<AutoMenuItem> dates = new ArrayList<AutoMenuItem>();
		// Nine date patterns: each of the orders year-month-day, month-day-year and day-month-year
		// is combined with each of the separators '-', '/' and ':'.
		dates.add(new AutoMenuItem("YYYY-MM-DD","YYYY-MM-DD","radio","date"));
		dates.add(new AutoMenuItem("YYYY/MM/DD","YYYY/MM/DD","radio","date"));
		dates.add(new AutoMenuItem("YYYY:MM:DD","YYYY:MM:DD","radio","date"));
		dates.add(new AutoMenuItem("MM-DD-YYYY","MM-DD-YYYY","radio","date"));
		dates.add(new AutoMenuItem("MM/DD/YYYY","MM/DD/YYYY","radio","date"));
		dates.add(new AutoMenuItem("MM:DD:YYYY","MM:DD:YYYY","radio","date"));
		dates.add(new AutoMenuItem("DD-MM-YYYY","DD-MM-YYYY","radio","date"));
		dates.add(new AutoMenuItem("DD/MM/YYYY","DD/MM/YYYY","radio","date"));
		dates.add(new AutoMenuItem("DD:MM:YYYY","DD:MM:YYYY","radio","date"));
		
		List<AutoMenuTwo> items5 = new ArrayList<AutoMenuTwo>();
		items5.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]","temperature","",""),temps));
		items5.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]","requireState","",""),dates));
		
		List<AutoMenuTwo> items6 = new ArrayList<AutoMenuTwo>();
		// Thirteen entries in radio group "language"; only the two Chinese ones use a value that
		// differs from their label.
		items6.add(new AutoMenuTwo(new AutoMenuItem("English","English","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("French","French","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("German","German","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Italian","Italian","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Polish","Polish","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Portuguese","Portuguese","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Russian","Russian","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Spanish","Spanish","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Ukrainian","Ukrainian","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Turkish","Turkish","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Czech","Czech","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)","Chinese","radio","language"),null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)","ChineseTW","radio","language"),null));
		
		List<AutoMenuTwo> items7 = new ArrayList<AutoMenuTwo>();
		items7.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]","copyRight","",""),null));
		List<AutoMenuItem> helps = MyConstants.getOnlineHelp();
		// With more than one online-help entry, the help item gets those entries as a submenu,
		// taken from a second getOnlineHelp() call rather than from helps; with zero or one entry
		// it becomes "systemHelp_en" with no children.
		if(helps.size()>1) {
			items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]","systemHelp","",""),MyConstants.getOnlineHelp()));
		} else {
			items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]","systemHelp_en","",""),null));
		}
		
		menus.add(new AutoMenuOne(MyConstants.getCustomerViewpower(),"system",items1));
		menus.add(new AutoMenuOne("[label.upsSet]","config",items2));
		menus.add(new AutoMenuOne("[label.controlPlatform]","control",items3));
		menus.add(new AutoMenuOne("[label.upsWatch]","monitor",items4));
		menus.add(new AutoMenuOne("[label.systemStyle]","top",items5));
		menus.add(new AutoMenuOne("[label.language]","top",items6));
		menus.add(new AutoMenuOne("[label.Help]","top",items7));
		menuList.setMenuList(menus);
		return menuList;
	};
	
	/**
	 * True only when the work mode is exactly "Line mode" (case-sensitive). A null mode throws
	 * NullPointerException because equals is called on it.
	 */
	public boolean isCouldExcuteBatteryTest(WorkInfo workInfo) {
		String workMode = workInfo.getWorkMode();
		return workMode.equals("Line mode");
	}
	
	/**
	 * Four groups of label, placeholder and unit triples: input, UPS, output and battery. The
	 * temperature line shows workInfo.temperatureView with the unit that MyConstants.getTempUnit()
	 * returns when this runs, whereas getStatusUPSInfo shows workInfo.temperature and picks its
	 * own unit.
	 */
	public StatusPowerFlow getStatusPowerFlow(){
		
		StatusPowerFlow statusPowerFlow=new StatusPowerFlow();
		
		List<StatusPowerFlowItem>inputlines=new ArrayList<StatusPowerFlowItem>();
		  inputlines.add( new StatusPowerFlowItem("[text.inputV]:", "{workInfo.inputVoltage}", "V"));
		  inputlines.add(new StatusPowerFlowItem("[text.inputF]:", "{workInfo.inputFrequency}", "Hz"));
		  
		List<StatusPowerFlowItem>upslines=new ArrayList<StatusPowerFlowItem>();
		 upslines.add(new StatusPowerFlowItem("[text.workMod]:", "{workInfo.workMode}", ""));
		 upslines.add(new StatusPowerFlowItem("[text.internalTp]:", "{workInfo.temperatureView}", MyConstants.getTempUnit()));
		 
		 
		List<StatusPowerFlowItem>outputlines=new ArrayList<StatusPowerFlowItem>();
		   outputlines.add(new StatusPowerFlowItem("[text.outputV]:", "{workInfo.outputVoltage}", "V"));
		   outputlines.add(new StatusPowerFlowItem("[label.loadPercents]:", "{workInfo.outputLoadPercent}", "%"));
		  
		   
		List<StatusPowerFlowItem>batterylines=new ArrayList<StatusPowerFlowItem>();
			batterylines.add(new StatusPowerFlowItem("[text.BTV]:", "{workInfo.batteryVoltage}", "V"));
			batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:", "{workInfo.batteryCapacity}", "%"));
		  
		statusPowerFlow.setBattery(batterylines);
		statusPowerFlow.setInput(inputlines);
		statusPowerFlow.setOutput(outputlines);
		statusPowerFlow.setUpsInfo(upslines);
		return statusPowerFlow;
	};
    
	/**
	 * Four labelled sections in fixed order: input, UPS, battery and output. For battery voltage
	 * and load the keys here are [text.mv.col4] and [label.loadLevel], where getStatusPowerFlow
	 * uses [text.BTV] and [label.loadPercents].
	 */
	public StatusUPSInfo getStatusUPSInfo(){
	StatusUPSInfo statusUpsinfo=new  StatusUPSInfo();
	List<StatusUPSInfoList>info=new ArrayList<StatusUPSInfoList>();
	
	   //输入信息
	 StatusUPSInfoList statusUpsInfolist1=new StatusUPSInfoList();
	     statusUpsInfolist1.setLabel("[label.inputInfo]");
	    List<StatusUPSInfoItem> item1=new 	ArrayList<StatusUPSInfoItem>();	
		 item1.add(new StatusUPSInfoItem("[text.inputV]","{workInfo.inputVoltage}", "V"));
	     item1.add(new StatusUPSInfoItem("[text.inputF]","{workInfo.inputFrequency}", "Hz"));
		 statusUpsInfolist1.setLines(item1);
	     info.add(statusUpsInfolist1);     
	      
	    //UPS信息
	 StatusUPSInfoList statusUpsInfolist2=new StatusUPSInfoList();
	     statusUpsInfolist2.setLabel("[label.upsInfo]");
	    List<StatusUPSInfoItem> item2=new 	ArrayList<StatusUPSInfoItem>();	
		  item2.add(new StatusUPSInfoItem("[text.workMod]","{workInfo.workMode}", ""));
	      String unitText = " ℃";
			// The unit is ℃ only when the config value "temperature" is exactly "celsius". Any
			// other value gives ℉, and calling equals on the literal keeps a null from getString
			// from throwing.
			if (!"celsius".equals(Config.getString("temperature"))) {
				unitText = " ℉";
			}
		  item2.add(new StatusUPSInfoItem("[text.upsTemperature]","{workInfo.temperature}", unitText));
		  statusUpsInfolist2.setLines(item2);
	      info.add(statusUpsInfolist2);     
		  
		  
	    //电池信息
	 StatusUPSInfoList statusUpsInfolist3=new StatusUPSInfoList();
	     statusUpsInfolist3.setLabel("[label.batteryInfo]");
	    List<StatusUPSInfoItem> item3=new 	ArrayList<StatusUPSInfoItem>();	
		  item3.add(new StatusUPSInfoItem("[text.mv.col4]","{workInfo.batteryVoltage}", "V"));
	      item3.add(new StatusUPSInfoItem("[text.BatteryPercent]","{workInfo.batteryCapacity}", "%"));
		  statusUpsInfolist3.setLines(item3);
	       info.add(statusUpsInfolist3); 
	       
	    //输出信息
	 StatusUPSInfoList statusUpsInfolist4=new StatusUPSInfoList();
	     statusUpsInfolist4.setLabel("[label.outputInfo]");
	    List<StatusUPSInfoItem> item4=new 	ArrayList<StatusUPSInfoItem>();	
		  item4.add(new StatusUPSInfoItem("[text.outputV]","{workInfo.outputVoltage}", "V"));
	      item4.add(new StatusUPSInfoItem("[label.loadLevel]","{workInfo.outputLoadPercent}", "%"));
		  statusUpsInfolist4.setLines(item4);
	     info.add(statusUpsInfolist4);  
	 statusUpsinfo.setInfo(info);     
		return statusUpsinfo;
		
	};

	/**
	 * Returns null, as do getWebMapping and getEnterpriseOid below, so callers must handle a null
	 * result.
	 */
	public StatusUPSInfo getModulesInfo() {
		return null;
	};
	public WebMapping getWebMapping() {
		return null;
	}
	
	public String getEnterpriseOid(CommunicateHandlerInterface h){
		return null;
	};
	// Prints the battery voltage computed from a sample rating and cell voltage
	public static void main(String[] args) {
		
		
		
		  double cellBatteryV=Double.parseDouble("2.05");
		  double rateBatteryV=Double.parseDouble("36.0");
		  // With the sample values: (36.0 / 12) * 6 * 2.05 = 3 * 6 * 2.05, roughly 36.9.
		  double batteryV= (rateBatteryV/12)*6*cellBatteryV;
		  System.out.println(batteryV);
	}
	
}
