/*
 * Modbus protocol support shared by all variants: each subclass supplies only a protocol ID and
 * its status and history lookups, while this class builds the web menu, turns capability flags
 * into enable/disable labels and checks whether a connected device speaks the subclass's variant.
 * matchProtocol is the only method here that talks to the device: through a ModbusHandler it reads
 * an identification register and the input/output phase registers, and it stores the phase result
 * in the public fields isPhase31, IOphase and phaseStr. Those fields keep their defaults, false
 * and empty strings, until matchProtocol has read the phases, so subclasses that call getIOphase
 * see real values only after matching. The other interface methods here return null or do nothing.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.AutoMenuList;
import cn.com.sellato.data.bean.AutoMenuOne;
import cn.com.sellato.data.bean.AutoMenuTwo;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

import java.util.ArrayList;
import java.util.List;

import net.wimpi.modbus.procimg.Register;

public abstract class Modbus implements IProtocol {
	/**
	 * Set to true by matchProtocol whenever the phase register read returns a reply, whatever the
	 * phase values are; nothing in this class sets it back to false.
	 */
	public boolean isPhase31 = false;
	/**
	 * Phase text in the form "input/output", for example "3/1"; empty until matchProtocol reads
	 * the phase registers, and read by subclasses through getIOphase.
	 */
	public String IOphase = "";
	/**
	 * Holds the same string as IOphase, because matchProtocol writes both from one value.
	 */
	public String phaseStr = "";

	public String getIOphase() {
		return IOphase;
	}

	/**
	 * A later matchProtocol call that reads the phase registers replaces whatever is set here.
	 */
	public void setIOphase(String iOphase) {
		IOphase = iOphase;
	}

	@Override
	public AutoMenuList getMenuList() {
		// A new tree is built on each call from fixed entries: seven top-level groups, each
		// wrapping AutoMenuTwo entries whose second argument is a list of child items, or null for
		// an entry without children.
		AutoMenuList menuList = new AutoMenuList();
		List<AutoMenuOne> menulist = new ArrayList<AutoMenuOne>();
		List<AutoMenuTwo> list = new ArrayList<AutoMenuTwo>();
		// Entries of the system group; these and the config, control and monitor entries pass
		// "menu" as the last item argument, while the style, language and help entries pass other
		// values.
		list.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]", "password", "", "menu"), null));
		list.add(new AutoMenuTwo(new AutoMenuItem("[label.smsinfoSet]", "mobile", "", "menu"), null));
		list.add(new AutoMenuTwo(new AutoMenuItem("[label.emailSet]", "email", "", "menu"), null));
		list.add(new AutoMenuTwo(new AutoMenuItem("[label.computerSet]", "computer", "", "menu"), null));
		list.add(new AutoMenuTwo(new AutoMenuItem("[label.electricEventSet]", "eleEvent", "", "menu"), null));
		list.add(new AutoMenuTwo(new AutoMenuItem("[label.netWeakUPSet]", "network", "", "menu"), null));
		list.add(new AutoMenuTwo(new AutoMenuItem("[label.setcom]", "setcom", "", "menu"), null));
		list.add(new AutoMenuTwo(new AutoMenuItem("[label.recorddata]", "recorddata", "", "menu"), null));
		list.add(new AutoMenuTwo(new AutoMenuItem("[label.emdManager]", "emdManager", "", "menu"), null));
		list.add(new AutoMenuTwo(new AutoMenuItem("[label.modbussetting]", "modbus", "", "menu"), null));
		List<AutoMenuTwo> list1 = new ArrayList<AutoMenuTwo>();
		list1.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy", "", "menu"), null));
		list1.add(new AutoMenuTwo(new AutoMenuItem("[label.controlParamSet]", "controlPara", "", "menu"), null));
		List<AutoMenuTwo> list2 = new ArrayList<AutoMenuTwo>();
		list2.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "", "menu"), null));
		list2.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]", "onOffPlan", "", "menu"), null));
		list2.add(new AutoMenuTwo(new AutoMenuItem("[label.batteryAutoTestPlan]", "testPlan", "", "menu"), null));
		List<AutoMenuTwo> list3 = new ArrayList<AutoMenuTwo>();
		list3.add(new AutoMenuTwo(new AutoMenuItem("[label.realInfoView]", "immediately", "", "menu"), null));
		list3.add(new AutoMenuTwo(new AutoMenuItem("[label.historyInfoView]", "historyInfo", "", "menu"), null));
		// Choices for the temperature unit entry; each is a "radio" item with the group value
		// "temp", as the date choices below share "date".
		List<AutoMenuItem> temps = new ArrayList<AutoMenuItem>();
		temps.add(new AutoMenuItem("[label.Celsius]", "celsiur", "radio", "temp"));
		temps.add(new AutoMenuItem("[label.Fahrenheit]", "fahrenheit", "radio", "temp"));
		List<AutoMenuItem> dates = new ArrayList<AutoMenuItem>();
		// Nine date patterns; each item uses the same string as its label and its value.
		dates.add(new AutoMenuItem("YYYY-MM-DD", "YYYY-MM-DD", "radio", "date"));
		dates.add(new AutoMenuItem("YYYY/MM/DD", "YYYY/MM/DD", "radio", "date"));
		dates.add(new AutoMenuItem("YYYY:MM:DD", "YYYY:MM:DD", "radio", "date"));
		dates.add(new AutoMenuItem("MM-DD-YYYY", "MM-DD-YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("MM/DD/YYYY", "MM/DD/YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("MM:DD:YYYY", "MM:DD:YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("DD-MM-YYYY", "DD-MM-YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("DD/MM/YYYY", "DD/MM/YYYY", "radio", "date"));
		dates.add(new AutoMenuItem("DD:MM:YYYY", "DD:MM:YYYY", "radio", "date"));
		List<AutoMenuTwo> list4 = new ArrayList<AutoMenuTwo>();
		list4.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]", "temperature", "", ""), temps));
		list4.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]", "requireState", "", ""), dates));
		List<AutoMenuTwo> list5 = new ArrayList<AutoMenuTwo>();
		// Language choices are radio items placed directly in the group, with no children; the two
		// Chinese entries have the values "Chinese" and "ChineseTW".
		list5.add(new AutoMenuTwo(new AutoMenuItem("English", "English", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("French", "French", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("German", "German", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("Italian", "Italian", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("Polish", "Polish", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("Portuguese", "Portuguese", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("Russian", "Russian", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("Spanish", "Spanish", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("Ukrainian", "Ukrainian", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("Turkish", "Turkish", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("Czech", "Czech", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)", "Chinese", "radio", "language"), null));
		list5.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)", "ChineseTW", "radio", "language"), null));
		List<AutoMenuTwo> list6 = new ArrayList<AutoMenuTwo>();
		list6.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]", "copyRight", "", ""), null));
		List<AutoMenuItem> help = MyConstants.getOnlineHelp();
		// With two or more online help items, they become the children of the help entry, and the
		// list is fetched a second time for that; with one item or none, a single entry with the
		// value "systemHelp_en" and no children is used.
		if (help.size() > 1) {
			list6.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp", "", ""),
			        MyConstants.getOnlineHelp()));
		} else {
			list6.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp_en", "", ""), null));
		}

		// Groups are added in this order; the first group's title comes from
		// MyConstants.getCustomerViewpower() and not from a label key, and the last three groups
		// share the id "top".
		menulist.add(new AutoMenuOne(MyConstants.getCustomerViewpower(), "system", list));
		menulist.add(new AutoMenuOne("[label.upsSet]", "config", list1));
		menulist.add(new AutoMenuOne("[label.controlPlatform]", "control", list2));
		menulist.add(new AutoMenuOne("[label.upsWatch]", "monitor", list3));
		menulist.add(new AutoMenuOne("[label.systemStyle]", "top", list4));
		menulist.add(new AutoMenuOne("[label.language]", "top", list5));
		menulist.add(new AutoMenuOne("[label.Help]", "top", list6));
		menuList.setMenuList(menulist);

		return menuList;
	}

	@Override
	public String getEnterpriseOid(CommunicateHandlerInterface communicateHandler) {
		// Modbus devices supply no enterprise OID; callers always get null.
		return null;
	}

	@Override
	public void formatMonitorData(Object monitor) {
		// monitor must be a MonitorData, or the cast throws ClassCastException. The WorkInfo is
		// changed in place: each flag becomes the label key "[label.enable]" or "[label.disable]".
		MonitorData monitorData = (MonitorData) monitor;
		WorkInfo workinfo = monitorData.getWorkInfo();
		if (monitorData.getCapability().isCapableR()) {
			workinfo.setAutoReboot("[label.enable]");
		} else {
			workinfo.setAutoReboot("[label.disable]");
		}
		if (monitorData.getCapability().isCapableV()) {
			workinfo.setConverterMode("[label.enable]");
		} else {
			workinfo.setConverterMode("[label.disable]");
		}
		if (monitorData.getCapability().isCapableE()) {
			workinfo.setEcomode("[label.enable]");
		} else {
			workinfo.setEcomode("[label.disable]");
		}
		if (monitorData.getCapability().isCapableO()) {
			workinfo.setBypassOff("[label.enable]");
		} else {
			workinfo.setBypassOff("[label.disable]");
		}
		if (monitorData.getCapability().isCapableF()) {
			workinfo.setBypassNotAllowed("[label.enable]");
		} else {
			workinfo.setBypassNotAllowed("[label.disable]");
		}
		// Unlike the settings above, the outlet label comes from the WorkInfo's own flag, not from
		// the capability object.
		if (workinfo.isEnableOutlet1()) {
			workinfo.setP1outlet("[label.enable]");
		} else {
			workinfo.setP1outlet("[label.disable]");
		}
	}

	public WebMapping getWebMapping() {
		// No web mapping is given for any Modbus variant.
		return null;
	}

	@Override
	public void refreshData(CommunicateHandlerInterface communicateHandler) {
	}

	@Override
	public StatusUPSInfo getModulesInfo() {
		// No module information is given; callers get null.
		return null;
	}

	public String getEventFileName() {
		// No event file name is given; callers get null.
		return null;
	}

	@Override
	public boolean matchProtocol(CommunicateHandlerInterface communicateHandler) {
		// True only when the handler is a ModbusHandler and register 992 names this subclass's
		// variant; any other handler type gives false without any device access.
		boolean isSuccess = false;
		if (communicateHandler instanceof ModbusHandler) {
			ModbusHandler comHandler = (ModbusHandler) communicateHandler;
			try {
				// One register at address 992 is read; its two bytes become a string in the
				// platform default charset and get the prefix "MODBUSP". For example, bytes
				// reading "10" give "MODBUSP10", which equals ModbusP10.getProtocolID(). A null or
				// wrongly sized reply leaves the result false.
				Register[] reg = comHandler.readMultipleRegisters(992, 1);
				if (reg != null && reg.length == 1) {
					String value = new String(reg[0].toBytes());
					value = "MODBUS" + "P" + value;
					if (value.equals(getProtocolID())) {
						isSuccess = true;
					} else {
						isSuccess = false;
					}
				}
				// 获取输入输出相数
				Register[] reg2 = comHandler.readMultipleRegisters(1012, 2);
				// Registers 1012 and 1013 are read even when the ID did not match, so each probe
				// of a Modbus handler updates the phase fields. The reply must hold at least two
				// registers; a shorter one throws on the index access, and the catch below then
				// returns false.
				if (reg2 != null) {
					int input = reg2[0].getValue();
					int output = reg2[1].getValue();
					// Input 3 and output 1 give "3/1".
					phaseStr = new StringBuilder(String.valueOf(input)).append("/").append(output).toString();
					IOphase = phaseStr;
					isPhase31 = true;
				}
			} catch (Exception e) {
				// An exception from either read, including a failed phase read after a matching
				// ID, makes the result false; the stack trace is printed and the exception is not
				// rethrown.
				isSuccess = false;
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
}
