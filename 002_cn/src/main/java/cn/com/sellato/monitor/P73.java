package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;

/**
 * <p>
 * Class <code>P73</code> describes the single-phase UPS with a solar charger (MPPT) that answers <code>QPI</code>
 * with <code>(PI73</code>. Beside the usual input, output and battery values its processor reads the solar
 * voltage, charge current, power and the total generated energy of the MPPT charger.
 * </p>
 **/

public class P73 extends CommonPagesProtocol {

	@Override
	public String getProtocolID() {
		return "P73";
	}

	/**
	 * Sends <code>QPI</code> (retried up to 5 times while the UPS answers <code>(NAK</code>) and matches when the
	 * UPS answers <code>(PI73</code>.
	 */
	@Override
	public boolean matchProtocol(CommunicateHandlerInterface handler) {
		return ProtocolLayouts.answersQPI(handler, getProtocolID());
	}

	/**
	 * The columns of a single phase UPS followed by those of the MPPT charger.
	 */
	@Override
	public HistoryDataColumns getHistoryColumns() {
		return ProtocolLayouts.Columns.oneOutput(1, false, 1, "inputF1", "")
				.add("[text.solarVoltage]", "solarV_MPPT", "", "").add("[text.solarCurrent]", "changeA_MPPT", "", "")
				.add("[text.solarPower]", "power_MPPT", "", "").add("[text.solarTotalPower]", "totalPowerMPPT", "", "")
				.get();
	}

	/**
	 * The curves of a single phase UPS followed by those of the MPPT charger.
	 */
	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return ProtocolLayouts.Charts.oneOutput(1, false, 1)
				.add("[text.solarVoltage]", "solarVoltageLine", 500, "Voltage", "", "solarV_MPPT")
				.add("[text.solarCurrent]", "solarCurrentLine", 100, "A", "", "changeA_MPPT")
				.add("[text.solarPower]", "solarPowerLine", 5000, "W", "", "power_MPPT").get();
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
		ProtocolLayouts.flow(statusPowerFlow.getInput()).input(1, false)
				.add("[text.solarVoltage]", "solarV_MPPT", "V").add("[text.solarPower]", "power_MPPT", "W");
		ProtocolLayouts.flow(statusPowerFlow.getUpsInfo()).ups("[text.upsTemperature]");
		ProtocolLayouts.flow(statusPowerFlow.getOutput()).output(1, "[label.loadPercents]");
		ProtocolLayouts.flow(statusPowerFlow.getBattery()).battery();
		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		ProtocolLayouts.Info info = new ProtocolLayouts.Info();
		info.group("[label.inputInfo]").input(1, false);
		info.group("[label.solarInfo]").add("[text.solarVoltage]", "solarV_MPPT", "V")
				.add("[text.solarCurrent]", "changeA_MPPT", "A").add("[text.solarPower]", "power_MPPT", "W")
				.add("[text.solarTotalPower]", "totalPowerMPPT", "kWh");
		info.group("[label.upsInfo]").ups("[text.upsTemperature]");
		info.group("[label.batteryInfo]").battery();
		info.group("[label.outputInfo]").output(1, "[label.loadLevel]");
		return info.get();
	}
}
