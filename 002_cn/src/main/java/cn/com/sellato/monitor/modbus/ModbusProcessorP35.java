/*
 * Polls and configures a device over Modbus by reading and writing holding registers through the
 * base class's handler, translating raw register values into the shared workInfo, ratingInfo,
 * identity, batteryNumber, param and capability beans. Most value registers are addressed as a
 * fixed number plus 150, and most numeric readings are tenths that get divided by 10 on read and
 * multiplied by 10 on write. Setter methods write one register via excuteCommand and turn an
 * "(ACK" reply into "success" or "failure". queryWorkInfo is the polling entry point: it refreshes
 * live readings, raises or clears events through EventsHandler and FaultHandler, then calls
 * queryCapability and queryParameterSettings, so the cached capability and parameters are only as
 * fresh as the last successful poll.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.ModbusP35;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.BitVector;

/**
 * Holds state that persists between polls: the last reported work mode, the last rated voltage and
 * frequency, and the capability flags decoded from the flag registers.
 */
public class ModbusProcessorP35 extends ModbusProcessor {
	
	/**
	 * Last work mode for which a mode-change event was raised; starting at "---" means the first
	 * recognised mode that raises events always counts as a change.
	 */
	protected String cuWorkMode ="---";
	/**
	 * Rated voltage and frequency used to derive allowed setting ranges; these defaults stay until
	 * getLine, getBypass or getHighEfficiencyVoltage reads the rating registers.
	 */
	protected int _ratvol=220;
	protected float _ratfre=50;
	/**
	 * Reply strings compared case-insensitively against excuteCommand results; the switch and
	 * battery-test methods also return them directly.
	 */
	protected static final String ACK = "(ACK";
	protected static final String NAK = "(NAK";
	/**
	 * Filled by queryCapability during each successful queryWorkInfo and handed out as-is by
	 * getCapability.
	 */
	protected Capability capability = new Capability();

	public ModbusProcessorP35(CommunicateHandlerInterface communicateInterceptor) {
		super(communicateInterceptor);
	}

	@Override
	public void setVoltronicProtocol() {
		// Installs the ModbusP35 protocol object that getProtocol later reports the protocol ID
		// from.
		this.setVoltronicProtocol(new ModbusP35());
	}

