/*
 * Adapts the shared P38 object to the ModbusTCP type. The column, power-flow and UPS-info getters
 * forward to it, and the protocol ID is the constant MODBUSTCPP38.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusTCPP38 extends ModbusTCP{

	/**
	 * Built once when the class loads and shared by every instance, so each instance returns what
	 * this object returns.
	 */
	private static P38 p38;
	
	static{
		p38 = new P38();
	}
	
	public ModbusTCPP38(){
		
	}
	
	public HistoryDataColumns getHistoryColumns() {
		return p38.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p38.getHistoryMonitorColumns();
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP38";
	}
	
	public StatusPowerFlow getStatusPowerFlow() {
		return p38.getStatusPowerFlow();
	}
	
	public StatusUPSInfo getStatusUPSInfo() {
		return p38.getStatusUPSInfo();
	}

	/**
	 * Exact, case-sensitive match on three work modes; anything else gives false, and a null value
	 * throws NullPointerException.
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
