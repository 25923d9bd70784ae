/*
 * Specializes the Modbus processor for P09 with a ModbusP09 protocol object and two overridden
 * queries. queryWorkInfo fills the shared workInfo through the inherited query, then overwrites
 * input, output, load, current and bypass readings from four register blocks. It passes the stored
 * output load percentage to doLoadWarning and flags input, output and bypass data for insertion.
 * getBypass reads the current bypass settings into a fresh bean, attaching fixed voltage limits
 * plus frequency limits chosen by register 1164.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.monitor.ModbusP09;

import java.io.IOException;

import net.wimpi.modbus.procimg.Register;

public class ModbusProcessorP09 extends ModbusProcessor {

	public ModbusProcessorP09(
			CommunicateHandlerInterface modbushandler) {
		super(modbushandler);
	}

	@Override
	public void setVoltronicProtocol() {
		setVoltronicProtocol(new ModbusP09());
	}

	/**
	 * On any exception the failure is logged and printed, but workInfo is not cleared, so it keeps
	 * whatever the inherited query and earlier blocks wrote. reconnectTimes is not reset, and the
	 * same object is returned either way.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			super.queryWorkInfo();

			// Six consecutive registers from 198; index 3 is read but not used. Values are in
			// tenths, so 2304 becomes "230.4".
			Register[] q3pvRegisters = getModBusHandler().readMultipleRegisters(198, 6);

			workInfo.setInputVoltageL1L2(String
					.valueOf(q3pvRegisters[0].getValue() / 10.0));
			workInfo.setInputVoltageL1L3(String
					.valueOf(q3pvRegisters[1].getValue() / 10.0));
			workInfo.setInputVoltageL2L3(String
					.valueOf(q3pvRegisters[2].getValue() / 10.0));

			workInfo.setInputVoltageS(String
					.valueOf(q3pvRegisters[4].getValue() / 10.0));
			workInfo.setInputVoltageT(String
					.valueOf(q3pvRegisters[5].getValue() / 10.0));

			Register[] registers = null;
			// Eight registers from 247: indices 0–4 are voltages in tenths, and indices 5–7 are
			// load values kept unscaled, so 85 becomes "85".
			registers = getModBusHandler().readMultipleRegisters(247, 8);

			workInfo.setOutputVoltageS(String.valueOf(registers[0].getValue() / 10.0));
			workInfo.setOutputVoltageT(String.valueOf(registers[1].getValue() / 10.0));

			workInfo.setOutputVoltageL1L2(String.valueOf(registers[2].getValue() / 10.0));
			workInfo.setOutputVoltageL1L3(String.valueOf(registers[3].getValue() / 10.0));
			workInfo.setOutputVoltageL2L3(String.valueOf(registers[4].getValue() / 10.0));

			workInfo.setLoadLevelS(String.valueOf(registers[5].getValue()));
			workInfo.setLoadLevelT(String.valueOf(registers[6].getValue()));
			workInfo.setOutputLoadPercent(String.valueOf(registers[7].getValue()));

			// The load percent is read back from workInfo right after being set, so the warning
			// check sees the value just stored; a new EventConfigDao is created on every query.
			EventConfigDao eventConfigDao = new EventConfigDao();
			String outputLoad = workInfo.getOutputLoadPercent();
			doLoadWarning(eventConfigDao, outputLoad);

			registers = getModBusHandler().readMultipleRegisters(239, 2);
			// Concatenation with an empty string turns the scaled double into text, so 153 becomes
			// "15.3", the same format as String.valueOf gives.
			workInfo.setOutputCurrentS((double) registers[0].getValue() / 10 + "");
			workInfo.setOutputCurrentT((double) registers[1].getValue() / 10 + "");

			// Block at 282: indices 0–5 are bypass voltages and currents in tenths, while 6 and 7
			// are the input and output angles, unscaled.
			registers = getModBusHandler().readMultipleRegisters(282, 8);

			workInfo.setBypassVoltage(String.valueOf(registers[0].getValue() / 10.0));
			workInfo.setBypassVoltageS(String.valueOf(registers[1].getValue() / 10.0));
			workInfo.setBypassVoltageT(String.valueOf(registers[2].getValue() / 10.0));

			workInfo.setBypassCurrent(String.valueOf(registers[3].getValue() / 10.0));
			workInfo.setBypassCurrentS(String.valueOf(registers[4].getValue() / 10.0));
			workInfo.setBypassCurrentT(String.valueOf(registers[5].getValue() / 10.0));

			workInfo.setIntputAngle(String.valueOf(registers[6].getValue()));
			workInfo.setOutputAngle(String.valueOf(registers[7].getValue()));
			// No bypass frequency register is read; the input frequency already held in workInfo,
			// as set by the inherited query, is copied instead.
			workInfo.setBypassFrequency(workInfo.getInputFrequency());

			workInfo.setPtid("P09");
			workInfo.setInsertBypass(true);
			workInfo.setInsertInput(true);
			workInfo.setInsertOutput(true);
			// Reached only when all four reads succeed.
			reconnectTimes = 0;
		} catch (Exception e) {
			logingCommunicateException();
			e.printStackTrace();
		}
		return workInfo;
	}

	/**
	 * Returns a new Bypass each call; exceptions inside the try are printed and swallowed, so only
	 * the fields set before a failure are filled.
	 */
	@Override
	public Bypass getBypass() throws IOException {
		Bypass bypass = new Bypass();
		try {
			Register[] registers = null;
			registers = this.getModBusHandler()
					.readMultipleRegisters(846, 4);
			bypass.setBypassHighFrequency((float) (registers[0].getValue() / 10.0));
			bypass.setBypassLowFrequency((float) (registers[1].getValue() / 10.0));
			bypass.setBypassHighVoltage(registers[2].getValue());
			bypass.setBypassLowVoltage(registers[3].getValue());

			//以下为设置范围
			
			bypass.setMinBypassLowVoltage(60);
			// Unlike P03, these voltage limits are fixed at 60–140 for both low and high, and no
			// rating register is consulted.
			bypass.setMaxBypassLowVoltage(140);
			bypass.setMinBypassHighVoltage(60);
			bypass.setMaxBypassHighVoltage(140);

			Register[] QRIRegisters = null;
			QRIRegisters = this.getModBusHandler()
					.readMultipleRegisters(1164, 1);
			// The comparison is exact after scaling: 600 gives low 50–59 and high 61–70, 500 gives
			// 40–49 and 51–60, and any other value leaves the frequency limits unset.
			double uVol = ((double) (QRIRegisters[0].getValue())) / 10;
			if (uVol == 60) {
				bypass.setMinBypassLowFrequency(50);
				bypass.setMaxBypassLowFrequency(59);

				bypass.setMinBypassHighFrequency(61);
				bypass.setMaxBypassHighFrequency(70);
			} else if (uVol == 50) {
				bypass.setMinBypassLowFrequency(40);
				bypass.setMaxBypassLowFrequency(49);

				bypass.setMinBypassHighFrequency(51);
				bypass.setMaxBypassHighFrequency(60);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bypass;
	}
	
}
