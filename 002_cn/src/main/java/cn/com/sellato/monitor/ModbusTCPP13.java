/*
 * Adapts the shared P13 object to the ModbusTCP type. The column, power-flow and UPS-info getters
 * delegate to it, and the protocol ID is fixed as MODBUSTCPP13.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusTCPP13 extends ModbusTCP{

	/**
	 * Created once at class load and shared by all instances, so they all report identical
	 * results.
	 */
	private static P13 p13;
	
	static{
		p13 = new P13();
	}
	
	public ModbusTCPP13(){
	}
	
	public HistoryDataColumns getHistoryColumns() {
		return p13.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p13.getHistoryMonitorColumns();
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP13";
	}
	
	public StatusPowerFlow getStatusPowerFlow() {
		return p13.getStatusPowerFlow();
	}
	
	public StatusUPSInfo getStatusUPSInfo() {
		return p13.getStatusUPSInfo();
	}

	/**
	 * Exact, case-sensitive match on three work modes; anything else gives false, and a null mode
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
