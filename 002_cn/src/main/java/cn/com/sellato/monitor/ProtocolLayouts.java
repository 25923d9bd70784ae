package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryDataItem;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.HistoryMonitorItem;
import cn.com.sellato.data.bean.StatusPowerFlowItem;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoItem;
import cn.com.sellato.data.bean.StatusUPSInfoList;

import java.io.IOException;
import java.util.List;

/**
 * <p>
 * The parts the protocol classes of this package share: the groups of lines of their pages (UPS information,
 * power flow, history table and history charts) and the query with which they recognise their UPS.
 * </p>
 * <p>
 * A measured value is shown on one line for a single phase and on one line a phase for two or three phases:
 * captions <code>" L1-N"</code>, <code>" L2-N"</code>, <code>" L3-N"</code> (the load levels <code>" L1"</code>
 * ...), WorkInfo fields <code>x</code>, <code>xS</code>, <code>xT</code>.
 * </p>
 **/
final class ProtocolLayouts {

	/** caption suffixes of the phases against neutral */
	private static final String[] TO_NEUTRAL = { " L1-N", " L2-N", " L3-N" };
	/** caption suffixes of the phases of the load levels */
	private static final String[] PHASE = { " L1", " L2", " L3" };
	/** WorkInfo field suffixes of the phases */
	private static final String[] FIELD = { "", "S", "T" };
	/** caption suffixes of the line-to-line voltages */
	private static final String[] LINE_CAPTION = { "L1-L2", "L2-L3", "L1-L3" };
	/** WorkInfo field (and chart) suffixes of the line-to-line voltages */
	private static final String[] LINE_FIELD = { "L1L2", "L2L3", "L1L3" };
	/** history column id suffixes of the line-to-line voltages */
	private static final String[] LINE_ID = { "L1L2", "L2L3", "L3L1" };

	private ProtocolLayouts() {
	}

	/**
	 * Sends a query to a UPS on a text connection (serial, USB), again up to 5 times in all while the UPS answers
	 * <code>(NAK</code>.
	 *
	 * @return the last answer, or null on a Modbus or SNMP connection and when the query failed
	 */
	static String ask(CommunicateHandlerInterface handler, String command) {
		if (handler instanceof ModbusHandler || handler instanceof SNMPHandler) {
			return null;
		}
		String dataStr = "(NAK";
		try {
			for (int i = 0; i < 5 && dataStr.equals("(NAK"); i++) {
				dataStr = handler.excuteSimpleCommand(command);
			}
		} catch (IOException ex) {
			return null;
		}
		return dataStr;
	}

	/**
	 * @return true if the UPS answers <code>QPI</code> with <code>(PI</code> followed by the number of the
	 *         protocol (<code>33</code> for P33)
	 */
	static boolean answersQPI(CommunicateHandlerInterface handler, String protocolID) {
		String dataStr = ask(handler, P010203.QPI);
		return dataStr != null && dataStr.startsWith("(PI") && dataStr.substring(3).trim().equals(protocolID.substring(1));
	}

	/**
	 * @return an I/O phase as set: trimmed, three phases ("3/3") when empty
	 */
	static String phaseOrThreePhase(String ioPhase) {
		if (ioPhase == null || ioPhase.trim().length() == 0) {
			return "3/3";
		}
		return ioPhase.trim();
	}

	/** Makes a line of the UPS information or power flow page. */
	interface LineFactory<T> {
		T create(String caption, String textvalue, String unit);
	}

	/**
	 * @return the lines of one part of the power flow page (the items drop the ":" of their captions)
	 */
	static Lines<StatusPowerFlowItem> flow(List<StatusPowerFlowItem> lines) {
		return new Lines<StatusPowerFlowItem>(lines, StatusPowerFlowItem::new, "workInfo.");
	}

	/**
	 * @return the lines of the information of one power module, whose values are read from the module's own
	 *         record: <code>{field}</code>
	 */
	static Lines<StatusUPSInfoItem> module(List<StatusUPSInfoItem> lines) {
		return new Lines<StatusUPSInfoItem>(lines, StatusUPSInfoItem::new, "");
	}

	/** Builds the groups of the UPS information page. */
	static final class Info {
		private final StatusUPSInfo info = new StatusUPSInfo();

		/** Adds a group and returns its lines. */
		Lines<StatusUPSInfoItem> group(String label) {
			StatusUPSInfoList list = new StatusUPSInfoList();
			list.setLabel(label);
			info.getInfo().add(list);
			return new Lines<StatusUPSInfoItem>(list.getLines(), StatusUPSInfoItem::new, "workInfo.");
		}

		StatusUPSInfo get() {
			return info;
		}
	}

