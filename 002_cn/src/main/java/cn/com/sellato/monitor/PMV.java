/*
 * Recognises a small single-phase UPS by its status answer and lays out its pages. matchProtocol
 * needs a QS answer that ends in eight 0/1 digits, and rejects any UPS that also answers QPI with
 * (PI. The page methods build their lines, columns and curves through the ProtocolLayouts
 * builders, with only the voltage, frequency, load and battery values the status answer carries.
 * formatMonitorData writes "----" into the WorkInfo fields this UPS cannot report, and getMenuList
 * builds the fixed seven-menu navigation tree.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.AutoMenuItem;
import cn.com.sellato.data.bean.AutoMenuList;
import cn.com.sellato.data.bean.AutoMenuOne;
import cn.com.sellato.data.bean.AutoMenuTwo;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.MonitorData;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Class <code>PMV</code> describes the small single-phase UPS that speaks the plain status protocol
 * (<code>QS</code> answers <code>(iii.i fff.f ooo.o lll ff.f bb.b tt.t 76543210</code>, <code>F</code> the
 * ratings). It reports input voltage, output voltage, frequency and load, and battery voltage; input
 * frequency, output current, temperature and the switchable functions are not available.
 * </p>
 **/

public class PMV implements IProtocol {

	/** status query */
	public static final String QS = "QS";
	/** protocol query a Voltronic UPS answers with (PIxx */
	private static final String QPI = "QPI";

	@Override
	public String getProtocolID() {
		return ProtocolIDS.PMV;
	}

	/**
	 * Sends <code>QS</code> (retried up to 5 times while the UPS answers <code>(NAK</code>); a PMV UPS answers
	 * with <code>(</code> and ends with its 8 status bits. A UPS that also answers <code>QPI</code> with
	 * <code>(PI</code> speaks a Voltronic protocol and is left to those.
	 */
	@Override
	public boolean matchProtocol(CommunicateHandlerInterface handler) {
		// ask gives null on a Modbus or SNMP connection and when the query throws, so such
		// handlers never match; otherwise it gives the last answer, which is still "(NAK" after
		// five refusals.
		String dataStr = ProtocolLayouts.ask(handler, QS);
		// "(NAK" starts with "(", so it needs its own check; the comparison is made before
		// trimming.
		if (dataStr == null || !dataStr.startsWith("(") || dataStr.equals("(NAK")) {
			return false;
		}
		// A status answer such as "(iii.i fff.f ooo.o lll ff.f bb.b tt.t 76543210" splits on
		// single spaces into 8 tokens, the last being the status bits.
		String[] datas = dataStr.trim().split(" ");
		// At least one value must come before the bits, so a bare "(01010101" is refused; the last
		// token must be exactly eight characters, each 0 or 1.
		if (datas.length < 2 || !datas[datas.length - 1].matches("[01]{8}")) {
			return false;
		}
		try {
			// QPI is sent once, with no NAK retries; a null answer, or any answer not starting
			// with (PI (a "(NAK" included), still counts as a PMV UPS.
			String pi = handler.excuteSimpleCommand(QPI);
			return pi == null || !pi.startsWith("(PI");
		} catch (IOException ex) {
			// no answer to QPI: the UPS only knows the PMV commands
			return true;
		}
	}

	/** the PMV variant the UPS reported (its answer to <code>M</code>, e.g. "P" or "T"), "" if not known */
	protected String protocolPMV = "";

	/**
	 * Sets the PMV variant of the UPS, its answer to <code>M</code>.
	 */
	public void setProtocolPMV(String protocolPMV) {
		// Stored as given, with no check of the value.
		this.protocolPMV = protocolPMV;
	}

	/**
	 * A PMV UPS has no power modules, so there is nothing to refresh between two queries.
	 */
	@Override
	public void refreshData(CommunicateHandlerInterface handler) {
		return;
	}

	/**
	 * A PMV UPS cannot report or switch converter mode, ECO mode, bypass and the outlet: they are shown as not
	 * available.
	 */
	@Override
	public void formatMonitorData(Object monitorData) {
		// monitorData must be a MonitorData, or the cast throws; a MonitorData without WorkInfo is
		// left as it is.
		MonitorData data = (MonitorData) monitorData;
		WorkInfo workInfo = data.getWorkInfo();
		if (workInfo == null) {
			return;
		}
		// These assignments overwrite whatever the fields held, auto reboot and the P1 outlet
		// included.
		workInfo.setAutoReboot("----");
		workInfo.setConverterMode("----");
		workInfo.setEcomode("----");
		workInfo.setBypassOff("----");
		workInfo.setBypassNotAllowed("----");
		workInfo.setP1outlet("----");
	}

	public String getEventFileName() {
		return null;
	}

	public WebMapping getWebMapping() {
		return null;
	}

	/**
	 * There are no power modules, so callers get null rather than an empty StatusUPSInfo.
	 */
	@Override
	public StatusUPSInfo getModulesInfo() {
		return null;
	}

