/*
 * Base Modbus handling for UPS monitors: commands become writes of 16-bit holding registers
 * through the ModbusHandlerInterface behind getHandler, and queries read register blocks into the
 * inherited identity, ratingInfo, workInfo and batteryNumber objects. Most commands report "(ACK"
 * or "(NAK" from excuteCommand, which many setters turn into "success" or "failure". queryWorkInfo
 * is the polling cycle: it decodes status bits, the work mode and the warning words, and raises or
 * clears events through EventsHandler. Its change detection relies on fields kept across calls
 * (acFlag, flag, cuWorkMode, eventLog and the inherited lastSelfTestProgress and isBatCap).
 * workInfo.isFirst separates the first poll, which only records states, from later polls, which
 * react to changes. Protocol variants are told apart by the protocol id (P00, P02, P13) and, for
 * P01, by the ModbusProcessorP01 subclass.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.ModbusHandlerInterface;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.ChargePerameterSet;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcesser;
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
 * modbus协议处理模块.
 * 
 */
public abstract class ModbusProcessor extends AbstractMonitorProcesser {
	
	/**
	 * Divisor for registers that hold tenths, so a raw 502 becomes 50.2.
	 */
	public static final double DOUBLE_TEN = 10.0d;
	
	//电池检测准确时间
	public long testtime=0;
	public String teststr="";
	
	//上电初始化当前工作模式
	protected String cuWorkMode="---";
	
	/**
	 * Warning bits from the previous poll as rendered by getWarnings; queryWorkInfo re-applies the
	 * warning events only when the new rendering differs, so an unchanged warning set raises
	 * nothing.
	 */
	public String eventLog ="";
	
	/**
	 * Time in milliseconds of the last acknowledged write to register 1491; 0 means none yet,
	 * which forces a write on the next queryUpsInfo.
	 */
	protected long queryUpsInfoTime=0;//查询UPS额定信息时间
	
	/**
	 * Filled in place by queryCapability on each successful queryWorkInfo and handed out as-is by
	 * getCapability, so callers see the values from the latest poll.
	 */
	protected Capability capability=new Capability();
	
	/**
	 * Edge latch for bit 0 of register 838: after the first poll, events 3001/3002 fire only when
	 * the bit disagrees with this value, which is then flipped to match.
	 */
	protected int flag=0;//默认输出输出1  非缺省
	/**
	 * Edge latch for bit 8 of the status word, used like flag but for events 1001/1002.
	 */
	protected int acFlag=0;//默认有市电输入  非缺省
	
	/**
	 * 数据转换.
	 * 
	 * @param signedBit
	 * @param Reg1
	 * @param Reg2
	 * 
	 * @return
	 */
	protected long convert3Regiters(Register signedBit, Register Reg1, Register Reg2) {
		// Any sign register value above zero negates the result; Reg1 is the high word and Reg2
		// the low word. Example: sign 1, Reg1 0x0001, Reg2 0x0002 gives -(65536 + 2) = -65538.
		int sign = 1;
		if(signedBit.getValue() >0){  sign = -1;}

		long value1 = Reg1.getValue();
		long l = value1 << 16;// 左移16位
		l += Reg2.getValue();// 加上低16位
		return sign*l;
	}
	/**
	 * 数据转换.
	 * 
	 * @param Reg1
	 * @param Reg2
	 * 
	 * @return
	 */
	protected long convert2Regiters(Register Reg1, Register Reg2) {
		// Same word joining as convert3Regiters with the sign fixed at positive; queryUpsInfo uses
		// it for the rated capacity. Example: 0x0001 and 0x86A0 give 65536 + 34464 = 100000.
		int sign = 1;

		long value1 = Reg1.getValue();
		long l = value1 << 16;// 左移16位
		l += Reg2.getValue();// 加上低16位
		return sign*l;
	}
	/**
	 * Answers failure without touching the device.
	 */
	@Override
	public String setPowerWalkIn(int sday) {
		
		return "failure";
	}
	
	@Override
	public String setbatShutdownDelayTime(int delayTime){
		return "failure";
	}
	
	/**
	 * 获取寄存器的值转换后的字符串.
	 * 
	 * @param res
	 * 
	 * @return
	 */
	public String Regiters2String(Register[] res) {
		// Each register contributes its two bytes decoded with the platform charset and trimmed,
		// so padding such as zero bytes or spaces at either end of a pair is dropped before
		// concatenation.
		String s = "";
		for (Register reg : res) {
			String tmp = new String(reg.toBytes()).trim();
			s += tmp;
		}
		return s;
	}

	/**
	 * Prints -6: casting 0xFFFA to short keeps the low 16 bits as a two's complement value.
	 */
	public static void main(String args[]) {
		int m = 0xFFFA;
		System.out.println((short) m);
	}
	