	/**
	 * The lines of one group of the UPS information page or of one part of the power flow page: caption, value
	 * <code>{workInfo.field}</code>, unit.
	 */
	static final class Lines<T> {
		private final List<T> lines;
		private final LineFactory<T> factory;
		/** what the value names the field of: "workInfo." */
		private final String record;

		private Lines(List<T> lines, LineFactory<T> factory, String record) {
			this.lines = lines;
			this.factory = factory;
			this.record = record;
		}

		Lines<T> add(String caption, String field, String unit) {
			lines.add(factory.create(caption, "{" + record + field + "}", unit));
			return this;
		}

		/** one line for a single phase, else one a phase against neutral */
		Lines<T> phases(int phases, String caption, String field, String unit) {
			return perPhase(phases, TO_NEUTRAL, caption, field, unit);
		}

		/** one line for a single phase, else one a phase with the caption suffixes given */
		Lines<T> perPhase(int phases, String[] suffixes, String caption, String field, String unit) {
			if (phases == 1) {
				return add(caption, field, unit);
			}
			for (int i = 0; i < phases; i++) {
				add(caption + suffixes[i], field + FIELD[i], unit);
			}
			return this;
		}

		/** the voltages L1-L2, L2-L3, L1-L3 */
		Lines<T> lineVoltages(String caption, String field) {
			for (int i = 0; i < LINE_CAPTION.length; i++) {
				add(caption + LINE_CAPTION[i], field + LINE_FIELD[i], "V");
			}
			return this;
		}

		Lines<T> inputVoltage(int phases) {
			return phases(phases, "[text.inputV]", "inputVoltage", "V");
		}

		/** input voltages (and the line-to-line ones), input frequency */
		Lines<T> input(int phases, boolean lineVoltages) {
			inputVoltage(phases);
			if (lineVoltages) {
				lineVoltages("[text.inputV]", "inputVoltage");
			}
			return add("[text.inputF]", "inputFrequency", "Hz");
		}

		/** work mode and the UPS temperature under the caption given */
		Lines<T> ups(String temperatureCaption) {
			return workMode().add(temperatureCaption, "temperatureView", MyConstants.getTempUnit());
		}

		Lines<T> workMode() {
			return add("[text.workMod]", "workMode", "");
		}

		/** the converter and ECO mode settings and, if asked, the bypass ones */
		Lines<T> modes(boolean bypass) {
			add("[label.converterMode]", "converterMode", "");
			add("[label.eCOMode]", "ecomode", "");
			if (bypass) {
				add("[label.bypassOff]", "bypassOff", "");
				add("[label.bypassNotAllowed]", "bypassNotAllowed", "");
			}
			return this;
		}

		/** battery voltage and capacity */
		Lines<T> batteryVoltageCapacity(String voltageCaption) {
			return add(voltageCaption, "batteryVoltage", "V").add("[text.BatteryPercent]", "batteryCapacity", "%");
		}

		/** battery voltage, capacity and remaining time */
		Lines<T> battery() {
			return batteryVoltageCapacity("[text.BTV]").add("[text.batteryRemaining]", "batteryRemainTime", "Min");
		}

		Lines<T> outputVoltage(int phases) {
			return phases(phases, "[text.outputV]", "outputVoltage", "V");
		}

		Lines<T> outputFrequency() {
			return add("[text.outputF]", "outputFrequency", "Hz");
		}

		Lines<T> outputCurrent(int phases) {
			return phases(phases, "[text.loadEle]", "outputCurrent", "A");
		}

		/** the load of the whole UPS under the caption given */
		Lines<T> load(String caption) {
			return add(caption, "outputLoadPercent", "%");
		}

		/** the load of each of the three phases */
		Lines<T> loadLevels() {
			return perPhase(3, PHASE, "[label.loadPercents]", "loadLevel", "%");
		}

		/** output voltages, frequency, currents, load */
		Lines<T> output(int phases, String loadCaption) {
			return outputVoltage(phases).outputFrequency().outputCurrent(phases).load(loadCaption);
		}

		/** output voltages (and the line-to-line ones), currents, frequency, and for three phases their loads */
		Lines<T> outputPhases(int phases, boolean lineVoltages) {
			outputVoltage(phases);
			if (lineVoltages) {
				lineVoltages("[text.outputV]", "outputVoltage");
			}
			outputCurrent(phases).outputFrequency();
			return phases == 3 ? loadLevels() : this;
		}

		/** output voltages, frequency, and the load of each phase (three phases) or of the UPS */
		Lines<T> flowOutput(int phases) {
			outputVoltage(phases).outputFrequency();
			return phases == 3 ? loadLevels() : load("[label.loadPercents]");
		}

