/*
 * Describes a Modbus-connected three-phase UPS to the rest of the monitoring program through the
 * IProtocol callbacks. matchProtocol reads two firmware version strings from device registers and
 * records in _isOldVersion whether either is below a fixed threshold. getStatusPowerFlow and
 * getStatusUPSInfo read that flag to decide whether battery percentage and remaining-time lines
 * are shown. The other getters build fixed layouts: history columns, status panels and the menu
 * tree, whose entries are localisation keys in brackets and workInfo field names. Callers should
 * run matchProtocol before the status getters, or the flag keeps its default of false.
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

import java.util.ArrayList;
import java.util.List;

import net.wimpi.modbus.procimg.Register;

/**
 * Holds no connection or device data of its own; _isOldVersion is its only state, so one instance
 * carries the result of the last successful matchProtocol call.
 */
public class PTaurus implements IProtocol {
	/**
	 * Starts false, so the battery capacity and remaining-time lines are included until a
	 * successful matchProtocol finds old firmware; a failed match leaves whatever value was there
	 * before.
	 */
	private boolean _isOldVersion = false;

	/**
	 * Always null here, so callers get no event file name from this protocol.
	 */
	public String getEventFileName() {
		return null;
	}

	@Override
	public String getProtocolID() {
		// Fixed identifier returned whatever device is attached; it does not depend on
		// matchProtocol.
		return ("MODBUS");
	}

	/**
	 * Always null; this protocol supplies no web mapping.
	 */
	public WebMapping getWebMapping() {
		return null;
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		// Returns false for every WorkInfo, so a battery test is never offered for devices handled
		// by this class.
		return false;
	}

	/**
	 * Left empty: data is not pulled through this callback for this protocol.
	 */
	@Override
	public void refreshData(CommunicateHandlerInterface comHandler) {

	}

	// Reads the MCU and DSP firmware version strings; devices below the given
	// versions are treated as old and do not show battery capacity/remaining time.
	@Override
	public boolean matchProtocol(CommunicateHandlerInterface comHandler) {
		// Any handler that is not a ModbusHandler skips the reads and falls through to return
		// false without touching _isOldVersion.
		if (comHandler instanceof ModbusHandler) {
			ModbusHandler handler = (ModbusHandler) comHandler;
			try {
				// Six registers are read at each of two start addresses; both reads run before any
				// comparison, so if the second read throws, the first result is discarded and the
				// flag is unchanged.
				Register[] micSV = handler.readMultipleRegisters(5016, 6);
				Register[] dspSV = handler.readMultipleRegisters(5043, 6);
				// The register bytes are joined in register order into one text per processor,
				// decoded with the platform default charset because no charset is passed to new
				// String.
				StringBuffer micSVStr = new StringBuffer();
				StringBuffer dspSVStr = new StringBuffer();
				// Indexes 0 to 5 assume each read returned at least six registers; a shorter array
				// throws, which the catch below turns into a false result.
				for (int item = 0; item < 6; item++) {
					micSVStr.append(new String(micSV[item].toBytes()));
					dspSVStr.append(new String(dspSV[item].toBytes()));
				}
				// compareToIgnoreCase compares character by character, not numerically: after
				// trim, "Ver. 3.0 A_" is above "Ver. 2.7 I_" because '3' beats '2' at the sixth
				// character, and "Ver. 2.7 J_" passes while "Ver. 2.7 H_" does not; both strings
				// must reach their threshold for the device to count as new.
				if (micSVStr.toString().trim().compareToIgnoreCase("Ver. 2.7 I_") >= 0
						&& dspSVStr.toString().trim().compareToIgnoreCase("Ver. 3.6 L_") >= 0) {
					// Both branches return true, so any Modbus device whose registers read without
					// error is accepted; the comparison only chooses the flag value.
					_isOldVersion = false;
					return true;
				} else {
					// Old firmware on either processor sets the flag that hides battery capacity
					// and remaining time in the two status layouts.
					_isOldVersion = true;
					return true;
				}
			} catch (Exception e) {
			}
		}
		// Reached for non-Modbus handlers and for any exception during the reads or string
		// building; the exception is swallowed, so callers see only false.
		return false;
	}