	/**
	 * Writes one 16-bit value to registerCode. The int is narrowed to short and
	 * ModbusUtil.intToRegisters yields its four big-endian bytes, of which the low two form the
	 * register; e.g. 32768 becomes short -32768, bytes FF FF 80 00, register 0x8000. Bits above
	 * the low 16 are lost. Any exception, including a failed write, gives "(NAK", otherwise
	 * "(ACK".
	 */
	protected String excuteCommand(int registerCode,int flag){
		boolean success = true;
		try {
			short flag_tmp=(short)flag;
			byte[] tmp = ModbusUtil.intToRegisters(flag_tmp);
			Register r=new SimpleRegister(tmp[2],tmp[3]);
			 getModBusHandler().writeMultipleRegisters(registerCode,new Register[] {r});
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		if (success) {
			return "(ACK";
		} else {
			return "(NAK";
		}
	}
	
/**
 * Packs the string's bytes two per register, first byte high, and writes them starting at
 * registerCode. An odd trailing byte is dropped, so "123" writes one register from "12". Any
 * exception yields "(NAK" without a stack trace.
 */
protected String excuteCommand(int registerCode,String flag){
		
		boolean success = true;
		byte[] tmp = flag.getBytes();
		try {
			int len =tmp.length/2;
			Register[] regs = new Register[len]; 
			
			for(int i = 0; i < len; i++){
				if(i != len){
					regs[i]=new SimpleRegister(tmp[2*i],tmp[2*i+1]);
					System.out.println(regs[i].getValue());
				}
			}
			 
			 getModBusHandler().writeMultipleRegisters(registerCode,regs);
		} catch (Exception e) {
			success = false;
		}
		if (success) {
			return "(ACK";
		} else {
			return "(NAK";
		}
	}
	
	
	/**
	 * 构造函数.
	 * 
	 * @param modbusHandler
	 */
	public ModbusProcessor(CommunicateHandlerInterface modbusHandler) {
		super(modbusHandler);
	}

	/**
	 * 获取handler.
	 * 
	 * @return
	 */
	public ModbusHandlerInterface getModBusHandler() {
		// The cast requires the handler given to the constructor to implement
		// ModbusHandlerInterface; otherwise each register access throws ClassCastException, which
		// the calling methods catch like any other failure.
		return (ModbusHandlerInterface) this.getHandler();
	}
	

	/**
	 * 处理定时开关机功能.
	 *
	 * @param delayTime
	 * @return 执行结果：(ACK成功、(NAK 失败
	 * @throws IOException
	 *             发生异常
	 */
	@Override
	public String offSwitchCtrl(int delayTime) throws IOException {
		boolean success = true;
		try {
			String delayShutdownTime = getDelayShutdownTime(delayTime);
			Register[] newRegs = new Register[1];
			// getDelayShutdownTime turns the delay into text whose first two bytes go into
			// register 939; text shorter than two bytes throws inside the try and yields "(NAK".
			byte[] tmp = delayShutdownTime.getBytes();
			newRegs[0]=new SimpleRegister(tmp[0],tmp[1]);
			getModBusHandler().writeMultipleRegisters(939,newRegs);
		} catch (Exception e) {
			success = false;
		}
		if (success) {
			return "(ACK";
		} else {
			return "(NAK";
		}
	}
	
	@Override
	public String cancelSwitchCtrl() throws IOException {
		// Register 26 takes one command per write, each chosen by a single set bit, here bit 10
		// (1024). The other commands below use bits 4 to 15 of the same register.
		String returnData = excuteCommand(26,1024);
		return returnData;	
	}
	
	/**
	 * 电池测试.
	 * 
	 * @throws UnsupportException
	 * @throws IOException
	 */
	@Override
	public String deepBatteryTestCtrl() throws IOException, UnsupportException {
		// Bit 13 (8192) of register 26; testOperation sends the same value.
		String returnData = excuteCommand(26,8192);
		return returnData;
	}

	
	@Override
	public Capability getCapability() throws IOException, UnsupportException {	
		// Returns the shared object as last filled by queryCapability; before the first successful
		// poll its fields hold whatever Capability's constructor sets.
		return capability;
	}
	
	
	/**
	 * 电池测试工分钟数.
	 * @throws UnsupportException
	 * @throws IOException
	 */
	@Override
	public String munitesBatteryTestCtrl(float testTime) throws IOException, UnsupportException {
		boolean success = true;
		try {
			String commandStr="";
			// Builds a two-character minute string: below 1 the fraction is cut from the float
			// text, so 0.5 gives ".5"; below 10 a zero is prefixed, so 5.7 gives "05"; otherwise
			// the whole part, so 25 gives "25". Only the first two bytes reach register 940.
			if(testTime<1){//小于1分钟
				commandStr = commandStr+String.valueOf(testTime).substring(1, 3);
			}else if(testTime<10){//小于10分钟
				commandStr = commandStr+"0"+(int)testTime;
			}else{
				commandStr = commandStr+String.valueOf((int)testTime);
			}
			Register[] newRegs = new Register[1];
			byte[] tmp = commandStr.getBytes();
			newRegs[0]=new SimpleRegister(tmp[0],tmp[1]);
			getModBusHandler().writeMultipleRegisters(940,newRegs);
		} catch (Exception e) {
			success = false;
		}
		if (success) {
			return "(ACK";
		} else {
			return "(NAK";
		}
	}
	
	/**
	 * 关闭警音.
	 * 
	 * @throws IOException
	 */
	@Override
	public String offBuzzerCtrl() throws IOException {
		// Bit 15 (32768) of register 26; onBuzzerCtrl below uses bit 14 (16384).
		String retStr = excuteCommand(26,32768);
		return retStr;
	}

	/**
	 * 开启警音.
	 * 
	 * @throws IOException
	 */
	@Override
	public String onBuzzerCtrl() throws IOException {
		String retStr = excuteCommand(26,16384);
		return retStr;
	}

	@Override
	public void offSwitchCtrl(double delayTime, int minute)throws IOException {
		
			try {
				String delayShutdownTime = getDelayShutdownTime(delayTime);
				// The on-delay is capped at 9999 and zero-padded to four digits, then split into
				// two-character registers: 90 minutes becomes "0090", sent as "00" and "90". The
				// three registers start at 941 with the delay text first. Unlike the other
				// commands, failure is rethrown as IOException instead of returned as "(NAK".
				minute = minute > 9999 ? 9999 : minute;
				DecimalFormat df3 = new DecimalFormat("0000");
				String turnOnDelay = df3.format(minute);
				Register[] newRegs = new Register[3];
				byte[] tmp0 = delayShutdownTime.getBytes();
				byte[] tmp1 = turnOnDelay.substring(0, 2).getBytes();
				byte[] tmp2 = turnOnDelay.substring(2, 4).getBytes();
				
				
				newRegs[0]=new SimpleRegister(tmp0[0],tmp0[1]);
				newRegs[1]=new SimpleRegister(tmp1[0],tmp1[1]);
				newRegs[2]=new SimpleRegister(tmp2[0],tmp2[1]);
				getModBusHandler().writeMultipleRegisters(941,newRegs);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e);
			}
	}

	@Override
	public String offSwitchCtrlOntime() throws IOException {
		// Bit 12 (4096) of register 26; onSwitchCtrlOntime uses bit 11 (2048).
		String returnStr = excuteCommand(26,4096);
		return returnStr;
	}

	@Override
	public String offSwitchCtrlOntime(int minutes) throws IOException {
		boolean success = true;
		try {
			// Two separate writes: the fixed delay text ".2" to register 941, then the four-digit
			// on-delay to 942-943, formatted as in offSwitchCtrl(double, int). If the first write
			// fails the second is skipped; if only the second fails, register 941 already holds
			// the new value while "(NAK" is returned.
			String delayShutdownTime = ".2";
			Register[] newRegs = new Register[1];
			byte[] tmp0 = delayShutdownTime.getBytes();
			newRegs[0]=new SimpleRegister(tmp0[0],tmp0[1]);
			getModBusHandler().writeMultipleRegisters(941,newRegs);
			
			
			minutes = minutes > 9999 ? 9999 : minutes;
			DecimalFormat df3 = new DecimalFormat("0000");
			String turnOnDelay = df3.format(minutes);
			Register[] newRegs1 = new Register[2];
			byte[] tmp1 = turnOnDelay.substring(0, 2).getBytes();
			byte[] tmp2 = turnOnDelay.substring(2, 4).getBytes();
			newRegs1[0]=new SimpleRegister(tmp1[0],tmp1[1]);
			newRegs1[1]=new SimpleRegister(tmp2[0],tmp2[1]);
			getModBusHandler().writeMultipleRegisters(942,newRegs1);
		} catch (Exception e) {
			success = false;
		}
		if (success) {
			return "(ACK";
		} else {
			return "(NAK";
		}
	}


	@Override
	public String tenSencondsBatteryTestCtrl() throws IOException {
		// Bit 8 (256) of register 26; cancelBatteryTest uses bit 9 (512).
		String returnData = excuteCommand(26,256);
		return returnData;
	}

