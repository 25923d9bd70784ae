/*
 * Adapts the shared P02 object to the ModbusTCP type. The column, power-flow and UPS-info getters
 * forward to that object, and the protocol ID is the fixed string MODBUSTCPP02.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusTCPP02 extends ModbusTCP{

	/**
	 * Built once when the class loads, so all instances share one P02 and return the same objects
	 * it returns.
	 */
	private static P02 p02;
	
	static{
		p02 = new P02();
	}
	
	public ModbusTCPP02(){
		
	}
	
	public HistoryDataColumns getHistoryColumns() {
		return p02.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p02.getHistoryMonitorColumns();
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP02";
	}
	
	public StatusPowerFlow getStatusPowerFlow() {
		return p02.getStatusPowerFlow();
	}
	
	public StatusUPSInfo getStatusUPSInfo() {
		return p02.getStatusUPSInfo();
	}

	/**
	 * True only on an exact, case-sensitive match with one of the three modes; a null work mode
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