	/**
	 * Standalone check of how compareToIgnoreCase orders two version strings; it uses no instance
	 * state and is not called by the protocol methods.
	 */
	public static void main(String[] args) {
		String firstVersion = "Ver. 2.7 A_";
		String secondVersion = "Ver. 9.6 G_";
		// The strings first differ at index 5, '9' against '2', so this prints the character
		// difference 57 - 50 = 7; any positive value means the second string sorts after the
		// first.
		System.out.println(secondVersion.compareToIgnoreCase(firstVersion));
	}

	@Override
	public void formatMonitorData(Object monitorData) {

	}

	/**
	 * Builds the chart columns for historical monitoring: each item carries a localisation label,
	 * a key, a numeric value that is 300 or 600 for voltages and currents, 70 or 80 for
	 * frequencies and 180 for temperatures, a unit word, an empty string, a workInfo field name,
	 * and the label repeated.
	 */
	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		// Items are appended to the list returned by the new object's getter, and that same object
		// is returned, so the appends land in the result.
		HistoryMonitorColumns columns = new HistoryMonitorColumns();
		List<HistoryMonitorItem> cloumns = columns.getColumns();

		// The sixth argument of each item is the same field name used as the second argument in
		// getHistoryColumns and inside the braces of the status layouts, for example inputVoltage;
		// a new channel should use one name in all of them.
		cloumns.add(new HistoryMonitorItem("[text.inputV]L1-N", "inputL1N", 300, "Voltage", "", "inputVoltage",
				"[text.inputV]L1-N"));
		cloumns.add(new HistoryMonitorItem("[text.inputV]L2-N", "inputL2N", 300, "Voltage", "", "inputVoltageS",
				"[text.inputV]L2-N"));
		cloumns.add(new HistoryMonitorItem("[text.inputV]L3-N", "inputL3N", 300, "Voltage", "", "inputVoltageT",
				"[text.inputV]L3-N"));
		// Line-to-line voltages use 600 where the line-to-neutral rows above use 300.
		cloumns.add(new HistoryMonitorItem("[text.inputV]L1-L2", "inputVL1L2", 600, "Voltage", "", "inputVoltageL1L2",
				"[text.inputV]L1-L2"));
		cloumns.add(new HistoryMonitorItem("[text.inputV]L2-L3", "inputVL2L3", 600, "Voltage", "", "inputVoltageL2L3",
				"[text.inputV]L2-L3"));
		cloumns.add(new HistoryMonitorItem("[text.inputV]L1-L3", "inputVL1L3", 600, "Voltage", "", "inputVoltageL1L3",
				"[text.inputV]L1-L3"));
		cloumns.add(new HistoryMonitorItem("[text.inputF]", "inputFrequency", 70, "Hz", "", "inputFrequency",
				"[text.inputF]"));
		cloumns.add(new HistoryMonitorItem("[text.inputCurrent]L1", "inputCurrentL1", 300, "A", "", "inputCurrentR",
				"[text.inputCurrent]L1"));
		cloumns.add(new HistoryMonitorItem("[text.inputCurrent]L2", "inputCurrentL2", 300, "A", "", "inputCurrentS",
				"[text.inputCurrent]L2"));
		cloumns.add(new HistoryMonitorItem("[text.inputCurrent]L3", "inputCurrentL3", 300, "A", "", "inputCurrentT",
				"[text.inputCurrent]L3"));

		// Temperature rows use the unit word Degree and the View field names, rectifierHtView,
		// inverterHTView and temperatureView, which are also used in the two status layouts.
		cloumns.add(new HistoryMonitorItem("[text.rectiffierHTemp]", "rectifierHt", 180, "Degree", "",
				"rectifierHtView", "[text.rectiffierHTemp]"));
		cloumns.add(new HistoryMonitorItem("[text.inverterHTemp]", "inverterHT", 180, "Degree", "", "inverterHTView",
				"[text.inverterHTemp]"));
		cloumns.add(new HistoryMonitorItem("[text.batteryHTemp]", "batteryHT", 180, "Degree", "", "temperatureView",
				"[text.batteryHTemp]"));

		cloumns.add(new HistoryMonitorItem("[text.outputV]L1", "outputVL1", 300, "Voltage", "", "outputVoltage",
				"[text.outputV]L1"));
		cloumns.add(new HistoryMonitorItem("[text.outputV]L2", "outputVL2", 300, "Voltage", "", "outputVoltageS",
				"[text.outputV]L2"));
		cloumns.add(new HistoryMonitorItem("[text.outputV]L3", "outputVL3", 300, "Voltage", "", "outputVoltageT",
				"[text.outputV]L3"));