	@Override
	public String getEnterpriseOid(CommunicateHandlerInterface handler) {
		return null;
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		// The constant is compared first, so a null work mode gives false; the match is exact and
		// case-sensitive, so only "Line mode" allows a battery test.
		String workMode = workinfo.getWorkMode();
		return "Line mode".equals(workMode);
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		// After device, name and time: the single input voltage (id inputV1), output voltage,
		// output frequency with an empty id, load, then battery voltage and capacity; there are no
		// input frequency, current or temperature columns.
		return new ProtocolLayouts.Columns().inputVoltage(1).outputVoltage(1).outputFrequency("").load().battery()
				.get();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		// The curves follow the table: input voltage, output voltage and frequency, load, battery
		// voltage and capacity, with no temperature curve.
		return new ProtocolLayouts.Charts().inputVoltage(1).outputVoltage(1).outputFrequency().load().battery().get();
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
		// Only the voltage, unlike input(), which would also add an input frequency line.
		ProtocolLayouts.flow(statusPowerFlow.getInput()).inputVoltage(1);
		// Only the work mode; ups() would also add a temperature line.
		ProtocolLayouts.flow(statusPowerFlow.getUpsInfo()).workMode();
		// With one phase, flowOutput gives voltage, frequency and the load of the whole UPS
		// instead of per-phase load levels.
		ProtocolLayouts.flow(statusPowerFlow.getOutput()).flowOutput(1);
		ProtocolLayouts.flow(statusPowerFlow.getBattery()).batteryVoltageCapacity("[text.BTV]");
		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		ProtocolLayouts.Info info = new ProtocolLayouts.Info();
		info.group("[label.inputInfo]").inputVoltage(1);
		info.group("[label.upsInfo]").workMode();
		// The battery voltage caption here differs from the one on the power flow page.
		info.group("[label.batteryInfo]").batteryVoltageCapacity("[text.mv.col4]");
		// No output current line, unlike output(1, ...).
		info.group("[label.outputInfo]").outputVoltage(1).outputFrequency().load("[label.loadLevel]");
		return info.get();
	}

	@Override
	public AutoMenuList getMenuList() {
		// Each AutoMenuTwo pairs an entry with its sub-items, or null for none; the AutoMenuOne
		// lists are added to menus in the order they are shown.
		AutoMenuList menuList = new AutoMenuList();
		List<AutoMenuOne> menus = new ArrayList<AutoMenuOne>();
		List<AutoMenuTwo> items1 = new ArrayList<AutoMenuTwo>();
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]", "password", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsinfoSet]", "mobile", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.emailSet]", "email", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.electricEventSet]", "eleEvent", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.netWeakUPSet]", "network", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.setcom]", "setcom", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.recorddata]", "recorddata", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.emdManager]", "emdManager", "", "menu"), null));

		// no control parameters: a PMV UPS has nothing to set
		List<AutoMenuTwo> items2 = new ArrayList<AutoMenuTwo>();
		// The configuration menu has only these three shutdown and information entries.
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]", "loadClose", "", "menu"), null));
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.remoteShutdownParamSet]", "remoteLoadClose", "", "menu"), null));
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy", "", "menu"), null));

		List<AutoMenuTwo> items3 = new ArrayList<AutoMenuTwo>();
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "", "menu"), null));
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.powerPlan]", "onOffPlan", "", "menu"), null));
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.batteryAutoTestPlan]", "testPlan", "", "menu"), null));

		List<AutoMenuTwo> items4 = new ArrayList<AutoMenuTwo>();
		items4.add(new AutoMenuTwo(new AutoMenuItem("[label.realInfoView]", "immediately", "", "menu"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("[label.historyInfoView]", "historyInfo", "", "menu"), null));

		List<AutoMenuItem> temps = new ArrayList<AutoMenuItem>();
		// Both units are radio items in the group "temp", so one is chosen at a time.
		temps.add(new AutoMenuItem("[label.Celsius]", "celsiur", "radio", "temp"));
		temps.add(new AutoMenuItem("[label.Fahrenheit]", "fahrenheit", "radio", "temp"));

		List<AutoMenuItem> dates = new ArrayList<AutoMenuItem>();
		// Each date format is its own caption and value.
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
		// The unit and date radio lists become the children of these two entries.
		items5.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]", "temperature", "", ""), temps));
		items5.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]", "requireState", "", ""), dates));

		List<AutoMenuTwo> items6 = new ArrayList<AutoMenuTwo>();
		items6.add(new AutoMenuTwo(new AutoMenuItem("English", "English", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("French", "French", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("German", "German", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Italian", "Italian", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Polish", "Polish", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Portuguese", "Portuguese", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Russian", "Russian", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Spanish", "Spanish", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Ukrainian", "Ukrainian", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Turkish", "Turkish", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Czech", "Czech", "radio", "language"), null));
		// The two Chinese entries have values (Chinese, ChineseTW) that differ from their
		// captions; all other languages use the caption as value.
		items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)", "Chinese", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)", "ChineseTW", "radio", "language"), null));

		List<AutoMenuTwo> items7 = new ArrayList<AutoMenuTwo>();
		items7.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]", "copyRight", "", ""), null));
		List<AutoMenuItem> helps = MyConstants.getOnlineHelp();
		// With two or more online help items, they hang under a systemHelp submenu; with zero or
		// one, a single systemHelp_en entry without children is shown.
		if (helps.size() > 1) {
			items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp", "", ""), helps));
		} else {
			items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp_en", "", ""), null));
		}

		// The caption of the first menu comes from MyConstants; the last three menus share the id
		// "top".
		menus.add(new AutoMenuOne(MyConstants.getCustomerViewpower(), "system", items1));
		menus.add(new AutoMenuOne("[label.upsSet]", "config", items2));
		menus.add(new AutoMenuOne("[label.controlPlatform]", "control", items3));
		menus.add(new AutoMenuOne("[label.upsWatch]", "monitor", items4));
		menus.add(new AutoMenuOne("[label.systemStyle]", "top", items5));
		menus.add(new AutoMenuOne("[label.language]", "top", items6));
		menus.add(new AutoMenuOne("[label.Help]", "top", items7));
		menuList.setMenuList(menus);
		return menuList;
	}
}
