/*
 * Discovers modules over one Modbus TCP connection and keeps two views of them in step: a
 * serial-to-ID map and the module list in _modules. refreshData first waits for register 1166 to
 * read non-zero. It then reads an ID table, selects each ID by writing it to register 816, waits
 * for register 758 to read 0, and reads the serial. The other getters forward to the shared P33
 * object.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoList;
import cn.com.sellato.data.bean.WorkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.ModbusUtil;

public class ModbusTCPP33 extends ModbusTCP{
	
	private static P33 p33;
	/**
	 * Maps each serial string to its module ID as text; refreshData replaces its whole contents
	 * while holding this object's lock.
	 */
	private HashMap<String, String> snidmap = new HashMap<String, String>();
	private StatusUPSInfo _modules;
	
	static{
		p33 = new P33();
	}
	
	public ModbusTCPP33(){
		_modules = new StatusUPSInfo();
	}
	
	/**
	 * Returns the map itself, not a copy. The lock covers only fetching the reference, while
	 * refreshData clears and refills the map under the same lock.
	 */
	public HashMap<String, String> getSNIDMap(){
		synchronized(this){
			return this.snidmap;
		}
	}

	public HistoryDataColumns getHistoryColumns() {
		return p33.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p33.getHistoryMonitorColumns();
	}
	
	public String getProtocolID() {
		return "MODBUSTCPP33";
	}
	
	public StatusPowerFlow getStatusPowerFlow() {
		return p33.getStatusPowerFlow();
	}
	
	public StatusUPSInfo getStatusUPSInfo() {
		return p33.getStatusUPSInfo();
	}
	
	public StatusUPSInfo getModulesInfo() {
		return _modules;
	}
	
	private StatusUPSInfoList getNewModuleInfo(String sn) {
		return p33.getNewModuleInfo(sn);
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
	
	public void refreshData(CommunicateHandlerInterface handler){
		boolean found=false;
		ModbusHandler modbus = (ModbusHandler)handler;
		HashMap<String,String> currentModules=new HashMap<String,String>();
		try{
			Register[] query;
			int num=0;
			// Reads at most five times. If every read returns 0, currentModules stays empty, so
			// the map is cleared and all modules are dropped.
			for(int count=0;count<5;count++){
				//0x048E
				query = modbus.readMultipleRegisters(1166, 1);
				num=query[0].getValue();
				if(num>0){
					found=true;
					break;
				}
			}
			if(found==true){
				//0x0331 
				Register[] queryQMID = modbus.readMultipleRegisters(817, 16);
				Integer[] ids = new Integer[queryQMID.length];
				int qmid;
				for(int i=0;i<queryQMID.length;i++){
					qmid=queryQMID[i].getValue();
					// The value 65535 leaves its cell null, so only non-empty slots among the 16
					// get queried.
					if(qmid!=65535){
						ids[i]=qmid;
					}
				}
				for(Integer id : ids){
					if(id!=null){
						for(int i=0;i<3;i++){
							//0x0330
							excuteCommand(modbus, 816, id);
							Register[] queryMIDFlag = null;
							boolean flag=false;
							int count=0;
							// poll until the module reports ready, at least three times and at most ten
							while(count<10){
								queryMIDFlag=modbus.readMultipleRegisters(758, 1);
								// The sleep follows each read, so even a ready module costs three
								// reads and about 900 ms per attempt.
								Thread.sleep(300);
								if(queryMIDFlag[0].getValue()==0){
									flag=true;
								}
								count++;
								if(flag==true&&count>=3){
									break;
								}
							}
							if(flag==true){
								//0x03EB
								Register[] queryQID = modbus.readMultipleRegisters(1003, 7);
								StringBuffer sb=new StringBuffer();
								for(int i2=0;i2<queryQID.length;i2++){
									// Seven two-byte registers give a 14-byte key, decoded with
									// the platform default charset; a repeat attempt that finds
									// the same serial overwrites the same key.
									sb.append(new String(queryQID[i2].toBytes()));
								}
								currentModules.put(sb.toString(),id+"");
							}
						}
					}
				}
			}
			// This copy must happen before the reconciliation below, because that step deletes
			// keys from currentModules.
			synchronized(this){
				snidmap.clear();
				for(Map.Entry<String,String> entry:currentModules.entrySet()){
					snidmap.put(entry.getKey(),entry.getValue());
				}
			}
			List<StatusUPSInfoList> remove=new ArrayList<StatusUPSInfoList>();
			// Keeps entries whose label matches a serial found in this pass and strikes that
			// serial from currentModules, so only new serials remain. Unmatched entries are
			// removed after the loop, not during it.
			for(StatusUPSInfoList upsinfo : _modules.getInfo()){
				 if(currentModules.containsKey(upsinfo.getLabel())){
					 currentModules.remove(upsinfo.getLabel());
				 }else{
					 remove.add(upsinfo);
				 }
			}
			for(StatusUPSInfoList upsinfo:remove){
				_modules.getInfo().remove(upsinfo);
			}
			remove.clear();
			for(String sn : currentModules.keySet()){//添加新找到的模块
				_modules.getInfo().add(getNewModuleInfo(sn));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the value as one register, high byte first: ID 5 becomes 0x00 0x05, and 65535 is cast
	 * to -1, giving 0xFF 0xFF. Returns NAK if the write throws.
	 */
	protected String excuteCommand(CommunicateHandlerInterface handler,int address,
			int value) {
		boolean result=true;
		ModbusHandler modbus = (ModbusHandler)handler;
		try{
			byte[] bytes=ModbusUtil.shortToRegister((short)value);
			Register reg=new SimpleRegister(bytes[0],bytes[1]);
			modbus.writeMultipleRegisters(address, new Register[]{reg});
		}catch(Exception e){
			result=false;
		}
		return (result ? "ACK" : "NAK");
	}
}