	/**
	 * Fills identity and rating data in three reads; any failure in the first two reads is
	 * swallowed by the outer catch, leaving whatever fields were already set.
	 */
	@Override
	public void queryUpsInfo() throws IOException {
		try {
		Register[] queryQGS = getModBusHandler().readMultipleRegisters(37+150,1);
		BitVector status = new BitVector(16);
		status.setBytes(queryQGS[0].toBytes(), 16);
		// toggleAccess(true) switches the BitVector to LSB-first bit order, and the getBit indexes
		// below depend on that order.
		status.toggleAccess(true);
		String morphological = "";
		// The two status bits form a two-character code, for example bit 0 set and bit 1 clear
		// gives "10", which queryMorphological translates.
		if(status.getBit(0)){
			morphological = "1";
		}else{
			morphological = "0";
		}
		if(status.getBit(1)){
			morphological+="1";
		}else{
			morphological+="0";
		}
		identity.setMorphological(queryMorphological(morphological));
		
		Register[] queryLong = getModBusHandler().readMultipleRegisters(869+150,12);
		// Rated capacity spans the first two registers and is combined by convert2Regiters before
		// being stored as text.
		ratingInfo.setRatedCapacity(convert2Regiters(queryLong[0], queryLong[1]) + "");
		int inputPhase = queryLong[2].getValue();
		int outputPhase = queryLong[3].getValue();
		// Input and output phase counts become a "in/out" string, e.g. 3 and 1 give "3/1", shared
		// by identity, workInfo and the base class.
		String phaseStr = inputPhase+"/"+outputPhase;
		identity.setIoPhase(phaseStr);
		workInfo.setIoPhase(phaseStr);
		this.setIOPhase(phaseStr);
		// The single rated voltage in tenths (e.g. 2200 gives "220.0") is used for both input and
		// output rating in identity.
		ratingInfo.setOutputRatingVoltage(queryLong[5].getValue() / 10.0 + "");
		identity.setInputRatingVoltage(ratingInfo.getOutputRatingVoltage());
		identity.setOutputRatingVoltage(ratingInfo.getOutputRatingVoltage());
		ratingInfo.setOutputRatingFrequency(queryLong[7].getValue() / 10.0 + "");
		ratingInfo.setOutputRatingCurrent("----");
		
		batteryNumber.setBatn(queryLong[8].getValue());
		ratingInfo.setBatteryVoltage(queryLong[10].getValue() / 10.0 + "");
		batteryNumber.setBatTotalAHValue(queryLong[11].getValue());
		
		// Each firmware register holds two ASCII characters; separators are inserted before
		// indexes 2, 3, 4, 6 and 7, giving the shape AAAA-BB.CC;DDDD-EE.FF for eight registers.
		String value = "";
		try {
			Register[] queryQVFW = getModBusHandler().readMultipleRegisters(843+150, 8);
			if (queryQVFW != null) {
				for (int i = 0; i < queryQVFW.length; i++) {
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
				value = "----";
			}
		} catch (Exception e) {
		} finally {
			// The finally block stores whatever text was built, so a failure partway through
			// leaves a partial version string rather than the previous one.
			identity.setFwVersion(value);
		}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the cached flags without touching the device; they reflect the most recent
	 * successful queryWorkInfo.
	 */
	@Override
	public Capability getCapability() throws IOException {
		return capability;
	}
	
	/**
	 * Writes the value in tenths, e.g. 264 becomes 2640; every setter below follows the same
	 * pattern of scaling, writing and mapping the reply to "success" or "failure".
	 */
	@Override
	public String setPLVH(int value)throws IOException {
		String returnData = excuteCommand(286 + 150, value * 10);
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}


	@Override
	public String setPLVL(int value) throws IOException {
		String returnData = excuteCommand(287 + 150, value * 10);
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}

	@Override
	public String setPLFH(float value) throws IOException {
		// Float setters cast after multiplying by 10, so any fraction below a tenth is truncated,
		// e.g. 49.55 is written as 495.
		String returnData = excuteCommand(288 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}

	@Override
	public String setPLFL(float value) throws IOException {
		String returnData = excuteCommand(289 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}

	@Override
	public String setBypassHighVoltage(int value) throws IOException {
		String returnData = excuteCommand(290 + 150, value * 10);
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}

	@Override
	public String setBypassLowVoltage(int value) throws IOException {
		String returnData = excuteCommand(291 + 150, value * 10);
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}

	@Override
	public String setBypassHighFrequency(float value) throws IOException {
		String returnData = excuteCommand(292 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}

	@Override
	public String setBypassLowFrequency(float value) throws IOException {
		String returnData = excuteCommand(293 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}

	@Override
	public String setHeh(int value)throws IOException {
		String returnData = excuteCommand(294 + 150, value * 10);
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}



	@Override
	public String setHel(int value)throws IOException {
		String returnData = excuteCommand(295 + 150, value * 10);
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}



	@Override
	public String setFreh(float value)throws IOException {
		String returnData = excuteCommand(296 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}



	@Override
	public String setFrel(float value)throws IOException {
		String returnData = excuteCommand(297 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}

	/**
	 * Reads the four line limits, then the rating registers, and derives the allowed ranges from
	 * the rated values; on any exception the partly filled object is still returned.
	 */
	@Override
	public LineVoltage getLine() throws IOException {
		LineVoltage line = new LineVoltage();
		try {
			Register[] queryLine = getModBusHandler().readMultipleRegisters(286+150, 4);
			// Voltages use integer division and drop the tenth, e.g. 2645 gives 264, while
			// frequencies keep one decimal.
			line.setLineHighVoltage(queryLine[0].getValue() / 10);
			line.setLineLowVoltage(queryLine[1].getValue() / 10);
			line.setLineHighFrequency((float) (queryLine[2].getValue() / 10.0));
			line.setLineLowFrequency((float) (queryLine[3].getValue() / 10.0));
			
			Register[] queryQRI = getModBusHandler().readMultipleRegisters(874+150,3);
			// Updates the shared rated values that the bypass and high-efficiency range
			// calculations also overwrite; the register in between is skipped.
			_ratvol = queryQRI[0].getValue() / 10;
			_ratfre = queryQRI[2].getValue() / 10.0f;
			
			// With a rated 220 V, low voltage may be set from 176 to 205 and high voltage from 235
			// to 265.
			line.setMinLineLowVoltage(_ratvol-44);
			line.setMaxLineLowVoltage(_ratvol-15);
			line.setMinLineHighVoltage(_ratvol+15);
			line.setMaxLineHighVoltage(_ratvol+45);
			// With a rated 50 Hz, low frequency ranges from 45 to 49 and high frequency from 51 to
			// 55.
			line.setMinLineLowFrequency(_ratfre-5);
			line.setMaxLineLowFrequency(_ratfre-1);
			line.setMinLineHighFrequency(_ratfre+1);
			line.setMaxLineHighFrequency(_ratfre+5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return line;
	}

	/**
	 * Same scheme as getLine, reading the four bypass limits from the next register block and
	 * deriving identical offsets from the rating.
	 */
	@Override
	public Bypass getBypass() throws IOException {
		Bypass bypass = new Bypass();
		try{
			Register[] queryQBY = getModBusHandler().readMultipleRegisters(290+150,4);
			bypass.setBypassHighVoltage(queryQBY[0].getValue() / 10);
			bypass.setBypassLowVoltage(queryQBY[1].getValue() / 10);
			bypass.setBypassHighFrequency((float) (queryQBY[2].getValue() / 10.0));
			bypass.setBypassLowFrequency((float) (queryQBY[3].getValue() / 10.0));
			
			Register[] queryQRI = getModBusHandler().readMultipleRegisters(874+150,3);
			_ratvol = queryQRI[0].getValue() / 10;
			_ratfre = queryQRI[2].getValue() / 10.0f;
			
			bypass.setMinBypassLowVoltage(_ratvol-44);
			bypass.setMaxBypassLowVoltage(_ratvol-15);
			bypass.setMinBypassHighVoltage(_ratvol+15);
			bypass.setMaxBypassHighVoltage(_ratvol+45);
			bypass.setMinBypassLowFrequency(_ratfre-5);
			bypass.setMaxBypassLowFrequency(_ratfre-1);
			bypass.setMinBypassHighFrequency(_ratfre+1);
			bypass.setMaxBypassHighFrequency(_ratfre+5);
		}catch(Exception e){ 
			e.printStackTrace();
		}        
		return bypass;
	}

	/**
	 * Same scheme as getLine for the high-efficiency limits, except that the voltage margins are
	 * 10 instead of 15, so with 220 V the low bound runs 176–210 and the high bound 230–265.
	 */
	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage()throws IOException {
		HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
		try{
				Register[] queryECO = getModBusHandler().readMultipleRegisters(294+150,4);
				
				voltage.setHeh(queryECO[0].getValue() / 10);
				voltage.setHel(queryECO[1].getValue() / 10);
				voltage.setHeFh((float) (queryECO[2].getValue() / 10.0));
				voltage.setHeFl((float) (queryECO[3].getValue() / 10.0));
				
				Register[] queryQRI = getModBusHandler().readMultipleRegisters(874+150,3);
				_ratvol = queryQRI[0].getValue() / 10;
				_ratfre = queryQRI[2].getValue() / 10.0f;
				
				voltage.setMinHel(_ratvol-44);
				voltage.setMaxHel(_ratvol-10);
				voltage.setMinHeh(_ratvol+10);
				voltage.setMaxHeh(_ratvol+45);
				voltage.setMinHeFl(_ratfre-5);
				voltage.setMaxHeFl(_ratfre-1);
				voltage.setMinHeFh(_ratfre+1);
				voltage.setMaxHeFh(_ratfre+5);
			}catch(Exception e){ 
				e.printStackTrace();
			}   
		return voltage;
	}

	/**
	 * An unrecognised flag letter sends no command, leaves result empty and therefore reports
	 * "failure" with the letter appended.
	 */
	@Override
	public String setCapability(String x, boolean isEnable)throws IOException {
		// each flag is one bit in register 14 or 15; disabling writes the inverted mask
		String result = "";
		if (x.equals("A")) {
			result = excuteCommand(14, isEnable ? 32768 : 32767);
		} else if (x.equals("B")) {
			result = excuteCommand(14, isEnable ? 16384 : 49151);
		} else if (x.equals("E")) {
			result = excuteCommand(14, isEnable ? 2 : 65533);
		} else if (x.equals("F")) {
			result = excuteCommand(14, isEnable ? 64 : 65471);
		} else if (x.equals("O")) {
			result = excuteCommand(14, isEnable ? 8 : 65527);
		} else if (x.equals("P")) {
			result = excuteCommand(14, isEnable ? 4 : 65531);
		} else if (x.equals("R")) {
			result = excuteCommand(14, isEnable ? 1024 : 64511);
		} else if (x.equals("S")) {
			result = excuteCommand(15, isEnable ? 8192 : 57343);
		} else if (x.equals("V")) {
			result = excuteCommand(15, isEnable ? 4096 : 61439);
		} else if (x.equals("W")) {
			result = excuteCommand(15, isEnable ? 512 : 65023);
		} else if (x.equals("Z")) {
			result = excuteCommand(15, isEnable ? 64 : 65471);
		} else if (x.equals("b")) {
			result = excuteCommand(15, isEnable ? 16 : 65519);
		} else if (x.equals("c")) {
			result = excuteCommand(15, isEnable ? 8 : 65527);
		} else if (x.equals("e")) {
			result = excuteCommand(15, isEnable ? 2 : 65533);
		} else if (x.equals("f")) {
			result = excuteCommand(14, isEnable ? 8192 : 57343);
		} else if (x.equals("g")) {
			result = excuteCommand(14, isEnable ? 512 : 65023);
		} else if (x.equals("h")) {
			result = excuteCommand(14, isEnable ? 256 : 65279);
		} else if (x.equals("i")) {
			result = excuteCommand(14, isEnable ? 128 : 65407);
		}
		
		// The flag letter is echoed back, e.g. "success,A", so callers can tell which toggle the
		// reply belongs to.
		if (result.equalsIgnoreCase(ACK)) {
			return "success" + "," + x;
		} else {
			return "failure" + "," + x;
		}
	}
	
	/**
	 * Four consecutive registers decode as two pairs: the first pair holds the "can disable" bits
	 * and the second pair the "can enable" bits, with the same bit positions used for each letter
	 * in both pairs.
	 */
	@Override
	protected void queryCapability() throws Exception{
		// Any read or decode failure propagates to queryWorkInfo, whose catch clears workInfo.
		Register[] queryQFLAG = getModBusHandler().readMultipleRegisters(14,4);
		BitVector bits = new BitVector(16);
		bits.setBytes(queryQFLAG[0].toBytes(),16);
		bits.toggleAccess(true);
		//Can disabled or no
		capability.setCapableA(bits.getBit(0));
		capability.setCapableB(bits.getBit(1));
		capability.setCapablef(bits.getBit(2));
		
		capability.setCapableE(bits.getBit(4));
		capability.setCapableF(bits.getBit(5));
		capability.setCapableg(bits.getBit(6));
		capability.setCapableh(bits.getBit(7));
		capability.setCapablei(bits.getBit(8));
		
		capability.setCapableO(bits.getBit(14));
		capability.setCapableP(bits.getBit(15));
		
		// A fresh BitVector is built for each register so that bits from the previous word do not
		// carry over.
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[1].toBytes(),16);
		bits.toggleAccess(true);
		
		capability.setCapableR(bits.getBit(1));
		capability.setCapableS(bits.getBit(2));
		
		capability.setCapableV(bits.getBit(5));
		capability.setCapableW(bits.getBit(6));
		capability.setCapableZ(bits.getBit(9));
		capability.setCapableb(bits.getBit(11));
		capability.setCapablec(bits.getBit(12));
		capability.setCapablee(bits.getBit(14));
		

		// Bit positions repeat those of the first register exactly, so a change to one mapping
		// needs the matching change here.
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[2].toBytes(),16);
		bits.toggleAccess(true);
		//Can enable or not
		capability.setEnableA(bits.getBit(0));
		capability.setEnableB(bits.getBit(1));
		capability.setEnablef(bits.getBit(2));
		
		capability.setEnableE(bits.getBit(4));
		capability.setEnableF(bits.getBit(5));
		capability.setEnableg(bits.getBit(6));
		capability.setEnableh(bits.getBit(7));
		capability.setEnablei(bits.getBit(8));
		
		capability.setEnableO(bits.getBit(14));
		capability.setEnableP(bits.getBit(15));
		
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[3].toBytes(),16);
		bits.toggleAccess(true);
		
		capability.setEnableR(bits.getBit(1));
		capability.setEnableS(bits.getBit(2));
		
		capability.setEnableV(bits.getBit(5));
		capability.setEnableW(bits.getBit(6));
		capability.setEnableZ(bits.getBit(9));
		capability.setEnableb(bits.getBit(11));
		capability.setEnablec(bits.getBit(12));
		capability.setEnablee(bits.getBit(14));
		
	}
	
	/**
	 * The local battery total is updated only after the device acknowledges, keeping the cache in
	 * step with the register.
	 */
	@Override
	public String setTotalCapacity(int value)throws IOException {
		String returnData = excuteCommand(300 + 150, value);
		if (returnData.equalsIgnoreCase(ACK)) {
			batteryNumber.setBatTotalAHValue(value);
			return "success";
		} else {
			return "failure";
		}
	}
	
	@Override
	public String setBatn(int value)throws IOException {
		String returnData = excuteCommand(303 + 150, value);
		if (returnData.equalsIgnoreCase(ACK)) {
			batteryNumber.setBatn(value);
			return "success";
		} else {
			return "failure";
		}
	}
	
	/**
	 * Writes the same register as setBatn, so both calls change the same stored count.
	 */
	@Override
	public String setBatgn(int value) throws IOException {
		return setBatn(value);
	}
	
	/**
	 * Buzzer on and off are distinct bit masks written to the same control register; the raw reply
	 * string is returned unmapped.
	 */
	@Override
	public String offBuzzerCtrl()throws IOException {
		return excuteCommand(50, 32768);
	}
	
	@Override
	public String onBuzzerCtrl() throws IOException {
		return excuteCommand(50, 16384);
	}
	
	@Override
	public String setCHMC(float value)throws IOException {
		String returnData = excuteCommand(301 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}
	
	/**
	 * Switch commands share register 51 and differ only in the mask written.
	 */
	@Override
	public String cancelSwitchCtrl() throws IOException {
		return excuteCommand(51, 2048);
	}
	
	@Override
	public String setSBDT(int value)throws IOException {
		String returnData = excuteCommand(304 + 150, value);
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}

	@Override
	public String setSBHV(float value)throws IOException {
		String returnData = excuteCommand(305 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}
	
	/**
	 * Dates are sent as eight-character yyyyMMdd text; queryBID reads the same address back
	 * through getDate.
	 */
	@Override
	public String setBID(String id, Date selectDate) {
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		return excuteCommand(308, value); 
	}
	
	@Override
	public String setBatLowVoltage(double value) {
		String returnData = excuteCommand(299 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK)) {
			return "success";
		} else {
			return "failure";
		}
	}
	
	@Override
	public String setBMD(String id, Date selectDate) {
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		return excuteCommand(312, value); 
	}
	
	@Override
	public String setSBSV(float value)throws IOException {
		String returnData = excuteCommand(298 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}
	
	@Override
	public String setSBTV(float value)throws IOException {
		String returnData = excuteCommand(306 + 150, (int) (value * 10));
		if (returnData.equalsIgnoreCase(ACK))
			return "success";
		else
			return "failure";
	}
	
	/**
	 * Writes the delay text as two ASCII bytes into register 31 before issuing the turn-off mask,
	 * so the delay is in place before the command.
	 */
	@Override
	public String offSwitchCtrl(int delayTime) throws IOException {
		boolean result = true;
		try {
			// delay shutdown time
			String delayShutdownTime = getDelayShutdownTime(delayTime);
			Register[] newRegs = new Register[1];
			byte[] bytes = delayShutdownTime.getBytes();
			// Only the first two bytes of the delay text are used, so a text shorter than two
			// characters throws and yields NAK.
			newRegs[0] = new SimpleRegister(bytes[0], bytes[1]);
			getModBusHandler().writeMultipleRegisters(31, newRegs);
			// turn off
			excuteCommand(51, 8192);
		} catch (Exception e) {
			// ACK is returned whenever no step throws; the reply from the turn-off command is not
			// checked.
			result = false;
		}
		if (result == true)
			return ACK;
		else
			return NAK;
	}
	
	@Override
	public String onSwitchCtrlOntime()throws IOException {
		return excuteCommand(51, 16384);
	}
	
	@Override
	public String offSwitchCtrlOntime()throws IOException {
		return excuteCommand(51, 32768);
	}
	
	/**
	 * Writes a fixed shutdown delay, then the turn-on delay, then the command mask, in that order.
	 */
	@Override
	public String offSwitchCtrlOntime(int minutes)throws IOException {
		boolean result = true;
		try {
			// delay shutdown time
			String delayShutdownTime = ".2";
			Register[] newRegs = new Register[1];
			byte[] bytes = delayShutdownTime.getBytes();
			newRegs[0] = new SimpleRegister(bytes[0], bytes[1]);
			getModBusHandler().writeMultipleRegisters(31, newRegs);
			
			// turn-on delay in minutes
			minutes = minutes > 9999 ? 9999 : minutes;
			// Minutes are zero-padded to four digits and split into two registers, e.g. 90 becomes
			// "0090", written as "00" then "90" at registers 32 and 33.
			DecimalFormat df3 = new DecimalFormat("0000");
			String turnOnDelay = df3.format(minutes);
			Register[] newRegs1 = new Register[2];
			byte[] bytes1 = turnOnDelay.substring(0, 2).getBytes();
			byte[] bytes2 = turnOnDelay.substring(2, 4).getBytes();
			newRegs1[0] = new SimpleRegister(bytes1[0], bytes1[1]);
			newRegs1[1] = new SimpleRegister(bytes2[0], bytes2[1]);
			getModBusHandler().writeMultipleRegisters(32, newRegs1);
			
			excuteCommand(51, 4096);
		} catch (Exception e) {
			result = false;
		}
		if (result == true)
			return ACK;
		else
			return NAK;
	}
	
	@Override
	public String setSID(String id, Date selectDate) {
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		return excuteCommand(300, value); 
	}
	
	@Override
	public String setSMD(String id, Date selectDate) {
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		return excuteCommand(304, value); 
	}
	
	/**
	 * Prints the formatted date and writes it to the same register block that setSTIME and
	 * queryTIME use.
	 */
	public String setSDATE(Date selectDate) throws IOException{
		String value = DateUtils.getFormatyyyyMMdd(selectDate);
		System.out.println("date: " + value);
		return excuteCommand(316, value); 
	}
	
	@Override
	public String setSTIME(Date selectDate,Date selectTime) throws IOException {
		System.out.println(selectDate);
		String value1 = DateUtils.getFormatyyyyMMdd(selectDate);
		String value2 = DateUtils.getFormatHHmmss(selectTime);
		// Any colons are removed from the time before appending it to the date, giving yyyyMMdd
		// followed by HHmmss as 14 characters.
		String value = value1 + value2.replace(":", "");
		return excuteCommand(316, value); 
	}
	
	/**
	 * Battery test commands share register 52 and differ only in the mask.
	 */
	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		return excuteCommand(52, 32768);
	}
	
	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException,
			UnsupportException {
		boolean result = true;
			try {
				String commandStr = "";
				// Durations become two characters: 0.5 gives ".5" from "0.5", 5 gives "05" and
				// 12.7 gives "12", since whole minutes are truncated.
				if (minute < 1) {
					commandStr += String.valueOf(minute).substring(1, 3);
				} else if (minute < 10) {
					commandStr += "0" + (int)minute;
				} else {
					commandStr += String.valueOf((int)minute);
				}
				Register[] newRegs = new Register[1];
				byte[] bytes = commandStr.getBytes();
				// Register 30 receives the two duration characters before the start mask is sent;
				// failure at any step returns NAK.
				newRegs[0] = new SimpleRegister(bytes[0], bytes[1]);
				getModBusHandler().writeMultipleRegisters(30, newRegs);
				excuteCommand(52, 16384);

			} catch (Exception e) {
				result=false;
			}
			if(result==true)
				return ACK;
			else
				return NAK;
	}
	
	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		return excuteCommand(52, 8192);
	}

	/**
	 * Sends the same mask as deepBatteryTestCtrl but discards the reply.
	 */
	@Override
	public void testOperation() throws IOException{
		excuteCommand(52, 8192);
	}
	
	@Override
	public String cancelBatteryTest() throws IOException {
		String returnData = excuteCommand(52, 4096);
		return returnData;
	}
	
	/**
	 * Runs one poll: status word, events, measurements, work mode, warnings, battery data,
	 * capability and parameters, in that order; any exception clears workInfo, logs the
	 * communication failure and still returns the object.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			// Protocol IDs that begin with "MODBUS" have that six-character prefix stripped before
			// being stored in workInfo.
			String ptid = getProtocol().getProtocolID();
			if (ptid.startsWith("MODBUS")) {
				ptid = ptid.substring(6);
			}
			workInfo.setCurrentTime(new Date());

			// Reads 31 registers in one request; index 0 is the mode code, index 17 the status
			// bits and the rest are measurements.
			Register[] queryQGS = getModBusHandler().readMultipleRegisters(20+150, 31);
			BitVector status = new BitVector(17);
			status.setBytes(queryQGS[17].toBytes(), 16);
			status.toggleAccess(true);
			
			// Status bit 13 set means the buzzer control is reported as off.
			if (status.getBit(13)) {
				workInfo.setBuzzerCtrl(false);
			}else{
				workInfo.setBuzzerCtrl(true);
			}
			// On the first poll, events are only queued with putEvent; on later polls, the
			// opposite event is removed before the current one is handled, so exactly one of the
			// two stays active.
			if (workInfo.isFirst()) {
				if (status.getBit(2)) {
					EventsHandler.putEvent(getDeviceF_recno(), "1001");
				}else{
					EventsHandler.putEvent(getDeviceF_recno(), "1002");
				}
			}else{
				if (status.getBit(2)) {
					EventsHandler.removeEvent(getDeviceF_recno(), "1002");
					EventsHandler.handleEvent(getDeviceF_recno(), "1001",true, getDeviceId(),true);
					
				}else{
					EventsHandler.removeEvent(getDeviceF_recno(), "1001");
					EventsHandler.handleEvent(getDeviceF_recno(), "1002",true, getDeviceId(),true);
				}
			}
			// The fault register is read only while status bit 5 is set; a nonzero value is passed
			// on as lowercase hex, e.g. 26 becomes "1a", while a clear bit removes fault events
			// altogether.
			if (status.getBit(5)) {
				Register[] queryQFS = getModBusHandler().readMultipleRegisters(150+450, 1);
				int value = queryQFS[0].getValue();
				String faultDatas = "";
				if (value!=0) {
					faultDatas=Integer.toHexString(value);
					
					String faultKind = faultDatas;
					FaultHandler.doFaultEventP35(faultKind,getDeviceF_recno(),getDeviceId());
					workInfo.setFaultKind(faultKind);
				}else{
					workInfo.setFaultKind(null);
				}
			}else{
				FaultHandler.removeFaultEvent(getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
			// A battery-test end is reported once, on the poll where bit 15 changes from set to
			// clear; lastSelfTestProgress carries the previous value between polls.
			if (lastSelfTestProgress && !status.getBit(15)) {
				BatteryTestEndHandler.endEvent(getDeviceF_recno(),status.getBit(15),status.getBit(14));
			}
			lastSelfTestProgress = status.getBit(15);
			String morphological = "";
			if(status.getBit(0)){
				morphological = "1";
			}else{
				morphological = "0";
			}
			if(status.getBit(1)){
				morphological+="1";
			}else{
				morphological+="0";
			}
			workInfo.setMorphological(queryMorphological(morphological));
			workInfo.setBypassActive(status.getBit(4));

			// The bypass event follows the same first-poll versus later-poll pattern as the event
			// pair above.
			if (workInfo.isFirst()) {
				if (workInfo.isBypassActive()) {
					EventsHandler.putEvent(getDeviceF_recno(), "2001");
				}
			}else{
				if (workInfo.isBypassActive()) {
					EventsHandler.handleEvent(getDeviceF_recno(), "2001",true, getDeviceId(),true);
				}else{
					EventsHandler.removeEvent(getDeviceF_recno(), "2001");
				}
			}
			
			workInfo.setInputVoltage(queryQGS[1].getValue() / 10.0 + "");
			workInfo.setInputVoltageS(queryQGS[2].getValue() / 10.0 + "");
			workInfo.setInputVoltageT(queryQGS[3].getValue() / 10.0 + "");
			
			workInfo.setInputFrequency(queryQGS[4].getValue() / 10.0 + "");
			workInfo.setOutputVoltage(queryQGS[5].getValue() / 10.0 + "");
			workInfo.setOutputVoltageS(queryQGS[6].getValue() / 10.0 + "");
			workInfo.setOutputVoltageT(queryQGS[7].getValue() / 10.0 + "");
			
			workInfo.setOutputFrequency(queryQGS[8].getValue() / 10.0 + "");
			workInfo.setOutputCurrent(queryQGS[9].getValue() / 10.0 + "");
			workInfo.setOutputCurrentS(queryQGS[10].getValue() / 10.0 + "");
			workInfo.setOutputCurrentT(queryQGS[11].getValue() / 10.0 + "");
			
			workInfo.setLoadLevel(queryQGS[12].getValue() / 10.0 + "");
			workInfo.setLoadLevelS(queryQGS[13].getValue() / 10.0 + "");
			workInfo.setLoadLevelT(queryQGS[14].getValue() / 10.0 + "");
			workInfo.setOutputLoadPercent(queryQGS[15].getValue() / 10.0 + "");
			
			workInfo.setTemperature(queryQGS[16].getValue() + "");
			workInfo.setBypassVoltage(queryQGS[18].getValue() / 10.0 + "");
			workInfo.setBypassVoltageS(queryQGS[19].getValue() / 10.0 + "");
			workInfo.setBypassVoltageT(queryQGS[20].getValue() / 10.0 + "");
			
			workInfo.setBypassCurrent(queryQGS[21].getValue() / 10.0 + "");
			workInfo.setBypassCurrentS(queryQGS[22].getValue() / 10.0 + "");
			workInfo.setBypassCurrentT(queryQGS[23].getValue() / 10.0 + "");
			
			workInfo.setBypassFrequency(queryQGS[24].getValue() / 10.0 + "");
			
			// Mode codes 1025 to 1034 map to fixed mode names; any other value leaves the previous
			// work mode and isBatMod unchanged.
			int mode = queryQGS[0].getValue();
			
			// Power on and Shutdown modes neither raise an event nor update cuWorkMode, so a later
			// return to the previous mode raises no new event.
			if (mode == 1025) {
				workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			} else if (mode == 1026) {
				workInfo.setWorkMode("Standby mode");
				// Comparing with cuWorkMode raises the mode event once per change rather than on
				// every poll.
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9003",true, getDeviceId(),false);
					cuWorkMode = "Standby mode";
				}
				isBatMod = false;
			} else if (mode == 1027) {
				workInfo.setWorkMode("Bypass mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9004",true, getDeviceId(),false);
					cuWorkMode = "Bypass mode";
				}
				isBatMod = false;
			} else if (mode == 1028) {
				// Entering line mode also clears three events that may still be active from other
				// states.
				workInfo.setWorkMode("Line mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9006",true, getDeviceId(),false);
					EventsHandler.removeEvent(getDeviceF_recno(), "1001");
					EventsHandler.removeEvent(getDeviceF_recno(), "4001");
					EventsHandler.removeEvent(getDeviceF_recno(), "4020");
					cuWorkMode = "Line mode";
				}
				isBatMod = false;
			} else if (mode == 1029) {
				// Battery mode is the only case that sets isBatMod to true.
				isBatMod=true;
				workInfo.setWorkMode("Battery mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9007",true, getDeviceId(),false);
					cuWorkMode = "Battery mode";
				}
			} else if (mode == 1030) {
				workInfo.setWorkMode("Battery test mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9008",true, getDeviceId(),false);
					cuWorkMode = "Battery test mode";
				}
				isBatMod = false;
			} else if (mode == 1031) {
				workInfo.setWorkMode("Fault mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9009",true, getDeviceId(),false);
					cuWorkMode = "Fault mode";
				}
				isBatMod = false;
			} else if (mode == 1032) {
				workInfo.setWorkMode("ECO mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9010",true, getDeviceId(),false);
					cuWorkMode = "ECO mode";
				}
				isBatMod = false;
			} else if (mode == 1033) {
				workInfo.setWorkMode("Converter mode");
				if (!workInfo.getWorkMode().equals(cuWorkMode)) {
					EventsHandler.handleEvent(getDeviceF_recno(), "9011",true, getDeviceId(),false);
					cuWorkMode = "Converter mode";
				}
				isBatMod = false;
			} else if (mode == 1034) {
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}

			// Load warnings are evaluated from the load percentage just stored, so this step must
			// follow the measurement block.
			EventConfigDao configDao = new EventConfigDao();
			String load = workInfo.getOutputLoadPercent();
			doLoadWarning(configDao, load);
			
			/*
			 * 获取警告状态
			 */
			Register[] queryQWS = getModBusHandler().readMultipleRegisters(0, 4);
			// Four registers of 16 bits give 64 warning flags, where flag n is bit n mod 16 of
			// register n / 16.
			List<Boolean> warnStatus = new ArrayList<>();
			for (int item = 0; item < 4; item++) {
				BitVector itemStatus = new BitVector(16);
				itemStatus.setBytes(queryQWS[item].toBytes(), 16);
				itemStatus.toggleAccess(true);
				for (int i = 0; i < 16; i++) {
					warnStatus.add(itemStatus.getBit(i));
				}
			}
			
			// Warning events are refreshed before the battery block, which reads flag 4 from the
			// same list.
			setWarningStatus(warnStatus);
			
			//BAT DISCONNECTED
			boolean isBatDisConnected = warnStatus.get(4);
			
		    // The battery count register is read in both branches; it is stored only when the
		    // battery is connected, otherwise the count is forced to 0.
		    Register[] queryBatNum = getModBusHandler().readMultipleRegisters(1027,1);
		    int batnum = queryBatNum[0].getValue();
            					
			if (!isBatDisConnected) {// normal
			
				Register[] queryQBV = getModBusHandler().readMultipleRegisters(200 + 150, 8);
				workInfo.setBatteryVoltage(queryQBV[0].getValue() / 10.0 + "");
				workInfo.setPositiveBatteryVoltage(queryQBV[0].getValue() / 10.0 + "");
				workInfo.setNegativeBatteryVoltage(queryQBV[1].getValue() / 10.0 + "");
				workInfo.setBatChargingCurrentP(queryQBV[2].getValue() / 10.0 + "");
				workInfo.setBatChargingCurrentN(queryQBV[3].getValue() / 10.0 + "");
				workInfo.setBatDisChargingCurrentP(queryQBV[4].getValue() / 10.0 + "");
				workInfo.setBatDisChargingCurrentN(queryQBV[5].getValue() / 10.0 + "");
				workInfo.setBatteryCapacity(queryQBV[6].getValue());
				workInfo.setBatteryRemainTime(queryQBV[7].getValue());
				batteryNumber.setBatn(batnum);
            } else {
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
			
			// Capability refresh runs only after live data succeeded; its exceptions fall into the
			// same catch that clears workInfo.
			queryCapability();
     
			workInfo.setPtid(ptid);
			// Clearing the first-poll flag here means a poll that throws earlier keeps first-poll
			// event behaviour for the next attempt.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			reconnectTimes = 0; // 清空再连接次数
			workInfo.setFirst(false);
			workInfo.setClear(false);
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);
			// This later read overwrites the battery count stored above with the parameter
			// register value.
			queryParameterSettings();
		} catch (Exception e) {
			workInfo.clear();
			e.printStackTrace();
			logingCommunicateException();
		}
		return workInfo;
	}
	
	/**
	 * Reads nine registers from 448; values are tenths, e.g. 1050 becomes 105.0, except the cell
	 * count and discharge time, which are taken as whole numbers.
	 */
	public ParameterSettings queryParameterSettings() throws Exception{
		Register[] queryQBRT = getModBusHandler().readMultipleRegisters(448,9);
		String batShutdownVol = (queryQBRT[0].getValue() / 10.0)+"";
		param.setBatShutdownVol(StrConvert.toDouble(batShutdownVol));
		String batLowVoltage = (queryQBRT[1].getValue() / 10.0)+"";
		param.setBatLowVoltage(StrConvert.toDouble(batLowVoltage));
		String maxChargingCurrent = (queryQBRT[3].getValue() / 10.0)+"";
		param.setMaxChargingCurrent(StrConvert.toDouble(maxChargingCurrent));
		// Updates the shared battery count as well as param, so any caller of this method changes
		// batteryNumber.
		String batCellNumber = queryQBRT[5].getValue()+ "";
		batteryNumber.setBatn(StrConvert.toInteger(batCellNumber));
		String batDischargeTime = queryQBRT[6].getValue()+ "";
		param.setBatDischargerTime(StrConvert.toInteger(batDischargeTime));
		String batHighWarnVol = (queryQBRT[7].getValue() / 10.0)+"";
		param.setBatHighWarnVol(StrConvert.toDouble(batHighWarnVol));
		String batTestStopVol = (queryQBRT[8].getValue() / 10.0)+"";
		param.setBatTestStopVol(StrConvert.toDouble(batTestStopVol));
		return param;
	}
	
	@Override
	public ParameterSettings getParameterSettings() throws Exception{
		return queryParameterSettings();
	}

	@Override
	public Date queryBID(String value) {
		Date date = getDate(308);
		return date;
	}

	@Override
	public Date queryBMD(String value) {
		Date date = getDate(312);
		return date;
	}

	@Override
	public Date querySID(String value) {
		Date date = getDate(300);
		return date;
	}

	@Override
	public Date querySMD(String value) {
		Date date = getDate(304);
		return date;
	}
	
	/**
	 * Reads four registers as eight ASCII characters in yyyyMMdd form; empty text yields the
	 * current time, and a read or parse failure yields null.
	 */
	protected Date getDate(int address){
		String result="";
		Register[] queryDate = null;
		Date date = null;
		try {
			queryDate = getModBusHandler().readMultipleRegisters(address,4);
			for (int i = 0; i < queryDate.length; i++) {
				result += new String(queryDate[i].toBytes());
			}
			SimpleDateFormat FORMAT_YY_MM_DD = new SimpleDateFormat("yyyyMMdd");
			if ("".equals(result)) {
				date = new Date();
			}else{
				date = FORMAT_YY_MM_DD.parse(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Reads seven registers as 14 characters: yyyyMMdd then HHmmss; blank text returns the current
	 * time, and any failure returns null after printing the stack trace.
	 */
	@Override
	public Date queryTIME()throws IOException {
		String dateStr="";
		Register[] queryDate = null;
		Date date = null;
		try {
			queryDate = getModBusHandler().readMultipleRegisters(316,7);
			for (int i = 0; i < queryDate.length; i++) {
				dateStr += new String(queryDate[i].toBytes());
			}
			if (dateStr == null || dateStr.trim().length() == 0) {
				return new Date();
			}
			// day
			String day = dateStr.substring(0, 8);
			SimpleDateFormat FORMAT_YY_MM_DD = new SimpleDateFormat("yyyyMMdd");
			day = DateUtils.getFormatDate(FORMAT_YY_MM_DD.parse(day));
			// time
			String time = dateStr.substring(8);
			// The six time digits are regrouped as HH:mm:ss so that the combined text matches what
			// DateUtils.parseTimestamp parses.
			time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":"
					+ time.substring(4, 6);
			date = DateUtils.parseTimestamp(day + " " + time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Maps each warning flag index to an event code; with the 64 flags queryWorkInfo supplies,
	 * indexes 64 to 71 are skipped by the size check in refreshWarningStatus.
	 */
	@Override
	protected void setWarningStatus(List<Boolean> warnStatus) {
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
	
	/**
	 * Indexes beyond the list are ignored; a set flag handles the event and adds a warning key of
	 * "a" plus the index, e.g. "a7", while a clear flag removes both.
	 */
	@Override
	public void refreshWarningStatus(List<Boolean> warnStatus, int index, String eventCode) {
		if (warnStatus.size() > index) {
			if (warnStatus.get(index)) {
				EventsHandler.handleEvent(getDeviceF_recno(), eventCode,true,false);
				workInfo.addWarning("a" + index);
			} else {
				EventsHandler.removeEvent(getDeviceF_recno(), eventCode);
				workInfo.removeWarning("a" + index);
			}
		}
	}
}
