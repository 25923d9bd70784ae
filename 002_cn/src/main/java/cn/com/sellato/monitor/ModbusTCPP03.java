/*
 * Adapts the shared P03 object to the ModbusTCP type. The column, power-flow and UPS-info getters
 * delegate to it, and the protocol ID is always MODBUSTCPP03.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusTCPP03 extends ModbusTCP{

	/**
	 * Created once at class load and shared by every instance, so all of them report the same
	 * results.
	 */
	private static P03 p03;
	
	static{
		p03 = new P03();
	}
	
	public ModbusTCPP03(){
	}
	
	public HistoryDataColumns getHistoryColumns() {
		return p03.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p03.getHistoryMonitorColumns();
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP03";
	}
	
	public StatusPowerFlow getStatusPowerFlow() {
		return p03.getStatusPowerFlow();
	}
	
	public StatusUPSInfo getStatusUPSInfo() {
		return p03.getStatusUPSInfo();
	}

	/**
	 * Any mode except the three exact, case-sensitive strings gives false; a null mode throws
	 * NullPointerException.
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
