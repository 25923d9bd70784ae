/*
 * Identifies a Modbus TCP device by reading one register at 0x03E0, turning its two bytes into
 * text, prefixing MODBUSTCPP, and comparing the result with the subclass's getProtocolID.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.ModbusTCPHandler;

import net.wimpi.modbus.procimg.Register;

public abstract class ModbusTCP extends Modbus {
	public boolean matchProtocol(CommunicateHandlerInterface handler) {
		boolean result = false;
		// Any handler that is not a ModbusTCPHandler, and any read failure, gives false.
		if (handler instanceof ModbusTCPHandler) {
			ModbusTCPHandler modbus = (ModbusTCPHandler) handler;
			try {
				Register[] regs = modbus.readMultipleRegisters(0x03E0, 1);
				if (regs != null && regs.length == 1) {
					// The bytes use the platform charset; for example, bytes spelling 00 give
					// MODBUSTCPP00.
					String pid = new String(regs[0].toBytes());
					pid = "MODBUSTCPP" + pid;
					if (pid.equals(getProtocolID())) {
						result = true;
					}
				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}
}
