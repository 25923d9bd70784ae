/*
 * Binds the shared Modbus processor to a ModbusP05 protocol object by overriding
 * setVoltronicProtocol; every other behaviour is inherited unchanged.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.monitor.ModbusP05;

public class ModbusProcessorP05 extends ModbusProcessor {

	public ModbusProcessorP05(
			CommunicateHandlerInterface modbushandler) {
		super(modbushandler);
	}

	@Override
	public void setVoltronicProtocol() {
		setVoltronicProtocol(new ModbusP05());
	}

}
