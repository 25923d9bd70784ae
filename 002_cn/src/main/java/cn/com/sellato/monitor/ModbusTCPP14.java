/*
 * Adapts the shared P14 object to the ModbusTCP type. The column, power-flow and UPS-info getters
 * delegate to it, and the protocol ID is fixed as MODBUSTCPP14.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusTCPP14 extends ModbusTCP{

	/**
	 * Created once at class load and shared by all instances, so every instance reports the same
	 * results.
	 */
	private static P14 p14;
	
	static{
		p14 = new P14();
	}
	
	public ModbusTCPP14(){
	}
	
	public HistoryDataColumns getHistoryColumns() {
		return p14.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p14.getHistoryMonitorColumns();
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP14";
	}
	
	public StatusPowerFlow getStatusPowerFlow() {
		return p14.getStatusPowerFlow();
	}
	
	public StatusUPSInfo getStatusUPSInfo() {
		return p14.getStatusUPSInfo();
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
