/*
 * Tracks the power modules of a P44 unit over Modbus. refreshData polls the module count, reads
 * the module ID table, selects each ID in turn to read its serial number, then rebuilds the
 * serial-to-ID map and brings the module list in line with what it found. Column and status
 * layouts come from one shared P44 object. The map is guarded by this object's lock, which
 * refreshData and getSNIDMap share; the module list is updated without that lock.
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
import cn.com.sellato.utilities.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.ModbusUtil;

public class ModbusP44 extends Modbus {
	private static P44 p44 = new P44();
	private HashMap<String, String> snidmap = new HashMap<String, String>();
	protected final static Log logger = new Log();

	/**
	 * Module list kept across refreshes; entries are labelled by serial number and refreshData
	 * only adds or removes them.
	 */
	private StatusUPSInfo _modules = new StatusUPSInfo();

	/**
	 * Returns the live map itself rather than a copy; the lock covers only the return.
	 */
	public HashMap<String, String> getSNIDMap() {
		synchronized (this) {
			return snidmap;
		}
	}

	public HistoryDataColumns getHistoryColumns() {
		return p44.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		return p44.getHistoryMonitorColumns();
	}

	public String getProtocolID() {
		return "MODBUSP44";
	}

	public StatusPowerFlow getStatusPowerFlow() {
		return p44.getStatusPowerFlow();
	}

	public StatusUPSInfo getStatusUPSInfo() {
		return p44.getStatusUPSInfo();
	}

	@Override
	public StatusUPSInfo getModulesInfo() {
		return _modules;
	}

	private StatusUPSInfoList getNewModuleInfo(String sn) {
		return p44.getNewModuleInfo(sn);
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		if (!workMode.equals("Line mode") && !workMode.equals("Converter mode")
				&& !workMode.equals("ECO mode")) {
			return false;
		}
		return true;
	}

	/**
	 * Holds no lock during the Modbus reads; only the map swap near the end is synchronized.
	 */
	@Override
	public void refreshData(CommunicateHandlerInterface handler) {
		boolean found = false;
		ModbusHandler modbus = (ModbusHandler) handler;
		HashMap<String, String> currentModules = new HashMap<String, String>();
		int num = 0;
		try {
			// Reads register 1166 up to five times; if it reads zero every time, found stays
			// false, no modules are read, and every known module is removed below.
			for (int count = 0; count < 5; count++) {
				Register[] query = modbus.readMultipleRegisters(1166, 1);
				num = query[0].getValue();
				if (num > 0) {
					found = true;
					break;
				}
			}
			if (found) {
				Register[] queryQMID = modbus.readMultipleRegisters(817, 16);
				Integer[] ids = new Integer[queryQMID.length];
				for (int i = 0; i < queryQMID.length; i++) {
					int qmid = queryQMID[i].getValue();
					// The value 65535 marks an empty slot and stays null, e.g. the reads [2,
					// 65535, 4] give ids [2, null, 4].
					if (qmid != 65535) {
						ids[i] = qmid;
					}
				}
				for (Integer id : ids) {
					if (id != null) {
						// Writing the ID to register 816 selects that module; the ACK/NAK result
						// is not checked.
						excuteCommand(modbus, 816, id);

						for (int try_i = 0; try_i < 3; try_i++) {
							Register[] queryMIDFlag = null;
							boolean flag = false;// 判断QMIDx状态位
							int count = 0;
							// Waits for register 758 to read 0, making at most three reads 300 ms
							// apart, before the serial registers are read.
							do {
								queryMIDFlag = modbus.readMultipleRegisters(
										758, 1);
								Thread.sleep(300);
								if (queryMIDFlag[0].getValue() == 0) {
									flag = true;
								}
								count++;
							} while (!flag && count < 3);

							// All three tries run even after a success; reading the same serial
							// again only overwrites its own entry.
							if (flag) {
								// read module serial number
								Register[] queryQID = modbus
										.readMultipleRegisters(1003, 7);
								// Seven two-byte registers form a 14-byte serial, which becomes
								// the map key.
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < queryQID.length; i++) {
									sb.append(new String(queryQID[i].toBytes()));
								}
								currentModules.put(sb.toString(), id + "");
							}
						}

					}
				}
			}
			// The contents are replaced under the lock, so code synchronized on this object never
			// sees a half-filled map.
			synchronized (this) {

				/* 更新SN->ID处理 */
				snidmap.clear();
				for (Map.Entry<String, String> entry : currentModules.entrySet()) {
					snidmap.put(entry.getKey(), entry.getValue());
				}

			}
			// remove disconnect units
			List<StatusUPSInfoList> remove = new ArrayList<StatusUPSInfoList>();
			// Matched serials are dropped from currentModules so only new ones remain, and
			// unmatched modules are removed after the loop rather than during it. For example,
			// list {A, B} and found {B, C} keeps B, removes A and adds C.
			for (StatusUPSInfoList upsinfo : _modules.getInfo()) {
				if (currentModules.containsKey(upsinfo.getLabel())) {
					// still connect
					currentModules.remove(upsinfo.getLabel());
				} else {
					// disconnect
					remove.add(upsinfo);
				}
			}
			for (StatusUPSInfoList upsinfo : remove) {
				_modules.getInfo().remove(upsinfo);
			}
			remove.clear();
			// add new units
			for (String sn : currentModules.keySet()) {
				_modules.getInfo().add(getNewModuleInfo(sn));
			}

		} catch (Exception e) {
			// Any Modbus or interrupt error is printed and ends the refresh, leaving the remaining
			// steps undone.
			e.printStackTrace();
		}

	}

	/**
	 * Writes value as one register at address, using the two bytes of the value cast to short;
	 * returns "NAK" if the write throws, otherwise "ACK".
	 */
	protected String excuteCommand(CommunicateHandlerInterface handler,
			int address, int value) {
		boolean result = true;
		ModbusHandler modbus = (ModbusHandler) handler;
		try {
			byte[] bytes = ModbusUtil.shortToRegister((short) value);
			Register reg = new SimpleRegister(bytes[0], bytes[1]);

			modbus.writeMultipleRegisters(address, new Register[] { reg });

		} catch (Exception e) {
			result = false;
		}
		if (result)
			return "ACK";
		return "NAK";
	}
}