	@Override
	public String cancelBatteryTest() throws IOException {
		String returnData = excuteCommand(26,512);
		return returnData;
	}


	@Override
	public void testOperation() throws IOException {
			// Same command as deepBatteryTestCtrl; its ACK/NAK result is dropped.
			excuteCommand(26,8192);
	}
	
	@Override
	public String onSwitchCtrlOntime() throws IOException{
			String returnStr = excuteCommand(26,2048);
			return returnStr;
	}

	@Override
	public String offOutletCtrl(String outlet) throws IOException {
		// Outlet "1" maps to bit 5 (32) and "2" to bit 4 (16) of register 26; any other value,
		// null included, returns "(NAK" without writing.
		String result = "(NAK";	
		if ("1".equals(outlet)) {
			result=excuteCommand(26,32);
		} else if ("2".equals(outlet)) {
			result=excuteCommand(26,16);
		}
		return result;
	}

	@Override
	public String onOutletCtrl(String outlet) throws IOException {
		// Switching on uses bit 7 (128) for outlet "1" and bit 6 (64) for outlet "2"; other values
		// return "(NAK" unsent.
		String result = "(NAK";
		if ("1".equals(outlet)) {
			result=excuteCommand(26,128);
		} else if ("2".equals(outlet)) {
			result=excuteCommand(26,64);
		}
		
		return result;
	}
	
