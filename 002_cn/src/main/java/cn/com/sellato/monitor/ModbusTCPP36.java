/*
 * Keeps all ModbusTCPP35 behaviour and reports only a different protocol ID.
 */
package cn.com.sellato.monitor;

public class ModbusTCPP36 extends ModbusTCPP35{

	public ModbusTCPP36(){
		
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP36";
	}
}
