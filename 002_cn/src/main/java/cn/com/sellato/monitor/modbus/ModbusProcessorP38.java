/*
 * Polls a UPS over Modbus register reads and turns the raw 16-bit values into the identity,
 * rating, work-info, battery and capability beans inherited from ModbusProcessor, and writes
 * settings back through excuteCommand. queryWorkInfo is the per-poll path: it reads status bits,
 * measurements, work mode and warning words, raises or clears events through EventsHandler and
 * FaultHandler, then calls queryCapability and marks the poll as no longer first. Many measured
 * values arrive as tenths and are divided by 10 before being stored as strings. The line, bypass
 * and ECO window getters reread the rated frequency and voltage into fields, and the ECO limits
 * are derived from them. Each setter reports success only when the command reply equals "(ACK",
 * ignoring case.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.ModbusP38;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

/**
 * Register addresses are hard-wired for this device family; each read passes a start address and a
 * count, and the returned array is indexed from zero, so index k is address start+k.
 */
public class ModbusProcessorP38 extends ModbusProcessor{

	/**
	 * Last work mode for which a mode-change event was raised; it starts as "---" so the first
	 * recognised mode differs from it and fires its event. Modes P and D never update it.
	 */
	protected String cuWorkMode = "---";
	
	/**
	 * Rated voltage in whole volts and rated frequency in hertz; these keep their defaults until a
	 * window getter rereads registers 1164-1165, and only getHighEfficiencyVoltage derives limits
	 * from _ratvol.
	 */
	protected int _ratvol = 220;
	protected float _ratfre = 50.0f;
	
	public ModbusProcessorP38(CommunicateHandlerInterface handler) {
		super(handler);
	}

	@Override
	public void setVoltronicProtocol() {
		setVoltronicProtocol(new ModbusP38());
	}
	
