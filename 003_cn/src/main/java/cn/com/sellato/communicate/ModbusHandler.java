/*
 * Presents one Modbus RTU serial slave through the communication interfaces. Every coil and
 * register call takes one of two paths: if the handler was built with a ModbusHandlerMaster, the
 * call goes to that master with the stored slave address; otherwise it goes to the handler's own
 * jamod serial master, addressed with the machine id from the port's config. The two constructors
 * fill disjoint fields, so each method checks _master first. The text-command methods of the
 * interface return null here.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.utilities.PropertiesUtils;

import gnu.io.CommPortIdentifier;

import java.io.IOException;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.facade.ModbusSerialMaster;
import net.wimpi.modbus.procimg.InputRegister;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;
import net.wimpi.modbus.util.SerialParameters;

/**
 * A Modbus RTU slave on a serial port. Made either for one port with its own jamod serial master
 * ({@link #ModbusHandler(CommPortIdentifier)}), or, as the Pro connector does, for one slave address
 * among several on a port whose line is run by a {@link ModbusHandlerMaster}
 * ({@link #ModbusHandler(ModbusHandlerMaster, int)}); the register calls then go through the master,
 * as {@link ModbusTCPHandler} goes through its {@link ModbusTCPHandlerMaster}.
 */
public class ModbusHandler implements CommunicateHandlerInterface, ModbusHandlerInterface {
	/**
	 * Built only by the port constructor; stays null when the handler is one slave of a
	 * ModbusHandlerMaster.
	 */
	private ModbusSerialMaster _modbus;
	private CommPortIdentifier _portId;
	/**
	 * Settings looked up by port name; null in the master form, which is why getMachineID and
	 * every call test _master before touching it.
	 */
	private ModBusConfig _config;
	/** the master of the port, when the handler is one slave of it */
	private ModbusHandlerMaster _master;
	/**
	 * Slave address used only in the master form; the port form reads its address from _config
	 * instead.
	 */
	private int _machineID;
	/**
	 * Both flags are volatile, so a change made by one thread is seen by another without taking
	 * the handler's lock.
	 */
	private volatile boolean _active = false;
	private volatile boolean mustClose = false;

	/**
	 * @param master    the master that runs the port's line
	 * @param machineID the slave address
	 */
	public ModbusHandler(ModbusHandlerMaster master, int machineID) {
		this._master = master;
		this._machineID = machineID;
	}

	public ModbusHandlerMaster getMaster() {
		return this._master;
	}

	/**
	 * @return the slave address
	 */
	public int getMachineID() {
		// Picks the address source to match the constructor that was used.
		return this._master != null ? this._machineID : this._config.getMachineId();
	}

	/**
	 * @return true if a monitor processor uses this slave
	 */
	public boolean isActive() {
		return this._active;
	}

	public void setActive(boolean active) {
		this._active = active;
	}

	/**
	 * Marks the slave to be closed by the next search (its line failed).
	 */
	public void setMustClose() {
		this.mustClose = true;
	}

	public boolean isMustClose() {
		return this.mustClose;
	}

	public ModbusHandler(final CommPortIdentifier portId) {
		this._portId = portId;
		this._config = PropertiesUtils.getModBusConfigbyComPort(portId
				.getName());
		// In jamod's order, the arguments are port name, baud rate, flow control in and out (both
		// 0), data bits, stop bits, parity (here the config's efficacy value), echo off and a 500
		// ms receive timeout.
		SerialParameters params = new SerialParameters(portId.getName(),
				this._config.getBaudRate(), 0, 0, this._config.getDataBit(),
				this._config.getStopBit(), this._config.getEfficacy(), false,
				500);
		// Selects RTU framing for the line rather than jamod's ASCII default.
		params.setEncoding("rtu");
		this._modbus = new ModbusSerialMaster(params);

	}

	/**
	 * Synchronized on this handler, so calls through one handler never interleave; every coil and
	 * register method below follows the same lock-then-route pattern.
	 */
	public synchronized BitVector readCoils(final int ref, final int count)
			throws ModbusException {
		if (this._master != null) {
			return this._master.readCoils(this._machineID, ref, count);
		}
		return this._modbus.readCoils(this._config.getMachineId(), ref, count);
	}

