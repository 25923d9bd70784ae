/*
 * Polls and controls a UPS over Modbus. queryWorkInfo reads three register blocks into the
 * inherited workInfo, then derives a work mode from phase voltages, input frequency and register
 * 93, and fires the battery-mode, capacity and low-battery shutdown helpers. Next it reads status
 * registers 0–4 into the capability bean and the event list. Because the work mode is decided
 * before that refresh, connectBattery inside setModBusWorkMode sees the previous poll's bits.
 * queryUpsInfo fills identity, rating and battery data, and excuteCommand writes a password
 * register before each command write.
 */
package cn.com.sellato.monitor.processor;

import cn.com.voltronic.util.MathUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.ConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.AES128CBC;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.BitVector;
import net.wimpi.modbus.util.ModbusUtil;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Name:TaurusProcessor.java
 * Description:modbus设备功能实例
 */
public class TaurusProcessor extends AbstractMonitorProcessor {
	
	/**
	 * Threshold in volts, compared against the already-scaled voltages: a phase above 100.0 counts
	 * as present.
	 */
	private final double MODBUS_NUMBER = 100.0;
	
	/**
	 * Single bean shared by queryCapabilityTaurus, which sets its bits in place, and
	 * getCapability, which hands out this same instance.
	 */
	private CapabilityTaurus capability = new CapabilityTaurus();
	
	@SuppressWarnings("static-access")
	public TaurusProcessor(CommunicateHandlerInterface _handler,IProtocol protocol) {
		super(_handler,protocol);
	}

	/**
	 * @Description:获取ModbusHandler的实例
	 */
	private ModbusHandler getModbusHandler(){
		// The handler passed to the constructor must be a ModbusHandler, otherwise every Modbus
		// call here fails with ClassCastException.
		return (ModbusHandler)this._handler;
	}

	
	/**
	 * 功能:查询workmode
	 */
	private void setModBusWorkMode(WorkInfo work) {
		// Any exception, for example an unparsable frequency or a failed read of register 93, is
		// swallowed, so the mode keeps whatever value workInfo already had.
		try {
			// A later branch can overwrite this: with input 230 V, output 0 V, inverter 0 V and
			// frequency 50 Hz, Standby is set here and survives only because neither inner branch
			// below matches.
			if((haveInputV(work) && !haveOutputV(work)) || (!haveInputV(work) && !haveOutputV(work) && connectBattery())){
				work.setWorkMode("Standby mode");
				isBatMod= false;
			}
			
			if(!haveInverterV(work) && haveOutputV(work)){
				work.setWorkMode("Bypass mode");
				isBatMod= false;
			}else if(Double.parseDouble(work.getInputFrequency()) > 20.0){
				if (batteryTesting()) {
					work.setWorkMode("Battery test mode");
					isBatMod= false;
				}else if(haveInverterV(work) && haveOutputV(work)){
					work.setWorkMode("Line mode");
					isBatMod= false;
				}
			}else if(!haveInputV(work) && !haveOutputV(work) && connectBattery()){
				work.setWorkMode("Standby mode");
				isBatMod= false;
			}else{
				work.setWorkMode("Battery mode");
				// shutdownOnBatteryMode runs once per entry into battery mode, because isBatMod
				// stays true until another mode clears it.
				if(!isBatMod){
					shutdownOnBatteryMode();
				}
				isBatMod= true;
			}
		} catch (Exception e) {
		}
	}


