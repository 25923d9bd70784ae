/*
 * Polls a Modbus-connected UPS/solar inverter through the base class's Modbus handler and turns
 * register blocks into identity, rating, battery, live work data, warnings, faults and parameter
 * settings. It also writes single 16-bit registers to change capabilities and parameters.
 * queryWorkInfo reads in a fixed sequence and keeps state between polls in inherited fields:
 * cuWorkMode, isBatCap, eventLog and flag. Events are raised only when the reading differs from
 * that stored state, so repeated polls with unchanged values stay silent. Any failed read clears
 * workInfo and logs a communication error. Write helpers answer "(ACK" or "(NAK", which callers
 * turn into "success" or "failure".
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.ModbusP71;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.BitVector;
import net.wimpi.modbus.util.ModbusUtil;

/**
 * P71 variant of ModbusProcessor: supplies the register addresses, scaling and event codes for
 * this device type and fills the inherited bean fields (identity, workInfo, ratingInfo,
 * batteryNumber, param).
 */
public class ModbusProcessorP71 extends ModbusProcessor {

	@Override
	public void queryUpsInfo() throws IOException {
		/*********************** identity ***********************************/
		try {
			// ID
			getModBusHandler().readMultipleRegisters(0xb5, 1);
			// The topology is fixed to on-line for this model and is copied into both beans so
			// that identity and live data agree.
			identity.setMorphological("on-line");
			workInfo.setMorphological("on-line");
			
			// Block of 20 registers starting at 1010; indexes below are offsets from 1010, so
			// qPA[7] is register 1017.
			Register[] qPA = getModBusHandler().readMultipleRegisters(1010, 20);
			//额定容量(KVA)
			ratingInfo.setRatedCapacity(convert2Regiters(qPA[7], qPA[8])+"");
			//相数
			int inPhase = qPA[2].getValue();
			int outPhase = qPA[3].getValue();
			// Phase counts are joined as input/output, e.g. 1 input phase and 3 output phases give
			// "1/3".
			String ioPhase = inPhase+"/"+outPhase;
			identity.setIoPhase(ioPhase);
			workInfo.setIoPhase(ioPhase);
			//额定输入电压(V)
			identity.setInputRatingVoltage(qPA[4].getValue()+"");
			//额定输出电压(V)
			identity.setOutputRatingVoltage(qPA[5].getValue()+"");
			//设备序列号
			String sn="";
			Register[] qSN = getModBusHandler().readMultipleRegisters(1003, 7);
			for (int i = 0; i < 7; i++) {
				// Each register yields two bytes decoded with the platform default charset and
				// trimmed separately, so padding at any register boundary disappears before the
				// seven pieces are concatenated.
				sn+=new String(qSN[i].toBytes()).trim();
			}
			System.out.println("sn:"+sn);
			identity.setProductSN(sn);
			//20个数据
			Register[] qBat = getModBusHandler().readMultipleRegisters(1162, 20);
		    //额定输出电压
			ratingInfo.setOutputRatingVoltage(qBat[3].getValue()+"");
			//额定频率
			ratingInfo.setOutputRatingFrequency(qBat[2].getValue()+"");
			//额定电流
			ratingInfo.setOutputRatingCurrent(qBat[1].getValue()+"");
			//单组电池额定电压
			ratingInfo.setBatteryVoltage(qBat[0].getValue()/10.0+"");
			
			// Registers 1010 and 1011 are the first two entries of the block already read into
			// qPA; they are read again here as the battery count and group count.
			Register[] qQBV = getModBusHandler().readMultipleRegisters(1010, 2);
			
			batteryNumber.setBatn(qQBV[0].getValue());
			batteryNumber.setBatgn(qQBV[1].getValue());
		} catch (Exception e1) {
			// Failures are only printed, so fields set before the failing read keep their new
			// values and later ones keep their old ones.
			e1.printStackTrace();
		}
	}
	
