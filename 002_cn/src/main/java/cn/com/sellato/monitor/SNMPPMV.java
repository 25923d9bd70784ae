/*
 * Adapts the SNMP base type for the "SNMPPMV" protocol ID. It forwards monitor-data formatting,
 * the event file name, history columns, power flow, UPS info and the web mapping to one shared PMV
 * object. It decides from the work mode alone whether a battery test may run.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

public class SNMPPMV extends SNMP {

	 /**
	  * Static and shared by all SNMPPMV instances, so formatMonitorData and every getter act on
	  * the same PMV object.
	  */
	 private static PMV pmv=new PMV();
	 
	 @Override
	 public void formatMonitorData(Object monitorData) {
	   pmv.formatMonitorData(monitorData);
	 }
	  
	 @Override
	 public String getEventFileName() {
	   return pmv.getEventFileName();
	 }
	 
	 @Override
	 public  HistoryDataColumns getHistoryColumns() {
	   return pmv.getHistoryColumns();
	 }
	 
	 @Override
	 public HistoryMonitorColumns getHistoryMonitorColumns() {
	   return pmv.getHistoryMonitorColumns();
	 }
	 
	 @Override
	 public String getProtocolID() {
	   return "SNMPPMV";
	 }
	 
	 @Override
	 public  StatusPowerFlow getStatusPowerFlow() {
	   return pmv.getStatusPowerFlow();
	 }
	 
	 @Override
	 public  StatusUPSInfo getStatusUPSInfo() {
	   return pmv.getStatusUPSInfo();
	 }
	 
	 @Override
	 public  WebMapping getWebMapping() {
		 return pmv.getWebMapping();
	 }
	 
	 @Override
	 public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
			String workMode = workinfo.getWorkMode();
			// This check is narrower than the one in SNMPP73: only the exact string "Line mode"
			// permits a test, so "ECO mode" returns false. A null work mode throws here.
			if (workMode.equals("Line mode")) {
				return true;
			}
			return false;
		}

}
