/*
 * Implements the P44 UPS protocol on top of a Modbus register map, turning holding registers into
 * the shared monitor beans (workInfo, identity, ratingInfo, batteryNumber, param, capability) and
 * turning setter calls into register writes through excuteCommand, where only a "(ACK" reply
 * counts as success. queryWorkInfo is the polling entry point: it reads system-wide status, raises
 * and clears events, then refreshes each parallel module. Register 816 selects which module the
 * read registers describe, and register 758 is polled every 300 ms until it reads 0 before any
 * read. oldId remembers the current selection, so repeated queries of one module skip that
 * handshake. getBypass refreshes the rated voltage and frequency that the bypass setters validate
 * against, so it should run before those setters.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.UPSModuleInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.ModbusP44;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

/**
 * 
 *P44 UPS 协议处理
 *
 */
public class ModbusProcessorP44 extends ModbusProcessor {
	
	/**
	 * Last work mode for which a mode-change event was raised; starting at "---" means the first
	 * mode read always differs, so its event fires once. queryModule swaps it temporarily and
	 * restores it afterwards.
	 */
	private String cuWorkMode = "---";
	
	/**
	 * Rated voltage used by the bypass voltage setters and lists; stays 220 until getBypass reads
	 * the device value.
	 */
	private float _ratvol = 220;
	
	/**
	 * Rated frequency used by the bypass frequency setters and lists; stays 50 until getBypass
	 * reads register 1164.
	 */
	private float _ratfre = 50;
	
	private Boolean batFirst = true;
	
	/**
	 * Filled in place by queryCapability on every successful queryWorkInfo poll; getCapability
	 * hands out this same instance.
	 */
	private Capability capability = new Capability();
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#getCapability()
	 */
	public Capability getCapability()throws IOException{
		// No device read happens here, so the flags are only as fresh as the last queryCapability
		// run.
		return capability;
	}
	
	public ModbusProcessorP44(CommunicateHandlerInterface h) {
		super(h);
	}
	