	/**
	 * Reads identity and rating data into the inherited objects. Any exception is printed and
	 * swallowed, so fields set before the failure keep their new values and the rest keep old
	 * ones. setBatn and setBatgn call this after an acknowledged write so the new counts are read
	 * back.
	 */
	@Override
	public void queryUpsInfo() throws IOException {

			try {
				// Writes 1 to register 1491 at most once per minute (60000 ms). The timestamp
				// moves only on "(ACK", so after a failed write the next call tries again.
				if(queryUpsInfoTime==0||((System.currentTimeMillis()-queryUpsInfoTime)>1*60*1000)){	
					String excuteStr = excuteCommand(1491, 1);
					if(excuteStr.equalsIgnoreCase("(ACK")){
						queryUpsInfoTime = System.currentTimeMillis();
					}
				}

				//查询UPS信息
				Register[] queryQGS = getModBusHandler().readMultipleRegisters(181, 1);
				BitVector status = new BitVector(16);
				status.setBytes(queryQGS[0].toBytes(), 16);
				status.toggleAccess(true);//设置较高的位在前

				// Bits 6 and 7 become a two-character code, bit 6 first: set then clear gives
				// "10"; queryMorphological turns it into the stored value.
				String morphological = "";
				if (status.getBit(6)) {
					morphological = "1";
				} else {
					morphological = "0";
				}

				if (status.getBit(7)) {
					morphological = morphological + "1";
				} else {
					morphological = morphological + "0";
				}
				identity.setMorphological(queryMorphological(morphological));
				
				// One block of 30 registers from 993 serves several fields: indexes 0-9 hold
				// firmware text, 10-16 the serial text, 19 and 20 the phase counts, 21 and 22 the
				// rating voltages, and 24-25 the rated capacity as a high/low pair.
				Register[] queryLong = getModBusHandler().readMultipleRegisters(993, 30);
				//额定容量
				ratingInfo.setRatedCapacity(convert2Regiters(queryLong[24], queryLong[25])
						+"");
				// IO相数
				int inputPhase = queryLong[19].getValue();
				int outputPhase = queryLong[20].getValue();
				// Phases are joined as input/output, e.g. 3 and 1 give "3/1".
				String phaseStr = inputPhase + "/" + outputPhase;
				identity.setIoPhase(phaseStr);//IO phase
				workInfo.setIoPhase(phaseStr);//IO phase
				//额定输入电压
				identity.setInputRatingVoltage(queryLong[21].getValue()+"");//inputRatingVoltage
				//额定输出电压
				identity.setOutputRatingVoltage(queryLong[22].getValue()+"");//outputRatingVoltage
				
				//sn
				
				String sn = "";
				// Seven registers give up to 14 characters; each pair is trimmed separately, so
				// padding between pairs disappears too.
				for (int i = 10; i < 17; i++) {
					sn = sn+ new String(queryLong[i].toBytes()).trim();
				}
				System.out.println("sn:"+sn);
				identity.setProductSN(sn);
				
				
				// Registers 1162-1165: index 0 battery voltage, 1 current, 2 frequency, 3 output
				// voltage. The tenths-scaled ones are divided by ten, e.g. 2300 gives "230.0".
				Register[] queryQRI = getModBusHandler().readMultipleRegisters(1162, 4);
				//额定输出电压
				 
				ratingInfo.setOutputRatingVoltage((queryQRI[3].getValue() / 10d)+"");
				// These overwrite the rating voltages set from registers 1014 and 1015 above, so
				// both identity voltages end up equal to the output rating.
				identity.setInputRatingVoltage(ratingInfo.getOutputRatingVoltage());
				identity.setOutputRatingVoltage(ratingInfo.getOutputRatingVoltage());
				//额定频率
				ratingInfo.setOutputRatingFrequency((queryQRI[2].getValue() / 10d)+"");
				//额定电流
				ratingInfo.setOutputRatingCurrent(queryQRI[1].getValue()+"");
			 	//电池电压
				ratingInfo.setBatteryVoltage((queryQRI[0].getValue() / 10d)+"");
				
				//qvfw
				String qvfwstr = "";
				for (int i = 0 ;i <10 ; i++) {
					qvfwstr = qvfwstr+ new String(queryLong[i].toBytes()).trim();
				}
				System.out.println("fw:"+qvfwstr);
				
				identity.setFwVersion(qvfwstr);
			    //读取电池组数 电池个数
				Register[] queryQBV = getModBusHandler().readMultipleRegisters(189, 2);
				batteryNumber.setBatn(queryQBV[0].getValue());
				batteryNumber.setBatgn(queryQBV[1].getValue());
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	}
	
	
	
	/**
	 * Runs one polling cycle and returns the shared workInfo. On success it clears the first and
	 * clear flags and resets reconnectTimes. On any exception it clears workInfo and logs a
	 * communication failure without reaching setFirst(false), so the next good poll is handled as
	 * a first poll again.
	 */
	@Override
	public WorkInfo queryWorkInfo() {
		
			try {
				String ptid = getProtocol().getProtocolID();
				// Strips a leading "MODBUS" so the rest can be compared with codes such as P00,
				// P02 and P13; "MODBUSP02" becomes "P02".
				if(ptid.startsWith("MODBUS")){
					ptid=ptid.substring(6);
				}
				workInfo.setCurrentTime(new Date());
				// Indexes 11 and 12 of this block are registers 181 and 182; 181 is the same
				// status word queryUpsInfo reads.
				Register[] queryQGS = getModBusHandler().readMultipleRegisters(170, 13);
				BitVector status1 = new BitVector(16);//系统状态
				status1.setBytes(queryQGS[11].toBytes(), 16);
				status1.toggleAccess(true);
				
				BitVector status2 = new BitVector(16);//系统状态
				status2.setBytes(queryQGS[12].toBytes(), 16);
				status2.toggleAccess(true);
				
				//打开/关闭蜂音
				if (status1.getBit(15)) {
					workInfo.setBuzzerCtrl(false);
				} else {
					workInfo.setBuzzerCtrl(true);
				}				
				//有无市电
				if (workInfo.isFirst()) {
					if (status1.getBit(8)) {//有无市电状态
						EventsHandler.putEvent(getDeviceF_recno(), "1001");
					} else {
						EventsHandler.putEvent(getDeviceF_recno(), "1002");
					}
				} else {
					// After the first poll only transitions fire: bit 8 set while acFlag is 0
					// clears 1002, handles 1001 and sets acFlag to 1, and the reverse happens when
					// the bit drops. The first poll does not update acFlag, so the comparison
					// starts from 0 whatever the initial state.
					if (status1.getBit(8)&&acFlag==0) {// true为有市电
						EventsHandler.removeEvent(getDeviceF_recno(), "1002");
						EventsHandler.handleEvent(getDeviceF_recno(), "1001",true,true);
						acFlag=1;
					}

					if(!status1.getBit(8)&&acFlag==1){
						EventsHandler.removeEvent(getDeviceF_recno(), "1001");
						EventsHandler.handleEvent(getDeviceF_recno(), "1002",true,true);
						acFlag=0;
					}
				}

				//故障
				if (status1.getBit(11)) {//true故障了
					Register[] queryQFS = getModBusHandler().readMultipleRegisters(675, 1);
					String faultDatas=new String(queryQFS[0].toBytes());
					
					String faultKind= faultDatas;
					FaultHandler.doFaultEvent(faultKind, this.getDeviceF_recno());
					workInfo.setFaultKind(faultKind);
				} else {
					FaultHandler.removeFaultEvent(getDeviceF_recno());
					workInfo.setFaultKind(null);
				}
				
				//电池测试结束
				if (lastSelfTestProgress && !status1.getBit(13)) {
					BatteryTestEndHandler.endEvent(getDeviceF_recno(), status2.getBit(1), status2.getBit(0));
				}
				lastSelfTestProgress = status1.getBit(13);// true测试进行中
				
				String morphological = "";
				if (status1.getBit(6)) {
					morphological = "1";
				} else {
					morphological = "0";
				}

				if (status1.getBit(7)) {
					morphological = morphological + "1";
				} else {
					morphological = morphological + "0";
				}
				workInfo.setMorphological(queryMorphological(morphological));
				
				// Bypass follows bit 10, with event 1006 for protocol P00 and 2001 for the rest;
				// unlike the mains events, these are handled on every poll while bypass is active,
				// not only on change.
				workInfo.setBypassActive(status1.getBit(10));		//旁路
				if(ptid.equals("P00")){
					if(workInfo.isFirst()){
						if(workInfo.isBypassActive()){
							EventsHandler.putEvent(this.getDeviceF_recno(), "1006");
						}
					}else{
						if(workInfo.isBypassActive()){//旁路有效
							EventsHandler.handleEvent(this.getDeviceF_recno(), "1006",true,true);
						}else{
							EventsHandler.removeEvent(this.getDeviceF_recno(), "1006");
						}
					}
				}else{
					if(workInfo.isFirst()){
						if(workInfo.isBypassActive()){
							EventsHandler.putEvent(this.getDeviceF_recno(), "2001");
						}
					}else{
						if(workInfo.isBypassActive()){//旁路有效
							EventsHandler.handleEvent(this.getDeviceF_recno(), "2001",true,true);
						}else{
							EventsHandler.removeEvent(this.getDeviceF_recno(), "2001");
						}
					}
					
				}
				
				//输入电压
				workInfo.setInputVoltage(queryQGS[0].getValue() / 10d+"");
				workInfo.setInputFrequency(queryQGS[1].getValue() / 10d+"");
				
				//P01,电池充电电流
				if(this instanceof ModbusProcessorP01) {
					Register[] queryInputCurrent = this.getModBusHandler().readMultipleRegisters(968, 1);
					workInfo.setInputCurrentR(queryInputCurrent[0].getValue()/ 10d +"");
				
					Register[] queryBatCurrent = this.getModBusHandler().readMultipleRegisters(969, 1);
					short batcurrent = (short)queryBatCurrent[0].getValue();
					workInfo.setBatChargingCurrentP(batcurrent / 10d +"");
				}
				
				
				//输出电压
				workInfo.setOutputVoltage(queryQGS[2].getValue() / 10d+"");
				workInfo.setOutputFrequency(queryQGS[3].getValue() / 10d+"");
				workInfo.setOutputCurrent(queryQGS[4].getValue() / 10d+"");
				// Register 175 is stored unscaled both as load level and as load percent; the
				// percent feeds doLoadWarning below.
				workInfo.setLoadLevel(queryQGS[5].getValue()+"");
				
				workInfo.setOutputLoadPercent(queryQGS[5].getValue() +"");
				
				workInfo.setTemperature(queryQGS[10].getValue() / 10d+"");
				
				// P13 takes the battery voltage from register 178 alone; other protocols read
				// 188-192, of which index 1 is not used.
				if (ptid.equals("P13")) {
					Register[] queryQBV = this.getModBusHandler().readMultipleRegisters(178, 1);
					workInfo.setBatteryVoltage((queryQBV[0].getValue() / 10d)+"");
				} else {
						Register[] queryQBV = getModBusHandler().readMultipleRegisters(188, 5);
						workInfo.setBatteryVoltage(queryQBV[0].getValue() / 10d+"");
						workInfo.setGroupNum(queryQBV[2].getValue()+"");
						workInfo.setBatteryCapacity(queryQBV[3].getValue());
						workInfo.setBatteryRemainTime(queryQBV[4].getValue());											
				}
				
					// For P02, bit 3 of register 15 forces bypassActive back to false; the bypass
					// events above were already handled from bit 10, so this changes only the
					// reported value.
					if(ptid.equals("P02")) {						
						Register[] queryQFLAG = getModBusHandler().readMultipleRegisters(15, 1);
						BitVector bits = new BitVector(16);
						bits.setBytes(queryQFLAG[0].toBytes(), 16);
						bits.toggleAccess(true);
						if(bits.getBit(3)){
							workInfo.setBypassActive(false);
						}
					}
				
				Register[] queryQMOD = getModBusHandler().readMultipleRegisters(208, 1);
				// The mode is the register's two bytes as text, trimmed, so a register 0x0050 (a
				// zero byte then 'P') becomes "P".
				String modstr = new String(queryQMOD[0].toBytes()).trim();
				
				if (modstr.equals("P")) {
					workInfo.setWorkMode("Power on mode");//上电模式
					isBatMod = false;//非电池模式
				} else if (modstr.equals("S")) {
					workInfo.setWorkMode("Standby mode");//待机模式
					
					// cuWorkMode remembers the last mode whose event fired, so each mode's event
					// is handled once per entry. "P" and "D" set the mode without an event and
					// leave cuWorkMode as it was. An unrecognised letter changes neither workMode
					// nor isBatMod, which keep their values from the previous poll.
					if(!workInfo.getWorkMode().equals(cuWorkMode)){
						EventsHandler.handleEvent(this.getDeviceF_recno(), "9003",true,false);//待机模式
						cuWorkMode="Standby mode";
					}
					isBatMod = false;//非电池模式
				} else if (modstr.equals("Y")) {
					workInfo.setWorkMode("Bypass mode");//旁路模式
					
					if(!workInfo.getWorkMode().equals(cuWorkMode)){
						EventsHandler.handleEvent(this.getDeviceF_recno(), "9004",true,false);
						cuWorkMode="Bypass mode";
					}
					isBatMod = false;//非电池模式
				} else if (modstr.equals("L")) {
					workInfo.setWorkMode("Line mode");//线路模式
					
					if(!workInfo.getWorkMode().equals(cuWorkMode)){
						EventsHandler.handleEvent(this.getDeviceF_recno(), "9006",true,false);//线路模式
						// Entering line mode also removes events 1001, 4001 and 4020.
						EventsHandler.removeEvent(this.getDeviceF_recno(), "1001");
						EventsHandler.removeEvent(this.getDeviceF_recno(), "4001");
						EventsHandler.removeEvent(this.getDeviceF_recno(), "4020");
						cuWorkMode="Line mode";
					}
					isBatMod = false;//非电池模式
				} else if (modstr.equals("B")) {
					isBatMod = true;//电池模式
					workInfo.setWorkMode("Battery mode");//电池模式
					
					if(!workInfo.getWorkMode().equals(cuWorkMode)){
						EventsHandler.handleEvent(this.getDeviceF_recno(), "9007",true,false);//电池工作模式
						cuWorkMode="Battery mode";
					}
					
				} else if (modstr.equals("T")) {
					workInfo.setWorkMode("Battery test mode");//测试模式
					
					if(!workInfo.getWorkMode().equals(cuWorkMode)){
						EventsHandler.handleEvent(this.getDeviceF_recno(), "9008",true,false);//电池测试模式
						cuWorkMode="Battery test mode";
					}
					isBatMod = false;//非电池模式
				} else if (modstr.equals("F")) {
					workInfo.setWorkMode("Fault mode");//故障模式
					
					if(!workInfo.getWorkMode().equals(cuWorkMode)){
						EventsHandler.handleEvent(this.getDeviceF_recno(), "9009",true,false);
						cuWorkMode="Fault mode";
					}
					isBatMod = false;//非电池模式
				}else if (modstr.equals("E")) {
					workInfo.setWorkMode("ECO mode");//ECO模式
					
					if(!workInfo.getWorkMode().equals(cuWorkMode)){
						EventsHandler.handleEvent(this.getDeviceF_recno(), "9010",true,false);
						cuWorkMode="ECO mode";
					}
					isBatMod = false;//非电池模式
				}else if (modstr.equals("C")) {
					workInfo.setWorkMode("Converter mode");//变流器模式
					
					if(!workInfo.getWorkMode().equals(cuWorkMode)){
						EventsHandler.handleEvent(this.getDeviceF_recno(), "9011",true,false);
						cuWorkMode="Converter mode";
					}
					isBatMod = false;//非电池模式
				}else if (modstr.equals("D")) {
					workInfo.setWorkMode("Shutdown mode");//关机模式
					isBatMod = false;//非电池模式
				}
				
				//剩余电量
				EventConfigDao configDao = new EventConfigDao();
				EletricEvent eletricEvent = configDao.getEventConfigById("4020", this.getDeviceF_recno());
				int batterytcc = eletricEvent.getShutdownCapacity();
				if(workInfo.getWorkMode().equals("Battery mode") && workInfo.getBatteryCapacity()<=batterytcc){
					if(!isBatCap){
						EventsHandler.handleEvent(this.getDeviceF_recno(), "4020",false,false);//电池剩余容量低于设置值	
						isBatCap=true;
					}
				}else{
					isBatCap=false;
				}
			
				//负载
				String load =workInfo.getOutputLoadPercent();
				doLoadWarning(configDao, load);
			
				// Registers 0-3 give 64 warning bits in order: bit j of register i lands at list
				// index i*16+j, e.g. register 1 bit 2 is index 18.
				Register[] queryQWS = getModBusHandler().readMultipleRegisters(0, 4);
				List<Boolean> warnStatus = new ArrayList<Boolean>();
				
				//读取在4个寄存器中的警告数据
				for (int i = 0; i < 4; i++) {
					BitVector temp = new BitVector(16);//警告状态
					temp.setBytes(queryQWS[i].toBytes(), 16);
					temp.toggleAccess(true);
					for (int j = 0; j < 16; j++) {
						warnStatus.add(temp.getBit(j));
					}
				}
				
				// Comparing the rendered string rather than the list means events are re-applied
				// only when some bit changed.
				String warningsTmp = getWarnings(warnStatus);
				if(!eventLog.equalsIgnoreCase(warningsTmp)){					
					setWarningStatus(warnStatus);
					eventLog = warningsTmp;
				}
		

				//读取便携中开关的状态，来确定输入输出是否可用
				Register[] queryQSK1 = getModBusHandler().readMultipleRegisters(838, 1);
				// Bit 0 of register 838 drives events 3001/3002 with the flag latch, in the same
				// first-poll and edge pattern as the mains events.
				BitVector qsk = new BitVector(16);
				qsk.setBytes(queryQSK1[0].toBytes(), 16);
				qsk.toggleAccess(true);
				//初始化
				if(workInfo.isFirst()){
					if(qsk.getBit(0)){//输入输出可用
						
						EventsHandler.putEvent(getDeviceF_recno(), "3001");//有输出
					
					}else{
						
						EventsHandler.putEvent(getDeviceF_recno(), "3002");//无输出
					}
				}else{
					if(qsk.getBit(0)&&flag==0){//true输入输出可用时 0x0001
								
						EventsHandler.removeEvent(this.getDeviceF_recno(), "3002");
						EventsHandler.handleEvent(this.getDeviceF_recno(), "3001",true,true);
						workInfo.setEnableOutlet1(true);
						flag=1;
					}else if(!qsk.getBit(0)&&flag==1){//false无输出时  0x0000
											
						EventsHandler.removeEvent(this.getDeviceF_recno(), "3001");
						
						EventsHandler.handleEvent(this.getDeviceF_recno(), "3002",true,true);
						workInfo.setEnableOutlet1(false);
						flag=0;
					}
				}
				
				
				
				// Refreshes capability first so outlet 1 status reads the J enable bit from this
				// poll.
				queryCapability();
				
				workInfo.setOutlet1Status(getCapability().isEnableJ());
				
				workInfo.setPtid(ptid);
				// Set last, so a failure anywhere above keeps first-poll handling for the next
				// call.
				workInfo.setFirst(false);
				workInfo.setClear(false);
				reconnectTimes =0;
			} catch (Exception e) {
				e.printStackTrace();
				workInfo.clear();
				logingCommunicateException();
			}
				
		
		return workInfo;
	}
	
	
	@Override
	public String setCapability(String number,boolean isEnable) throws IOException {
		// Each letter maps to one bit of register 14 or 15: enabling writes that bit alone,
		// disabling writes all other bits. For example B sends 16384 (0x4000) to enable and 49151
		// (0xBFFF) to disable. An unmatched letter writes nothing and yields "failure," followed
		// by the letter.
		String result = "";
				if(number.equals("A")){
					result=excuteCommand(14,isEnable?32768:32767);
				}else if(number.equals("B")){
					result=excuteCommand(14,isEnable?16384:49151);
				}else if(number.equals("D")){
					result=excuteCommand(14,isEnable?8192:57343);
				}else if(number.equals("I")){
					result=excuteCommand(14,isEnable?16:65519);
				}else if(number.equals("M")){
					result=excuteCommand(14,isEnable?2048:63487);
				}else if(number.equals("R")){
					result=excuteCommand(14,isEnable?1024:64511);
				}else if(number.equals("S")){
					result=excuteCommand(14,isEnable?512:65023);
				}else if(number.equals("T")){
					result=excuteCommand(14,isEnable?256:65279);
				}else if(number.equals("C")){
					result=excuteCommand(14,isEnable?128:65407);
				}else if(number.equals("F")){
					result=excuteCommand(14,isEnable?64:65471);
				}else if(number.equals("H")){
					result=excuteCommand(14,isEnable?32:65503);
				}else if(number.equals("L")){
					result=excuteCommand(14,isEnable?4096:61439);
				}
				else if(number.equals("O")){
					result=excuteCommand(14,isEnable?8:65527);
				}
			
				else if(number.equals("P")){
					result=excuteCommand(14,isEnable?4:65531);
				}
				else if(number.equals("E")){
					result=excuteCommand(14,isEnable?2:65533);
				}
				else if(number.equals("G")){
					result=excuteCommand(14,isEnable?1:65534);
				}
				else if(number.equals("J")){
					result=excuteCommand(15,isEnable?32768:32767);
				}else if(number.equals("K")){
					result=excuteCommand(15,isEnable?16384:49151);
				}else if(number.equals("N")){
					result=excuteCommand(15,isEnable?8192:57343);
				}
				else if(number.equals("V")){
					result=excuteCommand(15,isEnable?4096:61439);
				}else if(number.equals("Q")){
					result=excuteCommand(15,isEnable?2048:63487);
				}
				else if(number.equals("U")){
					result=excuteCommand(15,isEnable?1024:64511);
				}
	
			if (result.equalsIgnoreCase("(ACK")) {
				return "success,"+number;
			} else {
				return "failure,"+number;
			}
			
	
	}
	
	protected void queryCapability()throws Exception {						
		// Reads registers 14-17: 14 and 15 fill the capable flags, 16 and 17 the enable flags, in
		// the same letter order, so index k of register 16 pairs with index k of register 14.
		// Exceptions reach the caller, which in queryWorkInfo ends the poll.
		Register[] queryQFLAG = this.getModBusHandler().readMultipleRegisters(14, 4);
		BitVector bits = new BitVector(16);
		bits.setBytes(queryQFLAG[0].toBytes(), 16);
		bits.toggleAccess(true);
		
		capability.setCapableA(bits.getBit(0));
		capability.setCapableB(bits.getBit(1));
		capability.setCapableD(bits.getBit(2));
		capability.setCapableL(bits.getBit(3));
		capability.setCapableM(bits.getBit(4));
		capability.setCapableR(bits.getBit(5));
		capability.setCapableS(bits.getBit(6));		
		capability.setCapableT(bits.getBit(7));
		capability.setCapableC(bits.getBit(8));
		capability.setCapableF(bits.getBit(9));
		capability.setCapableH(bits.getBit(10));
		capability.setCapableI(bits.getBit(11));
		capability.setCapableO(bits.getBit(12));
		capability.setCapableP(bits.getBit(13));
		capability.setCapableE(bits.getBit(14));
	capability.setCapableG(bits.getBit(15));
		
		
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[1].toBytes(), 16);
		bits.toggleAccess(true);
		
		capability.setCapableJ(bits.getBit(0));
		capability.setCapableK(bits.getBit(1));
		capability.setCapableN(bits.getBit(2));
		capability.setCapableV(bits.getBit(3));
		capability.setCapableQ(bits.getBit(4));
		capability.setCapableU(bits.getBit(5));
		capability.setCapablea(bits.getBit(6));
		capability.setCapableb(bits.getBit(7));
		capability.setCapablec(bits.getBit(8));
		capability.setCapablek(bits.getBit(9));
		capability.setCapablee(bits.getBit(10));
		capability.setCapablef(bits.getBit(11));
		capability.setCapableg(bits.getBit(12));
		capability.setCapableh(bits.getBit(13));
		capability.setCapablei(bits.getBit(14));
		capability.setCapablej(bits.getBit(15));
		
		
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[2].toBytes(), 16);
		bits.toggleAccess(true);
		
