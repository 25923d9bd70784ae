/*
 * Keeps the module list of a P71 UPS polled over SNMP in step with the modules the device reports.
 * It follows the same count, map and reconcile steps as the P44 variant, but it reads ids and
 * serial numbers from the separate column subtables .1.1.14.2.1.1 and .1.1.14.2.1.4. Column
 * layouts, power flow and status come from a static P71. New module entries are built by a static
 * P40.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoList;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.utilities.StrConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SNMPP71 extends SNMP {

	/**
	 * Maps a module serial number to its id as text; refreshData replaces its contents under this
	 * object's lock.
	 */
	private HashMap<String, String> snidmap = new HashMap<String, String>();

	private StatusUPSInfo _modules = new StatusUPSInfo();

	private static P71 p71 = new P71();
	/**
	 * Both helpers are static and shared by all instances; P40 is used only to build module
	 * entries.
	 */
	private static P40 p40 = new P40();

	@Override
	public String getEventFileName() {
		return null;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		return p71.getHistoryColumns();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p71.getHistoryMonitorColumns();
	}

	@Override
	public String getProtocolID() {
		return "SNMPP71";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		return p71.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		return p71.getStatusUPSInfo();
	}

	protected StatusUPSInfoList getNewModuleInfo(String sn) {
		// New entries follow the P40 module layout, not the P71 one.
		return p40.getNewModuleInfo(sn);
	}

	@Override
	public WebMapping getWebMapping() {
		return null;
	}

	public HashMap<String, String> getSNIDMap() {
		synchronized (this) {
			return snidmap;
		}
	}

	@Override
	public StatusUPSInfo getModulesInfo() {
		return _modules;
	}
	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		// Only these three exact mode strings allow a battery test.
		String workMode = workinfo.getWorkMode();
		if(
				workMode.equals("Line mode")||
				workMode.equals("Converter mode")||
				workMode.equals("ECO mode")
		){
			return true;
		}
		return false;
	}


	@Override
	public void refreshData(CommunicateHandlerInterface handler) {
		boolean online = false;
		HashMap<String, String> currentModules;
		SNMPHandler snmp = (SNMPHandler) handler;

		enterpriseOid = getEnterpriseOid(snmp);
		currentModules = new HashMap<String, String>();

		try {
			int num = 0;
			// 尝试5次获取模块数量
			for(int i = 0;i<5;i++) {
				// 1、获取数量
				num = StrConvert.toInteger(
						snmp.get(enterpriseOid + ".1.1.14.1")
								.toString());
				if(num>0) {
					online = true;
					break;

				}
			}
			//设备在线
			if (online) {
				Integer[] ids = new Integer[num];
				// 2、获取列的数量，也就是总共有几个字段
				int linnum = 0;
				// Reads the value at .1.1.14.2.1.1 as a number and uses it as a stride into the
				// whole .1.1.14.2 table. Row i's id is taken from index i*linnum+i, so with linnum
				// 4, row 2 is read at 2*4+2 = 10.
				linnum = StrConvert.toInteger(
						snmp.get(enterpriseOid + ".1.1.14.2.1.1").toString());
				// 3、获取主表ID
				List<Object> entries = snmp.getTable(enterpriseOid + ".1.1.14.2");
				// 4、获取行数=num ,尝试从主ID里获取
				for (int i = 0; i < num; i++) {
					ids[i] = StrConvert.toInteger(entries.get(i * linnum + i).toString());
				}

				// 5、尝试获取从表 ID、标签、序号、SN尝试获取所有信息
				if (ids.length == num) {
					// Iterate over the collection using a secondary for loop
					for (Integer id : ids) {
						for (int i = 0; i < ids.length; i++) {
							// 5.1,获取第一列ID
							int getId = 0;
							//重试3次
							for (int j = 0; j < 3; j++) {
								// The first-column subtable holds one id per row, so row i is at
								// index i. The table is fetched three times, and only the last
								// read is used.
								entries = snmp.getTable(enterpriseOid + ".1.1.14.2.1.1");
								getId = StrConvert.toInteger(
										entries.get(i).toString());
							}
							//主表与从表ID比较，一致，则将第4个字段的SN增加到MAP,不一致，则忽略；
							if (id == getId) {
								//在尝试获取第4列的sn
								entries = snmp.getTable(enterpriseOid + ".1.1.14.2.1.4");
								String qid = entries.get(i).toString();
								currentModules.put(qid, id + "");
							}
						}
					}
				}

			}

			
			// 使用映射临时存储模块的
			// 逐个从SN-MAP取值添加到列表进行显示
			synchronized (this) {
				snidmap.clear();
				for (Map.Entry<String, String> entry : currentModules.entrySet())
					snidmap.put(entry.getKey(), entry.getValue());
			}

			// Keeps entries whose label is still reported and removes the others after the loop.
			// Serials left in currentModules get new entries.
			List<StatusUPSInfoList> remove = new ArrayList<StatusUPSInfoList>();
			for (StatusUPSInfoList upsinfo : _modules.getInfo()) {
				if (currentModules.containsKey(upsinfo.getLabel())) {
					currentModules.remove(upsinfo.getLabel());
				} else {
					remove.add(upsinfo);
				}
			}
			for (StatusUPSInfoList upsinfo : remove) {
				_modules.getInfo().remove(upsinfo);
			}
			remove.clear();
			for (String sn : currentModules.keySet()) {
				_modules.getInfo().add(getNewModuleInfo(sn));
			}

			
		} catch (Exception e) {
			// Any failure is printed and ends the refresh. If it happens before the snidmap copy,
			// the previous map and module list stay as they were.
			e.printStackTrace();
		}
	}	
}
