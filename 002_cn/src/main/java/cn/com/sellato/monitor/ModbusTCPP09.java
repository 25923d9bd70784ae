/*
 * Adapts the shared P09 object to the ModbusTCP type. The column, power-flow and UPS-info getters
 * forward to it, and the protocol ID is the constant MODBUSTCPP09.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusTCPP09 extends ModbusTCP{

	/**
	 * Built once in the static block and shared across instances, so each instance returns what
	 * this one object returns.
	 */
	private static P09 p09;
	
	static{
		p09 = new P09();
	}
	
	public ModbusTCPP09(){
		
	}
	
	public HistoryDataColumns getHistoryColumns() {
		return p09.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p09.getHistoryMonitorColumns();
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP09";
	}
	
	public StatusPowerFlow getStatusPowerFlow() {
		return p09.getStatusPowerFlow();
	}
	
	public StatusUPSInfo getStatusUPSInfo() {
		return p09.getStatusUPSInfo();
	}

	/**
	 * Exact, case-sensitive match on three work modes; any other value gives false, and a null
	 * value throws NullPointerException.
	 */
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		if(workMode.equals("Line mode") 
				|| workMode.equals("Converter mode")
				|| workMode.equals("ECO mode")){
			return true;
		}
		return false;
	}
	
}
