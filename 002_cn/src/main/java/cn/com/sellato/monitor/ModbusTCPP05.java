/*
 * Serves the P05 Modbus TCP protocol by passing history columns, power flow and UPS status
 * requests to one P01 instance that every instance shares. Only the protocol ID and the
 * battery-test rule are defined here.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

public class ModbusTCPP05 extends ModbusTCP{

	/**
	 * Created once in the static block when the class loads, and shared by all instances.
	 */
	private static P01 p01;
	
	//目前P05使用P01代理
	static{
		p01 = new P01();
	}
	
	public ModbusTCPP05(){
	}
	
	public HistoryDataColumns getHistoryColumns() {
		return p01.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p01.getHistoryMonitorColumns();
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP05";
	}
	
	public StatusPowerFlow getStatusPowerFlow() {
		return p01.getStatusPowerFlow();
	}
	
	public StatusUPSInfo getStatusUPSInfo() {
		return p01.getStatusUPSInfo();
	}

	/**
	 * Returns true only for these three work mode strings, matched exactly and case-sensitively; a
	 * null work mode throws NullPointerException.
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