	/**
	 * set ModbusProtocol
	 */
	public void setVoltronicProtocol(){
		// Installs a new ModbusP44 protocol object; queryWorkInfo later casts _protocol to
		// ModbusP44 to get the module serial map.
		this.setVoltronicProtocol(new ModbusP44());
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBypassHighVoltage(int)
	 */
	public String setBypassHighVoltage(int value)throws IOException{
		// Converts an absolute voltage into a percentage above the rated voltage, because the
		// device register takes only 10, 15 or 20.
		int percent = 0;//百分比
		if(value<=_ratvol){
			return "failure";
		}
		// Math.round is applied to the float, e.g. with _ratvol 220 a value of 253 gives
		// 33*100/220 = 15, and 264 gives 20; a value at or below rated was rejected above.
		percent = Math.round((value-_ratvol)*100/_ratvol);
		if(!(percent==20||percent==15||percent==10)){
			return "failure";
		}
		// Writes the accepted percentage to register 848; any reply other than "(ACK"
		// (case-insensitive) is reported as failure.
		String returnData = excuteCommand(848, percent);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBypassLowVoltage(int)
	 */
	public String setBypassLowVoltage(int value)throws IOException{
		// Values at or above rated voltage are rejected, since the register stores a percentage
		// below rated: only 10, 20 or 30 pass.
		int percent = 0;//百分比
		if(value>=_ratvol){
			return "failure";
		}
		// The cast truncates rather than rounds, e.g. 220 rated and 154 gives 66*100/220 = 30, 198
		// gives 10, while 200 gives 9.09 → 9 and is rejected.
		percent = (int)((_ratvol-value)*100/_ratvol);
		if(!(percent==30||percent==20||percent==10)){
			return "failure";
		}
		String returnData = excuteCommand(849, percent);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBypassHighFrequency(float)
	 */
	public String setBypassHighFrequency(float value)throws IOException{
		// Frequency offset above rating, written to register 846; only offsets of 1, 2 or 4 Hz are
		// accepted.
		int diff = 0;
		if(value<=_ratfre){
			return "failure";
		}
		// Truncation means fractional inputs collapse, e.g. rating 50 and value 52.5 gives diff 2
		// and is accepted as a 2 Hz offset.
		diff = (int)(value-_ratfre);
		if(!(diff==4||diff==2||diff==1)){
			return "failure";
        }
		String returnData = excuteCommand(846, diff);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBypassLowFrequency(float)
	 */
	public String setBypassLowFrequency(float value)throws IOException{
		// Mirror of the high-frequency setter: the value must be below rating, and the truncated
		// offset (e.g. 50 - 46 = 4) is written to register 847.
		int diff = 0;
		if(_ratfre<=value){
			return "failure";
		}
		diff = (int)(_ratfre-value);
		if(!(diff==4||diff==2||diff==1)){
			return "failure";
		}
		String returnData = excuteCommand(847, diff);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/**
	 * Reads the four bypass limits (registers 846 to 849) plus the rated voltage and frequency,
	 * and builds the selectable option lists from the ratings; the rated fields are updated as a
	 * side effect for the bypass setters.
	 */
	public Bypass getBypass()throws IOException{
		Bypass bypass = new Bypass();
		// Any read failure is printed and a partly filled Bypass is returned; _ratvol and _ratfre
		// then keep whatever value they had before.
		try{
			//QBY Query QV1 QV2 QV3 value
			// the sort of the reading register is like QBY
			Register[] queryQBY = getModBusHandler().readMultipleRegisters(846, 4);
			//QBY
			bypass.setBypassHighFrequency((float)(queryQBY[0].getValue()/10.0));
			bypass.setBypassLowFrequency((float)(queryQBY[1].getValue()/10.0));
			bypass.setBypassHighVoltage(queryQBY[2].getValue());
			bypass.setBypassLowVoltage(queryQBY[3].getValue());
			
			//QRIV
			Register[] queryQRIV = getModBusHandler().readMultipleRegisters(1015, 1);
			// The rated voltage register may hold volts or tenths of a volt; a value with four or
			// more decimal digits is scaled down, e.g. 2200 → 220.0, while 230 stays 230.
			int qriv = queryQRIV[0].getValue();
			if(String.valueOf(qriv).length() >= 4){
				_ratvol = (float)(qriv / 10.0);
			}else{
				_ratvol = qriv;
			}
			
			//QRI
			Register[] queryQRI = getModBusHandler().readMultipleRegisters(1164, 1);
			// Frequency comes in tenths: 500 → 50.0, 600 → 60.0.
			_ratfre = (float)(queryQRI[0].getValue()/10.0);
			
			bypass.getBypassVHighList().clear();
			// Options are 110/115/120 % of rated voltage, truncated to int, e.g. 220 gives 242,
			// 253, 264, matching the percentages setBypassHighVoltage accepts.
			bypass.getBypassVHighList().add((int)(_ratvol*110)/100);
			bypass.getBypassVHighList().add((int)(_ratvol*115)/100);
			bypass.getBypassVHighList().add((int)(_ratvol*120)/100);
			
			bypass.getBypassVLowList().clear();
			// Low options are 70/80/90 % of rated, e.g. 220 gives 154, 176, 198, matching
			// setBypassLowVoltage's 30/20/10 % steps.
			bypass.getBypassVLowList().add((int)(_ratvol*70)/100);
			bypass.getBypassVLowList().add((int)(_ratvol*80)/100);
			bypass.getBypassVLowList().add((int)(_ratvol*90)/100);
			
			bypass.getBypassFHighList().clear();
			// Frequency options are rating ±1, 2, 4 Hz, e.g. 50 gives 51, 52, 54 and 49, 48, 46.
			bypass.getBypassFHighList().add((float)_ratfre+1);
			bypass.getBypassFHighList().add((float)_ratfre+2);
			bypass.getBypassFHighList().add((float)_ratfre+4);
			
			bypass.getBypassFLowList().clear();
			bypass.getBypassFLowList().add((float)_ratfre-1);
			bypass.getBypassFLowList().add((float)_ratfre-2);
			bypass.getBypassFLowList().add((float)_ratfre-4);
			
			// The max/min bounds are derived from the currently configured high and low bypass
			// frequencies (register values in tenths) plus or minus 4 Hz, not from the rating.
			bypass.setMaxBypassHighFrequency((float)(queryQBY[0].getValue()/10.0) + 4);
			bypass.setMaxBypassLowFrequency((float)(queryQBY[0].getValue()/10.0) - 4);
			bypass.setMinBypassHighFrequency((float)(queryQBY[1].getValue()/10.0) + 4);
			bypass.setMinBypassLowFrequency((float)(queryQBY[1].getValue()/10.0) - 4);
		}catch(Exception e){
			// Exceptions end processing early but never propagate, so callers cannot tell a failed
			// read from default values.
			e.printStackTrace();
		}
		
		return bypass;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setCapability(java.lang.String, boolean)
	 */
	public String setCapability(String x,boolean isEnable)throws IOException{
		// Stays empty for any letter not listed, which makes the result "failure,<letter>"; a null
		// letter throws before any write.
		String result = "";
		if(x.equals("A")){
			// Each flag writes a single bit value to enable and its 16-bit complement to disable,
			// e.g. 128 = 0x0080 versus 65407 = 0xFF7F; letters A, C, E, F, O, R use register 14
			// and V, W, Z use register 15.
			result = excuteCommand(14, isEnable?32768:32767);
		}else if(x.equals("C")){
			result = excuteCommand(14, isEnable?128:65407);
		}else if(x.equals("E")){
			result = excuteCommand(14, isEnable?2:65533);
		}else if(x.equals("F")){
			result = excuteCommand(14, isEnable?64:65471);
		}else if(x.equals("O")){
			result = excuteCommand(14, isEnable?8:65527);
		}else if(x.equals("R")){
			result = excuteCommand(14, isEnable?1024:64511);
		}else if(x.equals("V")){
			result = excuteCommand(15, isEnable?4096:61439);
		}else if(x.equals("W")){
			result = excuteCommand(15, isEnable?64:65471);
		}else if(x.equals("Z")){
			result = excuteCommand(15, isEnable?128:65407);
		}
		// The letter is echoed back in both outcomes so the caller can match the reply to the flag
		// it changed.
		if(result.equalsIgnoreCase("(ACK")){
			return "success,"+x;
		}
		return "failure,"+x;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#queryCapability()
	 */
	protected void queryCapability()throws Exception{
		//QFLAG
		Register[] queryQFLAG = getModBusHandler().readMultipleRegisters(14, 4);
		// Four registers from 14 are decoded: the first two give the capable flags and the last
		// two the enabled flags, each group split across two registers; bit indices are as
		// BitVector reports them after toggleAccess(true).
		BitVector bits = new BitVector(16);
		bits.setBytes(queryQFLAG[0].toBytes(), 16);
		bits.toggleAccess(true);
		//QT1
		capability.setCapableA(bits.getBit(0));
		capability.setCapableR(bits.getBit(5));
		capability.setCapableC(bits.getBit(8));
		capability.setCapableF(bits.getBit(9));
		capability.setCapableO(bits.getBit(12));
		capability.setCapableE(bits.getBit(14));
		
		// A fresh BitVector per register avoids leftover bits from the previous register.
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[1].toBytes(), 16);
		bits.toggleAccess(true);
		//QT2
		capability.setCapableV(bits.getBit(3));
		capability.setCapableZ(bits.getBit(8));
		capability.setCapableW(bits.getBit(10));
		
		// The enable flags reuse the same bit indices as the capable flags, so bit 0 of the third
		// register pairs with bit 0 of the first.
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[2].toBytes(), 16);
		bits.toggleAccess(true);
		//QT1
		capability.setEnableA(bits.getBit(0));
		capability.setEnableR(bits.getBit(5));
		capability.setEnableC(bits.getBit(8));
		capability.setEnableF(bits.getBit(9));
		capability.setEnableO(bits.getBit(12));
		capability.setEnableE(bits.getBit(14));
		
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[3].toBytes(), 16);
		bits.toggleAccess(true);
		//QT2
		capability.setEnableV(bits.getBit(3));
		capability.setEnableZ(bits.getBit(8));
		capability.setEnableW(bits.getBit(10));
	}
	
	/**
	 * QMID
	 */
	private void loadSysModules(){
		// Selects the whole system (0xFFFF to register 816) and waits for the device to finish
		// switching before callers read system-level registers.
		boolean flag = false;
		try{
			// Forces the next queryModule call to re-select its module, since the selection
			// register no longer points at any module.
			oldId = -1;
			// The wait loop below blocks until register 758 reads 0; any exception, including an
			// interrupted sleep, ends the wait silently without raising anything to the caller.
			excuteCommand(816,0xFFFF);
			do{		
				//QMID
				Register[] queryMIDFlag = getModBusHandler().readMultipleRegisters(758, 1);
				// The 300 ms sleep comes after the read, so even an immediate 0 costs one pause.
				Thread.sleep(300);
				//SYS数量
				if(queryMIDFlag[0].getValue() == 0){
					flag = true;
				}
			}while(!flag);
		}catch(Exception e){}
	}
		/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#queryUpsInfo()
	 */
	public void queryUpsInfo()throws IOException{
		//QMID
		loadSysModules();
		// Everything below is guarded by one catch, so a failed read leaves the later identity and
		// rating fields unchanged from the previous call.
		try{
			//QALL
			if(queryUpsInfoTime==0||System.currentTimeMillis()-queryUpsInfoTime>60000){
				String excuteStr = excuteCommand(1491,0x01);
				if(excuteStr.equalsIgnoreCase("(ACK")){
					queryUpsInfoTime = System.currentTimeMillis();
				}
			}
			//QGS
			Register[] queryQGS = getModBusHandler().readMultipleRegisters(815, 1);
			// Bits 0 and 1 of register 815 form a two-character code, e.g. bit0 set and bit1 clear
			// gives "10", which queryMorphological turns into the model type.
			BitVector status = new BitVector(16);
			status.setBytes(queryQGS[0].toBytes(), 16);
			status.toggleAccess(true);
			
			String morphological = "";
			if(status.getBit(0)){
				morphological="1";
			}else{
				morphological="0";
			}
			if(status.getBit(1)){
				morphological = morphological+"1";
			}else{
				morphological = morphological+"0";
			}
			identity.setMorphological(queryMorphological(morphological));
			
			//QRI
			Register[] queryLong = getModBusHandler().readMultipleRegisters(993,30);
			//rated capacity VA
			ratingInfo.setRatedCapacity(String.valueOf(convert2Regiters(queryLong[24],queryLong[25])));
			// Offsets into the 30-register block starting at 993: 19 and 20 hold input and output
			// phase counts, joined as "in/out" e.g. "3/1", and pushed to identity, workInfo and
			// the inherited setIOPhase.
			int inputPhase = (int) queryLong[19].getValue(); //input phase
			int outputPhase = (int) queryLong[20].getValue();//output phase            
			String phaseStr = String.valueOf(inputPhase)+"/"+String.valueOf(outputPhase);
			identity.setIoPhase(phaseStr);	
			workInfo.setIoPhase(phaseStr);
			setIOPhase(phaseStr);
			// These rating voltages are overwritten further down from register 1165, so the later
			// value is what remains.
			identity.setInputRatingVoltage(String.valueOf(queryLong[21].getValue()));
			//输出 uint16
			identity.setOutputRatingVoltage(String.valueOf(queryLong[22].getValue()));
			//QVFW2
			boolean flag = false;
			// Repeats the whole-system selection handshake; the firmware and serial strings are
			// decoded once the device reports ready.
			try{
				excuteCommand(816,0xFFFF);
				do{		
					//QMID
					Register[] queryMIDFlag = getModBusHandler().readMultipleRegisters(758, 1);
					Thread.sleep(300);
					//SYS数量
					if(queryMIDFlag[0].getValue() == 0){
						flag = true;
						String qvfwstr = "";
						// Firmware text comes from the first ten registers of the block already
						// read at 993, two bytes each, trimmed and concatenated; no new read
						// happens here.
						for(int item=0;item<10;item++){
							qvfwstr += new String(queryLong[item].toBytes()).trim();
						}
						identity.setFwVersion(qvfwstr);
						//QSID
						String sn = "";
						// Serial text uses registers at offsets 10 to 16 of that same block; a
						// literal "(NAK" becomes "----" and blank text becomes empty.
						for(int item=10;item<17;item++){
							sn+=new String(queryLong[item].toBytes()).trim();
						}
						try{
							Thread.sleep(100);
							if("(NAK".equals(sn)){
								sn = "----";
							}else if("".equals(sn.trim())){
								sn = "";
							}
						}catch(Exception e){
						}finally{
							identity.setProductSN(sn);
						}
					}
				}while(!flag);
			}catch(Exception e){
			}
			
			//QRI
			Register[] queryQRI = getModBusHandler().readMultipleRegisters(1162, 4);
			// Register 1165 in tenths of a volt is copied into all three rating-voltage fields,
			// overriding the values set from the 993 block.
			ratingInfo.setOutputRatingVoltage(String.valueOf(queryQRI[3].getValue()/10.0));
			identity.setInputRatingVoltage(ratingInfo.getOutputRatingVoltage());
			identity.setOutputRatingVoltage(ratingInfo.getOutputRatingVoltage());
			ratingInfo.setOutputRatingFrequency(String.valueOf(queryQRI[2].getValue()/10.0));
			ratingInfo.setOutputRatingCurrent(String.valueOf(queryQRI[1].getValue()));
			ratingInfo.setBatteryVoltage(String.valueOf(queryQRI[0].getValue()/10.0));
			//QBV
			Register[] queryQBV = getModBusHandler().readMultipleRegisters(189, 2);
			// Battery count and group count come from registers 189 and 190, the same registers
			// setBatn and setBatgn write.
			batteryNumber.setBatn(queryQBV[0].getValue());
			batteryNumber.setBatgn(queryQBV[1].getValue());
			logger.info("batgn-44----"+batteryNumber.getBatgn());
			logger.info("batn-----"+batteryNumber.getBatn());
			
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#queryWorkInfo()
	 */
	public WorkInfo queryWorkInfo(){
		// Numbered getsystime calls only log timestamps to trace how long each polling stage
		// takes.
		getsystime(11);
		//QMID
		loadSysModules();
		
		try{
			// Protocol ids carry a "MODBUS" prefix that is stripped, e.g. "MODBUSP00" → "P00", so
			// the bypass event choice below can compare plain ids.
			String ptid = getProtocol().getProtocolID();
			if(ptid.startsWith("MODBUS")){
				ptid = ptid.substring(6);
			}
			//JZSJ
			workInfo.setCurrentTime(new Date());
			//QGS
			Register[] queryQGS = getModBusHandler().readMultipleRegisters(798, 18);
			// The 18 registers from 798 hold the measurements at indices 0 to 16 and the status
			// word at index 17, i.e. register 815; only 16 of the vector's 17 bits are loaded from
			// it.
			BitVector status = new BitVector(17);
			status.setBytes(queryQGS[17].toBytes(), 16);
			status.toggleAccess(true);
			// A set bit 13 reports the buzzer as off, so the cached flag is the inverse of the
			// bit.
			if(status.getBit(13)){
				workInfo.setBuzzerCtrl(false);
			}else{
				workInfo.setBuzzerCtrl(true);
			}
	
			//电网
		    if(workInfo.isFirst()){
		    	if(status.getBit(2)){
		    		EventsHandler.putEvent(getDeviceF_recno(), "1001");
		    	}else{
		    		EventsHandler.putEvent(getDeviceF_recno(), "1002");
		    	}
			}else{
				if(status.getBit(2)){
					EventsHandler.removeEvent(getDeviceF_recno(), "1002");
					EventsHandler.handleEvent(getDeviceF_recno(), "1001", true,getDeviceId(),true);
				}else{
					EventsHandler.removeEvent(getDeviceF_recno(), "1001");
					EventsHandler.handleEvent(getDeviceF_recno(), "1002", true,getDeviceId(),true);
				}
			}		
		    //故障
            if(status.getBit(5)){
            	//QFS
        		Register[] queryQFS = getModBusHandler().readMultipleRegisters(675, 1);
        		// The raw bytes of register 675 are used as the fault text and passed on
        		// unchanged; when bit 5 clears, fault events and the stored kind are cleared.
        		String faultDatas = new String(queryQFS[0].toBytes());
        		String faultKind = faultDatas;
        		FaultHandler.doFaultEventP33(faultKind,getDeviceF_recno(),getDeviceId());
        		workInfo.setFaultKind(faultKind);		
            }else {
            	FaultHandler.removeFaultEvent(getDeviceF_recno());
            	workInfo.setFaultKind(null);
            }
            //自检
            if(lastSelfTestProgress){
            	if(!status.getBit(15)){
            		BatteryTestEndHandler.endEvent(getDeviceF_recno(),status.getBit(15),status.getBit(14));
            	}
			}
            // Saved after the check so the next poll can detect the edge.
            lastSelfTestProgress = status.getBit(15);
			//性质
			String morphological = "";
			// Same two-bit model code as in queryUpsInfo, but taken from the status word read in
			// this poll.
			if(status.getBit(0)){
				morphological="1";
			}else{
				morphological="0";
			}
			if(status.getBit(1)){
				morphological = morphological+"1";
			}else{
				morphological = morphological+"0";
			}			
			workInfo.setMorphological(queryMorphological(morphological));
			workInfo.setBypassActive(status.getBit(4));
			//旁路
			if(ptid.equals("P00")){
				if(workInfo.isFirst()){
					if(workInfo.isBypassActive()){
						EventsHandler.putEvent(getDeviceF_recno(), "1006");
					  }else{
						  EventsHandler.putEvent(getDeviceF_recno(), "1007");	
					    }
				}else{
					if(workInfo.isBypassActive()){
						EventsHandler.removeEvent(getDeviceF_recno(), "1007");
						EventsHandler.handleEvent(getDeviceF_recno(), "1006", true,getDeviceId(),true);
					} else {
						EventsHandler.removeEvent(getDeviceF_recno(), "1006");
						EventsHandler.handleEvent(getDeviceF_recno(), "1007", true,getDeviceId(),true);
					}
				}
			}else{
				if(workInfo.isFirst()){
					if(workInfo.isBypassActive()){
						EventsHandler.putEvent(getDeviceF_recno(), "2001");
					}
				}else{
					if(workInfo.isBypassActive()){
						EventsHandler.handleEvent(getDeviceF_recno(), "2001", true,getDeviceId(),true);
					}else{
						EventsHandler.removeEvent(getDeviceF_recno(), "2001");
					}					
				}
			}
			//市电阶段
			//输入电压
			workInfo.setInputVoltage(String.valueOf(queryQGS[0].getValue()/10.0));
			// Voltages, frequencies and currents arrive in tenths, e.g. 2305 → "230.5"; load
			// levels at indices 11 to 13 are plain integers.
			workInfo.setInputVoltageS(String.valueOf(queryQGS[1].getValue()/10.0));
			workInfo.setInputVoltageT(String.valueOf(queryQGS[2].getValue()/10.0));
			//输入频率
			workInfo.setInputFrequency(String.valueOf(queryQGS[3].getValue()/10.0));
			//输出电压
			workInfo.setOutputVoltage(String.valueOf(queryQGS[4].getValue()/10.0));	
			workInfo.setOutputVoltageS(String.valueOf(queryQGS[5].getValue()/10.0));
			workInfo.setOutputVoltageT(String.valueOf(queryQGS[6].getValue()/10.0));
			//输出频率
			workInfo.setOutputFrequency(String.valueOf(queryQGS[7].getValue()/10.0));			
			//电流
			workInfo.setOutputCurrent(String.valueOf(queryQGS[8].getValue()/10.0));
			workInfo.setOutputCurrentS(String.valueOf(queryQGS[9].getValue()/10.0));
			workInfo.setOutputCurrentT(String.valueOf(queryQGS[10].getValue()/10.0));
			//负载百分比s
			workInfo.setLoadLevel(String.valueOf(queryQGS[11].getValue()));
			workInfo.setLoadLevelS(String.valueOf(queryQGS[12].getValue()));
			workInfo.setLoadLevelT(String.valueOf(queryQGS[13].getValue()));
	
			//负载百分比
			Register[] queryQ3LD = getModBusHandler().readMultipleRegisters(254, 1);
			// Overall load percent comes from register 254 as an integer and feeds doLoadWarning
			// below.
			workInfo.setOutputLoadPercent(String.valueOf(queryQ3LD[0].getValue()));
			//温度
			workInfo.setTemperature(String.valueOf(queryQGS[16].getValue()/10.0));
			
			//旁路阶段			
			Register[] queryQ3YV = getModBusHandler().readMultipleRegisters(282, 6);
			//电压
			workInfo.setBypassVoltage(String.valueOf(queryQ3YV[0].getValue()/10.0));
			workInfo.setBypassVoltageS(String.valueOf(queryQ3YV[1].getValue()/10.0));
			workInfo.setBypassVoltageT(String.valueOf(queryQ3YV[2].getValue()/10.0));
			//电流
			workInfo.setBypassCurrent(String.valueOf(queryQ3YV[3].getValue()/10.0));
			workInfo.setBypassCurrentS(String.valueOf(queryQ3YV[4].getValue()/10.0));
			workInfo.setBypassCurrentT(String.valueOf(queryQ3YV[5].getValue()/10.0));
			
			//旁路频率
			Register[] queryBYFre = getModBusHandler().readMultipleRegisters(291, 1);
			workInfo.setBypassFrequency(String.valueOf(queryBYFre[0].getValue()/10.0));	
			
			Register[] queryQMOD = getModBusHandler().readMultipleRegisters(208, 1);
			// The work mode is a single ASCII letter in register 208, read as text and trimmed of
			// padding before comparison.
			String modstr = new String(queryQMOD[0].toBytes()).trim();
			// P and D set the mode text but raise no event and leave cuWorkMode unchanged; every
			// other letter raises its event only on a change from cuWorkMode, and only B sets
			// isBatMod.
			if(modstr.equals("P")){
				workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			}else if(modstr.equals("S")){
				workInfo.setWorkMode("Standby mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9003", true,getDeviceId(),false);
					cuWorkMode = "Standby mode";
				}	
				isBatMod = false;
			}else if(modstr.equals("Y")){
				workInfo.setWorkMode("Bypass mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9004", true,getDeviceId(),false);
					cuWorkMode = "Bypass mode";
				}	
				isBatMod = false;
			}else if(modstr.equals("L")){
				workInfo.setWorkMode("Line mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9006", true,getDeviceId(), false);
					// Entering line mode also clears events 1001, 4001 and 4020 so stale entries
					// from the previous state do not linger.
					EventsHandler.removeEvent(getDeviceF_recno(),"1001");
					EventsHandler.removeEvent(getDeviceF_recno(),"4001");
					EventsHandler.removeEvent(getDeviceF_recno(),"4020");
					cuWorkMode = "Line mode";
				}
				isBatMod = false;
			}else if(modstr.equals("B")){
				isBatMod = true;
				workInfo.setWorkMode("Battery mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9007", true,getDeviceId(),false);
					cuWorkMode = "Battery mode";
				}
			}else if(modstr.equals("T")){
				workInfo.setWorkMode("Battery test mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9008", true,getDeviceId(),false);
					cuWorkMode = "Battery test mode";
				}					
				isBatMod = false;
			}else if(modstr.equals("F")){
				workInfo.setWorkMode("Fault mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9009", true,getDeviceId(),false);
					cuWorkMode = "Fault mode";
				}				
				isBatMod = false;
			}else if(modstr.equals("E")){
				workInfo.setWorkMode("ECO mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9010", true,getDeviceId(),false);
					cuWorkMode = "ECO mode";
				}
				isBatMod = false;
			}else if(modstr.equals("C")){
				workInfo.setWorkMode("Converter mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode)){
					EventsHandler.handleEvent(getDeviceF_recno(), "9011", true,getDeviceId(),false);
					cuWorkMode = "Converter mode";	
				}
				isBatMod = false;
			}else if(modstr.equals("D")){
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}
			// A new EventConfigDao per poll supplies the thresholds doLoadWarning compares the
			// load percent against.
			EventConfigDao configDao =  new EventConfigDao();
			String load = workInfo.getOutputLoadPercent();
			doLoadWarning(configDao,load);
			//QWS
			Register[] queryQWS = getModBusHandler().readMultipleRegisters(0, 4);
			List<Boolean> warnStatus = new ArrayList<Boolean>();
			// Registers 0 to 3 are flattened into 64 flags in order, register 0 giving flags 0 to
			// 15; setWarningStatus maps flags 0 to 20 to events with an empty module serial,
			// meaning the whole system.
			for(int item=0;item<4;item++){
			    BitVector itemStatus = new BitVector(16);
			    itemStatus.setBytes(queryQWS[item].toBytes(), 16);
			    itemStatus.toggleAccess(true);
			    for(int i=0;i<16;i++){
			    	warnStatus.add(itemStatus.getBit(i));
			    }
			}
			setWarningStatus(warnStatus,"");
			// Flag 4 is taken as battery disconnected: when set, no battery registers are read and
			// all battery readings are reported as zero.
			boolean isBatDisConnected = warnStatus.get(4);
			// Battery block from 188: index 0 voltage in tenths, 2 the Ah value, 3 capacity, 4
			// remaining time, 5 negative voltage; currents come from 792 and 793, group count from
			// 1010.
			if(!isBatDisConnected){
				//QBV
				Register[] queryQBV = getModBusHandler().readMultipleRegisters(188, 10);
				workInfo.setBatteryVoltage(String.valueOf(queryQBV[0].getValue()/10.0));
				Register[] queryBatNum = getModBusHandler().readMultipleRegisters(1010, 1);
				workInfo.setGroupNum(String.valueOf(queryBatNum[0].getValue()));
				batteryNumber.setBatgn(queryBatNum[0].getValue());
				batteryNumber.setBatAHvalue(queryQBV[2].getValue());
				workInfo.setBatteryCapacity(queryQBV[3].getValue());
				workInfo.setBatteryRemainTime(queryQBV[4].getValue());
				workInfo.setPositiveBatteryVoltage(String.valueOf(queryQBV[0].getValue()/10.0));
				workInfo.setNegativeBatteryVoltage(String.valueOf(queryQBV[5].getValue()/10.0));
				
				queryQBV = getModBusHandler().readMultipleRegisters(792, 2);
				workInfo.setPositiveBatteryCurrent(String.valueOf(queryQBV[0].getValue()/10.0));
				workInfo.setNegativeBatteryCurrent(String.valueOf(queryQBV[1].getValue()/10.0));
				
				Register[] queryBTAH = getModBusHandler().readMultipleRegisters(775,1);
				//电池测试AH
				batteryNumber.setBatTotalAHValue(queryBTAH[0].getValue());
			}else{
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryRemainTime(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setGroupNum("0");
				workInfo.setPositiveBatteryVoltage("0");
				workInfo.setNegativeBatteryVoltage("0");
				workInfo.setPositiveBatteryCurrent("0");
				workInfo.setNegativeBatteryCurrent("0");
			}
			// Capability flags refresh on every successful poll, so getCapability reflects this
			// poll.
			queryCapability();
			workInfo.setPtid(ptid);
			// Clearing the first flag here switches later polls from queuing events to the
			// remove/raise pattern; any exception above skips it, so the next poll is treated as
			// first again.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			reconnectTimes = 0;
			
			getsystime(22);
			HashMap<String, String> snidmap = null;
			// refreshData rebuilds the protocol's map of module serial to module id, which drives
			// the module list below.
			_protocol.refreshData(_handler);
			snidmap = ((ModbusP44)_protocol).getSNIDMap();
			
			getsystime(33);
			// Stale modules are gathered first and removed in a second loop, because removing
			// while iterating the same list would throw ConcurrentModificationException.
			List<UPSModuleInfo> removeItems = new ArrayList<UPSModuleInfo>();
			for(UPSModuleInfo info:workInfo.getModulesInfo()){
				if(!snidmap.containsKey(info.getModuleSN())){
					removeItems.add(info);
				}
			}
			
			for(UPSModuleInfo info:removeItems){
				workInfo.getModulesInfo().remove(info);
			}
			
			getsystime(44);
			// Each serial in the map gets a module entry, created if missing, and is then
			// refreshed by queryModule, which re-selects the device per id.
			for(Map.Entry<String, String> entry:snidmap.entrySet()){
				UPSModuleInfo info = workInfo.getModuleInfo(entry.getKey());
				if(info==null){
					info = new UPSModuleInfo();
					info.setModuleSN(entry.getKey());
					workInfo.addModules(info);
				}
				queryModule(info,entry.getValue());
			}
			
		}catch(Exception e){
			// Any failure is logged and reported through logingCommunicateException, and the
			// partly updated workInfo is still returned.
			getsystime(404);
			e.printStackTrace();
			logingCommunicateException();
		}
		getsystime(55);
		return workInfo;
	}
	/**
	 * Logs a numbered marker with the current time; the SimpleDateFormat is built per call, so
	 * concurrent callers share no formatter.
	 */
	public static void getsystime(int num){
        SimpleDateFormat sdf = new SimpleDateFormat(); 
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss a");
        Date date = new Date();
        logger.info("time"+num+"："+sdf.format(date));
        
	}
	/**
	 * Module id currently selected through register 816; loadSysModules resets it to -1 so the
	 * next module query always re-selects.
	 */
	int oldId = 0;
	/**
	 * Refreshes one module's readings, mode, fault and warnings; id must be a numeric string,
	 * which is converted with StrConvert and written to the selection register.
	 */
	private boolean queryModule(UPSModuleInfo info,String id)throws Exception{
		getsystime(1);
		int sn = StrConvert.toInteger(id);
		Register[] queryQGSN = null;
		
		boolean flag = false;
		// The selection handshake is skipped when the same module was selected last, saving the
		// 300 ms polling per repeat query.
		if(oldId!=sn){
			oldId = sn;
			excuteCommand(816,sn);
			do{		
				//QMID
				Register[] queryMIDFlag = getModBusHandler().readMultipleRegisters(758, 1);
				Thread.sleep(300);
				//SYS数量
				if(queryMIDFlag[0].getValue() == 0){
					flag = true;
				}
			}while(!flag);
		}
		getsystime(3);
		// The same addresses as the system-level reads are used; after the selection they are
		// stored into the module's own info.
		queryQGSN = getModBusHandler().readMultipleRegisters(798, 18);

		// Guards the index accesses up to 16; on a shorter reply the electrical readings are left
		// unchanged but the rest of the refresh continues.
		if(queryQGSN.length>=18){
			info.setInputVoltage(String.valueOf(queryQGSN[0].getValue()/10.0));
			info.setInputVoltageS(String.valueOf(queryQGSN[1].getValue()/10.0));
			info.setInputVoltageT(String.valueOf(queryQGSN[2].getValue()/10.0));
			//输入频率
			info.setInputFrequency(String.valueOf(queryQGSN[3].getValue()/10.0));
			//输出电压
			info.setOutputVoltage(String.valueOf(queryQGSN[4].getValue()/10.0));	
			info.setOutputVoltageS(String.valueOf(queryQGSN[5].getValue()/10.0));
			info.setOutputVoltageT(String.valueOf(queryQGSN[6].getValue()/10.0));
			//输出频率
			info.setOutputFrequency(String.valueOf(queryQGSN[7].getValue()/10.0));			
			//电流
			info.setOutputCurrent(String.valueOf(queryQGSN[8].getValue()/10.0));
			info.setOutputCurrentS(String.valueOf(queryQGSN[9].getValue()/10.0));

			info.setOutputCurrentT(String.valueOf(queryQGSN[10].getValue()/10.0));
			//负载百分比s
			info.setLoadLevel(String.valueOf(queryQGSN[11].getValue()));
			info.setLoadLevelS(String.valueOf(queryQGSN[12].getValue()));
			info.setLoadLevelT(String.valueOf(queryQGSN[13].getValue()));
			//温度
			info.setTemperatureView(String.valueOf(queryQGSN[16].getValue()/10.0));
			//旁路阶段			
			Register[] queryQ3YVN = getModBusHandler().readMultipleRegisters(282, 3);
			//电压
			info.setBypassVoltage(String.valueOf(queryQ3YVN[0].getValue()/10.0));
			info.setBypassVoltageS(String.valueOf(queryQ3YVN[1].getValue()/10.0));
			info.setBypassVoltageT(String.valueOf(queryQ3YVN[2].getValue()/10.0));
		}
		Register[] queryQYFN= getModBusHandler().readMultipleRegisters(291, 1);
		info.setBypassFrequency(String.valueOf(queryQYFN[0].getValue()/10.0));
		//负载百分比
		Register[] queryQ3LDN = getModBusHandler().readMultipleRegisters(254, 1);
		// Unlike the system value in queryWorkInfo, the module load percent from register 254 is
		// divided by 10, e.g. 453 → "45.3".
		info.setOutputLoadPercent(String.valueOf(queryQ3LDN[0].getValue()/10.0));

		// The shared mode fields are saved, and cuWorkMode is replaced by this module's previous
		// mode so change events are judged per module; both are restored after the mode letters
		// are handled.
		String devWorkMode = cuWorkMode;
		Boolean devBatMod = isBatMod;
		cuWorkMode = info.getWorkMode();
		Register[] queryQMODN = getModBusHandler().readMultipleRegisters(208, 1);
		String modstr = new String(queryQMODN[0].toBytes()).trim();
		if(modstr.equals("P")){
			info.setWorkMode("Power on mode");
			isBatMod = false;
		}else if(modstr.equals("S")){
			info.setWorkMode("Standby mode");
			if(!info.getWorkMode().equals(cuWorkMode)){
				EventsHandler.handleEvent(getDeviceF_recno(), "9003", true,info.getModuleSN(),false);
				cuWorkMode = "Standby mode";
			}	
			isBatMod = false;
		}else if(modstr.equals("Y")){
			info.setWorkMode("Bypass mode");
			if(!info.getWorkMode().equals(cuWorkMode)){
				EventsHandler.handleEvent(getDeviceF_recno(), "9004", true,info.getModuleSN(),false);
				cuWorkMode = "Bypass mode";
			}	
			isBatMod = false;
		}else if(modstr.equals("L")){
			info.setWorkMode("Line mode");
			if(!info.getWorkMode().equals(cuWorkMode)){
				EventsHandler.handleEvent(getDeviceF_recno(), "9006", true,info.getModuleSN(), false);
				EventsHandler.removeEvent(getDeviceF_recno(),"1001");
				EventsHandler.removeEvent(getDeviceF_recno(),"4001");
				EventsHandler.removeEvent(getDeviceF_recno(),"4020");
				cuWorkMode = "Line mode";
			}
			isBatMod = false;
		}else if(modstr.equals("B")){
			isBatMod = true;
			info.setWorkMode("Battery mode");
			if(!info.getWorkMode().equals(cuWorkMode)){
				EventsHandler.handleEvent(getDeviceF_recno(), "9007", true,info.getModuleSN(),false);
				cuWorkMode = "Battery mode";
			}
		}else if(modstr.equals("T")){
			info.setWorkMode("Battery test mode");
			if(!info.getWorkMode().equals(cuWorkMode)){
				EventsHandler.handleEvent(getDeviceF_recno(), "9008", true,info.getModuleSN(),false);
				cuWorkMode = "Battery test mode";
			}					
			isBatMod = false;
		}else if(modstr.equals("F")){
			info.setWorkMode("Fault mode");
			if(!info.getWorkMode().equals(cuWorkMode)){
				EventsHandler.handleEvent(getDeviceF_recno(), "9009", true,info.getModuleSN(),false);
				cuWorkMode = "Fault mode";
			}				
			isBatMod = false;
		}else if(modstr.equals("E")){
			info.setWorkMode("ECO mode");
			if(!info.getWorkMode().equals(cuWorkMode)){
				EventsHandler.handleEvent(getDeviceF_recno(), "9010", true,info.getModuleSN(),false);
				cuWorkMode = "ECO mode";
			}
			isBatMod = false;
		}else if(modstr.equals("C")){
			info.setWorkMode("Converter mode");
			if(!info.getWorkMode().equals(cuWorkMode)){
				EventsHandler.handleEvent(getDeviceF_recno(), "9011", true,info.getModuleSN(),false);
				cuWorkMode = "Converter mode";	
			}
			isBatMod = false;
		}else if(modstr.equals("D")){
			info.setWorkMode("Shutdown mode");
			isBatMod = false;
		}
		// Restoring keeps the system-level transition logic in queryWorkInfo unaffected by module
		// polls.
		cuWorkMode = devWorkMode;
		isBatMod = devBatMod;
		
		Register[] queryQFSN = getModBusHandler().readMultipleRegisters(675, 1);
		String faultDatas = new String(queryQFSN[0].toBytes());
		// Two-character text "00" means no fault; anything else raises the fault event for this
		// module and also overwrites the system-wide fault kind in workInfo.
		if(!"00".equals(faultDatas)){
			String faultKind = faultDatas;
			FaultHandler.doFaultEventP33(faultKind,getDeviceF_recno(),info.getModuleSN());
			workInfo.setFaultKind(faultKind);
		}
		

		// Module warnings use the same 64-flag layout as the system, but events are raised with
		// the module id instead of an empty serial.
		Register[] queryQWSN = getModBusHandler().readMultipleRegisters(0, 4);
		List<Boolean> warnStatus = new ArrayList<Boolean>();
		for(int item=0;item<4;item++){
		    BitVector itemStatus = new BitVector(16);
		    itemStatus.setBytes(queryQWSN[item].toBytes(), 16);
		    itemStatus.toggleAccess(true);
		    for(int i=0;i<16;i++){
		    	warnStatus.add(itemStatus.getBit(i));
		    }
		}
		
		setWarningStatus(warnStatus,id);
		getsystime(2);
		// Any read failure throws to queryWorkInfo's catch rather than returning false.
		return true;
	}
	/**
	 * Maps each warning bit to its event code.
	 */
	public void setWarningStatus(List<Boolean> warnStatus,String sn){
		// Flag index → event code; each index is also stored in workInfo as warning key "a" +
		// index, e.g. flag 4 → "a4" with event 4004.
		refreshWarningStatus(warnStatus,0,"3006",sn);
		refreshWarningStatus(warnStatus,1,"5002",sn);
		refreshWarningStatus(warnStatus,2,"8001",sn);
		// Flags 1 and 3 share event 5002: when flag 1 is set and flag 3 is clear, only the "a3"
		// key is dropped so flag 1's event survives; otherwise flag 3 refreshes 5002 itself.
		if(warnStatus.get(3) || !warnStatus.get(1))
			refreshWarningStatus(warnStatus,3,"5002",sn);
		else
			workInfo.removeWarning("a3");
		refreshWarningStatus(warnStatus,4,"4004",sn);
		refreshWarningStatus(warnStatus,5,"4006",sn);
		refreshWarningStatus(warnStatus,6,"3103",sn);
		refreshWarningStatus(warnStatus,7,"3104",sn);
		refreshWarningStatus(warnStatus,8,"3010",sn);
		refreshWarningStatus(warnStatus,9,"3115",sn);
		refreshWarningStatus(warnStatus,10,"3005",sn);
		refreshWarningStatus(warnStatus,11,"1005",sn);
		refreshWarningStatus(warnStatus,12,"2003",sn);
		refreshWarningStatus(warnStatus,13,"1003",sn);
		refreshWarningStatus(warnStatus,14,"3555",sn);
		refreshWarningStatus(warnStatus,15,"8002",sn);
		refreshWarningStatus(warnStatus,16,"8003",sn);
		refreshWarningStatus(warnStatus,17,"3106",sn);
		refreshWarningStatus(warnStatus,18,"3107",sn);
		refreshWarningStatus(warnStatus,19,"3528",sn);
		// Only flags 0 to 20 are mapped; the remaining flags of the 64 read have no event.
		refreshWarningStatus(warnStatus,20,"8101",sn);
	}
	
