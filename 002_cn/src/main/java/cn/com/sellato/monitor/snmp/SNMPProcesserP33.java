/*
 * Polls a UPS over SNMP and maps the answers onto the shared workInfo, batteryNumber, param and
 * bypass beans, and writes device settings back by SNMP set. queryWorkInfo is the main poll: it
 * checks the board type, reads the input, output, bypass and battery readings, raises low-battery
 * and load events, and then syncs per-module data through queryModule. refreshTrap decodes trap
 * strings into fault, warning or EMD bit strings. Its warning path sets isBatDisConnected, which
 * the next queryWorkInfo uses to zero the battery fields. Every value read here is taken from an
 * OID built from enterpriseOid.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.voltronic.util.DateUtils;
import cn.com.voltronic.util.VolStr;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.UPSModuleInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.SNMPP33;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wimpi.modbus.util.BitVector;

/**
 * Most getters divide the raw SNMP integer by 10 or 100, and the matching setters multiply by the
 * same factor before writing. Each setter returns "success" or "failure" from the boolean result
 * of SNMPHandler.set.
 */
public class SNMPProcesserP33 extends SNMPProcesser{
	/**
	 * Rated voltage used to build the bypass voltage options. It stays 220 until getBypass reads
	 * .1.1.2.1 and divides it by ten.
	 */
	private float _ratvol=220;
	/**
	 * Rated frequency used to build the bypass frequency options. It stays 50 until getBypass
	 * reads .1.1.2.3 and divides it by ten.
	 */
	private float _ratfre=50;
	public SNMPProcesserP33(CommunicateHandlerInterface handler) {
		super(handler);
	}

