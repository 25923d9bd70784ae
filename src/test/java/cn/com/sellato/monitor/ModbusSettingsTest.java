/*
 * Drives Modbus processors against Device, a dynamic proxy that serves holding registers from a
 * map and stores whatever is written into it. Each processor overrides queryUpsInfo, doDevice and
 * doBatteryWarn with empty bodies, so only the register reads and writes under test take place.
 * P13's phase-S voltages are checked as they are scaled from tenths. P38's settings and capability
 * flags are read back from the registers they were written to. The tests also check that P35's and
 * P36's S flag does not show as g, and that a failed shutdown write reaches the caller as
 * IOException.
 */
package cn.com.sellato.monitor;

import static org.junit.jupiter.api.Assertions.*;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.ModbusHandlerInterface;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.monitor.modbus.ModbusProcessorP13;
import cn.com.sellato.monitor.modbus.ModbusProcessorP35;
import cn.com.sellato.monitor.modbus.ModbusProcessorP36;
import cn.com.sellato.monitor.modbus.ModbusProcessorP38;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;

import org.junit.jupiter.api.Test;

/** Modbus processors read and write the registers of their own read side (P13, P35, P36, P38), and tell a failed shutdown write. */
class ModbusSettingsTest {

	/** UPS on no real line: holding registers from a map (0 when absent); writes are kept in the map. */
	static class Device {
		/**
		 * Maps a register address to its value. An address that has never been set reads as 0.
		 */
		final Map<Integer, Integer> regs = new HashMap<>();
		boolean failWrites;
		Runnable beforeStatus = () -> {};	// runs when registers 170.. (status block) are read, which then fail

		CommunicateHandlerInterface handler() {
			return (CommunicateHandlerInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { CommunicateHandlerInterface.class, ModbusHandlerInterface.class }, (p, m, a) -> {
						switch (m.getName()) {
						case "readMultipleRegisters":
							// Only a read starting exactly at 170 fails. A read that starts
							// earlier and runs past 170 is served from the map.
							if ((Integer) a[0] == 170) {
								beforeStatus.run();
								throw new Exception("no status");
							}
							// The argument a[1] is the register count, so a read at 0xca with
							// count 2 returns the values of 202 and 203.
							Register[] r = new Register[(Integer) a[1]];
							for (int i = 0; i < r.length; i++)
								r[i] = new SimpleRegister(regs.getOrDefault((Integer) a[0] + i, 0));
							return r;
						case "writeMultipleRegisters":
							// When failWrites is set, every write throws and the map is left
							// unchanged.
							if (failWrites) throw new Exception("line down");
							Register[] w = (Register[]) a[1];
							for (int i = 0; i < w.length; i++)
								regs.put((Integer) a[0] + i, w[i].getValue());
							return null;
						case "getDeviceName":
							return "fake";
						default:
							// Any other method returns false, 0 or null according to its return
							// type.
							Class<?> t = m.getReturnType();
							return t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0) : null;
						}
					});
		}
	}

	@Test
	void p13ReportsOutputVoltageOfPhaseS() {
		Device d = new Device();
		// A value of 2301 tenths is expected to be reported as "230.1".
		d.regs.put(0xca, 2301);	// input V phase S x10
		d.regs.put(0xf7, 2205);	// output V phase S x10
		ModbusProcessorP13 p = new ModbusProcessorP13(d.handler()) {
			@Override public void queryUpsInfo() {}
			@Override public void doDevice() {}
			@Override public void doBatteryWarn() {}
		};
		String[] seen = new String[2];
		// The query stops at the status block, so the voltages are captured at that moment, after
		// their registers have been read.
		d.beforeStatus = () -> { seen[0] = p.workInfo.getInputVoltageS(); seen[1] = p.workInfo.getOutputVoltageS(); };
		p.queryWorkInfo();
		assertEquals("230.1", seen[0]);
		assertEquals("220.5", seen[1]);
	}

	@Test
	void p38SettingsGoToTheRegistersItReads() throws Exception {
		Device d = new Device();
		d.regs.put(1165, 2300);	// rated output V x10
		d.regs.put(1166, 16);	// battery cells
		// Declaring the anonymous subclass with var keeps its extra flags() method callable.
		var p = new ModbusProcessorP38(d.handler()) {
			@Override public void queryUpsInfo() {}
			@Override public void doDevice() {}
			@Override public void doBatteryWarn() {}
			// flags() reads the capability again from the registers, so the assertions check what
			// was written rather than a cached value.
			Capability flags() throws Exception { queryCapability(); return getCapability(); }
		};
		p.queryParameterSettings();
		assertEquals(16, p.getBatteryNumber().getBatn());

		assertEquals("success,E", p.setCapability("E", true));
		assertTrue(p.flags().isCapableE());
		assertFalse(p.flags().isCapableV());
		// Turning V on is expected to clear E, so each flag is checked again after the other one
		// has been set.
		assertEquals("success,V", p.setCapability("V", true));
		assertTrue(p.flags().isCapableV());
		assertFalse(p.flags().isCapableE());

		// The high and low efficiency limits are written and then read back as the same integers.
		assertEquals("success", p.setHeh(260));
		assertEquals("success", p.setHel(200));
		assertEquals(260, p.getHighEfficiencyVoltage().getHeh());
		assertEquals(200, p.getHighEfficiencyVoltage().getHel());
	}

	@Test
	void p35AndP36FlagSIsNotFlagG() throws Exception {
		Device d35 = new Device();
		var p35 = new ModbusProcessorP35(d35.handler()) {
			@Override public void queryUpsInfo() {}
			@Override public void doDevice() {}
			@Override public void doBatteryWarn() {}
			Capability flags() throws Exception { queryCapability(); return getCapability(); }
		};
		// The same check is repeated on a fresh Device for P36.
		assertEquals("success,S", p35.setCapability("S", true));
		assertTrue(p35.flags().isCapableS());
		assertFalse(p35.flags().isCapableg());

		Device d36 = new Device();
		var p36 = new ModbusProcessorP36(d36.handler()) {
			@Override public void queryUpsInfo() {}
			@Override public void doDevice() {}
			@Override public void doBatteryWarn() {}
			Capability flags() throws Exception { queryCapability(); return getCapability(); }
		};
		assertEquals("success,S", p36.setCapability("S", true));
		assertTrue(p36.flags().isCapableS());
		assertFalse(p36.flags().isCapableg());
	}

	@Test
	void shutdownTellsAFailedWrite() throws Exception {
		Device d35 = new Device();
		ModbusProcessorP35 p35 = new ModbusProcessorP35(d35.handler()) {
			@Override public void queryUpsInfo() {}
			@Override public void doDevice() {}
			@Override public void doBatteryWarn() {}
		};
		// Writes are made to fail before the call, so the shutdown command itself is the write
		// that fails.
		d35.failWrites = true;
		assertThrows(IOException.class, () -> p35.offSwitchCtrl(0.2, 10));

		Device d = new Device();
		ModbusProcessorP36 p = new ModbusProcessorP36(d.handler()) {
			@Override public void queryUpsInfo() {}
			@Override public void doDevice() {}
			@Override public void doBatteryWarn() {}
		};
		p.offSwitchCtrl(0.2, 10);
		// The successful run leaves 0x1000 in register 51. The same call is then repeated with
		// writes failing.
		assertEquals(0x1000, d.regs.get(51));	// written: the shutdown command
		d.failWrites = true;
		assertThrows(IOException.class, () -> p.offSwitchCtrl(0.2, 10));
	}
}