		cloumns.add(new HistoryMonitorItem("[text.outputF]", "outputF", 70, "Hz", "", "outputFrequency",
				"[text.outputF]"));
		cloumns.add(new HistoryMonitorItem("[text.outputCurrent]L1", "outputCurrentL1", 300, "A", "", "outputCurrent",
				"[text.outputCurrent]L1"));
		cloumns.add(new HistoryMonitorItem("[text.outputCurrent]L2", "outputCurrentL2", 300, "A", "", "outputCurrentS",
				"[text.outputCurrent]L2"));
		cloumns.add(new HistoryMonitorItem("[text.outputCurrent]L3", "outputCurrentL3", 300, "A", "", "outputCurrentT",
				"[text.outputCurrent]L3"));
		// Per-phase load and total load share the % unit and the value 300; the total reads
		// outputLoadPercent, not a per-phase field.
		cloumns.add(new HistoryMonitorItem("[label.loadPercents]L1", "loadPercentsL1", 300, "%", "", "loadLevel",
				"[label.loadPercents]L1"));
		cloumns.add(new HistoryMonitorItem("[label.loadPercents]L2", "loadPercentsL2", 300, "%", "", "loadLevelS",
				"[label.loadPercents]L2"));
		cloumns.add(new HistoryMonitorItem("[label.loadPercents]L3", "loadPercentsL3", 300, "%", "", "loadLevelT",
				"[label.loadPercents]L3"));
		cloumns.add(new HistoryMonitorItem("[text.totalLoadLevel]", "totalLoadLevel", 300, "%", "",
				"outputLoadPercent", "[text.totalLoadLevel]"));

		// Battery voltages are listed as two separate positive and negative series, each with 600.
		cloumns.add(new HistoryMonitorItem("[text.positiveBatteryVoltage]", "positiveBatteryVoltage", 600, "Voltage", "",
				"positiveBatteryVoltage", "[text.positiveBatteryVoltage]"));
		cloumns.add(new HistoryMonitorItem("[text.negativeBatteryVoltage]", "negativeBatteryVoltage", 600, "Voltage", "",
				"negativeBatteryVoltage", "[text.negativeBatteryVoltage]"));

