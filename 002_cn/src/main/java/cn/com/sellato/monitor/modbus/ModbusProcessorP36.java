/*
 * Reads a UPS over Modbus registers into the inherited identity, rating, battery, work-status and
 * capability objects, and writes control registers for delayed shutdown and feature toggles.
 * queryUpsInfo fills identity and rating data, while queryWorkInfo is the polling call: it reads
 * the status block, raises or clears events through EventsHandler and FaultHandler, and then calls
 * queryCapability and queryParameterSettings. Inherited fields carry state from one poll to the
 * next: workInfo's first-poll flag, lastSelfTestProgress and cuWorkMode. Event edges therefore
 * depend on successive calls on the same instance. offSwitchCtrl and setCapability write registers
 * and report the result as an IOException or a success/failure string.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.ModbusP36;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.BitVector;
import net.wimpi.modbus.util.ModbusUtil;

/**
 * Extends the P35 processor, selects the ModbusP36 protocol object and overrides the query and
 * control methods below with this device's register layout.
 */
public class ModbusProcessorP36 extends ModbusProcessorP35 {

	public ModbusProcessorP36(CommunicateHandlerInterface handler) {
		super(handler);
	}
	
	@Override
	public void setVoltronicProtocol(){		
		this.setVoltronicProtocol(new ModbusP36());
	}
	
	@Override
	public void queryUpsInfo() throws IOException {
		try {
			// Only bits 0 and 1 of register 187 are used here, and queryWorkInfo decodes the same
			// register as its status word.
			Register[] queryQGS = getModBusHandler().readMultipleRegisters(187, 1);
			BitVector bits = new BitVector(16);
			bits.setBytes(queryQGS[0].toBytes(), 16);
			// Switches the vector's bit-access order, so every getBit index below depends on this
			// call coming first.
			bits.toggleAccess(true);
			// The two bits become a two-character code, with bit 0 first. For example, bit 0 set
			// and bit 1 clear give "10", which is handed to queryMorphological.
			String morphological = "";
			if (bits.getBit(0)) {
				morphological = "1";
			} else {
				morphological = "0";
			}
			if (bits.getBit(1)) {
				morphological = morphological + "1";
			} else {
				morphological = morphological + "0";
			}
			identity.setMorphological(queryMorphological(morphological));

			// Index i of this block is register 1019+i. For example, queryLong[8] is register
			// 1027, the same register queryWorkInfo reads for the battery group count.
			Register[] queryLong = getModBusHandler().readMultipleRegisters(1019, 12);
			// Rated capacity is built from the first two registers of the block through
			// convert2Regiters.
			ratingInfo.setRatedCapacity(String.valueOf(convert2Regiters(queryLong[0],queryLong[1])));
			int inputPhase = queryLong[2].getValue();
			int outputPhase = queryLong[3].getValue();
			// Phases are joined as "input/output", so 3 and 1 give "3/1", and the result is stored
			// on identity, on workInfo and through setIOPhase.
			String phaseStr = String.valueOf(inputPhase) + "/" + String.valueOf(outputPhase);
			identity.setIoPhase(phaseStr);
			workInfo.setIoPhase(phaseStr);
			setIOPhase(phaseStr);
			
			// The register holds tenths, so 2200 becomes "220.0". The same rated output voltage is
			// copied to both the input and output rated voltage on identity.
			ratingInfo.setOutputRatingVoltage(String.valueOf(queryLong[5].getValue() / 10.0));
			identity.setInputRatingVoltage(ratingInfo.getOutputRatingVoltage());
			identity.setOutputRatingVoltage(ratingInfo.getOutputRatingVoltage());
			ratingInfo.setOutputRatingFrequency(String.valueOf(queryLong[7].getValue() / 10.0));
			// Output rated current is not read from any register, and the placeholder "----" is
			// stored instead.
			ratingInfo.setOutputRatingCurrent("----");
			batteryNumber.setBatn(queryLong[8].getValue());
			// Battery voltage and the AH value are used as raw register integers, without division
			// by ten.
			ratingInfo.setBatteryVoltage(String.valueOf(queryLong[10].getValue()));
			batteryNumber.setBatTotalAHValue(queryLong[11].getValue());
			
			String value1 = "";
			String value = "";
			// The firmware text comes from 8 registers starting at 993, each turned into
			// characters with the default charset. This inner try keeps a failed read from
			// skipping the setFwVersion call in finally.
			try {
				// read QVFW
				Register[] queryQVFW = getModBusHandler().readMultipleRegisters(993, 8);
				if (queryQVFW != null) {
					value = "";
					// Separators go before register i: "-" before 2 and 6, "." before 3 and 7, and
					// ";" before 4. Registers "AB","CD",…,"OP" therefore give
					// "ABCD-EF.GH;IJKL-MN.OP".
					for (int i = 0; i < queryQVFW.length; i++) {
						// value1 collects the plain concatenation without separators and is used
						// only for the console print.
						value1 += new String(queryQVFW[i].toBytes());
						if (i == 2 || i == 6) {
							value += "-";
						}

						if (i == 3 || i == 7) {
							value += ".";
						}

						if (i == 4 || i == 8) {
							value += ";";
						}

						value += new String(queryQVFW[i].toBytes());
					}
				} else {
					// A null reply stores the placeholder "----" as the firmware version.
					value = "----";
				}
				System.out.println("value1=" + value1 + "/n" + "value=" + value);
			} catch (Exception e) {
			} finally {
				// Runs even when the read throws, and then stores whatever value held at that
				// point, which may be the empty string.
				identity.setFwVersion(value);
			}

		} catch (Exception e) {

		}
	}
	
