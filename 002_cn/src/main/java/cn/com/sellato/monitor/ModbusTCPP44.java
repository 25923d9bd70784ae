/*
 * Discovers the power modules behind a Modbus TCP device and keeps two views of them current: a
 * serial-to-ID map and a module list. refreshData reads a count register, then a table of module
 * IDs. For each ID it selects the module by writing the ID, waits for a ready register, and reads
 * a 14-byte serial. Column layouts, status objects and new module entries come from a shared P33.
 * The map is swapped under the object's lock, which getSNIDMap also takes.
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

public class ModbusTCPP44 extends ModbusTCP {
	
	/**
	 * Static, so every instance uses the same P33 for columns, status and new module entries.
	 */
	private static P33 p33=new P33();
	
	public HashMap<String, String> getSNIDMap() {
		synchronized(this){
			return snidmap;
		}
	}
	
	@Override
	public HistoryDataColumns getHistoryColumns(){
		return p33.getHistoryColumns();
	}
	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns(){
		return p33.getHistoryMonitorColumns();
	}
	
	@Override
	public String getProtocolID() {
		return "MODBUSTCPP44";
	}
	
	
	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p33.getStatusPowerFlow();
	}
	
	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p33.getStatusUPSInfo();
	}
	
	@Override
	public StatusUPSInfo getModulesInfo(){
		// The list that refreshData adds to and prunes, keyed by each entry's label.
		return this._modules;
	}
	
	
	
	private StatusUPSInfoList getNewModuleInfo(String sn){
		return p33.getNewModuleInfo(sn);
	}
	
	
	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo){
		String workMode=workinfo.getWorkMode();
		
		// Exact, case-sensitive string matches; any other mode disallows the test.
		if(workMode.equals("Line mode") || workMode.equals("Converter mode") ||workMode.equals("ECO mode")){
			return true;
		}else{
			return false;
		}
	}
	
	

	@Override
	public  void refreshData(CommunicateHandlerInterface handler){
		boolean found=false;
		ModbusHandler modbus=(ModbusHandler)handler;
		
		HashMap<String,String> currentModules=new HashMap<String,String>();
		
		try {
			int num=0;
			// Up to five reads; stops at the first positive count. If all five read zero, no
			// modules are probed, and the map and list below are emptied.
			for(int i=0;i<5;i++){
				Register[] query=modbus.readMultipleRegisters(1166, 1);
				num=query[0].getValue();
				if(num>0){
					found=true;
					break;
				}
			}
			
			if(found){
				Register[] queryQMID=modbus.readMultipleRegisters(817, 16);
				Integer[] ids=new Integer[queryQMID.length];
				for(int i=0;i<queryQMID.length;i++){
					int qmid=queryQMID[i].getValue();
					// 0xffff marks an empty slot and leaves a null that the next loop skips.
					if(qmid!=0xffff){
						ids[i]=Integer.valueOf(qmid);
					}
				}
				
				for(Integer id:ids){
					if(id!=null){
						// The select-and-read sequence runs three times per ID; each success puts
						// the same serial again.
						for(int i=0;i<3;i++){
							// Writing the ID to 816 selects the module. Then 758 is read until it
							// is zero, at most three times with 300 ms after each read, so about
							// 0.9 s.
							excuteCommand(modbus, 816, id);
							Register[] queryMIDFlag=null;
							boolean flag=false;
							int count=0;
							do{
								 queryMIDFlag=modbus.readMultipleRegisters(758, 1);
								 Thread.sleep(300);
								 if(queryMIDFlag[0].getValue()==0){
									 flag=true;
								 }
								 count++;
							}while(!flag && count<3);
							
							if(flag){
								 Register[] queryQID=modbus.readMultipleRegisters(1003, 7);
								 StringBuffer sb=new StringBuffer();
								 for(int i1=0;i1<queryQID.length;i1++){
									 // Seven registers of two bytes each give a 14-byte serial,
									 // decoded with the platform default charset.
									 sb.append(new String(queryQID[i1].toBytes()));
								 }
								 currentModules.put(sb.toString(), id+"");
							}
						}
						
					}
				}
			}
			// Reached only if no exception occurred above; otherwise the previous map stays.
			synchronized(this){
				snidmap.clear();
				for(Map.Entry<String,String> entry:currentModules.entrySet()){
					snidmap.put(entry.getKey(), entry.getValue());
				}
			}
			
			
			
			
			//同步模块列表：移除已不存在的模块，添加新发现的模块
			List<StatusUPSInfoList> remove=new ArrayList<StatusUPSInfoList>();
			// Matched serials are removed from currentModules, so only new ones remain to be added
			// below. Stale entries are collected first and removed after the loop.
			for(StatusUPSInfoList upsinfo:_modules.getInfo()){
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
			
			for(String sn:currentModules.keySet()){
				_modules.getInfo().add(getNewModuleInfo(sn));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}




	protected String excuteCommand(CommunicateHandlerInterface handler,
			int address, int value) {
		boolean result=true;
		ModbusHandler modbus=(ModbusHandler)handler;
		
		try{
			// The value is cast to short, so only its low 16 bits are written, as one register.
			byte[] bytes = ModbusUtil.shortToRegister((short)value);
			Register reg = new SimpleRegister(bytes[0], bytes[1]);
			modbus.writeMultipleRegisters(address, new Register[]{reg});
			
		}catch(Exception e){
			result=false;
		}
		
		// Any exception from the write yields NAK; refreshData ignores the result.
		if (result == true) {
			return "ACK";
		} else {
			return "NAK";
		}
			
	}
	
	
	/**
	 * Module serial string mapped to the module ID as text, e.g. "3".
	 */
	private HashMap<String,String> snidmap=new HashMap<String,String>();
	private StatusUPSInfo _modules=new StatusUPSInfo();
	
}
