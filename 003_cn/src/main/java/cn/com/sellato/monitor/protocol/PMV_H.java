/*
 * PMV_H recognises a UPS that answers plain-text commands, and supplies the menu tree and the
 * status-page layouts for it. matchProtocol probes a communication handler and stores the reply to
 * "M" in the type field. getMenuList later reads that field to decide whether the self-test plan
 * entry appears, so detection must run first for that entry to be offered. The menu and status
 * methods return newly built bean trees. Those trees hold bracketed label keys and braced workInfo
 * field paths, not live values.
 */
package cn.com.sellato.monitor.protocol;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.communicate.SerialPortHandler;
import cn.com.sellato.monitor.PMV;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.AutoMenuList;
import cn.com.sellato.data.bean.AutoMenuOne;
import cn.com.sellato.data.bean.AutoMenuTwo;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusPowerFlowItem;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoItem;
import cn.com.sellato.data.bean.StatusUPSInfoList;
import cn.com.sellato.utilities.FileUtilites;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class PMV_H extends PMV {

	/**
	 * Holds the most recent reply to the "M" command seen by matchProtocol, and is empty until
	 * then. Every probe attempt overwrites it, so after a failed detection it holds the last reply
	 * received, for example "(NAK". If a command throws, the field keeps its earlier value.
	 */
	private String type = "";

	private static final Logger logger = Logger.getLogger(PMV_H.class);

	@Override
	public boolean matchProtocol(CommunicateHandlerInterface handler) {
		// A Modbus handler is never matched; only other handler kinds are probed.
		if (handler instanceof ModbusHandler) {
			return false;
		}
		// Checksum and CRC checking are switched off on the handler before probing. The change
		// stays on the handler even when the match fails.
		handler.setCheckSum(false);
		handler.setCrcCheck(false);
		String dataStr = "(NAK";
		boolean isPMV = false;
		// Up to two full rounds are tried. Each round retries "M" up to five times while the reply
		// is exactly "(NAK", so at most ten "M" commands and ten "QS" commands are sent in total.
		for(int time_i=0;time_i<2;time_i++){			
			dataStr = "(NAK";
			try{
				for (int i = 0; i < 5 && dataStr.equals("(NAK"); i++) {
					dataStr = handler.excuteSimpleCommand("M");
					// Assigned on every attempt, so a retried "(NAK" is overwritten by the next
					// reply.
					this.type = dataStr;
				}
				// Only a reply of exactly "H" counts as a match, so "(NAK" after five tries, or
				// any other text, leaves isPMV false.
				isPMV = dataStr.equals("H");
				// A serial-port handler needs a second confirmation: "QS" is sent with the flag
				// true and retried while it returns "(NAK". Any reply starting with "(" confirms
				// the match. Other handler kinds are accepted on "H" alone. dataStr is reset first
				// so that the retry loop runs at least once.
				if (isPMV && handler instanceof SerialPortHandler) {
					dataStr = "(NAK";
					for (int i = 0; i < 5 && dataStr.equals("(NAK"); i++) {
						dataStr = handler.excuteCommand("QS", true);
					}
					isPMV = dataStr.startsWith("(");
				}
			}catch(Exception e){
				
			}
			// Exceptions are swallowed, and isPMV keeps whatever it held when the throw happened.
			// So a throw inside the QS loop after an "H" reply still ends the rounds with true.
			if(isPMV){
				break;
			}
		}
      return isPMV;
}
	@Override
	public AutoMenuList getMenuList() {

		AutoMenuList menuList = new AutoMenuList();

		List<AutoMenuOne> menus = new ArrayList<AutoMenuOne>();
		List<AutoMenuTwo> items1 = new ArrayList<AutoMenuTwo>();

		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]",
				"password", "", "menu"), null));
		// For NEXTVision or Forza, a single combined SMS/email entry is keyed "mobile". Every
		// other value gets separate "mobile" and "email" entries.
		if (MyConstants.Customized.equals("NEXTVision")||MyConstants.Customized.equals("Forza")) {
			items1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsemailSet]",
					"mobile", "", "menu"), null));
		} else {
			items1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsinfoSet]",
					"mobile", "", "menu"), null));
			items1.add(new AutoMenuTwo(new AutoMenuItem("[label.emailSet]",
					"email", "", "menu"), null));
		}
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.electricEventSet]",
				"eleEvent", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.netWeakUPSet]",
				"network", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.setcom]", "setcom",
				"", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.recorddata]",
				"recorddata", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.modbussetting]",
				"modbus", "", "menu"), null));



		List<AutoMenuTwo> items2 = new ArrayList<AutoMenuTwo>();
		if (MyConstants.Customized.equals("NEXTVision")||MyConstants.Customized.equals("Forza")) {
			// In this branch the config list also carries real-time control, the power plan and
			// the self-test plan. The self-test plan is added here whatever the type field holds.
			items2.add(new AutoMenuTwo(new AutoMenuItem(
					"[label.shutdownParamSet]", "loadClose", "", "menu"), null));
			items2.add(new AutoMenuTwo(new AutoMenuItem(
					"[label.remoteShutdownParamSet]", "remoteLoadClose", "",
					"menu"), null));
			items2.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]",
					"onOff", "", "menu"), null));
			if(MyConstants.Customized.equals("ZTE")){
				items2.add(new AutoMenuTwo(new AutoMenuItem("[label.controlParamSet]",
						"controlPara", "", "menu"), null));
			}
			items2.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]",
					"onOffPlan", "", "menu"), null));
			items2.add(new AutoMenuTwo(new AutoMenuItem("[label.autoTestPlan]",
					"testPlan", "", "menu"), null));
			items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]",
					"buy", "", "menu"), null));
		} else {
			items2.add(new AutoMenuTwo(new AutoMenuItem(
					"[label.shutdownParamSet]", "loadClose", "", "menu"), null));
			items2.add(new AutoMenuTwo(new AutoMenuItem(
					"[label.remoteShutdownParamSet]", "remoteLoadClose", "",
					"menu"), null));
			if(MyConstants.Customized.equals("ZTE")){
				items2.add(new AutoMenuTwo(new AutoMenuItem("[label.controlParamSet]",
						"controlPara", "", "menu"), null));
			}
			items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]",
					"buy", "", "menu"), null));
		}

		// items3 is built in every case, but it is attached to a menu only in the non-customized
		// branch further down.
		List<AutoMenuTwo> items3 = new ArrayList<AutoMenuTwo>();
		items3.add(new AutoMenuTwo(
				new AutoMenuItem("[label.realTimeCtrl]", "onOff", "", "menu"),
				null));
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]",
				"onOffPlan", "", "menu"), null));
		// the self-test plan is only offered for UPS type "T"
		if("T".equals(type))
		{
			items3.add(new AutoMenuTwo(new AutoMenuItem("[label.autoTestPlan]",
					"testPlan", "", "menu"), null));
		}

		List<AutoMenuTwo> items4 = new ArrayList<AutoMenuTwo>();
		items4.add(new AutoMenuTwo(new AutoMenuItem("[label.realInfoView]",
				"immediately", "", "menu"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("[label.historyInfoView]",
				"historyInfo", "", "menu"), null));

		// Two radio choices share the group "temp", so the menu treats them as one selection.
		List<AutoMenuItem> temps = new ArrayList<AutoMenuItem>();
		temps.add(new AutoMenuItem("[label.Celsius]", "celsiur", "radio",
				"temp"));
		temps.add(new AutoMenuItem("[label.Fahrenheit]", "fahrenheit", "radio",
				"temp"));

		// Nine date-format radio choices in the group "date". Each one's label and value are the
		// same pattern string.
		List<AutoMenuItem> dates = new ArrayList<AutoMenuItem>();
		dates.add(new AutoMenuItem("YYYY-MM-DD", "YYYY-MM-DD", "radio", "date"));
		dates.add(new AutoMenuItem("YYYY/MM/DD", "YYYY/MM/DD", "radio", "date"));
		dates.add(new AutoMenuItem("YYYY:MM:DD", "YYYY:MM:DD", "radio", "date"));
		dates.add(new AutoMenuItem("MM-DD-YYYY", "MM-DD-YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("MM/DD/YYYY", "MM/DD/YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("MM:DD:YYYY", "MM:DD:YYYY", "radio", "date"));
		
		dates.add(new AutoMenuItem("DD-MM-YYYY", "DD-MM-YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("DD/MM/YYYY", "DD/MM/YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("DD:MM:YYYY", "DD:MM:YYYY", "radio", "date"));

		List<AutoMenuTwo> items5 = new ArrayList<AutoMenuTwo>();
		items5.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]",
				"temperature", "", ""), temps));
		items5.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]",
				"requireState", "", ""), dates));

		// Language radio choices. The value, not the label, identifies the language: both Chinese
		// variants are told apart only by the values "Chinese" and "ChineseTW".
		List<AutoMenuTwo> items6 = new ArrayList<AutoMenuTwo>();
		items6.add(new AutoMenuTwo(
				new AutoMenuItem("English", "English", "radio", "language"),
				null));
		items6.add(new AutoMenuTwo(
				new AutoMenuItem("French", "French", "radio", "language"),
				null));
		items6.add(new AutoMenuTwo(
				new AutoMenuItem("German", "German", "radio", "language"),
				null));
		items6.add(new AutoMenuTwo(
				new AutoMenuItem("Italian", "Italian", "radio", "language"),
				null));
		items6.add(new AutoMenuTwo(
				new AutoMenuItem("Polish", "Polish", "radio", "language"),
				null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Portuguese", "Portuguese",
				"radio", "language"), null));
		items6.add(new AutoMenuTwo(
				new AutoMenuItem("Russian", "Russian", "radio", "language"),
				null));

		items6.add(new AutoMenuTwo(
				new AutoMenuItem("Spanish", "Spanish", "radio", "language"),
				null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Ukrainian", "Ukrainian",
				"radio", "language"), null));
		items6.add(new AutoMenuTwo(
				new AutoMenuItem("Turkish", "Turkish", "radio", "language"),
				null));
		items6.add(new AutoMenuTwo(
				new AutoMenuItem("Czech", "Czech", "radio", "language"),
				null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)",
				"Chinese", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)",
				"ChineseTW", "radio", "language"), null));

		List<AutoMenuTwo> items7 = new ArrayList<AutoMenuTwo>();
		items7.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]",
				"copyRight", "", ""), null));

		// If the online-help list has more than one entry, it becomes a help submenu, fetched by a
		// second call to getOnlineHelp. Otherwise a single locale-specific entry is chosen. For
		// example, a default language "zh" with help_zh.swf present gives "systemHelp_zh". "zh"
		// without that file falls through to "systemHelp_en", as does any language other than zh,
		// ru or tr.
		List<AutoMenuItem> helps = MyConstants.getOnlineHelp();
		if (helps.size() > 1) {
			items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]",
					"systemHelp", "", ""), MyConstants.getOnlineHelp()));
		} else {
			Locale local = Locale.getDefault();
			String language = local.getLanguage();
			if ("zh".equals(language) && FileUtilites.checkFile("help_zh.swf")) {
				items7.add(new AutoMenuTwo(new AutoMenuItem(
						"[label.systemHelp]", "systemHelp_zh", "", ""), null));
			} else if ("ru".equals(language)
					&& FileUtilites.checkFile("help_ru.swf")) {
				items7.add(new AutoMenuTwo(new AutoMenuItem(
						"[label.systemHelp]", "systemHelp_ru", "", ""), null));
			} else if ("tr".equals(language)
					&& FileUtilites.checkFile("help_tr.swf")) {
				items7.add(new AutoMenuTwo(new AutoMenuItem(
						"[label.systemHelp]", "systemHelp_tr", "", ""), null));
			} else {
				items7.add(new AutoMenuTwo(new AutoMenuItem(
						"[label.systemHelp]", "systemHelp_en", "", ""), null));
			}
		}

		// The first menu's title comes from getCustomerViewpower rather than a label key.
		menus.add(new AutoMenuOne(MyConstants.getCustomerViewpower(), "system",
				items1));
		// For NEXTVision or Forza this yields five top-level menus: system, Console and the three
		// "top" menus. Otherwise it yields seven, with separate UPS settings, control and monitor
		// menus.
		if (MyConstants.Customized.equals("NEXTVision")||MyConstants.Customized.equals("Forza")) {
			menus.add(new AutoMenuOne("Console", "config", items2));
		} else {
			menus.add(new AutoMenuOne("[label.upsSet]", "config", items2));
			menus.add(new AutoMenuOne("[label.controlPlatform]", "control",
					items3));
			menus.add(new AutoMenuOne("[label.upsWatch]", "monitor", items4));

		}
		menus.add(new AutoMenuOne("[label.systemStyle]", "top", items5));
		menus.add(new AutoMenuOne("[label.language]", "top", items6));
		menus.add(new AutoMenuOne("[label.Help]", "top", items7));

		menuList.setMenuList(menus);
		return menuList;
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {

		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();

		List<StatusPowerFlowItem> inputlines = new ArrayList<StatusPowerFlowItem>();
		inputlines.add(new StatusPowerFlowItem("[text.inputV]:",
				"{workInfo.inputVoltage}", "V"));

		List<StatusPowerFlowItem> upslines = new ArrayList<StatusPowerFlowItem>();
		upslines.add(new StatusPowerFlowItem("[text.workMod]:",
				"{workInfo.workMode}", ""));

		List<StatusPowerFlowItem> outputlines = new ArrayList<StatusPowerFlowItem>();
		outputlines.add(new StatusPowerFlowItem("[text.outputV]:",
				"{workInfo.outputVoltage}", "V"));
		outputlines.add(new StatusPowerFlowItem("[text.outputF]:",
				"{workInfo.outputFrequency}", "Hz"));
		outputlines.add(new StatusPowerFlowItem("[label.loadPercents]:",
				"{workInfo.outputLoadPercent}", "%"));

		List<StatusPowerFlowItem> batterylines = new ArrayList<StatusPowerFlowItem>();
		batterylines.add(new StatusPowerFlowItem("[text.BTV]:",
				"{workInfo.batteryVoltage}", "V"));
		batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:",
				"{workInfo.batteryCapacity}", "%"));
		batterylines.add(new StatusPowerFlowItem("[text.batteryRemaining]:",
				"{workInfo.batteryRemainTime}", "min"));

		statusPowerFlow.setBattery(batterylines);
		statusPowerFlow.setInput(inputlines);
		statusPowerFlow.setOutput(outputlines);
		statusPowerFlow.setUpsInfo(upslines);

		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {

		StatusUPSInfo statusUpsinfo = new StatusUPSInfo();

		List<StatusUPSInfoList> info = new ArrayList<StatusUPSInfoList>();
		// One list variable is reused for each section. A new StatusUPSInfoList is created before
		// each setLabel, so the sections never share an object.
		StatusUPSInfoList statusUpsInfolist = null;
		List<StatusUPSInfoItem> item;

		statusUpsInfolist = new StatusUPSInfoList();
		statusUpsInfolist.setLabel("[label.inputInfo]");

		// A fresh item list is created for every section, so lines added for one section never
		// appear in another.
		item = new ArrayList<StatusUPSInfoItem>();
		item.add(new StatusUPSInfoItem("[text.inputV]",
				"{workInfo.inputVoltage}", "V"));

		statusUpsInfolist.setLines(item);
		info.add(statusUpsInfolist);

		statusUpsInfolist = new StatusUPSInfoList();
		statusUpsInfolist.setLabel("[label.upsInfo]");

		item = new ArrayList<StatusUPSInfoItem>();
		item.add(new StatusUPSInfoItem("[text.workMod]",
				"{workInfo.workMode}", ""));

		statusUpsInfolist.setLines(item);
		info.add(statusUpsInfolist);

		statusUpsInfolist = new StatusUPSInfoList();
		statusUpsInfolist.setLabel("[label.batteryInfo]");

		item = new ArrayList<StatusUPSInfoItem>();
		item.add(new StatusUPSInfoItem("[text.mv.col4]",
				"{workInfo.batteryVoltage}", "V"));
		item.add(new StatusUPSInfoItem("[text.BatteryPercent]",
				"{workInfo.batteryCapacity}", "%"));

		statusUpsInfolist.setLines(item);
		info.add(statusUpsInfolist);

		statusUpsInfolist = new StatusUPSInfoList();
		statusUpsInfolist.setLabel("[label.outputInfo]");

		item = new ArrayList<StatusUPSInfoItem>();
		item.add(new StatusUPSInfoItem("[text.outputV]",
				"{workInfo.outputVoltage}", "V"));
		item.add(new StatusUPSInfoItem("[text.outputF]",
				"{workInfo.outputFrequency}", "Hz"));
		item.add(new StatusUPSInfoItem("[label.loadLevel]",
				"{workInfo.outputLoadPercent}", "%"));

		statusUpsInfolist.setLines(item);
		info.add(statusUpsInfolist);

		// The sections are added in creation order, which is the order the info list returns them.
		statusUpsinfo.setInfo(info);

		return statusUpsinfo;
	}

}