	@Override
	public void setVoltronicProtocol() {
		// Installs the P71 Modbus protocol object that getProtocol() returns later, e.g. for the
		// protocol ID in queryWorkInfo.
		setVoltronicProtocol(new ModbusP71());
	}

	public ModbusProcessorP71(CommunicateHandlerInterface handler) {
		// The communication handler is owned by the base class; every register read and write here
		// goes through getModBusHandler().
		super(handler);
	}

	@Override
	public WorkInfo queryWorkInfo() {
		
/*********************** workInfo ***********************************/
		try {
			String ptid=getProtocol().getProtocolID();
			// The "MODBUS" prefix is stripped so that only the suffix is reported as ptid, e.g.
			// "MODBUS12" becomes "12".
			if(ptid.startsWith("MODBUS"))
				ptid=ptid.substring(6);
			workInfo.setCurrentTime(new Date());
			// Registers 170–182; most analog values are in tenths, e.g. a raw 2305 becomes
			// "230.5". Offset 5 feeds both the load level and the output load percent.
			Register[] qQGS = getModBusHandler().readMultipleRegisters(170, 13);

			// 输入电压
			workInfo.setInputVoltage(qQGS[0].getValue() / 10.0 + "");
			// 输入频率
			workInfo.setInputFrequency(qQGS[1].getValue() / 10.0 + "");
			// 输出电压
			workInfo.setOutputVoltage(qQGS[2].getValue() / 10.0 + "");
			// 输出频率
			workInfo.setOutputFrequency(qQGS[3].getValue() / 10.0 + "");
			// 输出电流
			workInfo.setOutputCurrent(qQGS[4].getValue() / 10.0 + "");
			// 负载水平
			workInfo.setLoadLevel(qQGS[5].getValue() + "");
			// 输出负载百分百（设备负载容量）
			workInfo.setOutputLoadPercent(qQGS[5].getValue() + "");
			// 温度
			workInfo.setTemperature(qQGS[10].getValue() / 10.0 + "");
			// 电池电压
			workInfo.setBatteryVoltage(qQGS[8].getValue() / 10.0 + "");
			// 正向母线电压
			workInfo.setPositiveBusV(qQGS[6].getValue() / 10.0 + "");
			
			// Registers 1147–1155; offset 2 is stored raw as the battery percentage, and the
			// shutdown check further down compares it with a threshold.
			Register[] qSolar = getModBusHandler().readMultipleRegisters(1147, 9);
			
			//电池电量百分比
			workInfo.setBatteryCapacity(qSolar[2].getValue());
			//电池充电电流百分比
			workInfo.setBatChargingCurrentP(qSolar[4].getValue()/10.0+"");
			//电池放电电流百分比
			workInfo.setBatDisChargingCurrentP(qSolar[5].getValue()/10.0+"");
			//太阳能输入电压
			workInfo.setInputVoltagePV(qSolar[6].getValue()/10.0+"");
			//太阳能输入功率
			workInfo.setInputPowerPV(qSolar[7].getValue()/10.0+"");
			 //ON/OFF状态寄存器
			BitVector status1 = new BitVector(16);
			// Only 8 bits of the two register bytes are taken, so just bits 0–7 can be queried;
			// bits 5, 6 and 7 are used below.
			status1.setBytes(qSolar[8].toBytes(), 8);
			status1.toggleAccess(true);
			//充电是否启用
			workInfo.setChargeON(status1.getBit(5));
			
			workInfo.setSolarON(status1.getBit(6));
						 
		/*****保留位作为输出开关ON/OFF状态*****/
			workInfo.setOutputON(status1.getBit(7));
			
			Register[] q = getModBusHandler().readMultipleRegisters(1145, 2);
			// The solar flag is true only when the two registers at 1145 render exactly as "002".
			workInfo.setSolar(Regiters2String(q).equals("002")); 
			
			// 工作模式
			Register[] qMOD = getModBusHandler().readMultipleRegisters(208, 1);
			// The mode register holds a character code; after trimming it is compared as a
			// one-letter string such as "B".
			String mod = new String(qMOD[0].toBytes()).trim();

			if (mod.equals("P")) {
				// 等待
				workInfo.setWorkMode("Power on mode");

				// Power-on mode (P) and shutdown mode (D) neither raise an event nor update
				// cuWorkMode, so a later return to the previously recorded mode raises no new
				// event. An unknown letter leaves the previous work mode and isBatMod unchanged.
				isBatMod = false;
			} else if (mod.equals("S")) {
				// 待机
				workInfo.setWorkMode("Standby mode");
				// cuWorkMode persists between polls, so each mode event fires once per transition
				// rather than on every poll.
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9003",
							true, false);
					cuWorkMode = "Standby mode";
					
				}
				isBatMod = false;
			} else if (mod.equals("Y")) {
				// 旁路
				workInfo.setWorkMode("Bypass mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9004",
							true, false);
					cuWorkMode = "Bypass mode";
				}
				isBatMod = false;
			} else if (mod.equals("L")) {
				// 在线
				workInfo.setWorkMode("Line mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9006",
							true, false);
					
				    // Entering line mode withdraws events 1001, 4001 and 4020, including the
				    // battery shutdown-capacity event raised below.
				    EventsHandler.removeEvent(this.getDeviceF_recno(), "1001");
				    EventsHandler.removeEvent(this.getDeviceF_recno(),  "4001");
				    EventsHandler.removeEvent(this.getDeviceF_recno(),  "4020");
				    
					cuWorkMode = "Line mode";
					
				}
				isBatMod = false;
			} else if (mod.equals("B")) {
				// isBatMod is true only while the device reports battery mode; every other
				// recognised letter resets it.
				isBatMod = true;

				// 电池
				workInfo.setWorkMode("Battery mode");
				
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9007",
							true, false);
					
					cuWorkMode = "Battery mode";
					
				}

			} else if (mod.equals("T")) {
				// 电池测试
				workInfo.setWorkMode("Battery test mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9008",
							true, false);
					cuWorkMode = "Battery test mode";
					
				}
				isBatMod = false;
			} else if (mod.equals("F")) {
				// 错误
				workInfo.setWorkMode("Fault mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9009",
							true, false);
					cuWorkMode = "Fault mode";
					
				}
				isBatMod = false;
			} else if (mod.equals("E")) {
				// 节能
				workInfo.setWorkMode("ECO mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9010",
							true, false);
					cuWorkMode = "ECO mode";
					
				}
				isBatMod = false;
			} else if (mod.equals("C")) {
				// 转换
				workInfo.setWorkMode("Converter mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9011",
							true, false);
					cuWorkMode = "Converter mode";
					
				}
				isBatMod = false;
			} else if (mod.equals("D")) {
				// 关闭
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			

/***************************蓄电池容量降到多少时，自动关机事件************/
			EventConfigDao eventConfigDao = new EventConfigDao();
			// The shutdown threshold is read from the event configuration on every poll. If no
			// configuration is found, the resulting exception lands in the catch block and clears
			// workInfo.
			EletricEvent ele = eventConfigDao.getEventConfigById("4020", this.getDeviceF_recno());
			int shutdownCapacity = ele.getShutdownCapacity();
			if (workInfo.getWorkMode().equals("Battery mode")
					&& workInfo.getBatteryCapacity() <= shutdownCapacity) {
				// isBatCap latches the event: with a threshold of 20 and readings of 18 then 15,
				// event 4020 fires only on the first reading. The latch resets once the mode is no
				// longer battery or the capacity rises above 20.
				if(!isBatCap){
					EventsHandler.handleEvent(this.getDeviceF_recno(), "4020",false, false);
					isBatCap=true;
				}
			}else{
				isBatCap=false;
			}
/*****************输出负载超过配置的百分比时的事件***********/
			String load=workInfo.getOutputLoadPercent();
			doLoadWarning(eventConfigDao, load);
		/******************** warningMap ******************************************/
			Register[] qQWS = getModBusHandler().readMultipleRegisters(0, 4);
			// Four registers from address 0 give 64 flags, with index = register × 16 + bit;
			// setWarningStatus uses indexes 9–14, all of them in register 0.
			List<Boolean> warnStatus=new ArrayList<Boolean>();
			for (int i = 0; i < 4; i++) {
				BitVector bits = new BitVector(16);
				bits.setBytes(qQWS[i].toBytes(), 16);
				//使用0-15得引用下标获取数据
				bits.toggleAccess(true);
				for(int k=0;k<16;k++){
					warnStatus.add(bits.getBit(k));
				}
			}
			//把现在的warning状态转成字符串
			String warningsTmp=getWarnings(warnStatus);
			
			//和上一次的warning状态比较，不相同时用事件方式把现在的事件和自己状态更新
			if(!eventLog.equalsIgnoreCase(warningsTmp)){
				
				
				setWarningStatus(warnStatus);
				

			
			eventLog=warningsTmp;}

	/********************************** faultDetecCode **************************************/
			Register[] qFaultDec = getModBusHandler().readMultipleRegisters(675,1);

			// The fault register's two bytes are passed as text without trimming; the same string
			// is handed to the fault handler and stored in workInfo.
			String faultDatas=new String(qFaultDec[0].toBytes());
			
			String faultKind=faultDatas;

			FaultHandler.doFaultEventP71(faultKind,this.getDeviceF_recno());
			
			workInfo.setFaultKind(faultKind);
			
    
		/********************************** output outStatus **************************************/
			//输出开关都是query中处理
			
			Register[] qQSK1 = getModBusHandler().readMultipleRegisters(838,1);
			BitVector qsk = new BitVector(16);
			qsk.setBytes(qQSK1[0].toBytes(), 16);
			//使用0-15得引用下标获取数据
			qsk.toggleAccess(true);
			// On the first poll the current outlet state is only recorded with putEvent. After
			// that, flag (0 = off, 1 = on) remembers the last reported state so that a change
			// replaces the opposite event.
			if (workInfo.isFirst()){
				if (qsk.getBit(0)==true) {
					 // 插座一开启
					EventsHandler.putEvent(this.getDeviceF_recno(), "3001");
				} else {
					// 插座一关闭
					EventsHandler.putEvent(this.getDeviceF_recno(), "3002");
				}
			}else{
				if (qsk.getBit(0)==true && flag==0) {
					// 插座1开启，而flag=0，意味着需要把插座1关闭事件改成开启事件
					EventsHandler.removeEvent(this.getDeviceF_recno(), "3002");
					// 插座一开启
					EventsHandler.handleEvent(this.getDeviceF_recno(), "3001",
							true, true);
					workInfo.setEnableOutlet1(true);
					flag = 1;
				} else if (qsk.getBit(0)==false && flag==1) {
					// 插座1关闭，而flag=1，意味着需要把插座1开启事件改成关闭事件
					EventsHandler.removeEvent(this.getDeviceF_recno(), "3001");
					// 插座一关闭
					EventsHandler.handleEvent(this.getDeviceF_recno(), "3002",
							true, true);
					workInfo.setEnableOutlet1(false);
					flag = 0;
				}
			}
		    // Capabilities are re-queried each poll because the outlet status is taken from
		    // capability J.
		    queryCapability();
		    workInfo.setOutlet1Status(this.getCapability().isEnableJ());
    	    workInfo.setPtid(ptid);
			 // Clearing the first flag switches the outlet logic above to change detection from
			 // the next poll onward.
			 workInfo.setFirst(false);
			workInfo.setClear(false);
			
			// A fully successful poll resets the reconnect counter; the catch path leaves it for
			// logingCommunicateException to handle.
			reconnectTimes=0;
		} catch (final Exception e) {
			e.printStackTrace();
			// The bean is cleared rather than left partially updated, and the same object is still
			// returned to the caller.
			workInfo.clear();
			logingCommunicateException();
		}
		
		return workInfo;
	}



	@Override
	protected void setWarningStatus(List<Boolean> warnStatus) {
		
		// Maps warning-bit indexes from register 0 to event codes; each index/code pair is handed
		// to refreshWarningStatus.
		refreshWarningStatus(warnStatus, 14, "3008");
		refreshWarningStatus(warnStatus, 13, "3005");
		refreshWarningStatus(warnStatus, 12, "4001");
		refreshWarningStatus(warnStatus, 10, "5002");
		refreshWarningStatus(warnStatus, 9, "3760");
		refreshWarningStatus(warnStatus, 11, "4004");
		
	}

	@Override
	public ParameterSettings getParameterSettings() {
		return queryParameterSettings();
	}
	
	@Override
	public String setCapability(String x, boolean isEnable) throws IOException {
		String r = "";
		// Letters select register 14 or 15. Enabling writes a single-bit mask and disabling writes
		// its 16-bit complement, e.g. C writes 128 (0x0080) or 65407 (0xFF7F), and A writes 32768
		// (0x8000) or 32767 (0x7FFF).
		if (x.equals("A")) {
			r = excuteCommand(14, isEnable?32768:32767);
		}
		else if (x.equals("C")) {
			r = excuteCommand(14, isEnable?128:65407);
		}
		else if (x.equals("V")) {
			r = excuteCommand(15, isEnable?4096:61439);

		}
		else if (x.equals("U")) {
			r = excuteCommand(15, isEnable?1024:64511);		
		}
		else if (x.equals("a")) {
			r = excuteCommand(15, isEnable?512:65023);
		}
		else if (x.equals("B")) {
			r = excuteCommand(14, isEnable?16384:49151);
		}
		else if (x.equals("K")) {
			r = excuteCommand(15, isEnable?16384:49151);
		}
		else if (x.equals("b")) {
			r = excuteCommand(15, isEnable?256:65279);
		}
		// An unrecognised letter leaves r empty and reports failure; the letter is echoed back,
		// e.g. "success,A".
		if (r.equalsIgnoreCase("(ACK")) {
			return "success"+","+x;
		} else {
			return "failure"+","+x;
		}

	}

	