		cloumns.add(new HistoryMonitorItem("[text.bypassVoltage]L1-N", "bypassVoltageL1N", 300, "Voltage", "",
				"bypassVoltage", "[text.bypassVoltage]L1-N"));
		cloumns.add(new HistoryMonitorItem("[text.bypassVoltage]L2-N", "bypassVoltageL2N", 300, "Voltage", "",
				"bypassVoltageS", "[text.bypassVoltage]L2-N"));
		cloumns.add(new HistoryMonitorItem("[text.bypassVoltage]L3-N", "bypassVoltageL3N", 300, "Voltage", "",
				"bypassVoltageT", "[text.bypassVoltage]L3-N"));
		// Bypass frequency uses 80 where input and output frequency use 70.
		cloumns.add(new HistoryMonitorItem("[text.bypassFrequency]", "bypassFrequency", 80, "Hz", "", "bypassFrequency",
				"[text.bypassFrequency]"));
		cloumns.add(new HistoryMonitorItem("[text.bypassCurrent]L1", "bypassCurrentL1", 300, "A", "", "bypassCurrent",
				"[text.bypassCurrent]L1"));
		cloumns.add(new HistoryMonitorItem("[text.bypassCurrent]L2", "bypassCurrentL2", 300, "A", "", "bypassCurrentS",
				"[text.bypassCurrent]L2"));
		cloumns.add(new HistoryMonitorItem("[text.bypassCurrent]L3", "bypassCurrentL3", 300, "A", "", "bypassCurrentT",
				"[text.bypassCurrent]L3"));
		// The list has no battery capacity column, unlike getHistoryColumns below.
		return columns;
	}

	/**
	 * Builds the history table: each item has a label, a workInfo field name, a second key and a
	 * fourth string that is filled only for the first three rows and input frequency.
	 */
	@Override
	public HistoryDataColumns getHistoryColumns() {
		HistoryDataColumns columns = new HistoryDataColumns();
		List<HistoryDataItem> item = columns.getColumns();
		// The first three columns identify the record (device port, host name and time) before any
		// measurement columns.
		item.add(new HistoryDataItem("[label.deviceid]", "devicePortName", "", "UPS"));
		item.add(new HistoryDataItem("[label.name]", "deviceHostName", "", "hostName"));
		item.add(new HistoryDataItem("[text.mv.col1]", "currentTime", "", "displayDate"));

		// Measurement rows follow the same order as getHistoryMonitorColumns, so the two lists
		// line up row for row up to the bypass currents.
		item.add(new HistoryDataItem("[text.inputV]L1-N", "inputVoltage", "inputVoltageL1N", ""));
		item.add(new HistoryDataItem("[text.inputV]L2-N", "inputVoltageS", "inputVoltageL2N", ""));
		item.add(new HistoryDataItem("[text.inputV]L3-N", "inputVoltageT", "inputVoltageL3N", ""));
		item.add(new HistoryDataItem("[text.inputV]L1-L2", "inputVoltageL1L2", "inputVoltageL1L2", ""));
		item.add(new HistoryDataItem("[text.inputV]L2-L3", "inputVoltageL2L3", "inputVoltageL2L3", ""));
		item.add(new HistoryDataItem("[text.inputV]L1-L3", "inputVoltageL1L3", "inputVoltageL3L1", ""));
		// Input frequency is the only measurement with a fourth value, displayInputFrequency; the
		// other measurement rows pass an empty string.
		item.add(new HistoryDataItem("[text.inputF]", "inputFrequency", "inputF", "displayInputFrequency"));

		item.add(new HistoryDataItem("[text.inputCurrent]L1", "inputCurrentR", "inputCurrentL1", ""));
		item.add(new HistoryDataItem("[text.inputCurrent]L2", "inputCurrentS", "inputCurrentL2", ""));
		item.add(new HistoryDataItem("[text.inputCurrent]L3", "inputCurrentT", "inputCurrentL3", ""));

		item.add(new HistoryDataItem("[text.rectiffierHTemp]", "rectifierHtView", "rectiffierHTemp", ""));
		item.add(new HistoryDataItem("[text.inverterHTemp]", "inverterHTView", "inverterHTemp", ""));
		item.add(new HistoryDataItem("[text.batteryHTemp]", "temperatureView", "batteryHTemp", ""));

		item.add(new HistoryDataItem("[text.outputV]L1", "outputVoltage", "outputVL1", ""));
		item.add(new HistoryDataItem("[text.outputV]L2", "outputVoltageS", "outputVL2", ""));
		item.add(new HistoryDataItem("[text.outputV]L3", "outputVoltageT", "outputVL3", ""));
		item.add(new HistoryDataItem("[text.outputF]", "outputFrequency", "outputF", ""));

		item.add(new HistoryDataItem("[text.outputCurrent]L1", "outputCurrent", "outputCurrentL1", ""));
		item.add(new HistoryDataItem("[text.outputCurrent]L2", "outputCurrentS", "outputCurrentL2", ""));
		item.add(new HistoryDataItem("[text.outputCurrent]L3", "outputCurrentT", "outputCurrentL3", ""));

		item.add(new HistoryDataItem("[label.loadPercents]L1", "loadLevel", "loadPercentsL1", ""));
		item.add(new HistoryDataItem("[label.loadPercents]L2", "loadLevelS", "loadPercentsL2", ""));
		item.add(new HistoryDataItem("[label.loadPercents]L3", "loadLevelT", "loadPercentsL3", ""));

		item.add(new HistoryDataItem("[text.totalLoadLevel]", "outputLoadPercent", "totalLoadLevel", ""));

		item.add(new HistoryDataItem("[text.positiveBatteryVoltage]", "positiveBatteryVoltage", "positiveBatteryVoltage",
				""));
		item.add(new HistoryDataItem("[text.negativeBatteryVoltage]", "negativeBatteryVoltage", "negativeBatteryVoltage",
				""));

		item.add(new HistoryDataItem("[text.bypassVoltage]L1-N", "bypassVoltage", "bypassVoltageL1N", ""));
		item.add(new HistoryDataItem("[text.bypassVoltage]L2-N", "bypassVoltageS", "bypassVoltageL2N", ""));
		item.add(new HistoryDataItem("[text.bypassVoltage]L3-N", "bypassVoltageT", "bypassVoltageL3N", ""));
		item.add(new HistoryDataItem("[text.bypassFrequency]", "bypassFrequency", "bypassFrequency", ""));
		item.add(new HistoryDataItem("[text.bypassCurrent]L1", "bypassCurrent", "bypassCurrentL1", ""));
		item.add(new HistoryDataItem("[text.bypassCurrent]L2", "bypassCurrentS", "bypassCurrentL2", ""));
		item.add(new HistoryDataItem("[text.bypassCurrent]L3", "bypassCurrentT", "bypassCurrentL3", ""));

		// Battery capacity is always added as the last column, whatever _isOldVersion holds, and
		// it has neither a second key nor a fourth value.
		item.add(new HistoryDataItem("[text.BatteryPercent]", "batteryCapacity", "", ""));
		return columns;
	}

	/**
	 * Fills the four groups of the power-flow view (input, UPS, output, battery) with label,
	 * {workInfo.field} placeholder and unit; the lists are the ones the new object's getters
	 * return.
	 */
	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();

		List<StatusPowerFlowItem> inputlines = statusPowerFlow.getInput();
		// The input group shows only line-to-neutral voltages and frequency; line-to-line voltages
		// and currents appear only in getStatusUPSInfo.
		inputlines.add(new StatusPowerFlowItem("[text.inputV]L1-N:", "{workInfo.inputVoltage}", "V"));
		inputlines.add(new StatusPowerFlowItem("[text.inputV]L2-N:", "{workInfo.inputVoltageS}", "V"));
		inputlines.add(new StatusPowerFlowItem("[text.inputV]L3-N:", "{workInfo.inputVoltageT}", "V"));
		inputlines.add(new StatusPowerFlowItem("[text.inputF]:", "{workInfo.inputFrequency}", "Hz"));

		List<StatusPowerFlowItem> upslines = statusPowerFlow.getUpsInfo();
		upslines.add(new StatusPowerFlowItem("[text.workMod]:", "{workInfo.workMode}", ""));
		// The temperature unit is read from MyConstants while the object is built, so the returned
		// items carry whatever unit was set at that moment.
		upslines.add(new StatusPowerFlowItem("[text.rectiffierHTemp]:", "{workInfo.rectifierHtView}", MyConstants.getTempUnit()));
		upslines.add(new StatusPowerFlowItem("[text.inverterHTemp]:", "{workInfo.inverterHTView}", MyConstants.getTempUnit()));
		upslines.add(new StatusPowerFlowItem("[text.batteryHTemp]:", "{workInfo.temperatureView}", MyConstants.getTempUnit()));

		List<StatusPowerFlowItem> outputlines = statusPowerFlow.getOutput();
		outputlines.add(new StatusPowerFlowItem("[text.outputV]L1:", "{workInfo.outputVoltage}", "V"));
		outputlines.add(new StatusPowerFlowItem("[text.outputV]L2:", "{workInfo.outputVoltageS}", "V"));
		outputlines.add(new StatusPowerFlowItem("[text.outputV]L3:", "{workInfo.outputVoltageT}", "V"));
		outputlines.add(new StatusPowerFlowItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
		// Output shows per-phase voltages, frequency and total load but no per-phase currents or
		// loads.
		outputlines.add(new StatusPowerFlowItem("[text.totalLoadLevel]:", "{workInfo.outputLoadPercent}", "%"));

		List<StatusPowerFlowItem> batterylines = statusPowerFlow.getBattery();
		batterylines.add(new StatusPowerFlowItem("[text.positiveBatteryVoltage]:", "{workInfo.positiveBatteryVoltage}", "V"));
		batterylines.add(new StatusPowerFlowItem("[text.negativeBatteryVoltage]:", "{workInfo.negativeBatteryVoltage}", "V"));
		// Depends on matchProtocol having run first: with old firmware the battery group keeps
		// only the two voltage lines, otherwise it has four.
		if(!_isOldVersion){
			batterylines.add(new StatusPowerFlowItem("[text.BatteryPercent]:", "{workInfo.batteryCapacity}", "%"));
			batterylines.add(new StatusPowerFlowItem("[text.batteryRemaining]:", "{workInfo.batteryRemainTime}", "Min"));
		}
		return statusPowerFlow;
	}

	/**
	 * Builds the detailed status page as five labelled sections (input, UPS, battery, output,
	 * bypass), added to the list in that order; unlike getStatusPowerFlow, each section owns a new
	 * ArrayList set with setLines.
	 */
	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		StatusUPSInfo statusUpsinfo = new StatusUPSInfo();
		List<StatusUPSInfoList> info = new ArrayList<StatusUPSInfoList>();

		StatusUPSInfoList statusUpsInfolist1 = new StatusUPSInfoList();
		statusUpsInfolist1.setLabel("[label.inputInfo]");
		List<StatusUPSInfoItem> item1 = new ArrayList<StatusUPSInfoItem>();
		// The input section adds line-to-line voltages and per-phase currents to the values shown
		// in the power-flow view, ten lines in all.
		item1.add(new StatusUPSInfoItem("[text.inputV]L1-N:", "{workInfo.inputVoltage}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV]L2-N:", "{workInfo.inputVoltageS}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV]L3-N:", "{workInfo.inputVoltageT}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV]L1-L2:", "{workInfo.inputVoltageL1L2}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV]L2-L3:", "{workInfo.inputVoltageL2L3}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputV]L1-L3:", "{workInfo.inputVoltageL1L3}", "V"));
		item1.add(new StatusUPSInfoItem("[text.inputF]:", "{workInfo.inputFrequency}", "Hz"));

		item1.add(new StatusUPSInfoItem("[text.inputCurrent]L1:", "{workInfo.inputCurrentR}", "A"));
		item1.add(new StatusUPSInfoItem("[text.inputCurrent]L2:", "{workInfo.inputCurrentS}", "A"));
		item1.add(new StatusUPSInfoItem("[text.inputCurrent]L3:", "{workInfo.inputCurrentT}", "A"));
		
		statusUpsInfolist1.setLines(item1);
		info.add(statusUpsInfolist1);

		StatusUPSInfoList statusUpsInfolist2 = new StatusUPSInfoList();
		statusUpsInfolist2.setLabel("[label.upsInfo]");
		List<StatusUPSInfoItem> item2 = new ArrayList<StatusUPSInfoItem>();
		// Same four lines as the UPS group of getStatusPowerFlow, including the temperature unit
		// read at build time.
		item2.add(new StatusUPSInfoItem("[text.workMod]:", "{workInfo.workMode}", ""));
		item2.add(new StatusUPSInfoItem("[text.rectiffierHTemp]:", "{workInfo.rectifierHtView}", MyConstants.getTempUnit()));
		item2.add(new StatusUPSInfoItem("[text.inverterHTemp]:", "{workInfo.inverterHTView}", MyConstants.getTempUnit()));
		item2.add(new StatusUPSInfoItem("[text.batteryHTemp]:", "{workInfo.temperatureView}", MyConstants.getTempUnit()));
		statusUpsInfolist2.setLines(item2);
		info.add(statusUpsInfolist2);

		StatusUPSInfoList statusUpsInfolist3 = new StatusUPSInfoList();
		statusUpsInfolist3.setLabel("[label.batteryInfo]");
		List<StatusUPSInfoItem> item3 = new ArrayList<StatusUPSInfoItem>();
		item3.add(new StatusUPSInfoItem("[text.positiveBatteryVoltage]:", "{workInfo.positiveBatteryVoltage}", "V"));
		item3.add(new StatusUPSInfoItem("[text.negativeBatteryVoltage]:", "{workInfo.negativeBatteryVoltage}", "V"));

		// Same _isOldVersion rule as in getStatusPowerFlow, so the battery section has two lines
		// for old firmware and four otherwise.
		if (!_isOldVersion) {
			item3.add(new StatusUPSInfoItem("[text.BatteryPercent]:", "{workInfo.batteryCapacity}", "%"));
			item3.add(new StatusUPSInfoItem("[text.batteryRemaining]:", "{workInfo.batteryRemainTime}", "Min"));
		}
		statusUpsInfolist3.setLines(item3);
		info.add(statusUpsInfolist3);

		StatusUPSInfoList statusUpsInfolist4 = new StatusUPSInfoList();
		statusUpsInfolist4.setLabel("[label.outputInfo]");
		List<StatusUPSInfoItem> item4 = new ArrayList<StatusUPSInfoItem>();
		// The output section is the fullest: voltages, frequency, currents and per-phase load for
		// three phases plus total load, eleven lines.
		item4.add(new StatusUPSInfoItem("[text.outputV]L1:", "{workInfo.outputVoltage}", "V"));
		item4.add(new StatusUPSInfoItem("[text.outputV]L2:", "{workInfo.outputVoltageS}", "V"));
		item4.add(new StatusUPSInfoItem("[text.outputV]L3:", "{workInfo.outputVoltageT}", "V"));
		item4.add(new StatusUPSInfoItem("[text.outputF]:", "{workInfo.outputFrequency}", "Hz"));
		item4.add(new StatusUPSInfoItem("[text.outputCurrent]L1:", "{workInfo.outputCurrent}", "A"));
		item4.add(new StatusUPSInfoItem("[text.outputCurrent]L2:", "{workInfo.outputCurrentS}", "A"));
		item4.add(new StatusUPSInfoItem("[text.outputCurrent]L3:", "{workInfo.outputCurrentT}", "A"));
		item4.add(new StatusUPSInfoItem("[label.loadPercents]L1:", "{workInfo.loadLevel}", "%"));
		item4.add(new StatusUPSInfoItem("[label.loadPercents]L2:", "{workInfo.loadLevelS}", "%"));
		item4.add(new StatusUPSInfoItem("[label.loadPercents]L3:", "{workInfo.loadLevelT}", "%"));
		item4.add(new StatusUPSInfoItem("[text.totalLoadLevel]:", "{workInfo.outputLoadPercent}", "%"));
		statusUpsInfolist4.setLines(item4);
		info.add(statusUpsInfolist4);

		StatusUPSInfoList statusUpsInfolist5 = new StatusUPSInfoList();
		// The bypass section's label comes from a text.* key, while the other four sections use
		// label.* keys.
		statusUpsInfolist5.setLabel("[text.bypassInfo]");
		List<StatusUPSInfoItem> item5 = new ArrayList<StatusUPSInfoItem>();
		item5.add(new StatusUPSInfoItem("[text.bypassVoltage]L1-N:", "{workInfo.bypassVoltage}", "V"));
		item5.add(new StatusUPSInfoItem("[text.bypassVoltage]L2-N:", "{workInfo.bypassVoltageS}", "V"));
		item5.add(new StatusUPSInfoItem("[text.bypassVoltage]L3-N:", "{workInfo.bypassVoltageT}", "V"));
		item5.add(new StatusUPSInfoItem("[text.bypassFrequency]:", "{workInfo.bypassFrequency}", "Hz"));
		item5.add(new StatusUPSInfoItem("[text.bypassCurrent]L1:", "{workInfo.bypassCurrent}", "A"));
		item5.add(new StatusUPSInfoItem("[text.bypassCurrent]L2:", "{workInfo.bypassCurrentS}", "A"));
		item5.add(new StatusUPSInfoItem("[text.bypassCurrent]L3:", "{workInfo.bypassCurrentT}", "A"));
		statusUpsInfolist5.setLines(item5);
		info.add(statusUpsInfolist5);

		// The sections list is attached only after all five are filled.
		statusUpsinfo.setInfo(info);
		return statusUpsinfo;
	}

	/**
	 * Builds a two-level menu tree: seven AutoMenuOne entries, each holding AutoMenuTwo entries,
	 * which may hold AutoMenuItem lists as a third level.
	 */
	@Override
	public AutoMenuList getMenuList() {
		AutoMenuList menuList = new AutoMenuList();
		List<AutoMenuOne> menus = new ArrayList<AutoMenuOne>();

		List<AutoMenuTwo> items1 = new ArrayList<AutoMenuTwo>();
		// Each AutoMenuItem gets a label, an id, a type that is empty for plain entries and
		// "radio" for choices, and a group name; the system menu has eight entries, all in the
		// menu group with no children.
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.passwordSet]", "password", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.smsinfoSet]", "mobile", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.emailSet]", "email", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.electricEventSet]", "eleEvent", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.netWeakUPSet]", "network", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.setcom]", "setcom", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.recorddata]", "recorddata", "", "menu"), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("[label.modbussetting]", "modbus", "", "menu"), null));

		List<AutoMenuTwo> items2 = new ArrayList<AutoMenuTwo>();
		// Four UPS settings entries with no sub-items.
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.shutdownParamSet]", "loadClose", "", "menu"), null));
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.remoteShutdownParamSet]", "remoteLoadClose", "", "menu"), null));
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsstatus]", "controlPara", "", "menu"), null));
		items2.add(new AutoMenuTwo(new AutoMenuItem("[label.upsBurInfoSet]", "buy", "", "menu"), null));

		List<AutoMenuTwo> items3 = new ArrayList<AutoMenuTwo>();
		items3.add(new AutoMenuTwo(new AutoMenuItem("[label.realTimeCtrl]", "onOff", "", "menu"), null));

		List<AutoMenuTwo> items4 = new ArrayList<AutoMenuTwo>();
		items4.add(new AutoMenuTwo(new AutoMenuItem("[label.realInfoView]", "immediately", "", "menu"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("[label.historyInfoView]", "historyInfo", "", "menu"), null));

		// Temperature choices are two radio items in the temp group; they are not top-level
		// entries but children of the temperature unit entry below.
		List<AutoMenuItem> temps = new ArrayList<AutoMenuItem>();
		temps.add(new AutoMenuItem("[label.Celsius]", "celsiur", "radio", "temp"));
		temps.add(new AutoMenuItem("[label.Fahrenheit]", "fahrenheit", "radio", "temp"));

		// Nine date patterns, each with display text equal to its value, all in the date radio
		// group.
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
		// Both style entries carry a child list, which makes them the only third-level menus apart
		// from the help list below.
		items5.add(new AutoMenuTwo(new AutoMenuItem("[label.temperatureUnit]", "temperature", "", ""), temps));
		items5.add(new AutoMenuTwo(new AutoMenuItem("[label.dateFormat]", "requireState", "", ""), dates));

		List<AutoMenuTwo> items6 = new ArrayList<AutoMenuTwo>();
		// Thirteen language choices sit directly at the second level as radio items with no
		// children; the value differs from the display text only for the two Chinese entries.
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
		items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)", "Chinese", "radio", "language"), null));
		items6.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)", "ChineseTW", "radio", "language"), null));

		List<AutoMenuTwo> items7 = new ArrayList<AutoMenuTwo>();
		items7.add(new AutoMenuTwo(new AutoMenuItem("[label.copyRight]", "copyRight", "", ""), null));
		// The help list decides the help entry's shape: more than one entry gives a submenu,
		// otherwise a single systemHelp_en entry with no children, so an empty or one-item list
		// gives the same result.
		List<AutoMenuItem> helps = MyConstants.getOnlineHelp();
		if (helps.size() > 1){
			// getOnlineHelp is called a second time here, so the submenu uses that second result
			// rather than the list whose size was checked.
			items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp", "", ""), MyConstants.getOnlineHelp()));
		}else{
			items7.add(new AutoMenuTwo(new AutoMenuItem("[label.systemHelp]", "systemHelp_en", "", ""), null));
		}
		
		// The first menu's label comes from MyConstants instead of a bracketed key; it is the only
		// top-level label built that way.
		menus.add(new AutoMenuOne(MyConstants.getCustomerViewpower(), "system", items1));
		menus.add(new AutoMenuOne("[label.upsSet]", "config", items2));
		menus.add(new AutoMenuOne("[label.controlPlatform]", "control", items3));
		menus.add(new AutoMenuOne("[label.upsWatch]", "monitor", items4));
		// The last three menus share the id top, so their ids do not tell them apart.
		menus.add(new AutoMenuOne("[label.systemStyle]", "top", items5));
		menus.add(new AutoMenuOne("[label.language]", "top", items6));
		menus.add(new AutoMenuOne("[label.Help]", "top", items7));
		menuList.setMenuList(menus);

		return menuList;
	}

	/**
	 * Always null, so no per-module status is offered for this protocol.
	 */
	@Override
	public StatusUPSInfo getModulesInfo() {
		return null;
	}

	/**
	 * Always null; no enterprise OID is read from the handler, whose argument is ignored.
	 */
	@Override
	public String getEnterpriseOid(CommunicateHandlerInterface comHandler) {
		return null;
	}

}
