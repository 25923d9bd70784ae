/*
 * Reads identity, ratings and live status from a three-phase UPS over a command/reply text
 * protocol, and turns status changes into events, fault handling and shutdown actions.
 * queryUpsInfo fills identity and ratingInfo. queryWorkInfo is polled repeatedly, sends a fixed
 * sequence of SEC_ commands, and splits each reply on commas into workInfo and loadInfo. Fields
 * from the superclass chain carry state between polls: lastSelfTestProgress, isBatMod, isBatCap
 * and workInfo.isFirst. Because of them, edge-triggered actions fire once per transition, and the
 * first complete poll seeds events with putEvent where later polls use handleEvent.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.util.Date;

/**
 * Overrides both query methods of P35Processor and reuses its command, event and shutdown helpers.
 */
public class P36Processor extends P35Processor {

	public P36Processor(CommunicateHandlerInterface chi, IProtocol protocol) {
		super(chi, protocol);
	}

	/**
	 * Identity and rating replies are read in a fixed order. Only the serial-number and firmware
	 * queries tolerate failure; any other parse or index error propagates as an exception to the
	 * caller.
	 */
	@Override
	public void queryUpsInfo() throws IOException {
		String dataStr = null;
		String[] datas = null;
		String status = null;

		dataStr = excuteCommand("SEC_Q3GS", true);
		datas = dataStr.split(",");
		/** 设备形态Morphological */
		status = datas[datas.length - 1];
		identity.setMorphological(queryMorphological(status));

		dataStr = excuteCommand("SEC_QMD", true);
		datas = dataStr.split(",");

		/** UPS型号名称 */
		String modelName = datas[0];
		// Keeps only the text after the last '#'; with no '#' the index is -1, so the whole field
		// is kept.
		identity.setUpsModelName(modelName.substring(modelName
				.lastIndexOf("#") + 1));
		/** 额定功率 */
		ratingInfo.setRatedCapacity(datas[1].substring(
				datas[1].lastIndexOf("#") + 1));
		/** 相数IoPhase */
		identity.setIoPhase(datas[3]);
		// The phase count goes to both identity and workInfo so that live data carries it too.
		workInfo.setIoPhase(datas[3]);

		/** 额定输入电压Inputratingvoltage */
		identity.setInputRatingVoltage(datas[4]);
		/** 额定输出电压 */
		identity.setOutputRatingVoltage(datas[5]);

		/** Qid 机器序列号 */
		String sn = "";
		// A "NAK" or blank reply becomes "----", and otherwise the first character is dropped. If
		// the command throws, sn stays "", and finally still stores it.
		try {
			sn = excuteCommand("SEC_QID", true);
			if ("NAK".equals(sn)) {
				sn = "----";
			} else {
				if (!"".equals(sn.trim())) {
					sn = sn.substring(1);
				} else {
					sn = "----";
				}
			}
		} catch (Exception e) {
			// UPS未返回该字段，数据空处理。
		} finally {
			identity.setProductSN(sn);
		}

		dataStr = excuteCommand("SEC_QRI", true);
		datas = dataStr.split(",");
		/** 额定输出电压 */
		ratingInfo.setOutputRatingVoltage(Float.parseFloat(datas[0]) + "");
		// Overwrites the QMD input and output rating voltages set above with the first QRI field.
		// The parse-and-concatenate normalises the text, so "220" is stored as "220.0".
		identity.setInputRatingVoltage(Float.parseFloat(datas[0]) + "");
		identity.setOutputRatingVoltage(Float.parseFloat(datas[0]) + "");
		// QRI gives no rated output current, so the placeholder "----" is stored.
		ratingInfo.setOutputRatingCurrent("----");

		/** 额定电池电压 */
		ratingInfo.setBatteryVoltage(Float.parseFloat(datas[1]) + "");
		/** 电池组数 */
		batteryNumber.setBatTotalAHValue(Integer.parseInt(datas[2]));
		/** 额定输出频率 */
		ratingInfo.setOutputRatingFrequency(Float.parseFloat(datas[3]) + "");

		/** QVFW 逆变微处理器版本号 */
		String qvfw = "";
		// Any failure prints the trace and stores "----"; finally writes whichever value results.
		try {
			qvfw = excuteCommand("SEC_QVFW", true);
		} catch (Exception e) {
			e.printStackTrace();
			qvfw = "----";
		} finally {
			identity.setFwVersion(qvfw);
		}
	}

