/*
 * Reuses all behaviour inherited from ModbusP35 and changes only the protocol identifier it
 * reports.
 */
package cn.com.sellato.monitor;

public class ModbusP36 extends ModbusP35 {
	public String getProtocolID() {
		return "MODBUSP36";
	}
}