	@Override
	public void setVoltronicProtocol(){
		// queryWorkInfo casts _protocol to SNMPP33 to get the module SN map, so the protocol set
		// here has to be an SNMPP33.
		setVoltronicProtocol(new SNMPP33());
	}
	@Override
	public WorkInfo queryWorkInfo(){
		// Once the device is closed, the last workInfo is returned unchanged and no SNMP request
		// is made.
		if(closed()) return workInfo;
		SNMPHandler snmp=getSNMPHandler();
		// The protocol ID is compared as is, and only the copy stored by setPtid loses a leading
		// "SNMP" (for example "SNMPABC" becomes "ABC").
		String pid=getProtocol().getProtocolID();
		try{
			//判断通信板类型是否与指定值相同，如果不同，关闭设备
			if(!getProtocol().getProtocolID().equals(MyConstants.getProtocolID(snmp.get(enterpriseOid+".1.1.1.2").toString()))||"-1".equals(snmp.get(enterpriseOid+".1.1.1.2"))){								
				workInfo.clear();
				close();
				return workInfo;
			}
			if(pid.startsWith("SNMP")){
				pid=pid.substring(4);
			}
			workInfo.setPtid(pid);
			// Warnings are refreshed and re-added on every poll, before any reading that might
			// throw.
			_warnning.refresh();
			workInfo.addWarningSNMP(_warnning);
			workInfo.setCurrentTime(new Date());
			//判断机型
			workInfo.setMorphological(queryMorphological());
			//查询是否是并机，独立电池模式
			int parallFlag=StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.14.3").toString());
			int independentBatFlag=StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.14.12").toString()); 
			// Only the value 2 means a single unit; any other value, including one that failed to
			// parse, is treated as parallel.
			if(parallFlag==2){//2 noParallel 1 Parallel
				workInfo.setParallelRack(false);
			}else{
				workInfo.setParallelRack(true);
			}
			// Only 2 clears the independent-battery flag; every other value sets it.
			if(independentBatFlag==2){//2 {invalid} 1 {valid}
				workInfo.setIndependentBat(false);
			}else{
				workInfo.setIndependentBat(true);
			}
			String buzzer = snmp.get(enterpriseOid+".1.1.8.4").toString();
			// Only "1" and "2" change the buzzer flag; any other reply leaves the previous setting
			// in workInfo.
			if("1".equals(buzzer))
				workInfo.setBuzzerCtrl(true);
			else if("2".equals(buzzer))
				workInfo.setBuzzerCtrl(false);
			// The table comes back as one flat list, column after column, with inlinenum rows per
			// column, so column k, row r sits at k*inlinenum+r. With inlinenum=3, frequency is at
			// index 3, the phase voltages at 6..8 and the line-to-line voltages at 21..23. A raw
			// 2205 becomes "220.5".
			int inlinenum=StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.4.4").toString());
			List<Object> inentries = snmp.getTable(enterpriseOid+".1.1.4.5.1");
			workInfo.setInputFrequency(StrConvert.toInteger(inentries.get(1*inlinenum).toString())/10.0+"");
			workInfo.setInputVoltage(StrConvert.toInteger(inentries.get(2*inlinenum).toString())/10.0+"");
			workInfo.setInputVoltageS(StrConvert.toInteger(inentries.get(2*inlinenum+1).toString())/10.0+"");
			workInfo.setInputVoltageT(StrConvert.toInteger(inentries.get(2*inlinenum+2).toString())/10.0+"");
			workInfo.setInputVoltageL1L2(StrConvert.toInteger(inentries.get(7*inlinenum).toString())/10.0+"");
			workInfo.setInputVoltageL2L3(StrConvert.toInteger(inentries.get(7*inlinenum+1).toString())/10.0+"");
			workInfo.setInputVoltageL1L3(StrConvert.toInteger(inentries.get(7*inlinenum+2).toString())/10.0+"");
			//处理周波
			workInfo.setOutputFrequency(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.5.2").toString())/10.0+"");
			// The output table uses the same column layout with outlinnum rows: column 1 holds
			// phase voltages, 2 currents, 6 load levels and 7 line-to-line voltages. With
			// outlinnum=3, the currents are at indexes 6, 7 and 8.
			int outlinnum=StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.5.6").toString());
			List<Object> outentries = snmp.getTable(enterpriseOid+".1.1.5.7.1");						
			workInfo.setOutputVoltage(StrConvert.toInteger(outentries.get(1*outlinnum).toString())/10.0+"");
			workInfo.setOutputVoltageS(StrConvert.toInteger(outentries.get(1*outlinnum+1).toString())/10.0+"");
			workInfo.setOutputVoltageT(StrConvert.toInteger(outentries.get(1*outlinnum+2).toString())/10.0+"");
			workInfo.setOutputVoltageL1L2(StrConvert.toInteger(outentries.get(7*outlinnum).toString())/10.0+"");
			workInfo.setOutputVoltageL2L3(StrConvert.toInteger(outentries.get(7*outlinnum+1).toString())/10.0+"");
			workInfo.setOutputVoltageL1L3(StrConvert.toInteger(outentries.get(7*outlinnum+2).toString())/10.0+"");

			workInfo.setOutputCurrent(StrConvert.toInteger(outentries.get(2*outlinnum).toString())/10.0+"");
			workInfo.setOutputCurrentS(StrConvert.toInteger(outentries.get(2*outlinnum+1).toString())/10.0+"");
			workInfo.setOutputCurrentT(StrConvert.toInteger(outentries.get(2*outlinnum+2).toString())/10.0+"");
			// Load levels are taken as is, with no division by ten, unlike the other output
			// columns.
			workInfo.setLoadLevel(StrConvert.toFloat(outentries.get(6*outlinnum).toString())+"");
			workInfo.setLoadLevelS(StrConvert.toFloat(outentries.get(6*outlinnum+1).toString())+"");
			workInfo.setLoadLevelT(StrConvert.toFloat(outentries.get(6*outlinnum+2).toString())+"");
			workInfo.setBypassFrequency(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.6.1").toString())/10.0+"");
			// The bypass table uses the same layout, with phase voltages in column 1 and
			// line-to-line voltages in column 4.
			int bypasslinnum=StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.6.2").toString());
			List<Object> bypassentries = snmp.getTable(enterpriseOid+".1.1.6.3.1");						
			workInfo.setBypassVoltage(StrConvert.toInteger(bypassentries.get(1*bypasslinnum).toString())/10.0+"");
			workInfo.setBypassVoltageS(StrConvert.toInteger(bypassentries.get(1*bypasslinnum+1).toString())/10.0+"");
			workInfo.setBypassVoltageT(StrConvert.toInteger(bypassentries.get(1*bypasslinnum+2).toString())/10.0+"");
			workInfo.setBypassVoltageL1L2(StrConvert.toInteger(bypassentries.get(4*bypasslinnum).toString())/10.0+"");
			workInfo.setBypassVoltageL2L3(StrConvert.toInteger(bypassentries.get(4*bypasslinnum+1).toString())/10.0+"");
			workInfo.setBypassVoltageL1L3(StrConvert.toInteger(bypassentries.get(4*bypasslinnum+2).toString())/10.0+"");
			workInfo.setOutputLoadPercent(snmp.get(enterpriseOid+".1.1.5.5").toString());
			String strtemp=snmp.get(enterpriseOid+".1.1.3.13").toString();
			// A value that SnmpUtil.isSupport rejects is shown as "----". Otherwise tenths are
			// converted, so 253 becomes 25.3.
			if(SnmpUtil.isSupport(strtemp)){
				double temperature=StrConvert.toDouble(strtemp)/10.0;
				workInfo.setTemperature(temperature+"");
			}else{
				workInfo.setTemperature("----");
			}
			//拿到电池剩余电量
			int capacity=0;
			// For firmware versions ending in "00", the raw value is subtracted from 100, so a raw
			// 20 gives a capacity of 80.
			if(snmp.getSNMPFWVersion().endsWith("00")){
				capacity=100-StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.3.4").toString());
			}else{
				capacity=StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.3.4").toString());
			}
			//P33拔电池后，snmp设备显示也会出现剩余电量80，电池电压25
			if(isBatDisConnected){
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryRemainTime(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setGroupNum("0");
			}else{
				workInfo.setBatteryCapacity(capacity);
				double batvoltage=StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.5").toString())/10.0;
				workInfo.setBatteryVoltage(batvoltage+"");
				
				double pBatvoltage=StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.5").toString())/10.0;
				double nBatvoltage=StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.6").toString())/10.0;
				double pBatCurrent=StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.7").toString())/10.0;
				double nBatCurrent=StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.8").toString())/10.0;
				workInfo.setPositiveBatteryVoltage(pBatvoltage+"");
				workInfo.setNegativeBatteryVoltage(nBatvoltage+"");
				workInfo.setPositiveBatteryCurrent(pBatCurrent+"");
				workInfo.setNegativeBatteryCurrent(nBatCurrent+"");
				//电池额定容量
				batteryNumber.setBatTotalAHValue(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.51").toString()));
				workInfo.setBatteryRemainTime(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.3.3").toString()));
				String batgnum=snmp.get(enterpriseOid+".1.1.3.15").toString();
				// The version is the text after the first ':' parsed as a number, so "V:48.5"
				// gives 48.5. If there is no ':', indexOf returns -1 and the whole string is
				// parsed.
				String qvfw=getSNMPHandler().get(enterpriseOid+".1.1.1.6").toString();
				String value=qvfw.substring(qvfw.indexOf(":")+1);
				double version=StrConvert.toDouble(value);
				// When the group count is not supported, only the display shows "----" and
				// batteryNumber keeps its previous group count.
				if(SnmpUtil.isSupport(batgnum)){
					//版本号小于50时使用读取的组数，否则固定为10
					if(version<50){
						
						workInfo.setGroupNum(batgnum);
						batteryNumber.setBatgn(StrConvert.toInteger(batgnum));
					}else{
						workInfo.setGroupNum("10");
						batteryNumber.setBatgn(10);
					}
						
				}else
					workInfo.setGroupNum("----");
			}
			String bypassActive=snmp.get(enterpriseOid+".1.1.11.13").toString();
			String bypassWhenOff = snmp.get(enterpriseOid+".1.1.11.4").toString();
			// Bypass counts as active if either of the two OIDs reports its matching value; both
			// are read on every poll.
			workInfo.setBypassActive("0".equals(bypassActive) || "1".equals(bypassWhenOff));
			String workMode=snmp.get(enterpriseOid+".1.1.5.1").toString();
			// Codes not listed here leave the previous mode text. isBatMod changes only for codes
			// 2, 3, 4 and 5; for the other codes it keeps its earlier value.
			if("2".equals(workMode)){
				workInfo.setWorkMode("Standby mode");
				isBatMod=false;
			}else if("4".equals(workMode)){
				workInfo.setWorkMode("Bypass mode");
				isBatMod=false;
			}else if("6".equals(workMode)){
				workInfo.setWorkMode("AVR mode");
			}else if("3".equals(workMode)){
				workInfo.setWorkMode("Line mode");
				isBatMod=false;
			}else if("5".equals(workMode)){
				isBatMod=true;
				workInfo.setWorkMode("Battery mode");
			}else if("8".equals(workMode)){
				workInfo.setWorkMode("Battery test mode");
			}else if("9".equals(workMode)){
				workInfo.setWorkMode("Fault mode");
			}else if("10".equals(workMode)){
				workInfo.setWorkMode("ECO mode");
			}else if("11".equals(workMode)){
				workInfo.setWorkMode("Converter mode");
			}

			//拿到低电关机
			EventConfigDao configDao=new EventConfigDao();
			// The shutdown threshold is read from event configuration "4020" of this device on
			// every poll, so changes to that configuration apply on the next cycle.
			EletricEvent eventConfig = configDao.getEventConfigById("4020", getDeviceF_recno());
			int shutdownCapacity=eventConfig.getShutdownCapacity();
			//触发低电关机
			if(workInfo.getWorkMode().equals("Battery mode") && capacity<= shutdownCapacity){
				if(!isBatCap){
					EventsHandler.handleEvent(getDeviceF_recno(), "4020", false, false);
					isBatCap=true;
				}
			}else{
				isBatCap=false;
			}
			
			//负载超限告警
			String load=workInfo.getOutputLoadPercent();
			// The load check uses the raw load-percent string read from .1.1.5.5.
			doLoadWarning(configDao,load);			
			
			HashMap<String, String> snidmap = null;
			// The protocol data must be refreshed first so that the SN map reflects the current
			// modules. Map keys are module serial numbers and values are the ids passed to
			// queryModule.
			_protocol.refreshData(_handler);
			snidmap=((SNMPP33)_protocol).getSNIDMap();
			//首先清理掉已经没有的模块。
			List<UPSModuleInfo> removeItems=new ArrayList<UPSModuleInfo>();
			for(UPSModuleInfo info:workInfo.getModulesInfo()){
				if(!snidmap.containsKey(info.getModuleSN())){
					removeItems.add(info);
				}
			}
			for(UPSModuleInfo info:removeItems){
				workInfo.getModulesInfo().remove(info);
			}
			for(Map.Entry<String, String> entry:snidmap.entrySet()){
				// Existing module beans are reused by serial number and missing ones are created.
				// Every module in the map is then filled by queryModule.
				UPSModuleInfo info=workInfo.getModuleInfo(entry.getKey());
				if(info==null){
					info=new UPSModuleInfo();
					info.setModuleSN(entry.getKey());
					workInfo.addModules(info);
				}
				queryModule(info,entry.getValue());
			}

			queryCapability();
			// Outlet 1 status comes from the capability that queryCapability just refreshed.
			workInfo.setOutlet1Status(getCapability().isEnableJ());

			querySnmpEnvInfo();
			// These flags and the reconnect counter are reset only when the whole poll succeeds.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);
			reconnectTimes=0;
		}catch(Exception e){
			e.printStackTrace();
			logingCommunicateException();
		}				

		return workInfo;
	}
	@Override
	public BatteryNumber getBatteryNumber(){
		//电池额定容量
		batteryNumber.setBatTotalAHValue(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.11.51").toString()));
		batteryNumber.setBatgn(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.3.15").toString()));
		batteryNumber.setBatn(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.3.14").toString()));
		return batteryNumber;
	}
	@Override
	public Bypass getBypass() throws IOException {
		// A new Bypass object is built on every call; only _ratvol and _ratfre persist afterwards.
		Bypass bypass=new Bypass();
		SNMPHandler snmp=getSNMPHandler();
		String qvfw=getSNMPHandler().get(enterpriseOid+".1.1.1.6").toString();
		String value=qvfw.substring(qvfw.indexOf(":")+1);
		double version=StrConvert.toDouble(value);
		// Voltage limits use integer division, so a raw 2645 becomes 264. Frequency limits use
		// float division, so 505 becomes 50.5.
		bypass.setBypassHighVoltage(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.21").toString())/10);
		bypass.setBypassLowVoltage(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.22").toString())/10);
		bypass.setBypassHighFrequency(StrConvert.toFloat(snmp.get(enterpriseOid+".1.1.11.23").toString())/10f);
		bypass.setBypassLowFrequency(StrConvert.toFloat(snmp.get(enterpriseOid+".1.1.11.24").toString())/10f);
	
		// The rated values are stored in the fields as a side effect and drive the option lists
		// below.
		_ratvol=StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.2.1").toString())/10f;
		_ratfre=StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.2.3").toString())/10f;
		//设置可选的旁路电压，如果是高
		bypass.getBypassVHighList().clear();
		// Options are a percentage of the rated voltage, truncated. For 230: 110% gives 253 and
		// 115% gives 264. For versions below 50, 120% adds 276 and 70% adds 161. The 80% and 90%
		// options give 184 and 207.
		bypass.getBypassVHighList().add(((int)(_ratvol*110)/100));
		bypass.getBypassVHighList().add(((int)(_ratvol*115)/100));
		if(version<50)//如果版本号小于50
			bypass.getBypassVHighList().add(((int)(_ratvol*120)/100));
		//设置可选的旁路电压，如果是低
		bypass.getBypassVLowList().clear();
		if(version<50)//如果版本号小于50
			bypass.getBypassVLowList().add(((int)(_ratvol*70)/100));
		bypass.getBypassVLowList().add(((int)(_ratvol*80)/100));
		bypass.getBypassVLowList().add(((int)(_ratvol*90)/100));

		//设置可选的旁路频率，如果是高
		bypass.getBypassFHighList().clear();
		// For a rated frequency of 50, the high options are 51, 52 and 54 and the low options are
		// 49, 48 and 46.
		bypass.getBypassFHighList().add(_ratfre+1f);
		bypass.getBypassFHighList().add(_ratfre+2f);
		bypass.getBypassFHighList().add(_ratfre+4f);

		//设置可选的旁路频率，如果是低
		bypass.getBypassFLowList().clear();
		bypass.getBypassFLowList().add(_ratfre-1f);
		bypass.getBypassFLowList().add(_ratfre-2f);
		bypass.getBypassFLowList().add(_ratfre-4f);
		return bypass;
	}	
	/**
	 * Searches the module-id column (.1.1.14.2.1.1) for the row whose id equals id, across the
	 * first idNum rows reported by .1.1.14.1. It then reads every other column at that same row.
	 * If no row matches, info is left unchanged. Exceptions propagate to the catch in
	 * queryWorkInfo, and the method returns true whenever it completes.
	 */
	private boolean queryModule(UPSModuleInfo info,String id) throws Exception{
		SNMPHandler snmp=getSNMPHandler();
		//查询信息
		int idNum=StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.14.1").toString());
		int num=StrConvert.toInteger(id);
		List<Object> entries=null;
		for(int i=0;i<idNum;i++){
			entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.1");
			int moduleNum=StrConvert.toInteger(entries.get(i).toString());
			if(num==moduleNum){
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.5");
				// Module voltages, frequencies and currents are in tenths; the load-level columns
				// are used unscaled.
				info.setInputVoltage(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.6");
				info.setInputVoltageS(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.7");
				info.setInputVoltageT(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.8");
				info.setInputFrequency(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.9");
				info.setOutputVoltage(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.10");
				info.setOutputVoltageS(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.11");
				info.setOutputVoltageT(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.12");
				info.setOutputFrequency(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.13");
				info.setOutputCurrent(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.14");
				info.setOutputCurrentS(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.15");
				info.setOutputCurrentT(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.16");
				info.setLoadLevel(StrConvert.toDouble(entries.get(i).toString())+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.17");
				info.setLoadLevelS(StrConvert.toDouble(entries.get(i).toString())+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.18");
				info.setLoadLevelT(StrConvert.toDouble(entries.get(i).toString())+"");
				// The module temperature comes from the unit-wide temperature OID, not from a
				// module column.
				info.setTemperatureView(StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.13").toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.23");
				info.setBypassVoltage(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.24");
				info.setBypassVoltageS(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.25");
				info.setBypassVoltageT(StrConvert.toDouble(entries.get(i).toString())/10+"");
				entries=snmp.getTable(enterpriseOid+".1.1.14.2.1.29");
				info.setBypassFrequency(StrConvert.toDouble(entries.get(i).toString())/10+"");
				String workMode=snmp.getTable(enterpriseOid+".1.1.14.2.1.30").get(i).toString();
				// The same mode codes as the unit mode are used here, and they also update the
				// shared isBatMod flag, so the last matched module with code 2–5 decides isBatMod
				// after a poll.
				if("2".equals(workMode)){
					info.setWorkMode("Standby mode");
					isBatMod=false;
				}else if("4".equals(workMode)){
					info.setWorkMode("Bypass mode");
					isBatMod=false;
				}else if("6".equals(workMode)){
					info.setWorkMode("AVR mode");
				}else if("3".equals(workMode)){
					info.setWorkMode("Line mode");
					isBatMod=false;
				}else if("5".equals(workMode)){
					isBatMod=true;
					info.setWorkMode("Battery mode");
				}else if("8".equals(workMode)){
					info.setWorkMode("Battery test mode");
				}else if("9".equals(workMode)){
					info.setWorkMode("Fault mode");
				}else if("10".equals(workMode)){
					info.setWorkMode("ECO mode");
				}else if("11".equals(workMode)){
					info.setWorkMode("Converter mode");
				}
			}
		}
		return true;
	}
	@Override
	public void setWarningStatus(String warnStatus){
		// Bit i of warnStatus drives the warning key "a"+i and one event code. The string must
		// hold at least 21 characters; refreshTrap supplies 128.
		refreshWarningStatus(warnStatus,0,"3006");
		refreshWarningStatus(warnStatus,1,"5002");
		refreshWarningStatus(warnStatus,2,"8001");
		// Bits 1 and 3 share event 5002. When bit 1 is '1' and bit 3 is '0', refreshing bit 3
		// would remove the event that bit 1 just raised, so only the "a3" key is removed.
		if(warnStatus.charAt(3)=='1'||warnStatus.charAt(1)!='1')
			refreshWarningStatus(warnStatus,3,"5002");
		else
			workInfo.removeWarning("a3");
		refreshWarningStatus(warnStatus,4,"4004");
		refreshWarningStatus(warnStatus,5,"4006");
		refreshWarningStatus(warnStatus,6,"3103");
		refreshWarningStatus(warnStatus,7,"3104");
		refreshWarningStatus(warnStatus,8,"3010");
		refreshWarningStatus(warnStatus,9,"3115");
		refreshWarningStatus(warnStatus,10,"3005");
		refreshWarningStatus(warnStatus,11,"1005");
		refreshWarningStatus(warnStatus,12,"2003");
		refreshWarningStatus(warnStatus,13,"1003");
		refreshWarningStatus(warnStatus,14,"3555");
		refreshWarningStatus(warnStatus,15,"8002");
		refreshWarningStatus(warnStatus,16,"8003");
		refreshWarningStatus(warnStatus,17,"3106");
		refreshWarningStatus(warnStatus,18,"3107");
		refreshWarningStatus(warnStatus,19,"3528");
		refreshWarningStatus(warnStatus,20,"8101");
	}
	/**
	 * A '1' at index raises eventCode for this device and adds the warning key; any other
	 * character removes both.
	 */
	public final void refreshWarningStatus(String warnStatus,int index,String eventCode){
		//给不同的警报代码发警告
		if(warnStatus.charAt(index)=='1'){
			EventsHandler.handleEvent(getDeviceF_recno(), eventCode, true, false);
			workInfo.addWarning("a"+index);
		}else{
			EventsHandler.removeEvent(getDeviceF_recno(), eventCode);
			workInfo.removeWarning("a"+index);
		}
	}
	@Override
	public void doFaultEvent(String code){
		// The fault is recorded through the P33 fault handler and then marked with an "FE" prefix,
		// so code "12" becomes "FE12".
		FaultHandler.doFaultEventP33(code, getDeviceF_recno(),"");
		changeEventStatus("FE"+code);
	}
	@Override
	public void refreshTrap(String warnstr){
		// The first character selects the trap kind: '1' is a fault, '0' a warning bit field and
		// '2' an EMD bit field. Any other first character is ignored.
		if (warnstr.charAt(0)=='1'){
			// "105" yields fault "05" after trimming; "100" yields "00", which clears the device's
			// fault and the fault kind.
			String faultId=warnstr.substring(1).trim();
			if(!"00".equals(faultId)){
				doFaultEvent(faultId);
				workInfo.setFaultKind(faultId);
			}else{
				FaultHandler.removeFaultEvent(getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
		}else{	
			if (warnstr.charAt(0)=='0'){
				warnstr=warnstr.substring(1);
				// The hex text is loaded into a 128-bit vector, with bit order following the
				// access mode set by toggleAccess(true). The bits are then written out as a string
				// of '0' and '1' characters.
				byte[] bytes=VolStr.hexStringToBytes(warnstr);
				BitVector warnStatus=new BitVector(128); 
				warnStatus.toggleAccess(true);
				warnStatus.setBytes(bytes);
				String newWarnStatus="";
				for(int item=0;item<128;item++){
					if(warnStatus.getBit(item)==true){
						newWarnStatus+="1";
					}else{
						newWarnStatus+="0";
					}
				}
				//拔电池
				if(newWarnStatus.charAt(0)=='1'){
					isBatDisConnected= true;
				}else{
					isBatDisConnected= false;
				}
				setWarningStatus(newWarnStatus);
			}else if(warnstr.charAt(0)=='2'){
				warnstr=warnstr.substring(1);
				byte[] bytes=VolStr.hexStringToBytes(warnstr);
				BitVector emdStatus=new BitVector(128); 
				emdStatus.toggleAccess(true);
				emdStatus.setBytes(bytes);
				String newEMDStatus="";
				for(int item=0;item<128;item++){
					if(emdStatus.getBit(item)==true){
						newEMDStatus+="1";
					}else{
						newEMDStatus+="0";
					}
				}		
				// The EMD bits are decoded exactly like the warning bits and handed to
				// setEMDStatus.
				setEMDStatus(newEMDStatus);
			}
			return;
		}	
	}
	
	/**
	 * Fills the shared param bean. Any exception is swallowed, so a partly updated param can be
	 * returned. Voltages are in hundredths (1050 gives 10.5), and the converter frequency uses
	 * integer tenths (600 gives 60).
	 */
	public ParameterSettings queryParameterSettings(){
		SNMPHandler snmp=getSNMPHandler();
		try{
			param.setChargingCurrent(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.38").toString()));
			param.setPeriodSelfTest(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.50").toString()));
			param.setBatLowVoltage(StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.11.42").toString())/100.0);
			param.setEpoFunction(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.52").toString()));
			param.setConverterModeOutFre(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.57").toString())/10);
			param.setBatMinCutOffVol(StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.11.59").toString())/100.0);
			param.setBatLowCapacity(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.60").toString()));
			param.setBatShutdownCapacity(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.61").toString()));
			param.setBatTestStopVol(StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.11.62").toString())/100.0);
			param.setBatTestStopCapacity(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.63").toString()));
			param.setBatTestStopTime(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.64").toString()));			
		}catch(Exception e){
			
		}
		return param;
	}
	@Override
	public String setBypassHighVoltage(int value) throws IOException {
		// Converts volts to tenths before writing, so 264 is sent as "2640". Every set in this
		// class passes 4 as the third argument.
		int number=value*10;
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.21", number+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setBypassLowVoltage(int value) throws IOException {
		int number=value*10;
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.22", number+"",4);
		if(result)
			return "success";
		return "failure";
	}	
	@Override
	public String setBypassHighFrequency(float value) throws IOException {
		// The frequency is scaled to tenths and truncated, so 50.5 is written as "505".
		int number=(int) (value*10);
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.23", number+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setBypassLowFrequency(float value) throws IOException {
		int number=(int) (value*10);
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.24", number+"",4);
		if(result)
			return "success";
		return "failure";
	}

	@Override
	public String setBatMinCutOffVol(double value) {
		// Volts are scaled to hundredths and zero-padded to four digits, so 10.5 is sent as "1050"
		// and 9.8 as "0980".
		int number=(int) (value*100);
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.59", String.format("%04d",number),4);
		if(result)
			return "success";
		return "failure";
	}		
	@Override
	public String setBatLowVoltage(double value) {
		int number=(int) (value*100);
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.42", String.format("%04d", number),4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setBatLowCapacity(int value) {
		// Capacity, delay, time and current setters write the value unscaled.
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.60", value+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setBatShutdownCapacity(int value) {
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.61", value+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setBatShutdownDelay(int value) {
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.65", value+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setBatTestStopVol(double value) {
		int number=(int) (value*100);
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.62", String.format("%04d",number),4);
		if(result)
			return "success";
		return "failure";
	}		
	@Override
	public String setBatTestStopCapacity(int value) {
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.63", value+"",4);
		if(result)
			return "success";
		return "failure";
	}			
	@Override
	public String setBatTestStopTime(int value) {
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.64", value+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setChargingCurrent(int value) {
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.38", value+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setConverterModeOutFre(int value) {
		// Written in tenths, matching the /10 applied when queryParameterSettings reads
		// .1.1.11.57.
		int number=value*10;
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.57", number+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setEpoFunction(int value) {
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.52", value+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setPeriodSelfTest(int value) {
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.50", value+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setTotalCapacity(int value) {
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.51", value+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setBatgn(int value) throws IOException {
		// A successful write is followed by queryUpsInfo, so the cached UPS info picks up the new
		// group count.
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.19", value+"",4);
		if(result){
			queryUpsInfo();
			return "success";
		}else
			return "failure";
	}
	@Override
	public String setBatn(int value) throws IOException {
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.20", value+"",4);
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public ParameterSettings getParameterSettings() {
		// Re-reads the device on every call rather than returning a cached copy.
		return queryParameterSettings();
	}
	@Override
	public String turnToBypass() throws IOException{
		// Unlike the other setters, this returns "(ACK" or "(NAK".
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.8.11", "1",4);
		if(result)
			return "(ACK";
		return "(NAK";
	}
	@Override
	public BatLowVoltage getBatLow() throws IOException {
		// Both of these getters return null here, so callers must handle null.
		return null;
	}
	@Override
	public PhaseAngle getPPD() throws IOException {
		return null;
	}
	@Override
	public String querySPR(){
		// The parsed integer gets a leading "0": 2 becomes "02" and 12 becomes "012".
		String result="0"+StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.14.3").toString());
		return result;
	}
	@Override
	public String querySCB(){
		String result="0"+StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.14.12").toString());
		return result;
	}
	@Override
	public Date queryBID(String value) {
		// "08" and "17" select their own OIDs in the .1.1.14 group, and any other id falls back to
		// the .1.1.11 OID. An empty reply yields the current date; otherwise the text is parsed by
		// DateUtils.parseDate.
		String result="";
		if("08".equals(value)){
			result=getSNMPHandler().get(enterpriseOid+".1.1.14.8").toString();
		}else if("17".equals(value)){
			result=getSNMPHandler().get(enterpriseOid+".1.1.14.9").toString();
		}else{
			result=getSNMPHandler().get(enterpriseOid+".1.1.11.55").toString();
		}
		Date date=null;
		if("".equals(result)){
			date=new Date();
		}else{
			date=DateUtils.parseDate(result);
		}
		return date;
	}
	@Override
	public Date queryBMD(String value) {
		// Uses the same id-to-OID selection and empty-reply rule as queryBID, over its own OIDs.
		String result="";
		if("08".equals(value)){
			result=getSNMPHandler().get(enterpriseOid+".1.1.14.10").toString();
		}else if("17".equals(value)){
			result=getSNMPHandler().get(enterpriseOid+".1.1.14.11").toString();
		}else{
			result=getSNMPHandler().get(enterpriseOid+".1.1.11.56").toString();
		}
		Date date=null;
		if("".equals(result)){
			date=new Date();
		}else{
			date=DateUtils.parseDate(result);
		}
		return date;
	}
	@Override
	public Date querySID(String value) {
		// Uses the same id-to-OID selection and empty-reply rule as queryBID.
		String result="";
		if("08".equals(value)){
			result=getSNMPHandler().get(enterpriseOid+".1.1.14.4").toString();
		}else if("17".equals(value)){
			result=getSNMPHandler().get(enterpriseOid+".1.1.14.5").toString();
		}else{
			result=getSNMPHandler().get(enterpriseOid+".1.1.11.53").toString();
		}
		Date date=null;
		if("".equals(result)){
			date=new Date();
		}else{
			date=DateUtils.parseDate(result);
		}
		return date;
	}
	@Override
	public Date querySMD(String value) {
		// Uses the same id-to-OID selection and empty-reply rule as queryBID.
		String result="";
		if("08".equals(value)){
			result=getSNMPHandler().get(enterpriseOid+".1.1.14.6").toString();
		}else if("17".equals(value)){
			result=getSNMPHandler().get(enterpriseOid+".1.1.14.7").toString();
		}else{
			result=getSNMPHandler().get(enterpriseOid+".1.1.11.54").toString();
		}
		Date date=null;
		if("".equals(result)){
			date=new Date();
		}else{
			date=DateUtils.parseDate(result);
		}
		return date;
	}
	
	@Override
	public String setBID(String id,Date selectDate) {
		// Writes the date formatted by DateUtils.getFormatyyyyMMdd to the same OID that queryBID
		// reads for the same id.
		String value=DateUtils.getFormatyyyyMMdd(selectDate);
		boolean result=false;
		if("08".equals(id)){
			result=getSNMPHandler().set(enterpriseOid+".1.1.14.8",value+"",4);
		}else if("17".equals(id)){
			result=getSNMPHandler().set(enterpriseOid+".1.1.14.9",value+"",4);
		}else{
			result=getSNMPHandler().set(enterpriseOid+".1.1.11.55",value+"",4);
		}
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setBMD(String id,Date selectDate){
		// Writes the date to the OID that queryBMD reads for the same id.
		String value=DateUtils.getFormatyyyyMMdd(selectDate);
		boolean result=false;
		if("08".equals(id)){
			result=getSNMPHandler().set(enterpriseOid+".1.1.14.10",value+"",4);
		}else if("17".equals(id)){
			result=getSNMPHandler().set(enterpriseOid+".1.1.14.11",value+"",4);
		}else{
			result=getSNMPHandler().set(enterpriseOid+".1.1.11.56",value+"",4);
		}
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setSID(String id,Date selectDate){
		// Writes the date to the OID that querySID reads for the same id.
		String value=DateUtils.getFormatyyyyMMdd(selectDate);
		boolean result=false;
		if("08".equals(id)){
			result=getSNMPHandler().set(enterpriseOid+".1.1.14.4",value+"",4);
		}else if("17".equals(id)){
			result=getSNMPHandler().set(enterpriseOid+".1.1.14.5",value+"",4);
		}else{
			result=getSNMPHandler().set(enterpriseOid+".1.1.11.53",value+"",4);
		}
		if(result)
			return "success";
		return "failure";
	}
	@Override
	public String setSMD(String id,Date selectDate) {
		// Writes the date to the OID that querySMD reads for the same id.
		String value=DateUtils.getFormatyyyyMMdd(selectDate);
		boolean result=false;
		if("08".equals(id)){
			result=getSNMPHandler().set(enterpriseOid+".1.1.14.6",value+"",4);
		}else if("17".equals(id)){
			result=getSNMPHandler().set(enterpriseOid+".1.1.14.7",value+"",4);
		}else{
			result=getSNMPHandler().set(enterpriseOid+".1.1.11.54",value+"",4);
		}
		if(result)
			return "success";
		return "failure";
	}

	@Override
	public String setSCB(String value) {
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.20", value+"",4);
		if(result)
			return "success";
		return "failure";
	}
}