	/**
	 * The whole poll runs inside one try block. Any exception, such as a short reply, a bad number
	 * or an I/O error, abandons the remaining steps. The shared workInfo is then returned partly
	 * updated, with isFirst still set and reconnectTimes not reset.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			workInfo.setPtid(protocol.getProtocolID());
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(this.getDeviceId());
			/** 查询UPS状态 */
			String returnData = excuteCommand("SEC_Q3GS", true);
			String[] datas = returnData.split(",");

			/** 设备形态Morphological */
			String status = datas[datas.length - 1];
			// The length guard covers only the low-battery call; later charAt(9) needs at least
			// ten status characters, or the outer catch ends the poll.
			if (status.length() >= 4) {
				// The first argument is true when status bit 2 is not '1', and the second when bit
				// 3 is '1'.
				shutdownOnlowBattery(status.charAt(2) != '1',
						status.charAt(3) == '1');
			}
			if (status.charAt(9) == '1') {
				workInfo.setBuzzerCtrl(false);
			} else {
				workInfo.setBuzzerCtrl(true);
			}
			// This reads the output voltage stored by the previous poll, because datas[5] is
			// written further down.
			double outputV = StrConvert.toDouble(workInfo.getOutputVoltage());
			char utility = status.charAt(2);
			// On the first poll, bit 2 only seeds 1001 or 1002. Later, '1' raises 1001 and drops
			// 1002, while '0' raises 1002 only if the previous output voltage was above zero. With
			// '0' and zero output, only 1001 is removed.
			if (workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(getDeviceName(), "1001");
				} else if (utility == '0') {
					EventsHandler.putEvent(getDeviceName(), "1002");
				}
			} else {
					if (utility == '1') {
	                    EventsHandler.removeEvent(this.getDeviceName(), "1002");
	                    EventsHandler.handleEvent(this.getDeviceName(), "1001", protocol.getProtocolID(), this.getDeviceId(), true);
					} else if (utility == '0' && outputV > 0) {
	                    EventsHandler.removeEvent(this.getDeviceName(), "1001");
	                    EventsHandler.handleEvent(this.getDeviceName(), "1002", protocol.getProtocolID(), this.getDeviceId(), true);
					} else {
						EventsHandler.removeEvent(this.getDeviceName(), "1001");
					}	
				}

			/** 故障状态检查及处理 **/
			if (status.charAt(5) == '1') {
				returnData = excuteCommand("SEC_QFS", true);
				if (!(returnData.equals("00"))) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);
					FaultHandler.doFaultEventP35(faultKind, getDeviceName(),
							protocol.getProtocolID(), getDeviceId());
					workInfo.setFaultKind(faultKind);
				}
			} else {
				// 如果上次存在故障事件，则本次清除故障事件列表
				FaultHandler.removeFaultEvent(getDeviceName());
				workInfo.setFaultKind(null);
			}

			/** 电池测试，判断电池测试结束时间 **/
			if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
				BatteryTestEndHandler.endEvent(getDeviceName(),
						protocol.getProtocolID(), status);
			}
			lastSelfTestProgress = status.charAt(7);

			workInfo.setMorphological(queryMorphological(status));

			/** 是否旁路激活 */
			workInfo.setBypassActive(status.charAt(4) == '1' ? true : false);
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceName(), "2005");
				} else {
					EventsHandler.putEvent(getDeviceName(), "2006");
				}
			} else {
					if (workInfo.isBypassActive()) {
						EventsHandler.removeEvent(this.getDeviceName(), "2006");
						EventsHandler.handleEvent(this.getDeviceName(), "2005",
								protocol.getProtocolID(), this.getDeviceId(), true);
					} else {
						EventsHandler.removeEvent(this.getDeviceName(), "2005");
						EventsHandler.handleEvent(this.getDeviceName(), "2006",
								protocol.getProtocolID(), this.getDeviceId(), true);
					}
			}

			/** 输入相电压 */
			workInfo.setInputVoltage(datas[1]);
			/** 输入线电压 Vs */
			workInfo.setInputVoltageS(datas[2]);
			/** 输入线电压 Vt */
			workInfo.setInputVoltageT(datas[3]);
			/** 输入频率 */
			workInfo.setInputFrequency(datas[4]);
			/** 输出相电压 */
			workInfo.setOutputVoltage(datas[5]);
			/** 输出线电压 Vs */
			workInfo.setOutputVoltageS(datas[6]);
			/** 输出线电压 Vt */
			workInfo.setOutputVoltageT(datas[7]);
			/** 输出频率 */
			workInfo.setOutputFrequency(datas[8]);
			/** 输出电流 */
			workInfo.setOutputCurrent(datas[9]);
			/** 输出电流 s */
			workInfo.setOutputCurrentS(datas[10]);
			/** 输出电流 t */
			workInfo.setOutputCurrentT(datas[11]);
			/** 负载水平 */
			workInfo.setLoadLevel(datas[12]);
			/** 负载水平s */
			workInfo.setLoadLevelS(datas[13]);
			/** 负载水平t */
			workInfo.setLoadLevelT(datas[14]);
			/** 输出1负载百分比 */
			workInfo.setOutputLoadPercent(datas[15]);
			/** 正电池电压 */
			workInfo.setPositiveBatteryVoltage(datas[16]);
			/** 负电池电压 */
			workInfo.setNegativeBatteryVoltage(datas[17]);
			/** 温度 */
			workInfo.setTemperature(datas[18]);
			/** 工作状态 06可能是电池测试模式 07是故障模式 */
			returnData = datas[0];
			// The raw two-digit code is kept for the bypass-mode check after the mode chain.
			currentWorkMode = returnData;
			if (returnData.equals("01")) {
				workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			} else if (returnData.equals("02")) {
				workInfo.setWorkMode("Standby mode");
				isBatMod = false;
			} else if (returnData.equals("03")) {
				workInfo.setWorkMode("Bypass mode");
				isBatMod = false;
			} else if (returnData.equals("04")) {
				workInfo.setWorkMode("Line mode");
				isBatMod = false;
			} else if (returnData.equals("05")) {
				// isBatMod makes shutdownOnBatteryMode run once on entering code 05, not on every
				// poll. Each other listed code resets isBatMod, and an unlisted code leaves the
				// mode text and the flag as they were.
				workInfo.setWorkMode("Battery mode");
				if(!isBatMod){
                    shutdownOnBatteryMode();
                }
                isBatMod=true;
			} else if (returnData.equals("06")) {
				workInfo.setWorkMode("Battery test mode");
				isBatMod = false;
			} else if (returnData.equals("07")) {
				workInfo.setWorkMode("Fault mode");
				isBatMod = false;
			} else if (returnData.equals("09")) {
				workInfo.setWorkMode("ECO mode");
				isBatMod = false;
			} else if (returnData.equals("08")) {
				workInfo.setWorkMode("Converter mode");
				isBatMod = false;
			} else if (returnData.equals("10")) {
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			// Event 2001 needs both the bypass bit and mode code 03; every other case, including
			// the first poll, raises 2002.
			if (workInfo.isBypassActive() && currentWorkMode.equals("03")) {
				EventsHandler.removeEvent(this.getDeviceName(), "2002");
				EventsHandler.handleEvent(this.getDeviceName(), "2001",
						protocol.getProtocolID(), this.getDeviceId(), true);
			} else {
				EventsHandler.removeEvent(this.getDeviceName(), "2001");
				EventsHandler.handleEvent(this.getDeviceName(), "2002",
						protocol.getProtocolID(), this.getDeviceId(), true);
			}

			/**
			 * 查询旁路状态
			 * 
			 * 其中：
			 * Vrs(4):旁路相电压。
			 * Vs(4)：旁路线电压。
			 * Vt(4)：旁路线电压。
			 * Ivr(4): 旁路侧相电压平均电流。
			 * Iv(4)：旁路侧线电压平均电流。
			 * Iv(4)：旁路侧线电压平均电流。
			 * Freq(4)：旁路侧频率。
			 * 
			 */
			returnData = excuteCommand("SEC_Q3Y", true);
			// Fields 0 to 6 are the bypass voltages, currents and frequency in R, S, T order.
			datas = returnData.split(",");

			/** 旁路输入电压 */
			workInfo.setBypassVoltage(datas[0]);
			/** 旁路输入电压 s */
			workInfo.setBypassVoltageS(datas[1]);
			/** 旁路输入电压 t */
			workInfo.setBypassVoltageT(datas[2]);
			/** 旁路输入电流 */
			workInfo.setBypassCurrent(datas[3]);
			/** 旁路输入电流 s */
			workInfo.setBypassCurrentS(datas[4]);
			/** 旁路输入电流 t */
			workInfo.setBypassCurrentT(datas[5]);
			/** 旁路输入频率 */
			workInfo.setBypassFrequency(datas[6]);

			String warnStatus = excuteCommand("SEC_QWS", true);
			setWarningStatus(warnStatus);
			// A '1' in the first warning character skips SEC_QBV and zeroes all battery values
			// instead.
			if (warnStatus.charAt(0) == '1') {// 告警状态逆变关机
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
				workInfo.setBatChargingCurrentP("0");
				workInfo.setBatDisChargingCurrentP("0");
				workInfo.setBatChargingCurrentN("0");
				workInfo.setBatDisChargingCurrentN("0");
			} else {
                /**
                 * 查询电池状态
                 * 
                 * 其中：
                 * [0]：正电池电压。
                 * [1]：正电池充电电流。
                 * [2]：正电池放电电流。
                 * [3]：负电池电压。
                 * [4]：负电池充电电流。
                 * [5]：负电池放电电流。
                 * [6]：容量百分比。
                 * [7]：剩余后备时间。
				 */
				returnData = excuteCommand("SEC_QBV", true);
				// This overwrites the positive and negative battery voltages taken from Q3GS with
				// the QBV values.
				datas = returnData.split(",");

				/** 电池剩余容量 */
				int batteryCapacity = Integer.parseInt(datas[6]);
                Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
                int batCapacity=shutdown.getBatCapacity();
                
                // Suppose the configured threshold is 20 and capacity is 18 in battery mode. For
                // the listed customisations, shutdown runs once on a new thread while isBatCap is
                // false, and isBatCap stays true until the condition clears.
                if("Battery mode".equals(workInfo.getWorkMode()) && batteryCapacity<=batCapacity){
                    //断电关机
                    if(!isBatCap && 
                            ("InfoPower".equalsIgnoreCase(MyConstants.Customized) 
                                    || "NetGuard".equalsIgnoreCase(MyConstants.Customized)
                                    || "ATMUSE".equalsIgnoreCase(MyConstants.Customized))){
                        // The separate thread keeps the shutdown sequence from blocking this poll.
                        new Thread(){
                            @Override
                            public void run() {
                                isBatCap = true;
                                shutdownOnBatteryCapacity();
                            };
                        }.start();
                    }
                }else{
                    isBatCap = false;
                }
                
				workInfo.setBatteryCapacity(batteryCapacity);
				/** 电池电压 */
				workInfo.setBatteryVoltage(datas[0]);
				workInfo.setPositiveBatteryVoltage(datas[0]);
				/** 正电池充电电流 */
				workInfo.setBatChargingCurrentP(datas[1]);
				/** 正电池放电电流 */
				workInfo.setBatDisChargingCurrentP(datas[2]);
				workInfo.setNegativeBatteryVoltage(datas[3]);
				/** 负电池充电电流 */
				workInfo.setBatChargingCurrentN(datas[4]);
				/** 负电池放电电流 */
				workInfo.setBatDisChargingCurrentN(datas[5]);
				/** 后备时间 */
				workInfo.setBatteryRemainTime(Integer.parseInt(datas[7]));
				
			}

            /** get input and output wire specification. */
			returnData = excuteCommand("SEC_QIOT", true);
			// Fields 0 and 2 are the input and output wire types: 0 maps to 3P4W, 1 maps to 3P3W,
			// and any other value stores "".
			String[] qiotValues = returnData.split(",");
			String inWireType = qiotValues[0];
			String outWireType = qiotValues[2];
			int intype  = StrConvert.toInteger(inWireType);
			int outtype = StrConvert.toInteger(outWireType);
			if (intype == 0) {
				workInfo.setInputWireType(this.iwt3P4W);
			} else if (intype == 1) {
				workInfo.setInputWireType(this.iwt3P3W);
			} else {
				workInfo.setInputWireType("");
			}
			if (outtype == 0) {
				workInfo.setOutputWireType(this.owt3P4W);
			} else if (outtype == 1) {
				workInfo.setOutputWireType(this.owt3P3W);
			} else {
				workInfo.setOutputWireType("");
			}
			//qiotValues[1] and qiotValues[3] are the input and output scale factors
			workInfo.setInputScaleFactor(qiotValues[1]);
			workInfo.setOutputScaleFactor(qiotValues[3]);
			
			/**
			 * 查询负载信息。
			 * 返回数据格式：R/S/T相及总负载百分比，R/S/T相及总视在功率负载百分比，
			 * R/S/T相及总有功功率负载百分比，R/S/T相输出视在功率VA，R/S/T相输出功率W。
			 */
			returnData= excuteCommand("SEC_Q3LD", true);
			// The 18 fields are read in order: load percent, VA percent and watt percent, each as
			// R, S, T and total, then VA and watts as R, S, T.
			datas = returnData.split(",");
			loadInfo.setMaxLoadPercentR(datas[0]);
			loadInfo.setMaxLoadPercentS(datas[1]);
			loadInfo.setMaxLoadPercentT(datas[2]);
			loadInfo.setMaxTotalPercent(datas[3]);
			loadInfo.setLoadVAPercentR(datas[4]);
			loadInfo.setLoadVAPercentS(datas[5]);
			loadInfo.setLoadVAPercentT(datas[6]);
			loadInfo.setLoadVATotalPercent(datas[7]);
			loadInfo.setLoadWattPercentR(datas[8]);
			loadInfo.setLoadWattPercentS(datas[9]);
			loadInfo.setLoadWattPercentT(datas[10]);
			loadInfo.setLoadWattTotalPercent(datas[11]);
			loadInfo.setLoadVAR(datas[12]);
			loadInfo.setLoadVAS(datas[13]);
			loadInfo.setLoadVAT(datas[14]);
			loadInfo.setLoadWattR(datas[15]);
			loadInfo.setLoadWattS(datas[16]);
			loadInfo.setLoadWattT(datas[17]);

			// 查询输出功率因数
			returnData = excuteCommand("SEC_QOPF", true);
			datas = returnData.split(",");
			// Only the first SEC_QOPF field is used, and it is stored for all three phases.
			workInfo.setOutputPowerFactorL1(datas[0]);
			workInfo.setOutputPowerFactorL2(datas[0]);
			workInfo.setOutputPowerFactorL3(datas[0]);
			//QLFD
			returnData = excuteCommand("SEC_QLFD", true);
			// The last-fault reply is stored unparsed.
			workInfo.setLastfaultID(returnData);
			//QCP
			queryCapability();
			//QBYP
			queryBypass();
			//QHE
			queryHighEfficiencyVoltage();
			// Query line raing information.
			queryLine();
			// These helper queries run last; if any throws, the flag updates below are skipped for
			// this poll.
			queryParameterSettings();
			// Clearing isFirst only after a full successful poll keeps event handling in seeding
			// mode until one poll completes.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);

			/** 重新连接的次数 */
			reconnectTimes = 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions are reported through the superclass logger with false as its argument,
			// instead of being rethrown.
			logingCommunicateException(false);
		}
		// Returns the same shared workInfo instance on every call, whether the poll succeeded or
		// not.
		return workInfo;
	}
}
