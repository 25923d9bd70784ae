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

public class ModbusHandler implements CommunicateHandlerInterface {
	private ModbusSerialMaster _modbus;
	private CommPortIdentifier _portId;
	private ModBusConfig _config;

	public ModbusHandler(final CommPortIdentifier portId) {
		this._portId = portId;
		this._config = PropertiesUtils.getModBusConfigbyComPort(portId
				.getName());
		SerialParameters params = new SerialParameters(portId.getName(),
				this._config.getBaudRate(), 0, 0, this._config.getDataBit(),
				this._config.getStopBit(), this._config.getEfficacy(), false,
				500);
		params.setEncoding("rtu");
		this._modbus = new ModbusSerialMaster(params);

	}

	public synchronized BitVector readCoils(final int ref, final int count)
			throws ModbusException {
		return this._modbus.readCoils(this._config.getMachineId(), ref, count);
	}

	public synchronized boolean writeCoil(final int ref, final boolean state)
			throws ModbusException {
		return this._modbus.writeCoil(this._config.getMachineId(), ref, state);
	}

	public synchronized void writeMultipleCoils(final int ref,
			final BitVector coils) throws ModbusException {
		this._modbus.writeMultipleCoils(this._config.getMachineId(), ref, coils);
	}

	public synchronized BitVector readInputDiscretes(final int ref,
			final int count) throws ModbusException {
		return this._modbus.readInputDiscretes(this._config.getMachineId(),
				ref, count);
	}

	public synchronized InputRegister[] readInputRegisters(final int ref,
			final int count) throws ModbusException {
		return this._modbus.readInputRegisters(this._config.getMachineId(),
				ref, count);
	}

	public synchronized Register[] readMultipleRegisters(final int ref,
			final int count) throws ModbusException {
		return this._modbus.readMultipleRegisters(this._config.getMachineId(),
				ref, count);
	}

	public synchronized void writeSingleRegister(final int ref,
			final Register register) throws ModbusException {
		this._modbus.writeSingleRegister(this._config.getMachineId(), ref,
				register);
	}

	public synchronized void writeMultipleRegisters(final int ref,
			final Register[] registers) throws ModbusException {
		this._modbus.writeMultipleRegisters(this._config.getMachineId(), ref,
				registers);
	};

	public void open() {
		try {
			this._modbus.connect();
		} catch (Exception e) {

		}
	}

	@Override
	public void close() {
		this._modbus.disconnect();

	}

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
		String str = this._portId.getName();
		int index = str.lastIndexOf("/");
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
