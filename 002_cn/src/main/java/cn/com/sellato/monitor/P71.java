package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;

/**
 * <p>
 * Class <code>P71</code> describes the single-phase solar inverter UPS that answers <code>QPI</code> with
 * <code>(PI71</code>. Its processors read QGS (input, output, battery voltage, temperature) and QGS2 (battery
 * capacity, charge and discharge current, PV input voltage and power).
 * </p>
 **/

public class P71 extends CommonPagesProtocol {

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P71;
	}

	/**
	 * Sends <code>QPI</code> (retried up to 5 times while the UPS answers <code>(NAK</code>) and matches when the
	 * UPS answers <code>(PI71</code>.
	 */
	@Override
	public boolean matchProtocol(CommunicateHandlerInterface handler) {
		return ProtocolLayouts.answersQPI(handler, getProtocolID());
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return ProtocolLayouts.Columns.oneOutput(1, false, 1, "inputF1", "").get();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return ProtocolLayouts.Charts.oneOutput(1, false, 1).get();
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = new StatusPowerFlow();
		ProtocolLayouts.flow(statusPowerFlow.getInput()).input(1, false)
				.add("[text.solarVoltage]", "inputVoltagePV", "V").add("[text.solarPower]", "inputPowerPV", "W");
		ProtocolLayouts.flow(statusPowerFlow.getUpsInfo()).ups("[text.upsTemperature]");
		ProtocolLayouts.flow(statusPowerFlow.getOutput()).output(1, "[label.loadPercents]");
		ProtocolLayouts.flow(statusPowerFlow.getBattery()).batteryVoltageCapacity("[text.BTV]")
				.add("[text.PBTCH]", "batChargingCurrentP", "A");
		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		ProtocolLayouts.Info info = new ProtocolLayouts.Info();
		info.group("[label.inputInfo]").input(1, false);
		info.group("[label.solarInfo]").add("[text.solarVoltage]", "inputVoltagePV", "V")
				.add("[text.solarPower]", "inputPowerPV", "W");
		info.group("[label.upsInfo]").ups("[text.upsTemperature]");
		info.group("[label.batteryInfo]").batteryVoltageCapacity("[text.BTV]")
				.add("[text.PBTCH]", "batChargingCurrentP", "A")
				.add("[text.batteryDischargeCurrent]", "batDisChargingCurrentP", "A");
		info.group("[label.outputInfo]").output(1, "[label.loadLevel]");
		return info.get();
	}
}