	@Override
	public WorkInfo queryWorkInfo(){  
		try{ 
			// Strips a leading "MODBUS" from the protocol ID, so "MODBUSxyz" becomes "xyz". The
			// result is stored as ptid near the end.
			String ptid = this.getProtocol().getProtocolID();
			if(ptid.startsWith("MODBUS")) ptid = ptid.substring(6);
			this.workInfo.setCurrentTime(new Date());
			// Reads 31 registers starting at 170. Index 0 is the mode, 1–16 are measurements, 17
			// is the status word and 18–24 are bypass values.
			Register[] queryQGS = this.getModBusHandler().readMultipleRegisters(10 * 16 + 10,31);  
			BitVector bits = new BitVector(17);	
			// The status word is queryQGS[17], which is register 187.
			bits.setBytes(queryQGS[17].toBytes(), 16); 
			bits.toggleAccess(true);	
			if(bits.getBit(13)){
				workInfo.setBuzzerCtrl(false);//没有声音
			}else{
				workInfo.setBuzzerCtrl(true);//有声音
			}
			// On the first poll, input events are only seeded with putEvent. Later polls remove
			// the opposite code and pass the current one to handleEvent, so 1001 and 1002 never
			// stay active together.
			if(this.workInfo.isFirst()){
				if(bits.getBit(2)){
					EventsHandler.putEvent( this.getDeviceF_recno(), "1001");
				}else{
					EventsHandler.putEvent( this.getDeviceF_recno(), "1002");
				}
			} else{
				if(bits.getBit(2)){
					EventsHandler.removeEvent(this.getDeviceF_recno(), "1002");
					//记录输入正常的事件
					EventsHandler.handleEvent(this.getDeviceF_recno(), "1001", true, this.getDeviceId(), true);
				}else{
					EventsHandler.removeEvent(this.getDeviceF_recno(), "1001");
					//记录输入异常的事件
					EventsHandler.handleEvent(this.getDeviceF_recno(), "1002", true, this.getDeviceId(), true);
				}
			}			
			// Status bit 5 gates the fault read from register 600. A nonzero value becomes
			// lowercase hex, so 26 becomes "1a", which is reported and stored. Zero only clears
			// faultKind. Only the branch where bit 5 is clear removes the fault event.
			if(bits.getBit(5)){
				Register[] queryQFS = this.getModBusHandler().readMultipleRegisters(600, 1);  
				int value = queryQFS[0].getValue();	
				String faultDatas = "";//值为0时，不需要弹出故障信息
				
				if(value!=0){
					faultDatas = Integer.toHexString(value);
					String faultKind = faultDatas;
					FaultHandler.doFaultEventP35(faultKind, this.getDeviceF_recno(), this.getDeviceId());

					this.workInfo.setFaultKind(faultKind);	
				}else{
					this.workInfo.setFaultKind(null);
				}
			}else{
				FaultHandler.removeFaultEvent(this.getDeviceF_recno());
				this.workInfo.setFaultKind(null);
			}
			
			// lastSelfTestProgress holds bit 15 from the previous poll. The end-of-test handler
			// fires once, on a poll where bit 15 was true last time and is false now, and bit 14
			// is passed along as the second flag.
			if(lastSelfTestProgress){ //如果上次执行了自检
				if(bits.getBit(15)==false){
					BatteryTestEndHandler.endEvent(this.getDeviceF_recno(), bits.getBit(15), bits.getBit(14));
				}
			}
			// This must be updated after the check above, or the falling edge would never be seen.
			lastSelfTestProgress = bits.getBit(15);
			String morphological = "";
			if (bits.getBit(0)) {
				morphological = "1";
			} else {
				morphological = "0";
			}
			if (bits.getBit(1)) {
				morphological = morphological + "1";
			} else {
				morphological = morphological + "0";
			}	
			
			workInfo.setMorphological(queryMorphological(morphological));

			// Bit 4 follows the same pattern as the input events: event 2001 is seeded on the
			// first poll, then passed to handleEvent while bypass is active and removed once it
			// clears.
			workInfo.setBypassActive(bits.getBit(4));
			if(this.workInfo.isFirst()){
				if(this.workInfo.isBypassActive()){
					EventsHandler.putEvent( this.getDeviceF_recno(), "2001");
					//工频旁路
				}
			}else{
				if(this.workInfo.isBypassActive()){
					EventsHandler.handleEvent( this.getDeviceF_recno(), "2001", true, this.getDeviceId(), true);
					//工频旁路
				}else{
					EventsHandler.removeEvent(this.getDeviceF_recno(), "2001");					
				}
			}

			// Measurements are in tenths, so 2301 becomes "230.1". The base, S and T setters take
			// three consecutive registers.
			workInfo.setInputVoltage(new StringBuilder().append(queryQGS[1].getValue() / 10.0).toString());// Vi//A相输入电压
			workInfo.setInputVoltageS(new StringBuilder().append(queryQGS[2].getValue()/ 10.0).toString());// Vi//B相输入电压
			workInfo.setInputVoltageT(new StringBuilder().append(queryQGS[3].getValue() / 10.0).toString());// Vi//C相输入电压

			workInfo.setInputFrequency(new StringBuilder().append(queryQGS[4].getValue() / 10.0).toString());// Fi
			workInfo.setOutputVoltage(new StringBuilder().append(queryQGS[5].getValue() / 10.0).toString());// Vo//A相
			workInfo.setOutputVoltageS(new StringBuilder().append(queryQGS[6].getValue() / 10.0).toString());// Vo//B相
			workInfo.setOutputVoltageT(new StringBuilder().append(queryQGS[7].getValue() / 10.0).toString());// Vo//C相

			workInfo.setOutputFrequency(new StringBuilder().append(queryQGS[8].getValue() / 10.0).toString());// Fo

			workInfo.setOutputCurrent(new StringBuilder().append(queryQGS[9].getValue() / 10.0).toString());// Io输出电流//A相
			workInfo.setOutputCurrentS(new StringBuilder().append(queryQGS[10].getValue() / 10.0).toString());// Io输出电流//B相
			workInfo.setOutputCurrentT(new StringBuilder().append(queryQGS[11].getValue() / 10.0).toString());// Io输出电流//C相
			workInfo.setLoadLevel(new StringBuilder().append(queryQGS[12].getValue() / 10.0).toString());//加载等级
			workInfo.setLoadLevelS(new StringBuilder().append(queryQGS[13].getValue() / 10.0).toString());//加载等级
			workInfo.setLoadLevelT(new StringBuilder().append(queryQGS[14].getValue() / 10.0).toString());//加载等级
			workInfo.setOutputLoadPercent(new StringBuilder().append(queryQGS[15].getValue() / 10.0).toString());// PercentO
			// Temperature is stored unscaled, unlike the neighbouring values.
			workInfo.setTemperature(new StringBuilder().append(queryQGS[16].getValue()).toString());// TM温度

			workInfo.setBypassVoltage(new StringBuilder().append(queryQGS[18].getValue() / 10.0).toString());// 旁路电压//A	（*10）
			workInfo.setBypassVoltageS(new StringBuilder().append(queryQGS[19].getValue() / 10.0).toString());// 旁路电压//B（*10）
			workInfo.setBypassVoltageT(new StringBuilder().append(queryQGS[20].getValue() / 10.0).toString());//   旁路电压 //C（*10）

			workInfo.setBypassCurrent(new StringBuilder().append(queryQGS[21].getValue() / 10.0).toString());//  旁路电流 //A（*10）
			workInfo.setBypassCurrentS(new StringBuilder().append(queryQGS[22].getValue() / 10.0).toString());//  旁路电流 //B (*10)
			workInfo.setBypassCurrentT(new StringBuilder().append(queryQGS[23].getValue() / 10.0).toString());//  旁路电流 //C (*10)

			workInfo.setBypassFrequency(new StringBuilder().append(queryQGS[24].getValue() / 10.0).toString());// 旁路频率 （*10）

			// Maps the mode code to a work-mode string. For codes 2–9, an event is raised only
			// when the string differs from cuWorkMode, which then records it, so staying in one
			// mode does not repeat the event. Codes 1 and 10 set the string but leave cuWorkMode
			// alone. An unlisted code leaves workMode and isBatMod unchanged.
			int mode = queryQGS[0].getValue();
			if(mode == 1){//在电源开机模式下
				workInfo.setWorkMode("Power on mode");
				this.isBatMod = false;
			}else if(mode ==2){//在备机模式下
				workInfo.setWorkMode("Standby mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9003",
							true, this.getDeviceId(), false);
					this.cuWorkMode = "Standby mode";
				}
				this.isBatMod = false;
			}else if(mode == 3){//旁路模式
				workInfo.setWorkMode("Bypass mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9004",
							true, this.getDeviceId(), false);
					this.cuWorkMode = "Bypass mode";
				}
				this.isBatMod = false;
			}else if(mode == 4){//在电源交流供电下
				workInfo.setWorkMode("Line mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9006",
							true, this.getDeviceId(), false);
					// Entering line mode also clears events 1001, 4001 and 4020.
					EventsHandler.removeEvent( this.getDeviceF_recno(), "1001");
					EventsHandler.removeEvent( this.getDeviceF_recno(), "4001");
					EventsHandler.removeEvent( this.getDeviceF_recno(), "4020");
					this.cuWorkMode = "Line mode";
				}
				this.isBatMod = false;
			}else if(mode == 5){ //电池模式
				// isBatMod is set true only for mode 5, and every other listed mode sets it false.
				this.isBatMod = true;
				workInfo.setWorkMode("Battery mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9007",true, this.getDeviceId(), false);
					this.cuWorkMode = "Battery mode";
				}
			}else if(mode == 6){//电池测试模式
				workInfo.setWorkMode("Battery test mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9008",
							true, this.getDeviceId(), false);
					this.cuWorkMode = "Battery test mode";
				}
				this.isBatMod = false;
			}else if(mode == 7){//故障模式
				workInfo.setWorkMode("Fault mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9009",
							true, this.getDeviceId(), false);
					this.cuWorkMode = "Fault mode";
				}
				this.isBatMod = false;
			}else if(mode == 9){//ECO模式
				workInfo.setWorkMode("ECO mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9010",
							true, this.getDeviceId(), false);
					this.cuWorkMode = "ECO mode";
				}
				this.isBatMod = false;
			}else if(mode == 8){//转换模式
				workInfo.setWorkMode("Converter mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(this.getDeviceF_recno(), "9011",
							true, this.getDeviceId(), false);
					this.cuWorkMode = "Converter mode";
				}
				this.isBatMod = false;
			}else if(mode == 10){//关机模式
				workInfo.setWorkMode("Shutdown mode");
				this.isBatMod = false;
			}
			// The load warning uses the output load percent parsed above, so this step must come
			// after that field is set.
			EventConfigDao configDao = new EventConfigDao();
			String load = workInfo.getOutputLoadPercent();
			this.doLoadWarning(configDao, load);
			
			// Registers 0–3 expand into 64 warning flags at index 16×register + bit, so register 1
			// bit 2 lands at index 18.
			Register[] queryQWS = this.getModBusHandler().readMultipleRegisters(0, 4);
			List<Boolean> warnStatus  = new ArrayList<Boolean>();
			for (int item = 0; item < 4; item++) {	
				BitVector itemStatus = new BitVector(16);
				itemStatus.setBytes(queryQWS[item].toBytes(), 16);
				itemStatus.toggleAccess(true);
				for (int i = 0; i < 16; i++) {
					warnStatus.add(itemStatus.getBit(i));
				}		
			}
			this.setWarningStatus(warnStatus);
			// Flag 4, which is register 0 bit 4, selects the battery-disconnected branch.
			boolean isBatDisConnected = warnStatus.get(4);
			// The group count from register 1027 is read on every poll but used only when the
			// battery is connected.
			Register[] queryBatNum = getModBusHandler().readMultipleRegisters(1027, 1);
			int batnum = queryBatNum[0].getValue();			
			if (!isBatDisConnected) {				
				// Reads 8 registers from 350. Voltages and currents are in tenths, and queryQBV[0]
				// feeds both the battery voltage and the positive voltage.
				Register[] queryQBV = this.getModBusHandler().readMultipleRegisters(350, 8);
				
				workInfo.setBatteryVoltage(new StringBuilder().append(queryQBV[0].getValue() / 10.0).toString());// BV		
				workInfo.setPositiveBatteryVoltage(new StringBuilder().append(queryQBV[0].getValue() / 10.0).toString()); //正极对地电池的电压       
				workInfo.setNegativeBatteryVoltage(new StringBuilder().append(queryQBV[1].getValue() / 10.0).toString()); //负极对地电池的电压
				workInfo.setBatChargingCurrentP(new StringBuilder().append(queryQBV[2].getValue() / 10.0).toString());// 正极电池回路的充电电流
				workInfo.setBatChargingCurrentN(new StringBuilder().append(queryQBV[3].getValue() / 10.0).toString());// 负极电池回路的充电电流
				workInfo.setBatDisChargingCurrentP(new StringBuilder().append(queryQBV[4].getValue() / 10.0).toString());// 正极电池回路的放电电流
				workInfo.setBatDisChargingCurrentN(new StringBuilder().append(queryQBV[5].getValue() / 10.0).toString());// 负极电池回路的放电电流
				workInfo.setBatteryCapacity(queryQBV[6].getValue());// BfM
				workInfo.setBatteryRemainTime(queryQBV[7].getValue());// BdM
				
				batteryNumber.setBatn(batnum);//电池划分的组数
				// Re-reads the whole rating block from 1019 only to take index 11, the total AH
				// value.
				Register[] queryLong = getModBusHandler().readMultipleRegisters(1019, 12);
				batteryNumber.setBatTotalAHValue(queryLong[11].getValue());
				System.out.println("---------AH:"+queryLong[11].getValue());
			} else {
				// With the battery disconnected, capacity, voltage, time, group count and currents
				// are zeroed. The positive and negative voltages keep their previous values.
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0");
				workInfo.setBatChargingCurrentP("0");
				workInfo.setBatDisChargingCurrentP("0");
				workInfo.setBatChargingCurrentN("0");
				workInfo.setBatDisChargingCurrentN("0");
				batteryNumber.setBatn(0);
			}

			// An exception thrown here, or by any earlier step, jumps to the catch. The flags
			// below then stay as they were, including the first-poll flag and reconnectTimes.
			queryCapability();   
			workInfo.setPtid(ptid);
			// Clearing the first-poll flag makes later polls take the handleEvent branches instead
			// of the seeding ones.
			workInfo.setFirst(false);
			workInfo.setClear(false); 
			this.reconnectTimes=0;
			workInfo.setFirst(false);
			workInfo.setClear(false);			
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);	
			
			queryParameterSettings();
			
		}catch(Exception e){  
			// On failure, the stack trace is printed and a communication exception is logged.
			// workInfo is still returned, with whatever fields were set before the failure.
			e.printStackTrace();
			this.logingCommunicateException();
		} 
		// Returns the same workInfo field object that every poll updates.
		return workInfo;
	}
	
	@Override
	public void offSwitchCtrl(double delayTime,int minutes ) throws IOException
	{	
		try{
		// Only the first two bytes of the delay string are written, packed into one register.
		String delayShutdownTime = this.getDelayShutdownTime(delayTime);
		// Minutes are capped at 9999 so they fit four digits. For example, 75 formats as "0075"
		// and splits into "00" and "75", and each two-character pair becomes the high and low byte
		// of one register.
		minutes = minutes>9999?9999:minutes;
		DecimalFormat df3 = new DecimalFormat("0000");		
		String turnOnDelay = df3.format(minutes);
		Register[] newRegs = new Register[3];
		byte[] bytes0 = delayShutdownTime.getBytes();
		byte[] bytes1 = turnOnDelay.substring(0, 2).getBytes();
		byte[] bytes2 = turnOnDelay.substring(2, 4).getBytes();
		newRegs[0] = new SimpleRegister(bytes0[0], bytes0[1]);
		newRegs[1] = new SimpleRegister(bytes1[0], bytes1[1]);
		newRegs[2] = new SimpleRegister(bytes2[0], bytes2[1]);;
		// The three registers are written starting at register 31.
		this.getModBusHandler().writeMultipleRegisters(10 * 3 + 1, newRegs);
		// Pauses 100 ms between the two writes.
		Thread.sleep(100);
		Register[] newRegs1 = new Register[1];
		// intToRegisters returns the int's four bytes big-endian. Bytes 2 and 3 are its low 16
		// bits, so register 51 receives the value 4096.
		byte[] bytes3 = ModbusUtil.intToRegisters(4096);
		newRegs1[0] = new SimpleRegister(bytes3[2], bytes3[3]);
		this.getModBusHandler().writeMultipleRegisters(10 * 5 + 1, newRegs1);
		
	}catch(Exception e){
		e.printStackTrace();
		// Any failure, including an interrupted sleep, is rethrown wrapped in an IOException.
		throw new IOException(e);
	}
	}
	
	@Override
	protected void queryCapability() throws Exception {  
		// Four registers from 14: words 0 and 1 fill the capable flags, and words 2 and 3 fill the
		// enable flags at matching bit positions. Capable F is stored as the inverse of bit 5,
		// while enable F uses bit 5 directly.
		Register[] queryQFLAG = this.getModBusHandler().readMultipleRegisters(14, 4);
		BitVector bits = new BitVector(16);
		bits.setBytes(queryQFLAG[0].toBytes(), 16);
		bits.toggleAccess(true);
		this.capability.setCapableA(bits.getBit(0));
		this.capability.setCapableB(bits.getBit(1));
		this.capability.setCapablef(bits.getBit(2));
		this.capability.setCapableE(bits.getBit(4));
		this.capability.setCapableF(!bits.getBit(5));
		this.capability.setCapableg(bits.getBit(6));
		this.capability.setCapableh(bits.getBit(7));
		this.capability.setCapablei(bits.getBit(8));
		this.capability.setCapableO(bits.getBit(14));
		this.capability.setCapableP(bits.getBit(15));

		// Each word is decoded in its own fresh vector, with the access order toggled again before
		// reading.
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[1].toBytes(), 16);
		bits.toggleAccess(true);
		this.capability.setCapableR(bits.getBit(1));
		this.capability.setCapableS(bits.getBit(2));
		this.capability.setCapableV(bits.getBit(5));
		this.capability.setCapableW(bits.getBit(6));
		this.capability.setCapableZ(bits.getBit(9));
		this.capability.setCapableb(bits.getBit(11));
		this.capability.setCapablec(bits.getBit(12));
		this.capability.setCapablee(bits.getBit(14));
		
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[2].toBytes(), 16);
		bits.toggleAccess(true);
		this.capability.setEnableA(bits.getBit(0));
		this.capability.setEnableB(bits.getBit(1));
		this.capability.setEnablef(bits.getBit(2));
		this.capability.setEnableE(bits.getBit(4));
		this.capability.setEnableF(bits.getBit(5));
		this.capability.setEnableg(bits.getBit(6));
		this.capability.setEnableh(bits.getBit(7));
		this.capability.setEnablei(bits.getBit(8));
		this.capability.setEnableO(bits.getBit(14));
		this.capability.setEnableP(bits.getBit(15));

		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[3].toBytes(), 16);
		bits.toggleAccess(true);
		this.capability.setEnableR(bits.getBit(1));
		this.capability.setEnableS(bits.getBit(2));
		this.capability.setEnableV(bits.getBit(5));
		this.capability.setEnableW(bits.getBit(6));
		this.capability.setEnableZ(bits.getBit(9));
		this.capability.setEnableb(bits.getBit(11));
		this.capability.setEnablec(bits.getBit(12));
		this.capability.setEnablee(bits.getBit(14));
	}
	
	@Override
	public String setCapability(String x, boolean isEnable) throws IOException {
		// An unlisted letter leaves result empty, which ends as "failure,".
		String result = "";
		//每个功能字母对应寄存器14或15上的一个位掩码
		if (x.equals("A")) {
			// Enable sends a single-bit mask and disable its complement, so letter A sends 0x8000
			// or 0x7FFF. Several letters send the same register and masks (M and E, T and h, C and
			// i, R and K, S and N).
			result = this.excuteCommand(14,isEnable?0x8000:0x7FFF);
		} else if (x.equals("B")) {
			result = this.excuteCommand(14,isEnable?0x4000:0xBFFF);
		}else if (x.equals("D")) {
			result = this.excuteCommand(14,isEnable?0x2000:0xDFFF);
		}else if (x.equals("I")) {
			result = this.excuteCommand(14,isEnable?0x0010:0xFFEF);
		}else if (x.equals("M")) {
			result = this.excuteCommand(14,isEnable?0x0800:0xF7FF);
		}else if (x.equals("R")) {
			result = this.excuteCommand(15,isEnable?0x4000:0xBFFF);
		}else if (x.equals("S")) {
			result = this.excuteCommand(15,isEnable?0x2000:0xDFFF);
		}else if (x.equals("T")) {
			result = this.excuteCommand(14,isEnable?0x0100:0xFEFF);
		}else if (x.equals("C")) {
			result = this.excuteCommand(14,isEnable?0x0080:0xFF7F);
		}else if (x.equals("F")) {
			result = this.excuteCommand(14,isEnable?0xFBFF:0x0400);
		}else if (x.equals("H")) {
			result = this.excuteCommand(14,isEnable?0x0020:0xFFDF);
		}else if (x.equals("L")) {
			result = this.excuteCommand(14,isEnable?0x1000:0xEFFF);
		}else if (x.equals("O")) {
			result = this.excuteCommand(14,isEnable?0x0002:0xFFFD);
		}else if (x.equals("P")) {
			result = this.excuteCommand(14,isEnable?0x0000:0xFFFE);
		}else if (x.equals("E")) {
			result = this.excuteCommand(14,isEnable?0x0800:0xF7FF);
		}else if (x.equals("G")) {
			result = this.excuteCommand(14,isEnable?0x0001:0xFFFE);
		}else if (x.equals("J")) {
			result = this.excuteCommand(15,isEnable?0x8000:0x7FFF);
		}else if (x.equals("K")) {
			result = this.excuteCommand(15,isEnable?0x4000:0xBFFF);
		}else if (x.equals("N")) {
			result = this.excuteCommand(15,isEnable?0x2000:0xDFFF);
		}else if (x.equals("V")) {
			result = this.excuteCommand(15,isEnable?0x0400:0xFBFF);
		}else if (x.equals("Q")) {
			result = this.excuteCommand(15,isEnable?0x0800:0xF7FF);
		}else if (x.equals("b")) {
			result = this.excuteCommand(15,isEnable?0x0010:0xFFEF);
		}else if (x.equals("c")) {
			result = this.excuteCommand(15,isEnable?0x0008:0xFFF7);
		}else if (x.equals("e")) {
			result = this.excuteCommand(15,isEnable?0x0002:0xFFFD);
		}else if (x.equals("f")) {
			result = this.excuteCommand(15,isEnable?0x0040:0xFFBF);
		}else if (x.equals("g")) {
			result = this.excuteCommand(14,isEnable?0x0200:0xFDFF);
		}else if (x.equals("h")) {
			result = this.excuteCommand(14,isEnable?0x0100:0xFEFF);
		}else if (x.equals("i")) {
			result = this.excuteCommand(14,isEnable?0x0080:0xFF7F);
		}
		
		// The reply is compared to "(ACK" ignoring case, and the outcome is returned as
		// "success,A" or "failure,A" for letter A.
		if(result.equalsIgnoreCase("(ACK")){
			return "success,"+x;
		}else{
			return "failure,"+x;
		}		
	}
	
	/**
	 * Prints the byte values of "0001" in the default charset, for example "48 48 48 49" under
	 * ASCII. These are the kind of pairs offSwitchCtrl packs into registers.
	 */
	public static void main(String[] args) {
		String a = "0001";
		byte[] b = a.getBytes();
		String ss ="";
		for(int i=0;i<b.length;i++){
			ss+=b[i]+" ";
		}
		System.out.println("a:"+ss);
	}
}