	public synchronized boolean writeCoil(final int ref, final boolean state)
			throws ModbusException {
		if (this._master != null) {
			return this._master.writeCoil(this._machineID, ref, state);
		}
		return this._modbus.writeCoil(this._config.getMachineId(), ref, state);
	}

	public synchronized void writeMultipleCoils(final int ref,
			final BitVector coils) throws ModbusException {
		if (this._master != null) {
			this._master.writeMultipleCoils(this._machineID, ref, coils);
			return;
		}
		this._modbus.writeMultipleCoils(this._config.getMachineId(), ref, coils);
	}

	public synchronized BitVector readInputDiscretes(final int ref,
			final int count) throws ModbusException {
		if (this._master != null) {
			return this._master.readInputDiscretes(this._machineID, ref, count);
		}
		return this._modbus.readInputDiscretes(this._config.getMachineId(),
				ref, count);
	}

	public synchronized InputRegister[] readInputRegisters(final int ref,
			final int count) throws ModbusException {
		if (this._master != null) {
			return this._master.readInputRegisters(this._machineID, ref, count);
		}
		return this._modbus.readInputRegisters(this._config.getMachineId(),
				ref, count);
	}

	public synchronized Register[] readMultipleRegisters(final int ref,
			final int count) throws ModbusException {
		if (this._master != null) {
			return this._master.readMultipleRegisters(this._machineID, ref, count);
		}
		return this._modbus.readMultipleRegisters(this._config.getMachineId(),
				ref, count);
	}

	public synchronized void writeSingleRegister(final int ref,
			final Register register) throws ModbusException {
		if (this._master != null) {
			this._master.writeSingleRegister(this._machineID, ref, register);
			return;
		}
		this._modbus.writeSingleRegister(this._config.getMachineId(), ref,
				register);
	}

	public synchronized void writeMultipleRegisters(final int ref,
			final Register[] registers) throws ModbusException {
		if (this._master != null) {
			this._master.writeMultipleRegisters(this._machineID, ref, registers);
			return;
		}
		this._modbus.writeMultipleRegisters(this._config.getMachineId(), ref,
				registers);
	};

	/**
	 * Connects the handler's own serial master. Any exception is swallowed, so a failed connect
	 * shows up only when a later read or write fails.
	 */
	public void open() {
		try {
			this._modbus.connect();
		} catch (Exception e) {

		}
	}

	@Override
	public void close() {
		if (this._master != null) {
			// Marks the slave inactive before asking the master to release this address; the
			// master decides what happens to the shared line.
			setActive(false);
			this._master.close(this._machineID);
			return;
		}
		// Port form: disconnects the serial master that this handler owns.
		this._modbus.disconnect();

	}

	/**
	 * No-op in this handler, as is setCheckSum below.
	 */
	@Override
	public void setCrcCheck(boolean b) {

	}

	@Override
	public void setCheckSum(boolean b) {

	}

	@Override
	public String excuteSimpleCommand(String str) throws IOException {
		return null;
	}

	@Override
	public String excuteSetCommand(String str, boolean isCheck)
			throws IOException {
		return null;
	}

	@Override
	public String excuteCommand(String str, boolean isCheck) throws IOException {
		return null;
	}

	@Override
	public String getDeviceName() {
		if (this._master != null) {
			// Example: a master named COM3 and slave address 5 give "COM3[5]".
			return this._master.getDeviceName() + "[" + this._machineID + "]";
		}
		String str = this._portId.getName();
		int index = str.lastIndexOf("/");
		// Keeps only the text after the last slash, so "/dev/ttyUSB0" becomes "ttyUSB0". With
		// index > 0, a name whose only slash is its first character is kept whole.
		if (index > 0) {
			str = str.substring(index + 1, str.length());
		}

		return str;
	}

	@Override
	public String excuteCommandP40(String cmd, boolean isCheck)
			throws IOException {
		return null;
	}

	@Override
	public String excuteSimpleCommandP40(String name) throws IOException {
		return null;
	}

	@Override
	public String excuteSetCommandP40(String sendData, boolean isCheck)
			throws IOException {
		return null;
	}

}
