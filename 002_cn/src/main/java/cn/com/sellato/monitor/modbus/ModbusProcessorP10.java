/*
 * Polls a UPS over Modbus on each call to queryWorkInfo, reading several register blocks into the
 * inherited workInfo object and turning status bits into events through EventsHandler,
 * FaultHandler and BatteryTestEndHandler. Inherited fields acFlag, flag, cuWorkMode, isBatCap and
 * lastSelfTestProgress carry state from one poll to the next. On the first poll
 * (workInfo.isFirst()) events are seeded with putEvent, and later polls report changes with
 * handleEvent. Any exception clears workInfo and logs a communication failure, while a complete
 * pass resets reconnectTimes.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.ModbusP10;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

public class ModbusProcessorP10 extends ModbusProcessor {

	public ModbusProcessorP10(CommunicateHandlerInterface handler) {
		super(handler);
	}

	@Override
	public void setVoltronicProtocol() {
		// Installs ModbusP10 as the protocol whose ID queryWorkInfo reads at the start of every
		// poll.
		this.setVoltronicProtocol(new ModbusP10());
	}

	@Override
	public WorkInfo queryWorkInfo() {
		try {
			String ptid = getProtocol().getProtocolID();
			// Strips the "MODBUS" prefix so that, for example, "MODBUSP13" becomes "P13" and the
			// ptid comparisons below match.
			if (ptid.startsWith("MODBUS")) ptid = ptid.substring(6);
			workInfo.setPtid(ptid);// protocol id
			workInfo.setCurrentTime(new Date());

			// Reads 13 registers starting at 0xaa: indexes 0-4 and 10 are measurements, and
			// indexes 11 and 12 are the two status words decoded next.
			Register[] queryQGS = getModBusHandler().readMultipleRegisters(0xaa, 13);
			BitVector status1 = new BitVector(16);
			status1.setBytes(queryQGS[11].toBytes(), 16);
			// Switches the vector's bit-ordering mode before any getBit call, so every bit index
			// used below is read in that mode.
			status1.toggleAccess(true);

			BitVector status2 = new BitVector(16);
			status2.setBytes(queryQGS[12].toBytes(), 16);
			status2.toggleAccess(true);

			//buzzer false:silence
			if (status1.getBit(15))
				workInfo.setBuzzerCtrl(false);
			else
				workInfo.setBuzzerCtrl(true);

			//input ac status
			if (workInfo.isFirst()) {
				// On the first poll both states seed an event; afterwards acFlag remembers the
				// last reported AC state so 1001 and 1002 fire only on a change of bit 8.
				if (status1.getBit(8)) {
					EventsHandler.putEvent(getDeviceF_recno(), "1001");
				}
				else {
					EventsHandler.putEvent(getDeviceF_recno(), "1002");
				}
			}
			else if (status1.getBit(8) && acFlag == 0) {
				EventsHandler.removeEvent(getDeviceF_recno(), "1002");
				EventsHandler.handleEvent(getDeviceF_recno(), "1001", true, true);
				acFlag = 1;
			}
			else if (!status1.getBit(8) && acFlag == 1) {
				EventsHandler.removeEvent(getDeviceF_recno(), "1001");
				EventsHandler.handleEvent(getDeviceF_recno(), "1002", true, true);
				acFlag = 0;
			}

			//fault status
			if (status1.getBit(11)) {
				// When fault bit 11 is set, the single register at 0x2a3 is turned into a string
				// (platform default charset) and used as the fault kind.
				Register[] queryQFS = getModBusHandler().readMultipleRegisters(0x2a3, 1);
				String faultDatas = new String(queryQFS[0].toBytes());
				String faultKind = faultDatas;
				FaultHandler.doFaultEvent(faultKind, getDeviceF_recno());
				workInfo.setFaultKind(faultKind);
			}
			else {
				FaultHandler.removeFaultEvent(getDeviceF_recno());
				workInfo.setFaultKind(null);
			}

			// Detects a falling edge of bit 13: set on the previous poll and clear now means the
			// self test ended, and status2 bits 1 and 0 are handed to endEvent.
			if (lastSelfTestProgress && !status1.getBit(13)) {
				BatteryTestEndHandler.endEvent(getDeviceF_recno(), status2.getBit(1), status2.getBit(0));
			}
			// Must run after the edge check so the next poll compares against this poll's value.
			lastSelfTestProgress = status1.getBit(13);

			//UPS morphological
			String morphological = "";
			// Builds a two-character code from bits 6 and 7; for example, bit 6 set and bit 7
			// clear gives "10", which queryMorphological maps.
			if (status1.getBit(6)) {
				morphological = "1";
			}
			else {
				morphological = "0";
			}
			if (status1.getBit(7)) {
				morphological += "1";
			}
			else {
				morphological += "0";
			}
			workInfo.setMorphological(queryMorphological(morphological));

			//bypass status
			workInfo.setBypassActive(status1.getBit(10));
			// For P00, events 1006 and 1007 are swapped on every later poll with no change flag,
			// so handleEvent runs on each pass; other protocols only add or remove 2001.
			if (ptid.equals("P00")) {
				if (workInfo.isFirst()) {
					if (workInfo.isBypassActive()) {
						EventsHandler.putEvent(getDeviceF_recno(), "1006");
					}
					else {
						EventsHandler.putEvent(getDeviceF_recno(), "1007");
					}
				}
				else {
					if (workInfo.isBypassActive()) {
						EventsHandler.removeEvent(getDeviceF_recno(), "1007");
						EventsHandler.handleEvent(getDeviceF_recno(), "1006", true, true);
					}
					else {
						EventsHandler.removeEvent(getDeviceF_recno(), "1006");
						EventsHandler.handleEvent(getDeviceF_recno(), "1007", true, true);
					}
				}
			}
			else {
				if (workInfo.isFirst()) {
					if (workInfo.isBypassActive()) {
						EventsHandler.putEvent(getDeviceF_recno(), "2001");
					}
				}
				else {
					if (workInfo.isBypassActive()) {
						EventsHandler.handleEvent(getDeviceF_recno(), "2001", true, true);
					}
					else {
						EventsHandler.removeEvent(getDeviceF_recno(), "2001");
					}
				}
			}
			// Registers hold tenths, so a raw 2305 is stored as "230.5".
			workInfo.setInputVoltage((queryQGS[0].getValue() / 10.0) + "");
			workInfo.setInputFrequency((queryQGS[1].getValue() / 10.0) + "");
			workInfo.setOutputVoltage((queryQGS[2].getValue() / 10.0) + "");
			workInfo.setOutputFrequency((queryQGS[3].getValue() / 10.0) + "");
			// Bypass frequency comes from the same register 3 as output frequency.
			workInfo.setBypassFrequency((queryQGS[3].getValue() / 10.0) + "");
			workInfo.setOutputCurrent((queryQGS[4].getValue() / 10.0) + "");

			//output load percent
			Register[] queryQLD = getModBusHandler().readMultipleRegisters(0xdd, 1);
			// Load level is stored as the raw register value, not divided by ten.
			workInfo.setLoadLevel(queryQLD[0].getValue() + "");
			workInfo.setTemperature((queryQGS[10].getValue() / 10.0) + "");

			//modbus 198 20
			Register[] queryQ3PV = getModBusHandler().readMultipleRegisters(Integer.parseInt("c6", 16), 20);
			workInfo.setInputVoltageL1L2((queryQ3PV[0].getValue() / 10.0) + "");
			workInfo.setInputVoltageL1L3((queryQ3PV[1].getValue() / 10.0) + "");
			workInfo.setInputVoltageL2L3((queryQ3PV[2].getValue() / 10.0) + "");
			workInfo.setInputVoltageS((queryQ3PV[4].getValue() / 10.0) + "");
			workInfo.setInputVoltageT((queryQ3PV[5].getValue() / 10.0) + "");
			//modbus 220
			Register[] queryQCR = getModBusHandler().readMultipleRegisters(0xdc, 1);
			// Replaces the output current that was set earlier from queryQGS[4].
			workInfo.setOutputCurrent((queryQCR[0].getValue() / 10.0) + "");

			//modbus 239 2
			Register[] queryQCST = getModBusHandler().readMultipleRegisters(0xef, 2);
			workInfo.setOutputCurrentS((queryQCST[0].getValue() / 10.0) + "");
			workInfo.setOutputCurrentT((queryQCST[1].getValue() / 10.0) + "");

			//modbus 247 8
			Register[] queryQ3OV = getModBusHandler().readMultipleRegisters(0xf7, 8);
			workInfo.setOutputVoltageS((queryQ3OV[0].getValue() / 10.0) + "");
			workInfo.setOutputVoltageT((queryQ3OV[1].getValue() / 10.0) + "");
			workInfo.setOutputVoltageL1L2((queryQ3OV[2].getValue() / 10.0) + "");
			workInfo.setOutputVoltageL1L3((queryQ3OV[3].getValue() / 10.0) + "");
			workInfo.setOutputVoltageL2L3((queryQ3OV[4].getValue() / 10.0) + "");
			workInfo.setLoadLevelS(queryQ3OV[5].getValue() + "");
			workInfo.setLoadLevelT(queryQ3OV[6].getValue() + "");
			workInfo.setOutputLoadPercent(queryQ3OV[7].getValue() + "");

			//modbus 282 3
			Register[] queryQ3YV = getModBusHandler().readMultipleRegisters(0x11a, 3);
			workInfo.setBypassVoltage((queryQ3YV[0].getValue() / 10.0) + "");
			workInfo.setBypassVoltageS((queryQ3YV[1].getValue() / 10.0) + "");
			workInfo.setBypassVoltageT((queryQ3YV[2].getValue() / 10.0) + "");

			//modbus 1523 3
			Register[] queryQ3YV2 = getModBusHandler().readMultipleRegisters(Integer.parseInt("5f3", 16), 3);
			workInfo.setBypassVoltageL1L2((queryQ3YV2[0].getValue() / 10.0) + "");
			workInfo.setBypassVoltageL1L3((queryQ3YV2[1].getValue() / 10.0) + "");
			workInfo.setBypassVoltageL2L3((queryQ3YV2[2].getValue() / 10.0) + "");

			//battery voltage
			if (ptid.equals("P13")) {
				Register[] queryQBV = getModBusHandler().readMultipleRegisters(0xb2, 1);
				workInfo.setBatteryVoltage(queryQBV[0].getValue() / 10.0 + "");
			}
			else {
				Register[] queryQBV = getModBusHandler().readMultipleRegisters(188, 5);
				workInfo.setBatteryVoltage((queryQBV[0].getValue() / 10.0) + "");
				workInfo.setGroupNum(queryQBV[2].getValue() + "");
				workInfo.setBatteryCapacity(queryQBV[3].getValue());
				workInfo.setBatteryRemainTime(queryQBV[4].getValue());
			}

			// For P02 and P37, bit 3 of register 0xf forces bypassActive false; this runs after
			// the bypass events for this poll have already been raised.
			if (ptid.equals("P02") || ptid.equals("P37")) {
				Register[] queryQFLAG = getModBusHandler().readMultipleRegisters(0xf, 1);
				BitVector bits = new BitVector(16);
				bits.setBytes(queryQFLAG[0].toBytes(), 16);
				bits.toggleAccess(true);
				if(bits.getBit(3)){
					workInfo.setBypassActive(false);
				}
			}

			Register[] queryQMOD = getModBusHandler().readMultipleRegisters(0xd0, 1);
			// trim removes the padding around the single mode letter, because String.trim drops
			// leading and trailing characters at or below the space character, including a zero
			// byte.
			String modstr = new String(queryQMOD[0].toBytes()).trim();
			

			// "P" and "D" set the mode without an event and leave cuWorkMode unchanged; every
			// other letter raises its 9xxx event only when the mode differs from cuWorkMode.
			if (modstr.equals("P")) {
				workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			}
			else if (modstr.equals("S")) {
				workInfo.setWorkMode("Standby mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9003", true, false);
					cuWorkMode = "Standby mode";
				}
				isBatMod = false;
			}
			else if (modstr.equals("Y")) {
				workInfo.setWorkMode("Bypass mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9004", true, false);
					cuWorkMode = "Bypass mode";
				}
				isBatMod = false;
			}
			else if (modstr.equals("L")) {
				workInfo.setWorkMode("Line mode");
				//进入市电模式时清除告警
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					// Entering line mode also removes events 1001, 4001 and 4020.
					EventsHandler.handleEvent(getDeviceF_recno(), "9006", true, false);
					EventsHandler.removeEvent(getDeviceF_recno(), "1001");
					EventsHandler.removeEvent(getDeviceF_recno(), "4001");
					EventsHandler.removeEvent(getDeviceF_recno(), "4020");
					cuWorkMode = "Line mode";
				}
				isBatMod = false;
			}
			else if (modstr.equals("B")) {
				// isBatMod is true only in battery mode.
				isBatMod = true;
				workInfo.setWorkMode("Battery mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9007", true, false);
					cuWorkMode = "Battery mode";
				}
			}
			else if (modstr.equals("T")) {
				workInfo.setWorkMode("Battery test mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9008", true, false);
					cuWorkMode = "Battery test mode";
				}
				isBatMod = false;
			}
			else if (modstr.equals("F")) {
				workInfo.setWorkMode("Fault mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9009", true, false);
					cuWorkMode = "Fault mode";
				}
				isBatMod = false;
			}
			else if (modstr.equals("E")) {
				workInfo.setWorkMode("ECO mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9010", true, false);
					cuWorkMode = "ECO mode";
				}
				isBatMod = false;
			}
			else if (modstr.equals("C")) {
				workInfo.setWorkMode("Converter mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9011", true, false);
					cuWorkMode = "Converter mode";
				}
				isBatMod = false;
			}
			else if (modstr.equals("D")) {
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			EventConfigDao configDao = new EventConfigDao();
			// The threshold comes from event 4020's configuration. For example, with a threshold
			// of 20 and a capacity of 18 in battery mode, 4020 fires once; isBatCap blocks repeats
			// until capacity rises above 20 or the mode leaves battery.
			EletricEvent eventConfig = configDao.getEventConfigById("4020", getDeviceF_recno());
			//读取返回结果，设置关机告警
			int shutdownCapacity = eventConfig.getShutdownCapacity();
			if (workInfo.getWorkMode().equals("Battery mode")) {
				if (workInfo.getBatteryCapacity() <= shutdownCapacity) {
					if (!isBatCap) {
						EventsHandler.handleEvent(getDeviceF_recno(), "4020", false, false);
						isBatCap = true;
					}
				}
				else {
					isBatCap = false;
				}
			}
			else {
				isBatCap = false;
			}
			//process load warning
			String load = workInfo.getOutputLoadPercent();
			// Load warnings use the load value read from register index 7 of the 0xf7 block.
			doLoadWarning(configDao, load);

			// Flattens registers 0-3 into 64 flags, with index = register*16 + bit.
			Register[] queryQWS = getModBusHandler().readMultipleRegisters(0x0, 4);
			List<Boolean> warnStatus = new ArrayList<Boolean>();
			for (int item = 0; item < 4; item++) {
				BitVector itemStatus = new BitVector(16);
				itemStatus.setBytes(queryQWS[item].toBytes(), 16);
				itemStatus.toggleAccess(true);
				for (int i = 0; i < 16; i++) {
					warnStatus.add(itemStatus.getBit(i));
				}
			}
			setWarningStatus(warnStatus);
			// Flag 47 is bit 15 of register 2; when it is set, all battery readings are zeroed.
			if (warnStatus.get(47)) {
				workInfo.setBatteryVoltage("0");
				workInfo.setGroupNum("0");
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryRemainTime(0);
			}

			// Bit 0 of 0x346 drives outlet 1 events 3001 and 3002, with the same
			// seed-then-transition pattern as AC input; enableOutlet1 is updated only on a
			// transition.
			Register[] queryQSK1 = getModBusHandler().readMultipleRegisters(0x346, 1);
			BitVector qsk = new BitVector(16);
			qsk.setBytes(queryQSK1[0].toBytes(), 16);
			qsk.toggleAccess(true);
			if (workInfo.isFirst()) {
				if (qsk.getBit(0)) {
					EventsHandler.putEvent(getDeviceF_recno(), "3001");
				}
				else {
					EventsHandler.putEvent(getDeviceF_recno(), "3002");
				}
			}
			else if (qsk.getBit(0) && flag == 0) {
				EventsHandler.removeEvent(getDeviceF_recno(), "3002");
				EventsHandler.handleEvent(getDeviceF_recno(), "3001", true, true);
				workInfo.setEnableOutlet1(true);
				flag = 1;
			}
			else if (!qsk.getBit(0) && flag == 1) {
				EventsHandler.removeEvent(getDeviceF_recno(), "3001");
				EventsHandler.handleEvent(getDeviceF_recno(), "3002", true, true);
				workInfo.setEnableOutlet1(false);
				flag = 0;
			}

			// Refreshes the capability data so isEnableJ reflects the current poll.
			queryCapability();
			workInfo.setOutlet1Status(getCapability().isEnableJ());

			// Clearing the first flag switches later polls to transition-based event handling.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertOutput(true);
			workInfo.setInsertBypass(true);
			reconnectTimes = 0;
		}
		catch (Exception e) {
			e.printStackTrace();
			// Even after a failure, the cleared workInfo is still returned.
			workInfo.clear();
			logingCommunicateException();
		}
		return workInfo;
	}
}
