package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoList;

import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * <p>
 * Class <code>P33</code> describes the modular three-phase UPS (input 3 phases, output 3 phases, bypass, split
 * positive/negative battery) that answers <code>QPI</code> with <code>(PI33</code>. Each power module of the
 * system is shown by its serial number with {@link #getNewModuleInfo(String)}.
 * </p>
 **/

public class P33 extends CommonPagesProtocol {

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
		return ProtocolLayouts.answersQPI(handler, getProtocolID());
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return new ProtocolLayouts.Columns().inputVoltage(3).inputFrequency("").outputVoltage(3).outputFrequency("")
				.outputCurrent(3).bypassVoltage(3).bypassFrequency().loadLevels()
				.add("[text.PBTV]", "positiveBatteryVoltage", "", "").add("[text.PBTCH]", "positiveBatteryCurrent", "", "")
				.add("[text.NBTV]", "negativeBatteryVoltage", "", "").add("[text.NBTCH]", "negativeBatteryCurrent", "", "")
				.batteryCapacity().temperature().get();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return new ProtocolLayouts.Charts().inputVoltage(3).inputFrequency().outputVoltage(3).outputFrequency()
				.outputCurrent(3).bypassVoltage(3).bypassFrequency().loadLevels()
				.add("[text.PBTV]", "positiveBatteryVoltage", 300, "Voltage", "", "positiveBatteryVoltage")
				.add("[text.NBTV]", "negativeBatteryVoltage", 300, "Voltage", "", "negativeBatteryVoltage")
				.batteryCapacity().temperature().get();
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
		ProtocolLayouts.flow(statusPowerFlow.getInput()).input(3, false);
		ProtocolLayouts.flow(statusPowerFlow.getUpsInfo()).ups("[text.upsTemperature]");
		ProtocolLayouts.flow(statusPowerFlow.getOutput()).flowOutput(3);
		splitBattery(ProtocolLayouts.flow(statusPowerFlow.getBattery()));
		ProtocolLayouts.flow(statusPowerFlow.getBypassInfoLines()).bypass(3);
		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		ProtocolLayouts.Info info = new ProtocolLayouts.Info();
		info.group("[label.inputInfo]").input(3, false);
		info.group("[text.bypassInfo]").bypass(3);
		info.group("[label.upsInfo]").ups("[text.upsTemperature]").modes(true);
		splitBattery(info.group("[label.batteryInfo]"));
		info.group("[label.outputInfo]").outputPhases(3, false);
		return info.get();
	}

	/**
	 * The lines of the split battery: voltage and current of the positive and the negative half, capacity,
	 * remaining time.
	 */
	private static void splitBattery(ProtocolLayouts.Lines<?> lines) {
		lines.add("[text.PBTV]", "positiveBatteryVoltage", "V").add("[text.PBTCH]", "positiveBatteryCurrent", "A")
				.add("[text.NBTV]", "negativeBatteryVoltage", "V").add("[text.NBTCH]", "negativeBatteryCurrent", "A")
				.add("[text.BatteryPercent]", "batteryCapacity", "%")
				.add("[text.batteryRemaining]", "batteryRemainTime", "Min");
	}

	/**
	 * The status lines of one power module, labelled with its serial number; the values are read from the
	 * module's own record (<code>UPSModuleInfo</code>).
	 */
	protected StatusUPSInfoList getNewModuleInfo(String sn) {
		StatusUPSInfoList moduleInfo = new StatusUPSInfoList();
		moduleInfo.setLabel(sn);
		ProtocolLayouts.module(moduleInfo.getLines()).input(3, false).bypass(3).ups("[text.upsTemperature]")
				.outputPhases(3, false);
		return moduleInfo;
	}
}
