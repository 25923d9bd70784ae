/*
 * Reads one snapshot of a power device's status over SNMP and writes it into the shared workInfo
 * bean inherited from SNMPProcesser. queryWorkInfo first checks that the device still reports the
 * expected protocol, then reads scalar OIDs and flattened tables under enterpriseOid, scales
 * tenths to decimals, maps the work-mode code to a label, and raises or clears outlet, low-battery
 * and load events through EventsHandler. The latch fields isBatMod and isBatCap persist between
 * polls, so results depend on the previous call. Any exception stops the poll midway and leaves
 * workInfo partly updated.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.SNMPP10;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;

import java.util.Date;
import java.util.List;

/**
 * Processor for the P10 SNMP protocol that reuses the connection, warning and capability helpers
 * of SNMPProcesser and only supplies its own protocol object and poll routine.
 */
public class SNMPProcesserP10 extends SNMPProcesser {

	public SNMPProcesserP10(CommunicateHandlerInterface handler) {
		super(handler);
	}

	@Override
	public void setVoltronicProtocol() {
		// Installs a fresh SNMPP10 instance, whose getProtocolID later drives the identity check
		// and the ptid stored in each poll.
		this.setVoltronicProtocol(new SNMPP10());
	}
	
	/**
	 * 工作数据读取
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		// When the connection is closed, workInfo is returned untouched from the last poll.
		if (!closed()) {
			SNMPHandler snmp = getSNMPHandler();
			String pid = getProtocol().getProtocolID();
			try {
				// 设备返回的协议标识与当前协议不符时清空数据并关闭连接
				if (!getProtocol().getProtocolID().equals(
						MyConstants.getProtocolID(snmp.get(enterpriseOid+".1.1.1.2").toString()))
						||"-1".equals(snmp.get(enterpriseOid+".1.1.1.2"))){
					// Clearing before close means callers see an empty bean instead of stale
					// readings from another protocol.
					workInfo.clear();
					close();
					return workInfo;
				}
				// Strips the leading "SNMP" so a value such as "SNMPP02" becomes "P02", the form
				// compared at the converter check and stored via setPtid.
				if (pid.startsWith("SNMP")) {
					pid = pid.substring(4);
				}
				_warnning.refresh();
				workInfo.addWarningSNMP(_warnning);
				workInfo.setCurrentTime(new Date());
				workInfo.setMorphological(queryMorphological());
				// 蜂鸣器
				String buzzer = snmp.get(enterpriseOid + ".1.1.8.4").toString();
				if ("1".equals(buzzer)) {
					workInfo.setBuzzerCtrl(true);
				} else if ("2".equals(buzzer)) {
					workInfo.setBuzzerCtrl(false);
				}
				// 输入频率、输入电压、线电相电电压
				int inlinenum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.4.4").toString());
				// The table is read as a flat list and indexed as column*lines+phase: with
				// inlinenum 3, frequency is at index 3, phase voltages at 6, 7 and 8, and
				// line-to-line voltages at 21, 22 and 23; a short list throws and ends the poll.
				List<Object> inentries = snmp.getTable(enterpriseOid + ".1.1.4.5.1");
				workInfo.setInputFrequency(StrConvert.toInteger(inentries.get(1*inlinenum).toString())/10.0 + "");
				workInfo.setInputVoltage(StrConvert.toInteger(inentries.get(2*inlinenum).toString())/10.0 + "");
				workInfo.setInputVoltageS(StrConvert.toInteger(inentries.get(2*inlinenum+1).toString())/10.0 + "");
				workInfo.setInputVoltageT(StrConvert.toInteger(inentries.get(2*inlinenum+2).toString())/10.0 + "");
				workInfo.setInputVoltageL1L2(StrConvert.toInteger(inentries.get(7*inlinenum).toString())/10.0 + "");
				workInfo.setInputVoltageL2L3(StrConvert.toInteger(inentries.get(7*inlinenum+1).toString())/10.0 + "");
				workInfo.setInputVoltageL1L3(StrConvert.toInteger(inentries.get(7*inlinenum+2).toString())/10.0 + "");
				// 输出频率
				workInfo.setOutputFrequency(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.5.2").toString())/10.0 + "");
				// 输出电压、输出电流
				int outlinnum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.5.6").toString());
				// Output values use the same layout, with voltages in column 1, currents in column
				// 2, load levels in column 6 and line-to-line voltages in column 7.
				List<Object> outentries = snmp.getTable(enterpriseOid + ".1.1.5.7.1");
				workInfo.setOutputVoltage(StrConvert.toInteger(outentries.get(1*outlinnum).toString())/10.0 + "");
				workInfo.setOutputVoltageS(StrConvert.toInteger(outentries.get(1*outlinnum+1).toString())/10.0 + "");
				workInfo.setOutputVoltageT(StrConvert.toInteger(outentries.get(1*outlinnum+2).toString())/10.0 + "");
				
				workInfo.setOutputVoltageL1L2(StrConvert.toInteger(outentries.get(7*outlinnum).toString())/10.0 + "");
				workInfo.setOutputVoltageL2L3(StrConvert.toInteger(outentries.get(7*outlinnum+1).toString())/10.0 + "");
				workInfo.setOutputVoltageL1L3(StrConvert.toInteger(outentries.get(7*outlinnum+2).toString())/10.0 + "");
				
				workInfo.setOutputCurrent(StrConvert.toInteger(outentries.get(2*outlinnum).toString())/10.0 + "");
				workInfo.setOutputCurrentS(StrConvert.toInteger(outentries.get(2*outlinnum+1).toString())/10.0 + "");
				workInfo.setOutputCurrentT(StrConvert.toInteger(outentries.get(2*outlinnum+2).toString())/10.0 + "");
				
				// 旁路频率
				workInfo.setBypassFrequency(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.6.1").toString())/10.0 + "");
				// 旁路电压
				int bypasslinnum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.6.2").toString());
				// Bypass line-to-line voltages sit in column 4 of this table instead of column 7.
				List<Object> bypassentries = snmp.getTable(enterpriseOid + ".1.1.6.3.1");
				workInfo.setBypassVoltage(StrConvert.toInteger(bypassentries.get(1*bypasslinnum).toString())/10.0 + "");
				workInfo.setBypassVoltageS(StrConvert.toInteger(bypassentries.get(1*bypasslinnum+1).toString())/10.0 + "");
				workInfo.setBypassVoltageT(StrConvert.toInteger(bypassentries.get(1*bypasslinnum+2).toString())/10.0 + "");
				
				workInfo.setBypassVoltageL1L2(StrConvert.toInteger(bypassentries.get(4*bypasslinnum).toString())/10.0 + "");
				workInfo.setBypassVoltageL2L3(StrConvert.toInteger(bypassentries.get(4*bypasslinnum+1).toString())/10.0 + "");
				workInfo.setBypassVoltageL1L3(StrConvert.toInteger(bypassentries.get(4*bypasslinnum+2).toString())/10.0 + "");
				// 负载等级

				workInfo.setLoadLevel(StrConvert.toFloat(outentries.get(6*outlinnum).toString())+"");
				workInfo.setLoadLevelS(StrConvert.toFloat(outentries.get(6*outlinnum+1).toString())+"");
				workInfo.setLoadLevelT(StrConvert.toFloat(outentries.get(6*outlinnum+2).toString())+"");

				// 输出负载百分比
				workInfo.setOutputLoadPercent(snmp.get(enterpriseOid + ".1.1.5.5").toString());
				// 温度
				String strtemp = snmp.get(enterpriseOid + ".1.1.3.13").toString();
				// Temperature arrives in tenths of a degree, so a raw 253 becomes 25.3; values
				// isSupport rejects are shown as "----".
				if(SnmpUtil.isSupport(strtemp)){
					double temperature = StrConvert.toDouble(strtemp) / 10;
					workInfo.setTemperature(temperature + "");
				}else {
					workInfo.setTemperature("----");
				}
				
				// 电池后备精度
				int capacity = 0;
				// Firmware whose version ends in "00" reports the complement of capacity, so a raw
				// 30 is stored as 70; others report it directly.
				if (snmp.getSNMPFWVersion().endsWith("00")) {
					capacity = 100 - StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.4").toString());
				} else {
					capacity = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.4").toString());
				}
				System.out.println(enterpriseOid + ".1.1.3.4");
				workInfo.setBatteryCapacity(capacity);
				System.out.println("-------------------batteryCapacity-----------"+workInfo.getBatteryCapacity());
				
				// 电池电压
				double batvoltage = StrConvert.toDouble(snmp.get(enterpriseOid + ".1.1.3.5").toString()) / 10.0;
				workInfo.setBatteryVoltage(batvoltage+"");
				// 电池剩余放电时间
				workInfo.setBatteryRemainTime(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.3").toString()));
				String batgnum = snmp.get(enterpriseOid + ".1.1.3.15").toString();
				if (SnmpUtil.isSupport(batgnum)) {
					workInfo.setGroupNum(batgnum);
				} else {
					workInfo.setGroupNum("----");
				}

				// 工作模式
				String workMode = snmp.get(enterpriseOid + ".1.1.5.1").toString();
				
                String bypassActive = snmp.get(enterpriseOid + ".1.1.11.13").toString();
                String bypassWhenOff = snmp.get(enterpriseOid + ".1.1.11.4").toString();
                // Bypass counts as active when the status OID reads "0" or the off-state bypass
                // setting reads "1".
                workInfo.setBypassActive("0".equals(bypassActive)||"1".equals(bypassWhenOff));
				
				// For protocol P02, a converter flag of "1" overrides the bypass result to false.
				if (pid.equals("P02")) {
					String isConverter = snmp.get(enterpriseOid + ".1.1.11.6").toString().trim();
					if ("1".equals(isConverter)) {
						workInfo.setBypassActive(false);
					}
				}
				
				// 待机
				if ("2".equals(workMode)) {
					workInfo.setWorkMode("Standby mode");  
					isBatMod = false;
				}
				// 旁路
				else if ("4".equals(workMode)) {
					workInfo.setWorkMode("Bypass mode");
					isBatMod = false;
				}
				// AVR
				else if ("6".equals(workMode)) {
					workInfo.setWorkMode("AVR mode");
				}
				// 线电
				else if ("3".equals(workMode)) {
					workInfo.setWorkMode("Line mode");
					isBatMod = false;
				}
				// 电池
				else if ("5".equals(workMode)) {
					isBatMod = true;
					workInfo.setWorkMode("Battery mode");
				}
				// 电池测试
				else if ("8".equals(workMode)) {
					workInfo.setWorkMode("Battery test mode");
				}
				// 故障
				else if ("9".equals(workMode)) {
					workInfo.setWorkMode("Fault mode");
				}
				// ECO
				else if ("10".equals(workMode)) {
					workInfo.setWorkMode("ECO mode");
				}
				// 转换器
				else if ("11".equals(workMode)) {
					workInfo.setWorkMode("Converter mode");
				}

				// 插座1状态
				String os1Status = snmp.get(enterpriseOid + ".1.1.11.30").toString();
				// On the first poll the current outlet state is only queued as an event, and
				// setEnableOutlet1 is not called until a later poll.
				if (workInfo.isFirst()) {
					if (os1Status.equals("1")) {
						EventsHandler.putEvent(
								getDeviceF_recno(),
								"3001");
					} else if (os1Status.equals("0")) {
						EventsHandler.putEvent(
								getDeviceF_recno(),
								"3002");
					}
				} else {
					// Later polls remove the opposite outlet event before handling the current
					// one, so only one of 3001 and 3002 stays recorded.
					if (os1Status.equals("1")) {
						EventsHandler.removeEvent(
								getDeviceF_recno(),
								"3002");
						EventsHandler.handleEvent(
								getDeviceF_recno(),
								"3001", true, true);
						workInfo.setEnableOutlet1(true);
					} else if (os1Status.equals("0")) {
						EventsHandler.removeEvent(
								getDeviceF_recno(),
								"3001");
						EventsHandler.handleEvent(
								getDeviceF_recno(),
								"3002", true, true);
						workInfo.setEnableOutlet1(false);
					}
				}

				// 电池放电事件
				EventConfigDao configDao = new EventConfigDao();
				EletricEvent eventConfig = configDao.getEventConfigById("4020", getDeviceF_recno());
				int shutdownCapacity = eventConfig.getShutdownCapacity();
				// isBatCap latches event 4020 so it fires once per low-battery episode: with a
				// threshold of 20, capacity 15 in Battery mode raises it, 14 on the next poll does
				// not, and any poll outside the condition rearms it.
				if (workInfo.getWorkMode().equals("Battery mode") && capacity <= shutdownCapacity) {
					if (!isBatCap) {
						EventsHandler.handleEvent(
								getDeviceF_recno(),
								"4020", false, false);
						isBatCap = true;
					}
				} else {
					isBatCap = false;
				}

				// 负载事件
				String load = workInfo.getOutputLoadPercent();
				// Load events are evaluated from the percentage string stored a few steps earlier,
				// using the same config DAO.
				doLoadWarning(configDao,load);

				queryCapability();
				workInfo.setOutlet1Status(getCapability().isEnableJ());
				querySnmpEnvInfo();
				workInfo.setPtid(pid);
				// These flags are set only when every read above succeeded, so a failed poll
				// leaves them as they were.
				workInfo.setFirst(false);
				workInfo.setClear(false);
				// 表示数据可存入数据库
				workInfo.setInsertInput(true);
				workInfo.setInsertBypass(true);
				workInfo.setInsertOutput(true);
				// The reconnect counter is reset only on a fully successful poll; an exception
				// skips it and is passed to logingCommunicateException.
				reconnectTimes = 0;
			} catch (Exception e) {
					logingCommunicateException();
			}
		}

		return workInfo;
	}
}