		capability.setEnableA(bits.getBit(0));
		capability.setEnableB(bits.getBit(1));
		capability.setEnableD(bits.getBit(2));
		capability.setEnableL(bits.getBit(3));
		capability.setEnableM(bits.getBit(4));
		capability.setEnableR(bits.getBit(5));
		capability.setEnableS(bits.getBit(6));		
		capability.setEnableT(bits.getBit(7));
		capability.setEnableC(bits.getBit(8));
		capability.setEnableF(bits.getBit(9));
		capability.setEnableH(bits.getBit(10));
		capability.setEnableI(bits.getBit(11));
		capability.setEnableO(bits.getBit(12));
		capability.setEnableP(bits.getBit(13));
		capability.setEnableE(bits.getBit(14));
	    capability.setEnableG(bits.getBit(15));
		
		
		bits = new BitVector(16);
		bits.setBytes(queryQFLAG[3].toBytes(), 16);
		bits.toggleAccess(true);
		
		capability.setEnableJ(bits.getBit(0));
		capability.setEnableK(bits.getBit(1));
		capability.setEnableN(bits.getBit(2));
		capability.setEnableV(bits.getBit(3));
		capability.setEnableQ(bits.getBit(4));
		capability.setEnableU(bits.getBit(5));
		capability.setEnablea(bits.getBit(6));
		capability.setEnableb(bits.getBit(7));
		capability.setEnablec(bits.getBit(8));
		capability.setEnablek(bits.getBit(9));
		capability.setEnablee(bits.getBit(10));
		capability.setEnablef(bits.getBit(11));
		capability.setEnableg(bits.getBit(12));
		capability.setEnableh(bits.getBit(13));
		capability.setEnablei(bits.getBit(14));
		capability.setEnablej(bits.getBit(15));
	}
		
	/**
	 * 处理警告相关的事件.
	 * 
	 * @param warnStatus
	 */
	protected void setWarningStatus(List<Boolean> warnStatus) {
		// Fixed mapping from warning list index to event code; indexes 58-63 of the 64 bits read
		// have no event. Each call refreshes all 58 entries, not only the changed ones.
		refreshWarningStatus(warnStatus,0,"1005");
		refreshWarningStatus(warnStatus,1,"2003");
		refreshWarningStatus(warnStatus,2,"2004");
		refreshWarningStatus(warnStatus,3,"4001");
		refreshWarningStatus(warnStatus,4,"3010");
		refreshWarningStatus(warnStatus,5,"3011");
		refreshWarningStatus(warnStatus,6,"3012");
		refreshWarningStatus(warnStatus,7,"3013");
		refreshWarningStatus(warnStatus,8,"3014");
		refreshWarningStatus(warnStatus,9,"3015");
		refreshWarningStatus(warnStatus,10,"3016");
		refreshWarningStatus(warnStatus,11,"3017");
		refreshWarningStatus(warnStatus,12,"3018");
		refreshWarningStatus(warnStatus,13,"3019");
		refreshWarningStatus(warnStatus,14,"3020");
		
		refreshWarningStatus(warnStatus,15,"8001");
		refreshWarningStatus(warnStatus,16,"8002");
		refreshWarningStatus(warnStatus,17,"8003");
		refreshWarningStatus(warnStatus,18,"8004");
		refreshWarningStatus(warnStatus,19,"8005");
		refreshWarningStatus(warnStatus,20,"8006");
		refreshWarningStatus(warnStatus,21,"8007");
		refreshWarningStatus(warnStatus,22,"8008");
		refreshWarningStatus(warnStatus,23,"8009");
		refreshWarningStatus(warnStatus,24,"8010");
		refreshWarningStatus(warnStatus,25,"8011");
		refreshWarningStatus(warnStatus,26,"8012");
		refreshWarningStatus(warnStatus,27,"8013");
		refreshWarningStatus(warnStatus,28,"8014");
		refreshWarningStatus(warnStatus,29,"8015");
		refreshWarningStatus(warnStatus,30,"8016");
		refreshWarningStatus(warnStatus,31,"8017");
		refreshWarningStatus(warnStatus,32,"8018");
		refreshWarningStatus(warnStatus,33,"8019");
		refreshWarningStatus(warnStatus,34,"8020");
		refreshWarningStatus(warnStatus,35,"8021");
		refreshWarningStatus(warnStatus,36,"8022");
		refreshWarningStatus(warnStatus,37,"8023");
		refreshWarningStatus(warnStatus,38,"8024");
		refreshWarningStatus(warnStatus,39,"8025");
		refreshWarningStatus(warnStatus,40,"8026");
		refreshWarningStatus(warnStatus,41,"8032");
		refreshWarningStatus(warnStatus,42,"8033");
		refreshWarningStatus(warnStatus,43,"8034");
		refreshWarningStatus(warnStatus,44,"8035");
		refreshWarningStatus(warnStatus,45,"3048");
		refreshWarningStatus(warnStatus,46,"3049");
		refreshWarningStatus(warnStatus,47,"4004");
		refreshWarningStatus(warnStatus,48,"1003");
		refreshWarningStatus(warnStatus,49,"1004");
		refreshWarningStatus(warnStatus,50,"4006");
		refreshWarningStatus(warnStatus,51,"5002");
		refreshWarningStatus(warnStatus,52,"3005");
		refreshWarningStatus(warnStatus,53,"3006");
		refreshWarningStatus(warnStatus,54,"3007");
		refreshWarningStatus(warnStatus,55,"3008");
		refreshWarningStatus(warnStatus,56,"3101");
		refreshWarningStatus(warnStatus,57,"3102");
	}


	/**
	 * 处理警告相关的事件.
	 * 
	 * @param warnStatus
	 *            警告状态
	 * @param index
	 *            警告状态索引
	 * @param eventNum
	 *            事件码
	 */
	protected void refreshWarningStatus(List<Boolean> warnStatus, int index, String eventNum) {
		// Indexes past the end of the list are ignored. A set bit handles the event and adds
		// warning "a" plus the index, e.g. "a18"; a clear bit removes both.
		if (warnStatus.size() > index) {
			if (warnStatus.get(index)) {
				EventsHandler.handleEvent(getDeviceF_recno(), eventNum,true,false);
				workInfo.addWarning("a" + index);
			} else {
				EventsHandler.removeEvent(getDeviceF_recno(), eventNum);
				workInfo.removeWarning("a" + index);
			}
		}
	}
	
	@Override
	public String setBypassLowVoltage(int value) throws IOException {
		String returnData = excuteCommand(849,value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}
	
	@Override
	public String setBatgn(int value) throws IOException{
		String returnData = excuteCommand(190,value);
		// Registers 190 and 189 are read back by queryUpsInfo, which runs after an acknowledged
		// write to refresh batteryNumber.
		if (returnData.equalsIgnoreCase("(ACK")) {
			queryUpsInfo();
			return "success";
		} else {
			return "failure";
		}
	}
	
	@Override
	public String setBatn(int value) throws IOException{
		String returnData = excuteCommand(189,value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			queryUpsInfo();
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBypassHighFrequency(float value) throws IOException {
		// Frequencies go in tenths, truncated: 51.5 becomes 515 for register 846; getBypass
		// divides by ten on the way back.
		String returnData = excuteCommand(846,(int)(value*10.0f));
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBypassHighVoltage(int value) throws IOException {
		// Voltages are written unscaled; registers 846-849 are the four getBypass reads.
		String returnData = excuteCommand(848,value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setBypassLowFrequency(float value) throws IOException {
		String returnData = excuteCommand(847,(int)(value*10.0f));
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setFreh(float value) throws IOException {
		// Tenths again; setFreh writes register 844 and setFrel register 845.
		String returnData = excuteCommand(844,(int)(value*10.0f));
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setFrel(float value) throws IOException {
		String returnData = excuteCommand(845,(int)(value*10.0f));
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setPPD(String value) throws IOException {
		// A non-numeric value throws NumberFormatException from parseInt before anything is
		// written; it is not caught here.
		String returnData = excuteCommand(858,Integer.parseInt(value));
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}
	
	
	
	@Override
	public boolean isSupportBatNum(){
		return false;		
	}
	
	@Override
	public void setSupportBatNum(boolean isSupported){
		return;		
	}

	@Override
	public String setHeh(int value) throws IOException {
		// Registers 842 and 843 are the pair getHighEfficiencyVoltage reads back.
		String returnData = excuteCommand(842,value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public String setHel(int value) throws IOException {
		String returnData = excuteCommand(843,value);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}
	
	@Override
	public String setBatTestV(int value) throws IOException {
		// Answers failure without writing; the two setters below do the same.
		return "failure";
	}
	@Override
	public String setChargeCurrent(float value) throws IOException {
		return "failure";
	}
	@Override
	public String setOverChargeV(int value) throws IOException {
		return "failure";
	}
	
	@Override
	public String setOutputSocketDelayTime(String outlet,int value) throws IOException {
		String returnData = "";
		// The outlet is trimmed first, so " 2 " selects register 908, and a null outlet throws
		// NullPointerException. Other values answer failure without writing.
		if(outlet.trim().equals("1")){
			System.out.println(value);
			returnData = excuteCommand(907,value);
		}else if(outlet.trim().equals("2")){
			returnData = excuteCommand(908,value);
		}else{
			returnData = "(NAK";
		}
	
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
		
	}

	@Override
	public String setDefault() throws IOException {
		// Bit 15 (32768) of register 48.
		String returnData = excuteCommand(48,32768);
		if (returnData.equalsIgnoreCase("(ACK")) {
			return "success";
		} else {
			return "failure";
		}
	}

	@Override
	public Bypass getBypass() throws IOException {
		// Returns a new Bypass on each call; on any exception the partly filled object is still
		// returned, with later fields left at their defaults.
		Bypass bypass=new Bypass();
		
			try {
				Register[] queryQBY = getModBusHandler().readMultipleRegisters(846, 4);
				
				bypass.setBypassHighFrequency((float) (queryQBY[0].getValue() / DOUBLE_TEN));//BYF1
				bypass.setBypassLowFrequency((float) (queryQBY[1].getValue() / DOUBLE_TEN));//BYF2
				
				bypass.setBypassHighVoltage(queryQBY[2].getValue());//BYV1
				bypass.setBypassLowVoltage(queryQBY[3].getValue());//BYV2
				
				//设置低压的区间范围
				Register[]  queryQMD=this.getModBusHandler().readMultipleRegisters(1014, 1);
				
				int nVol=queryQMD[0].getValue();
				// The raw value of register 1014 picks the range set: 200 or more selects the
				// high-voltage limits, anything lower the low-voltage ones.
				if(nVol>=200){
					bypass.setMinBypassLowVoltage(170);
					bypass.setMaxBypassLowVoltage(220);
					bypass.setMinBypassHighVoltage(230);
					bypass.setMaxBypassHighVoltage(264);
				}else{
					bypass.setMinBypassLowVoltage(85);
					bypass.setMaxBypassLowVoltage(115);
					bypass.setMinBypassHighVoltage(120);
					bypass.setMaxBypassHighVoltage(132);
				}
				
				//设置旁路频率的区间范围
				Register[]  queryQRI=this.getModBusHandler().readMultipleRegisters(1164, 1);
				
				// Register 1164 is in tenths; only exactly 50.0 or 60.0 set frequency limits, so
				// e.g. 599 (59.9) leaves them unset.
				double oVol=queryQRI[0].getValue()/ DOUBLE_TEN;
				if(oVol==60){					
					bypass.setMinBypassLowFrequency(50);
					bypass.setMaxBypassLowFrequency(59);
					bypass.setMinBypassHighFrequency(61);
					bypass.setMaxBypassHighFrequency(70);
				}else if(oVol==50){				
					bypass.setMinBypassLowFrequency(40);
					bypass.setMaxBypassLowFrequency(49);
					bypass.setMinBypassHighFrequency(51);
					bypass.setMaxBypassHighFrequency(60);
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
		return bypass;
	}

	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
		
			try {
				Register[] queryQHE = getModBusHandler().readMultipleRegisters(842, 2);
				
				voltage.setHeh(queryQHE[0].getValue());//HEH
				voltage.setHel(queryQHE[1].getValue());//HEL
				
				//设置高效电压的区间范围
				Register[]  queryQRI=this.getModBusHandler().readMultipleRegisters(1165, 1);
				
				// Register 1165 in tenths, truncated to whole volts; limits are offsets from it.
				// For example 2300 gives 230, so HEL 206-223 and HEH 237-254; 1200 gives 120, so
				// 108-117 and 123-132.
				int nVol=(int)(queryQRI[0].getValue()/ DOUBLE_TEN);
				
				if(nVol>=200){
					voltage.setMinHel(nVol-24);
					voltage.setMaxHel(nVol-7);
					voltage.setMinHeh(nVol+7);
					voltage.setMaxHeh(nVol+24);
				}else{
					voltage.setMinHel(nVol-12);
					voltage.setMaxHel(nVol-3);
					voltage.setMinHeh(nVol+3);
					voltage.setMaxHeh(nVol+12);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return voltage;
	}
	
	@Override
	public ChargePerameterSet getChargePerameterSet() throws IOException {
		// Returns an empty object without reading the device.
		ChargePerameterSet chargePerameterSet = new ChargePerameterSet();
		return chargePerameterSet;
	}

	@Override
	public PhaseAngle getPPD() throws IOException {
		PhaseAngle pa = new PhaseAngle();
		
			try {
				// Registers 288 and 289 are stored as raw text.
				Register[] queryQPD = getModBusHandler().readMultipleRegisters(288, 2);
				pa.setInputPhaseAngle(queryQPD[0].getValue()+"");//Qinpd
				pa.setOutputPhaseAngle(queryQPD[1].getValue()+"");//QoutPD
			} catch (Exception e) {
				e.printStackTrace();
			}
		return pa;
	}

	@Override
	public int getOutputSocketDelayTime(String outlet) throws IOException {
		// Registers 907 and 908 match setOutputSocketDelayTime; other outlets and any read failure
		// return 0, so 0 cannot tell a failure from a real zero.
		int result=0;
		
			try {
				if ("1".equals(outlet)) {
					Register[] querySKT = getModBusHandler().readMultipleRegisters(907, 1);
					result=querySKT[0].getValue();
				} else if ("2".equals(outlet)) {
					Register[] querySKT = getModBusHandler().readMultipleRegisters(908, 1);
					result=querySKT[0].getValue();
				}else{
					result=0;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		return result;
	}
	
	/**
	 * 根据告警位置信息构造字符状态
	 * 
	 */
	public String getWarnings(List<Boolean> list) {
		// Inverted rendering: a set warning bit appends '0' and a clear one '1', so [true, false,
		// false] gives "011"; only its equality with eventLog matters.
		String res ="";
		boolean b1;
		for (java.util.Iterator iter = list.iterator(); iter.hasNext();) {
			b1 = (Boolean) iter.next();
			if (b1) {
				res = res + 0;
			} else {
				res =res+ 1;
			}
		}
		return res;
	}

	@Override
	public String setCTFT(String outlet) throws IOException {
		// Answers null without writing; setFLATV, setBULKV and setBatTestTime below do the same.
		return null;
	}

	@Override
	public String setFLATV(String outlet) throws IOException {
		return null;
	}

	@Override
	public String setBULKV(String outlet) throws IOException {
		return null;
	}

	@Override
	public String setBatTestTime(String outlet) throws IOException {
		return null;
	}

}
