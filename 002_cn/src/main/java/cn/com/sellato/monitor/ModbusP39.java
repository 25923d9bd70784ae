/*
 * Tracks the modules reachable over a Modbus link and keeps a serial-to-ID map and a module status
 * list in step with them. refreshData waits for a non-zero count register and checks the ID slots.
 * For each ID present it reads one or two blocks of text registers, which addSNID parses into
 * serial and ID pairs. The result replaces snidmap under a lock on this object, and _modules is
 * then matched against it by label. Data calls go to one static P39 shared by every instance. Each
 * call first receives this instance's inherited IOphase value.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.ModbusUtil;

public class ModbusP39 extends Modbus {
	protected final static Log logger = new Log();
	/**
	 * Static, so every ModbusP39 delegates to the same P39 object.
	 */
	private static P39 p39 = new P39();
	private HashMap<String, String> snidmap = new HashMap<String, String>();
	private StatusUPSInfo _modules = new StatusUPSInfo();

	public HashMap<String, String> getSNIDMap() {
		// Returns the map object itself, which refreshData clears and refills while holding the
		// lock on this object.
		synchronized (this) {
			return snidmap;
		}
	}

	public HistoryDataColumns getHistoryColumns() {
		// Because p39 is shared, this instance's IOphase is set on it just before each delegated
		// call so the result uses that phase setting.
		p39.setP39IOphase(IOphase);
		return p39.getHistoryColumns();
	}

	public HistoryMonitorColumns getHistoryMonitorColumns() {
		p39.setP39IOphase(IOphase);
		return p39.getHistoryMonitorColumns();
	}

	public String getProtocolID() {
		return "MODBUSP39";

	}

	public StatusPowerFlow getStatusPowerFlow() {
		p39.setP39IOphase(IOphase);
		return p39.getStatusPowerFlow();
	}

	public StatusUPSInfo getStatusUPSInfo() {
		p39.setP39IOphase(IOphase);
		return p39.getStatusUPSInfo();
	}

	@Override
	public StatusUPSInfo getModulesInfo() {
		return _modules;
	}

	private StatusUPSInfoList getNewModuleInfo(String sn) {
		p39.setP39IOphase(IOphase);
		return p39.getNewModuleInfo(sn);
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		// Only these three exact mode strings allow a battery test; a null work mode throws
		// NullPointerException from equals.
		String workMode = workinfo.getWorkMode();
		if (!workMode.equals("Line mode") && !workMode.equals("Converter mode")
				&& !workMode.equals("ECO mode")) {
			return false;
		}
		return true;
	}

	@Override
	public void refreshData(CommunicateHandlerInterface handler) {
		boolean found = false;
		ModbusHandler modbus = (ModbusHandler) handler;
		HashMap<String, String> currentModules = new HashMap<String, String>();
		HashMap<String, String> snid1 = new HashMap<String, String>();
		HashMap<String, String> snid2 = new HashMap<String, String>();
		try {
			int num = 0;
			// Polls up to five times with no delay; if every read is zero, found stays false, the
			// map is cleared and every module is removed below.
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
					// A slot reading 65535 is treated as empty: its array entry stays null and is
					// skipped below.
					if (qmid != 65535) {
						ids[i] = qmid;
					}
				}
				for (Integer id : ids) {
					if (id != null) {
						// 125 plus 9 registers give 268 bytes of text, which addSNID splits into
						// space-separated ID and serial tokens.
						Register[] queryQIDP = modbus.readMultipleRegisters(1077, 125);
						Register[] queryQIDP1 = modbus.readMultipleRegisters(1203, 9);
						snid1 = addSNID(queryQIDP, queryQIDP1);

						// putAll overwrites the ID of any serial already present.
						currentModules.putAll(snid1);
						// a second register block holds the remaining units
						if (num > 5) {
							Register[] queryQIDQ = modbus.readMultipleRegisters(102, 125);
							Register[] queryQIDQ1 = modbus.readMultipleRegisters(228, 9);
							snid2 = addSNID(queryQIDQ, queryQIDQ1);

							currentModules.putAll(snid2);

						}
					}
				}
			}
			synchronized (this) {
				/* 更新SN->ID处理 */
				snidmap.clear();
				for (Map.Entry<String, String> entry : currentModules.entrySet()) {
					snidmap.put(entry.getKey(), entry.getValue());
				}

			}
			// remove disconnect units
			List<StatusUPSInfoList> remove = new ArrayList<StatusUPSInfoList>();
			// A label still present is taken out of currentModules, so afterwards it holds only
			// serials not yet in _modules.
			for (StatusUPSInfoList upsinfo : _modules.getInfo()) {
				if (currentModules.containsKey(upsinfo.getLabel())) {
					// still connect
					currentModules.remove(upsinfo.getLabel());
				} else {
					// disconnect
					remove.add(upsinfo);
				}
			}
			// Removal happens after the scan rather than inside it, so the list is not changed
			// while it is being iterated.
			for (StatusUPSInfoList upsinfo : remove) {
				_modules.getInfo().remove(upsinfo);
			}
			remove.clear();
			// add new units
			for (String sn : currentModules.keySet()) {
				_modules.getInfo().add(getNewModuleInfo(sn));
			}

		} catch (Exception e) {
			// Any failure ends the refresh at that point; if it comes before the locked block,
			// snidmap and _modules keep their previous contents.
			e.printStackTrace();
		}

	}

	protected String excuteCommand(CommunicateHandlerInterface handler,
			int address, int value) {
		boolean result = true;
		ModbusHandler modbus = (ModbusHandler) handler;
		try {
			// The cast keeps the low 16 bits and shortToRegister splits them high byte first, so a
			// value of 3 becomes bytes 0x00 and 0x03.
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

	/**
	 * Joins the two arrays and decodes each register's two bytes with the platform default
	 * charset. It then splits the text on single spaces and skips tokens shorter than three
	 * characters. In each remaining token the first two characters are the ID, the third is
	 * dropped, and the rest is the serial. That serial is kept only if it starts with "1".
	 */
	private HashMap<String, String> addSNID(Register[] sn1, Register[] sn2) {
		HashMap<String, String> SNID = new HashMap<String, String>();
		int sn1len = sn1.length;
		int sn2len = sn2.length;
		sn1 = Arrays.copyOf(sn1, sn1len + sn2len);
		System.arraycopy(sn2, 0, sn1, sn1len, sn2len);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sn1.length; i++) {
			sb.append(new String(sn1[i].toBytes()));
		}
		String allSNID = sb.toString();
		String[] allSN_ID = allSNID.split(" ");
		for (int i = 0; i < allSN_ID.length; i++) {
			if (allSN_ID[i].length() < 3) {
				continue;
			}
			String id = allSN_ID[i].substring(0, 2);
			String sn = allSN_ID[i].substring(3);
			int len = 0;

			if (sn.startsWith("1") && !(sn.startsWith("2"))) {
				// The number before the first comma gives the count of characters kept after a
				// three-character prefix. For the token "07:10,ABCDEFGHIJXX" the ID is "07", len
				// is 10 and the key becomes "10,ABCDEFGHIJ". A non-numeric prefix or a len past
				// the end of the text throws, which ends refreshData in its catch.
				len = Integer.parseInt(sn.split(",")[0]);
				sn = sn.substring(0, len + 3);
				SNID.put(sn, id);
			}
		}
		return SNID;

	}

}