		Lines<T> bypassVoltage(int phases) {
			return phases(phases, "[text.bypassVoltage]", "bypassVoltage", "V");
		}

		Lines<T> bypassFrequency() {
			return add("[text.bypassFrequency]", "bypassFrequency", "Hz");
		}

		/** bypass voltages, bypass frequency */
		Lines<T> bypass(int phases) {
			return bypassVoltage(phases).bypassFrequency();
		}
	}

	/** Builds a history table: device, name and time first, then the columns added. */
	static final class Columns {
		private final HistoryDataColumns columns = new HistoryDataColumns();

		Columns() {
			add("[label.deviceid]", "devicePortName", "", "UPS");
			add("[label.name]", "deviceHostName", "", "hostName");
			add("[text.mv.col1]", "currentTime", "", "displayDate");
		}

		/**
		 * The history table of a UPS with one output group: input, output, load, battery, temperature.
		 *
		 * @param inputFrequencyId  column id of the input frequency
		 * @param outputFrequencyId column id of the output frequency
		 */
		static Columns oneOutput(int inputPhases, boolean lineVoltages, int outputPhases, String inputFrequencyId,
				String outputFrequencyId) {
			Columns columns = new Columns().inputVoltage(inputPhases);
			if (lineVoltages) {
				columns.lineVoltages("[text.inputV]", "inputVoltage");
			}
			return columns.inputFrequency(inputFrequencyId).outputVoltage(outputPhases)
					.outputFrequency(outputFrequencyId).outputCurrent(outputPhases).load().battery().temperature();
		}

		Columns add(String caption, String field, String id, String labelFunction) {
			columns.getColumns().add(new HistoryDataItem(caption, field, id, labelFunction));
			return this;
		}

		/** one column for a single phase (the first id), else one a phase against neutral */
		Columns phases(int phases, String caption, String field, String... ids) {
			return perPhase(phases, TO_NEUTRAL, caption, field, ids);
		}

		/** one column for a single phase (the first id), else one a phase with the caption suffixes given */
		Columns perPhase(int phases, String[] suffixes, String caption, String field, String... ids) {
			if (phases == 1) {
				return add(caption, field, ids[0], "");
			}
			for (int i = 0; i < phases; i++) {
				add(caption + suffixes[i], field + FIELD[i], ids[i], "");
			}
			return this;
		}

		/** the voltages L1-L2, L2-L3, L1-L3 */
		Columns lineVoltages(String caption, String field) {
			for (int i = 0; i < LINE_CAPTION.length; i++) {
				add(caption + LINE_CAPTION[i], field + LINE_FIELD[i], field + LINE_ID[i], "");
			}
			return this;
		}

		Columns inputVoltage(int phases) {
			if (phases == 1) {
				return add("[text.inputV]", "inputVoltage", "inputV1", "");
			}
			return phases(phases, "[text.inputV]", "inputVoltage", "inputVL1", "inputVL2", "inputVL3");
		}

		Columns inputFrequency(String id) {
			return add("[text.inputF]", "inputFrequency", id, "displayInputFrequency");
		}

		Columns outputVoltage(int phases) {
			return phases(phases, "[text.outputV]", "outputVoltage", "outputVR", "outputVS", "outputVT");
		}

		Columns outputFrequency(String id) {
			return add("[text.outputF]", "outputFrequency", id, "");
		}

		Columns outputCurrent(int phases) {
			return phases(phases, "[text.loadEle]", "outputCurrent", "outputCR", "outputCS", "outputCT");
		}

		/** the load of the whole UPS */
		Columns load() {
			return add("[label.loadPercents]", "outputLoadPercent", "", "displayOutpuLoadPercents");
		}

		/** the load of each of the three phases */
		Columns loadLevels() {
			return perPhase(3, PHASE, "[label.loadPercents]", "loadLevel", "loadR", "loadS", "loadT");
		}

		Columns bypassVoltage(int phases) {
			return phases(phases, "[text.bypassVoltage]", "bypassVoltage", "bypassVR", "bypassVS", "bypassVT");
		}

		Columns bypassFrequency() {
			return add("[text.bypassFrequency]", "bypassFrequency", "bypassF", "");
		}

		/** battery voltage and capacity */
		Columns battery() {
			return add("[text.BTV]", "batteryVoltage", "", "").batteryCapacity();
		}

		Columns batteryCapacity() {
			return add("[text.BatteryPercent]", "batteryCapacity", "", "");
		}

		Columns temperature() {
			return add("[text.upsTemperature]", "temperatureView", "", "calTemp");
		}

		HistoryDataColumns get() {
			return columns;
		}
	}

