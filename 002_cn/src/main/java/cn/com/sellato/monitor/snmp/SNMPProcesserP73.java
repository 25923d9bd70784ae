/*
 * Polls one power device over SNMP, reading OIDs under enterpriseOid, and fills the shared
 * workInfo snapshot that callers get back on each poll. queryWorkInfo first checks that the device
 * still reports this processor's protocol ID, then reads scalars and tables, turns tenths into
 * decimal strings and raises events only on state changes. Fields such as cuWorkMode, isBatCap and
 * flag remember the last state seen, so each poll depends on the one before it.
 * getParameterSettings reads charger settings into param, and the two setters write values back
 * with SNMP set and report "success" or "failure".
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.SNMPP73;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;

import java.util.Date;
import java.util.List;

public class SNMPProcesserP73 extends SNMPProcesser {
	public SNMPProcesserP73(CommunicateHandlerInterface handler) {
		super(handler);
	}
	@Override
	public void setVoltronicProtocol() {
		// The protocol object set here supplies the ID that queryWorkInfo compares against the
		// device's reported ID.
		setVoltronicProtocol(new SNMPP73());
	}
	@Override
	public WorkInfo queryWorkInfo() {
		Date nowTime = new Date();
		// When the connection is closed, the previous snapshot is returned untouched.
		if (!closed()) {
			SNMPHandler snmp = getSNMPHandler();
			String pid = getProtocol().getProtocolID();
			try {
				// The device's ID OID is mapped through MyConstants.getProtocolID and compared
				// with this processor's protocol; on a mismatch the snapshot is cleared and the
				// connection closed, so the caller gets an empty WorkInfo.
				if (!getProtocol().getProtocolID().equals(MyConstants
						.getProtocolID(snmp.get(enterpriseOid + ".1.1.1.2")
								.toString()))
						|| "-1".equals(snmp.get(enterpriseOid + ".1.1.1.2"))) {
					workInfo.clear();
					close();
					return workInfo;
				}
				// The prefix is stripped before storing, so an ID "SNMPABC" is stored as "ABC".
				if (pid.startsWith("SNMP")) {
					pid = pid.substring(4);
				}
				workInfo.setPtid(pid);
				// Warnings are refreshed before being attached, so the snapshot carries this
				// poll's alarms.
				_warnning.refresh();
				workInfo.addWarningSNMP(_warnning);
				workInfo.setCurrentTime(new Date());
				workInfo.setMorphological(queryMorphological());


				//蜂鸣器
				String buzzer = snmp.get(enterpriseOid + ".1.1.8.4").toString();
				// 1 turns the buzzer flag on and 2 off; any other value keeps the previous
				// setting.
				if ("1".equals(buzzer)) {
					workInfo.setBuzzerCtrl(true);
				} else if ("2".equals(buzzer)) {
					workInfo.setBuzzerCtrl(false);
				}

				//输入信息  .4.4放的是输入的相数
				int inlinenum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.4.4").toString());
				// The flattened table is indexed as inlinenum entries per column, so column k
				// starts at k*inlinenum; with 3 phases, frequency is read at index 3 and R/S/T
				// voltages at 6, 7 and 8. A raw 2301 becomes "230.1".
				List<Object> inentries = snmp.getTable(enterpriseOid + ".1.1.4.5.1");
				//頻率
				workInfo.setInputFrequency((StrConvert.toInteger(inentries.get(1 * inlinenum).toString()) / 10.0)
						+ "");
				//输入电压（R、S、T相）
				workInfo.setInputVoltage((StrConvert.toInteger(inentries.get(2 * inlinenum).toString()) / 10.0)
						+ "");
				workInfo.setInputVoltageS((StrConvert.toInteger(inentries.get(2 * inlinenum + 1).toString()) / 10.0)
						+ "");

				workInfo.setInputVoltageT((StrConvert.toInteger(inentries.get(2 * inlinenum + 2).toString()) / 10.0)
						+ "");

				//输出信息

				workInfo.setOutputFrequency(
						(StrConvert.toInteger(
								snmp.get(enterpriseOid + ".1.1.5.2").toString())
								/ 10.0)
								+ "");
				//输出电压
				int outlinnum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.5.6").toString());
				List<Object> outentries = snmp.getTable(enterpriseOid + ".1.1.5.7.1");
				// The same column layout is used for output: voltage from column 1, current from
				// column 2 and load from column 6, always the first entry of each column.
				workInfo.setOutputVoltage((StrConvert.toInteger(outentries.get(1 * outlinnum).toString()) / 10.0)
						+ "");
				//输出电流
				workInfo.setOutputCurrent((StrConvert.toInteger(outentries.get(2 * outlinnum).toString()) / 10.0)
						+ "");
				String outputPercent = outentries.get(6 * outlinnum).toString();
				// Load is kept as a float string, so "45" becomes "45.0".
				workInfo.setOutputLoadPercent(StrConvert.toFloat(outputPercent) + "");
				String strtemp = snmp.get(enterpriseOid + ".1.1.3.13").toString();
				// Readings the device does not support are shown as "----" instead of a scaled
				// number.
				if (SnmpUtil.isSupport(strtemp)) {
					double temperature = StrConvert.toDouble(strtemp) / 10.0;
					workInfo.setTemperature(temperature + "");
				} else {
					workInfo.setTemperature("----");
				}

				//SNMP MPPT相关信息

				workInfo.setChangeA_MPPT(Double.parseDouble(snmp.get(enterpriseOid + ".1.1.14.4").toString()) / 10 + "");
				workInfo.setSolarV_MPPT(Double.parseDouble(snmp.get(enterpriseOid + ".1.1.14.7").toString()) / 10 + "");
				workInfo.setPower_MPPT(snmp.get(enterpriseOid + ".1.1.14.5").toString());
				// Raw energy is divided by 1000, e.g. 123456 gives 123.456.
				double totalpower = Double.parseDouble(snmp.get(enterpriseOid + ".1.1.14.6").toString()) / 1000;

				// At 1000 or more the fraction is dropped: 2500000 gives 2500.0, shown as "2500".
				workInfo.setTotalPowerMPPT(totalpower < 1000 ? totalpower + "" : (totalpower + "").split("\\.")[0]);
				// Solar counts as on only for the exact value "1".
				workInfo.setSolarON(snmp.get(enterpriseOid + ".1.1.14.9").toString().equals("1"));


				//电池
				int capacity = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.4").toString());
				
				
				// With the battery flagged as disconnected, every battery field is zeroed;
				// capacity was still read because the shutdown check below uses it.
				if (isBatDisConnected){
					workInfo.setBatteryCapacity(0 );
					workInfo.setBatteryRemainTime(0);
					workInfo.setBatteryVoltage("0");
					workInfo.setGroupNum("0");
				} else {
					workInfo.setBatteryCapacity(capacity);

					double batvoltage = StrConvert.toDouble(snmp.get(enterpriseOid + ".1.1.3.5").toString())
							/ 10;
					workInfo.setBatteryVoltage(batvoltage + "");

					// Remaining time is stored as the raw integer, without scaling.
					workInfo.setBatteryRemainTime(StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.3.3").toString()));
					
						String batgnum = snmp.get(enterpriseOid
								+ ".1.1.3.15").toString();
						if (SnmpUtil.isSupport(batgnum)) {
							workInfo.setGroupNum(batgnum);
						} else {
							workInfo.setGroupNum("----");
						}
					
					

				}
			

				//工作模式
				String workMode = snmp.get(enterpriseOid + ".1.1.5.1")
						.toString();
				String bypassActive = snmp.get(enterpriseOid + ".1.1.11.13").toString();
				String bypassWhenOff = snmp.get(enterpriseOid + ".1.1.11.4").toString();

				// Bypass counts as active when .11.13 reads 0 or .11.4 reads 1.
				workInfo.setBypassActive("0".equals(bypassActive) || "1".equals(bypassWhenOff));//0: bypass enable 1：disable
				// Each mode code sets its text and fires its 9xxx event once per change, since
				// cuWorkMode holds the last mode seen; an unknown code leaves the previous mode
				// text. isBatMod is only set by some branches and otherwise keeps its last value.
				if ("2".equals(workMode)) {
					workInfo.setWorkMode("Standby mode");
					if (!"Standby mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9003", false,
								false);
						cuWorkMode = "Standby mode";
					}
					isBatMod = false;
				} else if ("4".equals(workMode)) {
					workInfo.setWorkMode("Bypass mode");
					if (!"Bypass mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9004", false,
								false);
						cuWorkMode = "Bypass mode";
					}
					isBatMod = false;
				} else if ("6".equals(workMode)) {
					workInfo.setWorkMode("AVR mode");
					if (!"AVR mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9005", false,
								false);
						cuWorkMode = "AVR mode";
					}
				} else if ("3".equals(workMode)) {
					workInfo.setWorkMode("Line mode");
					if (!"Line mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9006", false,
								false);
						// Entering line mode clears the mains, hot-standby and auto-shutdown
						// events and resets _acstatus.
						EventsHandler.removeEvent(getDeviceF_recno(), "1001");// 恢复市电正常
						EventsHandler.removeEvent(getDeviceF_recno(), "4001");// 电池热备自解除
						EventsHandler.removeEvent(getDeviceF_recno(), "4020");// 电池自动关机解除
						_acstatus = 0;
						cuWorkMode = "Line mode";
					}
					isBatMod = false;
				} else if ("5".equals(workMode)) {
					isBatMod = true;
					workInfo.setWorkMode("Battery mode");
					if (!"Battery mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9007", false,
								false);
						cuWorkMode = "Battery mode";
					}
				} else if ("8".equals(workMode)) {
					workInfo.setWorkMode("Battery test mode");
					if (!"Battery test mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9008", false,
								false);
						cuWorkMode = "Battery test mode";
					}

				} else if ("9".equals(workMode)) {
					workInfo.setWorkMode("Fault mode");
					if (!"Fault mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9009", false,
								false);
						cuWorkMode = "Fault mode";
					}

				} else if ("10".equals(workMode)) {
					workInfo.setWorkMode("ECO mode");
					if (!"ECO mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9010", false,
								false);
						cuWorkMode = "ECO mode";
					}

				} else if ("11".equals(workMode)) {
					workInfo.setWorkMode("Converter mode");
					if (!"Converter mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9011", false,
								false);
						cuWorkMode = "Converter mode";
					}

				} else if ("12".equals(workMode)) {
					workInfo.setWorkMode("Solar & Battery mode");
					if (!"Solar & Battery mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9012", false,
								false);
						cuWorkMode = "Solar & Battery mode";
					}
				} else if ("14".equals(workMode)) {
					workInfo.setWorkMode("Solar & Battery Test mode");
					if (!"Solar & Battery Test mode".equals(cuWorkMode)) {
						EventsHandler.handleEvent(getDeviceF_recno(), "9013", false,
								false);
						cuWorkMode = "Solar & Battery Test mode";
					}
				}

				// 与放电模式时，判断电池容量
				EventConfigDao configDao = new EventConfigDao();
				// The shutdown threshold comes from the stored config of event 4020 for this
				// device.
				EletricEvent eventConfig = configDao.getEventConfigById(
						"4020", getDeviceF_recno());
				int shutdownCapacity = eventConfig.getShutdownCapacity();
				// With a threshold of 20 and capacity 18 in Battery mode, event 4020 fires once;
				// isBatCap latches it until the mode or capacity leaves that range.
				if (workInfo.getWorkMode().equals("Battery mode")
						&& capacity <= shutdownCapacity) {
					if (!isBatCap) {
						EventsHandler.handleEvent(getDeviceF_recno(), "4020", false,
								false);
						isBatCap = true;
					}
				} else {
					isBatCap = false;
				}
				// 负载
				String load = workInfo.getOutputLoadPercent();
				doLoadWarning(configDao, load);
				
				String os1Status=snmp.get(enterpriseOid
                        + ".1.1.11.30").toString();
				 // On the first poll the current outlet event is only put; later polls fire events
				 // when the status differs from flag (1 means last seen on, 0 off).
				 if(workInfo.isFirst()) {
	                	if(os1Status.equals("1")) {
	                		EventsHandler.putEvent(getDeviceF_recno(), "3001");
	                	}else if(os1Status.equals("0")) {
	                		EventsHandler.putEvent(getDeviceF_recno(), "3002");
	                	}
				}else {
					 if(os1Status.equals("1") && flag==0) {
	                		EventsHandler.removeEvent(getDeviceF_recno(), "3002");
	                		EventsHandler.handleEvent(getDeviceF_recno(), "3001", true, true);
	                		workInfo.setEnableOutlet1(true);
	                		flag=1;
	                	}else if(os1Status.equals("0") && flag==1) {
	                		EventsHandler.removeEvent(getDeviceF_recno(), "3001");
	                		EventsHandler.handleEvent(getDeviceF_recno(), "3002", true, true);
	                		workInfo.setEnableOutlet1(false);
	                		flag=0;
	                	}
				 }
				queryCapability();
				// The outlet status shown comes from the capability query, not from the .11.30
				// reading above.
				workInfo.setOutlet1Status(getCapability().isEnableJ());
				
				querySnmpEnvInfo();

				// Clearing the first flag sends later polls down the change-tracking path for
				// outlet events.
				workInfo.setFirst(false);
				workInfo.setClear(false);
				reconnectTimes = 0;
				workInfo.setInsertInput(true);
				workInfo.setInsertBypass(true);
				workInfo.setInsertOutput(true);
				
				reconnectTimes = 0;
			} catch (Exception e) {
				// Any failed read clears the whole snapshot, including fields already set in this
				// poll, and logs a communication fault.
				logger.error(e.getMessage());
				workInfo.clear();
				logingCommunicateException();
			}
		}
		return workInfo;

	}

	@Override
	public ParameterSettings getParameterSettings() {
		// Exceptions are swallowed, so param may mix values from this read with earlier ones.
		try {
			
			// Both cut-off voltages come from the same OID .14.11, stored in tenths.
			param.setCutOffVol(Double.parseDouble(getSNMPHandler().get(enterpriseOid + ".1.1.14.11").toString()) / 10);
			param.setMaxCHA_MPPT(getSNMPHandler().get(enterpriseOid + ".1.1.14.1").toString());
			param.setBatVHighTraPoint_MPPT(getSNMPHandler().get(enterpriseOid + ".1.1.14.2").toString());
			param.setBatVlowTraPoint_MPPT(getSNMPHandler().get(enterpriseOid + ".1.1.14.3").toString());
			System.out.println("enterpriseOid"+enterpriseOid);
			System.out.println(param.getBatVlowTraPoint_MPPT());
			param.setEnergyMode_MPPT(getSNMPHandler().get(enterpriseOid + ".1.1.14.8").toString());
			// 0 maps to "SNU" and any other value to "CSO".
			param.setChPriority(getSNMPHandler().get(enterpriseOid + ".1.1.14.10").toString().equals("0") ? "SNU" : "CSO");
			param.setBatMinCutOffVol(Double.parseDouble(getSNMPHandler().get(enterpriseOid + ".1.1.14.11").toString()) /10);
		} catch (Exception e) {

		}
		return param;
		
	}

	@Override
	public String setBatMinCutOffVol(double value) {
		// The volts are sent as tenths padded to four digits, e.g. 10.5 becomes 105 and "0105";
		// the cast truncates, so 10.56 also sends "0105".
		int number = (int) (value*10);
		boolean result = getSNMPHandler().set(enterpriseOid + ".1.1.14.11", String.format("%04d", number),
				4);
		if (result) {
			return "success";
		}else {
			return "failure";
		}
		
	}

	@Override
	public String setNewParameter(String type,String value) {
		boolean res=false;
		// An unrecognised type leaves res false, so the call reports "failure" without any SNMP
		// write.
		if(type.equals("energyMode_MPPT"))
		{
			res=getSNMPHandler().set(enterpriseOid + ".1.1.14.8", value,
					4);
		}
		else if(type.equals("batVlowTraPoint_MPPT"))
		{
			// Transition points are sent in hundredths, so "13.5" becomes "1350".
			value=(int)(Double.parseDouble(value)*100)+"";
			res=getSNMPHandler().set(enterpriseOid + ".1.1.14.3", value,
					4);
		}
		else if(type.equals("batVHighTraPoint_MPPT"))
		{
			value=(int)(Double.parseDouble(value)*100)+"";
			res=getSNMPHandler().set(enterpriseOid + ".1.1.14.2", value,
					4);
		}
		else if(type.equals("maxCHA_MPPT"))
		{
			// maxCHA_MPPT and chargePriority are sent exactly as given, with no scaling.
			res=getSNMPHandler().set(enterpriseOid+".1.1.14.1",value,4);
		}
		else if(type.equals("chargePriority"))
		{
			res=getSNMPHandler().set(enterpriseOid+".1.1.14.10",value,4);
		}
			
		if(res)
		{
			return "success";
		}
		else
		{
			return "failure";
		}	
	}
	
}
