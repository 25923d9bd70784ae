/*
 * Binds the shared Modbus processor to a ModbusP00 protocol object by overriding
 * setVoltronicProtocol; every other behaviour is inherited unchanged.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.monitor.ModbusP00;

public class ModbusProcessorP00 extends ModbusProcessor {

	public ModbusProcessorP00(
			CommunicateHandlerInterface modBusHandler) {
		super(modBusHandler);
	}

	@Override
	public void setVoltronicProtocol() {
		setVoltronicProtocol(new ModbusP00());
	}
	
}
