/*
 * Reads one Modbus device's holding registers through getModBusHandler() and turns them into
 * Bypass and WorkInfo values plus event notifications. queryWorkInfo is the polling routine: it
 * reads the status block at 170, decodes its bit flags, then mains, fault, battery-test, bypass,
 * work-mode, warning, battery and outlet state. Each of these posts or withdraws events through
 * EventsHandler and FaultHandler, and only then is the first-poll flag cleared. State carried
 * between polls lives in workInfo's first flag, cuWorkMode and the inherited lastSelfTestProgress,
 * isBatMod and isBatCap fields. Three optional operations return fixed values without touching the
 * device.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.ModbusP14;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

public class ModbusProcessorP14 extends ModbusProcessor
{
	
	/**
	 * Last mode that raised a mode-change event. It starts as "---" so the first recognised mode
	 * fires once. Power on and Shutdown never update it, so the sequence S, P, S raises the
	 * standby event only the first time.
	 */
	private String cuWorkMode = "---";
	

	public ModbusProcessorP14(CommunicateHandlerInterface handler)
	{
		super(handler);
	}
	
	@Override
	public void setVoltronicProtocol()
	{
		// getProtocol() in queryWorkInfo reads the protocol installed here.
		setVoltronicProtocol(new ModbusP14());
	}

	@Override
	public Bypass getBypass() throws IOException
	{
		Bypass bypass = new Bypass();
		try
		{
			// Registers 846-849: the two frequencies are in tenths (515 becomes 51.5); the two
			// voltages are used as read.
			Register[] queryQBY = getModBusHandler().readMultipleRegisters(846,4);
			bypass.setBypassHighFrequency((float) (queryQBY[0].getValue() / 10.0));
			bypass.setBypassLowFrequency((float) (queryQBY[1].getValue() / 10.0));
			bypass.setBypassHighVoltage(queryQBY[2].getValue());
			bypass.setBypassLowVoltage(queryQBY[3].getValue());
			
			Register[] queryQMD = getModBusHandler().readMultipleRegisters(1014,1);
			int nominalVoltage = queryQMD[0].getValue();
			// The nominal voltage at register 1014 selects the allowed ranges. For example, 230
			// gives a low limit of 110-209 and a high limit of 231-276, while 120 gives 55-104 and
			// 115-138.
			if(nominalVoltage >= 200) 
			{
				bypass.setMinBypassLowVoltage(110);
				bypass.setMaxBypassLowVoltage(209);
				bypass.setMinBypassHighVoltage(231);
				bypass.setMaxBypassHighVoltage(276);
			}
			else 
			{
				bypass.setMinBypassLowVoltage(55);
				bypass.setMaxBypassLowVoltage(104);
				bypass.setMinBypassHighVoltage(115);
				bypass.setMaxBypassHighVoltage(138);
			}
			
			Register[] queryQRI = getModBusHandler().readMultipleRegisters(1164,1);
			// Tenths again, so 600 becomes exactly 60.0 and the equality tests below are reliable.
			// Any nominal frequency other than 50 or 60 leaves the frequency ranges unset.
			double nominalFrequency = queryQRI[0].getValue() / 10.0;
			if(nominalFrequency == 60)
			{
				bypass.setMinBypassLowFrequency(56f);
				bypass.setMaxBypassLowFrequency(59f);
				bypass.setMinBypassHighFrequency(61f);
				bypass.setMaxBypassHighFrequency(64f);
			}
			else if(nominalFrequency == 50)
			{
				bypass.setMinBypassLowFrequency(46f);
				bypass.setMaxBypassLowFrequency(49f);
				bypass.setMinBypassHighFrequency(51f);
				bypass.setMaxBypassHighFrequency(54f);
			}
		}
		catch (Exception e)
		{
			// A failed read is only printed: the bypass is returned with whatever fields were
			// filled before the failure.
			e.printStackTrace();
		}
		
		return bypass;
	}
	
	@Override
	public WorkInfo queryWorkInfo()
	{
		try
		{	
			String ptid = getProtocol().getProtocolID();
			// A protocol ID such as "MODBUSP02" is reduced to "P02" so that the P00/P02/P13 checks
			// below compare plain IDs.
			if(ptid.startsWith("MODBUS"))
			{
				ptid = ptid.substring(6);
			}
			workInfo.setCurrentTime(new Date());
			// Thirteen registers from 170: indices 0-5 and 10 are measurements, and 11 and 12 are
			// status words decoded bit by bit.
			Register[] queryQGS = getModBusHandler().readMultipleRegisters(170,13);
			BitVector status1 = new BitVector(16);
			status1.setBytes(queryQGS[11].toBytes(),16);
			// With LSB access, indices 0-7 address the first byte from toBytes and 8-15 the
			// second, each counted from its least significant bit.
			status1.toggleAccess(true);
			
			BitVector status2 = new BitVector(16);
			status2.setBytes(queryQGS[12].toBytes(),16);
			status2.toggleAccess(true);
			
			/*************蜂鸣器响铃状态***************/
			if(status1.getBit(15))
			{
				workInfo.setBuzzerCtrl(false);
			}
			else
			{
				workInfo.setBuzzerCtrl(true);
			}
			/*************市电状态***************/
			if(workInfo.isFirst())//首次登陆
			{
				if(status1.getBit(8))
				{
					// On the first poll the mains event is only put. Later polls remove the
					// opposite code and handle the current one, so only one of 1001/1002 stays
					// active.
					EventsHandler.putEvent(getDeviceF_recno(), "1001");
				}
				else
				{
					EventsHandler.putEvent(getDeviceF_recno(), "1002");
				}	
			}
			else//不是首次登陆
			{
				if(status1.getBit(8))
				{
					EventsHandler.removeEvent(getDeviceF_recno(), "1002");
					EventsHandler.handleEvent(getDeviceF_recno(), "1001",true,true);
				}
				else
				{			
					EventsHandler.removeEvent(getDeviceF_recno(), "1001");
					EventsHandler.handleEvent(getDeviceF_recno(), "1002",true,true);
				}
			}
			
			/**************故障状态**************/									
			String faultKind;
			if(status1.getBit(11))
			{
				Register[] queryQFS = getModBusHandler().readMultipleRegisters(675,1);
				// When bit 11 flags a fault, register 675's two bytes, decoded with the default
				// charset, become the fault kind passed to FaultHandler.
				String faultDatas = new String(queryQFS[0].toBytes());
				faultKind = faultDatas;
				FaultHandler.doFaultEvent(faultKind,getDeviceF_recno());
				workInfo.setFaultKind(faultKind);
			}
			else
			{
				FaultHandler.removeFaultEvent(getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
			
			/***********电池测试结束处理*****************/
			if(lastSelfTestProgress && ! status1.getBit(13))
			{
				// Fires only on a falling edge of bit 13 (set on the previous poll, clear now),
				// reporting status2 bits 1 and 0.
				BatteryTestEndHandler.endEvent(getDeviceF_recno(), status2.getBit(1), status2.getBit(0));
			}
			lastSelfTestProgress = status1.getBit(13);
			
			/**************表面拓扑结构******************/
			String morphological = "";
			if(status1.getBit(6))
			{
				// Bits 6 and 7 form a two-character code. For example, bit 6 set and bit 7 clear
				// gives "10".
				morphological = "1";
			}
			else
			{
				morphological = "0";
			}
			if(status1.getBit(7))
			{
				morphological += "1";
			}
			else
			{
				morphological += "0";
			}
			workInfo.setMorphological(queryMorphological(morphological));
			
			/************静态开关状态****************/
			workInfo.setBypassActive(status1.getBit(10));
			// Only P00 uses the paired events 1006/1007. Other protocols raise 2001 while bypass
			// is active and remove it otherwise, and post nothing on a first poll with bypass
			// inactive.
			if(ptid.equals("P00"))
			{
				if(workInfo.isFirst())
				{
					if(workInfo.isBypassActive())
					{
						EventsHandler.putEvent(getDeviceF_recno(), "1006");
					}
					else
					{
						EventsHandler.putEvent(getDeviceF_recno(), "1007");
					}
				}
				else
				{
					if(workInfo.isBypassActive())
					{
						EventsHandler.removeEvent(getDeviceF_recno(), "1007");
						EventsHandler.handleEvent(getDeviceF_recno(), "1006", true, true);
					}
					else
					{
						EventsHandler.removeEvent(getDeviceF_recno(), "1006");
						EventsHandler.handleEvent(getDeviceF_recno(), "1007", true, true);
					}
				}
			}
			else
			{
				if(workInfo.isFirst())
				{
					if(workInfo.isBypassActive())
					{
						EventsHandler.putEvent(getDeviceF_recno(), "2001");
					}
				}
				else
				{
					if(workInfo.isBypassActive())
					{
						EventsHandler.handleEvent(getDeviceF_recno(), "2001",true,true);
					}
					else
					{
						EventsHandler.removeEvent(getDeviceF_recno(), "2001");
					}
				}
			}
			
			// Values in tenths are stored as text, so 2301 becomes "230.1". Register 5 is stored
			// unscaled as both load level and load percent.
			workInfo.setInputVoltage(queryQGS[0].getValue()/10.0 +"");
			workInfo.setInputFrequency(queryQGS[1].getValue()/10.0 +"");
			workInfo.setOutputVoltage(queryQGS[2].getValue()/10.0 +"");
			workInfo.setOutputFrequency(queryQGS[3].getValue()/10.0 +"");
			workInfo.setOutputCurrent(queryQGS[4].getValue()/10.0 +"");
			workInfo.setLoadLevel(queryQGS[5].getValue()+ "");
			workInfo.setOutputLoadPercent(queryQGS[5].getValue() + "");
			workInfo.setTemperature(queryQGS[10].getValue()/10.0 +"");
			
			if(ptid.equals("P02"))
			{
				// For P02, bit 3 of register 15 forces bypass off. The bypass events above were
				// already raised from the unforced value.
				Register[] queryQFLAG = getModBusHandler().readMultipleRegisters(15,1);
				BitVector status = new BitVector(16);
				status.setBytes(queryQFLAG[0].toBytes(), 16);
				status.toggleAccess(true);
				if(status.getBit(3))
				{
					workInfo.setBypassActive(false);
				}
			}
			Register[] queryQMOD = getModBusHandler().readMultipleRegisters(208, 1);
			// The mode register's two bytes are decoded and trimmed to a single letter. An unknown
			// letter leaves the previous work mode and isBatMod unchanged.
			String modstr = new String(queryQMOD[0].toBytes()).trim();
			if(modstr.equals("P"))
			{
				workInfo.setWorkMode("Power on mode");
				isBatMod = false;
			}
			else if(modstr.equals("S"))
			{
				workInfo.setWorkMode("Standby mode");
				// The event fires only when the mode differs from cuWorkMode, so an unchanged mode
				// raises nothing on later polls.
				if(!workInfo.getWorkMode().equals(cuWorkMode))
				{
					EventsHandler.handleEvent(getDeviceF_recno(), "9003",true,false);
					cuWorkMode = "Standby mode";
				}
				isBatMod = false;
			}
			else if(modstr.equals("Y"))
			{
				workInfo.setWorkMode("Bypass mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode))
				{
					EventsHandler.handleEvent(getDeviceF_recno(), "9004",true,false);
					cuWorkMode = "Bypass mode";
				}
				isBatMod = false;
			}
			else if(modstr.equals("L"))
			{
				workInfo.setWorkMode("Line mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode))
				{
					EventsHandler.handleEvent(getDeviceF_recno(), "9006",true,false);
					// Entering Line mode also withdraws events 1001, 4001 and 4020.
					EventsHandler.removeEvent(getDeviceF_recno(), "1001");
					EventsHandler.removeEvent(getDeviceF_recno(), "4001");
					EventsHandler.removeEvent(getDeviceF_recno(), "4020");
					cuWorkMode = "Line mode";
				}
				isBatMod = false;
			}
			else if(modstr.equals("B"))
			{
				isBatMod = true;
				workInfo.setWorkMode("Battery mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode))
				{
					EventsHandler.handleEvent(getDeviceF_recno(), "9007",true,false);
					cuWorkMode = "Battery mode";
				}
			}
			else if(modstr.equals("T"))
			{
				workInfo.setWorkMode("Battery test mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode))
				{
					EventsHandler.handleEvent(getDeviceF_recno(), "9008",true,false);
					cuWorkMode = "Battery test mode";
				}
				isBatMod = false;
			}
			else if(modstr.equals("F"))
			{
				workInfo.setWorkMode("Fault mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode))
				{
					EventsHandler.handleEvent(getDeviceF_recno(), "9009",true,false);
					cuWorkMode = "Fault mode";
				}
				isBatMod = false;
			}
			else if(modstr.equals("E"))
			{
				workInfo.setWorkMode("ECO mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode))
				{
					EventsHandler.handleEvent(getDeviceF_recno(), "9010",true,false);
					cuWorkMode = "ECO mode";
				}
				isBatMod = false;
			}
			else if(modstr.equals("C"))
			{
				workInfo.setWorkMode("Converter mode");
				if(!workInfo.getWorkMode().equals(cuWorkMode))
				{
					EventsHandler.handleEvent(getDeviceF_recno(), "9011",true,false);
					cuWorkMode = "Converter mode";
				}
				isBatMod = false;
			}
			else if(modstr.equals("D"))
			{
				// Shutdown raises no event and leaves cuWorkMode as it was.
				workInfo.setWorkMode("Shutdown mode");
				isBatMod = false;
			}
			EventConfigDao configDao = new EventConfigDao();
			// 负载预警处理
			String load = workInfo.getOutputLoadPercent();
			// The load percent stored above is the raw register 5 string.
			doLoadWarning(configDao, load);
			
			// Four warning registers are flattened into 64 flags, with register k's bits at
			// indices 16k to 16k+15. Index 47 is therefore register 2, bit index 15.
			Register[] queryQWS = getModBusHandler().readMultipleRegisters(0, 4);
			List<Boolean> warnStatus = new ArrayList<Boolean>();
			for(int item = 0;item < 4;item++)
			{
				BitVector itemStatus = new BitVector(16);
				itemStatus.setBytes(queryQWS[item].toBytes(), 16);
				itemStatus.toggleAccess(true);
				for(int i = 0;i < 16;i++)
				{
					warnStatus.add(itemStatus.getBit(i));
				}
			}
			/********设备预警信息捕捉处理***********/
			setWarningStatus(warnStatus);
							
			// 电池参数
			boolean isBatDisConnected = warnStatus.get(47);
			if(!isBatDisConnected)
			{
				// P13 reads only the voltage at 178. Other protocols read 188-192: voltage in
				// tenths, group number, capacity and remaining time.
				if(ptid.equals("P13"))
				{
					Register[] queryQBV = getModBusHandler().readMultipleRegisters(178, 1);
					workInfo.setBatteryVoltage(queryQBV[0].getValue() / 10.0 + "");
				}
				else
				{
					Register[] queryQBV = getModBusHandler().readMultipleRegisters(188, 5);
					workInfo.setBatteryCapacity(queryQBV[3].getValue());
					workInfo.setBatteryVoltage(queryQBV[0].getValue() / 10.0 + "");
					workInfo.setBatteryRemainTime(queryQBV[4].getValue());
					workInfo.setGroupNum(queryQBV[2].getValue() + "");
				}
			}
			else
			{
				// While flag 47 is set, the battery figures are zeroed.
				workInfo.setBatteryCapacity(0);
				workInfo.setBatteryRemainTime(0);
				workInfo.setBatteryVoltage("0");
				workInfo.setGroupNum("0");
			}
			// 电池容量到点关机
			EletricEvent eventConfig = configDao.getEventConfigById("4020", getDeviceF_recno());
			int shutdownCapacity = eventConfig.getShutdownCapacity();
			// Event 4020 fires once when battery mode meets capacity at or below the configured
			// level. With a limit of 20, a capacity of 18 fires it; isBatCap then blocks repeats
			// until either condition fails.
			if(workInfo.getWorkMode().equals("Battery mode") && workInfo.getBatteryCapacity() <= shutdownCapacity)
			{
				if(!isBatCap)
				{
					EventsHandler.handleEvent(getDeviceF_recno(), "4020", false,false);
					isBatCap = true;
				}
			}
			else
			{
				isBatCap = false;
			}
						
			
			//输出插座1状态
			Register[] queryQSK1 = getModBusHandler().readMultipleRegisters(838, 1);
			BitVector qsk = new BitVector(16);
			qsk.setBytes(queryQSK1[0].toBytes(), 16);
			qsk.toggleAccess(true);
			
			// A first poll only posts 3001/3002; later polls also record the outlet state from
			// register 838, bit 0.
			if(workInfo.isFirst())//首次登陆
			{
				if(qsk.getBit(0))
				{
					EventsHandler.putEvent(getDeviceF_recno(), "3001");
				}
				else
				{
					EventsHandler.putEvent(getDeviceF_recno(), "3002");
				}	
			}
			else//不是首次登陆
			{
				if(qsk.getBit(0))
				{
					EventsHandler.removeEvent(getDeviceF_recno(), "3002");
					EventsHandler.handleEvent(getDeviceF_recno(), "3001",true,true);
					workInfo.setEnableOutlet1(true);
				}
				else
				{
					EventsHandler.removeEvent(getDeviceF_recno(), "3001");
					EventsHandler.handleEvent(getDeviceF_recno(), "3002",true,true);
					workInfo.setEnableOutlet1(false);
				}
			}
			
			
			// queryCapability refreshes the capability read on the next line.
			queryCapability();
			
			/***************插座1使能状态******************/
			workInfo.setOutlet1Status(getCapability().isEnableJ());
			
			workInfo.setPtid(ptid);
			// After a complete poll, later polls switch from putEvent to the remove/handle
			// branches, and the reconnect counter is reset.
			workInfo.setFirst(false);
			workInfo.setClear(false);
			reconnectTimes = 0;
		}
		catch (Exception e)
		{
			// A failure at any step leaves workInfo partly updated, with the first flag and
			// reconnect counter untouched; workInfo is still returned.
			logingCommunicateException();
		}
		return workInfo;
	}
	
	 /**
	  * P14特殊处理：不需要此方法
	  */
	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException
	{
		// Always null; callers get no value from this device.
		return null;
	}
	
	@Override
	public String setBatgn(int value) throws IOException
	{
		// Reports "failure" without writing to the device.
		return "failure";
	}
	
	@Override
	public int getOutputSocketDelayTime(String socketNum) throws IOException
	{
		// Returns -1 for every socket number.
		return -1;
	}
}