	/** Builds the curves of the history charts; the legend of a curve is its caption. */
	static final class Charts {
		private final HistoryMonitorColumns columns = new HistoryMonitorColumns();

		/**
		 * The history charts of a UPS with one output group: input, output, load, battery, temperature.
		 */
		static Charts oneOutput(int inputPhases, boolean lineVoltages, int outputPhases) {
			Charts charts = new Charts().inputVoltage(inputPhases);
			if (lineVoltages) {
				charts.lineVoltages("[text.inputV]", "inputVoltage", "inputV");
			}
			return charts.inputFrequency().outputVoltage(outputPhases).outputFrequency().outputCurrent(outputPhases)
					.load().battery().temperature();
		}

		/**
		 * @param chart    the chart the curve is drawn in
		 * @param maxValue the top of its scale
		 * @param unit     the kind of its unit (Voltage, A, Hz, %, Degree)
		 * @param lineName an extra name of the curve, "" for none
		 */
		Charts add(String caption, String chart, int maxValue, String unit, String lineName, String field) {
			columns.getColumns().add(new HistoryMonitorItem(caption, chart, maxValue, unit, lineName, field, caption));
			return this;
		}

		/** one curve for a single phase (in the first chart), else one a phase against neutral */
		Charts phases(int phases, String caption, String field, int maxValue, String unit, String... charts) {
			return perPhase(phases, TO_NEUTRAL, caption, field, maxValue, unit, charts);
		}

		/** one curve for a single phase (in the first chart), else one a phase with the caption suffixes given */
		Charts perPhase(int phases, String[] suffixes, String caption, String field, int maxValue, String unit,
				String... charts) {
			if (phases == 1) {
				return add(caption, charts[0], maxValue, unit, "", field);
			}
			for (int i = 0; i < phases; i++) {
				add(caption + suffixes[i], charts[i], maxValue, unit, "", field + FIELD[i]);
			}
			return this;
		}

		/** the voltages L1-L2, L2-L3, L1-L3, each in its own chart (chart name + L1L2 ...) */
		Charts lineVoltages(String caption, String field, String chart) {
			for (int i = 0; i < LINE_CAPTION.length; i++) {
				add(caption + LINE_CAPTION[i], chart + LINE_FIELD[i], 600, "Voltage", "", field + LINE_FIELD[i]);
			}
			return this;
		}

		/** the input voltages, all in one chart */
		Charts inputVoltage(int phases) {
			return phases(phases, "[text.inputV]", "inputVoltage", 300, "Voltage", "voltageLine", "voltageLine",
					"voltageLine");
		}

		Charts inputFrequency() {
			return add("[text.inputF]", "frequencyLine", 70, "Hz", "inputFLine", "inputFrequency");
		}

		Charts outputVoltage(int phases) {
			return phases(phases, "[text.outputV]", "outputVoltage", 300, "Voltage", "outputVoltageLine",
					"outputVoltageS", "outputVoltageT");
		}

		Charts outputFrequency() {
			return add("[text.outputF]", "outputFrequencyLine", 70, "Hz", "", "outputFrequency");
		}

		Charts outputCurrent(int phases) {
			return phases(phases, "[text.loadEle]", "outputCurrent", 80, "A", "outputCurrent", "outputCurrentS",
					"outputCurrentT");
		}

		/** the load of the whole UPS */
		Charts load() {
			return add("[label.loadPercents]", "loadArea", 100, "%", "", "outputLoadPercent");
		}

		/** the load of each of the three phases */
		Charts loadLevels() {
			return perPhase(3, PHASE, "[label.loadPercents]", "loadLevel", 100, "%", "loadLevel", "loadLevelS",
					"loadLevelT");
		}

		Charts bypassVoltage(int phases) {
			return phases(phases, "[text.bypassVoltage]", "bypassVoltage", 300, "Voltage", "bypassVoltage",
					"bypassVoltageS", "bypassVoltageT");
		}

		Charts bypassFrequency() {
			return add("[text.bypassFrequency]", "bypassFrequency", 70, "Hz", "", "bypassFrequency");
		}

		/** battery voltage and capacity */
		Charts battery() {
			return add("[text.BTV]", "batteryVoltage", 300, "Voltage", "", "batteryVoltage").batteryCapacity();
		}

		Charts batteryCapacity() {
			return add("[text.BatteryPercent]", "batteryCapacity", 100, "%", "", "batteryCapacity");
		}

		Charts temperature() {
			return add("[text.upsTemperature]", "temperatureLine", 180, "Degree", "", "temperatureView");
		}

		HistoryMonitorColumns get() {
			return columns;
		}
	}
}
