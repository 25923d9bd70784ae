/*
 * Adapts the shared P10 object to the ModbusTCP type. The column, power-flow and UPS-info getters
 * forward to it, and the protocol ID is the constant MODBUSTCPP10.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusTCPP10 extends ModbusTCP{

	/**
	 * Built once when the class loads and shared by every instance, so all of them return what
	 * this object returns.
	 */
	private static P10 p10;
	
	static{
		p10 = new P10();
	}
	
	public ModbusTCPP10(){
		
	}
	
	public HistoryDataColumns getHistoryColumns() {
		return p10.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p10.getHistoryMonitorColumns();
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP10";
	}
	
	public StatusPowerFlow getStatusPowerFlow() {
		return p10.getStatusPowerFlow();
	}
	
	public StatusUPSInfo getStatusUPSInfo() {
		return p10.getStatusUPSInfo();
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
