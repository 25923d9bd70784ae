package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

/**
 * <p>
 * Class <code>ModbusTCPP35</code> is the Modbus TCP communication protocol of the P35 UPS. The lines it shows are
 * those of {@link P35 P35} for the input/output phases of the UPS.
 * </p>
 **/
public class ModbusTCPP35 extends ModbusTCP{

	private static P35 p35;
	
	static{
		p35 = new P35();
	}
	
	public ModbusTCPP35(){
		
	}
	
	public HistoryDataColumns getHistoryColumns() {
		p35.setOutputLine(IOphase);
		return p35.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		p35.setOutputLine(IOphase);
		return p35.getHistoryMonitorColumns();
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP35";
	}
	
	public StatusPowerFlow getStatusPowerFlow() {
		p35.setOutputLine(IOphase);
		return p35.getStatusPowerFlow();
	}
	
	public StatusUPSInfo getStatusUPSInfo() {
		p35.setOutputLine(IOphase);
		return p35.getStatusUPSInfo();
	}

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
