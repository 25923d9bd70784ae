/*
 * Polls a UPS over Modbus and turns its raw holding registers into display beans. queryWorkInfo
 * reads three blocks of live measurements, scales most values by 0.1, stores them as strings in
 * the work-info bean, then derives a work mode from those strings and refreshes the capability
 * bits. queryCapabilityTaurus reads four status registers bit by bit into the shared capability
 * bean and raises or removes one event per bit. queryUpsInfo fills identity, rating and battery
 * beans from single-purpose registers. excuteCommand writes a configured password register before
 * each control write, and the battery-test and rectifier/inverter controls go through it.
 */
package cn.com.sellato.monitor.taurus;

import cn.com.sellato.communicate.CommunicateHandler;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.WorkInfoTaurus;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcesser;
import cn.com.sellato.monitor.PTaurus;
import cn.com.sellato.servlet.ContextUtil;
import cn.com.voltronic.util.MathUtils;
import cn.com.sellato.utilities.StrUtils;

import java.util.Date;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.BitVector;
import net.wimpi.modbus.util.ModbusUtil;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class TaurusProcesser extends AbstractMonitorProcesser {
	/**
	 * Threshold for deciding that a phase is present: a scaled reading must be strictly greater
	 * than 20, so raw 2301 (230.1) counts and raw 150 (15.0) does not.
	 */
	private final double MODBUS_NUMBER = 20;
	/**
	 * Capability bean shared by queryCapabilityTaurus, which writes it, and by getCapability and
	 * isBatterMode, which read it; it keeps the bits from the most recent complete or partial
	 * refresh.
	 */
	private CapabilityTaurus capability = new CapabilityTaurus();

	public TaurusProcesser(CommunicateHandler _handler) {
		super(_handler);
	}

	/**
	 * Creates the buffers that queryWorkInfo and queryUpsInfo later fill in place.
	 */
	protected void initDataBuffer() {
		workInfo = new WorkInfoTaurus();
		identity = new UpsIdentity();
		ratingInfo = new RatingInfo();
		batteryNumber = new BatteryNumber();
	}

	private final ModbusHandler getModbusHandler() {
		// The handler passed to the constructor must be a ModbusHandler, otherwise every Modbus
		// call here fails with a ClassCastException.
		return (ModbusHandler) _handler;
	}

	private final WorkInfoTaurus getWorkInfoTaurus() {
		return (WorkInfoTaurus) getWorkInfo();
	}

	/**
	 * Checks run in order and the first match wins, so standby (input present, no output) takes
	 * priority over every other mode. Battery mode depends on capability bit capable25b6, which
	 * queryWorkInfo refreshes only after this method, so the bit comes from the previous poll. Any
	 * exception, including a failed Modbus read in batteryTesting, is swallowed and leaves the
	 * previous work mode untouched.
	 */
	private void setModBusWorkMode(WorkInfoTaurus work) {
		try {
			// Standby mode
			if (haveInputV(work) && !haveOutputV(work)) {
				work.setWorkMode("Standby mode");

			}
			// Battery mode
			else if (isBatterMode() && haveOutputV(work)) {
				work.setWorkMode("Battery mode");

			} else if (batteryTesting()) {
				work.setWorkMode("Battery test mode");
			} else if (haveOutputV(work) && haveInverterV(work) && !isBatterMode()) {
				// Line mode
				work.setWorkMode("Line mode");
			} else if (haveOutputV(work) && !haveInverterV(work)) {
				// Bypass mode
				work.setWorkMode("Bypass mode");
			} else {
				work.setWorkMode("Fault mode");
			}
		} catch (Exception e) {
		}
	}

	private boolean isBatterMode() throws CommunicateException, UnsupportException {
		CapabilityTaurus cap = (CapabilityTaurus) getCapability();
		// capable25b6 is filled from the first status register (address 0x0000), loop index 6, in
		// queryCapabilityTaurus.
		if (cap.isCapable25b6()) {
			return true;
		} else {
			return false;
		}

	}

	private boolean haveInputV(WorkInfoTaurus work) {
		// Starts as true, so a field that is null or not numeric makes the phase count as present.
		// Double.parseDouble then throws, and the exception is caught. For example, "230.1" on L1
		// alone is enough to return true.
		boolean result = true;
		try {
			result = Double.parseDouble(work.getInputL1N()) > MODBUS_NUMBER
					|| Double.parseDouble(work.getInputL2N()) > MODBUS_NUMBER
					|| Double.parseDouble(work.getInputL3N()) > MODBUS_NUMBER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean haveOutputV(WorkInfoTaurus work) {
		// Same rule as haveInputV, applied to the output phase voltages that queryWorkInfo stores
		// from the second register block.
		boolean result = true;
		try {
			result = Double.parseDouble(work.getOutputL1()) > MODBUS_NUMBER
					|| Double.parseDouble(work.getOutputL2()) > MODBUS_NUMBER
					|| Double.parseDouble(work.getOutputL3()) > MODBUS_NUMBER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean haveBypassV(WorkInfoTaurus work) {
		// Same rule, applied to the three bypass voltages.
		boolean result = true;
		try {
			result = Double.parseDouble(work.getBypassVoltageL1N()) > MODBUS_NUMBER
					|| Double.parseDouble(work.getBypassVoltageL2N()) > MODBUS_NUMBER
					|| Double.parseDouble(work.getBypassVoltageL3N()) > MODBUS_NUMBER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean haveInverterV(WorkInfoTaurus work) {
		// Inverter voltage is what separates line mode from bypass mode when output is present.
		boolean result = true;
		try {
			result = Double.parseDouble(work.getInverterVoltageL1()) > MODBUS_NUMBER
					|| Double.parseDouble(work.getInverterVoltageL2()) > MODBUS_NUMBER
					|| Double.parseDouble(work.getInverterVoltageL3()) > MODBUS_NUMBER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean batteryTesting() throws ModbusException {
		ModbusHandler modbusHandler = getModbusHandler();
		// Register 0x005D is the one that tenSencondsBatteryTestCtrl writes 1 to. Only a value of
		// exactly 1 counts as testing. A ModbusException reaches setModBusWorkMode, which ignores
		// it.
		Register[] reg = modbusHandler.readMultipleRegisters(0x005D, 0x01);
		if (reg[0].getValue() == 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isFault() {

		return false;
	}

	@Override
	public WorkInfoTaurus queryWorkInfo() {
		WorkInfoTaurus workintaurus = null;
		try {
			ModbusHandler modbusHandler = getModbusHandler();

			workintaurus = (WorkInfoTaurus) getWorkInfoTaurus();
			workintaurus.setCurrentTime(new Date());
			
			// Ten registers starting at 0x121E map in order onto the fields below. Each raw value
			// is multiplied by 0.1, rounded to one decimal and stored as a string: raw 2301
			// becomes "230.1".
			Register[] registers = modbusHandler.readMultipleRegisters(0x121E, 10);
			workintaurus.setInputVL1L2(MathUtils.round(registers[0].getValue() * 0.1, 1) + "");
			workintaurus.setInputVL2L3(MathUtils.round(registers[1].getValue() * 0.1, 1) + "");
			workintaurus.setInputVL1L3(MathUtils.round(registers[2].getValue() * 0.1, 1) + "");
			workintaurus.setInputL1N(MathUtils.round(registers[3].getValue() * 0.1, 1) + "");
			workintaurus.setInputL2N(MathUtils.round(registers[4].getValue() * 0.1, 1) + "");
			workintaurus.setInputL3N(MathUtils.round(registers[5].getValue() * 0.1, 1) + "");
			workintaurus.setInputFrequency(MathUtils.round(registers[6].getValue() * 0.1, 1) + "");
			workintaurus.setInputCurrentL1(MathUtils.round(registers[7].getValue() * 0.1, 1) + "");
			workintaurus.setInputCurrentL2(MathUtils.round(registers[8].getValue() * 0.1, 1) + "");
			workintaurus.setInputCurrentL3(MathUtils.round(registers[9].getValue() * 0.1, 1) + "");
		
			// 31 registers from 0x122B. The first block ends at 0x1227, so 0x1228 to 0x122A are
			// skipped, and this block covers 0x122B to 0x1249.
			Register[] registers2 = modbusHandler.readMultipleRegisters(0x122B, 31);

			workintaurus.setInputApparentPowerL1(MathUtils.round(registers2[0].getValue() * 0.1, 1) + "");
			workintaurus.setInputApparentPowerL2(MathUtils.round(registers2[1].getValue() * 0.1, 1) + "");
			workintaurus.setInputApparentPowerL3(MathUtils.round(registers2[2].getValue() * 0.1, 1) + "");
			workintaurus.setTotalInputApparentPower(MathUtils.round(registers2[3].getValue() * 0.1, 1) + "");
			workintaurus.setInputActivePowerL1(MathUtils.round(registers2[4].getValue() * 0.1, 1) + "");
			workintaurus.setInputActivePowerL2(MathUtils.round(registers2[5].getValue() * 0.1, 1) + "");
			workintaurus.setInputActivePowerL3(MathUtils.round(registers2[6].getValue() * 0.1, 1) + "");
			workintaurus.setTotalInputActivePower(MathUtils.round(registers2[7].getValue() * 0.1, 1) + "");
			workintaurus.setInputPowerFactorL1(MathUtils.round(registers2[8].getValue() * 0.1, 1) + "");
			workintaurus.setInputPowerFactorL2(MathUtils.round(registers2[9].getValue() * 0.1, 1) + "");
			workintaurus.setInputPowerFactorL3(MathUtils.round(registers2[10].getValue() * 0.1, 1) + "");
			workintaurus.setInverterVoltageL1(MathUtils.round(registers2[11].getValue() * 0.1, 1) + "");
			workintaurus.setInverterVoltageL2(MathUtils.round(registers2[12].getValue() * 0.1, 1) + "");
			workintaurus.setInverterVoltageL3(MathUtils.round(registers2[13].getValue() * 0.1, 1) + "");
			workintaurus.setInverterCurrentL1(MathUtils.round(registers2[14].getValue() * 0.1, 1) + "");
			workintaurus.setInverterCurrentL2(MathUtils.round(registers2[15].getValue() * 0.1, 1) + "");
			workintaurus.setInverterCurrentL3(MathUtils.round(registers2[16].getValue() * 0.1, 1) + "");

			workintaurus.setBypassVoltageL1N(MathUtils.round(registers2[17].getValue() * 0.1, 1) + "");
			workintaurus.setBypassVoltageL2N(MathUtils.round(registers2[18].getValue() * 0.1, 1) + "");
			workintaurus.setBypassVoltageL3N(MathUtils.round(registers2[19].getValue() * 0.1, 1) + "");
			workintaurus.setBypassFrequency(MathUtils.round(registers2[20].getValue() * 0.1, 1) + "");
			workintaurus.setBypassCurrentL1(MathUtils.round(registers2[21].getValue() * 0.1, 1) + "");
			workintaurus.setBypassCurrentL2(MathUtils.round(registers2[22].getValue() * 0.1, 1) + "");
			workintaurus.setBypassCurrentL3(MathUtils.round(registers2[23].getValue() * 0.1, 1) + "");
			workintaurus.setOutputL1(MathUtils.round(registers2[24].getValue() * 0.1, 1) + "");
			workintaurus.setOutputL2(MathUtils.round(registers2[25].getValue() * 0.1, 1) + "");
			workintaurus.setOutputL3(MathUtils.round(registers2[26].getValue() * 0.1, 1) + "");
			workintaurus.setOutputFrequency(MathUtils.round(registers2[27].getValue() * 0.1, 1) + "");
			workintaurus.setOutputCurrentL1(MathUtils.round(registers2[28].getValue() * 0.1, 1) + "");
			workintaurus.setOutputCurrentL2(MathUtils.round(registers2[29].getValue() * 0.1, 1) + "");
			workintaurus.setOutputCurrentL3(MathUtils.round(registers2[30].getValue() * 0.1, 1) + "");

			// 27 registers from 0x124D to 0x1267, again leaving a gap (0x124A to 0x124C) after the
			// previous block.
			Register[] registers3 = modbusHandler.readMultipleRegisters(0x124D, 27);

			workintaurus.setOutputApparentPowerL1(MathUtils.round(registers3[0].getValue() * 0.1, 1) + "");
			workintaurus.setOutputApparentPowerL2(MathUtils.round(registers3[1].getValue() * 0.1, 1) + "");
			workintaurus.setOutputApparentPowerL3(MathUtils.round(registers3[2].getValue() * 0.1, 1) + "");
			workintaurus.setTotalOutputApparentPower(MathUtils.round(registers3[3].getValue() * 0.1, 1) + "");
			workintaurus.setOutputActivePowerL1(MathUtils.round(registers3[4].getValue() * 0.1, 1) + "");
			workintaurus.setOutputActivePowerL2(MathUtils.round(registers3[5].getValue() * 0.1, 1) + "");
			workintaurus.setOutputActivePowerL3(MathUtils.round(registers3[6].getValue() * 0.1, 1) + "");
			workintaurus.setTotalOutputActivePower(MathUtils.round(registers3[7].getValue() * 0.1, 1) + "");
			workintaurus.setOutputPowerFactorL1(MathUtils.round(registers3[8].getValue() * 0.1, 1) + "");
			workintaurus.setOutputPowerFactorL2(MathUtils.round(registers3[9].getValue() * 0.1, 1) + "");
			workintaurus.setOutputPowerFactorL3(MathUtils.round(registers3[10].getValue() * 0.1, 1) + "");

			// Load levels are stored unscaled, unlike their neighbours, so raw 45 becomes "45".
			workintaurus.setLoadLevelL1(registers3[11].getValue() + "");
			workintaurus.setLoadLevelL2(registers3[12].getValue() + "");
			workintaurus.setLoadLevelL3(registers3[13].getValue() + "");
			workintaurus.setTotalLoadLevel(registers3[14].getValue() + "");
			workintaurus.setPositiveDCBV(MathUtils.round(registers3[15].getValue() * 0.1, 1) + "");
			workintaurus.setNegativeDCBV(MathUtils.round(registers3[16].getValue() * 0.1, 1) + "");
			workintaurus.setPositiveBatteryVoltage(MathUtils.round(registers3[17].getValue() * 0.1, 1) + "");
			workintaurus.setNegativeBatteryVoltage(MathUtils.round(registers3[18].getValue() * 0.1, 1) + "");
			workintaurus.setPositiveBatteryCC(MathUtils.round(registers3[19].getValue() * 0.1, 1) + "");
			workintaurus.setNegativeBatteryCC(MathUtils.round(registers3[20].getValue() * 0.1, 1) + "");
			workintaurus.setPositiveBatteryDC(MathUtils.round(registers3[21].getValue() * 0.1, 1) + "");
			workintaurus.setNegativeBatteryDC(MathUtils.round(registers3[22].getValue() * 0.1, 1) + "");
			// The three values stored as temperatures are also unscaled, and backup time is kept
			// as the raw integer.
			workintaurus.setRectifierHt(registers3[23].getValue() + "");
			workintaurus.setInverterHT(registers3[24].getValue() + "");
			workintaurus.setBatteryHT(registers3[25].getValue() + "");
			workintaurus.setBackupTime(registers3[26].getValue());

			// Reuses the first array variable. The same register 0x12DD is read again by
			// queryUpsInfo as battery lifetime.
			registers = modbusHandler.readMultipleRegisters(0x12DD, 1);
			workintaurus.setBatteryLifeTime(registers[0].getValue());

			// Must run after every field above is set, because the voltage checks parse these
			// freshly stored strings.
			setModBusWorkMode(workintaurus);

			// Runs after the mode is chosen, so the battery-mode bit used above lags by one poll.
			queryCapabilityTaurus();

		} catch (ModbusException e) {
			// Relies on the bean having been fetched before the first read. Fields set before the
			// failure are cleared, the same object is still returned, and exceptions other than
			// ModbusException propagate.
			workintaurus.clear();
			logingCommunicateException();
		}
		return workintaurus;
	}

	/**
	 * A set bit raises the event and a clear bit removes it, so each poll makes the event list
	 * match the latest register bits.
	 */
	private final void refreshWarningStatus(boolean warnStatus, int index, String eventCode) {
		if (warnStatus) {
			EventsHandler.handleEvent(getDeviceName(), eventCode, "TAURUS", true);
		} else {
			EventsHandler.removeEvent(getDeviceName(), eventCode);
		}
	}

	/**
	 * Only the first register's two bytes become the 16-bit vector, even if count asks for more.
	 * On a Modbus failure this returns null, and callers stop at that point.
	 */
	private BitVector readToBitVector(int address, int count) {
		ModbusHandler modbusHandler = getModbusHandler();
		BitVector bits = null;
		try {
			Register[] reg = modbusHandler.readMultipleRegisters(address, count);
			bits = new BitVector(0x10);
			bits.setBytes(reg[0].toBytes(), 0x10);
			bits.toggleAccess(true);// 高低位交换
		} catch (ModbusException e) {
			e.printStackTrace();
		}
		return bits;
	}

	/**
	 * Four status registers at 0x0000 to 0x0003 give 64 bits. A running counter numbers the events
	 * from 1 to 64 across all four, and StrUtils.leftZero pads the counter to two places after the
	 * "35" prefix. Field capableNNbi takes getBit(size-1-i), so capable25b0 reads vector index 15.
	 * If one register read fails, earlier registers are already applied and later ones keep their
	 * previous values. Each generated name must be a writable property of CapabilityTaurus, or
	 * Spring's BeanWrapper throws.
	 */
	public void queryCapabilityTaurus() {
		BeanWrapper impl = new BeanWrapperImpl(capability);
		BitVector bit1 = readToBitVector(0x0000, 1);
		if (bit1 == null) {
			return;
		}
		int eventCodeIndex = 0;
		for (int i = 0; i < bit1.size(); i++) {
			String fieldname = "capable25b" + i;
			refreshWarningStatus(bit1.getBit(bit1.size() - 1 - i), 0, "35" + StrUtils.leftZero(++eventCodeIndex + "", 2));
			impl.setPropertyValue(fieldname, bit1.getBit(bit1.size() - 1 - i));
		}

		BitVector bit2 = readToBitVector(0x0001, 1);
		if (bit2 == null) {
			return;
		}
		for (int i = 0; i < bit2.size(); i++) {
			String fieldname = "capable26b" + i;
			refreshWarningStatus(bit2.getBit(bit2.size() - 1 - i), 0, "35" + StrUtils.leftZero(++eventCodeIndex + "", 2));

			impl.setPropertyValue(fieldname, bit2.getBit(bit2.size() - 1 - i));
		}

		BitVector bit3 = readToBitVector(0x0002, 1);
		if (bit3 == null) {
			return;
		}
		for (int i = 0; i < bit3.size(); i++) {
			String fieldname = "capable27b" + i;
			refreshWarningStatus(bit3.getBit(bit3.size() - 1 - i), 0, "35" + StrUtils.leftZero(++eventCodeIndex + "", 2));

			impl.setPropertyValue(fieldname, bit3.getBit(bit3.size() - 1 - i));
		}

		BitVector bit4 = readToBitVector(0x0003, 1);
		if (bit4 == null) {
			return;
		}
		for (int i = 0; i < bit4.size(); i++) {
			String fieldname = "capable28b" + i;
			refreshWarningStatus(bit4.getBit(bit4.size() - 1 - i), 0, "35" + StrUtils.leftZero(++eventCodeIndex + "", 2));

			impl.setPropertyValue(fieldname, bit4.getBit(bit4.size() - 1 - i));
		}

	}

	/**
	 * 执行控制指令
	 * 
	 * @param address
	 *            指令地址
	 * @param value
	 *            写入值
	 */
	public synchronized String excuteCommand(int address, short value) throws CommunicateException {
		// Synchronized so that, on one instance, one command's password write and value write
		// cannot interleave with another command's.
		ModbusHandler modbusHandler = getModbusHandler();
		try {
			// 先设置modbus密码
			int modbusPwd = 0;
			try {
				// If the property is missing or not an integer, the method returns "failure"
				// before anything is sent to the device.
				modbusPwd = Integer.parseInt(ContextUtil.getProperty("GlobalConfig.modbusPassword"));
			} catch (Exception e) {
				return "failure";
			}
			// The int is narrowed to short, so a configured 70000 is written as 4464. The two
			// bytes of the resulting register form the password written to 0x13EA.
			byte[] bytes = ModbusUtil.shortToRegister((short) modbusPwd);
			Register pass = new SimpleRegister(bytes[0], bytes[1]);
			modbusHandler.writeMultipleRegisters(0x13EA, new Register[] { pass });
			// The read-back result is not inspected. Only a ModbusException stops the sequence
			// before the value write.
			modbusHandler.readMultipleRegisters(0x13EA, 1);// 密码验证
			System.out.println("modbus password set");

			// 设置值
			bytes = ModbusUtil.shortToRegister(value);
			Register[] regs = new Register[1];
			regs[0] = new SimpleRegister(bytes[0], bytes[1]);
			// Single-register write of the command value at the caller's address, for example 1 at
			// 0x005D for the battery test.
			modbusHandler.writeMultipleRegisters(address, regs);

			// The read-back value is only printed, so "success" means no write or read threw, not
			// that the device kept the value.
			Register[] value2 = modbusHandler.readMultipleRegisters(address, 1);
			System.out.println("set value:" + value2[0].getValue());
			return "success";
		} catch (ModbusException e) {
			e.printStackTrace();
		}
		return "failure";
	}

	public void queryAlarm() {
	}

	public void queryRelayActive() {

	}

	public void query5D5E() {

	}

	public void queryInverterOnHours() {

	}

	public void queryDataloggerRegister() {

	}

	public void queryClockCalendar() {

	}

	public void querySerial() {

	}

	public void queryUnitAddress() {

	}

	public void queryUpsInfo() throws CommunicateException {
		ModbusHandler modbusHandler = getModbusHandler();
		try {
			// Fixed text; the device reports no topology register here.
			identity.setMorphological("on-line");

			Register[] unittype = modbusHandler.readMultipleRegisters(0x12D2, 1);
			// 1, 2 and 3 map to "1/1", "1/3" and "3/1". Every other value, including 0, becomes
			// "3/3".
			identity.setIoPhase(getUnitType(unittype[0].getValue()));

			// Six registers give 12 bytes, decoded with the platform default charset. Unlike the
			// firmware version, the serial is not trimmed.
			Register[] sn = modbusHandler.readMultipleRegisters(0x13CE, 6);
			StringBuffer snStr = new StringBuffer();
			for (int item = 0; item < 6; item++) {
				snStr.append(new String(sn[item].toBytes()));
			}
			identity.setProductSN(snStr.toString());

			Register[] micSV = modbusHandler.readMultipleRegisters(0x1398, 6);
			Register[] dspSV = modbusHandler.readMultipleRegisters(0x13B3, 6);
			StringBuffer micSVStr = new StringBuffer();
			StringBuffer dspSVStr = new StringBuffer();
			for (int item = 0; item < 6; item++) {
				micSVStr.append(new String(micSV[item].toBytes()));
				dspSVStr.append(new String(dspSV[item].toBytes()));
			}
			// Each six-register string is trimmed only at its ends, then both are joined as
			// "first/second" from 0x1398 and 0x13B3.
			identity.setFwVersion(micSVStr.toString().trim() + "/" + dspSVStr.toString().trim());

			// 并机
			Register[] parallelUps = modbusHandler.readMultipleRegisters(0x12F1, 1);
			identity.setParallelUps(getYesNo(parallelUps[0].getValue()));

			// Thirteen registers, 0x12BF to 0x12CB, are stored unscaled with a unit suffix. The
			// minimum and maximum limits are percentages.
			Register[] rating = modbusHandler.readMultipleRegisters(0x12BF, 13);
			ratingInfo.setNominalInputV(rating[0].getValue() + " V");
			ratingInfo.setMinInputV(rating[1].getValue() + " %");
			ratingInfo.setMaxInputV(rating[2].getValue() + " %");
			ratingInfo.setNominalBypassV(rating[3].getValue() + " V");
			ratingInfo.setMinBypassV(rating[4].getValue() + " %");
			ratingInfo.setMaxBypassV(rating[5].getValue() + " %");
			ratingInfo.setNominalDCBusV(rating[6].getValue() + " V");
			ratingInfo.setDcCurrent(rating[7].getValue() + " A");
			ratingInfo.setNominalBatCC(rating[8].getValue() + " A");
			ratingInfo.setNominalInvC(rating[9].getValue() + " A");
			ratingInfo.setNominalOutputV(rating[10].getValue() + " V");
			ratingInfo.setNominalOutputC(rating[11].getValue() + " A");
			// A raw 1 means 50 Hz, and any other value means 60 Hz.
			ratingInfo.setRectifierNominalF((rating[12].getValue() == 1 ? 50 : 60) + " Hz");

			// Skips 0x12CC and 0x12CD and uses the same 1-means-50 Hz rule for the inverter.
			Register[] rating2 = modbusHandler.readMultipleRegisters(0x12CE, 1);
			ratingInfo.setInverterNominalF((rating2[0].getValue() == 1 ? 50 : 60) + " Hz");

			// 是否电池高升压
			Register[] batVBooster = modbusHandler.readMultipleRegisters(0x12D9, 1);
			batteryNumber.setBatteryVBooster(getYesNo(batVBooster[0].getValue()));

			// 电池节数
			Register[] batNumber = modbusHandler.readMultipleRegisters(0x12DA, 1);
			batteryNumber.setBatNumber(batNumber[0].getValue());

			// 电池容量
			Register[] batCapacity = modbusHandler.readMultipleRegisters(0x12DB, 1);
			// Capacity is the one battery value scaled by 0.1: raw 650 becomes "65.0".
			batteryNumber.setBatCapacity(MathUtils.round(batCapacity[0].getValue() * 0.1, 1) + "");

			// 电池使用寿命
			Register[] batLifetime = modbusHandler.readMultipleRegisters(0x12DD, 1);
			batteryNumber.setBatLifetime(batLifetime[0].getValue() + " Years");

			// 电池已装
			Register[] batInstalled = modbusHandler.readMultipleRegisters(0x12ED, 1);
			batteryNumber.setBatteriesInstalled(getYesNo(batInstalled[0].getValue()));

			// 共用电池
			Register[] commonbat = modbusHandler.readMultipleRegisters(0x12EF, 1);
			batteryNumber.setCommonBatteries(getYesNo(commonbat[0].getValue()));
		} catch (ModbusException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A raw 1 gives "NO", and any other value, including 0, gives "YES". Every yes/no register
	 * above goes through this mapping.
	 */
	private String getYesNo(int value) {
		// 是否
		if (value == 1) {
			return "NO";
		}
		return "YES";
	}

	private String getUnitType(int unittype) {

		if (unittype == 1) {
			return "1/1";
		} else if (unittype == 2) {
			return "1/3";
		} else if (unittype == 3) {
			return "3/1";
		} else {
			return "3/3";
		}
	}

	public void queryBaseInterface() {

	}

	/**
	 * 开关机
	 */
	public String offSwitchCtrl() throws CommunicateException {
		return null;
	}

	/**
	 * 取消开关机
	 */
	public String cancelSwitchCtrl() throws CommunicateException {
		return null;
	}

	/**
	 * 深度测试
	 * 
	 */
	public String deepBatteryTestCtrl() throws CommunicateException, UnsupportException {
		return null;
	}

	/**
	 * 10秒测试
	 */
	public String tenSencondsBatteryTestCtrl() throws CommunicateException {
		// Writes 1 to 0x005D, the same register that batteryTesting reads to report battery test
		// mode.
		return excuteCommand(0x005D, (short) 1);
	}

	public void testOperation() throws CommunicateException {

	}

	// 电池测试
	public String munitesBatteryTestCtrl(float minutes) throws CommunicateException, UnsupportException {

		return null;
	}

	public String offBuzzerCtrl() throws CommunicateException {
		return null;

	}

	public void offSwitchCtrl(int delay) throws CommunicateException {

	}

	public String offSwitchCtrlOntime() throws CommunicateException {

		return null;
	}

	public String offSwitchCtrlOntime(int delay) throws CommunicateException {
		return null;
	}

	public String onBuzzerCtrl() throws CommunicateException {
		return null;
	}

	public Bypass getBypass() throws CommunicateException {
		return null;
	}

	/**
	 * Returns the shared bean as left by the last queryCapabilityTaurus run, possibly partly
	 * updated.
	 */
	public Capability getCapability() throws CommunicateException, UnsupportException {
		return capability;
	}

	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws CommunicateException {
		return null;
	}

	public String rectifierInverterCtrl(int index) throws CommunicateException {
		// Writes the index to register 0x005C through the password sequence. Values outside the
		// short range wrap when cast, so 65537 is written as 1.
		String returnData = excuteCommand(0x005C, (short) index);
		return returnData;
	}

	public void setVoltronicProtocol() {
		setVoltronicProtocol(new PTaurus());
	}
}