	/**
	 * 功能：是否有电池
	 * @return boolean
	 */
	private boolean connectBattery(){
		
		// Starts true and becomes false only when bit 25b8 or 26b1 is set; if reading the
		// capability throws, true is returned.
		boolean result = true;
		
		try {
			CapabilityTaurus cap = (CapabilityTaurus) getCapability();
			
			if(cap.isCapable25b8() || cap.isCapable26b1()){
				result = false;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}catch(UnsupportException es){
			es.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * 功能：是否低压关机判断
	 * @return boolean
	 */
	public boolean isLowBattery(){
	
		// True when bit 27b4 or 25b2 is set; errors leave it false.
		boolean result = false;
	
		try {
			CapabilityTaurus cap = (CapabilityTaurus) getCapability();
			
			if(cap.isCapable27b4() || cap.isCapable25b2()){
				result = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}catch(UnsupportException es){
			es.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * @Description: 判断输入电压是否正常
	 */
	private boolean haveInputV(WorkInfo work){
		
		// True if any of the three input phases exceeds 100 V; a null or non-numeric field makes
		// parsing throw, and the default true is returned.
		boolean result = true;
		
		try {
			result = (Double.parseDouble(work.getInputVoltage()) > MODBUS_NUMBER)
					|| (Double.parseDouble(work.getInputVoltageS()) > MODBUS_NUMBER)
					|| (Double.parseDouble(work.getInputVoltageT()) > MODBUS_NUMBER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * @Description: 判断输出电压是否正常
	 */
	private boolean haveOutputV(WorkInfo work){
		
		// Same rule as haveInputV, applied to the three output phases.
		boolean result = true;
		
		try {
			result = (Double.parseDouble(work.getOutputVoltage()) > MODBUS_NUMBER)
					|| (Double.parseDouble(work.getOutputVoltageS()) > MODBUS_NUMBER)
					|| (Double.parseDouble(work.getOutputVoltageT()) > MODBUS_NUMBER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * @Description: 判断逆变电压是否正常
	 */
	private boolean haveInverterV(WorkInfo work){
		
		// Same rule as haveInputV, applied to the three inverter phases.
		boolean result = true;
		
		try {
			
			result = (Double.parseDouble(work.getInverterVoltage()) > MODBUS_NUMBER)
					|| (Double.parseDouble(work.getInverterVoltageS()) > MODBUS_NUMBER)
					|| (Double.parseDouble(work.getInverterVoltageT()) > MODBUS_NUMBER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * @Description: 判断是否是电池测试模式
	 */
	private boolean batteryTesting() throws ModbusException{
		
		ModbusHandler modbusHandler = getModbusHandler();
		 
		// Register 93 is the one tenSencondsBatteryTestCtrl writes 1 to, and here a value of 1
		// means a test is running. A ModbusException propagates to setModBusWorkMode, where it is
		// swallowed.
		Register[] reg = modbusHandler.readMultipleRegisters(93,1);
		
		if (reg[0].getValue() == 1) {
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * @Description: 判断是否有故障报警状态
	 */
	 public boolean isFault() {
		// Fixed false.
		return false;
	 }
	
	/**
	 * @Description: 查询设备工作状态信息
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		
		// Every step runs inside one try, so a failed read or a short register array clears
		// workInfo and logs a communication error instead of returning partial data.
		try {
				workInfo.setPtid("MODBUS");
				
				ModbusHandler modbusHandler = getModbusHandler();

				workInfo.setCurrentTime(new Date());
				
				workInfo.setDeviceId(this.getDeviceId());
				
				//输入电压频率
				//L1-L2
				//L2-L3
				//L1-L3
				//R相位电网输入电压
				//S相位电网输入电压
				//T相位电网输入电压
				//输入频率
				//R 相输入电流
				//S 相输入电流
				//T 相输入电流
				Register[] registers = modbusHandler.readMultipleRegisters(4638, 10);
				// Raw registers are tenths: a value of 2301 becomes 230.1 and is stored as the
				// string "230.1".
				workInfo.setInputVoltageL1L2(MathUtils.round(registers[0].getValue() * 0.1, 1)+"");
				workInfo.setInputVoltageL2L3(MathUtils.round(registers[1].getValue() * 0.1, 1)+"");
				workInfo.setInputVoltageL1L3(MathUtils.round(registers[2].getValue() * 0.1, 1)+"");
				workInfo.setInputVoltage(MathUtils.round(registers[3].getValue() * 0.1, 1)+"");
				workInfo.setInputVoltageS(MathUtils.round(registers[4].getValue() * 0.1, 1)+"");
				workInfo.setInputVoltageT(MathUtils.round(registers[5].getValue() * 0.1, 1)+"");
				workInfo.setInputFrequency(MathUtils.round(registers[6].getValue() * 0.1, 1)+"");
				workInfo.setInputCurrentR(MathUtils.round(registers[7].getValue() * 0.1, 1)+"");
				workInfo.setInputCurrentS(MathUtils.round(registers[8].getValue() * 0.1, 1)+"");
				workInfo.setInputCurrentT(MathUtils.round(registers[9].getValue() * 0.1, 1)+"");
			
				//逆变电压，旁路电压频率及电流，输出电压频率及电流
				Register[] registers2 = modbusHandler.readMultipleRegisters(4651, 31);
				// Only offsets 11 to 30 of this block are used, which is addresses 4662 to 4681.
				workInfo.setInverterVoltage(MathUtils.round(registers2[11].getValue() * 0.1, 1)+"");
				workInfo.setInverterVoltageS(MathUtils.round(registers2[12].getValue() * 0.1, 1)+"");
				workInfo.setInverterVoltageT(MathUtils.round(registers2[13].getValue() * 0.1, 1)+"");
				workInfo.setBypassVoltage(MathUtils.round(registers2[17].getValue() * 0.1, 1)+"");
				workInfo.setBypassVoltageS(MathUtils.round(registers2[18].getValue() * 0.1, 1)+"");
				workInfo.setBypassVoltageT(MathUtils.round(registers2[19].getValue() * 0.1, 1)+"");
			
				workInfo.setBypassFrequency(MathUtils.round(registers2[20].getValue() * 0.1, 1)+"");
				workInfo.setBypassCurrent(MathUtils.round(registers2[21].getValue() * 0.1, 1)+"");
				workInfo.setBypassCurrentS(MathUtils.round(registers2[22].getValue() * 0.1, 1)+"");
				workInfo.setBypassCurrentT(MathUtils.round(registers2[23].getValue() * 0.1, 1)+"");
				
				workInfo.setOutputVoltage(MathUtils.round(registers2[24].getValue() * 0.1, 1)+"");
				workInfo.setOutputVoltageS(MathUtils.round(registers2[25].getValue() * 0.1, 1)+"");
				workInfo.setOutputVoltageT(MathUtils.round(registers2[26].getValue() * 0.1, 1)+"");
				workInfo.setOutputFrequency(MathUtils.round(registers2[27].getValue() * 0.1, 1)+"");
				workInfo.setOutputCurrent(MathUtils.round(registers2[28].getValue() * 0.1, 1)+"");
				workInfo.setOutputCurrentS(MathUtils.round(registers2[29].getValue() * 0.1, 1)+"");
				workInfo.setOutputCurrentT(MathUtils.round(registers2[30].getValue() * 0.1, 1)+"");
				
				//输出负载等级，正电池电压，负电池电压，温度，电池剩余时间及容量
				Register[] registers3 = modbusHandler.readMultipleRegisters(4685, 28);
				// Offset 11 of the block at 4685 is address 4696.
				workInfo.setLoadLevel(MathUtils.round(registers3[11].getValue() * 0.1, 1)+"");
				workInfo.setLoadLevelS(MathUtils.round(registers3[12].getValue() * 0.1, 1)+"");
				workInfo.setLoadLevelT(MathUtils.round(registers3[13].getValue() * 0.1, 1)+"");
				workInfo.setOutputLoadPercent(MathUtils.round(registers3[14].getValue() * 0.1, 1)+"");
				workInfo.setPositiveBatteryVoltage(MathUtils.round(registers3[17].getValue() * 0.1, 1)+"");
				workInfo.setNegativeBatteryVoltage(MathUtils.round(registers3[18].getValue() * 0.1, 1)+"");
				// The two heat readings, temperature and remaining time are stored unscaled.
				workInfo.setRectifierHt(registers3[23].getValue()+"");
				workInfo.setInverterHT(registers3[24].getValue()+"");
				workInfo.setTemperature(registers3[25].getValue()+"");
				workInfo.setBatteryRemainTime(registers3[26].getValue());
				// Capacity is forced to 0 when both battery voltages and the remaining time are
				// zero, for example when no battery reports anything.
				if(MathUtils.round(registers3[17].getValue() * 0.1, 1)==0.0 
				 && MathUtils.round(registers3[18].getValue() * 0.1, 1)==0.0
				 && workInfo.getBatteryRemainTime()==0){
					workInfo.setBatteryCapacity(0);
				}else{
					workInfo.setBatteryCapacity(registers3[27].getValue());
				}
				//工作模式，电池电压
				setModBusWorkMode(workInfo);
				// Capacity is compared with the configured shutdown threshold after the work mode
				// is known.
				int batteryCapacity = workInfo.getBatteryCapacity();
	 			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
	 			int batCapacity = shutdown.getBatCapacity();
				// Leaving battery mode, or rising above the threshold, re-arms the capacity
				// shutdown.
				if (!"Battery mode".equals(workInfo.getWorkMode()) || (batteryCapacity>batCapacity)) {
					isBatCap = false;
				}else if ((batteryCapacity <= batCapacity)	&& !isBatCap && ("InfoPower".equalsIgnoreCase(MyConstants.Customized) || "NetGuard".equalsIgnoreCase(MyConstants.Customized) || "ATMUSE".equalsIgnoreCase(MyConstants.Customized))) {
					// Only for the three customizations, matched case-insensitively. The shutdown
					// runs on a new thread so the poll is not blocked; the thread sets isBatCap,
					// which makes later polls skip this branch.
					Thread thread = new Thread(){
						@Override
						public void run(){
							isBatCap = true;
							shutdownOnBatteryCapacity();
						}
					};
					
					thread.start();
				}
				
				//查询设备功能支持情况
				queryCapabilityTaurus();
				
				// This runs after queryCapabilityTaurus, so isLowBattery reads the bits just
				// refreshed.
				boolean inputOn = haveInputV(workInfo);
				//判断是否低压关机
				shutdownOnlowBattery(inputOn, isLowBattery());
				//判断是否需要将数据插入数据库
				workInfo.setInsertInput(true);
				workInfo.setInsertBypass(true);
				workInfo.setInsertOutput(true);
				//判断是否需要电池测试按钮
				workInfo.setCanBatteryTest(connectBattery());
				
				// Reset only when the whole poll succeeded.
				reconnectTimes=0;
			} catch (Exception e) {
			workInfo.clear();	
			logingCommunicateException(false);
		}
		return workInfo;
	}
	
	
	/**
	 * @Description: 刷新设备报警信息界面
	 */
	private final void refreshWarningStatus(boolean warnStatus,int deviceId,String eventCode) {
		
		// Raises or clears the event keyed by device name and code, so each poll reflects the
		// current bit.
		if (warnStatus) {
			EventsHandler.handleEvent(this.getDeviceName(), eventCode, "MODBUS", this.getDeviceId(), true);
		} else
			EventsHandler.removeEvent(this.getDeviceName(), eventCode);
	}
	
	/**
	 * @Description: 查询modbus故障状态
	 */
	private ArrayList<BitVector> readToBitVector(int address, int count){
		// Converts each register into a 16-bit vector; on a ModbusException the list comes back
		// empty.
		ModbusHandler modbusHandler = getModbusHandler();
        ArrayList<BitVector> list = new ArrayList<BitVector>();
        Register[] reg;
		try {
			reg = modbusHandler.readMultipleRegisters(address, count);
		
	        for(int item = 0; item < reg.length; item++) {
	            BitVector bit = new BitVector(16);
	            bit.setBytes(reg[item].toBytes(), 16);
	            // Sets most-significant-bit-first access on the vector before any bit is read.
	            bit.toggleAccess(true);
	            list.add(bit);
	        }	
		} catch (ModbusException e) {
			e.printStackTrace();
		}
        return list;
	}
	
	/**
	 * @Description: 查询taurus设备功能支持情况
	 */
	public void queryCapabilityTaurus(){
		
		// Maps registers 0–4 onto properties capable25 to capable29, with bit j read from vector
		// index size-1-j. Event codes run from "3501" to "3580" in order: register 1 bit 3 gives
		// capable26b3 and counter 16+4=20, so code "3520".
		BeanWrapperImpl impl = new  BeanWrapperImpl(capability);
		ArrayList<BitVector> bitList = readToBitVector(0, 5);
		int eventCodeIndex = 0;
		int capableIndex = 25;
		for (int i = 0; i < bitList.size(); i++) {
			BitVector bitItem = bitList.get(i);
			for (int j = 0; j < bitItem.size(); j++) {
				if(capableIndex == 29 && j>15)
					break;
				String fieldname = "capable"+capableIndex+"b"+j;
				eventCodeIndex +=1;
				// The event is refreshed before the property is set, so it updates even when the
				// bean has no matching property.
				this.refreshWarningStatus(bitItem.getBit(bitItem.size()-1-j), 0,"35"+StrUtils.leftZero(eventCodeIndex+"",2));
				try {
					// Bits the bean has no property for make setPropertyValue throw, and that
					// exception is ignored.
					impl.setPropertyValue(fieldname, bitItem.getBit(bitItem.size()-1-j));
				} catch (Exception e) {
				}
			}
			capableIndex+=1;
		}
	}
	
	
	/**
	 * @Description: 执行命令
	 */
	@Override
	public synchronized String excuteCommand(int address, short value) throws IOException{
		
		// Synchronized so that the password write and the command write from one call are not
		// interleaved with another command on this instance.
		ModbusHandler modbusHandler = getModbusHandler();
		
		try {
			int modbusPwd = 0;
			try {
				// A missing, undecryptable or non-numeric password returns "failure" before
				// anything is written.
				modbusPwd = Integer.parseInt(AES128CBC.descryptLocal(ConfigDao.qryValue("GlobalConfig.modbusPassword")));
			} catch (Exception e) {
				return "failure";
			}
			// The password is narrowed to 16 bits: 40000 becomes short -25536, which is register
			// bytes 0x9C 0x40.
			byte[] bytes = ModbusUtil.shortToRegister((short)modbusPwd);
			Register pass = new SimpleRegister(bytes[0], bytes[1]);
			
			// The password goes to register 5098 first and must precede the command write below.
			modbusHandler.writeMultipleRegisters(5098, new Register[]{pass});
			
			Register[] value1 = modbusHandler.readMultipleRegisters(5098, 1);
			System.out.println("modbus password:******");
			
			bytes = ModbusUtil.shortToRegister(value);
			Register[] regs = new Register[1];
			regs[0] = new SimpleRegister(bytes[0], bytes[1]);

			modbusHandler.writeMultipleRegisters(address, regs);
			
			Register[] value2 = modbusHandler.readMultipleRegisters(address, 1);
			System.out.println("set value:"+value2[0].getValue());
			
		} catch (ModbusException e) {
			e.printStackTrace();
			return "failure";
		}
		return "success";
	}
	
	/**
	 * @Description: 查询设备基本信息
	 */
	@Override
	public void queryUpsInfo() throws IOException {
		
		// A ModbusException stops the remaining reads, leaving the earlier fields set; other
		// exceptions propagate.
		ModbusHandler modbusHandler = getModbusHandler();
		try {
			
			identity.setMorphological("on-line");
			
			Register[] unittype = modbusHandler.readMultipleRegisters(4818, 1);
			// The unit-type register is mapped to a phase string by getUnitType.
			identity.setIoPhase(getUnitType(unittype[0].getValue()));
			
			Register[] sn = modbusHandler.readMultipleRegisters(5070, 6);
			StringBuffer snStr = new StringBuffer();
			for(int item=0;item<6;item++){
				// Each register's two bytes are decoded with the platform default charset, so six
				// registers give a 12-character serial.
				snStr.append(new String(sn[item].toBytes()));
			}
			identity.setProductSN(snStr.toString());
			
			//MIC软件版本   5016-----5021
			Register[] micSV = modbusHandler.readMultipleRegisters(5016, 6);
			//DSP软件版本  5043----5048
			Register[] dspSV = modbusHandler.readMultipleRegisters(5043, 6);
			
			StringBuffer micSVStr = new StringBuffer();
			StringBuffer dspSVStr = new StringBuffer();
			for(int item=0;item<6;item++){
				micSVStr.append(new String(micSV[item].toBytes()));
				dspSVStr.append(new String(dspSV[item].toBytes()));
			}
			
			//软件版本  MIC/DSP
			identity.setFwVersion(micSVStr.toString().trim()+"/"+dspSVStr.toString().trim());
			
			Register[] parallelUps = modbusHandler.readMultipleRegisters(4849, 1);
			//并机配置反馈（1：NO，0:YES）
			identity.setParallelUps(getYesNo(parallelUps[0].getValue()));
			
			//标称输入电压 4799
			//最小输入电压 4800
			//最大输入电压 4801
			//标称旁路电压 4802
			//最小旁路电压 4803
			//最大旁路电压 4804
			//标称直流母线电压 4805
			//额定电流负荷 4806
			//标称电池浮充充电电流4807
			//标称逆变电压 4808
			//标称输出电压 4809
			//标称输出电流 4810
			//整流器标称频率 4811
			Register[] rating = modbusHandler.readMultipleRegisters(4799, 13);
			ratingInfo.setNominalInputV(rating[0].getValue()+" V");
			// Min and max limits are shown as percentages; nominal values are shown as whole
			// volts.
			ratingInfo.setMinInputV(rating[1].getValue()+" %");
			ratingInfo.setMaxInputV(rating[2].getValue()+" %");
			ratingInfo.setNominalBypassV(rating[3].getValue()+" V");
			ratingInfo.setMinBypassV(rating[4].getValue()+" %");
			ratingInfo.setMaxBypassV(rating[5].getValue()+" %");
			ratingInfo.setNominalDCBusV(rating[6].getValue()+" V");
			ratingInfo.setDcCurrent(rating[7].getValue()+" A");
			ratingInfo.setNominalBatCC(MathUtils.round(rating[8].getValue() * 0.1,1)+" A");
			ratingInfo.setNominalInvC(rating[9].getValue()+" V");
			ratingInfo.setNominalOutputV(rating[10].getValue()+" V");
			ratingInfo.setNominalOutputC(MathUtils.round(rating[11].getValue() * 0.1,1)+" A");
			// A register value of 1 means 50 Hz, and every other value is shown as 60 Hz.
			ratingInfo.setRectifierNominalF((rating[12].getValue()==1?50:60)+" Hz");
			
			//逆变器标称频率 4814
			Register[] rating2 = modbusHandler.readMultipleRegisters(4814, 1);
			ratingInfo.setInverterNominalF((rating2[0].getValue()==1?50:60)+" Hz");
			
			
			//使用电池增压设备
			Register[] batVBooster = modbusHandler.readMultipleRegisters(4825, 1);
			batteryNumber.setBatteryVBooster(getYesNo(batVBooster[0].getValue()));
			//每串电池个数
			Register[] batNumber = modbusHandler.readMultipleRegisters(4826, 1);
			batteryNumber.setBatNumber(batNumber[0].getValue());
			//标称电池容量 ――UPS配置的电池容量
			Register[] batCapacity = modbusHandler.readMultipleRegisters(4827, 1);
			// Tenths of an ampere-hour: 1000 is shown as "100.0 Ah".
			batteryNumber.setBatCapacity(MathUtils.round(batCapacity[0].getValue() * 0.1, 1)+" Ah");
			//标称电池寿命
			Register[] batLifetime = modbusHandler.readMultipleRegisters(4828, 1);
			batteryNumber.setBatLifetime(batLifetime[0].getValue()+" Years");
			//安装的电池（1：否，0：是）
			Register[] batInstalled = modbusHandler.readMultipleRegisters(4845, 1);
			batteryNumber.setBatteriesInstalled(getYesNo(batInstalled[0].getValue()));
			//通用电池（1：否，0：是）
			Register[] commonbat = modbusHandler.readMultipleRegisters(4847, 1);
			batteryNumber.setCommonBatteries(getYesNo(commonbat[0].getValue()));
			
		} catch (ModbusException e) {
			e.printStackTrace();
		}
		
	}
	
	//1：NO，0:YES
	private String getYesNo(int value){
		// Only 1 maps to NO; 0 and every other value map to YES.
		if(value==1){
			return "NO";
		}else{
			return "YES";
		}
	}
	
	
	//1 	1/1
	//2 	1/3
	//3		3/1
	//其他	3/3
	private String getUnitType(int unittype){
		// Unknown codes, including 0, fall through to "3/3".
		if(unittype==1){
			return "1/1";
		}else if(unittype==2){
			return "1/3";
		}else if(unittype==3){
			return "3/1";
		}else{
			return "3/3";
		}
	}
	
	/**
	 * @Description: 查询ups基础信息
	 */
	public void queryBaseInterface() {
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		// Not implemented for this device; returns null.
		return null;
	}

	
	@Override
	public String cancelSwitchCtrl() throws IOException {
		return null;
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException,
			UnsupportException {
		return null;
	}

	
	@Override
	public Capability getCapability() throws IOException,
			UnsupportException {
		// Returns the shared bean, which queryWorkInfo refreshes each poll.
		return capability;
	}

	@Override
	public String munitesBatteryTestCtrl(float minutes) throws IOException,UnsupportException {
		return null;
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		return null;
	}

	@Override
	public void offSwitchCtrl(int delay) throws IOException {
		
	}

	@Override
	public String offSwitchCtrlOntime() throws IOException {
		return null;
	}

	@Override
	public String offSwitchCtrlOntime(int ontime) throws IOException {
		return null;
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		return null;
	}

	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// Writes 1 to register 93, the register batteryTesting checks.
		return excuteCommand(93,(short)1);
	}

	@Override
	public void testOperation() throws IOException {
	}

	@Override
	public String rectifierInverterCtrl(int unit) throws IOException {
		// The unit is narrowed to short before it is written to register 92.
		String returnData=excuteCommand(92,(short)unit);
		return returnData;
	}

	@Override
	public String queryQBT() throws IOException {
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public boolean setPBT(String value) throws IOException {
		// Not supported; reports false.
		return false;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	@Override
	public boolean isSupportBatNum() {
		// The flag lives in the superclass; this getter and the setter below only read and write
		// it.
		return supportBatNum;
	}

	@Override
	public void setSupportBatNum(boolean supportBatNum) {
		this.supportBatNum = supportBatNum;
	}

}
