/*
 * Specializes the Modbus processor for P03: it installs a ModbusP03 protocol object and overrides
 * three queries. queryWorkInfo lets the inherited query fill the shared workInfo field first, then
 * overwrites the input voltages from device registers and tags the result P03. getBypass and
 * getHighEfficiencyVoltage each build a fresh bean from the current register settings. Each also
 * attaches allowed setting ranges, chosen from a rating register read in the same call.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.monitor.ModbusP03;

import java.io.IOException;

import net.wimpi.modbus.procimg.Register;

public class ModbusProcessorP03 extends ModbusProcessor {

	public ModbusProcessorP03(
			CommunicateHandlerInterface modbushandler) {
		super(modbushandler);
	}

	@Override
	public void setVoltronicProtocol() {
		setVoltronicProtocol(new ModbusP03());
	}

	/**
	 * Any exception, from the inherited query or from the extra read, clears workInfo and logs a
	 * communication failure instead of propagating, so callers get the same object back either
	 * way.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			super.queryWorkInfo();

			// Six consecutive registers from 198; index 3 is read but not used. Each raw value is
			// scaled by ten, so 2304 becomes the string "230.4".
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

			workInfo.setPtid("P03");
			workInfo.setInsertInput(true);
			// Reset only after every read succeeded; the catch path leaves reconnectTimes as it
			// was.
			reconnectTimes = 0;
		} catch (Exception e) {
			workInfo.clear();
			logingCommunicateException();
		}
		return workInfo;
	}

	/**
	 * Returns a new Bypass on every call; exceptions inside the try are printed and swallowed, so
	 * the bean carries only the fields set before the failure.
	 */
	@Override
	public Bypass getBypass() throws IOException {
		Bypass bypass = new Bypass();
		try {
			Register[] registers = null;
			registers = this.getModBusHandler()
					.readMultipleRegisters(846, 4);
			// Registers 846 and 847 are in tenths (505 becomes 50.5f), while 848 and 849 are
			// stored unscaled.
			bypass.setBypassHighFrequency((float) (registers[0].getValue() / 10.0));
			bypass.setBypassLowFrequency((float) (registers[1].getValue() / 10.0));
			bypass.setBypassHighVoltage(registers[2].getValue());
			bypass.setBypassLowVoltage(registers[3].getValue());

			Register[] QMDRegisters = null;
			QMDRegisters = this.getModBusHandler()
					.readMultipleRegisters(1014, 1);
			// A value of 200 or more picks low limits 110–209 and high limits 231–276; anything
			// lower, including 0, picks 55–104 and 115–138.
			int ratingvoltage = QMDRegisters[0].getValue();
			if (ratingvoltage >= 200) {
				bypass.setMinBypassLowVoltage(110);
				bypass.setMaxBypassLowVoltage(209);
				bypass.setMinBypassHighVoltage(231);
				bypass.setMaxBypassHighVoltage(276);
			} else {
				bypass.setMinBypassLowVoltage(55);
				bypass.setMaxBypassLowVoltage(104);
				bypass.setMinBypassHighVoltage(115);
				bypass.setMaxBypassHighVoltage(138);
			}

			Register[] QRIRegisters = null;
			QRIRegisters = this.getModBusHandler()
					.readMultipleRegisters(1164, 1);
			// The comparison is exact after dividing by ten: 600 selects the 60 limits, 500 the 50
			// limits, and any other value such as 595 leaves the frequency limits unset.
			double uVol = ((double) (QRIRegisters[0].getValue())) / 10;
			if (uVol == 60) {
				bypass.setMinBypassLowFrequency(56);
				bypass.setMaxBypassLowFrequency(59);

				bypass.setMinBypassHighFrequency(61);
				bypass.setMaxBypassHighFrequency(64);
			} else if (uVol == 50) {
				bypass.setMinBypassLowFrequency(46);
				bypass.setMaxBypassLowFrequency(49);

				bypass.setMinBypassHighFrequency(51);
				bypass.setMaxBypassHighFrequency(54);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bypass;
	}

	/**
	 * Same contract as getBypass: a fresh bean each call, with failures printed and swallowed,
	 * leaving later fields at their defaults.
	 */
	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		HighEfficiencyVoltage heVoltage = new HighEfficiencyVoltage();
		try {
			Register[] heVoltageRegisters = null;
			
			heVoltageRegisters = this.getModBusHandler()
					.readMultipleRegisters(842, 2);
			heVoltage.setHeh(heVoltageRegisters[0].getValue());
			heVoltage.setHel(heVoltageRegisters[1].getValue());
			
			Register[] QRIRegisters = null;
			QRIRegisters = this.getModBusHandler()
					.readMultipleRegisters(1165, 1);
			
			// Register 1165 is divided by ten and truncated, so 2305 gives 230. The limits are
			// offsets from it: 230 yields low 206–219 and high 241–254, while 120 yields 108–115
			// and 125–132.
			int ratingvoltage = (int) (QRIRegisters[0].getValue()/10.0);
			if (ratingvoltage >= 200) {
				heVoltage.setMinHel(ratingvoltage-24);
				heVoltage.setMaxHel(ratingvoltage-11);
				heVoltage.setMinHeh(ratingvoltage+11);
				heVoltage.setMaxHeh(ratingvoltage+24);
			} else {
				heVoltage.setMinHel(ratingvoltage-12);
				heVoltage.setMaxHel(ratingvoltage-5);
				heVoltage.setMinHeh(ratingvoltage+5);
				heVoltage.setMaxHeh(ratingvoltage+12);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return heVoltage;
	}
	
}