	@Override
	public void queryUpsInfo() throws IOException{
		Register[] queryQGS = null;
		try {
			// ups类型和固件版本查询
			queryQGS=getModBusHandler().readMultipleRegisters(815, 1);
			// Register 815 holds status bits, and only bits 0 and 1 are used here. toggleAccess
			// changes the bit order getBit uses, and every index below assumes that switch has
			// been made.
			BitVector status=new BitVector(16);	
			status.setBytes(queryQGS[0].toBytes(),16);
			status.toggleAccess(true);
			// Bits 0 and 1 become a two-character code, bit 0 first: bit 0 set and bit 1 clear
			// gives "10", which queryMorphological turns into the stored value. queryWorkInfo
			// builds the same code from the same register.
			String morphological ="" ;
			if(status.getBit(0)){
				morphological = "1" ;
			}else{
				morphological = "0" ;
			}
			if(status.getBit(1)){
				morphological = morphological+"1";
			}else{
				morphological = morphological+"0";
			}
			identity.setMorphological(queryMorphological(morphological));
			// 输入输出相位
			Register[] queryLong = getModBusHandler().readMultipleRegisters(1003,30);
			// Of the thirty registers from 1003, index 9 (address 1012) is the input phase value
			// and index 10 the output one, stored joined as e.g. "3/1". Both identity and workInfo
			// receive it, and queryWorkInfo refreshes it on every poll.
			int inputPhase = queryLong[9].getValue();
			int outputPhase = queryLong[10].getValue();
			String phaseStr = inputPhase + "/" + outputPhase;
			identity.setIoPhase(phaseStr);
			workInfo.setIoPhase(phaseStr);
			
			// 额定容量
			ratingInfo.setRatedCapacity(convert2Regiters(queryLong[14],queryLong[15])+"");
			// 额定电压，单电池电压
			Register[] queryRating = getModBusHandler().readMultipleRegisters(1162,5);
			// Registers 1162-1166 come in one read. Battery voltage, frequency and output voltage
			// are tenths (2200 gives "220.0"), the current is stored raw, and index 4 is the
			// battery cell count. The input rating voltage is copied from the output rating rather
			// than read separately.
			ratingInfo.setBatteryVoltage(queryRating[0].getValue()/10.0+"");    //电池额定电压
			ratingInfo.setOutputRatingCurrent(queryRating[1].getValue()+"");  //输出额定电流
			ratingInfo.setOutputRatingFrequency(queryRating[2].getValue()/10.0+""); //额定频率
			ratingInfo.setOutputRatingVoltage(queryRating[3].getValue()/10.0+"");  //输出额定电压
			identity.setInputRatingVoltage(ratingInfo.getOutputRatingVoltage());
			identity.setOutputRatingVoltage(ratingInfo.getOutputRatingVoltage());
			
			// 电池节数
			batteryNumber.setBatn(queryRating[4].getValue()); //电池节数
			
			// 内部软件版本
			String value = "";
			// Each of the ten registers contributes its bytes as characters, with '-' before index
			// 2 and 6, '.' before 3 and 7, and ';' before 4 and 8, giving
			// r0r1-r2.r3;r4r5-r6.r7;r8r9. A null reply yields "----". An exception keeps whatever
			// was built so far, and the finally block stores it in either case.
			try{
				Register[] queryQVFW = getModBusHandler().readMultipleRegisters(993, 10);
				if(queryQVFW != null){
					for(int i = 0;i<queryQVFW.length;i++){
						
						if(i == 2 || i == 6)
							value += '-';
						if(i == 3 || i == 7)
							value += '.';
						if(i == 4 || i == 8)
							value += ';';
						value += new String(queryQVFW[i].toBytes());
					}
				}else 
					value = "----";
			}catch(Exception e){
				
			} finally {
				identity.setFwVersion(value);
			}
			
		}catch(Exception e){
			// Errors are printed and swallowed, so a failed read leaves earlier fields set and
			// later ones untouched, and no IOException reaches the caller from this method.
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询ups实时信息
	 * @return 实时信息
	 */
	
	@Override
	public WorkInfo queryWorkInfo(){
		try {
			// A leading "MODBUS" prefix is stripped, so "MODBUSxyz" becomes "xyz"; the result is
			// stored on workInfo only at the end of a successful poll.
			String ptid = getProtocol().getProtocolID();
			if(ptid.startsWith("MODBUS"))
				ptid = ptid.substring(6); //获取电源类型
			workInfo.setCurrentTime(new Date()); //读取时间
			
			// Eighteen registers from 798; index 17 is address 815, the same status word
			// queryUpsInfo reads. Only its 16 bits are loaded, although the vector holds 17.
			Register[] queryQGS=getModBusHandler().readMultipleRegisters(798,18);
			BitVector status=new BitVector(17);
			status.setBytes(queryQGS[17].toBytes(),16);
			status.toggleAccess(true);
			
			//判断是否设置蜂鸣器
			if(status.getBit(13)){
				// Bit 13 set reports buzzer control as false; bit 13 clear reports it as true.
				workInfo.setBuzzerCtrl(false);
			}else{
				workInfo.setBuzzerCtrl(true);
			}
			
			// 输入输出相位
			Register[] queryLong = getModBusHandler().readMultipleRegisters(1003,30);
			int inputPhase = queryLong[9].getValue();
			int outputPhase = queryLong[10].getValue();
			String phaseStr = inputPhase + "/" + outputPhase;
			identity.setIoPhase(phaseStr);
			workInfo.setIoPhase(phaseStr);
			
			// 电源波动
			if(workInfo.isFirst()){
				// On the first poll, bit 2 only registers 1001 or 1002 through putEvent. Later
				// polls remove the opposite code before handling the current one, so the pair is
				// switched rather than both kept.
				if(status.getBit(2)){
					EventsHandler.putEvent(getDeviceF_recno(), "1001");
				}else{
					EventsHandler.putEvent(getDeviceF_recno(), "1002");
				}
			}else{
				if(status.getBit(2)){
					EventsHandler.removeEvent(getDeviceF_recno(), "1002");
					EventsHandler.handleEvent(getDeviceF_recno(), "1001", true, getDeviceId(),true);				}else{
					EventsHandler.removeEvent(getDeviceF_recno(), "1001");
					EventsHandler.handleEvent(getDeviceF_recno(), "1002", true, getDeviceId(),true);				}
			}
			
			// 故障情况/故障次数
			if(status.getBit(5)){
				// With bit 5 set, register 675 is read and a non-zero value is passed on as
				// lower-case hex, e.g. 20 becomes "14". A zero value only clears faultKind;
				// removeFaultEvent runs in the branch where bit 5 is clear.
				Register[] queryQFS=getModBusHandler().readMultipleRegisters(675,1);
				int value = queryQFS[0].getValue();
				String faultDatas = "";
				if(value != 0){
					faultDatas = Integer.toHexString(value);
					String faultKind = faultDatas;
					FaultHandler.doFaultEventP35(faultKind, getDeviceF_recno(), getDeviceId());
					workInfo.setFaultKind(faultKind);
				}else
					workInfo.setFaultKind(null);	
			}else{
				FaultHandler.removeFaultEvent(getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
			
			// 电池自检
			if(lastSelfTestProgress && !status.getBit(15))
				BatteryTestEndHandler.endEvent(getDeviceF_recno(), status.getBit(15), status.getBit(14));
			// This is stored after the end check above, so that check compares against the
			// previous poll. Bit 15 marks a self-test in progress, and the end handler runs on the
			// poll where it falls from set to clear, receiving bit 15 (false by then) and bit 14.
			lastSelfTestProgress = status.getBit(15);
			
			String morphological ="" ;
			if(status.getBit(0)){
				morphological = "1" ;
			}else{
				morphological = "0" ;
			}
			if(status.getBit(1)){
				morphological = morphological+"1";
			}else{
				morphological = morphological+"0";
			}
			workInfo.setMorphological(queryMorphological(morphological));
			// Bit 4 is the bypass flag. On the first poll, event 2001 is put if bypass is active;
			// on later polls it is handled while active and removed once clear.
			workInfo.setBypassActive(status.getBit(4));

			if(workInfo.isFirst()){
				if(workInfo.isBypassActive()){
					EventsHandler.putEvent(getDeviceF_recno(), "2001");
				}
			}else{
				if(workInfo.isBypassActive()){
					EventsHandler.handleEvent(getDeviceF_recno(), "2001", true, getDeviceId(),true);				}else{
					EventsHandler.removeEvent(getDeviceF_recno(), "2001");
				}
			}
			
			// Indices 0-13 are tenths, so 2301 becomes "230.1". Indices 14 and 15 are not read
			// here, and the temperature at index 16 is stored unscaled.
			workInfo.setInputVoltage(queryQGS[0].getValue()/10.0+"");
			workInfo.setInputVoltageS(queryQGS[1].getValue()/10.0+"");
			workInfo.setInputVoltageT(queryQGS[2].getValue()/10.0+"");
			workInfo.setInputFrequency(queryQGS[3].getValue()/10.0+"");
			workInfo.setOutputVoltage(queryQGS[4].getValue()/10.0+"");
			workInfo.setOutputVoltageS(queryQGS[5].getValue()/10.0+"");
			workInfo.setOutputVoltageT(queryQGS[6].getValue()/10.0+"");
			workInfo.setOutputFrequency(queryQGS[7].getValue()/10.0+"");
			workInfo.setOutputCurrent(queryQGS[8].getValue()/10.0+"");
			workInfo.setOutputCurrentS(queryQGS[9].getValue()/10.0+"");
			workInfo.setOutputCurrentT(queryQGS[10].getValue()/10.0+"");
			workInfo.setLoadLevel(queryQGS[11].getValue()/10.0+"");
			workInfo.setLoadLevelS(queryQGS[12].getValue()/10.0+"");
			workInfo.setLoadLevelT(queryQGS[13].getValue()/10.0+"");
			workInfo.setTemperature(queryQGS[16].getValue() + ""); 	//温度
			
			// Register 175 is the total load in tenths of a percent, and doLoadWarning later reads
			// it back from workInfo.
			Register[] queryTotal = getModBusHandler().readMultipleRegisters(175, 1);
			workInfo.setOutputLoadPercent(queryTotal[0].getValue()/10.0+"");//总负载百分比
			
			// 查询bypase状态
			Register[] queryBypass = getModBusHandler().readMultipleRegisters(282, 10);
			// Ten registers from 282: indices 0-5 are bypass voltages and currents, index 9 is the
			// bypass frequency, and 6-8 are not read here.
			workInfo.setBypassVoltage(queryBypass[0].getValue() / 10.0 + "");
			workInfo.setBypassVoltageS(queryBypass[1].getValue() / 10.0 + "");
			workInfo.setBypassVoltageT(queryBypass[2].getValue() / 10.0 + "");
			workInfo.setBypassCurrent(queryBypass[3].getValue() / 10.0 + "");
			workInfo.setBypassCurrentS(queryBypass[4].getValue() / 10.0 + "");
			workInfo.setBypassCurrentT(queryBypass[5].getValue() / 10.0 + "");
			workInfo.setBypassFrequency(queryBypass[9].getValue() / 10.0 + "");

			// 工作模式
			Register[] queryQMOD = getModBusHandler().readMultipleRegisters(208, 1);
			
			// The mode register's bytes are read as text and trimmed, so a padded letter such as
			// "L" still matches. Each recognised letter sets the mode and isBatMod, which is true
			// only for "B". An unrecognised value leaves both as they were after the previous
			// poll.
			String modstr = new String(queryQMOD[0].toBytes()).trim();
			if(modstr.equals("P")){
				workInfo.setWorkMode("Power on mode");;
				isBatMod = false;
			}else if(modstr.equals("S")){
				workInfo.setWorkMode("Standby mode");
				// The mode event fires only when the mode differs from cuWorkMode, so a mode that
				// persists across polls raises one event, not one per poll. The same guard applies
				// to every mode that has an event.
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9003", true, false);
					cuWorkMode = "Standby mode";
				}
				isBatMod = false;
			}else if(modstr.equals("Y")){
				workInfo.setWorkMode("Bypass mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9004", true, false);
					cuWorkMode = "Bypass mode";
				}
				isBatMod = false;
			}else if(modstr.equals("L")){
				workInfo.setWorkMode("Line mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9006", true, false);
					// Entering line mode also removes 1001, 4001 and 4020, which are raised
					// elsewhere by the bit-2 check, warning index 7 and the low-capacity check.
					EventsHandler.removeEvent(getDeviceF_recno(), "1001");
					EventsHandler.removeEvent(getDeviceF_recno(), "4001");
					EventsHandler.removeEvent(getDeviceF_recno(), "4020");
					cuWorkMode = "Line mode";
				}
				isBatMod = false;
			}else if(modstr.equals("B")){
				isBatMod = true;
				workInfo.setWorkMode("Battery mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9007", true, false);
					cuWorkMode = "Battery mode";
				}
			}else if(modstr.equals("T")){
				workInfo.setWorkMode("Battery test mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9008", true, false);
					cuWorkMode = "Battery test mode";
				}
				isBatMod = false;
			}else if(modstr.equals("F")){
				workInfo.setWorkMode("Fault mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9009", true, false);
					cuWorkMode = "Fault mode";
				}
				isBatMod = false;
			}else if(modstr.equals("E")){
				workInfo.setWorkMode("ECO mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9010", true, false);
					cuWorkMode = "ECO mode";
				}
				isBatMod = false;
			}else if(modstr.equals("C")){
				workInfo.setWorkMode("Converter mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9011", true, false);
					cuWorkMode = "Converter mode";
				}
				isBatMod = false;
			}else if(modstr.equals("D")){
				// Shutdown and power-on modes raise no event and leave cuWorkMode unchanged. So
				// Line, then Shutdown, then Line raises the line-mode event only once.
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}
			
			// One DAO instance serves both the load warning and the 4020 threshold lookup below.
			EventConfigDao configDao = new EventConfigDao();
					
			// 最后过载报警
			String load = workInfo.getOutputLoadPercent();
			// Uses the total load string stored from register 175 just above.
			doLoadWarning(configDao,load);

			// 设备状态 
			Register[] queryQWS = getModBusHandler().readMultipleRegisters(0, 4);
			// Four warning words from address 0 are flattened into 64 flags, with index = word*16
			// + bit, so flag 17 is bit 1 of register 1. setWarningStatus maps these indices to
			// event codes.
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

			// 根据0x0000的第1个bit判断是否外置电池断开
			boolean isBatDisConnected = warnStatus.get(0);

			// Flag 0 serves as the external-battery-disconnected indicator and is also mapped to
			// event 4004. Register 1010, the series cell count, is read either way but applied
			// only when the battery is connected.
			Register[] queryBatNum = getModBusHandler().readMultipleRegisters(1010, 1);
			int batnum = queryBatNum[0].getValue(); //串联电池节数
			
			if (!isBatDisConnected) { // 电池已连接
				// Eight registers from 188: voltages and currents are tenths, while capacity
				// (index 3) and remaining time (index 4) are stored raw. Index 0 fills both the
				// total and the positive battery voltage.
				Register[] queryQBV = getModBusHandler().readMultipleRegisters(188, 8);
				workInfo.setBatteryVoltage(queryQBV[0].getValue()/ 10.0 + "");
				workInfo.setPositiveBatteryVoltage(queryQBV[0].getValue()/ 10.0 + ""); //正电压
				workInfo.setBatChargingCurrentP(queryQBV[1].getValue()/ 10.0 + "");//正电池充电电流
				workInfo.setBatDisChargingCurrentP(queryQBV[2].getValue()/ 10.0 + "");//正电池放电电流
				workInfo.setBatteryCapacity(queryQBV[3].getValue());
				workInfo.setBatteryRemainTime(queryQBV[4].getValue());
				workInfo.setNegativeBatteryVoltage(queryQBV[5].getValue() / 10.0 + ""); //负电压
				workInfo.setBatChargingCurrentN(queryQBV[6].getValue()/ 10.0 + "");//负电池充电电流
				workInfo.setBatDisChargingCurrentN(queryQBV[7].getValue()/ 10.0 + "");//负电池放电电流
				batteryNumber.setBatn(batnum);
			}else{ // 电池已断开
				// With the battery disconnected, every battery reading is zeroed, including the
				// group number and the cell count, so no value from an earlier poll remains.
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setPositiveBatteryVoltage("0"); //正电压
				workInfo.setNegativeBatteryVoltage("0"); //负电压
				workInfo.setBatteryRemainTime(0);
				workInfo.setGroupNum("0"); //充电模组
				workInfo.setBatChargingCurrentP("0");//正电池充电电流
				workInfo.setBatDisChargingCurrentP("0");//正电池放电电流
				workInfo.setBatChargingCurrentN("0");//负电池充电电流
				workInfo.setBatDisChargingCurrentN("0");//负电池放电电流
				batteryNumber.setBatn(0);
			}
			// 电池容量阀值检测
			EletricEvent eventConfig = configDao.getEventConfigById("4020",getDeviceF_recno());
			int shutdownCapacity = eventConfig.getShutdownCapacity();
			if(workInfo.getWorkMode().equals("Battery mode") && workInfo.getBatteryCapacity() <= shutdownCapacity){
				if(!isBatCap){
					EventsHandler.handleEvent(getDeviceF_recno(), "4020", false, false);
					isBatCap = true;
				}
			}else{
				isBatCap  = false;
			}
			// Capability flags are refreshed on every poll, and an exception here sends the whole
			// poll to the catch block.
			queryCapability();
			
			workInfo.setPtid(ptid);
			// Clearing the first flag switches the event branches above from putEvent to
			// handleEvent on later polls.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			
			// A completed poll shows the link works, so the reconnect counter restarts at zero.
			reconnectTimes = 0;  //因为已连接上UPS,所以复原重连次数
			
			workInfo.setFirst(false);
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);
			
			
		} catch (Exception e) {
			// Any failure calls clear() on workInfo and logs a communication exception; the same
			// object is still returned.
			workInfo.clear();
			e.printStackTrace();
			logingCommunicateException();
		}
		return workInfo;
	}

	@Override
	public LineVoltage getLine() throws IOException {
		
		LineVoltage line = new LineVoltage();
		try {
			// Registers 842-845 hold the line limits. The high and low voltages use integer
			// division, so 2645 becomes 264, and the frequencies become tenths as floats. setPLVH,
			// setPLVL, setPLFH and setPLFL write back to these same addresses.
			Register[] queryLine = getModBusHandler().readMultipleRegisters(842,4);

			line.setLineHighVoltage(queryLine[0].getValue()/10);
			line.setLineLowVoltage(queryLine[1].getValue()/10);
			line.setLineHighFrequency((float) (queryLine[2].getValue()/10.0));
			line.setLineLowFrequency((float) (queryLine[3].getValue()/10.0));
			
			// Rated frequency and voltage are reread from 1164-1165 and kept in the fields; raw
			// values 500 and 2200 give 50.0 Hz and 220 V.
			Register[] queryQRI = getModBusHandler().readMultipleRegisters(1164, 2);
			_ratfre = queryQRI[0].getValue() / 10.0f;
			_ratvol = queryQRI[1].getValue() / 10;
			
			// The voltage bounds are fixed constants, while the frequency bounds follow the rated
			// frequency: at 50 Hz the low limit may range 46-49 and the high limit 51-54.
			line.setMinLineLowVoltage(110);
			line.setMaxLineLowVoltage(209);
			line.setMinLineHighVoltage(231);
			line.setMaxLineHighVoltage(276);
			
			line.setMinLineLowFrequency(_ratfre - 4.0f);
			line.setMaxLineLowFrequency(_ratfre - 1.0f);
			line.setMinLineHighFrequency(_ratfre + 1.0f);
			line.setMaxLineHighFrequency(_ratfre + 4.0f);
		} catch (Exception e) {
			// The error is printed, and the object is returned with only the fields set before the
			// failure.
			e.printStackTrace();
		}
		return line;

	}

	@Override
	public Bypass getBypass() throws IOException {
		Bypass bypass = new Bypass();
		try {
			// This has the same layout as getLine, four registers higher at 846-849, with the same
			// fixed voltage bounds and frequency bounds of rated minus 4..1 and plus 1..4.
			Register[] queryQBY = getModBusHandler().readMultipleRegisters(846,4);

			bypass.setBypassHighVoltage(queryQBY[0].getValue() / 10);
			bypass.setBypassLowVoltage(queryQBY[1].getValue() / 10);
			bypass.setBypassHighFrequency((float) (queryQBY[2].getValue() / 10.0));
			bypass.setBypassLowFrequency((float) (queryQBY[3].getValue() / 10.0));
			
			Register[] queryQRI = getModBusHandler().readMultipleRegisters(1164, 2);
			_ratfre = queryQRI[0].getValue() / 10.0f;
			_ratvol = queryQRI[1].getValue() / 10;
			
			bypass.setMinBypassLowVoltage(110);
			bypass.setMaxBypassLowVoltage(209);
			bypass.setMinBypassHighVoltage(231);
			bypass.setMaxBypassHighVoltage(276);
			
			bypass.setMinBypassLowFrequency(_ratfre - 4.0f);
			bypass.setMaxBypassLowFrequency(_ratfre - 1.0f);
			bypass.setMinBypassHighFrequency(_ratfre + 1.0f);
			bypass.setMaxBypassHighFrequency(_ratfre + 4.0f);
			
			return bypass;
		} catch (Exception e) {
			e.printStackTrace();
			return bypass;
		}
	}

	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
		try {
			// The ECO window registers 850-853 are written back by setHeh, setHel, setFreh and
			// setFrel; the voltages truncate the same way as in getLine.
			Register[] queryECO= getModBusHandler().readMultipleRegisters(850,4);
			voltage.setHeh(queryECO[0].getValue()/10);
			voltage.setHel(queryECO[1].getValue()/10);
			voltage.setHeFh((float) (queryECO[2].getValue()/10.0));
			voltage.setHeFl((float) (queryECO[3].getValue()/10.0));
			
			Register[] queryQRI = getModBusHandler().readMultipleRegisters(1164, 2);
			_ratfre = queryQRI[0].getValue() / 10.0f;
			_ratvol = queryQRI[1].getValue() / 10;
			
			// Unlike the line and bypass windows, the voltage bounds here follow the rated
			// voltage: at 220 V the low limit may range 196-209 and the high limit 230-244. The
			// frequency bounds use the same offsets as the other windows.
			voltage.setMinHel(_ratvol - 24);
			voltage.setMaxHel(_ratvol - 11);
			voltage.setMinHeh(_ratvol + 10);
			voltage.setMaxHeh(_ratvol + 24);
			
			voltage.setMinHeFl(_ratfre - 4.0f);
			voltage.setMaxHeFl(_ratfre - 1.0f);
			voltage.setMinHeFh(_ratfre + 1.0f);
			voltage.setMaxHeFh(_ratfre + 4.0f);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return voltage;
	}

	/**
	 * Battery thresholds are read into the param bean with no catch, so any read failure
	 * propagates to the caller. Each voltage is turned from tenths into a string and then passed
	 * through StrConvert.
	 */
	public ParameterSettings queryParameterSettings() throws Exception{
		Register[] queryQBRT = getModBusHandler().readMultipleRegisters(868, 1);
		String batShutdownVol = queryQBRT[0].getValue()/10.0 + ""; // 电池关机电压
		param.setBatShutdownVol(StrConvert.toDouble(batShutdownVol));
		queryQBRT = getModBusHandler().readMultipleRegisters(874, 1);
		String batLowVoltage = queryQBRT[0].getValue()/10.0 + ""; // 电池严重放电电压
		param.setBatLowVoltage(StrConvert.toDouble(batLowVoltage));
		// The cell count comes from 1166, the same address queryUpsInfo reads as index 4 of its
		// 1162 block.
		queryQBRT = getModBusHandler().readMultipleRegisters(1166, 1);
		String batCellNumber = queryQBRT[0].getValue() + "";
		batteryNumber.setBatn(StrConvert.toInteger(batCellNumber)); //设置电池节数
		
		// Two registers from 1456 hold the full-charge voltage, which setSBHV writes back, and the
		// maximum charging current, both in tenths.
		queryQBRT = getModBusHandler().readMultipleRegisters(1456, 2);
		String batHighWarnVol = queryQBRT[0].getValue()/10.0 + ""; // SBHV 电池满充电压
		param.setBatHighWarnVol(StrConvert.toDouble(batHighWarnVol));
		
		String maxChargingCurrent = queryQBRT[1].getValue()/10.0+""; // SBCC 最大充电 电流值 Vlaue x 10
		param.setMaxChargingCurrent(StrConvert.toDouble(maxChargingCurrent));
		
		return param;
	}
	
	@Override
	public ParameterSettings getParameterSettings() throws Exception {
			return queryParameterSettings();
	}
	
	@Override
	public String setCapability(String x, boolean isEnable) throws IOException {
		// Each letter selects register 6 or 7 and one bit. Enabling sends the bit's value and
		// disabling sends its 16-bit complement: A sends 32768 (0x8000) or 32767 (0x7FFF), and c
		// sends 1 or 65534. Register 6 takes A through c, and register 7 takes e through i.
		String result = "";
		if(x.equals("A")){
			result = excuteCommand(6, isEnable ? 32768 : 32767);
		}else if(x.equals("B")){
			result = excuteCommand(6, isEnable ? 16384 : 49151);
		}else if(x.equals("D")){
			result = excuteCommand(6, isEnable ? 8192 : 57343);
		}else if(x.equals("E")){
			result = excuteCommand(6, isEnable ? 4096 : 61439);
		}else if(x.equals("F")){
			result = excuteCommand(6, isEnable ? 2048: 63487);
		}else if(x.equals("I")){
			result = excuteCommand(6, isEnable ? 1024 : 64511);
		}else if(x.equals("O")){
			result = excuteCommand(6, isEnable ? 512 : 65023);
		}else if(x.equals("P")){
			result = excuteCommand(6, isEnable ? 256 : 65279);
		}else if(x.equals("R")){
			result = excuteCommand(6, isEnable ? 128 : 65407);
		}else if(x.equals("S")){
			result = excuteCommand(6, isEnable ? 64 : 65471);
		}else if(x.equals("T")){
			result = excuteCommand(6, isEnable ? 32 : 65503);
		}else if(x.equals("V")){
			result = excuteCommand(6, isEnable ? 16 : 65519);
		}else if(x.equals("W")){
			result = excuteCommand(6, isEnable ? 8 : 65527);
		}else if(x.equals("Z")){
			result = excuteCommand(6, isEnable ? 4 : 65531);
		}else if(x.equals("b")){
			result = excuteCommand(6, isEnable ? 2 : 65533);
		}else if(x.equals("c")){
			result = excuteCommand(6, isEnable ? 1 : 65534);
		}else if(x.equals("e")){
			result = excuteCommand(7, isEnable ? 32768 : 32767);
		}else if(x.equals("f")){
			result = excuteCommand(7, isEnable ? 16384 : 49151);
		}else if(x.equals("g")){
			result = excuteCommand(7, isEnable ? 8192 : 57343);
		}else if(x.equals("h")){
			result = excuteCommand(7, isEnable ? 4096 : 61439);
		}else if(x.equals("i")){
			result = excuteCommand(7, isEnable ? 2048 : 63487);
		}
		// An unknown letter sends nothing and leaves result empty, so it reports failure. For
		// letter A the reply is "success,A" or "failure,A".
		if(result.equalsIgnoreCase("(ACK"))
			return "success" + "," + x;
		else 
			return "failure" + "," + x;
	}

	@Override
	protected void queryCapability() throws Exception {

		// Registers 6 and 7 hold the capability flags that setCapability writes. Bit 13 of
		// register 6 and the bits of register 7 above 4 are not read here.
		Register[] queryQFLAG = getModBusHandler().readMultipleRegisters(6, 2);	
		BitVector bits = new BitVector(16);
		bits.setBytes(queryQFLAG[0].toBytes(), 16);
		bits.toggleAccess(true);
		
		capability.setCapableA(bits.getBit(0));
		capability.setCapableB(bits.getBit(1));
		capability.setCapableD(bits.getBit(2));
		capability.setCapableE(bits.getBit(3));
		capability.setCapableF(bits.getBit(4));
		capability.setCapableI(bits.getBit(5));
		capability.setCapableO(bits.getBit(6));
		capability.setCapableP(bits.getBit(7));
		capability.setCapableR(bits.getBit(8));
		capability.setCapableS(bits.getBit(9));
		capability.setCapableT(bits.getBit(10));
		capability.setCapableV(bits.getBit(11));
		capability.setCapableZ(bits.getBit(12));
		capability.setCapableb(bits.getBit(14));
		capability.setCapablec(bits.getBit(15));
		
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[1].toBytes(), 16);
		bits.toggleAccess(true);
		capability.setCapablee(bits.getBit(0));
		capability.setCapablef(bits.getBit(1));
		capability.setCapableg(bits.getBit(2));
		capability.setCapableh(bits.getBit(3));
		capability.setCapablei(bits.getBit(4));
	}

	@Override
	public String setTotalCapacity(int value) throws IOException {
		// The value is written unscaled to register 775, and only a reply equal to "(ACK" in any
		// case counts as success.
		String returnData = excuteCommand(775, value);
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}

	@Override
	public String setPLVH(int value) throws IOException {
		// Volts are multiplied by 10 to match the tenths read from 842, so 264 is written as 2640.
		String returnData = excuteCommand(842, value*10);
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}

	@Override
	public String setPLVL(int value) throws IOException {
		String returnData = excuteCommand(843, value*10);
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}

	@Override
	public String setPLFH(float value) throws IOException {
		// Float frequencies are scaled and then truncated: 51.5 writes 515, and 49.99 writes 499.
		String returnData = excuteCommand(844, (int)(value*10));
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}

	@Override
	public String setPLFL(float value) throws IOException {
		String returnData = excuteCommand(845, (int)(value*10));
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}

	@Override
	public String setHeh(int value) throws IOException {
		// Writes the ECO high voltage limit that getHighEfficiencyVoltage reads at 850, scaled by
		// 10.
		String returnData = excuteCommand(850, value*10);
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}

	@Override
	public String setHel(int value) throws IOException {
		String returnData = excuteCommand(851, value*10);
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}

	@Override
	public String setFreh(float value) throws IOException {
		String returnData = excuteCommand(852, (int)(value*10));
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}

	@Override
	public String setFrel(float value) throws IOException {
		String returnData = excuteCommand(853, (int)(value*10));
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}
	
	@Override
	public String setSBHV(float value) throws IOException {
		// Writes the full-charge voltage to 1456, which queryParameterSettings reads back; 54.0
		// writes 540.
		String returnData = excuteCommand(1456, (int)(value*10));
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}

	@Override
	public String setBatLowVoltage(double value) {
		// Writes the severe discharge voltage that queryParameterSettings reads at 874. Unlike the
		// other setters it declares no IOException.
		String returnData = excuteCommand(874, (int)(value*10));
		if(returnData.equalsIgnoreCase("(ACK"))
			return "success";
		else 
			return "failure";
	}

	/**
	 * 刷新报警状态
	 * @param warnStatus 报警值
	 */
	@Override
	public void setWarningStatus(List<Boolean> warnStatus) {
		// Each flag index from queryWorkInfo is tied to one event code, where index n is bit n%16
		// of warning register n/16. The flag and its code are handed to refreshWarningStatus.
		refreshWarningStatus(warnStatus, 0, "4004");
		refreshWarningStatus(warnStatus, 1, "1003");
		refreshWarningStatus(warnStatus, 2, "1004");
		refreshWarningStatus(warnStatus, 3, "1005");
		refreshWarningStatus(warnStatus, 4, "2003");
		refreshWarningStatus(warnStatus, 5, "2004");
		refreshWarningStatus(warnStatus, 6, "4006");
		refreshWarningStatus(warnStatus, 7, "4001");
		refreshWarningStatus(warnStatus, 8, "5002");
		refreshWarningStatus(warnStatus, 9, "3005");
		refreshWarningStatus(warnStatus, 10, "3006");
		refreshWarningStatus(warnStatus, 11, "3007");
		refreshWarningStatus(warnStatus, 12, "3008");
		refreshWarningStatus(warnStatus, 13, "3010");
		refreshWarningStatus(warnStatus, 14, "3011");
		refreshWarningStatus(warnStatus, 15, "3012");
		refreshWarningStatus(warnStatus, 16, "3013");
		refreshWarningStatus(warnStatus, 17, "3014");
		refreshWarningStatus(warnStatus, 18, "3015");
		refreshWarningStatus(warnStatus, 19, "3016");
		refreshWarningStatus(warnStatus, 20, "3017");
		refreshWarningStatus(warnStatus, 21, "3018");
		refreshWarningStatus(warnStatus, 22, "3019");
		refreshWarningStatus(warnStatus, 23, "3020");
		refreshWarningStatus(warnStatus, 24, "8001");
		refreshWarningStatus(warnStatus, 25, "8002");
		refreshWarningStatus(warnStatus, 26, "8003");
		refreshWarningStatus(warnStatus, 27, "8004");
		refreshWarningStatus(warnStatus, 28, "8005");
		refreshWarningStatus(warnStatus, 29, "8006");
		refreshWarningStatus(warnStatus, 30, "8007");
		refreshWarningStatus(warnStatus, 31, "8008");
		refreshWarningStatus(warnStatus, 32, "8009");
		refreshWarningStatus(warnStatus, 33, "8010");
		refreshWarningStatus(warnStatus, 34, "8011");
		refreshWarningStatus(warnStatus, 35, "8012");
		refreshWarningStatus(warnStatus, 36, "8013");
		refreshWarningStatus(warnStatus, 37, "8014");
		refreshWarningStatus(warnStatus, 38, "8015");
		refreshWarningStatus(warnStatus, 39, "8016");
		refreshWarningStatus(warnStatus, 40, "8017");
		refreshWarningStatus(warnStatus, 41, "8018");
		refreshWarningStatus(warnStatus, 42, "8019");
		refreshWarningStatus(warnStatus, 43, "8020");
		refreshWarningStatus(warnStatus, 44, "8021");
		refreshWarningStatus(warnStatus, 45, "8022");
		refreshWarningStatus(warnStatus, 46, "8023");
		refreshWarningStatus(warnStatus, 47, "8024");
		refreshWarningStatus(warnStatus, 48, "8025");
		refreshWarningStatus(warnStatus, 49, "8026");
		refreshWarningStatus(warnStatus, 50, "8032");
		refreshWarningStatus(warnStatus, 51, "8033");
		refreshWarningStatus(warnStatus, 52, "8034");
		refreshWarningStatus(warnStatus, 53, "8035");
		refreshWarningStatus(warnStatus, 54, "3048");
		refreshWarningStatus(warnStatus, 55, "3049");
		refreshWarningStatus(warnStatus, 56, "3101");
		refreshWarningStatus(warnStatus, 57, "3102");
		refreshWarningStatus(warnStatus, 58, "3567");
		refreshWarningStatus(warnStatus, 59, "3568");
		refreshWarningStatus(warnStatus, 60, "3569");
		refreshWarningStatus(warnStatus, 61, "4061");
		refreshWarningStatus(warnStatus, 62, "3570");
		refreshWarningStatus(warnStatus, 63, "3067");
		refreshWarningStatus(warnStatus, 64, "9003");
		refreshWarningStatus(warnStatus, 65, "9004");
		refreshWarningStatus(warnStatus, 66, "3516");
		refreshWarningStatus(warnStatus, 67, "4020");
		refreshWarningStatus(warnStatus, 68, "3509");
		refreshWarningStatus(warnStatus, 69, "3517");
		refreshWarningStatus(warnStatus, 70, "3565");
		refreshWarningStatus(warnStatus, 71, "3566");
	}
}