public ParameterSettings queryParameterSettings() {
	try {
	/*****************param********/
	
	Register[] p1 = getModBusHandler().readMultipleRegisters(952, 1);
	 // Each setting is read from its own single register between 947 and 967; voltages and the
	 // output frequency are in tenths, e.g. a raw 545 becomes 54.5.
	 param.setBatReChV(p1[0].getValue()/10.0+"");
	 Register[] p2 = getModBusHandler().readMultipleRegisters(953, 1);
	 param.setBatCutOffVolPCS(p2[0].getValue()/10.0);
	 
	
		Register[] p4 = getModBusHandler().readMultipleRegisters(955, 1);
		 param.setBatFV(p4[0].getValue()/10.0+"");
		 
		 Register[] p5 = getModBusHandler().readMultipleRegisters(956, 1);
		 param.setBatType(p5[0].getValue()+"");
		 
		 Register[] p6 = getModBusHandler().readMultipleRegisters(958, 1);
		 param.setChCurrMax(p6[0].getValue()+"");
		 
		 Register[] p14 = getModBusHandler().readMultipleRegisters(959, 1);
		 param.setOutPriority(p14[0].getValue()+"");
				 Register[] p15 = getModBusHandler().readMultipleRegisters(960, 1);
		 param.setChPriority(p15[0].getValue()+"");
		 
				 Register[] p16 = getModBusHandler().readMultipleRegisters(962, 1);
		 param.setOutMode(p16[0].getValue()+"");
				 Register[] p17 = getModBusHandler().readMultipleRegisters(965, 1);
		 param.setOperatLogic(p17[0].getValue()+"");
				 
				 Register[] p18 = getModBusHandler().readMultipleRegisters(964, 1);
		 param.setChTimeCV(p18[0].getValue()+"");
				 
				 Register[] p19 = getModBusHandler().readMultipleRegisters(954, 1);
		 param.setBulkV(p19[0].getValue()/10.0+"");
				 Register[] p7 = getModBusHandler().readMultipleRegisters(963, 1);
				 param.setBatReDisch(p7[0].getValue()+"");
				 
				 getModBusHandler().readMultipleRegisters(964, 1);
				 getModBusHandler().readMultipleRegisters(966, 1);
				 getModBusHandler().readMultipleRegisters(967, 1);
				 //0x03b3
				 Register[] p20 = getModBusHandler().readMultipleRegisters(947, 1);
				 param.setOutputFre(p20[0].getValue()/10.0);
	
	} catch (Exception e) {
		// A failed read is only printed, so param keeps the values from the reads that succeeded
		// before it plus any earlier values.
		e.printStackTrace();
	}
	return param;
}

	@Override
	public String setNewParameter(String type, String value) {

		System.out.println("--------type:" + type + "=" + value);
		String returnData = "";
		
		// PCP, POPM and POP perform no write and fall through to return an empty string, as do
		// unrecognised types.
		if (type.equals("PCP") || type.equals("POPM")) {
			
		} else if (type.equals("PBT")) {
			returnData=excuteCommand(956, value);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			} else {
				return "failure";
			}
		} else if (type.equals("F")) {
			// Frequency is written as a mode bit to register 1314: "50" writes 32768 and any other
			// value writes 16384.
			int v=32768;
			if(value.equals("50")){
				v=32768;
			}else{
				v=16384;
			}
			returnData=excuteCommand(1314, v);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			} else {
				return "failure";
			}
		} else if (type.equals("POP")) {

		} else if (type.equals("PBCV")) {
			// Voltages are scaled to tenths and truncated by the int cast, e.g. "27.5" gives 275.
			// A non-numeric value throws NumberFormatException, which this method does not catch.
			int v=(int)(10*Double.parseDouble(value));
			returnData=excuteCommand(952, v);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			} else {
				return "failure";
			}
		} else if (type.equals("PSDV")) {
			int v=(int)(10*Double.parseDouble(value));
			returnData=excuteCommand(953, v);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			} else {
				return "failure";
			}
		} else if (type.equals("PBFT")) {
			int v=(int)(10*Double.parseDouble(value));
			returnData=excuteCommand(955, v);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			} else {
				return "failure";
			}
		} else if (type.equals("POPLG")) {
			returnData=excuteCommand(965, value);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			} else {
				return "failure";
			}
		
		} else if (type.equals("MNCHGC")) {
			returnData=excuteCommand(958, value);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			} else {
				return "failure";
			}
		
		} else if (type.equals("MUCHGC")) {
			returnData=excuteCommand(957, value);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			} else {
				return "failure";
			}
		
		} else if (type.equals("PBDV")) {
			int v=(int)(10*Double.parseDouble(value));
			returnData=excuteCommand(963, v);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			} else {
				return "failure";
			}
		
		} else if (type.equals("PCVV")) {
			int v=(int)(10*Double.parseDouble(value));
			returnData=excuteCommand(954, v);
			if (returnData.equalsIgnoreCase("(ACK")) {
				return "success";
			} else {
				return "failure";
			}
		}
		

		return returnData;
	}
	
	@Override
	protected String excuteCommand(int address,int value) {
		boolean result = true;
		try {
			// intToRegisters gives four big-endian bytes, and bytes 2 and 3 are the low 16 bits,
			// e.g. 65407 gives 0xFF and 0x7F. Values above 65535 therefore lose their upper bits.
			byte[] bytes2=ModbusUtil.intToRegisters(value);
			// 只写入低16位
			Register reg = new SimpleRegister(bytes2[2], bytes2[3]);
			getModBusHandler().writeMultipleRegisters(address,new Register[]{reg});
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		// "(ACK" only means that the write raised no exception; callers compare against this exact
		// text.
		if (result)
			return "(ACK";
		else
			return "(NAK";
	}

	
	
}
