package cn.com.sellato.communicate;

import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.servlet.ContextUtil;

import gnu.io.CommPortIdentifier;

import java.io.IOException;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.facade.ModbusSerialMaster;
import net.wimpi.modbus.procimg.InputRegister;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;
import net.wimpi.modbus.util.SerialParameters;

public class ModbusHandler extends CommunicateHandler{
	
	private ModbusSerialMaster _modbus;
	private CommPortIdentifier _portId;
	private ModBusConfig _config;
	
	public ModbusHandler(CommPortIdentifier portId) {
		_portId = portId;
		_config = ContextUtil.getModBusConfigbyComPort(portId.getName());
		SerialParameters params = new SerialParameters(portId.getName(), _config.getBaudRate(), 0, 0, _config.getDataBit(), _config.getStopBit(), _config.getEfficacy(), false, 500);
		params.setEncoding("rtu");
		_modbus = new ModbusSerialMaster(params);	
	}
	/**
	 * Reads a sequence of coils from the slave.
	 * @param ref the offset of the coils to read.
	 * @param count the number of coils to read.
	 * @return a <tt>BitVector</tt> holding the coils read.
	 * @throws ModbusException if an I/O error occurs, or a negative response is received.
	 */
	public synchronized BitVector readCoils(int ref, int count) throws ModbusException{
		return _modbus.readCoils(_config.getMachineId(), ref, count);
	}
	/**
	 * Writes a coil to the slave.
	 * @param ref the reference of the coil to write to.
	 * @param state the state of the coil to set.
	 * @return true if coil state set successfully, false otherwise.
	 * @throws ModbusException if an I/O error occurs, or a negative response is received.
	 */
	public synchronized boolean writeCoil(int ref, boolean state) throws ModbusException{
		return _modbus.writeCoil(_config.getMachineId(), ref, state);
	}
	/**
	 * Writes coils to the slave.
	 * @param ref the reference of the coils to set.
	 * @param coils a <tt>BitVector</tt> holding a byte encoded coils state.
	 * @throws ModbusException if an I/O error occurs, or a negative response is received.
	 */
	public synchronized void writeMultipleCoils(int ref, BitVector coils) throws ModbusException{
		_modbus.writeMultipleCoils(_config.getMachineId(), ref, coils);
	}
	/**
	 * Reads a sequence of input discretes from the slave.
	 * @param ref the offset of the discretes to read.
	 * @param count the number of discretes to read.
	 * @return a <tt>BitVector</tt> holding the discretes read.
	 * @throws ModbusException if an I/O error occurs, or a negative response is received.
	 */
	public synchronized BitVector readInputDiscretes(int ref, int count) throws ModbusException{
		return _modbus.readInputDiscretes(_config.getMachineId(), ref, count);
	}
	/**
	 * Reads a sequence of input registers from the slave.
	 * @param ref the offset of the registers to read.
	 * @param count the number of registers to read.
	 * @return an array of <tt>Register</tt> instances
	 *         carrying the registers read.
	 * @throws ModbusException if an I/O error occurs, or a negative response is received.
	 */
	public synchronized InputRegister[] readInputRegisters(int ref, int count) throws ModbusException{
		return _modbus.readInputRegisters(_config.getMachineId(), ref, count);
	}
	/**
	 * <p>Reads a sequence of registers from the slave.</p>
	 *
	 * @param ref the offset of the registers to read.
	 * @param count the number of registers to read.
	 * @return an array of <tt>Register</tt> instances
	 *         carrying the registers read.
	 * @throws ModbusException if an I/O error occurs, or a negative response is received.
	 */
	public synchronized Register[] readMultipleRegisters(int ref, int count) throws ModbusException{
		return _modbus.readMultipleRegisters(_config.getMachineId(), ref, count);
	}
	/**
	 * Writes a register at a given reference to the slave.
	 * @param ref the offset of the register to write.
	 * @param register the <tt>Register</tt> holding the data to be written.
	 * @throws ModbusException if an I/O error occurs, or a negative response is received.
	 */
	public synchronized void writeSingleRegister(int ref, Register register) throws ModbusException{
		_modbus.writeSingleRegister(_config.getMachineId(), ref, register);
	}

	/**
	 * Writes a range of registers to the slave.
	 * @param ref the offset of the first register of the
	 *        range to be written.
	 * @param registers array holding the registers to be written.
	 * @throws ModbusException if an I/O error occurs, or a negative response is received.
	 */
	public synchronized void  writeMultipleRegisters(int ref, Register[] registers) throws ModbusException{
		_modbus.writeMultipleRegisters(_config.getMachineId(), ref, registers);
	}
	
	public void open(){
		try {
			_modbus.connect();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void close() {
		_modbus.disconnect();
	}
	
	@Override
	public String excuteCommand(String commond, boolean isResponse)
			throws CommunicateException {
		return null;
	}
	@Override
	public String excuteSimpleCommand(String params) throws IOException {
		return null;
	}
     /**
      * 获取串口设备名称
      */
	public String getDeviceName() {
		String portName = this._portId.getName();
		int index = portName.lastIndexOf("/");
		if(index > 0){
			portName = portName.substring(index + 1, portName.length());
		}
		return portName;
	}
}