	/**
	 * Raises or removes one event by flag value, and indices past the end of the list are ignored,
	 * so a shorter list leaves those warnings untouched.
	 */
	public void refreshWarningStatus(List<Boolean> warnStatus,int index,String eventCode,String sn){
		if(warnStatus.size()>index){
			if(warnStatus.get(index)){
				EventsHandler.handleEvent(getDeviceF_recno(), eventCode, true,sn,false);
				// handleEvent carries the serial, but removeEvent takes only the device and code,
				// so a clearing flag removes that event whichever module raised it.
				workInfo.addWarning("a"+index);
			}else {
				EventsHandler.removeEvent(getDeviceF_recno(), eventCode);
				workInfo.removeWarning("a"+index);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#getBatLow()
	 */
	public BatLowVoltage getBatLow()throws IOException{
		return null;
	}
	
	/**
	 * Reads the two high-efficiency limits from registers 842 and 843; a failure is swallowed and
	 * an unfilled object is returned.
	 */
	public HighEfficiencyVoltage getHighEfficiencyVoltage()throws IOException{
		HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
		try{
			Register[] queryQHE = getModBusHandler().readMultipleRegisters(842, 2);
			voltage.setHeh(queryQHE[0].getValue());
			voltage.setHel(queryQHE[1].getValue());
		}catch(Exception e){}
		return voltage;
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#getPPD()
	 */
	public PhaseAngle getPPD()throws IOException{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBatgn(int)
	 */
	public String setBatgn(int value)throws IOException{
		// After an ACK, queryUpsInfo re-reads registers 189 and 190 so batteryNumber matches the
		// device; that refresh also runs the whole-system selection handshake.
		String returnData = excuteCommand(190,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			queryUpsInfo();
			return "success";
		}
		return "failure";
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#onBuzzerCtrl()
	 */
	public String onBuzzerCtrl()throws IOException{
		// Register 26 takes single-bit commands; 0x4000 and 0x8000 drive the buzzer, and the raw
		// reply is returned rather than success/failure.
		String retStr = excuteCommand(26, 0x4000);
		if("(ACK".equals(retStr)){
			try {
				// The caller is blocked for 10 s after an ACK before the cached buzzer flag is
				// set; an interrupt skips the wait and the flag is still set.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			workInfo.setBuzzerCtrl(true);
		}
		return retStr;
	}
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#offBuzzerCtrl()
	 */
	public String offBuzzerCtrl()throws IOException{
		// Same pattern as onBuzzerCtrl with 0x8000, leaving the cached flag false after the 10 s
		// wait.
		String retStr = excuteCommand(26, 0x8000);
		if("(ACK".equals(retStr)){
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			workInfo.setBuzzerCtrl(false);
		}
		return retStr;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#offSwitchCtrlOntime()
	 */
	public String offSwitchCtrlOntime()throws IOException{
		// Writes a single-bit command to register 26 and returns the device reply unchanged.
		String re = excuteCommand(26, 0x1000);
		return re;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#onSwitchCtrlOntime()
	 */
	public String onSwitchCtrlOntime()throws IOException{
		// Same register as the other switch commands, with bit value 0x0800.
		String re = excuteCommand(26, 0x0800);
		return re;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#getOutputSocketDelayTime(java.lang.String)
	 */
	public int getOutputSocketDelayTime(String socketNum)throws IOException{
		return -1;
	}
	

	/**
	 * Fills the inherited param object from several registers; a failure stops the remaining reads
	 * but still returns param with earlier values.
	 */
	public ParameterSettings queryParameterSettings(){
		
		try{
			//QCHGC充电电流
			Register[] queryQCHGC = getModBusHandler().readMultipleRegisters(1457, 1);
			param.setChargingCurrent(queryQCHGC[0].getValue());	
			logger.info("充电电流："+queryQCHGC[0].getValue());
			//QPST自检周期
			Register[] queryQPST = getModBusHandler().readMultipleRegisters(755, 1);
			param.setPeriodSelfTest(queryQPST[0].getValue());
			//SBSDT关机延迟 电池模式关机延迟时间
			Register[] querySBSDT = getModBusHandler().readMultipleRegisters(749, 1);
			param.setBatShutdownDelayTime(querySBSDT[0].getValue());
			//PWI电源唤醒
			Register[] queryPWI = getModBusHandler().readMultipleRegisters(910, 1);
			param.setPowerWalkIn(queryPWI[0].getValue());
			//QBCO电池参数2
			Register[] queryQBCO = getModBusHandler().readMultipleRegisters(751, 4);
			// Voltage thresholds are stored in hundredths, e.g. 1050 → 10.5; the capacity values
			// at 753 and 754 are plain integers.
			param.setBatMinCutOffVol(queryQBCO[0].getValue()/100.0);
			param.setBatLowVoltage(queryQBCO[1].getValue()/100.0);	
			param.setBatLowCapacity(queryQBCO[2].getValue());
			param.setBatShutdownCapacity(queryQBCO[3].getValue());
			//QBTD电池参数3
			Register[] queryQBTD = getModBusHandler().readMultipleRegisters(777, 3);
			param.setBatTestStopTime(queryQBTD[0].getValue());	
			param.setBatTestStopCapacity(queryQBTD[1].getValue());	
			// Stop voltage also in hundredths; setBatTestStopVol writes the same scale back.
			param.setBatTestStopVol(queryQBTD[2].getValue()*0.01);		
			//QGS机型性质
			Register[] queryQGS = getModBusHandler().readMultipleRegisters(815, 1);
			BitVector qgs = new BitVector(16);
			qgs.setBytes(queryQGS[0].toBytes(), 16);
			qgs.toggleAccess(true);
			// Bit 6 of register 815 maps to the EPO setting as 1 or 0.
			if(qgs.getBit(6)){
				param.setEpoFunction(1);
			}else{
				param.setEpoFunction(0);
			}
			//QRI
			Register[] queryFre = getModBusHandler().readMultipleRegisters(1164, 1);
			// Integer division truncates tenths, e.g. 500 → 50 and 605 → 60, matching the 50/60
			// choices of setConverterModeOutFre.
			param.setConverterModeOutFre(queryFre[0].getValue()/10);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The same param instance is returned each time, so callers share and can see later
		// updates.
		return param;
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBatLowCapacity(int)
	 */
	public String setBatLowCapacity(int value){
		// Writes the raw value to register 753, the register read back as batLowCapacity.
		String returnData = excuteCommand(753,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	/**
	 * Shows BigDecimal HALF_UP rounding to two places: 11.15555558 prints 11.16.
	 */
	public static void main(String[] args) {
		double p = 11.15555558;
		BigDecimal b = new BigDecimal(p);   
		double d=b.setScale(2, RoundingMode.HALF_UP).doubleValue();
		System.out.println(d);
	}
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBatLowVoltage(double)
	 */
	public String setBatLowVoltage(double value ){	
		// Scales volts to hundredths, rounds to one decimal place, then intValue truncates, e.g.
		// 10.5 → 1050, 10.456 → 1045.6 → 1045, 10.4999 → 1050.0 → 1050.
		BigDecimal b = new BigDecimal(value*100);   
		b = b.setScale(1, RoundingMode.HALF_UP); 
		int num = b.intValue();
		
		String returnData = excuteCommand(752,num);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBatMinCutOffVol(double)
	 */
	public String setBatMinCutOffVol(double value ){	
		// Same hundredths conversion as setBatLowVoltage, written to register 751.
		BigDecimal b = new BigDecimal(value*100);   
		b = b.setScale(1, RoundingMode.HALF_UP); 
		int number = b.intValue();
		
		String returnData = excuteCommand(751,number);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}



	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setPowerWalkIn(int)
	 */
	public String setPowerWalkIn(int value){
		
		
		// Writes the raw value to register 910 with no range check.
		String returnData = excuteCommand(910,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setbatShutdownDelayTime(int)
	 */
	public String setbatShutdownDelayTime(int value){
		
		// Values above 999 are rejected before any write; negative values are not checked.
		if(value>999){
			return "failure";
		}		
		String returnData = excuteCommand(749,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBatShutdownCapacity(int)
	 */
	public String setBatShutdownCapacity(int value){
		String returnData = excuteCommand(754,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBatShutdownDelay(int)
	 */
	public String setBatShutdownDelay(int value){
		
		// Writes register 749 like setbatShutdownDelayTime but without the 999 bound.
		String returnData = excuteCommand(749,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBatTestStopCapacity(int)
	 */
	public String setBatTestStopCapacity(int value){
		// Register 778, read back at offset 1 of the 777 block.
		String returnData = excuteCommand(778,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure"	;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBatTestStopTime(int)
	 */
	public String setBatTestStopTime(int value){

		
		// Register 777, read back at offset 0 of the 777 block.
		String returnData = excuteCommand(777,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBatTestStopVol(double)
	 */
	public String setBatTestStopVol(double value ){ 
		// Scaled to hundredths and truncated, so only 11.00 to 12.00 V pass, e.g. 11.5 → 1150;
		// 12.01 → 1201 is rejected.
		int num = (int) (value*100);
		logger.info("setBatTestStopVol---"+value);
		if(num<1100||num>1200){
			return "failure";
		}
		String returnData = excuteCommand(779,num);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setChargingCurrent(int)
	 */
	public String setChargingCurrent(int value){
		// Writes register 1457, the same register queryParameterSettings reads as the charging
		// current.
		String returnData = excuteCommand(1457,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setConverterModeOutFre(int)
	 */
	public String setConverterModeOutFre(int value){
		// Only 50 and 60 send a command (bit values 0x2000 and 0x1000 on register 1058); any other
		// value leaves the reply empty and returns failure.
		String returnData = "";
		if(value == 50){
			returnData = excuteCommand(1058,0x2000);
		}else if(value==60){
			returnData = excuteCommand(1058,0x1000);
		}
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setEpoFunction(int)
	 */
	public String setEpoFunction(int value){
		// 1 and 0 select bit values 0x8000 and 0x4000 on register 1058; any other value writes
		// nothing and fails.
		String returnData = "";
		if(value==1){
			returnData = excuteCommand(1058,0x8000);
		}else if(value==0){
			returnData = excuteCommand(1058,0x4000);
		}
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setPeriodSelfTest(int)
	 */
	public String setPeriodSelfTest(int value){
		// Writes register 755, read back as the self-test period.
		String returnData = excuteCommand(755,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setTotalCapacity(int)
	 */
	public String setTotalCapacity(int value){
		//QMBCV is for total capacity
		String returnData = excuteCommand(1060, value);
		// The value goes to register 1060; success requires the "(ACK" reply.
		if(returnData.equalsIgnoreCase("(ACK")){
			return "success";
		}
		return "failure";
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.com.sellato.monitor.modbus.ModbusProcessor#setBatn(int)
	 */
	public String setBatn(int value)throws IOException{
		// The cached battery count is updated only after an ACK, keeping it in step with the
		// device.
		String returnData = excuteCommand(189,value);
		if(returnData.equalsIgnoreCase("(ACK")){
			batteryNumber.setBatn(value);
			logger.info(batteryNumber.getBatn());
			return "success";
		}
		return "failure";
	}
	
	/**
	 * Re-reads the device each call instead of returning cached settings.
	 */
	public ParameterSettings getParameterSettings(){
		return queryParameterSettings();
	}
	
	public String turnToBypass()throws IOException{
		// Writes bit value 0x0400 to register 27 and returns the raw reply.
		return excuteCommand(27, 0x0400);
	}
	
	public String querySPR(){
		// Despite the query name, this writes 1 to register 756 and returns the raw reply.
		String result = excuteCommand(756, 1);
		return result;
	}
	
	public String querySCB() {
		// Writes 1 to register 757 and returns the raw reply.
		String result = excuteCommand(757, 1);
		return result;
	}
	
	public Date queryBID(String value) {
		// Each date query differs only in the 4-register block read: 763, 759, 771 or 767.
		Date date = queryRackDate(value,763,4);
		return date;
	}
	
	public Date queryBMD(String value) {
		Date date = queryRackDate(value,759,4);
		return date;
	}
	
	public Date querySID(String value) {
		Date date = queryRackDate(value,771,4);
		return date;
	}

	public Date querySMD(String value) {
		Date date = queryRackDate(value,767,4);
		return date;
	}
	
	public String setBID(String id,Date selectDate) {

		// The date setters write to 1069, 1073, 1061 or 1065 through setRackDate's rack gating.
		return setRackDate(id,1069,selectDate);
	}
	
	public String setBMD(String id,Date selectDate) {
		
		return setRackDate(id,1073,selectDate);
	}
	
	public String setSID(String id,Date selectDate) {
		return setRackDate(id,1061,selectDate);
	}
	
	public String setSMD(String id,Date selectDate) {
		return setRackDate(id,1065,selectDate);
		
	}
	
	public String setSCB(String value) {
		String returnData = "";
		if("01".equals(value)){
			returnData = excuteCommand(1058, 0x0200);
		}else{
			returnData = excuteCommand(1058, 0x0200);
		}
		// Maps the raw reply of the register 1058 write to "success" or "failure".
		if(returnData.equalsIgnoreCase("(ACK")){
			returnData = "success";
		}else{
			returnData = "failure";
		}
		return returnData;
	}
	
	/**
	 * value "08" or "17" picks a rack: a select command is written to register 1058, and the date
	 * is read only if the matching bit (8 or 9) of register 1059 is set; any other value reads the
	 * date directly.
	 */
	private Date queryRackDate(String value,int dec,int size) {
		String result = "";
		boolean isRack1 = false;
		boolean isRack2 = false;
		boolean isNormal = false;
		Date date = null;
		try {
			// The status bits are read before the rack select command is sent, so the check uses
			// the state from before this call's select.
			Register[] queryStatus = getModBusHandler().readMultipleRegisters(1059, 1);
			BitVector bid = new BitVector(16);
			bid.setBytes(queryStatus[0].toBytes(), 16);
			bid.toggleAccess(true);
			if("08".equals(value)){
				excuteCommand(1058, 0x80);
				if(bid.getBit(8)) {
					isRack1 = true;
				}else {
					isRack1 = false;
				}
			}else if("17".equals(value)){
				excuteCommand(1058, 0x400);
				if(bid.getBit(9)) {
					isRack2 = true;
				}else {
					isRack2 = false;
				}
			}else {
				isNormal = true;
			}
			// When the rack bit is clear, no date is read and null is returned; read failures also
			// return null.
			if(isRack1 || isRack2 ||isNormal) {
				Register[] queryDate = getModBusHandler().readMultipleRegisters(dec, size);
				// The first two registers are concatenated as digits and the next two follow after
				// dashes, giving "<r0><r1>-<r2>-<r3>" for DateUtils.parseDate.
				result = queryDate[0].getValue()+""+queryDate[1].getValue()+"-"+queryDate[2].getValue()+"-"+queryDate[3].getValue();
				date = convertToDate(result);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Same rack gating as queryRackDate, but writes the date formatted by
	 * DateUtils.getFormatyyyyMMdd as a string through the String overload of excuteCommand.
	 */
	private String setRackDate(String id,int dec,Date selectDate) {
		String returnData = "";
		String value = "";
		String result = "";
		boolean isRack1 = false;
		boolean isRack2 = false;
		boolean isNormal = false; 
		Register[] queryStatus = null;
		BitVector bid = null;
		// If the status read fails, bid stays null and the null checks below make rack ids "08"
		// and "17" fail without writing a date.
		try {
			queryStatus = getModBusHandler().readMultipleRegisters(1059, 1);
			bid= new BitVector(16);
			bid.setBytes(queryStatus[0].toBytes(), 16);
			bid.toggleAccess(true);
		}catch(Exception e) {
			e.printStackTrace();
		}
		if(id.equals("08")){
			excuteCommand(1058, 0x80);
			if(bid != null && bid.getBit(8)) {
				isRack1 = true;
			}else {
				isRack1 = false;
			}
		}else if(id.equals("17")){
			excuteCommand(1058, 0x400);
			if(bid != null && bid.getBit(9)) {
				isRack2 = true;
			}else {
				isRack2 = false;
			}
		}else {
			isNormal = true;
		}
		// With no rack match, returnData stays empty and the method reports failure.
		if(isRack1 || isRack2 ||isNormal) {
			value = DateUtils.getFormatyyyyMMdd(selectDate);
			returnData = excuteCommand(dec,value);
		}
		if(returnData.equalsIgnoreCase("(ACK")){
			result = "success";
		}else{
			result = "failure";
		}
		return result;
	}
	
	/**
	 * Empty text yields the current time instead of null; any other text is delegated to
	 * DateUtils.parseDate.
	 */
	private Date convertToDate(String str) {
		Date date = null;
		if("".equals(str)) {
			date = new Date();
		}else {
			date = DateUtils.parseDate(str);
		}
		return date;
	}
	

}
