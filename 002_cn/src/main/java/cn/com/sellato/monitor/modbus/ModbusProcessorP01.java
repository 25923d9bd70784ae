/*
 * Binds the shared Modbus processor to a ModbusP01 protocol object by overriding
 * setVoltronicProtocol; every other behaviour is inherited unchanged.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.monitor.ModbusP01;

public class ModbusProcessorP01 extends ModbusProcessor {

	public ModbusProcessorP01(CommunicateHandlerInterface modbushandler) {
		super(modbushandler);
	}

	@Override
	public void setVoltronicProtocol() {
		setVoltronicProtocol(new ModbusP01());
	}

}
